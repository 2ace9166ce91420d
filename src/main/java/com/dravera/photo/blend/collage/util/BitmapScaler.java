/*
 * Scales a bitmap by one factor so it fits the bounds with its shape kept. A null bitmap gives
 * null.
 */
package com.dravera.photo.blend.collage.util;

import android.graphics.Bitmap;

/**
 * Scales a bitmap into the given bounds.
 */
public class BitmapScaler {

    public enum ScaleType {
        /** Keeps the aspect ratio, so the whole bitmap fits inside the bounds. */
        FIT
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, ScaleType scaleType) {
        if (bitmap == null) {
            return null;
        }
        // The smaller ratio wins. Example: 400 by 200 into 270 by 270 gives ratio 0.675, so the
        // result is 270 by 135.
        float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio),
                Math.round(bitmap.getHeight() * ratio), true);
    }
}
