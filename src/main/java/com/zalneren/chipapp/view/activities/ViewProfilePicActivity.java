/*
 * Shows one profile picture full screen, with a close icon that goes back. The "image" extra is
 * appended to the upload base address, passed through RetroClient.serverUrl, and the result is
 * loaded by Glide into the image view.
 */
package com.zalneren.chipapp.view.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.zalneren.chipapp.R;
import com.zalneren.chipapp.controller.RetroClient;

public class ViewProfilePicActivity extends AppCompatActivity {
    ImageView back;
    ImageView profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_profile_pic);
        Bundle b = getIntent().getExtras();
        String image = b.getString("image");

        back = findViewById(R.id.closeProfile);
        profile = findViewById(R.id.viewprofile);

        // Glide uses the application context, so the load is tied to the application's lifecycle
        // rather than to this activity's.
        Glide.with(getApplicationContext()).load(RetroClient.serverUrl("https://backend.example/upload/"+image)).into(profile);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });


    }
}
