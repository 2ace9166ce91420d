/*
 * Drives the collage screen, opened fresh through the welcome screen before each test. It covers
 * the background and sticker galleries, touch gestures on the sticker view, the text and photo
 * flows that return results, saving with and without mounted storage, the share screen and back
 * handling. Stickers are read from the activity's items field by reflection.
 */
package com.dravera.photo.blend.collage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dravera.photo.blend.collage.photosortr.PhotoSortrView;
import com.dravera.photo.blend.collage.sticker.Sticker;
import com.dravera.photo.blend.collage.text.TextActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import static com.dravera.photo.blend.collage.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MasterActivityTest {

    private MasterActivity master;
    private RecyclerView gallery;
    private PhotoSortrView sorter;

    @Before
    public void openCollage() {
        master = collage();
        gallery = (RecyclerView) master.findViewById(R.id.commonGallery);
        sorter = (PhotoSortrView) master.findViewById(R.id.photoSorter);
    }

    private List<Sticker> items() {
        return ReflectionHelpers.getField(master, "items");
    }

    @Test
    public void backgroundGalleryPicksTheBackground() {
        // The shared gallery stays hidden until a button fills and shows it.
        assertEquals(View.GONE, gallery.getVisibility());
        click(master, R.id.bgBtn);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        View background = master.findViewById(R.id.bgLyt);

        tap(gallery, 0);
        assertTrue(near(0xFF81D4FA, pixel(background, 5, 5)));
        tap(gallery, 1);
        assertTrue(near(0xFFF48FB1, pixel(background, 5, 5)));
    }

    @Test
    public void stickersAreAddedKeepTheirPlaceAndFollowTheFingers() {
        click(master, R.id.stickerBtn);
        tap(gallery, 0);
        // A new sticker is placed at the centre of the sticker view, so its colour shows there.
        float cx = sorter.getWidth() / 2f, cy = sorter.getHeight() / 2f;
        assertTrue(near(0xFFE53935, pixel(sorter, (int) cx, (int) cy)));

        touch(sorter, MotionEvent.ACTION_DOWN, cx, cy);
        touch(sorter, MotionEvent.ACTION_MOVE, cx - 60, cy + 40);
        touch(sorter, MotionEvent.ACTION_UP, cx - 60, cy + 40);
        tap(gallery, 1);
        // The second sticker is added at the centre after the first moved away, and it covers the
        // centre pixel.
        Sticker first = items().get(0), second = items().get(1);
        assertEquals(cx - 60, first.getCenterX(), 0.01f);
        assertEquals(cy + 40, first.getCenterY(), 0.01f);
        assertTrue(near(0xFFFDD835, pixel(sorter, (int) cx, (int) cy)));
        // a drag that starts off every sticker moves none
        touch(sorter, MotionEvent.ACTION_DOWN, 2, 2);
        touch(sorter, MotionEvent.ACTION_MOVE, 50, 50);
        // A down at (2, 2) hits no sticker, so the move leaves the second sticker where it was
        // added.
        assertEquals(cx, second.getCenterX(), 0.01f);

        // two fingers on the top sticker: spread to twice the distance and turn by 90 degrees
        touch(sorter, MotionEvent.ACTION_DOWN, cx - 20, cy);
        // Fingers 40 px apart on a horizontal line move to 80 px apart on a vertical line: scale 2
        // and a quarter turn.
        touch2(sorter, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, cx - 20, cy, cx + 20, cy);
        touch2(sorter, MotionEvent.ACTION_MOVE, cx, cy - 40, cx, cy + 40);
        touch(sorter, MotionEvent.ACTION_UP, cx, cy - 40);
        assertEquals(2f, second.getScale(), 0.01f);
        // The angle is brought into 0 to 360, so -270 and 90 both pass.
        assertEquals(90f, (second.getAngle() + 360f) % 360f, 0.01f);
        // Only the touched top sticker changes. The first stays at its dragged place.
        assertEquals(cx - 60, first.getCenterX(), 0.01f);

        // the centre key stops the collage reacting to touch, and a second press restores it
        master.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // Once the key is pressed, the view reports the touch as not handled. The second press
        // makes it handled again.
        assertFalse(sorter.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cx, cy, 0)));
        master.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(sorter.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cx, cy, 0)));
    }

    @Test
    public void textScreenDonePutsTheTextOnTheCollage() {
        click(master, R.id.textBtn);
        TextActivity text = nextForResult(master, TextActivity.class);
        ((EditText) text.findViewById(R.id.editfield)).setText("Hello");
        click(text, R.id.btn_editText_done);
        click(text, R.id.btn_activity_done);
        // Counted after the text screen is done, so a stream left open while delivering the result
        // would change the count.
        int files = openFiles();
        returnResult(master, text);
        assertEquals(files, openFiles());
        assertEquals(1, items().size());
        // The text sticker has a measured width, so the entered text was rendered.
        assertTrue(items().get(0).getWidth() > 0);
    }

    @Test
    public void pickedPhotoGoesThroughTheEditorOntoTheCollage() throws Exception {
        click(master, R.id.addImgBtn);
        Intent pick = shadowOf(master).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = photo("picked.png", 200, 150, 0xFF3366CC);
        shadowOf(master).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ImageEditActivity editor = nextForResult(master, ImageEditActivity.class);
        // The editor gets the path of a copy of the picked file under the ImageUri extra. Equal
        // lengths show a full copy.
        File temp = new File(editor.getIntent().getStringExtra("ImageUri"));
        assertEquals(photo.length(), temp.length());
        int files = openFiles();
        click(editor, R.id.btn_done);
        returnResult(master, editor);
        assertEquals(files, openFiles());
        assertEquals(1, items().size());
    }

    @Test
    public void saveWritesTheCollageScansItAndOpensTheShareScreen() throws Exception {
        click(master, R.id.bgBtn);
        tap(gallery, 1);
        click(master, R.id.stickerBtn);
        tap(gallery, 0);
        click(master, R.id.saveBtn);

        // The file goes into a folder named after the app on external storage, under the name this
        // fresh state is expected to produce.
        File saved = new File(Environment.getExternalStorageDirectory(),
                master.getString(R.string.app_name) + "/photo_collage11.jpg");
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        assertTrue(near(0xFFF48FB1, jpeg.getPixel(5, 5)));
        assertTrue(near(0xFFE53935, jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2)));
        // Saved paths must be handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));

        ShareActivity share = next(master, ShareActivity.class);
        assertNotNull(((ImageView) share.findViewById(R.id.shareImage)).getDrawable());
        click(share, R.id.shareBtn);
        // The share button starts a chooser that wraps the real ACTION_SEND intent as its extra.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        int files = openFiles();
        click(master, R.id.saveBtn);
        // A second save gets the next number and leaks no descriptors.
        assertTrue(new File(saved.getParentFile(), "photo_collage12.jpg").exists());
        assertEquals(files, openFiles());
    }

    @Test
    public void saveWithoutMountedStorageGoesToTheAppsFiles() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // a file where the app's folder would be, so no temp folder can be made there
        File temp = new File(Environment.getExternalStorageDirectory(), master.getString(R.string.app_name) + "/temp/temp_img.jpg");
        // The file, then the temp folder, then the app folder are deleted in that order, because
        // each folder deletes only when empty.
        assertTrue(temp.delete() && temp.getParentFile().delete() && temp.getParentFile().getParentFile().delete());
        // A plain file on the app folder's path stops any folder from being made there.
        assertTrue(temp.getParentFile().getParentFile().createNewFile());
        ActivityController<MasterActivity> second = Robolectric.buildActivity(MasterActivity.class).setup();
        master = second.get();
        click(master, R.id.saveBtn);
        File saved = new File(master.getFilesDir(), "photo_collage1");
        assertTrue(saved.length() > 0);
        // The share screen gets the fallback path under the mImageUri extra.
        assertEquals(saved.getAbsolutePath(), next(master, ShareActivity.class).getIntent().getStringExtra("mImageUri"));
        second.destroy();
    }

    @Test
    public void aSaveThatCannotWriteOpensNoShareScreenAndStaysUnsaved() {
        File temp = new File(Environment.getExternalStorageDirectory(), master.getString(R.string.app_name) + "/temp/temp_img.jpg");
        // A directory in place of the temp file makes the write fail.
        assertTrue(temp.delete() && temp.mkdir());
        click(master, R.id.saveBtn);
        assertNull(shadowOf(master).getNextStartedActivity());
        // The failed save leaves the collage unsaved, so back asks before leaving.
        master.onBackPressed();
        assertFalse(master.isFinishing());
    }

    @Test
    public void backClosesTheGalleryThenAsksBeforeLeavingUnsaved() {
        click(master, R.id.stickerBtn);
        master.onBackPressed();
        // With a gallery open, back only closes it.
        assertEquals(View.GONE, gallery.getVisibility());
        assertFalse(master.isFinishing());

        master.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to Exit?", shadowOf(exit).getMessage().toString());
        // The negative button keeps the screen open, and the positive button on a second prompt
        // closes it.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(master.isFinishing());
        master.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(master.isFinishing());
    }

    @Test
    public void backLeavesASavedCollageAtOnce() {
        click(master, R.id.saveBtn);
        // After a save, back leaves at once with no prompt.
        master.onBackPressed();
        assertTrue(master.isFinishing());
    }
}
