/*
 * Chains three GPUImage passes, each taking the previous one's output: exposure raised by 0.2,
 * saturation scaled 1.3 times where 1.0 leaves colour as is, then a black vignette centred at the
 * middle that starts darkening 0.4 from the centre and is full at 0.9.
 */
package com.dravera.photo.blend.collage.filter;

import android.content.Context;
import android.graphics.PointF;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * A bright, saturated look with a soft dark vignette.
 */
public class AmaroFilter extends GPUImageFilterGroup {

    public AmaroFilter(Context context) {
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageExposureFilter(0.2f),
                new GPUImageSaturationFilter(1.3f),
                new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.4f, 0.9f)));
    }
}
