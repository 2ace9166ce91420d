/*
 * Chains three GPUImage passes in list order: sepia at 0.2 strength, saturation cut to 0.6 of the
 * original, then a black vignette centred at the middle that starts 0.25 from the centre and is
 * full at 0.7.
 */
package com.dravera.photo.blend.collage.filter;

import android.content.Context;
import android.graphics.PointF;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * A muted, darkened look with a vignette.
 */
public class SutroFilter extends GPUImageFilterGroup {

    public SutroFilter(Context context) {
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageSepiaToneFilter(0.2f),
                new GPUImageSaturationFilter(0.6f),
                new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.25f, 0.7f)));
    }
}
