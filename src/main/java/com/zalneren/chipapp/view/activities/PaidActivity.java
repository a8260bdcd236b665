/*
 * Shows the details of one wallet transaction, taking the data from one of three sources chosen by
 * the "type" extra. For "Request", the data is a serialized PayDetailModel plus "image" and
 * "friendname" extras. For "Pending", it is a serialized HomeRecentRequestData. For any other
 * type, the record is fetched by the "id" extra through setTransactionDetail and its JSON is
 * parsed by hand. The no-argument setData draws the two local models, and the six-argument setData
 * picks the label, name and avatar once a fetch has finished. The fields hold the state that
 * onCreate hands to these renderers, and the pending call is cancelled in onDestroy. Swiping in
 * from the left edge closes the screen.
 */
package com.zalneren.chipapp.view.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zalneren.chipapp.R;
import com.zalneren.chipapp.controller.RetroClient;
import com.zalneren.chipapp.model.HomeRecentRequestData;
import com.zalneren.chipapp.model.PaidDetailModel;
import com.zalneren.chipapp.model.PayDetailModel;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.widgets.SwipeBackActivity;
import com.zalneren.chipapp.view.widgets.SwipeBackLayout;
import com.vanniktech.emoji.EmojiTextView;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaidActivity extends SwipeBackActivity {
    TextView paidType, amount, date, time, to_txt, toTxt, transId, sendToBy;
    ImageView back, image_icon, image_circle_icon;
    EmojiTextView description;
    /**
     * The type chooses the render path, and id is only used as the key for the fetch.
     */
    String type, image, id, name;
    HomeRecentRequestData homeRecentRequestData;
    PayDetailModel model;
    /**
     * commissionText and finalAmount are only filled on the fetch path, and only when the type is
     * the paid string.
     */
    String commissionText;
    double finalAmount;
    String typeId;
    String USER_ID;
    ImageView user_image;
    /**
     * The fetch call is kept here so that onDestroy can cancel it.
     */
    Call<ResponseBody> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paid);
        setDragEdge(SwipeBackLayout.DragEdge.LEFT);
        // The stored user id is compared with the sender id on the Pending path, and it falls back
        // to "" when it is unset.
        USER_ID = PrefData.getStringPrefs(getApplicationContext(), "UserID", "");
        Bundle bundle = getIntent().getExtras();
        type = bundle.getString("type");
        id = bundle.getString("id");
        setWidgets();
        // The "type" extra must be present, because equals is called on it directly.
        if (type.equals("Request")) {
            image = bundle.getString("image");
            name = bundle.getString("friendname");
            model = (PayDetailModel) getIntent().getSerializableExtra("data");
            setData();
        } else if (type.equals("Pending")) {
            homeRecentRequestData = (HomeRecentRequestData) getIntent().getSerializableExtra("data");
            setData();
        } else {
            // Only the fetch path checks the network, since the other two paths show data already
            // in the intent.
            if (Utils.isConnectedToInternet(getApplicationContext()))
                setPaidAmountDetail(type);
            else
                showSnackBar(getString(R.string.please_connected));
        }
    }

    /**
     * Binds the views and must run before either setData, which writes into them. to_txt and toTxt
     * point at the same view id.
     */
    public void setWidgets() {
        paidType = findViewById(R.id.paid_type);
        amount = findViewById(R.id.amount);
        user_image = findViewById(R.id.image_user);
        date = findViewById(R.id.date_txt);
        transId = findViewById(R.id.trans_id);
        time = findViewById(R.id.date);
        sendToBy = findViewById(R.id.recevier_name);
        back = findViewById(R.id.backk);
        toTxt = findViewById(R.id.to_txt);
        image_icon = findViewById(R.id.image_icon);
        image_circle_icon = findViewById(R.id.circle_image_icon);
        description = findViewById(R.id.email_txt);
        to_txt = findViewById(R.id.to_txt);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Draws the model that matches the current type. When its model is null, nothing is drawn and
     * the views keep their layout defaults.
     */
    void setData() {
        if (type.equals("Request")) {
            if (model != null) {
                String plainAmount = model.getAmount();
                // Commas are removed as thousands separators before parsing, so "1,250.5" becomes
                // 1250.5 and is shown with two decimals after "NAf ".
                if (model.getAmount().contains(","))
                    plainAmount = plainAmount.replaceAll(",", "");
                Double amountValue = Double.parseDouble(plainAmount);
                String amountText = String.format("%.2f",
                        amountValue);
                amount.setText("NAf " + amountText);
                String created = model.getDate();
                if (created != null) {
                    // The created value must hold a date and a time separated by a space. With no
                    // space, separated[1] throws ArrayIndexOutOfBoundsException.
                    String[] separated = created.split(" ");
                    String datePart = separated[0];
                    date.setText(datePart);
                    time.setText(separated[1]);
                }
                sendToBy.setText(name);

                // The avatar is loaded from the upload path plus the image name, and profile_imgg
                // is shown if loading fails. Both listener methods return false, so Glide still
                // does its normal handling.
                Glide.with(this)
                        .load(RetroClient.serverUrl("https://payments.example/upload/" + image))
                        .apply(new RequestOptions().error(R.drawable.profile_imgg).centerCrop())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        }).into(user_image);
                // The server sends the literal text "null" for missing values, and these checks
                // turn it into a single space.
                if (!model.getTrans_id().equals("null"))
                    transId.setText(model.getTrans_id());
                if (!model.getDesc().equals("null"))
                    description.setText(model.getDesc());
                if (model.getTrans_id().equals("null"))
                    transId.setText(" ");
                if (model.getDesc().equals("null"))
                    description.setText(" ");
                // Status "0" maps to Request and "1" to Paid. Any other value, including null-like
                // text, maps to Decline.
                String status = model.getStatus();
                if (status.equals("0"))
                    typeId = "Request";
                else if (status.equals("1"))
                    typeId = "Paid";
                else
                    typeId = "Decline";
                paidType.setText(this.typeId);
            }
        } else if (type.equals("Pending")) {
            if (homeRecentRequestData != null) {
                String plainAmount = homeRecentRequestData.getAmount();
                if (plainAmount.contains(","))
                    plainAmount = plainAmount.replaceAll(",", "");
                Double amountValue = Double.parseDouble(plainAmount);
                String amountText = String.format("%.2f",
                        amountValue);
                amount.setText("NAf " + amountText);
                String created = homeRecentRequestData.getCreated();
                if (created != null) {
                    String[] separated = created.split(" ");
                    String datePart = separated[0];
                    date.setText(datePart);
                    time.setText(separated[1]);
                }
                String status = homeRecentRequestData.getStatus();
                if (status.equals("0"))
                    typeId = "Request";
                else if (status.equals("1"))
                    typeId = "Paid";
                else
                    typeId = "Decline";
                paidType.setText(this.typeId);
                // When the signed-in user is the sender, the other party shown is the receiver.
                // Otherwise it is the sender.
                if (USER_ID.equals(homeRecentRequestData.getSenderid())) {
                    sendToBy.setText(homeRecentRequestData.getReceiver_name());
                    Glide.with(this)
                            .load(RetroClient.serverUrl("https://payments.example/upload/" + homeRecentRequestData.getReceiver_image()))
                            .apply(new RequestOptions().error(R.drawable.profile_imgg).centerCrop())
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            }).into(user_image);
                    if (homeRecentRequestData.getDescription() != null
                            && homeRecentRequestData.getDescription().equals("null")) {
                        description.setText("No Description ");
                        to_txt.setVisibility(View.GONE);
                        description.setVisibility(View.GONE);
                    } else
                        description.setText(homeRecentRequestData.getDescription());
                } else {
                    sendToBy.setText(homeRecentRequestData.getSender());
                    Glide.with(this)
                            .load(RetroClient.serverUrl("https://payments.example/upload/" + homeRecentRequestData.getSender_image()))
                            .apply(new RequestOptions().error(R.drawable.profile_imgg).centerCrop())
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            }).into(user_image);
                }
                // A "null" description hides both the label and the description row. A real null
                // description passes to setText as it is.
                if (homeRecentRequestData.getDescription() != null
                        && homeRecentRequestData.getDescription().equals("null")) {
                    description.setText("No Description ");
                    to_txt.setVisibility(View.GONE);
                    description.setVisibility(View.GONE);
                } else
                    description.setText(homeRecentRequestData.getDescription());
            }
        }
    }

    /**
     * Fetches one transaction by id and fills the views from its JSON "data" object. Because it
     * runs before its callback, the progress dialog is toggled here, with an existing dialog
     * hidden instead of a second one shown.
     */
    private void setPaidAmountDetail(String type) {
        if (Utils.isShowProgress()) {
            Utils.hideProgressDialog();
        } else Utils.showProgressDialog(this, getString(R.string.please_wait));
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", id);
        call = RetroClient.getClient("https://payments.example/API/").setTransactionDetail(hashMap);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (Utils.isShowProgress()) {
                    Utils.hideProgressDialog();
                }
                if (response.code() == 200 && response.body() != null) {
                    try {
                        // string() reads the whole body and can only be called once per response.
                        String res = response.body().string();
                        JSONObject jsonObject = new JSONObject(res);
                        // getString throws JSONException for any missing key. The exception is
                        // caught below, which leaves the views unfilled.
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        PaidDetailModel paidDetailModel = new PaidDetailModel(jsonObject1.getString("amount"),
                                jsonObject1.getString("trans_id"), jsonObject1.getString("type"), jsonObject1.getString("created"),
                                jsonObject1.getString("receiver_name"), jsonObject1.getString("sender"), jsonObject1.getString("sender_image"), jsonObject1.getString("receiver_image"),
                                jsonObject1.getString("description"), jsonObject1.getString("commission_amount"));
                        if (paidDetailModel.getTransId() != null && paidDetailModel.getTransId().equals("null")) {
                            transId.setText("No Transaction id");
                        } else
                            transId.setText(paidDetailModel.getTransId());
                        String plainAmount = paidDetailModel.getAmount();
                        if (plainAmount.contains(",")) {
                            plainAmount = plainAmount.replaceAll(",", "");
                        }
                        Double amountValue = Double.parseDouble(plainAmount);
                        commissionText = paidDetailModel.getCommission_amount();
                        // On the paid type, the commission is added to the amount. For example,
                        // 100 with a commission of "2.5" shows "NAf 102.50", and a null, "null" or
                        // empty commission adds 0.
                        if (type.equals(getString(R.string.paid))) {
                            //check if commission amount field comes null
                            if (commissionText != null) {
                                if (commissionText.equals("null") || commissionText.equals("")) {
                                    finalAmount = amountValue + 0.00;
                                } else {
                                    Double commissionAmount = Double.parseDouble(commissionText);
                                    finalAmount = amountValue + commissionAmount;
                                }
                            } else {
                                finalAmount = amountValue + 0.00;
                            }
                            //set final amount= paid amount + commission amount
                            String amountText = String.format("%.2f",
                                    finalAmount);
                            amount.setText("NAf " + amountText);
                        } else {
                            // Other types show the bare amount with no commission.
                            Double bareAmount = Double.parseDouble(plainAmount);
                            String amountText = String.format("%.2f",
                                    bareAmount);
                            amount.setText("NAf " + amountText);
                        }
                        if (!paidDetailModel.getDescr().equals("null") && !paidDetailModel.getDescr().equals("")) {
                            // Only the first letter is capitalised, so "lunch" becomes "Lunch".
                            // The empty case is checked first, so substring(0, 1) always has a
                            // character to take.
                            String upperString = paidDetailModel.getDescr().substring(0, 1).toUpperCase() + paidDetailModel.getDescr().substring(1);
                            description.setText(upperString);
                        } else {
                            to_txt.setVisibility(View.GONE);
                            description.setVisibility(View.GONE);
                            description.setText("No description found");
                        }
                        // created is split the same way as on the local paths, so it also needs a
                        // space between date and time.
                        String[] dateTime = paidDetailModel.getCreated().split(" ");
                        String datePart = dateTime[0];
                        String timePart = dateTime[1];
                        String sender_name = paidDetailModel.getSender();
                        String receiver = paidDetailModel.getReceiver_name();
                        date.setText(datePart);
                        time.setText(timePart);
                        // The intent type is passed here, not the type from the JSON, which only
                        // drives the label below.
                        setData(type, paidDetailModel.getAmount(), sender_name, receiver, paidDetailModel.getSender_image(),
                                paidDetailModel.getReceiver_image());
                        // These run after setData, whose Direct_* branches leave paidType
                        // untouched, so the label for those kinds is set here.
                        if (paidDetailModel.getType().equals("Direct_Sub"))
                            paidType.setText("Funds have been  deducted from your wallet");
                        else if (paidDetailModel.getType().equals("Direct_Add"))
                            paidType.setText("Funds have been added to your wallet");
                        else if (paidDetailModel.getType().equals("Direct_Topup"))
                            paidType.setText("Funds have been added to your wallet");
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure, only the dialog is hidden and the views keep their
                // defaults.
                if (Utils.isShowProgress()) {
                    Utils.hideProgressDialog();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A reply still on its way is dropped with the screen, so it never reaches the gone views.
        if (call != null)
            call.cancel();
    }

    /**
     * Sets the label, the other party's name and the avatar for a fetched transaction. Paid shows
     * the receiver, while received and "Request" show the sender. "add money" and "refund" show
     * the wallet icon and hide the description. A type that matches no branch leaves these views
     * as they are.
     */
    public void setData(String type, String amount, String sendername, String receiver, String senderImage, String receiverImage) {
        if (type.equals(getString(R.string.paid))) {
            paidType.setText(getString(R.string.paid_to));
            sendToBy.setText(receiver);
            // An image value of "null" shows the bundled placeholder instead of loading from the
            // server.
            if (receiverImage.equals("null")) {
                user_image.setImageDrawable(getResources().getDrawable(R.drawable.profile_imgg));
            } else
                Glide.with(PaidActivity.this)
                        .load(RetroClient.serverUrl("https://payments.example/upload/" + receiverImage)).into(user_image);
        } else if (type.equals(getString(R.string.received))) {
            paidType.setText(getString(R.string.received_from));
            sendToBy.setText(sendername);
            if (senderImage.equals("null")) {
                user_image.setImageDrawable(getResources().getDrawable(R.drawable.profile_imgg));
            } else
                Glide.with(PaidActivity.this)
                        .load(RetroClient.serverUrl("https://payments.example/upload/" + senderImage)).into(user_image);

        } else if (type.equals("Request")) {
            paidType.setText("Request from");
            sendToBy.setText(sendername);
            if (senderImage.equals("null")) {
                user_image.setImageDrawable(getResources().getDrawable(R.drawable.profile_imgg));
            } else
                Glide.with(PaidActivity.this)
                        .load(RetroClient.serverUrl("https://payments.example/upload/" + senderImage)).into(user_image);
        } else if (type.equals("add money")) {
            paidType.setText(getString(R.string.add_money_wallet));
            description.setVisibility(View.GONE);
            user_image.setImageDrawable(getResources().getDrawable(R.drawable.wallet_img));
        } else if (type.equals("refund")) {
            paidType.setText("Money has been refunded to your wallet");
            description.setVisibility(View.GONE);
            user_image.setImageDrawable(getResources().getDrawable(R.drawable.wallet_img));
        } else if (type.equals("Direct_Sub")) {
            // This runs after the description check in setPaidAmountDetail, so it makes the
            // description visible again. An empty description then shows "No description found",
            // while to_txt stays hidden.
            description.setVisibility(View.VISIBLE);
            user_image.setImageDrawable(getResources().getDrawable(R.drawable.wallet_img));
        } else if (type.equals("Direct_Add")) {
            description.setVisibility(View.VISIBLE);
            user_image.setImageDrawable(getResources().getDrawable(R.drawable.wallet_img));
        } else if (type.equals("Direct_Topup")) {
            description.setVisibility(View.VISIBLE);
            user_image.setImageDrawable(getResources().getDrawable(R.drawable.wallet_img));
        }
    }
}
