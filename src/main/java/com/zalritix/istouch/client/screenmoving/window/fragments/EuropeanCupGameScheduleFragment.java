/*
 * Shows a tournament's groups, each group's team standings and its race schedule in three linked
 * views, and opens playback or a details screen for a tapped race. loadData reads a navigation id
 * from preferences, registers a MatchInfoInter callback and asks LoadMatchInfoUtil for the
 * schedule. The callback parses the JSON reply and posts the result to MyHandler, which fills
 * menuRoots and selects the first group. Tapping a group changes root and repoints the score and
 * schedule adapters, and tapping a race goes through getPlayUrl, which reads root. The layout is
 * inflated once and reused when the view is recreated.
 */
package com.zalritix.istouch.client.screenmoving.window.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.entity.EuropeanCupNavBarData;
import com.zalritix.istouch.client.screenmoving.entity.MatchMenuRoot;
import com.zalritix.istouch.client.screenmoving.entity.MatchRace;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.BasePreferences;
import com.zalritix.istouch.client.screenmoving.utils.LoadMatchInfoUtil;
import com.zalritix.istouch.client.screenmoving.window.EuropeanCupDetailsActivity;
import com.zalritix.istouch.client.screenmoving.window.LookBackVideoPlayerWindow;
import com.zalritix.istouch.client.screenmoving.window.adapter.MatchMenuInfoAdapter;
import com.zalritix.istouch.client.screenmoving.window.adapter.MatchScheduleInfoAdapter;
import com.zalritix.istouch.client.screenmoving.window.adapter.MatchScoreInfoAdapter;
import com.zalritix.istouch.client.screenmoving.window.inter.MatchInfoInter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class EuropeanCupGameScheduleFragment extends Fragment{
	private static final String TAG = EuropeanCupGameScheduleFragment.class.getSimpleName();
	/**
	 * Public views, found in initView and read by MyHandler when a load succeeds.
	 */
	public ListView groupList;
	public ListView scoreList;
	public GridView gameGridView;
	
	private LinearLayout linearLayout;
	/**
	 * Passed to menuInfoAdapter and only changed in place (cleared and refilled), never
	 * reassigned.
	 */
	private ArrayList<MatchMenuRoot> menuRoots = new ArrayList<MatchMenuRoot>();
	private MatchMenuInfoAdapter menuInfoAdapter=null;
	private MatchScoreInfoAdapter scoreInfoAdapter=null;
	private MatchScheduleInfoAdapter scheduleInfoAdapter=null;
	/**
	 * Recreated on every onCreateView; both the success and the error paths of the load callback
	 * post through it.
	 */
	private MyHandler myHandler;
	public Activity activity;
	/**
	 * The selected group, set to the first group on a successful load and on each group tap, and
	 * read by getPlayUrl for its programme set id; null until one of these happens.
	 */
	public MatchMenuRoot root;	
	public BasePreferences mPref;
	private String navId;
	

	/**
	 * 消息类型
	 *
	 */
	private class MessageType{
		/** 加载成功 */
    	public static final int LOAD_SUCCESS = 1;
    	/** 加载失败 */
    	public static final int LOAD_ERROR = 2;
	}

	/**
	 * Keeps the activity and a preferences helper; onCreateView and loadData need both, and
	 * onAttach runs before them in the fragment lifecycle.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mPref = new BasePreferences(activity);
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		myHandler = new MyHandler(this);
		Log.i(TAG, "onCreateView start");
		// The layout is built, wired and loaded only on the first call; later calls reuse it, so
		// loadData is not repeated when the view is recreated.
		if (null == linearLayout) {
			linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_europeancup_game_schedule, null);
			
			initView();
			Log.i(TAG, "onCreateView end");

			// The adapters are made here but are attached to the lists only in MyHandler on a
			// successful load, so the lists stay empty until then.
			menuInfoAdapter = new MatchMenuInfoAdapter(activity, menuRoots);
			scoreInfoAdapter = new MatchScoreInfoAdapter(activity);
			scheduleInfoAdapter = new MatchScheduleInfoAdapter(activity);
			
			loadData();
			
			
		} else {
			// A view can have only one parent, so the cached layout is detached from its previous
			// container before it is returned again; adding it while still attached would throw.
			ViewGroup viewparent = (ViewGroup) linearLayout.getParent();
			if (viewparent != null) {
				viewparent.removeView(linearLayout);
			}
		}
		
		return linearLayout;
	}
	
	private void initView(){
		
		groupList = (ListView)linearLayout.findViewById(R.id.game_group_list);
		groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Stores the tapped position under groupIndex, the same key MyHandler resets to 0
				// after a load, before the group list is refreshed.
				mPref.setIntData("groupIndex", position);
				menuInfoAdapter.notifyDataSetChanged();
				
				// the chosen group is the one whose races open its programme set
				root = (MatchMenuRoot)parent.getItemAtPosition(position);
				scoreInfoAdapter.setMatchTeams(root.getTeamList());
				scoreInfoAdapter.notifyDataSetChanged();
				scheduleInfoAdapter.setRaces(root.getRaceList());
				scheduleInfoAdapter.notifyDataSetChanged();
				
			}
		});
		
		scoreList = (ListView)linearLayout.findViewById(R.id.game_count_score_list);
		
		
		gameGridView = (GridView)linearLayout.findViewById(R.id.game_count_schedule_grid);
		gameGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MatchRace race = (MatchRace)parent.getItemAtPosition(position);
				
				getPlayUrl(race);
				
			}
		});
		
		
	}
	
	private void loadData(){
		Log.i(TAG, "loadData start ");
		// Cleared at once, so the group list has no entries from the request until the reply
		// arrives.
		menuRoots.clear();
		
		MatchInfoInter matchInfoInterImpl = new MatchInfoInter() {
			
			@Override
			public void getRank(String info) {
				
			}
			
			@Override
			public void getInfo(String info) {
				// The loader reports failure with the text "null" or "error" in any letter case,
				// and both become LOAD_ERROR.
				if (info.equalsIgnoreCase("null") || info.equalsIgnoreCase("error")) {
					
					Message msg = new Message();
					msg.arg1 = MessageType.LOAD_ERROR;
					myHandler.sendMessage(msg);
					
					return;
				}
				
				try {
					JSONArray array = new JSONArray(info);
					// Walks the array backwards, so menuRoots holds groups reversed: JSON [A, B,
					// C] becomes [C, B, A], and index 0 is the last JSON entry. They are built
					// here, on the loader's thread, and put in menuRoots on the main thread, while
					// no list shows it half made.
					List<MatchMenuRoot> roots = new ArrayList<MatchMenuRoot>();
					for (int i = array.length()-1; i>=0 ; i--) {
						MatchMenuRoot menu = new MatchMenuRoot(array.getJSONObject(i));
						
						roots.add(menu);
					}
					Message msg = new Message();
					msg.obj = roots;
					msg.arg1 = MessageType.LOAD_SUCCESS;
					myHandler.sendMessage(msg);
					
				} catch (JSONException e) {
					Message msg = new Message();
					msg.arg1 = MessageType.LOAD_ERROR;
					myHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}
			
			@Override
			public void getDetail(String info) {
				
			}
		};	
		
		// The callback is registered on the shared LoadMatchInfoUtil before the request below is
		// made.
		LoadMatchInfoUtil.getInstance().setMatchInfoInter(matchInfoInterImpl);
		BasePreferences bf = new BasePreferences(activity);
		Gson gson = new Gson();
		
		// The schedule tab's navigation data is stored as JSON under eNavBarType_Schedule, and its
		// navbar id selects which match info to fetch.
		EuropeanCupNavBarData navBarData2 = gson.fromJson(bf.getStringData("eNavBarType_Schedule"), new TypeToken<EuropeanCupNavBarData>(){}.getType());
		navId = navBarData2.getNavbarId();
		
		Log.i(TAG, "navId=" + navId);
		
		LoadMatchInfoUtil.getInstance().getMatchInfo(navId, "schedule");
		
		Log.i(TAG, "loadData end ");
	}
	
	static  class MyHandler extends Handler {
		WeakReference<Fragment> mActivityReference; 
		public MyHandler(Fragment fg) {
			mActivityReference = new WeakReference<Fragment>(fg); 
		}

		@Override
		public void handleMessage(Message msg) {
			// The fragment is held only weakly, so a queued message does not keep it alive; once
			// the fragment has been collected, the message is dropped.
			final EuropeanCupGameScheduleFragment fragment = (EuropeanCupGameScheduleFragment)mActivityReference.get();
			if (null == fragment) {
				return;
			}
			
			int type = msg.arg1;
			switch (type) {
			// A failed load changes nothing and leaves the groups and lists that were shown
			// before.
			case MessageType.LOAD_ERROR:
				
				break;
			case MessageType.LOAD_SUCCESS:
				Log.i(TAG, "LOAD_SUCCESS");
				// Replaces the groups in place with the parsed list, then resets the stored
				// selection to 0 to match the first group chosen below.
				fragment.menuRoots.clear();
				fragment.menuRoots.addAll((List<MatchMenuRoot>) msg.obj);
				
				fragment.groupList.setAdapter(fragment.menuInfoAdapter);
				fragment.mPref.setIntData("groupIndex", 0);
				
				fragment.menuInfoAdapter.notifyDataSetChanged();
				
				// With no groups, root and the score and schedule lists keep their earlier
				// contents; otherwise the first group becomes the selection, just as a tap on it
				// would make it.
				if (fragment.menuRoots.size() > 0) {
					fragment.root = fragment.menuRoots.get(0);
					fragment.scoreInfoAdapter.setMatchTeams(fragment.root.getTeamList());
					fragment.scoreList.setAdapter(fragment.scoreInfoAdapter);
					fragment.scoreInfoAdapter.notifyDataSetChanged();
					
					fragment.scheduleInfoAdapter.setRaces(fragment.root.getRaceList());
					fragment.gameGridView.setAdapter(fragment.scheduleInfoAdapter);
					fragment.scheduleInfoAdapter.notifyDataSetChanged();
				}
				
				break;
			default:
				break;
			}
		}
		
	}
	
	public void getPlayUrl(MatchRace rase){
		String programId = root.getProgramSetId();
		String mediaUrl = rase.getMediaUrl().trim();
		long raceStart = rase.getStartTime();
		long raseEnd = rase.getEndTime();
		long current = MainApplication.getCurrentTime();

		// The stream plays only while the race is on, and both bounds are inclusive: with start
		// 1000 and end 2000, a current time of 2000 plays and 2001 falls through. With no media
		// URL or outside that window, the group's programme set opens at the race's index, and a
		// blank programme set id does nothing.
		if (!TextUtils.isEmpty(mediaUrl)  && current >= raceStart && current <= raseEnd) {
			
			Intent intent = new Intent(activity, LookBackVideoPlayerWindow.class);
			intent.putExtra("video_url", mediaUrl);
			intent.putExtra("video_url_box", mediaUrl);
			intent.putExtra("video_channel_name", "");
			intent.putExtra("video_name", rase.getPlaybillName());
			intent.putExtra("startTime", 0);
			activity.startActivity(intent);
			
		} else if (!TextUtils.isEmpty(programId.trim())) {
			
			Intent intent = new Intent(activity, EuropeanCupDetailsActivity.class);
			intent.putExtra("programSeriesId", programId.trim());
			intent.putExtra("index", rase.getIndex());
			activity.startActivity(intent);
		}
	}
	
	/**
	 * Loads the groups again, as the index asks when its schedule page is shown.
	 */
	public void refreshData() {
		// Does nothing before the first onCreateView; loadData clears menuRoots, and the notify
		// shows the emptied group list until the new reply arrives.
		if (null != linearLayout) {
			loadData();
			menuInfoAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		Log.i(TAG, "onResume");
		
	}

}
