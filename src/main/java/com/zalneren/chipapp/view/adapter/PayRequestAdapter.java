/*
 * Lists contacts with number, name and photo, and supports search. The list passed in is the one
 * shown, and filter rewrites it in place, while modelFilterList holds an unfiltered copy taken by
 * myNotify. The host must call myNotify after each load and before any filtering, because filter
 * rebuilds only from that copy; with no copy, any filter empties the list. Tapping a row passes
 * its model to the onRequestContactItem callback.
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

public class PayRequestAdapter extends RecyclerView.Adapter<PayRequestAdapter.MyViewHolder> {

    private Context context;
    private List<PayRequestModel> payRequestModelsList;
    onRequestContactItem onRequestContactItem;
    /**
     * Unfiltered snapshot used by filter; empty until myNotify runs.
     */
    private List<PayRequestModel> modelFilterList = new ArrayList<>();

    public PayRequestAdapter(Context context, List<PayRequestModel> payRequestModels, onRequestContactItem onRequestContactItem) {
        this.context = context;
        this.onRequestContactItem = onRequestContactItem;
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
        // A position past the end of the list leaves the row unbound.
        if (position<payRequestModelsList.size()) {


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
                    onRequestContactItem.onItemClick(model);
                }
            });
        }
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
     * Lowercases the query in the default locale. Names match as a case-insensitive substring, ids
     * through a plain contains: "ann" matches the name "Joanne", and "555" matches the id
     * "0555123". An empty query restores the whole snapshot.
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
        // The entire list may have changed, so a full refresh is used rather than item updates.
        notifyDataSetChanged();
    }
    /**
     * Copies the current list into the snapshot and refreshes; call it once the list holds fresh
     * data.
     */
    public void myNotify(){
        modelFilterList.clear();
        modelFilterList.addAll(payRequestModelsList);
        notifyDataSetChanged();
    }
}
