/*
 * Full-screen editor where the user styles a line of text and saves the result as a picture. Font
 * clicks, style buttons, the size slider and the color picker each change the preview TextView,
 * and a radio choice decides whether a color goes to its text or its background. A picked gallery
 * image becomes the square background of the main layout. Done snapshots the text layout into a
 * private PNG file and finishes, with RESULT_OK only if the file was written.
 */
package com.dravera.photo.blend.collage.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravera.photo.blend.collage.GalleryTouchListener;
import com.dravera.photo.blend.collage.R;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

public class TextActivity extends Activity implements View.OnClickListener {

	/**
	 * Null until a font is picked, so style buttons used before that apply their style to the
	 * default family.
	 */
	private Typeface typeface;
	private TextView previewText;
	private ImageView normalButton;
	private ImageView boldButton;
	private ImageView italicButton;
	private ImageView boldItalicButton;
	private ImageView underlineButton;
	private ImageView shadowButton;
	private EditText inputField;
	private boolean shadowEnabled = false;
	private boolean underlineEnabled = false;
	/**
	 * Plain text last entered; normal and underline-off put it back, which is how the underline
	 * span is removed.
	 */
	private String originalText;
	private int screenWidth;
	private RelativeLayout textLayout;
	private RelativeLayout mainLayout;
	private String[] fontFamilies;
	private boolean backgroundColorMode = false;
	/**
	 * Progress is divided by 10 and applied in sp, so progress 250 gives 25sp text.
	 */
	SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			previewText.setTextSize(progress / 10f);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

	};

	@SuppressWarnings("ResourceType")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Keeps the keyboard from resizing or panning the layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

		setContentView(R.layout.activity_text);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		try {

			screenWidth = metrics.widthPixels;

		} catch (Exception e) {
			e.printStackTrace();
		}

		RadioButton bgColor = (RadioButton) findViewById(R.id.bgColorRadio);
		RadioButton textColor = (RadioButton) findViewById(R.id.textColorRadio);

		// These only choose the target of the next color change; colors already applied stay as
		// they are.
		textColor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backgroundColorMode = false;
			}
		});

		bgColor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backgroundColorMode = true;
			}
		});

		mainLayout = (RelativeLayout) findViewById(R.id.mlayout);
		textLayout = (RelativeLayout) findViewById(R.id.textlyt);
		inputField = (EditText) findViewById(R.id.editfield);
		LineColorPicker picker = (LineColorPicker) findViewById(R.id.picker);
		previewText = (TextView) findViewById(R.id.signaturePreview);
		previewText.setTextSize(20.0f);
		originalText = previewText.getText().toString();
		normalButton = (ImageView) findViewById(R.id.normalBtn);
		normalButton.setOnClickListener(this);
		boldButton = (ImageView) findViewById(R.id.boldBtn);
		boldButton.setOnClickListener(this);
		italicButton = (ImageView) findViewById(R.id.italicBtn);
		italicButton.setOnClickListener(this);
		boldItalicButton = (ImageView) findViewById(R.id.bolditalicBtn);
		boldItalicButton.setOnClickListener(this);
		underlineButton = (ImageView) findViewById(R.id.underLineBtn);
		underlineButton.setOnClickListener(this);
		shadowButton = (ImageView) findViewById(R.id.shadowBtn);
		shadowButton.setOnClickListener(this);
		findViewById(R.id.btn_editText_done).setOnClickListener(this);
		findViewById(R.id.bgImageBtn).setOnClickListener(this);

		findViewById(R.id.btn_activity_done).setOnClickListener(this);
		findViewById(R.id.btn_activity_cancel).setOnClickListener(this);

		FontAdapter fontAdapter = new FontAdapter(this);

		RecyclerView fontRecyclerView = (RecyclerView) findViewById(R.id.fontGrid);
		LinearLayoutManager layoutMgr = new LinearLayoutManager(this);
		layoutMgr.setOrientation(LinearLayoutManager.HORIZONTAL);
		fontRecyclerView.setLayoutManager(layoutMgr);
		fontRecyclerView.setAdapter(fontAdapter);
		fontFamilies = getResources().getStringArray(R.array.FontFamily);
		// The clicked position indexes the same FontFamily array the adapter shows, so the preview
		// gets the tapped font.
		fontRecyclerView.addOnItemTouchListener(new GalleryTouchListener(this,
				new GalleryTouchListener.OnItemClickListener() {

					@Override
					public void onItemClick(View view, final int position) {
						typeface = Typeface.createFromAsset(getAssets(),
								fontFamilies[position]);
						previewText.setTypeface(typeface);
					}

					@Override
					public void onItemLongClick(View view, int position) {

					}
				}));
		// The main layout becomes a centered square as wide as the screen, the same size a picked
		// background is scaled to.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				screenWidth, screenWidth);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mainLayout.setLayoutParams(layoutParams);
		SeekBar textSizeSeekBar = (SeekBar) findViewById(R.id.textSizeSeekbar);
		textSizeSeekBar.setOnSeekBarChangeListener(seekBarListener);

		// The palette must be set first, since setSelectedColor ignores colors that are not in it.
		picker.setColors(DefaultColors.colors);

		picker.setSelectedColor(DefaultColors.colors[1]);

		// No listener was set when the default was chosen, so the initial color is applied by hand
		// here.
		applyColor(picker.getColor());
		picker.setOnColorChangedListener(new ColorChangeListener() {

			@Override
			public void onColorChanged(int color) {
				applyColor(color);
			}
		});

	}

	/**
	 * Uses the mode at the time of the call; switching mode later repaints nothing.
	 */
	private void applyColor(int color) {
		if (backgroundColorMode) {
			previewText.setBackgroundColor(color);
		} else
			previewText.setTextColor(color);
	}

	private boolean saveImage(View view) {
		// The drawing cache holds the view's current rendering, and the quality argument is
		// ignored for PNG. Each save overwrites the same private file, and any failure leaves
		// written false.
		view.setDrawingCacheEnabled(true);
		Bitmap b = view.getDrawingCache();
		boolean written = false;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			b.compress(Bitmap.CompressFormat.PNG, 100, bytes);

			// try-with-resources closes the stream even when the write fails.
			try (FileOutputStream fo = openFileOutput("myImage", Context.MODE_PRIVATE)) {
				fo.write(bytes.toByteArray());
			}
			written = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		view.setDrawingCacheEnabled(false);
		return written;
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		// Normal clears bold and italic, the underline by restoring the plain text, and the
		// shadow, so every style button shows its idle icon.
		case R.id.normalBtn:
			resetStyleButtons();
			normalButton.setImageResource(R.mipmap.btn_normal_hover);
			underlineButton.setImageResource(R.mipmap.btn_underline);
			shadowButton.setImageResource(R.mipmap.btn_shadow);
			previewText.setTypeface(typeface, Typeface.NORMAL);
			previewText.setText(originalText);
			underlineEnabled = false;
			previewText.setShadowLayer(0f, 0f, 0f, 0);
			shadowEnabled = false;
			break;

		case R.id.boldBtn:
			// Bold, italic and bold-italic replace one another; underline and shadow are left as
			// they are.
			resetStyleButtons();
			boldButton.setImageResource(R.mipmap.btn_bold_hover);
			previewText.setTypeface(typeface, Typeface.BOLD);
			break;

		case R.id.italicBtn:
			resetStyleButtons();
			italicButton.setImageResource(R.mipmap.btn_italics_hover);
			previewText.setTypeface(typeface, Typeface.ITALIC);
			break;

		case R.id.bolditalicBtn:
			resetStyleButtons();
			boldItalicButton.setImageResource(R.mipmap.btn_bolditalics_hover);
			previewText.setTypeface(typeface, Typeface.BOLD_ITALIC);
			break;

		case R.id.underLineBtn:
			if (!underlineEnabled) {
				// The span covers the whole current text.
				SpannableString string = new SpannableString(
						previewText.getText());
				string.setSpan(new UnderlineSpan(), 0, string.length(), 0);
				previewText.setText(string);
				underlineEnabled = true;
				underlineButton.setImageResource(R.mipmap.btn_underline_hover);
			} else {
				previewText.setText(originalText);
				underlineEnabled = false;
				underlineButton.setImageResource(R.mipmap.btn_underline);
			}
			break;

		case R.id.shadowBtn:
			if (!shadowEnabled) {
				// Radius 5 with an offset of 4 pixels right and down, in black; a radius of 0
				// removes the shadow.
				previewText.setShadowLayer(5f, 4f, 4f, Color.BLACK);
				shadowEnabled = true;
				shadowButton.setImageResource(R.mipmap.btn_shadow_hover);
			} else {
				previewText.setShadowLayer(0f, 0f, 0f, 0);
				shadowEnabled = false;
				shadowButton.setImageResource(R.mipmap.btn_shadow);
			}
			break;

		case R.id.btn_editText_done:
			// Empty input is ignored, keeping the previous text.
			if (inputField.getText().length() != 0) {
				originalText = inputField.getText().toString();
				previewText.setText(inputField.getText().toString());
			}
			break;

		case R.id.btn_activity_done:
			// The image is passed through the saved file, not through the result Intent, and only
			// a written file is a success.
			if (saveImage(textLayout)) {
				setResult(Activity.RESULT_OK, new Intent());
			}
			// finish runs in either case; with no setResult call the caller gets RESULT_CANCELED.
			finish();
			break;

		case R.id.btn_activity_cancel:
			finish();
			break;

		case R.id.bgImageBtn:
			// Request code 1 is the one onActivityResult checks for.
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
			break;
		}
	}

	private void resetStyleButtons() {
		normalButton.setImageResource(R.mipmap.btn_normal);
		boldButton.setImageResource(R.mipmap.btn_bold);
		italicButton.setImageResource(R.mipmap.btn_italics);
		boldItalicButton.setImageResource(R.mipmap.btn_bolditalics);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Other result codes, including a cancelled pick, are ignored.
		if (resultCode == RESULT_OK) {

			if (requestCode == 1) {
				try {
					Uri selectedImage = data.getData();

					Log.i("check", "uri:" + selectedImage);
					// The picked image's file path is read from the media DATA column. If the
					// cursor is null the path stays null and the bitmap steps below fail inside
					// the try, which catches it.
					String[] filePathColumn = {MediaStore.Images.Media.DATA};
					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					if (cursor != null) {
						cursor.moveToFirst();
					}
					int columnIndex = 0;
					if (cursor != null) {
						columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					}
					String picturePath = null;
					if (cursor != null) {
						picturePath = cursor.getString(columnIndex);
					}

					Bitmap yourSelectedImage = BitmapFactory
							.decodeFile(picturePath);

					// Scaled to a screenWidth square to match the main layout; the aspect ratio is
					// not kept.
					Bitmap resized = Bitmap.createScaledBitmap(yourSelectedImage,
							screenWidth, screenWidth,
							false);

					Log.i("check", "bitmap " + resized);

					BitmapDrawable background = new BitmapDrawable(getResources(),
							resized);
					mainLayout
							.setBackgroundDrawable(background);
					if (cursor != null) {
						cursor.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
