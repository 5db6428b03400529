/*
 * Static helpers for a local multimedia screen. They fetch image and video thumbnails from
 * MediaStore by file path or content URI, decode small bitmaps from disk, and format sizes,
 * durations and file dates for display. They also percent-encode Chinese runs inside URLs and turn
 * program detail objects into video lists and name strings. Watched records are built from detail
 * data and either sent over HTTP or written to a local database. The public helpers are static and
 * share no mutable state, so they can be called in any order.
 */
package com.zalritix.istouch.client.screenmoving.window.localmultimedia;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zalritix.istouch.client.screenmoving.data.ChannelDetailData;
import com.zalritix.istouch.client.screenmoving.data.EpgDetailData;
import com.zalritix.istouch.client.screenmoving.data.VideoInfo;
import com.zalritix.istouch.client.screenmoving.data.WatchedData;
import com.zalritix.istouch.client.screenmoving.database.WatchedRecord;
import com.zalritix.istouch.client.screenmoving.network.HttpGetSetWatched;
import com.zalritix.istouch.client.screenmoving.network.HttpGetSetWatchedCallback;
import com.zalritix.istouch.client.screenmoving.sc.R;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 多媒体工具类
 */
public class MultimediaUtil {

    /**
     * Log tag used by every Log call in the class.
     */
    protected static final String TAG = MultimediaUtil.class.getSimpleName();
	/** 默认正则编码 */
	protected static final String DEF_ZH_PATTERN = "[\u4E00-\u9FA5]+";

    /**
     * Looks up the MediaStore image row whose DATA column equals the given path, then asks for
     * that row's MINI_KIND thumbnail. The query runs on the context's resolver, while the
     * thumbnail is fetched through the cr argument. Returns null when the query yields no cursor
     * or no rows.
     */
    public static Bitmap getImageThumbnail(Context context, ContentResolver cr, String Imagepath) {  
    	ContentResolver testcr = context.getContentResolver();
		String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
		String whereClause = MediaStore.Images.Media.DATA + " = ?";
		Cursor cursor = testcr.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				whereClause, new String[] { String.valueOf(Imagepath) }, null);
		int _id = 0;
		String imagePath = "";
		if (cursor == null || cursor.getCount() == 0) {
			return null;
		}
		if (cursor.moveToFirst()) {

			int _idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
			int _dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

			// When several rows share the path, the loop leaves the last row's id; only _id is
			// used after this point.
			do {
				// Get the field values
				_id = cursor.getInt(_idColumn);
				imagePath = cursor.getString(_dataColumn);
			} while (cursor.moveToNext());
		}

		cursor.close();

        Bitmap bitmap = null;  
        BitmapFactory.Options options = new BitmapFactory.Options();  
        options.inDither = false;  
        // RGB_565 stores 2 bytes per pixel with no alpha, half the memory of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;  
        bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, _id,  
                MediaStore.Images.Thumbnails.MINI_KIND, options);  
        
        return bitmap;  
    }  
    
    /**
     * Same path-to-id lookup and MINI_KIND fetch as the overload above, but the context's resolver
     * is used for both the query and the thumbnail.
     */
    public static Bitmap getImageThumbnail(Context context, String imagepath) {  
    	ContentResolver testcr = context.getContentResolver();
		String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
		String whereClause = MediaStore.Images.Media.DATA + " = ?";
		Cursor cursor = testcr.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				whereClause, new String[] { String.valueOf(imagepath) }, null);
		int _id = 0;
		String imagePath = "";
		if (cursor == null || cursor.getCount() == 0) {
			return null;
		}
		if (cursor.moveToFirst()) {

			int _idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
			int _dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

			do {
				// Get the field values
				_id = cursor.getInt(_idColumn);
				imagePath = cursor.getString(_dataColumn);
			} while (cursor.moveToNext());
		}

		cursor.close();

        Bitmap bitmap = null;  
        BitmapFactory.Options options = new BitmapFactory.Options();  
        options.inDither = false;  
        options.inPreferredConfig = Bitmap.Config.RGB_565;  
        bitmap = MediaStore.Images.Thumbnails.getThumbnail(testcr, _id,  
                MediaStore.Images.Thumbnails.MINI_KIND, options);  
        
        return bitmap;  
    }  
      
    /**
     * Reads the _ID of the first row behind the given content URI and returns its MICRO_KIND video
     * thumbnail decoded as ARGB_8888. Returns null when there is no cursor, no row, or a null id.
     */
    public static Bitmap getVideoThumbnail(ContentResolver cr, Uri uri) {  
        Bitmap bitmap = null;  
        BitmapFactory.Options options = new BitmapFactory.Options();  
        options.inDither = false;  
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;  
          
        Cursor cursor = cr.query(uri, new String[] { MediaStore.Video.Media._ID },  
                null, null, null);  
          
        if (cursor == null || cursor.getCount() == 0) {  
            return null;  
        }  
        cursor.moveToFirst();  
          
        String videoId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));  
          
        if (videoId == null) {  
            return null;  
        }  
        cursor.close();  
        // Long.parseLong throws NumberFormatException if the stored _ID is not numeric.
        long videoIdLong = Long.parseLong(videoId);  
          
        bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, videoIdLong, MediaStore.Video.Thumbnails.MICRO_KIND, options);  
        return bitmap;  
    }  
      
    public static Bitmap getVideoThumbnail(ContentResolver cr, String fileName) {  
        Bitmap bitmap = null;  
        BitmapFactory.Options options = new BitmapFactory.Options();  
        options.inDither = false;  
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;  
          
        // The string is parsed as a Uri and queried directly, so it is expected to be a content
        // URI rather than a plain file path.
        Uri uri = Uri.parse(fileName);  
          
        Cursor cursor = cr.query(uri, new String[] { MediaStore.Video.Media._ID },  
                null, null, null);  
          
        if (cursor == null || cursor.getCount() == 0) {  
            return null;  
        }  
        cursor.moveToFirst();  
          
        String videoId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));  
          
        if (videoId == null) {  
            return null;  
        }  
        cursor.close();  
        long videoIdLong = Long.parseLong(videoId);  
          
        bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, videoIdLong, MediaStore.Video.Thumbnails.MICRO_KIND, options);  
        return bitmap;  
    }  

	/**
	 * @Title: _encode(对URL中的中文进行编码)
	 * @param @param str
	 * @param @param charset
	 * @return String
	 * @throws UnsupportedEncodingException
	 */
	public static String _encode(String url, String charset) throws UnsupportedEncodingException {
		// Returns null, after logging which argument was missing, when url or charset is null. An
		// unsupported charset name makes URLEncoder throw UnsupportedEncodingException out of this
		// method.
		Log.d(TAG, "_encode() start");

		String ret = null;
		if (url == null || charset == null) {
			if (url == null) {
				Log.e(TAG, "_encode(): str is null");
			}
			if (charset == null) {
				Log.e(TAG, "_encode(): charset is null");
			}
			
			return ret;
		}
		
		try {
			// 正则
			Pattern p = Pattern.compile(DEF_ZH_PATTERN, 0);
			// DEF_ZH_PATTERN matches runs of characters from U+4E00 to U+9FA5, so each maximal run
			// of such characters is one match. Text outside those runs is kept as is.
			Matcher m = p.matcher(url);
			StringBuffer b = new StringBuffer();
			while (m.find()) {
				// Each run is replaced by its URLEncoder form, for example a two-character run in
				// UTF-8 becomes six %XX triples. URLEncoder escapes '$' and '\', so the
				// replacement holds no group references for appendReplacement to expand.
				m.appendReplacement(b, URLEncoder.encode(m.group(0), charset));
			}
			
			// Appends the text after the last match; without it the URL would be cut off there.
			m.appendTail(b);
			
			ret = b.toString();
		} catch (PatternSyntaxException e) {
			e.printStackTrace();
		} 

		Log.d(TAG, "_encode() end");
		return ret;
	}
	
	/**
	 * @Title: _getThumbnail()
	 * @Description: 根据路径请求缩略图
	 * @param @param context
	 * @param @param path
	 * @param @return
	 * @return Bitmap
	 */
	public static Bitmap _getThumbnail(Context context, String path) {
		// Decodes an image file at reduced resolution and fits it to the size of the placeholder
		// drawable. An OutOfMemoryError during decoding is caught and yields null.
		Log.d(TAG, "_getThumbnail() start");

		// Read in the dimensions of the image on disk
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight and allocates
        // no pixels.
        BitmapFactory.decodeFile(path, newOpts);

        int actualWidth = newOpts.outWidth;
        int actualHeight = newOpts.outHeight;
		int max = Math.max(actualWidth, actualHeight);

		Bitmap bitmap = null;
		try {
			// Sample down so that the longer side is about 80 px
			int k = max / 80;
			if (k <= 0) {
				k = 1;
			}
			newOpts.inSampleSize = k;
			newOpts.inJustDecodeBounds = false;
			// Returns null if the file cannot be decoded.
			bitmap = BitmapFactory.decodeFile(path, newOpts);
			InputStream is = context.getResources().openRawResource(R.drawable.sm_photolist_loadpic);
	        BitmapDrawable mapDrawable = new BitmapDrawable(is);
	        Bitmap defaluebitmap = mapDrawable.getBitmap();
	        
			// The target size is taken from the loading placeholder's bitmap, so thumbnails match
			// the placeholder shown before they load. extractThumbnail scales and center-crops to
			// that size.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, 
					defaluebitmap.getWidth(), 
					defaluebitmap.getHeight());
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			bitmap = null;
		}

		Log.d(TAG, "_getThumbnail() end");
		return bitmap;
	}
	
    /**
     * Builds six incoming slideshow animations from anim resources. The array order decides which
     * effect each index selects.
     */
    private Animation[] setAnimationIn(Context context) {
        Animation[] mSlideShowInAnimation = {
                makeInAnimation(context, R.anim.erase_translate_in),
                makeInAnimation(context, R.anim.alpha_scale_translate_rotate_in),
                makeInAnimation(context, R.anim.alpha_scale_translate_in),
                makeInAnimation(context, R.anim.alpha_rotate_in),
                makeInAnimation(context, R.anim.transition_in),
                makeInAnimation(context, R.anim.slide_in),
                };
        return mSlideShowInAnimation;
    }
    
    /**
     * Builds the six outgoing animations in the same order as setAnimationIn, so index i pairs an
     * in effect with its out effect.
     */
    private Animation[] setAnimationOut(Context context) {
        Animation[] mSlideShowOutAnimation = {
                makeInAnimation(context, R.anim.erase_translate_out),
                makeInAnimation(context, R.anim.alpha_scale_translate_rotate_out),
                makeInAnimation(context, R.anim.alpha_scale_translate_out),
                makeInAnimation(context, R.anim.alpha_rotate_out),
                makeOutAnimation(context, R.anim.transition_out),
                makeOutAnimation(context, R.anim.slide_out),
                };
        return mSlideShowOutAnimation;
    }
    
    /**
     * Loads one animation resource through AnimationUtils; makeOutAnimation does the same, so
     * either helper gives the same result.
     */
    private Animation makeInAnimation(Context context, int res) {
        return AnimationUtils.loadAnimation(context, res);
    }
    
    private Animation makeOutAnimation(Context context, int res) {
        return AnimationUtils.loadAnimation(context, res);
    }
    
	/**
	 * @Title: _getAudioSize()
	 * @Description: 换算音频大小
	 * @param @param size
	 * @param @return 
	 * @return String
	 */
	public static String _getAudioSize(int size) {
		Log.d(TAG, "_getAudioSize() start");

		// Converts bytes to mebibytes. Example: 1310720 bytes gives 1.25.
		float tmpsize = size / 1024f / 1024f;

		BigDecimal bd = new BigDecimal(tmpsize);
		// Rounds to one decimal place, half up, so 1.25 becomes 1.3 and the method returns "1.3M";
		// 0 bytes gives "0.0M".
		float f1 = bd.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

		// 保留一位小数
		String audioSize = String.valueOf(f1);

		Log.d(TAG, "_getAudioSize() end");
		return audioSize + "M";
	}
	
	/**
	 * @Title: _getVideoTime()
	 * @Description: 转换视频时间格式
	 * @param @param duration
	 * @param @return
	 * @return String
	 */
	public static String _getVideoTime(int duration) {
		Log.d(TAG, "_getVideoTime() start");

		// The input is in milliseconds; integer division drops any fraction of a second.
		duration = duration / 1000;
		int hh = duration / 3600;
		int mm = duration % 3600 / 60;
		// Example: 3725000 ms gives 3725 s, hh = 1, mm = 125/60 = 2, ss = 5, formatted as
		// "01:02:05". Hours are not capped, so 100 hours prints as "100:00:00".
		int ss = duration % 60;

		Log.d(TAG, "_getVideoTime() start");
		return String.format("%02d:%02d:%02d", hh, mm, ss);
	}

	public static Bitmap _getVideoThum(String url) {
		// Extracts a MINI_KIND frame from the video file, then center-crops and scales it to
		// 185x154.
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(url, MediaStore.Video.Thumbnails.MINI_KIND);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, 185, 154);
		return bitmap;
	}
	
	/**
	 * @Title: _getVideoUploadTime()
	 * @Description: 获取视频上传时间，按文件最后修改时间计
	 * @param @param path
	 * @param @return
	 * @return String
	 */
	public static String _getVideoUploadTime(String path) {
		// Uses the file's last-modified time as the upload time and formats it in the device's
		// default time zone.
		Log.d(TAG, "_getVideoUploadTime() start");

		File f = new File(path);
		// File.lastModified returns 0 for a missing file, which formats as the epoch.
		Date date = new Date(f.lastModified());

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sdf.format(date);

		Log.d(TAG, "_getVideoUploadTime() end");
		return time;
	}
	
	/**
	 * Only EpgDetailData input is handled; any other object, or null, yields an empty list.
	 */
	public static List<VideoInfo> getVideoInfoList(Object detailInfo) {
		List<VideoInfo> videoList = new ArrayList<VideoInfo>();
		if (detailInfo instanceof EpgDetailData) {
			List<EpgDetailData.PlayerInfo> mPlayerList = ((EpgDetailData)detailInfo).mPlayerList;
			for(int i = 0; i < mPlayerList.size(); i++) {
				VideoInfo videoInfo = new VideoInfo();
				
				// Players without an id are skipped. A non-numeric id makes Integer.parseInt throw
				// NumberFormatException.
				if (mPlayerList.get(i).mId == null) {
					continue;
				}
				
				videoInfo.setId(Integer.parseInt(mPlayerList.get(i).mId));
				videoInfo.setDisplayName(mPlayerList.get(i).mName);
				videoInfo.setPath(mPlayerList.get(i).mUrl);
				videoList.add(videoInfo);
			}
		}
		return videoList;
	}
	
	/**
	 * Joins director names, each followed by a space: ["A", "B"] gives "A B ". A null or empty
	 * list gives "".
	 */
	public static String getDirector(EpgDetailData epgDetail) {
		String mDirector = "";
		if (epgDetail.mDirectorList != null && epgDetail.mDirectorList.size() > 0) {
			for (int j = 0; j < epgDetail.mDirectorList.size(); j++) {
				mDirector = mDirector + epgDetail.mDirectorList.get(j) + " ";
			}
		}
		
		return mDirector;
	}
	
	/**
	 * Joins actor names the same way as getDirector: each name is followed by a space, and a null
	 * or empty list gives "".
	 */
	public static String getActor(EpgDetailData epgDetail) {
		String mActor = "";
		if (epgDetail.mActorList != null && epgDetail.mActorList.size() > 0) {
			for (int j = 0; j < epgDetail.mActorList.size(); j++) {
				mActor = mActor + epgDetail.mActorList.get(j) + " ";
			}
		}
		
		return mActor;
	}
	
	/**
	 * @Title: _setWateched()
	 * @Description: 上报观看记录
	 * @param @param mDetailData
	 * @param @param detailsId
	 * @param @param mUserId
	 * @param @param timePoint
	 * @return void
	 */
	public static void _setWateched(EpgDetailData mDetailData, int detailsId, String mUserId, String timePoint) {
		// Builds an "add"/"watched" record for the current user and passes it to
		// HttpGetSetWatched. The EPG id is used as both the object id and the EPG id.
		Log.d(TAG, "_setWateched() start.");

		WatchedData mCollectionData = new WatchedData();
		mCollectionData.mType = "add";
		mCollectionData.mUserId = mUserId;
		mCollectionData.mOperType = "watched";
		mCollectionData.mObjectId = mDetailData.mId;
		mCollectionData.mDetailsId = detailsId;
		mCollectionData.mEpgId = mDetailData.mId;
		mCollectionData.mDatePoint = timePoint;

		WatchedData.TitleData mTitleData = new WatchedData.TitleData();

		mTitleData.mType = "hd";
		mTitleData.mPicurl = mDetailData.mThumPath;
		mTitleData.mTitle = mDetailData.mMovieName;
		mTitleData.mUrl = "";
		mTitleData.mObjectId = "";

		// 演员
		String mCastString = "";
		// Joins actors with '|' and no trailing separator: ["A", "B", "C"] gives "A|B|C".
		// mActorList must be non-null.
		for (int j = 0; j < mDetailData.mActorList.size(); j++) {
			if (j == 0) {
				mCastString += mDetailData.mActorList.get(j);
			}
			else {
				mCastString += "|" + mDetailData.mActorList.get(j);
			}
		}
		mTitleData.mActor = mCastString;

		mCollectionData.mTitleData = mTitleData;

		HttpGetSetWatched mCollection = new HttpGetSetWatched();
		// The callback only logs the result code or the error; nothing is reported back to the
		// caller.
		mCollection.start(new HttpGetSetWatchedCallback() {

			@Override
			public void onWatchedData(int result) {
				Log.d(TAG, "onWatchedData() watched = " + result);
			}

			@Override
			public void onError(Exception e) {
				Log.d(TAG, "onWatchedData() onError.", e);
			}
		}, mCollectionData);

		Log.d(TAG, "_setWateched() end.");
	}
	
	/**
	 * @Title: _addWatchedToDb()
	 * @Description: 添加到播放记录
	 * @param @param context
	 * @param @param mEpgDetailData
	 * @param @param watchedId
	 * @param @param detailsId
	 * @param @param timePoint
	 * @return void
	 */
	public static void _addWatchedToDb(Context context, EpgDetailData mEpgDetailData, String watchedId, int detailsId, int timePoint) {
		// Writes the watched record to the local WatchedRecord store instead of the server. No
		// user id is set here, and timePoint is stored as its decimal string.
		Log.d(TAG, "_addWatchedToDb() start.");
		// Entries with a null or empty movie name are ignored without error.
		if (mEpgDetailData.mMovieName != null && !"".equals(mEpgDetailData.mMovieName)) {
			WatchedData mCollectionData = new WatchedData();
			mCollectionData.mType = "add";
			mCollectionData.mOperType = "watched";
			mCollectionData.mEpgId = mEpgDetailData.mId;
			mCollectionData.mDetailsId = detailsId;
			mCollectionData.mObjectId = watchedId;
			mCollectionData.mDatePoint = String.valueOf(timePoint);

			WatchedData.TitleData mTitleData = new WatchedData.TitleData();

			mTitleData.mType = "hd";
			mTitleData.mPicurl = mEpgDetailData.mThumPath;
			mTitleData.mTitle = mEpgDetailData.mMovieName;
			mTitleData.mUrl = "";
			mTitleData.mObjectId = "";

			// 演员
			String mCastString = "";
			for (int j = 0; j < mEpgDetailData.mActorList.size(); j++) {
				if (j == 0) {
					mCastString += mEpgDetailData.mActorList.get(j);
				} else {
					mCastString += "|" + mEpgDetailData.mActorList.get(j);
				}
			}
			mTitleData.mActor = mCastString;

			// 导演
			String mDirectorString = "";
			// Directors are joined with '|' just like actors; both lists must be non-null.
			for (int j = 0; j < mEpgDetailData.mDirectorList.size(); j++) {
				if (j == 0) {
					mDirectorString += mEpgDetailData.mDirectorList.get(j);
				} else {
					mDirectorString += "|" + mEpgDetailData.mDirectorList.get(j);
				}
			}
			mTitleData.mDirectors = mDirectorString;
			mCollectionData.mTitleData = mTitleData;
			WatchedRecord record = new WatchedRecord();
			// The store is opened before the update and closed after it, so every call opens its
			// own connection.
			record.open(context);
			record.updateDataItem(mCollectionData);
			record.close();
		}
		Log.d(TAG, "_addWatchedToDb() end.");
	}
	
	/**
	 * @Title: _setChannelWateched()
	 * @Description: 上报频道观看记录
	 * @param @param mDetailData
	 * @param @param detailsId
	 * @param @param mUserId
	 * @param @param timePoint
	 * @return void
	 */
	public static void _setChannelWateched(ChannelDetailData mDetailData, int detailsId, String mUserId, String timePoint) {
		// Same upload as _setWateched, built from channel detail data. The channel id fills both
		// id fields, and no directors are sent.
		Log.d(TAG, "_setChannelWateched() start.");

		WatchedData mCollectionData = new WatchedData();
		mCollectionData.mType = "add";
		mCollectionData.mUserId = mUserId;
		mCollectionData.mOperType = "watched";
		mCollectionData.mObjectId = mDetailData.mId;
		mCollectionData.mDetailsId = detailsId;
		mCollectionData.mEpgId = mDetailData.mId;
		mCollectionData.mDatePoint = timePoint;

		WatchedData.TitleData mTitleData = new WatchedData.TitleData();

		mTitleData.mType = "hd";
		mTitleData.mPicurl = mDetailData.mThumPath;
		mTitleData.mTitle = mDetailData.mMovieName;
		mTitleData.mUrl = "";
		mTitleData.mObjectId = "";

		// 演员
		String mCastString = "";
		// Joins the channel's actors with '|' and no trailing separator; mActorList must be
		// non-null.
		for (int j = 0; j < mDetailData.mActorList.size(); j++) {
			if (j == 0) {
				mCastString += mDetailData.mActorList.get(j);
			}
			else {
				mCastString += "|" + mDetailData.mActorList.get(j);
			}
		}
		mTitleData.mActor = mCastString;

		mCollectionData.mTitleData = mTitleData;

		HttpGetSetWatched mCollection = new HttpGetSetWatched();
		mCollection.start(new HttpGetSetWatchedCallback() {

			@Override
			public void onWatchedData(int result) {
				Log.d(TAG, "onWatchedData() watched = " + result);
			}

			@Override
			public void onError(Exception e) {
				Log.d(TAG, "onWatchedData() onError.", e);
			}
		}, mCollectionData);

		Log.d(TAG, "_setChannelWateched() end.");
	}
	  /**
     * 获取媒体时长(视频、音频)
     * @param filePath
     * @param mContext
     * @return
     */
    public static int getMediaDuration(String filePath, Context mContext) {  
        // Looks up the video row whose DATA column equals filePath and reads its DURATION.
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;  
        String[] projection = { MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.Media._ID };  
        String selection = MediaStore.Video.Media.DATA + "=?";  
        String[] selectionArgs = { String.valueOf(filePath) };  
        String sortOrder = null;  
  
        Cursor cursor = mContext.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);  
        int intDuration = 0;
        if (cursor != null) {  
            if (cursor.moveToFirst()) {
                // Column 0 is DURATION because of the projection order; moving it would change
                // what is read.
                intDuration = cursor.getInt(0);
            }
            cursor.close();  
        }
        // Returns 0 when the query yields no cursor or no matching row.
        return intDuration;
    }  
    
}
