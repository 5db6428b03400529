/*
 * Shows the locally stored watch history as a list. A tap on a row opens that entry's detail
 * window. An edit mode lets the user tick rows and delete them from the local store. _init builds
 * the views, wires the title bar and listeners, then shows a loading dialog and reads the records
 * synchronously, which closes the dialog and binds a new adapter. The field watchedDatas is shared
 * by the adapter, the row clicks and the edit button; isEditor and the button's label together
 * track the mode, and the back key leaves edit mode before it closes the window.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.data.WatchedData;
import com.zalritix.istouch.client.screenmoving.database.WatchedRecord;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.ConstantValues;
import com.zalritix.istouch.client.screenmoving.window.adapter.BrowseHistoryAdapter;
import com.zalritix.istouch.client.screenmoving.window.view.GeneralTitleCallbackAdapter;
import com.zalritix.istouch.client.screenmoving.window.view.GeneralTitleLayout;
import com.zalritix.istouch.framework.dialog.Loading;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览记录界面
 */
public class BrowseHistoryActivity extends ISTouchWindowAdapter {
    
    /**
     * Used both as the log tag and as the page and event name reported to the analytics agent.
     */
    private static final String TAG = "BrowseHistoryActivity";

    /**
     * IDs matched in _onMessage; a success message carries the record list in msg.obj.
     */
    private class WindowMessageID {
        /** 浏览记录数据请求成功后返回的实例ID */
        private static final int BROWSE_HISTORY_SUCCESS = 1;

        /** ERROR */
        public static final int ERROR = 3;
    }

    private GeneralTitleLayout generalTitle = null;
    private ListView lv_BrowseHistory = null;
    private Button browse_b=null;
    private BrowseHistoryAdapter watchedAdapter;
    /**
     * True while row checkboxes are shown; it changes together with browse_b's label (edit versus
     * delete).
     */
    private Boolean isEditor=false;
    /**
     * Backing list for the adapter and for row clicks; each load replaces it as a whole, so a new
     * adapter is built after every replacement.
     */
    private ArrayList<WatchedData> watchedDatas=new ArrayList<WatchedData>();
    
    @Override
    protected void _init(Bundle savedInstanceState) {
        super._init(savedInstanceState);
        this.isScrollShowMenu = false;
        MainApplication application=(MainApplication)getApplication();
        // initView must run before initDate, because loading binds the adapter to lv_BrowseHistory
        // and toggles browse_b, and both stay null until findViewById has run.
        initView();
        initDate();
  
    }
    
    @Override
    protected void _resume() {
        super._resume();
        // The page start and event begin here pair with onPageEnd in _pause and onEventEnd in
        // _finish.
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
    
    @Override
    protected void _finish() {
        super._finish();
        MobclickAgent.onEventEnd(this, TAG);
    }
    
    /**
     * 初始化界面控件及数据
     */
    private void initView() {
        getIntent();
        setContentView(R.layout.activity_browse_history);
        findViewById();
        // Each navigation starts the target window and then finishes this one; the "recently"
        // entry reopens this same class, which reloads the list from the database.
        generalTitle.setCallback(new GeneralTitleCallbackAdapter() {
            @Override
            public void imageBackInterface() {
                _closeWindow(false);
            }

            @Override
            public void collectImageInterface() {
                Intent intent = new Intent();
                intent.setClass(BrowseHistoryActivity.this, CollectionActivity.class);
                _startWindow(intent, false);
                finish();
            }

            @Override
            public void recentlyImageInterface() {
                Intent intent = new Intent();
                intent.setClass(BrowseHistoryActivity.this, BrowseHistoryActivity.class);
                _startWindow(intent, false);
                finish();
            }

            @Override
            public void searchImageInterface() {
                Intent intent = new Intent();
                intent.setClass(BrowseHistoryActivity.this, SearchActivity.class);
                _startWindow(intent, false);
                finish();
            }
        });
        setListener();
    }

    /**
     * 按键事件
     */
    @Override
    protected boolean _onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // In edit mode, back only hides the checkboxes and restores the edit label; otherwise
            // it closes the window with the menu animations. Both paths return true so the key is
            // consumed, while other keys return false.
            if(isEditor)
            {
                isEditor=false;
                browse_b.setText(getString(R.string.str_edit));
                watchedAdapter.setCheckBox(isEditor);
                watchedAdapter.notifyDataSetChanged();
                lv_BrowseHistory.requestFocusFromTouch();
            }else
            {
                _closeWindow(R.anim.sm_mainmenu_window_show_in, R.anim.sm_mainmenu_window_show_out);
            }
            result = true;
            break;
        default:
            break;
        }
        Log.d(TAG, "_onKeyDown() end");
        return result;
    }

    /**
     * 消息处理
     */
    @Override
    protected void _onMessage(Message msg) {
        if (null != msg) {
            switch (msg.what) {
            case WindowMessageID.BROWSE_HISTORY_SUCCESS:
                // An empty list in the message falls back to reading the database, so the screen
                // is always filled from some source.
                watchedDatas=(ArrayList<WatchedData>) msg.obj;
                if(watchedDatas.size()>0){
                   setBrowseListData(watchedDatas);
                }else{
                    getBrowseDataFromDatabase();
                }
                _stopLoadingDialog();
                break;
            case WindowMessageID.ERROR:
                // On error the user is told, then the list is still shown from the local database.
                Toast.makeText(this, getString(R.string.str_data_loading_error), Toast.LENGTH_LONG).show();
                _stopLoadingDialog();
                getBrowseDataFromDatabase();
                break;
            }
        }
    }
    
    private void initDate() {
        // The dialog is closed inside getBrowseDataFromDatabase, because the read runs
        // synchronously on this thread.
        _startLoadingDialog(getString(R.string.str_data_loading));
        getBrowseDataFromDatabase();
    }

    /*
     * 从本地数据库数据
     */
    private void getBrowseDataFromDatabase(){
        WatchedRecord watchedRecord = new WatchedRecord();
        // The store is opened only for this read and closed right after, before the list is bound.
        watchedRecord.open(BrowseHistoryActivity.this);
        watchedDatas=(ArrayList<WatchedData>) watchedRecord.getDataList();
        watchedRecord.close();
        _stopLoadingDialog();
        setBrowseListData(watchedDatas);
    }
     
    // 设置数据到ListView
    private void setBrowseListData(List<WatchedData> BrowseList) {
        // The adapter always starts with checkboxes off; the button is disabled for an empty list,
        // so edit mode cannot be entered with nothing to delete.
        watchedAdapter = new BrowseHistoryAdapter(BrowseHistoryActivity.this, watchedDatas,false);        
        lv_BrowseHistory.setAdapter(watchedAdapter);
        if(watchedDatas.size()<=0)
        {
            browse_b.setEnabled(false);
        }else
        {
            browse_b.setEnabled(true);  
        }
        
    }

    private void findViewById() {
        lv_BrowseHistory = (ListView) this.findViewById(R.id.listHistory);
        generalTitle = (GeneralTitleLayout) this.findViewById(R.id.titleView);
        browse_b=(Button) findViewById(R.id.browse_b);
        // onClick picks its action by comparing this label with the str_edit and str_delete
        // strings, so the label must start as exactly str_edit.
        browse_b.setText(getString(R.string.str_edit));
    }
    
    private void setListener(){
        lv_BrowseHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(!isEditor){
                    // position indexes watchedDatas directly, so this relies on the adapter
                    // showing the list in the same order. The detail URL is the VOD details
                    // prefix, then the entry's mEpgId, then the template ID.
                    WatchedData wd = watchedDatas.get(position);  
                    Intent intent = new Intent(BrowseHistoryActivity.this, TeleplayDetailWindow.class);
                    String url = ConstantValues.getInstance().getVOD_DETAILS() + wd.mEpgId + ConstantValues.getInstance().getTEMPLATE_ID();
                    intent.putExtra("url", url);
                    startActivity(intent);
                }else{
                    // In edit mode a tap anywhere on the row flips its checkbox and stores the
                    // same state in the adapter under that position.
                    CheckBox childCb = (CheckBox) view.findViewById(R.id.cb_selected); 
                    if (childCb.isChecked()) {
                        childCb.setChecked(false);
                        watchedAdapter.setItemIsChecks(position, false);
                    } else {
                        childCb.setChecked(true);
                        watchedAdapter.setItemIsChecks(position, true);
                    }
                    
                }
                
            }
        });
        
        browse_b.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Edit shows the checkboxes and switches the label to delete. Delete passes the
                // adapter's list of long keys for the checked rows to deleteDataItems, skips this
                // when the list is null, and leaves edit mode.
                if(browse_b.getText().equals(getString(R.string.str_edit)))
                {
                    browse_b.setText(getString(R.string.str_delete));
                    isEditor=true;
                    watchedAdapter.setCheckBox(isEditor);
                    
                }else if(browse_b.getText().equals(getString(R.string.str_delete))){
                    browse_b.setText(getString(R.string.str_edit));
                    ArrayList<Long> timeList =watchedAdapter.getDeleteList();
                    if(timeList != null){
                        WatchedRecord watchedRecord = new WatchedRecord();
                        watchedRecord.open(BrowseHistoryActivity.this);
                        watchedRecord.deleteDataItems(timeList);
                        watchedRecord.close();
                    }                    
                    isEditor=false;
                    watchedAdapter.setCheckBox(isEditor);
                }
                // Redraws the rows for the new mode; the enabled state follows the current size of
                // watchedDatas.
                watchedAdapter.notifyDataSetChanged();
                if(watchedDatas.size()<=0)
                {
                    browse_b.setEnabled(false);
                }else
                {
                    browse_b.setEnabled(true);  
                }
            }
        });
    }
    
    private void _startLoadingDialog(String hint) {
        // Shown with an empty title and the given hint text; _stopLoadingDialog closes it.
        Loading.show(this, "", hint);
    }

    private void _stopLoadingDialog() {
        Loading.close();
    }
    
}
