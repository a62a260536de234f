/*
 * Exposes a single public field, courseName, which is read and written directly and is null until
 * assigned.
 */
package sydania.android.model;

public class Course {
	public String courseName;
}
