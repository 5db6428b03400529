/*
 * Shows one image that either launches a fixed external app or installs it. A tap checks the
 * package manager; if the app is present, any copied package file is deleted and the app's launch
 * intent is started. Otherwise a worker thread copies the bundled scyd.apk from assets to external
 * storage and opens the system installer on it. The path field links the two branches: install
 * sets it, and a later tap deletes that file once the app is found installed.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalritix.istouch.client.screenmoving.sc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AppListActivity extends ISTouchWindowAdapter {
	private static final String TAG = AppListActivity.class.getSimpleName();
	private ImageView scImage;
	/**
	 * Holds a real file path only after install has run in this activity instance.
	 */
	String path = "";

	@Override
	protected void _init(Bundle savedInstanceState) {
		// The layout must be set before _initView, whose findViewById calls look up views in it.
		super._init(savedInstanceState);
		setContentView(R.layout.applist_layout);

		_initView();
	}

	// 判断程序是否安装,返回true 安装
	private boolean isExistOrNot() {

		// NameNotFoundException leaves exist false; GET_UNINSTALLED_PACKAGES also matches a
		// package removed with its data kept.
		boolean exist = false;
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(
					"com.sunrise.scmbhc",
					PackageManager.GET_UNINSTALLED_PACKAGES);
			if (null != info) {
				Log.i(TAG, "info.packageName =" + info.packageName);
				exist = true;
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return exist;

	}

	private void _initView() {
		scImage = (ImageView) findViewById(R.id.sc_app);

		scImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				if (isExistOrNot()) {

					File file = new File(path);
					if (file.exists()) {
						file.delete();
						Log.i(TAG, "file.delete()");
					}

					Intent mainIntent = getPackageManager()
							.getLaunchIntentForPackage("com.sunrise.scmbhc");

					mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// A missing launchable activity shows a toast instead of crashing.
					try {
						startActivity(mainIntent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(AppListActivity.this,
								"Package not found!", Toast.LENGTH_SHORT)
								.show();
					}

				} else {
					// Copying the asset is file I/O, so it runs off the UI thread.
					new Thread(new Runnable() {

						public void run() {

							install();
						}
					}).start();

				}
			}
		});

	}

	/**
	 * Runs only when external storage is mounted; otherwise nothing happens and path stays
	 * unchanged.
	 */
	private void install() {

		InputStream is = null;
		FileOutputStream fileOutputStream = null;

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 创建文件
			path = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "scyd.apk";
			Log.i(TAG, "dir=" + path);
			File file = new File(path);
			// An older copy is deleted first so the new one replaces it completely.
			if (file.exists()) {
				boolean beleteFlag = file.delete();
				Log.i(TAG, "beleteFlag=" + beleteFlag);
			}
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			try {
				// 打开apk流
				is = getAssets().open("scyd.apk");
				file.createNewFile();

				fileOutputStream = new FileOutputStream(file);
				byte[] buffer = new byte[1024 * 1024];
				int offset = 0;
				// Copies 1 MB chunks until read returns -1 at the end of the asset.
				while ((offset = is.read(buffer)) > 0) {

					fileOutputStream.write(buffer, 0, offset);
				}
				fileOutputStream.flush();

			} catch (IOException e) {
				Log.i(TAG, e.getMessage());
				e.printStackTrace();
			} finally {
				try {
					if (fileOutputStream != null)
						fileOutputStream.close();
					if (is != null)
						is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// 安装apk
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + path),
					"application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

	}
}
