/*
 * Shows an image from the "preview" URI extra, and on tapping tvSumbit returns "type", "imagetype"
 * and that URI with RESULT_OK. Nothing catches errors here, so missing extras throw during
 * onCreate. Back is not overridden, so leaving that way gives the platform default result,
 * RESULT_CANCELED with no data.
 */
package com.zalneren.chipapp.view.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalneren.chipapp.R;

public class PreviewUserImage extends AppCompatActivity {

    TextView tvSumbit;

    ImageView imagePreview;

    Uri uri;
    Bitmap bmp;
    String type, imagetype;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preview_user_image);
        Bundle b = getIntent().getExtras();
        imagetype = b.getString("imagetype");
        tvSumbit = findViewById(R.id.tvSumbit);
        imagePreview = findViewById(R.id.imagePreview);
        type = b.getString("type");

        // Both branches show the image the same way. Only "camera" picks the first branch.
        if (imagetype.equals("camera")) {
            String result = b.getString("preview");
            uri = Uri.parse(result);

            imagePreview.setImageURI(uri);

        } else {
            String result = b.getString("preview");
            uri = Uri.parse(result);
            imagePreview.setImageURI(uri);
        }
        tvSumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imagetype.equals("camera")) {

                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("type", type);
                    resultIntent.putExtra("imagetype", imagetype);
                    // The URI string is returned exactly as received in "preview".
                    resultIntent.putExtra("uri", uri.toString());
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                } else {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("type", type);
                    resultIntent.putExtra("imagetype", imagetype);
                    resultIntent.putExtra("uri", uri.toString());
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }
            }
        });

    }
}
