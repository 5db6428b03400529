/*
 * Shows a row of category tabs and, under them, a grid of posters for the selected tab, with a
 * further page loaded each time the grid stops at its last row. Each XML request runs on a
 * PullXmlParserThread whose callbacks post Messages to mHandler, so _onMessage applies every
 * result on the main thread, switching on arg2. In menu mode _init fetches the menu XML, each
 * parsed item becomes a tab through UPDATE_FIRST_MENU, and PARSER_MENU_END highlights the first
 * tab and loads its posters. In micro-video mode the tab row is hidden and one unpaged poster list
 * is loaded from the "url" extra. The counters mTabLoad, mLoadPageNumber and total are shared
 * between the tab clicks, the scroll listener and the parser callbacks.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zalritix.istouch.client.screenmoving.data.EpgDetailData;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.BasePreferences;
import com.zalritix.istouch.client.screenmoving.utils.ConstantValues;
import com.zalritix.istouch.client.screenmoving.utils.image.CommonUtil;
import com.zalritix.istouch.client.screenmoving.window.adapter.EpgMovieInfoAdapter;
import com.zalritix.istouch.client.screenmoving.window.localmultimedia.MultimediaUtil;
import com.zalritix.istouch.framework.dialog.Loading;
import com.zalritix.istouch.framework.xml.PullXmlParserCallback;
import com.zalritix.istouch.framework.xml.PullXmlParserError;
import com.zalritix.istouch.framework.xml.PullXmlParserThread;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点播二级菜单Activity window
 */
public final class SecondaryMenuActivity extends ISTouchWindowAdapter {

	/**
	 * Also used as the analytics page name and event id in _resume, _pause and _finish.
	 */
	private static final String TAG = "SecondaryMenuActivity";
	/**
	 * Static, so it points at the overlay of the instance whose _initView ran last.
	 */
	private static LinearLayout mSecondHelpLayout = null;

	/**
	 * @Description 线程间通信
	 */
	public class InsideMessageID {
		/**
		 * Carried in Message.arg2; every message this class sends sets arg1 to 1, which is the
		 * only arg1 value _onMessage handles.
		 */
		public static final int PARSER_ERROR = 0;
		public static final int PARSER_END = 1;
		public static final int PARSER_MENU_END = 2;
		public static final int ADD_DATA = 3;
		public static final int UPDATE_FIRST_MENU = 4;
	}

	/**
	 * @Description 菜单级别
	 */
	public class MenuType {
		/**
		 * Passed to _loadMenuDataFromXml and echoed back in the "menuLevel" bundle entry; it is
		 * the only level the handlers act on.
		 */
		public static final int FRIST_MENU = 1;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * messages posted by the parser threads are handled on the UI thread, where the list and views
	 * may be touched.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			_onMessage(msg);
		}
	};

	private String mPageName = null;
	private String mUrl = null;
	private boolean mIsMicVideo = false;
	/**
	 * Sent as pageSize on every paged poster request.
	 */
	private int mLoadNumber = 30; // 每页加载的条数
	/**
	 * One-based page index, reset to 1 on each tab load and raised by the scroll listener each
	 * time the grid stops at its last row.
	 */
	private int mLoadPageNumber = 1;
	/**
	 * Set in _finish; the poster parser's error callback checks it before posting PARSER_ERROR.
	 */
	private boolean mIsClose = false;
	private TextView mTextPageName = null;
	private GridView mMovieGridView = null;
	private EpgMovieInfoAdapter mMovieAdapter = null;
	private ArrayList<MoviePosterInfo> mMovieInfoList = new ArrayList<MoviePosterInfo>();
	private ArrayList<HashMap<String, Object>> mMovieListItem = new ArrayList<HashMap<String, Object>>();
	private RelativeLayout mRelativeLayoutFirst = null;
	private LinearLayout layoutFirst = null;
	/**
	 * Holds every parsed menu item, including ones with empty names that get no tab, so its size
	 * can exceed the number of tabs.
	 */
	protected ArrayList<MenuItemInfo> mFirstMenuList = new ArrayList<MenuItemInfo>();

	/**
	 * For each menu item, the value mTabInitPos had when the item arrived.
	 */
	private ArrayList<Integer> mTabNumList = new ArrayList<Integer>();

	private String microVideoUrl = null;

	/**
	 * Page count parsed from the totalPage element; the scroll listener stops requesting once
	 * mLoadPageNumber passes it.
	 */
	private int total = 0;
	// counts the tabs loaded; a poster of an earlier tab's load is dropped
	private int mTabLoad = 0;
	/**
	 * Index the next created tab gets; only named items advance it.
	 */
	private int mTabInitPos = 0;
	/**
	 * Tab clicked last, compared on the next click so clicking the same tab again does not scroll.
	 */
	private int mLastTabPos = 0;
	/**
	 * Scroll step; recomputed on every tab click and then put back to TAB_PER_DISTANCE / 2.
	 */
	private int TAB_DISTANCE = 0;
	private int INIT_TAB_DISTANCE = 0;
	// 每个标签的宽度
	private int TAB_PER_DISTANCE = 0;
	// 跳转到播放页时封装的数据
	private EpgDetailData mDetailData = null;

	protected BasePreferences mPref = null;

	private HorizontalScrollView mScrollView = null;

	/**
	 * 初始化接口。
	 * 
	 * @param savedInstanceState
	 *            在使用前提下，savedInstanceState不为空。
	 */
	@Override
	protected void _init(Bundle savedInstanceState) {
		super._init(savedInstanceState);
		isScrollShowMenu = false;
		Intent intent = this.getIntent();
		// Defaults to true, so a caller that leaves out MICVIDEO gets micro-video mode.
		mIsMicVideo = intent.getBooleanExtra("MICVIDEO", true);
		mPageName = intent.getStringExtra("PAGENAME");
		String id = intent.getStringExtra("ITEMID");
		if (mIsMicVideo) {
			microVideoUrl = intent.getStringExtra("url");
		}
		// In menu mode _startLoadMovieData later replaces mUrl with the poster URL of a tab; in
		// micro-video mode it stays this menu URL, which the scroll listener then passes to
		// _loadDataFromXml.
		mUrl = ConstantValues.getInstance().getVOD_SECONDMENU() + id;
		// Must come before any load, because the parser messages use layoutFirst and
		// mMovieAdapter, which it creates.
		_initView();
		_startLoadingDialog(getString(R.string.str_data_loading));
		// Micro-video mode reads posters straight from the given URL; menu mode first fetches the
		// tabs, and loading their posters then begins from PARSER_MENU_END.
		if (mIsMicVideo) {
			_loadDataFromXml(microVideoUrl);
			mRelativeLayoutFirst.setVisibility(View.GONE);
		} else {
			_loadMenuDataFromXml(mUrl, MenuType.FRIST_MENU);
		}
		Log.d(TAG, "_init() end");
	}

	/**
	 * 初始化界面控件，并指定控件的事件监听器。
	 */
	protected void _initView() {

		Log.d(TAG, "_initView() start");
		this.setContentView(R.layout.activity_secondary_menu);

		mPref = new BasePreferences(this);

		//帮助信息
		String isFirst = mPref.getStringData("IS_FIRST_START_SECOND");
		mSecondHelpLayout = (LinearLayout) findViewById(R.id.remoteSecondLayout);
		mSecondHelpLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSecondHelpLayout.setVisibility(View.GONE);
			}
		});
		if (isFirst != null && !"".equals(isFirst)) {
			mSecondHelpLayout.setVisibility(View.GONE);
		} else {
			mSecondHelpLayout.setVisibility(View.VISIBLE);
		}
		//设置不是第一次进入
		mPref.setStringData("IS_FIRST_START_SECOND", "NOT_FIRST");

		// 初始化点播首页元素控件
		mScrollView = (HorizontalScrollView) this.findViewById(R.id.scrollFrist);
		mRelativeLayoutFirst = (RelativeLayout) this
				.findViewById(R.id.relativeLayoutFrist);
		layoutFirst = (LinearLayout) this.findViewById(R.id.layoutFrist);
		mTextPageName = (TextView) this.findViewById(R.id.textTatilName);
		mTextPageName.setText(mPageName);
		mMovieAdapter = new EpgMovieInfoAdapter(this);
		mMovieGridView = (GridView) this.findViewById(R.id.gridViewMovieList);
		
		// The grid shows mMovieInfoList; the activity adds to and clears that list and then calls
		// notifyDataSetChanged.
		mMovieAdapter.setDataList(mMovieInfoList);
		mMovieGridView.setAdapter(mMovieAdapter);
		// A fully transparent selector, so a pressed or selected cell is not highlighted.
		mMovieGridView.setSelector(new ColorDrawable(0));
		// On a 1080-pixel-wide screen this is 1080 / 4 - 20 = 250; the next two lines give tabs
		// 360 pixels each and a base step of 180.
		INIT_TAB_DISTANCE = CommonUtil.getScreenWidth(getApplicationContext()) / 4 - 20;
		// 每个字段宽度
		TAB_PER_DISTANCE = CommonUtil.getScreenWidth(getApplicationContext()) / 3;
		TAB_DISTANCE = TAB_PER_DISTANCE / 2;

		mMovieGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks outside the current list are ignored.
				if (position >= 0 && position < mMovieInfoList.size()) {
		
					String action = mMovieInfoList.get(position).mAction;
					// Only three action values are handled; a poster with any other action does
					// nothing on click.
					if(action.equals("GetMoiveDetail")){
						// 封装链接url
						String url = ConstantValues.getInstance().getVOD_DETAILS()
								+ mMovieInfoList.get(position).mId
								+ ConstantValues.getInstance().getTEMPLATE_ID();
						// 跳转到详情页
						Intent intent = new Intent(SecondaryMenuActivity.this,TeleplayDetailWindow.class);
						intent.putExtra("url", url);
						_startWindow(intent, false);
					}else if(action.equals("GetMicVideosList")){
						// 封装链接url
						String url = ConstantValues.TOMICROVIDEOAPI;
						url += mMovieInfoList.get(position).mId;
						url += "&sortType=desc&templateId=4&catgId=691";
						Intent intent = new Intent(SecondaryMenuActivity.this, SecondaryMenuActivity.class);
						intent.putExtra("url", url);
						intent.putExtra("MICVIDEO", true);
						intent.putExtra("PAGENAME", mMovieInfoList.get(position).mMovieName);
						_startWindow(intent, false);
					}else if(action.equals("openMedia")){
						_startVideoPlayerWindow(position);
					}
				}
			}
		});

		mMovieGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// 滚动状态改变时调用，停止滚动且滚到最后一行时自动加载下一页
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Checked first, so a list short enough to show both its first and last rows
					// never loads another page.
					if (view.getFirstVisiblePosition() == 0) {
						// 位于顶部时不加载
					} else if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						// 滚动到底部
						mLoadPageNumber++;
						if (mLoadPageNumber <= total) {
							_startLoadingDialog(getString(R.string.str_data_loading));
							// The next page goes to the current tab's URL; its posters are
							// appended to the existing list, not put in its place.
							_loadDataFromXml(mUrl);
						} else {
							return;
						}
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					// 当用户开始滚动的时候
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					// 当用户使用快速滑动时
					break;
				default:
					break;
				}
			}

			// 当滚动时调用//firstVisibleItem当前能看见的第一个列表项ID（从0开始）visibleItemCount：当前能看见的列表项个数
			// totalItemCount：列表项共数
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		
		LinearLayout leftback = (LinearLayout) this.findViewById(R.id.leftback);
		leftback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	SecondaryMenuActivity.this.finish();
            }
		});

		Log.d(TAG, "_initView() end");
	}

	/**
	 * activity resume状态。 Activity正常运行的时候的状态。
	 */
	@Override
	protected void _resume() {
		super._resume();
		// The page start and timing calls here pair with onPageEnd and onPause in _pause, and
		// onEventBegin pairs with onEventEnd in _finish.
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		MobclickAgent.onEvent(this, TAG);
		MobclickAgent.onEventBegin(this, TAG);
	}

	/**
	 * activity pause状态。 另一个Activity处于forefront，而此Activity被Pause，一种部分可见的状态
	 */
	@Override
	protected void _pause() {
		super._pause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	/**
	 * activity结束前（未被销毁）最后的回调接口。
	 */
	@Override
	protected void _finish() {
		super._finish();
		MobclickAgent.onEventEnd(this, TAG);
		mIsClose = true;
	}

	/**
	 * 按键按下。
	 * 
	 * @param keyCode
	 *            按键的键值。
	 * @param event
	 *            KeyEvent对象。
	 * @return 按键消息处理，true：已处理完按键消息，其他Widget或者View不必处理。 false：未处理完按键消息，其他Widget或者View继续处理。
	 *         其他Widget或View处理完后会通知再处理一次。 默认处理规则步骤：当前view，子view，父view，子窗口，窗口； 对于Acitvity，调用子Activity的处理。
	 */
	@Override
	protected boolean _onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// 当前窗口退出
				_closeWindow(false);
				break;
		}
		return super._onKeyDown(keyCode, event);
	}

	/**
	 * 消息处理。
	 * 
	 * @param i2TpMessage
	 *            消息对象。
	 */
	@Override
	protected void _onMessage(Message i2TpMessage) {
		Log.d(TAG, "_onMessage() start");
		if (null != i2TpMessage) {
			switch (i2TpMessage.arg1) {
			case 1:
				switch (i2TpMessage.arg2) {
					case InsideMessageID.PARSER_ERROR:
						_stopLoadingDialog();
						_psrserXmlError();
						break;
					case InsideMessageID.PARSER_END:
						// 通知主线程xml解析完毕
						mMovieAdapter.notifyDataSetChanged();
						_stopLoadingDialog();
						break;
					case InsideMessageID.PARSER_MENU_END:
						// Taken from the bundle set in the menu parser's endDocument.
						int menuLevel = i2TpMessage.getData().getInt("menuLevel");
						if (menuLevel == MenuType.FRIST_MENU) {
							if (layoutFirst != null && layoutFirst.getChildCount() > 0) {
								// 默认选中第一个
								LinearLayout view = (LinearLayout) layoutFirst.getChildAt(0);
								if (view != null) {
									View textView = view.getChildAt(0);
									if (textView != null && textView instanceof TextView) {
										((TextView) textView).setTextColor(Color.BLACK);
									}

									View imageSanjiao = view.getChildAt(1);
									if (imageSanjiao != null && imageSanjiao instanceof ImageView) {
										ImageView image = (ImageView) imageSanjiao;
										image.setVisibility(View.VISIBLE);
									}
									// Loads the posters of the first parsed menu item; "-1" is
									// used only when no item was parsed.
									_startLoadMovieData(mFirstMenuList != null && mFirstMenuList.size() > 0 ? mFirstMenuList.get(0).mId
											: "-1");
								}
							}
						}
						break;
					case InsideMessageID.ADD_DATA:
						MoviePosterInfo info = (MoviePosterInfo) i2TpMessage.obj;
						// what holds the mTabLoad value from when the request started. If tab A's
						// load was tagged 1 and a click on tab B has raised mTabLoad to 2, any of
						// A's posters that are still arriving carry 1 and are dropped.
						if (i2TpMessage.what == mTabLoad) {
							_addMovieData(info, false);
						}
						break;
					case InsideMessageID.UPDATE_FIRST_MENU:
						MenuItemInfo menuInfo = (MenuItemInfo) i2TpMessage.obj;
						// Menu items arrive one message each, so tabs are added one at a time
						// while parsing runs.
						_updateMenuData(menuInfo, MenuType.FRIST_MENU);
						break;
					default:
						break;
				}
				break;
			default:
				break;
			}
		}
		Log.d(TAG, "_onMessage() end");
	}

	/**
	 * 加载点播Menu数据
	 * 
	 * @param url
	 *            请求数据的URL
	 */
	private void _loadDataFromXml(String url) {
		Log.d(TAG, "_loadDataFromXml() start");
		// The paging parameters begin with '&', so the base URL needs to carry a query string
		// already.
		if (!mIsMicVideo) {
			url += "&pageNumber=" + String.valueOf(mLoadPageNumber);
			url += "&pageSize=" + String.valueOf(mLoadNumber)
					+ ConstantValues.getInstance().getTEMPLATE_ID();
		} else {
			// A micro-video feed is fetched as one unpaged request. Any call for page 2 or later
			// returns without a request and closes the loading dialog.
			if (mLoadPageNumber >= 2) {
				_stopLoadingDialog();
				return;
			}
		}
		Log.d("lixp", "_loadDataFromXml = " + url);
		// Captured now so every poster from this request is tagged with the tab load that started
		// it.
		final int tabLoad = mTabLoad;
		// 创建数据请求任务
		PullXmlParserThread parser = new PullXmlParserThread(0,
				new PullXmlParserCallback() {
					// Element flags: -1 means not yet seen, 1 means inside the element, 0 means
					// closed.
					@SuppressWarnings("unused")
					private int mService = -1, mMenuCollection = -1, mMenu = -1, mId = -1, mAction = -1, mActionUrl = -1,
							mName = -1, mImage = -1, mPageTotal = -1;
					private MoviePosterInfo mPosterInfo = null;

					@Override
					public void startDocument() {
					}

					@Override
					public void startFlag(String nodeName, Map<String, String> attribute) {
						// Both "Service" and "service" are accepted here; the menu parser accepts
						// only "Service".
						if (nodeName.equals("Service") || nodeName.equals("service")) {
							mService = 1;
						} else if (nodeName.equals("totalPage")) {
							mPageTotal = 1;
						} else if (nodeName.equals("menuCollection")) {
							mMenuCollection = 1;
						} else if (nodeName.equals("menu")) {
							mMenu = 1;
							// A fresh poster for each menu element, filled by text() until the
							// element closes.
							mPosterInfo = new MoviePosterInfo();
							mPosterInfo.mIsLoad = false;
						} else if (nodeName.equals("id")) {
							mId = 1;
						} else if (nodeName.equals("action")) {
							mAction = 1;
						} else if (nodeName.equals("actionURL")) {
							mActionUrl = 1;
						} else if (nodeName.equals("name")) {
							mName = 1;
						} else if (nodeName.equals("image")) {
							mImage = 1;
						}
					}

					@Override
					public void endFlag(String nodeName) {
						if (nodeName.equals("Service") || nodeName.equals("service")) {
							mService = 0;
						} else if (nodeName.equals("totalPage")) {
							mPageTotal = 0;
						} else if (nodeName.equals("menuCollection")) {
							mMenuCollection = 0;
						} else if (nodeName.equals("menu")) {
							mMenu = 0;
							// Each finished poster is posted by itself and the reference is
							// cleared, so this thread stops using the object once it is handed to
							// the main thread.
							Message msg = new Message();
							msg.arg1 = 1;
							msg.arg2 = InsideMessageID.ADD_DATA;
							msg.what = tabLoad;
							msg.obj = mPosterInfo;
							mHandler.sendMessage(msg);
							mPosterInfo = null;
						} else if (nodeName.equals("id")) {
							mId = 0;
						} else if (nodeName.equals("action")) {
							mAction = 0;
						} else if (nodeName.equals("actionURL")) {
							mActionUrl = 0;
						} else if (nodeName.equals("name")) {
							mName = 0;
						} else if (nodeName.equals("image")) {
							mImage = 0;
						}
					}

					@Override
					public void text(String text) {
						// Text counts only inside Service and menu. The open flags are tested in
						// order, so the first matching one receives the text.
						if (mService == 1 && mMenu == 1) {
							if (mId == 1) {
								mPosterInfo.mId = text;
							} else if (mName == 1) {
								mPosterInfo.mMovieName = text;
							}else if (mAction == 1) {
								mPosterInfo.mAction = text;
							}else if (mActionUrl == 1) {
								mPosterInfo.mActionUrl = text;
							} else if (mImage == 1) {
								// The image path is used both as the network path and as the
								// thumbnail.
								mPosterInfo.mNetworkPath = text;
								mPosterInfo.mThumPath = text;
							}
						}
						if (mService == 1 && mPageTotal == 1) {
							// Integer.parseInt throws NumberFormatException on non-numeric text.
							// The value is written on the parser thread and read by the scroll
							// listener on the main thread.
							total = Integer.parseInt(text);
						}
					}

					@Override
					public void endDocument() {
						Message msg = new Message();
						msg.arg1 = 1;
						msg.arg2 = InsideMessageID.PARSER_END;
						mHandler.sendMessage(msg);
					}

					@Override
					public void haveError(PullXmlParserError error) {
						// An error after _finish is logged instead of being shown.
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

		// 开始请求数据
		parser.start();
		Log.d(TAG, "_loadDataFromXml() end");
	}

	/**
	 * 加载Menu数据
	 * 
	 * @param url
	 *            请求数据的URL
	 * @param menuType
	 *            当前菜单级数。
	 */
	protected void _loadMenuDataFromXml(String url, final int menuType) {
		Log.d(TAG,"_loadMenuDataFromXml() start");
		String encodeUrl;
		try {
			// Falls back to the raw URL if the charset is not supported; the log line below prints
			// the raw URL.
			encodeUrl = MultimediaUtil._encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			encodeUrl = url;
		}
		Log.d("lixp","secondarymenu url = " + url);
		// 创建数据请求任务
		PullXmlParserThread parser = new PullXmlParserThread(0,
				new PullXmlParserCallback() {
					// Unlike the poster parser, text here counts only when menuCollection is also
					// open.
					int mService = -1, mMenuCollection = -1, mMenu = -1, mId = -1, mAction = -1, mName = -1;
					MenuItemInfo mMenuInfo = null;

					@Override
					public void startDocument() {
					}

					@Override
					public void startFlag(String nodeName, Map<String, String> attribute) {
						if (nodeName.equals("Service")) {
							mService = 1;
						} else if (nodeName.equals("menuCollection")) {
							mMenuCollection = 1;
						} else if (nodeName.equals("menu")) {
							mMenu = 1;
							mMenuInfo = new MenuItemInfo();
						} else if (nodeName.equals("id")) {
							mId = 1;
						} else if (nodeName.equals("action")) {
							mAction = 1;
						} else if (nodeName.equals("name")) {
							mName = 1;
						}
					}

					@Override
					public void endFlag(String nodeName) {
						if (nodeName.equals("Service")) {
							mService = 0;
						} else if (nodeName.equals("menuCollection")) {
							mMenuCollection = 0;
						} else if (nodeName.equals("menu")) {
							mMenu = 0;
							Message msg = new Message();
							msg.arg1 = 1;
							// For any other menuType, arg2 keeps the Message default of 0, which
							// _onMessage reads as PARSER_ERROR.
							switch (menuType) {
								case MenuType.FRIST_MENU:
									msg.arg2 = InsideMessageID.UPDATE_FIRST_MENU;
									break;
								default:
									break;
							}
							msg.obj = mMenuInfo;
							mHandler.sendMessage(msg);
							mMenuInfo = null;
						} else if (nodeName.equals("id")) {
							mId = 0;
						} else if (nodeName.equals("action")) {
							mAction = 0;
						} else if (nodeName.equals("name")) {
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
						Bundle bundle = new Bundle();
						bundle.putInt("menuLevel", menuType);
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}

					@Override
					public void haveError(PullXmlParserError error) {
						// Posted whether or not the window has been closed, unlike the poster
						// parser.
						Message msg = new Message();
						msg.arg1 = 1;
						msg.arg2 = InsideMessageID.PARSER_ERROR;
						mHandler.sendMessage(msg);
					}
				}, encodeUrl);

		// 开始请求数据
		parser.start();
		Log.d(TAG, "_loadMenuDataFromXml() end");
	}

	/**
	 * 根据菜单的内容动态设置菜单名称等相关内容。甚至需要动态生成有关菜单控件
	 * 
	 * @param menuInfo
	 *            菜单项数据
	 * @param menuType
	 *            菜单级别
	 */
	protected void _updateMenuData(MenuItemInfo menuInfo, int menuType) {
		Log.d(TAG, "_updateMenuData() start");
		if (menuInfo != null) {
			switch (menuType) {
				case MenuType.FRIST_MENU:
					// 把数据保存到列表以备使用
					mFirstMenuList.add(menuInfo);
					mTabNumList.add(mTabInitPos);
					// Items with empty names get no tab and do not advance mTabInitPos, so tab
					// indices count only named items.
					if (!TextUtils.isEmpty(menuInfo.mMenuName)) {
						View mView = TextView.inflate(this,R.layout.activity_secondary_sanjiao, null);
						TextView textView = (TextView) mView.findViewById(R.id.tv_name);
						ImageView imageSanjiao = (ImageView) mView.findViewById(R.id.imageSanjiao);
						// Each tab is one third of the screen width, so three tabs fill the row.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(TAB_PER_DISTANCE,LinearLayout.LayoutParams.WRAP_CONTENT);
						mView.setLayoutParams(params);
						// 动态添加menu选项。
						layoutFirst.addView(mView);
						textView.setText(menuInfo.mMenuName);

						// The listener keeps this tab's index, its text and its indicator view.
						mView.setOnClickListener(new MyViewClickListener(textView,imageSanjiao, menuInfo, mTabInitPos));
						mTabInitPos++;
					}
					break;
				default:
					break;
			}
		}
		Log.d(TAG, "_updateMenuData() end");
	}

	/**
	 * 加载影片数据
	 * 
	 * @param id
	 *            菜单ID
	 */
	protected void _startLoadMovieData(String id) {
		// 显示对话框
		_startLoadingDialog(getString(R.string.str_data_loading));
		// A new tab starts again from page 1. The old items are cleared before the new request is
		// sent, and posters still coming from the old tab's load are dropped.
		mLoadPageNumber = 1;
		mTabLoad++;
		_refreshMovieData();
		// Stored in mUrl so the scroll listener can request later pages of the same tab.
		String url = ConstantValues.getInstance().getMOVIEPOSTERPAGE();
		url += id;
		mUrl = url;
		_loadDataFromXml(mUrl);
	}

	/**
	 * 刷新影片数据
	 */
	protected void _refreshMovieData() {
		if (mMovieInfoList != null) {
			mMovieInfoList.clear();
		}
		if (mMovieListItem != null) {
			mMovieListItem.clear();
		}
		// Called right away so the grid empties while the new request is loading.
		mMovieAdapter.notifyDataSetChanged();
	}

	private void _startVideoPlayerWindow(int position) {
		Log.d(TAG, "_startVideoPlayerWindow() start");

		// 拼接最后的视频地址
		if (position >= 0 && position < mMovieInfoList.size()) {

			ArrayList<HashMap<String, Object>> micvideoItem = new ArrayList<HashMap<String, Object>>();
			String name = mMovieInfoList.get(position).mMovieName;
			String url = mMovieInfoList.get(position).mActionUrl;
			// Example: actionUrl "a/b-1.mp4&2&3" splits into "a/b-1.mp4", "2" and "3". The suffix
			// is "mp4", the part before the last hyphen is "a/b", and the entries become
			// a/b-1.mp4, a/b-2.mp4 and a/b-3.mp4, named name-1 to name-3.
			String[] playList = url.split("&");
			if (playList.length > 0) {
				String allUrl = playList[0];
				String suffix = null;
				String common = null;
				String[] tmpList = allUrl.split("\\.");
				if (tmpList.length > 1) {
					suffix = tmpList[tmpList.length - 1];
				}
				String tmp = suffix != null ? allUrl.substring(0, allUrl.length()- suffix.length() - 1) : allUrl;
				tmpList = tmp.split("-");
				if (tmpList.length > 1) {
					common = tmp.substring(0, tmp.length()- tmpList[tmpList.length - 1].length() - 1);
				}
				if (suffix != null && common != null) {
					for (int i = 0; i < playList.length; i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("ItemName", name + "-" + String.valueOf(i + 1));
						String videourl = i == 0 ? allUrl : common + "-"
								+ playList[i] + "." + suffix;
						map.put("ItemPath", videourl);
						micvideoItem.add(map);
					}
				} else if (playList.length == 1) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ItemName", name + "-" + String.valueOf(1));
					map.put("ItemPath", allUrl);
					micvideoItem.add(map);
				}
			} else {
				Log.e(TAG, "_startVideoPlayerWindow() url is error");
			}

			//封装EpgDetailData的对象，然后传递到VideoPlayerWindow播放
			List<EpgDetailData.PlayerInfo> playerList = new ArrayList<EpgDetailData.PlayerInfo>();
            mDetailData = new EpgDetailData();
            EpgDetailData.PlayerInfo playerinfo = new EpgDetailData.PlayerInfo();
            playerinfo.mName = mMovieInfoList.get(position).mMovieName;
            String mUrl = mMovieInfoList.get(position).mActionUrl;
            // The URL is cut just after its last ".mp4", so "x/y.mp4&2" becomes "x/y.mp4".
            playerinfo.mUrl = mUrl.substring(0, mUrl.lastIndexOf(".mp4") + 4);
            playerinfo.mId = mMovieInfoList.get(position).mId;
            playerList.add(playerinfo);
            mDetailData.mPlayerList = playerList;
            Gson gson = new Gson();
            // The player receives the list as a Gson JSON string under "VideoInfoList".
            String strVideoInfoList = gson.toJson(mDetailData); 
            //启动视频播放
            Intent intent = new Intent(SecondaryMenuActivity.this, VideoPlayerWindow.class);
            intent.putExtra("VideoInfoList", strVideoInfoList);
            intent.putExtra("type", "network");
            // Playback starts at the first list entry, from time 0.
            intent.putExtra("startTime", 0);
            intent.putExtra("startIndex", 0);
            _startWindow(intent, false);  
		} else {
			Log.e(TAG, "_startVideoPlayerWindow() error position = " + position);
		}
		Log.d(TAG, "_startVideoPlayerWindow() end");
	}

	/**
	 * 添加影片数据
	 * 
	 * @param info
	 *            影片海报数据封装
	 * @param isTop
	 *            是否是添加到栈顶
	 */
	private void _addMovieData(MoviePosterInfo info, boolean isTop) {
		Log.d(TAG, "_addMovieData() start");
		// The adapter is not notified here; the PARSER_END message does that once the whole page
		// has arrived.
		mMovieInfoList.add(info);
		Log.d(TAG, "_addMovieData() end");
	}

	/**
	 * 进度条显示
	 */
	private void _startLoadingDialog(String hint) {
		// Shown at the start of every load and closed by the PARSER_END, PARSER_ERROR and
		// early-return paths.
		Loading.show(this,"", hint);
	}

	/**
	 * 进度条关闭
	 */
	private void _stopLoadingDialog() {
		Loading.close();
	}

	/**
	 * @Description 解析XML异常
	 */
	private void _psrserXmlError() {
		Log.e(TAG, "_psrserXmlError() start");
		Toast.makeText(this, getString(R.string.sm_str_data_load_failed), Toast.LENGTH_SHORT).show();
		Log.e(TAG, "_psrserXmlError() end");
	}

	/**
	 * @Description 电影海报数据封装
	 */
	public class MoviePosterInfo {
		public String mId = null;
		public String mNetworkPath = null;
		public String mThumPath = null;
		public String mMovieName = null;
		public boolean mIsLoad = false;
		public String mAction = null;
		public String mActionUrl = null;
	}

	/**
	 * @Description 菜单项数据
	 */
	public class MenuItemInfo {
		public String mId = null;
		public String mMenuName = null;
		public String mAction = null;
	}

	/**
	 * Belongs to one tab. On click it sets every tab back to grey with a hidden indicator,
	 * highlights its own tab, scrolls the row and loads that tab's posters.
	 */
	public class MyViewClickListener implements View.OnClickListener {
		private final MenuItemInfo menuInfo;
		private int mCurrentTabPos;
		private final TextView textView;
		private final ImageView imageSanjiao;

		public MyViewClickListener(TextView textView,ImageView imageSanjiao,MenuItemInfo menuInfo, int mCurrentTabPos) {
			this.textView = textView;
			this.menuInfo = menuInfo;
			this.imageSanjiao = imageSanjiao;
			this.mCurrentTabPos = mCurrentTabPos;
		}

		@Override
		public void onClick(View v) {
			// 先把所有标签恢复为未选中状态
			if (layoutFirst != null && layoutFirst.getChildCount() > 0) {
				int size = layoutFirst.getChildCount();
				for (int i = 0; i < size; i++) {
					View view = layoutFirst.getChildAt(i);
					if (view != null && view instanceof LinearLayout) {
						LinearLayout layout = (LinearLayout) view;
						View textView = layout.getChildAt(0);
						if (textView != null && textView instanceof TextView) {
							((TextView) textView).setTextColor(getResources().getColor(R.color.top_daohang_huise));
						}

						View imageSanjiao = layout.getChildAt(1);
						if (imageSanjiao != null && imageSanjiao instanceof ImageView) {
							ImageView view2 = (ImageView) imageSanjiao;
							view2.setVisibility(View.INVISIBLE);
						}

					}
				}
			}
			textView.setTextColor(Color.BLACK);
			imageSanjiao.setVisibility(View.VISIBLE);

			// 调整标签的距离
			TAB_DISTANCE += mCurrentTabPos* (TAB_DISTANCE / mFirstMenuList.size());
			
			// The first tab always scrolls the row back to its start.
			if (mCurrentTabPos == 0) {//第一个Tab不需要滚动
				// 移到最左边
				mScrollView.scrollTo(0, 0);
			} else {//个数不超过3个的不需要滚动
				// Three tabs fill the screen, so up to three items never scroll, and a repeat
				// click on the same tab does not scroll either.
				if (mLastTabPos != mCurrentTabPos&& mFirstMenuList.size() > 3) {
					mScrollView.scrollTo(mCurrentTabPos* TAB_DISTANCE, 0);
				}
			}
			mLastTabPos = mCurrentTabPos;
			// Restored so the next click starts again from half a tab width.
			TAB_DISTANCE = TAB_PER_DISTANCE / 2;
			
			// Posters are reloaded even when the tab clicked is the one already selected.
			_startLoadMovieData(menuInfo.mId);
		}
	}
}
