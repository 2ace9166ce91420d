/*
 * Runs two GPUImage passes in list order: sepia blended over the original at 0.4 strength, then
 * contrast scaled 1.3 times, where 1.0 leaves it unchanged, so the contrast stretch acts on the
 * toned values.
 */
package com.dravera.photo.blend.collage.filter;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;

/**
 * A high-contrast, brassy look: light sepia toning.
 */
public class BrannanFilter extends GPUImageFilterGroup {

    public BrannanFilter(Context context) {
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageSepiaToneFilter(0.4f),
                new GPUImageContrastFilter(1.3f)));
    }
}
