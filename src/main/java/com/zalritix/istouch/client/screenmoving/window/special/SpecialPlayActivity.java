/*
 * Hosts an embedded media player fragment above three image buttons that open the team page, the
 * project grid, and EuropeanCupZTActivity. onCreate sets up the window, then initView inflates the
 * layout, then initFragments puts the player into its container. On an orientation change the
 * title bar and bottom tabs are shown or hidden, the player container is resized, and the fragment
 * is told which mode it is in.
 */
package com.zalritix.istouch.client.screenmoving.window.special;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.window.EuropeanCupZTActivity;
import com.zalritix.istouch.client.screenmoving.window.fragments.EuropeanCupMediaPlayerFragment;

import java.lang.ref.WeakReference;

public class SpecialPlayActivity extends FragmentActivity implements
		View.OnClickListener {
	
	private static final String TAG = SpecialPlayActivity.class.getSimpleName();
	private EuropeanCupMediaPlayerFragment mediaPlayerFragment;
	public Activity mActivity;
	private int mType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which initView calls; the flags give a fullscreen
		// window, translucent under the status bar, that keeps the screen on.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		mActivity = this;
		// initView comes first because initFragments looks up and fills the player container from
		// the inflated layout.
		initView();
		initFragments();
	}

	private void initView() {
		Log.d(TAG, "initView() start");
		setContentView(R.layout.activity_special_play);

		ImageView btChina = (ImageView) findViewById(R.id.activity_special_olympic_china);
		ImageView btProject = (ImageView) findViewById(R.id.activity_special_olympic_project);
		ImageView btGather = (ImageView) findViewById(R.id.activity_special_video_titbits);
		ImageView ivBack = (ImageView)findViewById(R.id.iv_back);
		TextView tvTitle = (TextView) findViewById(R.id.tool_bar_title);
		
		btChina.setOnClickListener(this);
		btProject.setOnClickListener(this);
		btGather.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		tvTitle.setText(R.string.olympic_games);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.activity_special_olympic_china:
			Intent intent = new Intent(this, SpecialChinaActivity.class);
			startActivity(intent);
			break;
		case R.id.activity_special_olympic_project:
			Intent intentPj = new Intent(this,
					SpecialProjectActivity.class);
			Log.i("lihua",
					"R.id.activity_special_olympic_project");
			startActivity(intentPj);

			break;
		case R.id.activity_special_video_titbits:
			Intent intentZT = new Intent(this, EuropeanCupZTActivity.class);
			// Only this button passes data: an int extra named type set to 1.
			intentZT.putExtra("type", 1);
			startActivity(intentZT);
			break;

		default:
			break;
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			
			findViewById(R.id.activity_special_play_title).setVisibility(
					View.VISIBLE);
			findViewById(R.id.activity_special_play_tab_bottomview)
					.setVisibility(View.VISIBLE);

			// 获取布局参数
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					(int) getResources().getDimension(R.dimen.dimen_216));
			findViewById(R.id.activity_special_play_mediaplayer)
					.setLayoutParams(params);
			
			mediaPlayerFragment.updateMediaPlayerView(false);

		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
			findViewById(R.id.activity_special_play_title).setVisibility(
					View.GONE);
			findViewById(R.id.activity_special_play_tab_bottomview)
					.setVisibility(View.GONE);

			// 获取布局参数
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			findViewById(R.id.activity_special_play_mediaplayer)
					.setLayoutParams(params);
			
			mediaPlayerFragment.updateMediaPlayerView(true);
			
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private void initFragments() {
		Log.d(TAG, "initFragments() start");
		FragmentManager fragmentManager = getSupportFragmentManager();
		// an activity recreated from saved state has its player back already
		mediaPlayerFragment = (EuropeanCupMediaPlayerFragment) fragmentManager
				.findFragmentById(R.id.activity_special_play_mediaplayer);
		if (null != mediaPlayerFragment) {
			return;
		}
		// commit only schedules the transaction, so the fragment is attached on a later pass of
		// the main loop, not before this method returns.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		mediaPlayerFragment = new EuropeanCupMediaPlayerFragment();
		transaction.add(R.id.activity_special_play_mediaplayer, mediaPlayerFragment);
		transaction.commit();
		Log.d(TAG, "initFragments() end");
	}
	
	/**
	 * As a static class it has no hidden reference to the activity and holds it only weakly, so a
	 * queued message does not keep a finished activity in memory; once the activity is collected,
	 * messages are ignored.
	 */
	static class OlympicTHandler extends Handler{
		WeakReference<Activity> mWeakReference;
		
		public OlympicTHandler(Activity activity) {
			mWeakReference = new WeakReference<Activity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SpecialPlayActivity activity = (SpecialPlayActivity) mWeakReference.get();
			if(activity != null && msg != null){
				switch (msg.what) {
				
				default:
					break;
				}
			}
		}
	}
}
