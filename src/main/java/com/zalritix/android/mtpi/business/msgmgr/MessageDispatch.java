package com.zalritix.android.mtpi.business.msgmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalritix.android.mtpi.adapter.Adapter;
import com.zalritix.android.mtpi.adapter.AdapterCallback;
import com.zalritix.android.mtpi.adapter.description.DeviceDescription;
import com.zalritix.android.mtpi.adapter.session.SessionManager;
import com.zalritix.android.mtpi.business.appmgr.AppManager;
import com.zalritix.android.mtpi.business.devmgr.VKey;
import com.zalritix.android.mtpi.business.devmgr.VSensor;
import com.zalritix.android.mtpi.business.devmgr.VTouch;
import com.zalritix.android.mtpi.business.devmgr.VTouchCallback;
import com.zalritix.android.mtpi.util.GetHostUrl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDispatch {

	private static final String TAG = MessageDispatch.class.getSimpleName();

	// Action intent filter
	public static final String FILTER_ACTION = "com.zalritix.android.mtpi.action";
	// Event intent filter
	public static final String FILTER_EVENT = "com.zalritix.android.mtpi.event";

	public static final String FILTER_SET = "com.zalritix.android.mtpi.set";
	
	public static final String REMOTE_WIFI_CONNECT = "zalritix.remote.wifi.connect";
	// held by the apps of this signer alone: only they may send to the receivers or get the
	// Wi-Fi broadcast
	public static final String PERMISSION = "com.zalritix.android.mtpi.permission.BROADCAST";
	public static final String CACHE_PATH = "/mnt/sdcard/";
	protected static final String SCREEN_SHOT_FILE = "screen.png";
	protected static final String SCREEN_SHOT_PATH = "/data/data/";

	protected class InsideMessageID {
		public static final int SHOW_CURSOR = 1;
		public static final int HIDE_CURSOR = 2;
		public static final int UPDATE_CURSOR = 3;
		public static final int CHANGE_CURSOR_TO_POINT = 4;
		public static final int CHANGE_CURSOR_TO_DRAG = 5;
		public static final int ADD_VIEW=6;
		public static final int SHOW_DOWNLOAD_PROGRESS=7;
	}
	
	private boolean mState = false;
	private boolean mAppState = false;
	private Context mContext = null;
	
	private BroadcastReceiver mActionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive() start");
			if (intent != null) {
				try {
					String action = intent.getStringExtra("Action");
					Log.d(TAG, "onReceive()_action");
					_action(action);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Log.e(TAG, "onReceive(): intent is null!");
			}
			Log.d(TAG, "onReceive() end");
		}
	};
	
	private BroadcastReceiver mSetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive() start");
			if (intent != null) {
				try {
					String set = intent.getStringExtra("Set");
					_set(set);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Log.e(TAG, "onReceive(): intent is null!");
			}
			Log.d(TAG, "onReceive() end");
		}
	};
	private BroadcastReceiver mDownLoadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AppManager.IShowDownLoadProgress showProgressListener = new AppManager.IShowDownLoadProgress() {
				@Override
				public void showProgress(int curProgress, long length) {
					Message msg=new Message();
					msg.arg1=InsideMessageID.SHOW_DOWNLOAD_PROGRESS;
					msg.obj=bytes2kb(curProgress)+"/"+MessageDispatch.bytes2kb(length);
					mHandler.sendMessage(msg);
				}
			};
			mAppManager.setShowProgressListener(showProgressListener);
			Log.d(TAG, "onReceive() start");
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.type = WindowManager.LayoutParams.TYPE_PHONE;
			params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
			params.gravity = Gravity.RIGHT|Gravity.BOTTOM;
			params.x = 0;
			params.y = 0;
			if(intent!=null){
				
				String action=intent.getAction();
				Log.d(TAG, "action = " + action);
				if(action.equals("download_start")){
					try{
						params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
								| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
						params.width = 350;
						params.height = 40;
						params.format = PixelFormat.RGBA_8888;
						mWindowManager.addView(txtView, params);
					}catch(Exception e){
						e.printStackTrace();
					}
					
					
				}else if(action.equals("download_end")){
					try{
						mWindowManager.removeView(txtView);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}else{
				Log.e(TAG, "onReceive(): intent is null!");
			}
			Log.d(TAG, "onReceive() end");
		}
	};
	
	private IntentFilter mActionFilter = new IntentFilter();
	private IntentFilter mSetFilter = new IntentFilter();
	private IntentFilter mDownLoadFilter = new IntentFilter();
	private Adapter mAdapter = new Adapter();

	private AdapterCallback mAdapterCallback = new AdapterCallback() {

		private final String TAG = AdapterCallback.class.getSimpleName();

		@Override
		public void event(String event) {
			Log.d(TAG, "event() start");
			try {
				Log.d("dbg", "MessageDispatch event()----");
				_event(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.d(TAG, "event() end");
		}
	};

	private List<String> mActionList = new ArrayList<String>();
	private List<String> mEventList = new ArrayList<String>();
	private List<String> mSetList=new ArrayList<String>();
	private static String tag = null;
	
	private CustomThread mActionListThread = new CustomThread() {
		@Override
		protected void _execute() {
			try {
				synchronized (mActionList) {
					while (mActionList.size() > 0) {
						// taken off first, so an action that cannot be parsed does not block the rest
						String data = mActionList.remove(0);
						  JSONObject json=new
						  JSONObject(data);
						  String action = json.optString("Action");
						  if(action.equals("SetWifiEcho")||action.equals("GetNetworkStateEcho")){
							  	json.put("Tag", tag);
								Log.d(TAG, "tag=="+tag);
						  } 
							data=json.toString();

							Log.d(TAG, "action == " + action);
							if (data != null) {
								Log.d(TAG, "action _execute() action = " + action);
		
								if (!mAdapter.action(data)) {
									Log.e(TAG, "_execute(): bad action! (" + action
											+ ")");
								}
							} else {
								Log.e(TAG, "_execute(): data is null!");
							}
						}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private CustomThread mEventListThread = new CustomThread() {
		@Override
		protected void _execute() {
			try {
				synchronized (mEventList) {
					while (mEventList.size() > 0) {
						Log.d(TAG, "mEventListThread _execute()!!!");

						String data = mEventList.get(0);
						Log.d(TAG, "MessageDispatch mEventListThread _execute()----");
						if (data != null && data.length() > 0) {
							mEventList.remove(0);
							try {
								JSONObject root = new JSONObject(data);
								String event = root.getString("Event");

								Log.d(TAG, "mEventListThread _execute() start event = "
										+ event);

								if (event != null && event.length() > 0) {
									if (event.equals("OnDeviceDiscovery")) {
										JSONObject jsonData = new JSONObject();
										String infoString = root
												.getString("Info");
										jsonData.put("Action",
												"DeviceDiscoveryEcho");
										jsonData.put("Info", infoString);
										String action = jsonData.toString();
										_action(action);

									} else if (event.equals("OnConnect")) {
										String param = root.getString("Param");
										String info = root.optString("Info");
										String tag = root.optString("Tag");

										JSONObject paramList = new JSONObject(
												param);
										boolean result = paramList
												.optBoolean("Result");

										/* {"Host":"203.0.113.10","Result":true} */
										JSONObject jsonData = new JSONObject();
										JSONObject paramJson = new JSONObject();
										paramJson.put("Result", result);
										paramJson.put("Host",
												mDeviceDescription
														.getLocalHost());
										Log.d(TAG,"messagedispatch mDeviceDescription.getLocalHost() = "+mDeviceDescription
												.getLocalHost());
										jsonData.put("Action", "ConnectEcho");
										jsonData.put("Param", paramJson);
										jsonData.put("Tag", tag);
										jsonData.put("Info", info);
										String action = jsonData.toString();
										_action(action);

										Intent intent = new Intent(
												MessageDispatch.FILTER_EVENT);

										intent.putExtra("Event", data);
										mContext.sendBroadcast(intent);

									} else if (event.equals("OnDisconnect")) {
										Intent intent = new Intent(
												MessageDispatch.FILTER_EVENT);

										intent.putExtra("Event", data);
										mContext.sendBroadcast(intent);
									} else if (event.equals("OnKey")) {
										String param = root.getString("Param");

										JSONObject paramList = new JSONObject(
												param);
										int key = paramList.getInt("Key");
										if (!mVirtualKey
												.sendKeyEventToAndroid(key)) {
											Log.e(TAG,
													"_execute(): mVirtualKey.sendKeyEventToAndroid() failed!");

										}

									} else if (event.equals("OnTouch")) {
										String param = root.getString("Param");

										JSONObject paramList = new JSONObject(
												param);
										// {“Param”：
										// “{“Event”:0,
										// "X":x坐标,"Y":y坐标}
										int touchEvent = paramList
												.getInt("Event");
										double touchX = paramList
												.getDouble("X");
										double touchY = paramList
												.getDouble("Y");

										if (!mVirtualTouch
												.sendTouchEventToAndroid(
														touchEvent, touchX,
														touchY)) {
											Log.e(TAG,
													"_execute(): mVirtualTouch.sendTouchEventToAndroid() failed!");

										}

									} else if (event.equals("OnSensor")) {
										String param = root.getString("Param");

										JSONObject paramList = new JSONObject(
												param);
										int sensorType = paramList
												.getInt("Type");
										double sensorX = paramList.getDouble("X");
										double sensorY = paramList.getDouble("Y");
										double sensorZ = paramList.getDouble("Z");

										if (!mVirtualSensor
												.sendSensorEventToAndroid(
														sensorType, sensorX,
														sensorY, sensorZ)) {
											Log.e(TAG,
													"_execute(): mVirtualSensor.sendSensorEventToAndroid() failed!");

										}

									} else if (event.equals("OnGetAppList")) {
										String info = root.optString("Info");
										String tag = root.optString("Tag");

										ArrayList<AppManager.AppInfo> appList = mAppManager
												.getAppList();
										if (appList != null && appList.size() > 0) {
											int size = appList.size();
/*
 * 													{ "Action":
													"GetAppListEcho", "Param": {
														"Data": "{
														\"Size\":2,
														\"1\":\"{\\\"Name\\\":\\\"应用1\\\",\\\"PackageName\\\":\\\"应用1包名\\\"}\",
														\"0\":\"{\\\"Name\\\":\\\"应用2\\\",\\\"PackageName\\\":\\\"应用2包名\\\"}\" 
														}" 
												}
										}
 */
											JSONObject jsonData = new JSONObject();
											JSONObject paramJson = new JSONObject();
											JSONObject paramData = new JSONObject();
											paramData.put("Size", size);
											for (int i = 0; i < size; i++) {
												AppManager.AppInfo appInfo =appList.get(i);
												JSONObject paramItem=new JSONObject();
												paramItem.put("Name", appInfo.mName);
												paramItem.put("PackageName", appInfo.mPackageName);
												paramData.put(String	.valueOf(i),
														paramItem.toString());
												}
											paramJson.put("Data", paramData.toString());
											jsonData.put("Action",
														"GetAppListEcho");
											jsonData.put("Param", paramJson);
											jsonData.put("Tag", tag);
											jsonData.put("Info", info);
											String action = jsonData.toString();
											_action(action);
										}
									} else if (event.equals("OnScreenSnap")) {
										// screen snapshots are ignored
									} else if (event.equals("OnStartApp")) {
										String param = root.getString("Param");

										JSONObject paramList = new JSONObject(
												param);
										String packName = paramList
												.getString("PackName");
										if (!mAppManager.startApp(packName)) {
											Log.e(TAG,
													"_execute(): mAppManager.startApp() failed!");

										}

									} else if (event.equals("OnStopApp")) {
										String param = root.getString("Param");

										JSONObject paramList = new JSONObject(
												param);
										String packName = paramList
												.getString("PackName");
										if (!mAppManager.stopApp(packName)) {
											Log.e(TAG,
													"_execute(): mAppManager.stopApp() failed!");

										}
									} else if (event.equals("onDownLoadApk")) {
										String param = root.getString("Param");

										JSONObject paramList = new JSONObject(
												param);
										String apkPath = paramList
												.getString("ApkPath");
										if (!mAppManager.downloadApp(apkPath)) {
											Log.e(TAG,
													"_execute(): mAppManager.downloadApp() failed!");

										}
									} else if (event.equals("onInstallApk")) {
										String param = root.getString("Param");

										JSONObject paramList = new JSONObject(
												param);
										String packName = paramList
												.getString("PackName");
										if (!mAppManager.uninstallApp(packName)) {
											Log.d(TAG,
													"_execute(): mAppManager.uninstallApp() failed!");

										}
									} else if (event.equals("OnSetDesktop")) {
										String param = root.getString("Param");

										JSONObject paramList = new JSONObject(
												param);
										String url = paramList
												.getString("Url");
										mAppManager.setBackground(mContext, url);
									}
                                            else if (event.equals("onSetWifi"))
                                            {
                                                String param = root.getString("Param");
                                                Log.d(TAG, "MessageDispatch mEventListThread _execute()----:onSetWifi");
                                                
                                                tag=root.optString("Tag");

                                                JSONObject paramList = new JSONObject(param);
                                                String ssid = paramList.optString("Ssid");
                                                String passwd = paramList.optString("Password");
                                                int security = paramList.optInt("Security_type");
                                                Log.d(TAG, "MessageDispatch mEventListThread _execute()----:ssid:" + ssid + "security:"+security);
                                                Intent intent = new Intent(
                                                                MessageDispatch.REMOTE_WIFI_CONNECT);
                                                
                                                intent.putExtra("ssid",ssid);
                                                intent.putExtra("passwd", passwd);
                                                intent.putExtra("security", security);
                                                mContext.sendBroadcast(intent, PERMISSION);	
										}else {
										tag = root.optString("Tag");
										Intent intent = new Intent(
												MessageDispatch.FILTER_EVENT);

										Log.d(TAG, "Event_data=" + data);

										intent.putExtra("Event", data);
										mContext.sendBroadcast(intent);
									}
									Log.d(TAG, "mEventListThread _execute() end.");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private CustomThread mSetListThread = new CustomThread() {
		@Override
		protected void _execute() {
			try {
				synchronized (mSetList) {
					while (mSetList.size() > 0) {
						String data = mSetList.get(0);
						if (data != null && data.length() > 0) {
							mSetList.remove(0);
							try {
								JSONObject root = new JSONObject(data);
								String set = root.getString("Set");
								if (set != null && set.length() > 0) {
									if (set.equals("SetMediaName")) {
										String name=root.getString("Name");
										Adapter.setMediaName(name);
									}else if(set.equals("SetMediaDuration")){
										int duration=root.getInt("Duration");
										Adapter.setMediaDuration(duration);
									}else if(set.equals("SetMediaPlayerState")){
										int state=root.getInt("PlayerState");
										Adapter.setMediaPlayerState(state);
									}else if(set.equals("SetMediaUrl")){
										String url=root.getString("Url");
										Adapter.setMediaUrl(url);
									}else if(set.equals("SetSeek")){
										int seek=root.getInt("Seek");
										Adapter.setSeek(seek);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// Polls for the local host until a non-empty one is returned
	private Thread mGetHostThread = new Thread() {
		public void run() {
			String localHost;
			while (true) {
				localHost = new GetHostUrl().executeGet("ZHIBO");
				Log.d(TAG, "localHost = " + localHost);
				if (!TextUtils.isEmpty(localHost)) {
					break;
				}
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {

				}
			}
			mDeviceDescription.setLocalHost(localHost);
		};
	};

	private VTouch mVirtualTouch = new VTouch();
	private VTouchCallback mVirtualTouchCallback = new VTouchCallback() {
		@Override
		public void onShowCursor(double x, double y) {
			Log.d(TAG, "onShowCursor() start.");
			try {
				if (MessageDispatch.this.mViewIcon != null) {
					int width = MessageDispatch.this.mViewIcon.getWidth();
					int height = MessageDispatch.this.mViewIcon.getHeight();

					x -= width / 2;
					y -= height / 2;
				} else {
					Log.d(TAG, "onShowCursor() viewIcon is null");
				}
				MessageDispatch.this.mWindowManagerParams.x = (int) x;
				MessageDispatch.this.mWindowManagerParams.y = (int) y;

				Message msg = new Message();
				msg.arg1 = InsideMessageID.SHOW_CURSOR;
				MessageDispatch.this.mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.d(TAG, "onShowCursor() start.");
		}

		@Override
		public void onUpdateCursor(double x, double y) {
			try {
				if (MessageDispatch.this.mViewIcon != null) {
					int width = MessageDispatch.this.mViewIcon.getWidth();
					int height = MessageDispatch.this.mViewIcon.getHeight();

					x -= width / 2;
					y -= height / 2;
				} else {
					Log.d(TAG, "onUpdateCursor() viewIcon is null");
				}
				MessageDispatch.this.mWindowManagerParams.x = (int) x;
				MessageDispatch.this.mWindowManagerParams.y = (int) y;

				Message msg = new Message();
				msg.arg1 = InsideMessageID.UPDATE_CURSOR;
				MessageDispatch.this.mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onHideCursor() {
			Log.d(TAG, "onHideCursor() start.");
			try {
				Message msg = new Message();
				msg.arg1 = InsideMessageID.HIDE_CURSOR;
				MessageDispatch.this.mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.d(TAG, "onHideCursor() end.");
		}

		@Override
		public void onChangeCursorToPoint() {
			try {
				if (mPointRes != 0) {
					Message msg = new Message();
					msg.arg1 = InsideMessageID.CHANGE_CURSOR_TO_POINT;
					mHandler.sendMessage(msg);
				} else {
					Log.d(TAG, "onChangeCursorToPoint mPointRes is 0");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onChangeCursorToDrag() {
			try {
				if (mDragRes != 0) {
					Message msg = new Message();
					msg.arg1 = InsideMessageID.CHANGE_CURSOR_TO_DRAG;
					mHandler.sendMessage(msg);
				} else {
					Log.d(TAG, "onChangeCursorToDrag() mDragRes is 0");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg != null) {
				int type = msg.arg1;

				switch (type) {
				case InsideMessageID.SHOW_CURSOR:
					if (mWindowManager != null && mViewIcon != null) {
						mWindowManager.updateViewLayout(mViewIcon,
								mWindowManagerParams);
						mViewIcon.setVisibility(View.VISIBLE);
					}
					break;
				case InsideMessageID.HIDE_CURSOR:
					if (mWindowManager != null && mViewIcon != null) {
						mViewIcon.setVisibility(View.INVISIBLE);
					}
					break;
				case InsideMessageID.UPDATE_CURSOR:
					Log.d(TAG, "onMesage UPDATE_CURSOR");
					if (mWindowManager != null && mViewIcon != null) {
						mWindowManager.updateViewLayout(mViewIcon,
								mWindowManagerParams);
					}
					break;
				case InsideMessageID.CHANGE_CURSOR_TO_POINT:
					if (mWindowManager != null && mViewIcon != null) {
						mViewIcon.setBackgroundResource(mPointRes);
					}
					break;
				case InsideMessageID.CHANGE_CURSOR_TO_DRAG:
					if (mWindowManager != null && mViewIcon != null) {
						mViewIcon.setBackgroundResource(mDragRes);
					}
					break;
				case InsideMessageID.ADD_VIEW:
					if (mWindowManager != null && mViewIcon != null) {
						mWindowManager.addView(mViewIcon, mWindowManagerParams);
					}
					break; 
				case InsideMessageID.SHOW_DOWNLOAD_PROGRESS:
					if(txtView!=null){
						txtView.setText("正在下载，"+msg.obj);
					}
					break; 
						
				}
			}
		}
	};

	private View mViewIcon = null;
	private WindowManager mWindowManager = null;
	/** 用于悬浮窗口管理的参数集合 */
	private WindowManager.LayoutParams mWindowManagerParams = new WindowManager.LayoutParams();

	private VKey mVirtualKey;
	private VSensor mVirtualSensor = new VSensor();
	private AppManager mAppManager = AppManager.getInstance();

	private DeviceDescription mDeviceDescription = null;

	private int mPointRes = 0; // cursor point source
	private int mDragRes = 0; // cursor drag souce

	/**
	 * Create a message dispatch.
	 * 
	 */
	public MessageDispatch() {
		Log.d(TAG, "MessageDispatchCore() start");

		Log.d(TAG, "MessageDispatchCore() end");
	}

	private TextView txtView=null;
	/**
	 * Starts the dispatcher; initialisation runs on a background thread.
	 * 
	 * @param layoutRes
	 *            - cursor layout resource
	 * @param pointRes
	 *            - cursor point resource
	 * @param dragRes
	 *            - cursor drag resource
	 * @return true if context and info are not null
	 */
	public boolean start(final Context context, final DeviceDescription info,
			final int layoutRes, int pointRes, int dragRes) {
		Log.d(TAG, "start() start");

		boolean result = false;

		if (context != null) {
			mVirtualKey = new VKey(context);
		}

		if (context != null && info != null) {
			mDeviceDescription = info;
			mContext = context;

			result = true;
			txtView=new TextView(context);

			new Thread() {

				@Override
				public synchronized void run() {
					Log.d(TAG, "run() start");

					if (_initActionAndEvent()) {
						if (mAdapter.start(context, info, mAdapterCallback)) {
							if (_initVirtualDevice(info)) {
								if (_initView(context, layoutRes)) {
									mState = true;
									mPointRes = pointRes;
									mDragRes = dragRes;
								} else {
									Log.e(TAG, "start(): _initView() failed!");
								}
							} else {
								Log.e(TAG,
										"start(): _initVirtualDevice() failed!");
							}
							mAppManager.start(context);
							mState = true;
						} else {
							Log.e(TAG, "start(): mAdapter.start() failed!");
						}
					} else {
						Log.e(TAG, "start(): _initActionAndEvent() failed!");
						mState = false;
					}

					Log.d(TAG, "run() end");
				}

			}.start();

			if (info.getRole() == 0) {
				String localHost = info.getLocalHost();
				if (TextUtils.isEmpty(localHost)) {
					mGetHostThread.start();
				}
			}
		} else {
			Log.e(TAG, "start(): context or info is null!");
			mState = false;
		}

		Log.d(TAG, "start() end");
		return result;
	}

	public synchronized void stop() {
		Log.d(TAG, "stop() start");
		mAppManager.stop();

		mVirtualSensor.stop();
		mVirtualKey.stop();
		mVirtualTouch.stop();

		mActionListThread.stopThread();
		mEventListThread.stopThread();
		mSetListThread.stopThread();

		mContext.unregisterReceiver(mActionReceiver);
		mContext.unregisterReceiver(mSetReceiver);
		mContext.unregisterReceiver(mDownLoadReceiver);

		mAdapter.stop();

		mState = false;
		Log.d(TAG, "stop() end");
	}

	/**
	 * Judge start server or not
	 * 
	 * @return true - start
	 * @return false - stop (default)
	 */
	public boolean isStart() {
		Log.d(TAG, "isStart() start");

		Log.d(TAG, "isStart() end");
		return mState;
	}

	/**
	 * get SessionManager instance
	 * 
	 * @return SessionManager instance
	 */
	public SessionManager getSessionManager() {
		Log.d(TAG, "getSessionManager() start");

		Log.d(TAG, "getSessionManager() end");
		return Adapter.getSessionManager();
	}

	private boolean _initActionAndEvent() {
		Log.d(TAG, "_initActionAndEvent() start");

		boolean result = true;

		try {
			mActionFilter.addAction(FILTER_ACTION);
			mContext.registerReceiver(mActionReceiver, mActionFilter, PERMISSION, null);
			
			mSetFilter.addAction(FILTER_SET);
			mContext.registerReceiver(mSetReceiver, mSetFilter, PERMISSION, null);

			mDownLoadFilter.addAction("download_start");
			mDownLoadFilter.addAction("download_end");
			mContext.registerReceiver(mDownLoadReceiver, mDownLoadFilter, PERMISSION, null);
			
			mActionListThread.startThread(100);
			mEventListThread.startThread(100);
			mSetListThread.startThread(100);

		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		Log.d(TAG, "_initActionAndEvent() end");
		return result;
	}

	private boolean _initVirtualDevice(DeviceDescription info) {
		Log.d(TAG, "_initVirtualDevice() start");

		boolean result = false;

		if (info != null) {
			try {
				result = mVirtualKey.start();
				if (result) {
					result = mVirtualTouch.start(info.getScreenWidth(),
							info.getScreenHeight(), mVirtualTouchCallback);
					if (result) {
						result = mVirtualSensor.start();
						if (!result) {
							Log.e(TAG,
									"_initVirtualDevice(): mVirtualSensor.start() failed!");

							mVirtualTouch.stop();
							mVirtualKey.stop();
						}
					} else {
						Log.e(TAG,
								"_initVirtualDevice(): mVirtualTouch.start() failed!");

						mVirtualKey.stop();
					}
				} else {
					Log.e(TAG,
							"_initVirtualDevice(): mVirtualKey.start() failed!");

				}
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		} else {
			Log.e(TAG, "_initVirtualDevice(): info is null!");

		}

		Log.d(TAG, "_initVirtualDevice() end");
		return result;
	}

	private boolean _initView(Context context, int layoutRes) {
		Log.d(TAG, "_initView() start layoutRes = " + layoutRes);

		boolean result = false;

		if (context != null && layoutRes != 0) {
			try {
				mViewIcon = LayoutInflater.from(mContext).inflate(layoutRes,
						null);
				mViewIcon.setVisibility(View.INVISIBLE);

				WindowManager windowManager = (WindowManager) context
						.getApplicationContext().getSystemService(
								Context.WINDOW_SERVICE);
				mWindowManager = windowManager;

				mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE; // set it can
																	// cover
																	// system
				mWindowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_FULLSCREEN;
				mWindowManagerParams.gravity = Gravity.TOP | Gravity.LEFT;

				mWindowManagerParams.x = 0;
				mWindowManagerParams.y = 0;
				mWindowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
				mWindowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

				// 设置悬浮窗口长宽数据

				mWindowManagerParams.format = PixelFormat.RGBA_8888;

				Message msg = new Message();
				msg.arg1 = InsideMessageID.ADD_VIEW;
				mHandler.sendMessage(msg);

				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		} else {
			Log.e(TAG, "_initView(): context or res is null!");

		}

		Log.d(TAG, "_initView() end");
		return result;
	}

	private void _action(String action) {
		Log.d(TAG, "_action() start");

		if (action != null && action.length() > 0) {
			synchronized (mActionList) {
				mActionList.add(action);
			}
		} else {
			Log.e(TAG, "_action(): action is null!");

		}

		Log.d(TAG, "_action() end");
	}
	
	private void _set(String set) {
		Log.d(TAG, "_set() start");

		if (set != null && set.length() > 0) {
			synchronized (mSetList) {
				mSetList.add(set);
			}
		} else {
			Log.e(TAG, "_set(): action is null!");
		}

		Log.d(TAG, "_set() end");
	}

	private void _event(String event) {
		Log.d(TAG, "_event() start");

		if (event != null && event.length() > 0) {
			synchronized (mEventList) {
				Log.d("dbg", "MessageDispatch _event()----");
				mEventList.add(event);
			}
		} else {
			Log.e(TAG, "_event(): event is null!");

		}

		Log.d(TAG, "_event() end");
	}

	abstract private class CustomThread extends Thread {
		private boolean mFlag = false;
		private int mTime = 0;
		private final String TAG = CustomThread.class.getSimpleName();

		public synchronized void startThread(int time) {
			Log.d(TAG, "startThread() start");

			if (!mFlag) {
				mFlag = true;
				// a new thread each start, so the dispatcher can start again after a stop
				new Thread(this).start();
			}
			mTime = time;

			Log.d(TAG, "startThread() end");
		}

		public synchronized void stopThread() {
			Log.d(TAG, "stopThread() start");

			mFlag = false;

			Log.d(TAG, "stopThread() end");
		}

		@Override
		public void run() {
			Log.d(TAG, "run() start");
			try {
				while (mFlag) {
					_execute();

					try {
						if (mTime > 0) {
							sleep(mTime);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			Log.d(TAG, "run() end");
		}

		abstract protected void _execute();
	}
	
	/**
	 * 字节转kb,mb
	 * @param bytes
	 * @return
	 */
	public static String bytes2kb(long bytes) {
		BigDecimal filesize = new BigDecimal(bytes);
		BigDecimal megabyte = new BigDecimal(1024 * 1024);
		float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP)
				.floatValue();
		if (returnValue > 1)
			return (returnValue + " MB");
		BigDecimal kilobyte = new BigDecimal(1024);
		returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP)
				.floatValue();
		return (returnValue + " KB");
	}
	
}
