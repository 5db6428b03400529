/*
 * Shows CollectionData entries as poster rows with title, director and actor lines, and an edit
 * mode in which a check box replaces the play icon. Checked state is held by position in
 * isChekeds, a Boolean list that has to stay as long as CollectionList; getView keeps it in step
 * with each check box and setCheckBox clears it when the mode changes. delete and remoteDelete
 * both remove every checked entry from both lists together, differing only in what they return:
 * the EPG ids of the removed entries, or the removed entries themselves. CollectionList is the
 * caller's list, so removals are visible to the caller.
 */
package com.zalritix.istouch.client.screenmoving.window.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalritix.istouch.client.screenmoving.data.CollectionData;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.ConstantValues;

import java.util.ArrayList;

public class CollectionAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CollectionData> CollectionList;
	private LayoutInflater mInflater;
	/**
	 * Repointed by each getView call at the holder of the row being bound.
	 */
	private ViewHolder holder;
	private Boolean isCheckBox;

	/**
	 * One flag per entry, filled by initChekeds; freshCheckeds never adds entries, so rows added
	 * to CollectionList later need initChekeds before they are bound.
	 */
	private ArrayList<Boolean> isChekeds;
	private DisplayImageOptions options;

	private ImageLoader imageLoader;

	public CollectionAdapter(Context context,
			ArrayList<CollectionData> CollectionList, Boolean isCheckBox) {
		super();
		this.context = context;
		this.CollectionList = CollectionList;
		this.isCheckBox = isCheckBox;
		mInflater = LayoutInflater.from(context);
		initChekeds();
		// Built once for all rows; an empty URL or a failed load both show sm_epg_poster_load.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.sm_epg_poster_load)
				.showImageOnFail(R.drawable.sm_epg_poster_load)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		imageLoader = ImageLoader.getInstance();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.activity_collection_history_item, null);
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
			holder.centerLayout = (RelativeLayout)convertView.findViewById(R.id.center_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CollectionData cd = CollectionList.get(position);

		// 加载动画
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.collection_alpha_in);
		Animation animations = AnimationUtils.loadAnimation(context,
				R.anim.collection_alpha_out);

		// The hidden view fades out and the shown one fades in, so toggling edit mode animates
		// each row on rebind.
		if (isCheckBox) {
			holder.imagePlay.startAnimation(animations);
			holder.imagePlay.setVisibility(View.GONE);
			holder.cb_selected.setVisibility(View.VISIBLE);
			holder.cb_selected.startAnimation(animation);
			// Setting the listener first ties a recycled check box to this position before
			// setChecked runs; setChecked then stores back the same flag it read.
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

		int index = cd.mObjectText.indexOf("com");
		String subPath = cd.mObjectText.substring(index + 3);
		String mPicurl = ConstantValues.IP_DINGXIANG + subPath;
		imageLoader.displayImage(mPicurl, holder.imageSearch, options);

		holder.textTitle.setText(cd.mObjectName);
		// Null director or actor values show as the text "null" after the label.
		holder.textRecoder.setText("导演：" + cd.mDirectors);
		holder.textHostrole.setText("主演：" + cd.mActors);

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
		// Only the flag changes; the check box reflects it when the row is bound again.
		isChekeds.set(position, isCheck);
	}

	@Override
	public int getCount() {
		return CollectionList != null ? CollectionList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return CollectionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions and shift once entries are removed.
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
		RelativeLayout centerLayout;
	}

	/**
	 * 设定编辑模式的显示
	 * 
	 * @param CheckBox
	 *            是否编辑
	 */
	public void setCheckBox(Boolean CheckBox) {
		// Every row is unchecked on a mode change, and notifyDataSetInvalidated forces all rows to
		// rebind.
		isCheckBox = CheckBox;
		// 重设全不选
		freshCheckeds();
		// 重绘
		notifyDataSetInvalidated();

	}

	public ArrayList<String> delete() {
		ArrayList<String> epgidList = new ArrayList<String>();
		// The index moves on only past an unchecked entry, since removing one shifts the next into
		// place; flags [false, true, true] remove index 1 twice and return two ids.
		for (int i = 0; i < CollectionList.size();) {
			if (isChekeds.get(i).booleanValue()) {
				epgidList.add(CollectionList.get(i).mEpgId);
				CollectionList.remove(i);
				isChekeds.remove(i);
			} else {
				i++;
			}

		}

		freshCheckeds();
		return epgidList;
	}
	
	public ArrayList<CollectionData> remoteDelete() {
		ArrayList<CollectionData> epgidList = new ArrayList<CollectionData>();
		// Same removal walk as delete, but collects the removed CollectionData objects so the
		// caller has every field of each deleted entry.
		for (int i = 0; i < CollectionList.size();) {
			if (isChekeds.get(i).booleanValue()) {
				epgidList.add(CollectionList.get(i));
				CollectionList.remove(i);
				isChekeds.remove(i);
			} else {
				i++;
			}

		}

		freshCheckeds();
		return epgidList;
	}

	/**
	 * 将是否选中全部设为false
	 */
	public void freshCheckeds() {

		// 是否选中全部设为false 默认设全不选
		for (int i = 0; i < CollectionList.size(); i++) {
			isChekeds.set(i, false);
		}
	}

	public void initChekeds() {
		// Rebuilds the flags with one false per current entry.
		isChekeds = new ArrayList<Boolean>();
		for (int i = 0; i < CollectionList.size(); i++) {
			isChekeds.add(false);
		}
	}

}
