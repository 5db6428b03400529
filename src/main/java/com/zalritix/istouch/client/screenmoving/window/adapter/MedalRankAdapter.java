/*
 * Fills the rows of a medal ranking list from a list of medal rank beans, one row per bean,
 * showing rank, a team icon, gold, silver and bronze counts and their total. Rows are recycled
 * through a ViewHolder kept as the view tag, so each view is inflated and looked up once and then
 * only rebound. The icon is resolved by name against the package name captured at construction.
 */
package com.zalritix.istouch.client.screenmoving.window.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.entity.MedalRank;
import com.zalritix.istouch.client.screenmoving.sc.R;

import java.util.ArrayList;

/**
 * 奖牌榜
 * 
 */
public class MedalRankAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<MedalRank.MedalRankListBean> mList = new ArrayList<MedalRank.MedalRankListBean>();
	/**
	 * Package name read once in the constructor and passed to every icon lookup in getView.
	 */
	private String pkgName;

	public MedalRankAdapter(Context context, ArrayList<MedalRank.MedalRankListBean> list) {
		this.mContext = context;
		// The caller's list is kept by reference, so changes to it show once the adapter is told
		// the data changed.
		this.mList = list;
		pkgName = MainApplication.getCurrentPkgName(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means there is no row to reuse: inflate one, cache its child views in
		// a holder and store the holder as the tag so the else branch can fetch it later.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.medal_rank_item, parent,
					false);
			viewHolder.tvIndex = (TextView) convertView
					.findViewById(R.id.tv_index);
			viewHolder.teamIcon = (ImageView) convertView
					.findViewById(R.id.iv_country);
			viewHolder.tvGold = (TextView) convertView
					.findViewById(R.id.tv_gold);
			viewHolder.tvSilver = (TextView) convertView
					.findViewById(R.id.tv_silver);
			viewHolder.tvCopper = (TextView) convertView
					.findViewById(R.id.tv_copper);
			viewHolder.tvSum = (TextView) convertView.findViewById(R.id.tv_sum);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MedalRank.MedalRankListBean bean = mList.get(position);
		// An empty icon name skips this block and leaves the image view as it was.
		if (!TextUtils.isEmpty(bean.getIcon())) {
			int iconId = MainApplication.getIconId(mContext, bean.getIcon(), pkgName);
			// A lookup result of 0 means no resource was found under that name, so the default
			// drawable is shown instead.
			if (iconId != 0) {
				viewHolder.teamIcon.setImageResource(iconId);
			} else {
				viewHolder.teamIcon.setImageResource(R.drawable.cy_default);
			}
			
		}

		viewHolder.tvIndex.setText(bean.getIndex());
		viewHolder.tvGold.setText(bean.getGoldNum());
		viewHolder.tvSilver.setText(bean.getSilverNum());
		viewHolder.tvCopper.setText(bean.getCopperNum());

		// The counts arrive as strings and are parsed here; a count that is not a whole number
		// makes Integer.valueOf throw NumberFormatException. For 3, 2 and 1 the total is 6.
		int sum = Integer.valueOf(bean.getGoldNum())
				+ Integer.valueOf(bean.getSilverNum())
				+ Integer.valueOf(bean.getCopperNum());
		// Appending an empty string turns the int into text, so setText gets a string rather than
		// an int read as a resource id.
		viewHolder.tvSum.setText(sum + "");

		return convertView;
	}

	class ViewHolder {
		public TextView tvIndex;// 排行
		public ImageView teamIcon;// 队伍图标
		public TextView tvGold;// 金牌
		public TextView tvSilver;// 银牌
		public TextView tvCopper;// 铜牌
		public TextView tvSum;// 总数

	}

}
