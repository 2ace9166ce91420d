/*
 * Fills a list with one preview row per entry of the FontFamily string array, each entry being a
 * font file path inside the app's assets. RecyclerView's create and bind callbacks forward to
 * createHolder and bindHolder, which inflate the row and style its text in that font, in white at
 * 22sp.
 */
package com.dravera.photo.blend.collage.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravera.photo.blend.collage.R;

public class FontAdapter extends RecyclerView.Adapter {
	private LayoutInflater inflater;
	private Context context;
	private String[] fontNames;

	class FontViewHolder extends RecyclerView.ViewHolder {

		final TextView fontPreview;

		FontViewHolder(View itemView) {
			super(itemView);
			fontPreview = (TextView) itemView.findViewById(R.id.fontTextView);
		}
	}

	public FontAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// List positions are indexes into this array, so a caller that indexes the same array by
		// the clicked position gets the font that row previewed.
		fontNames = context.getResources()
				.getStringArray(R.array.FontFamily);
	}

	public FontAdapter.FontViewHolder createHolder(ViewGroup parent, int index) {
		View view = inflater.inflate(R.layout.item_font, parent, false);
		return new FontAdapter.FontViewHolder(view);
	}

	public void bindHolder(FontAdapter.FontViewHolder holder, int index) {

		// The font is loaded from assets again on each bind rather than kept between binds.
		final Typeface font = Typeface.createFromAsset(context.getAssets(),
				fontNames[index]);
		holder.fontPreview.setTypeface(font);
		holder.fontPreview.setText(context.getResources().getString(R.string.font_preview_text));
		holder.fontPreview.setTextColor(Color.WHITE);
		holder.fontPreview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

	}

	@Override
	public int getItemCount() {
		return fontNames.length;
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int index) {
		return createHolder(parent, index);

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
		// The cast holds because onCreateViewHolder only ever creates FontViewHolder instances.
		bindHolder((FontViewHolder) holder, index);
	}

}
