/*
 * Shows the signed-in user's cash-out history. onCreate reads the stored user id and role, and
 * setWidgets wires the toolbar. When the device is online, setWidgets starts setCashOut, which
 * posts the user id and parses the JSON reply on its callback. Rows are de-duplicated by
 * transaction id, and each row becomes a Cashout built from either its bank fields or its card
 * fields. setRecyclerView then binds the rows to the list, or the empty-state layout is shown when
 * the reply's status is not "true".
 */
package com.zalneren.chipapp.view.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalneren.chipapp.R;
import com.zalneren.chipapp.controller.RetroClient;
import com.zalneren.chipapp.model.Cashout;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.adapter.CashOutAdapter;
import com.zalneren.chipapp.view.widgets.SwipeBackActivity;
import com.zalneren.chipapp.view.widgets.SwipeBackLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CashOutList extends SwipeBackActivity {
    String userId, role;
    Toolbar toolbar;
    TextView toolText;
    ImageView toolBackImage;
    RecyclerView cashOutRecycler;
    LinearLayout noCashout;
    private Cashout pojo;
    CashOutAdapter cashOutAdapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Rebuilt on every successful response, so a repeated fetch replaces the old rows rather than
     * appending to them.
     */
    private List<Cashout> cashOutList;
    /**
     * Transaction ids already added during the current parse, used to drop repeated rows.
     */
    private List<String> transId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_out_list);
        setDragEdge(SwipeBackLayout.DragEdge.LEFT);
        // Both values default to an empty string when no preference is stored; role is only passed
        // on to the adapter.
        role = PrefData.getStringPrefs(getApplicationContext(),"ROLE","");
        userId = PrefData.getStringPrefs(getApplicationContext(), "UserID", "");
        setWidgets();
    }

    public void setWidgets(){
        toolbar = findViewById(R.id.toolbar_blue);
        toolText = findViewById(R.id.toolbar_text);
        toolBackImage = findViewById(R.id.toolbar_back);


        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            toolText.setText("Cash Out History");
        }
        toolBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        cashOutRecycler = findViewById(R.id.cashout_reycler);
        noCashout=findViewById(R.id.no_cashout);

        // Offline, no request is made and only a snackbar appears, so the list keeps whatever
        // visibility the layout gives it.
        if (Utils.isConnectedToInternet(getApplicationContext())){
            setCashOut(userId);
        }else
            showSnackBar(getString(R.string.please_connected));
    }


    public void setCashOut(String userId){
        // Hides the empty-state before the request so it only reappears when the server reports no
        // data.
        noCashout.setVisibility(View.GONE);
        Utils.showProgressDialog(CashOutList.this, getString(R.string.please_wait));
        HashMap<String, Object> map = new HashMap<>();
        map.put("userid",userId);
        Call<ResponseBody> call = RetroClient.getClient("https://payments.example/API/").getCashOutList(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hideProgressDialog();
                // A non-200 code or an empty body falls through silently: the dialog is hidden and
                // neither view changes.
                if (response.code() == 200 && response.body() != null) {
                    try {
                        String res = response.body().string();
                         cashOutList= new ArrayList<>();

                        JSONObject jsonObject = new JSONObject(res);
                        // The status is compared as text, so only the exact string "true" counts
                        // as success; anything else shows the empty-state.
                        if (jsonObject.getString("statusCode").equals("true")) {

                            cashOutRecycler.setVisibility(View.VISIBLE);
                            noCashout.setVisibility(View.GONE);

                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            transId = new ArrayList<>();
                            for (int i=0;i<jsonArray.length();i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                    // A linear scan of the ids seen so far; for example, rows with
                                    // ids 7, 9, 7 yield two entries, and the second 7 is skipped
                                    // entirely.
                                    if (!transId.contains(jsonObject1.getString("trans_id"))){
                                        transId.add(jsonObject1.getString("trans_id"));
                                        // Android's org.json getString returns the text "null" for
                                        // a JSON null, which is how a row with no bank number is
                                        // detected and sent to the card branch.
                                        if (!jsonObject1.getString("banknumber").equals("null")) {
                                            pojo = new Cashout(jsonObject1.getString("bank_actual_transfer_amount"),
                                                    jsonObject1.getString("trans_id"),
                                                    jsonObject1.getString("user_id"),
                                                    jsonObject1.getString("trans_medium"),
                                                    jsonObject1.getString("status"),
                                                    jsonObject1.getString("amount"),
                                                    jsonObject1.getString("creditcard"),
                                                    jsonObject1.getString("failed_reason"),
                                                    jsonObject1.getString("created"),
                                                    jsonObject1.getString("banknumber"),
                                                    jsonObject1.getString("return_status"));
                                        }
                                        else {
                                            // The card branch fills the same constructor positions
                                            // from credit_card_actual_transfer_amount and
                                            // card_number instead of the bank fields.
                                            pojo = new Cashout(jsonObject1.getString("credit_card_actual_transfer_amount"),
                                                    jsonObject1.getString("trans_id"),
                                                    jsonObject1.getString("user_id"),
                                                    jsonObject1.getString("trans_medium"),
                                                    jsonObject1.getString("status"),
                                                    jsonObject1.getString("amount"),
                                                    jsonObject1.getString("creditcard"),
                                                    jsonObject1.getString("failed_reason"),
                                                    jsonObject1.getString("created"),
                                                    jsonObject1.getString("card_number"),
                                                    jsonObject1.getString("return_status"));
                                        }
                                        cashOutList.add(pojo);
                                    }
                            }
                            // Runs only after the whole array parsed; an exception part way
                            // through leaves the adapter unset.
                            setRecyclerView(cashOutList);
                        } else {
                            cashOutRecycler.setVisibility(View.GONE);
                            noCashout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        // A missing key makes getString throw, which abandons the entire parse
                        // with only a log entry, even though the recycler may already be visible.
                        Log.e("Exception",e.toString());
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On network failure only the dialog is dismissed; the empty-state stays hidden
                // from the start of setCashOut.
                Utils.hideProgressDialog();
            }
        });
    }

    /**
     * Creates a new adapter and layout manager on every call, replacing any earlier binding
     * instead of updating it.
     */
    public void setRecyclerView(List<Cashout> cashOuts) {
        cashOutAdapter = new CashOutAdapter(this, cashOuts,role);
        linearLayoutManager = new LinearLayoutManager(this);
        cashOutRecycler.setLayoutManager(linearLayoutManager);
        cashOutRecycler.setItemAnimator(new DefaultItemAnimator());
        cashOutRecycler.setAdapter(cashOutAdapter);
    }
}
