/*
 * Shows a fullscreen grid of panels fetched over HTTP, each opening EuropeanCupDetailsActivity
 * with its action URL passed as the series id. initData builds the request URL from a topic id in
 * a stored nav bar object. The HttpGetAsync callbacks parse the reply into mList and post a
 * MessageType code to mHandler. The handler then either refreshes the adapter or shows a failure
 * toast.
 */
package com.zalritix.istouch.client.screenmoving.window.special;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalritix.istouch.client.screenmoving.entity.EuropeanCupNavBarData;
import com.zalritix.istouch.client.screenmoving.entity.PanelData;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsync;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncCallback;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.BasePreferences;
import com.zalritix.istouch.client.screenmoving.utils.ConstantValues;
import com.zalritix.istouch.client.screenmoving.utils.MessageType;
import com.zalritix.istouch.client.screenmoving.window.EuropeanCupDetailsActivity;
import com.zalritix.istouch.client.screenmoving.window.adapter.SpecialProjectAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SpecialProjectActivity extends Activity {
	
	private static final String TAG = SpecialProjectActivity.class.getSimpleName();

	private GridView mGridView;
	private SpecialProjectAdapter projectAdapter;
	private List<PanelData> mList = new ArrayList<PanelData>();

	private Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same window setup as the other special screens: no title, fullscreen, translucent status
		// bar, screen kept on; the feature request must precede setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_special_project);
		mActivity = this;
		initView();
	}

	private void initView() {
		TextView tvTitle = (TextView) findViewById(R.id.tool_bar_title);
		ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
		tvTitle.setText(R.string.olympic_project);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mGridView = (GridView) findViewById(R.id.activity_project_list);

		// The adapter is given mList while it is still empty, and it is handed the list again once
		// data has arrived.
		projectAdapter = new SpecialProjectAdapter(this);
		projectAdapter.setDataList(mList);
		mGridView.setAdapter(projectAdapter);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PanelData data = mList.get(position);
				// An action URL that is null or the literal text "null" after trimming marks a
				// panel with nothing to open yet; any other value is passed on unchanged as
				// programSeriesId.
				if (data.getActionUrl() == null
						|| data.getActionUrl().trim().equals("null")) {
					Toast.makeText(SpecialProjectActivity.this,
							R.string.project_not_start, Toast.LENGTH_SHORT)
							.show();
				} else {// 跳转到详情
					Intent intent = new Intent(SpecialProjectActivity.this,
							EuropeanCupDetailsActivity.class);
					Log.i("lihua", "data.getActionUrl()="
							+ data.getActionUrl());
					Bundle args = new Bundle();
					args.putString("programSeriesId", data.getActionUrl());
					intent.putExtras(args);
					startActivity(intent);

				}
			}
		});

		initData();

	}

	private void initData() {
		// The list is emptied before the request, so results are not appended to earlier ones.
		mList.clear();
		BasePreferences bf = new BasePreferences(this);
		Gson gson = new Gson();
		// The nav bar object is rebuilt by Gson from the JSON text stored under oNavBarType_games,
		// and its topic id goes into the panel URL.
		EuropeanCupNavBarData navBarData = gson.fromJson(
				bf.getStringData("oNavBarType_games"),
				new TypeToken<EuropeanCupNavBarData>() {
				}.getType());
		String url = ConstantValues.getInstance().getOlympicgetPanelData(
				navBarData.getTopicId());
		Log.i("lihua", "SpecialProjectActivity url=" + url);

		HttpGetAsync httpGet = new HttpGetAsync();
		httpGet.start(new HttpGetAsyncCallback() {

			@Override
			public void onError(Exception error) {
				Log.i("lihua", "error=" + error);
				// Failures reach the screen only through mHandler, so the toast is shown on the
				// thread that mHandler belongs to.
				mHandler.sendEmptyMessage(MessageType.GET_PROJECT_FAILED);

			}

			@Override
			public void onData(String data) {
				Log.d(TAG, "success data = " + data);
				try {
					JSONArray dataArray = new JSONArray(data);
					for (int i = 0; i < dataArray.length(); i++) {
						PanelData ztData = new PanelData(
								dataArray.optJSONObject(i));
						mList.add(ztData);

					}
					// Success is posted only after every item is parsed. A parse error posts the failure
					// instead, but items added before the error stay in mList.
					mHandler.sendEmptyMessage(MessageType.GET_PROJECT_SUCCESS);
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(MessageType.GET_PROJECT_FAILED);
				}

			}
		}, url, null);

	}

	/**
	 * Created as a field, so it binds to the looper of the thread that constructs the activity,
	 * which is the main thread. Codes arrive in what and come from the shared utils MessageType
	 * class, not a nested one.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case MessageType.GET_PROJECT_FAILED:// 数据加载失败
					Toast.makeText(mActivity, "获取数据失败", Toast.LENGTH_SHORT).show();
					break;
				case MessageType.GET_PROJECT_SUCCESS:// 数据加载成功
					projectAdapter.setDataList(mList);
					projectAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		};
	};
}
