/*
 * Chains three GPUImage passes in list order: white balance moved below the neutral 5000 to 4000
 * with no tint, brightness raised by adding 0.1, where 0 adds nothing, then contrast scaled 1.1
 * times.
 */
package com.dravera.photo.blend.collage.filter;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * A cool, bright look.
 */
public class HudsonFilter extends GPUImageFilterGroup {

    public HudsonFilter(Context context) {
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageWhiteBalanceFilter(4000.0f, 0.0f),
                new GPUImageBrightnessFilter(0.1f),
                new GPUImageContrastFilter(1.1f)));
    }
}
