/*
 * Shows the user's pending requests in a list, loaded from the server. onCreate reads the stored
 * user id and calls setWidgets, which binds the toolbar and views and, when online, starts
 * setPendingRequestApi. That call shows a spinner and a modal dialog, posts the id and parses the
 * JSON reply into PendingRequest items. The items go to setRecyclerView, which builds the adapter
 * and hides the spinner. Every failing path, whether a network error, a non-200 status, a
 * non-"true" status or a parse error, ends in onFailure, which hides the list and shows the
 * empty-state layout.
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
import com.zalneren.chipapp.model.PendingRequest;
import com.zalneren.chipapp.model.RequesterImage;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.adapter.PendingRequestAdapter;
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

public class PendingRequestActivity extends SwipeBackActivity {

    Toolbar toolbar;
    TextView toolText;
    ImageView toolBackImage;
    ImageView mProgressbar;
    RecyclerView pendingRequestRecycler;
    LinearLayout onPending;
    /**
     * Read from the "UserID" preference, with an empty string when none is stored, and sent as
     * user_id.
     */
    String userId;

    PendingRequestAdapter pendingRequestAdapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Replaced with a new list on each parsed reply, so a reload replaces earlier items rather
     * than appending to them.
     */
    private List<PendingRequest> pendingRequests;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_request);
        // Dragging from the left edge closes the screen, like the toolbar back arrow.
        setDragEdge(SwipeBackLayout.DragEdge.LEFT);
        userId = PrefData.getStringPrefs(getApplicationContext(), "UserID", "");
        setWidgets();
    }

    // set widgets to toolbars
    public void setWidgets() {
        toolbar = findViewById(R.id.toolbar_blue);
        toolText = findViewById(R.id.toolbar_text);
        toolBackImage = findViewById(R.id.toolbar_back);
        setSupportActionBar(toolbar);
        // The title is set only when setSupportActionBar has produced an action bar.
        if (getSupportActionBar() != null) {
            toolText.setText(getString(R.string.pending_request));
        }
        //set progress bar
        mProgressbar = findViewById(R.id.mProgressbar);
        toolBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        pendingRequestRecycler = findViewById(R.id.pending_request_recycler);
        onPending = findViewById(R.id.no_pending);

        // check Connection
        if (Utils.isConnectedToInternet(getApplicationContext())) {
            // call PendingAPIList
            setPendingRequestApi(userId);
        } else {
            // When offline no request is made, so the spinner is never started and the list and
            // empty state keep their layout defaults.
            showSnackBar(getString(R.string.please_connected));
        }
    }

    //set Recycler View
    public void setRecyclerView(List<PendingRequest> pendingRequests) {
        // Each call builds a new adapter and layout manager. The adapter gets the list reference
        // that the callback built.
        pendingRequestAdapter = new PendingRequestAdapter(PendingRequestActivity.this, pendingRequests);
        linearLayoutManager = new LinearLayoutManager(PendingRequestActivity.this);
        pendingRequestRecycler.setLayoutManager(linearLayoutManager);
        pendingRequestRecycler.setItemAnimator(new DefaultItemAnimator());
        // The spinner is hidden only here, once the list is ready, or on the failure paths.
        mProgressbar.setVisibility(View.GONE);
        pendingRequestRecycler.setAdapter(pendingRequestAdapter);

    }

    // Call Pending API
    public void setPendingRequestApi(String userId) {
        mProgressbar.setVisibility(View.VISIBLE);
        // Glide plays the raw spinner resource inside the ImageView. The modal dialog shown below
        // is dismissed at the start of each callback.
        Glide.with(getApplicationContext()).load(R.raw.spinner).into(mProgressbar);
        // The empty state is hidden while loading, so it appears only once a reply or failure
        // decides it.
        onPending.setVisibility(View.GONE);
        Utils.showProgressDialog(PendingRequestActivity.this, getString(R.string.please_wait));

        final HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", userId);

        Call<ResponseBody> call = RetroClient.getClient("https://payments.example/API/").getPendingRequest(map);
        // The call runs asynchronously, and Retrofit on Android delivers these callbacks on the
        // main thread, so they can touch views directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hideProgressDialog();
                // Only a 200 status with a body is parsed. Anything else goes through onFailure.
                if (response.code() == 200 && response.body() != null) {
                        try {
                            // The body stream can be read only once, so the text is kept in res
                            // for parsing.
                            String res = response.body().string();
                            pendingRequests = new ArrayList<>();
                            JSONObject jsonObject = new JSONObject(res);
                            String status = jsonObject.getString("statusCode");
                            // statusCode is compared as the string "true". Any other value, for
                            // example "false", shows the empty state.
                            if (status.equals("true")) {
                                pendingRequestRecycler.setVisibility(View.VISIBLE);
                                onPending.setVisibility(View.GONE);
                                // A missing "data" key makes getJSONArray throw, which lands in
                                // the catch and then in onFailure.
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        // Stores the array length, for example "3" for three
                                        // requests. With an empty array the loop body never runs,
                                        // so the stored count is left as it was and an empty list
                                        // is shown.
                                        PrefData.setStringPrefs(getApplicationContext(), "PENDING_COUNT", String.valueOf(jsonArray.length()));
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                        RequesterImage data;
                                        // optJSONObject returns null unless requester_image is a
                                        // JSON object. An array or a missing key therefore falls
                                        // to the else branch with empty image strings.
                                        if (jsonObject1.optJSONObject("requester_image") != null) {
                                            JSONObject requesterImages = jsonObject1.getJSONObject("requester_image");
                                            data = new RequesterImage(requesterImages.getString("requester_image"), requesterImages.getString("sender_image"));
                                            Log.d("object", "data");
                                        } else {

                                            jsonObject1.optJSONArray("requester_image");
                                            data = new RequesterImage("", "");
                                            Log.d("object", "array");
                                        }

                                        // Every key read here with getString is required. One
                                        // missing key throws, and the whole reply goes to
                                        // onFailure, dropping any items already parsed.
                                        PendingRequest pojo = new PendingRequest(jsonObject1.getString("amount"), jsonObject1.getString("sender_mob"), jsonObject1.getString("requestDate"), jsonObject1.getString("rec_mob"), jsonObject1.getString("requesterid"), jsonObject1.getString("requestername"), jsonObject1.getString("senderid"), jsonObject1.getString("sendername"), data);
                                        pendingRequests.add(pojo);
                                    }
                                    // Runs once, after all items are parsed.
                                    setRecyclerView(pendingRequests);
                                } else {
                                    mProgressbar.setVisibility(View.GONE);
                                    pendingRequestRecycler.setVisibility(View.GONE);
                                    onPending.setVisibility(View.VISIBLE);
                                }
                            } else {
                                mProgressbar.setVisibility(View.GONE);
                                pendingRequestRecycler.setVisibility(View.GONE);
                                onPending.setVisibility(View.VISIBLE);

                            }
                        } catch (Exception e) {
                            // A reply that cannot be read ends as a failure does, in the empty
                            // state.
                            Log.e("Exception", e.toString());
                            onFailure(call, e);
                        }
                } else {
                    // An error status or an empty reply ends as a failure does.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // onResponse also calls this method directly, so it has to reset the dialog, the
                // spinner and both views itself.
                Utils.hideProgressDialog();
                mProgressbar.setVisibility(View.GONE);
                pendingRequestRecycler.setVisibility(View.GONE);
                onPending.setVisibility(View.VISIBLE);
            }
        });
    }

}
