package com.zalritix.istouch.framework.network.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The phone's network state and Wi-Fi address.
 */
public final class NetUtility {

    /** true when any network is connected */
    public static boolean getConnectivityState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null == manager ? null : manager.getActiveNetworkInfo();
        return null != info && info.isConnected();
    }

    /** true when Wi-Fi is connected, the network the TV box is reached on */
    public static boolean getConnectState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null == manager ? null
                : manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return null != info && info.isConnected();
    }

    /** the phone's Wi-Fi IPv4 address as dotted text */
    public static String getWifiIp(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = null == manager ? null : manager.getConnectionInfo();
        int ip = null == info ? 0 : info.getIpAddress();
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "."
                + ((ip >> 24) & 0xFF);
    }
}
