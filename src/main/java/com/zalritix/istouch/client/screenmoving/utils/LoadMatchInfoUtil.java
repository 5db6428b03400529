/*
 * Starts asynchronous HTTP GET requests for match info, a hot-project list, the medal rank and a
 * project's programme, and passes each raw response string to one shared MatchInfoInter listener.
 * The singleton holds that listener, so callers must call setMatchInfoInter before starting a
 * request. Every request, from any caller, reports to whichever listener is set when its callback
 * fires. Errors arrive as the literal string "error" and empty bodies as "null". Errors from all
 * four requests go to getInfo; successful rank and programme results go to getRank and getDetail
 * instead.
 */
package com.zalritix.istouch.client.screenmoving.utils;

import android.text.TextUtils;
import android.util.Log;

import com.zalritix.istouch.client.screenmoving.network.HttpGetAsync;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncCallback;
import com.zalritix.istouch.client.screenmoving.window.inter.MatchInfoInter;

import java.util.HashMap;
import java.util.Map;

public class LoadMatchInfoUtil {
    
    private static final String TAG = LoadMatchInfoUtil.class.getSimpleName();
    
    /**
     * Created on the first getInstance call and then reused, so the listener set on it is shared
     * by every caller.
     */
    private static LoadMatchInfoUtil loadMatchInfoUtil = null;
    /**
     * When null, responses are only logged and then dropped.
     */
    private MatchInfoInter matchInfoInter;

    private LoadMatchInfoUtil() {
    }
    
    public static LoadMatchInfoUtil getInstance(){
        if(loadMatchInfoUtil == null){
            loadMatchInfoUtil = new LoadMatchInfoUtil();
        }
        return loadMatchInfoUtil;
    }
    
    /**
     * Both arguments are joined with "" before being stored, so a null id is sent as the text
     * "null" rather than being left out.
     */
    public void getMatchInfo(String navbarId,String navbarType){
        String url = ConstantValues.getInstance().getEUROPEANCUP_MATCH();
        HttpGetAsync matchInfo = new HttpGetAsync();
        Map<String, String> param = new HashMap<String, String>();
        param.put("navbarId", navbarId + "");
        param.put("navbarType", navbarType + "");
        // The EPG group id is a constant, so only navbarId and navbarType differ between calls.
        param.put("epgGroupId",ConstantValues.EUROPEANCUP_EPGGROUPID);
        // The logged URL is built by hand for tracing; the request itself receives the parameters
        // through the param map.
        Log.i("matchlog", "url="+url+"?navbarId="+navbarId+"&navbarType="+navbarType+"&epgGroupId="+ConstantValues.EUROPEANCUP_EPGGROUPID);
        matchInfo.start(new HttpGetAsyncCallback() {
            
            @Override
            public void onError(Exception error) {
                Log.i(TAG, "error=" + error.getMessage());
                if (matchInfoInter != null) {
                    // The listener must compare against the literal "error" to tell a failure
                    // apart from real data.
                    matchInfoInter.getInfo("error");
                }
                
            }
            
            @Override
            public void onData(String data) {
                Log.i(TAG, "onData");
                // TextUtils.isEmpty is true for null or "", so a body made only of whitespace is
                // still passed on as data.
                if (!TextUtils.isEmpty(data)){
                    if (matchInfoInter != null) {
                        matchInfoInter.getInfo(data);
                    }
                }else{
                    if (matchInfoInter != null) {
                        matchInfoInter.getInfo("null");
                    }
                }
               
            }
        }, url, param);
    }
    
    public MatchInfoInter getMatchInfoInter() {
        return matchInfoInter;
    }

    public void setMatchInfoInter(MatchInfoInter matchInfoInter) {
        this.matchInfoInter = matchInfoInter;
    }

    /**
     * The caller supplies the full URL and no query map is sent, so any parameters must already be
     * in the URL.
     */
    public void getOlmpicHotProject(String url) {
        HttpGetAsync getNHFG = new HttpGetAsync();
        getNHFG.start(new HttpGetAsyncCallback() {

            @Override
            public void onError(Exception error) {
                Log.i("matchlog", "error=" + error);
                if (matchInfoInter != null) {
                    matchInfoInter.getInfo("error");
                }
                
            }

            @Override
            public void onData(String data) {

                Log.d(TAG, "success data = " + data);
                if (!TextUtils.isEmpty(data)) {
                    if (matchInfoInter != null) {
                        matchInfoInter.getInfo(data);
                    }
                } else {
                    if (matchInfoInter != null) {
                        matchInfoInter.getInfo("null");
                    }
                }
            }

        }, url, null);
    }

    public void getOlympicMedalRank() {
        HttpGetAsync getMR = new HttpGetAsync();
        String url = ConstantValues.getInstance().getOlympicMedalRank();
        Log.i("matchlog","getOlympicMedalRank url=" + url);
        getMR.start(new HttpGetAsyncCallback() {
            @Override
            public void onError(Exception error) {
                Log.i("matchlog", "error=" + error);
                if (matchInfoInter != null) {
                    matchInfoInter.getInfo("error");
                }
            }

            @Override
            public void onData(String data) {
                Log.d(TAG, "MedalRank success data = " + data);
                if (!TextUtils.isEmpty(data)) {
                    if (matchInfoInter != null) {
                        // A successful rank goes to getRank, but an error from this request is
                        // reported through getInfo("error") above.
                        matchInfoInter.getRank(data);
                    }
                } else {
                    if (matchInfoInter != null) {
                        matchInfoInter.getRank("null");
                    }
                }
            }
        }, url, null);
    }

    public void getProjectProgram(String projectId) {
        HttpGetAsync getPD = new HttpGetAsync();
        String url = ConstantValues.getInstance().getProjectProgram(projectId);
        Log.i("matchlog","getProjectDetails url=" + url);
        getPD.start(new HttpGetAsyncCallback() {
            @Override
            public void onError(Exception error) {
                Log.i("matchlog", "error=" + error);
                if (matchInfoInter != null) {
                    // Errors reach getInfo, not getDetail, so a listener waiting only on getDetail
                    // never hears of a failed programme request.
                    matchInfoInter.getInfo("error");
                }
            }

            @Override
            public void onData(String data) {
                Log.d(TAG, "ProjectDetails success data = " + data);
                if (!TextUtils.isEmpty(data)) {
                    if (matchInfoInter != null) {
                        matchInfoInter.getDetail(data);
                    }
                } else {
                    if (matchInfoInter != null) {
                        matchInfoInter.getDetail("null");
                    }
                }
            }
        }, url, null);
    }

}
