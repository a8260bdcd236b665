/*
 * Shows a list of saved cards, one row per SaveCardModel, with the card type as text and icon, a
 * masked number, a check icon and a delete icon. onBindViewHolder reads each model, picks the
 * brand icon through setCardImages, and sets what the row shows from the model's status and the
 * row's position. Tapping a row flips that row's check icon and passes the card id to
 * SetPrimaryCard. Tapping the delete icon passes the card id and the bound position to
 * OnDeleteCardBank.
 */
package com.zalneren.chipapp.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalneren.chipapp.R;
import com.zalneren.chipapp.model.SaveCardModel;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.view.adapter.cashout.OnDeleteCardBank;

import java.util.List;

public class SaveCardAdapter extends RecyclerView.Adapter<SaveCardAdapter.MyViewHolder> {

    List<SaveCardModel> saveCardModels;
    Context context;
    SetPrimaryCard setPrimaryCard;
    OnDeleteCardBank onDeleteCardBank;
    /**
     * Written on each bind from the current row's model and read straight after, in the same bind.
     */
    String status;
    /**
     * Stores the list and callbacks as given; the list is not copied, so later changes to it only
     * show after the caller notifies the adapter.
     */
    public SaveCardAdapter(Context context, List<SaveCardModel> saveCardModels, OnDeleteCardBank onDeleteCardBank, SetPrimaryCard setPrimaryCard) {
        this.context = context;
        this.saveCardModels=saveCardModels;
        this.setPrimaryCard=setPrimaryCard;
        this.onDeleteCardBank=onDeleteCardBank;
    }

    @androidx.annotation.NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.savecardadapter, null);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int position) {

        // card_Id is captured as final so both click listeners created in this bind send this
        // row's id.
        final SaveCardModel model = saveCardModels.get(position);
        final String card_Id=model.getCardId();
        PrefData.getStringPrefs(context, "UserID", "");
        String cardName = model.getCardType();

        myViewHolder.cardName.setText(cardName);
        setCardImages(cardName, myViewHolder);
        status=model.getStatus();
        // mask all but the last four characters
        String mask = model.getCardNumber().replaceAll("\\w(?=\\w{4})", "* ");

        // The regex turns each word character that has four more word characters after it into "*
        // ". For example, "4111111111111111" becomes twelve "* " pairs followed by "1111". A
        // number already split by spaces into groups of four keeps every digit, because no
        // character has four word characters after it.
        myViewHolder.cardNumber.setText(mask);
        // Status-"1" rows other than position 0 hide the number. Rows with any other status show
        // the number, the unselected circle and the delete icon.
        if(status.equals("1")){
            // check is set true here so the first tap on this row flips it back to the empty
            // circle.
            if(position==0){
                myViewHolder.defaultImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_verified));
                myViewHolder.check=true;
                myViewHolder.cardNumber.setVisibility(View.VISIBLE);
                myViewHolder.imgDelete.setVisibility(View.GONE);
                myViewHolder.mTvPrimary.setVisibility(View.VISIBLE);
            }else {
                myViewHolder.cardNumber.setVisibility(View.GONE);
                myViewHolder.defaultImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_circlee));
                myViewHolder.check=false;
                myViewHolder.imgDelete.setVisibility(View.VISIBLE);
                myViewHolder.mTvPrimary.setVisibility(View.GONE);

            }
        }else {
            myViewHolder.cardNumber.setVisibility(View.VISIBLE);
            myViewHolder.defaultImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_circlee));
            myViewHolder.check=false;
            myViewHolder.imgDelete.setVisibility(View.VISIBLE);
            myViewHolder.mTvPrimary.setVisibility(View.GONE);
        }
        // The tap flips only this holder's icon and flag without rebinding, so other rows keep
        // their icons. The card id is sent to setPrimaryCard whether the row was turned on or off.
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myViewHolder.check){
                    myViewHolder.defaultImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_circlee));
                    myViewHolder.check=false;
                }
                else {
                    myViewHolder.defaultImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_verified));
                    myViewHolder.check=true;
                }
                setPrimaryCard.onItemClick(card_Id);
            }
        });

        myViewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends "0", an empty string, this row's card id and the position captured when
                // the row was bound.
                onDeleteCardBank.onDeleteClick("0","",card_Id,position);
            }
        });

    }

    void setSpannableText(String title,String titleText,TextView textView){
        SpannableStringBuilder ssText = new SpannableStringBuilder(title+titleText);
        ssText.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length()-1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(ssText);

    }

    /**
     * Matches the type exactly and case-sensitively. "MAESTRO" and "Master" share the maestro
     * image, any other value gets card_img, and a null type throws NullPointerException.
     */
    private void setCardImages(String cardType, MyViewHolder holder) {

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
            } else {
                holder.cardImage.setImageDrawable(context.getResources().getDrawable(R.drawable.card_img));
            }

    }




    @Override
    public int getItemCount() {
        return saveCardModels.size();
    }

    public class MyViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {


        TextView cardName,cardNumber;
        ImageView defaultImage,imgDelete;
        ImageView cardImage;
        TextView mTvPrimary;
        /**
         * Whether this row shows the verified icon, so a tap flips the icon on the row's own state.
         */
        Boolean check=false;
        /**
         * Looks up the row's views once, so each bind only sets their content.
         */
        public MyViewHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);

            cardName=itemView.findViewById(R.id.cardName);
            cardImage=itemView.findViewById(R.id.bankcard_img);
            defaultImage=itemView.findViewById(R.id.setdefault);
            cardNumber=itemView.findViewById(R.id.cardNo);
            mTvPrimary=itemView.findViewById(R.id.mTvPrimary);
            imgDelete=itemView.findViewById(R.id.img_delete);

        }
    }
}
