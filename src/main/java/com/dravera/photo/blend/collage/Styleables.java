package com.dravera.photo.blend.collage;

/**
 * Styleables of the app's own views, from res/values/attrs.xml.
 */
public class Styleables {

    public static class StyleableAttributes {

        /** 0 colors, 1 orientation, 2 selected colour position. */
        public static final int[] LineColorPicker = R.styleable.LineColorPicker;
    }
}
