/*
 * Shows an album's photos as thumbnails. Each map's "path" value is loaded as a local file through
 * the ImageLoader that the caller passes in.
 */
package com.zalritix.istouch.client.screenmoving.window.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalritix.istouch.client.screenmoving.sc.R;

import java.util.List;
import java.util.Map;

/**
 * The photos of an album as thumbnails; each map holds the photo's "name" and "path".
 */
public class ThumbnailImageAdapter extends BaseAdapter {
    private final ImageLoader mImageLoader;
    private final Context mContext;
    private final List<Map<String, String>> mPhotoList;

    public ThumbnailImageAdapter(ImageLoader imageLoader, Context context, List<Map<String, String>> photoList) {
        mImageLoader = imageLoader;
        mContext = context;
        // Each map must hold a "path" entry; it is the only key this adapter reads.
        mPhotoList = photoList;
    }

    @Override
    public int getCount() {
        return mPhotoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPhotoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sm_photolist_window_listitem, null);
        }
        // The prefix turns the stored path into a file URI, which ImageLoader needs to read from
        // local storage rather than the network.
        mImageLoader.displayImage("file:///" + mPhotoList.get(position).get("path"),
                (ImageView) convertView.findViewById(R.id.imagePhotoListItemImage));
        return convertView;
    }
}
