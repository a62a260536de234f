/*
 * Stand-in for the Baidu location SDK's LocationClient, the phone's positioning device. Here the
 * position comes from system properties: "location.latitude" and "location.longitude" (degrees,
 * default: Beijing, 39.915 / 116.404) and "location.locType" (kind of fix, default 161, a good
 * network fix; 62, 63, 67 and 162 to 167 are the failures the app checks for). Reports reach the
 * registered listeners on the main thread: one soon after start(), one per requestLocation(), and
 * then one per scan span while started.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static final double DEFAULT_LATITUDE = 39.915;
	private static final double DEFAULT_LONGITUDE = 116.404;
	private static final int DEFAULT_LOC_TYPE = 161;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started = false;

	private final Runnable report = new Runnable() {
		public void run() {
			if (!started) {
				return;
			}
			deliver();
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	private final Runnable requested = new Runnable() {
		public void run() {
			if (started) {
				deliver();
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option != null ? option : new LocationClientOption();
	}

	/**
	 * Starts the device; a call while started changes nothing.
	 */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
		handler.removeCallbacks(requested);
	}

	/**
	 * Asks for one more report; only a started client answers.
	 */
	public void requestLocation() {
		if (started) {
			handler.post(requested);
		}
	}

	private void deliver() {
		BDLocation location = new BDLocation(
				Integer.getInteger("location.locType", DEFAULT_LOC_TYPE),
				doubleSetting("location.latitude", DEFAULT_LATITUDE),
				doubleSetting("location.longitude", DEFAULT_LONGITUDE));
		// A copy, since a listener may register another one while being told; once a listener
		// stops the client, the rest are not told.
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			if (!started) {
				break;
			}
			listener.onReceiveLocation(location);
		}
	}

	private static double doubleSetting(String name, double fallback) {
		String value = System.getProperty(name);
		if (value == null) {
			return fallback;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
