/*
 * Shows a video player fragment under a title fragment. Two channel buttons switch the stream, and
 * three image buttons open the schedule, ranking and ZT screens as separate activities. Two flags
 * record which channel is playing, so a repeated click on the current channel does not reload it.
 * As the play page of the index pager it implements the index's player interface and passes each
 * call to a listener set through its own setter, dropping the call when none is set. Rotation
 * hides the title and bottom tab, resizes the player container and tells the fragment whether it
 * is full screen.
 */
package com.zalritix.istouch.client.screenmoving.window;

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
import android.widget.RadioButton;

import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.window.fragments.EuropeanCupMediaPlayerFragment;
import com.zalritix.istouch.client.screenmoving.window.fragments.TitleFragment;

import java.lang.ref.WeakReference;

/**
 * 欧洲杯-播放页
 */
public class EuropeanCupPlayActivity extends FragmentActivity
		implements EuropeanCupIndexActivity.ChangeMediaplayerStateListener {

	/** TAG name */
	private static final String TAG = EuropeanCupPlayActivity.class.getSimpleName();

	/**
	 * Static handle set in onCreate and cleared in onDestroy.
	 */
	public static EuropeanCupPlayActivity mActivity;
	/* UI Elements */
	private RadioButton mChannel1Btn;
	private RadioButton mChannel2Btn;
	private ImageView mSchedule;
	private ImageView mRanks;
	private ImageView mVideo;
	
	/**
	 * True for the channel currently playing; initView sets channel 1, and each click clears the
	 * other flag, so at most one flag stays true.
	 */
	private boolean checkChannel1 = false;
	private boolean checkChannel2 = false;
	
	/**
	 * Created in initFragments; channel clicks and rotation call it, which assumes onCreate has
	 * finished.
	 */
	private EuropeanCupMediaPlayerFragment mediaPlayerFragment;
	
	/**
	 * Typed by this class's own nested interface, not the index's; filled through
	 * setChangeMediaplayerStateListener.
	 */
	private ChangeMediaplayerStateListener mListener;

	/**
	 * Adds destroyMediaPlayer to the three index methods; the forwarding methods here call only
	 * the first three.
	 */
	public interface ChangeMediaplayerStateListener {
		public void startMediaPlayer();
		public void pauseMediaPlayer();
		public void stopMediaPlayer();
		public void destroyMediaPlayer();
	}
	
	public void setChangeMediaplayerStateListener(ChangeMediaplayerStateListener listener) {
		this.mListener = listener;
	}

	/** the player fragment registers once it is attached */
	@Override
	public void startMediaPlayer() {
		// With no listener set yet, the request is dropped, for example when the index's onResume
		// asks to start before anything has registered.
		if (null != mListener) {
			mListener.startMediaPlayer();
		}
	}

	@Override
	public void pauseMediaPlayer() {
		if (null != mListener) {
			mListener.pauseMediaPlayer();
		}
	}

	@Override
	public void stopMediaPlayer() {
		if (null != mListener) {
			mListener.stopMediaPlayer();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mActivity = this;

		initView();
		
		initData();
		
		initFragments();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reads newConfig directly; an orientation other than portrait or landscape changes
		// nothing.
		if (newConfig.orientation == newConfig.ORIENTATION_PORTRAIT) { //竖向

			// Portrait restores the title and bottom tab, fixes the player container at dimen_216
			// high and tells the fragment it is not full screen (false).
			findViewById(R.id.activity_europeancup_play_title).setVisibility(View.VISIBLE);
			findViewById(R.id.activity_europeancup_play_tab_bottomview).setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
			        LinearLayout.LayoutParams.MATCH_PARENT,
			        (int)getResources().getDimension(R.dimen.dimen_216));
			findViewById(R.id.activity_europeancup_play_mediaplayer).setLayoutParams(params1);
			mediaPlayerFragment.updateMediaPlayerView(false);
        
		} else if (newConfig.orientation == newConfig.ORIENTATION_LANDSCAPE){ //横屏
			
			// Landscape removes the title and tab from the layout, lets the container fill the
			// window and passes true.
			findViewById(R.id.activity_europeancup_play_title).setVisibility(View.GONE);
			findViewById(R.id.activity_europeancup_play_tab_bottomview).setVisibility(View.GONE);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
			        LinearLayout.LayoutParams.MATCH_PARENT,
			        LinearLayout.LayoutParams.MATCH_PARENT);
			findViewById(R.id.activity_europeancup_play_mediaplayer).setLayoutParams(params2);
			mediaPlayerFragment.updateMediaPlayerView(true);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();

	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();

	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static handle so it does not point at a destroyed instance.
		mActivity = null;
	}
	
	/**
	 * 初始化布局
	 */
	private void initView() {
		Log.d(TAG, "initView() start");
		// Order is content first, then view lookup, then listeners. setChecked on channel 1 fires
		// no click, so no changePlayVideo runs at startup, and the flag is set by hand to match.
		setContentView(R.layout.activity_europeancup_play);
		findViewById();
		setListener();
		mChannel1Btn.setChecked(true);
		checkChannel1 = true;
		Log.d(TAG, "initView() end");
	}

	/**
	 * 使用findViewById处理页面中的按键控件
	 */
	private void findViewById() {
		Log.d(TAG, "findViewById() start");
		mChannel1Btn = (RadioButton) findViewById(R.id.activity_europeancup_play_channel1);
		mChannel2Btn = (RadioButton) findViewById(R.id.activity_europeancup_play_channel2);
		mSchedule = (ImageView) findViewById(R.id.activity_europeancup_play_schedule);
		mRanks = (ImageView) findViewById(R.id.activity_europeancup_play_ranks);
		mVideo = (ImageView) findViewById(R.id.activity_europeancup_play_video);
		Log.d(TAG, "findViewById() end");
	}

	/**
	 * 设置页面中的按键控件监听事件
	 */
	private void setListener() {
		Log.d(TAG, "setListener() start");
		mChannel1Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mChannel1Btn.setChecked(true);
				checkChannel2 = false;
				// Worked case: channel 2 is playing (flag1 false, flag2 true). Clicking channel 1
				// clears flag2, sets flag1 and switches to stream 0. A second click finds flag1
				// true and does nothing.
				if(!checkChannel1){
					checkChannel1 = true;
					mediaPlayerFragment.changePlayVideo(0);
				}
			}
		});
		mChannel2Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mChannel2Btn.setChecked(true);
				checkChannel1 = false;
				// Mirror of channel 1: it switches to stream 1 only when channel 2 was not already
				// the one playing.
				if(!checkChannel2){
					checkChannel2 = true;
					mediaPlayerFragment.changePlayVideo(1);
				}
			}
		});
		mSchedule.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the schedule as a standalone activity, outside the index pager.
				Intent intent=new Intent(EuropeanCupPlayActivity.this, EuropeanCupMatchScheduleActivity.class);
                startActivity(intent);
			}
		});
		mRanks.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(EuropeanCupPlayActivity.this, EuropeanCupTopActivity.class);
                startActivity(intent);
			}
		});
		mVideo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(EuropeanCupPlayActivity.this, EuropeanCupZTActivity.class);
                startActivity(intent);
			}
		});
		Log.d(TAG, "setListener() end");
	}
	
	private void initData() {
		Log.d(TAG, "initData() start");
		Log.d(TAG, "initData() end");
	}
	
	private void initFragments() {
		Log.d(TAG, "initFragments() start");
		FragmentManager fragmentManager = getSupportFragmentManager();
		
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		TitleFragment titleFragment = new TitleFragment();
		transaction.add(R.id.activity_europeancup_play_title, titleFragment);
		// The reference is kept for channel switches and rotation; both fragments are added in one
		// commit.
		mediaPlayerFragment = new EuropeanCupMediaPlayerFragment();
		transaction.add(R.id.activity_europeancup_play_mediaplayer, mediaPlayerFragment);
		transaction.commit();
		Log.d(TAG, "initFragments() end");
	}
	
	/**
	 * Same weak-reference pattern as the index handler; its switch has only the default case.
	 */
	static class EuropeanCupPTHandler extends Handler {
		WeakReference<Activity> mWeakReference;

		public EuropeanCupPTHandler(Activity activity) {
			mWeakReference = new WeakReference<Activity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			EuropeanCupPlayActivity activity = (EuropeanCupPlayActivity) mWeakReference.get();
			if (activity == null || msg == null) {
				return;
			}
			switch (msg.what) {
			default:
				break;
			}
		}
	}
	private EuropeanCupPTHandler mHandler = new EuropeanCupPTHandler(this);
}
