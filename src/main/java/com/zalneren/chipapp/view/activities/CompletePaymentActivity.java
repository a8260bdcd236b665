/*
 * Shows the signed-in user's completed payments in a swipe-back screen, loaded from the server
 * when the activity opens. onCreate reads the user id from preferences, and setWidgets binds the
 * views and then starts two asynchronous requests. postUserCompletePaymentCount reports the count
 * held in HomeFragment.completecount. setCompletePaymentApi loads the transactions, drops account
 * transfers and passes the rest to setRecyclerView. The spinner, the list and the empty-state
 * layout share visibility state, which each callback switches between loading, list and empty
 * views.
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

import com.bumptech.glide.Glide;
import com.zalneren.chipapp.R;
import com.zalneren.chipapp.controller.RetroClient;
import com.zalneren.chipapp.model.HomeRecentDataPojo;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.adapter.CompletePaymentAdapter;
import com.zalneren.chipapp.view.fragment.HomeFragment;
import com.zalneren.chipapp.view.widgets.SwipeBackActivity;
import com.zalneren.chipapp.view.widgets.SwipeBackLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompletePaymentActivity extends SwipeBackActivity {
    RecyclerView homeRecentRecycler;
    Toolbar toolbar;
    TextView toolText;
    ImageView toolBackImage;
    CompletePaymentAdapter homeRecentAdapter;
    LinearLayoutManager linearLayoutManager;
    String userId;
    ImageView mProgressbar;
    private List<HomeRecentDataPojo> homeRecentDataPojos;
    LinearLayout noCompleteTrans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_payment);
        setDragEdge(SwipeBackLayout.DragEdge.LEFT);

        // This id is read once and sent as user_id by both requests, so a later change in
        // preferences is not seen while the screen is open.
        userId = PrefData.getStringPrefs(getApplicationContext(),"UserID","");
        setWidgets();
    }

    public void setWidgets(){

        toolbar = findViewById(R.id.toolbar_blue);
        toolText = findViewById(R.id.toolbar_text);
        toolBackImage = findViewById(R.id.toolbar_back);
        setSupportActionBar(toolbar);
        // The title and back handler are set only when the toolbar became the action bar.
        if(getSupportActionBar() !=null){
            toolText.setText(getString(R.string.complete_payment));
            toolBackImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        mProgressbar = findViewById(R.id.mProgressbar);
        homeRecentRecycler = findViewById(R.id.complete_pay_recycler);
        noCompleteTrans = findViewById(R.id.no_complete);
        // Both requests run only when connected; otherwise no request is made and the views keep
        // their layout defaults behind the snackbar.
        if (Utils.isConnectedToInternet(getApplicationContext())){
            postUserCompletePaymentCount(userId);
            setCompletePaymentApi(userId);
        }else {
            showSnackBar(getString(R.string.please_connected));
        }
    }

    @Override
    public void onBackPressed() {
        // Calling finish after the default back handling makes sure this screen closes when back
        // is pressed.
        super.onBackPressed();
        finish();
    }

    /**
     * Builds a new adapter and layout manager on every call, replacing any earlier list, and hides
     * the spinner only once there is data to attach.
     */
    public void setRecyclerView(final List<HomeRecentDataPojo> pojoList){
        homeRecentAdapter = new CompletePaymentAdapter(CompletePaymentActivity.this,pojoList);
        linearLayoutManager = new LinearLayoutManager(CompletePaymentActivity.this);
        homeRecentRecycler.setLayoutManager(linearLayoutManager);
        homeRecentRecycler.setItemAnimator(new DefaultItemAnimator());
        mProgressbar.setVisibility(View.GONE);
        homeRecentRecycler.setAdapter(homeRecentAdapter);

    }

    /**
     * Enters the loading state: Glide plays the spinner animation in the ImageView, and the
     * empty-state layout stays hidden until the server answers.
     */
    public void setCompletePaymentApi(String userid){
        mProgressbar.setVisibility(View.VISIBLE);
        Glide.with(getApplicationContext()).load(R.raw.spinner).into(mProgressbar);
        noCompleteTrans.setVisibility(View.GONE);
        final HashMap<String, Object> params = new HashMap<>();
        params.put("user_id",userid);
        Call<ResponseBody> call = RetroClient.getClient("https://payments.example/API/").getAccountTrans(params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hideProgressDialog();
                // A non-200 code or a null body changes nothing, so the spinner stays visible.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            // string() consumes the response stream, so the body can be read only
                            // this once.
                            String res = response.body().string();
                            // A new list is built for each response, so results from earlier calls
                            // are not merged in.
                            homeRecentDataPojos = new ArrayList<>();
                            JSONObject jsonObject = new JSONObject(res);
                            mProgressbar.setVisibility(View.VISIBLE);
                            // Success is the string "true" in statusCode; any other value hides
                            // the list and shows the empty-state layout instead.
                            if (jsonObject.getString("statusCode").equals("true")){
                                homeRecentRecycler.setVisibility(View.VISIBLE);
                                noCompleteTrans.setVisibility(View.GONE);
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i =0;i<jsonArray.length();i++){
                                    JSONObject jSObj = jsonArray.getJSONObject(i);
                                    // Every key is read with getString, so a record that lacks any
                                    // of them throws. The catch below only logs it,
                                    // setRecyclerView is never reached and the spinner stays
                                    // visible.
                                    HomeRecentDataPojo homeRecentDataPojo = new HomeRecentDataPojo(jSObj.getString("id"),jSObj.getString("user_id"),
                                            jSObj.getString("receiver_id"),jSObj.getString("amount"),jSObj.getString("trans_id"),jSObj.getString("type"),
                                            jSObj.getString("status"),jSObj.getString("created"),jSObj.getString("receiver_name"),jSObj.getString("sender"),
                                            jSObj.getString("sender_image"),jSObj.getString("receiver_image"),jSObj.getString("commission_amount"));
                                 // account transfers are not listed as completed payments
                                 if (!homeRecentDataPojo.getType().equals("account_trans")){
                                     homeRecentDataPojos.add(homeRecentDataPojo);
                                 }
                                }
                                // Example: if the server returns three records and one has type
                                // account_trans, the adapter receives two.
                                setRecyclerView(homeRecentDataPojos);
                            }else {
                                mProgressbar.setVisibility(View.GONE);
                                homeRecentRecycler.setVisibility(View.GONE);
                                noCompleteTrans.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                            // Parse errors are only logged; the screen stays in its loading state.
                            Log.e("Exception", e.toString());
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure ends in the same empty state as a false statusCode.
                Utils.hideProgressDialog();
                mProgressbar.setVisibility(View.GONE);
                homeRecentRecycler.setVisibility(View.GONE);
                noCompleteTrans.setVisibility(View.VISIBLE);

            }
        });

    }
    /**
     * Sends user_id and whatever value HomeFragment.completecount holds at call time as
     * confirm_count; no view is changed by its reply.
     */
    public void postUserCompletePaymentCount(String userid){
        final HashMap<String, Object> params = new HashMap<>();
        params.put("user_id",userid);
        params.put("confirm_count",HomeFragment.completecount);
        Call<ResponseBody> call = RetroClient.getClient("https://payments.example/API/").checkCompletePaymentcount(params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hideProgressDialog();
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            String res = response.body().string();
                            JSONObject jsonObject = new JSONObject(res);
                            // the status is read but its value is not used
                            jsonObject.getString("statusCode");

                        } catch (Exception e) {
                            Log.e("Exception", e.toString());
                        }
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
