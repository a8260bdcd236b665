/*
 * Lists saved payment cards in a RecyclerView with a brand logo, a masked card number, a selection
 * icon and either a delete icon or a primary label. Selection is shared between pos and each
 * SaveCardModel's selected flag: a row or delete click sets the row's flag and pos,
 * notifyDataSetChanged rebinds every row, and onBindViewHolder consumes the flag by clearing it.
 * The row click also reports the icon and position to the SetNewSelection listener, while the
 * delete click passes the card id to the OnDeleteCardBank listener with type "0".
 */
package com.zalneren.chipapp.view.adapter.cashout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalneren.chipapp.R;
import com.zalneren.chipapp.model.SaveCardModel;
import com.zalneren.chipapp.utilities.PrefData;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CashoutCardNewAdapter extends RecyclerView.Adapter<CashoutCardNewAdapter.MyViewHolder> {

    Context context;
    double bal;
    OnDeleteCardBank onDeleteCardBank;
    SetNewSelection showSelect;
    String status;
    List<SaveCardModel> saveCardModels;

    /**
     * Starts at 0, so row 0 is the candidate from the first bind, but it is ticked only if its
     * model flag is already set.
     */
    int pos = 0;

    public CashoutCardNewAdapter(Context context, List<SaveCardModel> saveCardModels, double bal, OnDeleteCardBank onDeleteCardBank, SetNewSelection showSelect) {
        this.context = context;
        this.bal = bal;

        this.onDeleteCardBank = onDeleteCardBank;
        this.showSelect = showSelect;

        this.saveCardModels = saveCardModels;

    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cashout_card_new_adpter,null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int position) {
        SaveCardModel model = saveCardModels.get(position);
        String cardId = model.getCardId();
        String userId = PrefData.getStringPrefs(context,"UserID","");
        String cardType = model.getCardType();

        setCardImages(cardType,myViewHolder);
         // The field keeps the status of whichever row was bound most recently, not of the
         // selected row.
         status = model.getStatus();
        String cardNumber = model.getCardNumber();
        // Mask every character except the last four
        Pattern pattern = Pattern.compile("\\w(?=\\w{4})");
        // Masking works per run of word characters, each hidden character becoming a star and a
        // space: "4111222233334444" shows as twelve "* " pairs followed by "4444".
        Matcher matcher = pattern.matcher(cardNumber);
        String output = matcher.replaceAll("* ");
        myViewHolder.cardNumber.setText(output);

        // Every bind clears the model flag. A tick therefore appears only on the first bind after
        // a click sets the flag, and a later rebind of that row, such as after scrolling, shows
        // the circle. Only row 0, ticked, shows the primary label in place of its delete icon.
        myViewHolder.mTvPrimary.setVisibility(View.GONE);
        myViewHolder.imgDelete.setVisibility(View.VISIBLE);
        if (pos==position){
            if (model.getSelectedItem()){
                model.setSelectedItem(false);
                myViewHolder.defaultImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_verified));
                // The GONE and VISIBLE reset before this check undoes the swap when a recycled
                // holder is bound to a different row.
                if (pos ==0){
                    myViewHolder.mTvPrimary.setVisibility(View.VISIBLE);
                    myViewHolder.imgDelete.setVisibility(View.GONE);
                }
            }else
            {
                model.setSelectedItem(false);
                    myViewHolder.defaultImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_circlee));

             }
        }
        else {
             model.setSelectedItem(false);
            myViewHolder.defaultImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_circlee));

        }

        myViewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               // The flag must be set before the refresh so the rebind at the new pos shows the
               // tick; that rebind then clears it again.
               model.setSelectedItem(true);
                pos = myViewHolder.getAdapterPosition();

                showSelect.onClickItem(myViewHolder.defaultImage,myViewHolder.getAdapterPosition());

                notifyDataSetChanged();


            }
        });


        myViewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                 // The delete click also marks and points at its row, and the listener runs before
                 // the refresh, so any change the listener makes to the list is in place when the
                 // rows rebind.
                 model.setSelectedItem(true);
                pos =myViewHolder.getAdapterPosition();
                onDeleteCardBank.onDeleteClick("0","",model.getCardId(),pos);
                notifyDataSetChanged();
            }
        });
    }





    @Override
    public int getItemCount() {
        return saveCardModels.size();
    }


    /**
     * Points pos at row 0 and redraws; because binding clears flags, row 0 shows the tick only if
     * its flag was set again since its last bind.
     */
    public void setFirstItemSelected() {
        setSelectedItem(0);
        notifyDataSetChanged();

    }
    void setSelectedItem(int position){
        pos =  position;
    }
    /**
     * Matches the type string exactly and case-sensitively: "VISA" gets the Visa logo but "Visa"
     * falls to the generic card image, and "Master" shares the Maestro logo with "MAESTRO".
     */
    private void setCardImages(String cardType, final MyViewHolder holder) {

        if (cardType.equals("MASTERCARD")) {
            holder.cardImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mastercard));
        } else if (cardType.equals("MAESTRO")) {
            holder.cardImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_maestro));
        } else if (cardType.equals("DISCOVER")) {
            holder.cardImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_discover));
        } else if (cardType.equals("JCB")) {
            holder.cardImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_jcb));
        } else if (cardType.equals("AMEX")) {
            holder.cardImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_amex));
        } else if (cardType.equals("VISA")) {
            holder.cardImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_visa));
        } else if (cardType.equals("UNIONPAY")) {
            holder.cardImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_unionpay));
        } else if (cardType.equals("Master")) {
            holder.cardImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_maestro));
        } else if (cardType.equals("DINERS_CLUB")) {
            holder.cardImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_diners_club));
        }
        else {
            holder.cardImage.setImageDrawable(context.getResources().getDrawable(R.drawable.card_img));
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mTvPrimary;
        ImageView cardImage;
        ImageView defaultImage;
        TextView cardNumber;
        LinearLayout root;
        ImageView imgDelete;

        RelativeLayout mRlAmount;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgDelete = itemView.findViewById(R.id.img_delete);
            mTvPrimary = itemView.findViewById(R.id.mTvPrimary);

            cardImage = itemView.findViewById(R.id.bankcard_img);
            defaultImage = itemView.findViewById(R.id.setdefault);
            cardNumber = itemView.findViewById(R.id.cardNo);
            root = itemView.findViewById(R.id.root);
            mRlAmount = itemView.findViewById(R.id.mRlAmount);


        }

        public ImageView getDefaultImage() {
            return defaultImage;
        }

        /**
         * Replacing this reference redirects the icon updates made in onBindViewHolder and the
         * view passed to onClickItem.
         */
        public void setDefaultImage(ImageView defaultImage) {
            this.defaultImage = defaultImage;
        }
    }

}
