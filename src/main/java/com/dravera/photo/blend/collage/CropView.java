/*
 * Builds one closed lasso Path from touch events over an unscaled bitmap drawn at the view's
 * top-left, so touch coordinates are the bitmap's own pixel coordinates. onDraw repaints the
 * bitmap and outline after each event, resetCrop clears the outline, and cropImage reads the
 * finished outline to produce the cut-out. It reaches other screens through MainActivity,
 * MasterActivity and ImageEditActivity getInstance calls.
 */
package com.dravera.photo.blend.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap on which the finger draws a free-hand outline; lifting the finger closes it and
 * shows the cut-out screen's option bar. cropImage puts the outlined part on the collage.
 */
public class CropView extends View {

    private final Bitmap bitmap;
    private final Path outline = new Path();
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(4f);
        outlinePaint.setColor(Color.YELLOW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawPath(outline, outlinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch discards any earlier outline, so only one outline exists at a time.
                outline.reset();
                outline.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                outline.lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                outline.lineTo(event.getX(), event.getY());
                // close() adds the segment back to the first point, making the clip region in
                // cropImage a closed shape.
                outline.close();
                MainActivity.getInstance().findViewById(R.id.optionLyt).setVisibility(View.VISIBLE);
                break;
        }
        invalidate();
        // Returning true keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }

    public void resetCrop() {
        outline.reset();
        invalidate();
    }

    /**
     * Cuts the outlined part, transparent outside the outline and as large as its bounds, adds it
     * to the collage and closes the photo editor.
     */
    public void cropImage() {
        RectF bounds = new RectF();
        // roundOut widens the float bounds to whole pixels so no edge of the outline is cut; for
        // example, x from 10.4 to 50.6 becomes 10 to 51, a width of 41.
        outline.computeBounds(bounds, true);
        Rect area = new Rect();
        bounds.roundOut(area);

        // With an empty outline the area has zero width, and Bitmap.createBitmap rejects a zero
        // size.
        Bitmap cut = Bitmap.createBitmap(area.width(), area.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cut);
        // The shift draws bitmap pixel (area.left, area.top) at the cut's (0, 0); the clip is set
        // after the shift so it lines up with the bitmap.
        canvas.translate(-area.left, -area.top);
        canvas.clipPath(outline);
        canvas.drawBitmap(bitmap, 0, 0, null);

        MasterActivity.getInstance().addBitmap(cut);
        ImageEditActivity.getInstance().finish();
    }
}
