/*
 * Lists the phone's videos from the media store, newest first, and sends a tapped one to the TV.
 * The TV is given an HTTP address of the file on the phone's HttpService, playback is started, and
 * the video control panel is opened with the whole list and the chosen position. Nothing is sent
 * unless a box is connected and the file lies under the service's root folder.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.data.VideoInfo;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.service.HttpService;
import com.zalritix.istouch.client.screenmoving.utils.ConstantValues;
import com.zalritix.istouch.client.screenmoving.utils.StringUtil;
import com.zalritix.istouch.client.screenmoving.window.localmultimedia.MultimediaUtil;
import com.zalritix.istouch.client.screenmoving.window.view.GeneralTitleCallbackAdapter;
import com.zalritix.istouch.client.screenmoving.window.view.GeneralTitleLayout;
import com.zalritix.istouch.framework.network.utility.NetUtility;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The phone's videos: a chosen one is sent to the TV, fetched from the phone's HttpService, and
 * its control panel opens.
 */
public class VideoList2Activity extends ISTouchWindowAdapter {
    private static final String TAG = VideoList2Activity.class.getSimpleName();

    /**
     * Filled once in _init before the adapter is set, and read by both the adapter and
     * _videoCastScreen through the same positions.
     */
    protected List<VideoInfo> mVideoInfoList = new ArrayList<VideoInfo>();

    @Override
    protected void _init(Bundle savedInstanceState) {
        super._init(savedInstanceState);
        Log.d(TAG, "_init() start");
        isScrollShowMenu = false;
        setContentView(R.layout.video_list_window);
        ((GeneralTitleLayout) findViewById(R.id.titleView)).setCallback(new GeneralTitleCallbackAdapter() {
            @Override
            public void imageBackInterface() {
                _closeWindow(true);
            }
        });
        _loadVideoList();
        ListView list = (ListView) findViewById(R.id.listViewvideoList);
        list.setAdapter(new VideoListAdapter());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                _videoCastScreen(position);
            }
        });
        Log.d(TAG, "_init() end");
    }

    /** the videos of the media store, newest first */
    private void _loadVideoList() {
        String[] projection = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_MODIFIED };
        // The columns are read below by index, so their order here must match the getters used
        // there.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null,
                null, MediaStore.Video.Media.DATE_MODIFIED + " desc");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A null cursor, when the store cannot be queried, gives an empty list.
        while (null != cursor && cursor.moveToNext()) {
            VideoInfo info = new VideoInfo();
            info.setId(cursor.getInt(0));
            info.setDisplayName(cursor.getString(1));
            info.setPath(cursor.getString(2));
            info.setSize(cursor.getInt(3));
            // DATE_MODIFIED is in seconds and Date wants milliseconds, hence * 1000.
            info.setLastModified(format.format(new Date(cursor.getLong(4) * 1000)));
            mVideoInfoList.add(info);
        }
        if (null != cursor) {
            cursor.close();
        }
    }

    /** sends the video to the box as an address of the phone's HttpService, and opens its control panel */
    protected void _videoCastScreen(int position) {
        // An empty server address means no box is connected, so nothing is sent.
        if (StringUtil.isEmpty(MainApplication.getmServerAddr())) {
            Toast.makeText(this, R.string.str_noconnect_notice, Toast.LENGTH_LONG).show();
            return;
        }
        VideoInfo info = mVideoInfoList.get(position);
        String root = HttpService.getRootPath();
        String ip = NetUtility.getWifiIp(this);
        // The file must lie under the service's root folder, because its address is built from the
        // path below that root.
        if (null == root || -1 == HttpService.getPort() || !info.getPath().startsWith(root)) {
            Toast.makeText(this, R.string.sm_filepath_error, Toast.LENGTH_LONG).show();
            return;
        }
        String url = "http://" + ip + ":" + HttpService.getPort() + "/" + info.getPath().substring(root.length());
        try {
            url = MultimediaUtil._encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the address goes on as built.
            Log.w(TAG, "_videoCastScreen() address kept unencoded", e);
        }
        // Spaces left in the address are replaced with %20.
        url = url.replaceAll(" ", "%20");
        MainApplication app = (MainApplication) getApplication();
        // The video is set up on the box before playerStart starts it.
        app.getApiManager().showVideo(url, info.getDisplayName(), 0, false);
        app.getApiManager().playerStart();
        Intent intent = new Intent(this, VideoPlayerControlPanel.class);
        // The panel gets the whole list as JSON together with the start index and a start time of
        // 0.
        intent.putExtra(ConstantValues.VIDEOINFOLIST, new Gson().toJson(mVideoInfoList));
        intent.putExtra(ConstantValues.VIDEO_TYPE, "local");
        intent.putExtra(ConstantValues.START_INDEX, position);
        intent.putExtra(ConstantValues.VIDEO_START_TIME, 0);
        _startWindow(intent, false);
    }

    private class VideoListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mVideoInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mVideoInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused as the list scrolls, and each field is set again so no text from an
            // earlier row is left behind.
            if (null == convertView) {
                convertView = LayoutInflater.from(VideoList2Activity.this).inflate(
                        R.layout.sm_videolist_window_listitem, null);
            }
            VideoInfo info = mVideoInfoList.get(position);
            ((TextView) convertView.findViewById(R.id.textName)).setText(info.getDisplayName());
            ((TextView) convertView.findViewById(R.id.textViewSize)).setText(MultimediaUtil._getAudioSize(info.getSize()));
            ((TextView) convertView.findViewById(R.id.textViewTime)).setText(info.getLastModified());
            return convertView;
        }
    }
}
