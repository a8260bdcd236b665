/*
 * Signs a user in with mobile number and password. onCreate starts fetching the Firebase
 * instance-id token in the background and wires the views. The Login button runs getData, which
 * validates the input and calls setLoginApi. That request posts the full number, password, country
 * code and token; on a "true" reply it copies the returned profile into PrefData and opens either
 * PIN set-up or home, closing this screen. Other controls open sign-up or forgot-password, toggle
 * password visibility and hide the keyboard.
 */
package com.zalneren.chipapp.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.hbb20.CountryCodePicker;
import com.zalneren.chipapp.R;
import com.zalneren.chipapp.controller.RetroClient;
import com.zalneren.chipapp.model.SignupDataPojo;
import com.zalneren.chipapp.model.UserSignupLoginPojo;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.activities.pinRequest.GetPinActivity;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {

    LinearLayout rootLayout;
    private SignupDataPojo signupDataPojo;
    private TextView loginButton, signUpButton;
    private LinearLayout forgotPass;
    private EditText mobileEdt, passwordEdt;
    /**
     * countryCode holds the picker's calling code with a leading "+". The country listener keeps
     * it current, and getData re-reads it before each login because setLoginApi builds the full
     * number from this field.
     */
    private String mobileNum, mobile, password,countryCode;
    private ImageView showPassword;
    private CountryCodePicker spinnerCountryCodes;
    private TextView tvCountryCode;
    /**
     * State of the eye toggle; it starts false, meaning the password is masked.
     */
    boolean isPasswordShow = false;
    private String id,username,emailId,res,message;
    /**
     * firebaseToken stays null until the token task below succeeds, and it is sent as device_token
     * with whatever value it holds when login runs.
     */
    String firebaseToken,phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Initializes Firebase before FirebaseInstanceId is used on the next line.
        FirebaseApp.initializeApp(this);

        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {

                // If the task fails, the token is left unset and no message is shown; login still
                // works with a null token.
                if (!task.isSuccessful()) {
                    return;
                }

                firebaseToken = task.getResult().getToken();

            }
        });

        setWidgets();

    }

    public void setWidgets() {
        showPassword = findViewById(R.id.showPassword);
        spinnerCountryCodes = findViewById(R.id.countryCode);
        loginButton = findViewById(R.id.logo_btn);
        signUpButton = findViewById(R.id.signup_btn);
        forgotPass = findViewById(R.id.forgot_pass);
        mobileEdt = findViewById(R.id.mobile_login);
        passwordEdt = findViewById(R.id.password_login);
        rootLayout = findViewById(R.id.rootLogin);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        tvCountryCode = findViewById(R.id.tvCountryCode);


        // Country auto-detection is turned on with locale and network as its sources, and the
        // country for calling code 599 is set as the selected one.
        spinnerCountryCodes.setAutoDetectedCountry(true);

        spinnerCountryCodes.setCountryForPhoneCode(599);
        spinnerCountryCodes.setCountryAutoDetectionPref(CountryCodePicker.AutoDetectionPref.LOCALE_NETWORK);
        // Links the mobile field to the picker so the library treats its text as the carrier
        // number for the chosen country.
        spinnerCountryCodes.registerCarrierNumberEditText(mobileEdt);
        // Read once the picker is configured, so the label shows the initial selection before the
        // user changes anything.
        countryCode = "+" + spinnerCountryCodes.getSelectedCountryCode();
        tvCountryCode.setText(countryCode);
        setClick();
    }

    public void setClick() {
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), ChooseSignUpActivity.class);
                startActivity(i);
            }
        });

        spinnerCountryCodes.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                countryCode="+"+spinnerCountryCodes.getSelectedCountryCode();
                tvCountryCode.setText(countryCode);
            }
        });

        showPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the transformation method moves the caret, so both branches put it back
                // at the end of the text with setSelection.
                if (isPasswordShow) {
                    passwordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showPassword.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye_hide));
                    isPasswordShow = false;
                    passwordEdt.setSelection(passwordEdt.length());
                } else {
                    passwordEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showPassword.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye_svg));
                    passwordEdt.setSelection(passwordEdt.length());
                    isPasswordShow = true;
                }
            }
        });

        forgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), ForgotPasswordActivity.class);
                startActivity(i);
            }
        });

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
                }
            }
        });

        mobileEdt.addTextChangedListener(new TextWatcher() {
            private boolean mFormatting;
            private int mAfter;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mAfter = after;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void getData() {
        // Both fields are trimmed, so input made only of spaces counts as empty.
        mobile = mobileEdt.getText().toString().trim();
        password = passwordEdt.getText().toString().trim();
        countryCode="+"+spinnerCountryCodes.getSelectedCountryCode();

        // Checks run in order: mobile, country code, password, then connectivity. The first
        // failure shows its snackbar and stops, and no request is sent without a connection.
        if (mobile.equals("")) {
            showSnackBar(getString(R.string.fill_mobile));
        } else if (spinnerCountryCodes.getSelectedCountryCode()==null){
            showSnackBar("Pick Country");
            Toast.makeText(this, "", Toast.LENGTH_LONG).show();
        } else if (password.equals("")) {
            showSnackBar(getString(R.string.fill_pass));
        } else if (Utils.isConnectedToInternet(getApplicationContext())) {
            // mobileEdt is read and trimmed again here, which gives the same text as mobile.
            setLoginApi(mobileEdt.getText().toString().trim(), password);
        } else {
            showSnackBar(getString(R.string.please_connected));
        }
    }

    /**
     * These lifecycle overrides only call super and log the callback name.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("onResume","call");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("onRestart","call");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("onPause","call");
    }

    public void setLoginApi(final String mobileNo, final String password) {
        Utils.showProgressDialog(LoginActivity.this, getString(R.string.please_wait));

        // Example: with countryCode "+1" and mobileNo "555 12-34", whitespace and dashes are
        // stripped to "5551234", and "+15551234" is sent as mob_num.
        String withoutSpaces=mobileNo.replaceAll("\\s+","");
        String withoutDashes=withoutSpaces.replaceAll("-","");
        final String mobile=countryCode+""+withoutDashes;

        HashMap<String,Object> hashMap=new HashMap<>();
        hashMap.put("mob_num",mobile);
        hashMap.put("password",password);
        hashMap.put("country_code",countryCode);
        // Null if the token task has not finished yet or failed.
        hashMap.put("device_token",firebaseToken);
        hashMap.put("device_type","Android");

        Call<UserSignupLoginPojo> call = RetroClient.getClient("https://api-host.example/API/")
                .loginUser(hashMap);

        call.enqueue(new Callback<UserSignupLoginPojo>() {
            @Override
            public void onResponse(Call<UserSignupLoginPojo> call, Response<UserSignupLoginPojo> response) {
                Utils.hideProgressDialog();
                // Non-200 or empty replies show a fixed snackbar, and onFailure only closes the
                // dialog.
                if (response.code() == 200&&response.body()!=null) {
                    try {
                        res=response.body().getResponse();
                        // Case-sensitive match against "true". A null value, or a null profile
                        // below, throws; the catch only logs it and the user stays on this screen.
                        if (res.equals("true")){

                            signupDataPojo=response.body().getSignupDataPojo();

                            // is_login and the profile fields are written before navigating, so
                            // the next screen can read them from PrefData.
                            PrefData.setBooleanPrefs(getApplicationContext(),"is_login",true);
                            PrefData.setStringPrefs(getApplicationContext(),"UserID",signupDataPojo.getId());
                            PrefData.setStringPrefs(getApplicationContext(),"Email",signupDataPojo.getEmail_id());
                            PrefData.setStringPrefs(getApplicationContext(),"MOBILE",signupDataPojo.getMob_num());
                            PrefData.setStringPrefs(getApplicationContext(),"Name",signupDataPojo.getUsername());
                            PrefData.setStringPrefs(getApplicationContext(),"LAST_NAME",signupDataPojo.getLast_name());
                            PrefData.setStringPrefs(getApplicationContext(),"QrCode",signupDataPojo.getQr_code());
                            PrefData.setStringPrefs(getApplicationContext(),"ROLE",signupDataPojo.getRoleId());

                            PrefData.setStringPrefs(getApplicationContext(),"ID_NUMBER",signupDataPojo.getId_num());
                            PrefData.setStringPrefs(getApplicationContext(),"COMPANY_ID",signupDataPojo.getComp_reg_num());
                            PrefData.setStringPrefs(getApplicationContext(),"BIRTH_DATE",signupDataPojo.getDob());
                            PrefData.setStringPrefs(getApplicationContext(),"TAX_ID",signupDataPojo.getTax_id());
                            PrefData.setStringPrefs(getApplicationContext(),"COUNTRYCODE",signupDataPojo.getCountry_code());
                            PrefData.setStringPrefs(getApplicationContext(),"ID_TYPE",signupDataPojo.getId_type());


                            // Only "0" means no PIN: the user goes to GetPinActivity with both PIN
                            // flags false. Any other value marks the PIN as set and on, and opens
                            // home. finish removes the login screen so back does not return to it.
                            if (signupDataPojo.getSecurity_pin_status().equals("0")){
                                PrefData.setBooleanPrefs(getApplicationContext(),"IS_PIN_ON_OFF",false);
                                PrefData.setBooleanPrefs(getApplicationContext(),"IS_PIN_SET",false);
                                Intent i=new Intent(getApplicationContext(), GetPinActivity.class);
                                startActivity(i);
                                finish();
                            }else {
                                PrefData.setBooleanPrefs(getApplicationContext(),"IS_PIN_ON_OFF",true);
                                PrefData.setBooleanPrefs(getApplicationContext(),"IS_PIN_SET",true);
                                Intent i=new Intent(getApplicationContext(), HomeActivity.class);
                                startActivity(i);
                                finish();
                            }

                        }else {
                            // A rejected login shows the server's message unchanged in a snackbar.
                            message=response.body().getMessage();
                            showSnackBar(message);
                        }

                    } catch (Exception e) {
                        Log.d("jsonException", e.toString());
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
}
