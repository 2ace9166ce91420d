/*
 * Chains three GPUImage passes in list order: contrast 1.5 times first, then channel multipliers
 * of 1.0 red, 1.05 green and 0.85 blue, then a black vignette that starts 0.3 from the centre and
 * is full at 0.8.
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
 * A cross-processed look: high contrast, green-yellow cast, vignette.
 */
public class XproIIFilter extends GPUImageFilterGroup {

    public XproIIFilter(Context context) {
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageContrastFilter(1.5f),
                new GPUImageRGBFilter(1.0f, 1.05f, 0.85f),
                new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.8f)));
    }
}
