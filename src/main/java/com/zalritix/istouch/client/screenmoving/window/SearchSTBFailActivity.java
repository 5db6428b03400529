/*
 * Failure screen for a search that found no box. The back icon and the back key close it through
 * _closeWindow(false). A settings button opens the system settings page, picked by platform
 * version.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zalritix.istouch.client.screenmoving.sc.R;

public class SearchSTBFailActivity extends ISTouchWindowAdapter {

	private static final String TAG = SearchSTBFailActivity.class.getSimpleName();
	private ImageView imageBack;
	private Button networkSetting;

	@Override
	protected void _init(Bundle savedInstanceState) {
		Log.d(TAG, "_init() start");
		super._init(savedInstanceState);
		initView();
		initData();
		Log.d(TAG, "_init() end");
	}

	private void initView() {
		Log.d(TAG, "initView() start");
		setContentView(R.layout.ykq_mobile_stb_connect_fail);
		findViewById();
		setListener();
		Log.d(TAG, "initView() end");
	}  
	
	/**
	 * Holds no setup beyond logging.
	 */
	private void initData() {
		Log.d(TAG, "initData() start");
		Log.d(TAG, "initData() end");
		
	}


	private void findViewById() {
		Log.d(TAG, "findViewById() start");
		imageBack = (ImageView)this.findViewById(R.id.imageBack);
		networkSetting = (Button)this.findViewById(R.id.network_setting);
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
		
		networkSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// SDK_INT above 10 means API 11 or newer, which opens the general settings page;
				// older versions open the wireless settings page.
				if(Build.VERSION.SDK_INT > 10 ){
		            startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
		        }else{
		            startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
		        }
			}
		});
		Log.d(TAG, "setListener() end");
	}
	@Override
	protected boolean _onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				_closeWindow(false);
				break;
		}
		// Returning true consumes every key, so no other key reaches the base class.
		return true;
	}

}
