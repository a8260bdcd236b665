/*
 * Lets the user pick a bank from a list fetched from the server and submit account details to add
 * it. On create, the user id is read from preferences and the bank list is requested; when it
 * arrives, an adapter is built whose row taps call back into onBankItemClick to fill in the bank
 * name. Submit validates the fields and posts them. On success it shows a dialog and schedules the
 * screen to close after three seconds, and tapping or dismissing the dialog cancels that schedule
 * and closes at once instead.
 */
package com.zalneren.chipapp.view.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalneren.chipapp.R;
import com.zalneren.chipapp.controller.RetroClient;
import com.zalneren.chipapp.model.BankListModel;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.adapter.BankAccount;
import com.zalneren.chipapp.view.adapter.BankAdapter;
import com.zalneren.chipapp.view.widgets.SwipeBackActivity;
import com.zalneren.chipapp.view.widgets.SwipeBackLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddBankActivity extends SwipeBackActivity implements View.OnClickListener, BankAccount {

    private Toolbar toolbar;
    private TextView toolText,bankName,addbank,number;
    private ImageView toolBackImage;
    private EditText accountno,address,routingNo;
    private TextView submitNewBank;
    Handler handler;
    String userId;
    BankAdapter bankAdapter;
    LinearLayoutManager bankLayoutManager;
    /**
     * Tracks whether the bank list is shown; the drop arrow flips it and picking a bank resets it
     * to false.
     */
    Boolean isBankListShow=false;
    RecyclerView banklist;
    ImageView mImgDrop;
    TextView bankname;
    /**
     * Built afresh by the bank list response; the adapter and onBankItemClick both index into this
     * same list by position.
     */
    private List<BankListModel> bankListModelsList;
    private AlertDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank);
        setDragEdge(SwipeBackLayout.DragEdge.LEFT);
        // Falls back to an empty string when no id is stored, and that value is sent as user_id
        // unchanged.
        userId = PrefData.getStringPrefs(getApplicationContext(),"UserID","");
        setWidgets();
    }

    public void setWidgets() {
        toolbar = findViewById(R.id.toolbar_blue);
        toolText = findViewById(R.id.toolbar_text);
        toolBackImage = findViewById(R.id.toolbar_back);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            toolText.setText(getString(R.string.select_your_bank));
        }

        toolBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        accountno=findViewById(R.id.account_no);
        address=findViewById(R.id.address);
        banklist=findViewById(R.id.recyclerbanklist);
        routingNo=findViewById(R.id.rounting_no);
        mImgDrop=findViewById(R.id.mImgDrop);
        submitNewBank=findViewById(R.id.submit_cashout);
        bankName=findViewById(R.id.bankName);

        submitNewBank.setOnClickListener(this);
        mImgDrop.setOnClickListener(this);

        // Requested at start so the list can be filled before the drop arrow first opens it; until
        // the response arrives nothing is listed.
        getBankList();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.mImgDrop:
                // Each tap flips visibility, so hidden becomes shown and shown becomes hidden.
                if(isBankListShow)
                {
                    isBankListShow=false;
                    banklist.setVisibility(View.GONE);
                }
                else
                {
                    isBankListShow=true;
                    banklist.setVisibility(View.VISIBLE);
                }

                break;

            case R.id.submit_cashout:
                try
                {
                    // Any exception thrown while validating or starting the request is swallowed
                    // here, so the tap simply ends.
                    setValidation();
                }catch (Exception e){}
                break;
        }
    }

    void setValidation()
    {
        // Checks run in order and stop at the first blank field; for example, a blank bank name
        // and a blank address show only the bank-name message. The routing number is never checked
        // and may be sent empty.
        if (bankName.getText().toString().trim().equals("")) {
            showSnackBar("Fill bank name");
        } else if(accountno.getText().toString().trim().equals("")) {
            showSnackBar("Fill account number");
        } else if (address.getText().toString().trim().equals("")) {
            showSnackBar("Fill address");
        } else
        {
            setSaveBankApi(userId,bankName.getText().toString().trim(),accountno.getText().toString().trim()
                    ,routingNo.getText().toString().trim(),address.getText().toString().trim());
        }
    }

    /*api hit*/
    private void setSaveBankApi(String userId,String bank_name,String account_num,
                                String rout_num,String address) {

        Utils.showProgressDialog(this, getString(R.string.please_wait));
        // Field map passed to saveBank; rout_num is included even when empty because validation
        // never looks at it.
        HashMap<String, Object> setMap = new HashMap<>();
        setMap.put("user_id", userId);
        setMap.put("bank_name", bankName.getText().toString());
        setMap.put("account_num", account_num);
        setMap.put("rout_num", rout_num);
        setMap.put("address", address);

        String base = "https://payments.example/API/";

        Call<ResponseBody> call = RetroClient.getClient(base).saveBank(setMap);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hideProgressDialog();

                // Only an HTTP 200 with a body is parsed; any other code just closes the progress
                // dialog and shows nothing.
                if (response.code() == 200 && response.body() != null) {
                    try {

                        String res = response.body().string();
                        JSONObject jsonObject = new JSONObject(res);
                        // Success means the string "true" in statusCode. Any other value leaves
                        // the screen open with no alert, and a missing key throws JSONException,
                        // which is caught below.
                        if(jsonObject.getString("statusCode").equals("true"))
                        {
                            setAlert("Bank Account added successfully",
                                    "Bank Account successfully added to CHIP");

                            // Assigned right after the dialog is shown; the dialog's tap and
                            // dismiss listeners read handler and closeRunnable only on later UI
                            // events, so both are set by then. The 3000 ms post closes the screen
                            // if the user does nothing.
                            handler=new Handler();
                            closeRunnable = new Runnable() {
                                @Override
                                public void run() {

                                    onBackPressed();
                                }
                            };
                            handler.postDelayed(closeRunnable, 3000);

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
                Utils.hideProgressDialog();
            }


        });
    }

    /**
     * Views from the inflated alert layout, which holds several message lines; setAlert keeps only
     * the title and the add-bank line visible.
     */
    TextView topText,addSuccess,paidSuccess;
    /**
     * Pending auto-close task, removed from handler when the user taps or dismisses the dialog so
     * the delayed close does not also fire.
     */
    Runnable closeRunnable;

    private void setAlert(String title, String message) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View alertView = getLayoutInflater().inflate(R.layout.alertdialog, null);
            topText = alertView.findViewById(R.id.top_text);
            addSuccess = alertView.findViewById(R.id.add_success);
            paidSuccess = alertView.findViewById(R.id.paid_success);
            number = alertView.findViewById(R.id.number);
            addbank = alertView.findViewById(R.id.add_bank);

            topText.setText(title);
            addbank.setText(message);
            addSuccess.setVisibility(View.GONE);
            paidSuccess.setVisibility(View.GONE);
            number.setVisibility(View.GONE);
            addbank.setVisibility(View.VISIBLE);

            // Tapping anywhere on the alert cancels the delayed close and leaves the screen
            // immediately.
            alertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handler.removeCallbacks(closeRunnable);
                   onBackPressed();

                }
            });

            builder.setView(alertView);
            dialog = builder.create();
            dialog.show();
            // Dismissal by the back key or an outside touch also cancels the timer and leaves the
            // screen.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    handler.removeCallbacks(closeRunnable);
                   onBackPressed();
                }
            });


        } catch (Exception e) {
            // A failure while building or showing the dialog is only logged; the delayed close
            // posted afterwards still runs.
            e.printStackTrace();
        }
    }

    @Override
    public void onBankItemClick(int pos) {
        isBankListShow=false;
        banklist.setVisibility(View.GONE);

        bankName.setTextColor(getResources().getColor(R.color.black));
        bankName.setText(bankListModelsList.get(pos).getName());

    }

    void setDataBankList() {

       bankLayoutManager = new LinearLayoutManager(this);
        // This activity is passed twice: once as the context and once as the BankAccount listener
        // that receives onBankItemClick.
        bankAdapter = new BankAdapter(this, bankListModelsList,this);
        banklist.setLayoutManager(bankLayoutManager);
        banklist.setItemAnimator(new DefaultItemAnimator());
        banklist.setAdapter(bankAdapter);
        banklist.setNestedScrollingEnabled(false);

    }

    /*get bank list api*/
    public void getBankList() {

        String base = "https://payments.example/API/";
        Call<ResponseBody> call = RetroClient.getClient(base).getBankList();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hideProgressDialog();
                if (response.body() != null && response.code() == 200) {
                    try {
                        String res = response.body().string();
                        JSONObject jsonObject = new JSONObject(res);
                        // A new empty list replaces any earlier one before statusCode is checked,
                        // so a status other than "true" leaves it empty and no adapter is
                        // attached.
                        bankListModelsList = new ArrayList<>();

                        if(jsonObject.getString("statusCode").equals("true"))
                        {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Each entry needs id, name and url keys. One missing key throws and
                            // stops the loop, leaving the list partly filled and no adapter
                            // attached.
                            for(int i=0;i<jsonArray.length();i++)
                            {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                BankListModel bankListModel = new BankListModel(jsonObject1.getString("id"),
                                        jsonObject1.getString("name"), jsonObject1.getString("url"));

                                bankListModelsList.add(bankListModel);

                            }

                            // The adapter is attached only after every row has parsed.
                            setDataBankList();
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
                Utils.hideProgressDialog();
            }

        });
    }
}
