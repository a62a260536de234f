/*
 * Application subclass of the Baidu Frontia push base that stores itself in a static field during
 * onCreate, so other code can reach it through getInstance. It then builds two helpers over named
 * stores: SharePreferenceUtil on SP_FILE_NAME and pushMasUtil on SP_PUSHINFO. getInstance returns
 * null until onCreate has run. Both getters are synchronized on the instance and rebuild their
 * helper with the same store name if the field is null.
 */
package sydania.android.app;

import com.baidu.frontia.FrontiaApplication;

import sydania.android.util.SharePreferenceUtil;
import sydania.android.util.pushMasUtil;

public class PushApplication extends FrontiaApplication{
	private boolean _IsPush;
	/**
     * Push模块的API Key
     */
    public static final String API_KEY = "YOUR_BAIDU_PUSH_API_KEY";
	
	private static PushApplication mApplication;
	private SharePreferenceUtil mSpUtil;
    public static final String SP_FILE_NAME = "push_msg_sp";
    public static final String SP_PUSHINFO = "mPushInfo";
    private pushMasUtil mPushInfo;
	public static synchronized PushApplication getInstance() {
		 return mApplication;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before initData runs, so getInstance returns this object as soon as
		// super.onCreate has finished.
		mApplication = this;
		initData();
	}
	
	private void initData() {
	   
        mSpUtil = new SharePreferenceUtil(this, SP_FILE_NAME);
        mPushInfo = new pushMasUtil(this,SP_PUSHINFO);
    }
	
	
    public synchronized SharePreferenceUtil getSpUtil() {
        if (mSpUtil == null) {
            mSpUtil = new SharePreferenceUtil(this, SP_FILE_NAME);
        }
        return mSpUtil;
    }
    public synchronized pushMasUtil getPushInfo(){
    	if(mPushInfo == null){
    		mPushInfo = new pushMasUtil(this,SP_PUSHINFO);
    	}
    	return mPushInfo;
    	
    }
}
