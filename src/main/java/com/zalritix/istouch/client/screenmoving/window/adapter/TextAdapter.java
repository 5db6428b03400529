/*
 * Binds episode rows through SimpleAdapter and uses image values only as a visibility flag. The
 * marker is visible where the value is 1 and hidden otherwise.
 */
package com.zalritix.istouch.client.screenmoving.window.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * The episode list of a programme: an episode's text, and its marker image shown only where the
 * value is 1 (the episode watched last).
 */
public class TextAdapter extends SimpleAdapter {

    public TextAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    @Override
    public void setViewImage(ImageView v, int value) {
        // INVISIBLE rather than GONE, so the marker keeps its space and the rows stay aligned.
        v.setVisibility(1 == value ? View.VISIBLE : View.INVISIBLE);
    }
}
