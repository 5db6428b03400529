/*
 * An ImageView that reports its measured width and height to a listener after every measure pass.
 */
package com.zalritix.istouch.client.screenmoving.window.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An album's cover image that tells its listener the size it was measured at.
 */
public class AblumMyImageView extends ImageView {
    private OnMeasureListener mOnMeasureListener = null;

    public interface OnMeasureListener {
        void onMeasureSize(int width, int height);
    }

    public AblumMyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMeasureListener(OnMeasureListener listener) {
        mOnMeasureListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (null != mOnMeasureListener) {
            // Called after super.onMeasure so the measured sizes are final; it can fire several
            // times per layout.
            mOnMeasureListener.onMeasureSize(getMeasuredWidth(), getMeasuredHeight());
        }
    }
}
