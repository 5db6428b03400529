/*
 * Builds a channel-browsing window: two expandable channel lists, a horizontal strip of dates and
 * a ViewPager with one programme list page per date. HTTP requests report back through callbacks
 * that post messages, and _onMessage turns those messages into view updates. A CHANNEL message
 * rebuilds the channel lists and requests the programme lists for mCurChannel; the DATE and
 * DATE_BOX replies then build the date strip, the pages and the two programme map lists. Choosing
 * a channel, tapping a date or swiping a page changes mCurChannel or mNextDatePos, which the page
 * and list builders read as shared state. Tapping a programme records the channel in the history
 * database and opens the playback window. A timer started on a data-channel change posts REFRESH
 * to reload everything, and pause or stop cancels it.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.database.ChannelHistory.ChannelHistoryItem;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncChannelList;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncChannelList.ChannelData;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncChannelListCallback;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncProgramList;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncProgramList.ProgramData;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncProgramList.ProgramInfo;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncProgramListBoxUrl;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncProgramListBoxUrl.ProgramDataBox;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncProgramListBoxUrl.ProgramInfoBox;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncProgramListBoxUrlCallback;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncProgramListCallback;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncShowDates.ShowDatesData;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.DbUtil;
import com.zalritix.istouch.client.screenmoving.utils.MapUtil;
import com.zalritix.istouch.client.screenmoving.utils.ServerTime;
import com.zalritix.istouch.client.screenmoving.utils.SharedPreferencesUtil;
import com.zalritix.istouch.client.screenmoving.utils.StringUtil;
import com.zalritix.istouch.client.screenmoving.window.adapter.ChannelListAdapter;
import com.zalritix.istouch.client.screenmoving.window.adapter.ChannelListAdapter0;
import com.zalritix.istouch.client.screenmoving.window.adapter.ProgramListAdapter;
import com.zalritix.istouch.client.screenmoving.window.view.IndexChannelListView;
import com.zalritix.istouch.framework.dialog.Loading;
import com.zalritix.istouch.framework.thread.BaseThread;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ChannelListWindow extends ISTouchWindowAdapter {
    private static final String TAG = ChannelListWindow.class.getSimpleName();
    public static int viewId=0;
    public static int viewId0=0;
    public static int listSize=0;
    private ChannelListAdapter adapter;
    private ChannelListAdapter0 adapter0;
    /**
     * Set false by _initData when a reload starts and set true when a DATE or PROGRAM message has
     * been applied.
     */
    private boolean loadFlag = false;
    public final static int INIT_CHANNEL_LIST = 0;
    public final static int UPDATE_CHANNEL_LIST = 1;
    private ViewPager mViewPagerProgram = null;
    /**
     * _setProgramPage rebuilds this list with one inflated page per date item, and the pager
     * adapter returns these views by index.
     */
    private ArrayList<View> mViewProgramPageList = new ArrayList<View>();    // Program page view list

    /**
     * Replaced by the channel-list callback before the CHANNEL message is posted, so a group click
     * in the first list can rebuild that list from the last fetched data.
     */
    private List<ChannelData> mCurChannelList = new ArrayList<ChannelData>();
    /**
     * Holds one ProgramInfo per date for the current channel and is replaced by the programme
     * callback; page swipes and date clicks read it again for the newly selected index.
     */
    private List<ProgramInfo> mCurProgramList = new ArrayList<ProgramInfo>();

    private HorizontalScrollView mHorizontalScrollDates;

    List<ProgramDataBox> programDataListTempBox;

    /**
     * Date item layout
     */
    private LinearLayout mLayoutDates = null;


    /**
     * Date position
     */
    private static final int DATE_DISTANCE = 115;    // Date distance
    /**
     * Start position of the date-strip translation in _changeProgramPage, which copies
     * mNextDatePos into it at the end.
     */
    private int mCurrentDatePos = 0;                // Current date position
    /**
     * Index of the selected date, shared by the strip, the pager and both programme lists.
     * _setDateList resets it to 0 and then moves it to today's index, so with five dates where
     * today is the third, it becomes 2 and page 2 is shown.
     */
    private int mNextDatePos = 0;
    /**
     * date item count
     */
    private int dateLen=0;

    /**
     * One map per date, built by MapUtil.getDateMap, whose "dateStr" value is parsed as seconds
     * since the epoch; indices match the date strip children.
     */
    private List<Map<String, Object>> mDateList = new ArrayList<Map<String, Object>>();
    /**
     * Row maps for the selected date; the row positions in programListView index into this list in
     * the item click listener.
     */
    private List<Map<String, Object>> programList = new ArrayList<Map<String, Object>>();

    //channel list
    private List<Map<String, Object>> mHistoryList = new ArrayList<Map<String, Object>>();
    /**
     * Child rows of the first list's last group, filled only with fetched channels that also
     * appear in the history database.
     */
    private List<Map<String, Object>> mChannelList = new ArrayList<Map<String, Object>>();
    /**
     * Group header maps for the first list, each holding a "channelTitle" string bound to
     * R.id.channel_title.
     */
    private List<Map<String, Object>> mChannelGroupDataListName = new ArrayList<Map<String, Object>>();
    /**
     * Child lists of the first list, one per group, in the order the adapter shows them; clicks
     * read uuid, name and id from here by group and child position.
     */
    private List<List<Map<String, Object>>> mChannelGroupDataList = new ArrayList<List<Map<String, Object>>>();

    /**
     * Every fetched channel, in fetch order, for the second list.
     */
    private List<Map<String, Object>> mChannelList0 = new ArrayList<Map<String, Object>>();
    /**
     * The second list always has a single group header.
     */
    private List<Map<String, Object>> mChannelGroupDataListName0 = new ArrayList<Map<String, Object>>();
    /**
     * Holds exactly one child list, mChannelList0, so group position 0 is the only one its clicks
     * can report.
     */
    private List<List<Map<String, Object>>> mChannelGroupDataList0 = new ArrayList<List<Map<String, Object>>>();

    private ListView programListView = null;
    private IndexChannelListView mViewChannelList = null;

    private IndexChannelListView mViewChannelList0 = null;
    /**
     * uuid string passed to both programme requests; it comes from the clicked row or, on the
     * first load, from the first fetched channel.
     */
    private String mCurChannel = null;
    private int mCurChannelID = -1;
    /**
     * Name of the channel just chosen; it is copied into mCurChannelName only when a programme
     * list arrives, so the player receives the name of the channel whose programmes are on screen.
     */
    private String mTempChannelName = null;
    private String mCurChannelName = null;
    private String mCurDate = null;

    private BaseThread mLoadThread = null;

    private ImageLoader imageLoader = null;
    /**
     * False until the first CHANNEL message; after that, later CHANNEL messages rebuild only the
     * first list and leave the second list's adapter and mCurChannel as they are.
     */
    private boolean isRefreshNeeded = false ;
    /**
     * Set true by a child click in the first list and false by one in the second; while true,
     * _setChannelData expands every group of the first list after rebuilding it.
     */
    private boolean isRefreshNeeded0 = false ;
    /**
     * _startLoadingDialog shows the dialog only while this static flag is true, whereas
     * _stopLoadingDialog closes it regardless.
     */
    protected static boolean isChannelDiaShowing1=false;

    /**
     * Box-URL row maps for the selected date, matched to programList by row position in the item
     * click listener.
     */
    private List<Map<String, Object>> programListBox = new ArrayList<Map<String, Object>>();


    //---------------- window message id ----------------
    private class WindowMessageID {
        /**
         * Values of Message.what for _onMessage: DATE and DATE_BOX carry per-date programme lists,
         * CHANNEL carries the channel list, REFRESH reloads all data, ERROR shows a toast and
         * ERROR_BOX only closes the loading dialog.
         */
        public static final int DATE = 1;
        public static final int CHANNEL = 2;
        public static final int PROGRAM = 3;
        public static final int ERROR = 4;
        public static final int REFRESH = 5;
        public static final int ERROR_BOX= 6;
        public static final int DATE_BOX = 7;
    }

    //---------------- internal functions ----------------
    @Override
    protected void _init(Bundle savedInstanceState) {
        super._init(savedInstanceState);
        Log.d(TAG, "_init() start");
        // initialize view and data
        _initView();
        // Runs after _initView because the callbacks it starts end in handlers that use the lists,
        // strip and pager created there.
        _initData();
        // On a data-channel change the old timer is stopped first, so only one refresh timer
        // exists; _refreshData schedules with zero delay, so a REFRESH and full reload follow at
        // once.
        MainSlideTabActivity.IDataChannelChange dataChannelInstance = new MainSlideTabActivity.IDataChannelChange() {
            @Override
            public void _dataChannelChange() {
                _stopTimer();
                _refreshData();
            }
        };

        MainSlideTabActivity.setOnDataChannelChangeListener(dataChannelInstance);
        Log.d(TAG, "_init() end");
    }

    @Override
    protected void _finish() {
        Log.d(TAG, "_finish() start");
        // Writes the same defaults as _initData: no selection (-1) for the first list and group 0,
        // child 0 for the second.
        SharedPreferencesUtil.setValue(getApplicationContext(), "mGroupPosition", -1);
        SharedPreferencesUtil.setValue(getApplicationContext(), "mGroupPosition0", 0);
        SharedPreferencesUtil.setValue(getApplicationContext(), "mChildPosition", -1);
        SharedPreferencesUtil.setValue(getApplicationContext(), "mChildPosition0", 0);

        Log.d(TAG, "_finish() end");
    }

    @Override
    protected void _resume() {
        Log.d(TAG, "_resume() start");
        Log.d(TAG, "_resume() end");
    }

    @Override
    protected void _pause() {
        Log.d(TAG, "_pause() start");
        // The refresh timer is not restarted by _resume; only the next data-channel change starts
        // it again.
        _stopTimer();
        Log.d(TAG, "_pause() end");
    }

    @Override
    protected void _stop() {
        Log.d(TAG, "_stop() start");
        _stopTimer();
        Log.d(TAG, "_stop() end");
    }

    @Override
    protected boolean _onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "_onKeyDown() start");
        switch (keyCode) {
            //back
            case KeyEvent.KEYCODE_BACK:
                // click only once
                if (event.getRepeatCount() == 0) {
                    // While the loading dialog is up, back dismisses it instead of closing the
                    // window.
                    if (Loading.isShowing()) {
                        _stopLoadingDialog();
                    } else {
                        _closeWindow(false);
                    }
                }
                break;
            default:
                break;
        }
        Log.d(TAG, "_onKeyDown() end");
        // The superclass handler is called for every key, including back.
        return super._onKeyDown(keyCode, event);
    }

    @Override
    protected void _onMessage(Message msg) {
        Log.d(TAG, "_onMessage() start");

        if (msg != null) {
            Log.d(TAG, "_onMessage() msg.what = " + msg.what);
            switch (msg.what) {
            	case WindowMessageID.DATE: {
            		// One ProgramInfo per date, in the order the date strip is built.
            		List<ProgramInfo> programInfoTemp = (List<ProgramInfo>) msg.obj;
                    loadFlag = true;
                    Log.d(TAG, "programInfoTemp size ===" + programInfoTemp.size());
                    List<ShowDatesData> showDataTemp = new ArrayList<ShowDatesData>();
                    // Each date item comes from its ProgramInfo's mPlayDate, so date index i, page
                    // i and programInfoTemp index i all refer to the same day.
                    for (int i = 0; i < programInfoTemp.size(); i++) {
                        ShowDatesData data = new ShowDatesData();
                        data.mDate = programInfoTemp.get(i).mPlayDate;
                        showDataTemp.add(data);
                    }
                    msg.what = WindowMessageID.DATE;
                    msg.obj = showDataTemp;
                
                    // _setDateList must run first: it creates the date items that _setProgramPage
                    // counts and sets mNextDatePos to today's index.
                    _setDateList(showDataTemp);
                    _setProgramPage();
                    // a channel without programmes shows no date and no page
                    if (programInfoTemp.isEmpty()) {
                        _stopLoadingDialog();
                        break;
                    }
                    // When today is not page 0, setCurrentItem moves the pager and its
                    // onPageSelected listener highlights the date and picks the page's list view;
                    // for page 0 the page is already current, so _changeProgramPage is called
                    // directly.
                    if (mNextDatePos == 0) {
                        _changeProgramPage();
                    } else {
                        mViewPagerProgram.setCurrentItem(mNextDatePos);
                    }
                    // Must follow the page change, because it fills programListView, which
                    // _changeProgramPage assigns for the selected page.
                    _setProgramListFromDate(programInfoTemp);
                    _stopLoadingDialog();
            		break;
            	}

                case WindowMessageID.CHANNEL: {
                    Log.d(TAG, "ny_debug 1");
                    // The first channel list builds both lists, and _setChannelData0 then picks
                    // the first channel as mCurChannel; later lists rebuild only the first list
                    // and keep the current selection.
                    if(!isRefreshNeeded){
                        isRefreshNeeded=true;
                        _setChannelData((List<ChannelData>) (msg.obj));
                        _setChannelData0((List<ChannelData>) (msg.obj));
                    }else{
                        _setChannelData((List<ChannelData>) (msg.obj));
                    }

                    // access program list, primary channel
                    if (!_getProgramList(mCurChannel)) {
                        Message msg1 = Message.obtain();
                        msg1.what = ChannelListWindow.WindowMessageID.ERROR;
                        haveMessage(msg1);
                    }
                    if (!_getProgramListBoxUrl(mCurChannel)) {
                        Message msg2 = Message.obtain();
                        msg2.what = ChannelListWindow.WindowMessageID.ERROR_BOX;
                        haveMessage(msg2);
                    }
                    break;
                }

                case WindowMessageID.PROGRAM: {
                    // Rebuilds both programme lists for the current mNextDatePos from the data
                    // already held.
                    _setProgramListFromDate((List<ProgramInfo>) msg.obj);
                    _setProgramListFromDateBox(mCurProgramListBox);
                    loadFlag = true;
                    _stopLoadingDialog();
                    break;
                }

                case WindowMessageID.ERROR: {
                    // A failed channel or programme request leaves the lists as they were and only
                    // shows this toast.
                    Toast.makeText(this, getString(R.string.str_data_loading_error), Toast.LENGTH_LONG).show();
                    _stopLoadingDialog();
                    break;
                }

	            case WindowMessageID.REFRESH: {
	            	 // refresh data now
	                _initData();
	                break;
	            }

                case WindowMessageID.ERROR_BOX: {
                    // A failed box request shows no message; progBoxURL then comes from whatever
                    // box rows are held, or stays null.
                    _stopLoadingDialog();
                    break;
                }

                case WindowMessageID.DATE_BOX: {

                    // Only the box row list for the current date is rebuilt; the date strip and
                    // pages come from the DATE message.
                    List<ProgramInfoBox> programInfoTempBox = (List<ProgramInfoBox>) msg.obj;
                    _setProgramListFromDateBox(programInfoTempBox);
                    _stopLoadingDialog();
                    break;
                }

                default:
                    break;
            }
        }
        Log.d(TAG, "_onMessage() end");
    }

    private void _initView() {
        Log.d(TAG, "_initView() start");

        // set layout view
        setContentView(R.layout.channel_list_window);

        // channel list
        mViewChannelList = (IndexChannelListView) findViewById(R.id.viewChannelList);
        // A group click in the first list rebuilds its adapter from mCurChannelList and sets the
        // header arrow; returning false leaves expand and collapse to ExpandableListView.
        mViewChannelList.setOnGroupClickListener(new OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                _setChannelData(mCurChannelList);

                if (mHistoryList != null && mHistoryList.size() > 0) {
                    ImageView sjImg = (ImageView) mViewChannelList.getHeaderView().
                            findViewById(R.id.imageRecordFocus);
                    // The arrow shows only when the group is about to expand (not yet expanded),
                    // has children and the first history entry is not the placeholder with
                    // channelId 0.
                    if (!mViewChannelList.isGroupExpanded(groupPosition) &&
                            mViewChannelList.getExpandableListAdapter().getChildrenCount(groupPosition) > 0 &&
                            (Integer) mHistoryList.get(0).get("channelId") != 0) {
                        sjImg.setVisibility(View.VISIBLE);
                    } else {
                        sjImg.setVisibility(View.GONE);

                    }
                }
                return false;
            }

        });
        mViewChannelList.setOnChildClickListener(new OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                try {
                    // Stores -1 as the other list's saved position before its adapter is told to
                    // redraw, so the two lists hold one selection between them.
                    SharedPreferencesUtil.setValue(getApplicationContext(), "mGroupPosition0", -1);
                    SharedPreferencesUtil.setValue(getApplicationContext(), "mChildPosition0", -1);
                    ChannelListWindow.this.isRefreshNeeded0 = true;
                    adapter0.notifyDataSetChanged();


                    // getChildAt counts from the first visible row, so indices 0 to end-start
                    // cover exactly the visible rows; tagged rows are reset to the normal
                    // background before the clicked one is highlighted.
                    int start = mViewChannelList.getFirstVisiblePosition();
                    int end = mViewChannelList.getLastVisiblePosition();

                    for(int i=0; i<=(end-start); ++i){
                        View viewChannel = mViewChannelList.getChildAt(i);
                        if(viewChannel.getTag() != null){
                            viewChannel.setBackgroundResource(R.drawable.lb_index_channel_bg);
                        }
                    }

                    v.setBackgroundResource(R.drawable.lb_index_channel_bg_focus);

                    // Saved after the reset above; the second list's click handler overwrites
                    // these with -1.
                    SharedPreferencesUtil.setValue(getApplicationContext(), "mGroupPosition", groupPosition);
                    SharedPreferencesUtil.setValue(getApplicationContext(), "mChildPosition", childPosition);
                    // Row maps hold uuid, channelName and channelId; the placeholder row has an
                    // empty uuid and channelId 0.
                    mCurChannel = mChannelGroupDataList.get(groupPosition).get(childPosition).get("uuid").toString();
                    mTempChannelName = mChannelGroupDataList.get(groupPosition).get(childPosition).get("channelName").toString();
                    // parseInt throws on a non-numeric id, and the catch below turns that into an
                    // ERROR message.
                    mCurChannelID = Integer.parseInt(mChannelGroupDataList.get(groupPosition).get(childPosition).get("channelId").toString());

                    if (!_getProgramList(mCurChannel)) {
                        Message msg = Message.obtain();
                        msg.what = WindowMessageID.ERROR;
                        haveMessage(msg);
                    }
                    Log.d(TAG, "ny_debug mViewChannelList.onchildclick");

                    if (!_getProgramListBoxUrl(mCurChannel)) {
                        Message msg = Message.obtain();
                        msg.what = WindowMessageID.ERROR_BOX;
                        haveMessage(msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = Message.obtain();
                    msg.what = WindowMessageID.ERROR;
                    haveMessage(msg);
                }

                return false;
            }
        });

        //channel list_0
        mViewChannelList0 = (IndexChannelListView) findViewById(R.id.viewChannelList_0);
        mViewChannelList0.setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // The arrow shows only when the clicked group is collapsed and has children, that
                // is, when it is about to expand.
                ImageView sjImg = (ImageView) mViewChannelList0.getHeaderView().
                        findViewById(R.id.imageRecordFocus);
                if (!mViewChannelList0.isGroupExpanded(groupPosition) &&
                        mViewChannelList0.getExpandableListAdapter().getChildrenCount(groupPosition) != 0) {
                    sjImg.setVisibility(View.VISIBLE);
                } else {
                    sjImg.setVisibility(View.GONE);
                }
                
                // Clicking a group in the second list clears the first list's saved selection.
                SharedPreferencesUtil.setValue(getApplicationContext(), "mGroupPosition", -1);
                SharedPreferencesUtil.setValue(getApplicationContext(), "mChildPosition", -1);
              
                return false;
            }

        });
        mViewChannelList0.setOnChildClickListener(new OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                try {
                	SharedPreferencesUtil.setValue(getApplicationContext(), "mGroupPosition", -1);
                	SharedPreferencesUtil.setValue(getApplicationContext(), "mChildPosition", -1);
                    // Mirrors the first list's child click: the first list's saved position
                    // becomes -1 and its adapter redraws before this row is highlighted and saved.
                    ChannelListWindow.this.isRefreshNeeded0 = false;
                	adapter.notifyDataSetChanged();
                  
                	// Read only for the log line below; the new position is saved further down.
                	int childPosition1 = SharedPreferencesUtil.getIntValue(getApplicationContext(), "mChildPosition0");
                	Log.d(TAG,"childPosition1==== "+childPosition1 );
                	
                    int start = mViewChannelList0.getFirstVisiblePosition();
                    int end = mViewChannelList0.getLastVisiblePosition();

                    for(int i=0; i<=(end-start); ++i){
                        View viewChannel = mViewChannelList0.getChildAt(i);
                        if(viewChannel.getTag() != null){
                            viewChannel.setBackgroundResource(R.drawable.lb_index_channel_bg);
                        }
                    }

                    v.setBackgroundResource(R.drawable.lb_index_channel_bg_focus);
                	
                    Log.d(TAG,"childPosition2==== "+childPosition );
                    
                	SharedPreferencesUtil.setValue(getApplicationContext(), "mGroupPosition0", groupPosition);
                	SharedPreferencesUtil.setValue(getApplicationContext(), "mChildPosition0", childPosition);
                    // Redrawn once more after the new positions are saved.
                    adapter.notifyDataSetChanged();
                    // The second list has one group, so groupPosition is 0 for every child click
                    // here.
                    mCurChannel = mChannelGroupDataList0.get(groupPosition).get(childPosition).get("uuid").toString();
                    mTempChannelName = mChannelGroupDataList0.get(groupPosition).get(childPosition).get("channelName").toString();
                    mCurChannelID = Integer.parseInt(mChannelGroupDataList0.get(groupPosition).get(childPosition).get("channelId").toString());

                    if (!_getProgramList(mCurChannel)) {
                        Message msg = Message.obtain();
                        msg.what = WindowMessageID.ERROR;
                        haveMessage(msg);
                    }
                    Log.d(TAG, "ny_debug mViewChannelList0.onchildlclick");

                    if (!_getProgramListBoxUrl(mCurChannel)) {
                        Message msg = Message.obtain();
                        msg.what = WindowMessageID.ERROR_BOX;
                        haveMessage(msg);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = Message.obtain();
                    msg.what = WindowMessageID.ERROR;
                    haveMessage(msg);
                }

                return false;
            }
        });

        mLayoutDates = (LinearLayout) findViewById(R.id.layoutDates);

        mHorizontalScrollDates = (HorizontalScrollView) findViewById(R.id.horizontalScrollDates);
        mViewPagerProgram = (ViewPager) findViewById(R.id.viewPagerProgram);
        mViewPagerProgram.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                 // A swipe makes the new page the selected date, then highlights it and rebuilds
                 // both programme lists for that index.
                 mNextDatePos = arg0;
                _changeProgramPage();
                _setProgramListFromDate(mCurProgramList);
                _setProgramListFromDateBox(mCurProgramListBox);
            }
        });

        // image loader
        imageLoader = ((MainApplication) getApplication()).ImageLoaderGetInstance();

        // Placeholder content so both lists show one group with an empty row before data arrives;
        // the null branch of _setChannelData0 does not set mCurChannel.
        _setChannelData(null);
        _setChannelData0(null);

        Log.d(TAG, "_initView() end");
    }

    private void _initData() {
        Log.d(TAG, "_initData() start");
        // Closed by whichever message handler ends the load.
        _startLoadingDialog(getString(R.string.str_data_loading));
        loadFlag = false;
        
        // Defaults match _setChannelData0, which makes group 0, child 0 of the second list the
        // current channel on a fresh load.
        SharedPreferencesUtil.setValue(getApplicationContext(), "mGroupPosition", -1);
        SharedPreferencesUtil.setValue(getApplicationContext(), "mGroupPosition0", 0);
        SharedPreferencesUtil.setValue(getApplicationContext(), "mChildPosition", -1);
        SharedPreferencesUtil.setValue(getApplicationContext(), "mChildPosition0", 0);
       
        // start returning false means the request never began, so no callback will come; an ERROR
        // message is posted here instead.
        if (!_getChannelList()) {
            Message message = Message.obtain();
            message.what = ChannelListWindow.WindowMessageID.ERROR;
            haveMessage(message);
        }
        Log.d(TAG, "_initData() end");
    }

    /**
     * refresh data regularly
     */
    protected void _refreshData(){
        // A new task and timer are built on each call, so callers stop the previous ones first, as
        // the data-channel listener does.
        task = new TimerTask() {
            public void run() {
                Message msg = Message.obtain();
                msg.what = ChannelListWindow.WindowMessageID.REFRESH;
                haveMessage(msg);
            }
        };

        // A daemon Timer thread runs the task at once and then every 20 * 60 * 1000 = 1,200,000
        // ms, that is every 20 minutes; the task only posts a REFRESH message.
        timer = new Timer(true);
        // refresh data regularly
        timer.schedule(task, 0, 20 * 60 * 1000);
    }

    /**
     * stop time task and recycle resource
     */
    protected void _stopTimer() {
        // Both references are cleared, so a second call, as from both _pause and _stop, does
        // nothing; purge drops the cancelled task from the timer queue.
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    private TimerTask task;
    private Timer timer;

    private boolean _getChannelList() {
        Log.d(TAG, "_getChannelList() start");

        HttpGetAsyncChannelList getAsyncChannelList = new HttpGetAsyncChannelList();
        boolean result = getAsyncChannelList.start(new HttpGetAsyncChannelListCallback() {
            @Override
            public void onChannelListData(List<ChannelData> channelListTemp) {
                // Stored before the message is posted, so the first list's group-click rebuild
                // sees the new channels.
                mCurChannelList = channelListTemp;

                Message msg = Message.obtain();
                msg.what = WindowMessageID.CHANNEL;
                msg.obj = channelListTemp;
                haveMessage(msg);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();

                Message msg = Message.obtain();
                msg.what = WindowMessageID.ERROR;
                haveMessage(msg);
            }
        });

        Log.d(TAG, "_getChannelList() end");
        return result;
    }

    private boolean _getProgramList(String channel) {
        Log.d(TAG, "_getProgramList() start");
        // Each programme request shows the loading dialog; the DATE, PROGRAM, ERROR, ERROR_BOX and
        // DATE_BOX handlers close it.
        _startLoadingDialog(getString(R.string.str_data_loading));
        HttpGetAsyncProgramList getAsyncProgramList = new HttpGetAsyncProgramList();
        boolean result = getAsyncProgramList.start(new HttpGetAsyncProgramListCallback() {
            @Override
            public void onProgramListData(List<ProgramInfo> programListTemp) {
                // The chosen name becomes the shown channel name only once its programmes have
                // arrived.
                mCurChannelName = mTempChannelName;
                mCurProgramList = programListTemp;

                Message msg = Message.obtain();
                msg.what = WindowMessageID.DATE;
                msg.obj = programListTemp;
                haveMessage(msg);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();

                Message msg = Message.obtain();
                msg.what = WindowMessageID.ERROR;
                haveMessage(msg);
            }
        }, channel);

        Log.d(TAG, "_getProgramList() end");
        return result;
    }

    /**
     * Replaced by the box callback and read again on each page swipe and date click.
     */
    private List<ProgramInfoBox> mCurProgramListBox = new ArrayList<HttpGetAsyncProgramListBoxUrl.ProgramInfoBox>();

    private boolean _getProgramListBoxUrl(String channel) {

        boolean result = false;

        _startLoadingDialog(getString(R.string.str_data_loading));
        HttpGetAsyncProgramListBoxUrl getAsyncProgramListBoxUrl = new HttpGetAsyncProgramListBoxUrl();

        result = getAsyncProgramListBoxUrl.start(new HttpGetAsyncProgramListBoxUrlCallback() {
            @Override
            public void onProgramListDataBox(List<ProgramInfoBox> programListBoxTemp) {
                mCurChannelName = mTempChannelName;
                // Stored in the field before the message is sent, so a later page change uses this
                // channel's box rows.
                mCurProgramListBox = programListBoxTemp;
                Message msg = Message.obtain();
                msg.what = WindowMessageID.DATE_BOX;
                msg.obj = programListBoxTemp;
                haveMessage(msg);
                Log.d(TAG, "633  programListBoxTemp.size()=" + programListBoxTemp.size());
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                Message msg = Message.obtain();
                msg.what = WindowMessageID.ERROR_BOX;
                haveMessage(msg);
            }
        }, channel, this);

        return result;
    }

    private void _setDateList(List<ShowDatesData> dateList) {
        Log.d(TAG, "_setDateList() start");

        // reset position
        mCurrentDatePos = 0;
        mNextDatePos = 0;

        // remove all child view
        mLayoutDates.removeAllViewsInLayout();

        // date list
        mDateList = new ArrayList<Map<String, Object>>();
        // Each ShowDatesData becomes a map through MapUtil.getDateMap, in the same order.
        if (dateList != null) {
            for (int i = 0; i < dateList.size(); i++) {
                mDateList.add(MapUtil.getDateMap(dateList.get(i)));
            }
        }

        // add item to date
        Log.d(TAG, "mDateList Size ====" + dateList.size());
        for (int i = 0; i < mDateList.size(); i++) {
            Map<String, Object> dateItem = mDateList.get(i);
            long lcc_time;

            // weekday name
            SimpleDateFormat sdf1 = new SimpleDateFormat("EEEE");
            // "dateStr" holds seconds, so it is multiplied by 1000 to get the milliseconds Date
            // expects.
            lcc_time = Long.valueOf(dateItem.get("dateStr").toString());
            String weekStr = sdf1.format(new Date(lcc_time * 1000));

            // date as yyyy-MM-dd
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            lcc_time = Long.valueOf(dateItem.get("dateStr").toString());
            String dateStr = sdf.format(new Date(lcc_time * 1000));

            // A date that the server play date contains is labelled today and becomes the selected
            // index; if several match, the last one wins, and if none match, the index stays 0.
            if (ServerTime.getServerPlayDate().contains(dateStr)) {
                mNextDatePos = i;
                weekStr = getResources().getString(R.string.str_today);
                Log.d("TAG", dateStr);
            }
            
            _generateWeekDateItem(weekStr, dateStr);
        }
        Log.d(TAG, "mLayoutDates count ====" + mLayoutDates.getChildCount());
        Log.d(TAG, "_setDateList() start");
    }

    /**
     * Each date item is a vertical layout whose children are, in order, weekday text, date text
     * and arrow image; _changeProgramPage reads them by these positions.
     */
    private void _generateWeekDateItem(String weekStr, String dateStr) {
        Log.d(TAG, "_generateWeekDateItem() start");

        // parameter is valid
        if (weekStr != null && weekStr.length() > 0 && dateStr != null && dateStr.length() > 0) {
            // new container control
            LinearLayout layout = new LinearLayout(this);
            // parameters
            int w = getResources().getDimensionPixelSize(R.dimen.channel_riqi_wigth);
            // The item height follows the strip's current measured height, and the weekday text
            // below takes its upper half.
            int h = mLayoutDates.getMeasuredHeight();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
            // 13 px left margin in addition to the channel_riqi_wigth width; _changeProgramPage
            // uses the same dimension for its scroll offset.
            params.setMargins(13, 0, 0, 0);
            layout.setLayoutParams(params);
            layout.setOrientation(LinearLayout.VERTICAL);

            // week: weekday
            TextView tvWeek = new TextView(this);
            // parameters weekday
            LinearLayout.LayoutParams paramsWeek = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h / 2);
            tvWeek.setLayoutParams(paramsWeek);
            tvWeek.getPaint().setFakeBoldText(true);
            tvWeek.setTextSize(14);
            tvWeek.setTextColor(getResources().getColor(R.color.top_daohang_huise));
            tvWeek.setText(weekStr);
            tvWeek.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            // date
            TextView tvDate = new TextView(this);
            // parameters
            LinearLayout.LayoutParams paramsDate = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tvDate.setLayoutParams(paramsDate);
            tvDate.setTextSize(11);
            tvDate.setTextColor(getResources().getColor(R.color.pindao_name));
            // Keeps the part after the first hyphen, so a yyyy-MM-dd string is shown as MM-dd.
            tvDate.setText(dateStr.substring(dateStr.indexOf("-")+1, dateStr.length()));
            tvDate.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

            // trilateral arrow
            ImageView sjImageView = new ImageView(this);
            // Third child: the arrow that _changeProgramPage shows only under the selected date.
            sjImageView.setImageResource(R.drawable.sanjiao_channel);
            sjImageView.setPadding(0, 22, 0, 0);

            // add week and date child date item
            layout.addView(tvWeek);
            layout.addView(tvDate);
            layout.addView(sjImageView);

            // add channel item
            mLayoutDates.addView(layout);
        } else {
            Log.e(TAG, "_generateWeekDateItem(): weekStr or dateStr is null");
        }

        Log.d(TAG, "_generateWeekDateItem() end");
    }

    /**
     * With null it builds one channel group around one empty placeholder row; with data but no
     * history, one recent group holding a placeholder; with history, one recent group holding the
     * history matches. In the two data branches the child lists end with mChannelList appended
     * below.
     */
    private void _setChannelData(List<ChannelData> channelList) {
        Log.d(TAG, "_setChannelData() start");

        // reset data
        mChannelGroupDataList = new ArrayList<List<Map<String, Object>>>();
        mChannelGroupDataListName = new ArrayList<Map<String, Object>>();
        mChannelList = new ArrayList<Map<String, Object>>();

        // child data details
        List<ChannelHistoryItem> channelDbList = DbUtil.getDbChannelList(this);
        // mHistoryList is not touched in this branch and keeps its previous contents for the
        // group-click check.
        if (channelList == null) {
            // group data
            Map<String, Object> groupMap = new HashMap<String, Object>();
            groupMap.put("channelTitle", getResources().getString(R.string.str_channel));
            mChannelGroupDataListName.add(groupMap);

            // child data details
            mChannelList = new ArrayList<Map<String, Object>>();
            Map<String, Object> channelMap = new HashMap<String, Object>();
            channelMap.put("channelId", 0);
            channelMap.put("channelLogo", "");
            channelMap.put("channelName", "");
            channelMap.put("uuid", "");

            mChannelList.add(channelMap);
        } else {
            if (channelDbList == null || channelDbList.size() == 0) {
                // new data, each group one
                Map<String, Object> groupMap = new HashMap<String, Object>();
                Map<String, Object> groupMapRecent = new HashMap<String, Object>();
                groupMap.put("channelTitle", getResources().getString(R.string.str_channel));
                groupMapRecent.put("channelTitle", getResources().getString(R.string.str_recent_channel));
                mChannelGroupDataListName.add(groupMapRecent);

                // child data
                Map<String, Object> channelMap = new HashMap<String, Object>();
                // The placeholder carries channelId 0, which the first list's group-click handler
                // tests to keep the arrow hidden.
                channelMap.put("channelId", 0);
                channelMap.put("channelLogo", "");
                channelMap.put("channelName", "");
                channelMap.put("uuid", "");

                mHistoryList = new ArrayList<Map<String, Object>>();
                mHistoryList.add(channelMap);
                mChannelGroupDataList.add(mHistoryList);
            } else {
                // channels that appear in the history
                for (int i = 0; i < channelDbList.size(); i++) {
                    for (int j = 0; j < channelList.size(); j++) {
                        if (channelDbList.get(i).mChannelID == channelList.get(j).mChannelID) {
                            mChannelList.add(MapUtil.getChannelMap(channelList.get(j)));
                            break;
                        }
                    }
                }

                // new data, each group one
                Map<String, Object> groupMapRecent = new HashMap<String, Object>();
                Map<String, Object> groupMap = new HashMap<String, Object>();
                groupMapRecent.put("channelTitle", getResources().getString(R.string.str_recent_channel));
                groupMap.put("channelTitle", getResources().getString(R.string.str_channel));
                mChannelGroupDataListName.add(groupMapRecent);

                // child data
                // get list from database
                mHistoryList = _generateHistoryDbList(channelDbList, mChannelList);
                // add list data
                mChannelGroupDataList.add(mHistoryList);
            }
        }

        // Appended in every branch, as the last child list after any history list.
        mChannelGroupDataList.add(mChannelList);
        // set header view
        mViewChannelList.setHeaderView(getLayoutInflater().inflate(R.layout.index_channel_header, mViewChannelList, false));

        // group
        // child data
        String[] groupFrom = new String[]{"channelTitle"};
        int[] groupTo = new int[]{R.id.channel_title};

        // group child
        String[] childFrom = new String[]{"channelName", "channelLogo"};
        int[] childTo = new int[]{R.id.channel_item, R.id.channel_item_icon};

        // new Adapter
        adapter = new ChannelListAdapter(
                this, mViewChannelList,
                mChannelGroupDataListName, R.layout.index_channel_group,
                groupFrom, groupTo,
                mChannelGroupDataList, R.layout.index_channel_child,
                childFrom, childTo);

        mViewChannelList.setAdapter(adapter);
        adapter.setImageLoader(imageLoader);

        Log.d(TAG, "_setChannelData() end");
        // Expansion is posted to run on a later pass of the main looper, after the new adapter has
        // been set; it happens only after a child click in this list.
        if(isRefreshNeeded0){
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    for (int i=0; i<mChannelGroupDataListName.size(); i++) {
                        mViewChannelList.expandGroup(i);
                    }
                }
            },1);
        }
    }

    /**
     * Builds the second list: one channel group holding every fetched channel, or one placeholder
     * row when the list is null.
     */
    private void _setChannelData0(List<ChannelData> channelList) {
        Log.d(TAG, "_setChannelData0() start");

        // reset data
        mChannelGroupDataList0 = new ArrayList<List<Map<String, Object>>>();
        mChannelGroupDataListName0 = new ArrayList<Map<String, Object>>();
        mChannelList0 = new ArrayList<Map<String, Object>>();

        DbUtil.getDbChannelList(this);
        // Every fetched channel is mapped by MapUtil.getChannelMap in fetch order, with no history
        // filtering.
        if (channelList != null) {
            for (int i = 0; i < channelList.size(); i++) {
                mChannelList0.add(MapUtil.getChannelMap(channelList.get(i)));
            }
            // group data
            Map<String, Object> groupMap = new HashMap<String, Object>();
            groupMap.put("channelTitle", getResources().getString(R.string.str_channel));
            mChannelGroupDataListName0.add(groupMap);
        } else {
            // group data
            Map<String, Object> groupMap = new HashMap<String, Object>();
            groupMap.put("channelTitle", getResources().getString(R.string.str_channel));
            mChannelGroupDataListName0.add(groupMap);

            // child data details
            Map<String, Object> channelMap = new HashMap<String, Object>();
            channelMap.put("channelId", 0);
            channelMap.put("channelLogo", "");
            channelMap.put("channelName", "");
            channelMap.put("uuid", "");

            mChannelList0.add(channelMap);
        }

        // The single child list for group 0.
        mChannelGroupDataList0.add(mChannelList0);
        // set header view
        mViewChannelList0.setHeaderView(getLayoutInflater().inflate(R.layout.index_channel_header, mViewChannelList0, false));

        // group
        // child data
        String[] groupFrom = new String[]{"channelTitle"};
        int[] groupTo = new int[]{R.id.channel_title};

        // group child
        String[] childFrom = new String[]{"channelName", "channelLogo"};
        int id[] = new int[]{R.id.channel_item, R.id.channel_item_icon};
        int[] childTo = id;

        // new Adapter
        adapter0 = new ChannelListAdapter0(
                ChannelListWindow.this, mViewChannelList0,
                mChannelGroupDataListName0, R.layout.index_channel_group,
                groupFrom, groupTo,
                mChannelGroupDataList0, R.layout.index_channel_child,
                childFrom, childTo);

        mViewChannelList0.setAdapter(adapter0);
        adapter0.setImageLoader(imageLoader);

        // Expects at least one fetched channel, because the first row is read without a size
        // check; that row becomes the current channel, which matches the saved default position 0,
        // 0.
        if (channelList != null) {
            mCurChannel = mChannelGroupDataList0.get(0).get(0).get("uuid").toString();
            mTempChannelName = mChannelGroupDataList0.get(0).get(0).get("channelName").toString();
            mCurChannelID = Integer.parseInt(mChannelGroupDataList0.get(0).get(0).get("channelId").toString());
            // The single group is expanded on a later looper pass, after the adapter is set.
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    for (int i=0; i<mChannelGroupDataListName0.size(); i++) {
                        mViewChannelList0.expandGroup(i);
                    }
                }
            },1);
            Log.d(TAG, "_setChannelData()0 end");
        }
    }

    /**
     * connect channel logo and name with the history database data
     */
    private List<Map<String, Object>> _generateHistoryDbList(List<ChannelHistoryItem> channelDbList,
                                                             List<Map<String, Object>> channelList) {
        Log.d(TAG, "_generateHistoryDbList() start");
        List<Map<String, Object>> historyDbList = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < channelDbList.size(); i++) {
            Map<String, Object> channelMap = new HashMap<String, Object>();
            int channelDbId = channelDbList.get(i).mChannelID;
            channelMap.put("channelId", channelDbId);
            // Scans all channels without stopping, so if an id appears twice the last match
            // supplies the values.
            for (int j = 0; j < channelList.size(); j++) {
                int channelId = Integer.parseInt(channelList.get(j).get("channelId").toString());
                if (channelId == channelDbId) {
                    channelMap.put("channelName", channelList.get(j).get("channelName").toString());
                    channelMap.put("channelLogo", channelList.get(j).get("channelLogo").toString());
                    channelMap.put("uuid", channelList.get(j).get("uuid").toString());
                }
            }
            // The containsKey test keeps the toString call off a missing name; entries whose name
            // is empty are also dropped.
            if (channelMap.containsKey("channelName") && !StringUtil.isEmpty(channelMap.get("channelName").toString())) {
                historyDbList.add(channelMap);
            }
        }

        Log.d(TAG, "_generateHistoryDbList() start");
        return historyDbList;
    }

    /**
     * Fills the current page's list view with rows for date mNextDatePos and selects the programme
     * on air; programListView must already be set by _changeProgramPage.
     */
    private void _setProgramListFromDate(List<ProgramInfo> programListTemp) {
        Log.d(TAG, "_setProgramListFromDate() start");
        int schedule=0;
        programList = new ArrayList<Map<String, Object>>();

        // The adapter is created around the same programList object that is filled below.
        SimpleAdapter adapter = new ProgramListAdapter(this, programList, R.layout.index_program_item,
                new String[]{"programName", "startTime", "endTime"},
                new int[]{R.id.program_name, R.id.play_time, R.id.play_state});

        programListView.setAdapter(adapter);
        List<ProgramData> programDataListTemp = new ArrayList<ProgramData>();
        Log.d("lixp","980 programListTemp.size()=" +programListTemp.size()+">mNextDatePos="+mNextDatePos);
        // Expects mNextDatePos to be a valid index into programListTemp; unlike the box version
        // there is no range check here.
        programDataListTemp = programListTemp.get(mNextDatePos).mProgramData;
        Log.d("lixp","981 programDataListTemp.size =="+programDataListTemp.size());
        for (int i = 0; i < programDataListTemp.size(); i++) {
            programList.add(MapUtil.getProgramMap(programDataListTemp.get(i)));
            
            Map<String, Object> programMap = programList.get(i);
         
            // Start and end are in seconds; both become milliseconds and are shifted back by the
            // application's delay, while the current time below is not shifted.
            long beginTimeMillis = Long.parseLong(programMap.get("startTime").toString().trim()) * 1000;
            long endTimeMillis = Long.parseLong(programMap.get("endTime").toString().trim()) * 1000;
            long delayTimeMillis = MainApplication.getDelayTimeMillis();
            beginTimeMillis -= delayTimeMillis;
            endTimeMillis -= delayTimeMillis;
            // Times are compared as HHmm integers. With current time 2005, a programme from 1930
            // to 2100 matches, since 1930 < 2005 < 2100. One from 2330 to 0030 can never match,
            // because no value is both above 2330 and below 30.
            SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
            
   
            
            int beginTime = Integer.parseInt(sdf.format(beginTimeMillis));
            int endTime = Integer.parseInt(sdf.format(endTimeMillis));
            int ctTime = Integer.parseInt(sdf.format(ServerTime.getServerPlayTimeMillis()));
            
            // Strict comparison, so a programme starting in the current minute is not picked; the
            // last match wins and, with none, row 0 stays selected.
            if(ctTime > beginTime && ctTime < endTime){
            	schedule = i;
            }
        }
        programListView.setSelection(schedule);
        Log.d(TAG, "_setProgramListFromDate() end");
    }

    /**
     * box program list for the selected date
     *
     * @param programListTempBox
     */
    private void _setProgramListFromDateBox(List<ProgramInfoBox> programListTempBox) {
        programListBox = new ArrayList<Map<String, Object>>();
        List<ProgramDataBox> programDataListTempBox = new ArrayList<ProgramDataBox>();

        // An index outside the box list leaves the row list empty: with 3 box days and
        // mNextDatePos 5, no box rows exist and progBoxURL stays null.
        if(programListTempBox.size() > mNextDatePos){
            Log.d("lixp","1022 programListTempBox.size()=" +programListTempBox.size()+">mNextDatePos="+mNextDatePos);
            programDataListTempBox = programListTempBox.get(mNextDatePos).mProgramDataBox;
        }

        Log.d("lixp","1021 programDataListTempBox.size =="+programDataListTempBox.size());
        for (int i = 0; i < programDataListTempBox.size(); i++) {
            programListBox.add(MapUtil.getProgramMapBox(programDataListTempBox.get(i)));
        }
    }

    /**
     * Creates one pager page per date item and makes each date item a click target; the date strip
     * must already be built.
     */
    private void _setProgramPage() {
        Log.d(TAG, "_setProgramPage() start");

        mViewProgramPageList = new ArrayList<View>();
        dateLen = mLayoutDates.getChildCount();
        for (int i = 0; i < dateLen; i++) {
            mViewProgramPageList.add(getLayoutInflater().inflate(R.layout.index_program_list, null));
            // Each date item's id is its index 0..n-1, which the click handler reads back as the
            // selected date.
            mLayoutDates.getChildAt(i).setId(i);
            mLayoutDates.getChildAt(i).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The date position comes from the item's id set above.
                    mNextDatePos = v.getId();

                    Log.d(TAG, "ny_debug mNextDatePos = " + mNextDatePos);
                    // Moves the pager and then rebuilds both lists for the chosen date.
                    mViewPagerProgram.setCurrentItem(mNextDatePos);
                    _setProgramListFromDate(mCurProgramList);
                    _setProgramListFromDateBox(mCurProgramListBox);
                }
            });
        }

        mViewPagerProgram.setAdapter(new PagerAdapter() {
            @Override
            public void destroyItem(View arg0, int arg1, Object arg2) {
                // Only indexes below the current date count are removed from the pager.
                if (arg1 < mLayoutDates.getChildCount()) {
                    ((ViewPager) arg0).removeView(mViewProgramPageList.get(arg1));
                }
            }

            @Override
            public void finishUpdate(View arg0) {
            }

            @Override
            public int getCount() {
                // One page per date item, as built above.
                return mViewProgramPageList.size();
            }

            @Override
            public Object instantiateItem(View arg0, int arg1) {
                ((ViewPager) arg0).addView(mViewProgramPageList.get(arg1));
                return mViewProgramPageList.get(arg1);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // Pages are the views themselves, so identity comparison is enough.
                return arg0 == arg1;
            }

            @Override
            public void restoreState(Parcelable arg0, ClassLoader arg1) {
            }

            @Override
            public Parcelable saveState() {
                return null;
            }

            @Override
            public void startUpdate(View arg0) {
            }
        });

        Log.d(TAG, "_setProgramPage() end");
    }

    /**
     * Highlights the selected date, chooses that page's list view and sets its click handler,
     * updates mCurDate and scrolls the strip; the date items must exist and mNextDatePos must be a
     * valid page index.
     */
    private void _changeProgramPage() {
        // 黑体
        for (int j = 0; j < dateLen; j++) {
            // Child order 0 weekday, 1 date, 2 arrow comes from _generateWeekDateItem.
            LinearLayout mDateItem = (LinearLayout) mLayoutDates.getChildAt(j);
            TextView tvWeek = (TextView) mDateItem.getChildAt(0);
            TextView tvDate = (TextView) mDateItem.getChildAt(1);
            ImageView sjImage = (ImageView) mDateItem.getChildAt(2);
            // The selected date gets a visible arrow and black weekday text; every other date gets
            // a hidden arrow, grey weekday text and fake-bold weekday and date text.
            if (j == mNextDatePos) {
                sjImage.setVisibility(View.VISIBLE);
                tvWeek.setTextColor(Color.BLACK);
            } else {
                sjImage.setVisibility(View.INVISIBLE);


                tvWeek.setTextColor(getResources().getColor(R.color.top_daohang_huise));

                TextPaint tpW = tvWeek.getPaint();
                TextPaint tpD = tvDate.getPaint();
                tpW.setFakeBoldText(true);

                tpD.setFakeBoldText(true);
            }
        }

        // Final so the posted scroll runnable can capture it.
        final int wight = getResources().getDimensionPixelSize(R.dimen.channel_riqi_wigth);
        AnimationSet animSet = new AnimationSet(true);
        TranslateAnimation animTrans = new TranslateAnimation(
                mCurrentDatePos * wight, mNextDatePos * wight, 0, 0);
        animSet.addAnimation(animTrans);
        animSet.setFillBefore(true);
        animSet.setFillAfter(true);
        animSet.setDuration(100);
      
        Log.d("lixp","mNextDatePos=="+mNextDatePos);

        // The list view on the selected page becomes programListView, which
        // _setProgramListFromDate fills next.
        if(mNextDatePos == 0){
            programListView = (ListView) mViewProgramPageList.get(0).findViewById(R.id.list_view);
        }else{
            programListView = (ListView) mViewProgramPageList.get(mNextDatePos).findViewById(R.id.list_view);
        }


        // Each tap opens playback for that row, sending channel name, programme name, programme
        // URL and box URL.
        programListView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String progName = programList.get(position).get("programName").toString();
                String progURL = null;

                String progBoxURL = null;

                Log.d(TAG, "ny_debug + position = " + position + " progName = " + progName);

                // progURL stays null unless the row exists in programList.
                if(programList.size() > position ) {
                    Log.d("lixp","programList.size()  position === "+position+">>programList.size()="+programList.size());
                    progURL = programList.get(position).get("programUrl").toString();
                }

                Intent intent = new Intent();
                // A box URL is sent only when the box list has a row at the same position;
                // otherwise null is sent.
                if(programListBox.size() != 0 && programListBox != null && programListBox.size() > position ){
                    Log.d("lixp","programListBox.size()  position === "+position+">>programListBox.size()="+programListBox.size());
                    progBoxURL = programListBox.get(position).get("programUrl").toString();
                }

                Log.d("lixp","1123 tpdz  progBoxURL="+progBoxURL);
                Log.d("lixp","1124 bdbf  progURL="+progURL);

                // Records mCurChannelID in the history database with the current time on a
                // background thread.
                _asyncLoadDb("", 0);
                intent.putExtra("video_channel_name", mCurChannelName);
                intent.putExtra("video_name", progName);
                intent.putExtra("video_url", progURL);
                intent.putExtra("video_url_box", progBoxURL);

                // Clears the saved playback values before the new programme starts.
                SharedPreferencesUtil.setValue(getApplicationContext(), "video_name", null);
                SharedPreferencesUtil.setValue(getApplicationContext(), "video_url", null);
                SharedPreferencesUtil.setValue(getApplicationContext(), "video_channel_name", null);
                SharedPreferencesUtil.setValue(getApplicationContext(), "startTime", 0);
              
                // urlType "none" means the program cannot be played yet
                if(!programList.get(position).get("urlType").toString().equalsIgnoreCase("none")){
                    intent.setClass(ChannelListWindow.this, LookBackVideoPlayerWindow.class);
                    _startWindow(intent, false);
                } else{
                    Toast.makeText(ChannelListWindow.this, getString(R.string.str_unplayed), Toast.LENGTH_SHORT).show();
                }

            }
        });
        // mCurDate is updated only when the index exists in mDateList.
        if(mDateList != null && mNextDatePos < mDateList.size()){
            mCurDate = mDateList.get(mNextDatePos).get("dateStr").toString();
        }

        // scroll the date bar to the selected date
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mHorizontalScrollDates.scrollTo(mNextDatePos * wight - wight, 0);
            }
        }, 50);

        // The next animation starts from this date.
        mCurrentDatePos = mNextDatePos;
    }

    /**
     * Writes the history row for mCurChannelID, read when the thread finishes its work, with the
     * current time, then stops the thread.
     */
    protected void _asyncLoadDb(final String columnId, final long beginTime) {
        Log.d(TAG, "_asyncLoad() start");

        mLoadThread = null;
        mLoadThread = new BaseThread(0) {
            @Override
            protected void _init() {

            }

            @Override
            protected void _finish() {
            }

            @Override
            protected void _done() {
                DbUtil.AddOrUpdateDbChannel(ChannelListWindow.this, mCurChannelID, System.currentTimeMillis());
                stop();
            }

            @Override
            protected void _interrupted() {
                mMainThread.interrupt();
            }
        };
        mLoadThread.setPriority(Thread.NORM_PRIORITY);
        mLoadThread.start();

        Log.d(TAG, "_asyncLoad() end");
    }

    /**
     * show loading dialog
     */
    private void _startLoadingDialog(String hint) {
        // Shown only while the static flag is true; the caller's hint text is passed on.
        if(isChannelDiaShowing1){
            Loading.show(ChannelListWindow.this, "", hint);
        }
    }

    /**
     * release loading dialog
     */
    private void _stopLoadingDialog() {
        // Closed unconditionally, whether or not the start call showed it.
        Loading.close();
    }


}
