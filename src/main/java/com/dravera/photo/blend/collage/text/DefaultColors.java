/*
 * A fixed list of twelve opaque ARGB colours, each with alpha 0xFF, offered in this order.
 */
package com.dravera.photo.blend.collage.text;

/**
 * The colour picker's palette.
 */
public class DefaultColors {

    public static final int[] colors = {0xFFFFFFFF, 0xFF000000, 0xFFE53935, 0xFFFB8C00,
            0xFFFDD835, 0xFF43A047, 0xFF00ACC1, 0xFF1E88E5, 0xFF3949AB, 0xFF8E24AA, 0xFFD81B60,
            0xFF6D4C41};
}
