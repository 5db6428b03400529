/*
 * Runs the launch screen: it builds its view, asks a time server for the clock offset, registers
 * the device when needed, sends a boot request, copies bundled files and starts a native CDN
 * server on a background thread, then after a short delay opens a guide, authorization or main
 * screen. Each setting the boot reply carries is kept in two places, a BasePreferences store and
 * static fields of ConstantValues, and the stored copy is the fallback when the server leaves a
 * value out. Replies arrive through callbacks while navigation runs on a timer, so the next screen
 * can open before boot or registration replies. The bootEcho map is filled by parseBootEcho and
 * read by the boot callback.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsync;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncCallback;
import com.zalritix.istouch.client.screenmoving.network.HttpJsonPostAsync;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.BasePreferences;
import com.zalritix.istouch.client.screenmoving.utils.CdnCtrl;
import com.zalritix.istouch.client.screenmoving.utils.ConstantValues;
import com.zalritix.istouch.client.screenmoving.utils.LoadNavibarInfoUtil;
import com.zalritix.istouch.client.screenmoving.utils.IniFile;
import com.zalritix.istouch.framework.network.utility.NetUtility;
import com.zalritix.istouch.jni.screenmoving.Resource;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoadWindow extends ISTouchWindowAdapter {
    private static final String TAG = "LoadWindow";
    private static final int ANIMATION_TIMEOUT = 2000;
    /**
     * Holds the value read from preferences in _init; it is not updated when a registration reply
     * later stores a new ID.
     */
    String zalritixID = "";
    private ImageView mImageLogo = null;
    private ImageView mImageLogoTwo = null;
    private RelativeLayout fLayout = null;
    /**
     * Assigned in _init before _startHideLogoAnimation schedules navigation, and read by
     * _startHomePageActivity and startHomePage, so those must not run before _init.
     */
    protected BasePreferences mPref = null;
    /**
     * Together with AUTHES_IS_FIRST, this flag decides which screen follows the splash;
     * _startHomePageActivity reads the same key through an equal string literal.
     */
    protected final String KEY_IS_FIRST_EXECUTE = "IS_FIRST_EXECUTE";
    protected final String AUTHES_IS_FIRST = "AUTHES_IS_FIRST";

    @Override
    protected void _init(Bundle savedInstanceState) {
        super._init(savedInstanceState);
        isScrollShowMenu = false;
        // 初始化View
        _initView();

        // 从服务器取时间
        getTimeFromServer();
        // the special pages' nav bars
        LoadNavibarInfoUtil.getInstance().getNavibarInfo(this);

        // mPref is created here, ahead of the call that schedules navigation, because the delayed
        // navigation code reads it.
        mPref = new BasePreferences(this);
        // 注册
        zalritixID = mPref.getStringData("zalritixId");
        Log.i(TAG, "zalritixID:" + zalritixID);
        // Registration runs only while no zalritixId is saved. Once one is stored, it is not
        // repeated.
        if (TextUtils.isEmpty(zalritixID)) {
            registerMobile(ConstantValues.registerUrl);
        }
        // 复制assets文件并启动CDN服务
        prepareAssetsFiles();
        // Comes after _initView and the mPref assignment, because the image callback it starts
        // uses fLayout and its delayed task uses mPref.
        _startHideLogoAnimation();
    }

    /**
     * 手机注册
     * 
     * @param url 手机注册地址
     * */
    private boolean registerMobile(String url) {
        // Builds a JSON body of telephony, network and build properties and posts it; the reply is
        // handled later in the callback, not before this method returns.
        Log.d(TAG, "registerMobile() start");
        HttpJsonPostAsync asyncRegister = new HttpJsonPostAsync();
        String deviceCode = "";
        // deviceCode comes from the "IPInfo" shared preferences file; when none is stored, a fixed
        // placeholder code is sent instead.
        SharedPreferences shared = getSharedPreferences("IPInfo", Context.MODE_PRIVATE);
        deviceCode = shared.getString("deviceCode", "");
        if ("".equals(deviceCode)) {
            deviceCode = "000000000000000";
        }
        TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String deviceId = manager.getDeviceId();
        String subscriberId = manager.getSubscriberId();
        JSONObject json = new JSONObject();
        try {
            json.put("imei", deviceId);
            // When the subscriber ID is null, the IMEI value is sent in the imsi field as well.
            if (subscriberId == null) {
                json.put("imsi", deviceId);
            } else {
                json.put("imsi", manager.getSubscriberId());
            }
            json.put("code", deviceCode);
            json.put("mac", MainApplication.getMacAddress(LoadWindow.this));
            String version = MainApplication.getAppVersion(LoadWindow.this);
            // An empty version from the application falls back to ConstantValues.VERSION.
            if (TextUtils.isEmpty(version)) {
                version = ConstantValues.VERSION;
            }
            json.put("version", version);
            json.put("model", Build.MODEL);
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("board", Build.BOARD);
            json.put("brand", Build.BRAND);
            json.put("device", "android");
            json.put("fingerprint", Build.FINGERPRINT);
            json.put("hardware", Build.HARDWARE);
            json.put("id", Build.ID);
            json.put("release", Build.VERSION.RELEASE);
            // Unlike boot, a missing line number is sent here as an empty string rather than
            // dropped from the body.
            if (manager.getLine1Number() == null) {
                json.put("phoneNum", "");
            } else {
                json.put("phoneNum", manager.getLine1Number());
            }
            Log.i(TAG, "post register data" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The boolean from start is returned to the caller; _init ignores it.
        boolean result = asyncRegister.start(new HttpGetAsyncCallback() {
            public void onData(String data) {
                // An empty reply skips parsing. The code is read from the "result" key here,
                // whereas the boot reply uses "resultcode".
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject result = new JSONObject(data);
                        Log.i(TAG, "register data:" + data);
                        String resultcode = result.optString("result");
                        String message = result.optString("message");
                        // 900 and 901 are only logged, 111 and 112 store the returned zalritixId, and
                        // any other code is ignored. The ID is stored asynchronously, so a boot
                        // sent during the same launch may still carry the placeholder ID.
                        if ("900".equals(resultcode)
                                || "901".equals(resultcode)) {
                            Log.i(TAG, "----执行不正确，请检查你的程序---,错误原因：" + message);
                        } else if ("111".equals(resultcode)
                                || "112".equals(resultcode)) {
                            BasePreferences bf = new BasePreferences(LoadWindow.this);
                            String ysId = result.optString("zalritixId");
                            bf.setStringData("zalritixId", ysId);
                            Log.i(TAG, "register mobile success ");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.v(TAG, data);
            }

            // Errors are only logged and no ID is stored, so the empty-ID check in _init sends
            // registration again on the next launch.
            public void onError(Exception e) {
                Log.e(TAG, "error=" + e.getMessage());
            }
        }, url, json);
        Log.d(TAG, "registerMobile() end");
        return result;
    }

    /**
     * 启动业务流程接口
     * 
     * @param url
     */
    public boolean boot(String url) {
        // Public, and also called by _startHideLogoAnimation, so each call of that method,
        // including the one from _onMessage, sends another boot request.
        Log.d(TAG, "boot() start url=" + url);
        HttpJsonPostAsync asyncBoot = new HttpJsonPostAsync();
        TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String deviceCode = "";
        SharedPreferences shared = getSharedPreferences("IPInfo", Context.MODE_PRIVATE);
        deviceCode = shared.getString("deviceCode", "");
        Log.i(TAG, "device ID=" + deviceCode);
        if ("".equals(deviceCode)) {
            deviceCode = "000000000000000";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("imei", manager.getDeviceId());

            // Same imsi fallback as registerMobile: the IMEI is sent when no subscriber ID is
            // available.
            if (manager.getSubscriberId() == null) {
                json.put("imsi", manager.getDeviceId());
            } else {
                json.put("imsi", manager.getSubscriberId());
            }

            json.put("deviceCode", deviceCode);
            // The ID is read from preferences at send time, so an ID saved by a registration reply
            // that came back earlier is used; otherwise a fixed placeholder ID is sent.
            BasePreferences pre=new BasePreferences(this);
            String yId = pre.getStringData("zalritixId");
            
            if (!TextUtils.isEmpty(yId)) {
                json.put("zalritixId",yId );
            } else {
                json.put("zalritixId", "00000000000000000000000000000000");
            }
            
            json.put("mac", MainApplication.getMacAddress(LoadWindow.this));
            // org.json removes a key when put is given null, so phoneNumber and version are left
            // out of the body when those calls return null.
            json.put("phoneNumber", manager.getLine1Number());
            json.put("version", MainApplication.getAppVersion(LoadWindow.this));
            json.put("appType", "");
            json.put("channelId", ConstantValues.CHANNELID);
            Log.i(TAG, "post boot data" + json.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Unlike registerMobile, start also receives the number 10000 as its last argument.
        boolean result = asyncBoot.start(new HttpGetAsyncCallback() {
            @Override
            public void onData(String data) {
                if (!TextUtils.isEmpty(data)) {
                    Log.i(TAG, "boot data:" + data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String resultcode = jsonObject.optString("resultcode");
                        // Codes 900, 901 and 903 overwrite the stored settings with the
                        // ConstantValues values; 111 applies the reply; any other code, or a reply
                        // that fails to parse, changes nothing.
                        if ("900".equals(resultcode)
                                || "901".equals(resultcode) || "903".equals(resultcode)) {
                            Log.i(TAG, "----执行不正确，请检查你的程序---" + data);
                            Log.i(TAG, "boot failed");
                            Log.d(TAG, "data is empty");
                            deFaultValue();
                        } else if ("111".equals(resultcode)) {

                            Log.i(TAG, "boot success");
                            if (parseBootEcho(jsonObject)) {
                                BasePreferences pre = new BasePreferences(LoadWindow.this);
                                // Every setting below follows one pattern: a non-empty reply value
                                // is saved and applied to ConstantValues; an empty or missing
                                // value with nothing stored saves the current ConstantValues
                                // value; an empty or missing value with a stored one copies the
                                // stored one into ConstantValues. For example,
                                // BIMS_MOBILE_EPG_GROUPID "g1" saves and applies "g1"; absent with
                                // "g0" stored, EPG_ID becomes "g0".
                                String dingxiangLiuliangIp = bootEcho
                                        .get("BIMS_IP_DINGXIANG");
                                if (!TextUtils.isEmpty(dingxiangLiuliangIp)) {
                                    Log.i(TAG, "dingxiangLiuliangIp="
                                            + dingxiangLiuliangIp);
                                    pre.setStringData("dingxiangLiuliangIp",
                                            dingxiangLiuliangIp);
                                    ConstantValues.getInstance().setIP_DINGXIANG(
                                            dingxiangLiuliangIp);
                                }else{
                                    if(TextUtils.isEmpty(pre.getStringData("dingxiangLiuliangIp"))){
                                        pre.setStringData("dingxiangLiuliangIp",ConstantValues.IP_DINGXIANG);
                                    }else{
                                        ConstantValues.getInstance().setIP_DINGXIANG(pre.getStringData("dingxiangLiuliangIp"));
                                    }
                                }

                                String epgId = bootEcho.get("BIMS_MOBILE_EPG_GROUPID");
                                if (!TextUtils.isEmpty(epgId)) {
                                    Log.i(TAG, "epgId=" + epgId);
                                    pre.setStringData("epgId", epgId);
                                    ConstantValues.getInstance().setEPG_ID(epgId);
                                }else{
                                    if(TextUtils.isEmpty(pre.getStringData("epgId"))){
                                        pre.setStringData("epgId", ConstantValues.EPG_ID);
                                    }else{
                                        ConstantValues.getInstance().setEPG_ID(pre.getStringData("epgId"));
                                    }
                                }
                                String liveId = bootEcho
                                        .get("BIMS_MOBILE_LIVE_LOOK_GROUPID");
                                if (!TextUtils.isEmpty(liveId)) {
                                    Log.i(TAG, "liveId=" + liveId);
                                    pre.setStringData("liveId", liveId);
                                    ConstantValues.getInstance().setLIVE_EPG_ID(liveId);
                                }else{
                                    if(TextUtils.isEmpty(pre.getStringData("liveId"))){
                                        pre.setStringData("liveId", ConstantValues.LIVE_EPG_ID);
                                    }else{
                                        ConstantValues.getInstance().setLIVE_EPG_ID(pre.getStringData("liveId"));
                                    }
                                }
                                String loading = bootEcho
                                        .get("BIMS_MOBILE_LOADING");
                                if (!TextUtils.isEmpty(loading)) {
                                    Log.i(TAG, "loading" + loading);
                                    pre.setStringData("loading", loading);
                                    // The saved "loading" URL is what _startHideLogoAnimation
                                    // loads as the background on a later call.
                                    ConstantValues.LOADBACKGROUD = loading;
                                }else{
                                    if(TextUtils.isEmpty(pre.getStringData("loading"))){
                                        pre.setStringData("loading", ConstantValues.LOADBACKGROUD);
                                    }else{
                                        ConstantValues.LOADBACKGROUD = pre.getStringData("loading");
                                    }
                                }
                                String recommend = bootEcho
                                        .get("BIMS_MOBILE_RECOMMEND");
                                if (!TextUtils.isEmpty(recommend)) {
                                    Log.i(TAG, "recommend" + recommend);
                                    pre.setStringData("recommend", recommend);
                                    ConstantValues.RECOMMENDPAG = recommend;
                                }else{
                                    if(TextUtils.isEmpty(pre.getStringData("recommend"))){
                                        pre.setStringData("recommend", ConstantValues.RECOMMENDPAG);
                                    }else{
                                        ConstantValues.RECOMMENDPAG = pre.getStringData("recommend");
                                    }
                                }
                                String search = bootEcho
                                        .get("BIMS_SEARCH");
                                if (!TextUtils.isEmpty(search)) {
                                    Log.i(TAG, "search" + search);
                                    pre.setStringData("search", search);
                                    ConstantValues.SEARCH_HOST = search;
                                }else{
                                    if(TextUtils.isEmpty(pre.getStringData("search"))){
                                        pre.setStringData("search",ConstantValues.SEARCH_HOST);
                                    }else{
                                        ConstantValues.SEARCH_HOST = pre.getStringData("search");
                                    }
                                }
                                // 欧洲杯
                                String europeancupEpgId = bootEcho.get("BIMS_EUROPEANCUP_EPGID");
                                if (!TextUtils.isEmpty(europeancupEpgId)) {
                                    Log.i(TAG, "europeancupEpgId" + europeancupEpgId);
                                    pre.setStringData("europeancupEpgId", europeancupEpgId);
                                    ConstantValues.EUROPEANCUP_EPGGROUPID = europeancupEpgId;
                                } else {
                                    if (TextUtils.isEmpty(pre.getStringData("europeancupEpgId"))) {
                                        pre.setStringData("europeancupEpgId",
                                                ConstantValues.EUROPEANCUP_EPGGROUPID);
                                    } else {
                                        ConstantValues.EUROPEANCUP_EPGGROUPID = pre
                                                .getStringData("europeancupEpgId");
                                    }
                                }
                                // 悬浮窗
                                String showFloatWindowStr = bootEcho.get("BIMS_SHOW_OLYMPIC_FLOATWINDOW");
                                // No fallback branch exists for this key: when it is absent or
                                // empty, both the stored int and ConstantValues.SHOWFLOATWINDOW
                                // keep their previous values. The text is parsed as an integer, so
                                // "1" becomes 1.
                                if (!TextUtils.isEmpty(showFloatWindowStr)) {
                                    int showFloatWindow = Integer.valueOf(showFloatWindowStr);
                                    pre.setIntData("showFloatWindow", showFloatWindow);
                                    ConstantValues.SHOWFLOATWINDOW = showFloatWindow;
                                }
                                String cctv5Url = bootEcho.get("BIMS_MOBILE_LIVE_CCTV5");
                                if (!TextUtils.isEmpty(cctv5Url)) {
                                    Log.i(TAG, "cctv5Url" + cctv5Url);
                                    pre.setStringData("cctv5Url", cctv5Url);
                                    ConstantValues.CCTV5_URL = cctv5Url;
                                }else{
                                    if(TextUtils.isEmpty(pre.getStringData("cctv5Url"))){
                                        pre.setStringData("cctv5Url", ConstantValues.CCTV5_URL);
                                    }else{
                                        ConstantValues.CCTV5_URL = pre.getStringData("cctv5Url");
                                    }
                                }
                            }else{
                                deFaultValue();
                            }
                            
                        }
                    } catch (JSONException e) {
                        // A reply that is not a JSON object ends here, so neither the stored
                        // settings nor ConstantValues are touched.
                        e.printStackTrace();
                    }
                } else {
                    // An empty reply is treated like a failure code and writes the ConstantValues
                    // values into preferences.
                    deFaultValue();
                    Log.d(TAG, "data is empty");
                }
            }

            @Override
            public void onError(Exception error) {
                Log.i(TAG, "onError=" + error);
                // Network errors also write the ConstantValues values into preferences, so the
                // next launch starts from them.
                deFaultValue();
            }
        }, url, json, 10000);
        Log.d(TAG, "boot() end");
        return result;
    }
    
    /**
     * Replaces bootEcho with a fresh map: each sysconfig entry maps its "key" to its "text", a
     * later duplicate key overwriting an earlier one. Without a non-empty sysconfig array, a fixed
     * list of known keys is filled with empty strings. resultcode, screenId and zalritixId are
     * added last, overwriting sysconfig entries of the same name. Since optString does not throw,
     * it returns true for every non-null object and false only for null.
     */
    private boolean parseBootEcho(JSONObject jsonObject) {
        Log.d(TAG, "parseBootEcho() start");
        boolean result = false;
        bootEcho = new HashMap<String, String>();
        if (jsonObject != null) {
            JSONArray sysconfigs = jsonObject.optJSONArray("sysconfig");
            if (sysconfigs != null && sysconfigs.length() > 0) {
                for (int i = 0; i < sysconfigs.length(); i++) {
                    JSONObject sysconfig = sysconfigs.optJSONObject(i);
                    bootEcho.put(sysconfig.optString("key"), sysconfig.optString("text"));
                }
            } else {
                bootEcho.put("BIMS_EPGVIPER", "");
                bootEcho.put("BIMS_MOBILE_EPG_20", "");
                bootEcho.put("BIMS_MOBILE_EPG_GROUPID", "");
                bootEcho.put("BIMS_MOBILE_LIVE_LOOK_EPG", "");
                bootEcho.put("BIMS_MOBILE_LIVE_LOOK_GROUPID", "");
                bootEcho.put("BIMS_SEEN", "");
                bootEcho.put("BIMS_MOBILE_PROJECTION_LOW_DOMAIN", "");
                bootEcho.put("BIMS_MOBILE_PROJECTION_DOMAIN", "");
                bootEcho.put("BIMS_MOBILE_PROJECTION_LIVE_DOMAIN", "");
                bootEcho.put("BIMS_MOBILE_RECOMMEND", "");
                bootEcho.put("BIMS_MOBILE_LOADING", "");
                bootEcho.put("BIMS_SEARCH", "");
                bootEcho.put("BIMS_MYLOOK", "");
                bootEcho.put("BIMS_LIVE_EPG", "");
                bootEcho.put("BIMS_LIVE_TEMPLATEID", "");
                bootEcho.put("BIMS_MULTISCREEN", "");
                bootEcho.put("BIMS_MOBILE_MSG", "");
            }
            try {
                bootEcho.put("resultcode", jsonObject.optString("resultcode"));
                bootEcho.put("screenId", jsonObject.optString("screenId"));
                bootEcho.put("zalritixId", jsonObject.optString("zalritixId"));
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        }
        Log.d(TAG, "parseBootEcho() end");
        return result;
    }

    /**
     * Replaced rather than cleared by each parseBootEcho call, so code holding the old reference
     * keeps the earlier map.
     */
    Map<String, String> bootEcho = new HashMap<String, String>();

    /**
     * Copies whatever the ConstantValues fields hold at this moment into preferences, overwriting
     * values a previous boot saved; ConstantValues itself is left unchanged. If an earlier reply
     * in this process already applied server values to those fields, those values are what get
     * saved.
     */
    private void deFaultValue() {
        Log.d(TAG, "deFaultValue start");
        BasePreferences pre = new BasePreferences(LoadWindow.this);
        pre.setStringData("dingxiangLiuliangIp",
                ConstantValues.IP_DINGXIANG);
        pre.setStringData("epgId", ConstantValues.EPG_ID);
        pre.setStringData("liveId",
                ConstantValues.LIVE_EPG_ID);
        pre.setStringData("loading",
                ConstantValues.LOADBACKGROUD);
        pre.setStringData("recommend",
                ConstantValues.RECOMMENDPAG);
        pre.setStringData("search",
                ConstantValues.SEARCH_HOST);
        pre.setStringData("europeancupEpgId", ConstantValues.EUROPEANCUP_EPGGROUPID);
        pre.setIntData("showFloatWindow", ConstantValues.SHOWFLOATWINDOW);
        pre.setStringData("cctv5Url", ConstantValues.CCTV5_URL);
        Log.d(TAG, "deFaultValue end");
    }

    /** 从服务器获取时间，和系统时间进行计算，计算出本地时间和真实时间的差值 */
    private void getTimeFromServer() {

        Log.d(TAG, "getTimeFromServer()----start");
        // Taken before the request so that its midpoint with the arrival time can stand in for the
        // moment the server read its clock.
        final long systemCurrentTime1 = System.currentTimeMillis();

        String url = "http://epg-time.example:8080/lvoms-epg/epg/getServerTime.shtml";
        HttpGetAsync async = new HttpGetAsync();
        async.start(new HttpGetAsyncCallback() {
            @Override
            public void onData(String data) {
                if (!TextUtils.isEmpty(data)) {
                    // [{"serverTime":...}]
                    try {
                        JSONArray arr = new JSONArray(data);
                        // Only the first array element is read; an empty array throws a
                        // JSONException that the empty catch swallows, leaving the offset
                        // unchanged.
                        JSONObject json = arr.getJSONObject(0);
                        if (json.has("serverTime")) {
                            final long systemCurrentTime2 = System.currentTimeMillis();
                            // Averaging send and arrival times splits the round trip evenly.
                            // Example: sent at 10,000 ms, reply at 10,400 ms, midpoint 10,200 ms.
                            long systemCurrentTime = (systemCurrentTime1 + systemCurrentTime2) / 2;

                            long serverTime = json.optLong("serverTime") * 1000;// 秒转毫秒
                            // A positive result means the local clock is ahead. Continuing the
                            // example, serverTime 10 seconds becomes 10,000 ms, giving an offset
                            // of 200 ms passed to MainApplication.
                            long minusTimeMillis = systemCurrentTime - serverTime;

                            MainApplication.setMinusTimeMillis(minusTimeMillis);
                        }
                    } catch (JSONException e) {

                    }
                }
            }

            // Network errors are ignored like parse failures, so MainApplication keeps whatever
            // offset it already had.
            @Override
            public void onError(Exception error) {

            }
        }, url, null);
        Log.d(TAG, "getTimeFromServer()----end");
    }

    @Override
    protected void _finish() {
        super._finish();

        // Both logo views have their animations cleared and the animation set is released when the
        // window finishes.
        mImageLogo.clearAnimation();
        mImageLogoTwo.clearAnimation();
        animations = null;
    }

    @Override
    protected boolean _onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key code, reporting each press as handled while the splash is
        // shown.
        return true;
    }

    @Override
    protected void _onMessage(Message msg) {
        Log.d(TAG, "_onMessage() start");
        if (msg != null) {
            // Only arg1 2 with a bundle TYPE of 5 has an effect; every other message is logged and
            // dropped.
            switch (msg.arg1) {
            case 2:
                Bundle bundle = msg.getData();
                int type = bundle.getInt("TYPE");
                switch (type) {
                case 5:
                    String server = bundle.getString("STATE");
                    // The STATE value is only logged; it does not change what happens next.
                    Log.d("lixp", "_onMessage(): server ====" + server);
                    
                    // Runs the startup sequence again: another boot request, another background
                    // load and another delayed navigation.
                    _startHideLogoAnimation();
                    break;
    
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

    private void _startHomePageActivity() {
        Log.d(TAG, "_startHomePageActivity() start");
        // While IS_FIRST_EXECUTE is not true, the guide screen opens with SRC_ACTIVITY_ID 0 and no
        // transition animation, and the splash closes. startHomePage stores true, so once it has
        // run, later launches skip the guide.
        boolean isFirst = mPref.getBooleanData("IS_FIRST_EXECUTE");
        if (!isFirst) {
            Intent intent = new Intent();
            intent.putExtra("SRC_ACTIVITY_ID", 0);
            intent.setClass(LoadWindow.this, GuideActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        } else {
            // Connectivity only decides whether the no-network toast is shown; both branches call
            // startHomePage.
            if (NetUtility.getConnectivityState(getApplicationContext())) {
                startHomePage();
            } else {
                startHomePage();
                Toast.makeText(getApplicationContext(), getString(R.string.sm_no_network),
                        Toast.LENGTH_SHORT).show();
            }
        }
        Log.d(TAG, "_startHomePageActivity() end");
    }

    /**
     * 执行跳页操作
     * */
    private void startHomePage() {
        Intent intent = new Intent();
        // While AUTHES_IS_FIRST is not true, the authorization screen opens and the flag is
        // written false again, so this branch keeps being chosen until other code stores true.
        // Otherwise the main tab screen opens at index 0. Both branches store KEY_IS_FIRST_EXECUTE
        // as true before the splash closes.
        boolean isFirstAuthes = mPref.getBooleanData(AUTHES_IS_FIRST);
        Log.e("lixp", "isFirstAuthes ==" + isFirstAuthes);
        if (!isFirstAuthes) {
            intent.setClass(LoadWindow.this, AuthesActivity.class);
            mPref.setBooleanData(AUTHES_IS_FIRST, false);
            mPref.setBooleanData(KEY_IS_FIRST_EXECUTE, true);
        } else {
            intent.setClass(LoadWindow.this, MainSlideTabActivity.class);
            intent.putExtra("index", 0);
            mPref.setBooleanData(AUTHES_IS_FIRST, true);
            mPref.setBooleanData(KEY_IS_FIRST_EXECUTE, true);
        }
        startActivity(intent);
        finish();
    }

    private AlphaAnimation alpha = null;
    private AnimationSet animations = null;

    private void _initView() {
        // Views must be looked up after setContentView, since findViewById searches the layout set
        // here.
        setContentView(R.layout.sm_load_window);

        fLayout = (RelativeLayout) findViewById(R.id.load);
        mImageLogo = (ImageView) findViewById(R.id.imageLogo);
        mImageLogoTwo = (ImageView) findViewById(R.id.imageLogoTwo);
    }

    /**
     * Starts the boot request, loads a background image and schedules navigation, all without
     * waiting on one another.
     */
    private void _startHideLogoAnimation() {
        boot(ConstantValues.bootUrl);
        BasePreferences pref = new BasePreferences(this);
        // The URL comes from the "loading" preference saved by an earlier boot reply, falling back
        // to ConstantValues.LOADBACKGROUD when none is stored.
        String url = pref.getStringData("loading");
        if (TextUtils.isEmpty(url)) {
            url = ConstantValues.LOADBACKGROUD;
        }
        ImageLoader loader = ((MainApplication) getApplication()).ImageLoaderGetInstance();
        loader.loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
            }

            @Override
            // 显示图片成功
            @SuppressLint("NewApi")
            public void onLoadingComplete(String arg0, View arg1, Bitmap bitamp) {
                // Only a successful load changes the background; failed or cancelled loads leave
                // the layout's own background in place.
                Drawable drawable = new BitmapDrawable(bitamp);
                fLayout.setBackground(drawable);
            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
            }

            @Override
            public void onLoadingStarted(String arg0, View arg1) {

            }
        });
        // The Handler uses the calling thread's Looper, and the task runs after 1500 ms whether or
        // not the boot reply or the image load has finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                _startHomePageActivity();
            }
        }, 1500);
    }

    /**
     * 复制assets文件并启动CDN服务
     */
    private void prepareAssetsFiles() {
        // File copying and ini writing run on a new thread so they do not block the caller. The
        // ini directory is created first because both LogCfg.ini and DeviceID.ini are written into
        // it.
        Thread th = new Thread() {
            public void run() {

                File iniDir = new File(getFilesDir() + "/ini");
                if (!iniDir.exists()) {
                    boolean created = iniDir.mkdir();
                    if (!created) {
                        Log.i(TAG, "iniDir create failed!");
                    }
                }
                boolean success = copyLogCfgFile();
                // A failed log config copy is only logged; the rest of the steps still run.
                if (!success) {
                    Log.i(TAG, "copyLogCfgFile failed!");
                }

                TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                String deviceId = tm.getDeviceId();
                // Deleted and recreated so that each launch writes a file holding only the current
                // device ID.
                File file = new File(getFilesDir() + "/ini/DeviceID.ini");
                if (file.exists()) {
                    file.delete();
                }
                try {
                    file.createNewFile();
                    IniFile iniFile = new IniFile(file);
                    iniFile.set("DEVICE", "DeviceId", deviceId);
                    iniFile.save();
                    Log.i(TAG, "ini file path = " + file.getPath());
                } catch (IOException ie) {
                    // On an IOException the device ID file may be missing or incomplete, yet the
                    // service copy and server start still go ahead.
                    ie.printStackTrace();
                }
                success = copyServiceFile();
                // The CDN server is started only when copying the service file reports success.
                if (success) {
                    Resource.getInstance().startCdnServer(LoadWindow.this);
                }
            }
        };
        th.start();
    }

    /**
     * 把LogCfg.ini拷贝到路径
     * @return boolean
     */
    private boolean copyLogCfgFile() {
        // Copies the LogCfg.ini asset to ini/LogCfg.ini under the app's files through CdnCtrl and
        // returns its result.
        return CdnCtrl.copyAssetsFile(this, "LogCfg.ini", "ini/LogCfg.ini", true);

    }
    /**
     * 把YstCdnManager拷贝到路径
     * @return boolean
     */
    private boolean copyServiceFile() {
        // Copies the YstCdnManager asset to the same name under the app's files through CdnCtrl;
        // prepareAssetsFiles starts the server only when this returns true.
        return CdnCtrl.copyAssetsFile(this, "YstCdnManager", "YstCdnManager", true);
    }
}
