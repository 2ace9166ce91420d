/*
 * Runs two GPUImage passes in list order: channel multipliers of 1.2 red, 1.0 green and 0.7 blue,
 * then saturation 1.2 times, which strengthens the cast just applied.
 */
package com.dravera.photo.blend.collage.filter;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

/**
 * A strong orange cast.
 */
public class LordKelvinFilter extends GPUImageFilterGroup {

    public LordKelvinFilter(Context context) {
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageRGBFilter(1.2f, 1.0f, 0.7f),
                new GPUImageSaturationFilter(1.2f)));
    }
}
