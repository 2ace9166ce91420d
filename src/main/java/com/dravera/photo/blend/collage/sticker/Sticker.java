/*
 * Subclasses supply a size and draw around the origin; the base class turns centre, scale and
 * angle into one matrix used both to draw and, inverted, to hit-test, so drawing and touching
 * agree. Placement starts at scale 1, angle 0 and centre (0, 0), and counts as unplaced until
 * setPlacement first runs.
 */
package com.dravera.photo.blend.collage.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * One item of the collage with its own placement: centre, scale and angle in degrees.
 */
public abstract class Sticker {

    /**
     * Set to true by the first setPlacement and never reset.
     */
    private boolean placed;
    private float centerX, centerY, scale = 1f, angle;

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the content centred on (0, 0), before placement. */
    protected abstract void drawContent(Canvas canvas);

    public boolean isPlaced() {
        return placed;
    }

    public void setPlacement(float centerX, float centerY, float scale, float angle) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.scale = scale;
        this.angle = angle;
        placed = true;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getScale() {
        return scale;
    }

    public float getAngle() {
        return angle;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(placementMatrix());
        drawContent(canvas);
        canvas.restore();
    }

    /** True when the point, in the view's coordinates, falls on the placed sticker. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // The inverse takes the point back into the unplaced content frame; for example, a 100x60
        // sticker at (200, 200) with scale 2 maps (290, 200) to (45, 0), inside because 45 ≤ 50.
        placementMatrix().invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return Math.abs(point[0]) <= getWidth() / 2f && Math.abs(point[1]) <= getHeight() / 2f;
    }

    private Matrix placementMatrix() {
        // Scale and rotate act about the origin, where the content is centred, before the
        // translate moves it, so both act around the sticker's centre.
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(angle);
        matrix.postTranslate(centerX, centerY);
        return matrix;
    }
}
