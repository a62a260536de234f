package sydania.android.helper;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

/**
 * 分享内容定制: whatever the target, the share carries the text the screen prepared (already cut
 * to 140 characters with the link at its end), and not a text set on the share after it.
 */
public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {
	private String text;

	public ShareContentCustomizeDemo(String text) {
		this.text = text;
	}

	public void onShare(String platform, OnekeyShare content) {
		content.setText(text);
	}
}
