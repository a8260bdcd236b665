/*
 * Lists saved bank accounts in a RecyclerView, each row showing the bank name, a masked account
 * number, a selection icon and a delete icon. A row click stores its position in pos, reports the
 * row's icon and position to the SetNewSelection listener, then refreshes every row. A delete
 * click stores the position and passes the bank's id to the OnDeleteCardBank listener. A row shows
 * the tick only when it sits at pos and its SavedBank reports itself selected.
 */
package com.zalneren.chipapp.view.adapter.cashout;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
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
import com.zalneren.chipapp.model.SavedBank;

import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CashoutBankNewAdapter extends RecyclerView.Adapter<CashoutBankNewAdapter.MyViewHolder> {

    Context context;
    double bal;
    BigDecimal actualamount;
    BigDecimal deductamount;
    OnDeleteCardBank onDeleteCardBank;
    Boolean check = false;
    SetNewSelection showSelect;
    String status;
    List<SavedBank> savedBankList;

    /**
     * Index of the chosen row; -1 matches no position, so nothing is ticked until a click or
     * setFirstItemSelected sets it.
     */
    int pos = -1;

    public CashoutBankNewAdapter(Context context, List<SavedBank> savedBankList, double bal, OnDeleteCardBank onDeleteCardBank, SetNewSelection showSelect) {
        this.context = context;
        this.bal = bal;

        this.onDeleteCardBank = onDeleteCardBank;
        this.showSelect = showSelect;

        this.savedBankList = savedBankList;

    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {

        // With a null root, the row layout's own layout_ attributes are not resolved against the
        // parent at inflation.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cashout_bank_new_adapter,null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int position) {
        SavedBank model = savedBankList.get(position);
        String accountNumber = model.getAccount_num();
        // Mask every character except the last four
        Pattern pattern = Pattern.compile("\\w(?=\\w{4})");
        // The lookahead needs four word characters right after each match, so masking works per
        // run of word characters and each hidden character becomes a star and a space: "12345678"
        // gives "* * * * 5678", while "1234-5678" stays unchanged because neither run is longer
        // than four.
        Matcher matcher = pattern.matcher(accountNumber);
        String output = matcher.replaceAll("* ");
        myViewHolder.accountNo.setText(output);
        myViewHolder.bankName.setText(model.getBank_name());
        if (pos == position) {
            // This adapter never changes the model's selected flag, so a tick needs that flag set
            // outside it.
            if (model.getSelectedItem()) {
                myViewHolder.defaultImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_verified));
            } else {
                myViewHolder.defaultImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_circlee));

            }
        } else {
            myViewHolder.defaultImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_circlee));

        }

        myViewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pos = myViewHolder.getAdapterPosition();
                showSelect.onClickItem(myViewHolder.defaultImage,myViewHolder.getAdapterPosition());
                // Rebinding every row redraws the previously ticked row with the circle, since
                // only the row at the new pos can pass the check in onBindViewHolder.
                notifyDataSetChanged();


            }
        });

        myViewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pos = myViewHolder.getAdapterPosition();
                // The "1" marks a bank entry: the bank's id goes in the second argument and the
                // card id is left empty, the reverse of the card adapter's "0" call.
                onDeleteCardBank.onDeleteClick("1",model.getId(),"",pos);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Joins title and titleText and bolds title except its last character, because the end index
     * is title.length() - 1: a title "Bank: " bolds "Bank:" and leaves the space plain.
     */
    void setSpannableText(String title, String titleText, TextView textView)
    {
        // Create a new spannable with the two strings
        Spannable spannable = new SpannableStringBuilder(title+titleText);

        // Make the title section bold
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Update the text field
        textView.setText(spannable);
    }


    /**
     * Points pos at row 0 and redraws; row 0 is ticked only if its SavedBank already reports
     * itself selected.
     */
    public void setFirstItemSelected() {
        setSelectedItem(0);
        notifyDataSetChanged();

    }

    void setSelectedItem(int position){
        pos =  position;
    }
    @Override
    public int getItemCount() {
        return savedBankList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView accountNo;
        TextView bankName;
        ImageView defaultImage;
        LinearLayout root;
        ImageView imgDelete;

        RelativeLayout mRlAmount;

        public MyViewHolder(View itemView) {
            super(itemView);

            accountNo = itemView.findViewById(R.id.account_no);
            bankName = itemView.findViewById(R.id.bank_name);
            root = itemView.findViewById(R.id.root);
            mRlAmount = itemView.findViewById(R.id.mRlAmount);
            defaultImage = itemView.findViewById(R.id.setdefault);
            imgDelete = itemView.findViewById(R.id.img_delete);

        }

    }

}
