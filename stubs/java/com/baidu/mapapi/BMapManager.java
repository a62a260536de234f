/*
 * Stand-in for the Baidu map SDK's BMapManager, the engine that map views and route searches run
 * on. Here there is no key to check and no engine to load, so init and start just succeed.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	/**
	 * @param listener the SDK's general-event listener; the app passes null and the stand-in has
	 *                 no events to report
	 */
	public boolean init(String strKey, Object listener) {
		return true;
	}

	public boolean start() {
		return true;
	}

	/**
	 * Releases the engine; the stand-in has none to release.
	 */
	public void destroy() {
	}
}
