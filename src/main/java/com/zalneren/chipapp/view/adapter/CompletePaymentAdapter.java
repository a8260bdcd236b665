/*
 * Fills recent-transaction rows. Each bind clears the recycled row, splits the created timestamp
 * into a date and a 12-hour time, strips commas from the amount, and branches on the type text.
 * Top-ups, refunds and direct credits show a green "+NAf" amount and direct debits a red "-NAf"
 * one. A transfer counts as received or paid by comparing the record's ids with the "UserID" kept
 * in preferences. Where its id check passes, a branch adds a title, a wallet icon or a
 * Glide-loaded profile picture, and a tap that opens PaidActivity with a type word and the record
 * id.
 */
package com.zalneren.chipapp.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zalneren.chipapp.R;
import com.zalneren.chipapp.controller.RetroClient;
import com.zalneren.chipapp.model.HomeRecentDataPojo;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.activities.PaidActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CompletePaymentAdapter extends RecyclerView.Adapter<CompletePaymentAdapter.MyViewHolder> {
    private Context context;
    private List<HomeRecentDataPojo> homeRecentModelList;
    /**
     * Instance fields set during each bind for the row being bound. They are not per-row state,
     * and the holder keeps no copy of them.
     */
    private String created, type, sender_name, amount, userid, receiverid, id, timein12Format;
    /**
     * commissionText is set for every Transfer row; finalAmount is set only on the paid side.
     */
    double finalAmount;
    String commissionText;

    public CompletePaymentAdapter(Context context, List<HomeRecentDataPojo> homeRecentModelList) {
        this.context = context;
        this.homeRecentModelList = homeRecentModelList;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.homerecycler_adapter, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int i) {
        HomeRecentDataPojo model = homeRecentModelList.get(i);
        // Any exception while binding (missing time part, null field, unparsable amount) is only
        // logged. The views not yet written stay blank, as the recycled holder is cleared first.
        try {
            holder.titleTextView.setText("");
            holder.dateTextView.setText("");
            holder.timeTextView.setText("");
            holder.amountTextview.setText("");
            // Cancels any image load still pending for this view, so a picture requested for the
            // previous row cannot arrive after this row is bound.
            Glide.with(context).clear(holder.imageView);
            // Rows whose branch sets no listener would otherwise keep the previous row's click,
            // e.g. a Topup whose ids differ or a type that matches no branch.
            holder.itemView.setOnClickListener(null);
            id = model.getId();
            created = model.getCreated();
            String[] separated = created.split(" ");
            String date = separated[0];
            String time = separated[1];
            try {
                // "H:mm" parsing stops after the minutes and ignores trailing seconds. "K" prints
                // hours from 0 to 11, so "14:05:30" becomes "2:05 PM" and "12:10" becomes "0:10
                // PM" in an English locale.
                SimpleDateFormat _24HourSDF = new SimpleDateFormat("H:mm");
                Date _24HourDt = _24HourSDF.parse(time);
                timein12Format = new SimpleDateFormat("K:mm a").format(_24HourDt);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.timeTextView.setText(timein12Format);
            userid = model.getUser_id();
            // Ids are compared as strings with equals, so texts that differ in any character count
            // as different users.
            receiverid = model.getReceiver_id();
            holder.dateTextView.setText(Utils.parseDateToddMMyyyy(date));
            type = model.getType();
            sender_name = model.getSender();
            amount = model.getAmount();
            // Removes thousands separators so parseDouble accepts the text, e.g. "1,250.5" becomes
            // "1250.5" and later prints as "1250.50".
            if (amount.contains(",")) {
                amount = amount.replaceAll(",", "");
            }
            // Transfer direction is judged against this stored id. With the empty default, only an
            // empty receiver or user id would match.
            String USER_ID = PrefData.getStringPrefs(context, "UserID", "");

            // Type names are matched exactly. A type outside these six leaves the row as cleared
            // above, with no title, amount, icon or click.
            if (type.equals("Topup")) {
                // Compares the record's own receiver and user ids, not the stored id, so only a
                // record where the two are equal gets the title, wallet icon and click. The amount
                // below is shown either way.
                if (receiverid.equals(userid)) {
                    holder.titleTextView.setText("Added Money to wallet ");
                    holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.wallet_img));
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The try turns a failure to start the detail screen into a log line.
                            try {
                                Intent i = new Intent(context, PaidActivity.class);
                                i.putExtra("type", "add money");
                                i.putExtra("id", model.getId());
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context
                                // that is not an Activity, such as the application context.
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(i);
                            } catch (Exception e) {
                                Log.d("exception", e.toString());
                            }
                        }
                    });
                }

                Double amountValue = Double.parseDouble(amount);
                // String.format uses the default locale, so the decimal separator follows the
                // device, e.g. 12.5 prints as "12.50" or "12,50".
                String amountText = String.format("%.2f", amountValue);
                holder.amountTextview.setTextColor(Color.parseColor("#04ce0b"));
                holder.amountTextview.setText("+NAf " + amountText);
            } else if (type.equals("Transfer")) {

                commissionText = model.getCommissionAmount();
                // This check comes before the sender test, so a record whose receiver and user
                // both equal the stored id shows as received.
                if (receiverid.equals(USER_ID)) {
                    String image = model.getSender_image();
                    // The literal text "null" means no picture and shows the default drawable. Any
                    // other value is appended to the upload path and loaded by Glide, which shows
                    // the same drawable on error.
                    if (image.equals("null")) {
                        holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.profile_imgg));
                    } else {
                        Glide.with(context).load(RetroClient.serverUrl("https://images.example/upload/" + model.getSender_image())).apply(new RequestOptions().error(R.drawable.profile_imgg).centerCrop()).
                                listener(new RequestListener<Drawable>() {
                                    // Returning false from both callbacks lets Glide go on with
                                    // its normal handling, placing the image or the error drawable
                                    // itself.
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        return false;
                                    }
                                }).into(holder.imageView);
                    }
                    holder.titleTextView.setText("Received from : " + sender_name);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent i = new Intent(context, PaidActivity.class);
                                i.putExtra("type", "Received");
                                i.putExtra("id", model.getId());
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(i);
                            } catch (Exception e) {
                                Log.d("exception", e.toString());
                            }
                        }
                    });
                    // Received amounts are shown as recorded, without the commission that the paid
                    // side adds.
                    Double amountValue = Double.parseDouble(amount);
                    String amountText = String.format("%.2f", amountValue);
                    holder.amountTextview.setTextColor(Color.parseColor("#04ce0b"));
                    holder.amountTextview.setText("+NAf " + amountText);
                } else if (userid.equals(USER_ID)) {
                    String image = model.getReceiver_image();
                    if (image.equals("null")) {
                        holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.profile_imgg));
                    } else {
                        Glide.with(context).load(RetroClient.serverUrl("https://images.example/upload/" + model.getReceiver_image())).apply(new RequestOptions().error(R.drawable.profile_imgg).centerCrop()).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        }).into(holder.imageView);
                    }
                    // Paid rows are titled with the receiver's name and turned red before the
                    // amount is worked out.
                    holder.titleTextView.setText("Paid to : " + model.getReceiver_name());
                    holder.amountTextview.setTextColor(Color.parseColor("#f7381a"));
                    Double amountValue = Double.parseDouble(amount);
                    // The commission is added onto the paid amount, e.g. 20 plus a commission of
                    // "0.75" shows "-NAf 20.75". A null, "null" or blank commission leaves the
                    // amount as it is.
                    if (commissionText != null && !commissionText.equals("null") && !commissionText.equals("")) {
                        Double commissionAmount = Double.parseDouble(commissionText);
                        finalAmount = amountValue + commissionAmount;
                    } else {
                        finalAmount = amountValue + 0.00;
                    }

                    String amountText = String.format("%.2f", finalAmount);
                    holder.amountTextview.setText("-NAf " + amountText);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent i = new Intent(context, PaidActivity.class);
                                i.putExtra("type", "Paid");
                                i.putExtra("id", model.getId());
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(i);
                            } catch (Exception e) {
                                Log.d("exception", e.toString());
                            }
                        }
                    });
                }
            } else if (type.equals("Refund")) {

                // Same self check as Topup: the title, icon and click appear only when the
                // receiver and user ids are equal, but the green amount is always shown.
                if (receiverid.equals(userid)) {
                    holder.titleTextView.setText("Money has been refunded to your wallet");
                    holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.wallet_img));
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent i = new Intent(context, PaidActivity.class);
                                i.putExtra("type", "refund");
                                i.putExtra("id", model.getId());
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(i);
                            } catch (Exception e) {
                                Log.d("exception", e.toString());
                            }
                        }
                    });
                }
                holder.dateTextView.setText(Utils.parseDateToddMMyyyy(date));
                holder.timeTextView.setText(timein12Format);
                Double amountValue = Double.parseDouble(amount);
                String amountText = String.format("%.2f", amountValue);
                holder.amountTextview.setTextColor(Color.parseColor("#04ce0b"));
                holder.amountTextview.setText("+NAf " + amountText);
            } else if (type.equals("Direct_Add")) {
                if (receiverid.equals(userid)) {
                    // The position is captured at bind time, so the tap reads whichever item sits
                    // at that index when tapped. The branches above keep the bound model itself
                    // instead.
                    final int pos = holder.getAdapterPosition();
                    holder.titleTextView.setText("Funds have been added to your wallet");
                    holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.wallet_img));
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent i = new Intent(context, PaidActivity.class);
                                i.putExtra("type", "Direct_Add");
                                i.putExtra("id", homeRecentModelList.get(pos).getId());
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(i);
                            } catch (Exception e) {
                                Log.d("exception", e.toString());
                            }
                        }
                    });
                }
                holder.dateTextView.setText(Utils.parseDateToddMMyyyy(date));
                holder.timeTextView.setText(timein12Format);
                Double amountValue = Double.parseDouble(amount);
                String amountText = String.format("%.2f", amountValue);
                holder.amountTextview.setTextColor(Color.parseColor("#04ce0b"));
                holder.amountTextview.setText("+NAf " + amountText);
            } else if (type.equals("Direct_Sub")) {
                if (receiverid.equals(userid)) {
                    final int pos = holder.getAdapterPosition();
                    holder.titleTextView.setText("Funds have been deducted from your wallet");
                    holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.wallet_img));
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent i = new Intent(context, PaidActivity.class);
                                i.putExtra("type", "Direct_Add");
                                i.putExtra("id", homeRecentModelList.get(pos).getId());
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(i);
                            } catch (Exception e) {
                                Log.d("exception", e.toString());
                            }
                        }
                    });
                }
                holder.dateTextView.setText(Utils.parseDateToddMMyyyy(date));
                holder.timeTextView.setText(timein12Format);
                // Together with a paid transfer, this is one of the two cases shown as a debit, in
                // red with a minus sign.
                Double amountValue = Double.parseDouble(amount);
                String amountText = String.format("%.2f", amountValue);
                holder.amountTextview.setTextColor(Color.parseColor("#f7381a"));
                holder.amountTextview.setText("-NAf " + amountText);
            } else if (type.equals("Direct_Topup")) {
                if (receiverid.equals(userid)) {
                    // Handled like Direct_Add, but the detail screen is opened with its own type
                    // word.
                    final int pos = holder.getAdapterPosition();
                    holder.titleTextView.setText("Funds have been added to your wallet");
                    holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.wallet_img));
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent i = new Intent(context, PaidActivity.class);
                                i.putExtra("type", "Direct_Topup");
                                i.putExtra("id", homeRecentModelList.get(pos).getId());
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(i);
                            } catch (Exception e) {
                                Log.d("exception", e.toString());
                            }
                        }
                    });
                }
                holder.dateTextView.setText(Utils.parseDateToddMMyyyy(date));
                holder.timeTextView.setText(timein12Format);
                Double amountValue = Double.parseDouble(amount);
                String amountText = String.format("%.2f", amountValue);
                holder.amountTextview.setTextColor(Color.parseColor("#04ce0b"));
                holder.amountTextview.setText("+NAf " + amountText);
            }
        } catch (Exception e) {
            // Any exception ends the bind at that point, so views not yet written keep the cleared
            // state.
            Log.d("setdatahomeadapter", e.toString());
        }
    }

    @Override
    public int getItemCount() {
        // The adapter holds the caller's list itself, so the count always reflects that list as it
        // is now.
        return homeRecentModelList.size();
    }

    /**
     * Looks up the row's text and image views once per holder for reuse on every bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView dateTextView, titleTextView, timeTextView, amountTextview;
        ImageView imageView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            dateTextView = itemView.findViewById(R.id.date_home);
            titleTextView = itemView.findViewById(R.id.title_type_user);
            timeTextView = itemView.findViewById(R.id.time_home);
            amountTextview = itemView.findViewById(R.id.amount_homerecent);
            imageView = itemView.findViewById(R.id.recent_user_img);
        }
    }
}
