/*
 * Decodes the image file named by the launching intent into the screen's ImageView and, when the
 * share button is tapped, offers it to ACTION_SEND targets through a FileProvider content URI with
 * temporary read access.
 */
package com.dravera.photo.blend.collage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the saved collage, the file path in the "mImageUri" extra, and shares it.
 */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        // The extra is used as a plain file path; if it is missing, new File(null) throws
        // NullPointerException.
        final File image = new File(getIntent().getStringExtra("mImageUri"));
        ((ImageView) findViewById(R.id.shareImage))
                .setImageBitmap(BitmapFactory.decodeFile(image.getPath()));

        findViewById(R.id.shareBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                // The authority must match a FileProvider registered as package name plus
                // ".fileprovider", and the file must lie under its configured paths, or
                // getUriForFile throws IllegalArgumentException.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShareActivity.this,
                        getPackageName() + ".fileprovider", image));
                // Without this flag the receiving app could not open the content URI.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share Via"));
            }
        });
    }
}
