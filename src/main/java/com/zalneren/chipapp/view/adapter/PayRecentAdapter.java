/*
 * Shows recent contacts as rows with a name and a photo, and routes a tap by the mode given at
 * construction. In "Pay" mode the contact's id goes to the ClickItem callback. In any other mode a
 * SendRequestConfirmationActivity starts for a payment request to that contact. Photos load
 * through Glide from the server's upload path, with a default drawable when the image field holds
 * the text "null".
 */
package com.zalneren.chipapp.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.zalneren.chipapp.model.PayRequestModel;
import com.zalneren.chipapp.view.activities.requestNew.SendRequestConfirmationActivity;

import java.util.List;

public class PayRecentAdapter extends RecyclerView.Adapter<PayRecentAdapter.MyViewHolder> {
    /**
     * Mode checked against "Pay" on each tap; any other value starts the request flow.
     */
    String type;
    ClickItem clickItem;
    private List<PayRequestModel> payRecentModelList;
    private Context context;

    public PayRecentAdapter(Context context, String type, List<PayRequestModel> payRecentModelList, ClickItem clickItem) {
        this.clickItem=clickItem;
        this.type = type;
        this.context = context;
        this.payRecentModelList = payRecentModelList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        @SuppressLint("InflateParams") final View itemView;

        itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.payrecent_adapter, null);


        return new MyViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final PayRequestModel model = payRecentModelList.get(position);
        String recentName = model.getName();
        holder.name.setText(recentName);
        final String phoneNumber = model.getId();
        final String image =model.getImage();
        // The text "null" marks a contact without a photo; the row then clears any pending load
        // and shows the default avatar.
        if (!image.equals("null")) {
            // error() puts the default avatar in place if the download fails, and centerCrop fills
            // the view without distorting the image.
            Glide.with(context).load(RetroClient.serverUrl("https://payments.example/upload/" + image))
                    .apply(new RequestOptions().error(R.drawable.profile_imgg)
                            .centerCrop())
                    .listener(new RequestListener<Drawable>() {
                        // Both listener methods return false, so Glide itself still sets the
                        // loaded image or the error drawable on the target.
                        @Override
                        public boolean onLoadFailed(final GlideException e, final Object model,
                                                    final Target<Drawable> target,
                                                    final boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final Drawable resource, final Object model,
                                                       final Target<Drawable> target,
                                                       final DataSource dataSource,
                                                       final boolean isFirstResource) {
                            return false;
                        }
                    }).into(holder.profile_pic);
        }else {
            // A load the recycled row started for another contact must not land here later.
            Glide.with(context).clear(holder.profile_pic);
            holder.profile_pic.setImageDrawable(context.getResources().getDrawable(R.drawable.profile_imgg));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("Pay")) {
                    // phoneNumber is the model's id, captured when the row was bound.
                    clickItem.onClickItem(phoneNumber);
                }else {
                    // The other extras are read from the list at the position of the tap, so they
                    // match the row even after it moved.
                    int position=holder.getAdapterPosition();
                    Intent in=new Intent(context, SendRequestConfirmationActivity.class);
                    // NEW_TASK lets startActivity succeed when the context is not an Activity.
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    in.putExtra("type","REQUEST");
                    in.putExtra("name",payRecentModelList.get(position).getName());
                    in.putExtra("id",payRecentModelList.get(position).getFriendId());
                    in.putExtra("phno",phoneNumber);
                    // The image is passed as stored, so the text "null" reaches the next screen
                    // unchanged.
                    in.putExtra("friendimage",payRecentModelList.get(position).getImage());
                    context.startActivity(in);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return payRecentModelList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        ImageView profile_pic;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.pay_adapter_user);
            profile_pic = itemView.findViewById(R.id.pay_recent_profile);
        }
    }
}
