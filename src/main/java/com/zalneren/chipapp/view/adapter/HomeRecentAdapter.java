/*
 * Binds the rows of a recent-activity list in a RecyclerView, as either pending money requests or
 * completed wallet transactions. onCreateViewHolder inflates one row layout, and MyViewHolder
 * finds its date, title, time, amount and image views once. onBindViewHolder then reads the record
 * at the given position. It splits the record's created timestamp into a date and a 12-hour time,
 * and strips commas from the amount. It compares ids with the UserID stored in PrefData to choose
 * the title, image and amount sign. Each clickable row opens PaidActivity with a type label and
 * either the whole request record or the transaction id.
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
import com.zalneren.chipapp.model.HomeRecentRequestData;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.activities.PaidActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Shows one of two lists, chosen once by listType. "Pending" rows come from homeRecentRequestData and
 * every other value uses homeRecentModelList. Fields such as amount and timein12Format are shared
 * scratch space that each bind overwrites.
 */
public class HomeRecentAdapter extends RecyclerView.Adapter<HomeRecentAdapter.MyViewHolder> {
    /**
     * Compared with "Pending" on every bind and count, so it must be non-null; it is fixed by the
     * constructor and never changed afterwards.
     */
    String listType;
    private Context context;
    List<HomeRecentRequestData> homeRecentRequestData;
    private List<HomeRecentDataPojo> tempList;
    private List<HomeRecentDataPojo> homeRecentModelList;
    private String amount;
    private String title;
    private String userid, sender_name, id;
    private String type;
    private String receiverid;
    private String sender_image, created, date, time, timein12Format, receiver_name, receiver_image;
    /**
     * Read only by the outgoing Transfer case, where it is reassigned from the record before each
     * use.
     */
    String commissionText;
    /**
     * Amount plus commission for an outgoing transfer, set in both arms of the commission check
     * before it is formatted, so no earlier value reaches the screen.
     */
    double finalAmount;

    /**
     * The lists are stored as given, not copied. Only the list picked by type is ever read, so the
     * other one may be null. Changes to the chosen list need a notify call to show up.
     */
    public HomeRecentAdapter(Context context, List<HomeRecentDataPojo> homeRecentModelList, List<HomeRecentRequestData> homeRecentRequestData, String type) {
        this.context = context;
        this.homeRecentModelList = homeRecentModelList;
        this.homeRecentRequestData = homeRecentRequestData;
        this.listType = type;

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Holders are created only here. Every view a bind touches comes from the lookups the
        // holder made in its constructor.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.homerecycler_adapter, null);
        return new MyViewHolder(itemView);
    }

    /**
     * Each bind derives the row from the record at position and the stored UserID. Views are set
     * only in the branch taken, so the two list types share one layout and one holder class.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Pending rows are money requests. Both directions use the same click target and the same
        // amount styling, and differ only in the title and which party's image is shown.
        if (listType.equals("Pending")) {
            // A Pending record must have a space in created and a numeric amount, because nothing
            // in this branch catches a failure from the split or from parseDouble.
            HomeRecentRequestData model = homeRecentRequestData.get(position);
            created = model.getCreated();
            // created holds the date and the time separated by a space
            String delims = " ";
            String[] separated = created.split(delims);
            String date = separated[0];
            String time = separated[1];
            try {
                // The time is parsed as a 24-hour clock and printed with a 0-11 hour and an AM/PM
                // marker. For example "14:05" becomes "2:05 PM" and "00:30" becomes "0:30 AM".
                // parse reads only a leading match, so any seconds after the minutes are ignored.
                SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
                Date dateObj = sdf.parse(time);
                timein12Format = new SimpleDateFormat("K:mm a").format(dateObj);
            } catch (final ParseException e) {
                // On a ParseException timein12Format is not assigned in this bind, and the row
                // shows whatever the field held before.
                e.printStackTrace();
            }

            Log.d("date", Utils.parseDateToddMMyyyy(date));
            type = model.getType();
            Log.d("type", type);
            sender_name = model.getSender();
            // Thousands separators are removed so parseDouble accepts the value. For example
            // "1,250.5" becomes "1250.5".
            amount = model.getAmount();
            if (model.getAmount().contains(",")) {
                amount = amount.replaceAll(",", "");
            }
            // When no UserID is stored the default is returned, and a row matches the sender test
            // only if the sender id equals that default.
            String USER_ID = PrefData.getStringPrefs(context, "UserID", "");
            Double amountValue = Double.parseDouble(amount);
            // Always two decimals, formatted in the default locale. For example 1250.5 is shown as
            // "NAf 1250.50".
            String amountText = String.format("%.2f", amountValue);
            holder.amountTextview.setTextColor(Color.parseColor("#1c80d5"));
            holder.amountTextview.setText("NAf " + amountText);
            // If the logged-in user sent the request, the row names and pictures the receiver.
            // Otherwise it names and pictures the sender.
            if (USER_ID.equals(model.getSenderid())) {
                holder.timeTextView.setText(timein12Format);
                holder.dateTextView.setText(Utils.parseDateToddMMyyyy(date));
                holder.titleTextView.setText("Request to " + model.getReceiver_name());
                // The image name is appended to the upload path and passed through
                // RetroClient.serverUrl. If the load fails, Glide shows the profile placeholder,
                // cropped to fill the view.
                Glide.with(context).load(RetroClient.serverUrl("https://wallet-host.example/upload/" + model.getReceiver_image())).apply(new RequestOptions().error(R.drawable.profile_imgg).centerCrop()).listener(new RequestListener<Drawable>() {
                    // Both callbacks return false, so Glide still applies its own result: the
                    // error drawable on failure and the loaded drawable on success.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(holder.imageView);
                // The listener is attached on every bind in this branch, replacing the one a
                // recycled holder carried from its earlier row.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, so the row's current index is used
                        // even if items moved after binding. NO_POSITION would make get throw,
                        // which the catch below logs.
                        int pos = holder.getAdapterPosition();
                        try {
                            Intent intent = new Intent(context, PaidActivity.class);
                            intent.putExtra("type", "Pending");
                            // The whole request record is put in the intent rather than an id, so
                            // its type must be Parcelable or Serializable for this putExtra
                            // overload.
                            intent.putExtra("data", homeRecentRequestData.get(pos));
                            // Needed because context may not be an Activity, and starting an
                            // activity from a non-Activity context requires a new task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            Log.d("exception", e.toString());
                        }
                    }
                });

            } else {

                holder.timeTextView.setText(timein12Format);
                holder.dateTextView.setText(Utils.parseDateToddMMyyyy(date));
                // Here someone else sent the request to the logged-in user, so the sender's name
                // and image are shown.
                holder.titleTextView.setText("Request from " + model.getSender());
                Glide.with(context).load(RetroClient.serverUrl("https://wallet-host.example/upload/" + model.getSender_image())).apply(new RequestOptions().error(R.drawable.profile_imgg).centerCrop()).listener(new RequestListener<Drawable>() {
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
                        try {
                            Intent intent = new Intent(context, PaidActivity.class);
                            intent.putExtra("type", "Pending");
                            intent.putExtra("data", homeRecentRequestData.get(pos));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            Log.d("exception", e.toString());
                        }
                    }
                });
            }


        } else {
            // Everything below runs inside the try, so one bad record affects only its own row.
            // The recycled holder is cleared first, so a view no branch writes stays blank.
            HomeRecentDataPojo model = homeRecentModelList.get(position);
            // Apart from fields and views, the only effect of a failed bind is a log line from the
            // catch at the end of this block.
            try {
                holder.titleTextView.setText("");
                holder.dateTextView.setText("");
                holder.timeTextView.setText("");
                holder.amountTextview.setText("");
                // Cancels any image load still pending for this view, so a picture requested for a
                // previous row cannot arrive after this row is bound.
                Glide.with(context).clear(holder.imageView);
                // Rows whose case attaches no listener become non-clickable instead of opening the
                // previous row's transaction.
                holder.itemView.setOnClickListener(null);
                id = model.getId();
                created = model.getCreated();
                String delims = " ";
                String[] separated = created.split(delims);
                String date = separated[0];
                String time = separated[1];
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
                    Date dateObj = sdf.parse(time);
                    timein12Format = new SimpleDateFormat("K:mm a").format(dateObj);
                } catch (final ParseException e) {
                    e.printStackTrace();
                }

                // Same comma removal as the Pending branch. A value that is still non-numeric
                // makes parseDouble throw inside the try, and the row stays as cleared above.
                amount = model.getAmount();
                if (model.getAmount().contains(",")) {
                    amount = amount.replaceAll(",", "");
                }
                // userid and receiverid both come from the record, unlike USER_ID, which is the
                // logged-in user. Transfer compares against USER_ID, while the wallet cases
                // compare the two record ids with each other.
                userid = model.getUser_id();
                receiverid = model.getReceiver_id();
                type = model.getType();
                sender_name = model.getSender();
                String USER_ID = PrefData.getStringPrefs(context, "UserID", "");
                // The type string chooses the title, image, sign and click target. A type that
                // matches no case leaves the row cleared and non-clickable.
                if (type.equals("Topup")) {

                    // Title, wallet image and click target are set only when the record's receiver
                    // is its own user. Date, time and amount are shown in either case.
                    if (receiverid.equals(userid)) {
                        holder.titleTextView.setText("Added Money to wallet ");
                        holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.wallet_img));
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int pos = holder.getAdapterPosition();
                                try {
                                    Intent intent = new Intent(context, PaidActivity.class);
                                    intent.putExtra("type", "add money");
                                    // Only the id is passed, so PaidActivity gets the transaction
                                    // detail from that id rather than from this row's record.
                                    intent.putExtra("id", homeRecentModelList.get(pos).getId());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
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
                    // Credits carry a "+" prefix and one text color. Debits further down use "-"
                    // and a different color.
                    holder.amountTextview.setText("+NAf " + amountText);
                } else if (type.equals("Transfer")) {
                    // May be null, the literal "null", empty or a number. The outgoing case below
                    // treats the first three as no commission.
                    commissionText = model.getCommissionAmount();
                    // An incoming transfer, shown with the sender's picture and name and a
                    // positive amount. If neither record id equals the logged-in user, nothing but
                    // the cleared state is shown.
                    if (receiverid.equals(USER_ID)) {
                        String image = model.getSender_image();
                        // The server sends the literal text "null" when there is no image, so the
                        // placeholder is set directly instead of starting a load.
                        if (image.equals("null")) {
                            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.profile_imgg));
                        } else {
                            Glide.with(context).load(RetroClient.serverUrl("https://wallet-host.example/upload/" + model.getSender_image())).apply(new RequestOptions().error(R.drawable.profile_imgg).centerCrop()).listener(new RequestListener<Drawable>() {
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
                        holder.dateTextView.setText(Utils.parseDateToddMMyyyy(date));
                        holder.titleTextView.setText("Received from : " + sender_name);
                        holder.timeTextView.setText(timein12Format);
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int pos = holder.getAdapterPosition();
                                try {
                                    Intent intent = new Intent(context, PaidActivity.class);
                                    intent.putExtra("type", "Received");
                                    intent.putExtra("id", homeRecentModelList.get(pos).getId());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    Log.d("exception", e.toString());
                                }
                            }
                        });
                        Double amountValue = Double.parseDouble(amount);
                        String amountText = String.format("%.2f", amountValue);
                        holder.amountTextview.setTextColor(Color.parseColor("#04ce0b"));
                        holder.amountTextview.setText("+NAf " + amountText);
                    } else if (userid.equals(USER_ID)) {
                        String image = model.getReceiver_image();
                        if (image.equals("null")) {
                            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.profile_imgg));
                        } else {
                            Glide.with(context).load(RetroClient.serverUrl("https://wallet-host.example/upload/" + model.getReceiver_image())).apply(new RequestOptions().error(R.drawable.profile_imgg).centerCrop()).listener(new RequestListener<Drawable>() {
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
                        holder.dateTextView.setText(Utils.parseDateToddMMyyyy(date));
                        holder.timeTextView.setText(timein12Format);
                        holder.titleTextView.setText("Paid to : " + model.getReceiver_name());
                        Double amountValue = Double.parseDouble(amount);
                        // For example amount "100" with commission "2.5" gives 102.5, shown as
                        // "-NAf 102.50". A null, "null" or empty commission adds nothing.
                        if (commissionText != null && !commissionText.equals("null") && !commissionText.equals("")) {
                            Double commissionAmount = Double.parseDouble(commissionText);
                            finalAmount = amountValue + commissionAmount;
                        } else {
                            finalAmount = amountValue + 0.0;
                        }


                        String amountText = String.format("%.2f", finalAmount);
                        holder.amountTextview.setTextColor(Color.parseColor("#f7381a"));
                        holder.amountTextview.setText("-NAf " + amountText);
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int pos = holder.getAdapterPosition();
                                try {
                                    Intent intent = new Intent(context, PaidActivity.class);
                                    intent.putExtra("type", "Paid");
                                    intent.putExtra("id", homeRecentModelList.get(pos).getId());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    Log.d("exception", e.toString());
                                }
                            }
                        });
                    }

                } else if (type.equals("Refund")) {
                    if (receiverid.equals(userid)) {
                        // Here the position is read during binding and captured by the listener,
                        // so a click uses the index the row had when it was bound.
                        int pos = holder.getAdapterPosition();
                        holder.titleTextView.setText("Money has been refunded to your wallet ");
                        holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.wallet_img));
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent intent = new Intent(context, PaidActivity.class);
                                    intent.putExtra("type", "refund");
                                    intent.putExtra("id", homeRecentModelList.get(pos).getId());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    Log.d("exception", e.toString());
                                }
                            }
                        });
                    }
                    // The dates, times and credited amount are shown for every Refund record, even
                    // when the receiver check above fails and no title, image or listener is set.
                    holder.dateTextView.setText(Utils.parseDateToddMMyyyy(date));
                    holder.timeTextView.setText(timein12Format);
                    Double amountValue = Double.parseDouble(amount);
                    String amountText = String.format("%.2f", amountValue);
                    holder.amountTextview.setTextColor(Color.parseColor("#04ce0b"));
                    holder.amountTextview.setText("+NAf " + amountText);
                } else if (type.equals("Direct_Add")) {
                    if (receiverid.equals(userid)) {
                        int pos = holder.getAdapterPosition();
                        holder.titleTextView.setText("Funds have been added to your wallet");
                        holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.wallet_img));
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent intent = new Intent(context, PaidActivity.class);
                                    intent.putExtra("type", "Direct_Add");
                                    intent.putExtra("id", homeRecentModelList.get(pos).getId());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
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
                        int pos = holder.getAdapterPosition();
                        holder.titleTextView.setText("Funds have been deducted from your wallet");
                        holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.wallet_img));
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent intent = new Intent(context, PaidActivity.class);
                                    intent.putExtra("type", "Direct_Add");
                                    intent.putExtra("id", homeRecentModelList.get(pos).getId());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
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
                    holder.amountTextview.setTextColor(Color.parseColor("#f7381a"));
                    holder.amountTextview.setText("-NAf " + amountText);
                } else if (type.equals("Direct_Topup")) {
                    if (receiverid.equals(userid)) {
                        int pos = holder.getAdapterPosition();
                        holder.titleTextView.setText("Funds have been added to your wallet");
                        holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.wallet_img));
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent intent = new Intent(context, PaidActivity.class);
                                    intent.putExtra("type", "Direct_Topup");
                                    intent.putExtra("id", homeRecentModelList.get(pos).getId());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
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
                // Logs the failure and keeps the scroll going. The row keeps whatever was written
                // before the exception, starting from the cleared views.
                Log.d("setdatahomeadapter", e.toString());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Only the list selected by listType is read, so the other list is never sized here.
        if (listType.equals("Pending")) {

            return homeRecentRequestData.size();
        } else {

            return homeRecentModelList.size();
        }
    }

    /**
     * Inner (non-static) class, so each holder carries a reference to the adapter that created it.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView dateTextView, titleTextView, timeTextView, amountTextview;
        ImageView imageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, and every later bind reuses these references. A
            // missing id in the layout leaves the field null.
            dateTextView = itemView.findViewById(R.id.date_home);
            titleTextView = itemView.findViewById(R.id.title_type_user);
            timeTextView = itemView.findViewById(R.id.time_home);
            amountTextview = itemView.findViewById(R.id.amount_homerecent);
            imageView = itemView.findViewById(R.id.recent_user_img);
        }
    }
}
