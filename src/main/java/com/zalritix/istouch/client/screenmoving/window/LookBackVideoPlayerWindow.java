/*
 * Plays one recorded video full screen with MediaPlayer on a SurfaceView, taking its URL, names
 * and start offset from the launching intent. _init reads the intent and builds the views and the
 * player. When _resume finds the player idle, it sends EVENT_PLAY to EventHandler on a background
 * HandlerThread, which sets the data source with custom headers and calls prepareAsync; onPrepared
 * then starts playback, seeks to the saved offset and begins polling the position. mPlayerStatus
 * (IDLE, PREPARING, PREPARED) is shared by that thread, the player callbacks and the UI code, and
 * SYNC_Playing lets the event thread wait until onError or onCompletion wakes it. View changes go
 * through mUIHandler message codes, while swipe steps, volume changes and the step indicator run
 * as runnables on the inherited mHandler.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.BasePreferences;
import com.zalritix.istouch.client.screenmoving.utils.CdnCtrl;
import com.zalritix.istouch.client.screenmoving.utils.StringUtil;
import com.zalritix.istouch.client.screenmoving.window.view.CommonImageWithTextView;
import com.zalritix.istouch.client.screenmoving.window.view.PlayerProgressBar;
import com.zalritix.istouch.framework.utility.stream.BytesStream;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own MediaPlayer listener for prepare, completion, error, info and seek events, and
 * as the SurfaceHolder callback that attaches the display. Horizontal swipes and the previous/next
 * buttons step the position by a fiftieth of its length. Vertical swipes change the music volume,
 * and the control bars fade five seconds after they are shown.
 */
public class LookBackVideoPlayerWindow extends ISTouchWindowAdapter implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener, SurfaceHolder.Callback {

    /**
     * Read from the "video_url" extra. initMediaPlayer checks it for "live" to turn on looping,
     * and casting falls back to it when videoUrlBox is empty.
     */
    private String videoUrl = null;
    /**
     * The URL that EventHandler actually parses and hands to setDataSource; it starts out equal to
     * videoUrl.
     */
    private String updateViedeoUrl = null;
    /**
     * The URL sent to showVideo when casting to the TV. It is replaced by videoUrl if it is empty
     * at that moment.
     */
    private String videoUrlBox = null;
    String videoName = null;
    String channelName = null;
    private final String TAG = "LookBackVideoPlayerWindow";

    /**
     * Tag given to the screen-bright wake lock created in _init.
     */
    private static final String POWER_LOCK = "VideoPlayerWindow";
    private static final int DELAY_TIME = 500;

    /**
     * Help overlay shown only on the first entry recorded in preferences; tapping it hides it.
     */
    private static LinearLayout mLookBackHelpLayout = null;

    private PlayerProgressBar mProgressBar;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private TextView channelNameView;
    private TextView videoNameView;
    private CommonImageWithTextView mNotifyView;
    
    private String AK = "YOUR_AK";
    private String SK = "YOUR_SK";
    private CdnCtrl mCdnCtrl;

    private HandlerThread mHandlerThread ;
    private EventHandler mEventHandler;
    private ImageButton mPlaybtn = null;
    private ImageButton mLastBtn = null;
    private ImageButton mNextBtn = null;

    private FrameLayout mControllerBottom = null;
    private LinearLayout mControllerTop = null;
    private SeekBar mProgress = null;
    private TextView mDuration = null;
    private TextView mCurrPostion = null;
    protected ImageButton mImageCollectBtn = null;
    protected ImageButton mImagePlayback = null;
    protected ImageButton mImageStopBtn = null;
    protected ImageButton mImageBtntvconnect = null;
    protected ImageButton mImageCastScreen = null;

    /**
     * True after the user pauses, or after _pause pauses a prepared player. In _resume's locked
     * branch, playback restarts at once only when this is false.
     */
    private boolean isPaused = false;
    /**
     * Offset handed to seekTo in onPrepared, which takes milliseconds; 0 means no seek. It is set
     * from the intent, from _pause and from onActivityResult, and cleared once used.
     */
    private int mLastPos = 0;
    private int volume = 0;
    private int maxVolume = 0;
    /**
     * Target position in seconds computed by the last step; the seek uses currentProgress * 1000.
     */
    private int currentProgress = 0;
    /**
     * Seconds per step, recomputed as max / 50 when a gesture or button step begins.
     */
    private int perProgressValue = 100;
    /**
     * Largest drift in pixels along the other axis that still lets a move count as a horizontal or
     * vertical step.
     */
    private int maxOffsetDistance = 100;

    /**
     * Read and written on the UI thread, the event thread and in player callbacks; only
     * EventHandler, _pause, onPrepared and onError change it.
     */
    private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
    /**
     * Monitor EventHandler waits on when asked to play while the player is not idle; onError and
     * onCompletion notify it.
     */
    private final Object SYNC_Playing = new Object();
    private MediaPlayer mp;
    private PowerManager.WakeLock mWakeLock = null;
    private AudioManager audio;
    private boolean mIsHwDecode = false;
    /**
     * Milliseconds between showing the control bars and sending HINT_BOTTOM, which fades them.
     */
    protected static final int SHOWTIME = 5000;
    private AlertDialog dialog;
    private LinearLayout layoutBg;
    /**
     * Duration in milliseconds of the control-bar fade in _startHintBottomAnimation.
     */
    private static final int ANIMATION_TIMEOUT = 1500;
    private boolean isDestroy;

    /**
     * HINT_BOTTOM is used as a message code on mUIHandler; PLAY_START and PARSER_ERROR are matched
     * as arg2 values in _onMessage.
     */
    protected class InsideMessageID {
        public final static int UPDATE_TOTALTIME = 1;
        public final static int UPDATE_CURTIME = 2;
        public final static int HINT_BOTTOM = 3;
        public static final int PLAY_ERROR = 4;
        public static final int PLAY_START = 5;
        public static final int PARSER_ERROR = 10;
        public static final int PARSER_END = 11;
    }

    /**
     * Message codes for mEventHandler. START_PLAY differs from EVENT_PLAY only in attaching the
     * surface before setting the source.
     */
    private final int EVENT_PLAY = 0;
    private final int START_PLAY = 10;

    /**
     * Message codes for mUIHandler. They must stay distinct from InsideMessageID.HINT_BOTTOM (3),
     * which goes to the same handler.
     */
    private final int UI_EVENT_UPDATE_CURRPOSITION = 1;
    private final int CHANAGE_PLAY_BUTTON_BG = 20;
    private final int PROGRESSBAR_VISIBLE = 80;
    private final int PROGRESSBAR_GONE = 90;
    private final int PROGRESSBAR_PROGRESS_RESET = 100;
    private final int LAYOUT_BG = 110;
    private final int SHOW_UP_DOWN = 120;
    private final int BTN_CAN_CLICK = 130;
    private final int NETWORK_TIMEOUT = 140;
    private final int SHOW_TOAST = 150;
    private final int PLAY_PRE = 190;
    private final int PLAY_NEXT = 191;

    protected BasePreferences mPref = null;

    /**
     * Gesture anchor (x1, y1) and latest point (x2, y2). The anchor moves to the latest point on
     * the counted axis each time a 10-pixel step is taken, so a long swipe yields several steps.
     */
    float x1 = 0;
    float x2 = 0;
    float y1 = 0;
    float y2 = 0;
    /**
     * Set by the back key so that an error arriving while the window closes does not also raise
     * the toast-and-close path in onError.
     */
    private boolean backDown = false;
    private boolean isPre = false;

    /**
     * HTTP headers passed with every setDataSource call; filled in initMediaPlayer.
     */
    Map<String, String> head = new HashMap<String, String>();

    /**
     * Seek bar max and progress in seconds, captured when a gesture or button step starts.
     * calculatePerVolume advances progress to each new target unless it clamps.
     */
    private int progress;
    private int max;
    /**
     * Whether the control bars are meant to be shown; taps and step buttons pass its inverse to
     * updateControlBar to toggle them.
     */
    private boolean barShow = true;
    /**
     * Both are set true on ACTION_DOWN. The first counted move clears one of them, which locks the
     * rest of the gesture to that axis.
     */
    private boolean horizontal = false;
    private boolean vertical = false;

    /**
     * One fade-out reused for every step or volume indicator; it is created on first use.
     */
    private AlphaAnimation animation = null;
    /**
     * Single reusable runnables, posted to mHandler for each step, and removed from it in _finish.
     */
    UpdateProgressThread mProgressThread = null;
    UpdateVolumeThread mVolumeThread = null;

    @Override
    protected void _init(Bundle savedInstanceState) {
        super._init(savedInstanceState);
        Log.d(TAG, "_init() start");
        setContentView( R.layout.landscape_player_window);
        mPref = new BasePreferences(LookBackVideoPlayerWindow.this);
        // A null or empty preference means the window has never been opened, so the help overlay
        // is shown only that once.
        String isFirst = mPref.getStringData("IS_FIRST_START_LIVE");
        mLookBackHelpLayout = (LinearLayout) findViewById(R.id.remoteLookBackLayout);// 获取直播提示布局
        mLookBackHelpLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mLookBackHelpLayout.setVisibility(View.GONE);
            }
        });
        if (isFirst == null || "".equals(isFirst)) {
            // 第一次进入直播页
            mLookBackHelpLayout.setVisibility(View.VISIBLE);
        } else {
            mLookBackHelpLayout.setVisibility(View.GONE);
        }
        // Written on every entry, so from now on the overlay starts hidden.
        mPref.setStringData("IS_FIRST_START_LIVE", "NOT_FIRST");// 设置为不是第一次
        
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Acquired in _resume and released in _pause, which keeps the screen bright only while the
        // window is in front.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                POWER_LOCK);
        
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Maximum music-stream volume, used as the divisor when volume is shown as a percentage.
        maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        
        isScrollShowMenu = false;
        Intent intent = getIntent();
        if (intent != null) {
            videoUrl = intent.getStringExtra("video_url");
            updateViedeoUrl = videoUrl;
            videoUrlBox = intent.getStringExtra("video_url_box");
            channelName = intent.getStringExtra("video_channel_name");
            videoName = intent.getStringExtra("video_name");
            // Start offset; a missing extra gives 0, which onPrepared treats as no seek.
            mLastPos = intent.getIntExtra("startTime",0);
        }

        // Must follow the intent reads, because initUI creates the player, and initMediaPlayer
        // calls contains on videoUrl.
        initUI();
        mBatInfoReceiver = new ScreenOffBroadCast();
        android.content.IntentFilter mFilter = new android.content.IntentFilter();
        mFilter.addAction(Intent.ACTION_SCREEN_ON);
        mFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mFilter.addAction(Intent.ACTION_USER_PRESENT);
        // Lets screen-off events set isLock; the receiver is unregistered in _finish.
        registerReceiver(mBatInfoReceiver, mFilter);

        // mEventHandler is bound to this thread's looper and must exist before any EVENT_PLAY is
        // sent from _resume or the play button.
        mHandlerThread = new HandlerThread("event handler thread",
                Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        mEventHandler = new EventHandler(mHandlerThread.getLooper());
        mUIHandler.sendEmptyMessage(PROGRESSBAR_VISIBLE);
        mProgressBar.setProgress(0);

    }

    /**
     * Every view change requested by player callbacks and the event thread goes through this
     * handler, keyed on msg.what.
     */
    Handler mUIHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Polls every 200 ms while a player exists, rescheduling itself. onError, a
                // seek-bar drag and _finish stop it. For example, a position of 75500 ms shows as
                // 75 s, "01:15".
                case UI_EVENT_UPDATE_CURRPOSITION:
                    if (mp != null) {
                        int currPosition = mp.getCurrentPosition();
                        int duration = mp.getDuration();
                        // A duration of -1 or 0 means none is known yet, and the shown position
                        // stays at 00:00.
                        if (duration != -1 && duration != 0) {
                            updateTextViewWithTimeFormat(mCurrPostion, currPosition / 1000);
                            updateTextViewWithTimeFormat(mDuration, duration / 1000);
                        } else {
                            updateTextViewWithTimeFormat(mCurrPostion, 0);
                            updateTextViewWithTimeFormat(mDuration, duration / 1000);
                        }
                        // The seek bar counts whole seconds, so a seek maps its progress back with
                        // * 1000.
                        mProgress.setMax(duration / 1000);
                        mProgress.setProgress(currPosition / 1000);
                        mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_CURRPOSITION, 200);
                    }
                    break;
                case InsideMessageID.HINT_BOTTOM:
                    // Fades the bars only if they are still showing; a fade started on hidden bars
                    // would end with no visible change.
                    if (mControllerBottom.getVisibility() == View.VISIBLE) {
                        _startHintBottomAnimation();

                    }
                    break;
                case CHANAGE_PLAY_BUTTON_BG:
                    // Sent from onPrepared: shows the pause icon and arms the bar-hiding timer.
                    mPlaybtn.setBackgroundResource(R.drawable.sm_player_controller_pause);
                    _setTimer();
                    break;
                case PROGRESSBAR_VISIBLE:
                    mProgressBar.setVisibility(View.VISIBLE);
                    break;
                case PROGRESSBAR_GONE:
                    mProgressBar.setVisibility(View.GONE);
                    break;
                case PROGRESSBAR_PROGRESS_RESET:
                    mProgressBar.setProgress(0);
                    mProgress.setProgress(0);
                    break;
                case LAYOUT_BG:
                    layoutBg.setVisibility(View.GONE);
                    break;
                case SHOW_UP_DOWN:
                    mControllerBottom.setVisibility(View.VISIBLE);
                    mControllerTop.setVisibility(View.VISIBLE);
                    break;
                case BTN_CAN_CLICK:
                    mPlaybtn.setEnabled(true);
                    break;
                case NETWORK_TIMEOUT:
                    // Raised by onError for IO, malformed and timeout errors; the dialog's button
                    // closes the window.
                    showDialog();
                    break;
                case SHOW_TOAST:
                    // Reached when a source cannot be set or an unlisted player error occurs; the
                    // window closes right after the toast.
                    Toast.makeText(LookBackVideoPlayerWindow.this, "播放地址异常，请稍后再试！",
                            Toast.LENGTH_SHORT).show();
                    isDestroy = true;
                    _closeWindow(true);
                    break;
                default:
            }
        }
    };
    private ScreenOffBroadCast mBatInfoReceiver;

    private void initUI() {
        Log.d(TAG, "initUI() start");
        layoutBg = (LinearLayout) findViewById(R.id.layout_bg);
        Message msg = new Message();
        msg.what = LAYOUT_BG;
        // Hides the background layout 200 ms after the views are bound.
        mUIHandler.sendMessageDelayed(msg, 200);

        mPlaybtn = (ImageButton) findViewById(R.id.imageBtnplay);
        mLastBtn = (ImageButton) findViewById(R.id.imageBtnbefore);
        mNextBtn = (ImageButton) findViewById(R.id.imageBtnNext);
        mImageStopBtn = (ImageButton) findViewById(R.id.imageBtnExit);
        mImagePlayback = (ImageButton) findViewById(R.id.imageBtnback);

        mControllerTop = (LinearLayout) findViewById(R.id.layoutBottom);
        mControllerBottom = (FrameLayout) findViewById(R.id.layoutTop);
        mProgress = (SeekBar) findViewById(R.id.seekBarBtn);
        mDuration = (TextView) findViewById(R.id.texttotaltime);
        mCurrPostion = (TextView) findViewById(R.id.textcurtime);
        mProgressBar = (PlayerProgressBar) findViewById(R.id.progressBar);

        mNotifyView = (CommonImageWithTextView) findViewById(R.id.control_notify_view);
        // The buffering spinner and the step/volume indicator start hidden until prepare or a
        // gesture shows them.
        mProgressBar.setVisibility(View.GONE);
        mNotifyView.setVisibility(View.GONE);

        mImageCastScreen = (ImageButton) findViewById(R.id.imageBtnCastscreen);
        mImageCastScreen.setVisibility(View.INVISIBLE);
        videoNameView = (TextView) findViewById(R.id.textName);
        channelNameView = (TextView) findViewById(R.id.channelTextView);

        // Listeners are attached before the player is created below; they touch mp only when
        // clicked.
        registerCallbackForControl();

        mSurfaceView = (SurfaceView) findViewById(R.id.video_view);
        // Creates and configures the player and registers the surface callback.
        initMediaPlayer();

        Log.d(TAG, "initUI() end");
    }

    private void registerCallbackForControl() {
        mPlaybtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles playback. A paused or unprepared player reports not playing, so the else
                // branch either starts preparing or resumes.
                if(mp.isPlaying()){
                    mp.pause();
                    isPaused = true;
                    mPlaybtn.setBackgroundResource(R.drawable.sm_player_controller_play);
                }else{
                    // Starts a fresh background thread, with the spinner shown from 0, when the
                    // current one has ended.
                    if(!mHandlerThread.isAlive()){
                        mUIHandler.sendEmptyMessage(PROGRESSBAR_VISIBLE);
                        mProgressBar.setProgress(0);
                        mHandlerThread = new HandlerThread("event handler thread",
                                Process.THREAD_PRIORITY_BACKGROUND);
                        mHandlerThread.start();
                    }
                    // An idle player has no prepared source, so a full prepare is requested. Any
                    // other state is only resumed, and the bars are hidden.
                    if(mPlayerStatus == PLAYER_STATUS.PLAYER_IDLE){
                        mUIHandler.sendEmptyMessage(PROGRESSBAR_VISIBLE);
                        mProgressBar.setProgress(0);
                        mEventHandler.sendEmptyMessage(EVENT_PLAY);
                    }else{
                        mp.start();
                        isPaused = false;
                        barShow = false;
                        updateControlBar(barShow);
                    }
                    mPlaybtn.setBackgroundResource(R.drawable.sm_player_controller_pause);
                }
            }
        });

        mImageStopBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isDestroy = true;
                LookBackVideoPlayerWindow.this._closeWindow(true);
            }
        });

       

        mLastBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back by one fiftieth of the length, then toggles the control bars.
                stepButton(false);
                updateControlBar(barShow?false:true);
            }
        });

        mNextBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stepButton(true);
                updateControlBar(barShow?false:true);
            }
        });

        mImagePlayback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isDestroy = true;
                _closeWindow(true);
            }
        });

        osbc1 = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The seek bar counts seconds, so the label follows the thumb while it is dragged.
                updateTextViewWithTimeFormat(mCurrPostion, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops position polling during the drag, so the thumb is not pulled back to the
                // playing position.
                mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seconds on the bar become milliseconds for seekTo; a thumb at 90 seeks to 90000
                // ms.
                int iseekPos = seekBar.getProgress();
                mp.seekTo(iseekPos * 1000);
                // onSeekComplete hides the spinner again.
                mUIHandler.sendEmptyMessage(PROGRESSBAR_VISIBLE);
                // position polling, stopped for the drag, goes on
                mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
                Log.v(TAG, "seek to " + iseekPos * 1000);
            }
        };
        mProgress.setOnSeekBarChangeListener(osbc1);

        mImageCastScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MainApplication application = (MainApplication) getApplication();
                String serverAddr = MainApplication.getmServerAddr();
                boolean isTvConnected = true;
                // An empty server address means no TV is connected, and only a notice is shown.
                if (StringUtil.isEmpty(serverAddr)) {
                    isTvConnected = false;
                } else {
                    isTvConnected = true;
                }
                Intent intent = new Intent(LookBackVideoPlayerWindow.this,
                        VideoLookingBackPanel.class);
                if (isTvConnected) {
                    intent.putExtra("video_name", videoName);
                    intent.putExtra("video_channel_name", channelName);
                    intent.putExtra("video_url_box", videoUrlBox);
                    if (mp != null) {
                        Log.i(TAG, "mImageCastScreen mp.getCurrentPosition()=" + mp.getCurrentPosition());
                        // The panel gets the position in whole seconds.
                        intent.putExtra("startTime", mp.getCurrentPosition() / 1000);
                    }
                    if (videoName != null) {
                        if (TextUtils.isEmpty(videoUrlBox)) {
                            videoUrlBox = videoUrl;
                        }
                        ((MainApplication) getApplication()).getApiManager().showVideo(videoUrlBox,
                                videoName, 0, false);
                        // Sends the start command to the TV five times, one second apart, on a
                        // separate thread.
                        playerStart();
                        // onActivityResult takes the returned position and a quit flag.
                        startActivityForResult(intent, RESULT_CODE);
                    } else {
                        Toast.makeText(LookBackVideoPlayerWindow.this, "投屏地址为空，请确定盒子boot已经配好",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LookBackVideoPlayerWindow.this, R.string.str_noconnect_notice,
                            Toast.LENGTH_LONG).show();
                }

                // Set on every branch, whether or not the panel was opened.
                isDestroy = true;

            }

        });
    }

    private final static int RESULT_CODE = 111;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only an OK result is used, and requestCode is not checked. A missing "startTime"
            // keeps the current offset, and an "is_quite" flag of true closes this window as well.
            if (resultCode == RESULT_OK) {
                    mLastPos = data.getIntExtra("startTime", mLastPos);
                    boolean isQuite = data.getBooleanExtra("is_quite", false);
                    if (isQuite) {
                        isDestroy = true;
                        _closeWindow(true);
            }
            }
    }

    /**
     * Splits seconds into fields, adding the hour field only when it is nonzero. For example, 3725
     * gives 1, 2 and 5, shown as "01:02:05", while 125 shows as "02:05".
     */
    private void updateTextViewWithTimeFormat(TextView view, int second) {
        int hh = second / 3600;
        int mm = second % 3600 / 60;
        int ss = second % 60;
        String strTemp;
        if (0 != hh) {
            strTemp = String.format("%02d:%02d:%02d", hh, mm, ss);
        } else {
            strTemp = String.format("%02d:%02d", mm, ss);
        }
        view.setText(strTemp);
    }

    /**
     * Release is called only while the lock is held, since releasing an unheld lock would throw.
     */
    private void releaseWakeLock() {
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
    }

    private boolean isPause;
    /**
     * isLock is true after _pause or a screen-off broadcast. It picks the branch _resume takes and
     * is cleared there.
     */
    private boolean isLock;
    /**
     * Time labels saved in _pause, because _resume resets both labels to 00:00 and then restores
     * these when the player is not idle.
     */
    private String currentTime;
    private String totalTime;

    @Override
    protected void _pause() {
        Log.d(TAG, "_pause() start.");
        super._pause();
        releaseWakeLock();
        isPause = true;
        isLock = true;
        currentTime = mCurrPostion.getText().toString();
        totalTime =mDuration.getText().toString();
        // A prepared player keeps its place: the position is saved in milliseconds and playback is
        // paused.
        if(mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED){
            mLastPos = mp.getCurrentPosition();
            mp.pause();
            isPaused = true;
            mPlaybtn.setBackgroundResource(R.drawable.sm_player_controller_play);
        }
        // A player still preparing is stopped instead of paused, and the spinner is hidden. It is
        // idle again, so _resume prepares it anew.
        if(mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARING){
            mLastPos = mp.getCurrentPosition();
            mp.stop();
            mp.reset();
            mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
            mPlaybtn.setBackgroundResource(R.drawable.sm_player_controller_play);
            mUIHandler.sendEmptyMessage(PROGRESSBAR_GONE);
        }
        Log.d(TAG, "_pause() end.");
    }
    
    @Override
    protected void _stop() {
        super._stop();
        // Marks the window as closing whenever it stops; _resume clears the mark again.
        isDestroy = true;
    }
    
    @Override
    protected void _resume() {
        Log.d(TAG, "_resume() start.");
        super._resume();
        isDestroy = false;
        videoNameView.setText(videoName);
        channelNameView.setText(channelName);
        // Labels start at 00:00; the non-idle branches below put back the values saved by _pause.
        updateTextViewWithTimeFormat(mCurrPostion, 0);
        updateTextViewWithTimeFormat(mDuration, 0);
        mControllerBottom.setVisibility(View.VISIBLE);
        mControllerTop.setVisibility(View.VISIBLE);
        Log.i(TAG, "_resume updateViedeoUrl = " + updateViedeoUrl);

        // 保持亮屏
        if (mWakeLock != null) {
            // Acquires only when not already held, so repeated resumes do not stack holds on the
            // lock.
            if (!mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }
        }
        // Taken when no _pause or screen-off has happened since the last resume. On the first
        // resume the player is idle, so this is the path that starts the first prepare.
        if(!isLock){
            if(!mHandlerThread.isAlive()){
                mUIHandler.sendEmptyMessage(PROGRESSBAR_VISIBLE);
                mProgressBar.setProgress(0);
                mHandlerThread = new HandlerThread("event handler thread",
                        Process.THREAD_PRIORITY_BACKGROUND);
                mHandlerThread.start();
            }
            if(mPlayerStatus == PLAYER_STATUS.PLAYER_IDLE){
                mUIHandler.sendEmptyMessage(PROGRESSBAR_VISIBLE);
                mProgressBar.setProgress(0);
                mEventHandler.sendEmptyMessage(EVENT_PLAY);
            }else{
                // Restores the labels and restarts playback one second later, then hides the bars.
                mCurrPostion.setText(currentTime);
                mDuration.setText(totalTime);
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // not once the window has closed and released the player
                        if (null != mp) {
                            mp.start();
                        }
                    }
                }, 1000);
                isPaused = false;
                barShow = false;
                updateControlBar(barShow);
            }
            mPlaybtn.setBackgroundResource(R.drawable.sm_player_controller_pause);
        }else{
            // Taken after _pause or a screen-off. It restarts the same way, except that a player
            // the user had not paused also starts at once.
            if(!mHandlerThread.isAlive()){
                mUIHandler.sendEmptyMessage(PROGRESSBAR_VISIBLE);
                mProgressBar.setProgress(0);
                mHandlerThread = new HandlerThread("event handler thread",
                        Process.THREAD_PRIORITY_BACKGROUND);
                mHandlerThread.start();
            }
            if(mPlayerStatus == PLAYER_STATUS.PLAYER_IDLE){
                mUIHandler.sendEmptyMessage(PROGRESSBAR_VISIBLE);
                mProgressBar.setProgress(0);
                mEventHandler.sendEmptyMessage(EVENT_PLAY);
            }else{
                mCurrPostion.setText(currentTime);
                mDuration.setText(totalTime);
                if(!isPaused){
                    mp.start();
                    isPaused = false;
                    mPlaybtn.setBackgroundResource(R.drawable.sm_player_controller_pause);
                }
                // This delayed start is posted in this branch whatever isPaused holds.
                new android.os.Handler().postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        if (null != mp) {
                            mp.start();
                        }
                    }
                }, 1000);
                mPlaybtn.setBackgroundResource(R.drawable.sm_player_controller_pause);
                barShow = false;
                updateControlBar(barShow);
            }
            // Clears the lock mark, so the next resume without a pause takes the first branch.
            isLock = false;
            Log.d("lock_test", "ACTION_USER_PRESENT...");
        }
        Log.d(TAG, "_resume() end.");
    }

    /**
     * Consumes every touch. Horizontal swipes step the position and vertical swipes change the
     * volume, while a tap with no counted move only toggles the bars.
     */
    public boolean onTouchEvent(MotionEvent event) {   
        if (event.getAction() == MotionEvent.ACTION_DOWN) {   
             max = mProgress.getMax();
             progress = mProgress.getProgress();
             // Step size is a fiftieth of the length: a 3000-second video steps 60 seconds. With a
             // max under 50 the step is 0.
             perProgressValue = max / 50;
            x1 = event.getX();
            y1 = event.getY();
            horizontal = true;
            vertical = true;
           
        } else if (event.getAction() == MotionEvent.ACTION_UP) {   
            x2 = event.getX();
            y2 = event.getY();
            
            // Only a gesture locked to the horizontal axis seeks on release. A tap leaves both
            // flags true, so it never seeks.
            if(horizontal && !vertical){
                updateTextViewWithTimeFormat(mCurrPostion, currentProgress);
                mp.seekTo(currentProgress * 1000);
                mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
            }
            updateControlBar(barShow?false:true);
            horizontal = false;
            vertical = false;
            startNotifyAnimation();
        } else if(event.getAction() == MotionEvent.ACTION_MOVE) {
            x2 = event.getX();
            y2 = event.getY();
            
            // Rightward move of over 10 px with under 100 px of vertical drift: one forward step.
            // The anchor moves up to the current x, so each further 10 px counts another step.
            if (x2 > x1+10 && (int)Math.abs(y1 - y2) < maxOffsetDistance && horizontal) {
                x1 = x2;
                horizontal = true;
                vertical = false;
                updateControlProgress(true);
            } else if (x1 > x2+10 && (int)Math.abs(y1 - y2) < maxOffsetDistance && horizontal) {
                x1 = x2;
                horizontal = true;
                vertical = false;
                updateControlProgress(false);
            } else if (y1 > y2+10 && (int)Math.abs(x1 - x2) < maxOffsetDistance && vertical) {
                y1 = y2;
                horizontal = false;
                vertical= true;
                updateControlVolume(1);
            }
            else if (y2 > y1+10 && (int)Math.abs(x1 - x2) < maxOffsetDistance && vertical) {
                y1 = y2;
                horizontal = false;
                vertical = true;
                updateControlVolume(-1);
            }
        }
        
        return true;  
    }
    
    /**
     * A previous or next button's step: from the position shown, as a swipe starts, then the seek
     * to it once the step is counted.
     */
    private void stepButton(boolean right) {
        max = mProgress.getMax();
        progress = mProgress.getProgress();
        perProgressValue = max / 50;
        updateControlProgress(right);
        // Posted to the same handler after the step's runnable, so the seek reads the
        // currentProgress that step computed.
        mHandler.post(mSeekStep);
    }

    /** seeks to the step counted, as the end of a swipe does, and fades the step indicator */
    private final Runnable mSeekStep = new Runnable() {
        @Override
        public void run() {
            // The seek is made only for a prepared player, matching updateControlProgress, which
            // counts steps only then.
            if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED) {
                mp.seekTo(currentProgress * 1000);
            }
            startNotifyAnimation();
        }
    };

    private void updateControlProgress(boolean right) {
        // Seek steps are ignored unless the player is prepared, playing or paused.
        if(mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED && mHandler!=null){
            // One runnable is reused. set() runs before post, so a step still queued when the next
            // arrives runs with the newer direction.
            if(mProgressThread == null) mProgressThread = new UpdateProgressThread();
            mProgressThread.set(right);
            mHandler.post(mProgressThread);
        }
    }
    
    /**
     * Computes the next target in seconds into currentProgress and returns it as a percent of max,
     * clamping at both ends. For example, max 3000, step 60 and p 1500 going right give 1560 and
     * 52.
     */
    private int calculatePerVolume(int max, int p, boolean right){
        int i =0;
        if (right) {
            // At or past the end, the target is max and 100 % is returned. progress is left
            // unchanged, so further steps keep clamping. With max 0 the step is 0 and this branch
            // is taken, so there is no division by zero.
            if((perProgressValue+p) >= max){
                i = 100;
                currentProgress = max;
            }else{
                currentProgress = perProgressValue+p;
                progress = currentProgress;
                // currentProgress * 100 / max is integer arithmetic, so the value is already whole
                // before it reaches Math.ceil; 1590 * 100 / 3000 gives 53.
                double calculateValue = (currentProgress)*100/max;
                double ceil = Math.ceil(calculateValue);
                i = (int) ceil;
            }
        } else {
            // At or before the start, the target is 0 and 0 % is returned.
            if((p-perProgressValue) <= 0){
                i = 0;
                currentProgress = 0;
            }else{
                currentProgress = p-perProgressValue;
                progress = currentProgress;
                double calculateValue = (currentProgress)*100/max;
                double ceil = Math.ceil(calculateValue);
                i = (int) ceil;
            }
        }
        return i;
    }
    
    private void updateControlVolume(int flag) {
        // Each call adjusts the volume by one level in the direction of flag, on mHandler.
        if(mHandler!=null){
            if(mVolumeThread == null) mVolumeThread = new UpdateVolumeThread();
            mVolumeThread.set(flag);
            mHandler.post(mVolumeThread);
        }
    }

    /**
     * Percentage of the music stream's maximum, in integer arithmetic: volume 7 of 15 gives 700 /
     * 15, or 46.
     */
    protected int calculatePerVolume(int volume) {
            int value = 0;
        double calculateValue = (volume)*100/maxVolume;
        double ceil = Math.ceil(calculateValue);
        value = (int) ceil;
            return value;
    }
    
    private void startNotifyAnimation(){
        mHandler.post(new Runnable() {
            
            @Override
            public void run() {
                // Fades the step or volume indicator only if it is on screen, and hides it when
                // the 500 ms fade ends.
                if(mNotifyView.isShown()){
                    if(animation==null){
                        animation = new AlphaAnimation(1.0f, 0.0f);  
                        animation.setDuration(500);
                    }
                    mNotifyView.startAnimation(animation);
                    animation.setAnimationListener(new  AnimationListener() {
                            
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }
                            
                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                            
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mNotifyView.setVisibility(View.GONE);
                            }
                        });
                }
            }
        });
    }
    
    /**
     * Showing arms the five-second fade timer, while hiding cancels any pending fade; barShow
     * records the result either way.
     */
    public void updateControlBar(boolean show){
        if(show){
            _setTimer();
            mControllerBottom.setVisibility(View.VISIBLE);
            mControllerTop.setVisibility(View.VISIBLE);
        } else {
            _resetTimer();
            mControllerBottom.setVisibility(View.GONE);
            mControllerTop.setVisibility(View.GONE);
        }
        barShow = show;
    }
    
    @Override
    protected void _finish() {
        // Releases the player and nulls it, so the delayed starts posted by _resume skip it. It
        // also stops polling and pending fades, removes queued step, volume and seek runnables,
        // and quits the event thread.
        super._finish();
        Log.d(TAG, "_finish() start");
        isDestroy = true;
        mWakeLock = null;
        unregisterReceiver(mBatInfoReceiver);
        mp.release();
        mp = null;
        mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
        // 3 is InsideMessageID.HINT_BOTTOM, the pending bar fade.
        mUIHandler.removeMessages(3);
        mHandler.removeCallbacks(mProgressThread);
        mHandler.removeCallbacks(mVolumeThread);;
        mHandler.removeCallbacks(mSeekStep);
        mHandlerThread.quit();
        Log.d(TAG, "_finish() end");
    }
    
    private void showDialog() {
    	// Builds a new dialog only when none is showing, so repeated network errors do not stack
    	// dialogs.
    	if(dialog == null||!dialog.isShowing()){
    		dialog = new AlertDialog.Builder(this).setTitle("网络异常提示").setMessage("您当前的网络不稳定，请稍后观看！")
        		.setPositiveButton("退出", new DialogInterface.OnClickListener() {
        			
            @Override
            public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    isDestroy = true;
                    _closeWindow(false);
                    }
            }).create();
        dialog.show();	
    	}

    }
    
    /**
     * Runnable run on mHandler: counts one step from max and progress, then shows the arrow icon
     * for its direction with the resulting percent.
     */
    private class UpdateProgressThread implements Runnable {
        boolean right;
        
        public void set(boolean right){
            this.right = right;
        }
        
        @Override
        public void run() {
            if (right) {
                int perProgress = calculatePerVolume(max, progress, right);
                mNotifyView.setImageResource(R.drawable.sm_player_controller_next_right);
                mNotifyView.setText(perProgress);
            } else {
                int perProgress = calculatePerVolume(max, progress, right);
                mNotifyView.setImageResource(R.drawable.sm_player_controller_last);
                mNotifyView.setText(perProgress);
            }
            mNotifyView.setVisibility(View.VISIBLE);
        }
        
    }
    
    /**
     * Runnable run on mHandler: adjusts the music stream, reads back the new level and shows it as
     * a percent, using the muted icon at 0.
     */
    private class UpdateVolumeThread implements Runnable {
        int flag;

        public void set(int flag){
            this.flag = flag;
        }
        
        @Override
        public void run() {
            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, flag, 0);
            volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            int perVolume = calculatePerVolume(volume);
            if (volume <= 0) {
                mNotifyView.setImageResource(R.drawable.sm_player_controller_novolume);
                mNotifyView.setText(0);
    
            } else {
                mNotifyView.setImageResource(R.drawable.sm_player_controller_volume);
                mNotifyView.setText(perVolume);
            }
            mNotifyView.setVisibility(View.VISIBLE);
        }
        
    }
    
    /**
     * Removes any pending fade before scheduling a new one, so only one HINT_BOTTOM is ever queued
     * and the five seconds restart.
     */
    protected void _setTimer(){
        Log.d(TAG, "_setTimer() start");
        _resetTimer();
        Message msg = new Message();
        msg.what = InsideMessageID.HINT_BOTTOM;
        mUIHandler.sendMessageDelayed(msg, SHOWTIME);
    }
    protected void _resetTimer() {
        mUIHandler.removeMessages(InsideMessageID.HINT_BOTTOM);
    }
    @Override
    protected void _onMessage(Message msg) {
        Log.d(TAG, "_onMessage() start");
        if (null != msg) {
            switch (msg.arg1) {
                case 1:
                    switch (msg.arg2) {
                        case InsideMessageID.PLAY_START:
                            ((MainApplication) getApplication()).getApiManager().playerStart();
                            break;
                        case InsideMessageID.PARSER_ERROR:
                            Toast.makeText(this, getString(R.string.sm_str_data_load_failed), Toast.LENGTH_LONG).show();
                            break;
                    }
                    break;
                case 2:
                    Bundle bundle = msg.getData();
                    int type = bundle.getInt("TYPE");
                    switch (type) {
                        case 2:
                            byte[] data = bundle.getByteArray("MESSAGE");
                            BytesStream stream = new BytesStream(data);
                            // the message id is read but no id is handled here
                            int id = stream.readInt();
                            switch (id) {
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
        Log.d(TAG, "_onMessage() end");
    }
    
    @Override
    protected boolean _onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "_onKeyDown() start");
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backDown = true;
                isDestroy = true;
                _closeWindow(false);
                result = true;
                break;
        }
        Log.d(TAG, "_onKeyDown() end");
        return result;
    }
    
    protected void _setClickable() {
        Log.d(TAG, "_setClickable() start");
        mPlaybtn.setClickable(true);
        mProgress.setEnabled(true);
        Log.d(TAG, "_setClickable() end");
    }

    /**
     * Returns the position in milliseconds under "startTime" with RESULT_OK; nothing is set once
     * the player is gone.
     */
    public void _setResultForIntent() {
        if (mp != null) {
            Intent it = new Intent();
            it.putExtra("startTime", mp.getCurrentPosition());
            setResult(RESULT_OK, it);
        }

    }

    /**
     * Only screen-off changes state, marking isLock so the next _resume takes its locked branch;
     * screen-on and user-present are just logged or ignored.
     */
    private class ScreenOffBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Log.d("lock_test", "screen is on...");
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                isLock = true;
                Log.d("lock_test", "screen is off...");
            } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            }
        }
    }

    /**
     * Calls playerStart on the application's API manager five times, one second apart, as i runs
     * from 0 to 4, and stops at i = 5.
     */
    private void playerStart() {
        new Thread() {
            public void run() {
                int i = 0;
                boolean sendFlag = true;
                while (sendFlag) {
                    if (i < 5) {
                        ((MainApplication) getApplication()).getApiManager().playerStart();
                        try {
                            Thread.currentThread().sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        sendFlag = false;
                    }
                    i++;
                }
            };
        }.start();
    }
    
    private void _startHintBottomAnimation() {
        Log.d(TAG, "_startHintBottomAnimation() start");
        // The same 1.5-second fade runs on both bars, and its end hides them and clears barShow.
        // It is started only for a player that is not idle.
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        AnimationSet animations = new AnimationSet(true);
        animations.addAnimation(alpha);
        animations.setDuration(ANIMATION_TIMEOUT);
        animations.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    mControllerBottom.setVisibility(View.GONE);
                    mControllerTop.setVisibility(View.GONE);
                    barShow = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
        if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
            mControllerBottom.startAnimation(animations);
            mControllerTop.startAnimation(animations);
        }
        Log.d(TAG, "_startHintBottomAnimation() end");
    }
    
    /** LookBackVideoPlayerWindow内部使用的播放器状态参数 */
    private static enum PLAYER_STATUS {
        /**
         * Moves from IDLE to PREPARING in EventHandler and from PREPARING to PREPARED in
         * onPrepared. onError, and a pause while preparing, set it back to IDLE.
         */
        PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED
    }

    /**
     * Runs on mHandlerThread, so setDataSource and prepareAsync never run on the UI thread.
     */
    class EventHandler extends Handler {
        
        public EventHandler( Looper looper) {
            super( looper);

        }

        @SuppressLint("NewApi")
        @Override
        public void handleMessage( Message msg) {
            
            switch (msg.what) {
                case EVENT_PLAY                :
                    Log.i(TAG, "EVENT_PLAY");
                    // A request that arrives while a source is preparing or prepared blocks this
                    // thread until onError or onCompletion notifies the monitor.
                    if(mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE){
                        synchronized (SYNC_Playing) {
                            try {
                                SYNC_Playing.wait();
                                Log.v(TAG, "wait player status to idle");
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    Log.i(TAG, "lbvp  localplay  849  updateViedeoUrl ==" +
                            updateViedeoUrl);
                    Uri uri = Uri.parse(updateViedeoUrl);
                    try {
                        // The headers from initMediaPlayer go with the request. If this throws,
                        // the status stays idle.
                        mp.setDataSource(LookBackVideoPlayerWindow.this,uri,head);
                        // Set before prepareAsync, so onPrepared's PREPARED is never overwritten.
                        mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
                        mp.prepareAsync(); 
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A source that cannot be set ends as a playback error does. The start
                    // offset is sought in onPrepared.
                    if (mPlayerStatus == PLAYER_STATUS.PLAYER_IDLE) {
                        mUIHandler.sendEmptyMessage(SHOW_TOAST);
                    }
                    break;

                case START_PLAY                :
                    // Same wait as EVENT_PLAY: blocks until the player has gone idle.
                    if(mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE){
                        synchronized (SYNC_Playing) {
                            try {
                                SYNC_Playing.wait();
                                Log.v(TAG, "wait player status to idle");
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    Log.d("lixp",  "lbvp  localplay  849  updateViedeoUrl ==" +
                            updateViedeoUrl);
                    Uri uriEv = Uri.parse(updateViedeoUrl);
                    try {
                        // Attaches the surface first, then prepares exactly as EVENT_PLAY does.
                        mp.setDisplay(mSurfaceHolder);
                        mp.setDataSource(LookBackVideoPlayerWindow.this,uriEv,head);
                        mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
                        mp.prepareAsync();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Same outcome as EVENT_PLAY: an unset source ends with the toast and the
                    // window closing.
                    if (mPlayerStatus == PLAYER_STATUS.PLAYER_IDLE) {
                        mUIHandler.sendEmptyMessage(SHOW_TOAST);
                    }
                    break;
            
                default:
                    break;
            }
        }
        
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i(TAG, "surfaceCreated");
        // mp exists here because initMediaPlayer creates the player before it registers this
        // callback.
        mp.setDisplay(mSurfaceHolder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        Log.i(TAG, "surfaceChanged");
        mp.setDisplay(mSurfaceHolder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(TAG, "surfaceDestroyed");
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Hides the spinner that a seek-bar drag showed.
        mUIHandler.sendEmptyMessage(PROGRESSBAR_GONE);
        Log.i(TAG, "onSeekComplete");
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Log.i(TAG, "what=" + what + " extra=" + extra);
        switch (what) {
        // Buffering start shows the spinner and both bars; buffering end hides the spinner, starts
        // the bar fade and re-enables the play button.
        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
        	mUIHandler.sendEmptyMessage(PROGRESSBAR_VISIBLE);
        	mUIHandler.sendEmptyMessage(SHOW_UP_DOWN);
            break;
        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
        	mUIHandler.sendEmptyMessage(PROGRESSBAR_GONE);
            mUIHandler.sendEmptyMessage(InsideMessageID.HINT_BOTTOM);
            mUIHandler.sendEmptyMessage(BTN_CAN_CLICK);
            break;
            
        default:
            break;
        }
        
        return true;
    }
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.v(TAG, "onError what " + what + " extra=" + extra);
        // a player in error takes a new source only after a reset
        mp.reset();
        // These open the network dialog instead of closing with a toast.
        switch (extra) {
        case MediaPlayer.MEDIA_ERROR_IO:
        case MediaPlayer.MEDIA_ERROR_MALFORMED:
        case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
        	mUIHandler.sendEmptyMessage(NETWORK_TIMEOUT);
        	synchronized (SYNC_Playing) {
                // Wakes an event thread waiting in EVENT_PLAY or START_PLAY; the status is set
                // idle and polling stops.
                SYNC_Playing.notify();
            }
            mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
            mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
        	break;
        default:
            synchronized (SYNC_Playing) {
                SYNC_Playing.notify();
            }
            mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
            mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
            if(!backDown){
                mUIHandler.sendEmptyMessage(SHOW_TOAST);
            }
            break;
        }
        // Returning true marks the error handled, so the player does not also call onCompletion.
        return true;
    }
    
    @Override
    public void onCompletion(MediaPlayer mediaplayer) {
        Log.v(TAG, "onCompletion");
        // Wakes any waiting event thread, then closes the window once playback ends; a looping
        // live source never reaches this.
        synchronized (SYNC_Playing) {
            SYNC_Playing.notify();
        }
        isPre=false;

        finish();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.i(TAG, "onPrepared");
        mp.start();
        // seekTo takes milliseconds. The start offset is used once, now that the player can seek,
        // and then cleared.
        if(mLastPos>0){
            mp.seekTo(mLastPos);
            mLastPos = 0;
        }
        // Hides the spinner, shows the pause icon with the fade timer, marks the player prepared
        // and starts position polling.
        mUIHandler.sendEmptyMessage(PROGRESSBAR_GONE);
        mUIHandler.sendEmptyMessage(CHANAGE_PLAY_BUTTON_BG);
        mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
        mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
    }

    private void initMediaPlayer() {
        if (mp == null) {
            mp = new MediaPlayer();
        }

        // The surface callback is added only after the player exists, since each callback calls
        // setDisplay on it.
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(LookBackVideoPlayerWindow.this);
        // 设置音频流类型
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Headers sent with every setDataSource call in EventHandler.
        head.put("User-Agent", "#MOBILE");
        head.put("YID", "#MOBILE");
        // Puts the player in its idle state, the only one in which setDataSource is accepted.
        mp.reset();
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(MediaPlayer mp,  int percent){
                Log.i(TAG, "onBufferingUpdate = " + percent);
                // The buffering bar takes values up to 100; anything above sets it back to 0.
                if(percent>100){
                    mProgressBar.setProgress(0);
                }else{
                    mProgressBar.setProgress(percent);
                }
                
            }
        });
        mp.setOnCompletionListener(this);
        mp.setOnErrorListener(this);
        mp.setOnInfoListener(this);
        mp.setOnPreparedListener(this);
        mp.setOnSeekCompleteListener(this);
        
        // A URL containing "live" loops, so the end of the stream does not reach onCompletion and
        // close the window.
        if (videoUrl.contains("live")) {
            Log.i(TAG, "live");
            mp.setLooping(true);
        }
    }

    /**
     * Seek-bar listener assigned in registerCallbackForControl and attached to mProgress there.
     */
    SeekBar.OnSeekBarChangeListener osbc1;
}
