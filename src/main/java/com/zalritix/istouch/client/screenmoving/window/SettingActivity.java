/*
 * Settings screen showing the version name, a check-for-update row and a toggle for the floating
 * remote window. The toggle's on/off state is kept in BasePreferences under "enableShow". initView
 * reads it to pick the toggle's background. Each change flips the stored value, creates or removes
 * the small window through MyWindowManager, and writes the new value back. The back key saves the
 * flag once more before closing.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.BasePreferences;

public class SettingActivity extends ISTouchWindowAdapter {
	private static final String TAG = SettingActivity.class.getSimpleName();
	private ImageView imageBack = null;
	private TextView visionText = null;
	private String strVersion = "";
	private ToggleButton floatYKQToggle ;
	private BasePreferences bf = new BasePreferences(this);
	/**
	 * Mirrors the stored "enableShow" flag; it is written back on each toggle change and on the
	 * back key.
	 */
	private boolean enableShow=false;
	/**
	 * Both codes are matched in _onMessage, but neither triggers any action there.
	 */
	private class WindowMessageID {
		private static final int GET_TVLIST_SUCCESS = 1;
		private static final int OPEN_REMOTE_YKQ = 2;
	}
	
	@Override
	protected void _init(Bundle savedInstanceState) {
		Log.d(TAG, "_init() start");
		super._init(savedInstanceState);
		initView();
		initData();
		Log.d(TAG,"_init() end");
	}

	private void initView() {
		Log.d(TAG, "initView() start");
		setContentView(R.layout.setting);
		findViewById();
		setListener();
		//设置版本号
		try{
            final PackageManager manager = this.getPackageManager();  
            final PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);  
            strVersion = info.versionName; 
            visionText.setText(getString(R.string.version_name) + strVersion);
		} catch (Exception e){
            e.printStackTrace();
		}
		//获取查询开关状态
		boolean isShowing = bf.getBooleanData("enableShow");
		// The toggle shows its state through its background drawable, chosen from the stored flag
		// rather than from its checked state.
		enableShow = isShowing;
		if(isShowing){
			floatYKQToggle.setBackgroundResource(R.drawable.toggle_open_all);
		}else{
			floatYKQToggle.setBackgroundResource(R.drawable.toggle_close_all);
		}
		
		Log.d(TAG, "initView() end");
	}

	private void initData() {
		Log.d(TAG,"initData() start");
		Log.d(TAG,"initData() end");
	}
	
	/**
	 * Public handler taking the clicked View; only the checkupdateLayout id leads to an action.
	 */
	public void fuctionLayout(View view){
		int id  = view.getId();
		switch(id){
			case R.id.checkupdateLayout:
				checkUpdate();
				break;
		}
	}
	
	private void checkUpdate(){
		UmengUpdateAgent.forceUpdate(this); 
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				// Any status other than 1 and 3 falls to default and still shows the update
				// dialog.
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(SettingActivity.this, updateInfo);
					break;
				case 1: // has no update
					Toast.makeText(SettingActivity.this, "已经是最新版本", Toast.LENGTH_SHORT).show();
					break;
				case 3: // time out
					Toast.makeText(SettingActivity.this, "超时", Toast.LENGTH_SHORT).show();
					break;
				default:
					UmengUpdateAgent.showUpdateDialog(SettingActivity.this, updateInfo);
					break;
				}
			}
				
	    });
	}

	@Override
	protected void _onMessage(Message msg) {
		if (msg != null) {
			switch (msg.what) {
			case WindowMessageID.GET_TVLIST_SUCCESS:
				break;
			case WindowMessageID.OPEN_REMOTE_YKQ:
				 break;
			}
		}
	}
	
	private void findViewById() {
		Log.d(TAG, "findViewById() start");
		imageBack = (ImageView)this.findViewById(R.id.imageBack);
		visionText = (TextView)this.findViewById(R.id.set_version);
		floatYKQToggle = (ToggleButton) this.findViewById(R.id.floatYKQToggle);
		Log.d(TAG, "findViewById() end");
	}
	
	private void setListener() {
		Log.d(TAG, "setListener() start");
		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_closeWindow(false);
			}
		});
		
		floatYKQToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The new state is derived from the stored flag, not from isChecked; for example a
				// stored true picks the closed image, removes the small window and stores false.
				boolean isShowing = bf.getBooleanData("enableShow");
				if(isShowing){
					floatYKQToggle.setBackgroundResource(R.drawable.toggle_close_all);
					enableShow = false;
					MyWindowManager.removeSmallWindow(getApplicationContext());
				}else{
					floatYKQToggle.setBackgroundResource(R.drawable.toggle_open_all);  
					enableShow = true;
					MyWindowManager.createSmallWindow(getApplicationContext());
				}
				// Persisting right away keeps the stored flag in step with the window, so the next
				// change flips from the right value.
				bf.setBooleanData("enableShow",enableShow);
			}
				
	    });

		Log.d(TAG, "setListener() end");
	}
	
	protected void onResume() {
		super.onResume();
		initData();
	}
	
	@Override
	protected boolean _onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Saves the flag again before closing, then every key is reported as handled.
				bf.setBooleanData("enableShow",enableShow);
				_closeWindow(false);
				break;
		}
		return true;
	}
}
