/*
 * Lists the phone's audio tracks, filling each row from an AudioInfo in the list it was given.
 * Rows show the display name, the artist and the duration formatted by
 * MultimediaUtil._getVideoTime.
 */
package com.zalritix.istouch.client.screenmoving.window.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalritix.istouch.client.screenmoving.data.AudioInfo;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.window.localmultimedia.MultimediaUtil;

import java.util.List;

/**
 * The phone's music: each track's name, artist and length.
 */
public class AudioInfoAdapter extends BaseAdapter {
    /**
     * Held by reference, so changes made by the owner show after notifyDataSetChanged; a null list
     * makes getCount throw.
     */
    private final List<AudioInfo> mAudioList;
    private final Context mContext;

    public AudioInfoAdapter(List<AudioInfo> audioList, Context context) {
        mAudioList = audioList;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mAudioList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAudioList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // A new row is inflated only when none is offered for reuse; a reused row keeps its
            // views, and every field is overwritten below.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sm_audiolist_window_listitem, null);
        }
        AudioInfo info = mAudioList.get(position);
        ((TextView) convertView.findViewById(R.id.textViewAudioName)).setText(info.getDisplayName());
        ((TextView) convertView.findViewById(R.id.txtAlbumName)).setText(info.getArtist());
        // The duration is stored as a string. A null one shows as 0; any other value must be a
        // decimal integer, or Integer.parseInt throws.
        int duration = null == info.getDuration() ? 0 : Integer.parseInt(info.getDuration());
        ((TextView) convertView.findViewById(R.id.textViewTime)).setText(MultimediaUtil._getVideoTime(duration));
        return convertView;
    }
}
