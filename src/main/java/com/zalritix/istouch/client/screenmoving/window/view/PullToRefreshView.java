package com.zalritix.istouch.client.screenmoving.window.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical layout around one scrolling child: pulled down while the child is at its top it asks
 * for a refresh, pulled up while the child is at its bottom it asks for more.
 */
public class PullToRefreshView extends LinearLayout {
    private static final int PULL_DISTANCE = 60;

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    private OnHeaderRefreshListener mOnHeaderRefreshListener = null;
    private OnFooterRefreshListener mOnFooterRefreshListener = null;
    private boolean mRefreshing = false;
    private float mDownY = 0;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mOnHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        mOnFooterRefreshListener = listener;
    }

    public void onHeaderRefreshComplete() {
        mRefreshing = false;
    }

    public void onFooterRefreshComplete() {
        mRefreshing = false;
    }

    private View _content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                View content = _content();
                if (!mRefreshing && null != content && Math.abs(dy) >= PULL_DISTANCE
                        && ((dy > 0 && !content.canScrollVertically(-1))
                                || (dy < 0 && !content.canScrollVertically(1)))) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !mRefreshing) {
            float dy = event.getY() - mDownY;
            if (dy >= PULL_DISTANCE && null != mOnHeaderRefreshListener) {
                mRefreshing = true;
                mOnHeaderRefreshListener.onHeaderRefresh(this);
            } else if (dy <= -PULL_DISTANCE && null != mOnFooterRefreshListener) {
                mRefreshing = true;
                mOnFooterRefreshListener.onFooterRefresh(this);
            }
        }
        return true;
    }
}
