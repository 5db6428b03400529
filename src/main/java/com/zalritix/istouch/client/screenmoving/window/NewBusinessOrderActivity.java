/*
 * Screen whose four buttons each send their own fixed command string by SMS to one fixed number. A
 * click within 500 ms of the last accepted click is ignored. Each send registers fresh receivers
 * for the sent and delivered broadcasts, which show a toast, and _finish unregisters them.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zalritix.istouch.client.screenmoving.sc.R;

import java.util.List;

public class NewBusinessOrderActivity extends ISTouchWindowAdapter implements
		View.OnClickListener {

	private static final String TAG = BusinessOrderActivity.class
			.getSimpleName();
	private Button orderTen;
	private Button orderTenCancle;
	private Button orderFifth;
	private Button orderFifthCancle;
	// the sent and delivered receivers of the last order, one of each at a time
	private BroadcastReceiver mSentReceiver = null;
	private BroadcastReceiver mDeliverReceiver = null;

	@Override
	protected void _init(Bundle bundle) {
		super._init(bundle);
		setContentView(R.layout.business_order_activity);
		initView();
	}
	
	@Override
	protected void _resume() {
		super._resume();
	} 

	@Override
	protected void _finish() {
		super._finish();
		// sendState and smsReceiveState always run as a pair, so a non-null sent receiver means
		// the deliver receiver is registered too.
		if (null != mSentReceiver) {
			unregisterReceiver(mSentReceiver);
			unregisterReceiver(mDeliverReceiver);
		}
	}

	private void initView() {
		orderTen = (Button) findViewById(R.id.order_10);
		orderTen.setOnClickListener(this);
		orderTenCancle = (Button) findViewById(R.id.order_cancle_10);
		orderTenCancle.setOnClickListener(this);
		orderFifth = (Button) findViewById(R.id.order_15);
		orderFifth.setOnClickListener(this);
		orderFifthCancle = (Button) findViewById(R.id.order_cancle_15);
		orderFifthCancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The check comes before the switch, so a rejected click sends nothing.
		if (isFastClick()) {
			Log.i(TAG, "isFastClick true");
			return;
		}
		switch (id) {
		case R.id.order_cancle_10:
			order("QXMBH10");
			Log.i(TAG, "order_cancle_10");
			break;
		case R.id.order_10:
			order("KTMBH10");
			Log.i(TAG, "order_10");
			break;
		case R.id.order_cancle_15:
			order("QXMBH15");
			Log.i(TAG, "order_cancle_15");
			break;
		case R.id.order_15:
			order("KTMBH15");
			Log.i(TAG, "order_15");
			break;
		}
	}

	private void order(String message) {
		Log.i(TAG, "order message=" + message);
		SmsManager smsManager = SmsManager.getDefault();
		// A short command fits in one part. Every part is sent with the same two PendingIntents,
		// so each part triggers the receivers.
		List<String> divideContents = smsManager.divideMessage(message);
		// Every order call replaces the two receivers of the last one.
		PendingIntent sentPI = sendState();
		PendingIntent deliverPI = smsReceiveState();
		for (String text : divideContents) {
			smsManager.sendTextMessage("10086", null, text, sentPI, deliverPI);
		}
	}

	/*短信发送状态*/
	public PendingIntent sendState() {
		String SENT_SMS_ACTION = "SENT_SMS_ACTION";
		Intent sentIntent = new Intent(SENT_SMS_ACTION);
		// With request code 0 and no flags, a repeat call returns a PendingIntent that matches the
		// earlier one for this action.
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, sentIntent,
				0);
		// register the Broadcast Receivers
		if (null != mSentReceiver) {
			// The old receiver is removed first, so only one receiver per action stays registered
			// and one broadcast gives one toast.
			unregisterReceiver(mSentReceiver);
		}
		registerReceiver(mSentReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.i(TAG, "getResultCode()=" + getResultCode());
				// Only RESULT_OK shows a toast; other result codes are only logged.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Toast.makeText(NewBusinessOrderActivity.this,
							"短信发送成功", Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
		}, new IntentFilter(SENT_SMS_ACTION));
		return sentPI;
	}

	/*短信送达状态*/
	public PendingIntent smsReceiveState() {
		String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
		Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
		PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0,
				deliverIntent, 0);
		if (null != mDeliverReceiver) {
			unregisterReceiver(mDeliverReceiver);
		}
		// Shows its toast on any delivery broadcast without checking a result code.
		registerReceiver(mDeliverReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Toast.makeText(NewBusinessOrderActivity.this,
						"收信人已经成功接收", Toast.LENGTH_SHORT).show();
			}
		}, new IntentFilter(DELIVERED_SMS_ACTION));
		return deliverPI;
	}

	/**
	 * Starts at 0, so the first click is always accepted.
	 */
	private long lastClickTime;

	/**
	 * For example, a click is accepted at 1000 ms. One at 1300 is rejected (300 < 500) and leaves
	 * the time unchanged, so one at 1500 is accepted.
	 */
	public boolean isFastClick() {
		boolean flag = true;
		long currentClickTime = System.currentTimeMillis();
		if ((currentClickTime - lastClickTime) >= 500) {
			flag = false;
			// only an accepted click restarts the interval
			lastClickTime = currentClickTime;
		}
		return flag;
	}
}
