/*
 * Feeds a category's poster grid from MoviePosterInfo items: each cell shows the name, and the
 * poster is loaded asynchronously by the application-wide ImageLoader. The list is replaced as a
 * whole through setDataList.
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
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.window.SecondaryMenuActivity.MoviePosterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The poster grid of a category: poster and name of each programme.
 */
public class EpgMovieInfoAdapter extends BaseAdapter {
    private final Context mContext;
    private final ImageLoader mImageLoader;
    /**
     * Starts as an empty list, so the grid shows nothing and getCount is 0 before setDataList is
     * first called.
     */
    private List<MoviePosterInfo> mDataList = new ArrayList<MoviePosterInfo>();

    public EpgMovieInfoAdapter(Context context) {
        mContext = context;
        // Takes the loader from the application object, so the context's application must be
        // MainApplication or the cast fails.
        mImageLoader = ((MainApplication) context.getApplicationContext()).ImageLoaderGetInstance();
    }

    public void setDataList(List<MoviePosterInfo> dataList) {
        // Stores the caller's list itself. The grid does not change until notifyDataSetChanged is
        // called, and a null list makes getCount throw.
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_secondary_menu_grideview_item, null);
        }
        MoviePosterInfo info = mDataList.get(position);
        ((TextView) convertView.findViewById(R.id.textName)).setText(info.mMovieName);
        // Loading is asynchronous; the same ImageView is passed for a recycled cell, so the loader
        // is given the newest path for that view.
        mImageLoader.displayImage(info.mThumPath, (ImageView) convertView.findViewById(R.id.imageMovieThum));
        return convertView;
    }
}
