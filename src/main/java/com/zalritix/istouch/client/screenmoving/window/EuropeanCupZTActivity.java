/*
 * Shows up to three groups of topic items in a grid, switched by three radio tabs whose labels
 * come from the nav bar entries stored as a JSON list under "eNavBarType_Topic". The "type" intent
 * extra picks the URL builder: 1 uses the Olympic one and any other value the European Cup one.
 * The groups load one at a time. Each request fills its own list in the callback and posts a
 * message, and the handler then starts the next group, so the second is requested only after the
 * first ends and the third after the second. When the third ends, the handler binds the adapter to
 * the list of the checked tab and refreshes the grid; tapping a grid item opens the details screen
 * for that item's content id.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalritix.istouch.client.screenmoving.entity.EuropeanCupNavBarData;
import com.zalritix.istouch.client.screenmoving.entity.EuropeanCupZTData;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsync;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncCallback;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.BasePreferences;
import com.zalritix.istouch.client.screenmoving.utils.ConstantValues;
import com.zalritix.istouch.client.screenmoving.utils.MessageType;
import com.zalritix.istouch.client.screenmoving.window.adapter.EuropeanCupZTAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class EuropeanCupZTActivity extends FragmentActivity {
    private static final String TAG = EuropeanCupZTActivity.class.getSimpleName();
    /**
     * Replaced by the parsed preference list in initData; only its first three entries are used.
     */
    private List<EuropeanCupNavBarData> navList = new ArrayList<>();
    private RadioButton mNHGFBtn;
    private RadioButton mJYQJBtn;
    private RadioButton mBBKQBtn;
    private GridView mZTList;
    /**
     * navBarData4 to navBarData6 are the first, second and third nav entries, and each serves both
     * as its tab's label and as the input to its group's URL.
     */
    private EuropeanCupNavBarData navBarData4;
    private EuropeanCupNavBarData navBarData5;
    private EuropeanCupNavBarData navBarData6;
    /**
     * Created in initView and filled by the request callbacks; the adapter holds whichever of the
     * three lists the last tab click or the handler gave it.
     */
    private List<EuropeanCupZTData> nhfgList;
    private List<EuropeanCupZTData> jyqjList;
    private List<EuropeanCupZTData> bbkqList;
    private EuropeanCupZTAdapter ztAdapter;
    /**
     * Every failure still advances to the next group.
     */
    private EuropeanCupZTHandler mHandler = new EuropeanCupZTHandler(this);

    /**
     * 0 when the extra is missing; only the value 1 switches all three groups to the Olympic URL
     * builder.
     */
    private int mType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Read before initData, since each group's URL depends on mType.
        getIntentData();
        initView();
        initData();
    }

    private void getIntentData() {
        mType = getIntent().getIntExtra("type", 0);
    }

    private void initView() {
        Log.d(TAG, "initView() start");
        setContentView(R.layout.activity_europeancup_zt);
        // 自定义公共标题
        TextView tvTitle = (TextView) findViewById(R.id.tool_bar_title);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle.setText(R.string.video_gather);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById();
        setListener();
        // The lists must exist before the adapter and the listeners use them, and the adapter
        // starts on the first group, which is still empty.
        nhfgList = new ArrayList<>();
        jyqjList = new ArrayList<>();
        bbkqList = new ArrayList<>();
        ztAdapter = new EuropeanCupZTAdapter(this);
        ztAdapter.setDataList(nhfgList);
        mZTList.setAdapter(ztAdapter);
        // setChecked does not call the click listeners, so the adapter binding just above is what
        // matches this first tab until the user taps another.
        mNHGFBtn.setChecked(true);
        Log.d(TAG, "initView() end");
    }

    private void findViewById() {
        Log.d(TAG, "findViewById() start");
        mNHGFBtn = (RadioButton) findViewById(R.id.activity_europeancup_zt_nhfg);
        mJYQJBtn = (RadioButton) findViewById(R.id.activity_europeancup_zt_jyqj);
        mBBKQBtn = (RadioButton) findViewById(R.id.activity_europeancup_zt_bbkq);
        mZTList = (GridView) findViewById(R.id.activity_europeancup_zt_list);
        Log.d(TAG, "findViewById() end");
    }

    private void setListener() {
        Log.d(TAG, "setListener() start");
        mNHGFBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tab click only swaps which list the adapter shows and makes no request, so a
                // group that has not loaded yet shows as empty.
                ztAdapter.setDataList(nhfgList);
                ztAdapter.notifyDataSetChanged();
            }
        });
        mJYQJBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ztAdapter.setDataList(jyqjList);
                ztAdapter.notifyDataSetChanged();
            }
        });
        mBBKQBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ztAdapter.setDataList(bbkqList);
                ztAdapter.notifyDataSetChanged();
            }
        });
        mZTList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the list the adapter currently shows. The item's content id
                // goes to the details screen as programSeriesId, the same key the ranking screen
                // uses.
                EuropeanCupZTData data = ztAdapter.getDataList().get(position);
                Intent intent = new Intent(EuropeanCupZTActivity.this, EuropeanCupDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("programSeriesId", data.getContentId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        Log.d(TAG, "setListener() end");
    }

    private void initData() {
        Log.d(TAG, "initData() start");
        BasePreferences bf = new BasePreferences(this);
        Gson gson = new Gson();
        // Gson turns the stored JSON array into nav entries. If the parsed list is null or has
        // fewer than three entries, no tab is relabelled and no group is loaded; with two entries,
        // for example, nothing is requested.
        navList = gson.fromJson(bf.getStringData("eNavBarType_Topic"), new TypeToken<List<EuropeanCupNavBarData>>() {}.getType());
        if(navList != null && navList.size() >= 3) {// 不考虑没有三个专题导航的问题
            // Only indices 0 to 2 are read, so a list of five entries still drives just three
            // tabs.
            navBarData4 = navList.get(0);
            mNHGFBtn.setText(navBarData4.getNavbarName());
            navBarData5 = navList.get(1);
            mJYQJBtn.setText(navBarData5.getNavbarName());
            navBarData6 = navList.get(2);
            mBBKQBtn.setText(navBarData6.getNavbarName());

            // 三组专题依次加载，每组结束后再请求下一组
            initNHFGData();
        }
        Log.d(TAG, "initData() end");
    }

    private void initNHFGData() {
        Log.d(TAG, "initNHFGData() start");
        // Cleared first, so a repeated load replaces the group instead of appending to it.
        nhfgList.clear();
        String nhfgUrl;
        // The same choice is made in all three loaders: mType 1 selects getOlympicZT and any other
        // value getEUROPEANCUP_ZT, each given this group's nav entry.
        if (mType == 1) {
            nhfgUrl = ConstantValues.getInstance().getOlympicZT(navBarData4);
        } else {
            nhfgUrl = ConstantValues.getInstance().getEUROPEANCUP_ZT(navBarData4);
        }
        Log.d(TAG, "nhfgUrl=" + nhfgUrl);
        HttpGetAsync getNHFG = new HttpGetAsync();
        getNHFG.start(new HttpGetAsyncCallback() {
            @Override
            public void onError(Exception e) {
                Log.d(TAG, "error msg = " + e.getMessage());
                mHandler.sendEmptyMessage(MessageType.GET_NHFGZT_FAILED);
            }

            @Override
            public void onData(String s) {
                Log.d(TAG, "success data = " + s);
                try {
                    // The body must be a JSON array, and each element becomes one item in response
                    // order. For an element that is not an object, optJSONObject returns null and
                    // that null is passed to the constructor as is.
                    JSONArray ztDataArray = new JSONArray(s);
                    for (int i = 0; i < ztDataArray.length(); i++) {
                        EuropeanCupZTData ztData = new EuropeanCupZTData(ztDataArray.optJSONObject(i));
                        nhfgList.add(ztData);
                    }
                    mHandler.sendEmptyMessage(MessageType.GET_NHFGZT_SUCCESS);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(MessageType.GET_NHFGZT_FAILED);
                }
            }
        }, nhfgUrl, null);
        Log.d(TAG, "initNHFGData() end");
    }

    private void initJYQJData() {
        Log.d(TAG, "initJYQJData() start");
        jyqjList.clear();
        String jyqjUrl;
        if (mType == 1) {
            jyqjUrl = ConstantValues.getInstance().getOlympicZT(navBarData5);
        } else {
            jyqjUrl = ConstantValues.getInstance().getEUROPEANCUP_ZT(navBarData5);
        }
        Log.i(TAG, "jyqjUrl=" + jyqjUrl);
        HttpGetAsync getJYQJ = new HttpGetAsync();
        getJYQJ.start(new HttpGetAsyncCallback() {
            @Override
            public void onError(Exception e) {
                Log.d(TAG, "error msg = " + e.getMessage());
                mHandler.sendEmptyMessage(MessageType.GET_JYQJZT_FAILED);
            }

            @Override
            public void onData(String s) {
                Log.d(TAG, "success data = " + s);
                try {
                    JSONArray ztDataArray = new JSONArray(s);
                    for (int i = 0; i < ztDataArray.length(); i++) {
                        EuropeanCupZTData ztData = new EuropeanCupZTData(ztDataArray.optJSONObject(i));
                        jyqjList.add(ztData);
                    }
                    mHandler.sendEmptyMessage(MessageType.GET_JYQJZT_SUCCESS);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(MessageType.GET_JYQJZT_FAILED);
                }
            }
        }, jyqjUrl, null);
        Log.d(TAG, "initJYQJData() end");
    }

    /**
     * Last in the chain; whichever message it posts, success or failure, ends the loading and
     * rebinds the grid.
     */
    private void initBBKQData() {
        Log.d(TAG, "initBBKQData() start");
        bbkqList.clear();
        String bbkqUrl;
        if (mType == 1) {
            bbkqUrl = ConstantValues.getInstance().getOlympicZT(navBarData6);
        } else {
            bbkqUrl = ConstantValues.getInstance().getEUROPEANCUP_ZT(navBarData6);
        }
        HttpGetAsync getBBKQ = new HttpGetAsync();
        getBBKQ.start(new HttpGetAsyncCallback() {
            @Override
            public void onError(Exception e) {
                Log.d(TAG, "error msg = " + e.getMessage());
                mHandler.sendEmptyMessage(MessageType.GET_BBKQZT_FAILED);// 将初态UI反弹给用户
            }

            @Override
            public void onData(String s) {
                Log.d(TAG, "success data = " + s);
                try {
                    JSONArray ztDataArray = new JSONArray(s);
                    for (int i = 0; i < ztDataArray.length(); i++) {
                        EuropeanCupZTData ztData = new EuropeanCupZTData(ztDataArray.optJSONObject(i));
                        bbkqList.add(ztData);
                    }
                    mHandler.sendEmptyMessage(MessageType.GET_BBKQZT_SUCCESS);// 将初态UI反弹给用户
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(MessageType.GET_BBKQZT_FAILED);// 将初态UI反弹给用户
                }
            }
        }, bbkqUrl, null);
        Log.d(TAG, "initBBKQData() end");
    }

    /**
     * Static, with a weak reference to the activity, this handler drives the load chain and runs
     * on the looper of the thread that constructed it.
     */
    static class EuropeanCupZTHandler extends Handler {
        WeakReference<Activity> mWeakReference;

        public EuropeanCupZTHandler(Activity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EuropeanCupZTActivity activity = (EuropeanCupZTActivity) mWeakReference.get();
            // If the activity has been collected, the message is dropped and any remaining group
            // is never requested.
            if (null != activity) {
                if (null != msg) {
                    switch (msg.what) {
                        // Success and failure of the first two groups take the same branch, and
                        // the next group is requested only from here.
                        case MessageType.GET_NHFGZT_SUCCESS:
                            activity.initJYQJData();
                            break;
                        case MessageType.GET_NHFGZT_FAILED:
                            activity.initJYQJData();
                            break;
                        case MessageType.GET_JYQJZT_SUCCESS:
                            activity.initBBKQData();
                            break;
                        case MessageType.GET_JYQJZT_FAILED:
                            activity.initBBKQData();
                            break;
                        case MessageType.GET_BBKQZT_SUCCESS:
                            // Points the grid at the group of the tab selected, the first one
                            // unless the user chose another while the groups were loading.
                            activity.ztAdapter.setDataList(activity.mJYQJBtn.isChecked() ? activity.jyqjList
                                    : activity.mBBKQBtn.isChecked() ? activity.bbkqList : activity.nhfgList);
                            // Apart from tab clicks, only the third group's messages call
                            // notifyDataSetChanged.
                            activity.ztAdapter.notifyDataSetChanged();
                            break;
                        case MessageType.GET_BBKQZT_FAILED:
                            // Same rebinding as on success, so the groups that did load are still
                            // shown, followed by a short toast; only the third group's failure
                            // shows one.
                            activity.ztAdapter.setDataList(activity.mJYQJBtn.isChecked() ? activity.jyqjList
                                    : activity.mBBKQBtn.isChecked() ? activity.bbkqList : activity.nhfgList);
                            activity.ztAdapter.notifyDataSetChanged();
                            Toast.makeText(activity, "获取专题数据失败", Toast.LENGTH_SHORT).show();
                            break;
                    }

                }
            }
        }
    }

}
