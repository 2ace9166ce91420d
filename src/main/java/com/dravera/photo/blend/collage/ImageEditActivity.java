/*
 * Hosts a photo editing screen that loads the image named by the ImageUri extra on a background
 * task and shows it inside a layout given a mask through setMask. The user can drag, pinch-scale
 * and rotate the image, apply a GPUImage filter, or swap the mask shape, all from one horizontal
 * gallery. The mode field, set by the filter or shape button, decides what a tapped gallery
 * position does. originalBitmap stays the unfiltered source, and filteredBitmap holds what the
 * image view shows. Pressing done snapshots the capture layout, writes it as PNG to a private
 * file, sets the activity result and finishes.
 */
package com.dravera.photo.blend.collage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravera.photo.blend.collage.filter.AmaroFilter;
import com.dravera.photo.blend.collage.filter.BrannanFilter;
import com.dravera.photo.blend.collage.filter.EarlybirdFilter;
import com.dravera.photo.blend.collage.filter.HefeFilter;
import com.dravera.photo.blend.collage.filter.HudsonFilter;
import com.dravera.photo.blend.collage.filter.I1977Filter;
import com.dravera.photo.blend.collage.filter.InkwellFilter;
import com.dravera.photo.blend.collage.filter.LomoFilter;
import com.dravera.photo.blend.collage.filter.LordKelvinFilter;
import com.dravera.photo.blend.collage.filter.NashvilleFilter;
import com.dravera.photo.blend.collage.filter.RiseFilter;
import com.dravera.photo.blend.collage.filter.SierraFilter;
import com.dravera.photo.blend.collage.filter.SutroFilter;
import com.dravera.photo.blend.collage.filter.ToasterFilter;
import com.dravera.photo.blend.collage.filter.ValenciaFilter;
import com.dravera.photo.blend.collage.filter.WaldenFilter;
import com.dravera.photo.blend.collage.filter.XproIIFilter;
import com.dravera.photo.blend.collage.util.BitmapLoader;
import com.dravera.photo.blend.collage.util.BitmapScaler;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageChromaKeyBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDivideBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLinearBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminosityBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageNormalBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSourceOverBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSubtractBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDirectionalSobelEdgeDetectionFilter;

/**
 * Also acts as the click listener for the five toolbar buttons registered in onCreate, and every
 * click is routed through onClick by view id.
 */
public class ImageEditActivity extends Activity implements View.OnClickListener {

    /**
     * Set in onCreate to the activity being created; getInstance returns it.
     */
    public static ImageEditActivity instance;
    /**
     * One RecyclerView is reused for both the filter thumbnails and the shape thumbnails. onClick
     * swaps its adapter, and mode tells the item listener which list is showing.
     */
    private RecyclerView shapeGallery;
    private MFLayout maskLayout;
    private ImageView mainImageView;
    private int screenWidth, screenHeight;
    private GPUImage gpuImage;
    private FilterFactory filterFactory;
    /**
     * savedMatrix holds imageMatrix as it was when a gesture or its second finger started. Each
     * move rebuilds imageMatrix from it, so transforms are measured from that start rather than
     * stacked per event.
     */
    private Matrix savedMatrix = new Matrix();
    private Matrix imageMatrix = new Matrix();
    /**
     * 4 while the filter thumbnails are showing, 5 while the shape thumbnails are. It starts at 0,
     * for which the item listener's switch has no case, so a tap then does nothing.
     */
    private int mode;
    private String imageUri;
    /**
     * originalBitmap is the loaded and fitted source that every filter is applied to.
     * filteredBitmap is what the image view shows. resultBitmap is replaced by the captured layout
     * snapshot before saving.
     */
    private Bitmap originalBitmap = null, filteredBitmap = null, resultBitmap = null;
    /**
     * Destination of the PNG snapshot made by captureBitmap; onCreate picks external or internal
     * storage for it.
     */
    private File tempFile;
    private RelativeLayout captureLayout;
    private StartAppAd startAppAd;
    /**
     * Kept so onDestroy can cancel a load still in progress; it stays null when no ImageUri extra
     * was given.
     */
    private LoadImageTask loadImageTask;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        // Created before the views so onResume and onPause can forward lifecycle calls to it.
        startAppAd = new StartAppAd(this);

        //Initializing Temp File
        final String rootpath = Environment.getExternalStorageDirectory().toString();
        // mkdirs returns false both when the folder already exists and when it cannot be made, and
        // the code carries on either way.
        new File(rootpath + "/" + getString(R.string.app_name) + "/temp").mkdirs();

        // The external path is used only when storage reports MEDIA_MOUNTED; otherwise the temp
        // file goes into the app's internal files directory.
        if ((Environment.MEDIA_MOUNTED).equals(Environment.getExternalStorageState())) {
            tempFile = new File(rootpath + "/" + getString(R.string.app_name) + "/temp/", "img_temp.jpg");
        } else {
            tempFile = new File(getFilesDir(), "img_temp.jpg");
        }

        // createNewFile leaves an existing file as it is. A failure here is only printed, and
        // captureBitmap later opens the path with its own FileOutputStream, which creates the file
        // if needed.
        try {
            tempFile.createNewFile();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        // Screen size in pixels. screenWidth drives both sides of the square image area in
        // LoadImageTask.
        final DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        try {
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        instance = this;
        // One GPUImage instance renders every filter picked in the gallery; FilterFactory builds a
        // new filter object for it on each tap.
        gpuImage = new GPUImage(this);
        filterFactory = new FilterFactory();
        captureLayout = (RelativeLayout) findViewById(R.id.captureLyt);
        mainImageView = (ImageView) findViewById(R.id.mainImageView);
        // The listener edits imageMatrix and pushes it to this view on every touch event.
        mainImageView.setOnTouchListener(new ImageMatrixTouchListener());
        maskLayout = (MFLayout) findViewById(R.id.imageLayout);

        // getExtras returns null when the intent carries no extras, so this screen expects to be
        // started with an ImageUri extra.
        final Bundle extras = getIntent().getExtras();
        // Kept as a string: LoadImageTask parses it into a Uri, and the cut-paste button passes
        // the same string on to MainActivity.
        imageUri = extras.getString("ImageUri");

        // Without an ImageUri no load starts, so originalBitmap stays null and the image view
        // stays empty.
        if (imageUri != null) {
            loadImageTask = new LoadImageTask(this);
            loadImageTask.execute();
        }

        // Starts with the first shape mask before any gallery choice.
        maskLayout.setMask(R.drawable.shape_1);

        findViewById(R.id.filterBtn).setOnClickListener(this);
        findViewById(R.id.shape).setOnClickListener(this);
        findViewById(R.id.cutpaste).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        shapeGallery = (RecyclerView) findViewById(R.id.shapeGallery);

        // Horizontal orientation puts the thumbnails in one row that scrolls sideways.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        shapeGallery.setLayoutManager(layoutManager);

        // Taps are caught by GalleryTouchListener on the RecyclerView. position is the tapped
        // item's index in whichever adapter is currently set.
        shapeGallery.addOnItemTouchListener(new GalleryTouchListener(this, new GalleryTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(final View view, final int position) {
                // mode 4: filter gallery, mode 5: shape gallery
                switch (mode) {
                    // position indexes filterFactory.filterTypes, so the thumbnails given to the
                    // adapter must follow that list's order and count. For example, position 0
                    // applies I_1977 and position 17 applies CONTRAST.
                    case 4:
                        gpuImage.setFilter(filterFactory.createFilter(filterFactory.filterTypes.get(position)));
                        // The filter always runs on originalBitmap, not on filteredBitmap, so
                        // picking a second filter replaces the first instead of stacking on it.
                        filteredBitmap = gpuImage.getBitmapWithFilterApplied(originalBitmap);
                        mainImageView.setImageBitmap(filteredBitmap);
                        // Drops the image GPUImage kept from this render before the next tap.
                        gpuImage.deleteImage();
                        break;
                    case 5:
                        // Here position indexes Constants.maskShapes, which must line up item for
                        // item with Constants.shapeThumbs.
                        maskLayout.setMask(Constants.maskShapes[position]);
                        break;
                }
            }

            @Override
            public void onItemLongClick(final View view, final int position) {

            }
        }));
    }

    /**
     * Returns whichever activity last ran onCreate, or null before the first one.
     */
    public static ImageEditActivity getInstance() {
        return instance;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.cutpaste:
                // Opens MainActivity with the same image URI under the key mImageUri. This screen
                // is not finished, so it stays on the back stack.
                final Intent intent = new Intent(ImageEditActivity.this, MainActivity.class);

                intent.putExtra("mImageUri", imageUri);
                startActivity(intent);
                break;

            case R.id.filterBtn:
                // Sets mode 4 so later gallery taps apply filters, then fills the gallery with the
                // filter thumbnails.
                mode = 4;
                shapeGallery.setVisibility(View.VISIBLE);
                shapeGallery.setAdapter(new GalleryAdapter(this, Constants.filterThumbs));
                break;

            case R.id.shape:
                // Sets mode 5 so later gallery taps change the mask, then fills the gallery with
                // the shape thumbnails.
                mode = 5;
                shapeGallery.setAdapter(new GalleryAdapter(this, Constants.shapeThumbs));
                findViewById(R.id.shapeGallery).setVisibility(View.VISIBLE);
                break;

            case R.id.btn_done:
                // The snapshot is taken on this thread inside the SaveImageTask constructor;
                // writing the file and finishing happen in its onPostExecute.
                new SaveImageTask(this).execute();
                break;

            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    /**
     * Capture selected
     * image with mask into
     * temp file on device.
     */
    private Bitmap captureBitmap() {

        // The drawing cache renders the layout together with its mask and the transformed image,
        // so the saved picture matches what is on screen.
        captureLayout.setDrawingCacheEnabled(true);
        final Bitmap bitmap = captureLayout.getDrawingCache(true);

        try (final FileOutputStream ostream = new FileOutputStream(tempFile)) {
            // For PNG the quality argument is ignored, so 90 here and 100 in saveEditedImage both
            // give lossless output. The try-with-resources closes the stream even when compress
            // throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, ostream);
        } catch (final IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Save Bitmap into
     * internal storage.
     */
    private boolean saveEditedImage(final Bitmap bitmap) {
        try {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

            try (final FileOutputStream fos = openFileOutput(
                        "editImage",
                        Context.MODE_PRIVATE)) {
                fos.write(baos.toByteArray());
                return true;
            } catch (final Exception e) {
                e.printStackTrace();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // The first back press only hides the gallery; the next one leaves the screen.
        if (shapeGallery.getVisibility() == View.VISIBLE) {
            shapeGallery.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle to StartAppAd after the activity resumes. In onPause the order is
        // reversed, and it is told before the activity pauses.
        startAppAd.onResume();
    }

    @Override
    protected void onPause() {
        startAppAd.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A load still running must not touch the views of a closed screen.
        if (loadImageTask != null) {
            // cancel(false) does not interrupt doInBackground, but AsyncTask then calls
            // onCancelled instead of onPostExecute, so the view updates there are skipped.
            loadImageTask.cancel(false);
        }
        super.onDestroy();
    }

    /**
     * Holds more types than FilterFactory offers. Only those added in its constructor can be
     * picked from the gallery, but createFilter has a case for every constant.
     */
    enum FilterType {
        CONTRAST, GRAYSCALE, SHARPEN, SEPIA, SOBEL_EDGE_DETECTION, THREE_X_THREE_CONVOLUTION, FILTER_GROUP, EMBOSS, POSTERIZE, GAMMA, BRIGHTNESS, INVERT, HUE, PIXELATION, SATURATION, EXPOSURE, HIGHLIGHT_SHADOW, MONOCHROME, OPACITY, RGB, WHITE_BALANCE, VIGNETTE, TONE_CURVE, BLEND_COLOR_BURN, BLEND_COLOR_DODGE, BLEND_DARKEN, BLEND_DIFFERENCE, BLEND_DISSOLVE, BLEND_EXCLUSION, BLEND_SOURCE_OVER, BLEND_HARD_LIGHT, BLEND_LIGHTEN, BLEND_ADD, BLEND_DIVIDE, BLEND_MULTIPLY, BLEND_OVERLAY, BLEND_SCREEN, BLEND_ALPHA, BLEND_COLOR, BLEND_HUE, BLEND_SATURATION, BLEND_LUMINOSITY, BLEND_LINEAR_BURN, BLEND_SOFT_LIGHT, BLEND_SUBTRACT, BLEND_CHROMA_KEY, BLEND_NORMAL, LOOKUP_AMATORKA, I_1977, I_AMARO, I_BRANNAN, I_EARLYBIRD, I_HEFE, I_HUDSON, I_INKWELL, I_LOMO, I_LORDKELVIN, I_NASHVILLE, I_RISE, I_SIERRA, I_SUTRO, I_TOASTER, I_VALENCIA, I_WALDEN, I_XPROII
    }

    /**
     * Static, and it reaches the activity only through a WeakReference, so the task itself does
     * not keep a closed screen alive. Every step reads and writes the activity's fields through
     * activityRef.get().
     */
    static class LoadImageTask extends AsyncTask<Void, Void, Void> {

        WeakReference<ImageEditActivity> activityRef;
        /**
         * Set in onPreExecute to the shorter screen side divided by 0.55; for example, 1080 px
         * gives 1963.
         */
        int progressSize;
        private ProgressDialog progressDialog;

        LoadImageTask(final ImageEditActivity activityEdit) {
            activityRef = new WeakReference<>(activityEdit);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the load, so the dialog is up while doInBackground
            // works.
            progressDialog = new ProgressDialog(activityRef.get());
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();

            final DisplayMetrics metrics =
                    activityRef.get().getResources().getDisplayMetrics();
            progressSize = (int) (Math.min(metrics.widthPixels,
                    metrics.heightPixels) / 0.55);
        }

        @Override
        protected Void doInBackground(final Void... params) {
            // Runs off the UI thread. It only fills the bitmap fields and leaves every view change
            // to onPostExecute.
            final Uri uri = Uri.parse(activityRef.get().imageUri);

            // Loads with screenWidth as both requested bounds, then fits the result into a square
            // 50 px smaller. For example, a 1080 px wide screen asks for 1080 by 1080 and fits
            // into 1030 by 1030.
            activityRef.get().originalBitmap = BitmapLoader.
                    loadBitmap(activityRef.get(), uri, activityRef.get().screenWidth, activityRef.get().screenWidth);

            activityRef.get().originalBitmap = BitmapScaler.
                    scaleBitmap(activityRef.get().originalBitmap, activityRef.get().screenWidth - 50,
                            activityRef.get().screenWidth - 50, BitmapScaler.ScaleType.FIT);

            // The copies are made only when loading produced a bitmap. copy(config, true) gives
            // new mutable bitmaps, so the shown and result bitmaps do not share pixels with the
            // source.
            if (activityRef.get().originalBitmap != null) {
                activityRef.get().filteredBitmap = activityRef.get().originalBitmap.copy(activityRef.get().originalBitmap.getConfig(), true);
                activityRef.get().resultBitmap = activityRef.get().originalBitmap.copy(activityRef.get().originalBitmap.getConfig(), true);
            }

            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);

            // Makes the capture area a centred square, one screen width on each side, matching the
            // square bounds used for loading.
            final RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(activityRef.get().screenWidth, activityRef.get().screenWidth);
            vp.addRule(RelativeLayout.CENTER_IN_PARENT);
            activityRef.get().captureLayout.setLayoutParams(vp);

            // Shows the unfiltered copy first; if loading failed this is still null and the view
            // shows nothing.
            activityRef.get().mainImageView.setImageBitmap(activityRef.get().filteredBitmap);

            // Dismisses only while the dialog is showing, since it may already be gone.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Its constructor must run on the UI thread, as it does from onClick, because it snapshots
     * views. doInBackground has no work, so the task only moves the save and finish to
     * onPostExecute on the UI thread.
     */
    private static class SaveImageTask extends AsyncTask<Void, Void, Void> {

        WeakReference<ImageEditActivity> activityRef;

        SaveImageTask(final ImageEditActivity activityEdit) {
            activityRef = new WeakReference<>(activityEdit);
            activityRef.get().resultBitmap = activityRef.get().captureBitmap();
        }


        @Override
        protected Void doInBackground(final Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            // Order: write the file, set the result, show an ad, then finish; the result must be
            // set before finish to reach the caller, and is a success only if the file was written.
            final boolean written = activityRef.get().saveEditedImage(activityRef.get().resultBitmap);
            final Intent intent = new Intent();
            activityRef.get().setResult(written ? RESULT_OK : RESULT_CANCELED, intent);

            StartAppAd.showAd(activityRef.get());
            activityRef.get().finish();
        }
    }

    /**
     * An inner class, so it writes the activity's savedMatrix and imageMatrix directly. touchMode
     * 0 means idle, 1 a one-finger drag, and 2 a two-finger scale and rotate.
     */
    class ImageMatrixTouchListener implements View.OnTouchListener {

        float lastX, lastY, downX, downY;
        int touchMode = 0;
        PointF startPoint = new PointF();
        PointF midPoint = new PointF();
        /**
         * Replaced by the finger distance each time a second finger comes down. The scale applied
         * during a move is the current distance over this value.
         */
        float startDistance = 1f;
        ImageView imageView;
        private float startRotation;

        @Override
        public boolean onTouch(final View view, final MotionEvent motionEvent) {

            // The cast is needed for setImageMatrix; the listener is attached only to
            // mainImageView.
            imageView = (ImageView) view;
            // Masking strips the pointer index bits, so a second finger's down and up events match
            // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Saves the matrix and the finger position; each move then translates by its
                    // offset from this point.
                    savedMatrix.set(imageMatrix);
                    startPoint.set(motionEvent.getX(), motionEvent.getY());
                    downX = motionEvent.getX();
                    downY = motionEvent.getY();
                    touchMode = 1;
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting any finger ends the gesture. The remaining finger will not drag
                    // until a fresh ACTION_DOWN arrives.
                    touchMode = 0;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    // Start angle, distance and midpoint are taken with both fingers down. The
                    // matrix is saved again so the pinch builds on the result of any drag before
                    // it.
                    startRotation = rotation(motionEvent);
                    startDistance = spacing(motionEvent);
                    savedMatrix.set(imageMatrix);
                    midPoint(midPoint, motionEvent);
                    touchMode = 2;
                    break;

                case MotionEvent.ACTION_MOVE:
                    lastX = motionEvent.getX();
                    lastY = motionEvent.getY();

                    if (touchMode == 1) {
                        // The translation is the total offset since the finger went down. For
                        // example, down at (100, 200) and now at (130, 180) shifts the image by
                        // (30, -20) from savedMatrix.
                        imageMatrix.set(savedMatrix);
                        imageMatrix.postTranslate(motionEvent.getX() - startPoint.x,
                                motionEvent.getY() - startPoint.y);
                    } else if (touchMode == 2) {
                        final float newDistance = spacing(motionEvent);
                        imageMatrix.set(savedMatrix);
                        // Scaling is skipped while the fingers are 10 px apart or less. Otherwise,
                        // fingers 500 px apart at the start and 750 px now scale by 1.5 about the
                        // start midpoint.
                        if (newDistance > 10f) {
                            final float scale = newDistance / startDistance;
                            imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                        final float rotation = rotation(motionEvent) - startRotation;
                        // Rotation turns about the view's centre, not the fingers' midpoint. The
                        // angle is the change in the direction of the line between the fingers
                        // since the second finger came down.
                        imageMatrix.postRotate(rotation, imageView.getMeasuredWidth() / 2,
                                imageView.getMeasuredHeight() / 2);
                    }
                    break;
            }
            // Applied after every event, including down and up, which leave imageMatrix unchanged.
            // Returning true keeps the move and up events coming to this listener.
            imageView.setImageMatrix(imageMatrix);
            return true;
        }

        /**
         * Distance between the first two pointers, so at least two pointers must be down. For
         * example, (100, 100) and (400, 500) give dx -300, dy -400 and a distance of 500.
         */
        private float spacing(final MotionEvent event) {
            final float x = event.getX(0) - event.getX(1);
            final float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * Writes the average of the first two pointers into the given point, reusing the midPoint
         * object. For example, (100, 100) and (400, 500) give (250, 300).
         */
        private void midPoint(final PointF point, final MotionEvent event) {
            final float x = event.getX(0) + event.getX(1);
            final float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }

        /**
         * Angle in degrees, from atan2, of the line from pointer 1 to pointer 0, so it lies
         * between -180 and 180. For example, dx -300 and dy -400 give about -126.87.
         */
        private float rotation(final MotionEvent event) {
            final double delta_x = (event.getX(0) - event.getX(1));
            final double delta_y = (event.getY(0) - event.getY(1));
            final double radians = Math.atan2(delta_y, delta_x);
            return (float) Math.toDegrees(radians);
        }
    }

    /**
     * An inner class, so its filters can use the activity's resources and base context.
     * filterTypes sets the gallery order: the 17 I_ types first, then CONTRAST, BRIGHTNESS, SEPIA,
     * VIGNETTE, TONE_CURVE and LOOKUP_AMATORKA, 23 entries in all.
     */
    class FilterFactory {

        // Filters
        List<FilterType> filterTypes = new LinkedList<>();

        FilterFactory() {

            filterTypes.add(FilterType.I_1977);
            filterTypes.add(FilterType.I_AMARO);
            filterTypes.add(FilterType.I_BRANNAN);
            filterTypes.add(FilterType.I_EARLYBIRD);
            filterTypes.add(FilterType.I_HEFE);
            filterTypes.add(FilterType.I_HUDSON);
            filterTypes.add(FilterType.I_INKWELL);
            filterTypes.add(FilterType.I_LOMO);
            filterTypes.add(FilterType.I_LORDKELVIN);
            filterTypes.add(FilterType.I_NASHVILLE);
            filterTypes.add(FilterType.I_RISE);
            filterTypes.add(FilterType.I_SIERRA);
            filterTypes.add(FilterType.I_SUTRO);
            filterTypes.add(FilterType.I_TOASTER);
            filterTypes.add(FilterType.I_VALENCIA);
            filterTypes.add(FilterType.I_WALDEN);
            filterTypes.add(FilterType.I_XPROII);
            filterTypes.add(FilterType.CONTRAST);
            filterTypes.add(FilterType.BRIGHTNESS);
            filterTypes.add(FilterType.SEPIA);
            filterTypes.add(FilterType.VIGNETTE);
            filterTypes.add(FilterType.TONE_CURVE);
            filterTypes.add(FilterType.LOOKUP_AMATORKA);
        }

        /**
         * To create filters
         */
        private GPUImageFilter createFilter(final FilterType type) {
            switch (type) {
                case CONTRAST:
                    return new GPUImageContrastFilter(2.0f);
                case GAMMA:
                    return new GPUImageGammaFilter(2.0f);
                case INVERT:
                    return new GPUImageColorInvertFilter();
                case PIXELATION:
                    return new GPUImagePixelationFilter();
                case HUE:
                    return new GPUImageHueFilter(90.0f);
                case BRIGHTNESS:
                    return new GPUImageBrightnessFilter(0.3f);
                case GRAYSCALE:
                    return new GPUImageGrayscaleFilter();
                case SEPIA:
                    return new GPUImageSepiaToneFilter();
                case SHARPEN:
                    final GPUImageSharpenFilter sharpness = new GPUImageSharpenFilter();
                    sharpness.setSharpness(2.0f);
                    return sharpness;
                case SOBEL_EDGE_DETECTION:
                    return new GPUImageSobelEdgeDetectionFilter();
                case THREE_X_THREE_CONVOLUTION:
                    final GPUImage3x3ConvolutionFilter convolution = new GPUImage3x3ConvolutionFilter();
                    // Nine values in row order, filling the 3x3 kernel.
                    convolution.setConvolutionKernel(new float[]{
                            -1.0f, 0.0f, 1.0f,
                            -2.0f, 0.0f, 2.0f,
                            -1.0f, 0.0f, 1.0f});
                    return convolution;
                case EMBOSS:
                    return new GPUImageEmbossFilter();
                case POSTERIZE:
                    return new GPUImagePosterizeFilter();
                // The group runs its three filters in list order, each taking the previous one's
                // output.
                case FILTER_GROUP:
                    final List<GPUImageFilter> filters = new LinkedList<>();
                    filters.add(new GPUImageContrastFilter());
                    filters.add(new GPUImageDirectionalSobelEdgeDetectionFilter());
                    filters.add(new GPUImageGrayscaleFilter());
                    return new GPUImageFilterGroup(filters);
                case SATURATION:
                    return new GPUImageSaturationFilter(1.0f);
                case EXPOSURE:
                    return new GPUImageExposureFilter(0.0f);
                case HIGHLIGHT_SHADOW:
                    return new GPUImageHighlightShadowFilter(0.0f, 1.0f);
                case MONOCHROME:
                    return new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});
                case OPACITY:
                    return new GPUImageOpacityFilter(1.0f);
                case RGB:
                    return new GPUImageRGBFilter(1.0f, 1.0f, 1.0f);
                case WHITE_BALANCE:
                    return new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);
                case VIGNETTE:
                    final PointF centerPoint = new PointF();
                    centerPoint.x = 0.5f;
                    centerPoint.y = 0.5f;
                    // The centre is the middle of the image in normalised coordinates, passed with
                    // the colour array and the start and end values.
                    return new GPUImageVignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
                case TONE_CURVE:
                    final GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
                    // Reads the curve from a raw resource stream opened fresh on each call.
                    toneCurveFilter.setFromCurveFileInputStream(getResources().openRawResource(R.raw.tone_cuver_sample));
                    return toneCurveFilter;
                case BLEND_DIFFERENCE:
                    return createBlendFilter(GPUImageDifferenceBlendFilter.class);
                case BLEND_SOURCE_OVER:
                    return createBlendFilter(GPUImageSourceOverBlendFilter.class);
                case BLEND_COLOR_BURN:
                    return createBlendFilter(GPUImageColorBurnBlendFilter.class);
                case BLEND_COLOR_DODGE:
                    return createBlendFilter(GPUImageColorDodgeBlendFilter.class);
                case BLEND_DARKEN:
                    return createBlendFilter(GPUImageDarkenBlendFilter.class);
                case BLEND_DISSOLVE:
                    return createBlendFilter(GPUImageDissolveBlendFilter.class);
                case BLEND_EXCLUSION:
                    return createBlendFilter(GPUImageExclusionBlendFilter.class);
                case BLEND_HARD_LIGHT:
                    return createBlendFilter(GPUImageHardLightBlendFilter.class);
                case BLEND_LIGHTEN:
                    return createBlendFilter(GPUImageLightenBlendFilter.class);
                case BLEND_ADD:
                    return createBlendFilter(GPUImageAddBlendFilter.class);
                case BLEND_DIVIDE:
                    return createBlendFilter(GPUImageDivideBlendFilter.class);
                case BLEND_MULTIPLY:
                    return createBlendFilter(GPUImageMultiplyBlendFilter.class);
                case BLEND_OVERLAY:
                    return createBlendFilter(GPUImageOverlayBlendFilter.class);
                case BLEND_SCREEN:
                    return createBlendFilter(GPUImageScreenBlendFilter.class);
                case BLEND_ALPHA:
                    return createBlendFilter(GPUImageAlphaBlendFilter.class);
                case BLEND_COLOR:
                    return createBlendFilter(GPUImageColorBlendFilter.class);
                case BLEND_HUE:
                    return createBlendFilter(GPUImageHueBlendFilter.class);
                case BLEND_SATURATION:
                    return createBlendFilter(GPUImageSaturationBlendFilter.class);
                case BLEND_LUMINOSITY:
                    return createBlendFilter(GPUImageLuminosityBlendFilter.class);
                case BLEND_LINEAR_BURN:
                    return createBlendFilter(GPUImageLinearBurnBlendFilter.class);
                case BLEND_SOFT_LIGHT:
                    return createBlendFilter(GPUImageSoftLightBlendFilter.class);
                case BLEND_SUBTRACT:
                    return createBlendFilter(GPUImageSubtractBlendFilter.class);
                case BLEND_CHROMA_KEY:
                    return createBlendFilter(GPUImageChromaKeyBlendFilter.class);
                case BLEND_NORMAL:
                    return createBlendFilter(GPUImageNormalBlendFilter.class);
                case LOOKUP_AMATORKA:
                    final GPUImageLookupFilter lookup = new GPUImageLookupFilter();
                    // The lookup image is decoded from resources on every call.
                    lookup.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.lookup_amatorka));
                    return lookup;
                case I_1977:
                    // Each I_ filter is given the activity's base context.
                    return new I1977Filter(getBaseContext());
                case I_AMARO:
                    return new AmaroFilter(getBaseContext());
                case I_BRANNAN:
                    return new BrannanFilter(getBaseContext());
                case I_EARLYBIRD:
                    return new EarlybirdFilter(getBaseContext());
                case I_HEFE:
                    return new HefeFilter(getBaseContext());
                case I_HUDSON:
                    return new HudsonFilter(getBaseContext());
                case I_INKWELL:
                    return new InkwellFilter(getBaseContext());
                case I_LOMO:
                    return new LomoFilter(getBaseContext());
                case I_LORDKELVIN:
                    return new LordKelvinFilter(getBaseContext());
                case I_NASHVILLE:
                    return new NashvilleFilter(getBaseContext());
                case I_RISE:
                    return new RiseFilter(getBaseContext());
                case I_SIERRA:
                    return new SierraFilter(getBaseContext());
                case I_SUTRO:
                    return new SutroFilter(getBaseContext());
                case I_TOASTER:
                    return new ToasterFilter(getBaseContext());
                case I_VALENCIA:
                    return new ValenciaFilter(getBaseContext());
                case I_WALDEN:
                    return new WaldenFilter(getBaseContext());
                case I_XPROII:
                    return new XproIIFilter(getBaseContext());
                // Reached only by a constant without its own case. Every FilterType constant
                // currently has one, so this catches constants added to the enum later.
                default:
                    throw new IllegalStateException("No filter of that type!");
            }
        }

        /**
         * Builds any two-input blend by reflection, which needs a public no-argument constructor
         * in filterClass; the second input is the launcher icon bitmap. Returns null if
         * instantiation throws, so callers can receive null instead of a filter.
         */
        private GPUImageFilter createBlendFilter(final Class<? extends GPUImageTwoInputFilter> filterClass) {
            try {
                final GPUImageTwoInputFilter filter = filterClass.newInstance();
                filter.setBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                return filter;
            } catch (final Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
