/*
 * Shows the folders that hold JPEG or PNG images on external storage as a grid, one cell per
 * folder. After the views are bound, a worker thread queries MediaStore ordered by date modified
 * and groups each image path under its parent folder's name in mGroupMap. When the query is done,
 * the thread sends SCAN_OK to mHandler, which dismisses the progress dialog, turns the map into a
 * list of AblumImageBean and installs the grid adapter. Tapping a cell stores that folder's name
 * in preferences under "ablumName" and starts PhotoListWindow.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalritix.istouch.client.screenmoving.data.AblumImageBean;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.BasePreferences;
import com.zalritix.istouch.client.screenmoving.window.adapter.LocalAblumAdapter;
import com.zalritix.istouch.client.screenmoving.window.adapter.ThumbnailImageAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LocalAblumActivity extends ISTouchWindowAdapter {
	
	private static final String TAG = LocalAblumActivity.class.getSimpleName();
	
	protected Cursor cursor;
	private ImageView imageBack;
	private GridView gridView;
	private LocalAblumAdapter adapter;
	/**
	 * Message code the worker thread sends to mHandler once every path has been grouped.
	 */
	private static final int SCAN_OK = 1;
	protected ThumbnailImageAdapter mPhotoListAdapter = null;
	/**
	 * Keyed by the folder's last path segment alone, so folders with the same name under different
	 * parents end up in one group. It is filled on the worker thread and read only after SCAN_OK.
	 */
	private HashMap<String, List<String>> mGroupMap = new HashMap<String, List<String>>();
	/**
	 * Data source for the grid; a tapped position indexes straight into it. It is replaced when
	 * the scan result is handled.
	 */
	private List<AblumImageBean> list = new ArrayList<AblumImageBean>();
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void _init(Bundle bundle){
		super._init(bundle);
		// Views are bound first so that gridView exists when the scan result is installed.
		initView();
		initData();
	} // end _init() 

	/**
	 * 初始化布局view
	 */
	private void initView(){
		Log.d(TAG, "initView() start");
		setContentView(R.layout.ablum_choice_local);
		findViewById();
		setListener();
		Log.d(TAG, "initView() end");
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		Log.d(TAG, "initData() start");
		getImages();
		Log.d(TAG, "initData() end");
	}
	
	/**
	 * 实例化控件
	 */
	private void findViewById(){
		Log.d(TAG, "findViewById() start");
		imageBack = (ImageView) findViewById(R.id.imageBack);
		gridView = (GridView) findViewById(R.id.photoList);
		// A transparent selector hides the default highlight on pressed or selected cells.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		Log.d(TAG, "findViewById() end");
	}
	
	/**
	 * 设置监听器
	 */
	private void setListener(){
		Log.d(TAG, "setListener() start");
		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				_closeWindow(false);
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowid) {
				// The list and the adapter are set together in mHandler, so a grid position
				// matches the same index here.
				String ablumName = list.get(position).getFolderName();
				// The folder name reaches the next screen through shared preferences, not through
				// intent extras.
				BasePreferences sp = new BasePreferences(LocalAblumActivity.this);
				sp.setStringData("ablumName", ablumName);
				Intent intent = new Intent();
				intent.setClass(LocalAblumActivity.this, PhotoListWindow.class);
				startActivity(intent);
			}
		});
		Log.d(TAG, "setListener() end");
	}
	
	/**
	 * 利用ContentProvider扫描手机中的图片，此方法在运行在子线程中
	 * 完成图片的扫描后按所在文件夹分组
	 */
	private void getImages() {
		Log.d(TAG, "getImages() start");
		// Without mounted external storage this shows a toast and returns: no dialog, no thread,
		// and the grid stays empty.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "外部存储空间没有图片", Toast.LENGTH_SHORT).show();
			return;
		}
		// 显示进度条
		mProgressDialog = ProgressDialog.show(this, null, "正在加载...");

		new Thread(new Runnable() {
			@Override
			public void run() {
				// DATE_MODIFIED is given with no direction, so SQL sorts ascending and each
				// folder's list runs from oldest to newest.
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = LocalAblumActivity.this
						.getContentResolver();
				// 只查询jpeg和png的图片
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" },
						MediaStore.Images.Media.DATE_MODIFIED);

				// For a path like /sdcard/DCIM/Camera/a.jpg the group key becomes "Camera".
				while (mCursor.moveToNext()) {
					// 获取图片的路径
					String path = mCursor.getString(mCursor
							.getColumnIndex(MediaStore.Images.Media.DATA));

					// 获取该图片的父路径名
					String parentName = new File(path).getParentFile()
							.getName();

					// 根据父路径名将图片放入到mGroupMap中
					if (!mGroupMap.containsKey(parentName)) {
						// The first image seen in a folder creates that folder's list; later
						// images are appended to it.
						List<String> chileList = new ArrayList<String>();
						chileList.add(path);
						mGroupMap.put(parentName, chileList);
					} else {
						mGroupMap.get(parentName).add(path);
					}
				}
				// The cursor is closed before the message is sent, so it is released by the time
				// the main thread builds the grid.
				mCursor.close();
				// 通知Handler扫描图片完成
				mHandler.sendEmptyMessage(SCAN_OK);
			}
		}).start();
		Log.d(TAG, "getImages() end");
	}
	
	/**
	 * This handler is created during field initialization, so handleMessage runs on the thread
	 * that built the activity. The worker thread only posts to it.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SCAN_OK:
				
				mProgressDialog.dismiss();
				// subGroupOfImage returns null when no image was grouped.
				list = subGroupOfImage(mGroupMap);
				adapter = new LocalAblumAdapter(LocalAblumActivity.this, list, gridView);
				gridView.setAdapter(adapter);
				break;
			}
		}
	};
	
	/**
	   * 组装分组界面GridView的数据源，因为我们扫描手机的时候将图片信息放在HashMap中
	   * 所以需要遍历HashMap将数据组装成List
	   */
	private List<AblumImageBean> subGroupOfImage(HashMap<String, List<String>> mGroupMap){
		Log.d(TAG, "subGroupOfImage() start");
		if(mGroupMap.size() == 0){
			Log.d("chenab", "mGroupMap is null");
			return null;
		} 
		List<AblumImageBean> list = new ArrayList<AblumImageBean>();  
		Iterator<Map.Entry<String, List<String>>> it = mGroupMap.entrySet().iterator();  
		while(it.hasNext()){  
			Map.Entry<String, List<String>> entry = it.next();  
			AblumImageBean mImageBean = new AblumImageBean();  
			String key = entry.getKey();  
			List<String> value = entry.getValue();  
			// Always holds exactly four entries: with 2 paths it is [p0, p1, " ", " "], and with 7
			// paths it is p0 to p3.
			List<String> fourImage = new ArrayList<String>();//取出每个文件夹的四张图片
			if(value.size() <= 4){
				for(String url : value){
					fourImage.add(url);
				}
				// Pads with 4 - size single-space placeholders, so a folder with 3 images gets
				// one.
				for(int i = 0; i < 4 - value.size(); i++){
					fourImage.add(" ");
				}
			}else{
				fourImage.add(value.get(0));
				fourImage.add(value.get(1));
				fourImage.add(value.get(2));
				fourImage.add(value.get(3));
			}
			mImageBean.setFolderName(key);  
			// The count is the folder's full size and is not capped at four.
			mImageBean.setImageCounts(value.size());
			// Because of the ascending date order, this is the folder's oldest modified image.
			mImageBean.setTopImagePath(value.get(0));//获取该组的第一张图片
			mImageBean.setImageFour(fourImage);
			list.add(mImageBean);  
		}  
		Log.d("chenab", "list的长度：" + list.size());
		Log.d(TAG, "subGroupOfImage() end");
		return list;  
	}
	
}
