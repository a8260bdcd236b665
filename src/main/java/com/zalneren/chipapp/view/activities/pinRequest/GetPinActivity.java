/*
 * Shows a four-digit PIN pad that either creates the user's app PIN or checks it to unlock the
 * app, with an optional fingerprint unlock. onCreate builds the biometric prompt first, reads the
 * IS_PIN_SET preference, then wires the views. The keypad in onClick writes digits into four
 * TextViews in order, tracked by Count, and a watcher on the fourth field fires once that field
 * gets a digit. The watcher joins the four digits into pinCode and, when online, sends it to
 * matchPin if a PIN already exists or to setPin if not. A successful server reply or a matched
 * fingerprint opens HomeActivity with isPin true and clears the task, while a rejected match
 * resets the pad.
 */
package com.zalneren.chipapp.view.activities.pinRequest;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class GetPinActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout mRlOne, mRlSecond, mRlThird, mRlFourth, mRlFive;
    RelativeLayout mRlSix, mRlSeven, mRlEight, mRlNine, mRlZero, mRlDelete, mRlFinger;
    TextView mTv1, mTv2, mTv3, mTv4;
    TextView mTvError, mTvShowText;
    /**
     * Built by the fourth-field watcher from the four digit fields and read by setPin and matchPin
     * when they build the request body.
     */
    String pinCode;
    /**
     * Picks the mode for the whole screen: true means unlock by checking the PIN, false means
     * create a new one.
     */
    boolean isPinSet;
    BiometricPrompt biometricPrompt;
    BiometricPrompt.PromptInfo promptInfo;
    boolean isFingerSet;
    /**
     * Number of keypad presses counted toward the PIN, from 0 to 5. Values 1 to 4 name the field
     * last filled (mTv1 to mTv4), and a press with all four fields filled lifts it to 5 without
     * writing a digit.
     */
    int Count = 0;
    /**
     * True only after setBiometric finds usable fingerprint hardware; the fingerprint button
     * checks it before showing the prompt.
     */
    boolean isFingerSensor = false;
    /**
     * Gate for onBackPressed; it starts false.
     */
    boolean isAllowBack = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_pin);
        // Runs before initView so that biometricPrompt and promptInfo exist before the fingerprint
        // button can be tapped.
        setBiometric();
        // Read before initView because initView picks unlock or create mode from it; it defaults
        // to false, so a fresh install starts in create mode.
        isPinSet = PrefData.getBooleanPrefs(getApplicationContext(), "IS_PIN_SET", false);
        initView();
    }

    void setBiometric() {
        try {
            // Only API 23 and up are probed; below that isFingerSensor keeps its initial false and
            // the fingerprint button just shows a toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
                // The sensor counts as usable only when the manager exists, the hardware is
                // detected and at least one fingerprint is enrolled; every other case leaves the
                // flag false.
                if (fingerprintManager != null && !fingerprintManager.isHardwareDetected()) {
                    isFingerSensor = false;
                } else if (fingerprintManager != null && !fingerprintManager.hasEnrolledFingerprints()) {
                    isFingerSensor = false;
                } else if (fingerprintManager == null) {
                    isFingerSensor = false;
                } else {
                    isFingerSensor = true;
                }
            }


            // BiometricPrompt delivers the callbacks below on this single background thread rather
            // than the main thread.
            Executor executor = Executors.newSingleThreadExecutor();
           biometricPrompt = new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                    Log.d("dataerror", String.valueOf(errorCode));
                    Log.d("dataerror1", errString.toString());
                    // Pressing Cancel (the negative button) is ignored so the user falls back to
                    // the PIN pad; only a missing-hardware error triggers an explicit cancel.
                    if (errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON) {

                        if (errorCode == BiometricPrompt.ERROR_HW_NOT_PRESENT) {
                            biometricPrompt.cancelAuthentication();
                        }

                    }
                }

                @Override
                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);

                    // A matched fingerprint skips the PIN entirely and goes home with the same
                    // isPin flag the PIN paths use. finishAffinity removes this and earlier
                    // activities in the task, so back cannot return here.
                    Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                    i.putExtra("isPin", true);
                    startActivity(i);
                    finishAffinity();

                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();

                }
            });

            // The builder requires a non-empty negative button text when device credentials are
            // not allowed, so the Cancel label is needed for build to succeed.
            promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle("Unlock with finger")
                    .setSubtitle("Scan your finger")
                    .setDescription("")
                    .setNegativeButtonText("Cancel")
                    .build();
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onBackPressed() {
        // Back only works when isAllowBack is true. It starts false, so back presses on the pad
        // are swallowed and the user cannot leave the lock screen that way.
        if (isAllowBack)
            super.onBackPressed();
    }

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
        mTv4 = findViewById(R.id.mTvFour);
        mTvShowText = findViewById(R.id.mTvShowText);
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
        // In unlock mode the digits are masked as password dots; in create mode they stay readable
        // and the fingerprint button is made visible.
        if (isPinSet) {
            mTv1.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mTv2.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mTv3.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mTv4.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mTvShowText.setText("Unlock Chip");
        } else {
            mRlFinger.setVisibility(View.VISIBLE);
            mTvShowText.setText("Create A Pincode");
        }
        // The watcher sits on the last field because writing that field is the signal that four
        // digits have been entered.
        mTv4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Length 1 means a digit was just written. Clearing the field (length 0), whether
                // by delete or after a failed match, does not resubmit.
                if (editable.length() == 1) {
                    // Digits are joined in field order, so pressing 1, 5, 8, 0 gives "1580".
                    pinCode = mTv1.getText().toString() + mTv2.getText().toString() + mTv3.getText().toString() + mTv4.getText().toString();
                    // When offline the digits stay on the pad; to retry, the user must delete and
                    // re-enter the last digit so the watcher fires again.
                    if (Utils.isConnectedToInternet(getApplicationContext())) {
                        if (isPinSet)
                            matchPin();
                        else
                            setPin();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.please_connected), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.mRlDelete: {
                // Delete clears the highest filled field and steps Count down by one. For example,
                // Count 3 goes to 2 and empties mTv3. At Count 5 the first branch clears mTv4 and
                // leaves 4, and at 0 nothing happens.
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

            }
            break;

            case R.id.mRlOne: {
                // Every digit key follows this pattern: raise Count, then write the digit into the
                // field whose position equals the new Count. From Count 4 a press raises it to 5
                // and writes nothing. A press at 5 takes the else branch and returns it to 4, so
                // further presses alternate between 4 and 5 without changing the digits.
                if (Count < 5) {
                    Count = Count + 1;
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
            }
            break;

            case R.id.mRlEight: {
                if (Count < 5) {
                    Count = Count + 1;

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
            }
            break;

            case R.id.mRlFinger: {
                // The system prompt is only shown when setBiometric found hardware with enrolled
                // fingerprints; its result arrives in the callbacks built there.
                if (isFingerSensor) {
                    biometricPrompt.authenticate(promptInfo);
                } else
                    Toast.makeText(getApplicationContext(), "FingerPrint sensor not avaiable in your device", Toast.LENGTH_LONG).show();
            }
            break;
            case R.id.mRlFive: {
                if (Count < 5) {
                    Count = Count + 1;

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
            }
            break;

            case R.id.mRlFourth: {
                if (Count < 5) {
                    Count = Count + 1;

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
            }
            break;

            case R.id.mRlNine: {
                if (Count < 5) {
                    Count = Count + 1;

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
            }
            break;

            case R.id.mRlSecond: {
                if (Count < 5) {
                    Count = Count + 1;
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
            }
            break;

            case R.id.mRlSeven: {
                if (Count < 5) {
                    Count = Count + 1;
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
            }
            break;

            case R.id.mRlSix: {
                if (Count < 5) {
                    Count = Count + 1;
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
            }
            break;

            case R.id.mRlThird: {
                if (Count < 5) {
                    Count = Count + 1;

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
            }
            break;

            case R.id.mRlZero: {
                if (Count < 5) {
                    Count = Count + 1;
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
            }
            break;

        }
    }

    /**
     * Registers pinCode as the new app PIN for the stored UserID through the addPin endpoint, with
     * a progress dialog shown until the call returns.
     */
    public void setPin() {
        Utils.showProgressDialog(this, getString(R.string.please_wait));

        HashMap<String, Object> map = new HashMap<>();
        map.put("userid", PrefData.getStringPrefs(GetPinActivity.this, "UserID", ""));
        map.put("pin", pinCode);
        Call<ResponseBody> call = RetroClient.getClient("https://service-host.example/API/").addPin(map);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hideProgressDialog();
                // Only a 200 with a body is parsed. Any other status, a network failure or a parse
                // exception just closes the dialog and leaves the four digits on the pad.
                if (response.code() == 200 && response.body() != null) {
                    try {
                        // The body can be read only once, so it is copied to a string before it is
                        // logged and parsed.
                        String res = response.body().string();
                        Log.d("pincode", res);
                        JSONObject jsonObject = new JSONObject(res);
                        String responseValue = jsonObject.getString("Response");
                        // The server answers with a JSON object whose Response field is the string
                        // "true" on success; a missing Response key throws and lands in the catch.
                        if (responseValue.equals("true")) {
                            // Both flags are stored so that later launches open this screen in
                            // unlock mode.
                            PrefData.setBooleanPrefs(getApplicationContext(), "IS_PIN_ON_OFF", true);
                            PrefData.setBooleanPrefs(getApplicationContext(), "IS_PIN_SET", true);
                            Intent in = new Intent(getApplicationContext(), HomeActivity.class);
                            in.putExtra("isPin", true);
                            startActivity(in);
                            finishAffinity();
                        } else {
                            // On any other answer both flags are cleared, so the next launch asks
                            // to create a PIN again, but the user is still taken home.
                            PrefData.setBooleanPrefs(getApplicationContext(), "IS_PIN_ON_OFF", false);
                            PrefData.setBooleanPrefs(getApplicationContext(), "IS_PIN_SET", false);
                            Intent in = new Intent(getApplicationContext(), HomeActivity.class);
                            in.putExtra("isPin", true);
                            startActivity(in);
                            finishAffinity();
                        }
                    } catch (Exception e) {
                        Log.e("exception", e.toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utils.hideProgressDialog();
            }
        });
    }

    /**
     * Checks pinCode against the server for the stored UserID through matchPin; as in setPin, only
     * a 200 with a body is acted on.
     */
    public void matchPin() {
        Utils.showProgressDialog(this, getString(R.string.please_wait));

        HashMap<String, Object> map = new HashMap<>();
        map.put("userid", PrefData.getStringPrefs(this, "UserID", ""));
        map.put("pin", pinCode);
        Call<ResponseBody> call = RetroClient.getClient("https://service-host.example/API/").matchPin(map);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
               Utils.hideProgressDialog();
                if (response.code() == 200 && response.body() != null) {
                    try {
                        String res = response.body().string();
                        Log.d("pincode", res);
                        JSONObject jsonObject = new JSONObject(res);
                        String responseValue = jsonObject.getString("Response");

                        // Only the exact string "true" in Response unlocks; any other value is
                        // treated as a wrong PIN.
                        if (responseValue.equals("true")) {
                            Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                            i.putExtra("isPin", true);
                            startActivity(i);
                            finishAffinity();
                        } else {
                            // A wrong PIN resets Count and all four fields so the next press
                            // starts again at mTv1. Emptying mTv4 leaves it at length 0, so the
                            // watcher does not resubmit.
                            Count = 0;
                            mTv1.setText("");
                            mTv2.setText("");
                            mTv3.setText("");
                            mTv4.setText("");
                            Toast.makeText(getApplicationContext(), "Pin not match", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Log.e("exception", e.toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utils.hideProgressDialog();
            }
        });
    }
}
