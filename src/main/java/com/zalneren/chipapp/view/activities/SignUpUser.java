/*
 * Collects a new user's sign-up details, checks them one field at a time, and opens
 * UploadIdentityUserActivity with every value passed as an intent extra. The views are bound
 * first, then the click and change listeners are attached, then the birth-date picker is built;
 * click handlers depend on all three being done. Shared state lives in fields: countryCode follows
 * the country picker, idData follows the ID-type spinner, and isChecked tracks the terms checkbox
 * icon. The terms and privacy links open a dialog that shows a bundled HTML page.
 */
package com.zalneren.chipapp.view.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.hbb20.CountryCodePicker;
import com.zalneren.chipapp.R;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.activities.signuplogin.UploadIdentityUserActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Implements OnItemSelectedListener so the activity itself receives the ID-type spinner's
 * selections.
 */
public class SignUpUser extends BaseActivity implements AdapterView.OnItemSelectedListener {
    private EditText edFirstName;
    private EditText edMobileNumber;
    private EditText edPassword;
    private EditText edEmailId;
    private TextView tvBirthdate;
    private EditText edIdNumber;
    private LinearLayout mllTerms;

    private ImageView showPassword;
    private ImageView imgCalendar;
    private ImageView imgCheckboxSignUp;
    private ImageView imgBack;


    private String firstName;
    private String mobileNumber;
    /**
     * Holds "+" plus the picker's selected code, for example "+1". It is set when the views are
     * bound and updated on every country change, then passed on as the "countryCode" extra.
     */
    String countryCode;
    private String password;
    private String email;
    private String id;

    /**
     * Stays null until the user picks a real ID type, so getData refuses to continue while the
     * spinner still shows the "Select ID" placeholder.
     */
    String idData;

    TextView createAccount;
    private TextView tvCountryCode;
    private CountryCodePicker spinnerCountryCodes;
    private RelativeLayout rlLogin;
    private EditText edtLastName;
    /**
     * The position of each entry is the code stored in idData: "ID" at 1 gives "1", "Passport" at
     * 2 gives "2", "Driver License" at 3 gives "3". Position 0 is only a prompt.
     */
    String[] idArray = {"Select ID", "ID", "Passport", "Driver License"};
    Spinner spin;
    boolean isPasswordShow = false;
    /**
     * Must be true before getData starts the next screen; the checkbox icon is toggled together
     * with it.
     */
    boolean isChecked = false;
    private LinearLayout disagrees;
    private TextView tvCreateAccount;
    private TextView tvtermsCondition;
    private TextView tvprivacyCondition;
    private LinearLayout agree;
    private ImageView mClose;
    /**
     * Replaced with a new dialog on each showTermsDialog call; the dialog's button listeners
     * dismiss whichever dialog this field holds at that moment.
     */
    private AlertDialog termsDialog = null;
    WebView termConn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_user);
        // Runs first because setClick attaches listeners to the views that this call looks up.
        setWidgets();
        setClick();
        getDob();
    }

    private void setWidgets() {

        spinnerCountryCodes = findViewById(R.id.countryCode);
        spinnerCountryCodes.setAutoDetectedCountry(true);
        edFirstName = findViewById(R.id.edtFirstName);
        edMobileNumber = findViewById(R.id.edtMobileNumber);
        edPassword = findViewById(R.id.edtPassword);
        edEmailId = findViewById(R.id.edtEmailId);
        tvBirthdate = findViewById(R.id.tvBirthDate);
        edIdNumber = findViewById(R.id.edtIdNumber);
        edtLastName = findViewById(R.id.edtLastName);
        rlLogin = findViewById(R.id.rl_login);
        spin = findViewById(R.id.spinner);
        // Starts the password masked, which matches isPasswordShow being false.
        edPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        showPassword = findViewById(R.id.img_showPassword);
        imgCalendar = findViewById(R.id.imgCalendar);
        tvCountryCode = findViewById(R.id.tvCountryCode);
        spinnerCountryCodes.setAutoDetectedCountry(true);
        spinnerCountryCodes.setCountryForPhoneCode(599);
        spinnerCountryCodes.setCountryAutoDetectionPref(CountryCodePicker.AutoDetectionPref.LOCALE_NETWORK);
        // Links the mobile-number field to the country picker so the picker can use the number
        // entered there.
        spinnerCountryCodes.registerCarrierNumberEditText(edMobileNumber);
        // Shows the initial code right away, because the change listener only fires on later
        // selections.
        countryCode = "+" + spinnerCountryCodes.getSelectedCountryCode();
        tvCountryCode.setText(countryCode);
        imgCheckboxSignUp = findViewById(R.id.imgCheckboxSignUp);
        tvCreateAccount = findViewById(R.id.tvCreateAccount);
        imgBack = findViewById(R.id.back);
        mllTerms = findViewById(R.id.mllTerms);
        tvtermsCondition = findViewById(R.id.tvtermsCondition);
        tvprivacyCondition = findViewById(R.id.tvprivacyCondition);

        // Adapter position 0 is the placeholder, and onItemSelected ignores it, so idData does not
        // change when the first item is selected.
        spin.setOnItemSelectedListener(this);

        ArrayAdapter idTypeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, idArray);
        idTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spin.setAdapter(idTypeAdapter);

    }

    /**
     * Read once when the activity is created, so the picker opens on that day's date.
     */
    final Calendar myCalendar = Calendar.getInstance();
    DatePickerDialog birthDatePicker;

    void getDob() {
        birthDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based, as Calendar expects. Picking 5 March 1990 arrives as
                // (1990, 2, 5) and is shown as "05/03/90", with a two-digit year.
                newDate.set(year, monthOfYear, dayOfMonth);
                String myFormat = "dd/MM/yy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat);

                tvBirthdate.setText(sdf.format(newDate.getTime()));
                tvBirthdate.setTextColor(getResources().getColor(R.color.black));

            }

        }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
    }

    public void setClick() {
        spinnerCountryCodes.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                countryCode = "+" + spinnerCountryCodes.getSelectedCountryCode();
                tvCountryCode.setText(countryCode);
            }
        });
        showPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swapping the transformation method changes the cursor position, so both branches
                // move the selection back to the end of the text.
                if (isPasswordShow) {
                    edPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showPassword.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye_hide));
                    isPasswordShow = false;
                    edPassword.setSelection(edPassword.length());
                } else {
                    // HideReturnsTransformationMethod shows the password as plain text.
                    edPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showPassword.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye_svg));
                    isPasswordShow = true;
                    edPassword.setSelection(edPassword.length());
                }
            }
        });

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

        // Passes false to open the terms page; the privacy link below passes true.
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
        rlLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(i);
                // Finishes the sign-up screen so Back from login does not return to it.
                finish();
            }
        });

        imgCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                birthDatePicker.show();
            }
        });

        tvCreateAccount.setOnClickListener(new View.OnClickListener() {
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

    }

    /**
     * Tests the fields in a fixed order and shows only the first failing message. For example, a
     * filled first name with a blank last name shows "Fill Last Name", and no later field is
     * checked. Every value is trimmed, so input made only of spaces counts as empty.
     */
    public void getData() {

        firstName = edFirstName.getText().toString().trim();
        mobileNumber = edMobileNumber.getText().toString().trim();
        password = edPassword.getText().toString().trim();
        email = edEmailId.getText().toString().trim();

        if (firstName.equals("")) {
            showSnackBar("Fill First Name");
        } else if (edtLastName.getText().toString().trim().equals("")) {
            showSnackBar("Fill Last Name");
        } else if (mobileNumber.equals("")) {
            showSnackBar(getString(R.string.fill_mobile));
        } else if (spinnerCountryCodes.getSelectedCountryCode() == null) {
            showSnackBar("Pick Country");
            Toast.makeText(this, "", Toast.LENGTH_LONG).show();
        } else if (password.equals("")) {
            showSnackBar(getString(R.string.fill_pass));
        } else if (email.equals("")) {
            showSnackBar(getString(R.string.fill_email));
        } else if (!Utils.isEmailValid(email)) {
            showSnackBar(getString(R.string.invalid_email));
        } else if (tvBirthdate.getText().toString().trim().equals("")) {
            showSnackBar("Fill Birthdate");
        } else if (idData == null) {
            showSnackBar("Select ID type");
        } else if (edIdNumber.getText().toString().trim().equals("")) {
            showSnackBar("Fill ID Number");
        } else {
            if (isChecked) {
                // The receiving screen reads these values by their key names, including "idnNmber"
                // exactly as spelled, so any key renamed here must be renamed there too.
                Intent i = new Intent(getApplicationContext(), UploadIdentityUserActivity.class);
                i.putExtra("type", "User");
                i.putExtra("role", "3");
                i.putExtra("countryCode", countryCode);
                i.putExtra("firstName", edFirstName.getText().toString().trim());
                i.putExtra("lastName", edtLastName.getText().toString().trim());
                i.putExtra("mobileNo", edMobileNumber.getText().toString().trim());
                i.putExtra("password", edPassword.getText().toString().trim());
                i.putExtra("email", edEmailId.getText().toString().trim());
                if (idData == null) {
                    i.putExtra("idData", "1");
                }
                i.putExtra("idData", idData);
                i.putExtra("birthDate", tvBirthdate.getText().toString().trim());
                i.putExtra("idnNmber", edIdNumber.getText().toString().trim());
                startActivity(i);
            } else {
                showSnackBar("Please agree with Terms & Conditions.");
            }
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position == 1) {
            idData = "1";
        } else if (position == 2) {
            idData = "2";
        } else if (position == 3) {
            idData = "3";
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Builds a fresh dialog on every call. A true argument loads the privacy page and false loads
     * the terms page, both from the app's assets. Any exception is printed and no dialog appears.
     */
    public void showTermsDialog(Boolean isPrivacy) {
        try {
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
                    termsDialog.dismiss();

                }
            });
            // The close icon only dismisses the dialog and leaves the checkbox as it is.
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

            builder.setView(view);
            termsDialog = builder.create();
            // Makes the window background transparent so only the inflated layout's own background
            // shows.
            termsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            termsDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
