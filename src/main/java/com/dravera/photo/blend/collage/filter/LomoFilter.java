/*
 * Chains three GPUImage passes in list order: saturation 1.5 times, contrast 1.3 times, then a
 * black vignette that starts 0.2 from the centre and is full at 0.6, closer in than the package's
 * other vignettes.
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
 * Vivid colours with a strong, wide vignette.
 */
public class LomoFilter extends GPUImageFilterGroup {

    public LomoFilter(Context context) {
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageSaturationFilter(1.5f),
                new GPUImageContrastFilter(1.3f),
                new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.2f, 0.6f)));
    }
}
