/*
 * Callback through which a color picker reports each newly selected color value.
 */
package com.dravera.photo.blend.collage.text;

public interface ColorChangeListener {
	void onColorChanged(int color);
}
