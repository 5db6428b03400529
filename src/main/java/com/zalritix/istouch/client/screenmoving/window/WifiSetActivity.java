/*
 * Lists nearby Wi-Fi networks so the user can pick one to join. On start it switches Wi-Fi on if
 * needed, reads the scan results, drops one network by name and shows the rest. It lists them
 * again each time a scan-finished broadcast arrives, until the window finishes. Tapping a network
 * opens WifiSetPwdActivity with its SSID, a strength label, its security capabilities and the name
 * of the current network. If that screen returns result code 301, the home page is refreshed and
 * this window finishes.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritix.istouch.client.screenmoving.sc.R;

import java.util.List;

public class WifiSetActivity extends ISTouchWindowAdapter {

    private ImageView imageBack = null;
    private ListView mWifiList;
    private WifiManager wifiManager;
    /**
     * Shared by the item-click handler and the adapter; each call to initWifi replaces it, so a
     * tapped position indexes the list that was last shown.
     */
    List<ScanResult> list;
    private String level;
    private final static String TAG = WifiSetActivity.class.getSimpleName();
    /**
     * Name of the network the device is connected to; it is read after each listing and passed on
     * to the password screen.
     */
    private String wifiName;
    // each finished scan lists its networks again: Wi-Fi switched on just now has none at first
    private final BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            initWifi();
        }
    };

    @Override
    protected void _init(Bundle savedInstanceState) {
        Log.d(TAG, "_init() start");
        super._init(savedInstanceState);
        initView();
        initData();
        initWifi();
        // Registered after the first listing and paired with the unregister in _finish.
        registerReceiver(mScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        Log.d(TAG, "_init() end");
    }

    @Override
    protected void _finish() {
        super._finish();
        // Without this, the receiver would stay registered after the window ends.
        unregisterReceiver(mScanReceiver);
    }

    private void initView() {
        Log.d(TAG, "initView() start");
        setContentView(R.layout.ykq_wifi_list);
        findViewById();
        setListener();
        Log.d(TAG, "initView() end");
    }

    private void initData() {
        Log.d(TAG, "initData() start");
        Log.d(TAG, "initData() end");
    }

    @Override
    protected void _onMessage(Message msg) {
    }

    private void findViewById() {
        Log.d(TAG, "findViewById() start");
        imageBack = (ImageView) findViewById(R.id.imageBack);
        mWifiList = (ListView) findViewById(R.id.wifiList);
        Log.d(TAG, "findViewById() end");
    }

    private void setListener() {
        Log.d(TAG, "setListener() start");
        imageBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                _closeWindow(false);
            }
        });

        mWifiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(WifiSetActivity.this, WifiSetPwdActivity.class);

                // The network is taken from the activity's list and not from the adapter, whose
                // getItem returns only the position.
                ScanResult scanResult = list.get(position);
                Log.d(TAG, "BSSID:" + scanResult.BSSID + "capabilities:" + scanResult.capabilities + "CREATOR:"
                        + "frequency:" + scanResult.frequency + "level:" + scanResult.level + "SSID:" + scanResult.SSID);
                // the level in dBm: -40 is near, -80 far
                if (Math.abs(scanResult.level) <= 50) {
                    level = "强";
                } else {
                    level = "弱";
                }
                intent.putExtra("SSID", scanResult.SSID);
                intent.putExtra("level", level);
                intent.putExtra("capabilities", scanResult.capabilities);
                intent.putExtra("wifiName", wifiName);
                // Request code 300 is matched with result code 301 in onActivityResult.
                startActivityForResult(intent, 300);
            }
        });

        Log.d(TAG, "setListener() end");
    }

    private void initWifi() {
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        // Enabling Wi-Fi is asynchronous. Scan results read right after may be empty or stale;
        // mScanReceiver reads them again when a scan ends.
        openWifi();

        list = wifiManager.getScanResults();
        // Hide the first network whose SSID contains "IS"
        if (list != null) {
            for (ScanResult sr : list) {
                // Stopping right after the removal is what lets the for-each loop remove from the
                // list it iterates; going on past a removal can make the iterator throw
                // ConcurrentModificationException.
                if (sr.SSID.contains("IS")) {
                    list.remove(sr);
                    break;
                }
            }
        }

        // A null result shows a toast and leaves the previous adapter in place.
        if (list == null) {
            Toast.makeText(this, "wifi未打开！", Toast.LENGTH_LONG).show();
        } else {
            // A new adapter is built on each call, holding the same list the click handler reads.
            mWifiList.setAdapter(new MyAdapter(this, list));
        }

        wifiName = getWifiName();
        Log.d(TAG, "当前网络名称：" + wifiName);
    }

    private void openWifi() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    public class MyAdapter extends BaseAdapter {

        LayoutInflater inflater;
        List<ScanResult> list;

        public MyAdapter(Context context, List<ScanResult> list) {
            inflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the ScanResult, so callers read networks from the list
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused; the row shows
            // only the SSID.
            convertView = inflater.inflate(R.layout.ykq_wifi_item, null);

            ScanResult scanResult = list.get(position);
            TextView wifiName = (TextView) convertView.findViewById(R.id.wifiName);
            wifiName.setText(scanResult.SSID);

            return convertView;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d(TAG, "requestCode == " + requestCode + " && resultCode == " + resultCode);
        if (requestCode == 300 && resultCode == 301) {
            // Refreshes the home page through its static instance, then finishes this window.
            HomePageActivity.mHomePageActivity.refreshData();
            finish();
        }
    }

    @Override
    protected boolean _onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the window; every key returns true, so none is passed on.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                _closeWindow(false);
                break;

            default:
                break;
        }
        return true;
    }

    private String getWifiName() {
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null) {
            // Null connection info gives a null name, which is then passed on as the wifiName
            // extra.
            return info.getSSID();
        } else {
            return null;
        }
    }
}
