/*
 * Resets a forgotten password in two network steps. The Reset button validates the typed email.
 * checkEmailExistOrNot then asks the API whether that email is known, and only on a "True" answer
 * does setForgotApi request the reset itself. The second request goes through a Retrofit instance
 * built and cached in this class rather than through RetroClient.getClient. Its JSON reply is
 * shown in a dialog whose button leads to a fresh login screen, and the back icon or a drag from
 * the left edge leaves without resetting.
 */
package com.zalneren.chipapp.view.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneren.chipapp.R;
import com.zalneren.chipapp.controller.ApiClient;
import com.zalneren.chipapp.controller.RetroClient;
import com.zalneren.chipapp.model.UserSignupLoginPojo;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.widgets.SwipeBackActivity;
import com.zalneren.chipapp.view.widgets.SwipeBackLayout;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ForgotPasswordActivity extends SwipeBackActivity {
    TextView resetpassword;
    ImageView backForgot;
    EditText emailEditText;
    /**
     * Static, so every instance of this activity shares it; getClient fills it on first use, and
     * the Retrofit object is then reused for the life of the process.
     */
    private static Retrofit retrofit = null;
    RelativeLayout rootLayout;
    /**
     * Holds the last email read by getData; the network methods receive the email as a parameter
     * instead of reading this field.
     */
    String sEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /********for inflating custom layout******/
        setContentView(com.zalneren.chipapp.R.layout.activity_forgot_password);
        setDragEdge(SwipeBackLayout.DragEdge.LEFT);
        setWidget();
        setOnClick();
    }


    public void setWidget() {
        backForgot = findViewById(com.zalneren.chipapp.R.id.back_forgot);
        resetpassword = findViewById(com.zalneren.chipapp.R.id.reset_password);
        emailEditText = findViewById(com.zalneren.chipapp.R.id.email_forgot);
        rootLayout = findViewById(com.zalneren.chipapp.R.id.rootForgot);
    }

    public void setOnClick(){

        backForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        resetpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping empty space in the root layout dismisses the soft keyboard; the null
                // check covers getSystemService returning null.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
                }
            }
        });

    }


    public void getData(){
        sEmail=emailEditText.getText().toString();

        // The text is not trimmed, so a field of only spaces is not empty here and falls through
        // to the format check. A blank field gets the fill-email message rather than the
        // invalid-email one, and a request is sent only when both checks pass.
        if (sEmail.equals("")){
            Toast.makeText(getApplicationContext(),getString(R.string.fill_email),Toast.LENGTH_SHORT).show();
        }
        else if (!Utils.isEmailValid(sEmail)) {
            Toast.makeText(getApplicationContext(),getString(R.string.invalid_email),Toast.LENGTH_SHORT).show();
        } else{
            checkEmailExistOrNot(sEmail);
        }
    }


    public void checkEmailExistOrNot(final String email){
        // The progress dialog opened here is closed in both callbacks. setForgotApi opens none of
        // its own, so on the "True" path the dialog is already gone while the second request runs.
        Utils.showProgressDialog(ForgotPasswordActivity.this,getString(R.string.please_wait));

        HashMap<String,Object> hashMap=new HashMap<>();
        hashMap.put("email",email);

        Call<UserSignupLoginPojo> call = RetroClient.getClient("https://api-host.example/API/")
                .checkForpass(hashMap);

        call.enqueue(new Callback<UserSignupLoginPojo>() {
            @Override
            public void onResponse(Call<UserSignupLoginPojo> call, Response<UserSignupLoginPojo> response) {
                Utils.hideProgressDialog();
                // The body is read only for HTTP 200 with a non-null body. Other codes show a
                // fixed snackbar, and onFailure just closes the dialog without any message.
                if (response.code() == 200&&response.body()!=null) {
                    try {

                        // Case-sensitive match against "True". Any other value shows the server
                        // message; a null value throws, the catch below logs it, and no reset
                        // request is sent.
                        if (response.body().getResponse().equals("True")){
                            setForgotApi(email);

                        }else {
                            String message=response.body().getMessage();
                            showSnackBar(message);
                        }

                    } catch (Exception e) {
                        Log.d("exception", e.toString());
                    }
                } else {
                    showSnackBar("response is not 200k");
                }

            }

            @Override
            public void onFailure(Call<UserSignupLoginPojo> call, Throwable t) {
                Utils.hideProgressDialog();
            }
        });
    }


    /**
     * Builds the Retrofit instance on first use, with the base URL returned by
     * RetroClient.serverUrl and a Gson converter. Every call then creates a new ApiClient proxy
     * from that shared instance.
     */
    public static ApiClient getClient() {
        if (retrofit == null) {

            retrofit = new Retrofit.Builder()
                    .baseUrl(RetroClient.serverUrl("https://api-host.example/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        return retrofit.create(ApiClient.class);
    }

    public void setForgotApi(String email){
        HashMap<String,Object> hashMap=new HashMap<>();
        hashMap.put("email",email);
        Call<ResponseBody> call=getClient().getForgot(hashMap);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hideProgressDialog();

                if (response.code() == 200&&response.body()!=null) {
                    try {
                        // The raw body is read into a string once and parsed as JSON. A non-JSON
                        // body, or a missing "Response" or "message" key, throws an exception that
                        // is only logged, so the user sees no dialog.
                        String res=response.body().string();

                        JSONObject jsonObject=new JSONObject(res);

                        // Both outcomes show the server's "message" in the same dialog, so a
                        // refused reset also ends on the login screen once confirmed.
                        if (jsonObject.getString("Response").equals("true")){
                            setAlert(jsonObject.getString("message"));
                        }
                        else {
                            setAlert(jsonObject.getString("message"));
                        }

                    } catch (Exception e) {
                        Log.d("exception", e.toString());
                    }

                } else {
                    showSnackBar("response is not 200k");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utils.hideProgressDialog();
            }
        });
    }

    void setAlert(String message){
        new AlertDialog.Builder(ForgotPasswordActivity.this)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finish closes this screen and the new LoginActivity is started.
                        // finishAffinity then closes the activities below this one in the task, so
                        // confirming leaves the new login screen with none of the earlier screens
                        // under it.
                        finish();
                        Intent i=new Intent(getApplicationContext(),LoginActivity.class);
                        startActivity(i);
                        finishAffinity();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
