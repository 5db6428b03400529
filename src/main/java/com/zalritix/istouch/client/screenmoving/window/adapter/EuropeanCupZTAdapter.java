/*
 * Shows a list of items, each with a poster loaded by URL and a content name beneath it. The image
 * loader comes from the application object. setDataList replaces the list (an empty one on null)
 * and refreshes the view itself. getDataList hands back the very list object the adapter reads, so
 * edits made through it appear only after a later notifyDataSetChanged.
 */
package com.zalritix.istouch.client.screenmoving.window.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.entity.EuropeanCupZTData;
import com.zalritix.istouch.client.screenmoving.sc.R;

import java.util.ArrayList;
import java.util.List;

public class EuropeanCupZTAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private ImageLoader imageLoader;

	private List<EuropeanCupZTData> dataList;

	public EuropeanCupZTAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		// The cast requires the context's application to be MainApplication; any other class
		// throws ClassCastException here.
		imageLoader = ((MainApplication) context.getApplicationContext())
				.ImageLoaderGetInstance();
	}

	public void setDataList(List<EuropeanCupZTData> datalist) {
		if (datalist != null) {
			dataList = datalist;
		} else {
			dataList = new ArrayList<EuropeanCupZTData>();
		}
		this.notifyDataSetChanged();
	}

	public List<EuropeanCupZTData> getDataList() {
		return dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever the list order changes.
		return position;
	}

	@SuppressLint("RtlHardcoded")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EuropeanCupZTData data = dataList.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.europeancup_zt_item, null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mIcon = (ImageView) convertView
				.findViewById(R.id.europeancup_zt_item_img);
		holder.mText = (TextView) convertView
				.findViewById(R.id.europeancup_zt_item_text);
		// Loads the poster asynchronously, and the listener writes to this row's image view
		// through the captured holder. onLoadingStarted puts the placeholder sm_photolist_loadpic
		// in first, so a recycled row does not show its previous poster while the new one loads.
		// Cancel and failure keep that placeholder.
		imageLoader.displayImage(data.getPosterUrl(), holder.mIcon,
				new ImageLoadingListener() {
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						holder.mIcon.setDrawingCacheEnabled(true);
						holder.mIcon
								.setImageResource(R.drawable.sm_photolist_loadpic);
						holder.mIcon.setDrawingCacheEnabled(true);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						holder.mIcon.setDrawingCacheEnabled(true);
						// A completed load can still deliver no bitmap; the placeholder is kept in
						// that case rather than clearing the image.
						if (loadedImage == null) {
							holder.mIcon
									.setImageResource(R.drawable.sm_photolist_loadpic);
						} else {
							holder.mIcon.setImageBitmap(loadedImage);
						}
						holder.mIcon.setDrawingCacheEnabled(true);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						holder.mIcon.setDrawingCacheEnabled(true);
						holder.mIcon
								.setImageResource(R.drawable.sm_photolist_loadpic);
						holder.mIcon.setDrawingCacheEnabled(true);
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						holder.mIcon.setDrawingCacheEnabled(true);
						holder.mIcon
								.setImageResource(R.drawable.sm_photolist_loadpic);
						holder.mIcon.setDrawingCacheEnabled(true);
					}
				});
		// The name is set at once, independent of whether the poster has loaded yet.
		holder.mText.setText(data.getContentName());
		return convertView;
	}

	class ViewHolder {
		private ImageView mIcon;
		private TextView mText;
	}
}
