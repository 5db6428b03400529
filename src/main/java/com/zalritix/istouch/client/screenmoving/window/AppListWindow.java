/*
 * Shows the applications reported through the API manager and starts the one the user taps. _init
 * registers a callback whose onGetAppListEcho feeds each reported app into _addDataToList, builds
 * the views, and, when a connection is present, calls _refreshList, which clears the data, shows a
 * loading dialog with a timeout and requests the list. _addDataToList keeps two lists in the same
 * order, the adapter's map rows and the AppInfo objects, so a clicked position also indexes the
 * AppInfo list. Each added row posts an internal message, and _onMessage handles it by telling the
 * adapter to redraw. The callback is registered before the request is sent.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zalritix.android.mtpi.business.appmgr.AppManager;
import com.zalritix.istouch.client.screenmoving.api.EventCallbackAdapter;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.window.view.GeneralTitleCallbackAdapter;
import com.zalritix.istouch.client.screenmoving.window.view.GeneralTitleLayout;
import com.zalritix.istouch.framework.common.Define;
import com.zalritix.istouch.framework.dialog.Loading;
import com.zalritix.istouch.framework.network.utility.NetUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppListWindow extends ISTouchWindowAdapter {

    protected static final String TAG = "AppListWindow";

    /**
     * Delay in milliseconds that _refreshList passes to _startLoadingDialog, after which
     * runnableTimeout closes the loading dialog.
     */
    protected static final int LOGIN_LOADING_TIMEOUT = 5000;
    protected static final int SEARCH_LOADING_TIMEOUT = 5000;

    protected static final int PASSWORD_MAX = 32;

    // 内部消息
    protected class InsideMessageID {
        public static final int TIMEOUT = 1;
        /**
         * Carried in Message.arg2 with arg1 = 1; _addDataToList posts it and _onMessage reacts by
         * refreshing the adapter.
         */
        public static final int UPDATE_DATA = 2;
    }

    /**
     * Posted on mHandler by _startLoadingDialog, so the dialog closes after the timeout whether or
     * not any list data has arrived.
     */
    Runnable runnableTimeout = new Runnable() {
        public void run() {
            _stopLoadingDialog();
        }
    };

    private LinearLayout mUpView = null;
    private LinearLayout mDownView = null;

    private GeneralTitleLayout generalTitle = null;
    // 应用列表控件列表
    protected ListView mListApps = null;
    // 应用列表适配器
    protected SimpleAdapter mListAdapter = null;
    // 应用列表数据列表
    protected ArrayList<HashMap<String, Object>> mAppNameList = null;
    // 应用信息列表
    protected List<AppManager.AppInfo> mAppInfoList = new ArrayList<AppManager.AppInfo>();
    protected String mServer = null;

    @Override
    protected void _init(Bundle icicle) {
        super._init(icicle);

        Log.d(TAG, "_init() start");

        ((MainApplication) getApplication()).setApiManagerCallback(new EventCallbackAdapter() {

            // Runs once per echo; because _addDataToList skips rows already present, a repeated
            // echo does not double the list. The echo always returns false.
            @Override
            public boolean onGetAppListEcho(ArrayList<AppManager.AppInfo> appList) {
                // 更新列表数据
                for (int i = 0; i < appList.size(); i++) {
                    _addDataToList(appList.get(i).mName, appList.get(i).mPackageName);
                }
                return false;
            }
        });

        // Must run before _refreshList, which clears mAppNameList; that list is only created in
        // _initView, so the reverse order would hit a null list.
        _initView();

        // With no connection, no request is sent and the list stays empty.
        if (NetUtility.getConnectState(this)) {
            // 更新列表
            _refreshList();
        }

        Log.d(TAG, "_init() end");
    }

    @Override
    protected void _finish() {
        super._finish();

        // Drops a pending timeout so it cannot close a dialog after this window has finished.
        mHandler.removeCallbacks(runnableTimeout);
    }

    @Override
    protected boolean _onKeyDown(int keyCode, KeyEvent e) {
        Log.d(TAG, "_onKeyDown() start");

        boolean bResult = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back closes the window with these enter and exit animations and consumes the
                // key.
                _closeWindow(R.anim.sm_mainmenu_window_show_in, R.anim.sm_mainmenu_window_show_out);
                bResult = true;
                break;
            default:
                break;
        }

        Log.d(TAG, "_onKeyDown() end");

        return bResult;
    }

    @Override
    protected boolean _onTouchEvent(MotionEvent event) {
        Log.d(TAG, "_onTouchEvent() start");

        boolean bResult = false;

        Log.d(TAG, "_onTouchEvent() end");

        return bResult;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void _onMessage(Message msg) {
        Log.d(TAG, "_onMessage() start");

        if (msg != null) {
            // Only messages with arg1 == 1 are handled, and within them only UPDATE_DATA; every
            // other combination is ignored.
            switch (msg.arg1) {
                case 1:
                    switch (msg.arg2) {
                        case InsideMessageID.UPDATE_DATA:
                            mListAdapter.notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }

        Log.d(TAG, "_onMessage() end");
    }

    protected void _initView() {
        Log.d(TAG, "_initView() start");

        setContentView(R.layout.applist_window);

        mUpView = (LinearLayout) findViewById(R.id.up_view);
        mDownView = (LinearLayout) findViewById(R.id.down_view);
        // Both scroll hint views start hidden; only the scroll listener shows them.
        mUpView.setVisibility(View.GONE);
        mDownView.setVisibility(View.GONE);

        // 初始化应用列表数据
        mAppNameList = new ArrayList<HashMap<String, Object>>();
        // 标题栏初始化
        generalTitle = (GeneralTitleLayout) findViewById(R.id.titleView);
        // The title bar's back image closes the window with _closeWindow(true) rather than the
        // animated close used for the Back key.
        generalTitle.setCallback(new GeneralTitleCallbackAdapter() {
            @Override
            public void imageBackInterface() {
                _closeWindow(true);
            }
        });
        // Each row binds only the NAME key to textViewName; the PACKAGE key stays in the map so
        // two apps with the same name but different packages are still distinct rows.
        mListAdapter = new SimpleAdapter(this, mAppNameList, R.layout.applist_window_item,
                new String[] {
                    "NAME"
                }, new int[] {
                    R.id.textViewName
                });

        mListApps = (ListView) findViewById(R.id.listViewAppList);
        mListApps.setDivider(null);
        mListApps.setAdapter(mListAdapter);
        mListApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 根据点击的位置取得对应的应用信息
                if (position >= 0 && position < mAppInfoList.size()) {
                    AppManager.AppInfo info = mAppInfoList.get(position);
                    if (info != null) {
                        // 启动选中的应用
                        _sendStartAppMessage(info.mPackageName);
                    } else {
                        Log.e(TAG, "mListDevices::onItemClick(): get device info error");
                    }
                }
            }
        });

        mListApps.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Touch scrolling shows both hints. When scrolling stops at the top both are
                // hidden, and at the bottom only the up hint stays visible. Anywhere in between
                // they keep their previous state. Example: with 20 rows and the last visible
                // position at 19, the up hint is shown and the down hint hidden. If every row fits
                // on screen, the first check wins and both are hidden.
                switch (scrollState) {
                    case SCROLL_STATE_TOUCH_SCROLL:
                        mUpView.setVisibility(View.VISIBLE);
                        mDownView.setVisibility(View.VISIBLE);
                        break;
                    case SCROLL_STATE_IDLE:
                        if (view.getFirstVisiblePosition() == 0) {
                            mUpView.setVisibility(View.GONE);
                            mDownView.setVisibility(View.GONE);
                        } else if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            mUpView.setVisibility(View.VISIBLE);
                            mDownView.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
        });

        Log.d(TAG, "_initView() end");
    }

    protected void _addDataToList(String name, String packageName) {
        Log.d(TAG, "_addDataToList() start");

        // 新增附加信息
        AppManager.AppInfo appInfo = new AppManager.AppInfo(packageName, name);

        // 新增列表数据
        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put("NAME", appInfo.mName);
        item.put("PACKAGE", appInfo.mPackageName);

        // HashMap equality compares all entries, so an identical name and package pair is
        // rejected. The AppInfo is added only when the row is, which keeps both lists aligned.
        if (mAppNameList.contains(item) == false) {
            if (mAppNameList.add(item)) {
                // 新增应用详细信息
                mAppInfoList.add(appInfo);

                Message message = new Message();
                // arg1 = 1 routes the message to the inner switch in _onMessage.
                message.arg1 = 1;
                message.arg2 = InsideMessageID.UPDATE_DATA;
                haveMessage(message);
            }
        }

        Log.d(TAG, "_addDataToList() end");
    }

    protected void _startLoadingDialog(String tips, int timeout) {
        Log.d(TAG, "_startLoadingDialog() start");

        // Shown with an empty title; only the tips text is displayed.
        Loading.show(this, "", tips);

        // 添加超时检测
        mHandler.postDelayed(runnableTimeout, timeout);

        Log.d(TAG, "_startLoadingDialog() end");
    }

    protected void _stopLoadingDialog() {
        Log.d(TAG, "_stopLoadingDialog() start");

        // runnableTimeout is the only caller in this class, so the dialog closes when the timeout
        // expires.
        Loading.close();

        Log.d(TAG, "_stopLoadingDialog() end");
    }

    protected void _refreshList() {
        Log.d(TAG, "_refreshList() start");
        // 删除原始数据
        mAppNameList.clear();
        mAppInfoList.clear();

        // 启动数据加载对话框
        _startLoadingDialog(getString(R.string.str_data_loading), LOGIN_LOADING_TIMEOUT);

        // 请求应用列表
        _sendGetServerAppInfoMessage();

        Log.d(TAG, "_refreshList() end");
    }

    /**
     * Only sends the request; the results come back through the onGetAppListEcho callback
     * registered in _init.
     */
    protected void _sendGetServerAppInfoMessage() {
        Log.d(TAG, "_sendGetServerAppInfoMessage() start");

        ((MainApplication) getApplication()).getApiManager().getAppList();

        Log.d(TAG, "_sendGetServerAppInfoMessage() end");
    }

    /**
     * Starts the tapped application by package name through the API manager.
     */
    protected void _sendStartAppMessage(String packageName) {
        Log.d(TAG, "_sendStartAppMessage() start");

        ((MainApplication) getApplication()).getApiManager().startApp(packageName);

        Log.d(TAG, "_sendStartAppMessage() end");
    }

    protected void _sendSetStateISTouchBroadcast(String server) {
        Log.d(TAG, "_sendGetStateISTouchBroadcast() start");

        // The bundle carries TYPE 4 and the given server string as STATE, and is broadcast
        // addressed by the Define.NetworkService class name.
        Bundle bundle = new Bundle();
        // 设置目标
        bundle.putInt("TYPE", 4);
        // 设置
        bundle.putString("STATE", server);
        // 发送广播
        ((MainApplication) getApplication())
                .sendISTouchBroadcast(
                        com.zalritix.istouch.framework.common.Define.NetworkService.class.getName(),
                        bundle);

        Log.d(TAG, "_sendGetStateISTouchBroadcast() end");
    }
}
