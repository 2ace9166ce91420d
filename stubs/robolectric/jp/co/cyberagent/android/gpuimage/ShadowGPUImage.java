package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for GPUImage's OpenGL ES renderer, which neither these machines nor Robolectric have:
 * a Robolectric shadow, registered in robolectric.properties, that hands back an unfiltered copy
 * of the bitmap. The filters themselves are GPUImage's and the app's real classes.
 */
@Implements(GPUImage.class)
public class ShadowGPUImage {

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        // Any filter set on the GPUImage is ignored here, whereas the real class renders it.
        return bitmap.copy(bitmap.getConfig(), true);
    }
}
