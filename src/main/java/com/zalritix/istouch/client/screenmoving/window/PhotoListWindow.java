/*
 * Lists the device's media-store images whose parent folder name equals the album name stored
 * under the preference key "ablumName", and shows a tapped one in a large preview with step,
 * fling, rotate and slideshow controls. Each _resume builds a new list and adapter, queries
 * MediaStore, keeps the matching rows and binds the grid; _pause drops the list, the adapter and
 * the loader's memory cache. The static curPosition is read by the preview, the buttons, the fling
 * handler, the slideshow tick and the cast code. Casting turns a local path into an HTTP URL from
 * HttpService's root path and port and the Wi-Fi address, sends it through the application's API
 * manager, and starts playback two seconds later.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.service.HttpService;
import com.zalritix.istouch.client.screenmoving.utils.BasePreferences;
import com.zalritix.istouch.client.screenmoving.utils.StringUtil;
import com.zalritix.istouch.client.screenmoving.window.adapter.ThumbnailImageAdapter;
import com.zalritix.istouch.client.screenmoving.window.localmultimedia.MultimediaUtil;
import com.zalritix.istouch.client.screenmoving.window.view.GeneralTitleCallbackAdapter;
import com.zalritix.istouch.client.screenmoving.window.view.GeneralTitleLayout;
import com.zalritix.istouch.framework.network.utility.NetUtility;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 照片列表窗体
 */
public final class PhotoListWindow extends ISTouchWindowAdapter {
	// 日志标签
	protected final static String TAG = "PhotoListWindow";

	private ImageButton mImageBtnCastscreen; // 投屏按钮

	/* UI 内部消息标识 */
	protected class InsideMessageID {
		/* 超时 */
		public final static int TIMEOUT = 1;

		/* 加载图片完成 */
		public final static int LOADED = 2;

		/* 更新图片 */
		public final static int UPDATE = 3;

		/* PLAY start */
		public final static int PLAY_START = 4;
	};

	// 照片信息列表
	protected ArrayList<Map<String, String>> mPhotoInfoList = null;

	// 查询返回的游标
	protected Cursor mCursor = null;

	// 通用标题
	private GeneralTitleLayout generalTitle = null;

	// 列表
	protected GridView mPhotoGridView = null;

	// 滑动显示图片
	private boolean isSliding = false;

	// 投屏播放模式
	private boolean isCastScreenState = false;

	/**
	 * Static, so every instance shares it and it keeps its value when the window is rebuilt; -1
	 * means no image has been shown, and only showImage assigns it, after its bounds check.
	 */
	private static int curPosition = -1;

	// 列表适配器
	protected ThumbnailImageAdapter mPhotoListAdapter = null;

	// ImageLoader类，异步加载和加载缓存图
	private ImageLoader imageLoader;

	// 本地图片Preview
	private ImageView photoPreview;

	// 左旋转
	private ImageButton photoListBtnLeftrotation;
	// 滑动播放
	private ImageButton photoListBtnPlay;
	// 右旋转
	private ImageButton photoListBtnRightrotation;
	// 滑动显示前一张图片
	private ImageButton photoListBtnBefore;
	// 滑动显示后一张图片
	private ImageButton photoListBtnnext;
	private GestureDetector mGestureDetector;
	/**
	 * Reused for every rotation; setRotate replaces the previous transform, so each turn is
	 * applied to curBitmap's current orientation, and two left turns give 540, that is 180 degrees
	 * in total.
	 */
	private Matrix matrix = new Matrix();
	/**
	 * Set only when a load completes or a rotation runs, so it stays null until the first image
	 * has loaded.
	 */
	private Bitmap curBitmap;
	private LinearLayout top_layout = null;
	private LinearLayout bottom_layout = null;
	private LinearLayout upView;
	private LinearLayout downView;
	private GestureDetector.OnGestureListener mGestureDetectorListener;

	@Override
	protected void _init(Bundle savedInstanceState) {
		super._init(savedInstanceState);
		Log.d(TAG, "_init() start");
		_initView();
		Log.d(TAG, "_init() end");
	}

	/**
	 *
	 * _initView:初始化View 方法名:_initView
	 *
	 */
	protected void _initView() {
		Log.d(TAG, "_initView() start");

		// The layout must be set before any of the findViewById calls below, or they would find
		// nothing.
		setContentView(R.layout.sm_photolist_window);

		// 上下
		upView = (LinearLayout) findViewById(R.id.up_view);
		downView = (LinearLayout) findViewById(R.id.down_view);
		// Both scroll hints stay hidden until the first touch scroll of the grid.
		upView.setVisibility(View.GONE);
		downView.setVisibility(View.GONE);
		// 左右
		top_layout = (LinearLayout) findViewById(R.id.top_layout);
		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
		// 标题
		generalTitle = (GeneralTitleLayout) findViewById(R.id.titleView);
		generalTitle.setCallback(new GeneralTitleCallbackAdapter() {
			@Override
			public void imageBackInterface() {
				_closeWindow(true);
			}
		});

		// 设置投屏按钮
		mImageBtnCastscreen = (ImageButton) findViewById(R.id.imageBtnCastscreen);
		mImageBtnCastscreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing shown, a toast asks for a selection; a tap while casting only
				// clears the flag, so later moves stop sending pictures; otherwise the current
				// picture is cast, and that call sets the flag only once a URL is sent.
				if (curPosition < 0) {
					Toast.makeText(PhotoListWindow.this, getResources().getString(R.string.sm_select_cs_file), Toast.LENGTH_LONG).show();
				} else if (isCastScreenState) {
					isCastScreenState = false;
				} else {
					_photoCastScreen(curPosition);
				}
			}
		});

		// 本地图片Preview
		photoPreview = (ImageView) findViewById(R.id.photoPreview);

		// 手势监听器
		mGestureDetectorListener = new GestureDetector.OnGestureListener() {
			// 长按触屏，超过一定时长，就会触发这个事件
			public void onLongPress(MotionEvent e) {

			}

			// 触屏后滚动
			// 拖动已经触摸屏幕的舞台的时候触发
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				return false;
			}

			// 刚刚触摸
			@Override
			public void onShowPress(MotionEvent e) {
			}

			// 屏幕上按下
			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

			/* 快速滑动 */
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

				// Only the start and end x are compared and velocity is ignored; a drag from x 300
				// to x 100 moves to the next image, and equal x values return false, leaving the
				// event unhandled.
				if (e1.getX() > e2.getX()) {
					// 向左滑动，即显示下一张图片
					if (curPosition < mPhotoInfoList.size() - 1) {
						if (isCastScreenState) {
							_photoCastScreen(curPosition + 1);
						}
						showImage(curPosition + 1);
					}

				} else if (e1.getX() < e2.getX()) {
					// 向右滑动，即显示前面一张图片
					if (curPosition > 0) {
						if (isCastScreenState) {
							_photoCastScreen(curPosition - 1);
						}
						showImage(curPosition - 1);
					}
				} else {
					return false;
				}

				return true;
			}

			/* 抬起时触发 */
			@Override
			public boolean onSingleTapUp(MotionEvent e) {

				return false;
			}
		};

		// 初始化gesture对象
		mGestureDetector = new GestureDetector(mGestureDetectorListener);
		// 设置为长按触发事件
		mGestureDetector.setIsLongpressEnabled(true);
		// 这条语句是让photoPreview可以相应发生在这个组件上的触发。setLongClickable会影响onTouch事件。
		photoPreview.setLongClickable(true);

		/* onTouch相应函数 */
		photoPreview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 交给手势检测器处理
				return mGestureDetector.onTouchEvent(event);
			}
		});

		// 滑动显示前面一张图片
		photoListBtnBefore = (ImageButton) findViewById(R.id.photoListBtnBefore);
		photoListBtnBefore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// From position 0 the cast request for -1 is dropped by _photoCastScreen's own
				// bounds check, and the size check below keeps showImage from stepping back.
				if (curPosition < 0) {
					Toast.makeText(PhotoListWindow.this, getString(R.string.sm_select_cs_file), Toast.LENGTH_LONG).show();
				} else {
					if (isCastScreenState) {
						_photoCastScreen(curPosition - 1);
					}
					// Stepping stops the slideshow; a pending showSliding tick still fires once,
					// sees isSliding false and does not post itself again.
					if (curPosition > 0 && mPhotoInfoList.size() > curPosition) {
						showImage(curPosition - 1);
						isSliding = false;
						photoListBtnPlay.setImageResource(R.drawable.photo_list_contorller_play);
					}
				}
			}
		});
		// 左旋转
		photoListBtnLeftrotation = (ImageButton) findViewById(R.id.photoListBtnLeftrotation);
		photoListBtnLeftrotation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 270 degrees is a quarter turn left; the slideshow flag is cleared here as well.
				isSliding = false;
				setRotation(270);

				// While casting, the same angle is sent to the receiver so both screens turn
				// together.
				if (isCastScreenState) {
					((MainApplication) getApplication()).getApiManager()
							.setRotation(270);
				}

			}
		});
		// 滑动播放
		photoListBtnPlay = (ImageButton) findViewById(R.id.photoListBtnPlay);
		photoListBtnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSliding) {
					isSliding = false;
					// the pending tick goes, so a new start runs one chain
					mHandler.removeCallbacks(showSliding);
					photoListBtnPlay.setImageResource(R.drawable.photo_list_contorller_play);
				} else {
					isSliding = true;
					// Shows the current image again (nothing happens when curPosition is -1); the
					// first advance comes 5000 ms after the tap.
					showImage(curPosition);
					mHandler.postDelayed(showSliding, 5000);
					photoListBtnPlay.setImageResource(R.drawable.photo_list_contorller_pause);
				}
			}
		});
		// 右旋转
		photoListBtnRightrotation = (ImageButton) findViewById(R.id.photoListBtnRightrotation);
		photoListBtnRightrotation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSliding = false;
				setRotation(90);
				if (isCastScreenState) {
					((MainApplication) getApplication()).getApiManager()
							.setRotation(90);
				}
			}
		});
		// 滑动显示后一张图片
		photoListBtnnext = (ImageButton) findViewById(R.id.photoListBtnnext);
		photoListBtnnext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// There is no check for -1 here, so with nothing shown the first image (index 0)
				// appears; at the last image the index equals the size, showImage rejects it and
				// the position stays.
				if (isCastScreenState) {
					_photoCastScreen(curPosition + 1);
				}
				if (curPosition < mPhotoInfoList.size()) {
					showImage(curPosition + 1);
					isSliding = false;
					photoListBtnPlay.setImageResource(R.drawable.photo_list_contorller_play);
				}
			}
		});

		// 列表
		mPhotoGridView = (GridView) findViewById(R.id.gridViewPhotoList);
		mPhotoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A grid tap shows the controller bars, stops the slideshow, shows the tapped
				// image and, while casting, sends it to the receiver too.
				showControllerLayout();
				isSliding = false;
				showImage(position);
				photoListBtnPlay.setImageResource(R.drawable.photo_list_contorller_play);
				if (isCastScreenState) {
					_photoCastScreen(position);
				}
			}
		});

		mPhotoGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// At rest at the top both hints hide; at rest with the last item visible only
					// the up hint shows; at rest anywhere else the hints keep the state from the
					// touch scroll.
					if (view.getFirstVisiblePosition() == 0) {
						upView.setVisibility(View.GONE);
						downView.setVisibility(View.GONE);
					} else if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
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
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		// Placeholder shown until an image is picked.
		photoPreview.setImageResource(R.drawable.photo_default);

		Log.d(TAG, "_initView() end");
	}

	@Override
	protected void _resume() {
		super._resume();

		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.onPageStart("PhotoListWindow"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长

		// 统计设置按钮事件
		MobclickAgent.onEvent(this, "PhotoListWindow");
		MobclickAgent.onEventBegin(this, "PhotoListWindow");
		// Rebuilt on each resume because _pause nulls them; _updatePhotoList fills this same list
		// object that is handed to the adapter here.
		mPhotoInfoList = new ArrayList<Map<String, String>>();
		imageLoader = ((MainApplication) getApplication()).ImageLoaderGetInstance();
		mPhotoListAdapter = new ThumbnailImageAdapter(imageLoader, PhotoListWindow.this, mPhotoInfoList);
		// The query and the list fill run on the calling thread before _resume returns.
		_asyncLoadPhotoList();
	}

	@Override
	protected void _pause() {
		super._pause();

		MobclickAgent.onPageEnd("PhotoListWindow");
		MobclickAgent.onPause(this);
		// After this the list is null; showImage and _photoCastScreen check for that before using
		// it.
		mPhotoInfoList.clear();
		mPhotoInfoList = null;
		imageLoader.clearMemoryCache();
		imageLoader = null;
		mPhotoListAdapter = null;
	}

	@Override
	protected void _finish() {
		super._finish();

		// Drops any pending playback start and slideshow tick so neither runs after the window is
		// finished.
		mHandler.removeCallbacks(runnableCastScreen);
		mHandler.removeCallbacks(showSliding);

		MobclickAgent.onEventEnd(this, "PhotoListWindow");
	}

	// 幻灯片播放：每5秒显示下一张
	private Runnable showSliding = new Runnable() {
		// Each tick moves one image on and reposts every 5000 ms while the flag is set; from
		// curPosition 2 it shows 3 and then casts 3, because showImage has already updated
		// curPosition; at the last image the index is rejected and the position stays.
		public void run() {
			if (isSliding) {
				showImage(curPosition + 1);
				if (isCastScreenState) {
					_photoCastScreen(curPosition);
				}
				mHandler.postDelayed(showSliding, 5000);
			}
		}
	};

	/****************** UIL *****************************/
	public class ImageLoadingImpl implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}
	}

	private void showImage(int position) {
		// Rejects a missing or empty list and any index outside 0..size-1; with 5 photos, position
		// 5 returns at once.
		if (mPhotoInfoList == null || mPhotoInfoList.size() == 0 || position < 0 || position >= mPhotoInfoList.size()) {
			return;
		}

		// Loads through the ImageLoader singleton rather than the imageLoader field; the
		// placeholder background is set when loading starts, and completion stores the bitmap for
		// rotation and shows the bars.
		ImageLoader.getInstance().displayImage("file:///" + mPhotoInfoList.get(position).get("path"), photoPreview, new ImageLoadingImpl() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				view.setBackgroundResource(R.drawable.photo_default);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				curBitmap = loadedImage;
				showControllerLayout();
			}
		});

		// Set straight after the request, before the bitmap arrives, so a rotation during loading
		// acts on the previous curBitmap.
		curPosition = position;
	}

	/**
	 * 显示控制条
	 *
	 */
	private void showControllerLayout() {
		// isShown also checks the ancestors, so a bar under a hidden parent is set visible as
		// well.
		if (!top_layout.isShown()) {
			top_layout.setVisibility(LinearLayout.VISIBLE);
		}
		if (!bottom_layout.isShown()) {
			bottom_layout.setVisibility(LinearLayout.VISIBLE);
		}
	}

	// 旋转图片
	private void setRotation(int i) {
		// Does nothing before any image has loaded; the rotated copy replaces curBitmap, so turns
		// add up, and a 400x300 bitmap turned 90 becomes 300x400.
		if (curBitmap != null) {
			matrix.setRotate(i);
			curBitmap = Bitmap.createBitmap(curBitmap, 0, 0, curBitmap.getWidth(), curBitmap.getHeight(), matrix, true);
			photoPreview.setImageBitmap(curBitmap);
		}
	}

	/***************** 单个Item加载 *****************************/

	/* 加载照片信息 */
	protected void _asyncLoadPhotoList() {
		Log.d(TAG, "_asyncLoadPhotoList() start");

		// Five columns are asked for, but only DATA and DISPLAY_NAME are read later.
		String[] media = { MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.MIME_TYPE,
				MediaStore.Images.ImageColumns.TITLE, MediaStore.Images.ImageColumns.DISPLAY_NAME };
		// With no selection or sort order, every external image row comes back in the provider's
		// default order, and the album filter is applied in _updatePhotoList; a null cursor is
		// handled there.
		mCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media, null, null, null);
		_updatePhotoList();

		Log.d(TAG, "_asyncLoadPhotoList() end");
	}

	/* 根据Cursor更新列表，只保留所选相册中的照片 */
	protected void _updatePhotoList() {
		Log.d(TAG, "_updatePhotoList() start");

		// Cleared first so a rerun never keeps rows from an earlier pass.
		mPhotoInfoList.clear();
		// With a null or empty cursor the list stays empty and no adapter is set on the grid.
		if (null != mCursor && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			do {
				Map<String, String> _id2Name = new HashMap<String, String>();
				String strName = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME));
				String strPath = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
				String ablumsPath = strPath;
				// The album is matched by the parent directory's name only, so
				// /storage/emulated/0/DCIM/Camera/a.jpg gives "Camera", and two folders with the
				// same name in different places both match.
				String parentName = new File(ablumsPath).getParentFile().getName();

				Log.d("photoDebug", "相册名字：" + parentName);

				// The stored album name is read again for each row.
				BasePreferences basePreferences = new BasePreferences(this);

				String ablumName = basePreferences.getStringData("ablumName");

				Log.d("photoDebug", "相册名字2：" + ablumName);

				// An exact, case-sensitive match; rows from other folders are skipped.
				if (parentName.equals(ablumName)) {
					_id2Name.put("name", strName);
					Log.d("photoDebug", "name:" + strName);
					_id2Name.put("path", strPath);
					mPhotoInfoList.add(_id2Name);
				}
			} while (mCursor.moveToNext());

			// The cursor is closed after one pass, so a later refresh needs a new query from
			// _asyncLoadPhotoList.
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}

			// The adapter is bound only after the list is fully filled.
			mPhotoGridView.setAdapter(mPhotoListAdapter);
		}

		Log.d("photoDebug", "_updatePhotoList---mPhotoInfoList.size:" + mPhotoInfoList.size());

		Log.d(TAG, "_updatePhotoList() end");
	}

	/**
	 * 摁键事件监听器
	 *
	 * @param keyCode
	 * @param event
	 * @return boolean
	 */
	@Override
	protected boolean _onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "_onKeyDown() start");

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Closes with the menu animations, then the key still goes on to the base handler.
			_closeWindow(R.anim.sm_mainmenu_window_show_in, R.anim.sm_mainmenu_window_show_out); // 返回
			break;

		default:
			break;
		}

		Log.d(TAG, "_onKeyDown() end");

		return super._onKeyDown(keyCode, event);
	}

	protected void _photoCastScreen(int position) {
		Log.d(TAG, "_uploadPhoto() start.");

		MainApplication mainApp = ((MainApplication) getApplication());

		// With no server address a toast appears and the casting flag is left as it was.
		if (StringUtil.isEmpty(MainApplication.getmServerAddr())) {
			Toast.makeText(this, R.string.str_noconnect_notice, Toast.LENGTH_LONG).show();
		} else {
			if (mPhotoInfoList == null) {
				return;
			}

			// Out-of-range requests such as -1 or the list size are dropped without a message.
			if (position >= 0 && mPhotoInfoList.size() > position) {
				String path = mPhotoInfoList.get(position).get("path").toString();
				Log.e("TAG", "path = " + path);

				if (path != null && path.length() > 0) {
					String httpPath = HttpService.getRootPath();
					int port = HttpService.getPort();
					String deviceAddress = NetUtility.getWifiIp(this);
					Log.d(TAG, "dev  root 1 = " + httpPath);

					/* 检测http服务器是否启动，多次失败后使用默认根路径和端口 */
					for (int i = 3; StringUtil.isEmpty(httpPath); i--) {
						if (i < 0) {
							httpPath = Environment.getExternalStorageDirectory().toString() + "/";
							port = 8099;
							break;
						}
						if (!_startHttpService()) {
							Log.e(TAG, "_init(): _startNetworkService() http failed");
							_startHttpService();
						}
						httpPath = HttpService.getRootPath();
						Log.d(TAG, "dev  root 2 =  " + httpPath);
						port = HttpService.getPort();
					}

					// Only files under the served root can be cast, others get a toast; with root
					// "/storage/emulated/0/" the path "/storage/emulated/0/DCIM/a b.jpg" becomes
					// "DCIM/a b.jpg".
					if (path.startsWith(httpPath)) {
						httpPath = httpPath.replaceAll(" ", "");
						path = path.replaceFirst(httpPath, "");

						if (httpPath != null && port != -1 && deviceAddress != null && deviceAddress.length() > 0) {
							String uploadUrl = "http://" + deviceAddress + ":" + port + "/";
							uploadUrl += path;

							try {
								// If encoding fails the raw URL is kept; remaining spaces then
								// become %20 before switch2Unicode runs.
								uploadUrl = MultimediaUtil._encode(uploadUrl, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								// 编码失败时使用未编码的地址
							}
							uploadUrl = uploadUrl.replaceAll(" ", "%20");

							uploadUrl = StringUtil.switch2Unicode(uploadUrl);
							Log.d("castDebug", "uploadUrl === " + uploadUrl);

							// The picture is sent first and playerStart is posted 2000 ms later;
							// setting the flag makes later steps, flings and slideshow ticks cast
							// too.
							mainApp.getApiManager().showPix(uploadUrl, false);

							mHandler.postDelayed(runnableCastScreen, 2000);
							isCastScreenState = true;
						}
					} else {
						Toast.makeText(this, getString(R.string.sm_str_online_play_fail), Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		Log.d(TAG, "_uploadPhoto() end");
	}

	Runnable runnableCastScreen = new Runnable() {
		public void run() {
			((MainApplication) getApplication()).getApiManager().playerStart();
		}
	};

	/* _startHttpService:启动http服务器 */
	protected boolean _startHttpService() {
		Log.d(TAG, "_startHttpService() start");
		boolean bRet = false;
		Intent serviceIntent = new Intent(this, HttpService.class);
		serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// startService returns null when the service cannot be found, so false here means it was
		// not started.
		if (startService(serviceIntent) == null) {
			Log.e(TAG, "_startHttpService() failed!");
		} else {
			bRet = true;
		}

		Log.d(TAG, "_startHttpService() end");

		return bRet;
	}

	/**
	 * 消息处理
	 *
	 * @param msg
	 * @return void
	 */
	@Override
	protected void _onMessage(Message msg) {
		Log.d(TAG, "_onMessage() start");

		if (null != msg) {
			// Only the default branch exists, so every message is ignored apart from the logs.
			switch (msg.arg1) {
			default:
				break;
			}
		}

		Log.d(TAG, "_onMessage() end");
	}
}
