/*
 * Drives the photo editor, always reached through the collage's add-photo button, with photos made
 * by AppFlow.photo. It checks the fitted size and touch gestures on the shown image, the filter
 * gallery through reflection into the editor and GPUImage, shape masks and the saved result, and
 * the ways to leave. Reflection reads fields by name, so renaming those fields breaks these
 * checks.
 */
package com.dravera.photo.blend.collage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

import static com.dravera.photo.blend.collage.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageEditActivityTest {

    /**
     * Unwraps the bitmap the main image view currently draws. A null bitmap means the view shows
     * nothing.
     */
    private static Bitmap shown(Activity editor) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.mainImageView)).getDrawable()).getBitmap();
    }

    @Test
    public void photoIsFittedAndFollowsTheFingers() throws Exception {
        Bitmap wide = shown(edit(photo("wide.png", 400, 200, 0xFF2E7D32)));
        // Both expected sizes are a fit into 270 by 270 with the shape kept. 400 by 200 scales by
        // 0.675 to 270 by 135, and 100 by 300 scales by 0.9 to 90 by 270.
        assertEquals(270, wide.getWidth());
        assertEquals(135, wide.getHeight());

        ImageEditActivity editor = edit(photo("tall.png", 100, 300, 0xFF2E7D32));
        assertEquals(90, shown(editor).getWidth());
        assertEquals(270, shown(editor).getHeight());

        ImageView image = (ImageView) editor.findViewById(R.id.mainImageView);
        // One finger moves from (40, 40) to (70, 20), a shift of (30, -20). The image matrix
        // translation must match it.
        touch(image, MotionEvent.ACTION_DOWN, 40, 40);
        touch(image, MotionEvent.ACTION_MOVE, 70, 20);
        touch(image, MotionEvent.ACTION_UP, 70, 20);
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        assertEquals(30f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(-20f, values[Matrix.MTRANS_Y], 0.01f);

        // spread two fingers to twice their distance: the photo doubles, whatever the turn
        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        // The second finger goes down 40 px right of the first. Moving both to (120, 60) and (120,
        // 140) makes their gap 80 and turns it by 90 degrees.
        touch2(image, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 140, 100);
        touch2(image, MotionEvent.ACTION_MOVE, 120, 60, 120, 140);
        image.getImageMatrix().getValues(values);
        // Scale is the length of the first matrix column, hypot of scale x and skew y. A 90 degree
        // turn at scale 2 gives cos 0 and sin 1, so skew y alone is 2.
        assertEquals(2f, (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]), 0.01f);
        assertEquals(2f, values[Matrix.MSKEW_Y], 0.01f);
    }

    /**
     * A fingerprint of a group: each member's class name followed by its float, float array and
     * PointF fields, in declaration order. Two groups with the same fingerprint look the same.
     */
    private static String looks(GPUImageFilterGroup group) throws IllegalAccessException {
        StringBuilder look = new StringBuilder();
        for (GPUImageFilter filter : group.getFilters()) {
            look.append(filter.getClass().getSimpleName());
            for (Field field : filter.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                Object value = field.get(filter);
                if (value instanceof Float || value instanceof float[] || value instanceof PointF) {
                    look.append(value instanceof float[] ? Arrays.toString((float[]) value) : value);
                }
            }
        }
        return look.toString();
    }

    @Test
    public void eachFilterThumbnailAppliesItsFilterToTheOriginal() throws Exception {
        ImageEditActivity editor = edit(photo("filter.png", 300, 300, 0xFF6A1B9A));
        Bitmap original = ReflectionHelpers.getField(editor, "originalBitmap");
        click(editor, R.id.filterBtn);
        RecyclerView gallery = (RecyclerView) editor.findViewById(R.id.shapeGallery);
        // The gallery holds 23 filter entries. The first 17 are groups, then others including a
        // tone curve and a lookup.
        assertEquals(23, gallery.getAdapter().getItemCount());
        GPUImage gpuImage = ReflectionHelpers.getField(editor, "gpuImage");
        Object factory = ReflectionHelpers.getField(editor, "filterFactory");
        java.util.List<?> types = ReflectionHelpers.getField(factory, "filterTypes");

        Set<String> looks = new HashSet<>();
        for (int k = 0; k < 23; k++) {
            tap(gallery, k);
            GPUImageFilter filter = ReflectionHelpers.getField(gpuImage, "filter");
            String type = types.get(k).toString();
            // The shown bitmap must be a new object but match the original pixel for pixel, so
            // each filter starts from the original and not from the previous result.
            assertNotSame(original, shown(editor));
            assertTrue(shown(editor).sameAs(original));
            if (k < 17) {
                // The type name without its first two characters and its underscores must equal
                // the class name without "Filter", uppercased, with "I1977" read as "1977".
                assertEquals(type.substring(2).replace("_", ""),
                        filter.getClass().getSimpleName().replace("Filter", "").toUpperCase().replace("I1977", "1977"));
                looks.add(looks((GPUImageFilterGroup) filter));
            } else if (type.equals("TONE_CURVE")) {
                PointF[] points = ReflectionHelpers.getField((GPUImageToneCurveFilter) filter, "rgbCompositeControlPoints");
                assertEquals(4, points.length);
                // The tone curve has four control points, and the second sits at 50 on a 0 to 255
                // scale, normalised to 0 to 1.
                assertEquals(50f / 255, points[1].y, 0.001f);
            } else if (type.equals("LOOKUP_AMATORKA")) {
                Bitmap table = ReflectionHelpers.getField((GPUImageLookupFilter) filter, "bitmap");
                assertEquals(512, table.getWidth());
            }
        }
        // Seventeen distinct fingerprints mean no two group filters share their parameters.
        assertEquals(17, looks.size());
    }

    @Test
    public void shapesMaskThePhotoAndDoneSavesIt() throws Exception {
        ImageEditActivity editor = edit(photo("shape.png", 300, 300, 0xFF1565C0));
        View capture = editor.findViewById(R.id.captureLyt);
        click(editor, R.id.shape);
        RecyclerView gallery = (RecyclerView) editor.findViewById(R.id.shapeGallery);
        assertEquals(Constants.maskShapes.length, gallery.getAdapter().getItemCount());

        tap(gallery, 0);
        // Shape 0 leaves the corner fully transparent (alpha 0) but the photo at (40, 160). Shape
        // 1 then clears (40, 160) and keeps (160, 60).
        assertEquals(0, pixel(capture, 5, 5) >>> 24);
        assertTrue(near(0xFF1565C0, pixel(capture, 40, 160)));
        tap(gallery, 1);
        assertEquals(0, pixel(capture, 40, 160) >>> 24);
        assertTrue(near(0xFF1565C0, pixel(capture, 160, 60)));

        click(editor, R.id.btn_done);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
        // The saved image keeps the mask's transparency, and (135, 135), the middle of a 270 px
        // result, shows the photo's white square.
        Bitmap saved = privateImage("editImage");
        assertEquals(0, saved.getPixel(40, 160) >>> 24);
        assertTrue(near(0xFFFFFFFF, saved.getPixel(135, 135)));

        // a save that cannot be written is no success
        editor = edit(photo("unsaved.png", 100, 100, 0xFF1565C0));
        // A directory under the save name makes the write fail, and the editor must then report a
        // cancel.
        new File(editor.getFilesDir(), "editImage").delete();
        new File(editor.getFilesDir(), "editImage").mkdir();
        click(editor, R.id.btn_done);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }

    @Test
    public void cancelAndBackLeaveWithoutAResult() throws Exception {
        ImageEditActivity editor = edit(photo("cancel.png", 100, 100, 0xFF000000));
        click(editor, R.id.btn_cancel);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());

        editor = edit(photo("back.png", 100, 100, 0xFF000000));
        click(editor, R.id.shape);
        // The first back only closes the open shape gallery. The second leaves the screen without
        // a result.
        editor.onBackPressed();
        assertEquals(View.GONE, editor.findViewById(R.id.shapeGallery).getVisibility());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }

    @Test
    public void unreadableImageLeavesTheAreaEmpty() throws Exception {
        File notAnImage = new File(android.os.Environment.getExternalStorageDirectory(), "notes.png");
        java.nio.file.Files.write(notAnImage.toPath(), "not an image".getBytes());
        ImageEditActivity editor = edit(notAnImage);
        // Undecodable bytes give no bitmap, and the cut screen opened from here adds no crop view.
        assertNull(shown(editor));
        click(editor, R.id.cutpaste);
        MainActivity cut = next(editor, MainActivity.class);
        assertEquals(0, ((android.view.ViewGroup) cut.findViewById(R.id.cropLyt)).getChildCount());
    }
}
