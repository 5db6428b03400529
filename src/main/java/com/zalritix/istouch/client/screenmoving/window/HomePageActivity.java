/*
 * Builds the home screen: a banner carousel fed by a recommendation XML feed and a column of menu
 * rows fed by a menu XML feed. Both feeds are parsed on PullXmlParserThread workers whose
 * callbacks post Messages with arg1 1 to mHandler, and _onMessage then updates the views on the
 * handler's thread. The first six named menus become rows as they arrive, and the rest wait in
 * mFirstMenuList until a footer pull builds them once per reload. A Timer moves the banner every
 * five seconds, and Umeng analytics calls bracket the lifecycle.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.zalritix.istouch.client.screenmoving.data.EpgDetailData;
import com.zalritix.istouch.client.screenmoving.data.RecommendData;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.ConstantValues;
import com.zalritix.istouch.client.screenmoving.window.HomepageLayout.InsideMessageID;
import com.zalritix.istouch.client.screenmoving.window.adapter.EpgMovieInfoAdapter;
import com.zalritix.istouch.client.screenmoving.window.adapter.HomepageGalleryAdapter;
import com.zalritix.istouch.client.screenmoving.window.localmultimedia.MultimediaUtil;
import com.zalritix.istouch.client.screenmoving.window.view.HomePageGallery;
import com.zalritix.istouch.client.screenmoving.window.view.PullToRefreshView;
import com.zalritix.istouch.framework.dialog.Loading;
import com.zalritix.istouch.framework.xml.PullXmlParserCallback;
import com.zalritix.istouch.framework.xml.PullXmlParserError;
import com.zalritix.istouch.framework.xml.PullXmlParserThread;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
  * 首页页面显示
 */
public class HomePageActivity  extends ISTouchWindowAdapter{
	
	//首页标志位
	public static final int FRIST_MENU = 1;

	private static final String TAG = "HomePageActivity";
	// 轮播图自动切换的消息类型
	private static final int timerAnimation = 100;
	/**
	 * Id of the menu most recently turned into a row; _updateMenuData, MyRun and the
	 * PARSER_MENU_END handling all overwrite it.
	 */
	private String itemId = null;//单条自定义布局栏目的id
	
	private EpgMovieInfoAdapter mMovieAdapter = null;
	/**
	 * Named menus in feed order, cleared on each reload; indexes 0 to 5 are shown at once, index 6
	 * onward waits for MyRun.
	 */
	protected ArrayList<MenuItemInfo> mFirstMenuList = new ArrayList<MenuItemInfo>();
	private int mLoadPageNumber = 1;
	public ArrayList<String> mEpgIdList = new ArrayList<String>();
	/**
	 * Holds one dot ImageView per banner page with ids 0 up to mReconmendPageNumber - 1, so
	 * findViewById(i) on it returns dot i.
	 */
	private LinearLayout slidePictureContainer = null;// 顶部图标布局
	private HomePageGallery gallery = null;// 图片显示
	/**
	 * Id of the dot currently drawn as selected, so the next selection can reset it.
	 */
	private int preSelImgIndex = 0;
	private ScrollView scrollView = null;// 滚动容器布局
	private LinearLayout layoutItem = null;
	private LinearLayout layoutBottomMore = null;
	/**
	 * Rows built by _updateMenuData since the last reload; it stops rising at 6.
	 */
	private int mMenuLayoutCount = 0;

	/**
	 * Static reference to the last instance whose _init ran.
	 */
	public static HomePageActivity mHomePageActivity = null;
	private PullToRefreshView mPullToRefreshView;

	/**
	 * When true, a recommendation parse error is only logged instead of being posted to the
	 * handler.
	 */
	private boolean mIsClose = false;

	/**
	 * Banner item being filled by the recommendation parser between a menu start tag and its end
	 * tag.
	 */
	protected RecommendData mPosterInfo = null;
	/**
	 * Banner items, at most six; filled from the parser thread and handed to a new gallery adapter
	 * when that parse ends.
	 */
	private ArrayList<RecommendData> mRecommendInfoList = new ArrayList<RecommendData>();
	/**
	 * Time in milliseconds of the last back press that showed the exit hint.
	 */
	private long firstTime = 0;
	private LinearLayout upView = null;// 滑动布局顶部
	private LinearLayout downView = null;// 滑动布局底部
	private HomepageLayout homepageLayout = null;
	private HomepageGalleryAdapter imageAdapter = null;// 首页广告图片适配
	/**
	 * Number of indicator dots and the modulus that maps a gallery position to a dot; six matches
	 * the cap on mRecommendInfoList.
	 */
	private int mReconmendPageNumber = 6;
	private LayoutInflater inflater = null;// 布局填充器
	/**
	 * True once MyRun has built the remaining rows; _loadMenuDataFromXml resets it.
	 */
	private boolean isLoadMore = false;

	@Override
	protected void _init(Bundle savedInstanceState) {
		super._init(savedInstanceState);
		this.setContentView(R.layout.activity_homepage);
		Log.d(TAG, "_init()  start ");
		// Views must be found before refreshData, since _loadMenuDataFromXml clears layoutItem and
		// the parser messages act on the gallery and refresh view.
		this.initView();
		// Lets the Umeng update check run on any network, not only Wi-Fi, before starting it.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		PushAgent mPushAgent = PushAgent.getInstance(HomePageActivity.this);
		mPushAgent.enable();
		refreshData();

		// The registered data-change listener has an empty body, so data-change events cause no
		// work here.
		MainSlideTabActivity.IDataChange idc = new MainSlideTabActivity.IDataChange() {
			@Override
			public void _dataChange() {
			}
		};
		MainSlideTabActivity.setOnDataChangeListener(idc);

		mHomePageActivity = this;

		Log.d(TAG, "_init()  end");

	}

	@Override
	protected void _resume() {

		// Starts the page and duration statistics; _pause ends them in the reverse order.
		MobclickAgent.updateOnlineConfig(HomePageActivity.this);
		MobclickAgent.onPageStart("HomePageActivity"); // 手动统计页面
		MobclickAgent.onResume(HomePageActivity.this); // 统计时长
		MobclickAgent.onEvent(HomePageActivity.this, "HomePageActivity");
		MobclickAgent.onEventBegin(HomePageActivity.this, "HomePageActivity"); // 开始统计

	}

	@Override
	protected void _pause() {
		MobclickAgent.onPageEnd("HomePageActivity"); // 保证 onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(HomePageActivity.this);

	}

	/**
	 * Ends the duration event begun by onEventBegin on resume.
	 */
	@Override
	protected void _finish() {
		super._finish();
		MobclickAgent.onEventEnd(HomePageActivity.this, "HomePageActivity");

	}

	/**
	 * Both parsers run at the same time, so menu rows and the banner may finish in either order.
	 */
	protected void refreshData() {
		Log.d(TAG, "refreshData start  ");
		// The dialog is closed by _onMessage when the menu parse ends (PARSER_MENU_END) or when any
		// parse fails (PARSER_ERROR).
		this._startLoadingDialog(getString(R.string.str_data_loading));
		this._loadMenuDataFromXml(ConstantValues.getInstance().getVOD_FIRSTMENU(),
				FRIST_MENU);// 加载首页数据
		this._loadRecommendDataFromXml();// 加载图片数据
		Log.d(TAG, "refreshData end  ");
	}

	@Override
	protected void onResume() {
		// Records the page as "MainActivity", while _resume records "HomePageActivity".
		super.onResume();
		MobclickAgent.updateOnlineConfig(HomePageActivity.this);
		MobclickAgent.onPageStart("MainActivity"); // 手动统计页面
		MobclickAgent.onResume(HomePageActivity.this); // 统计时长
		MobclickAgent.onEvent(HomePageActivity.this, "HomePageActivity");
		MobclickAgent.onEventBegin(HomePageActivity.this, "HomePageActivity"); // 开始统计
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HomePageActivity"); // 保证 onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(HomePageActivity.this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		MobclickAgent.onEventEnd(HomePageActivity.this, "HomePageActivity");
		// Stopping the gallery and cancelling the timer keeps the TimerTask from posting banner
		// moves after the window is gone.
		gallery.destroy();
		timer.cancel();	
	}

	//xml解析，获取推荐数据，放在list里，显示在图片上
	private void _loadRecommendDataFromXml() {
		Log.d(TAG, "_loadRecommendDataFromXml() start");
		// Cleared before the parser starts, so a reload does not append to the old banner items.
		mRecommendInfoList.clear();
		String url = ConstantValues.RECOMMENDPAG;
		PullXmlParserThread parser = new PullXmlParserThread(0,
				new PullXmlParserCallback() {
					// Each flag is -1 before its tag first opens, 1 while inside it and 0 after it
					// closes; text() uses them to know which element its text belongs to.
					protected int mService = -1;
					protected int mMenus = -1;
					protected int mMenu = -1;
					protected int mId = -1;
					protected int mAction = -1;
					protected int mActionUrl = -1;
					protected int mName = -1;
					protected int mImage = -1;

					@Override
					public void startDocument() {
					}

					@Override
					public void startFlag(String tag, Map<String, String> map) {
						if (tag.equals("Service")) {
							mService = 1;
						} else if (tag.equals("Menus")) {
							mMenus = 1;
						} else if (tag.equals("menu")) {
							mMenu = 1;
							// A new item per menu element, so each banner keeps its own fields.
							mPosterInfo = new RecommendData();
							mPosterInfo.mIsLoad = false;
						} else if (tag.equals("id")) {
							mId = 1;
						} else if (tag.equals("action")) {
							mAction = 1;
						} else if (tag.equals("actionURL")) {
							mActionUrl = 1;
						} else if (tag.equals("name")) {
							mName = 1;
						} else if (tag.equals("image")) {
							mImage = 1;
						}

					}

					@Override
					public void endFlag(String tag) {
						if (tag.equals("Service")) {
							mService = 0;
						} else if (tag.equals("Menus")) {
							mMenus = 0;

						} else if (tag.equals("menu")) {
							mMenu = 0;
							// Only the first six menus are kept; with eight in the feed, the
							// seventh and eighth are parsed and then dropped.
							if (mRecommendInfoList != null
									&& mRecommendInfoList.size() < 6) {
								mRecommendInfoList.add(mPosterInfo);
							}
							mPosterInfo = null;

						} else if (tag.equals("id")) {
							mId = 0;
						} else if (tag.equals("action")) {
							mAction = 0;
						} else if (tag.equals("actionURL")) {
							mActionUrl = 0;
						} else if (tag.equals("name")) {
							mName = 0;
						} else if (tag.equals("image")) {
							mImage = 0;
						}

					}

					@Override
					public void text(String text) {
						// Text counts only inside Service, Menus and menu; if several inner flags
						// are set, the first of id, name, action, actionURL and image takes it.
						if (mService == 1 && mMenus == 1 && mMenu == 1) {
							if (mId == 1) {
								mPosterInfo.mId = text;
							} else if (mName == 1) {
								mPosterInfo.mMovieName = text;
							} else if (mAction == 1) {
								mPosterInfo.mAction = text;
							} else if (mActionUrl == 1) {
								mPosterInfo.mActionUrl = text;
							} else if (mImage == 1) {
								mPosterInfo.mThumPath = text;
							}
						}
					}

					@Override
					public void endDocument() {
						Message msg = new Message();
						msg.arg1 = 1;
						// arg1 1 with PARSER_END_RECONNMEND tells _onMessage the recommendation list
						// is complete and the banner adapter can be rebuilt.
						msg.arg2 = InsideMessageID.PARSER_END_RECONNMEND;
						mHandler.sendMessage(msg);
					}

					@Override
					public void haveError(PullXmlParserError error) {
						// After the window is closed, errors are only logged and never reach
						// _onMessage.
						if (!mIsClose) {
							Message msg = new Message();
							msg.arg1 = 1;
							msg.arg2 = InsideMessageID.PARSER_ERROR;
							mHandler.sendMessage(msg);
						} else {
							Log.e(TAG, "this window is close.");
						}
					}
				}, url);
		parser.start();
		Log.d(TAG, "_loadRecommendDataFromXml() end");
	}

	@Override
	protected boolean _onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "_onKeyDown() start");
		boolean result = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			result = super._onKeyDown(keyCode, event);
			break;
		case KeyEvent.KEYCODE_BACK:
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 2000) {
				Toast.makeText(this, R.string.sm_twotime_back,
						Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				result = true;

			} else {
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}

			break;
		}
		Log.d(TAG, "_onKeyDown() end");
		return result;
	}

	/**
	 * 初始化组件
	 */

	private void initView() {
		inflater = getLayoutInflater();// 获取布局填充器
		upView = (LinearLayout) findViewById(R.id.up_view);
		downView = (LinearLayout) findViewById(R.id.down_view);
		// Both edge views stay hidden until the first touch on the scroll view.
		upView.setVisibility(View.GONE);
		downView.setVisibility(View.GONE);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refreshView);
		mPullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// A header pull reloads both feeds without the loading dialog;
						// _stopLoadingDialog ends the header spinner when the menu parse ends or
						// fails.
						HomePageActivity.this._loadMenuDataFromXml(
								ConstantValues.getInstance().getVOD_FIRSTMENU(),
								FRIST_MENU);
						HomePageActivity.this._loadRecommendDataFromXml();

					}
				});
		mPullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// The first footer pull posts LOAD_MORE after 500 ms, and _onMessage then
						// closes the footer and runs MyRun.
						if(!isLoadMore){
							Message msg = new Message();
							msg.arg1 = 1;
							msg.arg2 = InsideMessageID.LOAD_MORE;
							mHandler.sendMessageDelayed(msg, 500);
						
						}else{
							mPullToRefreshView.onFooterRefreshComplete();
						}
					}
				});
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					upView.setVisibility(View.VISIBLE);
					downView.setVisibility(View.VISIBLE);

					break;
				case MotionEvent.ACTION_MOVE:
					View view = ((ScrollView) v).getChildAt(0);
					// At the bottom when the child's height is at most scrollY plus the view's
					// height; child 2000, view 800, scrollY 1200 gives 2000 <= 2000, so downView
					// hides.
					if (view.getMeasuredHeight() <= v.getScrollY()
							+ v.getHeight()) {
						upView.setVisibility(View.VISIBLE);
						downView.setVisibility(View.GONE);
					} else {
						upView.setVisibility(View.VISIBLE);
						downView.setVisibility(View.VISIBLE);
					}

					break;
				case MotionEvent.ACTION_UP:
					// Released at the very top, so the top view hides and the bottom one shows.
					if (scrollView.getScrollY() == 0) {
						upView.setVisibility(View.GONE);
						downView.setVisibility(View.VISIBLE);
					}

					break;

				}
				// Returning false leaves the event to the ScrollView, so scrolling still works.
				return false;
			}
		});
		slidePictureContainer = (LinearLayout) findViewById(R.id.slide_picture_container);// 控件获取
		// Dots must exist before the gallery's selection listener looks them up by id.
		InitFocusIndicatorContainer();
		gallery = (HomePageGallery) findViewById(R.id.banner_gallery);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int selIndex, long id) {
				// Gallery positions wrap to a dot; position 13 gives 13 % 6 = 1, so dot 1 is
				// selected.
				int i = selIndex % mReconmendPageNumber;
				((ImageView) slidePictureContainer.findViewById(preSelImgIndex))
						.setImageResource(R.drawable.dot_noselect);
				((ImageView) slidePictureContainer.findViewById(i))
						.setImageResource(R.drawable.dot_select);
				preSelImgIndex = i;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int page,
					long id) {
				String mAction;
				Gson gson = new Gson();
				EpgDetailData videoinfo = new EpgDetailData();
				EpgDetailData.PlayerInfo info = new EpgDetailData.PlayerInfo();
				// The action of the banner tapped; one without an action opens the detail. Positions
				// past the list end wrap around it, as below.
				if (mRecommendInfoList.get(page % mRecommendInfoList.size()).mAction != null) {
					mAction = mRecommendInfoList.get(page % mRecommendInfoList.size()).mAction;
				} else
					mAction = "GetMoiveDetail";
				String url;
				// Positions inside the list are used directly, others wrap; with four items,
				// position 9 maps to item 1.
				if (page < mRecommendInfoList.size()) {
					info.mId = mRecommendInfoList.get(page).mId;
					info.mName = mRecommendInfoList.get(page).mMovieName;
					url = mRecommendInfoList.get(page).mActionUrl;
					info.mUrl = url;
				} else {
					page = page % mRecommendInfoList.size();
					info.mId = mRecommendInfoList.get(page).mId;
					info.mName = mRecommendInfoList.get(page).mMovieName;
					url = mRecommendInfoList.get(page).mActionUrl;
					info.mUrl = url;
				}
				videoinfo.mPlayerList.add(info);
				String str_VideoInfoList = gson.toJson(videoinfo);
				// Only this action opens a window; a banner with any other action does nothing on
				// click.
				if (mAction.equals("GetMoiveDetail")) {
					// 点击跳转点播详细信息页
					Intent intent = new Intent(HomePageActivity.this,
							TeleplayDetailWindow.class);
					intent.putExtra("url", url);
					intent.putExtra("startIndex", 0);
					// The detail window gets the one-item player list as JSON along with the
					// banner's URL.
					intent.putExtra("VideoInfoList", str_VideoInfoList);
					intent.putExtra("type", "network");

					HomePageActivity.this._startWindow(intent, false);
				}

			}

		});
		gallery.start();

		// The first automatic move comes after 10 seconds, then one every 5 seconds.
		timer.schedule(timerTask, 10000, 5000);
		layoutItem = (LinearLayout) findViewById(R.id.layoutItem);
		layoutBottomMore = (LinearLayout) findViewById(R.id.layoutBottomMore);

	}

	/**
	 * 访问首页菜单的xml文件，获取首页数据，逐条发送给界面处理
	 *
	 */
	protected void _loadMenuDataFromXml(String url, final int menuType) {
		Log.d(TAG, "_loadMenuDataFromXml() start");

		mFirstMenuList.clear();
		// a reload builds the rows anew from the first menu, and a footer pull the rest again
		mMenuLayoutCount = 0;
		isLoadMore = false;
		// Old rows are removed so a reload starts with an empty column.
		layoutItem.removeAllViews();

		String str = url;
		try {
			// If encoding fails, the unencoded URL is parsed instead.
			str = MultimediaUtil._encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Same flag scheme as the recommendation parser: -1 before a tag, 1 inside, 0 after.
		PullXmlParserThread parser = new PullXmlParserThread(0,
				new PullXmlParserCallback() {
					int mService = -1;
					int mMenuCollection = -1;
					int mMenu = -1;
					int mId = -1;
					int mAction = -1;
					int mName = -1;
					MenuItemInfo mMenuInfo = null;

					@Override
					public void startDocument() {

					}

					@Override
					public void startFlag(String tag, Map<String, String> map) {
						if (tag.equals("Service")) {
							mService = 1;
						} else if (tag.equals("menuCollection")) {
							mMenuCollection = 1;
						} else if (tag.equals("menu")) {
							mMenu = 1;
							mMenuInfo = new MenuItemInfo();
						} else if (tag.equals("id")) {
							mId = 1;
						} else if (tag.equals("action")) {
							mAction = 1;
						} else if (tag.equals("name")) {
							mName = 1;
						}
					}

					@Override
					public void endFlag(String tag) {
						if (tag.equals("Service")) {
							mService = 0;
						} else if (tag.equals("menuCollection")) {
							mMenuCollection = 0;
						} else if (tag.equals("menu")) {
							mMenu = 0;
							// Each closed menu is posted at once, so rows appear while parsing
							// continues; for any menuType other than FRIST_MENU arg2 is left
							// unset.
							Message msg = new Message();
							msg.arg1 = 1;
							switch (menuType) {
							case FRIST_MENU:
								msg.arg2 = InsideMessageID.UPDATE_FIRST_MENU;
								break;
							default:
								break;
							}

							msg.obj = mMenuInfo;
							mHandler.sendMessage(msg);
							mMenuInfo = null;

						} else if (tag.equals("id")) {
							mId = 0;
						} else if (tag.equals("action")) {
							mAction = 0;
						} else if (tag.equals("name")) {
							mName = 0;
						}
					}

					@Override
					public void text(String text) {
						if (mService == 1 && mMenuCollection == 1 && mMenu == 1) {
							if (mId == 1) {
								mMenuInfo.mId = text;
							} else if (mName == 1) {
								mMenuInfo.mMenuName = text;
							} else if (mAction == 1) {
								mMenuInfo.mAction = text;
							}
						}
					}

					@Override
					public void endDocument() {
						Message msg = new Message();
						msg.arg1 = 1;
						msg.arg2 = InsideMessageID.PARSER_MENU_END;
						// The menu level travels in the Bundle so _onMessage knows which menu
						// finished.
						Bundle bundle = new Bundle();
						bundle.putInt("menuLevel", menuType);
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}

					@Override
					public void haveError(PullXmlParserError error) {
						Message msg = new Message();
						msg.arg1 = 1;
						msg.arg2 = InsideMessageID.PARSER_ERROR;
						mHandler.sendMessage(msg);
					}
				}, str);

		parser.start();
		Log.d(TAG, "_loadMenuDataFromXml() end");
	}

	@Override
	protected void _onMessage(Message msg) {
		Log.d(TAG, "_onMessage() start");
		// Only messages with arg1 1 are handled; arg2 picks the case.
		if (msg != null) {
			switch (msg.arg1) {
			case 1:
				switch (msg.arg2) {
				case InsideMessageID.PARSER_MENU_END:
					// After a first-menu parse, itemId points back to the first stored menu before
					// the dialog closes.
					int menuLevel = msg.getData().getInt("menuLevel");
					if (menuLevel == FRIST_MENU) {
						if (mFirstMenuList.size() > 0) {
							itemId = mFirstMenuList.get(0).mId;
						}
					}
					this._stopLoadingDialog();
					break;
				case InsideMessageID.UPDATE_DATA:
					mMovieAdapter.notifyDataSetChanged();
					break;
				case InsideMessageID.PARSER_ERROR:
					this._stopLoadingDialog();
					this._psrserXmlError();
					break;
				case InsideMessageID.PARSER_END:
					this._stopLoadingDialog();
					break;
				case InsideMessageID.UPDATE_FIRST_MENU:
					MenuItemInfo menuInfo = (MenuItemInfo) msg.obj;
					_updateMenuData(menuInfo, FRIST_MENU);
					break;
				case InsideMessageID.PARSER_END_RECONNMEND:
					Log.i(TAG, "mRecommendInfoList.size()="
							+ mRecommendInfoList.size());
					// A new adapter is built each time the banner feed ends, replacing the
					// previous one.
					imageAdapter = new HomepageGalleryAdapter(
							HomePageActivity.this, mRecommendInfoList);
					gallery.setAdapter(imageAdapter);
					break;
				case InsideMessageID.LOAD_MORE:
					mPullToRefreshView.onFooterRefreshComplete();
					// MyRun is posted to the handler instead of being called directly.
					mHandler.post(new MyRun());
					break;
				case timerAnimation:
					// index was worked out on the timer thread as the selected position plus one.
					gallery.setSelection(index);
					break;

				}
				break;
			}
		}
		Log.d(TAG, "_onMessage() end");
	}

	/**
	 *	把首页数据更新到UI中
	 */
	protected void _updateMenuData(MenuItemInfo menuInfo, final int menuType) {
		Log.d(TAG, "_updateMenuData() start");
		if (menuInfo != null) {
			switch (menuType) {

			case FRIST_MENU:
				// Menus with this id are skipped, and so are menus with an empty name, so neither
				// is stored.
				if(!menuInfo.mId.equals("219543")){
	
					if (!TextUtils.isEmpty(menuInfo.mMenuName)) {
						// Only named menus are stored, so index mMenuLayoutCount is the menu just
						// added. The first six get a layout right away, and mMenuLayoutCount counts
						// them. The remaining entries stay in mFirstMenuList until a footer refresh
						// runs MyRun, which starts at index 6.
						mFirstMenuList.add(menuInfo);
						if(mMenuLayoutCount<6){
							itemId = mFirstMenuList.get(mMenuLayoutCount++).mId;
							homepageLayout = new HomepageLayout(HomePageActivity.this,layoutItem,itemId,menuInfo.mMenuName);
						}else 
							return ;
									}
				}
				break;

			}

		}

		Log.d(TAG, "_updateMenuData() end");
	}

	private void _psrserXmlError() {
		Log.e(TAG, "_psrserXmlError() start");
		Toast.makeText(this, this.getString(R.string.sm_str_data_load_failed)
				+ "", Toast.LENGTH_SHORT).show();
		Log.e(TAG, "_psrserXmlError() end");
	}

	private void _startLoadingDialog(String hint) {
		Log.d(TAG, "_startLoadingDialog() start");
		Loading.show(HomePageActivity.this, "", hint);
		Log.d(TAG, "_startLoadingDialog() end");
	}

	/**
	 * Also ends the header-refresh spinner, so each path that closes the dialog ends a pull
	 * refresh too.
	 */
	private void _stopLoadingDialog() {
		Log.d(TAG, "_stopLoadingDialog() start");
		Loading.close();
		mPullToRefreshView.onHeaderRefreshComplete();
		Log.d(TAG, "_stopLoadingDialog() end");
	}

	/**
	 * Makes mReconmendPageNumber dots of 24 by 24 with padding 5, each with its loop index as id
	 * so the selection listener can find it.
	 */
	private void InitFocusIndicatorContainer() {
		 for (int i = 0; i < mReconmendPageNumber; i++){
		      ImageView imageView = new ImageView(this);
		      imageView.setId(i);
		      imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		      imageView.setLayoutParams(new LinearLayout.LayoutParams(24 , 24 ));
		      imageView.setPadding(5,5, 5, 5);
		      imageView.setImageResource(R.drawable.dot_noselect);
		      this.slidePictureContainer.addView(imageView);
		  }
		
	}
	/*******************************************************************************
	 * 类的内部类
	 ******************************************************************************/
	
	public class MenuItemInfo {

		/**
		 * Passed with mMenuName to HomepageLayout to build the row.
		 */
		public String mId = null;
		public String mMenuName = null;
		public String mAction = null;

		public MenuItemInfo() {
		}
	}
	/**
	 * Target position for the next automatic banner move; written on the timer thread and read in
	 * _onMessage.
	 */
	private int index = 0;
	/**
	 * One timer for the life of the activity; onDestroy cancels it.
	 */
	private Timer timer = new Timer();  //定义一个Timer计时器
	/**
	 * Reads the current selection on the timer thread and posts timerAnimation, so the move itself
	 * happens in _onMessage.
	 */
	private TimerTask timerTask=new TimerTask() {

		@Override
		public void run() {
			index=gallery.getSelectedItemPosition();
		    index++;
			Message msg = Message.obtain();
			msg.arg1 = 1;
			msg.arg2 = timerAnimation;
			// 通知主线程
			mHandler.sendMessage(msg);
		}

	};
	/**
	 * Builds a row for every stored menu from index 6 on; with nine named menus it builds rows for
	 * indexes 6, 7 and 8.
	 */
	class MyRun implements Runnable {
		@Override
		public void run() {
			for (int i = 6;i<mFirstMenuList.size() ;i++) {
				itemId = mFirstMenuList.get(i).mId;
				Log.d("tester", "HomePageActivity i =="+i+">>>mFirstMenuList.size() ="+mFirstMenuList.size());
				String mPageName = mFirstMenuList.get(i).mMenuName;
				homepageLayout = new HomepageLayout(HomePageActivity.this,layoutItem,itemId,mPageName);
			}
			// Until a reload, later footer pulls only close the footer spinner instead of loading again.
			isLoadMore = true;
			
		}
	}
}
