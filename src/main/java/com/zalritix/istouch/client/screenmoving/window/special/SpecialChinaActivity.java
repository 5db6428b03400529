/*
 * Shows a fullscreen team page built from three linked data sets: a menu of hot projects, a short
 * medal table with a one-team summary row, and a grid of video collections for the chosen project.
 * loadData registers matchInfoInterImpl with the LoadMatchInfoUtil singleton and requests projects
 * and ranks. Each callback parses its reply into one of three lists and posts an arg1 code to
 * MyHandler, which refreshes the views. A project list arriving, or a menu tap, then requests that
 * project's programs, and tapping a grid cell opens EuropeanCupDetailsActivity.
 */
package com.zalritix.istouch.client.screenmoving.window.special;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalritix.istouch.client.screenmoving.entity.EuropeanCupNavBarData;
import com.zalritix.istouch.client.screenmoving.entity.HotProject;
import com.zalritix.istouch.client.screenmoving.entity.MatchMenuRoot;
import com.zalritix.istouch.client.screenmoving.entity.MedalRank;
import com.zalritix.istouch.client.screenmoving.entity.ProjectProgram;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.BasePreferences;
import com.zalritix.istouch.client.screenmoving.utils.ConstantValues;
import com.zalritix.istouch.client.screenmoving.utils.LoadMatchInfoUtil;
import com.zalritix.istouch.client.screenmoving.window.EuropeanCupDetailsActivity;
import com.zalritix.istouch.client.screenmoving.window.adapter.MedalRankAdapter;
import com.zalritix.istouch.client.screenmoving.window.adapter.MenuInfoAdapter;
import com.zalritix.istouch.client.screenmoving.window.adapter.VideoGatherAdapter;
import com.zalritix.istouch.client.screenmoving.window.inter.MatchInfoInter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialChinaActivity extends FragmentActivity implements
		View.OnClickListener {
	private static final String TAG = SpecialChinaActivity.class.getSimpleName();

	/**
	 * Codes travel in Message.arg1 from the callbacks to MyHandler; what stays zero.
	 */
	private class MessageType {
		public static final int LOAD_SUCCESS = 1;
		public static final int LOAD_ERROR = 2;
		public static final int LOAD_RANK_SUCCESS = 3;
		public static final int LOAD_DETAIL_SUCCESS = 4;
	}

	public MatchMenuRoot root;// 导航
	public ListView groupList;
	public ListView scoreList;
	public GridView gameGridView;

	public BasePreferences mPref;
	private MyHandler myHandler;
	private MenuInfoAdapter menuInfoAdapter;
	private MedalRankAdapter medalAdapter;
	private VideoGatherAdapter videoGatherAdapter;

	/**
	 * These three lists are filled in place and never reassigned, and each change is followed by a
	 * refresh of the adapter built over that list in initView.
	 */
	private List<HotProject> hotList = new ArrayList<HotProject>();// 热门项目
	private ArrayList<MedalRank.MedalRankListBean> mRankList = new ArrayList<MedalRank.MedalRankListBean>();// 中国排名
	private List<ProjectProgram> mProjectList = new ArrayList<ProjectProgram>();// 项目视频合辑
	private MedalRank medalRank;// 中国队排名

	private RelativeLayout llChina;
	private TextView tvGoldChina;
	private TextView tvSilverChina;
	private TextView tvCopperChina;
	private TextView tvSumChina;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The feature request must come before setContentView; the flags give a fullscreen window,
		// translucent under the status bar, that keeps the screen on.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_special_china);
		initView();
	}

	/**
	 * Loads start only at the end, once every adapter, myHandler and mPref exist, so no reply is
	 * posted to a handler or list that is not yet set up.
	 */
	private void initView() {
		llChina = (RelativeLayout) findViewById(R.id.ll_china);
		tvGoldChina = (TextView) findViewById(R.id.tv_gold_china);
		tvSilverChina = (TextView) findViewById(R.id.tv_silver_china);
		tvCopperChina = (TextView) findViewById(R.id.tv_copper_china);
		tvSumChina = (TextView) findViewById(R.id.tv_sum_china);

		ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.tool_bar_title);
		tvTitle.setText(R.string.china_team);
		menuInfoAdapter = new MenuInfoAdapter(this, hotList);
		medalAdapter = new MedalRankAdapter(this, mRankList);
		videoGatherAdapter = new VideoGatherAdapter(this, mProjectList);

		groupList = (ListView) findViewById(R.id.game_group_list);
		// A menu tap saves the position under groupIndex and refreshes the menu, empties the grid
		// at once, then requests the programs of the project at that position in hotList; the grid
		// refills when getDetail posts its message.
		groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mPref.setIntData("groupIndex", position);
				menuInfoAdapter.notifyDataSetChanged();

				mProjectList.clear();
				videoGatherAdapter.notifyDataSetChanged();
				String projectId = hotList.get(position).getProjectId();
				loadDetailProgram(projectId);
			}

		});

		scoreList = (ListView) findViewById(R.id.game_count_score_list);

		gameGridView = (GridView) findViewById(R.id.game_count_schedule_grid);
		gameGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ProjectProgram program = mProjectList.get(position);
				String programSeriesId = program.getProgramSetId();
				// A series id that is null or the literal text "null" after trimming shows a toast
				// instead of opening details; for example " null " trims to "null" and gets the
				// toast.
				if (programSeriesId == null
						|| programSeriesId.trim().equals("null")) {
					Toast.makeText(SpecialChinaActivity.this,
							R.string.project_not_start, Toast.LENGTH_SHORT)
							.show();
				} else {

					Intent intent = new Intent(SpecialChinaActivity.this,
							EuropeanCupDetailsActivity.class);
					Bundle args = new Bundle();
					args.putString("programSeriesId", programSeriesId);
					intent.putExtras(args);
					startActivity(intent);

				}

			}
		});

		myHandler = new MyHandler();
		mPref = new BasePreferences(this);
		groupList.setAdapter(menuInfoAdapter);
		scoreList.setAdapter(medalAdapter);

		gameGridView.setAdapter(videoGatherAdapter);

		loadData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}

	}

	// 实现数据接口
	MatchInfoInter matchInfoInterImpl = new MatchInfoInter() {

		// Replies equal, ignoring case, to "null" or "error" post LOAD_ERROR; any other reply is
		// parsed as a JSON array. With project ids 12, 0, 7 hotList ends up holding 12 and 7. A
		// parse error still posts LOAD_SUCCESS with whatever hotList then holds.
		@Override
		public void getInfo(String data) {
			if (!data.equalsIgnoreCase("null") && !data.equalsIgnoreCase("error")) {// 成功读取

				try {
					JSONArray dataArray = new JSONArray(data);
					hotList.clear();
					for (int i = 0; i < dataArray.length(); i++) {
						HotProject hotData = new HotProject(dataArray.optJSONObject(i));
						if(!hotData.getProjectId().equals("0")){//添加这个条件判断不在界面显示项目id为0的对象
							hotList.add(hotData);
						}
						
						
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.arg1 = MessageType.LOAD_SUCCESS;
				myHandler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.arg1 = MessageType.LOAD_ERROR;
				myHandler.sendMessage(msg);
			}
		}

		@Override
		public void getRank(String data) {
			if (!data.equalsIgnoreCase("null") && !data.equalsIgnoreCase("error")) {// 成功读取
				try {
					JSONObject rankObj = new JSONObject(data);
					medalRank = new MedalRank(rankObj);
					mRankList.clear();
					List<MedalRank.MedalRankListBean> list = medalRank
							.getMedalRankList();
					if (list.size() > 3) {
						mRankList.add(list.get(0));
						mRankList.add(list.get(1));
						mRankList.add(list.get(2));
					} else {
						mRankList.addAll(medalRank.getMedalRankList());
					}

				} catch (JSONException e) {
					// a reply that is no rank table shows none
					e.printStackTrace();
					return;
				}
				Message msg = new Message();
				msg.arg1 = MessageType.LOAD_RANK_SUCCESS;
				myHandler.sendMessage(msg);

			} else {
				Message msg = new Message();
				msg.arg1 = MessageType.LOAD_ERROR;
				myHandler.sendMessage(msg);

			}
		}

		@Override
		public void getDetail(String data) {
			Log.i("lihua", "getDetail data=" + data);
			try {
				JSONArray videoArray = new JSONArray(data);
				mProjectList.clear();
				for (int j = 0; j < videoArray.length(); j++) {
					ProjectProgram program = new ProjectProgram(
							videoArray.optJSONObject(j));
					mProjectList.add(program);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Message msg = new Message();
			msg.arg1 = MessageType.LOAD_DETAIL_SUCCESS;
			myHandler.sendMessage(msg);
		}

	};

	/**
	 * The callback object is registered on the shared LoadMatchInfoUtil instance before either
	 * request is made. The hot-project URL comes from a nav bar object that Gson rebuilds from the
	 * JSON text stored under oNavBarType_crops.
	 */
	private void loadData() {
		LoadMatchInfoUtil.getInstance().setMatchInfoInter(matchInfoInterImpl);
		BasePreferences bf = new BasePreferences(this);
		Gson gson = new Gson();
		EuropeanCupNavBarData navBarData = gson.fromJson(
				bf.getStringData("oNavBarType_crops"),
				new TypeToken<EuropeanCupNavBarData>() {
				}.getType());

		String url = ConstantValues.getInstance().getOlympicHotProject(
				navBarData);
		Log.i(TAG, "url=" + url);
		LoadMatchInfoUtil.getInstance().getOlmpicHotProject(url);
		LoadMatchInfoUtil.getInstance().getOlympicMedalRank();

	}

	private void loadDetailProgram(String projectId) {
		LoadMatchInfoUtil.getInstance().getProjectProgram(projectId);
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			int type = msg.arg1;
			switch (type) {
			case MessageType.LOAD_DETAIL_SUCCESS:
				videoGatherAdapter.notifyDataSetChanged();
				break;
			case MessageType.LOAD_SUCCESS:
				// A new project list resets the saved selection to the first row and requests that
				// row's programs; with an empty list no program request is made.
				mPref.setIntData("groupIndex", 0);
				menuInfoAdapter.notifyDataSetChanged();

				mProjectList.clear();
				if (hotList != null && hotList.size() > 0) {
					String projectId = hotList.get(0).getProjectId();
					loadDetailProgram(projectId);
				}

				break;
			case MessageType.LOAD_RANK_SUCCESS:

				llChina.setVisibility(View.VISIBLE);
				// A blank count is shown as "0" so the sum below has a number to parse; gold "5",
				// silver " " and copper "3" show 5, 0 and 3 with a total of 8.
				if (medalRank.getGoldNum().trim().equals("")) {
					tvGoldChina.setText("0");
				} else {
					tvGoldChina.setText(medalRank.getGoldNum());
				}
				if (medalRank.getSilverNum().trim().equals("")) {
					tvSilverChina.setText("0");
				} else {
					tvSilverChina.setText(medalRank.getSilverNum());
				}
				if (medalRank.getCopperNum().trim().equals("")) {
					tvCopperChina.setText("0");
				} else {
					tvCopperChina.setText(medalRank.getCopperNum());
				}
				// 算出总数
				int sum = Integer.valueOf(tvGoldChina.getText().toString())
						+ Integer.valueOf(tvSilverChina.getText().toString())
						+ Integer.valueOf(tvCopperChina.getText().toString());
				tvSumChina.setText(String.valueOf(sum));

				medalAdapter.notifyDataSetChanged();

				break;

			default:
				break;

			}

		}
	}
}
