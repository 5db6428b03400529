/*
 * Picasso transformation that scales a loaded bitmap to the current width of its ImageView, with
 * the height scaled by the same ratio. The view's width is read both when transforming and when
 * building the cache key, so results for different widths are cached apart.
 */
package com.zalritix.istouch.client.screenmoving.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Transformation;

/**
 * Scales a loaded image to its view's width, keeping its proportions.
 */
public class PicassoTransformation implements Transformation {
    /**
     * The view is read at transform time, so its width is whatever it is when Picasso runs the
     * transformation.
     */
    private ImageView mView;

    public PicassoTransformation(ImageView view) {
        mView = view;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = mView.getWidth();
        // A view not yet laid out has width 0, and the image is then passed through unscaled, as
        // it also is when it already has the right width.
        if (width <= 0 || width == source.getWidth()) {
            return source;
        }
        // Example: a 400x300 source for a 200-wide view gives 300 * (200 / 400.0) = 150, so the
        // result is 200x150.
        int height = (int) (source.getHeight() * (width / (double) source.getWidth()));
        // Math.max keeps the height at least 1, since a very wide, short image could round to 0,
        // which createScaledBitmap rejects.
        Bitmap result = Bitmap.createScaledBitmap(source, width, Math.max(height, 1), false);
        // Picasso expects the source to be recycled when a new bitmap is returned, and it must be
        // left alone when the same one comes back.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        // The width is part of the key, so the same image loaded into views of different widths
        // does not reuse one cached result.
        return "width=" + mView.getWidth();
    }
}
