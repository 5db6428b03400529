/*
 * Fetches the navigation-bar list, parses it as a JSON array and stores each entry in
 * BasePreferences as Gson JSON, under a key chosen by its navbar type. Nothing is returned or
 * called back: callers see the results only by reading those preference keys later. Errors are
 * only logged.
 */
package com.zalritix.istouch.client.screenmoving.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.zalritix.istouch.client.screenmoving.entity.EuropeanCupNavBarData;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsync;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class LoadNavibarInfoUtil {

	private static final String TAG = LoadNavibarInfoUtil.class.getSimpleName();

	private static LoadNavibarInfoUtil loadNavibarInfoUtil = null;


	private LoadNavibarInfoUtil() {
	}

	public static LoadNavibarInfoUtil getInstance() {
		if (loadNavibarInfoUtil == null) {
			loadNavibarInfoUtil = new LoadNavibarInfoUtil();
		}
		return loadNavibarInfoUtil;
	}

	/**
	 * The context is used only to open BasePreferences for writing the parsed entries.
	 */
	public void getNavibarInfo(Context context) {
		final BasePreferences bf = new BasePreferences(context);
		final Gson gson = new Gson();
		Log.i(TAG, "getMatchInfo start");
		String navBarUrl = ConstantValues.getInstance().getOlympicNavibar();
		HttpGetAsync getNavBar = new HttpGetAsync();
		getNavBar.start(new HttpGetAsyncCallback() {

			@Override
			public void onError(Exception error) {
				Log.d(TAG, "getNavibarInfo error msg = " + error.getMessage());
			}

			@Override
			public void onData(String data) {
				Log.d(TAG, "success data = " + data);

				final ArrayList<EuropeanCupNavBarData> navList = new ArrayList<EuropeanCupNavBarData>();
				// Trimming first means a body made only of whitespace is treated as empty and
				// nothing is stored.
				if (!TextUtils.isEmpty(data.trim())) {
					try {
						JSONArray array = new JSONArray(data);

						for (int i = 0; i < array.length(); i++) {
							EuropeanCupNavBarData navBarData = new EuropeanCupNavBarData(array.optJSONObject(i));
							// Types that match no case are skipped without being stored.
							switch (navBarData.getNavbarType()) {
							case "schedule":
								bf.setStringData("eNavBarType_Schedule", gson.toJson(navBarData));
								break;
								
							case "top":
								bf.setStringData("eNavBarType_Index", gson.toJson(navBarData));
								break;
							case "topic":
							    // 所有 topic 导航条累积保存为一个列表
							    navList.add(navBarData);
							    // Each topic entry rewrites the whole list saved so far; with two
							    // topic entries, a one-item list is saved first and then
							    // overwritten by a two-item list.
							    bf.setStringData("eNavBarType_Topic", gson.toJson(navList));
								break;
							case "ranks":
								// 积分榜
								bf.setStringData("eNavBarType_Ranks", gson.toJson(navBarData));
								break;
							case "corps":
							    //代表团
							    bf.setStringData("oNavBarType_crops", gson.toJson(navBarData));
							    break;
							case "games":
                                //比赛项目
							    bf.setStringData("oNavBarType_games", gson.toJson(navBarData));
                                break;
							default:
								break;
							}
						}

					} catch (JSONException e) {
						// A parse error stops the loop, but entries already written before the bad
						// element stay in the preferences.
						e.printStackTrace();
					}
				} else {
					Log.i(TAG, "getNavibarInfo null");
				}

			}

		}, navBarUrl, null);
		Log.i(TAG, "getMatchInfo end");
	}

}
