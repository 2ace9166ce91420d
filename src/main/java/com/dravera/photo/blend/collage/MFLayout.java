/*
 * Masks a RelativeLayout's children: dispatchDraw draws them into an offscreen layer, draws the
 * mask into a second layer that merges with DST_IN, and restoring both layers puts the masked
 * result on the canvas. With no mask set the children show unchanged.
 */
package com.dravera.photo.blend.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout that shows its children only where the mask drawable, stretched to the layout's size,
 * is opaque.
 */
public class MFLayout extends RelativeLayout {

    private final Paint maskPaint = new Paint();
    private Drawable mask;

    public MFLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setMask(int drawableId) {
        // The drawable is loaded anew on every call; invalidate makes the next draw use it.
        mask = getResources().getDrawable(drawableId);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The outer layer isolates the children so DST_IN cuts only them, not whatever is already
        // drawn behind the layout.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        if (mask != null) {
            // The mask's layer is composited onto the children with DST_IN, keeping them only
            // where the mask is drawn.
            canvas.saveLayer(0, 0, getWidth(), getHeight(), maskPaint);
            mask.setBounds(0, 0, getWidth(), getHeight());
            mask.draw(canvas);
        }
        // Restoring to the first count pops both layers in order: the mask layer merges into the
        // children's layer, then that layer onto the canvas.
        canvas.restoreToCount(count);
    }
}
