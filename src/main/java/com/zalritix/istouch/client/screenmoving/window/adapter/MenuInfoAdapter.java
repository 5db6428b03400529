/*
 * Lists the hot projects by name and marks one row as selected. The selected row is the one whose
 * position equals the "groupIndex" value in BasePreferences, read again for every row. It is shown
 * with the select background and white text; all others get the default background and menu
 * colour.
 */
package com.zalritix.istouch.client.screenmoving.window.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalritix.istouch.client.screenmoving.entity.HotProject;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.BasePreferences;

import java.util.List;

/**
 * Menu of hot projects. The row whose position equals the stored "groupIndex" preference is drawn
 * as selected.
 */
public class MenuInfoAdapter extends BaseAdapter {
	private List<HotProject> hotProjects;
	private Context mContext;

	public MenuInfoAdapter(Context mContext, List<HotProject> hotProjects) {
		super();
		this.mContext = mContext;
		this.hotProjects = hotProjects;
	}

	@Override
	public int getCount() {
		return hotProjects.size();
	}

	@Override
	public Object getItem(int position) {
		return hotProjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The holder caches the TextView lookup the first time a row is inflated; reused rows take
		// it back from the view's tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.menu_info_item, null);
			viewHolder.projectName = (TextView) convertView.findViewById(R.id.tv_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.projectName.setText(hotProjects.get(position).getProjectName());
		// Read on every bind, so changing the stored index and calling notifyDataSetChanged moves
		// the highlight without touching the adapter.
		int index = new BasePreferences(mContext).getIntData("groupIndex");
		// Both branches set the background and the text colour, so a recycled row never keeps the
		// look of the row it showed before.
		if (index == position) {
			convertView.setBackgroundResource(R.drawable.match_menu_select);
			viewHolder.projectName.setTextColor(Color.WHITE);
		} else {
			convertView.setBackgroundResource(R.drawable.match_menu_default);
			viewHolder.projectName.setTextColor(mContext.getResources().getColor(R.color.match_menu_color));
		}
		return convertView;
	}

	class ViewHolder {
		public TextView projectName;
	}
}
