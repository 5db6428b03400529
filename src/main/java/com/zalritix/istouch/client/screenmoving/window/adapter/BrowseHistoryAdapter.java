/*
 * Shows WatchedData entries as rows with a poster, title, director and actor lines, and has an
 * edit mode in which each row shows a check box instead of the play icon. A parallel list of
 * Boolean flags, isChekeds, holds each row's checked state by position and has to stay the same
 * length as BrowseList. getView reads and writes those flags, setCheckBox switches modes and
 * clears the flags, and getDeleteList removes every checked entry from both lists at once and
 * returns their collection times. BrowseList is the caller's own list object, so removals here
 * shrink it for the caller too.
 */
package com.zalritix.istouch.client.screenmoving.window.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zalritix.istouch.client.screenmoving.data.WatchedData;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.ConstantValues;

import java.util.ArrayList;

public class BrowseHistoryAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<WatchedData> BrowseList;
	private LayoutInflater mInflater;
	/**
	 * Shared across getView calls; each call repoints it at the holder of the row being bound.
	 */
	private ViewHolder holder;
	private Boolean isCheckBox;

	/**
	 * Checked flag per row position, sized to BrowseList by initChekeds; freshCheckeds only resets
	 * existing entries, so after entries are added to BrowseList initChekeds must run again or
	 * get(position) goes out of range.
	 */
	private ArrayList<Boolean> isChekeds;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public BrowseHistoryAdapter(Context context,
			ArrayList<WatchedData> BrowseList, Boolean isCheckBox) {
		super();
		this.context = context;
		this.BrowseList = BrowseList;
		this.isCheckBox = isCheckBox;
		mInflater = LayoutInflater.from(context);
		initChekeds();

		imageLoader = ImageLoader.getInstance();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.activity_browse_history_item, null);
			holder = new ViewHolder();
			holder.cb_selected = (CheckBox) convertView
					.findViewById(R.id.cb_selected);
			holder.imageSearch = (ImageView) convertView
					.findViewById(R.id.imageSearch);
			holder.textTitle = (TextView) convertView
					.findViewById(R.id.textTitle);
			holder.textRecoder = (TextView) convertView
					.findViewById(R.id.textRecoder);
			holder.textHostrole = (TextView) convertView
					.findViewById(R.id.textHostrole);
			holder.imagePlay = (ImageView) convertView
					.findViewById(R.id.imagePlay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WatchedData wd = BrowseList.get(position);

		// 加载动画
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.collection_alpha_in);
		Animation animations = AnimationUtils.loadAnimation(context,
				R.anim.collection_alpha_out);

		// In edit mode the play icon fades out and the check box fades in; outside it the reverse,
		// so every rebind after setCheckBox animates the switch.
		if (isCheckBox) {

			holder.imagePlay.startAnimation(animations);
			holder.imagePlay.setVisibility(View.GONE);
			holder.cb_selected.setVisibility(View.VISIBLE);
			holder.cb_selected.startAnimation(animation);
			// The listener is replaced before setChecked, so a recycled check box writes into this
			// row's flag rather than the flag of the row it showed before, and setChecked then
			// only writes back the value it read.
			holder.cb_selected
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								isChekeds.set(position, true);
							} else {
								isChekeds.set(position, false);
							}
						}
					});
			holder.cb_selected.setChecked(isChekeds.get(position)
					.booleanValue());
		} else {
			holder.cb_selected.startAnimation(animations);
			holder.cb_selected.setVisibility(View.GONE);
			holder.imagePlay.setVisibility(View.VISIBLE);
			holder.imagePlay.startAnimation(animation);
		}

		Log.v("devuser", "BrowseList.size()=" + BrowseList.size());

		// Rebuilt on every bind; a missing URL shows the sm_epg_poster_load image, and loaded
		// posters fade in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.sm_epg_poster_load)
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		int index = wd.mTitleData.mPicurl.indexOf("com");
		String subPath = wd.mTitleData.mPicurl.substring(index + 3);
		String mPicurl = ConstantValues.IP_DINGXIANG + subPath;
		imageLoader.displayImage(mPicurl, holder.imageSearch, options);
		holder.textTitle.setText(wd.mTitleData.mTitle);
		String s = null;
		// A null director shows an empty name after the label; mActor has no such check, so a null
		// actor is shown as the text "null" by string concatenation.
		if (wd.mTitleData.mDirectors == null) {
			s = "";
		} else {
			s = wd.mTitleData.mDirectors;
		}

		holder.textRecoder.setText("导演：" + s);
		holder.textHostrole.setText("主演：" + wd.mTitleData.mActor);

		return convertView;
	}

	/**
	 * 重新设定是否选中
	 * 
	 * @param position
	 *            位置
	 * @param isCheck
	 *            是否选中
	 */
	public void setItemIsChecks(int position, boolean isCheck) {
		// Changes only the flag; the check box shows the new state the next time this row is
		// bound.
		isChekeds.set(position, isCheck);
	}

	@Override
	public int getCount() {
		return BrowseList != null ? BrowseList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return BrowseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids of later rows shift after getDeleteList removes entries.
		return position;
	}

	class ViewHolder {
		CheckBox cb_selected;
		ImageView imageSearch;
		TextView textTitle;
		TextView textRecoder;
		TextView textHostrole;
		ImageView imagePlay;
		RatingBar hotRating;
	}

	/**
	 * 设定编辑模式的显示
	 * 
	 * @param CheckBox
	 *            是否编辑
	 */
	public void setCheckBox(Boolean CheckBox) {
		// Entering or leaving edit mode unchecks every row, and notifyDataSetInvalidated makes the
		// list rebind all rows, running the show and hide animations.
		isCheckBox = CheckBox;
		// 重设全不选
		freshCheckeds();
		// 重绘
		notifyDataSetInvalidated();

	}

	public ArrayList<Long> getDeleteList() {
		ArrayList<Long> collectionTimeList = new ArrayList<Long>();
		// The index advances only when nothing is removed, because a removal shifts later entries
		// down. Flags [true, true, false]: index 0 is removed twice, then index 0 is false and i
		// becomes 1, ending with two times returned and one entry left.
		for (int i = 0; i < BrowseList.size();) {
			if (isChekeds.get(i).booleanValue()) {
				collectionTimeList.add(BrowseList.get(i).mCollectionTime);
				BrowseList.remove(i);
				isChekeds.remove(i);
			} else {
				i++;
			}

		}

		freshCheckeds();
		return collectionTimeList;
	}

	/**
	 * 将是否选中全部设为false
	 */
	public void freshCheckeds() {

		// 是否选中全部设为false 默认设全不选
		for (int i = 0; i < BrowseList.size(); i++) {
			isChekeds.set(i, false);
		}
	}

	public void initChekeds() {
		// Replaces the flag list with one false per current entry, discarding any checks.
		isChekeds = new ArrayList<Boolean>();
		for (int i = 0; i < BrowseList.size(); i++) {
			isChekeds.add(false);
		}
	}

}
