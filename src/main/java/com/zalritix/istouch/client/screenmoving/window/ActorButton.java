/*
 * Inflates a one-text button layout, adds it to the given parent at construction and forwards taps
 * as the shown name to a callback set through setActorName.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.framework.window.ISTouchWindow;

public class ActorButton {

	private static final String TAG = ActorButton.class.getSimpleName();

	private ISTouchWindow mWindow = null;
	private MyViewGroup mParent = null;
	
	private View mViewEpg = null;
	private TextView mActorName = null;
	private ActorButtonCallback mCallback = null;

	/**
	 * The view is added to parent here, so each instance adds exactly one child.
	 */
	public ActorButton(ISTouchWindow window, MyViewGroup parent) {
		Log.d(TAG, "ActorButton() start");
		mWindow = window;
		mParent= parent;
		_initView();
		Log.d(TAG, "ActorButton() end");
	}
	
	/**
	 * If either argument is null, nothing changes: the previous text and callback stay in place.
	 */
	public void setActorName(String itemName, ActorButtonCallback callback) {
		Log.d(TAG, "setActorName() start");
    	if (null == itemName || null == callback) {
    		Log.d(TAG, "setActorName() data or itemName is null.");
    	} else {
    		mActorName.setText(itemName);
    		mCallback = callback;
    	}
		Log.d(TAG, "setActorName() end");
    }
	
	/**
	 * mActorName is set in _initView, so after construction this returns the shown text.
	 */
	public String getActorName() {
		String result = null;
		Log.d(TAG, "getActorName() start");
    	if (null != mActorName) {
    		result = mActorName.getText().toString();
    	}
		Log.d(TAG, "getActorName() end");
    	return result;
	}

	private void _initView() {
		Log.d(TAG, "_initView() start");
		mViewEpg =  mWindow.getLayoutInflater().inflate(R.layout.actor_button, null);
		mParent.addView(mViewEpg);
		mActorName = (TextView) mViewEpg.findViewById(R.id.btnActor);
		mActorName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps before setActorName has stored a callback are ignored.
				if (null != mCallback) {
					// Passes the text shown at tap time, not the text at registration time.
					mCallback.onClick(mActorName.getText().toString());
				}
			}
		});
		Log.d(TAG, "_initView() end");
	}
	
	public interface ActorButtonCallback {
		void onClick(String name);
	}
}
