/*
 * Lets the user enter a password for a network whose SSID, level and capabilities arrive as intent
 * extras, and sends them through the application's API manager as a PSK network for a remote
 * device to join. After Connect is pressed, a background thread waits five seconds and posts
 * START_OBSERVER_WIFI. _onMessage then starts a timer whose task checks the phone's own Wi-Fi and,
 * unless it is already on the network named by the wifiName extra, builds and enables a
 * WifiConfiguration through connectWifi and setConfig. An echo callback closes the loading dialog
 * and either finishes with result 301 or asks for the password again. wifiManager, mWifiConfig,
 * isFirstEcho and timer are shared between the UI thread, the worker thread and the timer thread.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritix.istouch.client.screenmoving.api.EventCallbackAdapter;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.framework.dialog.Loading;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WifiSetPwdActivity extends ISTouchWindowAdapter {
    /**
     * setConfig uses these values to choose key management; connectWifi replaces the requested
     * type with SECURITY_NONE when the password is null or empty.
     */
    public static final int SECURITY_EAP = 3;
    public static final int SECURITY_NONE = 0;
    public static final int SECURITY_PSK = 2;
    public static final int SECURITY_WEP = 1;
    private static final String TAG = WifiSetPwdActivity.class.getSimpleName();

    /**
     * Of these ids, _onMessage only handles START_OBSERVER_WIFI.
     */
    private class WindowMessageID {
        private static final int GET_TVLIST_SUCCESS = 1;// 从遥控器获得电视应用列表成功
        private static final int OPEN_REMOTE_YKQ = 2;// 打开遥控器页面
        private static final int START_OBSERVER_WIFI = 3;
    }

    private ImageView imageBack = null;
    private TextView mSSID, mLevel, mCapabilities;
    private Button mConnect, mCancel;
    private EditText mNetworkPwd;
    List<ScanResult> list;
    private String SSID, level, capabilities,wifiName;
    protected String mServerIp = null;
    private WifiManager wifiManager;
    private WifiConfiguration mWifiConfig = null;
    /**
     * Set to true on each Connect press and to false after an echo of 0 or 1, so later echoes are
     * ignored until the next press.
     */
    private boolean isFirstEcho=true;
    /**
     * Created in _onMessage; every path through RefreshTask.run ends by cancelling it, so the 300
     * ms schedule runs its task once.
     */
    private Timer timer;
    

     /**
      * initView must come before initData, because initData writes into the views that
      * findViewById looks up.
      */
     @Override
     protected void _init(Bundle savedInstanceState) {
         Log.d(TAG, "_init() start");
     super._init(savedInstanceState);
     this.initView();
     this.initData();
     this.wifiManager = (WifiManager)this.getSystemService(Context.WIFI_SERVICE);
     Log.d(TAG, "_init() end");
     }
    
    private void initView() {
    	  Log.d(TAG, "initView() start");
        this.setContentView(R.layout.ykq_wifi_setting);
        this.findViewById();
        this.setListener();
        Log.d(TAG, "initView() end");
    }

    private void initData() {
        Log.d(TAG, "initData() start");
        Intent intent = this.getIntent();
        this.SSID = intent.getStringExtra("SSID");
        this.level = intent.getStringExtra("level");
        this.capabilities = intent.getStringExtra("capabilities");
        this.wifiName = intent.getStringExtra("wifiName");

        this.mSSID.setText(this.SSID);
        this.mLevel.setText(this.level);
        this.mCapabilities.setText(this.capabilities);
        Log.d(TAG, "initData() end"); 
    }
    
   
	@Override
	protected void _onMessage(Message msg) {
		if (msg != null)
		{
			switch (msg.what)
			{
			// Each message replaces the timer field with a new timer that runs its first pass
			// immediately and then every 300 ms.
			case WindowMessageID.START_OBSERVER_WIFI:
				timer = new Timer();
				timer.scheduleAtFixedRate(new RefreshTask(), 0, 300);
				break;
			default:
				break;
			}
		}
	}
	class RefreshTask extends TimerTask
	{
		@Override
		public void run()
		{
			// If the phone's Wi-Fi is not connected, the task turns the radio on, polls once a
			// second until it is enabled, and then connects to wifiName with the fixed passphrase.
			if (!isWifiAvailable(WifiSetPwdActivity.this))
			{
				wifiManager.setWifiEnabled(true);
				while (!wifiManager.isWifiEnabled())
				{
					try
					{
						Thread.sleep(1000);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				connectWifi(wifiName, "88888888", SECURITY_PSK);
				timer.cancel();
				return;
			}
			// Posts the current SSID as message 201 before comparing it with wifiName.
			String ssid = getWifiSsid();
			Log.d(TAG, "ssid=" + ssid);
			Message msg = Message.obtain();
			msg.obj = ssid;
			msg.what = 201;
			haveMessage(msg);
			// On a match the timer is stopped and the field is cleared; otherwise the task
			// connects to wifiName and stops.
			if (ssid.equals(wifiName))
			{
				Log.d(TAG, "AP匹配成功");
				timer.cancel();
				timer = null;
			}
			else
			{
				connectWifi(wifiName , "88888888", SECURITY_PSK);
				Log.d(TAG, "connectWifi-"+"IS331282");
				timer.cancel();
			}
		}
	}

    /**
     * Takes no arguments, so the calls inside, which pass an id, resolve to the Activity's
     * findViewById(int) and not to this method.
     */
    private void findViewById() {
        Log.d(TAG, "findViewById() start");
        this.imageBack = (ImageView) this.findViewById(R.id.imageBack);
        mSSID = (TextView) this.findViewById(R.id.mSSID);
        mLevel = (TextView) this.findViewById(R.id.mLevel);
        mCapabilities = (TextView) this.findViewById(R.id.mCapabilities);
        mConnect = (Button) this.findViewById(R.id.mConnect);
        mCancel = (Button) this.findViewById(R.id.mCancel);
        mNetworkPwd = (EditText) this.findViewById(R.id.networkPwd);
        Log.d(TAG, "findViewById() end");
    }

    private void setListener() {
        Log.d(TAG, "setListener() start");
        this.imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WifiSetPwdActivity.this._closeWindow(false);
            }
        });
        mConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String password = mNetworkPwd.getText().toString();
                // The security type is always PSK, whatever capabilities string is shown.
                int security_type = SECURITY_PSK;
                Log.d("devlog", "WifiSetPwdActivity----:ssid"+ SSID + ",security_type:" + security_type );
                ((MainApplication)getApplication()).getApiManager().setWifi(SSID, password, security_type);
                Loading.show(WifiSetPwdActivity.this, "", "正在设置电视棒网络，请稍后...");
                // Waits five seconds off the UI thread so the remote device can apply the settings
                // before the phone starts checking its own connection.
                new Thread(new Runnable() {

					@Override
					public void run() {
						Message msg = Message.obtain();
						msg.what = WindowMessageID.START_OBSERVER_WIFI;
						try
						{
							Thread.sleep(5000);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
							haveMessage(msg);
						}
						haveMessage(msg);
					}
                }).start();
                ((MainApplication)getApplication()).setApiManagerCallback(new EventCallbackAdapter(){
                	@Override
                	public void onSetWifiEcho(int setWifiResult) {
                		if(isFirstEcho){
                			Loading.close();
                			Log.d(TAG, "setWifiResult="+setWifiResult );
                			boolean isConfirm = false;
                			// Only a result of 0 finishes the window and sends a confirm of true;
                			// 1 asks for a retry, and any other value leaves isFirstEcho true so
                			// that a later echo is still handled.
                			if(setWifiResult == 0){
                				isFirstEcho=false;
                				Toast.makeText(WifiSetPwdActivity.this, "电视棒WiFi设置成功", Toast.LENGTH_SHORT).show();
                				setResult(301);
                				finish();
                				isConfirm=true;
                			}else if(setWifiResult==1){
                				Toast.makeText(WifiSetPwdActivity.this, "WiFi密码错误,请重新输入!", Toast.LENGTH_SHORT).show();
                				isFirstEcho=false;
                			}
                			((MainApplication)getApplication()).getApiManager().setWifiConfirm(isConfirm);
                		}
                	}
                });
                // Reset after the callback is registered so that the new callback handles the
                // first echo of this press.
                isFirstEcho = true;
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The negative button, labelled as confirm, opens YKQWindow and closes this
                // window; the positive one only dismisses the dialog.
                new AlertDialog.Builder(WifiSetPwdActivity.this).setTitle("取消网络设置").setMessage("点击'确定'后可以到遥控器界面进行网络设置。")
                        .setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setClass(WifiSetPwdActivity.this, YKQWindow.class);
                                WifiSetPwdActivity.this.startActivity(intent);
                                WifiSetPwdActivity.this._closeWindow(false);
                            }
                        }).setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();

            }
        });

   
        Log.d(TAG, "setListener() end");  
    }

    // 取得当前网络wifi名称
    private String getWifiSsid() {
        // Re-fetches the manager if it is null; the string comes straight from WifiInfo.getSSID.
        Log.d(TAG, "getWifiSsid() start");
        if (wifiManager == null) {
            wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();// 获取联结信息
        String ssid = wifiInfo.getSSID();// 获取服务集标识符
        Log.d(TAG, "getWifiSsid() end");
        return ssid;
    }
    /**
     * Returns true only when the TYPE_WIFI network state is CONNECTED; connecting and disconnected
     * states both give false.
     */
    public  boolean isWifiAvailable(Context ctx) {
    	 Log.d(TAG, "isWifiAvailable() start");
         ConnectivityManager conMan = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
         NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
         if (NetworkInfo.State.CONNECTED == wifi) {
        	 Log.d(TAG, "isWifiAvailable() end");
             return true;
         } else {
        	 Log.d(TAG, "isWifiAvailable() end");
             return false;
         }
     }

    // 根据wifi名称、密码、网络类型，连接W网络
    private void connectWifi(String ssid, String passwd, int Security) {
        Log.d(TAG, "connectWifi() start");
        // The enable-and-wait loop runs only when wifiManager had to be fetched here, polling
        // every 100 ms until the radio is on.
        if (wifiManager == null) {
            wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                Log.d(TAG, "not get mWifiManager");
                return;
            }
            // 打开wifi
            wifiManager.setWifiEnabled(true);
            // 等待wifi打开成功
            while (!wifiManager.isWifiEnabled()) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
            }
        }
        Log.d(TAG, "wifi enable:" + wifiManager.isWifiEnabled());

        // One configuration object is reused across calls; setConfig only sets BitSet bits, so
        // bits set by earlier calls remain.
        if (mWifiConfig == null) {
            mWifiConfig = new WifiConfiguration();
            if (mWifiConfig == null) {
                Log.d(TAG, "not get mWifiManager");
                return;
            }
        }
        // WifiConfiguration expects a plain-text SSID wrapped in double quotes, for example
        // "\"home\"".
        mWifiConfig.SSID = "\"" + ssid + "\"";
        // Removes any saved network with the same SSID, so the one added below does not sit beside
        // an older copy.
        WifiConfiguration tempConfig = this.IsExsits(ssid);
        if (tempConfig != null) {
            wifiManager.removeNetwork(tempConfig.networkId);
        } else {
            Log.i(TAG, "IsExsits is null.");
        }
        try {
             // Reflection failures are only printed, so on a platform without this field the
             // configuration is still added without it.
             setIpAssignment("DHCP", mWifiConfig);//设置DHCP动态分配IP
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        setConfig(passwd, (passwd == null || passwd.equals("")) ? SECURITY_NONE : Security);

        // 将配置好的特定WIFI密码信息添加,添加完成后默认是不激活状态
        int networkID = wifiManager.addNetwork(mWifiConfig);
        mWifiConfig.networkId = networkID;
        Log.d(TAG, "networkkId=" + networkID);
        if (networkID != -1) {
            // 激活该联接
            wifiManager.enableNetwork(networkID, true);
            // 加入配置文件
            wifiManager.saveConfiguration();
            Log.d(TAG, "connectWifi() end");
        }
    }

    private void setConfig(String passwd, int security) {
        Log.d(TAG, "setConfig() start");
        int iSecurity = security;
        // A hidden SSID makes the system probe for the network by name rather than wait to see it
        // in a scan.
        this.mWifiConfig.hiddenSSID = true;// 设置是否为隐藏WIFI，true：隐藏 flase：非隐藏
        Log.d(TAG, ".......getConfig()........iSecurity=" + iSecurity);
        switch (iSecurity) {
        case SECURITY_NONE:
            this.mWifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            break;
        case SECURITY_WEP:
            this.mWifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            this.mWifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            this.mWifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            if (passwd != null && !passwd.equals("")) {
                int length = passwd.length();
                // WEP-40, WEP-104, and 256-bit WEP (WEP-232?)
                if ((length == 10 || length == 26 || length == 58) && passwd.matches("[0-9A-Fa-f]*")) {
                    this.mWifiConfig.wepKeys[0] = passwd;
                } else {
                    this.mWifiConfig.wepKeys[0] = '"' + passwd + '"';
                }
            }
            break;
        case SECURITY_PSK:
            this.mWifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            if (passwd != null && !passwd.equals("")) {
                Log.d(TAG, "....PSWD===");
                // Exactly 64 hex digits are taken as a raw PSK; any other passphrase is quoted, so
                // the 8-character "88888888" becomes "\"88888888\"".
                if (passwd.matches("[0-9A-Fa-f]{64}")) {
                    Log.d(TAG, "..aaaaa..PSWD===");
                    this.mWifiConfig.preSharedKey = passwd;
                } else {
                    Log.d(TAG, "..bbbb..PSWD===");
                    this.mWifiConfig.preSharedKey = '"' + passwd + '"';
                }
            }
            Log.d(TAG, "..bbbb..PSWD===");
            break;
        case SECURITY_EAP:
            Log.d(TAG, "....SECURITY_EAP===");
            this.mWifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
            this.mWifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
            break;
        default:
            break;
        }
        // Priority and the WPA/RSN protocol bits are set for every security type, including NONE
        // and WEP.
        this.mWifiConfig.priority = 2;
        this.mWifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        this.mWifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

        Log.d(TAG, "setConfig() end");
    }

    /**
     * Returns the first configured network whose stored SSID equals the quoted name, or null if
     * none matches.
     */
    private WifiConfiguration IsExsits(String SSID) {
        Log.d(TAG, "IsExsits() start");
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        for (WifiConfiguration existingConfig : existingConfigs) {
            if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
                Log.d(TAG, "IsExsits() end");
                return existingConfig;
            }
        }
        Log.d(TAG, "IsExsits() end");
        return null;
    }

    public static void setIpAssignment(String assign, WifiConfiguration wifiConf) throws SecurityException,
            IllegalArgumentException, NoSuchFieldException, IllegalAccessException {
        Log.d(TAG, "setIpAssignment() start");
        setEnumField(wifiConf, assign, "ipAssignment");
        Log.d(TAG, "setIpAssignment() end");
    }

    /**
     * Looks up a public field by name on the runtime class and assigns the enum constant of that
     * field's type named by value, so "DHCP" becomes IpAssignment.DHCP. It throws
     * NoSuchFieldException if the field is absent and IllegalArgumentException if there is no such
     * constant.
     */
    public static void setEnumField(Object obj, String value, String name) throws SecurityException,
            NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        Log.d(TAG, "setEnumField() start");
        Field f = obj.getClass().getField(name);
        f.set(obj, Enum.valueOf((Class<Enum>) f.getType(), value));
        Log.d(TAG, "setEnumField() end");
    }

  

    /**
     * Back closes the window; returning true for every key code consumes all key events here.
     */
    @Override
    protected boolean _onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            this._closeWindow(false);
            break;
        }
        return true;
    }

  

}
