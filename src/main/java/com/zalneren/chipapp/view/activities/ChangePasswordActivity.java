/*
 * Lets the signed-in user change their password. setWidget binds three password fields, each with
 * its own eye icon that toggles between masked and plain text through a Boolean flag. Pressing
 * save runs getData, which validates the fields in a fixed order and only then calls
 * setChangePasswordApi with the user id read in onCreate. A "true" response sends the user to the
 * login screen, closes the activities in this task and clears all stored preferences; the server's
 * message is shown as a snackbar.
 */
package com.zalneren.chipapp.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zalneren.chipapp.R;
import com.zalneren.chipapp.controller.RetroClient;
import com.zalneren.chipapp.model.ChangePasswordPojo;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.widgets.SwipeBackActivity;
import com.zalneren.chipapp.view.widgets.SwipeBackLayout;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends SwipeBackActivity {

    private Toolbar toolbar;
    private TextView toolText, saveChange;
    private ImageView toolBackImage;
    private EditText currentPassEdt, confirmPassEdt, newPassEdt;
    private String currentPassText, confirmPassText, newPassText;
    private String userId;
    private ImageView mImgNewPass, mImgConfPass, mImgCurrentPass;
    /**
     * Boxed Booleans that start null, so they must be set in onCreate before any eye icon is
     * tapped; unboxing a null in a click handler would throw.
     */
    private Boolean currentPassShown, newPassShown, confirmPassShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setDragEdge(SwipeBackLayout.DragEdge.LEFT);
        userId = PrefData.getStringPrefs(getApplicationContext(),"UserID","");
        setWidget();

        // Set after setWidget has attached the listeners; that is fine because no click can arrive
        // before onCreate returns.
        currentPassShown = false;
        newPassShown= false;
        confirmPassShown = false;
    }

    public void setWidget() {
        toolbar = findViewById(R.id.toolbar_blue);
        toolText = findViewById(R.id.toolbar_text);
        toolBackImage = findViewById(R.id.toolbar_back);

        currentPassEdt = findViewById(R.id.current_password);
        confirmPassEdt = findViewById(R.id.confirm_password);
        newPassEdt = findViewById(R.id.new_password);

        mImgCurrentPass = findViewById(R.id.mImgCurrentPass);
        mImgConfPass = findViewById(R.id.mImgConfPass);
        mImgNewPass = findViewById(R.id.mImgNewPass);

        saveChange = findViewById(R.id.save_pass);

        setSupportActionBar(toolbar);
        // The title and the back handler are only installed when the support action bar exists;
        // otherwise the back icon does nothing.
        if (getSupportActionBar() != null) {
            toolText.setText(getString(R.string.change_password));
            toolBackImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }

        saveChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();

            }
        });

        mImgNewPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the text is visible, it is masked again and the closed-eye icon is
                // restored; otherwise it is unmasked and the open-eye icon is shown.
                if (newPassShown) {
                    newPassEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mImgNewPass.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye_hide));
                    newPassShown = false;
                }
                else{
                    newPassEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mImgNewPass.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye_svg));
                    // Changing the transformation method can move the cursor, so the selection is
                    // put back at the end of the typed text.
                    newPassEdt.setSelection(newPassEdt.getText().length());
                    newPassShown= true;
                }
            }
        });


        // Same toggle as the new-password field, driven by its own flag so each field is shown or
        // hidden independently.
        mImgConfPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmPassShown){
                    confirmPassEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mImgConfPass.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye_hide));
                    confirmPassShown = false;
                }
                else {
                    confirmPassEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mImgConfPass.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye_svg));
                    confirmPassEdt.setSelection(confirmPassEdt.getText().length());
                    confirmPassShown = true;
                }
            }
        });

        // Same toggle again for the current-password field.
        mImgCurrentPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentPassShown) {
                    currentPassEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mImgCurrentPass.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye_hide));
                    currentPassShown = false;
                }
                else{
                    currentPassEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mImgCurrentPass.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye_svg));
                    currentPassEdt.setSelection(currentPassEdt.getText().length());
                    currentPassShown = true;
                }
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure; for example, with current filled, new
     * "abc" and confirm "abd", the mismatch message appears and no request is sent.
     */
    public void getData(){
        confirmPassText = confirmPassEdt.getText().toString();
        currentPassText = currentPassEdt.getText().toString();
        newPassText = newPassEdt.getText().toString();

        // Only an exactly empty field fails; a field holding spaces passes and is sent as typed.
        if (currentPassText.equals("")){
            showSnackBar("Fill Current password");
        }
        else if (newPassText.equals("")){
            showSnackBar("Fill New password");
        }
        else if (confirmPassText.equals("")){
            showSnackBar("Fill Confirm password");
        }
        else if (!newPassText.equals(confirmPassText)){
            showSnackBar("Confirm password not match with New password");
        }
        else{
            setChangePasswordApi(userId, newPassText, currentPassText);
        }
    }

    /**
     * The server expects the user id under "id", the new password under "newpassword" and the
     * current password under "password".
     */
    public void setChangePasswordApi(String userId, String newpass, String currentpass){

        Utils.showProgressDialog(ChangePasswordActivity.this, getString(R.string.please_wait));
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", userId);
        map.put("newpassword", newpass);
        map.put("password", currentpass);

        Call<ChangePasswordPojo> call = RetroClient.getClient("https://payments.example/API/").changePassword(map);

        call.enqueue(new Callback<ChangePasswordPojo>() {
            @Override
            public void onResponse(Call<ChangePasswordPojo> call, Response<ChangePasswordPojo> response) {
                Utils.hideProgressDialog();
                // Both sides of the condition are always evaluated here, but the null body is
                // still guarded because the body is only used inside the branch.
                if (response.code() == 200 & response.body() != null) {
                    try {
                        String res = response.body().getResponse();
                        String message = response.body().getMessage();

                        // On success, login opens first and finishAffinity then closes this
                        // activity and those below it in the task, so back cannot return to the
                        // signed-in screens.
                        if (res.equals("true")){
                            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(i);
                            finishAffinity();

                            // Clears every stored preference, including the UserID this screen
                            // read, so the next launch starts signed out.
                            PrefData.clearWholePreference(getApplicationContext());
                        }
                        // The server's message is shown whether or not the change succeeded.
                        showSnackBar(message);
                    } catch (Exception ignored) {
                    }
                } else
                    showSnackBar("error in response");
            }

            @Override
            public void onFailure(Call<ChangePasswordPojo> call, Throwable t) {
                // On network failure only the progress dialog is dismissed; no message is shown.
                Utils.hideProgressDialog();
            }
        });
    }
}
