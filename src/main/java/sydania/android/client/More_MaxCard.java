/*
 * Shows a sharing screen that offers one fixed promotional message and download link through
 * ShareSDK's one-key share panel. onCreate adds the screen to activityList, starts ShareSDK, and
 * wires the top menu. The back image finishes the screen, and the share image calls showShare.
 * showShare builds the message text, fills every share field and opens the panel. onDestroy stops
 * ShareSDK, closing what onCreate started, so each visit to the screen starts and stops the SDK
 * once.
 */
package sydania.android.client;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

public class More_MaxCard extends InternalBaseActivity {
	private Button btn;
	private TextView VersionNameTextView;
	private String versionName;
	TopMenu topMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityList.add(this);
		setContentView(R.layout.more_maxcard);
		
		ShareSDK.initSDK(this);
		topMenu=(TopMenu)findViewById(R.id.TopHead);
		topMenu.init(getString(R.string.StrMaxCard), R.id.imgShare,null,true,true);
			
		topMenu.imgBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		topMenu.imgList.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
					// Non-silent with a null platform, so the panel opens and the user picks where
					// to share; the third argument is not read by showShare.
					showShare(false, null, "ssd");				
			}
		});
	}
	public void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy, pairing with the initSDK call in onCreate.
		ShareSDK.stopSDK(this);
	}
	public void showShare(boolean silent, String platform, String shareCritique) {
		 OnekeyShare oks = new OnekeyShare();
	   
		String str="扫描二维码，下载学大直通车";
        oks.setNotification(R.drawable.icon, getString(R.string.app_name));

        // address是接收短信的手机号
        oks.setAddress("");
        // title标题
        oks.setTitle(str);
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://share.example/app/index.htm");
        String txt="";
        // Here the text is 13 characters and the link 34, 47 in all, so the else branch runs.
        if((str.length()+"http://share.example/app/index.htm".length())>140)// 超过140字时截断文本
        {
        	// Drops the overflow plus 4 more characters to make room for "... "; with a
        	// 120-character text, overflow is 14, 102 characters are kept, and 102 + 4 + 34 = 140.
        	String shareCont=str.substring(0,str.length()-4-((str.length()+"http://share.example/app/index.htm".length())-140));
        	txt=shareCont+"... "+"http://share.example/app/index.htm";
        }
        else
        {
        	// Within the limit the link is joined straight onto the text with no separator.
        	txt=str+"http://share.example/app/index.htm";
        }
        // text是分享文本
        oks.setText(txt);

        oks.setUrl("http://share.example/app/index.htm");
       
        // comment是我对这条分享的评论
        oks.setComment(getString(R.string.share));
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://share.example/app/index.htm");
       
        // venueName是分享社区名称
        oks.setVenueName(getString(R.string.app_name));
        // venueDescription是分享社区描述
        oks.setVenueDescription("");

        // silent是否直接分享
        oks.setSilent(silent);
        // platform设置快捷分享的平台
        if (platform != null) {
			oks.setPlatform(platform);
		}

		// Opens the share panel with this activity as its host.
		oks.show(this);
	}


	

}
