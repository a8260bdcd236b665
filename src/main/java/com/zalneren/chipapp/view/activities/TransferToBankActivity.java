/*
 * Shows the stored balance under a "Transfer to Bank" toolbar, and the toolbar's back icon returns
 * to the previous screen. The balance comes from the "BAL" preference, which is read once in
 * onCreate, so a change made while the screen is open is not shown.
 */
package com.zalneren.chipapp.view.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zalneren.chipapp.R;
import com.zalneren.chipapp.controller.RetroClient;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.widgets.SwipeBackActivity;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransferToBankActivity extends SwipeBackActivity {
    private Toolbar toolbar;
    private TextView toolText;
    private ImageView toolBackImage;
    TextView proceedTransfer;
    TextView tv_bal;
    String bal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_to_bank);
        // Defaults to an empty string when the preference has never been saved, so the label then
        // reads just "NAf ".
        bal = PrefData.getStringPrefs(getApplicationContext(), "BAL", "");
        setWidgets();
    }

    private void setWidgets() {
        toolbar = findViewById(R.id.toolbar_blue);
        toolText = findViewById(R.id.toolbar_text);
        toolBackImage = findViewById(R.id.toolbar_back);
        tv_bal = findViewById(R.id.tv_bal);
        // With BAL stored as "25.00", the label reads "NAf 25.00".
        tv_bal.setText("NAf " + bal);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            toolText.setText("Transfer to Bank");

        }

        toolBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void setOnClick() {
        proceedTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void setTransferToBankApi() {
        Utils.showProgressDialog(this, getString(R.string.please_wait));
        RetroClient.getClient("https://backend.example/API/").transferToBank().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hideProgressDialog();
                if (response.code() == 200) {
                    response.body();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utils.hideProgressDialog();
            }
        });
    }
}
