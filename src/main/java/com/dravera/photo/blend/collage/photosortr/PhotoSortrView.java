/*
 * Paints a shared list of Sticker objects in list order, so later entries draw on top, and hit
 * testing walks the list backwards to pick that same top item. At the start of a gesture it
 * records the touch point, or the two fingers' midpoint, distance and angle, together with the
 * sticker's placement. Each move then sets a new placement from those start values plus the change
 * since, so no error builds up across moves.
 */
package com.dravera.photo.blend.collage.photosortr;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dravera.photo.blend.collage.sticker.Sticker;

import java.util.ArrayList;

/**
 * Draws the collage's stickers at their placements. While active, one finger drags the top
 * sticker under it and two fingers scale and rotate it.
 */
public class PhotoSortrView extends View {

    /**
     * The caller's own list is kept, so changes the caller makes to it show on the next redraw.
     */
    private ArrayList<Sticker> stickers = new ArrayList<>();
    private boolean active;
    private Sticker touched;
    private float startX, startY, startDistance, startRotation;
    /**
     * Snapshot taken by startGesture; moves are computed against these values rather than against
     * the previous move.
     */
    private float startCenterX, startCenterY, startScale, startAngle;

    public PhotoSortrView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the list; stickers not placed yet go to the centre, scaled to fit half the view, and
     * those already placed keep their placement.
     */
    public void loadImages(Context context, ArrayList<Sticker> items) {
        // Before layout the view's size is 0, so an unplaced sticker then gets scale 0 at (0, 0)
        // and still counts as placed.
        stickers = items;
        for (Sticker sticker : items) {
            if (!sticker.isPlaced()) {
                // The max with 1 avoids dividing by a zero size; for example, an 800x400 sticker
                // in a 600x1000 view gives min(300/800, 500/400) = 0.375.
                float fit = Math.min(getWidth() / 2f / Math.max(sticker.getWidth(), 1),
                        getHeight() / 2f / Math.max(sticker.getHeight(), 1));
                // Capping at 1 never enlarges: a 100x100 sticker in that view gives a fit of 3.0,
                // which becomes 1.
                sticker.setPlacement(getWidth() / 2f, getHeight() / 2f, Math.min(fit, 1f), 0f);
            }
        }
    }

    public void setPhotoSorterActive(boolean active) {
        this.active = active;
    }

    public void handleCenterKey() {
        active = !active;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while inactive lets the touch reach views beneath.
        if (!active) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = null;
                for (int i = stickers.size() - 1; i >= 0 && touched == null; i--) {
                    if (stickers.get(i).contains(event.getX(), event.getY())) {
                        touched = stickers.get(i);
                    }
                }
                startGesture(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger retakes the snapshot so the two-finger change is measured from
                // this moment, not from the one-finger start.
                startGesture(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touched == null) {
                    break;
                }
                if (event.getPointerCount() > 1) {
                    // Example: start scale 0.5 and fingers going from 200 to 300 pixels apart give
                    // 0.5 × 300 / 200 = 0.75; both spacings are floored at 1, so the divisor is
                    // never zero.
                    float scale = startScale * Math.max(spacing(event), 1f) / startDistance;
                    touched.setPlacement(startCenterX + midX(event) - startX,
                            startCenterY + midY(event) - startY, scale,
                            startAngle + rotation(event) - startRotation);
                } else {
                    touched.setPlacement(startCenterX + event.getX() - startX,
                            startCenterY + event.getY() - startY, startScale, startAngle);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting any finger ends the gesture.
                touched = null;
                // Because touched is cleared here, the finger left on screen after a pinch does
                // not drag until a new touch begins.
                break;
        }
        return true;
    }

    private void startGesture(MotionEvent event) {
        if (touched == null) {
            return;
        }
        if (event.getPointerCount() > 1) {
            startX = midX(event);
            startY = midY(event);
            startDistance = Math.max(spacing(event), 1f);
            startRotation = rotation(event);
        } else {
            startX = event.getX();
            startY = event.getY();
        }
        startCenterX = touched.getCenterX();
        startCenterY = touched.getCenterY();
        startScale = touched.getScale();
        startAngle = touched.getAngle();
    }

    /**
     * Only pointer indices 0 and 1 are used, so a third finger has no effect on the gesture.
     */
    private static float midX(MotionEvent event) {
        return (event.getX(0) + event.getX(1)) / 2;
    }

    private static float midY(MotionEvent event) {
        return (event.getY(0) + event.getY(1)) / 2;
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /**
     * atan2 gives −180 to 180 degrees, so the finger line crossing that boundary jumps the
     * difference by 360, which still gives the same orientation.
     */
    private static float rotation(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1),
                event.getX(0) - event.getX(1)));
    }
}
