/*
 * Hosts a live-stream video player screen: it fetches a live list over HTTP, then reads a stream
 * address from preferences and plays it with a MediaPlayer drawn on a SurfaceView. Control flows
 * from onCreateView through initView and initData to the HTTP callback, then through
 * MediaplayerHandler messages to getTime, initVideoPathAndName and finally playVideo. Lifecycle
 * callbacks and the activity's listener calls pause, release and rebuild the single player field,
 * keeping the position in mCurTime and lastPos. A background CustomThread and the main-looper
 * handler share mCurTime, mDuration and mChangeFlag to update the seek bar and time labels, while
 * touch gestures drive volume and control-bar visibility.
 */
package com.zalritix.istouch.client.screenmoving.window.fragments;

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
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.entity.EuropeanCupLiveData;
import com.zalritix.istouch.client.screenmoving.entity.EuropeanCupNavBarData;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsync;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncCallback;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.BasePreferences;
import com.zalritix.istouch.client.screenmoving.utils.ConstantValues;
import com.zalritix.istouch.client.screenmoving.utils.CustomThread;
import com.zalritix.istouch.client.screenmoving.utils.MessageType;
import com.zalritix.istouch.client.screenmoving.utils.TaskUtils;
import com.zalritix.istouch.client.screenmoving.utils.UiUtil;
import com.zalritix.istouch.client.screenmoving.window.EuropeanCupPlayActivity;
import com.zalritix.istouch.client.screenmoving.window.special.ScreenListener;
import com.zalritix.istouch.client.screenmoving.window.view.CommonImageWithTextView;
import com.zalritix.istouch.client.screenmoving.window.view.TextProgressBar;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 播放器布局，欧洲杯
 */
public class EuropeanCupMediaPlayerFragment extends Fragment
        implements EuropeanCupPlayActivity.ChangeMediaplayerStateListener {

    private static final String TAG = EuropeanCupMediaPlayerFragment.class.getSimpleName();
    /**
     * Fade-out length in milliseconds for the volume hint in startNotifyAnimation.
     */
    private static final int DELAY_TIME = 800;
    // 判断是否显示控制条视图
    private boolean barShow = false;
    // 判断屏幕是否锁定
    private boolean lockScreen = false;
    // onPause()后再onResume()时是否继续播放，否则一切都重新开始
    private boolean resumeMedia = false;
    //是否暂停
    private boolean isPause = false;
    private Activity parent;
    private Resources mResources;
    private Context mContext;
    /**
     * Position in milliseconds that playVideo seeks to on a fresh start, when resumeMedia is
     * false.
     */
    private int startTime = 0;
    /**
     * Position saved by onPause and pauseMediaPlayer; playVideo seeks back to it when resumeMedia
     * is true.
     */
    private int lastPos = 0;
    private String mVideoPath = "";
    private String mVideoName = "";
    private View rootView;
    // 网络视频名
    private TextView mProgramTitleText;
    // 锁屏按钮
    private ImageView mImageScreenlock;
    // 播放按钮
    private ImageView mImagePlay;
    // 拖动条
    private SeekBar mSeekBar;
    private TextProgressBar mCacheProgressBar;
    // 当前播放时间
    private int mCurTime = 0;
    // 总播放时间
    private int mDuration = 0;
    // 当前播放时间显示用
    private TextView mCurTimeText;
    // 总时间显示用的
    private TextView mDurationText;
    // 横竖屏切换按钮
    private ImageView mImageZoomIn;
    // 播放器
    private MediaPlayer mp = null;
    private FrameLayout mMediaplayerFrameLayout;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private CommonImageWithTextView mNotifyView;
    private RelativeLayout mTopView;
    private RelativeLayout mBottomView;
    private AudioManager audio;
    /**
     * True only between onPrepared and the next stopVideo or onDestroy; the seek thread reads the
     * player's position only while it is set, so it never queries a released player.
     */
    private boolean mChangeFlag = false;
    /**
     * Stored by changePlayVideo and passed down through getTime.
     */
    private int channelPos = 0;
    private List<EuropeanCupLiveData> liveDataList;
    private long currentTime;

    // 触摸屏幕，解决点击，滑动不影响
    float x1 = 0;
    /**
     * Gesture anchors: x1 and y1 are set on down and moved along on each volume step, while x2 and
     * y2 hold the latest move point.
     */
    float x2 = 0;
    float y1 = 0;
    float y2 = 0;

    // 当前音量值
    private int volume = 0;
    // 最大音量值
    private int maxVolume = 0;
    // 存放每次变化之后的增量值
    private int currentProgress = 0;
    // 滑动屏幕后的进度值
    private int progress = 0;
    // 每一个百分比值所代表的增量
    private int perProgressValue = 200;
    // 判断手指有效滑动的距离 有效的 值
    private int max = 200;
    // 判断手指有效滑动的距离 最小的 值
    private int min = 10;
    //判断是否是横向滑动
    private boolean horizontal = false;
    // 判断是否是纵向滑动
    private boolean vertical = false;

    private AlphaAnimation animation = null;

    // http,header
    private Map<String, String> header = new HashMap<String, String>();

    /**
     * Built during field initialisation, so it binds to the looper of the thread that constructs
     * the fragment; all UI updates from the seek thread and HTTP callbacks go through it.
     */
    private MediaplayerHandler mHandler = new MediaplayerHandler(this);
    // 锁屏标志位
    private boolean mScreenOff = false;

    /**
     * A single runnable reused for every volume step; it is created lazily by updateControlVolume.
     */
    UpdateVolumeThread mVolumeThread = null;
    // the screen-state listener, one while the fragment lives
    private ScreenListener mScreenListener = null;

    /**
     * Each run copies the player's position into mCurTime while mChangeFlag is set, then sets the
     * seek bar in whole seconds, e.g. 61500 ms gives progress 61. The time label is updated by
     * posting UPDATE_CURTIME to the handler instead of setting it here.
     */
    private CustomThread mSeekUpdateThread = new CustomThread() {

        @Override
        protected void _execute() {
            if (mChangeFlag && null != mp) {
                mCurTime = mp.getCurrentPosition();
            }
            mSeekBar.setProgress(mCurTime / 1000);
            Message msg = new Message();
            // 更新当前播放时间
            msg.what = MessageType.UPDATE_CURTIME;
            mHandler.sendMessage(msg);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both the activity and context fields are taken here, so everything that uses parent or
        // mContext depends on the fragment having been attached first.
        parent = this.getActivity();
        mContext = activity;
        mResources = mContext.getResources();
        // Registering with the activity lets it pause, restart and release this player through the
        // listener methods below.
        if (activity instanceof EuropeanCupPlayActivity) {
            ((EuropeanCupPlayActivity) activity).setChangeMediaplayerStateListener(this);
        }
    }

    /** plays on after pauseMediaPlayer */
    @Override
    public void startMediaPlayer() {
        // Resumes only a player that pauseMediaPlayer or onPause paused; a released or
        // never-paused player is left alone.
        if (null != mp && isPause) {
            mp.start();
            isPause = false;
            mImagePlay.setImageResource(R.drawable.img_playing_white);
        }
    }

    @Override
    public void pauseMediaPlayer() {
        if (null != mp && mp.isPlaying()) {
            // The position is saved before pausing so that a later rebuild of the player can seek
            // back to it.
            mCurTime = mp.getCurrentPosition();
            lastPos = mCurTime;
            mp.pause();
            isPause = true;
            mImagePlay.setImageResource(R.drawable.img_pause_white);
        }
    }

    @Override
    public void stopMediaPlayer() {
        // The seek thread is stopped before the player is released; the thread reads mp through
        // mChangeFlag, which stopVideo clears.
        if (mSeekUpdateThread != null) {
            mSeekUpdateThread.stopThread();
        }
        stopVideo();
    }

    @Override
    public void destroyMediaPlayer() {
        stopMediaPlayer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated and initialised only once; on later calls the cached view is
        // detached from its old parent so that it can be returned again without being added twice.
        if (null == rootView) {
            rootView = inflater.inflate(
                    R.layout.fragment_europeancup_mediaplayer, container, false);
            initView(rootView);
            initData();
        } else {
            ViewGroup viewparent = (ViewGroup) rootView.getParent();
            if (viewparent != null) {
                viewparent.removeView(rootView);
            }
        }

        // Each fresh view starts with no pending surface rebind.
        mScreenOff = false;

        // Any earlier screen listener is ended before a new one begins, so only one stays
        // registered while the fragment lives.
        if (null != mScreenListener) {
            mScreenListener.end();
        }
        mScreenListener = new ScreenListener(mContext);
        mScreenListener.begin(new ScreenListener.ScreenStateListener() {
            @Override
            public void onUserPresent() {
                Log.i("onUserPresent", "onUserPresent");
            }

            @Override
            public void onScreenOn() {
                Log.i("onUserPresent", "onScreenOn");
            }

            @Override
            public void onScreenOff() {
                Log.i("onUserPresent", "onScreenOff");
                TaskUtils temTaskUtils = TaskUtils.getInstance();
                // The flag is set only if this activity is the foreground one, so a screen-off
                // while another screen is in front does not trigger a rebind.
                boolean equal = temTaskUtils.isTopActivity(parent,parent.getPackageName(),parent.getComponentName().getClassName());
                if (equal){
                    Log.i("onUserPresent", "equal");
                    mScreenOff = true;
                }else{
                    Log.i("onUserPresent", "not equal");
                }
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume() start");
        // resumeMedia is set only by onPause when a player existed, so a first resume does nothing
        // here and playback waits for the HTTP callback.
        if (!resumeMedia) {

        } else {
            updateControlBar(true);
            // the player built again plays, as its icon shows
            isPause = false;
            // playVideo runs while resumeMedia is still true, so it takes lastPos as the start
            // position; resumeMedia is cleared only afterwards.
            playVideo();
            resumeMedia = false;
            mImagePlay.setImageResource(R.drawable.img_playing_white);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause() start");

        // The buffering indicator is hidden because a paused or released player will not send the
        // buffering-end info that would hide it.
        mCacheProgressBar.setVisibility(View.GONE);
        mImagePlay.setImageResource(R.drawable.img_pause_white);
        if (null != mp) {
            mCurTime = mp.getCurrentPosition();
            lastPos = mp.getCurrentPosition();
            // Marks that onResume must rebuild and replay from lastPos, since onStop will release
            // this player.
            resumeMedia = true;
            mp.pause();
            isPause = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The player is released on every stop, so after a stop and restart it must be rebuilt by
        // onResume through playVideo.
        stopVideo();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy() start");
        super.onDestroy();

        if (mSeekUpdateThread != null) {
            mSeekUpdateThread.stopThread();
        }
        if (null != mScreenListener) {
            mScreenListener.end();
        }
        // Clearing the flag stops the seek thread from reading the player before stopVideo
        // releases it.
        mChangeFlag = false;
        stopVideo();
    }


    private void initData() {
        Log.d(TAG, "initData() end");

        // Both headers are sent with the stream request by setDataSource in playVideo.
        header.put("YID", "###MOBILE");
        header.put("User-Agent", "###MOBILE");

        audio = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);
        // maxVolume is the divisor in calculatePerVolume, so it must be set before any volume
        // gesture.
        maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // liveDataList is created in initView, which onCreateView runs before this method; the
        // call order matters.
        liveDataList.clear();
        BasePreferences bf = new BasePreferences(mContext);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        EuropeanCupNavBarData navBarData = null;

        // The navigation data is stored as JSON under this key and turned back into an object for
        // building the live URL.
        navBarData = gson.fromJson(bf.getStringData("eNavBarType_Index"),
                new com.google.gson.reflect.TypeToken<EuropeanCupNavBarData>() {
                }.getType());

        String getLiveUrl = ConstantValues.getInstance().getOlympic_LIVE(navBarData);
        HttpGetAsync getLiveData = new HttpGetAsync();
        // Success and failure both lead to getTime, so playback starts whether or not
        // the live list loads.
        getLiveData.start(new HttpGetAsyncCallback() {
            @Override
            public void onError(Exception error) {
                // Both outcomes are sent as messages, because this callback may not run on the
                // thread that owns the views.
                Log.d(TAG, "error msg = " + error.getMessage());
                // 获取直播数据失败
                mHandler.sendEmptyMessage(MessageType.GET_E_LIVE_VIDEO_FIALED);
            }

            @Override
            public void onData(String data) {
                Log.d(TAG, "success data = " + data);
                try {
                    // If parsing fails partway, the items already added stay in liveDataList and
                    // the failure is still sent.
                    JSONArray array = new JSONArray(data);
                    // Each array element becomes one EuropeanCupLiveData; a non-object element
                    // gives a null json, and how the constructor treats that is up to it.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.optJSONObject(i);
                        EuropeanCupLiveData liveData = new EuropeanCupLiveData(json);
                        liveDataList.add(liveData);
                    }
                    // 获取直播数据成功
                    mHandler.sendEmptyMessage(MessageType.GET_E_LIVE_VIDEO_SUCCESS);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(MessageType.GET_E_LIVE_VIDEO_FIALED);
                }
            }
        }, getLiveUrl, null);
        Log.d(TAG, "initData() end");
    }

    private void initView(View v) {
        Log.d(TAG, "initView() start");
        findViewById(v);
        setListener();
        // The list exists before initData clears and fills it.
        liveDataList = new ArrayList<EuropeanCupLiveData>();
        Log.d(TAG, "initView() end");
    }

    private void findViewById(View v) {
        Log.d(TAG, "findViewById() start");
        mProgramTitleText = (TextView) v
                .findViewById(R.id.fragment_europeancup_mediaplayer_textview_videoname);
        mImageScreenlock = (ImageView) v
                .findViewById(R.id.fragment_europeancup_mediaplayer_screenlock);
        mImagePlay = (ImageView) v
                .findViewById(R.id.fragment_europeancup_mediaplayer_play);
        mSeekBar = (SeekBar) v
                .findViewById(R.id.fragment_europeancup_mediaplayer_seekbar);
        mCacheProgressBar = (TextProgressBar) v
                .findViewById(R.id.fragment_europeancup_mediaplayer_cacheprogess);
        mCurTimeText = (TextView) v
                .findViewById(R.id.fragment_europeancup_mediaplayer_curtime);
        mDurationText = (TextView) v
                .findViewById(R.id.fragment_europeancup_mediaplayer_totaltime);
        mImageZoomIn = (ImageView) v
                .findViewById(R.id.fragment_europeancup_mediaplayer_zoomIn);
        mMediaplayerFrameLayout = (FrameLayout) v
                .findViewById(R.id.fragment_mediaplayer_framelayout_video_view);
        mSurfaceView = (SurfaceView) v
                .findViewById(R.id.fragment_europeancup_mediaplayer_surfaceview);

        mNotifyView = (CommonImageWithTextView) v.findViewById(R.id.control_notify_view);
        // The volume hint stays hidden until a volume step shows it.
        mNotifyView.setVisibility(View.GONE);

        mSurfaceHolder = mSurfaceView.getHolder();

        // A player is created early so the surface callbacks and playVideo find one; they also
        // create it if it has since been released.
        if (mp == null) {
            mp = new MediaPlayer();
        }

        mTopView = (RelativeLayout) v.findViewById(R.id.fragment_europeancup_mediaplayer_topview);
        mBottomView = (RelativeLayout) v.findViewById(R.id.fragment_europeancup_mediaplayer_bottomview);

        Log.d(TAG, "findViewById() end");
    }

    private void setListener() {
        Log.d(TAG, "setListener() start");
        mImageScreenlock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlocking shows the bars again with their timed hide; locking hides both bars
                // but keeps the lock icon visible, so it can still be tapped to unlock.
                if (lockScreen) {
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
            }
        });
        mImageZoomIn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The current orientation, not a stored flag, decides which way to switch, so the
                // icon stays right even after a rotation made elsewhere.
                Configuration cf = parent.getResources().getConfiguration();
                int o = cf.orientation;

                if (o == Configuration.ORIENTATION_PORTRAIT) {
                    mImageZoomIn.setImageResource(R.drawable.img_zoom_out);
                    parent.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                } else if (o == Configuration.ORIENTATION_LANDSCAPE) {
                    mImageZoomIn.setImageResource(R.drawable.img_zoom_in);
                    parent.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });

        mMediaplayerFrameLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A tap toggles the control bar unless the screen is locked; the fade is started
                // either way, so a volume hint shown during a swipe fades when the finger lifts.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    x1 = event.getX();
                    y1 = event.getY();
                    if (!lockScreen) {
                        if (barShow) {
                            barShow = false;
                        } else {
                            barShow = true;
                        }
                        updateControlBar(barShow);
                    }
                    startNotifyAnimation();
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    x1 = event.getX();
                    y1 = event.getY();
                    // Both direction flags are reset on each new touch so that vertical swipes can
                    // change the volume.
                    horizontal = true;
                    vertical = true;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    x2 = event.getX();
                    y2 = event.getY();

                    // Moving up more than min (10 px) with horizontal drift under max (200 px)
                    // raises the volume one step; y1 is then moved to the new point, so each
                    // further 10 px gives one more step. Example: down at y 500, move to 488
                    // raises, and the next raise needs y below 478. x1 is not moved, so drift is
                    // measured from the down point.
                    if (y1 > y2 + min
                            && ((int) Math.abs(x1 - x2) < max)
                            && vertical) {
                        y1 = y2;
                        horizontal = false;
                        vertical = true;
                        updateControlVolume(AudioManager.ADJUST_RAISE);
                    } else if (y2 > y1 + min
                            && ((int) Math.abs(x1 - x2) < max)
                            && vertical) {
                        y1 = y2;
                        horizontal = false;
                        vertical = true;
                        updateControlVolume(AudioManager.ADJUST_LOWER);
                    }
                }

                // Returning true consumes the down event, which is needed for the move and up
                // events of the same gesture to arrive here.
                return true;
            }
        });

        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // 创建SurfaceHolder的回调方法，这个方法在播放前就会被调用
                if (mp == null) {
                    // The surface can be created after stopVideo set mp to null, so a player is
                    // built here to receive the display.
                    mp = new MediaPlayer();
                }
                mp.setDisplay(mSurfaceHolder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {
                if (mp == null) {
                    mp = new MediaPlayer();
                }
                mp.setDisplay(holder);
            }

        });
        Log.d(TAG, "setListener() end");
    }

    /**
     * Steps a progress value by perProgressValue and returns it as a percent of max, clamped at
     * 100 going up. Example with max 1000: cur 300 rising gives 500 and 50; cur 100 falling gives
     * 0 and percent 0. The percent is computed with integer division before ceil, so 700 over 1100
     * gives 63.
     */
    private int calculatePerVolume(int max, int curProgress, boolean incress) {
        int percent = 0;

        if (incress) {//增加百分比
            if (curProgress + perProgressValue >= max) {
                currentProgress = max;
                percent = 100;
            } else {
                currentProgress = curProgress + perProgressValue;
                progress = currentProgress;

                int be = currentProgress * 100;
                double value = be / max;
                double valueUP = Math.ceil(value);
                percent = (int) valueUP;
            }
        } else {//减少百分比
            // On the floor case only currentProgress is changed, so progress keeps its last value
            // and percent stays 0.
            if (curProgress - perProgressValue <= 0) {
                currentProgress = 0;
            } else {
                currentProgress = curProgress - perProgressValue;
                progress = currentProgress;

                int be = currentProgress * 100;
                double value = be / max;
                double valueUP = Math.ceil(value);
                percent = (int) valueUP;
            }
        }
        return percent;
    }

    private void updateControlVolume(int adjust) {
        if (mHandler != null) {
            // The same runnable is reused, so if two steps are posted before the first runs, both
            // runs use the latest direction.
            if (mVolumeThread == null) {
                mVolumeThread = new UpdateVolumeThread();
            }
            mVolumeThread.set(adjust);
            mHandler.post(mVolumeThread);
        }
    }

    private class UpdateVolumeThread implements Runnable {

        int flag;

        public void set(int flag) {
            this.flag = flag;
        }

        @Override
        public void run() {
            // Adjusts the music stream by one step with no flags, so no system volume panel is
            // shown; the percent is then taken from the volume actually reached.
            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, this.flag, 0);
            //current音量
            volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            int perVolume = calculatePerVolume(volume);
            //若当前音量小于等于0，则显示静音图标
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
     * Converts a stream volume to a percent of maxVolume using integer division before ceil, so
     * with maxVolume 15 a volume of 7 gives 700 / 15 = 46. maxVolume must be nonzero, which
     * initData ensures by reading it first.
     */
    protected int calculatePerVolume(int volume) {
        int be = volume * 100;
        double value = be / maxVolume;
        double valueUP = Math.ceil(value);
        return (int) valueUP;
    }

    private void startNotifyAnimation() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Fades only a hint that is showing; the single AlphaAnimation from fully opaque
                // to clear is built once and reused, and its end listener hides the view so that
                // it is gone after the fade.
                if (mNotifyView.isShown()) {
                    if (animation == null) {
                        animation = new AlphaAnimation(1, 0);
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

    private void initVideoPathAndName(int channelPos) {
        Log.d(TAG, "initVideoPath() start");
        // The title always comes from one string resource and is shown when MEDIAPLAYER_START_PLAY
        // is handled.
        mVideoName = mResources.getText(R.string.special_live_videoname)
                .toString();

        BasePreferences bp = new BasePreferences(mContext);
        // The stream address comes from the stored "cctv5Url" preference. MEDIAPLAYER_START_PLAY
        // then sets the title and starts playback on the handler thread.
        mVideoPath = bp.getStringData("cctv5Url");
        // 播放视频
        mHandler.sendEmptyMessage(MessageType.MEDIAPLAYER_START_PLAY);
        Log.d(TAG, "initVideoPath() end");
    }

    @SuppressLint("NewApi")
    private void playVideo() {

        Log.d(TAG, "playVideo() start");

        // resumeMedia chooses the start position: lastPos after a pause and rebuild, otherwise
        // startTime, which is 0.
        if (resumeMedia) {
            mCurTime = lastPos;
        } else {
            mCurTime = startTime;
        }

        // The buffering bar starts at 0 and is filled by the buffering listener until onPrepared
        // hides it.
        mCacheProgressBar.setVisibility(View.VISIBLE);
        mCacheProgressBar.setProgress(0);
        mCacheProgressBar.setText(0);

        if (mp == null) {
            mp = new MediaPlayer();
        }

        // reset returns a reused player to its idle state so a new data source can be set; a
        // player built just above is already idle.
        mp.reset();
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                mImagePlay.setImageResource(R.drawable.img_playing_white);

                // isPause is set by onPause and cleared by stopVideo and by a resume. A player
                // prepared while paused stays paused.
                if (!isPause) {
                    mp.start();
                    mp.seekTo(mCurTime);
                }

                mCacheProgressBar.setVisibility(View.GONE);
                mDuration = mp.getDuration();
                // The seek bar works in whole seconds, so a 125000 ms stream gives a maximum of
                // 125; a live stream may report no usable duration.
                mSeekBar.setMax(mDuration / 1000);
                Message msg = new Message();
                // 更新总时间
                msg.what = MessageType.UPDATE_TOTALTIME;
                mHandler.sendMessage(msg);

                if (mSeekUpdateThread != null) {
                    // The seek thread is started only if it is neither flagged as running nor
                    // alive, so repeated prepares do not start it twice.
                    if (!mSeekUpdateThread.getFlag()
                            && !mSeekUpdateThread.isAlive()) {
                        Log.d(TAG, "mSeekUpdateThread() start");
                        mSeekUpdateThread.startThread(1000);
                    }
                }

                // Only now may the seek thread read positions from this player.
                mChangeFlag = true;
            }
        });

        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

                // A finished stream clears the resume state, so a later rebuild starts from
                // startTime.
                resumeMedia = false;
                mCurTime = 0;
                mImagePlay.setImageResource(R.drawable.img_pause_white);
            }
        });

        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                Log.d(TAG, "buffering percent = " + percent);
                mCacheProgressBar.setProgress(percent);
                mCacheProgressBar.setText(percent);
            }
        });

        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Only buffering start and end are acted on, showing and hiding the cache bar;
                // returning false leaves every info event marked as unhandled.
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        mCacheProgressBar.setVisibility(View.VISIBLE);
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        mCacheProgressBar.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }

                return false;
            }
        });

        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Timeouts and I/O errors are shown as a network toast; returning true marks the
                // error handled, which stops MediaPlayer from calling the completion listener
                // afterwards.
                if (what == MediaPlayer.MEDIA_ERROR_TIMED_OUT
                        || what == MediaPlayer.MEDIA_ERROR_IO) {
                    // 网络错误
                    mHandler.sendEmptyMessage(MessageType.MEDIAPLAYER_NETWORK_TIMEOUT);
                } else {
                    mHandler.sendEmptyMessage(MessageType.MEDIAPLAYER_PLAY_ERROR);
                }

                return true;
            }
        });

        try {

            Uri uri = Uri.parse(mVideoPath);
            // After a screen-off the surface is rebound once before preparing, and the flag is
            // cleared so that later plays skip this.
            if (mScreenOff){
                mp.setDisplay(mSurfaceHolder);
                mScreenOff = false;
            }
            // prepareAsync returns at once; the player starts in onPrepared. A bad URI or state
            // only prints a stack trace, leaving the cache bar showing and the player not started.
            mp.setLooping(true);
            mp.setDataSource(mContext, uri, header);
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

        Log.d(TAG, "playVideo() end");
    }

    protected void stopVideo() {
        Log.d(TAG, "stopAudio() start");
        // The flag is cleared before release so the seek thread stops reading the player.
        mChangeFlag = false;
        if (mp != null) {

            mp.stop();
            mp.release();
            mp = null;
            // isPause is cleared so that the next prepared player starts on its own in onPrepared.
            isPause = false;
        }
        Log.d(TAG, "stopAudio() end");
    }

    public void updateControlBar(boolean show) {
        Log.d(TAG, "updateControlBar() start");
        // Each show queues a hide 5000 ms later and no earlier hide is removed, so a hide queued
        // by an earlier show can close the bar sooner than five seconds after the latest one.
        if (show) {
            mTopView.setVisibility(View.VISIBLE);
            mBottomView.setVisibility(View.VISIBLE);
            mImageScreenlock.setVisibility(View.VISIBLE);
            Message msg = new Message();
            // 延时隐藏控制条
            msg.what = MessageType.MEDIAPLAYER_HINT_CONTROLLBAR;
            mHandler.sendMessageDelayed(msg, 5000);
        } else {
            mTopView.setVisibility(View.GONE);
            mBottomView.setVisibility(View.GONE);
            mImageScreenlock.setVisibility(View.GONE);
        }

        // barShow follows the shown state, so the next tap toggles from what is actually on
        // screen.
        barShow = show;
        Log.d(TAG, "updateControlBar() end");
    }

    /**
     * Sets the zoom icon for the given mode, showing the zoom-out icon when show is true, without
     * changing the orientation.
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

    private void getTime() {
        // Records the application's current time, shows the controls, then starts loading the
        // stream path and playing it.
        currentTime = MainApplication.getCurrentTime();
        updateControlBar(true);
        initVideoPathAndName(channelPos);
        Log.i(TAG, "currentTime = " + currentTime);
    }

    /**
     * Stores the chosen position and runs the same start sequence the HTTP callback uses.
     */
    public void changePlayVideo(int pos) {
        this.channelPos = pos;
        getTime();
    }

    static class MediaplayerHandler extends Handler {
        /**
         * A weak reference lets the fragment be collected while messages for it are still queued;
         * handleMessage drops them if it is gone.
         */
        WeakReference<Fragment> mActivity;

        @SuppressLint("HandlerLeak")
        MediaplayerHandler(Fragment fragment) {
            mActivity = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            EuropeanCupMediaPlayerFragment theFragment = (EuropeanCupMediaPlayerFragment) mActivity
                    .get();
            if (theFragment == null || msg == null) {
                return;
            }
            switch (msg.what) {
                case MessageType.MEDIAPLAYER_URL_ERROR:
                    Toast.makeText(theFragment.mContext,
                            theFragment.mResources
                                    .getText(
                                            R.string.europeancup_mediaplayer_url_err)
                                    .toString(), Toast.LENGTH_SHORT).show();
                    break;

                case MessageType.MEDIAPLAYER_NETWORK_TIMEOUT:
                    Toast.makeText(theFragment.mContext,
                            theFragment.mResources
                                    .getText(
                                            R.string.europeancup_mediaplayer_network_err)
                                    .toString(), Toast.LENGTH_SHORT).show();
                    break;

                case MessageType.UPDATE_CURTIME:
                    theFragment.mCurTimeText.setText(UiUtil.getAudioTime(theFragment.mCurTime / 1000));
                    break;
                case MessageType.UPDATE_TOTALTIME:
                    theFragment.mDurationText.setText(UiUtil.getAudioTime(theFragment.mDuration / 1000));
                    break;
                case MessageType.MEDIAPLAYER_START_PLAY:
                    theFragment.mProgramTitleText.setText(theFragment.mVideoName);
                    theFragment.playVideo();
                    break;
                // The timed hide hides everything, then puts the lock icon back while the screen
                // is locked, so it can be used to unlock.
                case MessageType.MEDIAPLAYER_HINT_CONTROLLBAR:
                    theFragment.updateControlBar(false);
                    if (theFragment.lockScreen)
                        theFragment.mImageScreenlock.setVisibility(View.VISIBLE);
                    break;
                // Success and failure of the live list lead to the same start path.
                case MessageType.GET_E_LIVE_VIDEO_SUCCESS:
                    theFragment.getTime();
                    break;
                case MessageType.GET_E_LIVE_VIDEO_FIALED:
                    theFragment.getTime();
                    break;
                default:
                    break;
            }
        }
    }
}
