/*
 * Chains three GPUImage passes in list order: channel multipliers of 1.05 red, 1.05 green and 0.85
 * blue, exposure raised by 0.15, then saturation lowered to 0.8.
 */
package com.dravera.photo.blend.collage.filter;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

/**
 * A bright, yellowish and washed-out look.
 */
public class WaldenFilter extends GPUImageFilterGroup {

    public WaldenFilter(Context context) {
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageRGBFilter(1.05f, 1.05f, 0.85f),
                new GPUImageExposureFilter(0.15f),
                new GPUImageSaturationFilter(0.8f)));
    }
}
