package stub;

import java.util.Map;

/**
 * The app's update check: the version the server publishes (seed/app.json, "update") and the
 * installation package it links to.
 */
public class UpdateApi {

	void register(final StubServer server) {
		server.on("updateUrl", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> update = Store.obj();
				update.putAll(server.store.section("app"));
				update.remove("package");
				return update;
			}
		});
		server.on("sydaNiaRelease.apk", new StubServer.Endpoint() {
			public Object handle(Request r) {
				String content = String.valueOf(server.store.section("app").get("package"));
				return new StubServer.Reply(200, "application/vnd.android.package-archive", content.getBytes());
			}
		});
	}
}
