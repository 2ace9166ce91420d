/*
 * Chains three GPUImage passes in list order: exposure raised by 0.3, gamma 0.9, which being below
 * the neutral 1.0 lifts midtones, then white balance moved from the neutral 5000 to 5800.
 */
package com.dravera.photo.blend.collage.filter;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * A glowing, slightly warm look.
 */
public class RiseFilter extends GPUImageFilterGroup {

    public RiseFilter(Context context) {
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageExposureFilter(0.3f),
                new GPUImageGammaFilter(0.9f),
                new GPUImageWhiteBalanceFilter(5800.0f, 0.0f)));
    }
}
