package stub;

/**
 * The endpoints of one area of the app (see the README's list).
 */
public class LessonsApi {

	void register(final StubServer server) {
	}
}
