/*
 * Lists the device's audio tracks from the media store and plays the chosen one either locally
 * through a MediaPlayer or on a receiver through ApiManager. The isCastScreenState flag picks the
 * path for each click: while casting, the buttons send player commands, a runnable polls state and
 * seek every second, and the echo callbacks write duration and position back into shared fields;
 * otherwise _asyncLoad runs _playAudio on a worker thread and a progress thread reads the local
 * player. Both paths share intCurPosition in milliseconds. The progress thread turns it into
 * seek-bar seconds and a time label, which it sends through haveMessage to _onMessage. Casting
 * needs a server address and serves the file over HTTP from HttpService.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.zalritix.istouch.client.screenmoving.api.ApiManager;
import com.zalritix.istouch.client.screenmoving.api.EventCallbackAdapter;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.data.AudioInfo;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.service.HttpService;
import com.zalritix.istouch.client.screenmoving.utils.CustomThread;
import com.zalritix.istouch.client.screenmoving.utils.StringUtil;
import com.zalritix.istouch.client.screenmoving.window.adapter.AudioInfoAdapter;
import com.zalritix.istouch.client.screenmoving.window.localmultimedia.MultimediaUtil;
import com.zalritix.istouch.client.screenmoving.window.view.GeneralTitleCallbackAdapter;
import com.zalritix.istouch.client.screenmoving.window.view.GeneralTitleLayout;
import com.zalritix.istouch.framework.network.utility.NetUtility;
import com.zalritix.istouch.framework.thread.BaseThread;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class AudioListActivity extends ISTouchWindowAdapter{
	protected final static String TAG = "AudioListActivity";
    protected final static int LOAD_AUDIOLIST_TIMEOUT = 10;
    /**
     * Interval in milliseconds used both for re-posting the cast state poll and for starting the
     * progress thread.
     */
    protected final static int SEEK_UPDATE_TIME = 1000;
    private LinearLayout upView,downView;
    
    /**
     * Ids go in arg2 of messages whose arg1 is 1; _onMessage acts only on UPDATE_TOTALTIME,
     * UPDATE_CURTIME and HINT_BOTTOM.
     */
    protected class InsideMessageID {
		public final static int TIMEOUT = 1;
		public final static int LOADED = 2;
		public final static int UPDATE = 3;
		public final static int PLAY_START = 4;
		public final static int UPDATE_TOTALTIME = 5;
		public final static int UPDATE_CURTIME = 6;
		public final static int HINT_BOTTOM = 7;
	}
    //	Udpate Media player state.
    private Runnable mGetStateRunnable = new Runnable(){
    	@Override
    	public void run() {
    		// The poll re-posts itself only while casting, so clearing isCastScreenState ends the
    		// loop at its next run without removing the callback.
    		if(isCastScreenState){
    			apiManager.getPlayerState();
    			apiManager.getSeek();
    			mHandler.postDelayed(mGetStateRunnable, SEEK_UPDATE_TIME);
    		}
    	}
    };
    /**
     * Set by a user seek while casting; while true, seek echoes leave intCurPosition alone so the
     * bar keeps the dragged value instead of the receiver's older time.
     */
    boolean isSeeked = false;
    /**
     * Seconds to seek the receiver to once it first reports state 1, so a track moved from local
     * play to cast continues; for example intCurPosition 83500 gives 83.
     */
    int startPosition = 0;
    //投屏时，请求播放接口返回的事件回调
    protected EventCallbackAdapter eventCallbackAdapter = new EventCallbackAdapter() {
    	// Last track name reported by onShowVideoEcho, compared against strCurName to tell whether
    	// a seek echo belongs to the current track.
    	String name = "";
		@Override
		public boolean onGetSeekEcho(int time) {
			Log.d("lixp", "time = "+ time + " , strCurName = "+strCurName+" , name = "+name);
			// A time reported while the receiver shows a different track than strCurName is taken
			// as zero.
			if(!strCurName.equals(name) || name.equals("") || name == null) time = 0;
			// The echoed time is in seconds and is scaled to milliseconds, so 42 becomes 42000.
			if(!isSeeked)
				intCurPosition = time*1000;
			
			return false;
		}
		@Override
		public boolean onGetPlayerStateEcho(int state) {
			
			if(isCastScreenState){
				mMediaPlayerState = state;
				// The pending startPosition is sent on the first state-1 report and then cleared,
				// so the seek happens once per cast start.
				if(state == 1){
					Log.d("lixp", "startPosition = " + startPosition);
					if(startPosition != 0){
						apiManager.playerSeek(startPosition);
						startPosition = 0;
					}
				}
			}else{
				// -1 marks that no cast state is known.
				mMediaPlayerState = -1;
			}
			return false;
		}
		@Override
		public boolean onShowVideoEcho(String name, int duration) {
			this.name = name;
			Log.d("lixp", "duration = " + duration);
			// Duration is in milliseconds; labels and bar maximum are rewritten only when it
			// changes, and the Next button zeroes intDuration so the new track's first echo always
			// refreshes them.
			if(intDuration == 0 || intDuration != duration){
				intDuration = duration;
				mTextViewVideoSize.setText(_getVideoTime(duration));
				mSeekBar.setMax(duration/1000);
			}
			return false;
			
		}
	};
	//	If the APP is paused.
    boolean isPaused = false;
    //	Start audio by casting screen.
    Runnable runnableTime = new Runnable() {
		@Override
		public void run() {
			// Posted one second after showAudio so the start command follows the show request.
			apiManager.playerStart();
		}
	};
	//	Refresh audiolist.
    Runnable runnableAudio = new Runnable(){
		@Override
		public void run() {
			// Posted shortly after the media store query so the list is built from mCursor in a
			// later handler turn.
			_updateAudioList();
		}
    };
	//	GeneralTitleLayout
	private GeneralTitleLayout generalTitle = null;
	//	ImageButton Cast screen
	private ImageButton mImageBtnCastscreen = null;
	//	View of the file list.
	protected ListView mListAudioList = null;
	//  Audio information configuration.
	protected List<AudioInfo> mAudioInfoList = new ArrayList<AudioInfo>();
	//	Audio adapter.
	protected AudioInfoAdapter mAudioInfoAdapter = null;
	//	The cursor to get the audio in local device.
	protected Cursor mCursor = null;
	//	The audio player.
	protected MediaPlayer mMediaPlayer = null;
	//	Image button of the media player.
	protected ImageButton mImagePlayBtn = null;
	protected ImageButton mImageBeforeBtn = null;
	protected ImageButton mImageStopBtn = null;
	protected ImageButton mImageNextBtn = null;
	//	Seekbar of Media player.
	protected SeekBar mSeekBar = null;
	//	Audio path in local device.
	protected String mFilePath = null;
	//	Audio size
	protected int mVideoSize = 0;
	
	protected TextView mTextViewVideoSize = null;
    protected TextView mTextViewVideoCurSize = null;
    
	protected ImageView mImageBg = null;
    protected LinearLayout mLayoutTop = null;
    protected LinearLayout mLayoutBottom = null;
    
    /**
     * While true, the progress thread copies the local player's position into intCurPosition;
     * cleared during a drag and on stop so it does not overwrite the dragged or reset value.
     */
    protected boolean mChangeFlag = false;
	
	/**
	 * Ticks every SEEK_UPDATE_TIME once the first local track is prepared, and is stopped on
	 * finish or Back.
	 */
	protected CustomThread mSeekUpdateThread = null;

	//	Playing Audio position in the audio list.
	protected int mCurVideoPosition = -1;
	
	protected BaseThread mLoadThread = null;
	
	private boolean isCastScreenState = false;
	private boolean isPlaying = false;
	/**
	 * Last seek-bar value in seconds, sent to the receiver when a drag ends while casting.
	 */
	private int seekPosition = -1;
	/**
	 * Receiver state from the poll; the progress thread checks for 1 before clearing isSeeked.
	 */
	protected int mMediaPlayerState = -1;
    // 匹配中文字符
	protected static final String DEF_ZH_PATTERN = "[\u4e00-\u9fa5]+";
	/**
	 * Playback position in milliseconds shared by both modes: echoes, the progress thread and the
	 * seek bar all write it, and onPrepared seeks a new local player to it.
	 */
	private int intCurPosition = 0;
	/**
	 * Duration of the cast track in milliseconds as last echoed; 0 forces the next echo to refresh
	 * the labels.
	 */
	private int intDuration = 0;
	private ApiManager apiManager = null;
	
	/**
	 * Display name of the track at mCurVideoPosition, kept for matching seek echoes.
	 */
	private String strCurName = "";
	/**
	 * Initialize related informaiton.
	 * Override from ISTouchWindowAdapter
	 */
	protected void _init(Bundle savedInstanceState) {
		super._init(savedInstanceState);
		Log.d(TAG, "_init() start");
		isScrollShowMenu = false;
		// Keeps the screen on while this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		//	Initialize the view of video list.
		_initView();
		// Must run after _initView and before _setNoClickable, which uses the buttons and seek bar
		// found here.
		_initAudioView();
		//	Sets button in big image not playing clickable.
        _setNoClickable();
		Log.d(TAG, "_init() end");
	}
	
	/**
	 * Initialize the view of video list.
	 */
	protected void _initView(){
		Log.d(TAG, "_initView() start");
		setContentView(R.layout.audio_list_window);
		// Registering the callback routes cast echoes to this window; _resume registers it again.
		apiManager = ((MainApplication)this.getApplication()).getApiManager();
		apiManager.setCallback(eventCallbackAdapter);
		upView  = (LinearLayout) findViewById(R.id.up_view);
		downView = (LinearLayout)findViewById(R.id.down_view);
		// Scroll indicators stay hidden until the list is scrolled.
		upView.setVisibility(View.GONE);
		downView.setVisibility(View.GONE);
		mLayoutTop = (LinearLayout)findViewById(R.id.layoutTop);
		mLayoutBottom = (LinearLayout)findViewById(R.id.layoutBottom);
		
		mTextViewVideoSize = (TextView)findViewById(R.id.texttotaltime);
		mTextViewVideoCurSize = (TextView)findViewById(R.id.textcurtime);
		//	Set return button.
		generalTitle = (GeneralTitleLayout)findViewById(R.id.titleView);
		generalTitle.setCallback(new GeneralTitleCallbackAdapter(){

			@Override
			public void imageBackInterface() {
				_closeWindow(true);
			}
		});
    	//	Set adapter.
		mAudioInfoAdapter = new AudioInfoAdapter(mAudioInfoList, this);
		// The adapter holds mAudioInfoList itself, which _updateAudioList refills in place.
		mListAudioList = (ListView)findViewById(R.id.listViewAudioList);
    	mListAudioList.setAdapter(mAudioInfoAdapter);
    	
    	//	Display title bar and media player
    	mListAudioList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row becomes the current track for Previous, Next, casting and
				// completion.
				mCurVideoPosition = position;
				//	第一次播音频默认显示操作面板
				if(!mLayoutTop.isShown()){
					mLayoutTop.setVisibility(View.VISIBLE);
				}
				if(!mLayoutBottom.isShown()){
					mLayoutBottom.setVisibility(View.VISIBLE);
				}
				// While casting, the tap sends the track to the receiver; otherwise it plays
				// locally from the beginning.
				if(isCastScreenState){
					_updateMovieName();
					_audioCastScreen(mCurVideoPosition);
					mImagePlayBtn.setBackgroundResource(R.drawable.audio_list_player_pause);
					isPlaying = true;
				}else{
					//	Playe audio in locol device.
					intCurPosition = 0;
					// The zeroed position above keeps onPrepared from seeking the new track to the
					// previous track's time.
					_startPlayerWindow(position);
				}
    			
    			//	Set clickable.
    			_setClickable();
			}
    	});
    	mListAudioList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Idle at the top hides both indicators, idle at the bottom shows only the upper
				// one, and a touch scroll shows both; idle elsewhere leaves them as they were.
				switch(scrollState){
    			// 当不滚动时  
    			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
    				// 判断滚动到顶部  
    				if(view.getFirstVisiblePosition() == 0){
    					upView.setVisibility(View.GONE);
    					downView.setVisibility(View.GONE);
    				}else if(view.getLastVisiblePosition() == (view.getCount() - 1)){
    					upView.setVisibility(View.VISIBLE);
    					downView.setVisibility(View.GONE);
    				}
    				break;
    			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
    				upView.setVisibility(View.VISIBLE);
   					downView.setVisibility(View.VISIBLE);
   					break;
    			}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
    	// The query starts only after the list and adapter exist, since the posted refill writes
    	// into them.
    	_asyncLoadAudioList();
    	Log.d(TAG, "_initView() end");
	}
	
    //	Initialize the view of audio player. 初始化播放器
	protected void _initAudioView(){
		Log.d(TAG, "_initView() start");
		mImageBtnCastscreen = (ImageButton) findViewById(R.id.imageBtncastscreen);
		mImageBtnCastscreen.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Leaving cast mode stops the poll and plays the same track locally; onPrepared
				// continues it at intCurPosition.
				if(isCastScreenState){
					mHandler.removeCallbacks(mGetStateRunnable);
					_startPlayerWindow(mCurVideoPosition);
					isCastScreenState = false;
				}else{
					MainApplication mainApplication = (MainApplication)getApplication();
					String mServerAddr = mainApplication.getmServerAddr();
					// Without a server address cast mode is not entered and local playback
					// continues.
					if (StringUtil.isEmpty(mServerAddr)) {
						Toast.makeText(AudioListActivity.this, R.string.str_noconnect_notice, Toast.LENGTH_LONG).show();
						return;
					}
					isCastScreenState = true;
					// Milliseconds to seconds for the receiver seek, for example 83500 to 83.
					startPosition = intCurPosition / 1000;
					_audioCastScreen(mCurVideoPosition);
					mHandler.post(mGetStateRunnable);
					mImagePlayBtn.setBackgroundResource(R.drawable.audio_list_player_pause);
					// The local player is released only after the cast request is sent;
					// intCurPosition is not touched by _stopAudio.
					_stopAudio();
					isPlaying = true;
				}
				
				_setClickable();
			}
		});
		//	Play and pause
		mImagePlayBtn = (ImageButton) findViewById(R.id.imageBtnplay);
		mImagePlayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				// In cast mode play and pause toggle on the locally tracked isPlaying flag; in
				// local mode the player's own state decides.
				if(isCastScreenState){
					if(isPlaying){
						apiManager.playerPause();
						mImagePlayBtn.setBackgroundResource(R.drawable.audio_list_player_play);
						isPlaying = false;
					}else{
						apiManager.playerStart();
						mImagePlayBtn.setBackgroundResource(R.drawable.audio_list_player_pause);
						isPlaying = true;
					}
				}else{
					// Nothing happens when no local player exists, for example after Stop.
					if(mMediaPlayer != null){
						if(mMediaPlayer.isPlaying()){
							mMediaPlayer.pause();
							mImagePlayBtn.setBackgroundResource(R.drawable.audio_list_player_play);
						}else{
							mMediaPlayer.start();
							mImagePlayBtn.setBackgroundResource(R.drawable.audio_list_player_pause);
						}
					}
				}
            }
		});
		//Previous the audio list.
		mImageBeforeBtn = (ImageButton) findViewById(R.id.imageBtnbefore);
		mImageBeforeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				// Previous and Next move the index without a bound check here; _setClickable
				// disables each button at its end of the list, and _playAudio and _audioCastScreen
				// ignore out-of-range positions.
				_stopAudio();
				mCurVideoPosition -= 1;
				_updateMovieName();
				if(isCastScreenState){
					//	投屏播放
					_audioCastScreen(mCurVideoPosition);
					mImagePlayBtn.setBackgroundResource(R.drawable.audio_list_player_pause);
					isPlaying = true;
				}else{
					//	Play audio in local device.
					_playAudio();
				}
				_setClickable();
            }
		});
		//Next of the audio list.
		mImageNextBtn = (ImageButton) findViewById(R.id.imageBtnNext);
		mImageNextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				_stopAudio();
				mCurVideoPosition += 1;
				_updateMovieName();
				if(isCastScreenState){
					//	投屏播放
					intDuration = 0;
					// Clearing duration, position and start offset lets the first echoes of the
					// new cast track refresh the labels and bar from zero.
					intCurPosition = 0;
					startPosition = 0;
					_audioCastScreen(mCurVideoPosition);
					mImagePlayBtn.setBackgroundResource(R.drawable.audio_list_player_pause);
					isPlaying = true;
					mTextViewVideoCurSize.setText(_getVideoTime(0));
					mTextViewVideoSize.setText(_getVideoTime(0));
					mSeekBar.setProgress(0);
				}else{
					//	Play audio in local device.
					_playAudio();
				}
				_setClickable();
            }
		});
		//Stop
		mImageStopBtn = (ImageButton) findViewById(R.id.imageBtnstop);
		mImageStopBtn.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				// In cast mode Stop only clears the flag, which ends the poll at its next run; the
				// local player is released otherwise.
				if(isCastScreenState){
					isCastScreenState = false;
				}else{
					_stopAudio();
				}
				mChangeFlag = false;
				// Reset so the next local play starts at the beginning instead of seeking to the
				// old time.
				intCurPosition = 0;
				_updateMovieName();
				_setClickable();
				//	停止后，隐藏操作面板
				mLayoutBottom.setVisibility(View.GONE);
    			mLayoutTop.setVisibility(View.GONE);
            }
		});
        //	Show the control panels of media player
        mImageBg = (ImageView) findViewById(R.id.imageBg);
        mImageBg.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				// Panels are shown on a background tap only while a local player exists.
				if (mMediaPlayer != null) {
					mLayoutBottom.setVisibility(View.VISIBLE);
					mLayoutTop.setVisibility(View.VISIBLE);
				}
				
            }
        });
        
		//	Update the settings of audio progress.
		mSeekUpdateThread = new CustomThread() {
			@Override
			protected void _execute() {
				Log.d("lixp","isCastScreenState = " + isCastScreenState + " , mMediaPlayerState = " + mMediaPlayerState + " , isSeeked = " + isSeeked);
				// In cast mode intCurPosition comes from the seek echoes; the thread only waits
				// two seconds after a user seek once the receiver reports state 1, then lets
				// echoes update the bar again.
				if(isCastScreenState){
					if(mMediaPlayerState == 1 && isSeeked){
						try {
							Thread.sleep(2000);
							isSeeked = false;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
				}else{
					if (mChangeFlag && mMediaPlayer != null) {
						intCurPosition = mMediaPlayer.getCurrentPosition();
						// Local positions above one hour (3600 * 1000 ms) are shown as 0.
						if(intCurPosition > 3600*1000){
							intCurPosition = 0;
						}
					}
				}
				mSeekBar.setProgress(intCurPosition/1000);
				// The label text goes through haveMessage so _onMessage sets it; for example 83500
				// ms becomes 01:23.
				Message msg = new Message();
				msg.arg1 = 1;
				msg.arg2 = InsideMessageID.UPDATE_CURTIME;
				msg.obj = _getVideoTime(intCurPosition);
				AudioListActivity.this.haveMessage(msg);
			}
		};

		//	Set the play progressbar.
		mSeekBar = (SeekBar)findViewById(R.id.seekBarBtn);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){


			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Fires for programmatic setProgress calls too, so intCurPosition follows every
				// bar update in seconds times 1000.
				intCurPosition = progress*1000; 
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Stops the progress thread from overwriting intCurPosition while the user drags.
				mChangeFlag = false;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Progress is in seconds, since every setMax call divides milliseconds by 1000.
				int pos = seekBar.getProgress();
				seekPosition = pos;
				if(isCastScreenState){
					isSeeked = true;
					apiManager.playerSeek(seekPosition);
				}else{
					_seekVideo(pos);
				}
				// Resumes position tracking from the local player once the seek has been issued.
				mChangeFlag = true;
			}
			
		});
					
		Log.d(TAG, "_initView() end");
	}
	
	protected void _startPlayerWindow(int position) {
		Log.d(TAG, "_startPlayerWindow() start");
		// Loading runs on a worker thread; the name and labels are reset here right away, and a
		// position outside the list is only logged.
		if (position >= 0 && position < mAudioInfoList.size()) {
			//	开始播放音频
			_asyncLoad();
			_updateMovieName();
		} else {
			Log.e(TAG, "_startPlayerWindow() error position = " + position);
		}
		Log.d(TAG, "_startPlayerWindow() end");
	}

	/**
	 * Recover
	 * Override from ISTouchWindowAdapter
	 * 
	 * In most cases, this method will be paired "_pause".
	 */
	protected void _resume() {
		super._resume();
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.onPageStart("AudioListActivity");
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(this, "AudioListActivity");
		MobclickAgent.onEventBegin(this, "AudioListActivity");
		// _pause released the player, so the current track is rebuilt here. It continues at
		// intCurPosition, which _stopAudio leaves unchanged and the bar is not reset for.
		if (isPaused) {
			_asyncLoad();
			isPaused = false;
		}
		apiManager.setCallback(eventCallbackAdapter);
	}
	
	/**
	 * Pause
	 * Override from ISTouchWindowAdapter
	 */
	protected void _pause() {
		super._pause();
		MobclickAgent.onPageEnd("AudioListActivity");
		MobclickAgent.onPause(this);
		// only a track playing here is played again on resume, not a cast or a stopped one
		isPaused = null != mMediaPlayer;
		_stopAudio();
	}
	
	/**
	 * Handles the messages posted by "haveMessage".
	 * Override from ISTouchWindowAdapter
	 */
	protected void _onMessage (Message msg) {
		Log.d(TAG, "_onMessage() start");
		// Only messages with arg1 1 are handled; the label and panel changes are applied here,
		// where haveMessage delivers them.
		if (msg != null) {
			switch (msg.arg1) {
				case 1:
					switch (msg.arg2) {
						case InsideMessageID.UPDATE_TOTALTIME:
							mTextViewVideoSize.setText(_getVideoTime(mVideoSize));
							break;
						case InsideMessageID.UPDATE_CURTIME:
							String cTime = (String) msg.obj;
							mTextViewVideoCurSize.setText(cTime);
							break;
						case InsideMessageID.HINT_BOTTOM:
							mLayoutBottom.setVisibility(View.INVISIBLE);
							mLayoutTop.setVisibility(View.INVISIBLE);
							break;
					}
					break;
			}
		}
		Log.d(TAG, "_onMessage() end");
	}
	
	protected void _audioCastScreen(int position){
		Log.d(TAG, "_uploadVideo() start.");
		MainApplication mainApplication = (MainApplication)getApplication();
		String mServerAddr = mainApplication.getmServerAddr();
		// Casting needs the receiver's address; without it only a notice is shown.
		if (StringUtil.isEmpty(mServerAddr)) {
			Toast.makeText(AudioListActivity.this, R.string.str_noconnect_notice, Toast.LENGTH_LONG).show();
			Log.d(TAG, "_uploadVideo() end.");
			return;
		}
		// Positions outside the list and tracks without a file path send nothing.
		if (position >= 0 && mAudioInfoList.size() > position) {
			//	Video's information
			AudioInfo audioInfo = mAudioInfoList.get(position);
			String videoPath = null;
			String artist = null;   //	歌手
			String name = null;  //	歌名
			String albumName = null; //	专辑名称
			if (audioInfo != null) {
				videoPath = audioInfo.getFilePath();
				artist = audioInfo.getArtist();
				name = audioInfo.getDisplayName();
				albumName = audioInfo.getAlbum();
			}

			if (videoPath != null && videoPath.length() > 0) {
				//	Http's port
				String rootPath = HttpService.getRootPath();
				int port = HttpService.getPort();
				String strServerIp = NetUtility.getWifiIp(this);
				Log.d(TAG, "lv  root 1 = " + rootPath);
				int i = 3;	//	Retry count before falling back to external storage
				// When HttpService has no root path yet, the loop starts the service and reads the
				// path and port again; after four rounds without a path it falls back to the
				// external storage root and port 8099.
				while (StringUtil.isEmpty(rootPath)) {
					if(i < 0)
					{
						rootPath = Environment.getExternalStorageDirectory().toString() + "/";
						port = 8099;
						break;
					}
					if (!_startHttpService()) {
						Log.e(TAG, "_init(): _startNetworkService() http failed");
						_startHttpService();
					}
					rootPath = HttpService.getRootPath();
					Log.d(TAG, "lv  root 2 =  " + rootPath);
					port = HttpService.getPort();
					i--;
				}
				if (videoPath.startsWith(rootPath)) {		//	Share content in local device.
					rootPath = rootPath.replaceAll(" ", "");
					videoPath = videoPath.replaceFirst(rootPath,"");
					if (rootPath != null && port != -1 && 
							strServerIp != null && strServerIp.length() > 0) {
						//	创建接收端访问投屏资源路径的URL
						rootPath = "http://"+strServerIp+":"+port+"/"+videoPath;
						try {
							// If encoding fails the unencoded URL is kept, and remaining spaces
							// are still replaced below.
							rootPath = MultimediaUtil._encode(rootPath,"UTF-8");
						} catch (UnsupportedEncodingException e) {
							//	Keep the unencoded URL.
						}
						rootPath = rootPath.replaceAll(" ", "%20");
						//	把非unicode的中文文件名转换为unicode
						String end = StringUtil.switch2Unicode(rootPath);
	    				// Missing metadata is sent as empty strings.
	    				if(name == null)
	    					name = "";
	    				if(artist == null)
	    					artist = "";
	    				if(albumName == null)
	    					albumName = "";
	    				apiManager.showAudio(end, name, artist, albumName, 0, false);
	    				// The receiver is started one second after the show request through
	    				// runnableTime.
	    				mHandler.postDelayed(runnableTime, 1000);
	    				
					}
					Toast.makeText(this, getString(R.string.sm_str_online_play_success), Toast.LENGTH_LONG).show();
				} else { 	//	Share content that not in local device.
					Toast.makeText(this, getString(R.string.sm_str_online_play_fail), Toast.LENGTH_LONG).show();
				}
			}
		}
		
		Log.d(TAG, "_uploadVideo() end.");
	}
	
	/**
	 * Start service
	 * Start the service named HttpService.
	 */
	protected boolean _startHttpService() {
		Log.d(TAG, "_startHttpService() start");
		boolean result = false;
		Intent intent = new Intent(this, HttpService.class);

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// startService returns null when no matching service is found, which is reported as
		// failure.
		if (startService(intent) == null) {
			Log.e(TAG, "_startHttpService() failed!");
		} else {
			result = true;
		}
		Log.d(TAG, "_startHttpService() end");
		return result;
	}
	
	protected void _updateAudioList() {
		Log.d(TAG, "_updateAudioList() start");
		// The list is cleared first, so an empty or missing cursor leaves an empty list.
		mAudioInfoList.clear();
		// Column indexes are looked up once; getColumnIndexOrThrow throws if a column is absent,
		// and every one used is in the query's projection.
		if(mCursor != null && mCursor.getCount() > 0){
			//	Get column information
        	int audioIdIndex = mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
            int nameIndex = mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
            int filePathIndex = mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            int durationIndex = mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
			int artistIndex = mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
            int albumIndex = mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM);
            int albumIdIndex = mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID);
            int timeIndex = mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED);
            int sizeIndex = mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
            	mCursor.moveToFirst();
        		do {
        			AudioInfo audioInfo = new AudioInfo();
        			audioInfo.setId(mCursor.getString(audioIdIndex));
        			//	Path of audio
        			audioInfo.setFilePath(mCursor.getString(filePathIndex));
        			//	Title of audio
        			audioInfo.setDisplayName(mCursor.getString(nameIndex));
        			//	Artist of audio
        			audioInfo.setArtist(mCursor.getString(artistIndex));
        			//	Duration of audio
        			audioInfo.setDuration(mCursor.getString(durationIndex));
        			//	Size of audio
        			audioInfo.setSize(mCursor.getString(sizeIndex));
        			//	Album of audio, used to search album image
        			audioInfo.setAlbum(mCursor.getString(albumIndex));
        			//	Id of album, used to search album image
        			audioInfo.setAlbumId(mCursor.getString(albumIdIndex));
        			//	Time of audio
        			audioInfo.setDateAdd(mCursor.getString(timeIndex));
					mAudioInfoList.add(audioInfo);
				} while(mCursor.moveToNext());
        		//	Close cursor.
            	if (mCursor != null && !mCursor.isClosed()) {
        			// The cursor is closed after one pass, so another refill needs a new query.
        			mCursor.close();
        		}
            	// Setting the adapter again makes the list redraw with the refilled data.
            	mListAudioList.setAdapter(mAudioInfoAdapter);
		}
		Log.d(TAG, "_updateAudioList() end");
	}
	
	/**
     * Load file list asynchronously.
     */
    protected void _asyncLoadAudioList() {
            Log.d(TAG, "_asyncLoadAudioList() start");
            String [] audio_media = new String[] {
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM ,MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.SIZE 
            };
            //	Enter media library to get the list of the audio.
            mCursor = this.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio_media, null, null,
                    MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
            // The query itself runs on the calling thread; only building the list is posted, 10 ms
            // later.
            mHandler.postDelayed(runnableAudio, 10);
            Log.d(TAG, "_asyncLoadAudioList() end");
    }
  
	/**
     * Finish
     * Override from ISTouchWindowAdapter
     */
    protected void _finish() {
    	super._finish();
    	// Removing every posted runnable keeps the list refill, the delayed start and the cast
    	// poll from running after finish.
    	mHandler.removeCallbacks(runnableAudio);
    	mHandler.removeCallbacks(runnableTime);
    	mHandler.removeCallbacks(mGetStateRunnable);
    	MobclickAgent.onEventEnd(this, "AudioListActivity");
		Log.d(TAG, "_finish() start");
		if (mSeekUpdateThread != null) {
			mSeekUpdateThread.stopThread();
		}
		_stopAudio();
		Log.d(TAG, "_finish() end");
	}
    
    /**
	 * 按键事件
	 * @param event
	 * @return
	 */
	protected boolean _onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "_onKeyDown() start");
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back stops the progress thread, ends cast mode or releases the local player,
				// closes with the menu animations, and still passes the key to the superclass.
				if (mSeekUpdateThread != null) {
					mSeekUpdateThread.stopThread();
				}
				if(isCastScreenState){
					isCastScreenState = false;
				}else{
					_stopAudio();
				}
    			_closeWindow(R.anim.sm_mainmenu_window_show_in, R.anim.sm_mainmenu_window_show_out);
				break;
		}
		Log.d(TAG, "_onKeyDown() end");
		return super._onKeyDown(keyCode, event);
	}
	
	//	Get the time in the form of string
	protected String _getAudioUploadTime(String path) {
		Log.d(TAG, "_getAudioUploadTime() start");
		// A missing file has lastModified 0, so the epoch time in the local zone is returned.
		File f = new File(path);
		Date date = new Date(f.lastModified());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sdf.format(date);
		Log.d(TAG, "_getAudioUploadTime() end");
		return time;
	}
	
	protected void _updateMovieName() {
    	Log.d(TAG, "_updataMovieName() start");
    	// strCurName changes only for a valid index; the seek echo compares against it.
    	if (mCurVideoPosition >= 0 && mCurVideoPosition < mAudioInfoList.size()) {
    		strCurName = mAudioInfoList.get(mCurVideoPosition).getDisplayName().toString();
    	} 
		// Labels and bar are reset only for local play; in cast mode the echoes set them.
		if(!isCastScreenState){
			mSeekBar.setProgress(0);
			mTextViewVideoSize.setText(_getVideoTime(0));
			mTextViewVideoCurSize.setText(_getVideoTime(0));
		}
    	Log.d(TAG, "_updataMovieName() end");
    }
	
	/**
	 * Play audio
	 */
	protected void _playAudio() {
		// The index must be inside the list; otherwise nothing is prepared.
		Log.d(TAG, "_playAudio() start");
		if (mCurVideoPosition >= 0 && mAudioInfoList.size() > mCurVideoPosition) {
			//	When is the first time video play.
			if (mMediaPlayer == null) {
				// One player is reused across tracks and reset before each new source; _stopAudio
				// sets it to null so a new one is made here next time.
				mMediaPlayer = new MediaPlayer();
			}
			//	Media player reset, do not reset mediaplayer object
			mMediaPlayer.reset();
			// On completion the next track plays; after the last track the index equals the list
			// size, _playAudio does nothing and the window is closed.
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mCurVideoPosition += 1;
					if(mCurVideoPosition == mAudioInfoList.size()){
						_updateMovieName();
						_playAudio();
						_closeWindow(false);
					}else{
						_updateMovieName();
						_playAudio();
					}
				}
			});
			
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					//	Switch to pause button
					mImagePlayBtn.setBackgroundResource(R.drawable.audio_list_player_pause);
					//	Get the duration.
					mVideoSize = mp.getDuration();
					// Duration is in milliseconds and the bar works in seconds, for example 200500
					// gives a maximum of 200.
					mSeekBar.setMax(mVideoSize / 1000);
					Message msg = new Message();
					msg.arg1 = 1;
					msg.arg2 = InsideMessageID.UPDATE_TOTALTIME;
					AudioListActivity.this.haveMessage(msg);
					// Seeking to intCurPosition continues a resumed or uncast track where it
					// stopped.
					if(intCurPosition > 0){
						mp.seekTo(intCurPosition);
					}
					mp.start();
					//	Start the progress update thread.
					if(mSeekUpdateThread != null && !mSeekUpdateThread.getFlag()) {
						// The progress thread is started once and keeps running across tracks.
						mSeekUpdateThread.startThread(SEEK_UPDATE_TIME);
					}
					mChangeFlag = true;
					_setClickable();
				}
			});
			
			// Errors are only printed, leaving the player reset without a source and nothing
			// playing.
			try {
				mMediaPlayer.setDataSource(mAudioInfoList.get(mCurVideoPosition).getFilePath());
				mMediaPlayer.prepare();
				
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Log.d(TAG, "_playAudio() end");
	}
	
	/**
	 * Stop player.
	 */
	protected void _stopAudio() {
		Log.d(TAG, "_stopAudio() start");
		mChangeFlag = false;
		// Releasing and nulling the player lets later code test for null to know no local track is
		// loaded; intCurPosition is left unchanged.
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
    	Log.d(TAG, "_stopAudio() end");
	}
	
	/**
	 * Load audio asynchronously.
	 */
	protected void _asyncLoad() {
		Log.d(TAG, "_asyncLoad() start");
		
		// The worker does its work in its hooks: _done prepares and plays the current track, and
		// _interrupted releases the player.
		mLoadThread = new BaseThread(0) {
			@Override
			protected void _init() {
				
			}

			@Override
			protected void _finish() {
				
			}

			@Override
			protected void _done() {
				_playAudio();
				//	Shut down thread.
				stop();
			}

			@Override
			protected void _interrupted() {
				_stopAudio();
			}
		};
		mLoadThread.setPriority(Thread.NORM_PRIORITY);
		mLoadThread.start();
		Log.d(TAG, "_asyncLoad() end");
	}
	
	/**
	 * Audio seek.
	 * @param pos position in seconds
	 */
	protected void _seekVideo(int pos) {
		Log.d(TAG, "_seekVideo() start");
		// Seeks are clamped to one second before the end: with mVideoSize 200500, pos 150 seeks to
		// 150000 and pos 200 to 199500; mMediaPlayer must exist.
		if (pos < (mVideoSize / 1000) ) {
			mMediaPlayer.seekTo(pos * 1000);
		} else {
			mMediaPlayer.seekTo(mVideoSize - 1000);
		}
		Log.d(TAG, "_seekVideo() end");
	}
	
	protected void _setNoClickable(){
		Log.d(TAG, "_setNoClickable() start");
		// Initial state before a track is chosen: play, Previous, Next and the seek bar are
		// disabled and the play icon is shown.
		mImagePlayBtn.setBackgroundResource(R.drawable.audio_list_player_play);
		mImageBeforeBtn.setBackgroundResource(R.drawable.sm_avplayer_before_d);
    	mImageNextBtn.setBackgroundResource(R.drawable.sm_avplayer_next_d);
		mImagePlayBtn.setClickable(false);
		mImageBeforeBtn.setClickable(false);
		mImageNextBtn.setClickable(false);
		mSeekBar.setEnabled(false);
		Log.d(TAG, "_setNoClickable() end");
	}
	
	//	Sets play and stop button clickable state.
	protected void _setClickable(){
		Log.d(TAG, "_setClickable() start");
		mImagePlayBtn.setClickable(true);
		mSeekBar.setEnabled(true);
		// Previous is disabled at index 0 and Next at the last index; a single-track list disables
		// both, and the Stop button is never changed here.
		if(mCurVideoPosition == 0 && mAudioInfoList.size() == 1){
			mImageBeforeBtn.setBackgroundResource(R.drawable.sm_avplayer_before_d);
        	mImageNextBtn.setBackgroundResource(R.drawable.sm_avplayer_next_d);
        	mImageBeforeBtn.setClickable(false);
        	mImageNextBtn.setClickable(false);
		}else if(mCurVideoPosition == 0){
			mImageBeforeBtn.setBackgroundResource(R.drawable.sm_avplayer_before_d);
        	mImageNextBtn.setBackgroundResource(R.drawable.audio_list_player_next);
        	mImageBeforeBtn.setClickable(false);
        	mImageNextBtn.setClickable(true);
		}else if(mCurVideoPosition == mAudioInfoList.size() -1){
			mImageBeforeBtn.setBackgroundResource(R.drawable.audio_list_player_before);
        	mImageNextBtn.setBackgroundResource(R.drawable.sm_avplayer_next_d);
        	mImageBeforeBtn.setClickable(true);
        	mImageNextBtn.setClickable(false);
		}else{
			mImageBeforeBtn.setBackgroundResource(R.drawable.audio_list_player_before);
	    	mImageNextBtn.setBackgroundResource(R.drawable.audio_list_player_next);
	    	mImageBeforeBtn.setClickable(true);
	    	mImageNextBtn.setClickable(true);
		}
		Log.d(TAG, "_setClickable() end");
	}
	
	protected String _getVideoTime(int currentVideo) {
		Log.d(TAG, "_getVideoTime() start position =" + currentVideo);
		// Milliseconds to minutes and seconds without hours, so 83500 gives 01:23 and 3725000
		// gives 62:05.
		int i = currentVideo / 1000;
		int intMinute = i / 60;
		int intSecond = i % 60;
		Log.d(TAG, "_getVideoTime() end");
		//	分-秒格式：毫秒转换
		return String.format("%02d:%02d", intMinute,intSecond);
	}
	
	protected Bitmap _getVideoThum(String path) {
		// A frame thumbnail of the file is scaled to 185 by 154 pixels.
		Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path,
				MediaStore.Images.Thumbnails.MINI_KIND);
		return ThumbnailUtils.extractThumbnail(thumb, 185, 154);
	}
}
