/*
 * Robolectric tests for the text editor reached from the collage screen: typed text, fonts, style
 * buttons, colour picker, size seek bar, background photo and the saved result. Before each test,
 * the collage screen is opened, its text button is tapped, and the TextActivity it starts for a
 * result is captured together with the preview view that most checks read. Helpers type through
 * the edit field and read which resource an ImageView's drawable came from, so a highlighted
 * button is recognised by its resource id. The save test calls the set-up again to start over, so
 * the fields always point at the latest screen.
 */
package com.dravera.photo.blend.collage.text;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravera.photo.blend.collage.MasterActivity;
import com.dravera.photo.blend.collage.R;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dravera.photo.blend.collage.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

    private MasterActivity master;
    private TextActivity text;
    private TextView preview;

    @Before
    public void openTextScreen() {
        master = collage();
        click(master, R.id.textBtn);
        text = nextForResult(master, TextActivity.class);
        preview = (TextView) text.findViewById(R.id.signaturePreview);
    }

    /**
     * The done tap is what is expected to copy the field into the preview; setting the field alone
     * is never checked.
     */
    private void type(String words) {
        ((EditText) text.findViewById(R.id.editfield)).setText(words);
        click(text, R.id.btn_editText_done);
    }

    /**
     * A pressed button shows up as a different resource, for example btn_bold_hover instead of
     * btn_bold.
     */
    private int shownImage(int id) {
        return shadowOf(((ImageView) text.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void typedTextGoesToThePreviewAndEmptyTextIsIgnored() {
        type("Hello");
        assertEquals("Hello", preview.getText().toString());
        type("World");
        // Empty text must leave "World" in the preview.
        type("");
        assertEquals("World", preview.getText().toString());
    }

    @Test
    public void fontListShowsEachFontAndSetsTheTappedOne() {
        String[] fonts = text.getResources().getStringArray(R.array.FontFamily);
        RecyclerView list = (RecyclerView) text.findViewById(R.id.fontGrid);
        assertEquals(fonts.length, list.getAdapter().getItemCount());
        // Fonts are compared by measured width, because separately created Typeface objects are
        // not equal. Matching widths within 0.01 show that the asset font at fonts[k] reached both
        // the preview and the list row.
        for (int k : new int[]{1, 2}) {
            tap(list, k);
            TextView item = (TextView) list.getLayoutManager().findViewByPosition(k);
            assertEquals(text.getString(R.string.font_preview_text), item.getText().toString());
            Paint font = new Paint();
            font.setTypeface(Typeface.createFromAsset(text.getAssets(), fonts[k]));
            // The text size is matched first, so any width difference can come only from the
            // typeface.
            font.setTextSize(preview.getTextSize());
            assertEquals(font.measureText("Sample Wide"), preview.getPaint().measureText("Sample Wide"), 0.01f);
            font.setTextSize(item.getTextSize());
            assertEquals(font.measureText("Sample Wide"), item.getPaint().measureText("Sample Wide"), 0.01f);
        }
    }

    @Test
    public void styleButtonsSetTheStyleAndShowWhichIsPressed() {
        type("Styled");
        click(text, R.id.boldBtn);
        assertEquals(Typeface.BOLD, preview.getTypeface().getStyle());
        assertEquals(R.mipmap.btn_bold_hover, shownImage(R.id.boldBtn));
        // Styles are exclusive: picking bold italic drops bold's highlight.
        click(text, R.id.bolditalicBtn);
        assertEquals(Typeface.BOLD_ITALIC, preview.getTypeface().getStyle());
        assertEquals(R.mipmap.btn_bold, shownImage(R.id.boldBtn));
        assertEquals(R.mipmap.btn_bolditalics_hover, shownImage(R.id.bolditalicBtn));

        click(text, R.id.underLineBtn);
        click(text, R.id.shadowBtn);
        // The underline must be one span over the six letters of "Styled". The shadow toggles:
        // radius 5, then 0 on the second click, then on again so that normal has a shadow to
        // clear.
        assertEquals(1, ((Spanned) preview.getText()).getSpans(0, 6, UnderlineSpan.class).length);
        assertEquals(5f, preview.getShadowRadius(), 0f);
        click(text, R.id.shadowBtn);
        assertEquals(0f, preview.getShadowRadius(), 0f);
        click(text, R.id.shadowBtn);

        click(text, R.id.normalBtn);
        // A null typeface counts as style 0, which is NORMAL.
        assertEquals(Typeface.NORMAL, preview.getTypeface() == null ? 0 : preview.getTypeface().getStyle());
        assertFalse(preview.getText() instanceof Spanned
                && ((Spanned) preview.getText()).getSpans(0, 6, UnderlineSpan.class).length > 0);
        assertEquals(0f, preview.getShadowRadius(), 0f);
        assertEquals(R.mipmap.btn_underline, shownImage(R.id.underLineBtn));
        assertEquals(R.mipmap.btn_normal_hover, shownImage(R.id.normalBtn));
    }

    @Test
    public void pickerColoursTheTextOrItsBackground() {
        LineColorPicker picker = (LineColorPicker) text.findViewById(R.id.picker);
        // The cells are of equal width, so cell * 4.5 is the middle of cell 4. For example, a
        // 500-pixel picker with 10 colours has 50-pixel cells, so the touch lands at x 225.
        float cell = picker.getWidth() / (float) DefaultColors.colors.length;
        touch(picker, MotionEvent.ACTION_DOWN, cell * 4.5f, 5);
        touch(picker, MotionEvent.ACTION_UP, cell * 4.5f, 5);
        assertEquals(DefaultColors.colors[4], preview.getCurrentTextColor());

        click(text, R.id.bgColorRadio);
        // After switching to background mode, a drag from cell 6 to cell 7 must end on colour 7
        // and leave the text at colour 4.
        touch(picker, MotionEvent.ACTION_DOWN, cell * 6.5f, 5);
        touch(picker, MotionEvent.ACTION_MOVE, cell * 7.5f, 5);
        assertEquals(DefaultColors.colors[7], ((ColorDrawable) preview.getBackground()).getColor());
        assertEquals(DefaultColors.colors[4], preview.getCurrentTextColor());
    }

    @Test
    public void seekBarSetsTheTextSize() {
        ((SeekBar) text.findViewById(R.id.textSizeSeekbar)).setProgress(350);
        // Progress 350 is expected to give 35 sp, that is, the progress divided by 10 and
        // converted to pixels by scaledDensity. With a scaledDensity of 2, for example, that is 70
        // px.
        assertEquals(35f * text.getResources().getDisplayMetrics().scaledDensity, preview.getTextSize(), 0.01f);
    }

    @Test
    public void backgroundPhotoIsPickedAndScaledToTheSquare() throws Exception {
        click(text, R.id.bgImageBtn);
        Intent pick = shadowOf(text).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "bg.png");
        // An image row is inserted and a 60x40 PNG is written into it, so the picked Uri resolves
        // to real image data through the content resolver.
        Uri picked = text.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        try (OutputStream out = text.getContentResolver().openOutputStream(picked)) {
            Files.copy(photo("bg.png", 60, 40, 0xFF00897B).toPath(), out);
        }
        // The result is delivered for the same pick intent, as if the gallery had returned the
        // row's Uri.
        shadowOf(text).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        Bitmap background = ((BitmapDrawable) text.findViewById(R.id.mlayout).getBackground()).getBitmap();
        // A 60x40 photo must come back as 320x320, so it is scaled to the square without keeping
        // its aspect ratio.
        assertEquals(320, background.getWidth());
        assertEquals(320, background.getHeight());
    }

    @Test
    public void doneSavesTheStyledTextAndCancelLeavesWithoutAResult() throws Exception {
        type("Saved");
        click(text, R.id.btn_activity_done);
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        Bitmap saved = privateImage("myImage");
        assertEquals(preview.getWidth(), saved.getWidth());
        boolean coloured = false;
        // The middle row is scanned for any pixel near DefaultColors.colors[1]. No colour was
        // picked in this test, so the saved text must already be drawn in that colour.
        for (int x = 0; x < saved.getWidth(); x++) {
            coloured |= near(DefaultColors.colors[1], saved.getPixel(x, saved.getHeight() / 2));
        }
        assertTrue(coloured);

        // a save that cannot be written is no success
        openTextScreen();
        // Putting a directory where the file would go makes the write fail, and done must then
        // report RESULT_CANCELED.
        new File(text.getFilesDir(), "myImage").delete();
        new File(text.getFilesDir(), "myImage").mkdir();
        click(text, R.id.btn_activity_done);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(text).getResultCode());

        openTextScreen();
        // Cancel must finish the screen with no OK result.
        click(text, R.id.btn_activity_cancel);
        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(text).getResultCode());
    }
}
