/*
 * Settings menu with three rows, which open the connection settings, the guide and the feedback
 * screen. It also shows the app's version name from the package manager. A top bar appears only
 * when the starting intent carries isShowTop set to true. The back key reopens
 * MainSlideTabActivity at index 1 before closing this window with an animation.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritix.istouch.client.screenmoving.sc.R;

public class SetActivity extends ISTouchWindowAdapter {

	private final static String TAG = "SetActivity";
	private RelativeLayout layoutConntionSet = null;
	private RelativeLayout layoutHelp = null;
	private RelativeLayout layoutFeedback = null;
	private RelativeLayout relativeTopLayout = null;

	@Override
	protected void _init(Bundle savedInstanceState) {
		super._init(savedInstanceState);
		initView();
	}
	
	private void initView() {
		setContentView(R.layout.activity_set);
		relativeTopLayout = (RelativeLayout) findViewById(R.id.layout_top);
		// The default false hides the bar whenever the extra is missing.
		if(getIntent().getBooleanExtra("isShowTop", false))
		{
			relativeTopLayout.setVisibility(View.VISIBLE);
		}else{
			relativeTopLayout.setVisibility(View.GONE);
		}
		layoutConntionSet = (RelativeLayout) findViewById(R.id.layoutConntionSet);
		layoutConntionSet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startConntionSetActivity();
			}
		});
		layoutHelp = (RelativeLayout) findViewById(R.id.layoutHelp);
		layoutHelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startHelpActivity();
			}
		});

		layoutFeedback = (RelativeLayout) findViewById(R.id.layoutFeedback);
		layoutFeedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(SetActivity.this, FeedbackSelf.class));
			}
		});
		TextView version = (TextView) findViewById(R.id.version);
		PackageManager manager;  
		PackageInfo info = null;  
		// If the package lookup throws, the stack trace is printed and the version label keeps its
		// layout text.
		try{
		        manager = this.getPackageManager();  
		        info = manager.getPackageInfo(this.getPackageName(), 0);  
		        String strVersion = info.versionName; 
		        version.setText(getString(R.string.version_name) + strVersion);
		} catch (Exception e){
		            e.printStackTrace();  
		}

	}
	
	@Override
	protected void _resume() {
		Log.d(TAG, "_resume() start");
		Log.d(TAG, "_resume() end");
	}
	
	private void startConntionSetActivity(){
		Intent intent = new Intent(this, ConnectionSetActivity.class);
		_startWindow(intent,R.anim.sm_mainmenu_window_hide_in,
				R.anim.sm_mainmenu_window_hide_out);
	}

	private void startHelpActivity() {
		Intent intent = new Intent();  
        // GuideActivity receives SRC_ACTIVITY_ID set to 1.
        intent.putExtra("SRC_ACTIVITY_ID", 1);
        intent.setClass(this, GuideActivity.class);
        startActivity(intent);  
        // Passing 0 for both animations turns off the transition to the guide.
        overridePendingTransition(0, 0);
	}

	@Override
	protected boolean _onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "_onKeyDown() start");
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Passes index 1 to the main tab screen it reopens.
			Intent intent = new Intent(this, MainSlideTabActivity.class);
			intent.putExtra("index", 1);
			startActivity(intent);
			_closeWindow(R.anim.sm_mainmenu_window_show_in, R.anim.sm_mainmenu_window_show_out);
			break;
		}
		Log.d(TAG, "_onKeyDown() end");
		// Unlike the other screens, the key is also passed to the base class, including back after
		// the close above.
		return super._onKeyDown(keyCode, event);
	}

}
