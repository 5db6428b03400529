/*
 * Drives a screen that searches for devices on the network, lists them, and connects to the one
 * the user taps. Discovery results arrive through an application-wide event callback and are
 * appended to two parallel lists, one holding adapter rows and one holding the DeviceInfo objects.
 * Tapping a row either asks for a password or connects at once. Two delayed runnables, posted on
 * the shared handler, close the loading dialog after five seconds and recompute each row's icon
 * from the server address the application currently holds. Connect results update that address and
 * may close the window.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.istouch.client.screenmoving.api.EventCallbackAdapter;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.window.view.GeneralTitleCallbackAdapter;
import com.zalritix.istouch.client.screenmoving.window.view.GeneralTitleLayout;
import com.zalritix.istouch.framework.dialog.Input;
import com.zalritix.istouch.framework.dialog.Loading;
import com.zalritix.istouch.framework.network.utility.NetUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConnectionSetActivity extends ISTouchWindowAdapter {
    /**
     * arg1 is always TIMEOUT in the messages built here, acting as a category, while arg2 selects
     * the action inside _onMessage.
     */
    protected class InsideMessageID {
        public static final int TIMEOUT = 1;
        public static final int UPDATE_DATA = 2;
        public static final int UPDATE_CONNECT = 3;
        public static final int TIMEOUTCLICK = 4;
    }

    /**
     * Both delays are in milliseconds (5 * 1000 = 5000), so a search or login spinner stays up for
     * at most five seconds unless closed earlier.
     */
    protected static final int LOGIN_LOADING_TIMEOUT = 5 * 1000;
    protected static final int SEARCH_LOADING_TIMEOUT = 5 * 1000;

    private static final String TAG = ConnectionSetActivity.class
            .getSimpleName();

    /**
     * Maximum number of characters the password input dialog accepts.
     */
    protected static final int PASSWORD_MAX = 32;

    protected ListView mListDevices = null;
    protected SimpleAdapter mListAdapter = null;

    /**
     * Kept index-aligned with mDeviceNameList: rows are added to both together in _addDataToList
     * and cleared together in _refreshList, so an adapter position can index either list.
     */
    protected ArrayList<HashMap<String, Object>> mDeviceNameList = null;
    protected List<DeviceInfo> mDeviceInfoList = new ArrayList<DeviceInfo>();

    /**
     * Set from the tapped device; cleared to null when a connect attempt fails, and then written
     * to the application as its server address.
     */
    protected String mServer = null;
    protected String mServerUserName = null;
    protected String mServerPassword = null;
    protected String mServerTag = null;

    private LinearLayout layoutRefresh = null;
    private LinearLayout layoutWifi = null;
    private GeneralTitleLayout generalTitle = null;

    protected String mDeviceId = null;
    protected String mUuid = null;

    // control up view down view
    private LinearLayout upView = null;
    private LinearLayout downView = null;

    /* 用于设备连接成功判断 */
    boolean isConnectionSuccess = false;

    /**
     * Search starts automatically only when NetUtility reports a connection; otherwise the list
     * stays empty until the refresh control is tapped.
     */
    @Override
    protected void _init(Bundle savedInstanceState) {
        super._init(savedInstanceState);

        /* 初始化 view */
        initView();

        if (NetUtility.getConnectState(this)) {
            _refreshList();
        }
    }

    /**
     * Forwards resume to the analytics library, starting page tracking and an event timed until
     * _finish.
     */
    @Override
    protected void _resume() {
        super._resume();
        MobclickAgent.updateOnlineConfig(this);
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(this, TAG);
        MobclickAgent.onEventBegin(this, TAG);
    }

    @Override
    protected void _pause() {
        super._pause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    /**
     * Pending runnables are removed so neither closes a dialog or touches the adapter after the
     * window has finished.
     */
    @Override
    protected void _finish() {
        super._finish();
        mHandler.removeCallbacks(runnableRefresh);
        mHandler.removeCallbacks(runnableLogin);
        MobclickAgent.onEventEnd(this, TAG);
    }

    /**
     * Builds the layout, registers the network event callback, and wires the list, title, refresh
     * and Wi-Fi controls; it must run before _refreshList, which uses the lists and adapter
     * created here.
     */
    private void initView() {
        setContentView(R.layout.activity_conntion_set);

        /* Control up and down view */
        upView = (LinearLayout) findViewById(R.id.up_view);
        downView = (LinearLayout) findViewById(R.id.down_view);
        // Both scroll indicators start hidden and are toggled only by the scroll listener below.
        upView.setVisibility(View.GONE);
        downView.setVisibility(View.GONE);

        /* 调用网络回调通知 */
        ((MainApplication) getApplication())
                .setApiManagerCallback(new EventCallbackAdapter() {
                    // Each discovery echo appends the device if it is new, then recomputes every
                    // row's icon so the device the application is connected to keeps its connected
                    // marker.
                    @Override
                    public void onDeviceDiscoveryEcho(DeviceInfo deviceInfo,
                            String tag) {
                        _addDataToList(deviceInfo, tag);
                        ConnectionSetActivity.this
                                ._setLockState(((MainApplication) getApplication())
                                        .getmServerAddr());
                    }

                    // On success the window closes after the toast; on failure the target is
                    // forgotten. In both cases the icons and the application's server address are
                    // set from mServer, so a failed attempt leaves no row marked as connected.
                    @Override
                    public void onConnectEcho(boolean success) {
                        if (success) {
                            Loading.close();
                            Toast.makeText(ConnectionSetActivity.this,
                                    R.string.sm_success_connection,
                                    Toast.LENGTH_SHORT).show();
                            isConnectionSuccess = true;
                            _closeWindow(false);
                        } else {
                            mServer = null;
                            mDeviceId = null;
                            Loading.close();
                            Toast.makeText(
                                    ConnectionSetActivity.this,
                                    getString(R.string.sm_str_login_failed),
                                    Toast.LENGTH_SHORT).show();
                        }
                        _setLockState(mServer);
                        MainApplication.setmServerAddr(mServer);
                    }

                    // Clearing the application address before recomputing the icons means no row
                    // matches, and every row falls back to its lock or unlock icon.
                    @Override
                    public void onDisconnect() {
                        MainApplication.setmServerAddr(null);
                        // set not lock
                        _setLockState(((MainApplication) getApplication())
                                .getmServerAddr());
                    }
                });

        // Each row map supplies "NAME" and "LOCK" to the row views; the extra "IP", "DEVICEID" and
        // "TAG" keys are not displayed but are read back on click and count in duplicate checks.
        mDeviceNameList = new ArrayList<HashMap<String, Object>>();
        mListAdapter = new SimpleAdapter(this,
                mDeviceNameList,
                R.layout.activity_conntion_set_item,
                new String[] { "NAME", "LOCK" }, new int[] {
                        R.id.textViewName, R.id.imageflag });

        mListDevices = (ListView) findViewById(R.id.listViewDevice);
        mListDevices.setDivider(null);
        mListDevices.setAdapter(mListAdapter);
        mListDevices
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(android.widget.AdapterView<?> parent,
                            View v, int pos, long id) {

                        // The bounds check guards against a position with no matching DeviceInfo,
                        // for example after _refreshList has just cleared the lists.
                        if (0 <= pos && pos < mDeviceInfoList.size()) {
                            DeviceInfo device = mDeviceInfoList.get(pos);

                            if (null != device) {
                                // remove the last connection
                                ((MainApplication) getApplication())
                                        .getApiManager()
                                        .disconnect();

                                // The tag comes from the adapter row at the same position, relying
                                // on the two lists staying aligned.
                                HashMap<String, Object> curItem = (HashMap<String, Object>) mListAdapter
                                        .getItem(pos);
                                mServerTag = curItem.get("TAG").toString();
                                mServer = device.getIp();
                                mDeviceId = device.getDeviceID();
                                final int protocol = device.getProtocol();
                                final Object ext = device.getExt();
                                boolean passwordFlag = device.getPasswordFlag();
                                // Protected devices open the password dialog, which connects from
                                // its OK button; open devices connect at once with an empty
                                // password.
                                if (passwordFlag) {
                                    _startInputDialog(protocol, ext, mServerTag);
                                } else {
                                    _sendLoginServerInfoISTouchBroadcast(
                                            mServer, "", protocol, ext,
                                            mServerTag);
                                    mServerPassword = "";
                                }
                            } else
                                Log.e(TAG,
                                        "mListDevices::onItemClick(): get device info error");
                        }
                    }
                });
        // Touch scrolling shows both indicators. When scrolling stops at the top, both are hidden.
        // When it stops on the last item, only the up indicator is shown. Stopping anywhere else
        // leaves them as they were.
        mListDevices.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view,
                    int scrollState) {
                switch (scrollState)
                {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if (view.getFirstVisiblePosition() == 0)
                           {
                            upView.setVisibility(View.GONE);
                            downView.setVisibility(View.GONE);
                        } else {
                            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                                upView.setVisibility(View.VISIBLE);
                                downView.setVisibility(View.GONE);
                            }
                        }
                        break;
                    // This case falls through into default, which only breaks, so the fall-through
                    // has no further effect.
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        upView.setVisibility(View.VISIBLE);
                        downView.setVisibility(View.VISIBLE);
                    default:
                        break;
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            }
        });

        // The title's back image closes the window with true, while the hardware back key in
        // _onKeyDown passes false.
        generalTitle = (GeneralTitleLayout) findViewById(R.id.titleView);
        generalTitle.setCallback(new GeneralTitleCallbackAdapter(){
            @Override
            public void imageBackInterface() {
                _closeWindow(true);
            }
        });
        
        layoutRefresh = (LinearLayout) this.findViewById(R.id.layoutRefresh);
        layoutRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _refreshList();
            }
        });
        
        layoutWifi = (LinearLayout) this.findViewById(R.id.layoutWifi);
        layoutWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _startWindow(new Intent(
                        android.provider.Settings.ACTION_WIFI_SETTINGS), false);
            }
        });
    }

    /**
     * Back closes the window and still passes the event to the superclass, whose return value is
     * returned unchanged.
     */
    @Override
    protected boolean _onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "_onKeyDown() start");

        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            _closeWindow(false);
            break;
        default:
            break;
        }
        Log.d(TAG, "_onKeyDown() end");

        return super._onKeyDown(keyCode, event);
    }

    /**
     * The TIMEOUT and TIMEOUTCLICK branches repeat runnableRefresh and runnableLogin when run
     * through a message; UPDATE_DATA redraws the list after row maps have been changed.
     */
    @Override
    protected void _onMessage(Message msg) {
        Log.d(TAG, "_onMessage() start");

        if (null != msg) {
            switch (msg.arg1) {
            case InsideMessageID.TIMEOUT:
                switch (msg.arg2) {
                case InsideMessageID.TIMEOUT:
                    Loading.close();
                    MainApplication app = (MainApplication) getApplication();
                    _setLockState(app.getmServerAddr());
                    break;
                case InsideMessageID.UPDATE_DATA:
                    mListAdapter.notifyDataSetChanged();
                    break;
                case InsideMessageID.TIMEOUTCLICK:
                    Loading.close();
                    if (!isConnectionSuccess) {
                        Toast.makeText(this, R.string.str_network_timeout,
                                Toast.LENGTH_SHORT).show();
                    }
                    MainApplication myapp = (MainApplication) getApplication();
                    _setLockState(myapp.getmServerAddr());
                    break;
                default:
                    break;
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Builds a row map from the device and appends it with its DeviceInfo, unless an equal map is
     * already listed. A null device is ignored.
     */
    protected void _addDataToList(DeviceInfo deviceInfo, String tag) {
        Log.d(TAG, "_addDataToList() start");

        if (null != deviceInfo) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("NAME", deviceInfo.getName());
            boolean lockFlag = deviceInfo.getPasswordFlag();
            if (lockFlag) {
                map.put("LOCK", R.drawable.set_lock);
            } else {
                map.put("LOCK", R.drawable.set_unlock);
            }
            map.put("IP", deviceInfo.getIp());
            map.put("DEVICEID", deviceInfo.getDeviceID());
            map.put("TAG", tag);

            // HashMap equality compares every entry, so a device is a duplicate only when its
            // name, lock icon, IP, device ID and tag all match an existing row. The same device
            // reported with a different tag gets a second row.
            if (!mDeviceNameList.contains(map)) {
                if (mDeviceNameList.add(map)) {
                    mDeviceInfoList.add(deviceInfo);
                    Message msg = new Message();
                    msg.arg1 = InsideMessageID.TIMEOUT;
                    msg.arg2 = InsideMessageID.UPDATE_DATA;
                    haveMessage(msg);
                }
            }
        }

        Log.d(TAG, "_addDataToList() end");
    }

    /**
     * Marks the row whose device IP equals ip with the Wi-Fi icon and resets every other row to
     * its lock or unlock icon. Rows are mutated in place, which is why a redraw message is needed.
     */
    protected void _setLockState(String ip) {
        Log.d(TAG, "_setLockState() start");

        // A null address becomes an empty string so equals() can be called safely. A null address
        // clears every connected marker.
        if (ip == null) {
            ip = "";
        }
        for (int i = 0; i < mDeviceInfoList.size(); i++) {
            HashMap<String, Object> curItem = (HashMap<String, Object>) mListAdapter
                    .getItem(i);
            String tmpip = mDeviceInfoList.get(i).getIp();
            if (ip.equals(tmpip)) {
                curItem.put("LOCK", R.drawable.wifi);
            } else {
                boolean b = mDeviceInfoList.get(i).getPasswordFlag();
                if (b) {
                    curItem.put("LOCK", R.drawable.set_lock);
                } else
                    curItem.put("LOCK", R.drawable.set_unlock);
            }
            // One redraw message is posted per row, so three rows queue three UPDATE_DATA
            // messages; with an empty list nothing is posted.
            Message msg = new Message();
            msg.arg1 = InsideMessageID.TIMEOUT;
            msg.arg2 = InsideMessageID.UPDATE_DATA;
            haveMessage(msg);
        }

        Log.d(TAG, "_setLockState() end");
    }

    /**
     * Shows a password prompt capped at PASSWORD_MAX characters; OK connects to mServer with the
     * typed text, and Cancel only closes the prompt without connecting.
     */
    protected void _startInputDialog(final int protocol, final Object ext,
            final String tag) {
        Log.d(TAG, "_startInputDialog() start");

        // The entered text is stored in mServerPassword before the connect call, so it reflects
        // the latest attempt.
        DialogInterface.OnClickListener btnOKListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d(TAG, "btnSure::onClick() start");

                String inputText = Input.getInputText();
                mServerPassword = inputText;
                Input.close();

                _sendLoginServerInfoISTouchBroadcast(mServer, inputText,
                        protocol, ext, tag);

                Log.d(TAG, "btnSure::onClick() end");
            }
        };

        DialogInterface.OnClickListener btnCancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d(TAG, "btnCancel::onClick() start");

                Input.close();

                Log.d(TAG, "btnCancel::onClick() end");
            }
        };

        Input.show(this, PASSWORD_MAX, "",
                getString(R.string.sm_str_sure), getString(R.string.sm_str_cancel),
                btnOKListener, btnCancelListener);

        Log.d(TAG, "_startInputDialog() end");
    };

    /**
     * Posts runnableRefresh after SEARCH_LOADING_TIMEOUT, so the search spinner closes after 5000
     * ms even if no device answers.
     */
    protected void _startLoadingDialog(String text, int timeout) {
        Log.d(TAG, "_startLoadingDialog() start");

        Loading.show(this, "", text);

        // Callers remove any earlier runnableRefresh first, so repeated refreshes keep at most one
        // pending search timeout.
        mHandler.postDelayed(runnableRefresh, SEARCH_LOADING_TIMEOUT);

        Log.d(TAG, "_startLoadingDialog() end");
    }
    
    /**
     * Same as _startLoadingDialog but schedules runnableLogin after LOGIN_LOADING_TIMEOUT.
     */
    protected void _startLoading(String text, int timeout) {
        Log.d(TAG, "_startLoadingDialog() start");

        Loading.show(this, "", text);

        mHandler.postDelayed(runnableLogin, LOGIN_LOADING_TIMEOUT);

        Log.d(TAG, "_startLoadingDialog() end");
    }

    /**
     * Empties both lists and redraws before starting discovery, so echoes from the new search fill
     * a clean list.
     */
    protected void _refreshList() {
        Log.d(TAG, "_refreshList() start");

        mDeviceNameList.clear();
        mDeviceInfoList.clear();
        mListAdapter.notifyDataSetChanged();
        mHandler.removeCallbacks(runnableRefresh);

        _startLoadingDialog(getString(R.string.sm_str_searching), SEARCH_LOADING_TIMEOUT);

        ((MainApplication) getApplication()).getApiManager().deviceDiscovery();

        Log.d(TAG, "_refreshList() end");
    }

    /**
     * Starts a connect attempt under the app's name as the device name, with the given password,
     * address, protocol, ext and tag. The outcome arrives in onConnectEcho, or runnableLogin fires
     * after five seconds.
     */
    protected void _sendLoginServerInfoISTouchBroadcast(String ip,
            String password, int protocol, Object ext, String tag) {
        Log.d(TAG, "_sendLoginServerInfoISTouchBroadcast() start");

        // Cancels a login timeout that is still pending, so a quick retry is not closed early by
        // the earlier attempt's timer.
        mHandler.removeCallbacks(runnableLogin);
        _startLoading(getString(R.string.sm_str_logining), LOGIN_LOADING_TIMEOUT);
        String deviceName = getString(R.string.sm_str_app_name);
        ((MainApplication) getApplication()).getApiManager().connect(
                deviceName, password, ip, protocol, ext, tag);
        Log.d(TAG, "_sendLoginServerInfoISTouchBroadcast() end");
    }

    /**
     * Search timeout: closes the spinner and redraws the icons against the application's current
     * server address.
     */
    Runnable runnableRefresh = new Runnable() {
        @Override
        public void run() {
            Loading.close();
            MainApplication app = (MainApplication) getApplication();
            _setLockState(app.getmServerAddr());
        }
    };
    
    /**
     * Login timeout: closes the spinner and shows the network-timeout toast only when no connect
     * has succeeded, then refreshes the icons.
     */
    Runnable runnableLogin = new Runnable() {
        @Override
        public void run() {
            Loading.close();
            if (!isConnectionSuccess) {
                Toast.makeText(ConnectionSetActivity.this, R.string.str_network_timeout,
                        Toast.LENGTH_SHORT).show();
            }
            MainApplication app = (MainApplication) getApplication();
            _setLockState(app.getmServerAddr());
        }
    };
}
