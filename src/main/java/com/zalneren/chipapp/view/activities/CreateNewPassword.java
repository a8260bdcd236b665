/*
 * Lets a user set a new password for the mobile number passed in the "mob" extra, then sends them
 * to login. The save button checks the two fields locally and only then calls setCreateNewPass,
 * which posts mob_num and password and acts on the parsed reply. On success the screen finishes,
 * LoginActivity starts and the stored preferences are cleared. If the server refuses, its message
 * is shown.
 */
package com.zalneren.chipapp.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zalneren.chipapp.R;
import com.zalneren.chipapp.controller.RetroClient;
import com.zalneren.chipapp.model.UserSignupLoginPojo;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.utilities.Utils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateNewPassword extends BaseActivity {
EditText newpassEdt,confirmPassEdt;
TextView savePass;
    private Toolbar toolbar;
    private TextView toolText;
    private ImageView toolBackImage;
    String mob;
    RelativeLayout rootLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_password);
        Bundle b = getIntent().getExtras();
        // The caller must start this screen with a "mob" string extra; setCreateNewPass sends it
        // as mob_num.
        mob = b.getString("mob");

        newpassEdt = findViewById(R.id.createnew_password);
        confirmPassEdt = findViewById(R.id.create_confirm_password);
        savePass = findViewById(R.id.savepass);
        rootLayout = findViewById(R.id.rootnewpass);
        // Tapping empty space on the root layout hides the keyboard; the null check covers a
        // missing input service.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if(imm != null){
                    imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
                }
            }
        });

        savePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure: empty new password, empty
                // confirm password, then a mismatch. Example: "abc" and "abd" pass the first two
                // checks and fail the third. The comparison is exact, so spaces count.
                if(newpassEdt.getText().toString().equals("")){
                    showSnackBar("Fill new password");
                }else if(confirmPassEdt.getText().toString().equals("")){
                    showSnackBar("Fill Confirm password");
                }else if(!newpassEdt.getText().toString().equals(confirmPassEdt.getText().toString())){
                    showSnackBar("new and confirm password not match");
                }else {
                    // Both fields are equal at this point, so sending the confirm text is the same
                    // as sending the new one.
                    setCreateNewPass(confirmPassEdt.getText().toString());
                }
            }
        });
        setWidget();
    }

    public void setWidget(){
        toolbar = findViewById(R.id.toolbar_blue);
        toolText = findViewById(R.id.toolbar_text);
        toolBackImage = findViewById(R.id.toolbar_back);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() !=null){
            toolText.setText("Create New Password");
        }
        toolBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    public void setCreateNewPass(String newpass){
        Utils.showProgressDialog(CreateNewPassword.this, getString(R.string.please_wait));
        final HashMap<String, Object> params = new HashMap<>();
        params.put("mob_num", mob);
        params.put("password", newpass);
        Call<UserSignupLoginPojo> call = RetroClient.getClient("https://payments.example/API/").createNewPass(params);
        call.enqueue(new Callback<UserSignupLoginPojo>() {
            @Override
            public void onResponse(Call<UserSignupLoginPojo> call, Response<UserSignupLoginPojo> response) {
                // The dialog is hidden first in both callbacks, so it does not stay up after an
                // answer.
                Utils.hideProgressDialog();
                // Any non-200 code or empty body gets a generic error, not the server's message.
                if (response.code() == 200 && response.body() != null) {
                        try {
                            String res = response.body().getResponse();
                                String message =  response.body().getMessage();
                                // The response field is compared with the string "true". If it is
                                // null this throws, and the catch only logs it, so no snackbar
                                // appears.
                                if (res.equals("true")){
                                    // The screen closes and login opens before preferences are
                                    // cleared; the application context used here stays valid after
                                    // finish.
                                    finish();
                                        Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                                        startActivity(i);
                                        PrefData.clearWholePreference(getApplicationContext());
                                }else {
                                    showSnackBar(message);
                                }
                        } catch (Exception e) {
                            Log.d("exception",e.toString());
                        }
                }else {
                    showSnackBar("something went wrong");
                }
            }
            @Override
            public void onFailure(Call<UserSignupLoginPojo> call, Throwable t) {
                // On network failure the dialog is hidden, the cause is logged and a generic
                // message is shown.
                Utils.hideProgressDialog();
                Log.d("exception",t.toString());
                showSnackBar("something went wrong");
            }
        });
    }
}
