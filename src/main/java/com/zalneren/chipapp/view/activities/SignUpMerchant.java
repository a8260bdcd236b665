/*
 * Merchant sign-up form that collects a name, a phone number with country code, a password, an
 * email, a chamber id and a tax id. setWidgets binds the views and sets up the country picker;
 * setClick then attaches listeners to them, so it must run second. getData validates the fields in
 * a fixed order and, once all pass and the terms flag is set, forwards the trimmed values as
 * Intent extras to UploadIdentityMerchant. showTermsDialog shows the bundled terms or privacy
 * HTML, and its buttons set the same isChecked flag that getData checks.
 */
package com.zalneren.chipapp.view.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.hbb20.CountryCodePicker;
import com.zalneren.chipapp.R;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.activities.signuplogin.UploadIdentityMerchant;

public class SignUpMerchant extends BaseActivity {
    private EditText edFirstName, edMobileNumber, edPassword, edEmailId, edChamberId, edTaxId;
    private RelativeLayout rlLogin;
    private ImageView showPassword;
    /**
     * Tracks whether the password is shown in plain text; it starts false to match the masking
     * applied in setWidgets.
     */
    boolean isPasswordShow = false;
    private CountryCodePicker spinnerCountryCodes;
    TextView createAccount, tvCountryCode;
    private ImageView imgBack, imgCheckboxSignUp;
    private String id, firstName, mobileNumber, email, password;
    /**
     * Kept as "+" followed by the picker's digits, for example "+599", and refreshed by the
     * country-change listener.
     */
    String countryCode;
    private ImageView mClose;
    WebView termConn;
    private LinearLayout disagrees, agree;
    /**
     * Holds the most recently built dialog, which the dialog's click handlers dismiss.
     */
    private AlertDialog termsDialog = null;
    /**
     * Terms-agreement flag. getData refuses to continue while it is false. It is changed by the
     * checkbox and by the dialog buttons.
     */
    boolean isChecked = false;
    TextView tvprivacyCondition;
    TextView tvtermsCondition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_merchant);
        // setClick attaches listeners to views found in setWidgets, so this order is required.
        setWidgets();
        setClick();
    }

    private void setWidgets() {
        edFirstName = findViewById(R.id.edtFirstName);
        edMobileNumber = findViewById(R.id.edtMobileNumber);
        edPassword = findViewById(R.id.edtPassword);
        edEmailId = findViewById(R.id.edtEmailId);
        edChamberId  = findViewById(R.id.edtChamber);
        edTaxId  = findViewById(R.id.edtTaxId);
        rlLogin = findViewById(R.id.rl_login);
        edPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        showPassword = findViewById(R.id.showPassword);
        spinnerCountryCodes = findViewById(R.id.countryCode);
        spinnerCountryCodes.setAutoDetectedCountry(true);
        createAccount = findViewById(R.id.tvCreateAccount);
        tvCountryCode = findViewById(R.id.tvCountryCode);
        imgBack = findViewById(R.id.back);
        imgCheckboxSignUp = findViewById(R.id.imgCheckboxSignUp);
        spinnerCountryCodes.setAutoDetectedCountry(true);
        // Preselects the country whose calling code is 599; the auto-detection preference is set
        // on the next line.
        spinnerCountryCodes.setCountryForPhoneCode(599);
        spinnerCountryCodes.setCountryAutoDetectionPref(CountryCodePicker.AutoDetectionPref.LOCALE_NETWORK);
        spinnerCountryCodes.registerCarrierNumberEditText(edMobileNumber);
        // getSelectedCountryCode gives only digits, so "599" becomes "+599" for both the label and
        // the countryCode extra.
        countryCode = "+" + spinnerCountryCodes.getSelectedCountryCode();
        tvCountryCode.setText(countryCode);
        tvtermsCondition = findViewById(R.id.tvtermsCondition);
        tvprivacyCondition = findViewById(R.id.tvprivacyCondition);

    }

    public void setClick() {
        tvtermsCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTermsDialog(false);
            }
        });

        tvprivacyCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTermsDialog(true);
            }
        });

        spinnerCountryCodes.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                // Recomputed on every country change, so the label and the extra sent by getData
                // match the picker.
                countryCode = "+" + spinnerCountryCodes.getSelectedCountryCode();
                tvCountryCode.setText(countryCode);
            }
        });
        showPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between masked and plain text and swaps the eye icon to match. The
                // cursor is moved to the end because changing the transformation method resets the
                // selection.
                if (isPasswordShow) {
                    edPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showPassword.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye_hide));
                    isPasswordShow = false;
                    edPassword.setSelection(edPassword.length());
                } else {
                    edPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showPassword.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye_svg));
                    edPassword.setSelection(edPassword.length());
                    isPasswordShow = true;
                }
            }
        });
        rlLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(i);
                // finish() removes the sign-up screen, so pressing back from login does not return
                // to it.
                finish();
            }
        });
        createAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Flips isChecked and sets the icon to match, so the icon and the flag stay in step.
        imgCheckboxSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChecked) {
                    isChecked = false;
                    imgCheckboxSignUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_unchecked_terms));
                } else {
                    isChecked = true;
                    imgCheckboxSignUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked_blacked));
                }
            }
        });
        // The watcher only records how many characters are about to be inserted; it never changes
        // the text.
        edMobileNumber.addTextChangedListener(new TextWatcher() {

            private boolean mFormatting;
            private int mAfter;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

                this.mAfter = after;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * When isPrivacy is true, the dialog loads privacy.html from the app assets; otherwise it
     * loads termcon.html. Each call inflates a new dialog and reassigns the shared view fields and
     * termsDialog. Any exception is printed and no dialog appears.
     */
    public void showTermsDialog(Boolean isPrivacy) {
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.terms_and_condition_dialog, null);
            disagrees = view.findViewById(R.id.disagrees);
            agree = view.findViewById(R.id.agree);
            mClose = view.findViewById(R.id.mClose);
            mClose = view.findViewById(R.id.mClose);
            termConn = view.findViewById(R.id.termConn);
            if (isPrivacy) {
                termConn.loadUrl("file:///android_asset/htmlfolder/privacy.html");
            } else {
                termConn.loadUrl("file:///android_asset/htmlfolder/termcon.html");

            }
            termConn.requestFocus();
            agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isChecked = false;
                    imgCheckboxSignUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_unchecked_terms));
                    // termsDialog is assigned before show(), so it is never null by the time any click
                    // handler runs.
                    termsDialog.dismiss();
                }
            });

            // Closing the dialog this way leaves the agreement flag and icon unchanged.
            mClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    termsDialog.dismiss();
                }
            });
            disagrees.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isChecked = true;
                    imgCheckboxSignUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked_blacked));
                    termsDialog.dismiss();
                }
            });

            // The view is attached before create(), so the dialog is built with this layout.
            builder.setView(view);
            termsDialog = builder.create();
            // A transparent window background lets only the inflated layout's own drawing show.
            termsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            termsDialog.show();

        }catch(Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Checks run in order, and the first failure shows one message and stops. For example, a
     * filled name with an empty mobile field shows only the fill_mobile message.
     */
    public void getData() {
        firstName = edFirstName.getText().toString().trim();
        mobileNumber = edMobileNumber.getText().toString().trim();
        password = edPassword.getText().toString().trim();
        email = edEmailId.getText().toString().trim();

        if (firstName.equals("")) {
            showSnackBar("Fill Company Name");
        } else if (firstName.equals("")) {
            showSnackBar("Fill First Name");
        } else if (mobileNumber.equals("")) {
            showSnackBar(getString(R.string.fill_mobile));
        }else if(spinnerCountryCodes.getSelectedCountryCode() == null){
                showSnackBar("Pick Country");
            Toast.makeText(this,"",Toast.LENGTH_LONG).show();
        } else if (password.equals("")) {
            showSnackBar(getString(R.string.fill_pass));
        } else if (email.equals("")) {
            showSnackBar(getString(R.string.fill_email));
        } else if (!Utils.isEmailValid(email)) {
            showSnackBar(getString(R.string.invalid_email));
        }
        else if (edChamberId.getText().toString().trim().equals("")) {
            showSnackBar("Fill Chamber Id");
        } else if (edTaxId.getText().toString().trim().equals("")) {
            showSnackBar("Fill Tax Id");
        } else if (!isChecked) {
            showSnackBar("Please agree with Terms & Conditions.");
        } else {
            // The extras are read again and trimmed from the fields. "type" and "role" are fixed
            // values for a merchant, and countryCode comes from the picker.
            Intent i = new Intent(getApplicationContext(), UploadIdentityMerchant.class);
            i.putExtra("type", "Merchant");
            i.putExtra("role", "2");
            i.putExtra("countryCode", countryCode);
            i.putExtra("firstName", edFirstName.getText().toString().trim());
            i.putExtra("mobileNo", edMobileNumber.getText().toString().trim());
            i.putExtra("password", edPassword.getText().toString().trim());
            i.putExtra("email", edEmailId.getText().toString().trim());
            i.putExtra("chamberId", edChamberId.getText().toString().trim());
            i.putExtra("taxId", edTaxId.getText().toString().trim());
            // This screen is not finished, so going back from the upload screen returns to the
            // filled-in form.
            startActivity(i);
        }
    }
}
