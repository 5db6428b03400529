/*
 * Plays a list of videos on the phone and hands the point reached back to the window that opened
 * it. _init decodes the list from the intent and then starts it. For "network" and "lookback"
 * types the list is an EpgDetailData whose entries come from MultimediaUtil; otherwise it is a
 * plain VideoInfo list. Completion moves on to the next entry, and after the last one the window
 * closes. Casting pauses the phone, starts the TV, and waits for the control panel's answer, which
 * resumes phone playback at the index and second the panel returns. Every way out goes through
 * _closeWithResult, which records network history and sets the result.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.data.EpgDetailData;
import com.zalritix.istouch.client.screenmoving.data.VideoInfo;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.ConstantValues;
import com.zalritix.istouch.client.screenmoving.utils.StringUtil;
import com.zalritix.istouch.client.screenmoving.window.localmultimedia.MultimediaUtil;

import java.util.List;

/**
 * The phone's player: plays the VideoInfoList entry at startIndex from startTime and returns
 * startTime/startIndex to its caller; a network programme is recorded in the watch history when
 * it is left. The cast button sends the video to the chosen box and hands over to the control
 * panel; with no box chosen it opens the connect-TV dialog.
 */
public class VideoPlayerWindow extends ISTouchWindowAdapter {
    private static final String TAG = VideoPlayerWindow.class.getSimpleName();
    /**
     * Request codes that _onWindowResult tells apart; only the REQUEST_PANEL answer is acted on,
     * and REQUEST_CONNECT is ignored there.
     */
    private static final int REQUEST_PANEL = 1;
    private static final int REQUEST_CONNECT = 2;

    private String mVideoType = null;
    /**
     * True only for the "network" and "lookback" types; it decides how the JSON is decoded and
     * whether watch history is written on leaving.
     */
    private boolean mIsNetWorkVideo = false;
    /**
     * The JSON exactly as it arrived, so the cannot-play dialog and the control panel get the same
     * encoding this window was given.
     */
    private String mStrVideoInfoList = null;
    private EpgDetailData mEpgDetailData = null;
    private List<VideoInfo> mVideoInfoList = null;
    /**
     * Index of the entry now playing. _play changes it only after its bounds check passes;
     * completion, casting, the error dialog and the result all read it.
     */
    private int mStartIndex = 0;
    /**
     * The start position from the intent in milliseconds, used only for the first _play.
     */
    private int mStartTime = 0;

    private VideoView mVideoView = null;
    private TextView mTextVideoName = null;

    @Override
    protected void _init(Bundle savedInstanceState) {
        super._init(savedInstanceState);
        Log.d(TAG, "_init() start");
        isScrollShowMenu = false;
        Intent intent = getIntent();
        mVideoType = intent.getStringExtra(ConstantValues.VIDEO_TYPE);
        mIsNetWorkVideo = "network".equals(mVideoType) || "lookback".equals(mVideoType);
        mStrVideoInfoList = intent.getStringExtra(ConstantValues.VIDEOINFOLIST);
        mStartIndex = intent.getIntExtra(ConstantValues.START_INDEX, 0);
        mStartTime = intent.getIntExtra(ConstantValues.VIDEO_START_TIME, 0);
        Gson gson = new Gson();
        // Network types carry one EpgDetailData object and their VideoInfo list is derived from
        // it; the object is also kept for the watch-history write.
        if (mIsNetWorkVideo) {
            mEpgDetailData = gson.fromJson(mStrVideoInfoList, EpgDetailData.class);
            mVideoInfoList = MultimediaUtil.getVideoInfoList(mEpgDetailData);
        } else {
            // Gson needs the TypeToken's generic type; with a bare List it would produce maps
            // instead of VideoInfo objects.
            mVideoInfoList = gson.fromJson(mStrVideoInfoList, new TypeToken<List<VideoInfo>>() {
            }.getType());
        }
        // The views must exist before _play, which writes to mTextVideoName and mVideoView.
        _initView();
        _play(mStartIndex, mStartTime);
        Log.d(TAG, "_init() end");
    }

    private void _initView() {
        setContentView(R.layout.sm_videoplayer_window);
        mTextVideoName = (TextView) findViewById(R.id.textVideoName);
        mVideoView = (VideoView) findViewById(R.id.video_view);
        // On a playback error the cannot-play dialog opens and receives the whole list and the
        // failing index.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Intent intent = new Intent(VideoPlayerWindow.this, VideoPlayerCannotPlayDialogWindow.class);
                intent.putExtra(ConstantValues.VIDEOINFOLIST, mStrVideoInfoList);
                intent.putExtra(ConstantValues.START_INDEX, mStartIndex);
                _startWindow(intent, false);
                // Returning true tells MediaPlayer the error is handled, so VideoView shows no
                // error dialog of its own and does not call the completion listener.
                return true;
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The next entry starts from 0. With 3 entries, finishing index 1 plays index 2;
                // finishing index 2 fails 3 < 3, so the window closes with its result.
                if (mStartIndex + 1 < mVideoInfoList.size()) {
                    _play(mStartIndex + 1, 0);
                } else {
                    _closeWithResult();
                }
            }
        });
        findViewById(R.id.imageBtncastscreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _castScreen();
            }
        });
        findViewById(R.id.imageBtnback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _closeWithResult();
            }
        });
        findViewById(R.id.btnPlayList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The related list is opened by action name and is given the decoded list
                // re-encoded as JSON, not the original string.
                Intent intent = new Intent(ConstantValues.VIDEO_RELATED_LIST);
                intent.putExtra(ConstantValues.VIDEOINFOLIST, new Gson().toJson(mVideoInfoList));
                startActivity(intent);
            }
        });
    }

    /** plays the entry at index from time (ms) */
    private void _play(int index, int time) {
        // A null list, for example when the JSON was null or empty, or an out-of-range index is
        // only logged, and whatever was playing goes on.
        if (null == mVideoInfoList || index < 0 || index >= mVideoInfoList.size()) {
            Log.e(TAG, "_play() no video at " + index);
            return;
        }
        // The index is stored before anything else so later callbacks refer to this entry.
        mStartIndex = index;
        VideoInfo info = mVideoInfoList.get(index);
        mTextVideoName.setText(info.getDisplayName());
        mVideoView.setVideoPath(info.getPath());
        // The seek is issued before start so playback begins at time rather than at 0.
        mVideoView.seekTo(time);
        mVideoView.start();
    }

    private int _getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    /** sends the current video to the chosen box and opens its control panel */
    private void _castScreen() {
        // With no server address there is no box to cast to. The connect dialog is opened instead,
        // and nothing is sent.
        if (StringUtil.isEmpty(MainApplication.getmServerAddr())) {
            _startWindowForResult(new Intent(this, VideoPlayerConnectTvDialogWindow.class), REQUEST_CONNECT, false);
            return;
        }
        VideoInfo info = mVideoInfoList.get(mStartIndex);
        ((MainApplication) getApplication()).getApiManager().showVideo(info.getPath(), info.getDisplayName(), 0,
                false);
        ((MainApplication) getApplication()).getApiManager().playerStart();
        // Pausing first means the position read below is where the phone stopped, and the phone
        // does not keep playing alongside the TV.
        mVideoView.pause();
        Intent intent = new Intent(this, VideoPlayerControlPanel.class);
        intent.putExtra(ConstantValues.VIDEOINFOLIST, mStrVideoInfoList);
        intent.putExtra(ConstantValues.VIDEO_TYPE, mVideoType);
        // The panel gets whole seconds: a position of 83450 ms is sent as 83.
        intent.putExtra(ConstantValues.VIDEO_START_TIME, _getCurrentPosition() / 1000);
        intent.putExtra(ConstantValues.START_INDEX, mStartIndex);
        _startWindowForResult(intent, REQUEST_PANEL, false);
    }

    @Override
    protected void _onWindowResult(int requestCode, int resultCode, Intent data) {
        // The panel's answer is used only when it is RESULT_OK with data; a cancelled panel leaves
        // the phone paused where it was.
        if (REQUEST_PANEL == requestCode && Activity.RESULT_OK == resultCode && null != data) {
            // back from the TV: go on playing on the phone where the TV was
            _play(data.getIntExtra(ConstantValues.START_INDEX, mStartIndex),
                    data.getIntExtra(ConstantValues.VIDEO_START_TIME, 0) * 1000);
        }
    }

    @Override
    protected boolean _onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the same result path as the on-screen back button.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            _closeWithResult();
            return true;
        }
        return false;
    }

    /** records the watch history and returns the point reached */
    private void _closeWithResult() {
        // The position is read before the window closes, because _finish stops playback.
        int position = _getCurrentPosition();
        // History is written only when the index also exists in mPlayerList, whose entry supplies
        // the id being recorded.
        if (mIsNetWorkVideo && null != mEpgDetailData && mStartIndex < mEpgDetailData.mPlayerList.size()) {
            MultimediaUtil._addWatchedToDb(this, mEpgDetailData, mEpgDetailData.mPlayerList.get(mStartIndex).mId,
                    mStartIndex, position);
        }
        Intent intent = new Intent();
        // Unlike the panel's seconds, this result is in milliseconds, the same unit _init reads
        // VIDEO_START_TIME in.
        intent.putExtra(ConstantValues.VIDEO_START_TIME, position);
        intent.putExtra(ConstantValues.START_INDEX, mStartIndex);
        setResult(Activity.RESULT_OK, intent);
        _closeWindow(false);
    }

    @Override
    protected void _finish() {
        super._finish();
        // Releases the player after the superclass finish so no playback outlives the window.
        mVideoView.stopPlayback();
    }
}
