/*
 * Shows the details of one cash-out, passed in the intent as a serialized Cashout under "data".
 * onCreate reads the extra, binds the views, then fills them, and setData needs both steps done
 * first because it uses the model and every bound view. The amount shown is the net amount rounded
 * to two places, falling back to the gross amount less 1.5 when the net field is missing. The icon
 * and label depend on the transfer medium, and the status picks the colour and text. A failed
 * cash-out that was returned shows the gross amount as refunded.
 */
package com.zalneren.chipapp.view.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalneren.chipapp.R;
import com.zalneren.chipapp.model.Cashout;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class PaidCashOutActivity extends AppCompatActivity {

  /**
   * Set once from the intent extra in getIntentData; null if the extra is absent.
   */
  private Cashout model;

    ImageView back,user_image;
    TextView date,time,description,amount,reason,sendToBy,toTxt,transId;

    /**
     * Net amount as a double, taken from the model's actual amount or derived from the gross
     * amount in setData.
     */
    double actualamount;
    RelativeLayout rlReason;
    /**
     * Net amount rounded to two decimals for display; it stays 0.0 only until setData assigns it
     * in either medium branch.
     */
    BigDecimal bigDecimal = BigDecimal.valueOf(0.0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before widget() can find its views, and setData relies on both
        // the model and the views.
        setContentView(R.layout.activity_paid_cash_out);
        getIntentData();
        widget();
        setData();
    }

    void getIntentData(){
        model = (Cashout) getIntent().getSerializableExtra("data");
    }

    public void widget(){
        amount = findViewById(R.id.amount);
        user_image = findViewById(R.id.image_user);
        date = findViewById(R.id.date_txt);
        transId = findViewById(R.id.trans_id);
        time = findViewById(R.id.date);
        sendToBy = findViewById(R.id.recevier_name);
        back = findViewById(R.id.backk);
        toTxt = findViewById(R.id.to_txt);
        rlReason = findViewById(R.id.rl_reason);
        description = findViewById(R.id.description);
        // The back image acts like the system back button.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        reason = findViewById(R.id.reason);
    }

    /**
     * Splits the creation stamp into the two date labels, then chooses the icon, label, amount and
     * status styling.
     */
    void setData(){
        // "created" holds the date and the time separated by a space
        String[] separated = model.getCreated().split(" ");
        String datePart = separated[0];
        // The stamp needs at least one space, or index 1 is out of range and the call throws.
        String timePart = separated[1];


        date.setText(datePart);
        time.setText(timePart);

        // Only "CreditCard" gets the card icon and label; every other medium, including unknown
        // ones, is shown as a bank transfer.
        if(model.getTrans_medium().equals("CreditCard")){

            // Commas are stripped before parsing, so "1,000.00" becomes 1000.0.
            double grossAmount = Double.parseDouble(model.getAmount().replaceAll(",", ""));
            String plainAmount = model.getActualamount();
            // A null, empty or literal "null" actual amount counts as missing and falls back to
            // the derived value below.
            if (model.getActualamount() != null && !model.getActualamount().equals("") && !model.getActualamount().equals("null")){
                if (model.getActualamount().contains(",")){
                    plainAmount = plainAmount.replaceAll(",", "");
                }
                actualamount = Double.parseDouble(plainAmount);
            }else {
                // Worked example: a gross amount of "1,000.00" with no actual amount gives 1000.0
                // - 1.5 = 998.5.
                actualamount = grossAmount-1.5;
            }

             // Rounded to two places half-up, so a parsed 12345.678 displays as 12345.68 and 998.5
             // as 998.50.
             bigDecimal = new BigDecimal(actualamount).setScale(2, RoundingMode.HALF_UP);

            user_image.setImageDrawable(getResources().getDrawable(R.drawable.svg_cashout_card));
            sendToBy.setText("Money Transfer to credit card");

        } else {

            double grossAmount = Double.parseDouble(model.getAmount().replaceAll(",", ""));

            String plainAmount = model.getActualamount();
            if (model.getActualamount() != null && !model.getActualamount().equals("") && !model.getActualamount().equals("null")){
                if (model.getActualamount().contains(",")){
                    plainAmount = plainAmount.replaceAll(",", "");
                }
                actualamount = Double.parseDouble(plainAmount);
            }else {
                actualamount = grossAmount-1.5;
            }


            bigDecimal = new BigDecimal(actualamount).setScale(2, RoundingMode.HALF_UP);


            user_image.setImageDrawable(getResources().getDrawable(R.drawable.svg_bank));
            sendToBy.setText("Money Transfer to bank");
        }

        // A literal "null" string from the server is treated the same as a missing id.
        if (model.getTrans_id() != null && !model.getTrans_id().equals("null")){
            transId.setText(model.getTrans_id());
        }else {
            transId.setText("No transaction id");
        }

        // Pending and Confirmed differ only in colour; both show the net amount.
        if (model.getStatus().equals("Pending")){
            amount.setText("NAf "+bigDecimal);
            // Uppercases the first character of the status; this throws on an empty status, though
            // it cannot be empty in this branch.
            String upperString = model.getStatus().substring(0,1).toUpperCase() + model.getStatus().substring(1);
            description.setText(upperString);
            description.setTextColor(getResources().getColor(R.color.yellowDark));
        }else if (model.getStatus().equals("Confirmed")){
            amount.setText("NAf "+bigDecimal);
            String upperString = model.getStatus().substring(0,1).toUpperCase() + model.getStatus().substring(1);
            description.setText(upperString);
            description.setTextColor(getResources().getColor(R.color.green));
        }else {
            // Any status other than Pending or Confirmed is treated as a failure and reveals the
            // reason row.
            rlReason.setVisibility(View.VISIBLE);
            Log.d("resons", String.valueOf(model.getFailed_reason()));
            Log.d("resons", "model.getFailed_reason()");
            reason.setText(model.getFailed_reason());

            // A return status of "0" keeps the net amount in red; any other value shows the gross
            // amount as refunded in green.
            if (model.getReturn_status().equals("0")){
                amount.setText("NAf "+bigDecimal);
                String upperString = model.getStatus().substring(0,1).toUpperCase() + model.getStatus().substring(1);
                description.setText(upperString);
                description.setTextColor(getResources().getColor(R.color.red));
            }else {
                // Grouping commas are dropped first, so "1,250.00" reads as 1250.00.
                BigDecimal refundedAmount = new BigDecimal(model.getAmount().replaceAll(",", "")).setScale(2, RoundingMode.HALF_UP);
                amount.setText("NAf "+refundedAmount);
                sendToBy.setText("Money have been refunded to your wallet");
                description.setText("Refunded");
                description.setTextColor(getResources().getColor(R.color.green));
            }

        }
    }


    /**
     * Bolds the first title.length()-1 characters of title+titleText; a one-character title gets a
     * zero-length span.
     */
    void setSpannableText(String title,String titleText, TextView textView){
        final SpannableStringBuilder ssText = new SpannableStringBuilder(title+titleText);
        ssText.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length()-1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(ssText);
    }
}
