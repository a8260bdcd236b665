/*
 * Lets the user cash out wallet balance to a bank account by typing the bank details, with saved
 * banks and saved cards listed alongside. onCreate reads the stored balance, then setWidgets binds
 * the views and starts a chain of calls: getSaveBank loads banks, then setSavedBank or
 * getSaveBank's own fallback calls getListOfCard, which fills the card list. Row clicks in either
 * list store that row's views in fields so the new-bank toggle can hide them later. Submitting
 * runs setValidation, which checks the typed fields and the balance and takes a fixed 2.00 fee.
 * setAlert then asks for confirmation before transferToBank posts the request.
 */
package com.zalneren.chipapp.view.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalneren.chipapp.R;
import com.zalneren.chipapp.controller.RetroClient;
import com.zalneren.chipapp.model.SaveCardModel;
import com.zalneren.chipapp.model.SavedBank;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.adapter.CardListForCashOutAdapter;
import com.zalneren.chipapp.view.adapter.SaveBankListCashOutAdapter;
import com.zalneren.chipapp.view.adapter.SetSelection;
import com.zalneren.chipapp.view.widgets.SwipeBackActivity;
import com.zalneren.chipapp.view.widgets.SwipeBackLayout;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen state lives in fields shared by the view setup, the network callbacks and the adapter
 * selection callbacks, so every callback reads and writes the same lists and flags.
 */
public class CashOutActivity extends SwipeBackActivity {

    /**
     * Toggle icon for entering a new bank; tapping it flips isSelected and, when turned on, hides
     * the saved bank or card row last opened.
     */
    private ImageView selectionImage;
    private TextView noCardSaved;
    private Toolbar toolbar;
    private ImageView toolBackImage;
    private TextView toolText;
    RecyclerView recyclerView;
    CardListForCashOutAdapter cardListForCashOutAdapter;
    LinearLayoutManager linearLayoutManager;
    LinearLayout root;
    /**
     * Cash-out amount; setClick shows a dollar sign beside it while it has text and appends ".00"
     * on Done or Next.
     */
    EditText amount;
    private EditText bankname,accountno,address,routingNo;
    /**
     * After getListOfCard runs, holds the last card built from the response; the bank row callback
     * clears its selected flag.
     */
    SaveCardModel model= new SaveCardModel();
    /**
     * Set by setValidation: roundedAmount is the entered amount at two decimals, deductamount the
     * fixed fee and actualamount their difference.
     */
    BigDecimal roundedAmount,actualamount,deductamount;
    /**
     * Unrounded parsed amount, compared against bal to catch insufficient funds.
     */
    double amountValue;
    EditText bankAmountEdt;
    private TextView dollarText;
    /**
     * isSelected tracks the new-bank toggle, isBankSelected and isCardSelected which saved list
     * was last clicked; the card callback sets isBankSelected false and isCardSelected to the
     * adapter's check value.
     */
    Boolean isSelected = false,isBankSelected = false,isCardSelected=false;
    private String walletBal;
    /**
     * Wallet balance parsed once in onCreate and handed to both adapters; setAlert rereads the
     * preference instead of using this value.
     */
    private double bal;
    ListIterator<SaveCardModel> iterator;
    /**
     * After getSaveBank runs, holds the last bank built from the response; the card row callback
     * clears its selected flag.
     */
    SavedBank savedBankModel= new SavedBank();
    private List<SaveCardModel> saveCardModelList;
    private List<SavedBank> saveBankList;
    RecyclerView save_bank_list;
    SaveBankListCashOutAdapter saveBankListCashOutAdapter;
    LinearLayout new_bank_deatil;
    private TextView submit_save_bank,submit_cashout,no_saved_bank;
    LinearLayoutManager bankLayoutManager;
    /**
     * Row views handed over by the adapter callbacks; they stay null until a row is clicked, which
     * is why the toggle listener checks them before hiding.
     */
    View savedBankAdapterView,savedCardAdapterView;
    private ImageView bankAdapterRadio,cardAdapterRadio;
    EditText cardAmountEdt;
    private View savedBankTextView;
    private View savedCardTextView;
    private String saccountno,saddress,samount,sbankname;
    View view1;

    /**
     * Lets code holding this activity read whether a saved bank is marked as chosen.
     */
    public Boolean getBankSelected() {
        return isBankSelected;
    }

    public void setBankSelected(Boolean bankSelected) {
        isBankSelected = bankSelected;
    }

    /**
     * setWidgets must run before setClick, because setClick attaches listeners to the views that
     * setWidgets looks up; in the other order those fields would still be null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_out);
        setDragEdge(SwipeBackLayout.DragEdge.LEFT);

        // A missing or empty BAL preference gives a balance of 0.00; otherwise the text is parsed,
        // e.g. "25.5" gives 25.5.
        walletBal = PrefData.getStringPrefs(getApplicationContext(), "BAL", "");
        if (!walletBal.equals("")) { bal = Double.parseDouble(walletBal); }
        else { bal = 0.00;}

        setWidgets();
        setClick();
    }

    /**
     * Both lists are created before the first request, because the response callbacks clear and
     * fill them.
     */
    public void setWidgets()
    {
        saveCardModelList= new ArrayList<>();
        saveBankList = new ArrayList<>();

        //For Toolbar
        toolbar = findViewById(R.id.toolbar_blue);
        toolText = findViewById(R.id.toolbar_text);
        toolBackImage = findViewById(R.id.toolbar_back);
        setSupportActionBar(toolbar);
        // The back arrow is wired only when the support action bar was set, and it behaves like
        // the system back key.
        if (getSupportActionBar() != null) {
            toolText.setText(getString(R.string.cash_out));
            toolBackImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        noCardSaved = findViewById(R.id.noCardAdded);
        recyclerView= findViewById(R.id.save_card_recycler);
        bankname= findViewById(R.id.cardholder_name);
        accountno= findViewById(R.id.account_no);
        address= findViewById(R.id.address);
        selectionImage=findViewById(R.id.setdefault);
        root = findViewById(R.id.root_layout);
        amount= findViewById(R.id.amount);
        dollarText = findViewById(R.id.textDollar);

        new_bank_deatil= findViewById(R.id.new_bank_deatil);
        submit_save_bank= findViewById(R.id.submit_save_bank);
        submit_cashout= findViewById(R.id.submit_cashout);
        no_saved_bank= findViewById(R.id.no_saved_bank);
        save_bank_list= findViewById(R.id.save_bank_list);
        routingNo=findViewById(R.id.rounting_no);

        // When offline, only a toast appears, and neither saved banks nor saved cards are
        // requested for this screen.
        if (Utils.isConnectedToInternet(getApplicationContext())){
            getSaveBank(PrefData.getStringPrefs(getApplicationContext(), "UserID", ""));
        }else{
            Toast.makeText(getApplicationContext(), getString(R.string.please_connected), Toast.LENGTH_SHORT).show();

        }
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    /**
     * Adds the input listeners and click handlers to the views bound in setWidgets.
     */
    void setClick(){

        amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Blank or whitespace-only text hides the dollar sign; any other character shows
                // it.
                if (s.toString().trim().length()==0){
                    dollarText.setVisibility(View.GONE);
                } else {
                    dollarText.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Done and Next are handled the same way: text without a dot gets ".00", e.g. "25"
                // becomes "25.00", and the cursor moves to the end.
                if (actionId==EditorInfo.IME_ACTION_DONE) {
                    if (amount.getText().toString().contains(".")){
                        return false;
                    } else {
                        amount.setText(amount.getText().toString() + ".00");
                        amount.setSelection(amount.getText().toString().length());
                    }
                }
                else if (actionId==EditorInfo.IME_ACTION_NEXT) {
                    if (amount.getText().toString().contains(".")){
                        return false;
                    } else {
                        amount.setText(amount.getText().toString() + ".00");
                        amount.setSelection(amount.getText().toString().length());
                    }
                }
                // Returning false leaves the action unconsumed, so the keyboard still does its
                // default Done or Next step.
                return false;
            }
        });

        accountno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // str is trimmed, but len counts the raw text, so the length checks below see any
                // spaces already inserted.
                String str = accountno.getText().toString().trim();
                int len = accountno.getText().length();
                // Only the length-5 case checks for an existing space first; 10 and 15 insert one
                // unconditionally.
                if (len == 5) {
                    // space is not present
                    if (!str.contains(" ")) {
                        // put the space in front of last digit
                        String newStr = new StringBuilder(str).insert(str.length()- 1, " ").toString();
                        // setText fires this watcher again, but the new length is 6, 11 or 16, so
                        // no further space is added; e.g. "12345" becomes "1234 5", and later
                        // "1234 56789" becomes "1234 5678 9".
                        accountno.setText(newStr);
                        accountno.setSelection(accountno.getText().length());
                    }
                }
                else if (len == 10) {
                    // put the space in front of last digit
                    String newStr = new StringBuilder(str).insert(str.length()- 1, " ").toString();
                    accountno.setText(newStr);
                    accountno.setSelection(accountno.getText().length());
                }
                else if (len == 15){
                    // put the space in front of last digit
                    String newStr = new StringBuilder(str).insert(str.length()- 1, " ").toString();
                    accountno.setText(newStr);
                    accountno.setSelection(accountno.getText().length());
                }
            }
        });

        selectionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the toggle off only swaps the icon; turning it on also collapses the
                // saved rows. setValidation never reads isSelected.
                if(isSelected) {
                    selectionImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_circlee));
                    isSelected=false;
                }
                else {
                    isSelected = true;
                    selectionImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_verified));

                    // Only the last clicked bank row and card row are known here, so only those
                    // rows are hidden and their radios reset.
                    if(savedBankAdapterView!=null){
                        savedBankTextView.setVisibility(View.GONE);
                        savedBankAdapterView.setVisibility(View.GONE);
                        bankAmountEdt.setVisibility(View.GONE);
                        bankAdapterRadio.setImageDrawable(getResources().getDrawable(R.drawable.ic_circlee));
                    }
                    if(savedCardAdapterView!=null){
                        savedCardTextView.setVisibility(View.GONE);
                        savedCardAdapterView.setVisibility(View.GONE);
                        cardAmountEdt.setVisibility(View.GONE);
                        cardAdapterRadio.setImageDrawable(getResources().getDrawable(R.drawable.ic_circlee));
                    }
                }
            }
        });

        // Tapping empty space on the root layout dismisses the soft keyboard.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        submit_cashout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation decides whether the confirmation dialog appears; nothing is sent
                // directly from this click.
                setValidation();
            }
        });
    }

    private void hideKeyboard() {
        // The root view's window token is used, so this works no matter which field has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
        }
    }

    public ImageView getSelectionImage() {
        return selectionImage;
    }

    public void setSelectionImage(ImageView selectionImage) {
        this.selectionImage = selectionImage;
    }

    /**
     * The amount is parsed before the checks so that roundedAmount and amountValue are ready for
     * the balance and fee tests. When the amount is empty, the "Fill amount" branch stops before
     * roundedAmount is used. The fields are checked in this order: bank name, account, address,
     * amount, balance. Only the typed-in bank fields are sent from here. A saved bank or card
     * choice is not read.
     */
    void setValidation(){

        if (!amount.getText().toString().trim().isEmpty()) {
            // The leading "0" makes a lone "." read as 0.
            amountValue = Double.parseDouble("0" + amount.getText().toString().trim());
            // Rounded to cents with HALF_UP, e.g. 12.5 becomes 12.50. The balance check below uses
            // the unrounded amountValue.
            roundedAmount = new BigDecimal(amountValue).setScale(2,RoundingMode.HALF_UP);
        }

        if (bankname.getText().toString().trim().equals("")){
            showSnackBar("Fill bank name");
        }else if (accountno.getText().toString().trim().equals("")){
            showSnackBar("Fill account number");
        }else if (address.getText().toString().trim().equals("")){
            showSnackBar("Fill address");
        }else if (amount.getText().toString().trim().equals("")){
            showSnackBar("Fill amount");
        }else if (amountValue>bal){
            showSnackBar("Insufficient funds to complete transactions");
        } else {

            // Fixed fee of 2.00; built from a double, but 2.0 is exact in binary so the scale call
            // only sets two decimals.
            deductamount = new BigDecimal(2.00).setScale(2,RoundingMode.HALF_UP);
            // An amount of exactly 2.00 passes and sends an actual amount of 0.00. Example: 10
            // gives amount "10.00", actual "8.00", fee "2.00" via BigDecimal's toString.
            if (roundedAmount.compareTo(deductamount)>=0){

                actualamount = roundedAmount.subtract(deductamount);
                // The routing number is sent trimmed but is not checked, so it may be empty.
                setAlert(bankname.getText().toString().trim(),accountno.getText().toString().trim(),
                        address.getText().toString().trim(),String.valueOf(roundedAmount),
                        String.valueOf(actualamount),String.valueOf(deductamount),routingNo.getText().toString().trim());

            } else {
                showSnackBar("Please enter amount more than Naf 2.00");
            }
        }

    }

    /**
     * The parameters shadow the fields and EditTexts of the same names, so the dialog's listener
     * captures these strings, the values seen at validation time, not the current field contents.
     */
    void setAlert(String bank_name,String accountno,String address,String amount,
                  String actualamount,String deductamount, String routingNo){

            new AlertDialog.Builder(this)
                    .setTitle("Attention")
                    .setMessage("Transfer may take 3-4 business days. All transfers are subject to " +
                            "review and could be delayed if we identify an issue with the account.")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            // Connectivity is checked again on confirm, since it may have changed
                            // while the dialog was open.
                            if (Utils.isConnectedToInternet(getApplicationContext())){

                                String walletBal = PrefData.getStringPrefs(getApplicationContext(), "BAL", "");
                                // The balance is reread from the BAL preference and compared with
                                // the full amount including the fee; when it is lower, the dialog
                                // closes and nothing else happens.
                                if (Double.parseDouble(walletBal)>=Double.parseDouble(amount)){
                                    transferToBank(PrefData.getStringPrefs(getApplicationContext(),"UserID",""),bank_name,
                                            accountno,address, amount,actualamount,deductamount,routingNo);
                                }
                            }else {
                                Toast.makeText(getApplicationContext(), getString(R.string.please_connected), Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();

                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
    }

    /**
     * Sends the transfer as a key-value map: amount is the full rounded amount, actualtransamount
     * the amount after the fee, and deductamount the fee. All values are passed as strings.
     */
    public void transferToBank(String user_id,String bank_name, String accountno, String address, String amount,
                               String actualamount, String deductamount, String routingNo) {

        // The progress dialog shown here is hidden in both onResponse and onFailure.
        Utils.showProgressDialog(this, getString(R.string.please_wait));
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", user_id);
        map.put("bank_name", bank_name);

        map.put("account_num", accountno);
        map.put("address", address);
        map.put("amount",amount);
        map.put("actualtransamount",actualamount);
        map.put("deductamount",deductamount);
        map.put("rout_num",routingNo);

        Call<ResponseBody> call = RetroClient.getClient("https://payments.example/API/").cashout_bank(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // The dialog is hidden before the status check, so any response closes it,
                // including errors.
                Utils.hideProgressDialog();

                if (response.code() == 200 && response.body() != null) {
                    try {
                        // The body stream can be read only once, so it is stored in res before
                        // parsing.
                        String res = response.body().string();
                        JSONObject jsonObject = new JSONObject(res);

                        // Only the string "true" counts as success; any other statusCode, or a
                        // non-200 response, leaves the user on this screen without a message.
                        if (jsonObject.getString("statusCode").equals("true")) {

                            Intent i= new Intent(getApplicationContext(),HomeActivity.class);
                            startActivity(i);
                            // finishAffinity closes this activity and those below it in the task,
                            // so back from HomeActivity does not return to the cash-out form.
                            finishAffinity();

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utils.hideProgressDialog();
            }
        });
    }

    /**
     * First step of loading: banks are fetched before cards, because the card row callback
     * refreshes saveBankListCashOutAdapter whenever saveBankList has items.
     */
    public void getSaveBank(String user_id) {

        Utils.showProgressDialog(this, getString(R.string.please_wait));
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", user_id);

        Call<ResponseBody> call = RetroClient.getClient("https://payments.example/API/").getAllSavedBanks(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                Utils.hideProgressDialog();

                if (response.code() == 200 && response.body() != null) {
                    try {
                        String res = response.body().string();
                        JSONObject jsonObject = new JSONObject(res);

                        if (jsonObject.getString("statusCode").equals("true")) {

                            // The list is cleared before refilling, so repeated loads do not
                            // duplicate rows.
                            saveBankList.clear();
                            save_bank_list.setVisibility(View.VISIBLE);
                            no_saved_bank.setVisibility(View.GONE);

                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                // Each bank starts unselected; a missing key throws JSONException,
                                // which is caught below, and then neither the adapter nor the card
                                // list is set up.
                                savedBankModel = new SavedBank(jsonObject1.getString("bank_name"),
                                        jsonObject1.getString("account_num"),
                                        jsonObject1.getString("rout_num"),
                                        jsonObject1.getString("address"),
                                        false,jsonObject1.getString("id"));

                                saveBankList.add(savedBankModel);
                            }


                            // setSavedBank creates the bank adapter and then requests cards.
                            setSavedBank(saveBankList);

                        } else {

                            // A non-true status means no saved banks; cards are still requested,
                            // since setSavedBank is not called on this path.
                            no_saved_bank.setVisibility(View.VISIBLE);
                            save_bank_list.setVisibility(View.GONE);
                            if (Utils.isConnectedToInternet(getApplicationContext())){

                                getListOfCard(PrefData.getStringPrefs(getApplicationContext(),"UserID",""));
                            }else{
                                showSnackBar(getString(R.string.please_connected));
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utils.hideProgressDialog();
                // A failed bank request still moves on to cards when a connection exists.
                if (Utils.isConnectedToInternet(getApplicationContext())){

                    getListOfCard(PrefData.getStringPrefs(getApplicationContext(),"UserID",""));
                }else{
                    showSnackBar(getString(R.string.please_connected));
                }
            }
        });
    }

    /**
     * Loads saved cards for the user; it shows no dialog of its own and only hides the one opened
     * in getSaveBank.
     */
    void getListOfCard(String userId) {

        HashMap<String,Object> map = new HashMap<>();
        map.put("user_id",userId);
        retrofit2.Call<ResponseBody> call = RetroClient.getClient("https://payments.example/API/").getsavecards(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hideProgressDialog();
                if (response.body() != null && response.code() == 200) {
                    try {
                        String res = response.body().string();
                        JSONObject jsonObject = new JSONObject(res);
                        if (jsonObject.getString("statusCode").equals("true")) {

                            // Clearing first keeps repeated loads from duplicating cards; each
                            // card begins unselected.
                            saveCardModelList.clear();
                            recyclerView.setVisibility(View.VISIBLE);
                            noCardSaved.setVisibility(View.GONE);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                // A card with a missing key throws JSONException; that card and
                                // the rest are skipped, and the adapter is not set.
                                model = new SaveCardModel(jsonObject1.getString("card_id"),
                                        jsonObject1.getString("card_number"),
                                        jsonObject1.getString("name_on_card"),
                                        jsonObject1.getString("card_type"),
                                        jsonObject1.getString("exp_date"),
                                        jsonObject1.getString("status"),false);

                                saveCardModelList.add(model);

                            }

                            // The card adapter exists only after this call, and the bank callback
                            // notifies it only when saveCardModelList is non-empty, which happens
                            // only on this path.
                            setSaveCardList(saveCardModelList);
                        } else {

                            // A non-true status shows the empty-cards message and hides the list.
                            noCardSaved.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utils.hideProgressDialog();
            }
        });
    }

    /**
     * Builds the card list; the click callback keeps the clicked row's views for the new-bank
     * toggle and makes that card the only selected card.
     */
    public void setSaveCardList(final List<SaveCardModel> saveCardModelList){

        cardListForCashOutAdapter=new CardListForCashOutAdapter(this, saveCardModelList,bal, new SetSelection(){
            @Override
            public void onClickItem(View view,EditText amountEdt, ImageView adapterRadio, int pos, Boolean check, TextView textView) {

                savedCardAdapterView=view;
                cardAdapterRadio = adapterRadio;
                cardAmountEdt = amountEdt;
                savedCardTextView=textView;
                // Choosing a card cancels any bank choice: the flags change here, and every bank's
                // selected flag is cleared below.
                isBankSelected=false;
                isCardSelected=check;
                savedBankModel.setSelectedItem(false);
                // Every card is cleared before pos is set, so exactly one card ends up selected,
                // e.g. clicking pos 2 after pos 0 leaves only index 2 marked.
                for (SaveCardModel card : saveCardModelList) {
                    card.setSelectedItem(false);
                }

                if(saveCardModelList.size()>0){
                    saveCardModelList.get(pos).setSelectedItem(true);
                }
                if(saveBankList.size()>0){
                    for (int i=0;i<saveBankList.size();i++){
                        saveBankList.get(i).setSelectedItem(false);
                    }
                    // The bank adapter is created before cards load, so it exists whenever
                    // saveBankList has items.
                    saveBankListCashOutAdapter.notifyDataSetChanged();
                }
            }});
        linearLayoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(cardListForCashOutAdapter);
        cardListForCashOutAdapter.notifyDataSetChanged();

    }

    /**
     * Builds the bank list and, once the adapter is attached, starts the card request, keeping
     * banks before cards.
     */
    public void setSavedBank(final List<SavedBank> saveBankList){

        saveBankListCashOutAdapter=new SaveBankListCashOutAdapter(this, saveBankList,bal, new SetSelection(){
            @Override
            public void onClickItem(View view, EditText amount, ImageView adapterRadio, int pos, Boolean check, TextView textView) {

                savedBankAdapterView=view;
                CashOutActivity.this.bankAdapterRadio=adapterRadio;
                bankAmountEdt = amount;
                savedBankTextView=textView;
                // The clicked row's view is made visible here; the new-bank toggle hides it again
                // later through savedBankAdapterView.
                view.setVisibility(View.VISIBLE);
                // Clears the selected flag of the card held in model, then the loop below clears
                // every card in the list.
                model.setSelectedItem(false);

                // Only the clicked bank is marked selected here; other banks' flags are not
                // changed in this callback.
                if(saveBankList.size()>0){
                    saveBankList.get(pos).setSelectedItem(true);
                }
                if(saveCardModelList.size()>0){
                    for (int i=0;i<saveCardModelList.size();i++){
                        saveCardModelList.get(i).setSelectedItem(false);
                    }
                   cardListForCashOutAdapter.notifyDataSetChanged();
                }
            }});
        bankLayoutManager=new LinearLayoutManager(this);
        save_bank_list.setLayoutManager(bankLayoutManager);
        save_bank_list.setItemAnimator(new DefaultItemAnimator());
        save_bank_list.setAdapter(saveBankListCashOutAdapter);


        // The card request runs only after the bank adapter is attached; when offline, a message
        // appears and the card list stays unloaded.
        if (Utils.isConnectedToInternet(getApplicationContext())){

            getListOfCard(PrefData.getStringPrefs(getApplicationContext(),"UserID",""));
        }else{
            showSnackBar(getString(R.string.please_connected));
        }

    }

}
