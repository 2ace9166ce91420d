/*
 * Chains three GPUImage passes in list order: white balance moved from the neutral 5000 to 6000
 * with no tint, saturation 0.9, then exposure raised by 0.1.
 */
package com.dravera.photo.blend.collage.filter;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * A warm, faded and slightly brightened look.
 */
public class ValenciaFilter extends GPUImageFilterGroup {

    public ValenciaFilter(Context context) {
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageWhiteBalanceFilter(6000.0f, 0.0f),
                new GPUImageSaturationFilter(0.9f),
                new GPUImageExposureFilter(0.1f)));
    }
}
