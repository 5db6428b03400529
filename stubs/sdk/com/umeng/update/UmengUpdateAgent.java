package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for the Umeng update SDK (not served by any registry): a check asks the update address
 * on a worker thread (the backend stand-in answers it from its release data through the JVM proxy
 * setting), compares the release's version code with the app's own and tells the listener on the
 * main thread: 0 with the release when it is newer, 1 when it is not, 3 when there is no answer.
 */
public final class UmengUpdateAgent {
    public static final int STATUS_UPDATE = 0;
    public static final int STATUS_NO_UPDATE = 1;
    public static final int STATUS_TIMEOUT = 3;
    private static final String UPDATE_URL = "http://update.umeng.example/api/check_app_update?packageName=";

    private static UmengUpdateListener sListener = null;

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    /**
     * The argument is ignored, so a check runs on any network, while Umeng's agent by default
     * checks only on Wi-Fi.
     */
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    /**
     * Goes straight to forceUpdate, while Umeng's update honours the Wi-Fi-only setting.
     */
    public static void update(Context context) {
        forceUpdate(context);
    }

    public static void forceUpdate(final Context context) {
        new Thread() {
            @Override
            public void run() {
                final UpdateResponse response = new UpdateResponse();
                int status;
                try {
                    int own = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    JSONObject release = new JSONObject(get(UPDATE_URL + URLEncoder.encode(context.getPackageName(), "UTF-8")));
                    response.hasUpdate = release.optInt("versionCode") > own;
                    response.version = release.optString("versionName", String.valueOf(release.optInt("versionCode")));
                    response.updateLog = release.optString("remarks").replace('|', '\n');
                    status = response.hasUpdate ? STATUS_UPDATE : STATUS_NO_UPDATE;
                } catch (Exception e) {
                    status = STATUS_TIMEOUT;
                }
                final int result = status;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != sListener) {
                            sListener.onUpdateReturned(result, response);
                        }
                    }
                });
            }
        }.start();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /** the release's version and notes */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
        // Only an OK button that does nothing, where Umeng's dialog offers to download the
        // release.
        new AlertDialog.Builder(context).setTitle(response.version).setMessage(response.updateLog)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
