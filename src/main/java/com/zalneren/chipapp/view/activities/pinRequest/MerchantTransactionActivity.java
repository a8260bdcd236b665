/*
 * Collects a merchant PIN through an OtpView and either creates it or checks it with the server
 * before moving on to cash-out or payment. initView reads three string extras from the launching
 * intent, which must be present: isMerchantCreatedPin picks create ("0") or check mode, isCallFrom
 * picks the next screen, and amount is passed through to PayActivity. The completion listener
 * stores the entered code in sOtp, and the submit button sends it to setPin or matchPin. Both
 * calls share the same success path and finish only this activity, so back from the next screen
 * returns to the one before it.
 */
package com.zalneren.chipapp.view.activities.pinRequest;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zalneren.chipapp.R;
import com.zalneren.chipapp.controller.RetroClient;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.activities.CashOutNewActivity;
import com.zalneren.chipapp.view.activities.PayActivity;
import com.zalneren.chipapp.view.widgets.OnOtpClearListener;
import com.zalneren.chipapp.view.widgets.OnOtpCompletionListener;
import com.zalneren.chipapp.view.widgets.OtpView;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MerchantTransactionActivity extends AppCompatActivity {

    LinearLayout linearLayout;
    OtpView otpView;
    TextView mTvSubmitOtp, tvAddPin;
    String sOtp;
    /**
     * Copied from the intent extras in initView. An isCallFrom equal to "cashout" selects
     * CashOutNewActivity, and any other value selects PayActivity.
     */
    private String isMerchantCreatedPin, isCallFrom, balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_transaction);
        initView();
    }

    void initView() {
        Bundle b = getIntent().getExtras();
        isMerchantCreatedPin = b.getString("isMerchantCreatedPin");
        isCallFrom = b.getString("isCallFrom");
        balance = b.getString("amount");

        tvAddPin = findViewById(R.id.tvAddPin);

        // Only the check-mode label is changed here; any other value keeps the layout's own text.
        if (isMerchantCreatedPin.equals("1")) {
            tvAddPin.setText("Enter a 6-digit PIN");
        }

        linearLayout = findViewById(R.id.rootLogin);
        showKeyboard();
        otpView = findViewById(R.id.otp_view);
        mTvSubmitOtp = findViewById(R.id.mTvSubmitOtp);
        otpView.setOtpCompletionListener(new OnOtpCompletionListener() {
            @Override
            public void onOtpCompleted(String otp, OnOtpClearListener onOtpClearListener) {
                // Holds the last completed code. It is null until the view reports a completed
                // entry, and nothing else in this class resets it.
                sOtp = otp;
            }
        });

        mTvSubmitOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any value other than "0" is treated as an existing PIN to be checked.
                if (isMerchantCreatedPin.equals("0")) {
                    setPin(sOtp);
                } else {
                    matchPin(sOtp);
                }
            }
        });
    }

    /**
     * Focuses the root layout and asks the window to show the soft keyboard as soon as the screen
     * opens.
     */
    void showKeyboard() {
        // Show soft KeyBoard
        linearLayout.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Creates the merchant PIN for the stored UserID, sent under the merchantid key, through
     * createMerchantPin.
     */
    public void setPin(String pin) {
        Utils.showProgressDialog(this, getString(R.string.please_wait));
        HashMap<String, Object> map = new HashMap<>();
        map.put("merchantid", PrefData.getStringPrefs(this, "UserID", ""));
        map.put("pin", pin);

        Call<ResponseBody> call = RetroClient.getClient("https://service-host.example/API/").createMerchantPin(map);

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
                        // On success the flow moves on and this activity finishes. A non-true
                        // answer is reported as a PIN already in use, and non-200 replies or
                        // failures only close the dialog.
                        if (responseValue.equals("true")) {
                            if (isCallFrom.equals("cashout")) {
                                Intent intent = new Intent(MerchantTransactionActivity.this, CashOutNewActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent i = new Intent(MerchantTransactionActivity.this, PayActivity.class);
                                i.putExtra("amount", balance);
                                startActivity(i);
                                finish();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "This pin is already in use. Use different pin", Toast.LENGTH_LONG).show();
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
     * Uses the same request shape and success routing as setPin, but against matchMerchantPin. A
     * non-true answer shows a wrong-PIN toast and keeps the screen open for another try.
     */
    public void matchPin(String pin) {
        Utils.showProgressDialog(this, getString(R.string.please_wait));

        HashMap<String, Object> map = new HashMap<>();
        map.put("merchantid", PrefData.getStringPrefs(this, "UserID", ""));
        map.put("pin", pin);
        Call<ResponseBody> call = RetroClient.getClient("https://service-host.example/API/").matchMerchantPin(map);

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

                        if (responseValue.equals("true")) {
                            if (isCallFrom.equals("cashout")) {
                                Intent intent = new Intent(MerchantTransactionActivity.this, CashOutNewActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent i = new Intent(MerchantTransactionActivity.this, PayActivity.class);
                                i.putExtra("amount", balance);
                                startActivity(i);
                                finish();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Wrong PIN. Please try again", Toast.LENGTH_LONG).show();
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
