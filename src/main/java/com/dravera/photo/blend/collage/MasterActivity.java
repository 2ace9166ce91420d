/*
 * Builds a collage from bitmap layers in a PhotoSortrView plus a background set on bgLayout, then
 * saves it as a JPEG and opens ShareActivity with it. A horizontal gallery adds backgrounds (mode
 * 6) or stickers (mode 7). Text comes back from TextActivity through the private file myImage. A
 * picked image is copied into tempFile, edited in ImageEditActivity and read back from editImage.
 * Every returned bitmap goes through addBitmap into the shared items list. Saving captures
 * mainLayout, writes tempFile, copies it to a numbered file and rescans media; the saved flag
 * decides whether back asks before exiting.
 */
package com.dravera.photo.blend.collage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dravera.photo.blend.collage.sticker.Sticker;
import com.dravera.photo.blend.collage.sticker.StickerItem;
import com.dravera.photo.blend.collage.photosortr.PhotoSortrView;
import com.dravera.photo.blend.collage.text.TextActivity;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class MasterActivity extends Activity implements View.OnClickListener {

    /**
     * Scratch JPEG shared by picking and saving: a picked image is copied here and passed to the
     * editor, and a save writes the collage here before copying it out; onDestroy deletes it.
     */
    private File tempFile;
    private PhotoSortrView photoSorter;
    /**
     * Every layer added so far, in the order added; the whole list is handed to PhotoSortrView on
     * each addition.
     */
    private ArrayList<Sticker> items;
    private RelativeLayout mainLayout;
    /**
     * Overwritten by each onCreate and never cleared in this class.
     */
    static MasterActivity instance;
    private RecyclerView galleryView;

    /**
     * 6 while the gallery lists backgrounds, 7 while it lists stickers; it is 0 until either
     * button is pressed, so gallery taps before that fall to the default case and do nothing.
     */
    private int mode;

    /**
     * Set true by the save button just before saveCollage and set false only on that method's
     * failure paths, which return early.
     */
    private boolean saved;
    private RelativeLayout bgLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_master);

        // Runs first so tempFile is set before any click or result handler can use it.
        prepareTempFile();

        instance = this;

        bgLayout = (RelativeLayout) findViewById(R.id.bgLyt);
        mainLayout = (RelativeLayout) findViewById(R.id.mLayout);
        galleryView = (RecyclerView) findViewById(R.id.commonGallery);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(MasterActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        galleryView.setLayoutManager(layoutManager);
        galleryView.addOnItemTouchListener(new GalleryTouchListener(this,
                new GalleryTouchListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        switch (mode) {
                            case 6:
                                // position indexes AssetIds.backgrounds while the mode 6 adapter
                                // is built from backgroundThumbs, so the two arrays must keep the
                                // same length and order.
                                bgLayout.setBackgroundResource(AssetIds.backgrounds[position]);
                                break;
                            case 7:
                                // Stickers use one array for both the gallery and the decoded
                                // image, so position maps directly.
                                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), AssetIds.stickers[position]);
                                addBitmap(bitmap);
                                break;
                            default:
                                break;
                        }
                    }
                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                }));


        findViewById(R.id.bgBtn).setOnClickListener(this);
        findViewById(R.id.stickerBtn).setOnClickListener(this);
        findViewById(R.id.textBtn).setOnClickListener(this);
        findViewById(R.id.addImgBtn).setOnClickListener(this);
        findViewById(R.id.saveBtn).setOnClickListener(this);

        items = new ArrayList<>();

        photoSorter = (PhotoSortrView) findViewById(R.id.photoSorter);
        photoSorter.setVisibility(View.VISIBLE);
        photoSorter.setPhotoSorterActive(true);

        sorterActive = true;

    }

    public static MasterActivity getInstance() {
        return instance;
    }

    /**
     * The temp file goes under <external>/<app_name>/temp when storage is mounted, otherwise into
     * internal files, as it does when mkdirs fails.
     */
    private void prepareTempFile() {
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/" + getString(R.string.app_name) + "/"
                + "temp");
        boolean success = true;

        // mkdirs is tried only when the folder is missing; an existing folder counts as success.
        if (!myDir.exists()) {
            success = myDir.mkdirs();
        }

        String sdState = Environment.getExternalStorageState();

        if (success && Environment.MEDIA_MOUNTED.equals(sdState)) {
            tempFile = new File(myDir + "/", "temp_img.jpg");
        } else {
            tempFile = new File(getFilesDir(), "temp_img.jpg");
        }

        if (!tempFile.exists()) {
            try {
                // A failure here is only logged; FileOutputStream creates the file later if it
                // can.
                tempFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void saveCollage() {
        mainLayout.setDrawingCacheEnabled(true);
        // The collage is captured as mainLayout's drawing cache, so only what mainLayout draws
        // ends up in the file.
        Bitmap collage = mainLayout.getDrawingCache(true);

        try (FileOutputStream fos = new FileOutputStream(tempFile)) {

            // JPEG at quality 90; JPEG has no alpha channel, so any transparency in the capture is
            // lost.
            collage.compress(Bitmap.CompressFormat.JPEG, 90, fos);

        } catch (IOException e) {
            e.printStackTrace();
            saved = false;
            return;
        }

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        // count starts at 0 and is incremented before use, so the first save is named
        // photo_collage11.jpg and the second photo_collage12.jpg. The new count is stored before
        // the copy, so a failed copy still uses up a number.
        int imageNo = prefs.getInt("count", 0);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("count", ++imageNo);
        editor.apply();

        // Save Image to External Storage
        File file = new File(Environment.getExternalStorageDirectory() + "/"
                + getString(R.string.app_name));
        if (!file.exists()) {
            file.mkdirs();
        }

        String sdState = Environment.getExternalStorageState();

        File mainFile;
        // Without mounted storage the copy goes to internal files under one fixed name with no
        // number or extension, so each such save replaces the previous one.
        if (Environment.MEDIA_MOUNTED.equals(sdState)) {
            mainFile = new File(file + "/" + "photo_collage1" + imageNo
                    + ".jpg");
        } else {
            mainFile = new File(getFilesDir(), "photo_collage1");

        }
        try {
            copyFile(tempFile, mainFile);

        } catch (IOException e1) {
            e1.printStackTrace();
            saved = false;
            return;
        }


        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                collage.getWidth(), collage.getHeight());

        // mainLayout is resized to the captured bitmap's size and centred, keeping it the same
        // size as the saved image.
        lParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        mainLayout.setLayoutParams(lParams);

        // Disabling the cache releases it, so the next save builds a fresh capture.
        mainLayout.setDrawingCacheEnabled(false);

        Toast.makeText(this, "Saved to : " + getString(R.string.app_name),
                Toast.LENGTH_SHORT).show();

        // Refresh the Gallery
        try {
            // From KitKat only the new file is scanned; older versions get a media-mounted
            // broadcast for the whole external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                MediaScannerConnection.scanFile(getApplicationContext(),
                        new String[]{mainFile.getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
            } else {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://"
                                + Environment.getExternalStorageDirectory())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // After a successful save the absolute path of the copy, not the temp file, is passed on
        // under "mImageUri".
        if (saved) {
            Intent i = new Intent(MasterActivity.this, ShareActivity.class);
            i.putExtra("mImageUri", mainFile.getAbsolutePath());
            startActivity(i);
        } else {
            Toast.makeText(this, "Please Save Your Work First !",
                    Toast.LENGTH_LONG).show();
        }

        StartAppAd.showAd(this);

    }

    /**
     * Copies in 1 KB chunks until read returns 0 or -1. Try-with-resources closes both streams
     * even when a read or write throws. destFile is created or truncated by FileOutputStream.
     */
    private void copyFile(File sourceFile, File destFile) throws IOException {
        try (InputStream inFile = new FileInputStream(sourceFile);
             OutputStream outFile = new FileOutputStream(destFile)) {
            byte[] buf = new byte[1024];
            int r;
            while ((r = inFile.read(buf)) > 0) {
                outFile.write(buf, 0, r);
            }
        }
    }

    public boolean sorterActive = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bgBtn:
                // The slide-up animation plays only when the gallery comes from GONE; switching
                // between backgrounds and stickers while it is visible just swaps the adapter.
                if (galleryView.getVisibility() == View.GONE) {
                    Animation slide_up = AnimationUtils.loadAnimation(this,
                            R.anim.slide_up);
                    galleryView.setVisibility(View.VISIBLE);
                    galleryView.startAnimation(slide_up);
                }

                mode = 6;
                galleryView.setAdapter(new GalleryAdapter(this, AssetIds.backgroundThumbs));
                break;
            case R.id.stickerBtn:
                if (galleryView.getVisibility() == View.GONE) {
                    Animation slide_up = AnimationUtils.loadAnimation(this,
                            R.anim.slide_up);
                    galleryView.setVisibility(View.VISIBLE);
                    galleryView.startAnimation(slide_up);
                }

                galleryView.setAdapter(new GalleryAdapter(this, AssetIds.stickers));
                mode = 7;

                sorterActive = true;
                break;
            case R.id.textBtn:
                Intent textIntent = new Intent(this, TextActivity.class);
                // Request code 7 marks the text result; it is separate from mode 7, which means
                // stickers.
                startActivityForResult(textIntent, 7);

                sorterActive = true;

                break;
            case R.id.addImgBtn:
                Intent pickIntent = new Intent();
                pickIntent.setType("image/*");
                pickIntent.setAction(Intent.ACTION_GET_CONTENT);

                // On success, request 1 leads on to the editor under request code 8.
                startActivityForResult(pickIntent, 1);

                if (galleryView.getVisibility() == View.VISIBLE) {
                    galleryView.setVisibility(View.GONE);
                }

                break;
            case R.id.saveBtn:
                saved = true;
                saveCollage();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 7: {
                    Bitmap textBitmap = null;
                    // The text layer is read back from the app-private file "myImage"; on an
                    // IOException textBitmap stays null and that null is still passed to
                    // addBitmap.
                    try (FileInputStream fis = openFileInput("myImage")) {
                        textBitmap = BitmapFactory.decodeStream(fis);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    addBitmap(textBitmap);
                }
                break;
                case 1: {
                    try {
                        // The picked content overwrites tempFile, and both streams close before
                        // openEditor so the file is complete when the editor opens its path.
                        try (InputStream inputStream = getContentResolver()
                                .openInputStream(data.getData());
                             FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
                            // openInputStream may return null; then nothing is copied, yet the
                            // editor still opens on whatever tempFile already holds.
                            if (inputStream != null) {
                                copyStream(inputStream, fileOutputStream);
                            }
                        }

                        openEditor();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 8: {
                    Bitmap editedImage = null;
                    // The edited image is read back from the app-private file "editImage", with
                    // the same null handling as the text case.
                    try (FileInputStream fis = openFileInput("editImage")) {
                        editedImage = BitmapFactory.decodeStream(fis);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    addBitmap(editedImage);
                }
                break;
                default:
                    break;
            }
        }
    }

    private void openEditor() {
        Intent editIntent = new Intent(this, ImageEditActivity.class);
        editIntent.putExtra("ImageUri", tempFile.getPath());
        startActivityForResult(editIntent, 8);
    }


    /**
     * Called with sticker, text and edited-image bitmaps; each call passes the full list to
     * loadImages, not just the new item.
     */
    public void addBitmap(Bitmap b) {
        items.add(new StickerItem(b, getResources()));
        photoSorter.loadImages(this, items);
        photoSorter.invalidate();
    }

    private static void copyStream(InputStream input, OutputStream output)
            throws IOException {

        // Unlike copyFile this loop stops only on -1, the end-of-stream value.
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * "Yes" finishes the screen; "No" or tapping outside only closes the dialog.
     */
    private void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit");
        builder.setMessage("Are you sure you want to Exit?")
                .setCancelable(true)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                finish();
                            }
                        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The D-pad centre key is consumed and forwarded to the sorter view; other keys go to
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            photoSorter.handleCenterKey();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open gallery. Only when the gallery is hidden does it leave:
        // directly after a save, or through confirmExit otherwise.
        if (galleryView.getVisibility() == View.VISIBLE) {
            galleryView.setVisibility(View.GONE);

        } else {
            if (saved) {
                finish();
                super.onBackPressed();
            } else {
                confirmExit();

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Deleting the scratch file here means a picked or saved temp image does not outlive this
        // screen.
        if (tempFile.exists()) {
            tempFile.delete();
        }
        super.onDestroy();
    }

}
