/*
 * Loads the image named by the "mImageUri" intent extra, fits it to the screen width and shows it
 * in a CropView for cropping. onCreate stores the screen width and the uri string, starts
 * LoadImageTask and then shows a help dialog. Because execute runs onPreExecute before it returns,
 * the progress dialog is already up when the help dialog opens. The task writes the decoded bitmap
 * into the activity's bitmap field, and showImage, on the UI thread, sizes cropLyt to that bitmap
 * and adds the CropView. The retry button resets the crop; the crop button crops, closes the
 * screen and shows an ad.
 */
package com.dravera.photo.blend.collage;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.dravera.photo.blend.collage.util.BitmapLoader;
import com.dravera.photo.blend.collage.util.BitmapScaler;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.lang.ref.WeakReference;

public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * Written by LoadImageTask on the background thread and read by showImage on the UI thread; it
     * stays null when loading fails, which is how showImage detects the failure.
     */
    private Bitmap bitmap = null;

    /**
     * Raw string from the intent extra; it is parsed into a Uri only inside doInBackground.
     */
    private String imageUri;

    /**
     * Set in onCreate, so it always points at the latest instance, and cleared in onDestroy.
     */
    static MainActivity instance;

    private CropView cropView;

    private RelativeLayout cropLayout;

    /**
     * Display width in pixels; it bounds the decode size and, less 50, the fitted size.
     */
    private int screenWidth;

    DisplayMetrics metrics;

    private LoadImageTask loadImageTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;

        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        try {
            screenWidth = metrics.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.retryBtn).setOnClickListener(this);
        findViewById(R.id.InnercropBtn).setOnClickListener(this);

        cropLayout = (RelativeLayout) findViewById(R.id.cropLyt);
        imageUri = getIntent().getStringExtra("mImageUri");

        // Kept in a field so onDestroy can cancel it.
        loadImageTask = new LoadImageTask(this);
        loadImageTask.execute();

        // The help dialog is not cancelable, so only its close button removes it, while loading
        // goes on behind it.
        showHelpDialog();
    }

    private void showHelpDialog() {
        final Dialog dialog = new Dialog(MainActivity.this, R.style.TemplateDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.help1_dialog);
        dialog.setCancelable(false);

        ImageButton close_dialog = (ImageButton) dialog.findViewById(R.id.btnClose);
        close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        // A load still running must not touch the views of a closed screen.
        loadImageTask.cancel(false);
        instance = null;
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Static nested class holding only a weak reference, so the pending task does not keep the
     * activity reachable; all its reads and writes go to the activity's fields through that
     * reference.
     */
    private static class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {
        WeakReference<MainActivity> activityRef;
        int targetSize;
        private ProgressDialog progressDialog;

        LoadImageTask(MainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(activityRef.get());
            this.progressDialog.setMessage("Please Wait...");
            this.progressDialog.show();

            DisplayMetrics metrics = activityRef.get().getResources().getDisplayMetrics();

            targetSize = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) / 0.7);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Load the image from the activity's uri and fit it to the screen width
            Uri uri = Uri.parse(activityRef.get().imageUri);

            // Decoding is bounded to a square of screenWidth per side: on a 1080-pixel-wide
            // screen, 1080×1080.
            activityRef.get().bitmap = BitmapLoader.loadBitmap(activityRef.get(), uri,
                    activityRef.get().screenWidth, activityRef.get().screenWidth);

            // The decoded image is then fitted with BitmapScaler's FIT mode into a square of
            // screenWidth minus 50, e.g. 1030×1030 for a 1080-pixel screen.
            activityRef.get().bitmap = BitmapScaler.scaleBitmap(activityRef.get().bitmap,
                    (activityRef.get().screenWidth) - 50,
                    (activityRef.get().screenWidth) - 50,
                    BitmapScaler.ScaleType.FIT);

            // The bitmap travels through the activity field, so onPostExecute always receives null
            // here and showImage reads the field instead.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showImage(result);
        }

        /**
         * Runs on the UI thread, called from onPostExecute.
         */
        protected void showImage(Bitmap result) {
            super.onPostExecute(result);
            // Show the loaded image and hide the progress dialog
            // An image that could not be read leaves the area empty.
            if (activityRef.get().bitmap == null) {
                progressDialog.dismiss();
                return;
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    activityRef.get().bitmap.getWidth(),
                    activityRef.get().bitmap.getHeight());
            // cropLyt takes exactly the bitmap's size and is centred, so the CropView matches the image.
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            activityRef.get().cropLayout.setLayoutParams(lp);
            activityRef.get().cropView = new CropView(activityRef.get(),
                    activityRef.get().bitmap);

            activityRef.get().cropLayout.addView(activityRef.get().cropView);

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Both buttons use cropView, which showImage creates only once a bitmap has loaded.
        switch (v.getId()) {
            case R.id.retryBtn: {
                cropView.resetCrop();

                findViewById(R.id.optionLyt).setVisibility(View.GONE);
            }
            break;
            case R.id.InnercropBtn: {
                cropView.cropImage();

                // getInstance() returns the activity stored by the latest onCreate; the crop is
                // taken first, and the ad is requested after finish with this activity as context.
                getInstance().finish();

                StartAppAd.showAd(this);
            }
            break;
        }
    }
}
