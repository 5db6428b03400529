/*
 * A guide window that shows four help images from assets inside a MyScrollLayout. Both the start
 * button and the back key lead to _startActivity. That method uses the SRC_ACTIVITY_ID extra to
 * choose between two paths. Value 0 opens AuthesActivity with index 0, sets two preference flags
 * and closes the guide; value 1 only closes the guide.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.window.view.MyScrollLayout;
import com.zalritix.istouch.client.screenmoving.window.view.OnViewChangeListener;
import com.zalritix.istouch.framework.database.BasePreferences;
import com.zalritix.istouch.framework.network.utility.NetUtility;

public class GuideActivity extends ISTouchWindowAdapter implements OnViewChangeListener {
	
	/** Log相关常量 */
	protected static final String TAG = "GuideActivity";

	/** 共享类 */
	protected BasePreferences			mPref = null;
	/** 前一界面ID */
	protected int mSrcActivityID = 0;
	
	/**
	 * Preference keys that _startActivity and startMain set to true.
	 */
	protected final String KEY_IS_FIRST_EXECUTE = "IS_FIRST_EXECUTE";
	protected final String AUTHES_IS_FIRST = "AUTHES_IS_FIRST";
	
	private ImageLoader imageLoader = null;
	
    private MyScrollLayout mScrollLayout;
    private ImageView image1,image2,image3,image4;
    
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void _init(Bundle savedInstanceState){
		Log.d(TAG, "_init() start");
		super._init(savedInstanceState);
		setContentView(R.layout.welcome);
		isScrollShowMenu = false;
		mPref = new BasePreferences(this);
		
		// The shared loader must be fetched before _initView, which uses it for all four images.
		imageLoader = ((MainApplication)getApplication()).ImageLoaderGetInstance();
		
        // 获取前一界面传递的参数
        Intent intent = getIntent();
        if(intent != null){
            Bundle bundle = intent.getExtras();
            if(bundle != null){
                mSrcActivityID = bundle.getInt("SRC_ACTIVITY_ID");
            }
        }	
		_initView();
	
		Log.d(TAG, "_init() end");
	}
	
	private void _initView() {
		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		image3 = (ImageView) findViewById(R.id.image3);
		image4 = (ImageView) findViewById(R.id.image4);
		
		imageLoader.displayImage("assets://help1.png", image1);
		imageLoader.displayImage("assets://help2.png", image2);
		imageLoader.displayImage("assets://help3.png", image3);
		imageLoader.displayImage("assets://help4.png", image4);
		
		mScrollLayout = (MyScrollLayout) findViewById(R.id.ScrollLayout);
	    // The start button takes the same exit path as the back key.
	    findViewById(R.id.start_app).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_startActivity();
			}
		});	
		mScrollLayout.SetOnViewChangeListener(this);
	}
	

	@Override
	public void OnViewChange(int view) {

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean _onKeyDown(int keyCode, KeyEvent event){
		Log.d(TAG, "_onKeyDown() start");
		boolean consumed = false;
		// Only the back key is consumed, and it runs _startActivity instead of leaving directly;
		// every other key returns false.
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			consumed = true;
			_startActivity();
			break;
		default:
			break;
		}
		Log.d(TAG, "_onKeyDown() end");
		return consumed;
	}
	
	protected void _startActivity(){
		Log.d(TAG, "_startActivity() start");
		// 0 takes the first-run path, and 1 only closes this window. Any other value does nothing,
		// so the guide stays open.
		switch(mSrcActivityID){
		case 0:
			startMain();
			// Written after startMain has already started AuthesActivity and closed this window.
			mPref.setBooleanData(KEY_IS_FIRST_EXECUTE, true);
			
			break;
		case 1:
			_closeWindow(false);
			break;
		default:

			break;
		}
		Log.d(TAG, "_startActivity() end");		
	}
	
	private void startMain() {
		// A missing connection only shows a short toast; navigation continues either way.
		if (!NetUtility.getConnectivityState(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), getString(R.string.sm_no_network), Toast.LENGTH_SHORT).show();
        }
		Intent intent = new Intent();
		// The box search connects to the box and then opens the main screen itself.
		intent.setClass(GuideActivity.this, AuthesActivity.class);
		intent.putExtra("index", 0);
		// Set before the box search starts.
		mPref.setBooleanData(AUTHES_IS_FIRST, true);
		startActivity(intent);
		// Passes false, the same argument used by the close in case 1 of _startActivity.
		_closeWindow(false);
	}
}
