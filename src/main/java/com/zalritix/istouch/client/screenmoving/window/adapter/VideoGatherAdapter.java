/*
 * Lists a project's video sets: each cell shows the set name and a poster loaded by the
 * application-wide ImageLoader. A placeholder image is shown while the poster loads.
 */
package com.zalritix.istouch.client.screenmoving.window.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.entity.ProjectProgram;
import com.zalritix.istouch.client.screenmoving.sc.R;

import java.util.List;

/**
 * The video sets of a project: poster and name of each.
 */
public class VideoGatherAdapter extends BaseAdapter {
	private List<ProjectProgram> mList;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public VideoGatherAdapter(Context context, List<ProjectProgram> list) {
		mList = list;
		// The inflater is created once from the constructor's context and reused for every row.
		inflater = LayoutInflater.from(context);
		// The context's application must be MainApplication, or this cast fails.
		imageLoader = ((MainApplication) context.getApplicationContext()).ImageLoaderGetInstance();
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.video_gather_item, null);
			holder.mIcon = (ImageView) convertView.findViewById(R.id.image_view);
			holder.mText = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProjectProgram program = mList.get(position);
		// The placeholder is set first, so a recycled cell does not briefly show the previous
		// set's poster while the new one loads.
		holder.mIcon.setImageResource(R.drawable.sm_photolist_loadpic);
		imageLoader.displayImage(program.getPosterUrl(), holder.mIcon);
		holder.mText.setText(program.getProgramSetName());
		return convertView;
	}

	class ViewHolder {
		private ImageView mIcon;
		private TextView mText;
	}
}
