/*
 * Shows a list of pending payment requests, one row each, with the date, the time in 12-hour form,
 * the amount to two decimals, a title and the other party's photo. Each bind compares the user ID
 * stored in preferences with the request's sender ID to pick one of three layouts: a request this
 * user sent, a request from someone else with full sender details, or a bare row. Tapping either
 * of the first two kinds opens PayRequestDetailActivity with that other party's name, ID, phone
 * and image, then finishes the host screen. The context must therefore be an Activity.
 */
package com.zalneren.chipapp.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zalneren.chipapp.R;
import com.zalneren.chipapp.controller.RetroClient;
import com.zalneren.chipapp.model.PendingRequest;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.view.activities.PayRequestDetailActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PendingRequestAdapter extends RecyclerView.Adapter<PendingRequestAdapter.MyViewHolder> {
    private Context context;
    private List<PendingRequest> pendingRequestList;
    /**
     * userid, requestdate and timein12Format are the only fields written, and each bind overwrites
     * them, so they hold the last bound row's values rather than anything per row.
     */
    private String userid;
    private String id;
    private String title;
    private String type;
    private String amount;
    private String time;
    private String date;
    private String receiver_image;
    private String sender_image;
    private String receiver_name;
    private String sender_name;
    private String receiverid;
    private String requestdate;
    /**
     * Filled by the parse step in onBindViewHolder and read by every branch that sets the time
     * text.
     */
    private String timein12Format;

    /**
     * Looks up the five row views once per inflated row, so binding only sets their content.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView titleTextView;
        TextView timeTextView;
        TextView amountTextview;
        TextView dateTextView;

        public MyViewHolder(View view) {
            super(view);
            dateTextView = view.findViewById(R.id.date_home);
            titleTextView = view.findViewById(R.id.title_type_user);
            timeTextView = view.findViewById(R.id.time_home);
            amountTextview = view.findViewById(R.id.amount_homerecent);
            imageView = view.findViewById(R.id.recent_user_img);
        }
    }

    /**
     * The list is kept by reference and read directly on each bind and click, so whoever changes
     * it must notify the adapter.
     */
    public PendingRequestAdapter(Context context, List<PendingRequest> pendingRequestList) {
        this.context = context;
        this.pendingRequestList = pendingRequestList;
    }

    @Override
    public PendingRequestAdapter.MyViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        return new PendingRequestAdapter.MyViewHolder(LayoutInflater.from(container.getContext()).inflate(R.layout.homerecycler_adapter, null));
    }

    @Override
    public void onBindViewHolder(final PendingRequestAdapter.MyViewHolder holder, int position) {
        // Everything below is rewritten on every bind because RecyclerView reuses holders from
        // other rows.
        PendingRequest pendingRequest = this.pendingRequestList.get(position);
        // Request date comes as "<date> <H:mm>"
        this.requestdate = pendingRequest.getRequestDate();
        // Everything before the first space is the date and the text after it is the time; a
        // single space is expected between them.
        String[] separated = requestdate.split(" ");
        String date = separated[0];
        String time = separated[1];
        try {
            // The time is parsed as a 24-hour value and then reformatted: "14:05" becomes "2:05
            // PM", and "12:30" becomes "0:30 PM" because K counts hours from 0 to 11.
            SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
            final Date dateObj = sdf.parse(time);
            sdf = new SimpleDateFormat("K:mm a");
            this.timein12Format = sdf.format(dateObj);
        } catch (final ParseException e) {
            e.printStackTrace();
        }
        // The date part is shown exactly as received.
        holder.dateTextView.setText(date);
        // With no stored ID the default "" is compared, so the sender branch matches only a sender
        // ID that equals "".
        this.userid = PrefData.getStringPrefs(this.context, "UserID", "");
        // When the sender ID is this user's, the row shows a request to the requester; the click
        // sends the requester's details.
        if (this.userid.equals(pendingRequest.getSenderid())) {
            String amount = pendingRequest.getAmount();
            // Thousands separators are removed before parsing: "1,250" becomes "1250", which is
            // shown as "NAf 1250.00" using the default locale's format.
            if (pendingRequest.getAmount().contains(",")) {
                amount = amount.replaceAll(",", "");
            }
            double valueAsDouble = Double.parseDouble(amount);
            amount = String.format("%.2f", valueAsDouble);
            holder.amountTextview.setText("NAf " + amount);
            holder.titleTextView.setText("Request to " + pendingRequest.getRequestername());
            holder.timeTextView.setText(this.timein12Format);
            // Loads the requester's photo cropped to fill the view, and shows profile_imgg if
            // loading fails.
            Glide.with(this.context).load(RetroClient.serverUrl("https://api-host.example/upload/" + pendingRequest.getRequester_image().getRequester_image())).apply(new RequestOptions().error(R.drawable.profile_imgg).centerCrop()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false in both callbacks leaves Glide's own handling in place, so
                    // the error drawable or the loaded image is still set.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(holder.imageView);
            // The listener is set again on every bind so a reused holder never keeps another row's
            // click target.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not captured at bind time, so
                    // it reflects where the row is now.
                    int pos = holder.getAdapterPosition();
                    Intent cashout = new Intent(PendingRequestAdapter.this.context, PayRequestDetailActivity.class);
                    cashout.putExtra("name", PendingRequestAdapter.this.pendingRequestList.get(pos).getRequestername());
                    cashout.putExtra("friendId", PendingRequestAdapter.this.pendingRequestList.get(pos).getRequesterid());
                    cashout.putExtra("phno", PendingRequestAdapter.this.pendingRequestList.get(pos).getRec_mob());
                    cashout.putExtra("image", PendingRequestAdapter.this.pendingRequestList.get(pos).getRequester_image().getRequester_image());
                    // The detail screen is started before this activity finishes; the cast
                    // requires the adapter's context to be an Activity.
                    PendingRequestAdapter.this.context.startActivity(cashout);
                    ((Activity) PendingRequestAdapter.this.context).finish();
                }
            });
        } else if (pendingRequest.getSendername() != null && pendingRequest.getSenderid() != null && pendingRequest.getRequester_image().getSender_image() != null) {
            // Reached only when this user is not the sender and the sender name, id and image are
            // all present. A row that fails both tests shows only its date and time, and opens
            // nothing.
            String amount = pendingRequest.getAmount();
            if (pendingRequest.getAmount().contains(",")) {
                amount = amount.replaceAll(",", "");
            }
            double valueAsDouble = Double.parseDouble(amount);
            amount = String.format("%.2f", valueAsDouble);
            holder.amountTextview.setText("NAf " + amount);
            holder.titleTextView.setText("Request from " + pendingRequest.getSendername());
            holder.timeTextView.setText(this.timein12Format);
            Glide.with(this.context).load(RetroClient.serverUrl("https://api-host.example/upload/" + pendingRequest.getRequester_image().getSender_image())).apply(new RequestOptions().error(R.drawable.profile_imgg).centerCrop()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(holder.imageView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    Intent cashout = new Intent(PendingRequestAdapter.this.context, PayRequestDetailActivity.class);
                    cashout.putExtra("name", PendingRequestAdapter.this.pendingRequestList.get(pos).getSendername());
                    cashout.putExtra("friendId", PendingRequestAdapter.this.pendingRequestList.get(pos).getSenderid());
                    cashout.putExtra("phno", PendingRequestAdapter.this.pendingRequestList.get(pos).getSender_mob());
                    cashout.putExtra("image", PendingRequestAdapter.this.pendingRequestList.get(pos).getRequester_image().getSender_image());
                    PendingRequestAdapter.this.context.startActivity(cashout);
                    ((Activity) PendingRequestAdapter.this.context).finish();
                }
            });
        } else {
            // Blanking the texts, clearing the image load and removing the listener are needed
            // because this holder may still show the previous row's content.
            holder.amountTextview.setText("");
            holder.titleTextView.setText("");
            holder.timeTextView.setText(this.timein12Format);
            Glide.with(this.context).clear(holder.imageView);
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size.
        return this.pendingRequestList.size();
    }
}
