/*
 * Shows a static information screen reached from the contacts prompt; its back label calls
 * onBackPressed, so it behaves like the system back action and returns to the screen below.
 */
package com.zalneren.chipapp.view.activities.takeContacts;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalneren.chipapp.R;

public class ContactsGetSecond extends AppCompatActivity {
  TextView mTvBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_get_second);
        mTvBack=findViewById(R.id.mTvBack);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
