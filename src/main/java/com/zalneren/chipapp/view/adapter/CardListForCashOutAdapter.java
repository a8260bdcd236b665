/*
 * Lists saved cards for a cash-out and runs the withdrawal for the one the user picks. Tapping a
 * row flags its model, stores its position in pos, tells the SetSelection host and redraws every
 * row; on rebind only the row at pos whose model is flagged shows the amount field, currency label
 * and submit button. Submit pads the amount to decimal form, checks it against the balance and a
 * 2.00 minimum, subtracts a fixed 2.00 fee, asks for confirmation and then posts the transfer
 * through transferToCard. The context must be a CashOutActivity for the selected-row branch and an
 * Activity for the success path.
 */
package com.zalneren.chipapp.view.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.zalneren.chipapp.R;
import com.zalneren.chipapp.controller.RetroClient;
import com.zalneren.chipapp.model.SaveCardModel;
import com.zalneren.chipapp.model.SavedBank;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.activities.CashOutActivity;
import com.zalneren.chipapp.view.activities.HomeActivity;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CardListForCashOutAdapter extends RecyclerView.Adapter<CardListForCashOutAdapter.MyViewHolder> {

    Context context;
    List<SaveCardModel> saveCardModels;
    /**
     * Available balance passed in by the caller; an entered amount above it is refused before the
     * fee is considered.
     */
    double bal;
    /**
     * Results of the latest submit: the rounded amount, the 2.00 fee and the amount left after the
     * fee.
     */
    BigDecimal roundedAmount, deductamount, actualamount;
    /**
     * Overwritten on every bind, so it holds the status of whichever row was bound last.
     */
    String status;
    Boolean check = false;
    SetSelection showSelect;
    SavedBank savedBank = new SavedBank();
    /**
     * Position of the selected row; -1 means none, so no row shows its amount controls until a tap
     * or setSelectedItem sets it.
     */
    int pos = -1;

    public CardListForCashOutAdapter(Context context, List<SaveCardModel> saveCardModels, double bal, SetSelection showSelect) {
        this.context = context;
        this.bal = bal;
        this.showSelect = showSelect;
        this.saveCardModels = saveCardModels;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.cashout_through_creditcard, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int i) {
        // model and card_Id are final so the click listeners created below can use them after this
        // method returns.
        final SaveCardModel model = saveCardModels.get(i);
        final String card_Id = model.getCardId();
        PrefData.getStringPrefs(context, "UserID", "");

        String cardName = model.getCardType();
        myViewHolder.cardName.setText(cardName);
        setCardImages(cardName, myViewHolder);


        status = model.getStatus();

        String cardNumber = model.getCardNumber();
        // Each word character that still has at least four word characters after it becomes "* ",
        // leaving the last four visible; for example "12345678" becomes "* * * * 5678".
        String masked = cardNumber.replaceAll("\\w(?=\\w{4})", "* ");
        myViewHolder.cardNumber.setText(masked);
        if (pos == i) {
            // The row expands only when it is at pos and its model was flagged by a tap; it also
            // resets the host activity's selection state and image, which needs context to be a
            // CashOutActivity.
            if (model.getSelectedItem()) {
                savedBank.setSelectedItem(false);

                myViewHolder.defaultImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_verified));
                myViewHolder.amount.setVisibility(View.VISIBLE);
                myViewHolder.textDollar.setVisibility(View.VISIBLE);
                myViewHolder.submit_save_bank.setVisibility(View.VISIBLE);
                ((CashOutActivity) context).setSelected(false);
                ((CashOutActivity) context).getSelectionImage().setImageDrawable(context.getResources().getDrawable(R.drawable.ic_circlee));
            } else {
                myViewHolder.amount.setVisibility(View.GONE);
                myViewHolder.submit_save_bank.setVisibility(View.GONE);
                myViewHolder.textDollar.setVisibility(View.GONE);
                myViewHolder.defaultImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_circlee));
            }
        } else {
            // Holders are recycled, so every other row must hide the amount controls and show the
            // unselected icon explicitly, or it could keep the look of a previously bound row.
            myViewHolder.amount.setVisibility(View.GONE);
            myViewHolder.textDollar.setVisibility(View.GONE);
            myViewHolder.submit_save_bank.setVisibility(View.GONE);


            myViewHolder.defaultImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_circlee));
        }
        // On the keyboard's done action a whole number gets ".00" appended, e.g. "15" becomes
        // "15.00", with the cursor moved to the end; returning false leaves the event unconsumed
        // so the default done handling still runs.
        myViewHolder.amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    if (myViewHolder.amount.getText().toString().contains(".")) {
                    } else {
                        myViewHolder.amount.setText(myViewHolder.amount.getText().toString() + ".00");
                        myViewHolder.amount.setSelection(myViewHolder.amount.getText().toString().length());
                    }
                }
                return false;
            }
        });
        // getAdapterPosition gives the row's current position rather than the bind-time i, and
        // notifyDataSetChanged rebinds all rows so the previously expanded one collapses. Nothing
        // here clears the flag on models tapped earlier, so expansion is decided by pos.
        myViewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.setSelectedItem(true);
                pos = myViewHolder.getAdapterPosition();
                showSelect.onClickItem(myViewHolder.submit_save_bank, myViewHolder.amount, myViewHolder.defaultImage, myViewHolder.getAdapterPosition(), true, myViewHolder.textDollar);
                notifyDataSetChanged();
            }
        });
        myViewHolder.amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        myViewHolder.submit_save_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Padding happens before validation, so an empty field becomes ".00" and reaches
                // the parse below as 0.0, ending at the minimum-amount message.
                if (myViewHolder.amount.getText().toString().contains(".")) {
                } else {
                    myViewHolder.amount.setText(myViewHolder.amount.getText().toString() + ".00");
                    myViewHolder.amount.setSelection(myViewHolder.amount.getText().toString().length());
                }
                if (myViewHolder.amount.getText().toString().trim().equals("")) {
                    Toast.makeText(context, "Fill amount", Toast.LENGTH_SHORT).show();

                } else if (TextUtils.isEmpty(myViewHolder.amount.getText().toString().trim())) {
                    Toast.makeText(context, "Fill amount", Toast.LENGTH_SHORT).show();

                } else if (myViewHolder.amount.getText().toString().trim().isEmpty()) {
                    Toast.makeText(context, "Fill amount", Toast.LENGTH_SHORT).show();

                } else {
                    String amountText = myViewHolder.amount.getText().toString().trim();
                    // The leading "0" makes a lone "." read as 0.
                    double enteredAmount = Double.parseDouble("0" + amountText);
                    // The balance check uses the full entered amount, fee included.
                    if (enteredAmount > bal) {
                        Toast.makeText(context, "Insufficient funds to complete transactions", Toast.LENGTH_SHORT).show();
                    } else {
                        // new BigDecimal(double) takes the exact binary value, and setScale(2,
                        // HALF_UP) rounds it to cents. For an entry of 10.50: rounded 10.50, fee
                        // 2.00, remainder 8.50, and setAlert receives "10.5", "8.50" and "2.00".
                        roundedAmount = new BigDecimal(enteredAmount).setScale(2, RoundingMode.HALF_UP);
                        deductamount = new BigDecimal(2.00).setScale(2, RoundingMode.HALF_UP);
                        // An amount equal to the fee passes, so 2.00 is sent with a remainder of
                        // 0.00.
                        if (roundedAmount.compareTo(deductamount) >= 0) {
                            actualamount = roundedAmount.subtract(deductamount);
                            setAlert(card_Id, String.valueOf(enteredAmount), String.valueOf(actualamount), String.valueOf(deductamount));
                        } else {
                            Toast.makeText(context, "Please enter amount more than Naf 2.00", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Only the positive button sends the transfer, and only when Utils.isConnectedToInternet
     * reports a connection; offline, the tap just closes the dialog. The user id is read from
     * preferences at tap time.
     */
    void setAlert(final String cardId, final String amount, final String actualamount, final String deductamount) {
        new AlertDialog.Builder(context)
                .setTitle("Attention")
                .setMessage("Transfer may take 3-4 business days. All transfers are subject to review and could be delayed if we identify an issue with the account.")
                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Utils.isConnectedToInternet(context)) {
                            transferToCard(PrefData.
                                    getStringPrefs(context, "UserID", ""), cardId, amount, actualamount, deductamount);
                        }
                    }
                })

                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Bolds the title up to but not including its last character: for "Card: " the span covers 0
     * to 5, bolding "Card:" without the trailing space. An empty title gives an end of -1, which
     * setSpan rejects with an exception.
     */
    void setSpannableText(String title, String titleText, TextView textView) {
        SpannableStringBuilder ssText = new SpannableStringBuilder(title + titleText);
        ssText.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length() - 1, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(ssText);
    }

    /**
     * Row 0 expands after the redraw only if its model's selected flag is also true.
     */
    public void setFirstItemSelected() {
        setSelectedItem(0);
        notifyDataSetChanged();
    }

    /**
     * Stores the position only; the caller must notify the adapter for the change to show.
     */
    public void setSelectedItem(int position) {

        pos = position;
    }

    @Override
    public int getItemCount() {
        return saveCardModels.size();
    }

    /**
     * Looks up each row view once when the holder is created so every bind reuses them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView cardNumber;
        TextView cardName;
        EditText amount;
        LinearLayout root;
        RelativeLayout mRlAmount;
        TextView submit_save_bank;
        ImageView defaultImage;

        public ImageView getDefaultImage() {
            return defaultImage;
        }

        public void setDefaultImage(ImageView defaultImage) {
            this.defaultImage = defaultImage;
        }

        TextView textDollar;
        ImageView cardImage;

        public MyViewHolder(View itemView) {
            super(itemView);

            cardName = itemView.findViewById(R.id.cardName);
            cardImage = itemView.findViewById(R.id.bankcard_img);
            defaultImage = itemView.findViewById(R.id.setdefault);

            cardNumber = itemView.findViewById(R.id.cardNo);
            amount = itemView.findViewById(R.id.amount);
            root = itemView.findViewById(R.id.root);
            mRlAmount = itemView.findViewById(R.id.mRlAmount);
            submit_save_bank = itemView.findViewById(R.id.submit_save_bank);
            textDollar = itemView.findViewById(R.id.textDollar);

        }
    }

    /**
     * Chooses the brand icon by exact, case-sensitive match on the card type; "Master" shares the
     * Maestro icon, and any other value, including lowercase variants, falls back to the generic
     * card image.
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

    /**
     * Sends the transfer as a map of user id, card id, an empty cvv, the entered amount, the
     * amount after the fee and the fee, all as strings, and handles the reply asynchronously.
     * Success needs a non-null body, HTTP 200 and a statusCode of "true".
     */
    public void transferToCard(String userId, String cardId, String amount, String actualamount, String deductamount) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("user_id", userId);
        map.put("card_id", cardId);
        map.put("cvv", "");
        map.put("amount", amount);
        map.put("actualtransamount", actualamount);
        map.put("deductamount", deductamount);
        RetroClient.getClient("https://payments.example/API/").sendMoneytoCredit(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hideProgressDialog();
                if (response.body() != null && response.code() == 200) {
                    String res = null;
                    try {
                        // An OkHttp response body can be read only once, so it is copied to res
                        // before parsing.
                        res = response.body().string();
                        JSONObject jsonObject = new JSONObject(res);
                        String status = jsonObject.getString("statusCode");
                        if (status.equals("true")) {
                            // On success HomeActivity starts with isPin set, and finishAffinity
                            // closes this activity and those below it in the task with the same
                            // affinity, so back cannot return to the cash-out flow.
                            Intent i = new Intent(context, HomeActivity.class);
                            i.putExtra("isPin", true);
                            context.startActivity(i);
                            ((Activity) context).finishAffinity();
                        } else {
                            // Uses the server's message when the reply has one, else a fixed
                            // fallback.
                            Toast.makeText(context, jsonObject.optString("message", "something went wrong"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        // A failed body read or malformed JSON, including a missing statusCode,
                        // ends in the generic error.
                        e.printStackTrace();
                        Toast.makeText(context, "something went wrong", Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            // Called for transport failures such as no network, not for HTTP error codes, which
            // arrive in onResponse.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utils.hideProgressDialog();
                Toast.makeText(context, context.getString(R.string.please_connected), Toast.LENGTH_SHORT).show();
            }
        });
    }


}
