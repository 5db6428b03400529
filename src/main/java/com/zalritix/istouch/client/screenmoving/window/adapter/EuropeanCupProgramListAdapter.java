/*
 * Feeds a list of episode labels to a list view and marks one position as the selected one.
 * setDataList keeps the caller's list reference, or an empty list when given null. setSelection
 * only stores the index. Neither method redraws the view, so the caller must follow them with
 * notifyDataSetChanged. setDataList must run before the view asks for getCount, because the list
 * field starts out null.
 */
package com.zalritix.istouch.client.screenmoving.window.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.zalritix.istouch.client.screenmoving.sc.R;

import java.util.ArrayList;
import java.util.List;

public class EuropeanCupProgramListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Starts at 0, so the first row is drawn as selected until setSelection is called; an index
	 * outside 0..count-1 marks no row at all.
	 */
	private int selectPos = 0;
	private List<String> programSeriesList;

	public EuropeanCupProgramListAdapter(Context mContext) {
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * 
	 * @Description: 设置数据源
	 * 
	 * @Preconditions：无 @Postconditions：无
	 * 
	 * @param programList
	 *            集数列表数据
	 */
	public void setDataList(List<String> programList) {

		if (programList != null) {
			programSeriesList = programList;
		} else {
			programSeriesList = new ArrayList<String>();
		}

	}

	/**
	 * 
	 * @Description: 设置选择项
	 * 
	 * @Preconditions：无 @Postconditions：无
	 * 
	 * @param position
	 *            选择项
	 */
	public void setSelection(int position) {
		selectPos = position;
	}

	@Override
	public int getCount() {
		return programSeriesList.size();
	}

	@Override
	public Object getItem(int position) {
		return programSeriesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String series = programSeriesList.get(position);

		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.european_details_jujilist_item, null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mSeries = (Button) convertView
				.findViewById(R.id.european_details_jujilist_item_num);
		holder.mPlay = (ImageView) convertView
				.findViewById(R.id.european_details_jujilist_item_img_playing);

		// The selected row hides its label and shows the play image; every other row shows its
		// label and hides the image. Both branches set both views, so a recycled row never keeps
		// the other state.
		if (selectPos == position) {
			holder.mSeries.setText("");
			holder.mPlay.setVisibility(View.VISIBLE);
		} else {

			holder.mSeries.setText(series);
			holder.mPlay.setVisibility(View.GONE);

		}

		return convertView;
	}

	class ViewHolder {
		private Button mSeries;
		private ImageView mPlay;
	}

}
