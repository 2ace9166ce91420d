/*
 * Chains three GPUImage passes in list order: light sepia at 0.3 strength, white balance moved
 * from the neutral 5000 to 6500 with no tint, then a black vignette centred at the middle that
 * starts 0.3 from the centre and is full at 0.8.
 */
package com.dravera.photo.blend.collage.filter;

import android.content.Context;
import android.graphics.PointF;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * A warm, aged look with a vignette.
 */
public class EarlybirdFilter extends GPUImageFilterGroup {

    public EarlybirdFilter(Context context) {
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageSepiaToneFilter(0.3f),
                new GPUImageWhiteBalanceFilter(6500.0f, 0.0f),
                new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.8f)));
    }
}
