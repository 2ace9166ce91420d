/*
 * Chains three GPUImage passes in list order: channel multipliers of 1.1 red, 1.0 green and 0.85
 * blue, brightness plus 0.08, then contrast 0.9, which being below 1.0 flattens tones.
 */
package com.dravera.photo.blend.collage.filter;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;

/**
 * A light, pink and cream look with soft contrast.
 */
public class NashvilleFilter extends GPUImageFilterGroup {

    public NashvilleFilter(Context context) {
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageRGBFilter(1.1f, 1.0f, 0.85f),
                new GPUImageBrightnessFilter(0.08f),
                new GPUImageContrastFilter(0.9f)));
    }
}
