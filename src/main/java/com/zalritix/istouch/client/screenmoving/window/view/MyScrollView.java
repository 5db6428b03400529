package com.zalritix.istouch.client.screenmoving.window.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells whether it has reached its top or its bottom after each scroll.
 */
public class MyScrollView extends ScrollView {
    private OnScrollToBottomListener mOnScrollToBottomListener = null;
    private OnScrollToTopListener mOnScrollToTopListener = null;

    public interface OnScrollToBottomListener {
        void onScrollBottomListener(boolean isBottom);
    }

    public interface OnScrollToTopListener {
        void onScrollToTopListener(boolean isTop);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
        mOnScrollToBottomListener = listener;
    }

    public void setOnScrollToTopLintener(OnScrollToTopListener listener) {
        mOnScrollToTopListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != mOnScrollToBottomListener && getChildCount() > 0) {
            mOnScrollToBottomListener.onScrollBottomListener(t + getHeight() >= getChildAt(0).getMeasuredHeight());
        }
        if (null != mOnScrollToTopListener) {
            mOnScrollToTopListener.onScrollToTopListener(t <= 0);
        }
    }
}
