/*
 * Lists match groups by name and highlights the one whose index is saved under "groupIndex" in
 * BasePreferences. The adapter keeps no selection of its own: each getView reads the stored index.
 * Changing the highlight therefore means storing a new index and then calling
 * notifyDataSetChanged. The list passed to the constructor is read directly.
 */
package com.zalritix.istouch.client.screenmoving.window.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalritix.istouch.client.screenmoving.entity.MatchMenuRoot;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.BasePreferences;

import java.util.ArrayList;

public class MatchMenuInfoAdapter extends BaseAdapter {
	private ArrayList<MatchMenuRoot> menuRoots;
	private Context mContext;

	public MatchMenuInfoAdapter(Context mContext,
			ArrayList<MatchMenuRoot> menuRoots) {
		super();
		this.mContext = mContext;
		this.menuRoots = menuRoots;
	}

	@Override
	public int getCount() {
		return menuRoots.size();
	}

	@Override
	public Object getItem(int position) {
		return menuRoots.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.match_group_adapater_item, null);
			viewHolder.groupName = (TextView) convertView
					.findViewById(R.id.group_text_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MatchMenuRoot menuRoot = menuRoots.get(position);
		viewHolder.groupName.setText(menuRoot.getMatchName());
		// The stored index is read on every row bind, so each redraw sees the latest value.
		BasePreferences basePreferences = new BasePreferences(mContext);
		int index = basePreferences.getIntData("groupIndex");
		//设置item选中颜色
		if (index == position) {
			convertView.setBackgroundResource(R.drawable.match_menu_select);
			viewHolder.groupName.setTextColor(Color.WHITE);
		} else {
			viewHolder.groupName.setTextColor(mContext.getResources()
					.getColor(R.color.match_menu_color));
			convertView.setBackgroundResource(R.drawable.match_menu_default);
		}
		return convertView;
	}

	class ViewHolder {
		public TextView groupName;
	}
}
