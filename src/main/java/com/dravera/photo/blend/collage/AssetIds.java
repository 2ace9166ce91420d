/*
 * Holds the collage screen's drawable id arrays as static data. Code that picks a background by a
 * thumbnail's position relies on both arrays keeping the same length and order.
 */
package com.dravera.photo.blend.collage;

/**
 * Drawables of the collage screen's galleries. backgrounds and backgroundThumbs line up index for
 * index.
 */
public class AssetIds {

    public static final int[] backgrounds = {R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3};

    public static final int[] backgroundThumbs = {R.drawable.bg_thumb_1, R.drawable.bg_thumb_2,
            R.drawable.bg_thumb_3};

    public static final int[] stickers = {R.drawable.sticker_1, R.drawable.sticker_2,
            R.drawable.sticker_3};
}
