/*
 * Shows a standings table with one row per team: icon, name, wins, losses, draws, goals and
 * points. setMatchTeams stores the list reference without redrawing. It must be called before the
 * list is displayed, because matchTeams starts null and getCount reads its size. Icons are
 * resolved by name to drawable ids within the package name read once in the constructor.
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
import com.zalritix.istouch.client.screenmoving.entity.MatchTeam;
import com.zalritix.istouch.client.screenmoving.sc.R;

import java.util.ArrayList;

public class MatchScoreInfoAdapter extends BaseAdapter {
	private ArrayList<MatchTeam> matchTeams;
	private Context mContext;
	// 包名
	private String pkgName;

	public MatchScoreInfoAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		pkgName = MainApplication.getCurrentPkgName(mContext);
	}

	@Override
	public int getCount() {
		return matchTeams.size();
	}

	@Override
	public Object getItem(int position) {
		return matchTeams.get(position);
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
					R.layout.match_score_adapater_item, null);
			viewHolder.teamName = (TextView) convertView
					.findViewById(R.id.score_teamName);
			viewHolder.teamIcon = (ImageView) convertView
					.findViewById(R.id.score_teamIcon);
			viewHolder.win = (TextView) convertView.findViewById(R.id.score_win);
			viewHolder.lose = (TextView) convertView
					.findViewById(R.id.score_lose);
			viewHolder.ping = (TextView) convertView
					.findViewById(R.id.score_ping);
			viewHolder.jinQiu = (TextView) convertView
					.findViewById(R.id.score_qiu);
			viewHolder.sumScore = (TextView) convertView
					.findViewById(R.id.score_sum);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MatchTeam team = matchTeams.get(position);
		// An empty icon name, or one resolving to id 0, shows no icon, also in a recycled row.
		viewHolder.teamIcon.setImageDrawable(null);
		// TextUtils.isEmpty treats null and "" alike, so a team without an icon name skips the
		// lookup. Unlike the schedule adapter, a name made of spaces is passed to getIconId as it
		// is.
		if (!TextUtils.isEmpty(team.getIcon())) {
			int iconId = MainApplication.getIconId(mContext, team.getIcon(),
					pkgName);
			if (iconId != 0)
				viewHolder.teamIcon.setImageResource(iconId);
		}
		viewHolder.teamName.setText(team.getTeamName());
		// Each value goes to the holder view bound to its id in match_score_adapater_item; the
		// field ping receives getDraw and jinQiu receives getGoalNum.
		viewHolder.win.setText(team.getWin());
		viewHolder.lose.setText(team.getLose());
		viewHolder.ping.setText(team.getDraw());
		viewHolder.jinQiu.setText(team.getGoalNum());
		viewHolder.sumScore.setText(team.getPoints());
		return convertView;
	}

	class ViewHolder {
		public TextView teamName;
		public ImageView teamIcon;
		public TextView win;
		public TextView lose;
		public TextView ping;
		public TextView jinQiu;
		public TextView sumScore;
	}

	/**
	 * Stores the caller's list as it is, with no redraw; a notifyDataSetChanged call must follow
	 * to show the new rows.
	 */
	public void setMatchTeams(ArrayList<MatchTeam> matchTeams) {
		this.matchTeams = matchTeams;
	}

}
