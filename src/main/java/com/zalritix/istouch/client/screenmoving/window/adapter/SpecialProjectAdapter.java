/*
 * Shows panel entries as items, each a square image loaded with Picasso and a title. The list is
 * supplied later through setDataList, which also triggers a redraw; until then the adapter holds
 * an empty list. Rows are recycled through a ViewHolder kept as the view tag, though its views are
 * looked up again on every bind.
 */
package com.zalritix.istouch.client.screenmoving.window.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zalritix.istouch.client.screenmoving.entity.PanelData;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.PicassoTransformation;
import com.zalritix.istouch.client.screenmoving.window.view.SquareImageView;

import java.util.ArrayList;
import java.util.List;

public class SpecialProjectAdapter extends BaseAdapter {

    private Context mContext;
    private List<PanelData> mList = new ArrayList<PanelData>();

    private LayoutInflater inflater;

    class ViewHolder {
        private SquareImageView mIcon;
        private TextView mText;
    }

    public SpecialProjectAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Null is replaced by an empty list so getCount and getView never see null; a non-null list is
     * kept by reference.
     */
    public void setDataList(List<PanelData> datalist) {
        if (datalist != null) {
            mList = datalist;
        } else {
            mList = new ArrayList<PanelData>();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so edits through it change what the adapter shows.
     */
    public List<PanelData> getDataList() {
        return mList;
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

    @SuppressLint("RtlHardcoded")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PanelData data = mList.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.special_project_item, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // These lookups run for new and recycled rows alike, so the holder always points at this
        // row's children.
        holder.mIcon = (SquareImageView) convertView
                .findViewById(R.id.project_item_img);
        holder.mText = (TextView) convertView
                .findViewById(R.id.project_item_text);
        // A new transformation is built per bind and tied to this row's image view.
        PicassoTransformation transformation = new PicassoTransformation(
                holder.mIcon);
        // Null, empty and whitespace-only URLs all fall back to the placeholder as background
        // without a load request; otherwise Picasso shows the placeholder while loading and on
        // error.
        if (data.getImgUrl() != null) {
            if (!data.getImgUrl().trim().equals("")) {
            	Picasso.with(mContext).load(data.getImgUrl())
                .placeholder(R.drawable.place_holder)
                .error(R.drawable.place_holder)
                .transform(transformation).into(holder.mIcon);
            } else {
                holder.mIcon.setBackgroundResource(R.drawable.place_holder);
            }
        } else {
            holder.mIcon.setBackgroundResource(R.drawable.place_holder);
        }
        holder.mText.setText(data.getTitle());
        return convertView;
    }

}
