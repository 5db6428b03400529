/*
 * Lets the user pick a set-top box to control, or skips the choice when one is already known.
 * initData runs from _init and from onResume. If MainSlideTabActivity.ipList already holds
 * addresses, it goes straight to YKQWindow. Otherwise it asks MainSlideTabActivity to refresh its
 * list and sets an application-wide callback that rebuilds the rows from
 * MainSlideTabActivity.tagList on each discovery echo. A 15-second timer then either reveals the
 * list or opens SearchSTBFailActivity. Tapping a row logs in to the address at that position in
 * ipList. Work is handed to the UI through haveMessage, which _onMessage handles.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.istouch.client.screenmoving.api.EventCallbackAdapter;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.sc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SearchSTBActivity extends ISTouchWindowAdapter {
	private static final String TAG = SearchSTBActivity.class.getSimpleName();
	private ImageView imageBack = null;
	private TextView searchSTB = null;
	private ListView tvList = null;
	/**
	 * Backs the SimpleAdapter; each row is a map with the single key "tvName", matching the
	 * from-array given when the adapter is built.
	 */
	private List<Map<String, Object>> tvNameList = new ArrayList<Map<String, Object>>();
	/**
	 * On each discovery echo this field is reassigned to the same list object as
	 * MainSlideTabActivity.tagList, not a copy.
	 */
	private ArrayList<String> tvNames = new ArrayList<String>();
	private BaseAdapter adapter = null;
	private String choicedTv;
	/**
	 * ext and protocol come from the most recently discovered device and are sent with whichever
	 * row is later tapped.
	 */
	private Object ext;
	private int protocol;
	private Timer timer;
	protected String mServerIp = null;
	HashMap<String, String> hashMap = new HashMap<String, String>();
	/**
	 * Delay in milliseconds before the timer decides whether the search found anything.
	 */
	private static final int TIME_LIMIT = 15000; 
	/**
	 * Codes posted through haveMessage and dispatched in _onMessage.
	 */
	private class WindowMessageID {
		private static final int GET_TVLIST_SUCCESS = 1;
		private static final int OPEN_REMOTE_YKQ = 2;
	}
	
	@Override
	protected void _init(Bundle savedInstanceState) {
		Log.d(TAG, "_init() start");
		super._init(savedInstanceState);
		initView();
		initData();
		Log.d(TAG,"_init() end");
	}

	private void initView() {
		Log.d(TAG, "initView() start");
		setContentView(R.layout.ykq_mobile_stb_connect);
		findViewById();
		setListener();
		adapter = new SimpleAdapter(this, tvNameList, R.layout.ykq_tv_item, new String[] {"tvName"}, new int[] {R.id.tvName});
		tvList.setAdapter(adapter);
		Log.d(TAG, "initView() end");
	}

	private void initData() {
		Log.d(TAG,"initData() start");
		// A non-empty ipList means a box address is already known, so the search screen is
		// skipped.
		if(MainSlideTabActivity.ipList.size()>0){
			Message msg = Message.obtain();
        	msg.what = WindowMessageID.OPEN_REMOTE_YKQ;
        	haveMessage(msg);
		}else{
			MainSlideTabActivity.mMainSlideTabActivity._refreshList();
			((MainApplication)getApplication()).setApiManagerCallback(new EventCallbackAdapter() {
				@Override
				public void onDeviceDiscoveryEcho(DeviceInfo device, String addressString) {
						// The rows are cleared and refilled in full from tagList on every echo, so
						// the list mirrors tagList instead of piling up repeated names.
						tvNameList.clear();
						MainSlideTabActivity.mMainSlideTabActivity._addDataToList(device, addressString);
						protocol = device.getProtocol();
						ext = device.getExt();
						tvNames = MainSlideTabActivity.tagList;
						Log.d(TAG,"tvNames.size:"+tvNames.size());
						for (String tvName : tvNames) {
							Log.i(TAG, "tvName==" + tvName);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("tvName", tvName);
							tvNameList.add(map);
						}
						// Makes the ListView redraw from the refilled tvNameList.
						adapter.notifyDataSetInvalidated();
				}
				
				@Override
				public void onConnectEcho(boolean isConnected) {
					if (isConnected) {
						Log.d(TAG,"connect   success +++++++++++++++");
					}else {
						Log.d(TAG,"connect   dissuccess ------------");
					}
				}
				
				@Override
				public void onDisconnect() {
					// Clearing the stored server address marks that no box is currently connected.
					MainApplication.setmServerAddr(null);
					Log.d(TAG,"onDisconnect   ------------");
				}
			});
			
			//离线提醒: one check at a time, the last search's
			if (null != timer) {
				// initData also runs on every resume, so any pending check is cancelled first and
				// only the latest search's check fires.
				timer.cancel();
			}
			timer = new Timer();
			timer.schedule(new TimerTask() {
				                public void run () {
				                	// The task runs on the Timer's own thread fifteen seconds
				                	// later; the class-name check keeps it from acting if the user
				                	// has left this screen meanwhile.
				                	String activity_name = getRunningActivityName(getApplicationContext());
				                	if("SearchSTBActivity".equals(activity_name)){
				                		if(tvNameList.size()>0){
							                if (tvNameList != null && tvNameList.size() > 0) {
							                	// The list is shown through a message rather than
							                	// from this timer thread.
							                	Message msg = Message.obtain();
												msg.what = WindowMessageID.GET_TVLIST_SUCCESS;
												haveMessage(msg);
											}
				                		}else{
				                			//跳转到搜索失败界面
				                			Log.d(TAG, "搜索失败！");
				                			// This activity is not finished here, so backing out
				                			// of the failure screen returns to the search.
				                			Intent intent = new Intent();
									       	intent.setClass(SearchSTBActivity.this, SearchSTBFailActivity.class);
									       	startActivity(intent);
				                		}
				                	}
				                }
				            }, TIME_LIMIT); 

		}
		Log.d(TAG,"initData() end");
	}
	
	@Override
	protected void _onMessage(Message msg) {
		if (msg != null) {
			switch (msg.what) {
			case WindowMessageID.GET_TVLIST_SUCCESS:
				tvList.setVisibility(View.VISIBLE);
				break;
			case WindowMessageID.OPEN_REMOTE_YKQ:
				Intent intent = new Intent();
		       	intent.setClass(this, YKQWindow.class);
		       	startActivity(intent);
		        // Finishing removes the search screen, so leaving YKQWindow does not come back
		        // here.
		        finish();
				 break;
			}
		}
	}
	
	
	private void findViewById() {
		Log.d(TAG, "findViewById() start");
		imageBack = (ImageView)this.findViewById(R.id.imageBack);
		searchSTB = (TextView)this.findViewById(R.id.searchSTB);
		tvList = (ListView)this.findViewById(R.id.tvList);
		Log.d(TAG, "findViewById() end");
	}
	
	private void setListener() {
		Log.d(TAG, "setListener() start");
		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_closeWindow(false);
			}
		});
		
		tvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				choicedTv = ((TextView)(view.findViewById(R.id.tvName))).getText().toString();
				ImageView isChecked = ((ImageView)(view.findViewById(R.id.isChoiced)));
				// Acts only while the row's check mark is INVISIBLE, so tapping an already-marked
				// row again does nothing.
				if (isChecked.getVisibility() == View.INVISIBLE) {
					isChecked.setVisibility(View.VISIBLE);
					// The row position indexes ipList directly, so rows are expected to be in the
					// same order as ipList.
					mServerIp = MainSlideTabActivity.ipList.get(position);
					//修改获取的机顶盒的名称
                    String serverTag = MainSlideTabActivity.mMainSlideTabActivity.hashMap.get(mServerIp);
                    // Keeps the text before the first "(" as the display tag; for example "Box(2)"
                    // becomes "Box".
                    String serTag = serverTag.substring(0,serverTag.indexOf("("));
                    Log.d("jdoe",
                    		"mServerIp="+mServerIp+">>serverTag="+serverTag+">>serTag="+serTag);
					MainSlideTabActivity.mMainSlideTabActivity.saveIpInfo(mServerIp);
					// The full tag goes to the login broadcast, while MainApplication stores only
					// the trimmed one.
					MainSlideTabActivity.mMainSlideTabActivity._sendLoginServerInfoISTouchBroadcast
						(mServerIp, "", protocol,ext,serverTag);
                    ((MainApplication)getApplication()).setmServerAddr(mServerIp);
                    ((MainApplication)getApplication()).setTag(serTag);
				    Message msg = Message.obtain();
				    msg.what = WindowMessageID.OPEN_REMOTE_YKQ;
				    haveMessage(msg);
				}
			}
		});
		Log.d(TAG, "setListener() end");
	}
	
	protected void onResume() {
		super.onResume();
		initData();
	}
	
	public static String getRunningActivityName(Context context){    
		ActivityManager activityManager=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
		// Reads the class of the top activity in the front task and returns the part after the
		// last dot, e.g. "a.b.SearchSTBActivity" gives "SearchSTBActivity".
		String runningActivity = activityManager.getRunningTasks(1).get(0).topActivity.getClassName();    
		return runningActivity.substring(runningActivity.lastIndexOf(".")+1);
	}
	
	@Override
	protected boolean _onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				_closeWindow(false);
				break;
		}
		// Every key is reported as handled, not only back.
		return true;
	}
}
