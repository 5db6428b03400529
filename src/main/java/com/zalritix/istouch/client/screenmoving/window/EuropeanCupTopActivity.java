/*
 * Shows two ranking lists, a top 3 and a top 10, each fetched over HTTP and drawn as inflated
 * rows, with a play image per list that opens the details screen for that list's program set.
 * onCreate sets the window flags, builds the views, starts the first request and adds the title
 * fragment. The nav bar entry stored under "eNavBarType_Ranks" feeds the URL of both requests. The
 * network callbacks only store the parsed data and post a message. The handler then draws the rows
 * and, whether the top 3 request succeeded or failed, starts the top 10 request, so the two run
 * one after the other.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.entity.EuropeanCupNavBarData;
import com.zalritix.istouch.client.screenmoving.entity.EuropeanCupTopData;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsync;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncCallback;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.BasePreferences;
import com.zalritix.istouch.client.screenmoving.utils.ConstantValues;
import com.zalritix.istouch.client.screenmoving.utils.MessageType;
import com.zalritix.istouch.client.screenmoving.window.fragments.TitleFragment;

import java.lang.ref.WeakReference;
import java.util.List;

public class EuropeanCupTopActivity extends FragmentActivity {
    private static final String TAG = EuropeanCupTopActivity.class.getSimpleName();
    private LinearLayout mTop3Layout;
    private LinearLayout mTop10Layout;
    /**
     * Null until its request returns data; the play image listeners check it, so a tap before then
     * does nothing.
     */
    private EuropeanCupTopData top3Data;
    private EuropeanCupTopData top10Data;
    private ImageView mTop3PlayImg;
    private ImageView mTop10PlayImg;
    /**
     * Holds the activity only weakly, so queued messages do not keep a finished activity alive.
     */
    private EuropeanCupPTHandler mHandler = new EuropeanCupPTHandler(this);
    /**
     * Parsed once in initData and kept, because initTop10Data runs later from the handler and
     * builds its URL from the same entry.
     */
    private EuropeanCupNavBarData navBarData3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content view is set, which is why this
        // comes before initView and its setContentView call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Views are bound before initData starts the request, since the handler writes rows into
        // the layouts found here.
        initView();
        initData();
        initFragments();
    }

    private void initView() {
        Log.d(TAG, "initView() start");
        setContentView(R.layout.activity_europeancup_top);
        // Must follow setContentView; before it, findViewById finds no views and the fields below
        // would stay null.
        findViewById();
        setListener();
        Log.d(TAG, "initView() end");
    }

    private void findViewById() {
        Log.d(TAG, "findViewById() start");
        mTop3Layout = (LinearLayout) findViewById(R.id.activity_europeancup_top_top3_list);
        mTop10Layout = (LinearLayout) findViewById(R.id.activity_europeancup_top_top10_list);
        mTop3PlayImg = (ImageView) findViewById(R.id.activity_europeancup_top_top3_play);
        mTop10PlayImg = (ImageView) findViewById(R.id.activity_europeancup_top_top10_play);
        Log.d(TAG, "findViewById() end");
    }

    private void setListener() {
        Log.d(TAG, "setListener() start");
        mTop3PlayImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both lists give the details screen their program set id under the key
                // programSeriesId; with no data yet, the tap is ignored.
                if (null != top3Data) {
                    Intent intent = new Intent(EuropeanCupTopActivity.this, EuropeanCupDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("programSeriesId", top3Data.getProgramSetId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        mTop10PlayImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != top10Data) {
                    Intent intent = new Intent(EuropeanCupTopActivity.this, EuropeanCupDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("programSeriesId", top10Data.getProgramSetId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        Log.d(TAG, "setListener() end");
    }

    private void initData() {
        Log.d(TAG, "initData() start");
        BasePreferences bf = new BasePreferences(this);
        Gson gson = new Gson();
        // The stored string is JSON for a single nav bar entry, which Gson parses into the field
        // used by both URL builders.
        navBarData3 = gson.fromJson(bf.getStringData("eNavBarType_Ranks"), new TypeToken<EuropeanCupNavBarData>() {}.getType());
        String top3Url = ConstantValues.getInstance().getEUROPEANCUP_TOP3(navBarData3);
        HttpGetAsync getTop3 = new HttpGetAsync();
        // Only the top 3 request starts here; the top 10 request is started from the handler once
        // this one ends.
        getTop3.start(new HttpGetAsyncCallback() {
            @Override
            public void onError(Exception e) {
                Log.d(TAG, "error msg = " + e.getMessage());
                mHandler.sendEmptyMessage(MessageType.GET_TOP3_FAILED);
            }

            @Override
            public void onData(String s) {
                Log.d(TAG, "success data = " + s);
                // Assigned before the message is sent, so the handler's GET_TOP3_SUCCESS case can
                // read it.
                top3Data = new EuropeanCupTopData(s);
                mHandler.sendEmptyMessage(MessageType.GET_TOP3_SUCCESS);
            }
        }, top3Url, null);
        Log.d(TAG, "initData() end");
    }

    private void initTop10Data() {
        Log.d(TAG, "initTop10Data() start");
        String top10Url = ConstantValues.getInstance().getEUROPEANCUP_TOP10(navBarData3);
        HttpGetAsync getTop10 = new HttpGetAsync();
        getTop10.start(new HttpGetAsyncCallback() {
            @Override
            public void onError(Exception e) {
                Log.d(TAG, "error msg = " + e.getMessage());
                mHandler.sendEmptyMessage(MessageType.GET_TOP10_FAILED);
            }

            @Override
            public void onData(String s) {
                Log.d(TAG, "success data = " + s);
                // As with top3Data, the value is stored before the message is posted, so the
                // GET_TOP10_SUCCESS case reads the new data.
                top10Data = new EuropeanCupTopData(s);
                mHandler.sendEmptyMessage(MessageType.GET_TOP10_SUCCESS);
            }
        }, top10Url, null);
        Log.d(TAG, "initTop10Data() end");
    }

    /**
     * Adds one row to viewGroup, with num shown as the rank label and the rank supplying name,
     * icon and goal count. The handler passes index plus one, so a three-entry list gets the
     * labels "1", "2" and "3".
     */
    private void generateTopItem(EuropeanCupTopData.Rank rank, String num, ViewGroup viewGroup) {
        Log.d(TAG, "generateTopItem() start");
        LinearLayout topLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.europeancup_sheshoubanglist_item, null);
        TextView rankNum = (TextView) topLayout.findViewById(R.id.europeancup_sheshoubanglist_item_rank);
        TextView name = (TextView) topLayout.findViewById(R.id.europeancup_sheshoubanglist_item_name);
        ImageView img = (ImageView) topLayout.findViewById(R.id.europeancup_sheshoubanglist_item_img);
        TextView nums = (TextView) topLayout.findViewById(R.id.europeancup_sheshoubanglist_item_nums);
        rankNum.setText(num);
        name.setText(rank.name);
        // The icon field is a name, which is turned into a drawable resource id by looking it up
        // in the current package.
        String pkgName = MainApplication.getCurrentPkgName(this);
        int resId = MainApplication.getIconId(this, rank.icon, pkgName);
        img.setImageResource(resId);
        nums.setText(rank.goalNum);
        // Rows are appended, so calling this again for the same list would add a second copy
        // rather than replace the first.
        viewGroup.addView(topLayout);
        Log.d(TAG, "generateTopItem() end");
    }

    private void initFragments() {
        Log.d(TAG, "initFragments() start");
        // fragments
        FragmentManager fragmentManager = getSupportFragmentManager();
        // commit schedules the transaction instead of running it at once, so the title fragment is
        // attached on a later pass of the main thread.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        TitleFragment titleFragment = new TitleFragment();
        transaction.add(R.id.activity_europeancup_top_title, titleFragment);// 标题
        transaction.commit();
        Log.d(TAG, "initFragments() end");
    }

    /**
     * Static, and holding only a weak reference to the activity, this handler runs its cases on
     * the looper of the thread that constructed it, where the rows are added to the views.
     */
    static class EuropeanCupPTHandler extends Handler {
        WeakReference<Activity> mWeakReference;

        public EuropeanCupPTHandler(Activity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EuropeanCupTopActivity activity = (EuropeanCupTopActivity) mWeakReference.get();
            // Once the activity has been collected, messages are dropped and no further request is
            // started.
            if (null != activity) {
                if (null != msg) {
                    switch (msg.what) {
                        case MessageType.GET_TOP3_SUCCESS:
                            List<EuropeanCupTopData.Rank> rankList = activity.top3Data.getRankList();
                            for (int i = 0; i < rankList.size(); i++) {
                                activity.generateTopItem(rankList.get(i), (i + 1) + "", activity.mTop3Layout);
                            }
                            // The top 10 request is started only here and in the failure case
                            // below, so it never runs alongside the top 3 request.
                            activity.initTop10Data();
                            break;
                        // A failed top 3 request leaves its layout empty but still starts the top
                        // 10 request.
                        case MessageType.GET_TOP3_FAILED:
                            activity.initTop10Data();
                            break;
                        case MessageType.GET_TOP10_SUCCESS:
                            List<EuropeanCupTopData.Rank> rank10List = activity.top10Data.getRankList();
                            for (int i = 0; i < rank10List.size(); i++) {
                                activity.generateTopItem(rank10List.get(i), (i + 1) + "", activity.mTop10Layout);
                            }
                            break;
                        // A top 10 failure ends the chain, and its layout stays empty.
                        case MessageType.GET_TOP10_FAILED:
                            break;
                    }
                }
            }
        }
    }
}
