/*
 * Startup screen that discovers a device on the network, connects when exactly one device is
 * recorded, and then opens MainSlideTabActivity. _init requests discovery when a network is
 * present, then _initView wires the clicks, runs checkNet to start a 10-second timeout, and
 * registers the API callbacks. Each discovery echo goes to _addDataToList, which records the
 * device in static lists, may send a connect request, and calls startMain. A failed connect echo
 * leads reConnect to repeat discovery at most three times. connectState decides what a tap on the
 * notice area does, and the AUTHES_IS_FIRST preference is set to true by startMain and _finish and
 * to false on pause and stop.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.istouch.client.screenmoving.api.EventCallbackAdapter;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.BasePreferences;
import com.zalritix.istouch.framework.network.utility.NetUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AuthesActivity extends ISTouchWindowAdapter{
    private static final String TAG = "AuthesActivity";
    /**
     * Message.what value that connectTimeout's timer sends and connectHandler handles.
     */
    public static final int CONNECT_HEZI_TIMEOUT = 2;
    private TextView noticeTextView = null;
    private LinearLayout noticeLayout = null;
    protected String mServerTag = null;
    /**
     * Part of the tag before "(". It is only updated when the tag contains both parentheses, so
     * otherwise it keeps its previous value, which may be null.
     */
    protected String serverTag = null;
    protected String mServerIp = null;
    /**
     * Static, so recorded IPs, their tags and name prefixes persist across instances of this activity. A
     * device recorded once is not added again.
     */
    private static ArrayList<String> ipList=new ArrayList<String>();//定义一个数组列表集合  
    private static HashMap<String,String> hashMap = new  HashMap<String,String>();
    private static ArrayList<String> tagList=new ArrayList<String>();
    /**
     * Counts failed connect echoes. reConnect increments it first and retries only while it is
     * below 4, so a fourth failure shows a toast instead.
     */
    protected int TIMEOUT_TIMES = 0;
    /**
     * Blocks a second retry dialog from opening while one is showing; both dialog buttons reset
     * it.
     */
    private boolean isDialog = false ;
    boolean isConnectioned = false ;
    /**
     * 1 is set while connecting. 2 is set after no network, a timeout or either dialog button. 3
     * is set once _addDataToList records a device. A notice tap ignores 1 and 3.
     */
    int connectState ;
    int protocol;
    Object ext ;
    protected static final int CONNECT_TIME = 10000;
    protected static final int DELAY_CONNECT_TIME = 3000;
    protected BasePreferences mPref = null;
    protected final String AUTHES_IS_FIRST = "AUTHES_IS_FIRST";
    protected void _init(Bundle icicle){
        super._init(icicle);
        setContentView(R.layout.activity_authentication);
        mPref = new BasePreferences(this);
        // Discovery is requested before _initView registers the callback that receives its echoes.
        if (NetUtility.getConnectivityState(this)) {
        _refreshList();
       }
      _initView();
       
    }
    
    @Override
    protected void _resume(){
        super._resume();
    }
    
    @Override
    protected void _stop(){
        super._stop();
        mPref.setBooleanData(AUTHES_IS_FIRST, false);
    }
    
    @Override
    protected void _pause(){
        super._pause();
        mPref.setBooleanData(AUTHES_IS_FIRST, false);
    }
    @Override
    protected void _finish(){
        super._finish();
        // Removes a pending timeout message and a scheduled retry so neither runs after finish.
        connectHandler.removeMessages(CONNECT_HEZI_TIMEOUT);
        mHandler.removeCallbacks(mRefreshThread);
        mPref.setBooleanData(AUTHES_IS_FIRST, true);
    }
    
    
    @Override
    protected boolean _onKeyDown(int keyCode, KeyEvent e) {
        Log.d(TAG, "_onKeyDown() start");

        boolean bResult = false;
        switch (keyCode) {
            // Back opens the main screen rather than only closing this one.
            case KeyEvent.KEYCODE_BACK:
                bResult = true;
                startMain();
                break;
            default:
                break;
        }

        Log.d(TAG, "_onKeyDown() end");

        return bResult;
    }
    
    private void _initView(){
        
      
        noticeTextView = (TextView) findViewById(R.id.textConnect);
        noticeLayout = (LinearLayout) findViewById(R.id.layoutAuthes);  
        // In state 2 a tap opens the retry dialog, unless one is already showing.
        noticeLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
               
                if(connectState == 1) {
                    return ;
                } else if(connectState == 2 && !isDialog) {
                    dialog() ;
                    isDialog = true ;
                    
                }
                
            }
        });
       
        View layoutParent = findViewById(R.id.layoutAuthesParent);
        // A tap anywhere on the parent layout skips straight to the main screen.
        layoutParent.setOnClickListener(new View.OnClickListener() {  
            
            @Override
            public void onClick(View arg0) {
               
                startMain() ;
                
            }
        });
              
        // Starts the 10-second timeout only when a network is present; otherwise the state is set
        // to 2 at once.
        checkNet() ;
        ((MainApplication) getApplication()).setApiManagerCallback(new EventCallbackAdapter() {

            @Override
            public void onDeviceDiscoveryEcho(DeviceInfo info, String tag) {
            
               
                _addDataToList(info, tag);
                MainApplication.getmServerAddr();
              
            }
            
            public void onConnectEcho(boolean bSuccess) {
                if (bSuccess == true) {
                    Log.d(TAG, "connect   success +++++++++++++++");
               }else{
                   
                   Log.d(TAG, "connect   dissuccess ------------");
                  // A failed connect schedules a new discovery through reConnect.
                  reConnect();
               }
                
            }

            @Override
            public void onDisconnect() {
                // Clears the stored server address so later code sees no connected server.
                MainApplication.setmServerAddr(null);
                Log.d(TAG, "onDisconnect   ------------");
               
            }

          
           
        });

    }
    protected void reConnect(){
        // No retry happens once a device has been recorded. Example: failures one to three each
        // post a discovery after 3 s, and the fourth shows the toast.
        if(!isConnectioned){
            TIMEOUT_TIMES++;
            if(mHandler!=null&&TIMEOUT_TIMES<4){
                mHandler.postDelayed(mRefreshThread, DELAY_CONNECT_TIME);
            }else{
                Toast.makeText(getApplicationContext(), R.string.str_no_devicediscovery, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Posted on mHandler with a delay by reConnect, and removed in _finish.
     */
    Runnable mRefreshThread = new Runnable() {
        @Override
        public void run()
        {
            _refreshList();
          
        }
    }; 


    
    protected void _refreshList() {
        // 发送设备发现消息
        ((MainApplication) getApplication()).getApiManager().deviceDiscovery();
    }

    private void checkNet() {
        // Shows the connecting text and sets state 1 only when a network is present.
        if (NetUtility.getConnectivityState(getApplicationContext())) {
            connectTimeout() ;
            noticeTextView.setText(R.string.str_connecting);
            connectState = 1;
        } else {
            noticeTextView.setText(R.string.str_no_connect);
            connectState = 2;
        }
    }


    protected void _addDataToList( DeviceInfo info, String tag) {
        Log.d(TAG, "_addDataToList() start" + info.toString() + "   " + tag);
        // Each echo schedules another timer, and earlier ones still fire later. The handler
        // changes the state only while isConnectioned is false.
        connectTimeout() ;
       if (info != null) {
           mServerIp = info.getIp();
            mServerTag = tag;
            // Example: the tag "Room(42)" gives serverTag "Room".
            if(mServerTag.contains("(")&&mServerTag.contains(")")) {
                int tagValue = mServerTag.indexOf("("); 
                serverTag = mServerTag.substring(0, tagValue) ;
                
            }
            protocol = info.getProtocol();
            ext = info.getExt();
            
           // Only an IP string that contains the character '1' is recorded here, and the same
           // check guards the connect below.
           if(mServerIp.contains("1")) {
           
                // A device is recorded only when both its IP and its tag prefix are new. The lists
                // are static, so a device seen earlier by another instance is skipped.
                if (mServerTag != null && !ipList.contains(mServerIp) &&!tagList.contains(serverTag)) {
                    ipList.add(mServerIp);
                    tagList.add(serverTag);
                    hashMap.put(mServerIp, mServerTag);
                } 
            
            }
           
           
           
            if (ipList.size() == 1) {
                // the one device recorded, which this echo may not be
                mServerIp = ipList.get(0);
                String sTag = hashMap.get(mServerIp);
                if(mServerIp.contains("1")) {
                    MainApplication.setmServerAddr(mServerIp);
                    // Protocol and ext come from the current echo, while the IP and tag come from
                    // the recorded device.
                    _sendLoginServerInfoISTouchBroadcast(mServerIp, "", protocol, ext, sTag);
                }
                // 设备名称不带括号时直接显示完整名称
                String sTextTag = sTag.contains("(") ? sTag.substring(0, sTag.indexOf("(")) : sTag;
                noticeTextView.setText(sTextTag.toString());    
               connectState = 3;
                isConnectioned = true;
            } else if(ipList.size() == 0) {
                        isConnectioned = false;  
                        connectState = 2;
                        Log.d("devlog", "_addDataToList ipList.size() == 0");
            }else {
                connectState = 3;
            }
            // Every non-null echo ends by opening the main screen and closing this window.
            startMain() ;
        }
        Log.d(TAG, "_addDataToList() end");
    }
    
    private void startMain(){
        // Opens MainSlideTabActivity with index 0, sets AUTHES_IS_FIRST to true, and closes this
        // window.
        Intent intent=new Intent();
        intent.setClass(AuthesActivity.this,MainSlideTabActivity.class);
        intent.putExtra("index", 0);
        mPref.setBooleanData(AUTHES_IS_FIRST, true);
        startActivity(intent);
        _closeWindow(false);
        
    }
    
        protected void _sendLoginServerInfoISTouchBroadcast(String ip, String password,
                int protocol,Object ext,String tag) {
            Log.d(TAG, "_sendLoginServerInfoISTouchBroadcast() start");
    
            // Connects through the API manager, using the app's name string as the client name;
            // the only caller here passes an empty password.
            String name = getString(R.string.sm_str_app_name);
            ((MainApplication) getApplication()).getApiManager().connect(name, password, ip,
                    protocol, ext, tag);

            Log.d(TAG, "_sendLoginServerInfoISTouchBroadcast() end");
        }


        /**
         * Timer threads send their timeout messages here, so the notice view is updated on the
         * thread this handler was created on.
         */
        Handler connectHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {

                    case CONNECT_HEZI_TIMEOUT:
                        // Reports failure only while no device has been recorded; a late timer
                        // after a successful record changes nothing.
                        if (isConnectioned != true) {
                            noticeTextView.setText(R.string.str_no_connect);
                            isConnectioned = false;
                            connectState = 2;
                        }
                        break;
                }
            }
        };
        
    /**
     * Each call creates a new daemon Timer that fires once after CONNECT_TIME (10 s). Timers are
     * not cancelled, so every call yields one timeout message.
     */
    private void connectTimeout() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                connectHandler.sendEmptyMessage(CONNECT_HEZI_TIMEOUT);
            }
        };
        Timer timer = new Timer(true);
        timer.schedule(timerTask, CONNECT_TIME);
    }
    
    protected void dialog() {
    
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("请将手机和电视接入到同一个WIFI下,并确认已开启电视之后再点击重试");
        // Retry requests discovery again, restarts the timeout and shows the connecting text.
        builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

                 _refreshList();

                isDialog = false;
                connectTimeout();
                // The state stays at 2, so a tap on the notice can reopen the dialog while the
                // retry is still running.
                connectState = 2;
                noticeTextView.setText(R.string.str_connecting);
               
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                isDialog = false;
                // Cancel only closes the dialog; no new discovery or timeout is started.
                connectState = 2 ;
               
            }
        });
        builder.create().show();
    
    }

}
