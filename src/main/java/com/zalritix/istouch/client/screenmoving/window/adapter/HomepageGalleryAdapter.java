/*
 * Feeds the home page gallery a banner strip that seems endless. It reports Integer.MAX_VALUE
 * items and maps each position onto the real banners with modulo, so scrolling never reaches an
 * end.
 */
package com.zalritix.istouch.client.screenmoving.window.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.data.RecommendData;
import com.zalritix.istouch.client.screenmoving.sc.R;

import java.util.List;

/**
 * The home page's banners, going round without end: position n shows banner n modulo their number.
 */
public class HomepageGalleryAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<RecommendData> mDataList;
    private final ImageLoader mImageLoader;

    public HomepageGalleryAdapter(Context context, List<RecommendData> dataList) {
        mContext = context;
        mDataList = dataList;
        mImageLoader = ((MainApplication) context.getApplicationContext()).ImageLoaderGetInstance();
    }

    @Override
    public int getCount() {
        // An empty list reports 0 items, so getItem never runs its modulo by zero.
        return mDataList.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // Wraps the position: with 3 banners, position 7 gives 7 % 3 = 1, the second banner.
        return mDataList.get(position % mDataList.size());
    }

    @Override
    public long getItemId(int position) {
        // The raw position, not the banner index, so repeated banners have different ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.galllery_layout, null);
        }
        mImageLoader.displayImage(((RecommendData) getItem(position)).mThumPath,
                (ImageView) convertView.findViewById(R.id.recommend_img));
        return convertView;
    }
}
