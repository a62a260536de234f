/*
 * Stand-in for ShareSDK's framework entry point (a sharing service no registry serves). The SDK
 * needs no set-up here: sharing goes through Android's share chooser (see OnekeyShare).
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}
