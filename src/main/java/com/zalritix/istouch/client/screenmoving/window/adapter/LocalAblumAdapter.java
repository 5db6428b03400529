/*
 * Shows album folders in a grid, each cell with a cover image, a folder name and an image count.
 * The list given to the constructor is read directly, so any change to it needs a
 * notifyDataSetChanged call from the caller. Covers are loaded from local file paths through the
 * global ImageLoader instance.
 */
package com.zalritix.istouch.client.screenmoving.window.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalritix.istouch.client.screenmoving.data.AblumImageBean;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.window.view.AblumMyImageView;

import java.util.ArrayList;
import java.util.List;

public class LocalAblumAdapter extends BaseAdapter {
	/**
	 * Shared by all cells: each measurement of any cell's image overwrites it, so it holds the
	 * size last reported through AblumMyImageView's listener.
	 */
	private Point mPoint = new Point(0, 0);
	private List<AblumImageBean> list;
	protected LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private GridView mGridView;

	public LocalAblumAdapter(Context context, List<AblumImageBean> list,
			GridView mGridView) {
		this.list = list;
		this.mGridView = mGridView;
		this.mInflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoader.getInstance();

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// getTopImagePath must not return null, because equals is called on it further down.
		AblumImageBean mImageBean = list.get(position);
		String path = mImageBean.getTopImagePath();
		List<String> mFoots = new ArrayList<String>();
		mFoots = mImageBean.getImageFour();
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ablum_local_item, null);
			viewHolder.mImageView = (AblumMyImageView) convertView
					.findViewById(R.id.itemImage);
			viewHolder.mTextViewTitle = (TextView) convertView
					.findViewById(R.id.itemText);
			viewHolder.mTextViewCounts = (TextView) convertView
					.findViewById(R.id.itemCount);
			viewHolder.font1 = (ImageView) convertView
					.findViewById(R.id.font1);
			viewHolder.font2 = (ImageView) convertView
					.findViewById(R.id.font2);
			viewHolder.font3 = (ImageView) convertView
					.findViewById(R.id.font3);
			viewHolder.font4 = (ImageView) convertView
					.findViewById(R.id.font4);
			viewHolder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The listener is registered once per inflated cell, and recycled cells keep it.
			viewHolder.mImageView
					.setOnMeasureListener(new AblumMyImageView.OnMeasureListener() {

						@Override
						public void onMeasureSize(int width, int height) {
							mPoint.set(width, height);
						}
					});

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// A recycled cell is reset to photo_default so the previous folder's cover does not
			// linger until the new load finishes; freshly inflated cells skip this.
			viewHolder.mImageView.setImageResource(R.drawable.photo_default);
		}
			viewHolder.mTextViewTitle.setText(mImageBean.getFolderName());
			// A folder of 12 images shows "(12张)".
			viewHolder.mTextViewCounts.setText("("+Integer.toString(mImageBean.getImageCounts())+"张)");
			// Tags the image view with the path of the cover it now stands for.
			viewHolder.mImageView.setTag(path);
			
			if(path.equals("")){
				viewHolder.mImageView.setImageResource(R.drawable.photo_thumbnail);
			}else{
				imageLoader.displayImage("file:///" + path,
						viewHolder.mImageView);
			}
		
		return convertView;
	}

	public static class ViewHolder {
		public ImageView font1,font2,font3,font4;
		public AblumMyImageView mImageView;
		public TextView mTextViewTitle,mTextViewCounts;
		public TextView mchoicedPhoto;
	}

}
