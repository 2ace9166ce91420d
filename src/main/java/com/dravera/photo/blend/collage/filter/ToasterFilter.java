/*
 * Chains three GPUImage passes in list order: channel multipliers of 1.2 red, 0.95 green and 0.8
 * blue, contrast 1.2 times, then a black vignette that starts 0.3 from the centre and is full at
 * 0.75.
 */
package com.dravera.photo.blend.collage.filter;

import android.content.Context;
import android.graphics.PointF;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * A burnt, warm look with a vignette.
 */
public class ToasterFilter extends GPUImageFilterGroup {

    public ToasterFilter(Context context) {
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageRGBFilter(1.2f, 0.95f, 0.8f),
                new GPUImageContrastFilter(1.2f),
                new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f)));
    }
}
