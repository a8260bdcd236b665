/*
 * Lists saved bank accounts on the cash-out screen. The user picks one account, types an amount
 * and submits a transfer to it. A click on a row stores its position in pos and passes its views
 * to the SetSelection callback, then rebinds every row. Only the row at pos whose SavedBank
 * reports itself selected shows the amount box and submit button. Submitting checks the amount
 * against the balance given to the constructor and against a fixed 2.00 fee, asks for confirmation
 * in a dialog, then posts the transfer with Retrofit. On success it returns to HomeActivity and
 * clears the task's activities.
 */
package com.zalneren.chipapp.view.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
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

public class SaveBankListCashOutAdapter extends RecyclerView.Adapter<SaveBankListCashOutAdapter.MyViewHolder> {
    Boolean check = false;
    /**
     * actualamount and deductamount are overwritten on every valid submit and hold the last
     * computed net amount and fee.
     */
    BigDecimal actualamount;
    BigDecimal deductamount;
    Context context;
    /**
     * The available balance, fixed when the adapter is built; entered amounts are checked against
     * it.
     */
    double bal;
    /**
     * Position of the selected row; -1 means no row has been chosen yet.
     */
    int pos = -1;
    List<SavedBank> savedBankList;
    /**
     * Receives row clicks together with the row's views.
     */
    SetSelection showSelect;
    String status;

    /**
     * Looks up the row's views once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView accountNo;
        TextView bankName;
        ImageView cardImage;
        EditText amount;
        LinearLayout root;
        RelativeLayout mRlAmount;
        ImageView defaultImage;
        TextView submit_save_bank, textDollar;

        public MyViewHolder(View view) {
            super(view);
            accountNo = view.findViewById(R.id.account_no);
            bankName = view.findViewById(R.id.bank_name);
            amount = view.findViewById(R.id.amount);
            root = view.findViewById(R.id.root);
            mRlAmount = view.findViewById(R.id.mRlAmount);
            defaultImage = view.findViewById(R.id.setdefault);
            submit_save_bank = view.findViewById(R.id.submit_save_bank);
            textDollar = view.findViewById(R.id.textDollar);

        }
    }


    /**
     * The context must be a CashOutActivity for the selected-row bind and an Activity for the
     * post-transfer navigation.
     */
    public SaveBankListCashOutAdapter(Context context, List<SavedBank> savedBankList, double bal, SetSelection showSelect) {
        this.context = context;
        this.bal = bal;
        this.showSelect = showSelect;
        this.savedBankList = savedBankList;
    }

    @Override
    public SaveBankListCashOutAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewtypes) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.save_bank_list_cashout, null);
        return new SaveBankListCashOutAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SaveBankListCashOutAdapter.MyViewHolder holder, int position) {
        SavedBank saveBank = savedBankList.get(position);
        String accountNumber = saveBank.getAccount_num();
        PrefData.getStringPrefs(context, "UserID", "");
        // Mask every character except the last four
        accountNumber = accountNumber.replaceAll("\\w(?=\\w{4})", "* ");

        // For account "12345678", each word character that still has four word characters after it
        // is replaced, so the row shows "* * * * 5678".
        holder.accountNo.setText(accountNumber);
        holder.bankName.setText(saveBank.getBank_name());


        // The amount input appears only when this row is the stored position and its SavedBank
        // also reports selected. In that case the activity's own selection flag is cleared and its
        // image reset to the empty circle.
        if (pos == position) {
            if (saveBank.getSelectedItem()) {
                holder.defaultImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_verified));
                holder.amount.setVisibility(View.VISIBLE);
                holder.textDollar.setVisibility(View.VISIBLE);
                holder.submit_save_bank.setVisibility(View.VISIBLE);
                ((CashOutActivity) context).setSelected(false);
                ((CashOutActivity) context).getSelectionImage().setImageDrawable(context.getResources().getDrawable(R.drawable.ic_circlee));


            } else {
                holder.amount.setVisibility(View.GONE);
                holder.textDollar.setVisibility(View.GONE);
                holder.submit_save_bank.setVisibility(View.GONE);
                holder.defaultImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_circlee));
            }

        } else {
            // Every other row hides the input and shows the empty circle, undoing anything a
            // reused holder showed before.
            holder.amount.setVisibility(View.GONE);
            holder.textDollar.setVisibility(View.GONE);
            holder.submit_save_bank.setVisibility(View.GONE);
            holder.defaultImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_circlee));
        }

        // On the keyboard's Done action a whole number gets ".00" appended, so "25" becomes
        // "25.00", and the cursor moves to the end. Returning false keeps the keyboard's default
        // Done handling.
        holder.amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    if (holder.amount.getText().toString().contains(".")) {

                    } else {
                        holder.amount.setText(holder.amount.getText().toString() + ".00");
                        holder.amount.setSelection(holder.amount.getText().toString().length());
                    }

                }
                return false;
            }
        });


        // Records this row's current position and reports the click with the row's views.
        // notifyDataSetChanged then rebinds every row, so the pos test above moves the amount
        // input to this row and hides it elsewhere.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pos = holder.getAdapterPosition();
                showSelect.onClickItem(holder.submit_save_bank, holder.amount, holder.defaultImage, holder.getAdapterPosition(), check, holder.textDollar);
                notifyDataSetChanged();
            }
        });

        holder.amount.addTextChangedListener(new TextWatcher() {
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


        // Submit normalises the amount, validates it, and opens the confirmation dialog. No
        // request is sent until the user confirms.
        holder.submit_save_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // As with Done, a value without a decimal point gets ".00" added before it is
                // read, so "25" is read as "25.00".
                if (holder.amount.getText().toString().contains(".")) {

                } else {
                    holder.amount.setText(holder.amount.getText().toString() + ".00");
                    holder.amount.setSelection(holder.amount.getText().toString().length());
                }

                double enteredAmount;
                if (holder.amount.getText().toString().trim().equals("")) {
                    Toast.makeText(context, "Fill amount", Toast.LENGTH_SHORT).show();
                } else if(TextUtils.isEmpty(holder.amount.getText().toString().trim())){
                    Toast.makeText(context, "Fill amount", Toast.LENGTH_SHORT).show();
                }
                else if(holder.amount.getText().toString().trim().isEmpty()){
                    Toast.makeText(context, "Fill amount", Toast.LENGTH_SHORT).show();
                }
                else {
                    // The leading "0" makes a lone "." read as 0.
                    enteredAmount = Double.parseDouble("0" + holder.amount.getText().toString().trim());
                    // The balance is compared with the gross amount including the fee. With a
                    // balance of 20, entering 21 is refused, while entering 20 passes and sends
                    // 18.00.
                    if (enteredAmount > bal) {
                        Toast.makeText(context, "Insufficient funds to complete transactions", Toast.LENGTH_SHORT).show();
                    } else {
                        // A fixed fee of 2.00 is deducted from every transfer
                        BigDecimal roundedAmount = new BigDecimal(enteredAmount).setScale(2, RoundingMode.HALF_UP);
                        // The fee is built at scale 2 so the comparison and subtraction below keep
                        // two decimal places.
                        deductamount = new BigDecimal(2.00).setScale(2, RoundingMode.HALF_UP);
                        // An amount equal to the fee is accepted, so 2.00 sends 0.00. For 25,
                        // roundedAmount is 25.00, actualamount is 23.00 and deductamount is 2.00.
                        if (roundedAmount.compareTo(deductamount) >= 0) {
                            actualamount = roundedAmount.subtract(deductamount);
                            // The entered amount goes through String.valueOf(double), giving
                            // "25.0". The net amount and fee are BigDecimal text at scale 2,
                            // "23.00" and "2.00".
                            setAlert(saveBank.getBank_name(), saveBank.getAccount_num(), saveBank.getAddress(), saveBank.getRout_num(), String.valueOf(enteredAmount), String.valueOf(actualamount), String.valueOf(deductamount));

                        } else {
                            // Any amount below the 2.00 fee, including 0 from an input of just
                            // ".", ends here.
                            Toast.makeText(context, "Please enter amount more than Naf 2.00", Toast.LENGTH_SHORT).show();
                        }

                    }
                }

            }
        });

    }

    /**
     * Confirmation step before sending. Yes starts the transfer with the stored user ID only when
     * Utils reports a connection; otherwise the dialog closes and nothing is sent. The routing
     * number is passed last to transferToBank, unlike the order received here.
     */
    void setAlert(String bankname, String accountno, String address, String routingNo, String amount, String actualamount, String deductamount) {

        new android.app.AlertDialog.Builder(context)
                .setTitle("Attention")
                .setMessage("Transfer may take 3-4 business days. All transfers are subject to review and could be delayed if we identify an issue with the account.")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Utils.isConnectedToInternet(context)) {
                            String userId = PrefData.getStringPrefs(context, "UserID", "");
                            transferToBank(userId, bankname, accountno, address, amount, actualamount, deductamount,routingNo);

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
     * Bolds the title part but stops one character short of its end: for the title "Bank: " only
     * "Bank:" is bold and the trailing space stays regular.
     */
    void setSpannableText(String title, String titleText, TextView tvTitle) {
        String mText = title + titleText;
        SpannableStringBuilder ssText = new SpannableStringBuilder(mText);
        ssText.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvTitle.setText(ssText);
    }


    /**
     * Marks row 0 as the stored position and rebinds. Row 0 shows the amount input only if its
     * SavedBank also reports selected.
     */
    public void setFirstItemSelected() {
        setSelectedItem(0);
        notifyDataSetChanged();
    }

    /**
     * Only stores the position; the caller must trigger a rebind for rows to change.
     */
    public void setSelectedItem(int position) {
        this.pos = position;

    }

    @Override
    public int getItemCount() {
        return savedBankList.size();
    }

    /**
     * Builds the form map under the server's key names, including the gross amount, the net amount
     * as "actualtransamount" and the fee as "deductamount".
     */
    public void transferToBank(String user_id, final String bank_name, final String accountno, String address, final String amount, final String actualamount, final String deductamount, final String routingNo) {
        final HashMap<String, Object> stringObjectHashMap = new HashMap<>();
        stringObjectHashMap.put("user_id", user_id);
        stringObjectHashMap.put("bank_name", bank_name);
        stringObjectHashMap.put("account_num", accountno);
        stringObjectHashMap.put("address", address);
        stringObjectHashMap.put("amount", amount);
        stringObjectHashMap.put("actualtransamount", actualamount);
        stringObjectHashMap.put("deductamount", deductamount);
        stringObjectHashMap.put("rout_num", routingNo);
        // The call is queued asynchronously, and Retrofit on Android runs these callbacks on the
        // main thread, so they can show toasts and start activities.
        RetroClient.getClient("https://api-host.example/API/").cashout_bank(stringObjectHashMap).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hideProgressDialog();
                // A code other than 200, a status other than "true", or an unreadable body leaves
                // the user on this screen with a message.
                if (response.code() == 200 && response.body() != null) {

                    try {
                        // The body stream can be read only once, so its text is kept for parsing.
                        String mResponse = response.body().string();
                        JSONObject jsonObject = new JSONObject(mResponse);
                        // getString throws a JSONException if "statusCode" is absent, which the
                        // catch below turns into the generic message.
                        if (jsonObject.getString("statusCode").equals("true")) {
                            // On success the user goes to HomeActivity with isPin set, and
                            // finishAffinity closes this screen and every activity below it in the
                            // task.
                            Intent intent = new Intent(context, HomeActivity.class);
                            intent.putExtra("isPin", true);
                            context.startActivity(intent);
                            ((Activity) context).finishAffinity();

                        } else {
                            // A refused transfer shows the server's message, or the fallback text
                            // when the response carries none.
                            Toast.makeText(context, jsonObject.optString("message", "something went wrong"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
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

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure with no response shows the please_connected text.
                Utils.hideProgressDialog();
                Toast.makeText(context, context.getString(R.string.please_connected), Toast.LENGTH_SHORT).show();
            }
        });

    }
}
