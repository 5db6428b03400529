/*
 * Shows a list of related videos as a panel on the right half of the screen. The list arrives as
 * JSON in the VideoInfoList extra, is parsed with Gson and passed to RelatedAdapter. Tapping an
 * entry opens TeleplayDetailWindow with a detail URL built from that video's id.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalritix.istouch.client.screenmoving.data.VideoInfo;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.ConstantValues;
import com.zalritix.istouch.client.screenmoving.window.adapter.RelatedAdapter;

import java.lang.reflect.Type;
import java.util.List;

public class VideoRelatedListActivity extends ISTouchWindowAdapter {

    private static final String TAG = VideoRelatedListActivity.class.getSimpleName();
    private ListView listview;
    private RelatedAdapter relatedAdapter;
    private List<VideoInfo> videoList;

    @Override
    protected void _init(Bundle savedInstanceState) {
        super._init(savedInstanceState);
        Log.d(TAG, "_init() start");

        isScrollShowMenu = false;

        Intent intent = this.getIntent();
        Gson gson = new Gson();
        String strVideoInfoList = intent.getStringExtra("VideoInfoList");
        // The anonymous TypeToken subclass keeps the generic type List<VideoInfo>, which a plain
        // class literal cannot carry. If the extra is missing, Gson returns null for the null
        // string, so videoList is null.
        Type type = new TypeToken<List<VideoInfo>>() {
        }.getType();
        videoList = gson.fromJson(strVideoInfoList, type);

        initView();
        Log.d(TAG, "_init() end");
    }

    private void initView() {
        setContentView(R.layout.video_related_list_window);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        ViewGroup.LayoutParams p = getWindow().getAttributes();
        // Full display height and half its width: on a 1920 by 1080 display the panel is 960 wide
        // and 1080 high, and RIGHT gravity pins it to the right edge.
        p.height = (int) (d.getHeight() * 1.0);
        p.width = (int) (d.getWidth() * 0.5);

        // With the window background removed, only what the layout itself draws is painted.
        getWindow().setBackgroundDrawable(null);
        getWindow().setAttributes((android.view.WindowManager.LayoutParams) p);
        getWindow().setGravity(Gravity.RIGHT);
        listview = (ListView) findViewById(R.id.relatedlistview);
        relatedAdapter = new RelatedAdapter(videoList, this);
        listview.setAdapter(relatedAdapter);
        // A cache color hint of 0 is transparent, so the list does not paint a solid fill behind
        // the rows while scrolling.
        listview.setCacheColorHint(0);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(VideoRelatedListActivity.this, TeleplayDetailWindow.class);
                int id2 = videoList.get(position).getId();
                // The id sits between two strings from ConstantValues: with id 42 the URL is the
                // VOD_DETAILS value, then 42, then the TEMPLATE_ID value.
                String url = ConstantValues.getInstance().getVOD_DETAILS() + id2
                        + ConstantValues.getInstance().getTEMPLATE_ID();
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void _resume() {
        super._resume();

    }

    @Override
    protected void _pause() {
        super._pause();

    }

}
