/*
 * Stand-in for ShareSDK's one-key-share content customiser (a sharing library no registry
 * serves). OnekeyShare.show calls it just before handing the content to Android's share chooser,
 * so the app can change what is shared.
 */
package cn.sharesdk.onekeyshare;

public interface ShareContentCustomizeCallback {

	/**
	 * platform is the one given to OnekeyShare.setPlatform, or null when the user picks the target
	 * in the chooser; content is the share about to be sent, whose setters may change it.
	 */
	public void onShare(String platform, OnekeyShare content);
}
