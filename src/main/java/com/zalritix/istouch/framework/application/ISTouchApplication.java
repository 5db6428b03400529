package com.zalritix.istouch.framework.application;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zalritix.istouch.framework.window.ISTouchWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Base application of the framework: turns the Application lifecycle into _hooks, keeps the open
 * windows and receives the framework's broadcasts addressed to this application's class name.
 */
public abstract class ISTouchApplication extends Application {
    private static final String TAG = "ISTouchApplication";

    /** the open windows, oldest first */
    protected List<ISTouchWindow> mWindowList = new ArrayList<ISTouchWindow>();

    /** the action the framework's broadcasts to this application carry */
    protected String mClassName = null;

    protected Handler mHandler = null;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            _onISTouchBroadcast(intent.getExtras());
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mClassName = getClass().getName();
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                _onMessage(msg);
            }
        };
        _registISTouchBroadcast(mReceiver);
        _init();
    }

    @Override
    public void onTerminate() {
        _finish();
        _unregistISTouchBroadcast(mReceiver);
        super.onTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        _onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        _onLowMemory();
    }

    /**
     * Sends the data as a framework broadcast to the receiver registered for the action target.
     */
    public void sendISTouchBroadcast(String target, Bundle data) {
        Log.d(TAG, "sendISTouchBroadcast() target=" + target);
        Intent intent = new Intent(target);
        if (null != data) {
            intent.putExtras(data);
        }
        sendBroadcast(intent);
    }

    public void addWindow(ISTouchWindow window) {
        mWindowList.add(window);
    }

    public void removeWindow(ISTouchWindow window) {
        mWindowList.remove(window);
    }

    protected void _init() {
    }

    protected void _finish() {
    }

    protected abstract void _onConfigurationChanged(Configuration newConfig);

    protected abstract void _onLowMemory();

    protected abstract void _onMessage(Message msg);

    protected abstract void _onISTouchBroadcast(Bundle data);

    protected abstract void _registISTouchBroadcast(BroadcastReceiver msgReceiver);

    protected abstract void _unregistISTouchBroadcast(BroadcastReceiver msgReceiver);
}
