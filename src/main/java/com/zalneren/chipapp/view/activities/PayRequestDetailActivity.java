/*
 * Shows the payment and request history between the signed-in user and one contact, and lets the
 * user start a new request or act on a listed item. onCreate reads the contact's name, phone, id
 * and image from the intent extras and the user id from preferences, then binds the toolbar and
 * list views. Each onResume calls setClick, which fetches the history through the API client and
 * registers the click handlers. The fetched rows are stored in payDetailModelsList and given to
 * PayDetailAdapter, whose item clicks open either the payment detail screen or a prefilled pay
 * screen. setDecline is a public entry point that sends a decline or accept status for one request
 * and reports back through a DeclineorAccept callback.
 */
package com.zalneren.chipapp.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.zalneren.chipapp.model.PayDetailModel;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.adapter.DeclineorAccept;
import com.zalneren.chipapp.view.adapter.PayDetailAdapter;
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

/**
 * Extends the swipe-back base, so a swipe from the left edge closes the screen, as set in
 * onCreate.
 */
public class PayRequestDetailActivity extends SwipeBackActivity {
    ImageView imageViewBack;
    private LinearLayoutManager linearLayoutManager;
    TextView payDetailText;
    LinearLayout tranRecordLayout;
    TextView requestDetailText;
    private Toolbar toolbar;
    private TextView toolName;
    private TextView toolNumber;
    private ImageView toolBackImage, toolprofile;
    RecyclerView payDetailRecycler;
    private String userId;
    PayDetailAdapter payDetailAdapter;
    Bundle bundle;
    private String friendname;
    private String phoneNo;
    private String friendId;
    /**
     * Replaced by a fresh list on each successful fetch; item clicks read from the list passed to
     * setRecyclerView.
     */
    private List<PayDetailModel> payDetailModelsList;
    private String image;
    TextView transRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_request_detail);
        setDragEdge(SwipeBackLayout.DragEdge.LEFT);
        // The signed-in user's id, empty when the preference is unset; it is sent as user_id when
        // the history is fetched.
        userId = PrefData.getStringPrefs(getApplicationContext(), "UserID", "");
        // The extras must be present, since getString is called on the bundle without a null
        // check.
        bundle = getIntent().getExtras();
        friendname = bundle.getString("name");
        phoneNo = bundle.getString("phno");
        friendId = bundle.getString("friendId");
        image = bundle.getString("image");
        setWidgets();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the history is fetched again and the listeners are set again
        // each time the screen returns.
        setClick();
    }

    public void setWidgets() {
        toolbar = findViewById(R.id.contact_toolbar);
        toolName = findViewById(R.id.contact_too_text1);
        toolNumber = findViewById(R.id.contact_too_text2);
        transRecord = findViewById(R.id.trans_record);
        tranRecordLayout = findViewById(R.id.tranRecordLayout);
        toolprofile = findViewById(R.id.profile_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            toolName.setText(friendname);
            toolNumber.setText(phoneNo);
            try {
                // A literal "null" or an empty image name falls back to the bundled placeholder; a
                // null image throws inside the try and is only logged.
                if (image.equals("null")) {
                    toolprofile.setImageDrawable(getResources().getDrawable(R.drawable.profile_imgg));
                } else if (image.equals("")) {
                    toolprofile.setImageDrawable(getResources().getDrawable(R.drawable.profile_imgg));
                } else {
                    // Any other value is treated as a file name under the server's upload path and
                    // loaded with Glide.
                    Glide.with(this).load(RetroClient.serverUrl("https://payments.example/upload/" + image)).into(toolprofile);
                }
            } catch (Exception e) {
                Log.d("hegrjh", e.toString());
            }
        }
        imageViewBack = findViewById(R.id.bck_img);
        requestDetailText = findViewById(R.id.request_detail_text);
        payDetailRecycler = findViewById(R.id.payDetailRequest);
    }

    public void setClick() {
        // The fetch only starts when a connection is present; otherwise only a snackbar is shown.
        if (Utils.isConnectedToInternet(getApplicationContext())) {
            setListTrans(userId, friendId);
        } else {
            showSnackBar(getString(R.string.please_wait));
        }
        requestDetailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full-screen form in REQUEST mode for this contact and closes this
                // screen, so back does not return here.
                Intent in = new Intent(getApplicationContext(), PayOrRequestFullScreenActivity.class);
                in.putExtra("type", "REQUEST");
                in.putExtra("name", friendname);
                in.putExtra("id", friendId);
                in.putExtra("phno", phoneNo);
                in.putExtra("friendimage", image);
                startActivity(in);
                finish();
                overridePendingTransition(R.anim.enter_up, R.anim.enter_down);
            }
        });
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Posts the user and contact ids and fills the list from the "data" array. The progress dialog
     * shown first is hidden on every response and on failure.
     */
    public void setListTrans(String userId, String friendId) {
        // The dialog is hidden on any response and in onFailure.
        Utils.showProgressDialog(this, getString(R.string.please_wait));
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("friend_id", friendId);
        RetroClient.getClient("https://payments.example/API/").getContactTranlist(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hideProgressDialog();
                // Non-200 responses and empty bodies leave the views as they were.
                if (response.code()==200){
                    if (response.body() != null) {
                        try {
                            String res = response.body().string();
                            JSONObject jsonObject = new JSONObject(res);
                            // statusCode is compared as the string "true"; any other value shows
                            // the server's message in place of the list.
                            if (jsonObject.getString("statusCode").equals("true")){
                                payDetailModelsList = new ArrayList<>();
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                payDetailRecycler.setVisibility(View.VISIBLE);
                                tranRecordLayout.setVisibility(View.GONE);
                                // Each row must have all eight keys, or getString throws and the
                                // remaining rows are skipped by the catch below.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    PayDetailModel model = new PayDetailModel(jsonObject1.getString("created"),
                                            jsonObject1.getString("amount"), jsonObject1.getString("receiver_id"), jsonObject1.getString("user_id"),
                                            jsonObject1.getString("status"), jsonObject1.getString("request_id"), jsonObject1.getString("desc"),
                                            jsonObject1.getString("trans_id"));
                                    payDetailModelsList.add(model);
                                    // Runs after each row is added, so the adapter is rebuilt per
                                    // row and the last pass shows the whole list. An empty data
                                    // array never reaches it, so the recycler keeps whatever it
                                    // showed before.
                                    setRecyclerView(payDetailModelsList);
                                }
                            }else {
                                payDetailRecycler.setVisibility(View.GONE);
                                tranRecordLayout.setVisibility(View.VISIBLE);
                                String message = jsonObject.getString("message");
                                transRecord.setText(message);
                            }
                        } catch (Exception e) {
                            Log.d("exception", e.toString());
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

    /**
     * Sends the request id, new status and type for the contact, with the signed-in user's id,
     * name, phone and photo read from preferences. onSuccess or onError runs only for a 200
     * response with a parsable body; network failure, other codes and parse errors call neither.
     */
    public void setDecline(String name,String request_id,String status,String friendId,String
            type,String phoneNo,DeclineorAccept declineorAccept) {
        Utils.showProgressDialog(this, getString(R.string.please_wait));
        HashMap<String, Object> map = new HashMap<>();
        map.put("request_id", request_id);
        map.put("status", status);
        map.put("receiver_id", friendId);
        map.put("type", type);
        map.put("sender_id", PrefData.getStringPrefs(getApplicationContext(), "UserID", ""));
        map.put("sendername", PrefData.getStringPrefs(getApplicationContext(), "Name", ""));
        map.put("phoneno", PrefData.getStringPrefs(getApplicationContext(), "MOBILE", ""));
        map.put("photo", PrefData.getStringPrefs(getApplicationContext(), "PROFILE_IAMGE", ""));
            RetroClient.getClient("https://payments.example/API/").getDeclineTran(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hideProgressDialog();
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            String res = response.body().string();
                            JSONObject jsonObject = new JSONObject(res);
                            // Any statusCode other than the string "true" is reported as onError.
                            if (jsonObject.getString("statusCode").equals("true")) {
                                declineorAccept.onSuccess();
                            }
                            else {
                                declineorAccept.onError();
                            }
                        } catch (Exception e) {
                            Log.d("exception", e.toString());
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

    /**
     * Binds the list to a new adapter whose click callback chooses the next screen from the item's
     * type string.
     */
    private void setRecyclerView(List<PayDetailModel> payDetailModelsList) {
        payDetailAdapter = new PayDetailAdapter(this, payDetailModelsList, phoneNo, friendname, friendId, image,new PayDetailAdapter.OnAdapterClick() {
            @Override
            public void setItemClick(int pos,String type) {
                // "Request" items open the detail screen with the clicked model passed as the
                // "data" extra.
                if(type.equals("Request")){
                    Intent i = new Intent(getApplicationContext(), PaidActivity.class);
                    i.putExtra("type", "Request");
                    i.putExtra("data", payDetailModelsList.get(pos));
                    i.putExtra("image", image);
                    i.putExtra("friendname", friendname);
                    startActivity(i);
                }
                else  {
                    // Every other type opens the pay form prefilled with that item's amount,
                    // request id and description, so paying answers the request.
                    Intent in = new Intent(getApplicationContext(), PayOrRequestFullScreenActivity.class);
                    in.putExtra("type", "PAY");
                    in.putExtra("name", friendname);
                    in.putExtra("id", friendId);
                    in.putExtra("phno", phoneNo);
                    in.putExtra("friendimage", image);
                    in.putExtra("amount", payDetailModelsList.get(pos).getAmount());
                    in.putExtra("request_id", payDetailModelsList.get(pos).getRequest_id());
                    in.putExtra("desc", payDetailModelsList.get(pos).getDesc());
                    startActivity(in);
                }
            }
        });
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        payDetailRecycler.setLayoutManager(linearLayoutManager);
        payDetailRecycler.setItemAnimator(new DefaultItemAnimator());
        payDetailRecycler.setAdapter(payDetailAdapter);
        // The scroll is delayed 100 ms so it runs after the new adapter has laid out, then moves
        // to the newest row at the end of the list.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                payDetailRecycler.smoothScrollToPosition(payDetailModelsList.size() - 1);
            }
        }, 100);
        payDetailAdapter.notifyDataSetChanged();
    }
}
