/*
 * Top bar fragment whose back image goes back one step: it pops the fragment back stack, or
 * finishes the host activity when the stack is empty. onCreateView inflates the bar, then initView
 * finds the image and attaches the listener, in that order because the listener is set on the
 * found view.
 */
package com.zalritix.istouch.client.screenmoving.window.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalritix.istouch.client.screenmoving.sc.R;

/**
 * 公用titlefragment类
 *
 */
public class TitleFragment extends Fragment {
	private static final String TAG = TitleFragment.class.getSimpleName();
	/** 返回按钮imageview */
	private ImageView mBackImg;

    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Inflated without attaching, since the fragment manager adds the returned view to the
		// container.
		View rootView = inflater.inflate(R.layout.fragment_layout_top, container ,false);
		initView(rootView);
		return rootView;
	}

	/**
	 * 初始化view变量，包含从布局文件查找view，初始化监听器。
	 */
	private void initView(View v) {
		Log.d(TAG, "initView() start");
		findViewById(v);
		setListener();
		Log.d(TAG, "initView() end");
	}
	
	/**
	 * 找到层内控件
	 */
	private void findViewById(View v) {
		Log.d(TAG, "findViewById() start");
		
		mBackImg = (ImageView)v.findViewById(R.id.fragment_layout_top_img_back);
		
		Log.d(TAG, "findViewById() end");
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		Log.d(TAG, "setListener() start");
		
		// 返回按钮
		mBackImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getFragmentManager().getBackStackEntryCount() == 0) {
					getActivity().finish();
				} else {
					getFragmentManager().popBackStack();
				}
				
				// popBackStack is queued rather than run at once, so the count logged here can
				// still include the entry being popped.
				Log.d(TAG, "TitleFragment 回退栈个数" + getFragmentManager().getBackStackEntryCount());
			}
		});
		
		
		Log.d(TAG, "setListener() end");
	}
}
