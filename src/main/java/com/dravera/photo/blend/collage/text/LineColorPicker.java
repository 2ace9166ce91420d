/*
 * Draws a palette as a strip of equal cells, horizontal or vertical, and lets the user pick one by
 * touching or dragging across it. Cell size is the view length divided by the palette length and
 * is recomputed on size and palette changes; drawing and hit-testing both walk the cells from the
 * origin using that size. Every pick goes through setSelectedColor, which checks the palette,
 * redraws and notifies the listener only on a real change. The selection is kept by color value,
 * not by index, and is saved with the view state.
 */
package com.dravera.photo.blend.collage.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dravera.photo.blend.collage.R;

public class LineColorPicker extends View {

	int[] colors;
	private Paint paint;

	private Rect cellRect;

	/**
	 * Stays false until the first pick, so no cell is drawn full-size before then.
	 */
	boolean selectionActive = false;

	private int selectedColor;

	// 0 is horizontal, anything else vertical
	private int orientation = 0;

	private int cellSize;

	private int viewWidth;

	private int viewHeight;

	private boolean pressed = false;

	private ColorChangeListener colorListener;

	public LineColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Outside edit mode the palette starts as a one-element array, so that colors[0] below is
		// valid before setColors runs.
		if (isInEditMode()) {
			colors = DefaultColors.colors;
		} else {
			colors = new int[1];
		}
		cellRect = new Rect();

		selectedColor = colors[0];

		// default values
		int defaultOrientation = orientation;

		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);

		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.LineColorPicker, 0, 0);
		try {
			orientation = typedArray.getInteger(R.styleable.LineColorPicker_orientation, defaultOrientation);

			if (!isInEditMode()) {
				int colorsArrayId = typedArray.getResourceId(R.styleable.LineColorPicker_colors, -1);
				// getResourceId returns the -1 default when the attribute is absent, so only a
				// real resource id replaces the palette.
				if (colorsArrayId > 0) {
					setColors(context.getResources().getIntArray(colorsArrayId));
				}
			}

			// An index beyond the palette is ignored; a valid one marks the selection active, but
			// no listener can be set yet.
			int selectedPosition = typedArray.getInteger(R.styleable.LineColorPicker_selectedColorIndex, -1);
			if (selectedPosition != -1
					&& selectedPosition < (getColors() != null ? getColors().length : 0)) {
				setSelectedColorPosition(selectedPosition);
			}
		} finally {
			typedArray.recycle();
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (orientation == 0) {
			drawHorizontal(canvas);
		} else {
			drawVertical(canvas);
		}

	}

	private void drawVertical(Canvas canvas) {
		cellRect.left = 0;
		cellRect.top = 0;
		cellRect.right = canvas.getWidth();
		cellRect.bottom = 0;

		// Unselected cells are inset by 8% of the cross size; with a 100-pixel width the inset is
		// 8, so they span 8 to 92 while the selected cell spans 0 to 100.
		int padding = Math.round(canvas.getWidth() * 0.08f);

		for (int i : colors) {
			paint.setColor(i);

			cellRect.top = cellRect.bottom;
			cellRect.bottom += cellSize;

			// Matching is by value, so every cell holding the selected color is drawn full-size.
			if (selectionActive && i == selectedColor) {
				cellRect.left = 0;
				cellRect.right = canvas.getWidth();
			} else {
				cellRect.left = padding;
				cellRect.right = canvas.getWidth() - padding;
			}
			canvas.drawRect(cellRect, paint);
		}

	}

	private void drawHorizontal(Canvas canvas) {

		cellRect.left = 0;
		cellRect.top = 0;
		cellRect.right = 0;
		cellRect.bottom = canvas.getHeight();

		int padding = Math.round(canvas.getHeight() * 0.08f);

		for (int i = 0; i < colors.length; i++) {
			paint.setColor(colors[i]);
			cellRect.left = cellRect.right;
			cellRect.right += cellSize;
			if (selectionActive && colors[i] == selectedColor) {
				cellRect.top = 0;
				cellRect.bottom = canvas.getHeight();
			} else {
				cellRect.top = padding;
				cellRect.bottom = canvas.getHeight() - padding;
			}
			canvas.drawRect(cellRect, paint);
		}

	}

	private void notifyColorChanged(int color) {
		if (colorListener != null) {
			colorListener.onColorChanged(color);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Move and up both pick the color under the finger, so dragging changes the color live;
		// returning true keeps the rest of the gesture coming to this view.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			break;
		case MotionEvent.ACTION_UP:
			setSelectedColor(colorAt(event.getX(), event.getY()));
			if (pressed) {
				performClick();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			setSelectedColor(colorAt(event.getX(), event.getY()));
			break;
		case MotionEvent.ACTION_OUTSIDE:
			pressed = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			pressed = false;
			break;
		}
		return true;
	}

	/**
	 * Each cell covers cellSize pixels from the origin; with cellSize 50, x = 120 falls in the
	 * third cell, 100 to 150. A point on a shared edge maps to the earlier cell, and one past the
	 * last cell returns the current selection, so nothing changes.
	 */
	private int colorAt(float x, float y) {
		if (orientation == 0) {
			int currx = 0;

			for (int i = 0; i < colors.length; i++) {
				currx += cellSize;

				if ((currx - cellSize) <= x && currx >= x) {
					return colors[i];
				}
			}
		} else {
			int curry = 0;

			for (int i = 0; i < colors.length; i++) {
				curry += cellSize;

				if (y >= (curry - cellSize) && y <= curry) {
					return colors[i];
				}
			}

		}
		return selectedColor;
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable supState = super.onSaveInstanceState();
		SavedState ss = new SavedState(supState);

		// Only the selected color and whether a selection is active are saved; the palette is not.
		ss.selectedColor = selectedColor;
		ss.hasSelection = selectionActive;

		return ss;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());

		selectedColor = ss.selectedColor;
		selectionActive = ss.hasSelection;

	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		viewWidth = w;
		viewHeight = h;
		updateCellSize();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public int getColor() {
		return selectedColor;
	}

	public void setSelectedColor(int selectColor) {
		// Colors outside the palette are ignored, and reselecting the already active color neither
		// redraws nor notifies.
		if (!containsColor(colors, selectColor)) {
			return;
		}

		if (!(selectionActive && this.selectedColor == selectColor)) {
			this.selectedColor = selectColor;
			selectionActive = true;
			invalidate();
			notifyColorChanged(selectColor);
		}

	}

	/**
	 * position is not checked; one outside the palette throws ArrayIndexOutOfBoundsException.
	 */
	public void setSelectedColorPosition(int position) {
		setSelectedColor(colors[position]);
	}

	public void setColors(int[] colors) {
		// The array is kept by reference and must be non-empty when the current selection is not
		// in it, since colors[0] is then read. The listener is not called here even when the
		// selection is replaced.
		this.colors = colors;

		if (!containsColor(colors, selectedColor)) {
			this.selectedColor = colors[0];
		}

		updateCellSize();
		invalidate();
	}

	private int updateCellSize() {
		if (orientation == 0) {
			// Rounding can make cells overrun or fall short of the view: a 1000-pixel width with 6
			// colors gives 167, so the last cell ends at 1002. Before the first size change the
			// view size is 0, so the cell size is 0.
			cellSize = Math.round(viewWidth / (colors.length * 1.0f));
		} else {
			cellSize = Math.round(viewHeight / (colors.length * 1.0f));
		}
		return cellSize;
	}

	public int[] getColors() {
		return colors;
	}

	private boolean containsColor(int[] colors, int colorToTest) {
		for (int i = 0; i < colors.length; i++) {
			if (colors[i] == colorToTest) {
				return true;
			}
		}
		return false;
	}

	public void setOnColorChangedListener(ColorChangeListener listener) {
		this.colorListener = listener;
	}

	/**
	 * Fields are written and read back in the same order, with the flag stored as 1 or 0.
	 */
	static class SavedState extends BaseSavedState {
		int selectedColor;

		boolean hasSelection;

		SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			selectedColor = in.readInt();
			hasSelection = in.readInt() == 1;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(selectedColor);
			out.writeInt(hasSelection ? 1 : 0);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {

			@Override
			public SavedState createFromParcel(Parcel source) {
				return new SavedState(source);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

}
