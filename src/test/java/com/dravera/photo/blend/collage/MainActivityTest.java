/*
 * Covers the cut-out screen reached from the editor. A help dialog shows first, an outline drawn
 * with one finger shows the options, retry clears them, and the crop button turns the outline into
 * a sticker on the collage before both screens close. A screen destroyed before its load finishes
 * must stay empty and unregistered.
 */
package com.dravera.photo.blend.collage;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dravera.photo.blend.collage.sticker.Sticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static com.dravera.photo.blend.collage.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Expects x, y pairs with at least two points. The first pair is the down, the middle pairs
     * are moves and the last is the up. Four points give a down, two moves and an up.
     */
    private static void outline(View view, float[] points) {
        touch(view, MotionEvent.ACTION_DOWN, points[0], points[1]);
        for (int i = 2; i < points.length - 2; i += 2) {
            touch(view, MotionEvent.ACTION_MOVE, points[i], points[i + 1]);
        }
        touch(view, MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1]);
    }

    @Test
    public void outlinedPartIsCutOutOntoTheCollage() throws Exception {
        ImageEditActivity editor = edit(photo("cut.png", 300, 300, 0xFFEF6C00));
        click(editor, R.id.cutpaste);
        MainActivity cut = next(editor, MainActivity.class);

        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.btnClose).performClick();
        assertFalse(help.isShowing());

        ViewGroup cropLayout = (ViewGroup) cut.findViewById(R.id.cropLyt);
        // The crop layout takes the 270 px width the editor also fits photos to.
        assertEquals(270, cropLayout.getLayoutParams().width);
        View cropView = cropLayout.getChildAt(0);
        View options = cut.findViewById(R.id.optionLyt);
        // The options stay hidden until an outline has been drawn.
        assertEquals(View.GONE, options.getVisibility());
        outline(cropView, new float[]{10, 10, 100, 10, 100, 100, 10, 100});
        assertEquals(View.VISIBLE, options.getVisibility());
        click(cut, R.id.retryBtn);
        assertEquals(View.GONE, options.getVisibility());

        // This outline's bounding box is x 20 to 220 and y 20 to 170, so the piece is 200 by 150.
        outline(cropView, new float[]{20, 20, 220, 20, 120, 60, 20, 170});
        click(cut, R.id.InnercropBtn);
        List<Sticker> items = ReflectionHelpers.getField(MasterActivity.getInstance(), "items");
        // The new sticker goes to the collage's static instance, read from its items list and its
        // drawable field by reflection.
        Bitmap piece = ((BitmapDrawable) ReflectionHelpers.getField(items.get(0), "drawable")).getBitmap();
        assertEquals(200, piece.getWidth());
        assertEquals(150, piece.getHeight());
        // Piece (5, 5) is photo point (25, 25), inside the outline, so it keeps the photo colour.
        // Piece (190, 140) is (210, 160), outside the outline, so it is transparent.
        assertTrue(near(0xFFEF6C00, piece.getPixel(5, 5)));
        assertEquals(0, piece.getPixel(190, 140) >>> 24);
        assertTrue(cut.isFinishing());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aScreenClosedWhileLoadingIsLeftAlone() throws Exception {
        ImageEditActivity editor = edit(photo("closed.png", 100, 100, 0xFFEF6C00));
        click(editor, R.id.cutpaste);
        Intent intent = shadowOf(editor).getNextStartedActivity();
        // Only created, never resumed, then destroyed before the looper runs the posted load.
        ActivityController<MainActivity> cut = Robolectric.buildActivity(MainActivity.class, intent).create();
        cut.destroy();
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((ViewGroup) cut.get().findViewById(R.id.cropLyt)).getChildCount());
        // The destroyed screen must not stay as the static instance.
        assertNull(MainActivity.getInstance());
    }
}
