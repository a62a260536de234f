/*
 * Shows a campaign page in a WebView, passing the current user's name, IDs, mobile, school names,
 * student IDs and token as query parameters. Taps on links containing '#' open a ShareSDK share
 * dialog instead of navigating. ShareSDK is started in onCreate and stopped in onDestroy.
 */
package sydania.android.client;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import sydania.android.model.UserInfo;

public class FestivalActivity extends InternalBaseActivity {
	WebView webView1;
	UserInfo UI;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homeworkdetail);
		// UI must be set before findView runs, because findView reads it to build the page
		// address.
		UI = getCurrentUserInfo();
		findView();
		ShareSDK.initSDK(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void findView() {
		// 头部定义
		topMenu = (TopMenu) findViewById(R.id.TopHead);
		topMenu.init("查看解析", true);
		topMenu.imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		getIntent();
		String Url="http://portal.example/CampaignMgr/welcome.html?campaign="+"感恩节"+"&sender="+UI.getRealName()+"&senderUserID="+UI.getPassportID()+"&sendUserMobile="+UI.getMobile()+"&reveiver="+UI.getAllSchoolName()+"&revUserID="+UI.getAllStudentsID()+"&token="+UI.getToken();
		webView1=(WebView) findViewById(R.id.webView1); // 加载webView
		// JavaScript is enabled, and the next lines expose this activity to page scripts under the
		// name "Android".
		webView1.getSettings().setJavaScriptEnabled(true); // 设置可以运行JS脚本
		// 获取焦点
		webView1.requestFocus();
		webView1.addJavascriptInterface(this, "Android");
		
		 // 设置不用系统浏览器打开,直接显示在当前Webview
		        webView1.setWebViewClient(new WebViewClient() {
		            @Override
		            public boolean shouldOverrideUrlLoading(WebView view, String url) {
		                // 点击的是分享链接
		                if (url.indexOf('#') < 0) {
		                    return false;
		                }
		                String s=url.split("#")[1];
		           	     
		           	     showShare(false, null, "//我的学习成绩分享，来自示例学习助手：");
		                return true;
		            }
		        });
		
		// 地址中带有token和个人信息，日志只记页面
		Log.d("homeworkUrl", Url.substring(0, Url.indexOf('?')));
		webView1.loadUrl(Url);
		
	}
	
	 // 分享
    public void showShare(boolean silent, String platform,String shareCritique) {
       
    	 OnekeyShare oks = new OnekeyShare();

         // 分享时Notification的图标和文字
         oks.setNotification(R.drawable.icon, getString(R.string.app_name));
         // address是接收人地址
         oks.setAddress("");
         // title标题
         oks.setTitle("我的成绩分享");
         // titleUrl是标题的网络链接
         oks.setTitleUrl("http://portal.example/app/index.htm");
         // text是分享文本，超过140字时截断
         String url = "http://portal.example/app/index.htm";
         // The share text is capped at 140 characters. The link is 35 characters and the "... "
         // separator is 4, so any cut keeps 140 - 35 - 4 = 101 critique characters. For example, a
         // 120-character critique gives 155 and drops 15 plus 4 characters. Under the limit, the
         // critique and link are joined with no separator.
         int strCount = shareCritique.length() + url.length();
         if(strCount > 140){
     	   oks.setText(shareCritique.substring(0, shareCritique.length() - 4 - (strCount - 140)) + "... " + url);
         }else{
     	   oks.setText(shareCritique + url);
         }
         // url链接
         oks.setUrl("http://portal.example/app/index.htm");
         // comment是我对这条分享的评论
         oks.setComment(getString(R.string.share));
         // site是分享此内容的网站名称
         oks.setSite(getString(R.string.app_name));
         // siteUrl是分享此内容的网站地址
         oks.setSiteUrl("http://portal.example/app/index.htm");

         // 设置地址显示名字
         oks.setVenueName(getString(R.string.app_name));
         // 设置分享地址
         oks.setVenueDescription("");
         //设置静默分享
         oks.setSilent(silent);

         // With a null platform the user picks a platform in the dialog; otherwise sharing goes to
         // the given one.
         if(platform != null) {
         	oks.setPlatform(platform);
         }
         
        // 启动分享GUI
        oks.show(this);
    }
    
    @Override
    protected void onDestroy() {
    	// Called before super.onDestroy, pairing with initSDK in onCreate.
    	ShareSDK.stopSDK(this);
    	super.onDestroy();
    }
	
	
}
