/*
 * Wraps a bitmap in a drawable and draws it centred on the canvas origin, so the sticker's size is
 * the bitmap's intrinsic size.
 */
package com.dravera.photo.blend.collage.sticker;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/**
 * A sticker showing a bitmap.
 */
public class StickerItem extends Sticker {

    private final BitmapDrawable drawable;

    public StickerItem(Bitmap bitmap, Resources resources) {
        drawable = new BitmapDrawable(resources, bitmap);
    }

    @Override
    public int getWidth() {
        // A drawable with no size reports -1, so both sizes are clamped to 0.
        return Math.max(drawable.getIntrinsicWidth(), 0);
    }

    @Override
    public int getHeight() {
        return Math.max(drawable.getIntrinsicHeight(), 0);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // The right and bottom edges are size minus half, so odd sizes stay exact: width 5 gives
        // left -2 and right 3.
        drawable.setBounds(-getWidth() / 2, -getHeight() / 2, getWidth() - getWidth() / 2,
                getHeight() - getHeight() / 2);
        drawable.draw(canvas);
    }
}
