/*
 * Home screen of the wallet app: it shows the user's balance and a filtered list of recent
 * transactions, and has buttons for pay, add money, request and cash out. Each resume first
 * fetches the balance, saves it and some counters to preferences, and then calls setApi, which
 * reads the saved FILTER_TYPE and has setRecentApi fetch that list and build a fresh adapter. The
 * filter bottom sheet writes FILTER_TYPE and reloads the list at once, so the choice carries over
 * to later resumes and refreshes. Pay and request clicks go to the host through onPayRequestClick,
 * so the host must be a HomeActivity. isMerchantCreatedPin is set only by the balance response and
 * read by the pay and cash-out clicks.
 */
package com.zalneren.chipapp.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zalneren.chipapp.R;
import com.zalneren.chipapp.controller.RetroClient;
import com.zalneren.chipapp.model.HomeRecentDataPojo;
import com.zalneren.chipapp.model.HomeRecentRequestData;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.activities.AddMoneyToChipActivity;
import com.zalneren.chipapp.view.activities.CashOutNewActivity;
import com.zalneren.chipapp.view.activities.HomeActivity;
import com.zalneren.chipapp.view.activities.RefreshRecentListener;
import com.zalneren.chipapp.view.activities.pinRequest.MerchantTransactionActivity;
import com.zalneren.chipapp.view.adapter.HomeRecentAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment implements View.OnClickListener, RefreshRecentListener {

    View view;
    LinearLayout pay, addToMoney, recentBtn, request, cashout;
    RecyclerView homeRecentRecycler;
    HomeRecentAdapter homeRecentAdapter;
    List<HomeRecentDataPojo> homeRecentModelList;
    LinearLayoutManager linearLayoutManager;
    TextView avalBal;
    LinearLayout noRecentTrans;
    TextView recentTextView, recentText;
    /**
     * userId is the saved UserID read when the view is created, and setRecentApi sends it. balance
     * is the wallet string from the last successful balance response with commas removed, or "0",
     * not the two-decimal text shown in avalBal.
     */
    String userId, balance;
    List<HomeRecentRequestData> homeRecentRequestData;
    /**
     * type is the filter last picked in the sheet, checkType is the saved filter reread before
     * each use, and isMerchantCreatedPin holds the server's merchantPinStatus, which stays null
     * until a balance response with statusCode "true" arrives.
     */
    String type, checkType, isMerchantCreatedPin;
    /**
     * Static, so every HomeFragment instance shares it; each successful balance response
     * overwrites it with confirmPaymentCount.
     */
    public static String completecount;

    /**
     * Set by casting the host activity in onCreateView; pay and request clicks go through it.
     */
    OnPayRequestClick onPayRequestClick;

    /**
     * Returns the unformatted balance string, for example "1234.5" rather than the displayed
     * "1234.50".
     */
    public String getAvalBal() {
        return balance;
    }

    public void setAvalBal(String avalBal) {
        this.balance = avalBal;
    }

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        onPayRequestClick = (HomeActivity) getActivity();
        // Views are looked up in this inflated layout, so setWidgets must run after this line and
        // before setOnclick, which attaches listeners to the views it finds.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        userId = PrefData.getStringPrefs(getActivity(), "UserID", "");
        // This is read when the view is created. The filter sheet and each reload of the list
        // reread FILTER_TYPE.
        checkType = PrefData.getStringPrefs(getActivity(), "FILTER_TYPE", "");
        setWidgets();
        setOnclick();
        ((HomeActivity)getActivity()).setProfileApi(userId);
        return view;
    }

    public void setWidgets() {
        pay = view.findViewById(R.id.pay_home);

        addToMoney = view.findViewById(R.id.add_money_home);
        recentBtn = view.findViewById(R.id.recent_btn);
        request = view.findViewById(R.id.requestHome);
        noRecentTrans = view.findViewById(R.id.no_recent_tran);
        recentTextView = view.findViewById(R.id.recent_TxtView);
        homeRecentRecycler = view.findViewById(R.id.home_recent_recycler);
        recentText = view.findViewById(R.id.recent_Txt);
        avalBal = view.findViewById(R.id.balance_home);
        cashout = view.findViewById(R.id.cashout);
        // The loading indicator is an ImageView that setRecentApi fills with an animated spinner
        // through Glide, not a ProgressBar widget.
        mProgressbar = view.findViewById(R.id.mProgressbar);

    }

    /**
     * Builds a new adapter on every load and does not update the old one. For the "Pending" type,
     * homePojo is null and homePojoData holds the requests. For any other type it is the other way
     * round, and the adapter is given type to tell which list to use.
     */
    private void setRecyclerview(List<HomeRecentDataPojo> homePojo, List<HomeRecentRequestData> homePojoData, String type) {
        homeRecentAdapter = new HomeRecentAdapter(getContext(), homePojo,homePojoData, type);
        linearLayoutManager = new LinearLayoutManager(getContext());
        homeRecentRecycler.setLayoutManager(linearLayoutManager);
        homeRecentRecycler.setItemAnimator(new DefaultItemAnimator());
        // The spinner is hidden here, so a response that fills the list also ends the loading
        // animation.
        mProgressbar.setVisibility(View.GONE);
        homeRecentRecycler.setAdapter(homeRecentAdapter);
        // Turns off nested scrolling so the list scrolls with the page that contains it rather
        // than on its own.
        homeRecentRecycler.setNestedScrollingEnabled(false);
    }

    /**
     * Turns the saved filter into a server type and a label. Four of the five values pass through
     * unchanged. "Request" is sent as "Pending" but labelled "Request", and an empty or unknown
     * value falls back to "All". Offline, no call is made and the current list stays.
     */
    private void setApi() {
        checkType = PrefData.getStringPrefs(getActivity(), "FILTER_TYPE", "");
        if (Utils.isConnectedToInternet(getActivity())) {
            if (checkType.equals("All")) {
                setRecentApi("All");
                recentTextView.setText("All");
            } else if (checkType.equals("Paid")) {
                setRecentApi("Paid");
                recentTextView.setText("Paid");
            } else if (checkType.equals("Received")) {
                setRecentApi("Received");
                recentTextView.setText("Received");
            } else if (checkType.equals("Added")) {
                setRecentApi("Added");
                recentTextView.setText("Added");
            } else if (checkType.equals("Request")) {
                setRecentApi("Pending");
                recentTextView.setText("Request");
            } else {
                setRecentApi("All");
                recentTextView.setText("All");
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.please_connected), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each time the fragment returns to the foreground, the balance is reloaded. The list reload
     * waits for the balance callback, which calls setApi, so the two requests run one after the
     * other.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Utils.isConnectedToInternet(getActivity())) {
            try {
                // Exceptions from starting the balance call are caught and ignored, so a failure
                // here leaves the old balance and list on screen.
                setAvailWalletApi();
            } catch (Exception e) {

            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.please_connected), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.pay_home:
                try {
                    // Passes the displayed two-decimal balance text and the merchant PIN status to
                    // the host. The status may still be null if no balance response has set it
                    // yet.
                    onPayRequestClick.onPayClick(avalBal.getText().toString(), isMerchantCreatedPin, "pay");
                } catch (Exception e) {
                    Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.add_money_home:
                try {
                    Intent in = new Intent(getContext(), AddMoneyToChipActivity.class);
                    // These extras are the labels and amount the add-money screen receives; amount
                    // is the formatted balance text, not the raw wallet string.
                    in.putExtra("Availablebalance", "Available Balance");
                    in.putExtra("AddMoney", "Add Money");
                    in.putExtra("tool", "Add money to chipapp Wallet");
                    in.putExtra("amount", avalBal.getText().toString());
                    startActivity(in);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.recent_btn:
                setBottomSheet();
                break;
            case R.id.requestHome:
                onPayRequestClick.onRequestClick();
                break;
            case R.id.cashout:
                // A saved role of "2" opens the merchant PIN flow, tagged as coming from cashout.
                // Any other value, including the empty default, opens the plain cash-out screen.
                String paymentRole = PrefData.getStringPrefs(getActivity(), "ROLE", "");
                if (paymentRole.equals("2")) {
                    Intent intent = new Intent(getContext(), MerchantTransactionActivity.class);
                    intent.putExtra("isMerchantCreatedPin", isMerchantCreatedPin);
                    intent.putExtra("isCallFrom", "cashout");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), CashOutNewActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    public void setOnclick() {
        pay.setOnClickListener(this);
        addToMoney.setOnClickListener(this);
        recentBtn.setOnClickListener(this);
        request.setOnClickListener(this);
        cashout.setOnClickListener(this);
    }

    /**
     * A new dialog is created each time the sheet opens, and this field is overwritten to point at
     * it. The row listeners dismiss whatever dialog it holds at click time.
     */
    BottomSheetDialog bottomSheetDialog;
    private ImageView closeSheet;

    public void setBottomSheet() {
        bottomSheetDialog = new BottomSheetDialog(getActivity());
        // Inflated with no parent because the dialog sets the content view, and views and
        // listeners are wired before show so the current filter is already marked when the sheet
        // appears.
        final View sheetView = getActivity().getLayoutInflater().inflate(R.layout.filter_home_screen, null);
        closeSheet = sheetView.findViewById(R.id.closse);
        getIdBottomViews(sheetView, bottomSheetDialog);
        closeSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
    }

    /**
     * These fields hold the rows of the filter sheet. The "accept" row, view and label stand for
     * the "Added" filter. They are reassigned each time the sheet opens.
     */
    LinearLayout allLayout, paidLayout, receivedLayout, acceptLayout, requestLayout;
    ImageView allCheckImg, paidCheckImg, receivedCheckImg, acceptCheckImg, requestCheckImg;
    TextView allTextView, paidTextView, receivedTextView, acceptTextView, requestTextView;
    ImageView mProgressbar;

    /**
     * Marks the saved filter in the sheet using the row numbers 1 All, 2 Paid, 3 Received, 4 Added
     * and 5 Request, falling back to 1 when the value is empty or unknown. Each row's click then
     * marks itself, saves its filter and shows a blocking progress dialog. It then starts the
     * fetch, updates the labels and closes the sheet. The progress dialog is hidden by
     * setRecentApi's callbacks.
     */
    public void getIdBottomViews(View view, BottomSheetDialog bottomSheetDialog) {
        allLayout = view.findViewById(R.id.all_Layout);
        paidLayout = view.findViewById(R.id.paid_Layout);
        receivedLayout = view.findViewById(R.id.recevied_Layout);
        acceptLayout = view.findViewById(R.id.accept_Layout);
        requestLayout = view.findViewById(R.id.request_layout);

        allCheckImg = view.findViewById(R.id.all_img);
        paidCheckImg = view.findViewById(R.id.paid_img);
        receivedCheckImg = view.findViewById(R.id.recevied_img);
        acceptCheckImg = view.findViewById(R.id.accept_img);
        requestCheckImg = view.findViewById(R.id.request_img);

        allTextView = view.findViewById(R.id.all_txt);
        paidTextView = view.findViewById(R.id.paid_txt);
        receivedTextView = view.findViewById(R.id.recevied_txt);
        acceptTextView = view.findViewById(R.id.accept_txt);
        requestTextView = view.findViewById(R.id.request_txt);
        // Reread here rather than taken from checkType's current value, so a row picked in an
        // earlier sheet shows as marked.
        checkType = PrefData.getStringPrefs(getActivity(), "FILTER_TYPE", "");
        if (checkType.equals("All")) {
            viewSelected(1);
            changeText(1);
        } else if (checkType.equals("Paid")) {
            viewSelected(2);
            changeText(2);
        } else if (checkType.equals("Received")) {
            viewSelected(3);
            changeText(3);
        } else if (checkType.equals("Added")) {
            viewSelected(4);
            changeText(4);
        } else if (checkType.equals("Request")) {
            viewSelected(5);
            changeText(5);
        } else {
            viewSelected(1);
            changeText(1);
        }
        allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewSelected(1);
                changeText(1);
                type = "All";
                // Saved before the fetch so that setApi, called on the next resume or refresh,
                // asks for this same filter.
                PrefData.setStringPrefs(getActivity(), "FILTER_TYPE", type);
                Utils.showProgressDialog(getActivity(), getString(R.string.please_wait));
                setRecentApi(type);
                recentTextView.setText(type);
                // Sets the empty-state text ahead of time, for example "No All Transactions",
                // which is shown only if the server reports no data.
                recentText.setText("No " + type + " Transactions");

                bottomSheetDialog.dismiss();
            }
        });
        paidLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewSelected(2);
                changeText(2);
                type = "Paid";
                PrefData.setStringPrefs(getActivity(), "FILTER_TYPE", type);
                Utils.showProgressDialog(getActivity(), getString(R.string.please_wait));
                setRecentApi(type);
                recentTextView.setText(type);
                recentText.setText("No " + type + " Transactions");
                bottomSheetDialog.dismiss();
            }
        });
        receivedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewSelected(3);
                changeText(3);
                type = "Received";
                PrefData.setStringPrefs(getActivity(), "FILTER_TYPE", type);
                Utils.showProgressDialog(getActivity(), getString(R.string.please_wait));
                setRecentApi(type);
                recentTextView.setText(type);
                recentText.setText("No " + type + " Transactions");
                bottomSheetDialog.dismiss();
            }
        });
        acceptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewSelected(4);
                changeText(4);
                type = "Added";
                PrefData.setStringPrefs(getActivity(), "FILTER_TYPE", type);
                Utils.showProgressDialog(getActivity(), getString(R.string.please_wait));
                setRecentApi(type);
                recentTextView.setText(type);
                recentText.setText("No " + type + " Transactions");
                bottomSheetDialog.dismiss();
            }
        });
        requestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewSelected(5);
                changeText(5);
                type = "Request";
                PrefData.setStringPrefs(getActivity(), "FILTER_TYPE", type);
                Utils.showProgressDialog(getActivity(), getString(R.string.please_wait));
                // requests are fetched from the server as "Pending"
                setRecentApi("Pending");
                recentTextView.setText(type);
                // The label shows "Request" even though the list was fetched with the "Pending"
                // type.
                recentText.setText("No " + type + " Transactions");
                bottomSheetDialog.dismiss();
            }
        });

    }

    /**
     * Colours the label of row pos with colorPrimary and the four other labels with grey_dark. A
     * pos outside 1 to 5 matches no case and leaves all colours unchanged.
     */
    public void changeText(int pos) {
        switch (pos) {
            case 1:
                allTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
                paidTextView.setTextColor(getResources().getColor(R.color.grey_dark));
                receivedTextView.setTextColor(getResources().getColor(R.color.grey_dark));
                acceptTextView.setTextColor(getResources().getColor(R.color.grey_dark));
                requestTextView.setTextColor(getResources().getColor(R.color.grey_dark));
                break;
            case 2:
                allTextView.setTextColor(getResources().getColor(R.color.grey_dark));
                paidTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
                receivedTextView.setTextColor(getResources().getColor(R.color.grey_dark));
                acceptTextView.setTextColor(getResources().getColor(R.color.grey_dark));
                requestTextView.setTextColor(getResources().getColor(R.color.grey_dark));
                break;
            case 3:
                allTextView.setTextColor(getResources().getColor(R.color.grey_dark));
                paidTextView.setTextColor(getResources().getColor(R.color.grey_dark));
                receivedTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
                acceptTextView.setTextColor(getResources().getColor(R.color.grey_dark));
                requestTextView.setTextColor(getResources().getColor(R.color.grey_dark));
                break;
            case 4:
                allTextView.setTextColor(getResources().getColor(R.color.grey_dark));
                paidTextView.setTextColor(getResources().getColor(R.color.grey_dark));
                receivedTextView.setTextColor(getResources().getColor(R.color.grey_dark));
                acceptTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
                requestTextView.setTextColor(getResources().getColor(R.color.grey_dark));
                break;
            case 5:
                allTextView.setTextColor(getResources().getColor(R.color.grey_dark));
                paidTextView.setTextColor(getResources().getColor(R.color.grey_dark));
                receivedTextView.setTextColor(getResources().getColor(R.color.grey_dark));
                acceptTextView.setTextColor(getResources().getColor(R.color.grey_dark));
                requestTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;

        }
    }

    /**
     * Puts the filled checkbox drawable on row pos, using the same 1 to 5 numbering as changeText,
     * and the unfilled drawable on the other rows that each case sets.
     */
    public void viewSelected(int pos) {
        switch (pos) {
            case 1:
                allCheckImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_fill_checkbox));
                paidCheckImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_unfill_checkbox));
                receivedCheckImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_unfill_checkbox));
                acceptCheckImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_unfill_checkbox));
                break;
            case 2:
                allCheckImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_unfill_checkbox));
                paidCheckImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_fill_checkbox));
                receivedCheckImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_unfill_checkbox));
                acceptCheckImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_unfill_checkbox));
                requestCheckImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_unfill_checkbox));
                break;
            case 3:
                allCheckImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_unfill_checkbox));
                paidCheckImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_unfill_checkbox));
                receivedCheckImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_fill_checkbox));
                acceptCheckImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_unfill_checkbox));
                requestCheckImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_unfill_checkbox));
                break;
            case 4:
                allCheckImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_unfill_checkbox));
                paidCheckImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_unfill_checkbox));
                receivedCheckImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_unfill_checkbox));
                acceptCheckImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_fill_checkbox));
                requestCheckImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_unfill_checkbox));
                break;
            case 5:
                allCheckImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_unfill_checkbox));
                paidCheckImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_unfill_checkbox));
                receivedCheckImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_unfill_checkbox));
                acceptCheckImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_unfill_checkbox));
                requestCheckImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_fill_checkbox));
                break;
        }

    }

    /**
     * Starts the spinner and posts type and user_id to the filter endpoint. The type is "All",
     * "Paid", "Received", "Added" or "Pending"; type is final so the callback can read it. The
     * reply is handled on the main thread, where Retrofit delivers Android callbacks, so it may
     * touch views directly.
     */
    public void setRecentApi(final String type) {
        mProgressbar.setVisibility(View.VISIBLE);
        Glide.with(getActivity()).load(R.raw.spinner).into(mProgressbar);
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("user_id", userId);
        RetroClient.getClient("https://wallet-api.example/API/").filterRecentTrans(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Closes the blocking dialog opened by a sheet click; on loads started from setApi
                // no such dialog was opened here.
                Utils.hideProgressDialog();
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            // The body can be read as a string only once, so it is parsed from
                            // this single copy.
                            String res = response.body().string();
                            JSONObject jsonObject = new JSONObject(res);
                            // Both lists are replaced before parsing, so a reply never adds to the
                            // entries of an earlier load.
                            homeRecentModelList = new ArrayList<>();
                            homeRecentRequestData = new ArrayList<>();
                            // The list is made visible before the status is checked; the else
                            // branch below hides it again when statusCode is not "true".
                            noRecentTrans.setVisibility(View.GONE);
                            homeRecentRecycler.setVisibility(View.VISIBLE);
                            if (jsonObject.getString("statusCode").equals("true")) {

                                HomeRecentDataPojo homeRecentDataPojo;
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // Pending requests have a different JSON shape, so they are parsed
                                // into HomeRecentRequestData and every other type into
                                // HomeRecentDataPojo.
                                if (type.equals("Pending")) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        // In request items, receiver_image is a nested object that
                                        // holds both the receiver_image and sender_image strings.
                                        JSONObject data = jsonObject1.getJSONObject("receiver_image");
                                        HomeRecentRequestData homePojo = new HomeRecentRequestData(
                                                jsonObject1.getString("amount"),
                                                jsonObject1.getString("type"),
                                                jsonObject1.getString("created"),
                                                jsonObject1.getString("requesterid"),
                                                jsonObject1.getString("status"),
                                                jsonObject1.getString("mob_num"),
                                                jsonObject1.getString("receiver_name"),
                                                jsonObject1.getString("senderid"),
                                                jsonObject1.getString("sender"),
                                                data.getString("receiver_image"),
                                                data.getString("sender_image"),
                                                jsonObject1.getString("description")
                                        );
                                        // Items whose type is "account_trans" are dropped. A reply
                                        // with only such items ends with an empty list, not the
                                        // no-transactions view.
                                        if (!homePojo.getType().equals("account_trans")) {
                                            homeRecentRequestData.add(homePojo);
                                        }
                                    }
                                    // null is passed for the transaction list because only the
                                    // request list applies to "Pending".
                                    setRecyclerview(null, homeRecentRequestData, type);
                                } else {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        homeRecentDataPojo = new HomeRecentDataPojo(jsonObject1.getString("id"),
                                                jsonObject1.getString("user_id"),
                                                jsonObject1.getString("receiver_id"),
                                                jsonObject1.getString("amount"),
                                                jsonObject1.getString("trans_id"),
                                                jsonObject1.getString("type"),
                                                jsonObject1.getString("status"),
                                                jsonObject1.getString("created"),
                                                jsonObject1.getString("receiver_name"),
                                               jsonObject1.getString("sender"),
                                                jsonObject1.getString("sender_image"),
                                                jsonObject1.getString("receiver_image"),
                                                jsonObject1.getString("commission_amount")

                                        );
                                        // Same account_trans filter as the request branch, applied
                                        // to normal transactions.
                                        if (!homeRecentDataPojo.getType().equals("account_trans")) {
                                            homeRecentModelList.add(homeRecentDataPojo);
                                        }
                                    }
                                    setRecyclerview(homeRecentModelList, null, type);
                                }
                            } else {
                                mProgressbar.setVisibility(View.GONE);
                                homeRecentRecycler.setVisibility(View.GONE);
                                noRecentTrans.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception ex) {
                            // getString throws if any item lacks a key. Then the parse stops, the
                            // old adapter stays on the list and the error is only logged.
                            Log.e("exception", ex.toString());
                        }
                    }
                }
            }

            // On a network error the spinner and list are hidden and the no-transactions view with
            // its current text is shown.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utils.hideProgressDialog();
                mProgressbar.setVisibility(View.GONE);
                homeRecentRecycler.setVisibility(View.GONE);
                noRecentTrans.setVisibility(View.VISIBLE);

            }
        });

    }

    /**
     * Fetches the balance and counters. On a 200 response with a body it always calls setApi once
     * the body parses, whatever statusCode says, so the list loads next. onFailure calls setApi as
     * well. A body that is not JSON skips the list load, because the exception jumps past setApi.
     */
    public void setAvailWalletApi() {
        HashMap<String, Object> map = new HashMap<>();
        // Rereads UserID into a local variable that hides the field, so this call uses the current
        // saved value.
        String userId = PrefData.getStringPrefs(getActivity(), "UserID", "");
        map.put("user_id", userId);
        RetroClient.getClient("https://wallet-api.example/API/").getAvailableBal(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null)
                    if (response.code() == 200) {
                        try {
                            String res = response.body().string();
                            JSONObject jsonObject = new JSONObject(res);

                            if (jsonObject.getString("statusCode").equals("true")) {
                                String wallet = jsonObject.getString("walletbal");
                                // "0" is shown as "0.00" directly. Other values have their commas
                                // removed and are printed with two decimals, so "1,234.5" becomes
                                // "1234.5" and then "1234.50".
                                if (wallet.equals("0")) {
                                    avalBal.setText("0.00");
                                } else {
                                    if (wallet.contains(",")) {
                                        wallet = wallet.replaceAll(",", "");
                                    }
                                    // A value that does not parse as a number throws here, and the
                                    // catch below skips the counters, the saved balance and
                                    // setApi.
                                    Double balanceValue = Double.parseDouble(wallet);
                                    // String.format uses the device's default locale, so the
                                    // decimal separator shown follows that locale.
                                    avalBal.setText(String.format("%.2f", balanceValue));
                                }
                                isMerchantCreatedPin = jsonObject.getString("merchantPinStatus");
                                // Stores the comma-free string or "0", not the two-decimal text
                                // shown on screen.
                                PrefData.setStringPrefs(getActivity(), "BAL", wallet);
                                String pendingCount = jsonObject.getString("pendingrequestcount");
                                PrefData.setStringPrefs(getActivity(), "PENDING_COUNT", pendingCount);
                                // Also written to the static field, so code holding no instance
                                // can read the latest value.
                                completecount = jsonObject.getString("confirmPaymentCount");
                                PrefData.setStringPrefs(getActivity(), "COMPLETE_COUNT", completecount);
                                setAvalBal(wallet);

                            }
                            setApi();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Closes a progress dialog if one is open and still loads the list with the saved
                // filter, even though the balance could not be fetched.
                Utils.hideProgressDialog();
                setApi();
            }
        });
    }

    /**
     * Called through RefreshRecentListener. It reloads only the list with the saved filter and
     * leaves the balance as it is; when offline it shows a toast instead.
     */
    @Override
    public void refreshRecentList() {
        if (Utils.isConnectedToInternet(getActivity())) {
            try {
                setApi();
            } catch (Exception e) {

            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.please_connected), Toast.LENGTH_SHORT).show();
        }
    }
}
