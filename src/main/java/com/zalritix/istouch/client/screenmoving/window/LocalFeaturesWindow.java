/*
 * Local media home screen. During _init it binds the views, then counts the audio, image and video
 * rows in MediaStore's external collections and shows each count. On every resume it restyles the
 * icons and labels, using one style when MainApplication holds a non-empty server address and
 * another when it does not. showLocalMultimedia routes a tapped entry by view id to its list
 * screen, or to an activity named by a string, gated by that same address and by the counts read
 * during _init. The counts are read only once, in _init, and are not refreshed on resume.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.StringUtil;

public class LocalFeaturesWindow extends ISTouchWindowAdapter {

	/**
	 * The counts are cached by readResource and decide whether showLocalMultimedia opens a list or
	 * shows an empty notice.
	 */
	private int audioCount;
	private int photoCount;
	private int videoCount;

	private ImageView imagePhoto = null;
	private ImageView imageMusic = null;
	private ImageView imageVideo = null;
	private ImageView imageRomote = null;
	private ImageView imageJJ = null;
	private TextView txtPhotoCount = null;
	private TextView txtAudioCount = null;
	private TextView txtVideoCount = null;
	private TextView tpPhontoText = null;
	private TextView wzPhontoText = null;
	private TextView tpAudioText = null;
	private TextView wzAudioText = null;
	private TextView tpVideoText = null;
	private TextView wzVideoText = null;
	private TextView ykText = null;
	private TextView ydjjText = null;

	@Override
	protected void _init(Bundle bundle) {
		super._init(bundle);
		_initView();
		// Must follow _initView, because readResource writes into the count text views.
		readResource();
	} // end _init()

	/**
	 * Each query projects only _ID, because only the row count is used. A null cursor counts as 0,
	 * and each cursor is closed before the variable is reused for the next collection.
	 */
	private void readResource() {
		Cursor cursor = this.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { android.provider.MediaStore.Audio.Media._ID },
				null, null, null);
		if (cursor == null) {
			audioCount = 0;
		} else {
			audioCount = cursor.getCount();
		}
		txtAudioCount.setText(String.valueOf(audioCount));
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		cursor = this.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { android.provider.MediaStore.Images.Media._ID },
				null, null, null);
		if (cursor == null) {
			photoCount = 0;
		} else {
			photoCount = cursor.getCount();
		}
		txtPhotoCount.setText(String.valueOf(photoCount));
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		cursor = this.getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { android.provider.MediaStore.Video.Media._ID },
				null, null, null);
		if (cursor == null) {
			videoCount = 0;
		} else {
			videoCount = cursor.getCount();
		}
		txtVideoCount.setText(String.valueOf(videoCount));
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	@Override
	protected void _resume() {
		super._resume();
		// Runs on every resume, so a server address set or cleared elsewhere shows up when the
		// user returns here.
		mHandler.post(runnableInit);
	}

	/**
	 * Switches the screen between the connected look (normal drawables and the media_normal
	 * colour) and the no-connection look (noconnection drawables and the media colour). imageJJ
	 * shares the remote control's drawable in both states.
	 */
	Runnable runnableInit = new Runnable() {
		@Override
		public void run() {
			// This reads the same server address that showLocalMultimedia checks, so the look
			// matches whether the entries will open.
			MainApplication application = (MainApplication) getApplication();
			if (!StringUtil.isEmpty(application.getmServerAddr())) {
				imagePhoto
						.setBackgroundResource(R.drawable.local_features_photo);
				imageMusic
						.setBackgroundResource(R.drawable.local_features_music);
				imageVideo
						.setBackgroundResource(R.drawable.local_features_video);
				imageRomote
						.setBackgroundResource(R.drawable.local_features_remote);
				imageJJ.setBackgroundResource(R.drawable.local_features_remote);
				txtPhotoCount.setTextColor(getResources().getColor(
						R.color.media_normal));
				txtAudioCount.setTextColor(getResources().getColor(
						R.color.media_normal));
				txtVideoCount.setTextColor(getResources().getColor(
						R.color.media_normal));
				tpPhontoText.setTextColor(getResources().getColor(
						R.color.media_normal));
				wzPhontoText.setTextColor(getResources().getColor(
						R.color.media_normal));
				tpAudioText.setTextColor(getResources().getColor(
						R.color.media_normal));
				wzAudioText.setTextColor(getResources().getColor(
						R.color.media_normal));
				tpVideoText.setTextColor(getResources().getColor(
						R.color.media_normal));
				wzVideoText.setTextColor(getResources().getColor(
						R.color.media_normal));
				ykText.setTextColor(getResources().getColor(
						R.color.media_normal));
				ydjjText.setTextColor(getResources().getColor(
						R.color.media_normal));
			} else {
				imagePhoto
						.setBackgroundResource(R.drawable.picture_noconnection);
				imageMusic
						.setBackgroundResource(R.drawable.music_noconnection);
				imageVideo
						.setBackgroundResource(R.drawable.video_noconnection);
				imageRomote.setBackgroundResource(R.drawable.key_noconnection);
				imageJJ.setBackgroundResource(R.drawable.key_noconnection);
				txtPhotoCount.setTextColor(getResources().getColor(
						R.color.media));
				txtAudioCount.setTextColor(getResources().getColor(
						R.color.media));
				txtVideoCount.setTextColor(getResources().getColor(
						R.color.media));
				tpPhontoText.setTextColor(getResources().getColor(R.color.media));
				wzPhontoText.setTextColor(getResources().getColor(R.color.media));
				tpAudioText.setTextColor(getResources().getColor(R.color.media));
				wzAudioText.setTextColor(getResources().getColor(R.color.media));
				tpVideoText.setTextColor(getResources().getColor(R.color.media));
				wzVideoText.setTextColor(getResources().getColor(R.color.media));
				ykText.setTextColor(getResources().getColor(R.color.media));
				ydjjText.setTextColor(getResources().getColor(R.color.media));
			}
		}
	};

	/**
	 * Must run before readResource and runnableInit, since both dereference these fields without
	 * null checks.
	 */
	private void _initView() {
		setContentView(R.layout.sm_local_features_window);
		imagePhoto = (ImageView)findViewById(R.id.imagePhoto);
		imageMusic = (ImageView)findViewById(R.id.imageMusic);
		imageVideo = (ImageView)findViewById(R.id.imageVideo);
		imageRomote = (ImageView)findViewById(R.id.imageRemote);
		imageJJ = (ImageView)findViewById(R.id.imageJJ);
		txtPhotoCount = (TextView)findViewById(R.id.photo_count);
		txtAudioCount = (TextView)findViewById(R.id.audio_count);
		txtVideoCount = (TextView)findViewById(R.id.video_count);
		tpPhontoText = (TextView)findViewById(R.id.photo_tp);
		wzPhontoText = (TextView)findViewById(R.id.photo_wz);
		tpAudioText = (TextView)findViewById(R.id.music_tp);
		wzAudioText = (TextView)findViewById(R.id.audio_wz);
		tpVideoText = (TextView)findViewById(R.id.video_tp);
		wzVideoText = (TextView)findViewById(R.id.video_wz);
		ykText = (TextView)findViewById(R.id.ykq_textview);
		ydjjText = (TextView)findViewById(R.id.jj_textview);
	}

	/**
	 * 入口函数，所有的多媒体信息共享一个处理函数
	 * 
	 * @param v
	 *            : 触发函数的View
	 */
	public void showLocalMultimedia(View v) {
		// Every entry but the apps first requires a non-empty server address. Photo, music and video then also
		// require a count above zero. With no connection, the no-connection notice therefore wins
		// even when nothing is stored.
		int viewId = v.getId();
		// One intent is shared by every branch; a branch only sets its target class before
		// starting it.
		Intent intent = new Intent();
		switch (viewId) {
		case R.id.local_photo:
			MainApplication application = (MainApplication) getApplication();
			if (!StringUtil.isEmpty(application.getmServerAddr())) {
				intent.setClass(this, LocalAblumActivity.class);
			} else {
				Toast.makeText(this, R.string.str_noconnect_notice,
						Toast.LENGTH_LONG).show();
				// Returning here skips the count check, so a toast is never shown twice.
				return;
			}
			// photoCount comes from readResource during _init; media added after that is not
			// counted until the window is initialized again.
			if (this.photoCount > 0) {
				startActivity(intent);
			} else {
				Toast.makeText(this, R.string.str_no_picture, Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.local_music:
			application = (MainApplication) getApplication();
			if (!StringUtil.isEmpty(application.getmServerAddr())) {
				intent.setClass(this, AudioListActivity.class);
			} else {
				Toast.makeText(this, R.string.str_noconnect_notice,
						Toast.LENGTH_LONG).show();
				return;
			}
			if (this.audioCount > 0) {
				startActivity(intent);
			} else {
				Toast.makeText(this, R.string.str_no_music, Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.local_video:
			application = (MainApplication) getApplication();
			if (!StringUtil.isEmpty(application.getmServerAddr())) {
				intent.setClass(this, VideoList2Activity.class);
			} else {
				Toast.makeText(this, R.string.str_noconnect_notice,
						Toast.LENGTH_LONG).show();
				return;
			}
			if (this.videoCount > 0) {
				startActivity(intent);
			} else {
				Toast.makeText(this, R.string.str_no_video, Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.local_remote:
			application = (MainApplication) getApplication();
			if (!StringUtil.isEmpty(application.getmServerAddr())) {
				intent.setClass(this, YKQWindow.class);
			} else {
				Toast.makeText(this, R.string.str_noconnect_notice,
						Toast.LENGTH_LONG).show();
				return;
			}
			startActivity(intent);
			break;
		// Needs no count. It passes the server address as the "YDJJ_IP" extra and starts an
		// activity named by string through getParent(), so this window must have a parent
		// activity.
		case R.id.local_jj:
			Log.w("ydjj", "enter ydjj");
			if (!StringUtil.isEmpty(MainApplication.getmServerAddr())) {
				Intent JJintent = new Intent();
				Bundle JJbundle = new Bundle();
				JJbundle.putString("YDJJ_IP", MainApplication.getmServerAddr());
				JJintent.setClassName(this.getParent(),
						"com.jiajia.controller.zalritix.JiajiaAssistantActivity");
				// NEW_TASK starts the target in its own task rather than in the parent's stack.
				JJintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				JJintent.putExtras(JJbundle);
				this.getParent().startActivity(JJintent);
			} else {
				Toast.makeText(this, R.string.str_noconnect_notice,
						Toast.LENGTH_LONG).show();
			}
			break;
		// Apps is the only entry with no address check.
		case R.id.local_app:
			intent.setClass(this, AppListActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Converts pixels to density-independent units, rounding to the nearest integer by adding 0.5
	 * before the cast truncates. For example, 100 px at density 1.5 gives 66.67 + 0.5 = 67.17, so
	 * 67; 90 px at density 3.0 gives 30.5, so 30.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		int intValue = (int) (pxValue / scale + 0.5f);
		Log.d("chencd","intValue = " + intValue);
		return (int) (pxValue / scale + 0.5f);
	}


	

}
