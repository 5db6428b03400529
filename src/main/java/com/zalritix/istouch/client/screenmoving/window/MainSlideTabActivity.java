/*
 * Builds the main screen by running four tab windows as child activities through a
 * LocalActivityManager and showing each one's window as a page of a ViewPager. The pager and the
 * radio group are kept in step both ways: swiping selects the page's radio button, and a checked
 * button moves the pager. Pausing, stopping and destroying are passed on to the child windows. The
 * class also keeps the boxes found on the network in static lists, which other screens read when
 * offering a box to connect to.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.BasePreferences;
import com.zalritix.istouch.client.screenmoving.window.special.SpecialPlayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The main screen: its tab windows run as child activities, one page each of the view pager, and
 * the radio group switches between them. It keeps the boxes found on the network for the remote
 * control screens.
 */
public class MainSlideTabActivity extends ISTouchWindowAdapter {
    private static final String TAG = MainSlideTabActivity.class.getSimpleName();

    /** the main screen created last */
    public static MainSlideTabActivity mMainSlideTabActivity = null;
    /** the addresses of the boxes found, in the order found */
    public static ArrayList<String> ipList = new ArrayList<String>();
    /** the names of the boxes found (their tag up to "("), in the same order */
    public static ArrayList<String> tagList = new ArrayList<String>();
    /** a box's whole tag by its address */
    public HashMap<String, String> hashMap = new HashMap<String, String>();

    /**
     * Only one listener of each kind is kept, and setting a new one replaces the old.
     */
    private static IDataChange mDataChange = null;
    private static IDataChannelChange mDataChannelChange = null;

    /** told when the home tab is shown */
    public interface IDataChange {
        void _dataChange();
    }

    /** told when the channel tab is shown */
    public interface IDataChannelChange {
        void _dataChannelChange();
    }

    /** the backend's update information, or "" when it could not be had */
    public interface CheckUpdateInfo {
        void getUpdateInfo(String data);
    }

    /** the name of the downloaded update, or "" when the download failed */
    public interface IDownFileInfo {
        void dataGetFinish(String name);
    }

    public static void setOnDataChangeListener(IDataChange listener) {
        mDataChange = listener;
    }

    public static void setOnDataChannelChangeListener(IDataChannelChange listener) {
        mDataChannelChange = listener;
    }

    private LocalActivityManager mActivityManager = null;
    private ViewPager mViewPager = null;
    private RadioGroup mRadioGroup = null;
    /** the tab pages in tab order, and the radio button of each */
    private final List<View> mPageList = new ArrayList<View>();
    /**
     * Parallel to mPageList: the entry at page position i is the radio button id of that page, and
     * its string form is also the child activity's id in mActivityManager.
     */
    private final List<Integer> mTabIdList = new ArrayList<Integer>();

    private class MainPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPageList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are their own keys, because instantiateItem returns the page view itself.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // The page views are built once in _addTab and only attached and detached here, so a
            // child window's views survive being swiped out of range.
            mViewPager.addView(mPageList.get(position));
            return mPageList.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            mViewPager.removeView(mPageList.get(position));
        }
    }

    @Override
    protected void _init(Bundle savedInstanceState) {
        super._init(savedInstanceState);
        Log.d(TAG, "_init() start");
        isScrollShowMenu = false;
        mMainSlideTabActivity = this;
        // true makes the manager single-mode, so starting one child window pauses the one shown
        // before, which is what _onTabShown relies on.
        mActivityManager = new LocalActivityManager(this, true);
        // The manager has to get the create call before any child activity is started in _addTab.
        mActivityManager.dispatchCreate(savedInstanceState);
        setContentView(R.layout.main_slide_tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
        mRadioGroup = (RadioGroup) findViewById(R.id.main_radiogroup);
        // Tab order here sets the page order, so page 0 is the home page and page 1 the channel
        // list; the "index" extra below counts in this order.
        _addTab(R.id.main_homepage, new Intent(this, HomePageActivity.class));
        _addTab(R.id.main_channel, new Intent(this, ChannelListWindow.class));
        _addTab(R.id.main_function, new Intent(this, LocalFeaturesWindow.class));
        _addTab(R.id.main_set, new Intent(this, PersonalActivity.class));
        mViewPager.setAdapter(new MainPagerAdapter());
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swiping to a page runs the same handling as a tap on its tab.
                _onTabShown(position);
            }
        });
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A pager change checks the button through _onTabShown, which comes back here; the
                // position test makes that second call do nothing, so the two do not loop.
                int position = mTabIdList.indexOf(checkedId);
                if (position >= 0 && position != mViewPager.getCurrentItem()) {
                    mViewPager.setCurrentItem(position);
                }
            }
        });
        findViewById(R.id.remoteControlLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _startWindow(new Intent(MainSlideTabActivity.this, SearchSTBActivity.class), false);
            }
        });
        findViewById(R.id.europeancup_enter_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _startWindow(new Intent(MainSlideTabActivity.this, EuropeanCupIndexActivity.class), false);
            }
        });
        // the Olympic entry shows as the boot settings say
        View olympic = findViewById(R.id.bt_menu);
        // The entry is visible only when the stored value is exactly 1; any other value or a
        // missing one hides it.
        olympic.setVisibility(1 == new BasePreferences(this).getIntData("showFloatWindow") ? View.VISIBLE : View.GONE);
        olympic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _startWindow(new Intent(MainSlideTabActivity.this, SpecialPlayActivity.class), false);
            }
        });
        // The pages were added after the adapter was set, so the pager is told its page count
        // before a page is selected.
        mViewPager.getAdapter().notifyDataSetChanged();
        // The caller may pick the first tab with "index"; with none, the home page is shown.
        int index = getIntent().getIntExtra("index", 0);
        // An index outside the tab range leaves the pager on its first page, and no tab handling
        // is run for it.
        if (index >= 0 && index < mPageList.size()) {
            mViewPager.setCurrentItem(index);
            // setCurrentItem to the page already showing, such as 0 at start, does not fire
            // onPageSelected, so the tab is shown directly.
            _onTabShown(index);
        }
        Log.d(TAG, "_init() end");
    }

    /** adds a tab window as the next page, switched to by the radio button tabId */
    private void _addTab(int tabId, Intent intent) {
        // The tab id in string form is the child's id, so _onTabShown can find the same window
        // again.
        mPageList.add(mActivityManager.startActivity(String.valueOf(tabId), intent).getDecorView());
        mTabIdList.add(tabId);
    }

    private void _onTabShown(int position) {
        // position must be a valid page index, as both callers ensure.
        int tabId = mTabIdList.get(position);
        // as a tab host does: the shown tab's window is resumed, the one shown before is paused
        String tab = String.valueOf(tabId);
        // Starting an id that is already running brings that window back to the front instead of
        // creating a new one.
        mActivityManager.startActivity(tab, mActivityManager.getActivity(tab).getIntent());
        ((RadioButton) findViewById(tabId)).setChecked(true);
        // The listeners fire on every showing of their tab, not only the first, so a tab can
        // reload its data each time it is shown.
        if (R.id.main_homepage == tabId && null != mDataChange) {
            mDataChange._dataChange();
        } else if (R.id.main_channel == tabId && null != mDataChannelChange) {
            mDataChannelChange._dataChannelChange();
        }
    }

    @Override
    protected void _resume() {
        super._resume();
        // Each lifecycle step is passed on to the child windows after this activity's own
        // handling.
        mActivityManager.dispatchResume();
    }

    @Override
    protected void _pause() {
        super._pause();
        // isFinishing tells the children whether they are being finished along with this screen,
        // or only paused.
        mActivityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void _stop() {
        super._stop();
        mActivityManager.dispatchStop();
    }

    @Override
    protected void _finish() {
        super._finish();
        mActivityManager.dispatchDestroy(isFinishing());
    }

    /** looks for boxes on the network; each answer comes to _addDataToList */
    public void _refreshList() {
        ((MainApplication) getApplication()).getApiManager().deviceDiscovery();
    }

    /** keeps a box found: its address, its name and its whole tag, once each */
    public void _addDataToList(DeviceInfo info, String tag) {
        // Null input is dropped without being kept anywhere.
        if (null == info || null == tag) {
            return;
        }
        String ip = info.getIp();
        // The name is the tag up to its first "(", so "LivingRoom(1)" gives "LivingRoom"; a tag
        // without "(" is used whole.
        String name = tag.contains("(") ? tag.substring(0, tag.indexOf("(")) : tag;
        // The device is handed to the application on every call, even when it is a duplicate for
        // the lists below.
        MainApplication.addDevice(info);
        // A box is added only when both its address and its name are new, which keeps the two
        // lists the same length.
        if (ip.contains("1") && !ipList.contains(ip) && !tagList.contains(name)) {
            ipList.add(ip);
            tagList.add(name);
            hashMap.put(ip, tag);
        }
    }

    /**
     * The client connects under the application's name, with the password, address, protocol and
     * tag the caller gives.
     */
    public void _sendLoginServerInfoISTouchBroadcast(String ip, String password, int protocol, Object ext,
            String tag) {
        String name = getString(R.string.sm_str_app_name);
        ((MainApplication) getApplication()).getApiManager().connect(name, password, ip, protocol, ext, tag);
    }

    /** remembers the chosen box: its address and device code */
    public void saveIpInfo(String ip) {
        // The "IPInfo" file is kept apart from the other preferences.
        SharedPreferences.Editor editor = getSharedPreferences("IPInfo", Context.MODE_PRIVATE).edit();
        editor.putString("ip", ip);
        // The device code is stored only for an address the application has a DeviceInfo for;
        // otherwise any device code stored before is left as it was.
        DeviceInfo info = MainApplication.mDevices.get(ip);
        if (null != info) {
            editor.putString("deviceCode", info.getDeviceID());
        }
        editor.commit();
    }
}
