/*
 * Requests the details of a programme series asynchronously and parses the JSON object reply into
 * an EpgProgrammeDetails. The result goes to the listener set through setEpgDetailsInfoInter on
 * this singleton, so it must be set before the request. Unlike the match loader, failures are
 * reported as a null object rather than as marker strings.
 */
package com.zalritix.istouch.client.screenmoving.utils;

import android.text.TextUtils;
import android.util.Log;

import com.zalritix.istouch.client.screenmoving.entity.EpgProgrammeDetails;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsync;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncCallback;
import com.zalritix.istouch.client.screenmoving.window.inter.EpgDetailsInfoInter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadProgrammeDetailInfoUtil {

	private static final String TAG = LoadProgrammeDetailInfoUtil.class.getSimpleName();

	private static LoadProgrammeDetailInfoUtil loadDetailInfoUtil = null;
	private EpgDetailsInfoInter epgDetailsInfoInter;

	private LoadProgrammeDetailInfoUtil() {
	}

	public static LoadProgrammeDetailInfoUtil getInstance() {
		if (loadDetailInfoUtil == null) {
			loadDetailInfoUtil = new LoadProgrammeDetailInfoUtil();
		}
		return loadDetailInfoUtil;
	}

	public void getDetailsInfo(String programSeriesId) {
		
		String url = ConstantValues.getInstance().getEPG_3_VOD_DETAIL();
		String epgId = ConstantValues.EPG_ID;
		HttpGetAsync matchInfo = new HttpGetAsync();
		Map<String, String> param = new HashMap<String, String>();
		// A null series id is sent as the text "null" because of the concatenation with "".
		param.put("programSeriesId", programSeriesId + "");
		param.put("templateId", epgId);
		Log.d("videovideo", "programSeriesId="+programSeriesId+",templateId="+epgId);
		matchInfo.start(new HttpGetAsyncCallback() {

			@Override
			public void onError(Exception error) {
				Log.i(TAG, "error=" + error.getMessage());
				if (epgDetailsInfoInter != null) {
					// A null result here means the request failed.
					epgDetailsInfoInter.getInfo(null);
				}
			}

			@Override
			public void onData(String data) {
				Log.i("videovideo","xxx " + "data="+data);
				// Stays null when the body is blank or the JSON cannot be parsed, so the listener
				// gets null for network errors, empty replies and malformed replies alike.
				EpgProgrammeDetails epd = null;
				if (!TextUtils.isEmpty(data.trim())) {
					try {
						JSONObject json = new JSONObject(data.trim());

						epd = new EpgProgrammeDetails(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Only a parsed object or null is ever passed on, never the raw string.
				if (epgDetailsInfoInter != null) {
					epgDetailsInfoInter.getInfo(epd);
				}

			}
		}, url, param);
	}

	public void setEpgDetailsInfoInter(EpgDetailsInfoInter epgDetailsInfoInter) {
		this.epgDetailsInfoInter = epgDetailsInfoInter;
	}


}
