/*
 * Lets the user enter and save a card. onCreate reads the user id and binds the views, then clicks
 * go through onClick: the date area opens the month picker, which stores monthText and year and
 * shows them, and the save button runs the checks and, when all pass and the device is online, the
 * save request. The picker must have run before a save can pass, since the date checks reject the
 * text until a month is picked. The progress dialog opened for the request is closed in both
 * callbacks.
 */
package com.zalneren.chipapp.view.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.whiteelephant.monthpicker.MonthPickerDialog;
import com.zalneren.chipapp.R;
import com.zalneren.chipapp.controller.ApiConstants;
import com.zalneren.chipapp.controller.RetroClient;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.widgets.CardEditText;
import com.zalneren.chipapp.view.widgets.SwipeBackActivity;
import com.zalneren.chipapp.view.widgets.SwipeBackLayout;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Saves a new card: number (with the type CardEditText detects), holder name, expiry and address
 * are checked as EnterCardDetailActivity checks a card, then posted to saveCards. The screens that
 * open this one reload their card lists in onResume.
 */
public class AddCardActivity extends SwipeBackActivity implements View.OnClickListener {

    Toolbar toolbar;
    TextView toolText;
    ImageView toolBackImage;
    CardEditText enterCardNumber;
    private EditText cardHolderName;
    private EditText mEdtAdress;
    RelativeLayout calendr;
    TextView dateTextView;
    private TextView mTvSaveCard;
    /**
     * Read once in onCreate from the "UserID" preference; "" when none was saved, and sent as
     * user_id.
     */
    String userid;
    /**
     * monthText and year are set only in onDateSet; until then they are null and 0.
     */
    String monthText;
    int year;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);
        setDragEdge(SwipeBackLayout.DragEdge.LEFT);
        userid = PrefData.getStringPrefs(getApplicationContext(), "UserID", "");
        setWidget();
    }

    public void setWidget() {
        toolbar = findViewById(R.id.toolbar_blue);
        toolText = findViewById(R.id.toolbar_text);
        toolBackImage = findViewById(R.id.toolbar_back);
        enterCardNumber = findViewById(R.id.enter_card_edt);
        cardHolderName = findViewById(R.id.cardHolderName);
        calendr = findViewById(R.id.calendr);
        dateTextView = findViewById(R.id.date);
        mEdtAdress = findViewById(R.id.mEdtAdress);
        mTvSaveCard = findViewById(R.id.mTvSaveCard);
        setSupportActionBar(toolbar);
        // The title is set only when setSupportActionBar produced an action bar.
        if (getSupportActionBar() != null) {
            toolText.setText("Add Card");
        }

        toolBackImage.setOnClickListener(this);
        calendr.setOnClickListener(this);
        mTvSaveCard.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                onBackPressed();
                break;
            case R.id.calendr:
                createDialogWithoutDateField();
                break;
            case R.id.mTvSaveCard:
                setValidation();
                break;
            default:
                break;
        }
    }

    /**
     * EnterCardDetailActivity's card checks, in its order and with its messages; only the first
     * failing one is shown.
     */
    public void setValidation() {
        String holderName = cardHolderName.getText().toString();
        String entercardNo = enterCardNumber.getText().toString().trim();
        String mAddress = mEdtAdress.getText().toString().trim();
        if (holderName.equals("")) {
            showSnackBar("Fill Card Holder Name");
        } else if (holderName.trim().matches("")) {
            showSnackBar("Fill Card Holder Name");
        } else if (entercardNo.equals(""))
            showSnackBar("Fill Card Number");
        else if (entercardNo.length() < 12) {
            showSnackBar("Fill valid card number");
        } else if (enterCardNumber.getCardType().equals("UNKNOWN"))
            showSnackBar("Card is not valid");
        else if (dateTextView.getText().toString().equals(""))
            showSnackBar("Fill expiry month and year");
        else if (dateTextView.getText().toString().trim().matches("^[0-9]*$")) {
            showSnackBar("choose expiry date");
        } else if (mAddress.equals(""))
            showSnackBar("Fill Address");
        else if (Utils.isConnectedToInternet(getApplicationContext())) {
            // The card lists split exp_date on "/" into month and two-digit year.
            setSaveCardApi(entercardNo, holderName.trim(), enterCardNumber.getCardType(),
                    monthText + "/" + year, mAddress);
        } else {
            showSnackBar(getString(R.string.please_connected));
        }
    }

    /**
     * Posts the card with the keys the card lists read back. "true" closes the screen with the
     * server's message; anything else shows that message and stays.
     */
    public void setSaveCardApi(String cardNo, String holderName, String cardType, String expDate, String address) {
        // Opened before the request; both callbacks close it first.
        Utils.showProgressDialog(this, getString(R.string.please_wait));
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", userid);
        map.put("card_number", cardNo);
        map.put("name_on_card", holderName);
        map.put("card_type", cardType);
        map.put("exp_date", expDate);
        map.put("customer_address", address);
        // The name and mobile come from preferences, "" when never saved.
        map.put("customer_name", PrefData.getStringPrefs(getApplicationContext(), "Name", ""));
        map.put("cutomer_mobile", PrefData.getStringPrefs(getApplicationContext(), "MOBILE", ""));

        // Runs in the background; Retrofit hands the callbacks back on the main thread, so they
        // may touch views.
        RetroClient.getClient(ApiConstants.BASE_URL).saveCards(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hideProgressDialog();
                // Any other code or an empty body only closes the dialog; the screen stays without
                // a message.
                if (response.code() == 200 && response.body() != null) {
                    try {
                        // The body can be read only once, so it is kept in res.
                        String res = response.body().string();
                        JSONObject jsonObject = new JSONObject(res);
                        // A reply missing "statusCode" or "message" throws JSONException, caught
                        // below, leaving the screen open with no message.
                        if (jsonObject.getString("statusCode").equals("true")) {
                            Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            showSnackBar(jsonObject.getString("message"));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only closes the dialog, so the user can tap save again.
                Utils.hideProgressDialog();
            }
        });
    }

    /**
     * Month/year picker for the card expiry, starting at the current month; shows "MM-YY".
     */
    public void createDialogWithoutDateField() {
        // The picker opens at the current year and month.
        Calendar c = Calendar.getInstance();

        MonthPickerDialog.Builder builder = new MonthPickerDialog.Builder(this, new MonthPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int selectedMonth, int selectedYear) {
                // Keeps the last two digits: 2027 becomes 27. With years limited to 2018–2040 the
                // result is always two digits, 18 to 40.
                year = selectedYear % 100;
                // selectedMonth counts from 0 like Calendar.MONTH, so March arrives as 2, becomes
                // 3 and is padded to "03".
                int month = selectedMonth + 1;
                if (month < 10) {
                    monthText = "0" + month;
                } else {
                    monthText = String.valueOf(month);
                }
                // Shown with a dash as "03-27", while setValidation posts the slash form "03/27".
                dateTextView.setText(monthText + "-" + year);
                dateTextView.setTextColor(getResources().getColor(R.color.black));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH));

        builder.setMaxYear(2040)
                .setMinYear(2018)
                .setTitle("Select Expiry date")
                .build()
                .show();
    }
}
