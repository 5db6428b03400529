/*
 * Application class that starts the app-wide services and holds state that windows and other code
 * share. _init makes sure HttpService is running and ends the process if it cannot be started. It
 * then starts the MessageDispatch link with a client DeviceDescription built from the app name,
 * Wi-Fi MAC and screen size, creates the ApiManager and starts the plug-in framework; _finish
 * stops the ApiManager and then the dispatch. Broadcasts for this class name and the disconnect
 * action reach _onISTouchBroadcast, which hands them to the last window in mWindowList. Static
 * fields hold the server address, UUID, discovered devices keyed by IP and clock offsets, read
 * through static accessors.
 */
package com.zalritix.istouch.client.screenmoving.application;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.message.PushAgent;
import com.zalritix.android.mtpi.adapter.description.DeviceDescription;
import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.business.msgmgr.MessageDispatch;
import com.zalritix.istouch.client.screenmoving.api.ApiManager;
import com.zalritix.istouch.client.screenmoving.api.EventCallback;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncColumnProgramList;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.service.HttpService;
import com.zalritix.istouch.client.screenmoving.window.VideoLookingBackPanel;
import com.zalritix.istouch.framework.application.ISTouchApplication;
import com.zalritix.istouch.framework.window.ISTouchWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.zenlavia.app.FrameworkFactory;
import org.zenlavia.app.FrameworkInstance;

public final class MainApplication extends ISTouchApplication {
	/**
	 * Connection state kept in mState. It starts as Offline, and within this final class only
	 * setState changes it.
	 */
	public enum State {
		Online, Offline,
	}

	protected static final String TAG = "MainApplication";

	/** ACTION_NAME of NETWORK_SERVICE_DISCONNECT */
	protected static final String NETWORK_SERVICE_DISCONNECT = "com.zalritix.istouch.client.touch.service.NetworkService.disconnect";

	/** listener for opening the video player */
	protected VideoLookingBackPanel.OpenVideoPlayerListener openVideoPlayerListener = null;

	/** the state of connected */
	protected State mState = State.Offline;
	private PushAgent mPushAgent;

	/** plugin framework instance */
	private FrameworkInstance frame = null;

	protected static String mUUID = null;

	protected static String mServerAddr = null;

	/**
	 * Milliseconds added to the device clock by getCurrentTime; 0 leaves the device clock
	 * unchanged.
	 */
	private static long currentChaZhi = 0;
	/**
	 * Devices keyed by IP address. addDevice fills the map, clearDevices empties it and
	 * getServerDeviceId reads it, all through static methods, so one map is shared by the whole
	 * process.
	 */
	public static HashMap<String, DeviceInfo> mDevices = new HashMap<String, DeviceInfo>();
	public static String mTag = null;
	public static String mHostAddr = null;
	/*** the time of diff(private server) */
	private static long mMinusTimeMillis = 00;

	/*** the time of delay(private server) */
	private static long mDelayTimeMillis = 00;

	/** ApiManager */
	private ApiManager mApiManager = null;

	/** runs the actions of the ApiManager and hands it the box's answers */
	private MessageDispatch mMessageDispatch = new MessageDispatch();
	
	/*** the value of volume */
	public static float mMediaVolume = 0.5f;
	
	/*** the result we have got from program list */
	public static HttpGetAsyncColumnProgramList.ClassProgramData mMediaProgramData = null;
	
	public ImageLoader imageLoader;

	/**
	 * Lazily builds the shared ImageLoader: the first call configures and initialises the library
	 * singleton, and later calls return the cached field. Images are cached on disk and in memory
	 * and decoded as RGB_565, which takes 2 bytes per pixel instead of 4. They are scaled exactly
	 * to the view and faded in over 300 ms. The loader uses 5 threads, up to 150 disk files named
	 * by an MD5 of the URI, and weakly referenced bitmaps in memory. Only one size of each image
	 * is kept in memory.
	 */
	public ImageLoader ImageLoaderGetInstance() {
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheOnDisc(true)
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new FadeInBitmapDisplayer(300)).build();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					getApplicationContext()).threadPoolSize(5) // 线程池内加载的数量
			.threadPriority(-1)
					.discCacheFileNameGenerator(new Md5FileNameGenerator()) // 将保存的时候的URI名称用MD5
			.discCacheFileCount(150) // 可以缓存的文件数量
			.denyCacheImageMultipleSizesInMemory()
					.memoryCache(new WeakMemoryCache()) // 弱引用的Bitmap对象
			.defaultDisplayImageOptions(options).build();
			imageLoader.init(config);
		}
		return imageLoader;
	}
	
	/**
	 * Order matters here: the HTTP service must be running before anything else, and the
	 * ApiManager is created only after the dispatch has started. If the plug-in framework fails to
	 * start, the error is logged and frame stays null, so getFrame can return null.
	 */
	@Override
	protected void _init() {
		super._init();
		Log.d(TAG, "_init() start");
		mPushAgent = PushAgent.getInstance(this);

		// start the HttpService
		if (false == _isServiceExist(HttpService.class.getName())) {
			if (false == _startHttpService()) {
				Log.e(TAG, "_init(): _startNetworkService() http failed");
				System.exit(0);
				return;
			}
		}
		// the link to the TV box: the dispatch runs the actions the ApiManager sends
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mMessageDispatch.start(this, new DeviceDescription(DeviceDescription.ROLE_CLIENT,
				getString(R.string.sm_str_app_name), getMacAddress(this), dm.widthPixels, dm.heightPixels), 0, 0, 0);
		mApiManager = new ApiManager(this);
		// the plug-in framework
		try {
			frame = FrameworkFactory.getInstance().start(new ArrayList(), this);
		} catch (Exception e) {
			Log.e(TAG, "_init(): plug-in framework not started", e);
		}
		Log.d(TAG, "_init() end");

	}

	/**
	 * Stops the ApiManager before the dispatch whose actions it sends, which reverses the order
	 * used in _init.
	 */
	@Override
	protected void _finish() {
		super._finish();
		Log.d(TAG, "_finish() start");
		mApiManager.stop();
		mMessageDispatch.stop();
		Log.d(TAG, "_finish() end");
	}

	@Override
	protected void _onConfigurationChanged(Configuration newConfig) {
		Log.d(TAG, "_onConfigurationChanged() start");
		Log.d(TAG, "_onConfigurationChanged() end");
	}

	@Override
	protected void _onLowMemory() {
		Log.d(TAG, "_onLowMemory() start");
		Log.d(TAG, "_onLowMemory() end");
	}

	@Override
	protected void _onMessage(Message msg) {
		Log.d(TAG, "_onMessage() start");
		Log.d(TAG, "_onMessage() end");
	}

	/**
	 * Only the top window receives the broadcast, which is the last entry in mWindowList. Null
	 * data, an empty window list or a null entry drop the broadcast silently.
	 */
	@Override
	protected void _onISTouchBroadcast(Bundle data) {
		Log.d(TAG, "_onISTouchBroadcast() start");
		if (null != data) {
			int size = mWindowList.size();
			if (size > 0) {
				ISTouchWindow window = mWindowList.get(size - 1);
				if (null != window) {
					Message msg = new Message();
					// message type: broadcast
					msg.arg1 = 2;
					msg.setData(data);
					window.haveMessage(msg);
				}
			}
		}
		Log.d(TAG, "_onISTouchBroadcast() end");
	}

	@Override
	protected void _registISTouchBroadcast(BroadcastReceiver msgReceiver) {
		Log.d(TAG, "_registISTouchBroadcast() start");
		IntentFilter intentFilter = new IntentFilter();
		// One receiver gets both this application's own action and the network-service disconnect
		// action, so the receiver must tell them apart by action.
		intentFilter.addAction(mClassName);
		intentFilter.addAction(NETWORK_SERVICE_DISCONNECT);
		registerReceiver(msgReceiver, intentFilter);
		Log.d(TAG, "_registISTouchBroadcast() end");
	}

	@Override
	protected void _unregistISTouchBroadcast(BroadcastReceiver msgReceiver) {
		Log.d(TAG, "_unregistISTouchBroadcast() start");
		unregisterReceiver(msgReceiver);
		Log.d(TAG, "_unregistISTouchBroadcast() end");
	}

	/**
	 * set the state of connecting
	 * 
	 * @param state
	 *            The state which will be set.
	 */
	public void setState(State state) {
		Log.d(TAG, "setState() start");
		mState = state;
		Log.d(TAG, "setState() end");
	}

	/**
	 * get the state of connecting
	 * 
	 * @return The state which is got.
	 */
	public State getState() {
		Log.d(TAG, "getState() start");
		Log.d(TAG, "getState() end");
		return mState;
	}

	/**
	 * get the ApiManager
	 * 
	 * @return The ApiManager which will be got.
	 */
	public ApiManager getApiManager() {
		Log.d(TAG, "getApiManager() start.");
		Log.d(TAG, "getApiManager() end.");
		return mApiManager;
	}

	/**
	 * set the ApiManager callback handler
	 * 
	 * @param callback
	 *            The callback handler of ApiManager.
	 * @return true if the ApiManager callback handler has set success .
	 */
	public boolean setApiManagerCallback(EventCallback callback) {
		Log.d(TAG, "setApiManagerCallback() start;");
		boolean result = false;
		if (null != callback) {
			result = true;
			mApiManager.setCallback(callback);
		}
		Log.d(TAG, "setApiManagerCallback() end;");
		return result;
	}

	/**
	 * set the time of diff
	 * 
	 * @param setMinusTimeMillis
	 *            The time of miuns .
	 */
	public static void setMinusTimeMillis(long setMinusTimeMillis) {
		Log.d(TAG, "setMinusTimeMillis() start");
		mMinusTimeMillis = setMinusTimeMillis;
		Log.d(TAG, "setMinusTimeMillis() end");
	}

	/**
	 * get the time of diff
	 * 
	 * @return The value of diff time .
	 */
	public static long getMinusTimeMillis() {
		return mMinusTimeMillis;
	}

	/**
	 * set the delay time of momentl
	 * 
	 * @param setDelayTimeMillis
	 *            The delay time .
	 */
	public static void setDelayTimeMillis(long setDelayTimeMillis) {
		Log.d(TAG, "setDelayTimeMillis() start");
		mDelayTimeMillis = setDelayTimeMillis;
		Log.d(TAG, "setDelayTimeMillis() end");
	}

	/**
	 * get the delay time of momentl
	 * 
	 * @return The value of delay time .
	 */
	public static long getDelayTimeMillis() {
		return mDelayTimeMillis;
	}

	/**
	 * get the OpenVideoPlayerListener
	 * 
	 * @return OpenVideoPlayerListener.
	 */
	public VideoLookingBackPanel.OpenVideoPlayerListener getOpenVideoPlayerListener() {
		return openVideoPlayerListener;
	}

	/**
	 * set the OpenVideoPlayerListener
	 * 
	 * @param openVideoPlayerListener The OpenVideoPlayerListener to set.
	 */
	public void setOpenVideoPlayerListener(
			VideoLookingBackPanel.OpenVideoPlayerListener openVideoPlayerListener) {

		this.openVideoPlayerListener = openVideoPlayerListener;
	}

	public static String getmUUID() {
		return mUUID;
	}

	public static void setmUUID(String mUUID) {
		MainApplication.mUUID = mUUID;
	}

	public static String getmServerAddr() {
		return mServerAddr;
	}

	public static void setmServerAddr(String mServerAddr) {
		MainApplication.mServerAddr = mServerAddr;
	}

	public static String getTag() {
		return mTag;
	}

	public static void setTag(String mTag) {
		MainApplication.mTag = mTag;
	}

	public static void clearDevices() {
		mDevices.clear();
	}

	public static void addDevice(DeviceInfo device) {
		String addr = device.getIp();
		if (!TextUtils.isEmpty(addr) && addr.contains("1")) {
			mDevices.put(addr, device);
		}
	}
	
	public static String getServerDeviceId() {
		String deviceId = null;
		if(!TextUtils.isEmpty(mServerAddr) && mDevices.containsKey(mServerAddr)) {
			DeviceInfo info = mDevices.get(mServerAddr);
			deviceId = info.getDeviceID();
		}
		return deviceId;
	}
	
	/**
	 * if the service|service name is exist
	 * 
	 * @param serviceName
	 *            The service|service name which will be set.
	 * @return true if the service|service name is exist.
	 */
	private boolean _isServiceExist(String serviceName) {
		Log.d(TAG, "_isServiceExist() start");
		boolean result = false;
		if (null != serviceName) {
			ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			if (null != manager) {
				// Only the first 100 running services are checked, so a matching service outside
				// that list gives false. Each class name checked is logged at warning level.
				List<ActivityManager.RunningServiceInfo> vec = manager.getRunningServices(100);
				int size = vec.size();
				for (int i = 0; i < size; i++) {
					Log.w(TAG, "service: " + vec.get(i).service.getClassName());
					if (serviceName.equals(vec.get(i).service.getClassName())) {
						result = true;
						break;
					}
				}
			}
		}
		Log.d(TAG, "_isServiceExist() end");
		return result;
	}

	/**
	 * start a HttpService of ISTouch's platform
	 * 
	 * @return true if the HttpService is started
	 */
	protected boolean _startHttpService() {
		Log.d(TAG, "_startHttpService() start");
		boolean result = false;
		Intent intent = new Intent(this, HttpService.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ComponentName name = startService(intent);
		if (null == name) {
			Log.e(TAG, "_startHttpService() failed!");
		} else {
			result = true;
		}
		Log.d(TAG, "_startHttpService() end");
		return result;
	}

	/**
	 * Reads the PackageInfo of the caller's own package with no extra flags. If the package is not
	 * found, the stack trace is printed and null is returned.
	 */
	public static PackageInfo getVersionInfo(Context context) {
		PackageManager packageManager = context
				.getPackageManager();
		// getPackageName()是你当前Context的包名，0代表是获取版本信息
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo;
	}
	
	/**
	 * Takes the first entry from getRunningTasks(1), the most recent task, and returns the package
	 * of its top activity. This relies on the list having at least one entry.
	 */
	public static String getCurrentPkgName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = am.getRunningTasks(1);
        ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfoList.get(0);
        ComponentName componentInfo = runningTaskInfo.topActivity;
        return componentInfo.getPackageName();
    }
	
	/**
	 * Turns the app name into a drawable resource name by removing spaces and lowercasing. For
	 * example, "My App" becomes "myapp", which is looked up in pkgName. getIdentifier returns 0
	 * when no such drawable exists.
	 */
	public static int getIconId(Context mContext, String app, String pkgName) {
        app = app.replace(" ", "");
        app = app.toLowerCase();
        Resources resource = mContext.getResources();
        return resource.getIdentifier(app, "drawable", pkgName);
      }
	
	/**
	 * get the FrameworkInstance
	 * 
	 */
	public FrameworkInstance getFrame() {
		return frame;
	}
	
	/**
	 * Falls back to the twelve-zero string when the Wi-Fi manager or its connection info is null.
	 * If the info reports an empty address, the fallback is returned early, before the two closing
	 * log lines.
	 */
	public static String getMacAddress(Context mContext) {
        Log.d(TAG, "getMacAddress() start");
        String macAdd = "000000000000";
        WifiManager wifimanager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiinfo = wifimanager==null ? null : wifimanager.getConnectionInfo();
        if(null != wifiinfo) {
            String add = wifiinfo.getMacAddress();
            if(!TextUtils.isEmpty(add)) {
                macAdd = add;
            } else {
                return macAdd;
            }
        }
        Log.d(TAG, "macAdd:" + macAdd);
        Log.d(TAG, "getMacAddress() end");
        return macAdd;
    }
	
	 /**
	  * The version is read for the package found by getCurrentPkgName, which is the foreground
	  * task's package and may differ from this app's. An empty version name, or a package that is
	  * not found, gives "".
	  */
	 public static String getAppVersion(Context mContext) {
	        Log.d("getAppVersion", "getAppVersion() start");
	        String versionName = "";
	        PackageManager packageManager = mContext.getPackageManager();
	        try {
	            PackageInfo packInfo = packageManager.getPackageInfo(getCurrentPkgName(mContext), 0);
	            versionName = packInfo.versionName;
	            if (TextUtils.isEmpty(versionName)) {
	                return "";
	            }
	        } catch (PackageManager.NameNotFoundException e) {
	            e.printStackTrace();
	        }
	        Log.d("getAppVersion", "versionName:" + versionName);
	        Log.d("getAppVersion", "getAppVersion() end");
	        return versionName;
	    }
	 
	 public static void setCurrentChaZhi(long curren) {
		 Log.d(TAG, "setCurrentChaZhi() start");
		 currentChaZhi = curren;
		 Log.d(TAG, "setCurrentChaZhi() end currentChaZhi = " + currentChaZhi);
	 }
	 
	 /**
	  * Adds the offset set through setCurrentChaZhi to the device clock. For example, an offset of
	  * 1500 with a clock of 1000000 gives 1001500.
	  */
	 public static long getCurrentTime() {
		 long currentTime = System.currentTimeMillis();
		 return currentChaZhi + currentTime;
	 }
}
