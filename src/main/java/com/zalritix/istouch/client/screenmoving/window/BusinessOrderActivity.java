/*
 * Offers three buttons, each sending a fixed text command by SMS to a fixed number and showing
 * toasts for send success and delivery. onClick drops clicks that come within 500 ms of the last
 * accepted one, then order splits the text into SMS parts. It builds a sent PendingIntent and a
 * delivered PendingIntent, each of whose builder methods replaces its one registered receiver, and
 * sends every part with both intents. The receivers are kept in fields so _finish can unregister
 * them, and getResources forces a default configuration on the screen's resources.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zalritix.istouch.client.screenmoving.sc.R;

import java.util.List;

/**
 * 流量包订购
 */
public class BusinessOrderActivity extends ISTouchWindowAdapter implements
        View.OnClickListener {

    private static final String TAG = BusinessOrderActivity.class
            .getSimpleName();

    private Button orderBtn, cancelBtn, clickJoinBtn;
    // the sent and delivered receivers of the last order, one of each at a time
    private BroadcastReceiver mSentReceiver = null;
    /**
     * Both receivers are registered together by one order call, so a non-null mSentReceiver
     * implies mDeliverReceiver is set too.
     */
    private BroadcastReceiver mDeliverReceiver = null;

    /**
     * Time in milliseconds of the last accepted click; it starts at 0, so the first click always
     * passes.
     */
    private long lastClickTime;

    @Override
    protected void _init(Bundle savedInstanceState) {
        super._init(savedInstanceState);
        setContentView(R.layout.fragment_flow_package);

        initView();
    }

    @Override
    protected void _resume() {
        super._resume();
    }

    @Override
    protected void _finish() {
        super._finish();
        // A single null check covers both receivers, since they are registered as a pair.
        if (null != mSentReceiver) {
            unregisterReceiver(mSentReceiver);
            unregisterReceiver(mDeliverReceiver);
        }
    }

    /**
     * 初始化视图
     * 
     */
    private void initView() {
        orderBtn = (Button) findViewById(R.id.order_btn);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        clickJoinBtn = (Button) findViewById(R.id.click_join_btn);
        orderBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        clickJoinBtn.setOnClickListener(this);
    }

    /*
     * 重置为默认配置，使界面资源不受当前系统配置影响
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // setToDefaults resets values such as font scale, and they are applied to the shared
        // Resources on every call, so system settings do not change this screen's layout.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Checked before the switch, so a fast click on any button is dropped; an accepted click
        // also moves lastClickTime forward.
        if (isFastClick()) {// 快速点击时不进行操作
            Log.i(TAG, "isFastClick true");
            return;
        }
        switch (id) {
        case R.id.order_btn:
            order("KTMBH10");
            Log.i(TAG, "order_10");
            break;
        case R.id.cancel_btn:
            order("QXMBH10");
            Log.i(TAG, "order_cancle_10");
            break;
        case R.id.click_join_btn:
            order("SFMBH10");
            Log.i(TAG, "order_confirm");
            break;
        default:
            break;
        }
    }

    private void order(String message) {
        Log.i(TAG, "order message=" + message);
        SmsManager smsManager = SmsManager.getDefault();
        // 拆分短信内容（如果字数超过70）
        List<String> divideContents = smsManager.divideMessage(message);
        PendingIntent sentPI = sendState();
        PendingIntent deliverPI = smsReceiveState();
        for (String sms : divideContents) {
            smsManager.sendTextMessage("10086", null, sms, sentPI, deliverPI);
        }
    }

    /***** 短信发送了状态:发送短信是否成功 *****/
    public PendingIntent sendState() {
        String SENT_SMS_ACTION = "SENT_SMS_ACTION";
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        // Request code 0 and the same action make each call resolve to a matching broadcast
        // PendingIntent.
        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, sentIntent,
                0);
        // register the Broadcast Receivers
        if (null != mSentReceiver) {
            // Unregistering first keeps at most one sent receiver active. Only RESULT_OK shows a
            // toast; other result codes are ignored.
            unregisterReceiver(mSentReceiver);
        }
        registerReceiver(mSentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context _context, Intent _intent) {
                Log.i(TAG, "getResultCode()=" + getResultCode());
                switch (getResultCode()) {
                case Activity.RESULT_OK:
                    Toast.makeText(BusinessOrderActivity.this,
                            "短信发送成功", Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    break;
                }
            }
        }, new IntentFilter(SENT_SMS_ACTION));
        return sentPI;
    }

    /***** 短信接收，收信人接受状态：判断收信人是否接受 *****/
    public PendingIntent smsReceiveState() {
        String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
        Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
        // Built the same way as the sent intent, but for the delivery report action.
        PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0,
                deliverIntent, 0);
        // register the Broadcast Receivers
        if (null != mDeliverReceiver) {
            unregisterReceiver(mDeliverReceiver);
        }
        registerReceiver(mDeliverReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context _context, Intent _intent) {
                // Toasts on any delivery report without checking its result.
                Toast.makeText(BusinessOrderActivity.this,
                        "收信人已经成功接收", Toast.LENGTH_SHORT).show();
            }
        }, new IntentFilter(DELIVERED_SMS_ACTION));
        return deliverPI;
    }

    /**
     * 是否是快速点击
     * 
     * @return true:快速点击,false:非快速点击
     */
    public boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        // Example: last accepted click at 1000 ms, a click at 1400 ms gives 400 < 500, so it is
        // ignored and lastClickTime stays 1000. A click at 1500 ms gives 500, so it is accepted
        // and lastClickTime becomes 1500.
        if ((currentClickTime - lastClickTime) >= 500) {
            flag = false;
            lastClickTime = currentClickTime;
        }
        return flag;
    }

}
