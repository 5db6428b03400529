/*
 * Drives a remote playback control screen for a look-back video: it shows the title and channel,
 * mirrors the remote position on a seek bar, and sends pause, start and seek commands through the
 * application's API manager. Replies come back asynchronously through eventlbCallbackAdapter,
 * which caches the player state, current position and duration in fields. A polling thread started
 * at the end of initView asks for the state once a second. While the cached state is 1, it also
 * asks for the position and posts a message that _onMessage turns into the time text and the seek
 * bar progress. Every exit closes the window, and most of them set a result aimed at
 * LookBackVideoPlayerWindow that carries the start time.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalritix.istouch.client.screenmoving.api.EventCallbackAdapter;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.CustomThread;
import com.zalritix.istouch.client.screenmoving.utils.SharedPreferencesUtil;
import com.zalritix.istouch.client.screenmoving.window.localmultimedia.MultimediaUtil;

public class VideoLookingBackPanel extends ISTouchWindowAdapter {
    private String videoUrl = null;
    private String videoName = null;
    private String videoChannelName = null;
    private ImageView imageBtnback;
    private TextView txtName;
    private TextView txtChanelName;
    private ImageButton imageBtnCastscreen;
    private ImageButton mImagePlayBtn;
    private ImageButton mImageBtnStop;
    /**
     * True until the first cast-screen press, so only that press sets a result before closing.
     */
    private boolean isCastScreenState = true;
    private boolean isPlaying = true;

    /**
     * Start offset from the launching intent; it is sent as the first seek once the player reports
     * state 1, then cleared to 0, and it is handed back in each result intent.
     */
    private int intStartTime;

    protected TextView mTextViewVideoSize = null;
    protected TextView mTextViewVideoCurSize = null;
    protected SeekBar mSeekBar = null;
    /**
     * Seek target where the user last let go of the bar; it is -1 before any drag and 0 once an
     * echo has caught up, and both values let any non-negative echo through.
     */
    protected int mSeekPosition = -1;

    /**
     * Last accepted position, in seconds, the unit of the seek bar; the poll multiplies it by 1000
     * before formatting.
     */
    private int intCurPosition = 0;
    /**
     * Player state from the last echo; it stays -1 until the first reply, so polling sends no
     * position requests before then.
     */
    protected int mMediaPlayerState = -1;

    private int intDuration = 0;

    @Override
    protected void _init(Bundle savedInstanceState) {
        super._init(savedInstanceState);
        isScrollShowMenu = false;
        Intent intent = this.getIntent();
        if (intent != null) {
            videoUrl = intent.getStringExtra("video_url");
            videoName = intent.getStringExtra("video_name");
            videoChannelName = intent.getStringExtra("video_channel_name");
            // Without an intent the three strings stay null and the start time stays 0, so no
            // initial seek is made.
            intStartTime = intent.getIntExtra("startTime", 0);
        }
        initView();

    }

    @Override
    protected void _resume() {
        super._resume();
        // Refreshed on every resume, not only on first display.
        txtName.setText(videoName);
        txtChanelName.setText(videoChannelName);
    }

    @Override
    protected void _finish() {
        super._finish();
        // Stops the once-a-second poll so it posts no more requests after the window is gone.
        mLiveSeekUpdateThread.stopThread();
    }

    private void initView() {
        setContentView(R.layout.live_video_control_panel);
        mTextViewVideoSize = (TextView) findViewById(R.id.texttotaltime);
        mTextViewVideoCurSize = (TextView) findViewById(R.id.textcurtime);
        mTextViewVideoCurSize.setText(MultimediaUtil._getVideoTime(0));
        mTextViewVideoSize.setText(MultimediaUtil._getVideoTime(0));
        mSeekBar = (SeekBar) findViewById(R.id.seekBarBtn);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int pos = seekBar.getProgress();
                // Storing the target lets onGetSeekEcho hold the bar here until the player reports
                // reaching it.
                mSeekPosition = pos;
                ((MainApplication) getApplication()).getApiManager().playerSeek(mSeekPosition);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });
        ((MainApplication) getApplication()).setApiManagerCallback(eventlbCallbackAdapter);
        imageBtnback = (ImageView) findViewById(R.id.imageBtnback);
        imageBtnback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoLookingBackPanel.this, LookBackVideoPlayerWindow.class);
                intent.putExtra("startTime", intStartTime);
                // The back image and the stop button both mark the result with is_quite; the cast
                // button does not.
                intent.putExtra("is_quite", true);
                VideoLookingBackPanel.this.setResult(Activity.RESULT_OK, intent);
                VideoLookingBackPanel.this._closeWindow(false);
            }
        });
        txtName = (TextView) findViewById(R.id.local_textName);
        txtChanelName = (TextView) findViewById(R.id.videoChannelName);
        imageBtnCastscreen = (ImageButton) findViewById(R.id.imageBtnCastscreen);
        imageBtnCastscreen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isCastScreenState) {
                    isCastScreenState = false;

                    Intent intent = new Intent(VideoLookingBackPanel.this, LookBackVideoPlayerWindow.class);
                    intent.putExtra("startTime", intStartTime);
                    VideoLookingBackPanel.this.setResult(Activity.RESULT_OK, intent);
                }
                // Closes with true whether or not a result was set; it is the only close in this
                // file that passes true.
                VideoLookingBackPanel.this._closeWindow(true);
            }
        });

        mImagePlayBtn = (ImageButton) findViewById(R.id.imageBtnplay);
        mImagePlayBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag tracks the command last sent, not the player's reported state, and
                // starts true, so the first press sends a pause.
                if (isPlaying) {
                    ((MainApplication) getApplication()).getApiManager().playerPause();
                    mImagePlayBtn.setBackgroundResource(R.drawable.local_castscreen_control_play);
                    isPlaying = false;
                } else {
                    ((MainApplication) getApplication()).getApiManager().playerStart();
                    mImagePlayBtn.setBackgroundResource(R.drawable.local_castscreen_control_pause);
                    isPlaying = true;
                }
            }
        });

        mImageBtnStop = (ImageButton) findViewById(R.id.imageBtnStop);
        mImageBtnStop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saves the video's name, URL, channel and start time under fixed keys before
                // closing, so they outlive this window.
                SharedPreferencesUtil.setValue(VideoLookingBackPanel.this.getApplicationContext(), "video_name",
                        videoName);
                SharedPreferencesUtil.setValue(VideoLookingBackPanel.this.getApplicationContext(), "video_url", videoUrl);
                SharedPreferencesUtil.setValue(VideoLookingBackPanel.this.getApplicationContext(), "video_channel_name",
                        videoChannelName);
                SharedPreferencesUtil.setValue(VideoLookingBackPanel.this.getApplicationContext(), "startTime",
                        intStartTime);
                Intent intent = new Intent(VideoLookingBackPanel.this, LookBackVideoPlayerWindow.class);
                intent.putExtra("startTime", intStartTime);
                intent.putExtra("is_quite", true);
                VideoLookingBackPanel.this.setResult(Activity.RESULT_OK, intent);
                VideoLookingBackPanel.this._closeWindow(false);
            }
        });
        // Started after the callback adapter is registered, so the replies to its requests reach
        // eventlbCallbackAdapter.
        mLiveSeekUpdateThread.startThread(1000);
    }

    @Override
    protected void _onMessage(Message msg) {
        if (msg != null) {
            // Only arg1 1 with arg2 2 is handled, which is the pair the poll thread posts.
            switch (msg.arg1) {
                case 1:
                    switch (msg.arg2) {
                        case 2:
                            if (mLiveSeekUpdateThread.getFlag()) {
                                String time = (String) msg.obj;
                                mTextViewVideoCurSize.setText(time);
                                // Reads the position when the message is handled, so it can be
                                // newer than the time text that was built in the poll.
                                mSeekBar.setProgress(intCurPosition);
                            }

                            break;

                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }
        }
    }

    protected static final int SEEK_UPDATE_TIME = 1000;
    protected CustomThread mLiveSeekUpdateThread = new CustomThread() {
        @Override
        protected void _execute() {
            ((MainApplication) getApplication()).getApiManager().getPlayerState();
            // mMediaPlayerState is set by the echo to an earlier request, so this test sees the
            // state from a previous tick and not from the call just above.
            if (mMediaPlayerState == 1) {
                ((MainApplication) getApplication()).getApiManager().getSeek();
                Message msg = new Message();
                msg.arg1 = 1;
                msg.arg2 = 2;
                // The position is in seconds, so 65 becomes 65000 before formatting; it is the
                // value from the previous seek echo, because getSeek replies later.
                msg.obj = MultimediaUtil._getVideoTime(intCurPosition * 1000);
                haveMessage(msg);
            }
        }
    };
    protected EventCallbackAdapter eventlbCallbackAdapter = new EventCallbackAdapter() {
        @Override
        public boolean onGetSeekEcho(int time) {
            // Holds the bar at the user's target until the player catches up. After a drop at 120,
            // an echo of 118 still shows 120. An echo of 121 is accepted and clears the target to
            // 0, so later echoes pass straight through.
            if (time >= mSeekPosition) {
                intCurPosition = time;
                mSeekPosition = 0;
            } else {
                intCurPosition = mSeekPosition;
            }
            return false;
        }

        @Override
        public boolean onGetPlayerStateEcho(int state) {
            mMediaPlayerState = state;
            if (state == 1) {
                // Seeks to the start offset once, on the first playing state, and zeroes it so
                // later state echoes do not seek again.
                if (intStartTime != 0) {
                    ((MainApplication) getApplication()).getApiManager().playerSeek(intStartTime);
                    intStartTime = 0;
                }
            }
            return false;
        }

        @Override
        public boolean onShowVideoEcho(String videoId, int time) {
            // Redraws only when the duration changes. The time is in the unit _getVideoTime takes,
            // a thousand times the bar's unit, so 5400000 gives a maximum of 5400.
            if (intDuration == 0 || intDuration != time) {
                intDuration = time;
                mTextViewVideoSize.setText(MultimediaUtil._getVideoTime(time));
                mSeekBar.setMax(time / 1000);
            }
            return false;
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the window without setting a result. Every key, handled or not, returns
        // true, so none reaches the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                _closeWindow(false);
                break;

            default:
                break;
        }
        return true;

    }

    public interface OpenVideoPlayerListener {
        void openVideoPlayer(Context context);
    }
}
