/*
 * Shows stored search keywords, one text row each, in the order the given list holds them.
 */
package com.zalritix.istouch.client.screenmoving.window.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalritix.istouch.client.screenmoving.sc.R;

import java.util.List;

/**
 * The keywords searched before, newest first.
 */
public class SearchRecordAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * The caller's list itself; it must not be null, and edits show after notifyDataSetChanged.
     */
    private final List<String> mKeywords;

    public SearchRecordAdapter(Context context, List<String> keywords) {
        mContext = context;
        mKeywords = keywords;
    }

    @Override
    public int getCount() {
        return mKeywords.size();
    }

    @Override
    public Object getItem(int position) {
        return mKeywords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_searchrecord_item, null);
        }
        ((TextView) convertView.findViewById(R.id.textName)).setText(mKeywords.get(position));
        return convertView;
    }
}
