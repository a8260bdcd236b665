/*
 * Settings screen with a PIN switch backed by the "IS_PIN_ON_OFF" boolean preference, plus rows
 * that open ChangePasswordActivity and UpdatePinActivity. onCreate reads the preference once into
 * isPinSet, and setWidget uses that snapshot to set the switch and to hide the update-PIN row when
 * PIN is off. Toggling the switch writes the preference straight away but does not change the
 * row's visibility while this screen stays open.
 */
package com.zalneren.chipapp.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zalneren.chipapp.R;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.view.activities.pinRequest.UpdatePinActivity;
import com.zalneren.chipapp.view.widgets.SwipeBackActivity;
import com.zalneren.chipapp.view.widgets.SwipeBackLayout;

public class SettingActivity extends SwipeBackActivity {
    ImageView toolBackImage;
    TextView toolText;
    Toolbar toolbar;
    Switch mSwitch;
    RelativeLayout change_security, changePassword, updatePin;
    /**
     * Snapshot of the PIN preference taken in onCreate; the switch listener does not update it.
     */
    boolean isPinSet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setDragEdge(SwipeBackLayout.DragEdge.LEFT);

        // Must be read before setWidget(), since it decides the switch's starting state and
        // whether the update-PIN row is shown.
        isPinSet = PrefData.getBooleanPrefs(getApplicationContext(), "IS_PIN_ON_OFF", false);
        setWidget();
    }

    public void setWidget() {
        toolbar = findViewById(R.id.toolbar_blue);
        toolText = findViewById(R.id.toolbar_text);
        toolBackImage = findViewById(R.id.toolbar_back);
        updatePin = findViewById(R.id.updatePin);
        setSupportActionBar(toolbar);

        // The back-arrow listener is attached only inside this check, so back navigation from the
        // toolbar depends on the action bar having been set.
        if (getSupportActionBar() != null) {
            toolText.setText("Settings");
            toolBackImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        mSwitch = findViewById(R.id.mSwitch);
        change_security = findViewById(R.id.change_security);
        changePassword = findViewById(R.id.change_password);
        changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), ChangePasswordActivity.class);
                startActivity(i);
            }
        });

        updatePin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), UpdatePinActivity.class);
                startActivity(i);
            }
        });

        // The starting state is set before the change listener is registered, so restoring the
        // saved value does not fire a preference write.
        if (isPinSet) {
            mSwitch.setChecked(true);

        } else {
            updatePin.setVisibility(View.GONE);
            mSwitch.setChecked(false);
        }

        // Each toggle stores the new state directly. Calling setBooleanPrefs with isChecked would
        // give the same result as the two branches.
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PrefData.setBooleanPrefs(getApplicationContext(), "IS_PIN_ON_OFF", true);

                } else {
                    PrefData.setBooleanPrefs(getApplicationContext(), "IS_PIN_ON_OFF", false);
                }
            }
        });

    }


}
