/*
 * Test helpers that drive the app through its real screens under Robolectric. The launcher screen
 * opens on a prepared device, and each later screen is built from the intent its parent actually
 * started. Every step that posts work ends by draining the main looper, so callers see the settled
 * state. Touch helpers send raw motion events, and pixel, near, photo, openFiles and privateImage
 * let assertions check drawn output, saved files and leaked descriptors.
 */
package com.dravera.photo.blend.collage;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Walks the app as a user would, from screen to screen, on a device as the app expects it. */
public final class AppFlow {

    /**
     * Granted before the welcome screen opens, so the collage path never waits on a permission
     * prompt.
     */
    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** OpenGL ES 2.0 and mounted storage, as on a phone; opens the launcher screen. */
    public static WelcomeActivity welcome() {
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gles2);
        // Mounted external storage lets the app write its folder and lets photo() place files
        // there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // background work runs at once, its result when the main looper idles
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return Robolectric.setupActivity(WelcomeActivity.class);
    }

    public static MasterActivity collage() {
        // Permissions must be granted before the welcome screen is created, since they are read as
        // it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        WelcomeActivity welcome = welcome();
        click(welcome, R.id.btn_collage);
        return next(welcome, MasterActivity.class);
    }

    /** The photo editor, opened by the collage's add-photo button with the given file picked. */
    public static ImageEditActivity edit(File photo) {
        MasterActivity master = collage();
        click(master, R.id.addImgBtn);
        // getNextStartedActivityForResult removes the pick request. The next pending request is
        // then the editor's, which nextForResult finds.
        Intent pick = shadowOf(master).getNextStartedActivityForResult().intent;
        // Hands back a file uri the way a picker would, which drives the app into the editor.
        shadowOf(master).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return nextForResult(master, ImageEditActivity.class);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click lets posted work and started activities settle before the caller
        // checks anything.
        ShadowLooper.idleMainLooper();
    }

    /** Opens the screen that the activity started last, as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // This call removes the started intent from the queue, so each next() moves one screen
        // forward.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the intent the app sent, so the child sees the same extras a device would
        // deliver.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Hands the finished child's result back to the parent's pending request. */
    public static void returnResult(Activity parent, Activity child) {
        // Removes the pending request that nextForResult left in place, then delivers the child's
        // code and data to the parent's onActivityResult.
        ShadowActivity.IntentForResult request = shadowOf(parent).getNextStartedActivityForResult();
        shadowOf(parent).receiveResult(request.intent, shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** The request that the activity started last: its intent, opened as the screen it names. */
    public static <T extends Activity> T nextForResult(Activity from, Class<T> type) {
        // Peeks rather than removes, so the request stays pending until returnResult answers it.
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    public static void tap(RecyclerView gallery, int position) {
        ShadowLooper.idleMainLooper();
        // After the scroll, measuring and laying out at the current exact size makes the layout
        // manager bind a view for the position. Without it, findViewByPosition can return null.
        gallery.scrollToPosition(position);
        gallery.measure(View.MeasureSpec.makeMeasureSpec(gallery.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(gallery.getHeight(), View.MeasureSpec.EXACTLY));
        gallery.layout(gallery.getLeft(), gallery.getTop(), gallery.getRight(), gallery.getBottom());
        View item = gallery.getLayoutManager().findViewByPosition(position);
        // Down then up at the item's horizontal centre makes a tap the gallery's click handling
        // sees. The y of half the item's height hits the item when it starts at the gallery's top.
        touch(gallery, MotionEvent.ACTION_DOWN, (item.getLeft() + item.getRight()) / 2f, item.getHeight() / 2f);
        touch(gallery, MotionEvent.ACTION_UP, (item.getLeft() + item.getRight()) / 2f, item.getHeight() / 2f);
        ShadowLooper.idleMainLooper();
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, with meta state 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled only after dispatch has finished with it.
        event.recycle();
    }

    /** A move or a press of two fingers, at (x0, y0) and (x1, y1). */
    public static void touch2(View view, int action, float x0, float y0, float x1, float y1) {
        // Pointer ids 0 and 1 match the indexes, so a POINTER_DOWN shifted by 1 refers to the
        // second finger.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[][] points = {{x0, y0}, {x1, y1}};
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        long now = SystemClock.uptimeMillis();
        // Two pointers with pressure and size 1, and zero meta state, buttons, precision scale,
        // device, edge flags, source and flags.
        MotionEvent event = MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The colour that the view draws at (x, y). */
    public static int pixel(View view, int x, int y) {
        // The view needs a laid-out size above zero, since createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    /** True when the two colours differ by at most 24 in each channel, as after JPEG. */
    public static boolean near(int expected, int actual) {
        // Checks all four bytes, alpha included, each shifted down and masked. Example: 0xFF102030
        // against 0xFF1A2030 differs by 10 in one channel, so it is near.
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs((expected >>> shift & 0xFF) - (actual >>> shift & 0xFF)) > 24) {
                return false;
            }
        }
        return true;
    }

    /** A photo file of one colour with a white square in its middle. */
    public static File photo(String name, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The square covers width/3 up to but not including 2*width/3. For 300 that is columns and
        // rows 100 to 199.
        for (int x = width / 3; x < width * 2 / 3; x++) {
            for (int y = height / 3; y < height * 2 / 3; y++) {
                bitmap.setPixel(x, y, Color.WHITE);
            }
        }
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Saved as lossless PNG, so the file holds exactly these pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** How many files this process holds open. */
    public static int openFiles() {
        // Each entry of /proc/self/fd is one open descriptor, so comparing counts before and after
        // a step shows leaked streams.
        return new File("/proc/self/fd").list().length;
    }

    public static Bitmap privateImage(String name) throws IOException {
        // Reads from the app's private files directory, where the editor saves its result.
        return BitmapFactory.decodeStream(app().openFileInput(name));
    }

    private AppFlow() {
    }
}
