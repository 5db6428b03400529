/*
 * Builds a three-page pager whose pages are the decor views of child activities run by a
 * LocalActivityManager: the play page, the match schedule page and the ZT page, at positions 0, 1
 * and 2. The radio buttons and page selection drive the pager. Each selection restarts that page's
 * child under its id so it becomes the resumed one. The host passes its lifecycle to the manager,
 * and through two listener fields filled in initView it tells the play child to start, pause or
 * stop its player and the schedule child to reload. Rotation hides the title and button bar and
 * lets the player fill the screen, and the first two button labels come from stored JSON.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalritix.istouch.client.screenmoving.entity.EuropeanCupNavBarData;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.BasePreferences;
import com.zalritix.istouch.client.screenmoving.utils.ClockInfoUtil;
import com.zalritix.istouch.client.screenmoving.window.fragments.TitleFragment;
import com.zalritix.istouch.client.screenmoving.window.view.CustomViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 欧洲杯-首页
 */
public class EuropeanCupIndexActivity extends FragmentActivity {

	/** TAG name */
	private static final String TAG = EuropeanCupIndexActivity.class
			.getSimpleName();
	
	/**
	 * Static handle to the latest created instance, set in onCreate; nothing in this class resets
	 * it.
	 */
	public static EuropeanCupIndexActivity mActivity;
	/* UI Elements */
	private LocalActivityManager mActivityManager;// 实现多个child tab
	private CustomViewPager mViewpager;
	/**
	 * Page views in pager order, filled once in initView; the adapter reads count and items
	 * straight from this list, and onConfigurationChanged expects entry 0 to be the play page.
	 */
	private List<View> viewList = new ArrayList<View>();// 每一个页面的内容
	private MyViewPagerAdapter pagerAdapter;
	private RadioButton mIndexBtn, mSaichengBtn, mVideoBtn;
	
	/**
	 * Set in initView to the child registered under the id index; onResume, onPause, onDestroy and
	 * page selection call it directly, so initView must have run first.
	 */
	private ChangeMediaplayerStateListener mListener;

	/**
	 * Player controls the host needs from its play page; EuropeanCupPlayActivity implements this
	 * interface, and the cast in initView depends on that.
	 */
	public interface ChangeMediaplayerStateListener {
		public void startMediaPlayer();
		public void pauseMediaPlayer();
		public void stopMediaPlayer();
	}

	public void setChangeMediaplayerStateListener(ChangeMediaplayerStateListener listener) {
		this.mListener = listener;
	}
	
	/**
	 * Set in initView to the schedule child; onResume on page 1 and the schedule button ask it to
	 * reload.
	 */
	private ChangeScheduleData scheduleDataListener;
	
	/**
	 * Reload hook implemented by EuropeanCupMatchScheduleActivity, which hands the call to its
	 * schedule fragment.
	 */
	public interface ChangeScheduleData {
		public void refreshData();
	}
	
	public void setChangeScheduleFragment(ChangeScheduleData listener) {
		this.scheduleDataListener = listener;
	}

	/**
	 * 自定义PagerAdapter
	 */
	private class MyViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page is keyed by its view, because instantiateItem returns that view, so an
			// identity check is enough.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Adds the stored view to the pager itself rather than to the passed container; views
			// are never rebuilt, so a page removed in destroyItem comes back later as the same
			// decor view.
			mViewpager.addView(viewList.get(position));
			return viewList.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			mViewpager.removeView(viewList.get(position));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, which runs later in
		// initView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mActivity = this;
		// Single mode keeps at most one child activity resumed at a time: the page shown.
		mActivityManager = new LocalActivityManager(this, true);
		// The manager gets the saved state before any child is started in initView, so children
		// can restore from it.
		mActivityManager.dispatchCreate(savedInstanceState);
		
		ClockInfoUtil.getInstance().getServerTime();
		
		initView();// 比较重要，主要连接pages与ActivityGroup
		
		// an activity recreated from saved state has its title back already
		if (null == savedInstanceState) {
			initFragments();
		}
		
		// Runs after initView because it sets text on buttons that initView looks up.
		initData();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Orientation is read from the current resources configuration; a value other than
		// portrait or landscape leaves the layout unchanged.
		Configuration cf = this.getResources().getConfiguration();
		int ori = cf.orientation; 
		if (ori == cf.ORIENTATION_PORTRAIT) { //竖向

			// Portrait: the title and radio bar show again, and inside the play page (viewList
			// entry 0) the bottom tab shows and the player container goes back to the fixed
			// dimen_216 height.
			findViewById(R.id.european_cup_index_layout_title).setVisibility(View.VISIBLE);
			findViewById(R.id.european_cup_index_layout_radiogroup).setVisibility(View.VISIBLE);
			viewList.get(0).findViewById(R.id.activity_europeancup_play_tab_bottomview).setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
			        LinearLayout.LayoutParams.MATCH_PARENT,
			        (int)getResources().getDimension(R.dimen.dimen_216));
			viewList.get(0).findViewById(R.id.activity_europeancup_play_mediaplayer).setLayoutParams(params1);
        
		} else if (ori == cf.ORIENTATION_LANDSCAPE){ //横屏
			
			// Landscape: the title, radio bar and play page bottom tab use GONE so they take no
			// space, and the player container fills the width and height.
			findViewById(R.id.european_cup_index_layout_title).setVisibility(View.GONE);
			findViewById(R.id.european_cup_index_layout_radiogroup).setVisibility(View.GONE);
			viewList.get(0).findViewById(R.id.activity_europeancup_play_tab_bottomview).setVisibility(View.GONE);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
			        LinearLayout.LayoutParams.MATCH_PARENT,
			        LinearLayout.LayoutParams.MATCH_PARENT);
			viewList.get(0).findViewById(R.id.activity_europeancup_play_mediaplayer).setLayoutParams(params2);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Children resume before the listeners run, so the play or schedule child is active when
		// asked to start or reload.
		mActivityManager.dispatchResume();
		
		// Only the page shown gets work: position 0 starts the player, position 1 reloads the
		// schedule, and position 2 gets nothing.
		if (mViewpager.getCurrentItem() == 0) {
			mListener.startMediaPlayer();
		}
		
		if (mViewpager.getCurrentItem() == 1) {
			scheduleDataListener.refreshData();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing tells the manager whether the children are pausing for good; the player is
		// paused whichever page is shown.
		mActivityManager.dispatchPause(isFinishing());
		mListener.pauseMediaPlayer();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mActivityManager.dispatchStop();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The stop request reaches the play child before dispatchDestroy tears the children down.
		mListener.stopMediaPlayer();
		mActivityManager.dispatchDestroy(isFinishing());
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		Log.d(TAG, "initView() start");
		// The content view must exist before findViewById and setListener look up the pager and
		// buttons.
		setContentView(R.layout.european_cup_index_layout);
		findViewById();
		setListener();

		// The add order fixes the page positions: index 0, saicheng 1, video 2. It must match the
		// id array in onPageSelected.
		Intent intent = new Intent(this, EuropeanCupPlayActivity.class);
		View view = getView("index", intent);
		viewList.add(view);

		Intent intent2 = new Intent(this, EuropeanCupMatchScheduleActivity.class);
		View view2 = getView("saicheng", intent2);
		viewList.add(view2);

		Intent intent3 = new Intent(this, EuropeanCupZTActivity.class);
		View view3 = getView("video", intent3);
		viewList.add(view3);
		// page 0 shows first, so its activity is the one resumed
		getView("index", intent);

		// the play and schedule pages start their player and reload their data as the index asks
		setChangeMediaplayerStateListener((ChangeMediaplayerStateListener) mActivityManager.getActivity("index"));
		// Both casts need the children started above to implement these interfaces; the ZT page
		// gets no listener.
		setChangeScheduleFragment((ChangeScheduleData) mActivityManager.getActivity("saicheng"));

		pagerAdapter = new MyViewPagerAdapter();
		// The adapter is set only after all three views are in viewList, so getCount is 3 from the
		// start.
		mViewpager.setAdapter(pagerAdapter);

		mViewpager.setCurrentItem(0);
		// Checking the button this way fires no click listener; it only syncs the radio bar with
		// page 0.
		mIndexBtn.setChecked(true);
		
		Log.d(TAG, "initView() end");
	}

	/**
	 * 使用findViewById处理页面中的按键控件
	 */
	private void findViewById() {
		Log.d(TAG, "findViewById() start");
		mViewpager = (CustomViewPager) findViewById(R.id.european_cup_index_layout_viewpager);

		mIndexBtn = (RadioButton) findViewById(R.id.european_cup_index_layout_index);
		mSaichengBtn = (RadioButton) findViewById(R.id.european_cup_index_layout_saicheng);
		mVideoBtn = (RadioButton) findViewById(R.id.european_cup_index_layout_video);
		
		Log.d(TAG, "findViewById() end");
	}

	/**
	 * 设置页面中的按键控件监听事件
	 */
	private void setListener() {
		Log.d(TAG, "setListener() start");
		mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// the page shown becomes the one resumed
				String id = new String[] {"index", "saicheng", "video"}[position];
				// Maps the position to the same id used in initView; starting the running child
				// again under that id makes it current, so in single mode the previous page is
				// paused.
				getView(id, mActivityManager.getActivity(id).getIntent());
				// Leaving page 0 pauses the player and returning starts it; the schedule is not
				// reloaded here, only by its button and by onResume.
				if (0 == position) {
					mListener.startMediaPlayer();
				} else {
					mListener.pauseMediaPlayer();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		mIndexBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewpager.setCurrentItem(0);
			}
		});

		mSaichengBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewpager.setCurrentItem(1);
				// The reload follows the page switch and runs only on this button click.
				scheduleDataListener.refreshData();
			}
		});

		mVideoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewpager.setCurrentItem(2);
			}
		});
		Log.d(TAG, "setListener() end");
	}

	/**
	 * 获取View
	 */
	private View getView(String id, Intent intent) {
		// Starts the child under id, or reuses the child already running there, and returns its
		// window's decor view as page content; in single mode the child also becomes the resumed
		// one.
		return mActivityManager.startActivity(id, intent).getDecorView();
	}
	
	private void initFragments() {
		Log.d(TAG, "initFragments() start");
		FragmentManager fragmentManager = getSupportFragmentManager();
		
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		TitleFragment titleFragment = new TitleFragment();
		// commit schedules the add instead of running it at once.
		transaction.add(R.id.european_cup_index_layout_title, titleFragment);
		transaction.commit();
		Log.d(TAG, "initFragments() end");
	}
	
	private void initData() {
		Log.d(TAG, "initData() start");
		BasePreferences bf = new BasePreferences(this);
		Gson gson = new Gson();
		// Each stored string is parsed as one EuropeanCupNavBarData; the label lines below use the
		// results directly, so both entries must hold such JSON.
		EuropeanCupNavBarData navBarData1 = gson.fromJson(bf.getStringData("eNavBarType_Index"), 
				new TypeToken<EuropeanCupNavBarData>(){}.getType());
		EuropeanCupNavBarData navBarData2 = gson.fromJson(bf.getStringData("eNavBarType_Schedule"), 
				new TypeToken<EuropeanCupNavBarData>(){}.getType());

		// Only the index and schedule buttons take stored names; the video button keeps its layout
		// text.
		mIndexBtn.setText(navBarData1.getNavbarName());
		mSaichengBtn.setText(navBarData2.getNavbarName());
		Log.d(TAG, "initData() end");
	}
	
	/**
	 * Static and holding only a weak reference, so a queued message does not keep the activity
	 * alive; it returns early once the activity is gone, and its switch has only the default case.
	 */
	static class EuropeanCupIndexHandler extends Handler {
		WeakReference<Activity> mWeakReference;

		public EuropeanCupIndexHandler(Activity activity) {
			mWeakReference = new WeakReference<Activity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			EuropeanCupIndexActivity activity = (EuropeanCupIndexActivity) mWeakReference.get();
			if (activity == null || msg == null) {
				return;
			}
			switch (msg.what) {
			default:
				break;
			}
		}
	}
	private EuropeanCupIndexHandler mHandler = new EuropeanCupIndexHandler(this);
}
