package com.zalritix.istouch.framework.thread;

/**
 * A worker thread that calls _done() every interval milliseconds until stop() is called.
 */
public abstract class BaseThread {
    protected Thread mMainThread = null;
    protected volatile boolean mRunning = false;
    protected long mInterval = 0;

    public BaseThread(long interval) {
        mInterval = interval;
        mMainThread = new Thread() {
            @Override
            public void run() {
                _init();
                try {
                    while (mRunning) {
                        _done();
                        if (mRunning && mInterval > 0) {
                            Thread.sleep(mInterval);
                        }
                    }
                } catch (InterruptedException e) {
                    _interrupted();
                }
                _finish();
            }
        };
    }

    public void setPriority(int priority) {
        mMainThread.setPriority(priority);
    }

    public void start() {
        mRunning = true;
        mMainThread.start();
    }

    /** ends the loop after the current _done() */
    public void stop() {
        mRunning = false;
    }

    protected abstract void _init();

    protected abstract void _finish();

    protected abstract void _done() throws InterruptedException;

    protected abstract void _interrupted();
}
