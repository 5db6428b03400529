/*
 * Binds a list of maps to image cells, doing its own view creation and binding instead of relying
 * on SimpleAdapter's. The constructor keeps the same data, layout and from/to arrays it hands to
 * SimpleAdapter, reads the display size once, and resizes the window's layoutContent to 16/17 of
 * the screen width. getView creates or reuses a row whose tag is a View array matching the to ids.
 * _bindView then sizes the row's image from the screen width and fills each view from the map key
 * at the same index.
 */
package com.zalritix.istouch.client.screenmoving.window.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.framework.window.BaseWindow;

import java.util.List;
import java.util.Map;

public final class ImageAdapter extends SimpleAdapter {
	protected static final String TAG = "ImageAdapter";

	private int[] mTo = null;
	private String[] mFrom = null;
	private ViewBinder mViewBinder = null;

	private List<? extends Map<String, ?>> mData = null;
	private int mResource = -1;// 列表项布局资源
	private LayoutInflater mInflater = null;
	private BaseWindow mWindow = null;
	private ViewGroup.LayoutParams params = null;
	// 窗口大小
	private DisplayMetrics mOutMetrics = null;

	public ImageAdapter(BaseWindow window, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(window, data, resource, from, to);

		mOutMetrics = new DisplayMetrics();
		mWindow = window;
		mData = data;
		mResource = resource;
		mFrom = from;
		mTo = to;
		mInflater = (LayoutInflater) window
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Display display = mWindow.getWindowManager().getDefaultDisplay();
		display.getMetrics(mOutMetrics);

		RelativeLayout mLinearLayout = (RelativeLayout) window
				.findViewById(R.id.layoutContent);
		params = mLinearLayout.getLayoutParams();
		// Integer arithmetic: a screen 1080 px wide gives 1080*16/17 = 1016 px (1016.47
		// truncated).
		params.width = mOutMetrics.widthPixels * 16 / 17;

		mLinearLayout.setLayoutParams(params);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d(TAG, "getView() start");
		Log.d(TAG, "getView() end");
		return _createViewFromResource(position, convertView, parent, mResource);
	}

	@SuppressWarnings("unchecked")
	private View _createViewFromResource(int position, View convertView,
			ViewGroup parent, int resource) {
		Log.d(TAG, "_createViewFromResource() start");

		View view;
		if (convertView == null) {
			view = mInflater.inflate(resource, parent, false);

			int[] to = mTo;
			int count = to.length;
			// Holder slots follow the order of mTo, which is also the order of mFrom, so _bindView
			// can pair holder[i] with from[i].
			View[] holder = new View[count];

			for (int i = 0; i < count; i++) {
				holder[i] = view.findViewById(to[i]);
			}

			view.setTag(holder);
		} else {
			view = convertView;
		}

		_bindView(position, view);

		Log.d(TAG, "_createViewFromResource() end");
		return view;
	}

	@SuppressWarnings("unchecked")
	private void _bindView(int position, View view) {
		Log.d(TAG, "_bindView() start");

		final Map<String, ?> dataSet = mData.get(position);
		// A null map returns before any resizing or binding, so a reused row keeps whatever it
		// showed before.
		if (dataSet == null) {
			return;
		}

		// 根据分辨率设置图片大小
		// 图片宽度
		float ivWidth = 143 * mOutMetrics.widthPixels / 480;

		float ivHeight = 143 * mOutMetrics.widthPixels / 480;
		// 图片间距
		float ivImageRange = Float.valueOf(6);

		float ivWidthWithRange = ivWidth + ivImageRange;
		float ivHeightWithRange = ivHeight + ivImageRange;

		// The row layout must contain imagePhotoListItemImage. The shared params field, first used
		// in the constructor, is replaced here by the image's own layout params.
		ImageView mImageView = (ImageView) view
				.findViewById(R.id.imagePhotoListItemImage);
		params = mImageView.getLayoutParams();
		params.width = (int) ivWidth;
		params.height = (int) ivHeight;
		mImageView.setLayoutParams(params);

		final ViewBinder binder = getViewBinder();// setViewValue(..)
		final View[] holder = (View[]) view.getTag();
		final String[] from = mFrom;
		final int[] to = mTo;
		final int count = to.length;

		// mFrom needs at least as many entries as mTo, since from[i] is read for each target view.
		for (int i = 0; i < count; i++) {
			final View v = holder[i];
			if (v != null) {
				final Object data = dataSet.get(from[i]);
				String text = data == null ? "" : data.toString(); // 将传过来的参数转化成字符串
				if (text == null) {
					text = "";
				}

				boolean bound = false;
				// A ViewBinder set through SimpleAdapter gets the first chance at the view; if it
				// returns true, the fallback below is skipped.
				if (binder != null) {
					bound = binder.setViewValue(v, data, text);
				}

				if (!bound) {// 如果传过来的参数没有绑定
					// Without a binder, only ImageView targets are filled. An Integer is used as a
					// drawable resource id through the int overload, and a Bitmap is set directly.
					// Any other data, or any non-image view, is only logged and left unchanged.
					if (v instanceof ImageView) {
						if (data instanceof Integer) {
							Log.i(TAG, "_bindView(): data is Integer instance");
							setViewImage((ImageView) v, (Integer) data);
						} else if (data instanceof Bitmap) {
							Log.i(TAG, "_bindView(): data is Bitmap instance");
							setViewImage((ImageView) v, (Bitmap) data);
						} else {
							Log.e(TAG, "_bindView(): unknow data instance");
						}
					} else {
						Log.e(TAG, "_bindView(): unknow v instance");
					}
				}
			}
		}
		Log.d(TAG, "_bindView() end");
	}

	/**
	 * according Bitmap set ImageView
	 * 
	 * @param v
	 * @param bmp
	 */
	public void setViewImage(ImageView v, Bitmap bmp) {
		Log.d(TAG, "setViewImage() start");
		v.setImageBitmap(bmp);
		Log.d(TAG, "setViewImage() end");
	}

	/**
	 * according Resource set ImageView...
	 * 
	 * @param v
	 * @param resid
	 */
	@Override
	public void setViewImage(ImageView v, int resid) {
		Log.d(TAG, "setViewImage() start");
		v.setImageResource(resid);
		Log.d(TAG, "setViewImage() end");
	}
}
