/*
 * Binds search results to rows showing a poster, title, director and leading role, recycling rows
 * through a ViewHolder stored as the view tag. The constructor configures the shared image loader
 * singleton and the display options. getView builds each poster address by replacing everything up
 * to the first "com" in the result's picture URL with a fixed server prefix, then hands it to the
 * loader, which fills in the image view asynchronously.
 */
package com.zalritix.istouch.client.screenmoving.window.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zalritix.istouch.client.screenmoving.data.SearchResultInfo;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.ConstantValues;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
	private ViewHolder viewHolder;
	private List<SearchResultInfo> searchList;
	private Context context;

	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public SearchResultAdapter(Context context, List<SearchResultInfo> searchList) {
		super();
		this.searchList = searchList;
		this.context = context;

		// The same loading drawable is shown while loading, for an empty address and on failure;
		// images are cached in memory and on disk and decoded as RGB_565.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.sm_epg_poster_load)
				.showImageForEmptyUri(R.drawable.sm_epg_poster_load).showImageOnFail(R.drawable.sm_epg_poster_load)
				.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();

		imageLoader = ImageLoader.getInstance();
		// LIFO order loads the most recently requested images first; memory cache entries are
		// limited to 143 by 143 pixels, and only one size per image is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
		        .denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
		        .tasksProcessingOrder(QueueProcessingType.LIFO).memoryCacheExtraOptions(143, 143).build();
		imageLoader.init(config);
	}

	@Override
	public int getCount() {
		return searchList.size();
	}

	@Override
	public Object getItem(int position) {
		return searchList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_search_item, null);
			viewHolder.imageSearch = (ImageView) convertView.findViewById(R.id.imageSearch);
			viewHolder.textTitle = (TextView) convertView.findViewById(R.id.textTitle);
			viewHolder.textRecoder = (TextView) convertView.findViewById(R.id.textRecoder);
			viewHolder.textHostrole = (TextView) convertView.findViewById(R.id.textHostrole);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SearchResultInfo mSearchResultInfo = searchList.get(position);
		
		// Keeps the text after the first "com": for a picurl ending in ".com/p/1.jpg" the suffix
		// is "/p/1.jpg". With no "com", indexOf gives -1 and substring(2) drops just the first two
		// characters.
		int index = mSearchResultInfo.picurl.indexOf("com");
        String subPath = mSearchResultInfo.picurl.substring(index + 3);
		
		String pathPicurl = ConstantValues.IP_DINGXIANG + subPath;
		
		imageLoader.displayImage(pathPicurl, viewHolder.imageSearch, options);
		viewHolder.textTitle.setText(mSearchResultInfo.name);
		// The labels read "Director:" and "Starring:" before the values.
		viewHolder.textRecoder.setText("导演：" + mSearchResultInfo.director);
		viewHolder.textHostrole.setText("主演：" + mSearchResultInfo.leadingrole);
		return convertView;

	}

	class ViewHolder {
		public ImageView imageSearch;
		public TextView textTitle;
		public TextView textRecoder;
		public TextView textHostrole;
		public RatingBar hotRating;
	}
}
