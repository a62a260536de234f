/*
 * Stand-in for ShareSDK's OnekeyShare (a sharing library no registry serves). It collects what
 * the app wants to share, and show() hands the title, the text and the link to Android's share
 * chooser as an ACTION_SEND text intent. What only ShareSDK's own share screens used (the
 * notification, comment, site, venue and silent flag) is kept but not sent.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
	private int notificationIcon;
	private String notificationTitle;
	private String address;
	private String title;
	private String titleUrl;
	private String text;
	private String imageUrl;
	private String url;
	private String comment;
	private String site;
	private String siteUrl;
	private String venueName;
	private String venueDescription;
	private boolean silent;
	private String platform;
	private ShareContentCustomizeCallback customizeCallback;

	public void setNotification(int icon, String title) {
		notificationIcon = icon;
		notificationTitle = title;
	}

	/**
	 * Receiver's address (mail or message); sent as the mail receiver when not empty.
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * A picture on the web; shared as a link under the text.
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setVenueName(String venueName) {
		this.venueName = venueName;
	}

	public void setVenueDescription(String venueDescription) {
		this.venueDescription = venueDescription;
	}

	/**
	 * ShareSDK's "share without the edit screen"; the chooser has no edit screen anyway.
	 */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	/**
	 * The platform to share to; null (the default) lets the user pick.
	 */
	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	/**
	 * Starts the share: the customiser runs first, then the text (with the link added when the
	 * text does not already end in it, and the image link when there is one) goes out with the
	 * title as subject.
	 */
	public void show(Context context) {
		if (customizeCallback != null) {
			customizeCallback.onShare(platform, this);
		}
		String link = url != null && url.length() > 0 ? url : titleUrl;
		StringBuffer body = new StringBuffer(text == null ? "" : text);
		if (link != null && link.length() > 0 && body.indexOf(link) == -1) {
			body.append(body.length() > 0 ? " " : "").append(link);
		}
		if (imageUrl != null && imageUrl.length() > 0) {
			body.append(body.length() > 0 ? "\n" : "").append(imageUrl);
		}

		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		if (title != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		send.putExtra(Intent.EXTRA_TEXT, body.toString());
		if (address != null && address.length() > 0) {
			send.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
		}
		Intent chooser = Intent.createChooser(send, "分享到");
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
