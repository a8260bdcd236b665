/*
 * An Android screen where the user enters a new four-digit app-lock PIN on an on-screen keypad, or
 * unlocks with a fingerprint instead. Each key press in onClick fills the next of four digit
 * views, tracked by the shared counter Count, and a text watcher on the fourth view joins the
 * digits into pinCode once it is filled. That watcher checks connectivity and calls updatePin,
 * which posts the user id and PIN with Retrofit and then opens HomeActivity, clearing the task.
 * The fingerprint path is prepared in onCreate by setBiometric before the views are wired, so the
 * prompt exists by the time the finger tile can be tapped.
 */
package com.zalneren.chipapp.view.activities.pinRequest;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;

import com.zalneren.chipapp.R;
import com.zalneren.chipapp.controller.RetroClient;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.activities.HomeActivity;

import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener for every keypad tile, the finger tile and the back arrow, so all
 * input funnels through onClick.
 */
public class UpdatePinActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout mRlFinger, mRlOne, mRlSecond, mRlThird, mRlFourth, mRlFive, mRlSix, mRlSeven, mRlEight,
            mRlNine, mRlZero, mRlDelete;
    TextView mTvError, mTv1, mTv2, mTv3, mTv4, mTvDone, mTvShowText;
    /**
     * Number of digits typed so far, which doubles as the index of the next slot to fill: at 0 a
     * press writes mTv1, at 3 it writes mTv4.
     */
    int Count = 0;
    ImageView mImgBack;
    /**
     * Stays false unless setBiometric finds fingerprint hardware, and decides whether tapping the
     * finger tile shows the prompt or a toast.
     */
    boolean isFingerSensor=false;
    /**
     * The four entered digits joined as text, for example "1", "2", "3", "4" give "1234"; set by
     * the fourth-view watcher and read by updatePin.
     */
    String pinCode;
    BiometricPrompt biometricPrompt;
    boolean isAllowBack = false,isPinSet;
    BiometricPrompt.PromptInfo promptInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_pin);
        setBiometric();
        // Defaults to false when the preference has never been written.
        isPinSet = PrefData.getBooleanPrefs(getApplicationContext(),"IS_PIN_SET",false);
        initView();
    }

    /**
     * Probes for fingerprint hardware and builds the BiometricPrompt and its PromptInfo used by
     * the finger tile; everything is inside one try block whose catch ignores any exception.
     */
    void setBiometric()
    {
        try
        {
            // FingerprintManager needs API 23, so on older devices isFingerSensor keeps its
            // initial false.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){

                FingerprintManager fingerprintManager = (FingerprintManager) this.getSystemService
                        (Context.FINGERPRINT_SERVICE);

                //check wether fingreprint is available or not
                if (fingerprintManager != null) {

                    // Only the presence of hardware is checked, not whether a fingerprint is
                    // enrolled, so the prompt itself reports the missing enrolment through
                    // onAuthenticationError.
                    if(!fingerprintManager.isHardwareDetected()){
                        //not available
                        isFingerSensor=false;

                    }else{

                        // the sensor counts as available even when no finger is enrolled yet
                        isFingerSensor=true;
                    }
                }else{
                    isFingerSensor=false;
                }
            }

            // The prompt delivers its callbacks on this single background thread rather than on
            // the main thread.
            Executor executor = Executors.newSingleThreadExecutor();
            biometricPrompt = new BiometricPrompt(UpdatePinActivity.this, executor, new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);

                    Log.d("dataerror", String.valueOf(errorCode));
                    Log.d("dataerror1", errString.toString());

                    // When the hardware reports not present, the pending authentication is
                    // cancelled; every other error code is only logged.
                    if(errorCode == BiometricPrompt.ERROR_HW_NOT_PRESENT){
                        //fingerPrint disabled
                        //cancel authentication

                        biometricPrompt.cancelAuthentication();
                    }


                }

                @Override
                public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    // A successful scan skips PIN entry and goes straight to HomeActivity with
                    // isPin set to true; finishAffinity closes this activity and the ones below it
                    // in the task, so back does not return here.
                    Intent intent=new Intent(getApplicationContext(), HomeActivity.class);
                    intent.putExtra("isPin",true);
                    startActivity(intent);
                    finishAffinity();


                }

                // A finger that is not recognised leaves the prompt open for another try, so
                // nothing is done here.
                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();


                }
            });

            // BiometricPrompt requires negative button text when device-credential fallback is not
            // enabled, so removing the Cancel text would make build() throw; that exception would
            // be swallowed by the catch below and promptInfo would stay null.
            promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle("Unloack with finger")
                    .setSubtitle("Scan your finger")
                    .setDescription("")
                    .setNegativeButtonText("Cancel")

                    .build();

        }
        catch (Exception e)
        {}
    }
    /**
     * The back arrow is routed here from onClick, so both the arrow and the system back button
     * leave the screen the same way.
     */
    @Override
    public void onBackPressed() {

            super.onBackPressed();

    }

    /**
     * Binds the keypad and digit views, makes the back arrow and finger tile visible, and attaches
     * the watcher that starts the update once the fourth digit arrives.
     */
    void initView() {
        mTvError = findViewById(R.id.mTvError);
        mRlOne = findViewById(R.id.mRlOne);
        mRlSecond = findViewById(R.id.mRlSecond);
        mRlThird = findViewById(R.id.mRlThird);
        mRlFourth = findViewById(R.id.mRlFourth);

        mRlFive = findViewById(R.id.mRlFive);
        mRlSix = findViewById(R.id.mRlSix);
        mRlFinger = findViewById(R.id.mRlFinger);
        mRlSeven = findViewById(R.id.mRlSeven);
        mRlEight = findViewById(R.id.mRlEight);
        mRlNine = findViewById(R.id.mRlNine);

        mRlZero = findViewById(R.id.mRlZero);
        mRlDelete = findViewById(R.id.mRlDelete);

        mTv1 = findViewById(R.id.mTvOne);
        mTv2 = findViewById(R.id.mTvSec);
        mTv3 = findViewById(R.id.mTvThird);
        mImgBack = findViewById(R.id.mImgBack);
        mTv4 = findViewById(R.id.mTvFour);

        mTvShowText = findViewById(R.id.mTvShowText);
        mImgBack.setVisibility(View.VISIBLE);

        mRlOne.setOnClickListener(this);
        mRlSecond.setOnClickListener(this);
        mRlThird.setOnClickListener(this);
        mRlFourth.setOnClickListener(this);
        mRlFive.setOnClickListener(this);
        mRlSix.setOnClickListener(this);
        mRlSeven.setOnClickListener(this);
        mRlEight.setOnClickListener(this);
        mRlNine.setOnClickListener(this);
        mRlZero.setOnClickListener(this);
        mRlDelete.setOnClickListener(this);
        mRlFinger.setOnClickListener(this);
        mImgBack.setOnClickListener(this);

        mTvShowText.setText("Update App Lock Pin");
        mRlFinger.setVisibility(View.VISIBLE);


        // Only the last digit view is watched because it is written last, so its change marks a
        // complete PIN.
        mTv4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                // Length 1 means a digit was just written; clearing the view with the delete key
                // gives length 0 and so never sends a request.
                if (s.length() == 1) {

                    pinCode = mTv1.getText().toString()+mTv2.getText().toString()+mTv3.getText().toString()+mTv4.getText().toString();
                    // Without a connection only a toast is shown and the digits stay on screen, so
                    // the user must delete and retype the last digit to try again.
                    if (Utils.isConnectedToInternet(getApplicationContext())){

                            updatePin();
                    }else{
                        Toast.makeText(getApplicationContext(),getString(R.string.please_connected), Toast.LENGTH_LONG).show();
                    }

                }
            }
        });


    }

    /**
     * Each digit case follows the same pattern: the counter is raised first, and its new value
     * picks the slot, so after three presses of 7 and one of 2 the slots read 7, 7, 7, 2 and the
     * fourth write triggers the watcher.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mImgBack:
                onBackPressed();
                break;
            case R.id.mRlOne:
                // Count can reach 5 through a press after the fourth digit; that press writes no
                // slot, and the next digit press lowers Count back to 4 instead of raising it.
                if (Count < 5) {
                    Count++;
                    if (Count == 1) {
                        mTv1.setText("1");
                    } else if (Count == 2) {
                        mTv2.setText("1");
                    } else if (Count == 3) {
                        mTv3.setText("1");
                    } else if (Count == 4) {
                        mTv4.setText("1");
                    }

                } else {

                    Count = Count - 1;
                }
                break;
            case R.id.mRlSecond:
                if (Count < 5) {
                    Count++;
                    if (Count == 1) {
                        mTv1.setText("2");
                    } else if (Count == 2) {
                        mTv2.setText("2");
                    } else if (Count == 3) {
                        mTv3.setText("2");
                    } else if (Count == 4) {
                        mTv4.setText("2");
                    }

                } else {

                    Count = Count - 1;
                }
                break;
            case R.id.mRlThird:
                if (Count < 5) {
                    Count++;
                    if (Count == 1) {
                        mTv1.setText("3");
                    } else if (Count == 2) {
                        mTv2.setText("3");
                    } else if (Count == 3) {
                        mTv3.setText("3");
                    } else if (Count == 4) {
                        mTv4.setText("3");
                    }

                } else {

                    Count = Count - 1;
                }
                break;
            case R.id.mRlFourth:
                if (Count < 5) {
                    Count++;
                    if (Count == 1) {
                        mTv1.setText("4");
                    } else if (Count == 2) {
                        mTv2.setText("4");
                    } else if (Count == 3) {
                        mTv3.setText("4");
                    } else if (Count == 4) {
                        mTv4.setText("4");
                    }

                } else {

                    Count = Count - 1;
                }
                break;
            case R.id.mRlFive:
                if (Count < 5) {
                    Count++;
                    if (Count == 1) {
                        mTv1.setText("5");
                    } else if (Count == 2) {
                        mTv2.setText("5");
                    } else if (Count == 3) {
                        mTv3.setText("5");
                    } else if (Count == 4) {
                        mTv4.setText("5");
                    }

                } else {

                    Count = Count - 1;
                }
                break;
            case R.id.mRlSix:
                if (Count < 5) {
                    Count++;
                    if (Count == 1) {
                        mTv1.setText("6");
                    } else if (Count == 2) {
                        mTv2.setText("6");
                    } else if (Count == 3) {
                        mTv3.setText("6");
                    } else if (Count == 4) {
                        mTv4.setText("6");
                    }

                } else {

                    Count = Count - 1;
                }
                break;

            case R.id.mRlSeven:
                if (Count < 5) {
                    Count++;
                    if (Count == 1) {
                        mTv1.setText("7");
                    } else if (Count == 2) {
                        mTv2.setText("7");
                    } else if (Count == 3) {
                        mTv3.setText("7");
                    } else if (Count == 4) {
                        mTv4.setText("7");
                    }

                } else {

                    Count = Count - 1;
                }
                break;
            case R.id.mRlEight:
                if (Count < 5) {
                    Count++;
                    if (Count == 1) {
                        mTv1.setText("8");
                    } else if (Count == 2) {
                        mTv2.setText("8");
                    } else if (Count == 3) {
                        mTv3.setText("8");
                    } else if (Count == 4) {
                        mTv4.setText("8");
                    }

                } else {

                    Count = Count - 1;
                }
                break;
            case R.id.mRlNine:
                if (Count < 5) {
                    Count++;
                    if (Count == 1) {
                        mTv1.setText("9");
                    } else if (Count == 2) {
                        mTv2.setText("9");
                    } else if (Count == 3) {
                        mTv3.setText("9");
                    } else if (Count == 4) {
                        mTv4.setText("9");
                    }

                } else {

                    Count = Count - 1;
                }
                break;
            case R.id.mRlZero:
                if (Count < 5) {
                    Count++;
                    if (Count == 1) {
                        mTv1.setText("0");
                    } else if (Count == 2) {
                        mTv2.setText("0");
                    } else if (Count == 3) {
                        mTv3.setText("0");
                    } else if (Count == 4) {
                        mTv4.setText("0");
                    }

                } else {

                    Count = Count - 1;
                }
                break;
            // Clears the highest filled slot and lowers the counter, so the next digit press
            // refills that same slot; with Count at 0 nothing happens.
            case R.id.mRlDelete:

                // Count values of 4 or 5 both land in this branch and clear the fourth view.
                if (Count > 3) {
                    Count = Count - 1;
                    mTv4.setText("");
                    mTv4.requestFocus();
                } else if (Count > 2) {
                    Count = Count - 1;
                    mTv3.setText("");
                    mTv3.requestFocus();
                } else if (Count > 1) {
                    Count = Count - 1;
                    mTv2.setText("");
                    mTv2.requestFocus();
                } else if (Count > 0) {
                    Count = Count - 1;
                    mTv1.setText("");
                    mTv1.requestFocus();
                }
                break;

            // Tapping the finger tile is the only place that starts the fingerprint prompt;
            // without detected hardware a toast is shown instead.
            case R.id.mRlFinger:
                //start fingerprint authentication
                if(isFingerSensor){
                    biometricPrompt.authenticate(promptInfo);
                }
                else{
                    Toast.makeText(getApplicationContext(),"FingerPrint sensor not avaiable in your device",Toast.LENGTH_LONG).show();
                }
                break;


        }
    }

    /**
     * Sends the entered PIN for the logged-in user and moves on to HomeActivity once the server
     * answers with a 200 and a body.
     */
    public void updatePin(){
        // The progress dialog stays up until one of the two callbacks below hides it.
        Utils.showProgressDialog(this, getString(R.string.please_wait));
        HashMap<String, Object> map = new HashMap<>();
        // The user id comes from saved preferences and falls back to an empty string when none is
        // stored.
        map.put("userid", PrefData.getStringPrefs(this, "UserID", ""));
        map.put("pin", pinCode);
        Call<ResponseBody> updatePinCall = RetroClient.getClient("https://payments.example/API/").updatePin(map);
        updatePinCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                Utils.hideProgressDialog();
                // Any other status code, or an empty body, only hides the dialog and leaves the
                // user on this screen with the digits still entered.
                if(response.code() == 200 && response.body() !=null){
                    try {
                        // The body can be read only once, so it is kept in res for both the log
                        // and the JSON parse.
                        String res = response.body().string();
                        Log.d("pincode",res);
                        JSONObject jsonObject = new JSONObject(res);
                        // The server's Response field is compared as the text "true"; a missing
                        // field throws and is only logged by the catch below, leaving the user on
                        // this screen.
                        if (jsonObject.getString("Response").equals("true")) {
                            // Recording IS_PIN_SET in preferences lets other screens know a PIN
                            // now exists; the same value is read in onCreate.
                            PrefData.setBooleanPrefs(getApplicationContext(),"IS_PIN_SET",true);
                            Intent intent=new Intent(getApplicationContext(), HomeActivity.class);
                            intent.putExtra("isPin",true);
                            startActivity(intent);
                            finishAffinity();
                        }
                        else {
                            // Any other Response value stores IS_PIN_SET as false, yet still goes
                            // to HomeActivity with isPin set to true.
                            PrefData.setBooleanPrefs(getApplicationContext(),"IS_PIN_SET",false);
                            Intent intent=new Intent(getApplicationContext(), HomeActivity.class);
                            intent.putExtra("isPin",true);
                            startActivity(intent);
                            finishAffinity();
                        }
                    }catch (Exception e){
                        Log.e("exception",e.toString());
                    }
                }
            }
            // A network or conversion failure only hides the progress dialog, so the entered
            // digits remain and no navigation happens.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utils.hideProgressDialog();
            }
        });
    }

}
