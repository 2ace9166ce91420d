/*
 * Chains three GPUImage passes in list order: contrast scaled 1.4 times and saturation 1.3 times,
 * where 1.0 leaves either unchanged, then a black vignette centred at the middle that starts 0.35
 * from the centre and is full at 0.85.
 */
package com.dravera.photo.blend.collage.filter;

import android.content.Context;
import android.graphics.PointF;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * A strong look: high contrast and saturation with a vignette.
 */
public class HefeFilter extends GPUImageFilterGroup {

    public HefeFilter(Context context) {
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageContrastFilter(1.4f),
                new GPUImageSaturationFilter(1.3f),
                new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.35f, 0.85f)));
    }
}
