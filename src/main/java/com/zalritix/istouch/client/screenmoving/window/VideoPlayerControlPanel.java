/*
 * Controls playback of one video from a playlist on a remote player through the application's
 * ApiManager, and shows local-file or network-programme details for it. `_init` reads the start
 * index, type, resume time and a JSON playlist from the intent, then `_initView` wires the
 * buttons, registers the echo callbacks and starts a polling thread. The polling thread asks for
 * the player state and seek position, and the callbacks answer by updating the shared position,
 * duration and state fields. On leaving, the current index and position go back either as this
 * window's result or to a newly started `VideoPlayerWindow`.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.zalritix.istouch.client.screenmoving.api.ApiManager;
import com.zalritix.istouch.client.screenmoving.api.EventCallbackAdapter;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.data.EpgDetailData;
import com.zalritix.istouch.client.screenmoving.data.VideoInfo;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.service.HttpService;
import com.zalritix.istouch.client.screenmoving.utils.CustomThread;
import com.zalritix.istouch.client.screenmoving.utils.StringUtil;
import com.zalritix.istouch.client.screenmoving.window.localmultimedia.MultimediaUtil;
import com.zalritix.istouch.framework.network.utility.NetUtility;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: 视频播放界面/p>
 */
public class VideoPlayerControlPanel extends ISTouchWindowAdapter {
	private static final String TAG = VideoPlayerControlPanel.class
			.getSimpleName();
	/**
	 * Request code for the landscape player launched when `isFromNative` is set;
	 * `onActivityResult` does not compare against it.
	 */
	private static final int REQUEST_CODE = 101;
	/**
	 * Passed as the interval to `mSeekUpdateThread.startThread`.
	 */
	protected static final int SEEK_UPDATE_TIME = 1000;
	protected ImageButton mImagePlayBtn = null;
	protected ImageButton mImageBeforeBtn = null;
	protected ImageButton mImageNextBtn = null;

	protected ImageButton mImageCollectBtn = null;
	protected ImageButton mImageThrowBtn = null;

	protected SeekBar mSeekBar = null;
	protected ImageButton mImagePanelback = null;
	protected ImageButton mImageBtnStop = null;
	protected String mFilePath = null;
	protected int mVideoSize = 0;
	protected TextView mTextViewVideoName = null;
	protected TextView mTextViewVideoSize = null;
	protected TextView mTextViewVideoCurSize = null;
	/**
	 * Last state reported by `onGetPlayerStateEcho`; the polling thread only asks for the seek
	 * position and advances the clock while it equals 1.
	 */
	protected int mMediaPlayerState = -1;
	/**
	 * Target of the latest user seek, or -1 before any; `onGetSeekEcho` holds the display here
	 * until an echo reaches it, then sets it to 0.
	 */
	protected int mSeekPosition = -1;
	private EpgDetailData epgDetailData = null;
	/**
	 * Index into `mVideoInfoList` from "startIndex", -1 when absent; `_resume` indexes the list
	 * with it, so the caller must pass a valid index.
	 */
	protected int mCurVideoPosition = -1;
	protected List<VideoInfo> mVideoInfoList = new ArrayList<VideoInfo>();
	private boolean castScreenState = true;
	/**
	 * Starts true, assuming the remote player is already playing; it drives the play button's
	 * toggle, not any echoed state.
	 */
	private boolean isPlaying = true;
	protected String mVideoType = null;
	// 本地信息
	protected LinearLayout mLayoutTatilLocal = null;
	protected TextView mTextTatilNetwork = null;
	protected TextView mTextTatilLocal = null;
	protected TextView mTextInfoLocal = null;
	protected ImageView mImageInfoLocal = null;
	protected LinearLayout mLayoutInfoNetwork = null;

	private TextView textDirector;
	private TextView textActor;
	private TextView textType;
	private TextView introduction;
	private String mDirector;
	private String mActor;
	private String mType;
	private String mInformation;

	/**
	 * Current position in seconds, the seek bar's unit, because `onShowVideoEcho` sets the bar's
	 * max to the echoed time divided by 1000.
	 */
	private int intCurPosition = 0;
	/**
	 * Last total time echoed; it is reset to 0 on track change so the next echo always rewrites
	 * the total label and seek bar max.
	 */
	private int intDuration = 0;
	/**
	 * Chooses how this window returns: by launching the player and relaying its result, or by
	 * returning its own result.
	 */
	private boolean isFromNative;
	/**
	 * Resume offset from "startTime", applied once as a seek when the player first reports state
	 * 1, then zeroed.
	 */
	private int startPosition;
	private ApiManager apiManager = null;
	private boolean mIsNetWorkVideo = false;
	/**
	 * Editor on the "video_position" preferences; `_init` empties them and `_setClickable` stores
	 * first/last-item flags.
	 */
	public SharedPreferences.Editor editor = null;
	/**
	 * Raw playlist JSON kept so it can be forwarded unchanged to `VideoPlayerWindow`.
	 */
	private String strVideoInfoList = null;

	/**
	 * Values carried in `msg.arg2`; `_onMessage` acts only on UPDATE_CURTIME, PLAY_PAUSE and
	 * PLAY_STOP.
	 */
	protected class InsideMessageID {
		public static final int HINT_BOTTOM = 3;
		public static final int PLAY_START = 4;
		public static final int PLAY_PAUSE = 5;
		public static final int PLAY_STOP = 6;
		public static final int UPDATE = 7;
		public static final int UPDATE_TOTALTIME = 8;
		public static final int UPDATE_CURTIME = 2;
	}

	/**
	 * Reads intent extras before building views, because `_initView` picks the network or local
	 * layout from `mIsNetWorkVideo`.
	 */
	@Override
	protected void _init(Bundle savedInstanceState) {
		super._init(savedInstanceState);
		isScrollShowMenu = false;
		// Clears leftover "isBefore"/"isNext" flags from an earlier session before `_setClickable`
		// writes new ones.
		SharedPreferences settings = getSharedPreferences("video_position",
				Activity.MODE_PRIVATE);
		editor = settings.edit();
		if (editor != null) {
			editor.clear();
			editor.commit();
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		apiManager = ((MainApplication) (getApplication())).getApiManager();
		Intent it = getIntent();
		if (it != null) {
			Gson gson = new Gson();
			// Defaults to -1 when the extra is missing.
			mCurVideoPosition = it.getIntExtra("startIndex", -1);
			mVideoType = it.getStringExtra("type");
			mIsNetWorkVideo = it.getBooleanExtra("isNetWorkVideo", false);

			// 有类型时以类型为准
			if (null != mVideoType && !"".equals(mVideoType)) {
				if (mVideoType.equals("network")
						|| mVideoType.equals("lookback")) {
					mIsNetWorkVideo = true;
				} else {
					mIsNetWorkVideo = false;
				}
			}
			isFromNative = it.getBooleanExtra("fromNativeToPanel", false);
			startPosition = it.getIntExtra("startTime", 0);
			Log.d(TAG, "startPosition = " + startPosition);
			strVideoInfoList = it.getStringExtra("VideoInfoList");
			// Network JSON is one EpgDetailData from which the playlist and credits are derived;
			// local JSON is directly a VideoInfo list.
			if (mIsNetWorkVideo) {
				epgDetailData = gson.fromJson(strVideoInfoList,
						new TypeToken<EpgDetailData>() {
						}.getType());
				mDirector = MultimediaUtil.getDirector(epgDetailData);
				mActor = MultimediaUtil.getActor(epgDetailData);
				mType = _getStringFormList(epgDetailData.mClassList);
				mInformation = epgDetailData.mInformation;
				mVideoInfoList = MultimediaUtil.getVideoInfoList(epgDetailData);
			} else {
				mVideoInfoList = gson.fromJson(strVideoInfoList,
						new TypeToken<List<VideoInfo>>() {
						}.getType());
			}
		}
		_initView();
	}

	protected void _initView() {
		Log.d(TAG, "_initView() start");
		setContentView(R.layout.sm_videoplayer_controlpanel_window);

		mLayoutInfoNetwork = (LinearLayout) findViewById(R.id.layoutInfoNetwork);
		mTextTatilNetwork = (TextView) findViewById(R.id.layoutTatilNetwork);
		textDirector = (TextView) findViewById(R.id.textDirector);
		textActor = (TextView) findViewById(R.id.textActor);
		textType = (TextView) findViewById(R.id.textType);
		introduction = (TextView) findViewById(R.id.introduction);

		mLayoutTatilLocal = (LinearLayout) findViewById(R.id.layoutTatilLocal);
		mTextTatilLocal = (TextView) findViewById(R.id.textName);
		mTextInfoLocal = (TextView) findViewById(R.id.summary);
		mImageInfoLocal = (ImageView) findViewById(R.id.layoutInfoLocal);

		mImageThrowBtn = (ImageButton) findViewById(R.id.imageBtnCastscreen);
		// Hands playback back to `VideoPlayerWindow` at the current index and position.
		mImageThrowBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (castScreenState == true) {
					castScreenState = false;
				}
				_continueByVideoPlayer();
			}
		});

		mImagePlayBtn = (ImageButton) findViewById(R.id.imageBtnplay);
		// Toggles on the local `isPlaying` flag; the icon shows what the next press will do.
		mImagePlayBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isPlaying) {
					((MainApplication) getApplication()).getApiManager()
							.playerPause();
					// 设置播放
					mImagePlayBtn
							.setBackgroundResource(R.drawable.local_castscreen_control_play);
					isPlaying = false;
				} else {
					((MainApplication) getApplication()).getApiManager()
							.playerStart();
					// 设置暂停
					mImagePlayBtn
							.setBackgroundResource(R.drawable.local_castscreen_control_pause);
					isPlaying = true;
				}
			}
		});

		mImageBeforeBtn = (ImageButton) findViewById(R.id.imageBtnbefore);
		mImageBeforeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Stops at index 0; on a move, the titles, clock labels and positions are reset,
				// and `startPosition` is cleared so the new track is not sought to the old resume
				// point.
				if ((mCurVideoPosition - 1) > -1) {
					mCurVideoPosition--;
					if (mIsNetWorkVideo) {
						mTextTatilNetwork.setText(mVideoInfoList.get(mCurVideoPosition).getDisplayName());
					} else {
						mTextTatilLocal.setText(mVideoInfoList.get(mCurVideoPosition).getDisplayName());
						mTextInfoLocal.setText(mVideoInfoList.get(mCurVideoPosition).getLastModified() + " "
								+ MultimediaUtil._getAudioSize(mVideoInfoList.get(mCurVideoPosition).getSize()));
					}
					_videoCastScreen(mCurVideoPosition);
					_setClickable();
					mTextViewVideoCurSize.setText(MultimediaUtil
							._getVideoTime(0));
					mTextViewVideoSize.setText(MultimediaUtil._getVideoTime(0));
					intDuration = 0;
					intCurPosition = 0;
					startPosition = 0;
				}
			}
		});

		mImageNextBtn = (ImageButton) findViewById(R.id.imageBtnNext);
		mImageNextBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Example: with three videos at index 2, 3 < 3 fails and nothing changes.
				if ((mCurVideoPosition + 1) < mVideoInfoList.size()) {
					mCurVideoPosition++;
					if (mIsNetWorkVideo) {
						mTextTatilNetwork.setText(mVideoInfoList.get(mCurVideoPosition).getDisplayName());
					} else {
						mTextTatilLocal.setText(mVideoInfoList.get(mCurVideoPosition).getDisplayName());
						mTextInfoLocal.setText(mVideoInfoList.get(mCurVideoPosition).getLastModified() + " "
								+ MultimediaUtil._getAudioSize(mVideoInfoList.get(mCurVideoPosition).getSize()));
					}
					_videoCastScreen(mCurVideoPosition);
					_setClickable();
					mTextViewVideoCurSize.setText(MultimediaUtil
							._getVideoTime(0));
					mTextViewVideoSize.setText(MultimediaUtil._getVideoTime(0));
					mSeekBar.setProgress(0);
					intDuration = 0;
					intCurPosition = 0;
					startPosition = 0;
				}
			}
		});

		mImagePanelback = (ImageButton) findViewById(R.id.imageBtnback);
		mImagePanelback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The default result is set first; when not from native it is replaced by an
				// intent naming `VideoPlayerWindow` with the same extras.
				_setResultForIntent();
				if (!isFromNative) {
					Intent intent = new Intent(VideoPlayerControlPanel.this,
							VideoPlayerWindow.class);
					intent.putExtra("startTime", intCurPosition);
					intent.putExtra("startIndex", mCurVideoPosition);
					setResult(Activity.RESULT_OK, intent);
				}
				_closeWindow(true);
			}
		});

		mImageBtnStop = (ImageButton) findViewById(R.id.imageBtnStop);
		mImageBtnStop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Polling stops before leaving; `_continueByVideoPlayer` does nothing if the index
				// is negative, leaving the window open without updates.
				mSeekUpdateThread.stopThread();
				castScreenState = false;
				_continueByVideoPlayer();
			}
		});

		mTextViewVideoSize = (TextView) findViewById(R.id.texttotaltime);
		mTextViewVideoCurSize = (TextView) findViewById(R.id.textcurtime);
		mSeekBar = (SeekBar) findViewById(R.id.seekBarBtn);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeks only on release; progress is in seconds and is kept in `mSeekPosition` so
				// stale echoes do not move the display back.
				int pos = seekBar.getProgress();
				mSeekPosition = pos;
				((MainApplication) (getApplication())).getApiManager()
						.playerSeek(mSeekPosition);
			}
		});
		((MainApplication) getApplication())
				.setApiManagerCallback(eventCallbackAdapter);
		if (mIsNetWorkVideo) {
			mTextTatilNetwork.setVisibility(View.VISIBLE);
			mLayoutInfoNetwork.setVisibility(View.VISIBLE);
			mLayoutTatilLocal.setVisibility(View.INVISIBLE);
			mImageInfoLocal.setVisibility(View.INVISIBLE);
		} else {
			mTextTatilNetwork.setVisibility(View.INVISIBLE);
			mLayoutInfoNetwork.setVisibility(View.INVISIBLE);
			mLayoutTatilLocal.setVisibility(View.VISIBLE);
			mImageInfoLocal.setVisibility(View.VISIBLE);
		}
		// Clocks start at zero until the first duration and seek echoes arrive.
		mTextViewVideoCurSize.setText(MultimediaUtil._getVideoTime(0));
		mTextViewVideoSize.setText(MultimediaUtil._getVideoTime(0));
		mSeekUpdateThread.startThread(SEEK_UPDATE_TIME);
		Log.d(TAG, "_initView() end");
	}

	/**
	 * 跳转到视频播放界面
	 */
	private void _continueByVideoPlayer() {
		// Acts only with a non-negative index. When opened from native it launches the landscape
		// player and waits, and `onActivityResult` relays its answer. Otherwise this panel returns
		// the intent as its result and closes.
		Intent intent = new Intent(VideoPlayerControlPanel.this,
				VideoPlayerWindow.class);
		if (mCurVideoPosition >= 0) {
			intent.putExtra("VideoInfoList", strVideoInfoList);
			intent.putExtra("startTime", intCurPosition);
			intent.putExtra("startIndex", mCurVideoPosition);
			intent.putExtra("type", mVideoType);
			if (isFromNative) {
				intent.putExtra("fromNativeToPanelToLand", true);
				startActivityForResult(intent, REQUEST_CODE);
			} else {
				intent.putExtra("fromNativeToPanelToLand", false);
				setResult(Activity.RESULT_OK, intent);
				_closeWindow(true);
			}
		}
	}

	/**
	 * Passes the player's "startTime" and "startIndex" (0 when missing) up as this window's result
	 * and closes; a non-OK result leaves the panel open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			int mCurrentPosition = data.getIntExtra("startTime", 0);
			int mCurVideoPosition = data.getIntExtra("startIndex", 0);
			Intent it = new Intent();
			it.putExtra("startTime", mCurrentPosition);
			it.putExtra("startIndex", mCurVideoPosition);
			setResult(Activity.RESULT_OK, it);
			_closeWindow(true);
		}
	}

	/**
	 * [SeekBar进度更新线程]Description:
	 */
	protected CustomThread mSeekUpdateThread = new CustomThread() {
		// Each tick requests the state, but the answer arrives through `onGetPlayerStateEcho`, so
		// the check below sees the previous tick's state. While playing it also requests the seek
		// and adds one second locally, e.g. 41 becomes 42 and is shown as 42000 formatted, so the
		// clock moves before the echo corrects it.
		@Override
		protected void _execute() {
			((MainApplication) (getApplication())).getApiManager()
					.getPlayerState();
			if (mMediaPlayerState == 1) {
				// 获取SEEK值
				((MainApplication) (getApplication())).getApiManager()
						.getSeek();
				Message msg = new Message();
				msg.arg1 = 1;
				msg.arg2 = InsideMessageID.UPDATE_CURTIME;
				msg.obj = MultimediaUtil._getVideoTime((++intCurPosition) * 1000);
				haveMessage(msg);
			}
		}
	};

	/**
	 * 设置页面打开
	 */
	@Override
	protected void _resume() {
		// Titles are refilled from the current index on every resume; the network view adds
		// director, actor, type and summary.
		super._resume();
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.onPageStart("VideoPlayerControlPanel");
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(this, "VideoPlayerControlPanel");
		MobclickAgent.onEventBegin(this, "VideoPlayerControlPanel");

		if (mIsNetWorkVideo) {
			mTextTatilNetwork.setText(mVideoInfoList.get(mCurVideoPosition)
					.getDisplayName());
			textDirector.setText(mDirector);
			textActor.setText(mActor);
			textType.setText(mType);
			introduction.setText(mInformation);
		} else {
			mTextTatilLocal.setText(mVideoInfoList.get(mCurVideoPosition)
					.getDisplayName());
			mTextInfoLocal.setText(mVideoInfoList.get(mCurVideoPosition).getLastModified() + " "
								+ MultimediaUtil._getAudioSize(mVideoInfoList.get(mCurVideoPosition).getSize()));
		}
		_setClickable();
	}

	/**
	 * 设置页面暂停
	 */
	@Override
	protected void _pause() {
		// Ends the analytics page opened in `_resume`.
		super._pause();
		MobclickAgent.onPageEnd("VideoPlayerControlPanel");
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			_setResultForIntent();
			if (!isFromNative) {
				Intent intent = new Intent(VideoPlayerControlPanel.this,
						VideoPlayerWindow.class);
				intent.putExtra("startTime", intCurPosition);
				intent.putExtra("startIndex", mCurVideoPosition);
				setResult(Activity.RESULT_OK, intent);
			}
			_closeWindow(true);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 控件不可见
	 */
	@Override
	protected void _stop() {
		super._stop();
	}

	@Override
	protected void _finish() {
		// Removes a pending delayed `playerStart` and stops polling so nothing reaches the player
		// after closing.
		super._finish();
		mHandler.removeCallbacks(runnableVideoCast);
		MobclickAgent.onEventEnd(this, "VideoPlayerControlPanel");
		mSeekUpdateThread.stopThread();
	}

	/**
	 * 列表转字符串
	 */
	private String _getStringFormList(ArrayList<String> list) {
		// Joins entries with the `str_spacing` string, e.g. ["Drama","War"] gives "Drama", the
		// separator, then "War"; an empty list gives "".
		Log.d(TAG, "_getStringFormList() start.");
		String result = "";
		for (int i = 0; i < list.size(); i++) {
			if (i == 0) {
				result = result + list.get(i);
			} else {
				result = result + getString(R.string.str_spacing) + list.get(i);
			}
		}
		Log.d(TAG, "_getStringFormList() end.");
		return result;
	}

	/**
	 * 给intent传递参数
	 */
	public void _setResultForIntent() {
		// 设置返回值
		Intent it = new Intent();
		// Result intent with no target class; callers may replace it by calling `setResult` again.
		it.putExtra("startTime", intCurPosition);
		it.putExtra("startIndex", mCurVideoPosition);
		setResult(Activity.RESULT_OK, it);
	}

	/**
	 * Registered in `_initView`; each handler returns false.
	 */
	protected EventCallbackAdapter eventCallbackAdapter = new EventCallbackAdapter() {
		@Override
		public boolean onGetSeekEcho(int time) {
			// Example: after a seek to 120, an echo of 118 still shows 120. An echo of 121 shows
			// 121 and resets the target to 0, so later non-negative echoes are all accepted.
			if (time >= mSeekPosition) {
				intCurPosition = time;
				mSeekPosition = 0;
			} else {
				intCurPosition = mSeekPosition;
			}
			Message msg = new Message();
			msg.arg1 = 1;
			msg.arg2 = InsideMessageID.UPDATE_CURTIME;
			msg.obj = MultimediaUtil._getVideoTime(intCurPosition * 1000);
			haveMessage(msg);
			return false;
		}

		@Override
		public boolean onGetPlayerStateEcho(int state) {
			mMediaPlayerState = state;
			// State 1 triggers the one-time resume seek.
			if (state == 1 && startPosition != 0) {
				((MainApplication) getApplication()).getApiManager().playerSeek(
						startPosition);
				startPosition = 0;
			}
			return false;
		}

		@Override
		public boolean onShowVideoEcho(String name, int time) {
			// Example: an echoed 5400000 sets the bar max to 5400, one step per second.
			if (intDuration == 0 || intDuration != time) {
				intDuration = time;
				mTextViewVideoSize.setText(MultimediaUtil._getVideoTime(time));
				mSeekBar.setMax(time / 1000);
			}
			return false;
		}

	};

	/**
	 * Builds a playable URL for the item at `position` and sends it to the remote player. It needs
	 * a server address, a valid index and a non-empty path. Local files become URLs on the phone's
	 * HttpService.
	 */
	public void _videoCastScreen(int position) {
		Log.d(TAG, "castScreen() start.");
		// 如果没有网络，报出提示
		if (!StringUtil.isEmpty(MainApplication.getmServerAddr())) {
			if ((position >= 0 && mVideoInfoList.size() > position)) {
				String filePath = mVideoInfoList.get(position).getPath();
				String videoName = mVideoInfoList.get(position)
						.getDisplayName();
				if (filePath != null && filePath.length() > 0) {
					String uploadFileUrlStr = null;
					if (mIsNetWorkVideo) {
						uploadFileUrlStr = filePath;
					} else {
						String root = HttpService.getRootPath();
						int port = HttpService.getPort();
						String ip = NetUtility.getWifiIp(this);
						if (null != root) {
							root = root.replaceAll(" ", "");
							filePath = filePath.replaceFirst(root, "");
						} else
							Log.e(TAG, "_uploadAudio root is null");
						if (null != root && -1 != port && null != ip
								&& ip.length() > 0) {
							uploadFileUrlStr = "http://" + ip + ":" + port
									+ "/";
							uploadFileUrlStr = uploadFileUrlStr + filePath;
						}
					}
					// without the phone's file server there is no address to send
					if (null == uploadFileUrlStr) {
						Toast.makeText(VideoPlayerControlPanel.this,
								R.string.sm_filepath_error, Toast.LENGTH_LONG).show();
						return;
					}

					// If encoding fails, the unencoded URL is kept; spaces then become %20.
					try {
						uploadFileUrlStr = MultimediaUtil._encode(
								uploadFileUrlStr, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						// 编码失败时使用原地址
					}
					uploadFileUrlStr = uploadFileUrlStr.replaceAll(" ", "%20");
					((MainApplication) getApplication()).getApiManager()
							.showVideo(uploadFileUrlStr, videoName, 0, false);
					mHandler.postDelayed(runnableVideoCast, 1000);
				} else {
					Toast.makeText(VideoPlayerControlPanel.this,
							R.string.sm_filepath_error, Toast.LENGTH_LONG)
							.show();
				}
			}
			// Reached after the inner branch unless the URL could not be built.
			Toast.makeText(VideoPlayerControlPanel.this,
					getString(R.string.sm_str_online_play_success),
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(VideoPlayerControlPanel.this,
					R.string.str_noconnect_notice, Toast.LENGTH_LONG).show();
		}
		Log.d(TAG, "castScreen() end.");
	}

	/*
	 * 开始播放
	 */
	Runnable runnableVideoCast = new Runnable() {
		// Posted one second after `showVideo` and removed in `_finish`.
		@Override
		public void run() {
			((MainApplication) getApplication()).getApiManager().playerStart();
		};
	};

	/**
	 * 消息处理函数
	 */
	@Override
	protected void _onMessage(Message msg) {
		// Only `arg1` 1 is handled. UPDATE_CURTIME is applied only while the thread's flag is set,
		// and the seek bar takes `intCurPosition`, not the text.
		Log.d(TAG, "_onMessage() start");
		if (null != msg) {
			switch (msg.arg1) {
			case 1:
				switch (msg.arg2) {
				case InsideMessageID.UPDATE_CURTIME:
					if (mSeekUpdateThread.getFlag()) {
						String time = (String) msg.obj;
						mTextViewVideoCurSize.setText(time);
						mSeekBar.setProgress(intCurPosition);
					}
					break;
				case InsideMessageID.PLAY_PAUSE:
					((MainApplication) getApplication()).getApiManager()
							.playerPause();
					break;
				case InsideMessageID.PLAY_STOP:
					((MainApplication) getApplication()).getApiManager()
							.playerStop();
					break;
				case InsideMessageID.UPDATE_TOTALTIME:
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
		Log.d(TAG, "_onMessage() end");
	}

	protected void _setClickable() {
		// Example: one video at index 0 disables both arrows without touching preferences. Index 0
		// alone stores "isBefore", the last index stores "isNext", and a middle index clears all
		// flags.
		Log.d(TAG, "_setClickable() start");
		mImagePlayBtn.setClickable(true);
		mSeekBar.setEnabled(true);
		if (mCurVideoPosition == 0 && mVideoInfoList.size() == 1) {
			mImageBeforeBtn.setBackgroundResource(R.drawable.before_d);
			mImageNextBtn.setBackgroundResource(R.drawable.next_d);
			mImageBeforeBtn.setClickable(false);
			mImageNextBtn.setClickable(false);
		} else if (mCurVideoPosition == 0) {
			mImageBeforeBtn.setBackgroundResource(R.drawable.before_d);
			mImageNextBtn
					.setBackgroundResource(R.drawable.lb_btn_lplayer_next);
			mImageBeforeBtn.setClickable(false);
			mImageNextBtn.setClickable(true);
			editor.putString("isBefore", "before_no");
			editor.commit();
		} else if (mCurVideoPosition == mVideoInfoList.size() - 1) {
			mImageBeforeBtn
					.setBackgroundResource(R.drawable.lb_btn_lplayer_before);
			mImageNextBtn.setBackgroundResource(R.drawable.next_d);
			mImageBeforeBtn.setClickable(true);
			mImageNextBtn.setClickable(false);
			editor.putString("isNext", "next_no");
			editor.commit();
		} else {
			mImageBeforeBtn
					.setBackgroundResource(R.drawable.lb_btn_lplayer_before);
			mImageNextBtn
					.setBackgroundResource(R.drawable.lb_btn_lplayer_next);
			mImageBeforeBtn.setClickable(true);
			mImageNextBtn.setClickable(true);
			if (editor != null) {
				editor.clear();
				editor.commit();
			}
		}
		Log.d(TAG, "_setClickable() end");
	}
}
