/*
 * Lets the user type the OTP sent for a mobile number and checks it with the server before a new
 * password can be set. The number arrives in the "mob" intent extra, and the button sends it with
 * the typed code through checkForpass. When the server replies with the message "Otp matched.",
 * this screen closes and CreateNewPassword opens with the same number. Tapping the background
 * hides the keyboard, and the back image leaves the screen.
 */
package com.zalneren.chipapp.view.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneren.chipapp.R;
import com.zalneren.chipapp.controller.RetroClient;
import com.zalneren.chipapp.model.UserSignupLoginPojo;
import com.zalneren.chipapp.utilities.Utils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtpActivity extends BaseActivity {
    ImageView otpBack;
    /**
     * mobNum is set once in onCreate and is then used both in the request and as the extra passed
     * to the next screen.
     */
    String mobNum, otpText;
    TextView otpButton;
    EditText otpEdt;
    RelativeLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        Bundle extra = getIntent().getExtras();
        // The intent must carry a "mob" extra, because getExtras() returns null when there are no
        // extras and this line would then throw.
        mobNum = extra.getString("mob");
        otpEdt = findViewById(R.id.otp);
        otpButton = findViewById(R.id.enterOtp);
        rootLayout = findViewById(R.id.rootOtp);
        otpBack = findViewById(R.id.back_otp);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Flag 0 hides the keyboard no matter how it was opened.
                    imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
                }
            }
        });
        otpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otpText = otpEdt.getText().toString();
                // Only an empty field is rejected here, so a code of blanks is still sent.
                if (otpEdt.getText().toString().equals("")) {
                    showSnackBar("Enter OTP First");
                } else {
                    setOtpApi(otpText);
                }
            }
        });
        otpBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Shows a progress dialog, posts mob_num and otp as a map, and handles the reply on the
     * callback.
     */
    public void setOtpApi(String otp) {
        Utils.showProgressDialog(this, getString(R.string.please_wait));
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("mob_num", mobNum);
        hashMap.put("otp", otp);
        Call<UserSignupLoginPojo> call = RetroClient.getClient("https://payments.example/API/").checkForpass(hashMap);
        call.enqueue(new Callback<UserSignupLoginPojo>() {
            @Override
            public void onResponse(Call<UserSignupLoginPojo> call, Response<UserSignupLoginPojo> response) {
                Utils.hideProgressDialog();
                // A reply only counts if it is HTTP 200 with a body, and the dialog is hidden
                // first on every path.
                if (response.code() == 200 && response.body() != null) {
                    try {
                        String mes = response.body().getMessage();
                        // The server message is matched exactly, and any other message, such as a
                        // wrong-code text, is shown to the user as it is.
                        if (mes.equals("Otp matched.")) {
                            // Finishing before starting the next screen removes this one from the
                            // back stack.
                            finish();
                            Intent intent = new Intent(getApplicationContext(), CreateNewPassword.class);
                            intent.putExtra("mob", mobNum);
                            startActivity(intent);
                        } else {
                            showSnackBar(mes);
                        }
                    } catch (Exception e) {
                        // A null message or any other failure while reading the body is only
                        // logged.
                        Log.d("exception", e.toString());
                    }
                } else {
                    showSnackBar("something went wrong");
                }
            }

            @Override
            public void onFailure(Call<UserSignupLoginPojo> call, Throwable t) {
                Utils.hideProgressDialog();
            }
        });
    }
}
