/*
 * A search screen where the user types a keyword or picks a past one. The code builds a search
 * URL, fetches and parses the XML reply on a separate parser thread, and fills a result list. The
 * parser callback reports each parsed result, the total, and the end or an error as Message
 * objects whose arg2 code _onMessage switches on. mSearchResultInfoList is shared by those
 * messages, the result adapter, the item click handler and the per-image loaders, which write a
 * cached picture path and thumbnail back into entries by index. Typed keywords are stored through
 * SearchRecord, which is opened and closed around each use.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.zalritix.istouch.client.screenmoving.data.SearchResultInfo;
import com.zalritix.istouch.client.screenmoving.database.SearchRecord;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.ConstantValues;
import com.zalritix.istouch.client.screenmoving.window.adapter.SearchRecordAdapter;
import com.zalritix.istouch.client.screenmoving.window.adapter.SearchResultAdapter;
import com.zalritix.istouch.framework.dialog.Loading;
import com.zalritix.istouch.framework.thread.BaseAsynGetData;
import com.zalritix.istouch.framework.xml.PullXmlParserCallback;
import com.zalritix.istouch.framework.xml.PullXmlParserError;
import com.zalritix.istouch.framework.xml.PullXmlParserThread;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 搜索页面
 */
public class SearchActivity extends ISTouchWindowAdapter {
	private static final String TAG = SearchActivity.class.getSimpleName();

	// 中文字符的匹配模式
	protected static final String DEF_ZH_PATTERN = "[\u4e00-\u9fa5]+";

	// 图片在SD卡中的缓冲地址
	private final static String CACHEPHOTO_PATH = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "shoujiyishibao/EpgSearchResult/";

	private ImageView backImage = null;
	private EditText editText = null;
	private ImageView searchImage = null;
	private ImageView clearImage = null;

	// 搜索记录列表
	private ListView searchListView;
	private SearchRecord record;

	// 结果列表
	private ListView searchResultListView;
	// 结果列表的适配器
	protected SearchResultAdapter mResultAdapter;

	/**
	 * mLoadPageNumber is sent as startnum and mLoadNumber as size in the query string, so one
	 * request asks for up to 10000 results starting at 0. mLoadNumber also caps how many entries
	 * the finish step passes to _loadMovieThumImage.
	 */
	protected int mLoadPageNumber = 0; // 页码
	protected int mLoadNumber = 10000; // 每页加载的个数
	protected boolean mIsClose = false;
	/**
	 * Cleared at each new search and appended one entry per parsed Result. mResultAdapter shows
	 * this same list, so the adapter is notified after additions.
	 */
	protected ArrayList<SearchResultInfo> mSearchResultInfoList = new ArrayList<SearchResultInfo>();
	/**
	 * Holds one loader per added result. Each loader keeps this list's size at the moment it was
	 * added as the index it writes back to in mSearchResultInfoList.
	 */
	protected ArrayList<RecommendAsynGetData> mAsyGetDateList = new ArrayList<SearchActivity.RecommendAsynGetData>();

	/**
	 * 输入法管理器，用于隐藏软键盘
	 */
	private InputMethodManager imm = null;

	@Override
	protected void _init(Bundle savedInstanceState) {
		super._init(savedInstanceState);
		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);// 输入法管理器
		// The views must exist before searchResult runs, since it toggles the two list views.
		_initView();
		Intent intent = getIntent();
		// A "key" extra in the starting intent triggers a search at once. Unlike a typed search,
		// that keyword is not added to the stored history.
		if (intent != null) {
			String detailKey = intent.getStringExtra("key");
			if (detailKey != null) {
				searchResult(detailKey);
			}
		}
	}
	@Override
	protected void _resume() {
		super._resume();
		
		// Tracking calls are paired: onPageStart, onResume and onEventBegin here match onPageEnd
		// and onPause in _pause and onEventEnd in _finish.
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.onPageStart("SearchActivity");
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(this, "SearchActivity");
		MobclickAgent.onEventBegin(this, "SearchActivity");
	}
	@Override
	protected void _pause() {
		super._pause();
		
		MobclickAgent.onPageEnd("SearchActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void _finish () {
		super._finish();
		
		MobclickAgent.onEventEnd(this, "SearchActivity");
	}

	private void searchResult(String key) {
		// An empty key only shows a toast. Any other value hides the history list, shows the
		// result list and starts the search.
		if ("".equals(key)) {
			Toast.makeText(SearchActivity.this, R.string.str_search_no_input,
					Toast.LENGTH_SHORT).show();
		} else {
			searchListView.setVisibility(View.GONE);
			searchResultListView.setVisibility(View.VISIBLE);
			// 开始进行搜索
			_startSearch(key);
		}
	}

	private void _initView() {
		setContentView(R.layout.activity_search);
		// SearchRecord is created once here and is opened and closed around each read or insert
		// rather than held open.
		record = new SearchRecord();
		backImage = (ImageView) findViewById(R.id.backImage);
		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				_closeWindow(false);
			}
		});

		editText = (EditText) findViewById(R.id.editInput);
		// The listener does not check actionId, so any editor action, such as the keyboard's
		// search or done key, runs the search.
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); // 隐藏软键盘
				// The text is trimmed, so input made only of spaces counts as empty.
				String keywords = editText.getText().toString().trim();
				if ("".equals(keywords)) {
					Toast.makeText(SearchActivity.this, R.string.str_no_input,
							Toast.LENGTH_SHORT).show();
				} else {
					// The record is opened before the search starts and closed right after the
					// insert, which needs it open.
					record.open(SearchActivity.this);
					// 将搜索设置为不可见，搜索结果显示可见
					searchListView.setVisibility(View.GONE);
					searchResultListView.setVisibility(View.VISIBLE);
					// 开始进行搜索
					_startSearch(keywords);
					// 将搜索记录插入到数据库中
					record.insertRecord(keywords);
					record.close();
				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs.
				return false;
			}
		});
		// 搜索的单击事件
		searchImage = (ImageView) findViewById(R.id.searchImage);
		// Runs the same steps as the editor action, started from the search icon instead.
		searchImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); // 隐藏软键盘
				// 将搜索框中的输入值传递到方法中
				String keywords = editText.getText().toString().trim();
				if ("".equals(keywords)) { // 判断输入框中的值是否为空
					Toast.makeText(SearchActivity.this, R.string.str_no_input,
							Toast.LENGTH_SHORT).show();
				} else {
					record.open(SearchActivity.this);
					// 将搜索设置为不可见，搜索结果显示可见
					searchListView.setVisibility(View.GONE);
					searchResultListView.setVisibility(View.VISIBLE);
					// 开始进行搜索
					_startSearch(keywords);
					// 将搜索记录插入到数据库中
					record.insertRecord(keywords);
					record.close();
				}
			}
		});

		// 清除的单击事件
		clearImage = (ImageView) findViewById(R.id.clearImage);
		clearImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});

		// 初始化搜索记录列表，并对其单击事件进行处理
		searchListView = (ListView) findViewById(R.id.searchListView);
		// History is read once, when the view is built. Keywords searched during this session do
		// not appear in this list until the screen is built again.
		final List<String> keywords = getAllRecord();
		searchListView.setAdapter(new SearchRecordAdapter(this, keywords));
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Picking a history entry only fills the input box; the search still has to be
				// started by the user.
				String keyword = keywords.get(arg2);
				editText.setText(keyword);
			}
		});
		/** 初始化搜索结果列表 */
		searchResultListView = (ListView) findViewById(R.id.searchResultListView);
		mResultAdapter = new SearchResultAdapter(this, mSearchResultInfoList);
		searchResultListView.setAdapter(mResultAdapter);
		searchResultListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Intent intent = new Intent(SearchActivity.this,
								TeleplayDetailWindow.class);
						// Position arg2 indexes mSearchResultInfoList directly, because the
						// adapter is built on that list. The detail URL is the VOD_DETAILS prefix,
						// then the seriesId, then the TEMPLATE_ID suffix, passed to
						// TeleplayDetailWindow as "url".
						String id = mSearchResultInfoList.get(arg2).seriesId;
						String detailUrl = ConstantValues.getInstance()
								.getVOD_DETAILS()
								+ id
								+ ConstantValues.getInstance().getTEMPLATE_ID();
						Log.d(TAG, "detailUrl = " + detailUrl);
						intent.putExtra("url", detailUrl);
						startActivity(intent);
					}
				});
	}


	/**
	 * 获取所有的搜索记录
	 */
	private List<String> getAllRecord() {
		// open and close bracket the read, so the record is not left open after init.
		record.open(this);
		List<String> recordList = record.getRecordList();
		record.close();
		return recordList;
	}


	/**
	 * 开始进行搜索
	 * 
	 * @param keywords
	 *            关键字
	 */
	private void _startSearch(String keywords) {
		Log.d(TAG, "_startSearch() start..");
		// Old results are dropped before the new request. New ones arrive one at a time through
		// ADD_DATA messages.
		mSearchResultInfoList.clear();

		String url = ConstantValues.getInstance().getSEARCH_URL();
		// the keyword travels whole, its spaces and query characters encoded
		url += Uri.encode(keywords);
		Log.d("searchdbg", "228 search  url==" + url);
		/** 解析XML文件 */
		_loadDataFromXml(url);
		// The dialog is shown after the parser thread has started. It is closed in _onMessage when
		// parsing ends or fails.
		_startLoadingDialog(getString(R.string.str_data_loading));
		Log.d(TAG, "_startSearch() end..");
	}

	/**
	 * 解析XML文件
	 * 
	 * @param url
	 */
	protected void _loadDataFromXml(String url) {
		Log.d(TAG, "_loadDataFromXml() start");
		// With the default values the URL gains "&type=-1&classtype=-1&startnum=0&size=10000".
		url += "&type=-1&classtype=-1&startnum=" + String.valueOf(mLoadPageNumber);
		url += "&size=" + String.valueOf(mLoadNumber);
		try {
			// If _encode throws for an unknown charset, the assignment is skipped and url keeps
			// its unencoded value.
			url = _encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		Log.d(TAG, "encodeUrl=" + url);
		// The callback tracks its place in the document with one flag per element name: -1 before
		// the element is first seen, 1 while inside it, and 0 after it closes.
		PullXmlParserThread parser = new PullXmlParserThread(0, new PullXmlParserCallback() {

			protected int mService = -1;
			protected int mTotal = -1;
			protected int mResultList = -1;
			protected int mResult = -1;
			protected int mSeriesId = -1;
			protected int mAction = -1;
			protected int mName = -1;
			protected int mPicurl = -1;
			protected int mType = -1;
			protected int mClassType = -1;
			protected int mCreateDate = -1;
			protected int mActionUrl = -1;
			protected int mDirector = -1;
			protected int mLeadingrole = -1;
			protected int mDesc = -1;
			protected int mDefinition = -1;

			protected String mResultTotal = null;
			protected SearchResultInfo mPosterInfo = null;

			@Override
			public void startDocument() {

			}

			@Override
			public void startFlag(String nodeName, Map<String, String> attribute) {
				if (nodeName.equals("Service")) {
					mService = 1;
				} else if (nodeName.equals("Total")) {
					mTotal = 1;
				} else if (nodeName.equals("ResultList")) {
					mResultList = 1;
				} else if (nodeName.equals("Result")) {
					mResult = 1;
					// A fresh SearchResultInfo is made at each Result start. text() fills it, and
					// endFlag hands it off.
					mPosterInfo = new SearchResultInfo();
				} else if (nodeName.equals("seriesId")) {
					mSeriesId = 1;
				} else if (nodeName.equals("type")) {
					mType = 1;
				} else if (nodeName.equals("classType")) {
					mClassType = 1;
				} else if(nodeName.equals("createDate")) {
					mCreateDate = 1;
				} else if (nodeName.equals("actionUrl")) {
					mActionUrl = 1;
				} else if (nodeName.equals("director")) {
					mDirector = 1;
				} else if (nodeName.equals("leadingrole")) {
					mLeadingrole = 1;
				} else if (nodeName.equals("desc")) {
					mDesc = 1;
				} else if (nodeName.equals("definition")) {
					mDefinition = 1;
				} else if (nodeName.equals("action")) {
					mAction = 1;
				} else if (nodeName.equals("name")) {
					mName = 1;
				} else if (nodeName.equals("picurl")) {
					mPicurl = 1;
				}
			}

			@Override
			public void endFlag(String nodeName) {
				if (nodeName.equals("Service")) {
					mService = 0;
				} else if (nodeName.equals("Total")) {
					mTotal = 0;
					// The Total text collected in text() goes to _onMessage as UPDATE_TOTAL, which
					// shows it in a toast.
					Message msg = Message.obtain();
					msg.arg1 = InsideMessageID.PARSER_END;
					msg.arg2 = InsideMessageID.UPDATE_TOTAL;
					msg.obj = mResultTotal;
					mHandler.sendMessage(msg);
				} else if (nodeName.equals("ResultList")) {
					mResultList = 0;
				} else if (nodeName.equals("Result")) {
					mResult = 0;
					Message msg = Message.obtain();
					msg.arg1 = InsideMessageID.PARSER_END;
					msg.arg2 = InsideMessageID.ADD_DATA;
					// Each finished Result is posted as ADD_DATA. mPosterInfo is then cleared, so
					// later text cannot write into an object already handed off.
					msg.obj = mPosterInfo;
					mHandler.sendMessage(msg);
					mPosterInfo = null;
				} else if (nodeName.equals("seriesId")) {
					mSeriesId = 0;
				} else if (nodeName.equals("type")) {
					mType = 0;
				} else if (nodeName.equals("classType")) {
					mClassType = 0;
				} else if(nodeName.equals("createDate")) {
					mCreateDate = 0;
				} else if (nodeName.equals("actionUrl")) {
					mActionUrl = 0;
				} else if (nodeName.equals("director")) {
					mDirector = 0;
				} else if (nodeName.equals("leadingrole")) {
					mLeadingrole = 0;
				} else if (nodeName.equals("desc")) {
					mDesc = 0;
				} else if (nodeName.equals("definition")) {
					mDefinition = 0;
				} else if (nodeName.equals("action")) {
					mAction = 0;
				} else if (nodeName.equals("name")) {
					mName = 0;
				} else if (nodeName.equals("picurl")) {
					mPicurl = 0;
				}
			}

			@Override
			public void text(String text) {
				// Total text counts only inside Service, and result fields only inside Service,
				// ResultList and Result. The chain is checked in order, so if two field flags were
				// 1 at once, the earlier field (seriesId first) takes the text.
				if (mService == 1 && mTotal == 1) {
					mResultTotal = text;
				} else if (mService == 1 && mResultList == 1 && mResult == 1) {
					if (mSeriesId == 1) {
						mPosterInfo.seriesId = text;
					} else if (mName == 1) {
						mPosterInfo.name = text;
					} else if (mType == 1) {
						mPosterInfo.type = text;
					} else if (mClassType == 1) {
						mPosterInfo.classType = text;
					} else if(mCreateDate == 1) {
						// Date(String) parses the text and throws IllegalArgumentException when it
						// cannot.
						mPosterInfo.createDate = new Date(text);
					} else if (mAction == 1) {
						mPosterInfo.action = text;
					} else if (mActionUrl == 1) {
						mPosterInfo.actionUrl = text;
					} else if (mPicurl == 1) {
						mPosterInfo.picurl = text;
					} else if (mDirector == 1) {
						mPosterInfo.director = text;
					} else if (mLeadingrole == 1) {
						mPosterInfo.leadingrole = text;
					} else if (mDesc == 1) {
						mPosterInfo.desc = text;
					} else if (mDefinition == 1) {
						mPosterInfo.definition = text;
					}
				}
			}

			@Override
			public void endDocument() {
				// endDocument sends arg2 1, equal to InsideMessageID.PARSER_END. That closes the
				// loading dialog and starts the thumbnail step.
				Message msg = new Message();
				msg.arg1 = InsideMessageID.PARSER_END;
				msg.arg2 = 1;
				mHandler.sendMessage(msg);
			}

			@Override
			public void haveError(PullXmlParserError error) {
				// An error sends arg2 0, equal to PARSER_ERROR, which closes the dialog and shows
				// a load-failed toast. While mIsClose is true, only a log line is written.
				if (!mIsClose) {
					Message msg = new Message();
					msg.arg1 = InsideMessageID.PARSER_END;
					msg.arg2 = 0;
					mHandler.sendMessage(msg);
				} else {
					Log.e(TAG, "this window is close.");
				}
			}
		}, url);
		// Parsing runs on the parser's own thread, so this method returns without waiting for
		// data.
		parser.start();

		Log.d(TAG, "_loadDataFromXml() end");
	}
	/**
	 * 启动加载对话框
	 * 
	 * @param msg
	 */
	protected void _startLoadingDialog(String msg) {
		Log.d(TAG, "_startLoadingDialog() start");
		// The loading dialog is shown with an empty title and the given message.
		Loading.show(this, "", msg);
		Log.d(TAG, "_startLoadingDialog() end");
	}

	/**
	 * 只对字符串中的中文部分进行URL编码
	 */
	protected static String _encode(String str, String charset)
			throws UnsupportedEncodingException {
		Log.d(TAG, "_encode() start");
		String strReturn = null;
		// If either argument is null, the method logs which one and returns null.
		if (str == null || charset == null) {
			if (str == null) {
				Log.e(TAG, "_encode(): str is null");
			}
			if (charset == null) {
				Log.e(TAG, "_encode(): charset is null");
			}
		} else {
			try {
				Pattern p = Pattern.compile(DEF_ZH_PATTERN, 0);
				Matcher m = p.matcher(str);
				StringBuffer b = new StringBuffer();
				// Each run of characters from U+4E00 to U+9FA5 is replaced by its URL-encoded form
				// in the given charset, and the rest is copied unchanged. For example, "ab"
				// followed by two Chinese characters becomes "ab" followed by six %XX triplets in
				// UTF-8. URLEncoder output holds no '$' or '\', so appendReplacement takes it
				// literally.
				while (m.find()) {
					m.appendReplacement(b,
							URLEncoder.encode(m.group(0), charset));
				}
				m.appendTail(b);
				strReturn = b.toString();
			} catch (PatternSyntaxException e) {
				e.printStackTrace();
			}
		}
		Log.d(TAG, "_encode() end");
		return strReturn;
	}
	@Override
	protected void _onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	protected void _onWindowResult(int requestId, int resultId, Intent intent) {

	}

	@Override
	protected boolean _onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 监听按下得是否为返回键
			// Back closes the window with the menu show animations, and the key event still goes
			// on to super._onKeyDown.
			_closeWindow(R.anim.sm_mainmenu_window_show_in, R.anim.sm_mainmenu_window_show_out);
			break;
		default:
			break;
		}
		Log.d(TAG, "_onKeyDown() end");
	
		return super._onKeyDown(keyCode, event);
	}

	@Override
	protected boolean _onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	protected boolean _onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	protected boolean _onPrepareOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	protected void _onOptionsMenuClosed(Menu menu) {

	}

	@Override
	protected boolean _onOptionsItemSelected(MenuItem item) {
		return false;
	}

	/**
	 * Codes carried in Message.arg2. Every message sent in this class sets arg1 to PARSER_END.
	 * endDocument and haveError send the literal values 1 and 0, which match PARSER_END and
	 * PARSER_ERROR here.
	 */
	public class InsideMessageID {
		/** 这是解析错误 */
		public static final int PARSER_ERROR = 0;
		/** 这是解析结束 */
		public static final int PARSER_END = 1;
		/** 刷新结果列表 */
		public static final int UPDATE_DATA = 2;
		/** 加载单条数据 */
		public static final int ADD_DATA = 3;
		/** 显示搜索结果总数 */
		public static final int UPDATE_TOTAL = 4;
	}

	@Override
	protected void _onMessage(Message msg) {
		Log.d(TAG, "_onMessage() start");
		if (msg != null) {
			switch (msg.arg1) {
			case InsideMessageID.PARSER_END:
				// Only arg1 PARSER_END is handled; messages with other arg1 values are ignored.
				switch (msg.arg2) {
				case InsideMessageID.PARSER_ERROR:
					Loading.close();
					Toast.makeText(this,
							getString(R.string.sm_str_data_load_failed),
							Toast.LENGTH_SHORT).show();
					break;
				case InsideMessageID.PARSER_END:
					Loading.close();
					new Thread() {
						public void run() {
							// count is the smaller of mLoadNumber and the list size. For 3
							// results, min(10000, 3) gives 3, so indexes 0 to 2 are passed on.
							int count = mLoadNumber;
							if (mSearchResultInfoList.size() < count) {
								count = mSearchResultInfoList.size();
							}
							_loadMovieThumImage(0, count);
						}
					}.start();
					break;
				case InsideMessageID.ADD_DATA:
					SearchResultInfo tempInfo = (SearchResultInfo) msg.obj;
					// Each parsed result is appended through _addMovieData, which also creates its
					// image loader.
					_addMovieData(tempInfo, false);
					break;
				case InsideMessageID.UPDATE_DATA:
					mResultAdapter.notifyDataSetChanged();
					break;
				case InsideMessageID.UPDATE_TOTAL:
					// num is the raw Total text, or null if the Total element held no text.
					String num = (String) msg.obj;
					Toast.makeText(this, "一共搜索到" + num + "个记录", Toast.LENGTH_SHORT).show();
					break;
				}
				break;
			}
		}
		Log.d(TAG, "_onMessage() end");
	}

	protected void _loadMovieThumImage(int startIndex, int endIndex) {
		Log.d(TAG, "_loadMovieThumImage() start, startIndex。");
		Log.d(TAG, "_loadMovieThumImage(): startIndex: " + startIndex
				+ ",endIndex: " + endIndex);
		for (int index = startIndex; index < endIndex; index++) {
			if (index >= 0
					&& index < mSearchResultInfoList.size()) {
			}
		}
		Log.d(TAG, "_loadMovieThumImage() end");
	}

	/**
	 * 添加单条搜索结果到列表
	 * 
	 * @param msgData
	 */
	protected void _addMovieData(SearchResultInfo msgData, boolean isTop) {
		Log.d(TAG, "_addMovieData() start");
		// The loader's index is the loader list's size before this add, so the first result added
		// gets index 0.
		mSearchResultInfoList.add(msgData);
		mAsyGetDateList.add(new RecommendAsynGetData(msgData.picurl,
				mAsyGetDateList.size()));
		mResultAdapter.notifyDataSetChanged();
		Log.d(TAG, "_addMovieData() end");
	}
	@Override
	protected void _sendMessage(Message message) {
		
	}

public class RecommendAsynGetData extends BaseAsynGetData {

	protected String mFileName = null;
	protected int mIndex = -1;

	public RecommendAsynGetData(String urlStr, int index) {
		super(urlStr);
		// mFileName is the part of the URL after the last '/': ".../p/a.jpg" gives "a.jpg". With
		// no '/', lastIndexOf returns -1 and the whole string is used. For a null or empty URL,
		// mFileName stays null.
		if (!TextUtils.isEmpty(urlStr)) {
			mFileName = urlStr.substring(urlStr.lastIndexOf("/") + 1,
					urlStr.length());
		}
		mIndex = index;
	}

	@Override
	protected void _onLoadBefore() {
	}

	@Override
	protected void _onLoadAfter(InputStream in) {
	}

	@Override
	protected void _doInBackground(InputStream in) {
		System.out.println("_________________________________");
		Bitmap tmpMap = null;
		if (in != null) {
			// The loop body ends in return, so it runs at most once, and only when mIndex is a
			// valid position in mSearchResultInfoList.
			while (mIndex >= 0 && mIndex < mSearchResultInfoList.size()) {
				// The stream is copied to the cache file first. The entry's picurl is then pointed
				// at that local file, and its thumbnail is built from it.
				_saveTmpPicture(in, mFileName);
				mSearchResultInfoList.get(mIndex).picurl = (CACHEPHOTO_PATH + mFileName);

				tmpMap = _getThumbil(CACHEPHOTO_PATH + mFileName);
				mSearchResultInfoList.get(mIndex).showImage = (tmpMap);

				Message msg = new Message();
				msg.arg1 = InsideMessageID.PARSER_END;
				msg.arg2 = InsideMessageID.UPDATE_DATA;
				// UPDATE_DATA makes _onMessage call notifyDataSetChanged, so the new thumbnail is
				// drawn.
				mHandler.sendMessage(msg);

				return;
			}
		} else if (mIndex >= 0 && mIndex < mSearchResultInfoList.size()) {
			// With no stream, picurl gets a path built from the index; index 2 gives
			// BaseAsynGetData2.jpg in the cache folder. No file is written here.
			mFileName = "BaseAsynGetData" + String.valueOf(mIndex) + ".jpg";
			mSearchResultInfoList.get(mIndex).picurl = (CACHEPHOTO_PATH + mFileName);
			Log.e("BaseAsynGetData", "_doInBackground() result is null");
		}
	}
}

/**
 * 取得图片缩略图，图片不存在时使用默认海报图
 * 
 * @param videoPath
 *            图片的完整路径
 * @return 与默认海报图同样大小的缩略图
 * @see : ThumbnailUtils
 */
protected Bitmap _getThumbil(String videoPath) {

	Log.d(TAG, "_getThumbil() start");
	Bitmap bitmap = null;
	try {
		// The default poster is decoded on every call. Its size sets the thumbnail size, and it is
		// the image used when the file is missing.
		InputStream is = this.getResources().openRawResource(
				R.drawable.sm_epg_poster_load);

		BitmapDrawable bmpDraw = new BitmapDrawable(is);
		Bitmap tmpBitmap = bmpDraw.getBitmap();

		File f = new File(videoPath);
		if (!f.exists()) {
			bitmap = tmpBitmap;
		} else {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.outHeight = 200;
			// 设置为true，只读取图片尺寸，不分配像素内存
			opts.inJustDecodeBounds = true;
			// This first pass only reads the image size into opts, replacing the preset outHeight.
			BitmapFactory.decodeFile(videoPath, opts);
			// 设置为false，第二次解析按采样率返回bitmap对象
			opts.inJustDecodeBounds = false;
			// The sample size comes to roughly outHeight/200, rounded up. For a 1000-pixel height,
			// dst is 50, already a multiple of 10, giving 5. For 300, dst is 15, raised to 25,
			// giving 2. For 100, dst 5 becomes 15, giving 1.
			int dst = opts.outHeight / 20;
			if (dst % 10 != 0) {
				dst += 10;
			}
			int tempDst = dst / 10;
			// A zero or negative result falls back to 1, which decodes at full size.
			if (tempDst <= 0) {
				tempDst = 1;
			}
			opts.inSampleSize = tempDst;
			bitmap = BitmapFactory.decodeFile(videoPath, opts);
		}

		// Both branches are scaled and cropped to the default poster's width and height. Any
		// exception, including a missing resource, makes the method return null.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap,
				tmpBitmap.getWidth(), tmpBitmap.getHeight());
	} catch (Resources.NotFoundException e) {
		e.printStackTrace();
		bitmap = null;
	} catch (Exception e) {
		e.printStackTrace();
		bitmap = null;
	}
	Log.d(TAG, "_getThumbil() end .");

	return bitmap;

}

/**
 * 创建缓存目录
 */
protected void _mkCacheDir(String dir) {
	Log.d(TAG, "_mkdirTmpPicture() start");
	File fDir = new File(dir);
	if (!fDir.exists()) {
		// The missing parent folders are made too; the result is not checked.
		fDir.mkdirs();
	}
	Log.d(TAG, "_mkdirTmpPicture() end");
}

protected boolean _saveTmpPicture(InputStream input, String picName) {
	Log.d(TAG, "_saveTmpPicture() start");
	// Returns true only when the whole stream was copied and both streams closed. It returns false
	// when input is null, the folder cannot be made, or an error is caught.
	boolean fResult = true;
	if (input != null) {
		try {
			File directory = new File(CACHEPHOTO_PATH);
			// mkdirs makes CACHEPHOTO_PATH with its missing parents. The result is false for any
			// failure.
			if (directory.exists() || directory.mkdirs()) {
				// A file with the same name in the cache folder is overwritten, so two URLs ending
				// in the same file name share one cache file.
				FileOutputStream fo = new FileOutputStream(CACHEPHOTO_PATH
						+ picName);
				int len = 0;
				// The copy runs in 1 KB chunks until read returns -1 at the end of the stream.
				byte[] buffer = new byte[1024];
				while ((len = input.read(buffer)) != -1) {
					fo.write(buffer, 0, len);
				}
				fo.close();
				input.close();
			} else {
				fResult = false;
				Log.e(TAG, "_saveTmpPicture(): directory is null");
			}
		} catch (OutOfMemoryError err) {
			// OutOfMemoryError is caught along with file and I/O errors, and each one turns into a
			// false result.
			fResult = false;
			err.printStackTrace();
		} catch (FileNotFoundException e) {
			fResult = false;
			e.printStackTrace();
		} catch (IOException e) {
			fResult = false;
			e.printStackTrace();
		}
	} else {
		fResult = false;
		Log.e(TAG, "_saveTmpPicture(): input is null.");
	}
	Log.d(TAG, "_saveTmpPicture() end");
	return fResult;
}
}
