/*
 * A ViewPager that adds only the constructor needed for inflation from XML, so it behaves like the
 * standard pager.
 */
package com.zalritix.istouch.client.screenmoving.window.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The European Cup pages' pager.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
