/*
 * Shows a list of cash-out records, one row per Cashout. Each bind works out a net amount: the
 * actualamount text with commas stripped, or the amount field minus 1.5 when that text is absent.
 * It rounds the net amount to two places. It then picks an icon, a masked card or account number
 * and a bold-titled headline from the transfer medium, the status and the return status, and a
 * later headline overwrites an earlier one. It also splits the created timestamp into a date and a
 * 12-hour time, colors the status label, and makes the row open PaidCashOutActivity with the
 * tapped Cashout.
 */
package com.zalneren.chipapp.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalneren.chipapp.R;
import com.zalneren.chipapp.model.Cashout;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.activities.PaidCashOutActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CashOutAdapter extends RecyclerView.Adapter<CashOutAdapter.MyViewHolder> {
    Context context;
    String isMerchant;
    /**
     * Rewritten at the start of every bind before it is read, so it carries no figure from one row
     * to the next.
     */
    double  actualamount;
    List<Cashout> cashOutLists;

    public CashOutAdapter(Context context, List<Cashout> cashOutLists, String isMerchant) {
        this.context = context;
        this.isMerchant = isMerchant;
        this.cashOutLists = cashOutLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cashoutadapter, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        Cashout cashoutmodel = cashOutLists.get(i);
        // Parsed up front because it feeds both the fallback net amount and the full-amount wallet
        // lines further down.
        double requestAmount = Double.parseDouble(cashoutmodel.getAmount());
        String amount = cashoutmodel.getActualamount();



        // Thousands separators would make parseDouble throw, so "1,250.00" becomes "1250.00"
        // first.
        if (amount != null && amount.contains(",")) {
            amount = amount.replaceAll(",", "");
        }

        // Blank text and the literal string "null" count as missing, the same as a real null.
        if ((amount != null) && !amount.equals("") && !amount.equals("null")) {
            actualamount = Double.parseDouble(amount);
        } else {
            // Fallback net figure: an amount of 25 gives 23.5, shown as 23.50.
            actualamount = requestAmount - 1.5;
        }

        // new BigDecimal on a double keeps its full binary expansion, so setScale(2, HALF_UP)
        // trims it to two places for display. String.valueOf then keeps the trailing zero, so 23.5
        // prints as "23.50".
        BigDecimal roundedAmount = new BigDecimal(actualamount).setScale(2, RoundingMode.HALF_UP);

        String card = cashoutmodel.getBankOrcard();
        // Only the exact medium "CreditCard" takes the card branch; every other value is shown as
        // a bank transfer.
        if (cashoutmodel.getTrans_medium().equals("CreditCard")) {
            // Spaces are dropped first so the lookahead sees one unbroken run, e.g. "1234 5678
            // 9012" becomes "123456789012" and then "* * * * * * * * 9012".
            String card_number = card.replace(" ", "");
            // mask all but the last four characters
            String card_num = card_number.replaceAll("\\w(?=\\w{4})", "* ");
            myViewHolder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.svg_cashout_card));
            // Default headline. The status checks below may replace it, and the row shows the text
            // from the last setSpannableText call that runs.
            setSpannableText("Money Transfer to credit card: NAf ", String.valueOf(roundedAmount), myViewHolder.bankname);
            myViewHolder.accountNo.setText("Card no : " + card_num);

            if (cashoutmodel.getStatus().equals("Pending")) {
                if (cashoutmodel.getReturn_status().equals("1")){
                    setSpannableText("Money Added to Wallet : NAf ", String.valueOf(roundedAmount), myViewHolder.bankname);


                }

            } else if (cashoutmodel.getStatus().equals("Confirmed")) {
                if (cashoutmodel.getReturn_status().equals("1")) {
                    setSpannableText("Money Added to Wallet : NAf ", String.valueOf(roundedAmount), myViewHolder.bankname);
                }
            } else {
                // For any other status, the wallet line shows the full request amount (requestAmount),
                // not the net one, e.g. 10.00 rather than 8.50.
                if (cashoutmodel.getReturn_status().equals("0")) {
                    setSpannableText("Money Transfer to credit card : NAf ", String.valueOf(roundedAmount), myViewHolder.bankname);
                } else {
                    BigDecimal roundedRequestAmount = new BigDecimal(requestAmount).setScale(2, RoundingMode.HALF_UP);
                    if (cashoutmodel.getReturn_status().equals("1")) {
                        setSpannableText("Money Added to Wallet : NAf ", String.valueOf(roundedRequestAmount), myViewHolder.bankname);
                    }
                }
            }
        } else {
            // Same masking as the card branch, e.g. "NL 12 3456" becomes "NL123456" and then "* *
            // * * 3456".
            String card_number = card.replace(" ", "");
            // mask all but the last four characters
            String card_num = card_number.replaceAll("\\w(?=\\w{4})", "* ");
            myViewHolder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.svg_bank));
            setSpannableText("Money Transfer to bank : NAf ", String.valueOf(roundedAmount), myViewHolder.bankname);
            myViewHolder.accountNo.setText("Account no : " + card_num);

            // Runs for every status. For statuses other than Pending and Confirmed, the refund
            // wording below then overwrites it.
            if (cashoutmodel.getReturn_status().equals("1")) {
                setSpannableText("Money Added to Wallet : NAf ", String.valueOf(roundedAmount), myViewHolder.bankname);

            }
            if (cashoutmodel.getStatus().equals("Pending")) {


                if (cashoutmodel.getReturn_status().equals("1")) {
                    setSpannableText("Money Added to Wallet : NAf ", String.valueOf(roundedAmount), myViewHolder.bankname);
                }
            } else if (cashoutmodel.getStatus().equals("Confirmed")) {



                if (cashoutmodel.getReturn_status().equals("1")) {
                    setSpannableText("Money Added to Wallet : NAf ", String.valueOf(roundedAmount), myViewHolder.bankname);
                }
            } else {
                if (cashoutmodel.getReturn_status().equals("0")) {
                    setSpannableText("Money Transfer to bank  : NAf ", String.valueOf(roundedAmount), myViewHolder.bankname);
                } else {
                    BigDecimal roundedRequestAmount = new BigDecimal(requestAmount).setScale(2, RoundingMode.HALF_UP);
                    if (cashoutmodel.getReturn_status().equals("1")) {
                        // Bank refunds also show the full amount, but with refund wording instead
                        // of the wallet wording used for cards.
                        setSpannableText("Money has been refunded to your wallet : NAf ", String.valueOf(roundedRequestAmount), myViewHolder.bankname);
                    }
                }
            }

        }


        // The created text is split into a date, then a space, then a time. A null value or a
        // missing time part throws here and is only logged, so this bind leaves the date and time
        // views unset.
        try {
            String created = cashoutmodel.getCreated();
            String[] separated = created.split(" ");
            String date = separated[0];
            myViewHolder.date.setText(Utils.parseDateToddMMyyyy(date));
            try {
                // parse reads "H:mm" from the start and ignores any trailing seconds. "K:mm a"
                // then prints an hour from 0 to 11, so "14:05:30" shows as "2:05 PM" and "12:10"
                // as "0:10 PM" in an English locale.
                SimpleDateFormat _24HourSDF = new SimpleDateFormat("H:mm");
                Date _24HourDt = _24HourSDF.parse(separated[1]);
                String timein12Format = new SimpleDateFormat("K:mm a").format(_24HourDt);
                myViewHolder.time.setText(timein12Format);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pending is yellow and Confirmed is green. Any other status shows its own text in red
        // when return_status is "0", and otherwise shows "Refunded" in green.
        if (cashoutmodel.getStatus().equals("Pending")) {
            myViewHolder.status.setTextColor(context.getResources().getColor(R.color.yellowDark));
            myViewHolder.status.setText(cashoutmodel.getStatus());
        } else if (cashoutmodel.getStatus().equals("Confirmed")) {
            myViewHolder.status.setText(cashoutmodel.getStatus());
            myViewHolder.status.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            if (cashoutmodel.getReturn_status().equals("0")) {
                myViewHolder.status.setText(cashoutmodel.getStatus());
                myViewHolder.status.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                myViewHolder.status.setText("Refunded");
                myViewHolder.status.setTextColor(context.getResources().getColor(R.color.green));
            }
        }
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not bind time, so the extra follows the item's
                // current place in the list.
                final int pos = myViewHolder.getAdapterPosition();
                Intent i = new Intent(context, PaidCashOutActivity.class);
                // This putExtra overload needs Cashout to be Parcelable or Serializable; the whole
                // record goes under the key "data".
                i.putExtra("data", cashOutLists.get(pos));
                context.startActivity(i);
            }
        });

    }



    /**
     * Bolds the title from its first character up to, but not including, its last one. In every
     * call here that last character is the trailing space, so "Money Added to Wallet : NAf " plus
     * "12.00" shows the label in bold and the figure plain.
     */
    void setSpannableText(String title, String titleText, TextView textView) {
        SpannableStringBuilder ssText = new SpannableStringBuilder(title + titleText);
        ssText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, title.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(ssText);
    }

    /**
     * Builds the same bold-title text and span as setSpannableText.
     */
    void setSpannableTextColor(String title, String titleText, TextView textView) {
        SpannableStringBuilder ssText = new SpannableStringBuilder(title + titleText);
        ssText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, title.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(ssText);
    }

    @Override
    public int getItemCount() {
        return cashOutLists.size();
    }

    /**
     * Looks up each row view once when the holder is created, so every bind reuses the references.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView date, time, accountNo, bankname, status;
        ImageView imageView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            time = itemView.findViewById(R.id.time);
            accountNo = itemView.findViewById(R.id.account_no);
            bankname = itemView.findViewById(R.id.bnkorcredit);
            imageView = itemView.findViewById(R.id.icon_img);
            status = itemView.findViewById(R.id.status);
        }
    }
}
