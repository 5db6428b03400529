/*
 * Serves peers' app requests through a singleton that holds the application context between start
 * and stop. Every operation returns false or an empty list while no context is held. It lists
 * launcher activities, starts and kills apps, opens the uninstaller, and downloads an APK or a
 * wallpaper on a worker thread of its own. Download progress goes to the single listener from
 * setShowProgressListener and is called on the download thread.
 */
package com.zalritix.android.mtpi.business.appmgr;

import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * This device's applications as peers see them: the launchable list, start, stop, download and
 * install, uninstall, and the desktop picture.
 */
public class AppManager {
    private static final String TAG = AppManager.class.getSimpleName();
    private static final AppManager sInstance = new AppManager();

    private Context mContext = null;
    private IShowDownLoadProgress mShowProgressListener = null;

    public static class AppInfo {
        public String mPackageName = null;
        public String mName = null;

        public AppInfo(String packageName, String name) {
            mPackageName = packageName;
            mName = name;
        }
    }

    /** how far a download has come: bytes read of the whole length */
    public interface IShowDownLoadProgress {
        /**
         * length is -1 when the server sends no content length.
         */
        void showProgress(int curProgress, long length);
    }

    public static AppManager getInstance() {
        return sInstance;
    }

    public void start(Context context) {
        // Keeps the application context, so the singleton never holds on to an activity.
        mContext = context.getApplicationContext();
    }

    public void stop() {
        mContext = null;
    }

    public void setShowProgressListener(IShowDownLoadProgress listener) {
        mShowProgressListener = listener;
    }

    public ArrayList<AppInfo> getAppList() {
        ArrayList<AppInfo> list = new ArrayList<AppInfo>();
        if (null == mContext) {
            return list;
        }
        PackageManager pm = mContext.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        // One entry per launcher activity, so a package with two launcher activities appears
        // twice.
        List<ResolveInfo> apps = pm.queryIntentActivities(main, 0);
        for (ResolveInfo app : apps) {
            list.add(new AppInfo(app.activityInfo.packageName, String.valueOf(app.loadLabel(pm))));
        }
        return list;
    }

    public boolean startApp(String packageName) {
        // Null when there is no context, no such package or no launch activity; each of these
        // gives false.
        Intent intent = null == mContext ? null : mContext.getPackageManager().getLaunchIntentForPackage(packageName);
        if (null == intent) {
            return false;
        }
        // Needed because the context is the application context, which has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        return true;
    }

    public boolean stopApp(String packageName) {
        if (null == mContext) {
            return false;
        }
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Only ends background processes, and returns true whether or not anything was running.
        am.killBackgroundProcesses(packageName);
        return true;
    }

    public boolean uninstallApp(String packageName) {
        if (null == mContext) {
            return false;
        }
        // Opens the system uninstall prompt; true means only that the prompt was started, not that
        // the app was removed.
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        return true;
    }

    /**
     * Downloads the APK on a worker thread, reporting progress between the download_start and
     * download_end broadcasts, then opens the installer.
     */
    public boolean downloadApp(final String apkPath) {
        // Copied to a local so a stop during the download does not clear the context the thread
        // uses.
        final Context context = mContext;
        if (null == context || null == apkPath) {
            return false;
        }
        // The method returns true as soon as this thread starts. Download errors show up only in
        // the log and in the download_end broadcast.
        new Thread() {
            @Override
            public void run() {
                context.sendBroadcast(new Intent("download_start"));
                // A fixed name in the external cache directory, so each download overwrites the
                // previous file.
                File apk = new File(context.getExternalCacheDir(), "download.apk");
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(apkPath).openConnection();
                    long length = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(apk);
                    byte[] buf = new byte[8192];
                    int total = 0;
                    // Progress is reported after every chunk. For a 20000-byte file whose reads
                    // fill the buffer, the listener sees 8192, 16384 and then 20000.
                    for (int n; (n = in.read(buf)) > 0;) {
                        out.write(buf, 0, n);
                        total += n;
                        if (null != mShowProgressListener) {
                            mShowProgressListener.showProgress(total, length);
                        }
                    }
                    out.close();
                    in.close();
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(install);
                } catch (Exception e) {
                    Log.e(TAG, "downloadApp() failed", e);
                }
                // Sent on success and on failure alike, so it always follows download_start.
                context.sendBroadcast(new Intent("download_end"));
            }
        }.start();
        return true;
    }

    /**
     * Uses the caller's context rather than the held one, so it does not depend on start. Errors
     * are only logged.
     */
    public void setBackground(final Context context, final String url) {
        new Thread() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    WallpaperManager.getInstance(context).setStream(in);
                    in.close();
                } catch (Exception e) {
                    Log.e(TAG, "setBackground() failed", e);
                }
            }
        }.start();
    }
}
