/*
 * Shows contact rows with number, name and photo and supports search, like a contact picker; a tap
 * hands only the contact's id to ClickItem. The caller's list is displayed and rewritten in place
 * by filter from the modelFilterList copy that myNotify takes. So myNotify must follow each data
 * load before any search, and filtering against an empty copy clears the list.
 */
package com.zalneren.chipapp.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalneren.chipapp.R;
import com.zalneren.chipapp.controller.RetroClient;
import com.zalneren.chipapp.model.PayRequestModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PayUserContacts extends RecyclerView.Adapter<PayUserContacts.MyViewHolder> {
    ClickItem clickItem;
    private Context context;
    private List<PayRequestModel> payRequestModelsList;
    /**
     * Unfiltered snapshot used by filter; empty until myNotify runs.
     */
    private List<PayRequestModel> modelFilterList = new ArrayList<>();

    public PayUserContacts(Context context, List<PayRequestModel> payRequestModels, ClickItem clickItem) {
        this.clickItem=clickItem;
        this.context = context;
        this.payRequestModelsList = payRequestModels;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        @SuppressLint("InflateParams") final View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.pay_request_adapter, null);
        return new MyViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final PayRequestModel model = payRequestModelsList.get(position);
        holder.contactNo.setText(model.getId());
        holder.contactName.setText(model.getName());
        // A null image and the text "null" both fall back to the default avatar.
        if (model.getImage() != null && !model.getImage().equals("null")) {
            Glide.with(context).load(RetroClient.serverUrl("https://payments.example/upload/" + model.getImage())).into(holder.imageView);

        } else {
            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.profile_imgg));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                    // Only the contact's id is handed out, taken from the model bound to this row.
                    clickItem.onClickItem(model.getId());

            }
        });
    }

    @Override
    public int getItemCount() {
        return payRequestModelsList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView contactNo, contactName;
        ImageView imageView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            contactName = itemView.findViewById(R.id.contact_name);
            contactNo = itemView.findViewById(R.id.contact_phn);
            imageView = itemView.findViewById(R.id.image);
        }
    }

    /**
     * Matches names case-insensitively and ids by plain substring, e.g. "ann" finds "Joanne"; an
     * empty query restores the full snapshot.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        payRequestModelsList.clear();
        if (charText.length() == 0) {
            payRequestModelsList.addAll(modelFilterList);
        } else {
            for (PayRequestModel feedItem : modelFilterList) {
                if (feedItem.getName().toLowerCase(Locale.getDefault()).contains(charText) || feedItem.getId().contains(charText)) {
                    payRequestModelsList.add(feedItem);
                }
            }
        }
        // The whole list may differ after filtering, so every row is rebound.
        notifyDataSetChanged();
    }

    /**
     * Takes the snapshot that filter rebuilds from; call after the list is loaded or replaced.
     */
    public void myNotify() {
        modelFilterList.clear();
        modelFilterList.addAll(payRequestModelsList);
        notifyDataSetChanged();
    }
}
