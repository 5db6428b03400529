/*
 * Supplies the player's related list, one row per VideoInfo showing its display name.
 */
package com.zalritix.istouch.client.screenmoving.window.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalritix.istouch.client.screenmoving.data.VideoInfo;
import com.zalritix.istouch.client.screenmoving.sc.R;

import java.util.List;

/**
 * The player's related list: the name of each video.
 */
public class RelatedAdapter extends BaseAdapter {
    private final List<VideoInfo> mVideoList;
    private final Context mContext;

    public RelatedAdapter(List<VideoInfo> videoList, Context context) {
        mVideoList = videoList;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are never called with it.
        return null == mVideoList ? 0 : mVideoList.size();
    }

    @Override
    public Object getItem(int position) {
        // No null check here; it relies on getCount having returned 0 for a null list.
        return mVideoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lplayer_related_layout_item, null);
        }
        ((TextView) convertView.findViewById(R.id.textName)).setText(mVideoList.get(position).getDisplayName());
        return convertView;
    }
}
