/*
 * Shows a match schedule, each row with a start time, two team icons, team names and points.
 * setRaces must be called before the list is shown, since races starts null and getCount reads its
 * size. setRaces only stores the list, so a notifyDataSetChanged call must follow it. Team icons
 * are resolved by name to drawable ids within the package name read once in the constructor.
 */
package com.zalritix.istouch.client.screenmoving.window.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.entity.MatchRace;
import com.zalritix.istouch.client.screenmoving.sc.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

@SuppressLint("SimpleDateFormat")
public class MatchScheduleInfoAdapter extends BaseAdapter {
	private ArrayList<MatchRace> races;
	private Context mContext;
	private String pkgName;

	public MatchScheduleInfoAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		// Read once and passed to getIconId for every row.
		pkgName = MainApplication.getCurrentPkgName(mContext);
	}

	@Override
	public int getCount() {
		return races.size();
	}

	@Override
	public Object getItem(int position) {
		return races.get(position);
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
					R.layout.match_schedule_adapater_item, null);
			viewHolder.gameTime = (TextView) convertView
					.findViewById(R.id.game_time);
			viewHolder.teamIconA = (ImageView) convertView
					.findViewById(R.id.game_teamIcon_A);
			viewHolder.teamIconB = (ImageView) convertView
					.findViewById(R.id.game_teamIcon_B);
			viewHolder.teamAName = (TextView) convertView
					.findViewById(R.id.game_teamName_A);
			viewHolder.teamBName = (TextView) convertView
					.findViewById(R.id.game_teamName_B);
			viewHolder.pointA = (TextView) convertView
					.findViewById(R.id.game_teamName_A_points);
			viewHolder.pointB = (TextView) convertView
					.findViewById(R.id.game_teamName_B_points);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MatchRace race = races.get(position);
		// The pattern gives a two-digit month followed by 月, a two-digit day followed by 日, then
		// the 24-hour hour and minute. A new formatter is built for each row.
		SimpleDateFormat adf = new SimpleDateFormat("MM月dd日 HH:mm");
		String time = adf.format(race.getStartTime());
		viewHolder.gameTime.setText(time);
		// getIconA must not return null, because trim runs before the emptiness check. A name made
		// only of spaces counts as empty and shows default_icon.
		if (!TextUtils.isEmpty(race.getIconA().trim())) {
			int iconId = MainApplication.getIconId(mContext, race.getIconA(),
					pkgName);
			// When the name resolves to 0, the image view is not touched, so a recycled row keeps
			// the icon it showed before.
			if (iconId != 0)
				viewHolder.teamIconA.setImageResource(iconId);
		} else {
			viewHolder.teamIconA.setImageResource(R.drawable.default_icon);
		}
		// Team B follows the same rules as team A: a blank name gives default_icon, and an id of 0
		// leaves the view unchanged.
		if (!TextUtils.isEmpty(race.getIconB().trim())) {
			int iconId = MainApplication.getIconId(mContext, race.getIconB(),
					pkgName);
			if (iconId != 0)
				viewHolder.teamIconB.setImageResource(iconId);
		} else {
			viewHolder.teamIconB.setImageResource(R.drawable.default_icon);
		}
		viewHolder.teamAName.setText(race.getTeamAName());
		viewHolder.teamBName.setText(race.getTeamBName());
		viewHolder.pointA.setText(race.getTeamAPoints());
		viewHolder.pointB.setText(race.getTeamBPoints());
		return convertView;
	}

	class ViewHolder {
		public TextView gameTime;
		public ImageView teamIconA;
		public ImageView teamIconB;
		public TextView teamAName;
		public TextView teamBName;
		public TextView pointA;
		public TextView pointB;

	}

	public ArrayList<MatchRace> getRaces() {
		return races;
	}

	public void setRaces(ArrayList<MatchRace> races) {
		this.races = races;
	}

}
