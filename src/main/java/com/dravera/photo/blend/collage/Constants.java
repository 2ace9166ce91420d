/*
 * Holds the photo editor's mask-shape and filter gallery drawables as static id arrays. A gallery
 * position is used as an array index, so reordering one array without its partner shifts every
 * selection by the same amount.
 */
package com.dravera.photo.blend.collage;

/**
 * Drawables of the photo editor's galleries. shapeThumbs lines up with maskShapes, and
 * filterThumbs with ImageEditActivity.FilterFactory.filterTypes.
 */
public class Constants {

    /**
     * The masks themselves, four entries, each paired by index with the thumbnail in shapeThumbs.
     */
    public static final int[] maskShapes = {R.drawable.shape_1, R.drawable.shape_2,
            R.drawable.shape_3, R.drawable.shape_4};

    public static final int[] shapeThumbs = {R.drawable.shape_thumb_1, R.drawable.shape_thumb_2,
            R.drawable.shape_thumb_3, R.drawable.shape_thumb_4};

    /**
     * Twenty-three entries; adding or removing a filter needs the same change here to keep
     * positions aligned.
     */
    public static final int[] filterThumbs = {R.drawable.filter_thumb_1, R.drawable.filter_thumb_2,
            R.drawable.filter_thumb_3, R.drawable.filter_thumb_4, R.drawable.filter_thumb_5,
            R.drawable.filter_thumb_6, R.drawable.filter_thumb_7, R.drawable.filter_thumb_8,
            R.drawable.filter_thumb_9, R.drawable.filter_thumb_10, R.drawable.filter_thumb_11,
            R.drawable.filter_thumb_12, R.drawable.filter_thumb_13, R.drawable.filter_thumb_14,
            R.drawable.filter_thumb_15, R.drawable.filter_thumb_16, R.drawable.filter_thumb_17,
            R.drawable.filter_thumb_18, R.drawable.filter_thumb_19, R.drawable.filter_thumb_20,
            R.drawable.filter_thumb_21, R.drawable.filter_thumb_22, R.drawable.filter_thumb_23};
}
