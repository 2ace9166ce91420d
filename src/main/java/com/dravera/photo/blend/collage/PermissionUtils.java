/*
 * Checks a permission request's result array for a full grant.
 */
package com.dravera.photo.blend.collage;

import android.content.pm.PackageManager;

public class PermissionUtils {

    /**
     * True only when there is at least one result and every one is granted; an empty array means
     * the request was interrupted.
     */
    public static boolean allGranted(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        // Any entry other than PERMISSION_GRANTED ends the check at once.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
