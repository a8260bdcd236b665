/*
 * Shows an image from a URI passed in the intent extras and hands the choice back to the caller.
 * The caller supplies "preview" as a URI string, along with "type" and "imagetype". Tapping
 * tvSumbit returns all three with RESULT_OK. Back also returns RESULT_OK, but with imagetype
 * "back" and uri "null", so the caller tells the two outcomes apart by imagetype, not by the
 * result code.
 */
package com.zalneren.chipapp.view.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalneren.chipapp.R;

public class PreviewImageActivity extends AppCompatActivity {

    TextView tvSumbit;

    ImageView imagePreview;

    Uri uri;
    Bitmap bmp;
    /**
     * type is passed through unchanged. imagetype selects a branch and is returned as-is on
     * submit.
     */
    String type, imagetype;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image);
        try {
            // When the extras or the "imagetype" entry are missing, the exception is only logged.
            // The screen then shows no image and tvSumbit gets no listener.
            Bundle b = getIntent().getExtras();
            imagetype = b.getString("imagetype");
            tvSumbit = findViewById(R.id.tvSumbit);
            imagePreview = findViewById(R.id.imagePreview);
            type = b.getString("type");

            // Both branches parse "preview" and show it the same way. Only the value "camera"
            // picks the first branch.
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
                        // The same URI string that arrived in "preview" goes back under "uri".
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
        } catch (Exception e) {
            Log.d("previewexception", e.toString());
        }

    }

    @Override
    public void onBackPressed() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("type", type);
        resultIntent.putExtra("imagetype", "back");
        // The literal string "null" is sent rather than a null extra, so the caller receives a
        // string value here.
        resultIntent.putExtra("uri", "null");
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
        super.onBackPressed();
    }
}
