/*
 * Decodes an image in two passes: the first reads only the bounds, the second decodes at the
 * chosen sample size. Any I/O failure gives null.
 */
package com.dravera.photo.blend.collage.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the image a uri names, a plain file path or a content uri, subsampled by powers of two
 * so it is less than twice as large as the requested bounds.
 */
public class BitmapLoader {

    /**
     * Both bounds must be above zero. Otherwise the doubling never stops, since every size divided
     * down stays at or above zero.
     */
    public static Bitmap loadBitmap(Context context, Uri uri, int maxWidth, int maxHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(context, uri, options);

            int sampleSize = 1;
            // The size doubles while halving it again would still reach a bound. Example: 4000 by
            // 3000 with bounds 1000 by 1000 gives 2, then 4. At 8 the halved sizes are 500 and
            // 375, so the loop stops at 4 and the result is about 1000 by 750. An undecodable
            // image leaves outWidth at -1, so it stays at 1.
            while (options.outWidth / (sampleSize * 2) >= maxWidth
                    || options.outHeight / (sampleSize * 2) >= maxHeight) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            return decode(context, uri, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        // A uri without a scheme, such as a bare path, is read as a file. Any other scheme goes
        // through the content resolver.
        InputStream in = uri.getScheme() == null
                ? new FileInputStream(uri.getPath())
                : context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
