/*
 * Binds a conversation's payment entries into chat-style rows, each showing the date, the amount
 * with two decimals and a status label, aligned left or right by whether the signed-in user is the
 * receiver. onBindViewHolder turns the numeric status into a type, then setCustomGravity hands off
 * to setGravity, which picks the background, label, alignment and action buttons. Row taps and the
 * pay button go to the host through OnAdapterClick. Declining goes through the host activity's
 * setDecline on the receiver side, or through a confirmation dialog and setDeclinebyMe on the
 * requester side. Both decline paths cast the context to PayRequestDetailActivity, so the adapter
 * must be created with that activity.
 */
package com.zalneren.chipapp.view.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalneren.chipapp.R;
import com.zalneren.chipapp.controller.RetroClient;
import com.zalneren.chipapp.model.PayDetailModel;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.activities.PayRequestDetailActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayDetailAdapter extends RecyclerView.Adapter<PayDetailAdapter.MyViewHolder> {
    private List<PayDetailModel> payDetailModelList;
    private String type;
    private Context context;
    /**
     * model and type are overwritten on every bind, so they only hold the most recently bound row;
     * click handlers that need a row read it by adapter position or from captured parameters.
     */
    PayDetailModel model;
    /**
     * Signed-in user's id, re-read from preferences on each bind and compared with receiver ids to
     * choose the row's side.
     */
    String USER_ID;
    private String phno;
    /**
     * Conversation partner details, passed as extras when PayRequestDetailActivity is restarted
     * after a decline; friendId also selects the list reloaded after the user withdraws a request.
     */
    private String name,friendId,image;
    OnAdapterClick onAdapterClick;
    /**
     * Callback handed to the activity's setDecline; a new one replaces it on every receiver-side
     * decline tap.
     */
    DeclineorAccept declineorAccept;

    public PayDetailAdapter(Context context, List<PayDetailModel> payDetailModelList, String phno, String name, String friendId, String image, OnAdapterClick onAdapterClick) {
        this.payDetailModelList = payDetailModelList;
        this.context = context;
        this.phno = phno;
        this.name = name;
        this.friendId = friendId;
        this.image = image;
        this.onAdapterClick=onAdapterClick;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated without a parent, so layout_* attributes on the item layout's root are not
        // applied.
        @SuppressLint("InflateParams") final View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.paydetailadapter, null);
        return new MyViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        model = payDetailModelList.get(position);
        USER_ID= PrefData.getStringPrefs(context, "UserID","");
        String created_at = model.getDate();
        // Only the text before the first space is shown, so "day time" becomes "day"; when the
        // date is null the date view is not touched.
        if (created_at != null) {
            String[] separated = created_at.split(" ");
            String date = separated[0];
            holder.dateText.setText(date);
        }
        model.getUserid();
        final String receiverId = model.getRecevierid();
        String status = model.getStatus();


        // Status codes: "0" request, "1" paid, "3" cancelled; any other value is shown as
        // declined, including the "2" that the receiver-side decline sends.
        if (status.equals("0")) {
            type = "Request";
        } else if (status.equals("1")){
            type = "Paid";
        }else if (status.equals("3")){
            type="cancel";
        }else {
            type="Decline";
        }
        String amount = model.getAmount();
        // Separators are stripped before parsing, e.g. "1,250.5" becomes "1250.5" and is shown as
        // "NAf 1250.50"; text that is still not numeric makes parseDouble throw.
        if (model.getAmount().contains(",")) {

            amount = amount.replaceAll(",", "");

        }
        Double price=Double.parseDouble(amount);
        String newPrice = String.format("%.2f", price);
        holder.amountText.setText("NAf "+newPrice);
        // Both branches pass the same arguments on to setGravity, which decides alignment from
        // receiverId itself.
        if (receiverId.equals(USER_ID)) {
            setCustomGravity("otherside", holder, USER_ID, receiverId, type,model.getRequest_id(),model);
        } else {
            setCustomGravity("myside", holder, USER_ID, receiverId, type,model.getRequest_id(),model);
        }
            // Position is read at tap time rather than captured at bind, so it follows the row if
            // items shift; the host receives it tagged "Request".
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position=holder.getAdapterPosition();
                    onAdapterClick.setItemClick(position,"Request");
                }
            });
        // The pay button reports the tapped position tagged "PAY"; setGravity only makes it
        // visible on requests the user received.
        holder.payRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position=holder.getAdapterPosition();
                onAdapterClick.setItemClick(position,"PAY");
            }
        });


    }

    /**
     * Styles a reused row for one type. Each case resets the top margin and layout params and sets
     * the accept/reject area's visibility itself, so a holder last bound as another type does not
     * keep those settings.
     */
    private void setGravity(String type, final MyViewHolder holder, String userid, String receiverId, final String request_id, final PayDetailModel model) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, // this is layout_width
                ViewGroup.LayoutParams.WRAP_CONTENT // this is layout_height
        );
        switch (type) {
            case "Paid":

                    holder.amountText.setBackground(context.getResources().getDrawable(R.drawable.green_round_view));
                    layoutParams.setMargins(0,30,0,0);
                    holder.root.setLayoutParams(layoutParams);
                    holder.accptRejectLayout.setVisibility(View.GONE);
                    // A payment where the user is the receiver reads "Paid" on the right;
                    // otherwise it reads "Received" on the left.
                    if (receiverId.equals(userid)) {
                        holder.typeText.setText("Paid");
                        holder.root.setGravity(Gravity.RIGHT);
                    } else {
                        holder.root.setGravity(Gravity.LEFT);
                        holder.typeText.setText("Received");

                    }

                break;
            case "Request":
                holder.amountText.setBackground(context.getResources().getDrawable(R.drawable.pay_view_round_colored));
                layoutParams.setMargins(0,30,0,0);
                holder.root.setLayoutParams(layoutParams);

                holder.typeText.setText("Requested");
                // The user is the one asked to pay: pay and decline both show, and the row sits on
                // the left.
                if (receiverId.equals(userid)) {
                    holder.accptRejectLayout.setVisibility(View.VISIBLE);
                    holder.payRequest.setVisibility(View.VISIBLE);
                    holder.root.setGravity(Gravity.LEFT);
                    // Declining calls the activity's setDecline with status "2". On success the
                    // buttons hide, a fresh PayRequestDetailActivity starts for the same friend
                    // and this one finishes, so the list shows the new state. onError does
                    // nothing, so the buttons stay.
                    holder.declineRequest.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                declineorAccept=new DeclineorAccept() {
                                    @Override
                                    public void onSuccess() {
                                        holder.accptRejectLayout.setVisibility(View.GONE);
                                        Intent intent = new Intent(context, PayRequestDetailActivity.class);
                                        intent.putExtra("name", name);
                                        intent.putExtra("friendId", friendId);
                                        intent.putExtra("phno", phno);
                                        intent.putExtra("image", image);
                                        context.startActivity(intent);
                                        ((Activity) context).finish();
                                    }

                                    @Override
                                    public void onError() {

                                    }
                                };

                                // The request id comes from the list at the tapped position, not
                                // from the last bound model.
                                int position=holder.getAdapterPosition();
                            ((PayRequestDetailActivity)context).setDecline(name,payDetailModelList.get(position).getRequest_id(),"2",friendId,"decline",phno,declineorAccept);
                        }
                    });
                } else {
                    // The user sent this request: only decline shows, and after confirmation it
                    // withdraws the request.
                    holder.root.setGravity(Gravity.RIGHT);
                    holder.accptRejectLayout.setVisibility(View.VISIBLE);
                    holder.payRequest.setVisibility(View.GONE);
                    holder.declineRequest.setVisibility(View.VISIBLE);
                    //call to delete request
                    holder.declineRequest.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setAlert(request_id,holder.accptRejectLayout,holder);
                        }
                    });

                }
                break;
            case "Decline":
                holder.amountText.setBackground(context.getResources().getDrawable(R.drawable.red_round_view));
                layoutParams.setMargins(0,30,0,0);
                holder.root.setLayoutParams(layoutParams);
                holder.accptRejectLayout.setVisibility(View.GONE);
                holder.typeText.setText(type);
                // A declined request reads "Declined" on the right for the receiver and "Decline"
                // on the left for the requester, replacing the label set just above.
                if (receiverId.equals(userid)) {
                    holder.root.setGravity(Gravity.RIGHT);
                    holder.typeText.setText("Declined");
                } else {
                    holder.root.setGravity(Gravity.LEFT);
                    holder.typeText.setText("Decline");
                }
                break;
                case "cancel":
                    holder.amountText.setBackground(context.getResources().getDrawable(R.drawable.red_round_view));
                    layoutParams.setMargins(0,30,0,0);
                    holder.root.setLayoutParams(layoutParams);
                    holder.accptRejectLayout.setVisibility(View.GONE);
                    holder.typeText.setText(type);
                    // A cancelled row picks its side by the request's creator (getUserid) rather
                    // than the receiver; the label is the same on both sides.
                    if (model.getUserid().equals(userid)) {
                        holder.root.setGravity(Gravity.RIGHT);
                        holder.typeText.setText("Request was cancelled");
                    } else {
                        holder.root.setGravity(Gravity.LEFT);
                        holder.typeText.setText("Request was cancelled");
                    }
                    break;
                    }
    }

    /**
     * Asks for confirmation. Yes withdraws the request only while a connection is present; without
     * one nothing is sent and the dialog closes. No just dismisses.
     */
    void setAlert(final String request_id, final View view, final MyViewHolder holder){
        new AlertDialog.Builder(context)
                .setMessage("Are you sure you want to decline request?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (Utils.isConnectedToInternet(context)){
                            setDeclinebyMe(request_id,holder.accptRejectLayout);
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Either user value leads to the same setGravity call; any other value leaves the row styled
     * as before.
     */
    private void setCustomGravity(String user, MyViewHolder holder, String userid, String receiverId, String type, String requestId, PayDetailModel model) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, // this is layout_width
                ViewGroup.LayoutParams.WRAP_CONTENT // this is layout_height
        );
        switch (user) {
            case "myside":
                setGravity(type, holder, userid, receiverId, requestId,model);
                break;

            case "otherside":
                setGravity(type, holder, userid, receiverId, requestId, model);
                break;
        }

    }

    @Override
    public int getItemCount() {
        return payDetailModelList.size();
    }


    /**
     * Holds one row's views; textdecline is looked up but not changed in this adapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView payDesc, dateText, amountText,typeText,payRequest,declineRequest,textdecline;
        LinearLayout root,accptRejectLayout;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            root =  itemView.findViewById(R.id.root_layout);
            amountText = itemView.findViewById(R.id.pay_money);
            dateText = itemView.findViewById(R.id.date);
            typeText = itemView.findViewById(R.id.pay_type);
            accptRejectLayout = itemView.findViewById(R.id.accept_reject_layout);
            payRequest = itemView.findViewById(R.id.pay_request);
            declineRequest = itemView.findViewById(R.id.decline_request);
            textdecline = itemView.findViewById(R.id.text_decline);
        }
    }

    /**
     * Host callback for row taps; type is "Request" for the row itself and "PAY" for the pay
     * button.
     */
    public interface OnAdapterClick{
        void setItemClick(int pos,String type);

    }
    /**
     * Sends the request id to declineOwnRequest. Only an HTTP 200 with a body whose statusCode is
     * the string "true" hides the action area and asks the activity to reload transactions for the
     * stored user and this friend. Any other response, a parse error or a network failure only
     * dismisses the progress dialog.
     */
    public void setDeclinebyMe(String request_id, final View acceptRejectView) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("cancal_order_id", request_id);
        Call<ResponseBody> call = RetroClient.getClient("https://payments.example/API/").declineOwnRequest(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed first in both callbacks, so the dialog closes whatever the outcome.
                Utils.hideProgressDialog();

                if (response.body() != null) {

                    if (response.code() == 200) {
                        try {

                            // string() consumes the body stream, so the body can be read only
                            // once.
                            String resp = response.body().string();
                            JSONObject jsonObject = new JSONObject(resp);
                            if (jsonObject.getString("statusCode").equals("true")) {
                                acceptRejectView.setVisibility(View.GONE);
                                ((PayRequestDetailActivity) context).setListTrans(PrefData.getStringPrefs(context, "UserID",""), friendId);

                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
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
