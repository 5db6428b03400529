/*
 * Checks a server for a newer build of the app, offers it in a dialog, downloads the package into
 * the app's private files directory and opens the system installer on it. getApkInfo sends the
 * query and hands the raw response text to the CheckUpdateInfo listener. updateMethod takes a
 * parsed UpdateInfo and, when it is newer than the installed build, shows the dialog, whose update
 * button calls downFile. downFile reports the saved file name, or "" on failure, to the
 * IDownFileInfo listener, after which the caller is expected to call update and dismissDialog. The
 * one shared instance holds both listeners, the open dialogs and the toast flag, so the listeners
 * must be set before the calls whose results they receive.
 */
package com.zalritix.istouch.client.screenmoving.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.entity.UpdateInfo;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsync;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncCallback;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.window.MainSlideTabActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class UpdateVersionUtil {

    private static final String TAG = UpdateVersionUtil.class
            .getSimpleName();
    /**
     * Created on the first getInstance call and kept for the life of the process, so listeners and
     * flags set by one caller are seen by every other caller.
     */
    private static UpdateVersionUtil updateVersionUtil = null;
    
    /**
     * Receives the raw response text of the update query, or "" when the request fails.
     */
    private MainSlideTabActivity.CheckUpdateInfo checkUpdateInfo;
    /**
     * Receives the saved file name after a download, or "" when the download fails.
     */
    private MainSlideTabActivity.IDownFileInfo downFileInfo;
    /**
     * Opened by downFile and left open until dismissDialog, which is never called from this class.
     */
    private ProgressDialog pDialog;
    /**
     * When true, updateMethod shows a "version is new" toast if no newer build exists; it is false
     * by default, so a background check stays silent.
     */
    private boolean isToast = false;
    /**
     * Holds the dialog from the latest updateDialog call; both button listeners close it through
     * this field.
     */
    private AlertDialog alertDialog = null;

    private UpdateVersionUtil(){
        
    }
    
    public static UpdateVersionUtil getInstance(){
        if(updateVersionUtil == null){
            updateVersionUtil = new UpdateVersionUtil();
            
        }
        
        return updateVersionUtil;
    }
    
    /**
     * Returns before the server answers; the result arrives later through the HttpGetAsync
     * callback, not through the return value.
     */
    public void getApkInfo(Context context) {
        Log.i(TAG, "getApkInfo start");

          String url = "http://203.0.113.10/mbp/updateInfo/getUpdateInfo";
        HttpGetAsync getCheck = new HttpGetAsync();
        String appName = context.getResources().getText(R.string.sm_str_app_name).toString();
        String pckName = MainApplication.getCurrentPkgName(context);
        
        // Query parameters sent with the URL: type "1", the app's display name from resources and
        // its current package name.
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "1");
        params.put("appName", appName);
        params.put("packageName", pckName);
        getCheck.start(new HttpGetAsyncCallback() {

            @Override
            public void onError(Exception error) {
                Log.i(TAG, "error=" + error);
                // An empty string tells the listener that the request failed.
                updateVersionUtil.checkUpdateInfo.getUpdateInfo("");
                
            }

            @Override
            public void onData(String data) {
                Log.i(TAG, "data=" + data);
                // With no listener registered, the response is only logged.
                if(checkUpdateInfo != null){
                    checkUpdateInfo.getUpdateInfo(data);
                }
            }
        }, url, params);
        
        Log.i(TAG, "getApkInfo start");
    }
    
    /**
     * Example: installed versionCode 5 and remote 7 opens the dialog; remote 5 or lower opens
     * nothing and shows the toast only if isToast is set.
     */
    public void updateMethod(UpdateInfo info,final Context context){
        Log.i(TAG, "updateMethod start");
        PackageInfo packageInfo=MainApplication.getVersionInfo(context);
        int sourceVersion = packageInfo.versionCode;
        int remoteVersion = info.getVersionCode();
        Log.i(TAG, "remoteVersion = " + remoteVersion + "isF=" + info.getIsForce());
        // The name joins the text of createDate and the versionCode: text 123 and version 7 give
        // "1237.apk", so each build gets its own file name.
        final String nameApk = String.valueOf(info.getCreateDate()) + info.getVersionCode() + ".apk";
        if (sourceVersion < remoteVersion) {
            
            updateDialog(info, context,nameApk);
        }
        else{
            if(isToast){
                Toast.makeText(context, context.getString(R.string.version_is_new), Toast.LENGTH_SHORT).show();
            }
        }
        
        Log.i(TAG, "updateMethod end");
    }
    
    /**
     * The dialog is shown before its window content is replaced, because AlertDialog installs its
     * default layout when first shown and would otherwise cover the custom one.
     */
    private void updateDialog(final UpdateInfo info, final Context context,final String nameApk) {
        Log.i(TAG, "updateDialog start");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        alertDialog = builder.create();
        if (alertDialog != null && !alertDialog.isShowing()) {
            alertDialog.show();
        }
        final Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_update_layout);
        final TextView title = (TextView) window.findViewById(R.id.title);
        final TextView note=(TextView) window.findViewById(R.id.note);
        title.setText(info.getAppName());
        // The remarks use '|' as a line separator, so "a|b" appears as two lines.
        note.setText(info.getRemarks().replace("|", "\n"));
        final Button btn=(Button) window.findViewById(R.id.update_btn);
        // Focus starts on the update button, so key navigation selects it by default.
        btn.requestFocus();
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The download starts on its own thread before the dialog closes, so dismissing
                // does not cancel it.
                downFile(info.getDownloadLink(),info.getVersionCode() + "",context,nameApk);
                alertDialog.dismiss();
                
            }

        });

        final Button btnHold = (Button) window.findViewById(R.id.hulue_btn);
        btnHold.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();

            }

        });
        // isForce 2 hides the ignore button; together with the non-cancelable settings below, the
        // user can then leave only by updating. Any other value shows the button.
        int isForce = info.getIsForce();

        if (isForce == 2) {

            btnHold.setVisibility(View.GONE);
        } else {
            btnHold.setVisibility(View.VISIBLE);
        }

        // Back presses and outside taps are ignored, so only the buttons close the dialog.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        Log.i(TAG, "updateDialog end");
       
    }
    
    /**
     * The network work runs on a new thread, because Android forbids it on the main thread; the
     * listener is therefore called on that worker thread and must switch to the UI thread before
     * touching views.
     */
    public void downFile(final String urlPath, String version,final Context ct,final String apkNameStr) {
        pDialog = ProgressDialog.show(ct,"正在下载", "请稍后...", true);
        new Thread(new Runnable() {

            public void run() {
                try {
                    URL url = new URL(urlPath);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Connect timeout 5 s and read timeout 20 s; exceeding either throws, and the
                    // outer catch reports failure.
                    conn.setConnectTimeout(5 * 1000);
                    conn.setReadTimeout(20 * 1000);
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.connect();
                    int fileSize = 0;
                    // A non-200 answer is reported as failure, and the throw skips the file
                    // writing.
                    if (conn.getResponseCode() != 200) {
                        if(downFileInfo != null){
                            downFileInfo.dataGetFinish("");
                        }
                        Log.e(TAG, "FileDownloader 242  conn.getResponseCode() != 200");
                        throw new RuntimeException("server no response ");

                    }

                    Log.d(TAG, "fileSize: " + fileSize);
                    InputStream is = null;
                    FileOutputStream fileOutputStream = null;

                    // 将输入流以字节形式读取并写入fileOutputStream
                    try {
                        // The content length is only logged; it is -1 when the server does not
                        // send one.
                        long length = conn.getContentLength();
                        Log.i(TAG, "length=" + length);
                        is = conn.getInputStream();
                        
                        if (is != null) {
                            // the app's own files: no other app can replace the package before
                            // it is installed; the installer may read it
                            File file = new File(ct.getFilesDir(), apkNameStr);
                            fileOutputStream = new FileOutputStream(file);
                            file.setReadable(true, false);
                            byte[] b = new byte[1024];
                            int charb = -1;
                            int count = 0;
                            // Copies 1 KB chunks until read returns -1; count totals the bytes for
                            // the log.
                            while ((charb = is.read(b)) != -1) {

                                fileOutputStream.write(b, 0, charb);
                                count += charb;
                            }
                            Log.i(TAG, "count=" + count);
                        }
                        fileOutputStream.flush();

                    } catch (Exception e) {
                        // a broken download is reported as failed below, not handed to the installer
                        e.printStackTrace();
                        // The rethrow lets the outer catch report "" after the finally block has
                        // closed both streams.
                        throw e;
                    } finally {
                        if (fileOutputStream != null)
                            fileOutputStream.close();
                        if (is != null)
                            is.close();
                    }
                    // Only the bare file name is reported; update rebuilds the full path from
                    // getFilesDir.
                    if(downFileInfo != null){
                        downFileInfo.dataGetFinish(apkNameStr);
                    }
                } catch (Exception e) {
                    if(downFileInfo != null){
                        downFileInfo.dataGetFinish("");
                    }
                    Log.e(TAG, "download failed: " + e);
                }
            }
        }).start();
    }
    
    /**
     * name must be the file name given to dataGetFinish. No FLAG_ACTIVITY_NEW_TASK is added, so ct
     * must be an Activity context.
     */
    public void update(String name,Context ct) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(
                Uri.fromFile(new File(ct.getFilesDir(), name)), "application/vnd.android.package-archive");
        ct.startActivity(intent);

    }
    
    /**
     * Clearing the field makes later calls do nothing until downFile opens a new dialog.
     */
    public void dismissDialog(){
        if(pDialog != null){
            pDialog.dismiss();
            pDialog = null;
        }
    }
    
    public MainSlideTabActivity.CheckUpdateInfo getCheckUpdateInfo() {
        return checkUpdateInfo;
    }

    public void setCheckUpdateInfo(MainSlideTabActivity.CheckUpdateInfo checkUpdateInfo) {
        this.checkUpdateInfo = checkUpdateInfo;
    }
    
    public MainSlideTabActivity.IDownFileInfo getDownFileInfo() {
        return downFileInfo;
    }

    public void setDownFileInfo(MainSlideTabActivity.IDownFileInfo downFileInfo) {
        this.downFileInfo = downFileInfo;
    }
    
    public boolean isToast() {
        return isToast;
    }

    public void setToast(boolean isToast) {
        this.isToast = isToast;
    }
}
