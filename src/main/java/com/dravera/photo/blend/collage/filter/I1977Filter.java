/*
 * Chains three GPUImage passes in list order: channel multipliers of 1.1 for red, 0.9 for green
 * and 1.0 for blue, contrast 0.85, which being below 1.0 pulls values toward mid-grey, then
 * brightness plus 0.05.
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
 * A faded, pinkish look: red raised, green lowered, contrast softened.
 */
public class I1977Filter extends GPUImageFilterGroup {

    public I1977Filter(Context context) {
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageRGBFilter(1.1f, 0.9f, 1.0f),
                new GPUImageContrastFilter(0.85f),
                new GPUImageBrightnessFilter(0.05f)));
    }
}
