/*
 * Shows the entry screen with login and sign-up buttons. Each button opens its activity and
 * finishes this one. On the first launch, a notice dialog that cannot be cancelled appears; either
 * of its buttons stores SHOW_ALERT, so the dialog is not shown again.
 */
package com.zalneren.chipapp.view.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalneren.chipapp.R;
import com.zalneren.chipapp.utilities.PrefData;

public class FirstActivity extends AppCompatActivity {
    TextView loginButton, signUpButton;
    Boolean isShowAlert = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        setWidgets();

        // Defaults to false, so a fresh install shows the dialog.
        isShowAlert = PrefData.getBooleanPrefs(getApplicationContext(), "SHOW_ALERT", false);

        if (!isShowAlert) {
            // Agree and Disagree store the same value, so only the fact that the notice was seen
            // is kept, not the choice. Because the dialog cannot be cancelled, one of them must be
            // tapped.
            new AlertDialog.Builder(FirstActivity.this).setTitle("Attention").setMessage(getString(R.string.messages_permission))
                    .setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PrefData.setBooleanPrefs(getApplicationContext(), "SHOW_ALERT",true);
                            dialog.dismiss();

                        }
                    })
                    .setNegativeButton("Disagree", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PrefData.setBooleanPrefs(getApplicationContext(), "SHOW_ALERT",true);
                            dialog.dismiss();

                        }
                    })
                    .setCancelable(false).show();
        }
    }

    public void setWidgets() {

        loginButton = findViewById(R.id.login);
        signUpButton = findViewById(R.id.create_new_account);

        loginButton.setOnClickListener(v -> {
            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(i);
            // Finishing here means Back from login leaves the app instead of returning to this
            // screen.
            finish();
        });

        signUpButton.setOnClickListener(v -> {
            Intent i = new Intent(getApplicationContext(), ChooseSignUpActivity.class);
            startActivity(i);
            finish();
        });
    }


}
