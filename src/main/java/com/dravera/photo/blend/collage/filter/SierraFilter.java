/*
 * Chains three GPUImage passes in list order: saturation 0.7 and contrast 0.85, both below the
 * neutral 1.0 so they mute, then brightness plus 0.05 to lift the result.
 */
package com.dravera.photo.blend.collage.filter;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

/**
 * A faded look: muted colours and soft contrast.
 */
public class SierraFilter extends GPUImageFilterGroup {

    public SierraFilter(Context context) {
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageSaturationFilter(0.7f),
                new GPUImageContrastFilter(0.85f),
                new GPUImageBrightnessFilter(0.05f)));
    }
}
