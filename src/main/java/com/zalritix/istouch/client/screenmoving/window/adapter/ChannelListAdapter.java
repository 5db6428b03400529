/*
 * Binds channel groups and their channels to an IndexChannelListView, an expandable list with a
 * pinned group header, by extending SimpleExpandableListAdapter and answering the list's header
 * callbacks. Group rows show the channelTitle entry and a focus marker while expanded. Child rows
 * show a channel name, a logo loaded through the ImageLoader given to setImageLoader, and a
 * highlight when their positions match the pair stored in shared preferences under mGroupPosition
 * and mChildPosition. setImageLoader has to be called before any child with a logo is drawn.
 */
package com.zalritix.istouch.client.screenmoving.window.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.ConstantValues;
import com.zalritix.istouch.client.screenmoving.utils.SharedPreferencesUtil;
import com.zalritix.istouch.client.screenmoving.utils.StringUtil;
import com.zalritix.istouch.client.screenmoving.window.view.IndexChannelListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页频道列表适配器
 */
public class ChannelListAdapter extends SimpleExpandableListAdapter implements IndexChannelListView.QQHeaderAdapter{
	private String mUrl ;
	private String trueUrl = "http://logo-host.example/V1playback/images/logo/";
	private ImageLoader imageLoader;
	
	/**
	 * Click status per group position, written by the list through setGroupClickStatus; groups
	 * never written read as 0.
	 */
	private HashMap<Integer, Integer> groupStatusMap = new HashMap<Integer, Integer>();
	private List<Map<String, Object>> groupData;
	/** 子级显示文字 **/
	private List<List<Map<String, Object>>> childData;
	private Context context;
	private IndexChannelListView listView;

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}
	
	public ChannelListAdapter(Context context, IndexChannelListView listView,List<? extends Map<String, ?>> groupData, int expandedGroupLayout,
			String[] groupFrom, int[] groupTo,
			List<? extends List<? extends Map<String, ?>>> childData,
			int childLayout, String[] childFrom, int[] childTo) {
		
		super(context, groupData, expandedGroupLayout, groupFrom, groupTo, childData, childLayout,
				childFrom, childTo);
		this.context = context;
		
		this.listView = listView;
		
		// Unchecked casts keep typed references to the same lists given to super, so the
		// overridden views read the data the base class binds.
		this.groupData= (List<Map<String, Object>>) groupData;
		this.childData= (List<List<Map<String, Object>>>) childData;
	}

	// 2: header pushed up, 0: header gone, 1: header visible
	@Override
	public int getQQHeaderState(int groupPosition, int childPosition) {
		// With 3 children, childPosition 2 returns 2; childPosition -1 is the group row, giving 0
		// when collapsed and 1 when expanded. A group with no children has childCount - 1 equal to
		// -1, so its group row returns 2 before the collapsed check.
		final int childCount = getChildrenCount(groupPosition);
		if (childPosition == childCount - 1) {
			return 2;
		} else if (childPosition == -1
				&& !listView.isGroupExpanded(groupPosition)) {  
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public void configureQQHeader(View header, int groupPosition,
			int childPosition, int alpha) {
		// The group map is read as string values; the header shows its channelTitle entry.
		Map<String, String> groupItem =(Map<String, String>) getGroup(groupPosition);
		TextView txtView = (TextView) header.findViewById(R.id.channel_title);  
		txtView.setText(groupItem.get("channelTitle"));
	}

	@Override
	public void setGroupClickStatus(int groupPosition , int status){
		groupStatusMap.put(groupPosition, status);
		
	}

	@Override
	public int getGroupClickStatus(int groupPosition){
		if(groupStatusMap.containsKey(groupPosition)){
			return groupStatusMap.get(groupPosition);
		}else{
			return 0;
		}
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// A new view is inflated on every call instead of reusing convertView; passing it to super
		// as convertView makes the base class bind the groupFrom keys into it.
		View view = inflater.inflate(R.layout.index_channel_group,null);
		TextView title = (TextView) view.findViewById(R.id.channel_title);
		title.setText(groupData.get(groupPosition).get("channelTitle").toString());
		ImageView imageGroupFocus = (ImageView) view.findViewById(R.id.imageGroupFocus);
		if(isExpanded){
			imageGroupFocus.setVisibility(View.VISIBLE);
		}else{
			imageGroupFocus.setVisibility(View.GONE);
		}
		return super.getGroupView(groupPosition, isExpanded, view, parent);
	}
	
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = null;
		Map<String, Object> channelMap = childData.get(groupPosition).get(childPosition);
		// A channelId of 0 selects a placeholder layout with no name or logo; parseInt throws if
		// the value is not integer text.
		if(Integer.parseInt(channelMap.get("channelId").toString()) == 0){
			view = inflater.inflate(R.layout.detail_item_null, null);
		}else{
			view = inflater.inflate(R.layout.index_channel_child,null);
			// Encodes the position, e.g. group 0 child 3 gives 13 and group 1 child 3 gives 23;
			// values stay distinct only while childPosition is below 10.
			int tag =  ((groupPosition+1) * 10) + childPosition;
			view.setTag(tag);
			String channelName = null;
			String channelLogo = null;
			if (channelMap != null) {
				if (channelMap.get("channelName") != null) {
					channelName = channelMap.get("channelName").toString();
				}
				if (channelMap.get("channelLogo") != null) {
					channelLogo = channelMap.get("channelLogo").toString();
				}
			}
			
			TextView txtView = (TextView) view.findViewById(R.id.channel_item);
			txtView.setText(channelName);
			if(!StringUtil.isEmpty(channelLogo)){
				// Keeps the logo path after the first "com" and prefixes IP_DINGXIANG; with no
				// "com" only the first two characters are dropped.
				int index = channelLogo.indexOf("com");
				String subPath = channelLogo.substring(index + 3);
				mUrl = ConstantValues.IP_DINGXIANG  + subPath;
				Log.i("taibiao", "channelName"+channelName+" mUrl"+mUrl);
				ImageView imageView = (ImageView) view.findViewById(R.id.channel_item_icon);
				imageLoader.displayImage(mUrl, imageView);
			}
			// The stored pair picks the one child drawn with the focus background; every other
			// child keeps the layout's default background.
			int mGroupPosition = SharedPreferencesUtil.getIntValue(context, "mGroupPosition");
			int mChildPosition = SharedPreferencesUtil.getIntValue(context, "mChildPosition");
			if(mGroupPosition == groupPosition && mChildPosition == childPosition){
				view.setBackgroundResource(R.drawable.lb_index_channel_bg_focus);
			}
		}
		return view;
	}
}
