/*
 * Shows a personal menu screen that displays the installed app version, opens other screens or an
 * SMS share from menu taps, and runs an update check. The update check registers two callbacks on
 * the UpdateVersionUtil singleton and then starts the request. Those callbacks never touch the UI
 * directly: they wrap results in Messages with a MessageType code in arg1 and post them to
 * MyHandler. MyHandler passes the results back to UpdateVersionUtil on the thread that created it.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zalritix.istouch.client.screenmoving.entity.UpdateInfo;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.UpdateVersionUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class PersonalActivity extends ISTouchWindowAdapter {

    private static final String TAG = PersonalActivity.class.getSimpleName();
    /**
     * Created in _init. Both update callbacks and updateCheckError post to it, so checkUpdate must
     * not run before _init.
     */
    private MyHandler myHandler;
    private TextView visionText = null;
    /**
     * Stays empty if the package lookup in _initView fails.
     */
    String strVersion = "";

	@Override
	protected void _init(Bundle savedInstanceState) {
		super._init(savedInstanceState);
		// The layout must be set before _initView calls findViewById, or version_text is not
		// found.
		setContentView(R.layout.activity_personnal_window);
		myHandler = new MyHandler(this);
        _initView();
	}

    /**
     * init view and show the app version
     */
    private void _initView() {
        visionText = (TextView) findViewById(R.id.version_text);
        try {
            PackageManager manager = this.getPackageManager();
            // Flag 0 asks for the basic package info of this app only. If the lookup throws, the
            // label keeps its layout text.
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            strVersion = info.versionName;
            visionText.setText(getString(R.string.version_name) + strVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
	/**
	 * Dispatches on the tapped view's id. Any id not listed does nothing.
	 */
	public void fuctionLayout(View view) {
		int id = view.getId();
		// One Intent is shared, but only the matched branch sets its target class.
		Intent intent = new Intent();
		switch (id) {
		case R.id.searchLayout:
			intent.setClass(PersonalActivity.this, SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.collectLayout:
			intent.setClass(PersonalActivity.this, CollectionActivity.class);
			startActivity(intent);
			break;
		case R.id.historyLayout:
			intent.setClass(PersonalActivity.this, BrowseHistoryActivity.class);
			startActivity(intent);
			break;
		case R.id.shareLayout:
            String smsContent = getResources().getString(R.string.sm_str_hitv_content);
            String apkUrl = getResources().getString(R.string.sm_str_apk_url);
			// The content and URL are joined with no separator, so the text "Get it: " and the URL
			// "u" give "Get it: u".
			sendSMS(smsContent+apkUrl);
			break;
		case R.id.feedbackLayout:
			intent.setClass(PersonalActivity.this, FeedbackSelf.class);
			startActivity(intent);
			break;
		case R.id.checkupdateLayout:
			checkUpdate();
			break;
		case R.id.settingLayout:
			intent.setClass(PersonalActivity.this, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.businessOrderLayout:
			intent.setClass(PersonalActivity.this, NewBusinessOrderActivity.class);
			startActivity(intent);
			break;
		case R.id.flowPackageLayout:
			intent.setClass(PersonalActivity.this, BusinessOrderActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * ACTION_SENDTO with a bare "smsto:" URI names no recipient, so the user picks one in the
	 * messaging app. The "sms_body" extra pre-fills the text.
	 */
	private void sendSMS(String smsBody) { 
        // 这个Uri指向短信库  
        Uri smsToUri = Uri.parse("smsto:");  
    
        // 创建一个Action为android.intent.action.SENDTO的Intent  
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
          
        // 设置短信内容  
        intent.putExtra("sms_body", smsBody);  
          
        // 调用系统发送短信功能  
        startActivity(intent); 
	}
	
    /**
     * Both callbacks are registered before getApkInfo starts the check, so its results can reach
     * them.
     */
    private void checkUpdate() {
        Log.d(TAG, "checkUpdate() start");
        MainSlideTabActivity.CheckUpdateInfo checkUpdateInfo = new MainSlideTabActivity.CheckUpdateInfo() {

            @Override
            public void getUpdateInfo(String data) {
                // Null or empty data, a JSON parse failure, or a failed UpdateInfo construction
                // each send an error message through updateCheckError.
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject json = new JSONObject(data);
                        UpdateInfo updateInfo = new UpdateInfo(json);
                        Message msg = new Message();
                        msg.arg1 = MessageType.UPDATE_CHECK_SUCCESS;
                        msg.obj = updateInfo;
                        myHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        updateCheckError();
                    }
                } else {
                    updateCheckError();
                }

            }

        };
        UpdateVersionUtil.getInstance().setCheckUpdateInfo(checkUpdateInfo);

        MainSlideTabActivity.IDownFileInfo downFileInfo = new MainSlideTabActivity.IDownFileInfo() {

            @Override
            public void dataGetFinish(String name) {
                // An empty or null file name counts as a failed download.
                if (!TextUtils.isEmpty(name)) {
                    Message msg = new Message();
                    msg.arg1 = MessageType.DOWNLOAD_SUCCESS;
                    msg.obj = name;
                    myHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.arg1 = MessageType.DOWNLOAD_ERROR;
                    myHandler.sendMessage(msg);
                }
            }

        };
        UpdateVersionUtil.getInstance().setDownFileInfo(downFileInfo);
        UpdateVersionUtil.getInstance().setToast(true);
        UpdateVersionUtil.getInstance().getApkInfo(PersonalActivity.this);
        Log.d(TAG, "checkUpdate() end");
    }

    /**
     * The class is static and holds only a WeakReference, so queued messages do not keep a
     * finished activity in memory. Once the activity is collected, messages are silently dropped.
     */
    static class MyHandler extends Handler {  
        WeakReference<Activity> mActivityReference;  
 
        public MyHandler(final Activity ac){  
            mActivityReference= new WeakReference<Activity>(ac);  
        }  
         
        @Override  
        public void handleMessage(Message msg) {  
            final Activity activity = mActivityReference.get();  
            if (activity != null) { 
                // The message kind travels in arg1, not in what, and the payload travels in obj.
                switch (msg.arg1) {
                case MessageType.UPDATE_CHECK_SUCCESS:
                    UpdateInfo updateInfo = (UpdateInfo) msg.obj;
                    // Hands the parsed update info back to UpdateVersionUtil together with the
                    // live activity.
                    UpdateVersionUtil.getInstance().updateMethod(updateInfo, activity);
                    break;
                case MessageType.DOWNLOAD_SUCCESS:
                    // The dialog is dismissed on both download outcomes. On success, the
                    // downloaded name goes to update().
                    UpdateVersionUtil.getInstance().dismissDialog();
                    String apkName = (String) msg.obj;
                    UpdateVersionUtil.getInstance().update(apkName, activity);
                    break;
                case MessageType.DOWNLOAD_ERROR:
                    UpdateVersionUtil.getInstance().dismissDialog();
                    break;
                default:
                    break;
                }

            }  
        }  
         
    }  

    /**
     * These codes are carried in Message.arg1 between the callbacks and MyHandler.
     */
    private class MessageType {
        public static final int UPDATE_CHECK_SUCCESS = 1;
        public static final int UPDATE_CHECK_ERROR = 2;
        public static final int DOWNLOAD_SUCCESS = 3;
        public static final int DOWNLOAD_ERROR = 4;
    }

    /**
     * Posts an empty UpdateInfo tagged with the error code. This keeps the failure path in the
     * same message flow as success.
     */
    private void updateCheckError() {
        UpdateInfo updateInfo = new UpdateInfo();
        Message msg = new Message();
        msg.arg1 = MessageType.UPDATE_CHECK_ERROR;
        msg.obj = updateInfo;
        myHandler.sendMessage(msg);
    }

}
