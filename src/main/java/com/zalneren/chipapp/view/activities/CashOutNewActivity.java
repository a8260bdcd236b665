/*
 * Lets the user move wallet money out to a saved bank account or a saved card. onCreate reads the
 * balance and role from preferences and builds the views. Each onResume loads the saved banks and
 * then, in a chain, the saved cards into two lists. A tap on a row in either list sets isSavedBank
 * and the chosen target, and clears the selection flags of the other list. Submit runs
 * setValidation, which checks the amount against the balance and the role's fee and opens a
 * confirmation dialog whose yes button calls transferToBank or transferToCard. Deletes reported by
 * the adapters go through onDeleteClick, showDeleteDialog and setDeleteApi, which edit the shared
 * lists in place.
 */
package com.zalneren.chipapp.view.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalneren.chipapp.R;
import com.zalneren.chipapp.controller.RetroClient;
import com.zalneren.chipapp.model.SaveCardModel;
import com.zalneren.chipapp.model.SavedBank;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.adapter.cashout.CashoutBankNewAdapter;
import com.zalneren.chipapp.view.adapter.cashout.CashoutCardNewAdapter;
import com.zalneren.chipapp.view.adapter.cashout.OnDeleteCardBank;
import com.zalneren.chipapp.view.adapter.cashout.SetNewSelection;
import com.zalneren.chipapp.view.widgets.SwipeBackActivity;
import com.zalneren.chipapp.view.widgets.SwipeBackLayout;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementing OnDeleteCardBank lets both list adapters, which receive this activity, report
 * delete taps through onDeleteClick.
 */
public class CashOutNewActivity extends SwipeBackActivity implements OnDeleteCardBank {
    private Toolbar toolbar;
    private TextView toolText,noCardSaved;
    private ImageView toolBackImage;
    RecyclerView recyclerView,save_bank_list;
    /**
     * Both lists are created once in setWidgets and cleared and refilled on each load.
     * setDeleteApi removes entries from them and then notifies the adapters, so the lists and
     * adapters must stay in step.
     */
    private List<SaveCardModel> saveCardModelList;
    private List<SavedBank> saveBankList;
    /**
     * This is the card target for the card path. It is set to the first card on each card load and
     * replaced when a card row is tapped.
     */
    private SaveCardModel modelSaveCardModel;
    /**
     * This is the bank target. It stays null until a bank row is tapped, and setDeleteApi nulls it
     * when that bank is deleted.
     */
    private SavedBank modelSavedBank;
    CashoutCardNewAdapter cardListForCashOutAdapter;
    CashoutBankNewAdapter saveBankListCashOutAdapter;
    private TextView no_saved_bank,dollarText;
    LinearLayout root;
    TextView cashoutDeductedText;
    private String walletBal,role;
    /**
     * The parsed wallet balance. setValidation compares against it, and it is passed to both
     * adapters.
     */
    private double bal;
    EditText amount;
    EditText amountEdt;
    /**
     * These fields are set by setValidation and keep their values between submits. They are only
     * assigned when the amount field is non-blank.
     */
    double amountValue;
    BigDecimal roundedAmount,deductamount,actualamount;
    AlertDialog dialog = null;
    private AlertDialog popupDialog = null;
    private TextView popText;
    private ImageView noImage,yesImage;
    private LinearLayout noLayout,yesLayout;
    LinearLayout new_bank_deatil;
    private ImageView bankAdapterRadio,cardAdapterRadio;
    /**
     * Chooses the path in setValidation. It starts false, so the card path is used until a bank
     * row is tapped. The tap handler in each list sets it.
     */
    boolean isSavedBank = false;
    SaveCardModel model = new SaveCardModel();
    Boolean isSelected = false,isBankSelected = false,isCardSelected = false;
    private String isDataMerchant;
    LinearLayoutManager linearLayoutManager,bankLayoutManager;
    private TextView submit_cashout,submit_save_bank;
    TextView add_new_card,add_new_bank;
    private View savedBankTextView;
    View savedBankAdapterView;
    SavedBank savedBankModel = new SavedBank();
    /**
     * Both are assigned after a successful transfer. The success dialog's dismiss listener reads
     * them to cancel the delayed close.
     */
    Handler handler;
    Runnable closeRunnable;
    private String sbankname,saccountno,saddress,samount;
    private ImageView selectionImage;
    private TextView bottomtext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_out_new);
        // Passes the left edge to SwipeBackActivity as the edge the swipe-back drag uses.
        setDragEdge(SwipeBackLayout.DragEdge.LEFT);
        // An empty "BAL" preference gives a balance of 0.0. Then any positive amount fails the
        // balance check in setValidation.
        walletBal = PrefData.getStringPrefs(getApplicationContext(), "BAL", "");
        // The role is read once here. It picks the note text in setWidgets and the fee in
        // setValidation.
        role = PrefData.getStringPrefs(getApplicationContext(), "ROLE", "");
        // A non-empty value must be numeric text, or parseDouble throws NumberFormatException and
        // onCreate does not finish.
        if (!walletBal.equals(""))
            bal = Double.parseDouble(walletBal);
        else
            bal = 0.0;
        // setWidgets must run first, because setClick attaches listeners to amount and root, which
        // setWidgets looks up.
        setWidgets();
        setClick();
    }

    @Override
    protected void onResume() {
        // The banks are reloaded on every resume, so a bank or card added in AddBankActivity or
        // AddCardActivity shows on return. getSaveBank then requests the cards itself. When
        // offline, only the toast shows and neither list is loaded.
        super.onResume();
        if (Utils.isConnectedToInternet(getApplicationContext()))
            getSaveBank(PrefData.getStringPrefs(getApplicationContext(), "UserID",""));
        else
            Toast.makeText(getApplicationContext(), getString(R.string.please_connected), Toast.LENGTH_SHORT).show();
    }

    /**
     * Looks up the views, sets the toolbar title and back action, picks the fee note by role and
     * wires the add and submit buttons.
     */
    public void setWidgets() {
        // The lists are created here, before onResume can start a network load that fills them.
        saveCardModelList = new ArrayList<>();
        saveBankList = new ArrayList<>();
        toolbar = findViewById(R.id.toolbar_blue);
        toolText = findViewById(R.id.toolbar_text);
        toolBackImage = findViewById(R.id.toolbar_back);
        setSupportActionBar(toolbar);
        // The title and back handler are only set when the toolbar became the action bar.
        if(getSupportActionBar() != null){
            toolText.setText(getString(R.string.cash_out));
            toolBackImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

        }
        noCardSaved = findViewById(R.id.noCardAdded);
        recyclerView = findViewById(R.id.save_card_recycler);
        root = findViewById(R.id.root_layout);
        amount = findViewById(R.id.amount);
        dollarText = findViewById(R.id.textDollar);
        new_bank_deatil=findViewById(R.id.new_bank_deatil);
        submit_save_bank = findViewById(R.id.submit_save_bank);
        no_saved_bank = findViewById(R.id.no_saved_bank);
        save_bank_list = findViewById(R.id.save_bank_list);
        add_new_card=findViewById(R.id.add_new_card);
        add_new_bank=findViewById(R.id.add_new_bank);
        cashoutDeductedText=findViewById(R.id.cashoutDeductedText);
        // Only roles "2" and "3" change the note. Any other role keeps the text from the layout.
        if(role.equals("2")){
            cashoutDeductedText.setText(getString(R.string.cashout_mercahnt));

        }else if(role.equals("3")){
            cashoutDeductedText.setText(getString(R.string.withdraw_up_to_1_000_per_week_note_standard_naf_0_75_processing_fees_applies));

        }


        // Opens the add-bank screen. When the user comes back, onResume reloads both lists.
        add_new_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getApplicationContext(),AddBankActivity.class);
                startActivity(i);

            }
        });


        add_new_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getApplicationContext(),AddCardActivity.class);
                startActivity(i);

            }
        });

        // One submit button serves both paths. setValidation decides between bank and card from
        // isSavedBank.
        submit_save_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setValidation();
            }
        });
    }

    void setClick() {
        amount.addTextChangedListener(new TextWatcher() {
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

        // On Done or Next, a whole amount gets ".00" appended, so "25" becomes "25.00". Text that
        // already has a point, such as "25.5", is left alone. Returning false in every case lets
        // the keyboard's default handling for the action still run.
        amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (amount.getText().toString().contains("."))
                        return false;
                    amount.setText(amount.getText().toString() + ".00");
                    // setText moves the cursor to the start, so it is put back at the end of the
                    // new text.
                    amount.setSelection(amount.getText().toString().length());

                } else if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (amount.getText().toString().contains("."))
                        return false;
                    amount.setText(amount.getText().toString() + ".00");
                    amount.setSelection(amount.getText().toString().length());
                }

                return false;
            }
        });
        // A tap on the blank root area closes the soft keyboard.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });


    }

    /**
     * Confirmation dialog for the card path, built with the platform AlertDialog rather than the
     * androidx one used elsewhere. Yes sends the transfer with the stored UserID, or shows a toast
     * when offline. No only closes the dialog. The three amount strings arrive already formatted
     * by setValidation.
     */
    void setAlert(String cardid, String amount, String actualamount, String deductamount) {

        new android.app.AlertDialog.Builder(CashOutNewActivity.this)
                .setTitle("Attention")
                .setMessage("Transfer may take 3-4 business days. All transfers are subject to review and could be delayed if we identify an issue with the account.")

                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (Utils.isConnectedToInternet(getApplicationContext())) {
                            transferToCard(PrefData.getStringPrefs(getApplicationContext(), "UserID", ""), cardid, amount, actualamount, deductamount);
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.please_connected), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    private void hideKeyboard() {
        // The keyboard is closed through root's window token. The null check covers a missing
        // input service.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
    }



    public ImageView getSelectionImage() {
        return selectionImage;
    }

    public void setSelectionImage(ImageView selectionImage) {
        this.selectionImage = selectionImage;
    }

    /**
     * Order matters here. The amount is parsed only when the field is non-blank. The empty check
     * runs before any use of amountValue or roundedAmount, because on blank input they still hold
     * the previous values or their defaults.
     */
    void setValidation() {
        // The blank check is done twice, once to guard parsing and once to pick the error. Both
        // checks trim, so a field of spaces counts as empty.
        if (!amount.getText().toString().trim().isEmpty()) {
            // The leading "0" makes a lone "." read as 0.
            amountValue = Double.parseDouble("0" + amount.getText().toString().trim());
            // roundedAmount is the amount rounded half-up to two decimals. It is built from the
            // double, so it carries that double's exact binary value before rounding.
            roundedAmount = new BigDecimal(amountValue).setScale(2, RoundingMode.HALF_UP);
        }
        if (amount.getText().toString().trim().equals("")) {
            showSnackBar("Fill amount");
        } else if (amountValue > bal) {
            Utils.showError(this, "You do not have a sufficient balance in your Chip wallet to cash out this amount");
        } else {
            // The field is padded the same way as the keyboard Done action, so the shown text
            // matches the two-decimal form.
            if (!amount.getText().toString().contains(".")) {
                amount.setText(amount.getText().toString() + ".00");
                amount.setSelection(amount.getText().toString().length());

            }
            // Fee by role: "2" gives 5.00 and any other role, as "3", gives 2.50. For role "3", an
            // amount of 20 gives roundedAmount 20.00, fee 2.50 and net 17.50. For role "2", 20.00
            // less 5.00 is 15.00.
            if(role.equals("2")){
                deductamount = new BigDecimal(5).setScale(2, RoundingMode.HALF_UP);

            }else{
                deductamount = new BigDecimal(2.5).setScale(2, RoundingMode.HALF_UP);
            }
            // The amount must be at least the fee. For role "3", 2.50 passes with a net of 0.00,
            // while 2.49 is refused with the fee message.
            if(roundedAmount.compareTo(deductamount)>=0) {
                actualamount = roundedAmount.subtract(deductamount);
                if(isSavedBank) {
                    // modelSavedBank is null when no bank row was tapped, or when the tapped bank
                    // was deleted. Either way the error shows instead of the dialog.
                    if(modelSavedBank != null)
                        setAlert(modelSavedBank.getBank_name(), modelSavedBank.getAccount_num(), modelSavedBank.getAddress(), String.valueOf(roundedAmount),String.valueOf(actualamount),String.valueOf(deductamount),modelSavedBank.getRout_num());
                    else
                        Utils.showError(this, "Please add Card or Bank for cashout request");
                }
                else {
                    // The card path sends the parsed double's text as the amount, e.g. "20.0". Net
                    // and fee are sent in BigDecimal form, e.g. "17.50" and "2.50". The bank path
                    // sends roundedAmount, e.g. "20.00".
                    if (modelSaveCardModel != null)
                        setAlert(modelSaveCardModel.getCardId(), String.valueOf(amountValue),String.valueOf(actualamount),String.valueOf(deductamount));
                    else Utils.showError(this, "Please add the card or bank for cashout request");
                }
            }else
                Utils.showError(this,  "Sorry, we are unable to execute your cash out. The requested amount is less than the cash out fee.");

        }
    }
    /**
     * Bank-path overload of setAlert. It takes seven strings with the routing number last, and its
     * yes button passes them straight to transferToBank.
     */
    void setAlert(String bank_name,String accountno,String address,String amount,String actualamount,String deductamount,String routingNo){
        new android.app.AlertDialog.Builder(CashOutNewActivity.this)
                .setTitle("Attention")
                .setMessage("Transfer may take 3-4 business days. All transfers are subject to review and could be delayed if we identify an issue with the account.")

                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (Utils.isConnectedToInternet(getApplicationContext())) {
                            transferToBank(PrefData.getStringPrefs(getApplicationContext(), "UserID", ""), bank_name, accountno, address, amount,actualamount,deductamount,routingNo);
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.please_connected), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Shows the progress dialog and posts the bank details and the three amount strings as a form
     * map to the cashout_bank call. The reply is handled on the main thread.
     */
    public void transferToBank(String user_id,String bank_name,String accountno,String address,String amount,String actualamount,String deductamount,String routingNo){
        Utils.showProgressDialog(this, getString(R.string.please_wait));
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", user_id);
        map.put("bank_name", bank_name);
        map.put("account_num", accountno);
        map.put("address", address);
        map.put("amount", amount);
        map.put("actualtransamount", actualamount);
        map.put("deductamount", deductamount);
        map.put("rout_num", routingNo);



        String base = "https://api.cashout.example/API/";
        Call<ResponseBody> responseBodyCall = RetroClient.getClient(base).cashout_bank(map);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hideProgressDialog();
                // Only a 200 reply with a body is read. Any other code, a statusCode other than
                // "true", or a parse error just leaves the screen as it was, with the progress
                // dialog hidden.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            String res = response.body().string();
                            JSONObject jsonObject = new JSONObject(res);
                            if (jsonObject.getString("statusCode").equals("true")) {
                                // The success dialog is shown before handler and closeRunnable are
                                // assigned. This callback runs on the main thread and finishes
                                // first, so the dialog's dismiss listener always finds them set.
                                setSuccess();
                                // The no-argument Handler binds to the looper of the thread it is
                                // made on. That is the main thread here, so onBackPressed runs on
                                // the UI thread.
                                handler = new Handler();
                                closeRunnable = new Runnable() {
                                    public void run() {
                                        onBackPressed();
                                    }
                                };
                                // Three seconds after success the screen backs out by itself.
                                // Dismissing the success dialog sooner cancels this runnable and
                                // backs out at once.
                                handler.postDelayed(closeRunnable,3000);

                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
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
     * Shows the progress dialog and fetches the user's saved banks. Each response path then hides
     * it and, when one is reached, requests the cards.
     */
    public void getSaveBank(String user_id) {
        Utils.showProgressDialog(this, getString(R.string.please_wait));
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", user_id);
        String base = "https://api.cashout.example/API/";
        Call<ResponseBody> responseBodyCall = RetroClient.getClient(base).getAllSavedBanks(map);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hideProgressDialog();
                // The cards are only requested from the finally block inside this branch or from
                // onFailure. A non-200 reply or a missing body loads no cards.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            String res = response.body().string();
                            JSONObject jsonObject = new JSONObject(res);
                            if (jsonObject.getString("statusCode").equals("true")) {
                                // Clearing first keeps repeated loads on each resume from adding
                                // the same banks twice.
                                saveBankList.clear();
                                save_bank_list.setVisibility(View.VISIBLE);
                                no_saved_bank.setVisibility(View.GONE);
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    // Every bank starts unselected. A missing key makes getString
                                    // throw JSONException, which skips setSavedBank and leaves the
                                    // banks read so far in the list.
                                    savedBankModel = new SavedBank(
                                            jsonObject1.getString("bank_name"),
                                            jsonObject1.getString("account_num"),
                                            jsonObject1.getString("rout_num"),
                                            jsonObject1.getString("address"),
                                            false,
                                            jsonObject1.getString("id")
                                    );

                                    saveBankList.add(savedBankModel);

                                }

                                // A new adapter is built on every successful load, so earlier bank
                                // selection flags are not carried over.
                                setSavedBank(saveBankList);
                            } else {
                                // A statusCode other than "true" shows the empty-bank message and
                                // hides the list.
                                no_saved_bank.setVisibility(View.VISIBLE);
                                save_bank_list.setVisibility(View.GONE);

                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // The saved cards are loaded after the banks, whatever the outcome
                            if (Utils.isConnectedToInternet(getApplicationContext())) {
                                getListOfCard(PrefData.getStringPrefs(getApplicationContext(), "UserID", ""));
                            } else {
                                showSnackBar(getString(R.string.please_connected));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Even after a failed bank request the cards are still tried, so the card list can
                // load on its own.
                Utils.hideProgressDialog();
                if (Utils.isConnectedToInternet(getApplicationContext())) {
                    getListOfCard(PrefData.getStringPrefs(getApplicationContext(), "UserID", ""));
                } else {
                    showSnackBar(getString(R.string.please_connected));
                }
            }
        });
    }
    /**
     * Fetches the saved cards into saveCardModelList and shows them. Unlike getSaveBank, it shows
     * no progress dialog of its own.
     */
    void getListOfCard(String userId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", userId);
        String base = "https://api.cashout.example/API/";
        Call<ResponseBody> responseBodyCall = RetroClient.getClient(base).getsavecards(map);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hideProgressDialog();
                if (response.body() != null && response.code() == 200) {
                    try {
                        String res = response.body().string();
                        JSONObject jsonObject = new JSONObject(res);
                        if (jsonObject.getString("statusCode").equals("true")) {
                            // Cleared before refill for the same reason as the bank list. The
                            // shared model field is replaced by a new object for each card.
                            saveCardModelList.clear();
                            recyclerView.setVisibility(View.VISIBLE);
                            noCardSaved.setVisibility(View.GONE);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                model =new SaveCardModel(
                                        jsonObject1.getString("card_id"),
                                        jsonObject1.getString("card_number"),
                                        jsonObject1.getString("name_on_card"),
                                        jsonObject1.getString("card_type"),
                                        jsonObject1.getString("exp_date"),
                                        jsonObject1.getString("status"),
                                        false
                                );

                                saveCardModelList.add(model);



                            }
                            // setSaveCardList also makes the first card the default target.
                            setSaveCardList(saveCardModelList);


                        } else {
                            // A statusCode other than "true" shows the empty-card message and
                            // hides the list.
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
     * Marks the first card selected and makes it the card target, so the card path works without a
     * tap. The list must hold at least one card. The tap handler switches to the card path, takes
     * the tapped card as the target and flags it, and clears every bank flag so only one list
     * shows a choice.
     */
    public void setSaveCardList(List<SaveCardModel> saveCardModelList) {
        saveCardModelList.get(0).setSelectedItem(true);
        modelSaveCardModel = saveCardModelList.get(0);

        cardListForCashOutAdapter = new CashoutCardNewAdapter(this, saveCardModelList, bal, this, new SetNewSelection() {
            @Override
            public void onClickItem(ImageView radio, int pos) {
                cardAdapterRadio = radio;
                isSavedBank = false;
                if (saveCardModelList.size()>0) {
                    modelSaveCardModel = saveCardModelList.get(pos);
                    saveCardModelList.get(pos).setSelectedItem(true);

                }
                if (saveBankList.size()>0) {
                    for(int i=0;i<saveBankList.size();i++) {
                        saveBankList.get(i).setSelectedItem(false);
                    }
                    // The bank adapter is told to redraw so its cleared flags show. It must
                    // already exist from setSavedBank.
                    saveBankListCashOutAdapter.notifyDataSetChanged();
                }

            }
        });
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(cardListForCashOutAdapter);
        // The card adapter is refreshed right after it is attached.
        cardListForCashOutAdapter.notifyDataSetChanged();

    }
    /**
     * Unlike the cards, no bank is preselected, so modelSavedBank stays unchanged until a bank row
     * is tapped. The tap handler mirrors the card one: it switches to the bank path and clears
     * every card flag.
     */
    public void setSavedBank(List<SavedBank> saveBankList) {
        saveBankListCashOutAdapter = new CashoutBankNewAdapter(this, saveBankList, bal, this, new SetNewSelection() {
            @Override
            public void onClickItem(ImageView radio, int pos) {
                bankAdapterRadio = radio;
                isSavedBank = true;
                if (saveBankList.size()>0) {
                    modelSavedBank = saveBankList.get(pos);
                    saveBankList.get(pos).setSelectedItem(true);

                }
                if (saveCardModelList.size()>0) {
                    for(int i=0;i<saveCardModelList.size();i++) {
                        saveCardModelList.get(i).setSelectedItem(false);
                    }
                    // This needs cardListForCashOutAdapter to exist, which it does once a card
                    // load has reached setSaveCardList.
                    cardListForCashOutAdapter.notifyDataSetChanged();
                }

            }
        });
        bankLayoutManager = new LinearLayoutManager(this);
        save_bank_list.setLayoutManager(bankLayoutManager);
        save_bank_list.setItemAnimator(new DefaultItemAnimator());
        save_bank_list.setAdapter(saveBankListCashOutAdapter);


    }

    /**
     * Posts the card id and amount strings to the sendMoneytoCredit call, with cvv sent as an
     * empty string. On success it uses the same dialog and three-second close as transferToBank.
     */
    public void transferToCard(String userId, String cardId, String amount, String actualamount, String deductamount) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("card_id", cardId);
        map.put("cvv", "");
        map.put("amount", amount);
        map.put("actualtransamount", actualamount);
        map.put("deductamount", deductamount);
        String base = "https://api.cashout.example/API/";
        Call<ResponseBody> responseBodyCall = RetroClient.getClient(base).sendMoneytoCredit(map);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hideProgressDialog();
                // Here the body and the code are checked in one condition. Any other reply, a
                // statusCode other than "true", or a parse error changes nothing on screen.
                if (response.body() != null && response.code() == 200) {
                    try {
                        String res = response.body().string();
                        JSONObject jsonObject = new JSONObject(res);
                        if (jsonObject.getString("statusCode").equals("true")) {
                            setSuccess();
                            handler = new Handler();
                            closeRunnable = new Runnable() {
                                public void run() {
                                    onBackPressed();
                                }
                            };
                            handler.postDelayed(closeRunnable,3000);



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

    @Override
    public void onDeleteClick(String accountype, String bankId, String cardId, int pos) {
        // Account type "1" is a bank. Any other value is treated as a card. The type only sets the
        // label in the dialog, and all arguments are passed through unchanged.
        if(accountype.equals("1")){
            showDeleteDialog("Bank Account",accountype,bankId,cardId,pos);
        }else{
            showDeleteDialog("Card",accountype,bankId,cardId,pos);
        }
    }

    /**
     * Shows the progress dialog and asks the server to delete a bank or a card. The local list is
     * changed only after a reply whose statusCode is "true".
     */
    public void setDeleteApi(String accountType,String bankId,String cardId,int pos){
        Utils.showProgressDialog(this, getString(R.string.please_wait));
        HashMap<String, Object> map = new HashMap<>();
        map.put("accountType", accountType);
        map.put("bankId", bankId);
        map.put("cardId", cardId);

        String base = "https://api.cashout.example/API/";
        Call<ResponseBody> responseBodyCall = RetroClient.getClient(base).deleteBankCard(map);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hideProgressDialog();
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            String res = response.body().string();
                            JSONObject jsonObject = new JSONObject(res);
                            if (jsonObject.getString("statusCode").equals("true")) {
                                // pos is the position the adapter reported at the tap. It is
                                // removed as is, so the list must not have changed in between.
                                if(accountType.equals("1")){
                                  saveBankList.remove(pos);
                                  // Ids are compared so that deleting a bank other than the target
                                  // keeps the current choice.
                                  if (modelSavedBank != null && bankId.equals(modelSavedBank.getId())) {
                                      modelSavedBank = null;
                                  }
                                  if(saveBankListCashOutAdapter != null) {
                                      saveBankListCashOutAdapter.notifyDataSetChanged();
                                  }

                                }else{
                                    saveCardModelList.remove(pos);
                                    if (modelSaveCardModel != null && cardId.equals(modelSaveCardModel.getCardId())) {
                                        // When the deleted card was the target, the first
                                        // remaining card takes over. With cards A, B, C and target
                                        // B, deleting B makes A the target. Deleting the last card
                                        // leaves null, and setValidation then shows its error.
                                        modelSaveCardModel = saveCardModelList.isEmpty() ? null : saveCardModelList.get(0);
                                    }
                                    if(cardListForCashOutAdapter != null) {
                                        // After a card is deleted, the first remaining card is
                                        // flagged selected again so one card is still marked. It
                                        // is the target again when the deleted card was.
                                        if (!saveCardModelList.isEmpty()) {
                                            saveCardModelList.get(0).setSelectedItem(true);
                                        }

                                        cardListForCashOutAdapter.notifyDataSetChanged();
                                    }

                                }

                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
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
     * Custom yes/no dialog. popupDialog is shared with setSuccess, and the last dialog created
     * replaces it.
     */
    public void showDeleteDialog(String type,String accountype,String bankId,String cardId,int pos){
        // Builds the dialog from a custom layout each time. The yes and no images are reset to
        // unchecked through setView(3) before the dialog is shown.
        try {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            final LayoutInflater inflater = this.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.payalertdialog, null);
            popText = dialogView.findViewById(R.id.top_text);
            popText.setText("Are you sure you want to delete the saved  " + type + "?");
            noImage = dialogView.findViewById(R.id.noImage);
            yesImage = dialogView.findViewById(R.id.yesImage);
            noLayout = dialogView.findViewById(R.id.noLayout);
            yesLayout = dialogView.findViewById(R.id.yesLayout);
            setView(3);
            noLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "no" mark is shown checked just before the dialog closes.
                    setView(2);
                    popupDialog.dismiss();
                }
            });
            yesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete request starts before the dialog closes. Its own progress dialog
                    // and reply do not depend on this dialog.
                    setView(1);
                    setDeleteApi(accountype,bankId,cardId,pos);
                    popupDialog.dismiss();
                }
            });
            builder.setView(dialogView);
            popupDialog = builder.create();
            // The window background is made transparent so only the shape of the layout shows.
            popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the success dialog. When it is dismissed, the pending auto close is cancelled and the
     * screen backs out once.
     */
    public void setSuccess(){
        try {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.alertdialog, null);
            popText = dialogView.findViewById(R.id.top_text);
            popText.setText("Request Successfully");
            bottomtext = dialogView.findViewById(R.id.add_success);
            bottomtext.setVisibility(View.VISIBLE);
            bottomtext.setText("Your request for cash out has been submitted successfully");
            builder.setView(dialogView);
            popupDialog = builder.create();
            popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupDialog.show();
            popupDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // handler and closeRunnable are read here. This relies on both callers
                    // assigning them right after setSuccess returns.
                    handler.removeCallbacks(closeRunnable);
                    if (popupDialog != null && popupDialog.isShowing()) {
                        popupDialog.dismiss();
                    }
                    // Dismissing the dialog by any means closes the screen right away.
                    onBackPressed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Mode 1 checks yes, mode 2 checks no, and mode 3 clears both. Any other value leaves the
     * images as they are. It uses yesImage and noImage, which showDeleteDialog must have looked up
     * first.
     */
    public void setView(int mode) {
        switch (mode) {
            case 1:
                yesImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_verified));
                noImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_circlee));
                break;
            case 2:
                yesImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_circlee));
                noImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_verified));
                break;
            case 3:
                yesImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_circlee));
                noImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_circlee));
                break;
            default:
                break;
        }

    }

}
