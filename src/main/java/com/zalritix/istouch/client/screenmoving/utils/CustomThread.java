/*
 * Base for a looping worker: startThread runs run() on a new Thread wrapping this object. run()
 * repeatedly calls the subclass's _execute and sleeps mTime milliseconds between calls when mTime
 * is positive. mFlag separates running from paused, and mRunFlag keeps the loop alive. mPauseLock,
 * created by startThread, is the monitor a paused loop waits on until restartThread or stopThread
 * notifies it. pauseThread and restartThread need startThread to have run first, since they
 * synchronize on mPauseLock.
 */
package com.zalritix.istouch.client.screenmoving.utils;

import android.util.Log;

/**
 * 说明：自定义的线程基类，可以暂停线程并重新启动。子类实现_execute()，通过startThread启动线程。
 */
public abstract class CustomThread extends Thread {
    private boolean mFlag = false; // 用于线程控制
    private Object mPauseLock = null; // 用于线程同步
    private int mTime = 0;// 每次执行_execute()之后，需要睡眠的时间
    // 线程执行标志，可以从外部把该标志改为false，使线程停止运行
    private boolean mRunFlag = false;
    private final String TAG = CustomThread.class.getSimpleName();

    /**
     * mFlag guards against a second start while running. Each start runs this on a new thread, so
     * a call after stopThread() starts it again.
     */
    public synchronized void startThread(int mTime) {
        Log.d(TAG, "startThread() start");
        this.mRunFlag = true;
        if (!this.mFlag) {
            this.mPauseLock = new Object();
            this.mFlag = true;
            new Thread(this).start();
        }
        this.mTime = mTime;
        Log.d(TAG, "startThread() end");
    }

    public synchronized void stopThread() {
        Log.d(TAG, "stopThread() start");
        this.mRunFlag = false;
        this.mFlag = false;
        // a thread paused in wait wakes up and ends
        if (null != this.mPauseLock) {
            synchronized (this.mPauseLock) {
                this.mPauseLock.notifyAll();
            }
        }
        Log.d(TAG, "stopThread() end");
    }

    public synchronized void restartThread() {
        Log.d(TAG, "restartThread() start");
        synchronized (this.mPauseLock) {
            this.mFlag = true;
            this.mPauseLock.notifyAll();
        }
        Log.d(TAG, "restartThread() end");
    }

    /**
     * Takes effect at the top of the next loop pass; a running _execute and its sleep finish
     * first.
     */
    public void pauseThread() {
        Log.d(TAG, "pauseThread() start");
        synchronized (this.mPauseLock) {
            this.mFlag = false;
        }
        Log.d(TAG, "pauseThread() end");
    }

    /**
     * 执行线程run
     */
    @Override
    public void run() {
        Log.d(TAG, "run() start");
        try {
            Log.d(TAG, "run() mFlag = " + mFlag);
            while (this.mRunFlag) {
                synchronized (this.mPauseLock) {
                    if (!this.mFlag && this.mRunFlag) { // 线程暂停
                        try {
                            // After this wait returns, _execute runs once before mRunFlag is
                            // tested again. A stop that wakes a paused loop therefore still
                            // produces one more call.
                            this.mPauseLock.wait();
                        } catch (Exception e) {
                            Log.v(TAG, "run() fails");
                        }
                    }
                }
                // 线程运行
                this._execute();
                try {
                    // A zero or negative interval skips the sleep, so _execute runs back to back.
                    if (mTime > 0) {
                        Thread.sleep(this.mTime);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // An exception thrown by _execute ends the loop here and leaves mFlag and mRunFlag as
            // they were.
            e.printStackTrace();
        }
        Log.d(TAG, "run() end");
    }

    /**
     * 返回线程控制标志
     */
    public boolean getFlag() {
        Log.d(TAG, "stop() start");
        Log.d(TAG, "stop() end");
        return mFlag;
    }

    /**
     * 要执行的具体代码
     */
    protected abstract void _execute();
}
