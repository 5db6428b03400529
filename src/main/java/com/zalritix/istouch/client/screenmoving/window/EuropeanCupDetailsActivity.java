/*
 * Plays one programme series: it fetches the series details, lists the episodes in a grid, works
 * out the address of the chosen episode and plays it in a MediaPlayer drawn on a SurfaceView. Work
 * that leaves the main thread (the detail callback, address decryption and rewriting, and the seek
 * updater) reports back through messages to a weakly held Handler, which updates views and calls
 * playVideo. The steps run in a fixed order: details arrive, the grid is built, the path for
 * mCurPosition is resolved, MEDIAPLAYER_START_PLAY calls playVideo, and onPrepared starts playback
 * and the updater. Taps on the video area toggle the control bars, vertical swipes step the music
 * stream volume, and a lock flag keeps the bars hidden.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritix.istouch.client.screenmoving.entity.EpgProgrammeDetails;
import com.zalritix.istouch.client.screenmoving.entity.ProgrammeItem;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.ConstantValues;
import com.zalritix.istouch.client.screenmoving.utils.Crypto;
import com.zalritix.istouch.client.screenmoving.utils.CustomThread;
import com.zalritix.istouch.client.screenmoving.utils.LoadProgrammeDetailInfoUtil;
import com.zalritix.istouch.client.screenmoving.utils.MessageType;
import com.zalritix.istouch.client.screenmoving.utils.UiUtil;
import com.zalritix.istouch.client.screenmoving.window.adapter.EuropeanCupProgramListAdapter;
import com.zalritix.istouch.client.screenmoving.window.fragments.TitleFragment;
import com.zalritix.istouch.client.screenmoving.window.inter.EpgDetailsInfoInter;
import com.zalritix.istouch.client.screenmoving.window.view.CommonImageWithTextView;
import com.zalritix.istouch.client.screenmoving.window.view.TextProgressBar;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Several fields are shared across threads. mVideoPath is written by the resolution threads and
 * read by playVideo. mCurTime is written by the updater, the seek bar listener and the player
 * callbacks.
 */
public class EuropeanCupDetailsActivity extends FragmentActivity {
    private static final String TAG = EuropeanCupDetailsActivity.class.getSimpleName();
    // 延迟发送显示动画
    private static final int DELAY_TIME = 800;
    private Resources mResources; // 获取资源
    private TextView mTitle; // 标題
    private TextView mInfomation; // 节目简介
    private ImageView mImageScreenlock;// 锁屏
    private ImageView mImagePlay; // 播放按钮
    private ImageView mImageZoomIn; // 全屏按钮
    private SeekBar mSeekBar; // 进度条
    private TextProgressBar mCacheProgressBar; // 提示加载缓冲圈
    private TextView mCurTimeText; // 当前节目播放进度时间
    private TextView mDurationText; // 节目总时长

    private RelativeLayout mTopView; // 顶部view
    private RelativeLayout mBottomView; // 底部view

    private GridView mGrid; // 节目列表
    private List<String> programSeriesList; // 节目数据
    private EuropeanCupProgramListAdapter mAdapter; // 节目数据适配器

    /**
     * Created in findViewById, and again in playVideo when null. stopVideo releases it and sets it
     * to null.
     */
    private MediaPlayer mp; // 播放器
    private EpgProgrammeDetails epgProgrammeDetail;// 详情数据
    private SurfaceView mSurfaceView; // 显示视频 View
    private SurfaceHolder mSurfaceHolder; // 主要的接口用来操作 SurfaceView
    private FrameLayout mMediaplayerFrameLayout; // 视频 layout
    /**
     * Mirrors whether the top and bottom bars are visible. updateControlBar writes it, and a tap
     * release flips it.
     */
    private boolean barShow = false; // 上下view 显示状态
    private boolean lockScreen = false; // 防止触摸 ，加锁状态、解锁状态
    /**
     * onPause sets this only when the player was playing. While it is true, onResume restarts at
     * mCurTime and playVideo starts at lastPos instead of startTime. A grid click and playback
     * completion clear it.
     */
    private boolean resumeMedia = false; // 用来判断是否切回前台操作

    /**
     * Start position in milliseconds for a fresh episode. playVideo uses it when resumeMedia is
     * false.
     */
    private int startTime = 0; // 开始播放的时间
    private int lastPos = 0; // 离开界面之前播放的位置
    private String mVideoPath = ""; // 播放的路径
    private String mVideoName = ""; // 播放节目名

    /**
     * Milliseconds. The handler's UPDATE_CURTIME case divides it by 1000 before formatting.
     */
    private int mCurTime = 0; // 当前节目播放进度时间
    /**
     * Milliseconds, taken from getDuration in onPrepared. The seek bar max is this divided by
     * 1000, so the bar counts whole seconds.
     */
    private int mDuration = 0; // 节目总时长
    /**
     * True while the player owns the position. It is set in onPrepared and after a drag ends, and
     * cleared when a drag starts and in stopVideo, so the updater does not overwrite the thumb
     * while the user holds it.
     */
    private boolean mChangeFlag = false; // 进度条和视频时间联动标示，是否滑动
    /**
     * Index into epgProgrammeDetail.getSources(). It first comes from the index extra and later
     * from grid clicks.
     */
    private int mCurPosition = 0; // 点击选择的位置

    private String programSeriesId;

    private CommonImageWithTextView mNotifyView;
    // 滑动
    float x1 = 0;
    /**
     * x1 and y1 hold the swipe anchor, and x2 and y2 hold the latest move point. y1 moves to y2
     * after each volume step, while x1 stays at the press position.
     */
    float x2 = 0;
    float y1 = 0;
    float y2 = 0;
    private int volume = 0; // 当前音量值
    private int maxVolume = 0; // 最大音量值
    /**
     * progress and currentProgress are updated by the three-argument calculatePerVolume. That
     * method takes max and progress as parameters that shadow these fields.
     */
    private int max;
    private int progress;
    private int currentProgress = 0;
    /**
     * Amount added or removed per call of the three-argument calculatePerVolume, in the same units
     * as its max argument.
     */
    private int perProgressValue = 200;// 每一次声音百分比值
    private int maxOffsetDistance = 200;// 最大偏移量
    /**
     * To count as one volume step, a move must pass the anchor by at least 10 pixels vertically
     * while drifting less than 200 pixels horizontally from the press point.
     */
    private int minOffsetDistance = 10;// 最小偏移量
    /**
     * A press sets both flags true. A volume step sets vertical true and horizontal false, and
     * only vertical is tested in the move handling.
     */
    private boolean horizontal = false; // 是否水平移动
    private boolean vertical = false; // 是否垂直移动

    /**
     * Built on the first fade and then reused. startNotifyAnimation replaces its listener on every
     * run.
     */
    private AlphaAnimation animation = null;
    /**
     * Passed as the request headers in setDataSource for every episode.
     */
    private Map<String, String> header = new HashMap<String, String>();// HTTP header
    private AudioManager audio;
    /**
     * Created during field initialisation, so it binds to the looper of the thread constructing
     * the activity, the main thread. Its messages and posted runnables therefore run there.
     */
    private EuropeanCupDetailsHandler mHandler = new EuropeanCupDetailsHandler(this);

    private CustomThread mSeekUpdateThread = new CustomThread() { // 更新进度条和视频联动
        @Override
        protected void _execute() {
            // While a drag is in progress mChangeFlag is false. mCurTime then keeps the value
            // onProgressChanged wrote, and the bar is not pulled back to the player position.
            if (mChangeFlag) {
                if (mp != null) {
                    mCurTime = mp.getCurrentPosition();
                }
            }
            // Progress is in whole seconds, so 61500 ms sets the bar to 61. The handler's
            // UPDATE_CURTIME case formats activity.mCurTime / 1000 and does not read msg.obj.
            mSeekBar.setProgress(mCurTime / 1000);
            Message msg = new Message();
            msg.what = MessageType.UPDATE_CURTIME;
            msg.obj = UiUtil.getAudioTime(mCurTime);
            mHandler.sendMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which initView calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置状态栏透明
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 设置屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mResources = getResources();
        // initView must run before initData, because initData calls mAdapter.setSelection and its
        // detail callback reaches the views through the handler.
        initView();
        initData();
        // an activity recreated from saved state has its title back already
        if (null == savedInstanceState) {
            initFragments();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs for the orientation changes that the zoom button requests, when the activity
        // handles them itself. Portrait shows the title container and the details and gives the
        // player a height of dimen_216. Landscape hides both and lets the player fill the screen.
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            findViewById(R.id.europeancup_details_title).setVisibility(View.VISIBLE);
            findViewById(R.id.europeancup_details_relativelayout_details_id).setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    (int) getResources().getDimension(R.dimen.dimen_216));
            findViewById(R.id.europeancup_details_mediaplayer).setLayoutParams(params);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById(R.id.europeancup_details_title).setVisibility(View.GONE);
            findViewById(R.id.europeancup_details_relativelayout_details_id).setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            findViewById(R.id.europeancup_details_mediaplayer).setLayoutParams(params);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause() start");
        mCacheProgressBar.setVisibility(View.GONE);
        // Only a playing player records its position and sets resumeMedia. mCurTime is used for
        // the seek in onResume, and lastPos is used if playVideo reloads the episode.
        if (mp != null && mp.isPlaying()) {
            mCurTime = mp.getCurrentPosition();
            lastPos = mp.getCurrentPosition();
            resumeMedia = true;
            mp.pause();
        }
        mImagePlay.setImageResource(R.drawable.img_pause_white);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume() start");
        if (mp != null && resumeMedia) {
            // start comes before seekTo, the same order as in onPrepared. resumeMedia is not
            // cleared here, so a later playVideo still starts from lastPos.
            mp.start();
            mp.seekTo(mCurTime);
            mImagePlay.setImageResource(R.drawable.img_playing_white);
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy() start");
        super.onDestroy();
        // The updater is stopped and mChangeFlag cleared before stopVideo releases the player, so
        // an updater run still in flight skips getCurrentPosition.
        if (mSeekUpdateThread != null) {
            mSeekUpdateThread.stopThread();
        }
        mChangeFlag = false;
        stopVideo();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every move anywhere in the window is also handed to the grid. The grid's own touch
        // listener returns true for moves, so its onTouchEvent never sees them and dragging does
        // not scroll it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mGrid.dispatchTouchEvent(event);
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void initView() {
        Log.d(TAG, "initView() start");
        // The layout must be set first, because findViewById looks up every view in it.
        setContentView(R.layout.activity_enropeancup_program_details);
        findViewById();
        setListener();
        // generateProgramGrid later appends episode numbers to this same list and passes it to the
        // adapter again.
        programSeriesList = new ArrayList<String>();
        mAdapter = new EuropeanCupProgramListAdapter(this);
        mAdapter.setDataList(programSeriesList);
        mGrid.setAdapter(mAdapter);
        Log.d(TAG, "initView() end");
    }

    private void findViewById() {
        Log.d(TAG, "findViewById() start");
        mTitle = (TextView) findViewById(R.id.fragment_europeancup_mediaplayer_textview_videoname);
        mInfomation = (TextView) findViewById(R.id.europeancup_details_textview_summary);
        mImageScreenlock = (ImageView) findViewById(R.id.fragment_europeancup_mediaplayer_screenlock);
        mImagePlay = (ImageView) findViewById(R.id.fragment_europeancup_mediaplayer_play);
        mImageZoomIn = (ImageView) findViewById(R.id.fragment_europeancup_mediaplayer_zoomIn);
        mSeekBar = (SeekBar) findViewById(R.id.fragment_europeancup_mediaplayer_seekbar);
        mCacheProgressBar = (TextProgressBar) findViewById(R.id.fragment_europeancup_mediaplayer_cacheprogess);
        mCurTimeText = (TextView) findViewById(R.id.fragment_europeancup_mediaplayer_curtime);
        mDurationText = (TextView) findViewById(R.id.fragment_europeancup_mediaplayer_totaltime);
        mGrid = (GridView) findViewById(R.id.europeancup_details_gridview_jujilist);
        mSurfaceView = (SurfaceView) findViewById(R.id.fragment_europeancup_mediaplayer_surfaceview);
        // The holder is taken here so that setListener can register the surface callback, which
        // attaches the player once the surface exists.
        mSurfaceHolder = mSurfaceView.getHolder(); // must init
        if (mp == null) {
            mp = new MediaPlayer();
        }
        mTopView = (RelativeLayout) findViewById(R.id.fragment_europeancup_mediaplayer_topview);
        mBottomView = (RelativeLayout) findViewById(R.id.fragment_europeancup_mediaplayer_bottomview);
        mMediaplayerFrameLayout = (FrameLayout) findViewById(R.id.europeancup_details_mediaplayer);
        mNotifyView = (CommonImageWithTextView) findViewById(R.id.control_notify_view);
        // The volume indicator starts hidden. UpdateVolumeThread shows it, and the fade in
        // startNotifyAnimation hides it again.
        mNotifyView.setVisibility(View.GONE);
        Log.d(TAG, "findViewById() end");
    }

    private void setListener() {
        Log.d(TAG, "setListener() start");
        // Locking hides both bars but keeps the lock icon visible so it can be tapped again.
        // Unlocking shows the bars through updateControlBar, which also queues their hide five
        // seconds later.
        mImageScreenlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lockScreen == true) {
                    mImageScreenlock.setImageResource(R.drawable.screen_unlock);
                    lockScreen = false;
                    updateControlBar(true);
                } else {
                    mImageScreenlock.setImageResource(R.drawable.screen_lock);
                    lockScreen = true;
                    mTopView.setVisibility(View.GONE);
                    mBottomView.setVisibility(View.GONE);
                    mImageScreenlock.setVisibility(View.VISIBLE);
                }
            }
        });
        mImagePlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles between play and pause. The icon is img_playing_white while playing and
                // img_pause_white while paused, the same pairing used in onPause, onResume,
                // onPrepared and onCompletion.
                if (mp != null) {
                    if (mp.isPlaying()) {
                        mp.pause();
                        mImagePlay.setImageResource(R.drawable.img_pause_white);
                    } else {
                        mp.start();
                        mImagePlay.setImageResource(R.drawable.img_playing_white);
                    }
                }
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in seconds. With a 90500 ms duration the max is 90. A drop at 45
                // seeks to 45000, while a drop at 90 is not below 90 and seeks to 89500, one
                // second before the end.
                int pos = seekBar.getProgress();

                if (pos < mDuration / 1000) {
                    mp.seekTo(pos * 1000);
                } else {
                    mp.seekTo(mDuration - 1000);
                }
                mChangeFlag = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Clearing the flag stops the updater from reading the player position while the
                // thumb is held.
                mChangeFlag = false;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
                // This fires for user drags and for the updater's setProgress alike. Converting
                // back to milliseconds keeps mCurTime in step with the thumb at whole-second
                // precision, so progress 61 gives 61000.
                mCurTime = progress * 1000;
                Message msg = new Message();
                msg.what = MessageType.UPDATE_CURTIME;
                msg.obj = UiUtil.getAudioTime(mCurTime);
                mHandler.sendMessage(msg);
            }
        });
        mImageZoomIn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The current orientation selects the opposite requested orientation. The icon is
                // swapped first, and onConfigurationChanged reshapes the layout when the change
                // arrives.
                Configuration cf = EuropeanCupDetailsActivity.this.getResources().getConfiguration();
                int o = cf.orientation;
                if (o == Configuration.ORIENTATION_PORTRAIT) {
                    mImageZoomIn.setImageResource(R.drawable.img_zoom_out);
                    EuropeanCupDetailsActivity.this
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (o == Configuration.ORIENTATION_LANDSCAPE) {
                    mImageZoomIn.setImageResource(R.drawable.img_zoom_in);
                    EuropeanCupDetailsActivity.this
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        mMediaplayerFrameLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap release toggles the bars unless the screen is locked. Every release also
                // fades out the volume indicator if it is showing.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!lockScreen) {
                        if (barShow) {
                            barShow = false;
                        } else {
                            barShow = true;
                        }
                        updateControlBar(barShow);
                    }
                    // 音量百分比显示动画
                    startNotifyAnimation();
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {// 用户按下动作
                    // A press sets a new anchor and re-enables vertical volume steps.
                    x1 = event.getX();
                    y1 = event.getY();
                    horizontal = true;
                    vertical = true;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) { // 滑动手势处理
                    x2 = event.getX();
                    y2 = event.getY();
                    // Example: a press at y=500 and a move to y=488 passes 500 > 498. That raises
                    // the volume one step and moves the anchor to 488, so the next step needs the
                    // finger above 478.
                    if (y1 > (y2 + minOffsetDistance)
                            && (int) Math.abs(x1 - x2) < maxOffsetDistance
                            && vertical == true) { // 向上滑动
                        y1 = y2;
                        horizontal = false;
                        vertical = true;
                        updateControlVolume(AudioManager.ADJUST_RAISE);
                    } else if (y2 > (y1 + minOffsetDistance)
                            && (int) Math.abs(x1 - x2) < maxOffsetDistance
                            && vertical == true) { // 向下滑动
                        y1 = y2;
                        horizontal = false;
                        vertical = true;
                        updateControlVolume(AudioManager.ADJUST_LOWER);
                    }
                }
                // Returning true consumes every event, so this listener also receives the later
                // move and up events of a gesture that began here.
                return true;
            }
        });
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {

                // The player can only draw once the surface exists. surfaceChanged attaches it
                // again with the holder it is given.
                mp.setDisplay(mSurfaceHolder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                mp.setDisplay(holder);
            }
        });
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("shenlong", "onItemClick position=" + position);
                mAdapter.setSelection(position);
                mAdapter.notifyDataSetChanged();
                mCurPosition = position;
                // another episode starts at its beginning, not at the position kept for a return
                resumeMedia = false;
                // Shows the bars, then resolves and plays the clicked episode. The same player is
                // reused and reset in playVideo.
                updateControlBar(true);
                initVideoPathAndName(mCurPosition);

            }
        });
        mGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 判断event的动作是否等于MotionEvent.ACTION_MOVE 是的话返回true 否则false
                return MotionEvent.ACTION_MOVE == event.getAction();
            }
        });

        Log.d(TAG, "setListener() end");
    }

    private void generateProgramGrid() {
        // Runs for each successful detail load and appends to programSeriesList. An empty set
        // number falls back to the 1-based position, so set numbers "", "" and "3" give "1", "2"
        // and "3".
        for (int i = 0; i < epgProgrammeDetail.getSources().size(); i++) {
            String number = epgProgrammeDetail.getSources().get(i).getSetNumber();
            if (TextUtils.isEmpty(number)) {
                number = (i + 1) + "";
            }
            programSeriesList.add(number);
        }
        mAdapter.setDataList(programSeriesList);
        mAdapter.notifyDataSetChanged();
    }

    private void initData() {

        // maxVolume is the divisor in calculatePerVolume(int), so the music stream maximum is read
        // before any swipe can happen.
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取系统最大音量
        // The launching intent must carry extras holding programSeriesId, because getExtras() is
        // dereferenced directly.
        programSeriesId = getIntent().getExtras().getString("programSeriesId");
        // the schedule opens its race's programme; the others open the first one
        mCurPosition = getIntent().getIntExtra("index", 0);
        // The index extra must lie within the sources list loaded later, because
        // initVideoPathAndName calls get with it.
        mAdapter.setSelection(mCurPosition);
        Log.d("videovideo", "initData() start programSeriesId=" + programSeriesId);
        EpgDetailsInfoInter epgDetailsInfoInter = new EpgDetailsInfoInter() {
            @Override
            public void getInfo(EpgProgrammeDetails data) {
                Message msg = new Message();
                // A null result still sends a message, but with what left at its default 0 and
                // epgProgrammeDetail set to an empty object.
                if (data != null) {
                    epgProgrammeDetail= data;
                    msg.what = MessageType.GET_E_DETAILS_SUCCESS;
                } else {
                    epgProgrammeDetail = new EpgProgrammeDetails();
                }
                mHandler.sendMessage(msg);
            }
        };
        LoadProgrammeDetailInfoUtil.getInstance().setEpgDetailsInfoInter(epgDetailsInfoInter);
        LoadProgrammeDetailInfoUtil.getInstance().getDetailsInfo(programSeriesId);
        Log.d(TAG, "initData() end");
    }

    private void initFragments() {
        Log.d(TAG, "initFragments() start");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        TitleFragment titleFragment = new TitleFragment();
        // The title fragment goes into the container that onConfigurationChanged hides in
        // landscape.
        transaction.add(R.id.europeancup_details_title, titleFragment);
        transaction.commit();
        Log.d(TAG, "initFragments() end");
    }

    private void initVideoPathAndName(int mCurPosition) {
        Log.d(TAG, "initVideoPath() start");
        // List.get throws for a position outside the list, so mCurPosition must come from the grid
        // or from a valid index extra.
        List<ProgrammeItem> programList = epgProgrammeDetail.getSources();
        mVideoName = programList.get(mCurPosition).getName();
        mVideoPath = programList.get(mCurPosition).getActionURL();
        Log.i(TAG, "initVideoPathAndName mVideoPath=" + mVideoPath);
        // Path resolution runs off the main thread and ends by sending MEDIAPLAYER_START_PLAY or
        // MEDIAPLAYER_URL_ERROR. decrypt and urlAddressChange each start a further thread of their
        // own.
        new Thread() {
            public void run() {
                // Only cpcode "CMS" marks an encrypted address. A null or different cpcode goes
                // straight to urlAddressChange.
                if (epgProgrammeDetail.getCpcode() != null
                        && epgProgrammeDetail.getCpcode().equals("CMS")) {
                    decrypt();// 解密播放
                    Log.e(TAG, "decrypt() is start");
                } else {
                    urlAddressChange();// 不做处理直接播放
                    Log.e(TAG, "urlAddressChange() is start");
                }
            }
        }.start();
        Log.d(TAG, "initVideoPath() end");
    }

    @SuppressLint("NewApi")
    private void playVideo() {
        Log.d(TAG, "playVideo() start");
        // resumeMedia chooses the start point: lastPos from the last pause, or startTime for a
        // fresh episode. onPrepared seeks to the mCurTime set here.
        if (resumeMedia) {
            mCurTime = lastPos;
        } else {
            mCurTime = startTime;
        }
        Log.d(TAG, "mCurTime=" + mCurTime);
        // The buffering display restarts at 0 percent for every load.
        mCacheProgressBar.setProgress(0);
        mCacheProgressBar.setText(0);
        if (mp == null) {
            mp = new MediaPlayer();
        }
        // reset returns the reused player to the idle state, which setDataSource requires.
        mp.reset();
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                mImagePlay.setImageResource(R.drawable.img_playing_white);
                Log.i(TAG, "onPrepared mCurTime" + "=" + mCurTime);
                mp.start();
                mp.seekTo(mCurTime);
                mCacheProgressBar.setVisibility(View.GONE);
                // getDuration is only valid once the player is prepared, so the duration, the seek
                // bar max and the total time label are all set here.
                mDuration = mp.getDuration();
                mSeekBar.setMax(mDuration / 1000);
                Message msg = new Message();
                msg.what = MessageType.UPDATE_TOTALTIME;
                mHandler.sendMessage(msg);
                // The updater is started only when getFlag() is false and its thread is not alive,
                // so preparing another episode while it runs does not start it a second time.
                if (mSeekUpdateThread != null && (!mSeekUpdateThread.getFlag())
                        && !mSeekUpdateThread.isAlive()) {
                    Log.d(TAG, "mSeekUpdateThread() start");
                    mSeekUpdateThread.startThread(1000);
                }
                // Position updates from the player begin only after the seek to mCurTime has been
                // issued.
                mChangeFlag = true;
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayer mp) {
                resumeMedia = false;
                mCurTime = 0;
                mImagePlay.setImageResource(R.drawable.img_pause_white);
                // mDuration is in milliseconds. Divided by 1000 it gives whole seconds, like the
                // other time labels.
                mCurTimeText.setText(UiUtil.getAudioTime(mDuration / 1000));
            }
        });
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(final MediaPlayer mp, final int percent) {
                Log.d(TAG, "buffering percent = " + percent);
                // percent runs from 0 to 100 and is shown on the buffering ring both as fill and
                // as text.
                mCacheProgressBar.setProgress(percent);
                mCacheProgressBar.setText(percent);
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(final MediaPlayer mp, final int what, final int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        mCacheProgressBar.setVisibility(View.VISIBLE);
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        mCacheProgressBar.setVisibility(View.GONE);
                        break;
                }
                return false;
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(final MediaPlayer mp, final int what, final int extra) {
                if (what == MediaPlayer.MEDIA_ERROR_TIMED_OUT
                        || what == MediaPlayer.MEDIA_ERROR_IO) {
                    // 网络超时(MEDIA_ERROR_TIMED_OUT) 或 无效的码流(MEDIA_ERROR_IO)
                    mHandler.sendEmptyMessage(MessageType.MEDIAPLAYER_NETWORK_TIMEOUT);
                } else {
                    // Other errors send MEDIAPLAYER_PLAY_ERROR, which has no case in handleMessage.
                    mHandler.sendEmptyMessage(MessageType.MEDIAPLAYER_PLAY_ERROR);
                }
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });
        try {
            Uri uri = Uri.parse(mVideoPath);
            // Looping restarts the episode from the start when it reaches its end.
            mp.setLooping(true);
            // mVideoPath is written on background threads, and this read relies on
            // MEDIAPLAYER_START_PLAY being sent only after the write.
            mp.setDataSource(this, uri,header);
            // prepareAsync returns at once. onPrepared or onError follows later, on the looper of
            // the thread that created the player.
            mp.prepareAsync(); // 准备就绪，异步加载
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "playVideo() end");
    }

    protected void stopVideo() {
        Log.d(TAG, "stopAudio() start");
        // Clearing mChangeFlag first stops the updater from reading the player. After release mp
        // is null, and playVideo builds a new player if it is called again.
        mChangeFlag = false;
        if (mp != null) {
            mp.stop(); // 必须release之前停止
            mp.release();
            mp = null;
        }
        Log.d(TAG, "stopAudio() end");
    }

    /**
     * Shows or hides both bars and the lock icon together, and records the state in barShow, which
     * the tap toggle reads.
     */
    public void updateControlBar(boolean show) {
        Log.d(TAG, "updateControlBar() start");
        if (show) {
            mTopView.setVisibility(View.VISIBLE);
            mBottomView.setVisibility(View.VISIBLE);
            mImageScreenlock.setVisibility(View.VISIBLE);
            Message msg = new Message();
            msg.what = MessageType.MEDIAPLAYER_HINT_CONTROLLBAR;
            // Each show queues its own hide five seconds later. Earlier pending hides are not
            // removed, so an older one can hide bars shown more recently.
            mHandler.sendMessageDelayed(msg, 5000);
        } else {
            mTopView.setVisibility(View.GONE);
            mBottomView.setVisibility(View.GONE);
            mImageScreenlock.setVisibility(View.GONE);
        }
        barShow = show;
        Log.d(TAG, "updateControlBar() end");
    }

    /**
     * Only swaps the zoom icon. show selects img_zoom_out, the icon the zoom button sets when
     * switching to landscape.
     */
    public void updateMediaPlayerView(boolean show) {
        Log.d(TAG, "updateMediaPlayerView() start");
        if (show) {
            mImageZoomIn.setImageResource(R.drawable.img_zoom_out);
        } else {
            mImageZoomIn.setImageResource(R.drawable.img_zoom_in);
        }
        Log.d(TAG, "updateMediaPlayerView() end");
    }

    // 修改声音百分比显示
    private int calculatePerVolume(int max, int progress, boolean isAdd) {
        // Steps progress by perProgressValue and returns the new percentage of max. With max 1000
        // and progress 300, adding gives 500 and returns 50, and removing gives 100 and returns
        // 10. The division is done on integers, so 333 of 1000 gives 33. At or past max it returns
        // 100. At or below zero it stores 0 and returns 0. In both limit cases this.progress keeps
        // its earlier value.
        int perVolume = 0;
        if (isAdd) {
            // 增加
            if ((progress + perProgressValue) >= max) {
                this.currentProgress = max;
                perVolume = 100;
            } else {
                this.currentProgress = progress + perProgressValue;
                this.progress = this.currentProgress;
                // Math.ceil()可以返回大于参数的一个最小整数
                double perData = (this.currentProgress * 100) / max;
                perData = Math.ceil(perData);
                perVolume = (int) perData;
            }
        } else {
            // 减少
            int value = progress - perProgressValue;
            if (value <= 0) {
                this.currentProgress = 0;
            } else {
                this.currentProgress = progress - perProgressValue;
                this.progress = this.currentProgress;
                // Math.ceil()可以返回大于参数的一个最小整数
                double perData = (this.currentProgress * 100) / max;
                perData = Math.ceil(perData);
                perVolume = (int) perData;
            }
        }
        return perVolume;
    }

    // 升高/减低音量
    UpdateVolumeThread mVolumeThread = null;

    /**
     * One Runnable is reused: its flag is set, then it is posted to mHandler. The volume change
     * therefore runs on the handler's thread after the touch event returns.
     */
    private void updateControlVolume(int updateFlag) {
        if (mHandler != null) {
            if (mVolumeThread == null) {
                mVolumeThread = new UpdateVolumeThread();
            }
            mVolumeThread.set(updateFlag);
            mHandler.post(mVolumeThread);
        }
    }

    /**
     * Integer percent of the music stream maximum. With maxVolume 15, volume 7 gives 700 / 15 =
     * 46. maxVolume must be nonzero.
     */
    protected int calculatePerVolume(int volume) {
        int perVolume = (volume * 100) / maxVolume;
        perVolume = (int) Math.ceil(perVolume);
        return perVolume;
    }

    /**
     * Posted so the fade runs after any volume runnables already queued. It fades only when the
     * indicator is visible, and hides the indicator at the end of the 800 ms fade.
     */
    private void startNotifyAnimation() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mNotifyView.isShown()) {
                    if (animation == null) {
                        animation = new AlphaAnimation(1.0f, 0.0f);
                        animation.setDuration(DELAY_TIME);
                    }
                    mNotifyView.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {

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
     * Runnable holding the adjustment direction, either AudioManager.ADJUST_RAISE or ADJUST_LOWER
     * from the swipe handling.
     */
    private class UpdateVolumeThread implements Runnable {

        int flag;

        public void set(int f) {
            flag = f;
        }

        @Override
        public void run() {
            // Flags 0 change the music stream by one step without showing the system volume panel.
            // The indicator below shows the new level instead.
            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, flag, 0);
            volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            int perVolume = calculatePerVolume(volume);
            // At zero the muted icon and 0 are shown; otherwise the indicator shows the percentage
            // from calculatePerVolume(int).
            if (volume <= 0) {
                mNotifyView.setImageResource(R.drawable.sm_player_controller_novolume);
                mNotifyView.setText(0);
            } else {
                mNotifyView.setImageResource(R.drawable.sm_player_controller_volume);
                mNotifyView.setText(perVolume);
            }
            // 显示
            mNotifyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * CMS节目地址解密
     */
    private void decrypt() {
        Log.d(TAG, "decrypt() start");
        // Runs on its own thread. An empty path sends nothing. A failed or non-http result sends
        // MEDIAPLAYER_URL_ERROR. A result starting with http: replaces mVideoPath and continues to
        // urlAddressChange.
        Thread decryptThread = new Thread() {
            @Override
            public void run() {
                super.run();
                if (!TextUtils.isEmpty(mVideoPath)) {
                    String newUrl = null;
                    try {
                        // Any exception leaves newUrl null, and the check below treats that as an
                        // error.
                        newUrl = Crypto.decrypt(mVideoPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, "after decrypt: newUrl == " + newUrl);

                    // Only an address beginning with http: is accepted. https or anything else is
                    // reported as a URL error.
                    if (!TextUtils.isEmpty(newUrl) && newUrl.startsWith("http:")) {
                        mVideoPath = newUrl;
                        urlAddressChange();
                    } else {
                        mHandler.sendEmptyMessage(MessageType.MEDIAPLAYER_URL_ERROR);
                    }

                }
            }
        };

        decryptThread.start();
        Log.d(TAG, "decrypt() end");
    }

    private void urlAddressChange() {
        Log.d(TAG, "urlAddressChange() start");
        new Thread() {
            @Override
            public void run() {
                Log.d(TAG, " mVideoPath videoURl = " + mVideoPath);
                // An .m3u8 address keeps its path. Only the text up to and including the first
                // .com is swapped for ConstantValues.IP_DINGXIANG, and playback starts without any
                // check.
                if (mVideoPath.endsWith(".m3u8")) {
                    Log.i(TAG, " .m3u8 1 mVideoPath = " + mVideoPath);
                    int index = mVideoPath.indexOf(".com");
                    String strTmp = mVideoPath.substring(0, index + 4);// 截取到".com"结尾（含）的主机部分
                    String url = mVideoPath.replace(strTmp, ConstantValues.IP_DINGXIANG);
                    mVideoPath = url;
                    Log.i(TAG, " .m3u8 2 mVideoPath = " + mVideoPath);
                    mHandler.sendEmptyMessage(MessageType.MEDIAPLAYER_START_PLAY);
                } else {
                    // Any other address is treated as a .ts file and turned into a playlist
                    // address. The host part is swapped as above, .ts is removed, and the file
                    // name with .ts changed to .m3u8 is appended. If the part after .com is
                    // /a/clip.ts, the result is IP_DINGXIANG followed by /a/clip/clip.m3u8.
                    int index = mVideoPath.indexOf(".com");
                    String strTmp = mVideoPath.substring(0, index + 4);
                    String tmpUrl = mVideoPath.replace(strTmp, ConstantValues.IP_DINGXIANG).replace(
                            ".ts", "");
                    File videoFile = new File(mVideoPath);
                    String fileName = videoFile.getName();
                    fileName = fileName.replace(".ts", ".m3u8");
                    String videoURl = tmpUrl + "/" + fileName;
                    Log.d(TAG, "1177 VideoPlayerWindow videoURl = " + videoURl);
                    // The rewritten address is adopted only on status 200. Any other status leaves
                    // mVideoPath as it was and shows the URL error toast via MEDIAPLAYER_URL_ERROR.
                    if (UiUtil.getHttpStatus(videoURl) == 200) {
                        mVideoPath = videoURl;
                        Log.d(TAG, "1183  mVideoPath = " + mVideoPath);
                        mHandler.sendEmptyMessage(MessageType.MEDIAPLAYER_START_PLAY);
                    } else {
                        mHandler.sendEmptyMessage(MessageType.MEDIAPLAYER_URL_ERROR);
                    }
                }
            }
        }.start();
        Log.d(TAG, "urlAddressChange() end");
    }

    /**
     * 使用内部类的形式，可以避免内存泄露
     */
    static class EuropeanCupDetailsHandler extends Handler {

        /**
         * Weak, so queued and delayed messages, such as the five-second bar hide, do not keep a
         * finished activity alive. A cleared reference drops the message.
         */
        WeakReference<Activity> mWeakReference;

        public EuropeanCupDetailsHandler(Activity activity) {
            mWeakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast assumes the handler was built with this activity type, as the field
            // initialiser does.
            EuropeanCupDetailsActivity activity = (EuropeanCupDetailsActivity) mWeakReference
                    .get();
            if (activity != null && msg != null) {
                switch (msg.what) {
                    case MessageType.UPDATE_CURTIME:
                        activity.mCurTimeText
                                .setText(UiUtil.getAudioTime(activity.mCurTime / 1000));
                        break;
                    // Arrives once the path is resolved. The title is set to mVideoName, which
                    // initVideoPathAndName wrote before resolution started.
                    case MessageType.MEDIAPLAYER_START_PLAY:
                        activity.mTitle.setText(activity.mVideoName);
                        activity.playVideo();
                        break;
                    case MessageType.MEDIAPLAYER_NETWORK_TIMEOUT:
                        Toast.makeText(
                                activity,
                                activity.mResources
                                        .getText(R.string.europeancup_mediaplayer_network_err)
                                        .toString(), Toast.LENGTH_SHORT).show();
                        break;
                    case MessageType.MEDIAPLAYER_URL_ERROR:
                        Toast.makeText(
                                activity,
                                activity.mResources
                                        .getText(R.string.europeancup_mediaplayer_url_err)
                                        .toString(), Toast.LENGTH_SHORT).show();
                        break;
                    case MessageType.UPDATE_TOTALTIME:
                        activity.mDurationText
                                .setText(UiUtil.getAudioTime(activity.mDuration / 1000));
                        break;
                    // updateControlBar(false) also hides the lock icon, so when the screen is
                    // locked the icon is shown again to stay tappable.
                    case MessageType.MEDIAPLAYER_HINT_CONTROLLBAR:
                        activity.updateControlBar(false);
                        if (activity.lockScreen) {
                            activity.mImageScreenlock.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Starts the whole playback chain for mCurPosition once the details have
                    // arrived.
                    case MessageType.GET_E_DETAILS_SUCCESS:
                        activity.mInfomation.setText(activity.epgProgrammeDetail.getInformation());
                        activity.generateProgramGrid();
                        activity.updateControlBar(true);
                        activity.initVideoPathAndName(activity.mCurPosition);
                        break;

                }
            }
        }
    }
}
