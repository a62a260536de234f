/*
 * Holds one location permission name as a string constant that code can reference.
 */
package sydania.android.client;

public final class Manifest {
	public static final class permission {
		public static final java.lang.String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
	}

	public Manifest() {
	}
}
