/*
 * Lets a visitor choose user or merchant sign-up, or go back to login. Each sign-up button reads
 * the stored IS_USER_AGREE flag: when it is true, the matching sign-up screen opens directly; when
 * it is false, showAgreeDialog opens a terms dialog. In that dialog the disagrees view stores the
 * flag and continues to the screen chosen by isUser. The agree view only closes the dialog.
 */
package com.zalneren.chipapp.view.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zalneren.chipapp.R;
import com.zalneren.chipapp.utilities.PrefData;

public class ChooseSignUpActivity extends AppCompatActivity {

    private TextView signupUser, signupMerchant, backLogin;
    private AlertDialog agreeDialog = null;
    private TextView linkdata,data;
    private LinearLayout disagrees, agree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_sign_up);

        setWidget();
    }

    void setWidget(){
        signupUser = findViewById(R.id.tv_signup_user);
        signupMerchant = findViewById(R.id.tv_signup_merchant);
        backLogin = findViewById(R.id.tv_back_login);

        signupMerchant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag defaults to false, so the dialog appears on every tap until the
                // disagrees view has been pressed once.
                boolean agreed = PrefData.getBooleanPrefs(getApplicationContext(), "IS_USER_AGREE", false);
                if (agreed){
                    Intent i = new Intent(getApplicationContext(), SignUpMerchant.class);
                    startActivity(i);
                }else {
                    // false marks the merchant path, and it is forwarded unchanged to the dialog's
                    // continue handler.
                    showAgreeDialog(false);
                }
            }
        });
        signupUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean agreed = PrefData.getBooleanPrefs(getApplicationContext(), "IS_USER_AGREE", false);
                if (agreed){
                    Intent i = new Intent(getApplicationContext(), SignUpUser.class);
                    startActivity(i);
                }
                else {
                    showAgreeDialog(true);
                }
            }
        });
        backLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens login and finishes this screen, so back from login does not return here.
                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(i);
                finish();
            }
        });


    }

    /**
     * Builds a new dialog on every call; isUser is captured by the continue handler to pick
     * SignUpUser or SignUpMerchant.
     */
    public void showAgreeDialog(Boolean isUser){

        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            View dialogView = getLayoutInflater().inflate(R.layout.signupagree_layout, null);

            disagrees = dialogView.findViewById(R.id.disagrees);
            linkdata = dialogView.findViewById(R.id.linkdata);
            agree = dialogView.findViewById(R.id.agree);
            data = dialogView.findViewById(R.id.data);

            data.setText(getString(R.string.txtCredits));

            linkdata.setText("https://payments.example.");
            // LinkMovementMethod is what makes links in this text view respond to taps.
            linkdata.setMovementMethod(LinkMovementMethod.getInstance());

            agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // agreeDialog is assigned before show(), so it is non-null whenever these click
                    // handlers run.
                    agreeDialog.dismiss();
                }
            });

            disagrees.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Storing the flag before navigating means later sign-up taps skip the dialog
                    // for both user and merchant.
                    PrefData.setBooleanPrefs(getApplicationContext(), "IS_USER_AGREE", true);

                    if (isUser) {
                        Intent i = new Intent(getApplicationContext(), SignUpUser.class);
                        startActivity(i);
                    }
                    else {
                        Intent i = new Intent(getApplicationContext(), SignUpMerchant.class);
                        startActivity(i);
                    }
                    agreeDialog.dismiss();
                }
            });




            dialogBuilder.setView(dialogView);

            agreeDialog = dialogBuilder.create();
            // getWindow is available once create has run; the transparent background leaves only
            // the inflated layout's own shape visible.
            agreeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            agreeDialog.show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }
}
