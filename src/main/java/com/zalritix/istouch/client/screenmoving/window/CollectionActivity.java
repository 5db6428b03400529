/*
 * Shows the user's saved collection in a list, loaded from the local CollectionRecord database
 * when the window opens, with one button that switches between an edit label and a delete label.
 * Network callbacks do not touch views; they post Messages through haveMessage, and _onMessage
 * handles them, falling back to the database on failure. The isRemote flag, set by whichever
 * loader ran last, decides whether deleting sends HTTP requests or removes database rows. The
 * listeners share collectionDatas, collectionAdapter and isEditor.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.zalritix.istouch.client.screenmoving.data.CollectionData;
import com.zalritix.istouch.client.screenmoving.database.CollectionRecord;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsync;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncCallback;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncCollectionList;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncCollectionListCallback;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.ConstantValues;
import com.zalritix.istouch.client.screenmoving.window.adapter.CollectionAdapter;
import com.zalritix.istouch.client.screenmoving.window.view.GeneralTitleCallback;
import com.zalritix.istouch.client.screenmoving.window.view.GeneralTitleLayout;
import com.zalritix.istouch.framework.dialog.Loading;

import java.util.ArrayList;
import java.util.List;

public class CollectionActivity extends ISTouchWindowAdapter {

	private static final String TAG = CollectionActivity.class.getSimpleName();
	private GeneralTitleLayout generalTitle = null;
	private ListView lv_Collection = null;
	private Button browse_b = null;
	/**
	 * True while the list shows checkboxes; the back key and the delete step both reset it to
	 * false.
	 */
	private Boolean isEditor = false;
	/**
	 * The list last loaded; item clicks index it by position, and the button's enabled state
	 * follows its size.
	 */
	private ArrayList<CollectionData> collectionDatas = new ArrayList<CollectionData>();
	private CollectionAdapter collectionAdapter;
	/**
	 * Set to true by getCollectionHistory and to false by getCollectionDataFromDatabase, so
	 * deletions target the source of the list on screen.
	 */
	private boolean isRemote = false;

	/**
	 * The codes run 1, 2, 3 from COLLECTION_HISTORY_SUCCESS, so each case in _onMessage stays
	 * distinct.
	 */
	private class WindowMessageID {
		// 发消息通知浏览历史成功
		private static final int COLLECTION_HISTORY_SUCCESS = 0x01;
		// 发消息通知浏览历史失败
		private static final int COLLECTION_HISTORY_ERROR = COLLECTION_HISTORY_SUCCESS + 1;

		public static final int ERROR = COLLECTION_HISTORY_ERROR + 1;
	}

	/**
	 * 初始化
	 */
	@Override
	protected void _init(Bundle savedInstanceState) {
		super._init(savedInstanceState);

		_initView();
	}

	/**
	 * 初始化View
	 */
	private void _initView() {
		// The layout must be set before initView looks up its views; initData then starts the
		// load.
		setContentView(R.layout.activity_collection);
		initView();
		initData();
	}

	/**
	 * 返回到页面
	 */
	@Override
	protected void _resume() {
		super._resume();

		// 友盟在线参数
		MobclickAgent.updateOnlineConfig(this);
		// SDK自动分析页面访问方式
		MobclickAgent.onPageStart("CollectionActivity");
		// 页面分析跟踪函数的调用
		MobclickAgent.onResume(this);
		// 自定义event分析
		MobclickAgent.onEvent(this, "CollectionActivity");
		// 开始分析自定义时长
		MobclickAgent.onEventBegin(this, "CollectionActivity");
	}

	/**
	 * 进入后台挂起
	 */
	@Override
	protected void _pause() {
		super._pause();
		// Pairs with onPageStart and onResume in _resume.
		MobclickAgent.onPageEnd("CollectionActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * 结束当前页面
	 */
	@Override
	protected void _finish() {
		super._finish();

		// 自定义event结束
		MobclickAgent.onEventEnd(this, "CollectionActivity");
	}

	/**
	 * 按键事件
	 */
	@Override
	protected boolean _onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "_onKeyDown() start");

		boolean handled = false;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK :

				// In edit mode, back only leaves edit mode, restoring the edit label and hiding
				// the checkboxes, and the window stays open; otherwise it closes with the main
				// menu animations. Both branches return true, so the default back handling never
				// runs for this key.
				if (isEditor) {
					isEditor = false;
					browse_b.setText(getString(R.string.str_edit));
					collectionAdapter.setCheckBox(isEditor);
					collectionAdapter.notifyDataSetChanged();
					lv_Collection.requestFocusFromTouch();
					handled = true;
					break;
				}
				else {
					_closeWindow(R.anim.sm_mainmenu_window_show_in,
							R.anim.sm_mainmenu_window_show_out);
				}

				handled = true;
				break;
			default :
				break;
		}

		Log.d(TAG, "_onKeyDown() end");

		return handled;
	}

	@Override
	protected void _onMessage(Message msg) {

		if (msg == null) {
			return;
		}

		switch (msg.what) {

			case WindowMessageID.COLLECTION_HISTORY_SUCCESS :
				// Replaces the shared list, so later clicks and deletions index the remote data.
				collectionDatas = (ArrayList<CollectionData>) msg.obj;
				setCollectionListData(collectionDatas);
				_stopLoadingDialog();
				break;

			case WindowMessageID.COLLECTION_HISTORY_ERROR :
				// A remote failure reloads from the database, which also closes the loading
				// dialog.
				getCollectionDataFromDatabase();

				break;
			case WindowMessageID.ERROR :
				// Unlike the plain error case, this tells the user before falling back to the
				// database.
				Toast.makeText(this, getString(R.string.str_data_loading_error), Toast.LENGTH_LONG)
						.show();
				_stopLoadingDialog();
				getCollectionDataFromDatabase();
				break;
		}
	}

	/**
	 * 初始化界面
	 *
	 */
	private void initView() {
		// 初始化控件
		findViewById();

		// 设置监听事件
		setListener();

		// Each icon starts its window and then finishes this one, so the collection icon reopens
		// this screen fresh.
		generalTitle = (GeneralTitleLayout) findViewById(R.id.titleView);
		generalTitle.setCallback(new GeneralTitleCallback() {

			@Override
			public void imageBackInterface() {
				_closeWindow(false);
			}

			@Override
			public void collectImageInterface() {
				Intent intent = new Intent(CollectionActivity.this, CollectionActivity.class);
				_startWindow(intent, false);
				finish();
			}

			@Override
			public void recentlyImageInterface() {
				Intent intent = new Intent(CollectionActivity.this, BrowseHistoryActivity.class);
				_startWindow(intent, false);
				finish();
			}

			@Override
			public void searchImageInterface() {
				Intent intent = new Intent(CollectionActivity.this, SearchActivity.class);
				_startWindow(intent, false);
				finish();
			}
		});

	}

	/**
	 * 初始化数据
	 *
	 */
	private void initData() {

		// The dialog is shown first; getCollectionDataFromDatabase closes it once the list is set.
		_startLoadingDialog(getString(R.string.str_data_loading));
		getCollectionDataFromDatabase();
	}

	/**
	 * Posts the same code that _onMessage turns into a database fallback.
	 */
	protected void sendGetRemoteCollectionError() {
		Message msg = Message.obtain();
		msg.what = WindowMessageID.COLLECTION_HISTORY_ERROR;
		msg.obj = null;
		haveMessage(msg);
	}

	private void getCollectionDataFromDatabase() {
		isRemote = false;
		CollectionRecord db = new CollectionRecord();
		// The record is opened before reading and closed right after, so no database handle
		// outlives the load.
		db.open(this);
		collectionDatas = (ArrayList<CollectionData>) db.getDataList();
		db.close();
		_stopLoadingDialog();
		setCollectionListData(collectionDatas);
	}

	/**
	 * 获取当前历史记录
	 */
	private Boolean getCollectionHistory(String url) {
		// The flag is set before the request starts; if the request fails, the database fallback
		// sets it back to false. The method returns whatever start returns, and each callback only
		// posts a Message for _onMessage to handle.
		isRemote = true;
		HttpGetAsyncCollectionList historyCollection = new HttpGetAsyncCollectionList();
		return historyCollection.start(new HttpGetAsyncCollectionListCallback() {

			@Override
			public void onError(Exception e) {
				Message msg = Message.obtain();
				msg.what = WindowMessageID.ERROR;
				haveMessage(msg);
			}

			@Override
			public void onCollectionListData(List<CollectionData> CollectionList) {
				Message msg = Message.obtain();
				msg.what = WindowMessageID.COLLECTION_HISTORY_SUCCESS;
				msg.obj = CollectionList;
				haveMessage(msg);
			}
		}, url);
	}

	/**
	 * 设置浏览历史记录
	 *
	 */
	private void setCollectionListData(ArrayList<CollectionData> CollectionList) {
		// A new adapter replaces the old one on every load, so any check state from a previous
		// edit is dropped. The enabled check reads the collectionDatas field, which every caller
		// has already assigned to the list passed in.
		collectionAdapter = new CollectionAdapter(CollectionActivity.this, CollectionList, false);
		lv_Collection.setAdapter(collectionAdapter);
		if (collectionDatas.size() <= 0) {
			browse_b.setEnabled(false);
		}
		else {
			browse_b.setEnabled(true);
		}
	}

	private void findViewById() {
		lv_Collection = (ListView) findViewById(R.id.listHistory);
		browse_b = (Button) findViewById(R.id.browse_b);
		browse_b.setText(getString(R.string.str_edit));

	}

	private void setListener() {
		lv_Collection.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Outside edit mode a click opens the detail window, with a URL built from
				// VOD_DETAILS, then the item's mEpgId, then TEMPLATE_ID. In edit mode it toggles
				// the row's checkbox and records the new state in the adapter.
				if (!isEditor) {
					CollectionData cd = collectionDatas.get(position);
					Intent intent = new Intent(CollectionActivity.this, TeleplayDetailWindow.class);
					String url = ConstantValues.getInstance().getVOD_DETAILS() + cd.mEpgId
							+ ConstantValues.getInstance().getTEMPLATE_ID();
					intent.putExtra("url", url);

					startActivity(intent);
				}
				else {
					CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_selected);
					if (checkBox.isChecked()) {
						checkBox.setChecked(false);
						collectionAdapter.setItemIsChecks(position, false);
					}
					else {
						checkBox.setChecked(true);
						collectionAdapter.setItemIsChecks(position, true);
					}
				}

			}
		});

		browse_b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The button's label doubles as its state: the label for edit enters edit mode,
				// and the label for delete removes the checked items and leaves edit mode.
				if (browse_b.getText().equals(getString(R.string.str_edit))) {
					browse_b.setText(getString(R.string.str_delete));
					isEditor = true;
					collectionAdapter.setCheckBox(isEditor);
				}
				else if (browse_b.getText().equals(getString(R.string.str_delete))) {
					browse_b.setText(getString(R.string.str_edit));
					// 给后台发送删除记录
					if (isRemote) {
						// For a remote list, one GET request goes out for each checked item,
						// carrying its mUserId and mEpgId; the responses and errors are ignored.
						ArrayList<CollectionData> epgidList = collectionAdapter.remoteDelete();
						if (epgidList != null && epgidList.size() > 0) {
							for (CollectionData delete : epgidList) {
								String url = "http://sns.collection-host.example/box_api/cntv-api/getcollection.php?uuid="
										+ delete.mUserId + "&&type=delete&epgid=" + delete.mEpgId;
								HttpGetAsync async = new HttpGetAsync();
								async.start(new HttpGetAsyncCallback() {

									@Override
									public void onError(Exception error) {
									}

									@Override
									public void onData(String data) {
									}
								}, url, null);
							}
						}

					}
					else {
						// For a local list, the checked ids are logged with the brackets of
						// toString stripped, so "[a, b]" is logged as "a, b", and then the
						// matching rows are deleted.
						ArrayList<String> epgidList = collectionAdapter.delete();
						Log.d(TAG,
								"epgidList=" + epgidList.toString().substring(1,
										epgidList.toString().length() - 1));
						if (epgidList != null && epgidList.size() > 0) {
							CollectionRecord db = new CollectionRecord();
							db.open(CollectionActivity.this);
							db.deleteDataItems(epgidList);
							db.close();
						}
					}

					// Edit mode ends after either delete path, hiding the checkboxes again.
					isEditor = false;
					collectionAdapter.setCheckBox(isEditor);
				}
				// Runs for both labels, so the list redraws with checkboxes shown or hidden to
				// match isEditor.
				collectionAdapter.notifyDataSetChanged();
				lv_Collection.requestFocusFromTouch();
				if (collectionDatas.size() <= 0) {
					browse_b.setEnabled(false);
				}
				else {
					browse_b.setEnabled(true);
				}
			}
		});
	}

	/**
	 *
	 * 启动缓冲动画
	 *
	 */
	private void _startLoadingDialog(String message) {
		// The dialog is shown with an empty title and only the message.
		Loading.show(this, "", message);
	}

	/**
	 *
	 * 停止缓冲动画
	 *
	 */
	private void _stopLoadingDialog() {
		Loading.close();
	}
}
