/*
 * Shows the detail page for one program whose data is fetched from the "url" intent extra,
 * choosing a multi-episode grid layout or a single-title layout by how many player entries the
 * parsed data holds. _init builds the views, shows a loading dialog and starts the XML fetch; the
 * parser callback stores the EpgDetailData and posts PARSER_END to mHandler, and _onMessage then
 * reads the local collection table, fills the page and loads the resume point from the watched
 * table. Background and database results reach the UI as Messages with arg1 set to 1 and an
 * InsideMessageID in arg2. mStartIndex and mStartTime hold the episode and time to resume; they
 * are set from the watched record and from the player window's result, and passed to the player
 * window started with request code 2.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.data.CollectionData;
import com.zalritix.istouch.client.screenmoving.data.EpgDetailData;
import com.zalritix.istouch.client.screenmoving.data.WatchedData;
import com.zalritix.istouch.client.screenmoving.database.CollectionRecord;
import com.zalritix.istouch.client.screenmoving.database.WatchedRecord;
import com.zalritix.istouch.client.screenmoving.network.HttpGetEpgDetail;
import com.zalritix.istouch.client.screenmoving.network.HttpGetEpgDetailCallback;
import com.zalritix.istouch.client.screenmoving.network.HttpGetScoreRecord;
import com.zalritix.istouch.client.screenmoving.network.HttpGetScoreRecordCallback;
import com.zalritix.istouch.client.screenmoving.network.HttpGetSelectCollection;
import com.zalritix.istouch.client.screenmoving.network.HttpGetSelectCollectionCallback;
import com.zalritix.istouch.client.screenmoving.network.HttpGetSetCollection;
import com.zalritix.istouch.client.screenmoving.network.HttpGetSetCollectionCallback;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.ConstantValues;
import com.zalritix.istouch.client.screenmoving.window.adapter.TextAdapter;
import com.zalritix.istouch.client.screenmoving.window.view.MyScrollView;
import com.zalritix.istouch.framework.dialog.Loading;
import com.zalritix.istouch.framework.xml.PullXmlParserError;

import java.util.ArrayList;
import java.util.HashMap;

public final class TeleplayDetailWindow extends ISTouchWindowAdapter{
	
	protected static final String TAG = TeleplayDetailWindow.class.getSimpleName();
	/**
	 * Stays null until the parser's endDocument runs; the collect button and callVideoPlay check
	 * it for null before use.
	 */
	private EpgDetailData mDetailData = null;
	/**
	 * Read from the "url" extra in _init and handed to HttpGetEpgDetail.start as the source of the
	 * detail XML.
	 */
	protected String mUrl = null;
	protected boolean mIsClose = false;
	
	// 顶部视图的成员变量
	protected ImageView mImageBack = null;
	protected TextView mTextName = null;
	protected TextView mTextDuration = null;
	protected ImageView mImageMovieThum = null;
	protected ImageView mMovieThumPlay =  null;
	protected ImageView mImageStar1 = null;
	protected ImageView mImageStar2 = null;
	protected ImageView mImageStar3 = null;
	protected ImageView mImageStar4 = null;
	protected ImageView mImageStar5 = null;
	
	// 中部视图的成员变量
	protected TextView mTextDirector = null;
	protected MyViewGroup mActorGroup = null;
	protected TextView mTextTypeHint = null;
	protected TextView mTextType = null;
	protected TextView mTextYears = null;
	protected TextView mTextInformation = null;
	protected MyScrollView mScrollList = null;
	protected MyScrollView mScrollInfo = null;
	
	protected TextAdapter mAdapterPlay = null;
	/**
	 * Backing list for mAdapterPlay: each map holds "ItemName" (two-digit episode label or empty),
	 * "ItemPath" and "PointData", where -1 is a normal cell and 1 marks the resume episode, whose
	 * label is blanked.
	 */
	protected ArrayList<HashMap<String, Object>> mPlaylistItem = new ArrayList<HashMap<String, Object>>();
	protected MyGridView mGridPlay = null;
	
	// 底部视图的成员变量
	protected Button mBtnPlayList =null;
	protected Button mBtnInformation = null;
	protected Button mBtnCollect = null;
	protected Button mBtnPlay = null;
	
	// TV剧中多的成员变量
	protected LinearLayout mLayoutTV = null;
	protected FrameLayout mScrollParent = null;
	// 电影的成员变量
	protected TextView mLayoutMovie = null;
	
	/**
	 * Playback position to resume, in whatever unit the player window returns as "startTime"; 0
	 * means start from the beginning.
	 */
	protected int mStartTime = 0;
	/**
	 * Index into both mPlaylistItem and mDetailData.mPlayerList of the episode to resume.
	 */
	protected int mStartIndex = 0;
	protected boolean isFirstChange = false;
	
	/**
	 * Codes carried in Message.arg2; every message this class posts sets arg1 to 1, and _onMessage
	 * ignores any other arg1.
	 */
	private class InsideMessageID{
		public static final int PARSER_ERROR = 0;
		public static final int PARSER_END = 1;
		public static final int UPDATA_THUM = 4;
		public static final int UPDATA_SCORE = 5;
		public static final int COLLECTION_RESULT = 6;
		public static final int UPDATE_POINT = 7;
		public static final int SELECT_COLLECTIN = 8;
		public static final int CANCEL_COLLECTION = 9;
	}
	private LinearLayout upView = null;
	private LinearLayout downView = null;
	private ImageLoader mImageLoader = null;
	/**
	 * From the "isPushed" extra; when true, playback starts by itself right after the page is
	 * filled.
	 */
	private boolean isPushed = false;
	
	/**
	 * Views are built before the loading dialog and the fetch start, because the fetch callback
	 * leads to handler code that writes into those views.
	 */
	@Override
	protected void _init(Bundle savedInstanceState) {
		super._init(savedInstanceState);
		Log.d(TAG, "_init() start");
		// 获得传递的参数
		Intent intent = getIntent();
		mUrl = intent.getStringExtra("url");
		isPushed = intent.getBooleanExtra("isPushed", false);
		MainApplication app = (MainApplication) getApplication();
		mImageLoader = app.ImageLoaderGetInstance();
		// 初始化视图
		_initView();
		_startLoadingDialog(getString(R.string.str_data_loading));
		// 初始化数据
		_loadDataFromXml();
		Log.d(TAG, "_init() end");
	}
	
    /**
     * Starts the analytics page and timed event under the label "TeleplayDetailWindow"; _pause
     * ends the page and _finish ends the event, so all three must use the same label.
     */
    protected void _resume() {
    	MobclickAgent.updateOnlineConfig(this);
    	MobclickAgent.onPageStart("TeleplayDetailWindow");
		MobclickAgent.onResume(this);
    	MobclickAgent.onEvent(this, "TeleplayDetailWindow");
		MobclickAgent.onEventBegin(this, "TeleplayDetailWindow");
	}
    
    protected void _pause() {
    	MobclickAgent.onPageEnd("TeleplayDetailWindow");
    	MobclickAgent.onPause(this);
    }
    
    protected void _finish() {
    	super._finish();
    	MobclickAgent.onEventEnd(this, "TeleplayDetailWindow");
    }
	
	/**
	 * Request code 2 is the player window opened by _startPlayWindow, which returns where playback
	 * stopped. The old resume cell gets its label and PointData -1 back, then the marker moves to
	 * the returned index.
	 */
	@Override
	protected void _onWindowResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "_onWindowResult() start");
		if (null != data) {
			switch(requestCode) {
			case 2:
				mStartTime = data.getIntExtra("startTime", 0);
				// The movie layout never fills mPlaylistItem, so this guard skips the marker
				// update for single-entry titles.
				if (mPlaylistItem.size() > 0) {
					HashMap<String, Object> map = mPlaylistItem.get(mStartIndex);
					map.put("PointData", -1);
					String temp = "";
					// Labels are zero-padded below ten: index 3 gives "04", index 8 gives "09",
					// index 9 gives "10".
					if (mStartIndex < 9) {
						temp = "0"+(mStartIndex + 1);
					} else {
						temp = String.valueOf(mStartIndex + 1);
					}
					map.put("ItemName", temp);
					mStartIndex = data.getIntExtra("startIndex", 0);
					map = mPlaylistItem.get(mStartIndex);
					map.put("PointData", 1);
					map.put("ItemName", "");
					mAdapterPlay.notifyDataSetChanged();
				}
				break;
			}
		}
		Log.d(TAG, "_onWindowResult() end");
	}
	/**
	 * Back closes the window and consumes the key; all other keys return false so they pass on.
	 */
	@Override
	protected boolean _onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "_onKeyDown() start");
		boolean isEatKey = false;
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			isEatKey = true;
			_closeWindow(false);
			break;
		default:
		}
		Log.d(TAG, "_onKeyDown() end");
		return isEatKey;
	}
	@Override
	protected void _onMessage(Message msg) {
		Log.d(TAG, "_onMessage() start");
		if (null != msg) {
			switch(msg.arg1) {
			case 1:
				switch(msg.arg2) {
				// The collection state from the local table is posted as a SELECT_COLLECTIN
				// message rather than applied directly, so the button text goes through the same
				// branch as the remote lookup; sendMessage queues it, so it runs after the page
				// update below.
				case InsideMessageID.PARSER_END:
				{
					Message msgs = new Message();
					if (getCollectionDataFromDatabase()) {
						msgs.arg1 = 1;
						msgs.arg2 = InsideMessageID.SELECT_COLLECTIN;
						msgs.obj = 1;
						mHandler.sendMessage(msgs);
					} else {
						msgs.arg1 = 1;
						msgs.arg2 = InsideMessageID.SELECT_COLLECTIN;
						msgs.obj = 0;
						mHandler.sendMessage(msgs);
						Log.i(TAG, "data is empty");
					}
					_stopLoadingDialog();
					_updataPageData();
					
					// Auto-play runs after _updataPageData so the resume index and time from the
					// watched record are already set.
					if (isPushed) {
						callVideoPlay();
					}
				}
					break;
				case InsideMessageID.PARSER_ERROR:
					_stopLoadingDialog();
					_psrserXmlError();
					break;
				// obj 0 means the add succeeded and the button switches to the cancel text; any
				// other value restores the collect text. The collect click handler compares this
				// exact text to choose between delete and add, so label and string resources must
				// stay in step.
				case InsideMessageID.COLLECTION_RESULT:
				{
					_stopLoadingDialog();
					String hint = "";
					int result = (Integer) msg.obj;
					if (result == 0) {
						hint = getString(R.string.str_collection_ok);
						mBtnCollect.setText(getString(R.string.str_cancel_collection));
					} else {
						hint = getString(R.string.str_collection_failed);
						hint = getString(R.string.str_delete_success);
						mBtnCollect.setText(getString(R.string.str_details_collect));
					}
					Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
				}
					break;
				
				case InsideMessageID.CANCEL_COLLECTION:
				{
					int cancelResult = (Integer) msg.obj;
					String hints = "";
					if (cancelResult == 0) {
						hints = getString(R.string.str_cancel_collection);
					} else {
						hints = getString(R.string.str_cancel_collection);
					}
					Toast.makeText(this, hints, Toast.LENGTH_SHORT).show();
					
				}
					break;
				// Posted by _getPointData once mPlaylistItem is filled; only multi-entry data has
				// grid cells, so single-entry titles skip the marker.
				case InsideMessageID.UPDATE_POINT:
					if (mDetailData.mPlayerList.size() > 1) {
						HashMap<String, Object> map = mPlaylistItem.get(mStartIndex);
						map.put("PointData", 1);
						map.put("ItemName", "");
						mAdapterPlay.notifyDataSetChanged();
					}
					break;
				// obj 1 means collected and shows the cancel text; any other value, including the
				// 0 posted on lookup error, shows the collect text.
				case InsideMessageID.SELECT_COLLECTIN:
				{
					int collection = (Integer)msg.obj;
					_stopLoadingDialog();
					if (collection == 1) {
						mBtnCollect.setText(getString(R.string.str_cancel_collection));
					} else {
						mBtnCollect.setText(getString(R.string.str_details_collect));
					}
				}
					break;
				// Score N lights stars 1 to N; for example score 3 sets stars 1, 2 and 3. Values
				// outside 1 to 5 change nothing, and no branch resets stars to the unselected
				// image.
				case InsideMessageID.UPDATA_SCORE:
				{
					int score = (Integer)msg.obj;
					
					switch(score) {
					case 1:
						mImageStar1.setImageResource(R.drawable.detail_star_s);
						break;
					case 2:
						mImageStar1.setImageResource(R.drawable.detail_star_s);
						mImageStar2.setImageResource(R.drawable.detail_star_s);
						break;
					case 3:
						mImageStar1.setImageResource(R.drawable.detail_star_s);
						mImageStar2.setImageResource(R.drawable.detail_star_s);
						mImageStar3.setImageResource(R.drawable.detail_star_s);
						break;
					case 4:
						mImageStar1.setImageResource(R.drawable.detail_star_s);
						mImageStar2.setImageResource(R.drawable.detail_star_s);
						mImageStar3.setImageResource(R.drawable.detail_star_s);
						mImageStar4.setImageResource(R.drawable.detail_star_s);
						break;
					case 5:
						mImageStar1.setImageResource(R.drawable.detail_star_s);
						mImageStar2.setImageResource(R.drawable.detail_star_s);
						mImageStar3.setImageResource(R.drawable.detail_star_s);
						mImageStar4.setImageResource(R.drawable.detail_star_s);
						mImageStar5.setImageResource(R.drawable.detail_star_s);
						break;
					}
				}
					break;
				}
				break;
			}
		}
		Log.d(TAG, "_onMessage() end");
	}
	
	/**
	 * up_view and down_view start hidden; afterwards only the info scroll view can show them,
	 * while the playlist scroll view and both top listeners hide them again.
	 */
	@SuppressLint("ResourceAsColor")
	private void _initView() {
		Log.d(TAG, "_initView() start");
		
		setContentView(R.layout.teleplay_deteil_window);
		
		upView = (LinearLayout) findViewById(R.id.up_view);
		downView = (LinearLayout) findViewById(R.id.down_view);
		
		upView.setVisibility(View.GONE);
		downView.setVisibility(View.GONE);
		
		mScrollParent = (FrameLayout) findViewById(R.id.frameLayout);
		// 顶部视图初始化
		mImageBack = (ImageView) findViewById(R.id.imageBack);
		mImageBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				_closeWindow(false);
			}
		});
		mTextName = (TextView) findViewById(R.id.textName);
		mTextDuration = (TextView) findViewById(R.id.textDuration);
		mImageMovieThum = (ImageView) findViewById(R.id.imageMovieThum);
		
		mImageStar1 = (ImageView) findViewById(R.id.imageStar1);
		mImageStar2 = (ImageView) findViewById(R.id.imageStar2);
		mImageStar3 = (ImageView) findViewById(R.id.imageStar3);
		mImageStar4 = (ImageView) findViewById(R.id.imageStar4);
		mImageStar5 = (ImageView) findViewById(R.id.imageStar5);
		
		// 中部视图初始化
		mTextDirector = (TextView) findViewById(R.id.textDirector);
		mActorGroup = (MyViewGroup) findViewById(R.id.groupActor);
		mTextTypeHint = (TextView) findViewById(R.id.textTypeHint);
		mTextType = (TextView) findViewById(R.id.textType);
		mTextYears = (TextView) findViewById(R.id.textYears);
		mTextInformation = (TextView) findViewById(R.id.textInfomation);
		mTextInformation.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		mAdapterPlay = new TextAdapter(this, mPlaylistItem, R.layout.dateil_window_listitem, new String[]{"ItemName","PointData"}, new int[]{R.id.textName, R.id.imagePoit});
		
		mScrollList = (MyScrollView) findViewById(R.id.infoListScroll);
		mScrollInfo = (MyScrollView) findViewById(R.id.infoScroll);
		
		// Both branches hide the two views, so scrolling the playlist never shows them.
		mScrollList.setOnScrollToBottomLintener(new MyScrollView.OnScrollToBottomListener() {
			
			@Override
			public void onScrollBottomListener(boolean isBottom) {
				if (isBottom) {
					upView.setVisibility(View.GONE);
					downView.setVisibility(View.GONE);
				} else {
					upView.setVisibility(View.GONE);
					downView.setVisibility(View.GONE);
				}
			}
		});
		
		mScrollList.setOnScrollToTopLintener(new MyScrollView.OnScrollToTopListener() {
			
			@Override
			public void onScrollToTopListener(boolean isTop) {
				upView.setVisibility(View.GONE);
				downView.setVisibility(View.GONE);
			}
		});
		
		// Scrolling the info text shows up_view, and shows down_view too unless the end of the
		// text has been reached.
		mScrollInfo.setOnScrollToBottomLintener(new MyScrollView.OnScrollToBottomListener() {
			
			@Override
			public void onScrollBottomListener(boolean isBottom) {
				if (isBottom) {
					upView.setVisibility(View.VISIBLE);
					downView.setVisibility(View.GONE);
				} else {
					upView.setVisibility(View.VISIBLE);
					downView.setVisibility(View.VISIBLE);
				}
			}
		});
		
		mScrollInfo.setOnScrollToTopLintener(new MyScrollView.OnScrollToTopListener() {
			
			@Override
			public void onScrollToTopListener(boolean isTop) {
				upView.setVisibility(View.GONE);
				downView.setVisibility(View.GONE);
			}
		});
		mGridPlay = (MyGridView) findViewById(R.id.gridTvInfoList);
		mGridPlay.setAdapter(mAdapterPlay);
		// Only cells whose player entry has an mId start playback; clicking the resume episode
		// continues at mStartTime, any other episode starts at 0.
		mGridPlay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 先进入播放页面
				if (mDetailData.mPlayerList.get(position).mId != null) {
					if (mStartIndex == position) {
						_startPlayWindow(position, mStartTime);
					} else {
						_startPlayWindow(position, 0);
					}
				}
			}
		});
		
		// 底部视图初始化
		mBtnPlayList = (Button) findViewById(R.id.btnPlayList);
		// The playlist and information buttons act as two tabs: each one swaps the text colors and
		// backgrounds and shows only its own scroll view.
		mBtnPlayList.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				mBtnPlayList.setTextColor(Color.parseColor("#FFFFFF"));
				mBtnInformation.setTextColor(Color.parseColor("#A2A2A2"));
				mBtnPlayList.setBackgroundResource(R.drawable.detatil_tvreview_select);
				mBtnInformation.setBackgroundResource(R.drawable.detatil_tvreview_unselect);
				mScrollList.setVisibility(View.VISIBLE);
				mScrollInfo.setVisibility(View.GONE);
			}
		});
		mBtnInformation = (Button) findViewById(R.id.btnInfomation);
		mBtnInformation.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				mBtnInformation.setTextColor(Color.parseColor("#FFFFFF"));
				mBtnPlayList.setTextColor(Color.parseColor("#A2A2A2"));
				mBtnPlayList.setBackgroundResource(R.drawable.detatil_tvreview_unselect);
				mBtnInformation.setBackgroundResource(R.drawable.detatil_tvreview_select);
				mScrollList.setVisibility(View.GONE);
				mScrollInfo.setVisibility(View.VISIBLE);
			}
		});
		mBtnCollect = (Button) findViewById(R.id.btnCollect);
		// The current button label decides the action: the cancel-collection text deletes the
		// local record, any other non-empty text adds it, and an empty label does nothing.
		mBtnCollect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mDetailData != null) {
					String temp = mBtnCollect.getText().toString();
					if (!TextUtils.isEmpty(temp)) {
						if (temp.equals(getString(R.string.str_cancel_collection))) {
							_deleteCollectionToDb();
						} else {
							_addCollectionToDb();
						}
					}
				}
			}
		});
		mBtnPlay = (Button) findViewById(R.id.btnPlay);
		mBtnPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callVideoPlay();
			}
		});
		
		// Starts with the playlist tab selected; only the text colors are set here, the
		// backgrounds come from the layout.
		mBtnPlayList.setTextColor(Color.parseColor("#FFFFFF"));
		mBtnInformation.setTextColor(Color.parseColor("#A2A2A2"));
		mScrollList.setVisibility(View.VISIBLE);
		mScrollInfo.setVisibility(View.GONE);
		
		mLayoutTV = (LinearLayout) findViewById(R.id.layoutTV);
		mLayoutMovie = (TextView) findViewById(R.id.layoutMovie);
		mLayoutMovie.setVisibility(View.GONE);
		
		Log.d(TAG, "_initView() end");
	}
	
	/**
	 * Removes the local collection row keyed by mDetailData.mId, then posts COLLECTION_RESULT with
	 * obj 1, which sends the handler down the branch that restores the collect label.
	 */
	private void _deleteCollectionToDb() {
		String id = mDetailData.mId;
		ArrayList<String> list = new ArrayList<String>();
		list.add(id);
		CollectionRecord mRecordCollection = new CollectionRecord();
		mRecordCollection.open(this);
		mRecordCollection.deleteDataItems(list);
		mRecordCollection.close();
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = InsideMessageID.COLLECTION_RESULT;
		msg.obj = 1;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * @Description: 更新界面显示数据
	 */
	private void _updataPageData() {
		Log.d(TAG, "_updataPageData() start.");
		if (mDetailData.mActorList.size() == 0&&mDetailData.mPlayerList.size() == 0) {
			return;
		} else {
			mTextName.setText(mDetailData.mMovieName);
			mTextDirector.setText(_getStringFormList(mDetailData.mDirectorList));
			// Each actor gets an ActorButton built with mActorGroup; clicking it opens
			// SearchActivity with the actor's name in the "key" extra.
			for (int index=0; index<mDetailData.mActorList.size(); index++) {
				final ActorButton button = new ActorButton(this, mActorGroup);
				button.setActorName(mDetailData.mActorList.get(index), new ActorButton.ActorButtonCallback() {
					@Override
					public void onClick(String name) {
						Intent intent = new Intent(TeleplayDetailWindow.this, SearchActivity.class);
						intent.putExtra("key", name);
						_startWindow(intent, false);
					}
				});
				
			}
			mTextInformation.setText(mDetailData.mInformation);
			mTextYears.setText(mDetailData.mReleaseDate);
			if (mDetailData.mPlayerList.size() != 1) {
				mLayoutTV.setVisibility(View.VISIBLE);
				mScrollList.setVisibility(View.VISIBLE);
				mLayoutMovie.setVisibility(View.GONE);
				// The episode count label counts mPlayerList before padding, for example "共12集"
				// for twelve entries.
				mTextDuration.setText("共"+mDetailData.mPlayerList.size()+"集");
				mTextType.setText(_getStringFormList(mDetailData.mClassList));
				for (int i = 0; i<mDetailData.mPlayerList.size(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					String temp = "";
					if (i < 9) {
						temp = "0"+(i + 1);
					} else {
						temp = String.valueOf(i + 1);
					}
					map.put("ItemName", temp);
					map.put("ItemPath", mDetailData.mPlayerList.get(i).mUrl);
					map.put("PointData", -1);
					// Maps compare by content, so an entry identical to one already in the list is
					// not added a second time.
					if (!mPlaylistItem.contains(map)) {
					if(mPlaylistItem.add(map)) {
						Log.d(TAG, "_updataPageData() add success");
					} else {
						}
					}
				}
				
				// Pads the grid with blank cells so it has full rows of three. With a height of
				// 500, row = (500-20)/80 = 6, so 10 episodes get blanks at indices 10 to 17 for 18
				// cells. Before layout the height is 0 and (0-20)/80 is 0 in integer division, so
				// the else branch runs: 10 % 3 = 1 adds two blanks, giving 12 cells.
				int hight = mScrollParent.getHeight();
				int row = (hight-20)/80;
				Log.d(TAG, "hight = " + hight+", row = "+row);
				if (mDetailData.mPlayerList.size() < row*3) {
					for (int i = mDetailData.mPlayerList.size(); i<row*3; i++) {
						_addNullPlayData(i);
					}
				} else {
					int temp = mDetailData.mPlayerList.size()%3;
					if (temp == 1) {
						 _addNullPlayData(1);
						 _addNullPlayData(2);
					} else if (temp == 2) {
						_addNullPlayData(1);
					}
				}
				
				mAdapterPlay.notifyDataSetChanged();
			} else {
				mLayoutTV.setVisibility(View.GONE);
				mScrollList.setVisibility(View.GONE);
				mLayoutMovie.setVisibility(View.VISIBLE);
				mScrollInfo.setVisibility(View.VISIBLE);
				mTextInformation.setVisibility(View.VISIBLE);
				mTextDuration.setText(mDetailData.mLength);
				mTextType.setText(_getStringFormList(mDetailData.mZoneList));
				mTextTypeHint.setText(getString(R.string.str_details_area));
			}
			
			// Must run after mPlaylistItem is filled, because the UPDATE_POINT message it posts
			// indexes into that list.
			_getPointData();
			
			// The fixed image host prefix in mThumPath is replaced with
			// ConstantValues.IP_DINGXIANG before the image loader fetches the thumbnail.
			String path = mDetailData.mThumPath.replace("http://images.cdn.example", ConstantValues.IP_DINGXIANG);
			Log.i(TAG, "path="+path);
			mImageLoader.displayImage(path, mImageMovieThum);
			
			Log.d(TAG, "_updataPageData() end.");
		}
	}
	
	/**
	 * @Description: 补全播放列表
	 * @param index
	 */
	private void _addNullPlayData(int index) {
		Log.d(TAG, "_addNullPlayData() start.");
		EpgDetailData.PlayerInfo info = new EpgDetailData.PlayerInfo();
		info.mName = "";
		info.mUrl = String.valueOf(index);
		mDetailData.mPlayerList.add(info);
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ItemName", info.mName);
		map.put("ItemPath", info.mUrl);
		map.put("PointData", -1);
		if(!mPlaylistItem.contains(map)) {
			if(mPlaylistItem.add(map)) {
				Log.d(TAG, "_updataPageData() add success");
			} else {
				 
			}
		}
		Log.d(TAG, "_addNullPlayData() end.");
	}
	
	/**
	 * @Description: 将字符串链表转换为字符串输出
	 * @param list
	 * @return
	 */
	private String _getStringFormList(ArrayList<String> list) {
		Log.d(TAG, "_getStringFormList() start.");
		
		String temp = "";
		for(int i=0; i<list.size(); i++) {
			if (i == 0) {
				temp = temp + list.get(i);
			} else {
				temp = temp + getString(R.string.str_spacing) + list.get(i);
			}
		}
		
		Log.d(TAG, "_getStringFormList() end.");
		return temp;
	}
	
	/**
	 * @Description: 从xml中初始化界面等数据
	 */
	private void _loadDataFromXml() {
		Log.d(TAG, "_loadDataFromXml() start.");
		Log.d("devtag", "details mUrl = "+mUrl);
		HttpGetEpgDetail getData = new HttpGetEpgDetail();
		HttpGetEpgDetailCallback callback = new HttpGetEpgDetailCallback() {
			
			@Override
			public void startDocument() {
			}
			
			@Override
			public void endDocument(EpgDetailData node) {
				mDetailData = node;
				Message msg = new Message();
				msg.arg1 = 1;
				msg.arg2 = InsideMessageID.PARSER_END;
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void haveError(PullXmlParserError e) {
				Message msg = new Message();
				msg.arg1 = 1;
				msg.arg2 = InsideMessageID.PARSER_ERROR;
				mHandler.sendMessage(msg);
			}
		};
		getData.start(callback, mUrl);
		Log.d(TAG, "_loadDataFromXml() end.");
	}
	
	/**
	 * Needs mDetailData to be set for its id; on success it posts the returned mScore as
	 * UPDATA_SCORE, and on error nothing is posted, so the stars stay as they are.
	 */
	private void _getScoreRecord() {
		Log.d(TAG, "_getScoreRecord() start.");
		HttpGetScoreRecord scoreRecord = new HttpGetScoreRecord();
		HttpGetScoreRecordCallback recordCallback = new HttpGetScoreRecordCallback() {
			
			@Override
			public void onScoreRecordData(HttpGetScoreRecord.ScoreRecordData data) {
				Message msg = new Message();
				msg.arg1 = 1;
				msg.arg2 = InsideMessageID.UPDATA_SCORE;
				msg.obj = data.mScore;
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void onError(Exception e) {
				
			}
		};
		MainApplication app = (MainApplication)getApplication();
		scoreRecord.start(recordCallback, app.getmUUID(), mDetailData.mId);
		Log.d(TAG, "_getScoreRecord() end.");
	}
	
	/**
	 * Asks the server whether this program is collected for the user's UUID; an error is reported
	 * as 0, which the handler shows as not collected.
	 */
	private void _getSelectCollection() {
		Log.d(TAG, "_getSelectCollection() start.");
		HttpGetSelectCollection scoreRecord = new HttpGetSelectCollection();
		HttpGetSelectCollectionCallback callback = new HttpGetSelectCollectionCallback() {
			@Override
			public void onSelectCollection(int data) {
				Log.d(TAG, "restult HttpGetSelectCollection data = "+data);
				Message msg = new Message();
				msg.arg1 = 1;
				msg.arg2 = InsideMessageID.SELECT_COLLECTIN;
				msg.obj = data;
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void onError(Exception e) {
				Message msg = new Message();
				msg.arg1 = 1;
				msg.arg2 = InsideMessageID.SELECT_COLLECTIN;
				msg.obj = 0;
				mHandler.sendMessage(msg);
			}
		};
		MainApplication app = (MainApplication)getApplication();
		scoreRecord.start(callback, app.getmUUID(), mDetailData.mId);
		Log.d(TAG, "_getSelectCollection() end.");
	}
	
	/**
	 * Sends the record from _getCollectData to the server; the result code goes to
	 * COLLECTION_RESULT as is, and an error is mapped to 1, the non-success branch.
	 */
	private void _collectionData() {
		Log.d(TAG, "_collectionData() start.");
		HttpGetSetCollection collection = new HttpGetSetCollection();
		HttpGetSetCollectionCallback callback = new HttpGetSetCollectionCallback() {
			@Override
			public void onCollectionData(int collectin) {
				Log.d(TAG, "onCollectionData() collectin = "+collectin);
				Message msg = new Message();
				msg.arg1 = 1;
				msg.arg2 = InsideMessageID.COLLECTION_RESULT;
				msg.obj = collectin; 
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void onError(Exception e) {
				Message msg = new Message();
				msg.arg1 = 1;
				msg.arg2 = InsideMessageID.COLLECTION_RESULT;
				msg.obj = 1;
				mHandler.sendMessage(msg);
			}
		};
		collection.start(callback, _getCollectData());
		Log.d(TAG, "_collectionData() end.");
	}
	
	/**
	 * Writes the record to the local collection table; updateDataItem returning true becomes
	 * result 0 (success) and false becomes 1.
	 */
	private void _addCollectionToDb() {
		Log.d(TAG, "_addCollectionToDb() start.");
		
		int collection = 1;
		CollectionRecord mRecordCollection = new CollectionRecord();
		mRecordCollection.open(this);
		if(mRecordCollection.updateDataItem(_getCollectData())) {
			collection = 0;
		} else {
			collection = 1;
		}
		mRecordCollection.close();
		
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = InsideMessageID.COLLECTION_RESULT;
		msg.obj = collection; 
		mHandler.sendMessage(msg);
		
		Log.d(TAG, "_addCollectionToDb() end.");
	}
	
	/**
	 * Scans every local collection row for an mEpgId equal to mDetailData.mId. Any exception,
	 * including one from the loop over a null list, is caught and the method returns false.
	 */
	private boolean getCollectionDataFromDatabase() {
		boolean isCollection = false;
		ArrayList<CollectionData> mDataList = null; 
		try {
			CollectionRecord mRecordCollection = new CollectionRecord();
			mRecordCollection.open(this);
			mDataList = (ArrayList) mRecordCollection.getDataList();
			mRecordCollection.close();
			for(CollectionData data : mDataList) {
				String mEpgId = data.mEpgId;
				if (mEpgId.equals(mDetailData.mId)) {
					isCollection = true;
					break;
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isCollection;
	}
	
	
	/**
	 * Builds the collection record: mObjectType is "movie" for exactly one player entry and "tv"
	 * otherwise, so padding from _updataPageData counts here. Directors and actors are joined with
	 * the literal "%7c", for example ["A","B"] becomes "A%7cB".
	 */
	private CollectionData _getCollectData() {
		Log.d(TAG, "_getCollectData() start");
		CollectionData result = new CollectionData();
		result.mType = "add";
		MainApplication app = (MainApplication)getApplication();
		result.mUserId = app.getmUUID();
		result.mOperType = "collection";
		result.mObjectId = mDetailData.mId;
		result.mObjectName = mDetailData.mMovieName;
		result.mObjectAction = "GetMovieDetail";
		if (mDetailData.mPlayerList.size() == 1) {
			result.mObjectType = "movie";
		} else {
			result.mObjectType = "tv";
		}
		result.mObjectText = mDetailData.mThumPath;
		result.mEpgId = mDetailData.mId;
		
		String temp = "";
		for (int i=0; i<mDetailData.mDirectorList.size(); i++ ) {
			if (i==0) {
				temp = mDetailData.mDirectorList.get(i);
			} else {
				temp += "%7c" + mDetailData.mDirectorList.get(i);
			}
		}
		result.mDirectors = temp;
		temp = "";
		for (int i=0; i<mDetailData.mActorList.size(); i++ ) {
			if (i==0) {
				temp = mDetailData.mActorList.get(i);
			} else {
				temp += "%7c" + mDetailData.mActorList.get(i);
			}
		}
		result.mActors = temp;
		Log.d(TAG, "_getCollectData() end");
		return result;
	}
	
	/**
	 * Looks up the watched record for this id and uses it only when its mEpgId matches; the
	 * handler then applies the resume marker through UPDATE_POINT instead of this method editing
	 * the grid directly.
	 */
	private void _getPointData() {
		WatchedRecord watchedRecord = new WatchedRecord();
		watchedRecord.open(this);
		WatchedData data = watchedRecord.getDataPoint(mDetailData.mId);
		watchedRecord.close();
		if (data != null) {
			Log.d(TAG, "mStartTime = "+data.mDatePoint+" mStartIndex = "+data.mDetailsId);
			if (data.mEpgId.equals(mDetailData.mId)) {
				//有播放记录
				mStartTime = Integer.valueOf(data.mDatePoint);
				mStartIndex = data.mDetailsId;
				Message msg = new Message();
				msg.arg1 = 1;
				msg.arg2 = InsideMessageID.UPDATE_POINT;
				mHandler.sendMessage(msg);
			} else {
				Log.d(TAG, "_getPointData() no point.");
			}
		}
	}
	
	/**
	 * @Description: 启动视频播放界面
	 * @param index
	 * @param time
	 */
	private void _startPlayWindow(int index, int time) {
		Log.d(TAG, "_startPlayWindow() start.");
		Gson gson = new Gson();
		String VideoInfoList = gson.toJson(mDetailData);
		Intent intent = new Intent(this, VideoPlayerWindow.class);
		intent.putExtra("VideoInfoList", VideoInfoList);
		intent.putExtra("type", "network");
		intent.putExtra("startTime", time);
		intent.putExtra("startIndex", index);
		_startWindowForResult(intent, 2, false);
		Log.d(TAG, "_startPlayWindow() end.");
	}
	
	/**
	 * @Description: XML文件解析错误提醒
	 */
	private void _psrserXmlError() {
		Log.d(TAG, "_psrserXmlError() start");
		
		Toast.makeText(this, getString(R.string.sm_str_data_load_failed), Toast.LENGTH_LONG).show();
		
		Log.d(TAG, "_psrserXmlError() end");
	}

	/**
	 * Skipped while the activity is finishing, so no dialog is shown on a window that is closing.
	 */
	protected void _startLoadingDialog(String msg) {
		Log.d(TAG, "_startLoadingDialog() start");
		
		if (!isFinishing()) {
			Loading.show(this, "", msg);
		}
		
		Log.d(TAG, "_startLoadingDialog() end");
	}
	
	protected void _stopLoadingDialog() {
		Log.d(TAG, "_stopLoadingDialog() start");
		
		if (!isFinishing()) {
			Loading.close();
		}
		
		Log.d(TAG, "_stopLoadingDialog() end");
	}
	
	/**
	 * Resumes at the stored index and time; does nothing before parsing has set mDetailData.
	 */
	private void callVideoPlay() {
		if (mDetailData != null) {
			_startPlayWindow(mStartIndex, mStartTime);
		}
	}
	
}
