/*
 * Lists card choices by name and lets the user pick one. The picked index is kept in pos, and each
 * tap rebinds every row, so only the row at pos shows its entry section and check icon. A row's
 * calendar opens a month-and-year picker, and the chosen date is written into that row's date
 * text.
 */
package com.zalneren.chipapp.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalneren.chipapp.R;
import com.zalneren.chipapp.model.SelectCardDetailModel;
import com.whiteelephant.monthpicker.MonthPickerDialog;

import java.util.Calendar;
import java.util.List;

public class SelectCardAdapter extends RecyclerView.Adapter<SelectCardAdapter.MyViewHolder> {

    private List<SelectCardDetailModel> showCardListModels;
    private Context context;
    private Boolean check = false;
    /**
     * -1 matches no position, so every row starts collapsed until the first tap.
     */
    int pos = -1;

    public SelectCardAdapter(Context context, List<SelectCardDetailModel> showCardListModels) {
        this.showCardListModels = showCardListModels;
        this.context = context;

    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.select_card_adpter, null);
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder( final MyViewHolder holder, final int position) {
        final SelectCardDetailModel model = showCardListModels.get(position);

        holder.cardType.setText(model.getCardName());

        // Every row is rebound after a tap, so the row that was expanded before now falls to the
        // else branch and collapses; this keeps a single row open.
        if (pos == position) {
            holder.addCardToTransfer.setVisibility(View.VISIBLE);
            holder.selectcardCheck.setImageDrawable(context.getResources().getDrawable(R.drawable.check_list));
            check=true;
            holder.itemView.setSelected(true);
        }else {
            holder.itemView.setSelected(false);
            holder.addCardToTransfer.setVisibility(View.GONE);

            holder.selectcardCheck.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_circlee));
            check=false;
        }

        holder.selectCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time, and notifyDataSetChanged rebinds
                // all rows rather than just the old and new selections.
                pos = position;
                notifyDataSetChanged();
            }
        });

        holder.proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.calender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The holder is passed so the picked date lands in this row's date text, not in
                // whichever row was bound last.
                createDialogWithoutDateField(holder);
            }
        });

    }

    @Override
    public int getItemCount() {
        return showCardListModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView cardType,proceed,dateTextView;
        RelativeLayout selectCard,calender;
        EditText cardHolderName,cardNumber;
        ImageView selectcardCheck;
        LinearLayout addCardToTransfer;
        /**
         * Finds every row view once per inflated row.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            cardType=itemView.findViewById(R.id.cardType);
            selectCard=itemView.findViewById(R.id.select_card_transer);
            addCardToTransfer=itemView.findViewById(R.id.add_card_to_transfer);
            cardHolderName=itemView.findViewById(R.id.cardHolderName);
            cardNumber=itemView.findViewById(R.id.enter_card_edt);
            calender=itemView.findViewById(R.id.calendr);
            dateTextView = itemView.findViewById(R.id.date);
            proceed=itemView.findViewById(R.id.proceed_add_money);
            selectcardCheck=itemView.findViewById(R.id.select_debit_card);
        }
    }

    /**
     * Builds a picker that opens on the current year and month, with years set from 2018 to 2040.
     * The month and year change listeners do nothing, so only the final set date changes the row.
     */
    private void createDialogWithoutDateField(final MyViewHolder holder) {
        Calendar c = Calendar.getInstance();
        MonthPickerDialog.Builder builder = new MonthPickerDialog.Builder(context, new MonthPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int selectedMonth, int selectedYear) {

                // shown as MM-YY
                selectedYear = selectedYear % 100;

                // The picker's month is zero-based, so index 2 becomes 3 and is padded to "03".
                // With years set to 2018 to 2040, the remainder is 18 to 40 and always has two
                // digits, so March 2027 reads "03-27".
                int month=selectedMonth+1;
                String monthText;
                if (month<10){
                    monthText="0"+month;
                }
                else {
                    monthText= String.valueOf(month);
                }
                holder.dateTextView.setText(monthText + "-" + selectedYear);
                // The text turns black only once a date has been picked.
                holder.dateTextView.setTextColor(context.getResources().getColor(R.color.black));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH));
        builder.setMaxYear(2040).setMinYear(2018)
                .setTitle("Select Expiry date")
                .setOnMonthChangedListener(
                        new MonthPickerDialog.OnMonthChangedListener() {
                            @Override
                            public void onMonthChanged(int selectedMonth) {

                            }
                        }
                )
                .setOnYearChangedListener(
                        new MonthPickerDialog.OnYearChangedListener() {
                            @Override
                            public void onYearChanged(int selectedYear) {

                            }
                        }
                )
                .build()
                .show();
    }
}
