/*
 * Lets the user pay a top-up amount, passed in as the "amount" extra, either with a saved card or
 * by bank transfer. onCreate reads the user's id, role and email from preferences, binds the
 * views, starts the bank-list request and wires the clicks, and every onResume fetches the saved
 * cards again. For a card, the proceed button shows a fee-inclusive confirmation and then posts
 * the top-up request, whose response text is opened as a URL. For a bank, the user picks a bank
 * from the dropdown, taps Done to see the total with its flat fee, and accepting opens the bank's
 * URL in a web view screen. The selected card (model), the selected bank index (position), two
 * visibility toggles and the shared confirmDialog tie these paths together.
 */
package com.zalneren.chipapp.view.activities;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braintreepayments.cardform.OnCardFormSubmitListener;
import com.braintreepayments.cardform.utils.CardType;
import com.zalneren.chipapp.R;
import com.zalneren.chipapp.controller.RetroClient;
import com.zalneren.chipapp.model.BankListModel;
import com.zalneren.chipapp.model.SelectCardDetailModel;
import com.zalneren.chipapp.model.ShowCardListModel;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.activities.addmonyWallet.WebviewForBankPaymentActivity;
import com.zalneren.chipapp.view.adapter.BankAccount;
import com.zalneren.chipapp.view.adapter.BankAdapter;
import com.zalneren.chipapp.view.adapter.SelectCardAdapter;
import com.zalneren.chipapp.view.adapter.ShowAddedCardsList;
import com.zalneren.chipapp.view.adapter.ShowSelect;
import com.zalneren.chipapp.view.adapter.cashout.OnDeleteCardBank;
import com.zalneren.chipapp.view.widgets.CardEditText;
import com.zalneren.chipapp.view.widgets.SwipeBackActivity;
import com.zalneren.chipapp.view.widgets.SwipeBackLayout;
import com.whiteelephant.monthpicker.MonthPickerDialog;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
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
 * Receives its own view clicks, card-form callbacks (both left empty), delete requests from the
 * saved-card adapter through onDeleteClick, and bank row taps from the bank adapter through
 * onBankItemClick.
 */
public class EnterCardDetailActivity extends SwipeBackActivity implements View.OnClickListener,OnCardFormSubmitListener, CardEditText.OnCardTypeChangedListener, OnDeleteCardBank, BankAccount {

    CardEditText enterCardNumber;
    private EditText cardHolderName;
    private EditText mEdtAdress;
    private EditText contactNo;
    Toolbar toolbar;
    ImageView cardImage,select_credit;
    private ImageView noImage,yesImage;
    private AlertDialog dialog=null;
    private AlertDialog confirmDialog=null;
    TextView toolText;
    TextView add_new_card,mTvDone,bankName,mTvProceedCard;
    View view1;
    TextView number;
    String mAddress;
    ContentResolver cR;
    ImageView toolBackImage,adapterRadio,mImgDrop;
    String cvv;
    String email;
    TextView dateTextView,topText,mTvBank,addSuccess,paidSuccess,addbank,popText;
    String holderName;
    String entercardNo;
    RelativeLayout rootLayout1;
    LinearLayout rootLayout,addCardTransfer,noSavedCards;
    /**
     * Row view and radio image that the card adapter's item callback passed back last; opening the
     * bank section hides that row and resets its radio.
     */
    View adapterview;
    /**
     * isVisible tracks whether the bank-transfer section is expanded, and isBankListShow whether
     * the bank dropdown list is showing; both start false.
     */
    Boolean isVisible=false,isBankListShow=false;
    RelativeLayout calendr;
    TextView cardTextView;
    TextView creditTextView;TextView debitTextView;
    ImageView debitImage;ImageView creditImage;
    ShowAddedCardsList showAddedCardsList;
    NestedScrollView nestedScrollView;
    SelectCardAdapter selectCardAdapter;
    TextView proceedSecurely;
    /**
     * Expiry month text and two-digit year, written by the month picker and overwritten by
     * setAlertForProceed when a stored expiry is parsed.
     */
    String monthText;
    int year;
    /**
     * Same list object that the card adapter holds, so removing an entry here after a delete keeps
     * the adapter's rows in step with it.
     */
    private List<ShowCardListModel> showCardListModelsList;
    ShowCardListModel model;
    private RecyclerView showCrdAddRecycler;
    LinearLayoutManager linearLayoutManager;
    private LinearLayout yesLayout,noLayout;
    BankAdapter bankAdapter;
    private LinearLayout declineLayout,acceptLayout;
    RecyclerView banklist;
    LinearLayoutManager bankLayoutManager;
    String userid;
    String userrole;
    private List<BankListModel> bankListModelsList;
    private List<SelectCardDetailModel> selectCardDetailModels;
    /**
     * Raw amount text from the intent; each total is computed from Double.parseDouble of it, so it
     * must hold a number.
     */
    String amount;
    /**
     * Index in bankListModelsList of the bank picked last in the dropdown; it starts at 0.
     */
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_card_detail);
        setDragEdge(SwipeBackLayout.DragEdge.LEFT);
        userid = PrefData.getStringPrefs(getApplicationContext(),"UserID", "");
        userrole = PrefData.getStringPrefs(getApplicationContext(), "ROLE", "");
        email = PrefData.getStringPrefs(getApplicationContext(), "Email", "");
        cR = getContentResolver();
        // The launching intent must carry extras with "amount"; getExtras() returns null when
        // there are none, and this line would then throw.
        Bundle b = getIntent().getExtras();
        amount = b.getString("amount");
        // Saved cards are not loaded here, because onResume runs right after onCreate and fetches
        // them.
        setWidget();
    }

    /**
     * Binds every view the screen uses, sets the toolbar title, then starts the bank-list request
     * and attaches the click listeners.
     */
    public void setWidget(){

        mTvProceedCard = findViewById(R.id.mTvProceedCard);
        calendr=findViewById(R.id.calendr);
        toolbar=findViewById(R.id.toolbar_blue);
        toolText=findViewById(R.id.toolbar_text);
        toolBackImage =findViewById(R.id.toolbar_back);
        dateTextView =findViewById(R.id.date);
        rootLayout = findViewById(R.id.root_entercard);
        rootLayout1 = findViewById(R.id.root_entercard1);
        cardImage = findViewById(R.id.cardImage);
        select_credit = findViewById(R.id.select_debit_card);
        cardHolderName =findViewById(R.id.cardHolderName);
        mEdtAdress =findViewById(R.id.mEdtAdress);
        contactNo =findViewById(R.id.mEdtContactNumber);
        nestedScrollView =findViewById(R.id.nested_scroll);
        add_new_card =findViewById(R.id.add_new_card);
        mTvDone =findViewById(R.id.mTvDone);
        view1 =findViewById(R.id.view1);
        mTvBank =findViewById(R.id.mTvBank);
        addCardTransfer =findViewById(R.id.add_card_to_transfer);
        noSavedCards = findViewById(R.id.no_savedcardss);
        showCrdAddRecycler =findViewById(R.id.show_add_card_list);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The title goes on the toolbar's own TextView, not on the action bar title.
            toolText.setText("Top Up Methods");
        }
        bankName =findViewById(R.id.bankName);
        banklist =findViewById(R.id.recyclerbanklist);
        mImgDrop =findViewById(R.id.mImgDrop);

        // The request is asynchronous, so the dropdown has no adapter and shows no rows until
        // setDataBankList runs after a successful response.
        getBankList();
        setOnClick();
    }


    /**
     * Sends every clickable view to onClick, except the back arrow, which calls onBackPressed
     * directly.
     */
    public void setOnClick(){
        calendr.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        rootLayout1.setOnClickListener(this);
        select_credit.setOnClickListener(this);
        toolBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTvProceedCard.setOnClickListener(this);
        mImgDrop.setOnClickListener(this);
        mTvDone.setOnClickListener(this);
        add_new_card.setOnClickListener(this);
        mTvBank.setOnClickListener(this);
        bankName.setOnClickListener(this);
    }


    /**
     * Dispatches on the clicked view's id; ids that are not listed fall through to default and do
     * nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.mTvDone:
                // A bank must be chosen first, since onBankItemClick is what fills bankName.
                if (bankName.getText().toString().isEmpty()) {
                    showSnackBar("Fill bank name");
                    break;
                }
                // bank transfer: amount plus a flat fee of 1.00
                double amountValue = Double.parseDouble(amount);
                // new BigDecimal(double) keeps the exact binary value of the parsed number, so the
                // half-up rounding to cents applies to that value. Example: "25.5" gives 25.50,
                // plus 1.0 gives 26.50.
                BigDecimal roundedAmount= new BigDecimal(amountValue).setScale(2, RoundingMode.HALF_UP);
                BigDecimal bankFee= BigDecimal.valueOf(1.0);
                BigDecimal withFee = roundedAmount.add(bankFee);
                // The sum of a scale-2 and a scale-1 value already has scale 2; going back through
                // a string and setScale(2) fixes the text as, e.g., "26.50" for the dialog.
                BigDecimal finalAmount=new BigDecimal(String.valueOf(withFee)).setScale(2, RoundingMode.HALF_UP);
                showAlertForBank(position,String.valueOf(finalAmount));
                break;

            // Tapping the bank name and tapping the drop arrow (next case) flip the same dropdown
            // state.
            case R.id.bankName:
                if (isBankListShow){
                    isBankListShow=false;
                    banklist.setVisibility(View.GONE);
                }else {
                    isBankListShow=true;
                    banklist.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.mImgDrop:
                if (isBankListShow){
                    isBankListShow=false;
                    banklist.setVisibility(View.GONE);
                }else {
                    isBankListShow=true;
                    banklist.setVisibility(View.VISIBLE);
                }
                break;

            // On return from AddCardActivity, onResume refetches the saved cards, so a newly added
            // card appears in the list.
            case R.id.add_new_card:
                Intent in = new Intent(getApplicationContext(),AddCardActivity.class);
                startActivity(in);
                break;
            case R.id.calendr:
                createDialogWithoutDateField();
                break;
            // Taps on either root layout hide the soft keyboard.
            case R.id.root_entercard:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(rootLayout.getWindowToken(),0);
                }
                break;
            case R.id.root_entercard1:
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(rootLayout1.getWindowToken(),0);
                }
                break;
            // Toggles the bank-transfer section and swaps the select icon to match. Opening it
            // collapses any expanded saved-card row, but model is left as it is.
            case R.id.select_debit_card:
                if (isVisible){
                    select_credit.setImageDrawable(getResources().getDrawable(R.drawable.ic_circlee));
                    addCardTransfer.setVisibility(View.GONE);
                    view1.setVisibility(View.VISIBLE);
                    isVisible=false;
                }else {
                    addCardTransfer.setVisibility(View.VISIBLE);
                    select_credit.setImageDrawable(getResources().getDrawable(R.drawable.check_list));
                    view1.setVisibility(View.GONE);
                    isVisible=true;

                    if (adapterview!=null) {
                        adapterview.setVisibility(View.GONE);
                        // adapterRadio is set in the same callback as adapterview, so it is
                        // non-null whenever adapterview is.
                        adapterRadio.setImageDrawable(getResources().getDrawable(R.drawable.ic_circlee));
                    }
                }
                break;
            case R.id.mTvProceedCard:
                // model is null until a saved card is chosen (the first row once shown, or a tapped
                // row) and again once that card is gone. Without it, the tap does nothing.
                if (model!=null) {
                    // card top-up: amount * 1.045 plus 1.50
                    double cardAmountValue = Double.parseDouble(amount);
                    // Example: amount "10" gives baseAmount 10.00; times 1.045 gives 10.45000,
                    // plus 1.5 gives 11.95000, and rounding gives a dialog total of "11.95", while
                    // "10.00" goes on as the price.
                    BigDecimal baseAmount = new BigDecimal(cardAmountValue).setScale(2, RoundingMode.HALF_UP);
                    BigDecimal cardRate = BigDecimal.valueOf(1.045);
                    BigDecimal withRate = baseAmount.multiply(cardRate);
                    BigDecimal cardFee = BigDecimal.valueOf(1.5);
                    BigDecimal withFees = withRate.add(cardFee);
                    BigDecimal cardTotal = new BigDecimal(String.valueOf(withFees)).setScale(2, RoundingMode.HALF_UP);
                    // The dialog shows the fee-inclusive total, but the price passed on to
                    // setAddMoneyApi is baseAmount, the base amount rounded to cents.
                    setAlertForProceed(String.valueOf(cardTotal), model.getCardNumber(), model.getCardHolderName(), String.valueOf(baseAmount), model.getExpDate(), model.getCustomer_address());

                }
                break;

            // Same toggle as select_debit_card, so tapping either the label or the icon keeps
            // isVisible and the icon consistent.
            case R.id.mTvBank:
                if (isVisible){
                    select_credit.setImageDrawable(getResources().getDrawable(R.drawable.ic_circlee));
                    addCardTransfer.setVisibility(View.GONE);
                    view1.setVisibility(View.VISIBLE);
                    isVisible=false;
                }else {
                    addCardTransfer.setVisibility(View.VISIBLE);
                    select_credit.setImageDrawable(getResources().getDrawable(R.drawable.check_list));
                    view1.setVisibility(View.GONE);
                    isVisible=true;
                    if (adapterview!=null) {
                        adapterview.setVisibility(View.GONE);
                        adapterRadio.setImageDrawable(getResources().getDrawable(R.drawable.ic_circlee));
                    }
                }
                break;


                default:
                break;
        }
    }

    /**
     * Checks the manual card-entry fields in order and shows a message for only the first that
     * fails. When all pass, it computes the card total the same way the proceed button does. Any
     * exception is logged and the method returns.
     */
    public void setValidation(){
        try{
            userid = PrefData.getStringPrefs(EnterCardDetailActivity.this,"UserID", "");
            holderName = cardHolderName.getText().toString();
            entercardNo = enterCardNumber.getText().toString().trim();
            mAddress = mEdtAdress.getText().toString().trim();
            // An empty name and a whitespace-only name, which trims to "", both give the same
            // message.
            if (holderName.equals("")) {
                showSnackBar("Fill Card Holder Name");
            }else  if (holderName.trim().matches("")) {
                showSnackBar("Fill Card Holder Name");
            }
            else  if (entercardNo.equals(""))
                showSnackBar("Fill Card Number");
            else if (entercardNo.length()<12){
                showSnackBar("Fill valid card number");
            }
            else if (enterCardNumber.getCardType().equals("UNKNOWN"))
                showSnackBar("Card is not valid");
            else if (dateTextView.getText().toString().equals(""))
                showSnackBar("Fill expiry month and year");
            else  if (dateTextView.getText().toString().trim().matches("^[0-9]*$")) {
                showSnackBar("choose expiry date");
            }else if (mAddress.equals(" "))
                showSnackBar("Fill Address");
            else {
                double cardAmountValue = Double.parseDouble(amount);
                BigDecimal baseAmount= new BigDecimal(cardAmountValue).setScale(2, RoundingMode.HALF_UP);
                BigDecimal cardRate= BigDecimal.valueOf(1.045);
                BigDecimal withRate = baseAmount.multiply(cardRate);
                BigDecimal cardFee = BigDecimal.valueOf(1.5);
                BigDecimal withFees= withRate.add(cardFee);
                BigDecimal cardTotal=new BigDecimal(String.valueOf(withFees)).setScale(2, RoundingMode.HALF_UP);
            }
        }catch (Exception e){
            Log.d("exception",e.toString());
        }
    }

    /**
     * deductedamount is only displayed. On Accept, with a connection, the stored expiry is split
     * into month and year and setAddMoneyApi is called with amount as the price. Decline just
     * dismisses.
     */
    void setAlertForProceed(String deductedamount,String cardno,String cardname,String amount,String expiry,String address){
        new android.app.AlertDialog.Builder(this)
                .setTitle("Attention")
                .setMessage("The total amount you will be charged is NAf "+deductedamount)
                .setPositiveButton("Accept", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                        if (Utils.isConnectedToInternet(getApplicationContext())) {

                            // Stored expiry reads "MM/YY". Both the empty string and the literal
                            // Optional("") text are treated as no expiry. In those cases monthText and
                            // year keep whatever they last held.
                            if (!expiry.equals("")){
                                if (!expiry.equals("Optional(\"\")")){
                                    String[] separated = expiry.split("/");
                                    monthText = separated[0]; // this will contain "month"
                                    // Example: "05/27" gives monthText "05" and year 27; parseInt
                                    // drops leading zeros, so "07/05" sends expiry_year "5".
                                    year  = Integer.parseInt(separated[1]);
                                }
                            }

                            // userid is the value read in onCreate; setValidation is the only
                            // other code that rereads it.
                            setAddMoneyApi(userid,amount,cardno,cardname,monthText ,String.valueOf(year),address);

                        } else {
                            showSnackBar(getString(R.string.please_connected));
                        }
                    }})
                .setNegativeButton("Decline", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Rebuilds the layout manager and adapter for each fetched list. The item callback records the
     * tapped row, its radio and its card as model, and expands the row. The activity itself is
     * passed as the delete listener.
     */
    private void setShowCrdAddRecycler(List<ShowCardListModel> showCardListModelsList){
        linearLayoutManager=new LinearLayoutManager(this);
        showAddedCardsList =new ShowAddedCardsList(this, showCardListModelsList, amount, new ShowSelect() {
            @Override
            public void onClickItem(View v,ImageView radio,int pos) {
                adapterview = v;
                adapterRadio = radio;
                // pos indexes the list passed in, which is the list just parsed in
                // setGetSaveCardsApi.
                model=showCardListModelsList.get(pos);
                v.setVisibility(View.VISIBLE);
            }
        },this);
        showCrdAddRecycler.setLayoutManager(linearLayoutManager);
        showCrdAddRecycler.setItemAnimator(new DefaultItemAnimator());
        showCrdAddRecycler.setAdapter(showAddedCardsList);
        showCrdAddRecycler.setNestedScrollingEnabled(false);
        // Only index 0 can meet the i==0 test, so the loop preselects the first card when its
        // status is "1" and does nothing otherwise.
        for (int  i=0;i<showCardListModelsList.size();i++) {
            if (showCardListModelsList.get(i).getStatus().equals("1") && i==0) {
                showAddedCardsList.setFirstItemSelected();
            }
        }
    }

    /**
     * Runs after onCreate and on every return to this screen, for example from AddCardActivity or
     * the payment URL, so the card list is always refetched.
     */
    @Override
    protected void onResume() {
        super.onResume();
            if (Utils.isConnectedToInternet(getApplicationContext())){
                setGetSaveCardsApi(userid);
        }else {
                showSnackBar(getString(R.string.please_connected));
        }

    }

    /**
     * Month-and-year picker that opens at the current month and allows years 2018 to 2040. The
     * chosen value is written to dateTextView as "MM-YY" and kept in monthText and year.
     */
    public void createDialogWithoutDateField() {
        Calendar c = Calendar.getInstance();

        MonthPickerDialog.Builder builder =  new MonthPickerDialog.Builder(this, new MonthPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int selectedMonth, int selectedYear) {
                // selectedMonth is zero-based. Example: March 2027 arrives as 2 and 2027, giving
                // month 3, monthText "03", year 27 and the text "03-27".
                year= selectedYear%100;
                int month=selectedMonth+1;
                if (month<10){
                    monthText= "0"+month;
                }else {
                    monthText= String.valueOf(month);
                }
                dateTextView.setText(monthText + "-"+ year);
                dateTextView.setTextColor(getResources().getColor(R.color.black));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH));

        builder.setMaxYear(2040)
                .setMinYear(2018)
                .setTitle("Select Expiry date")
                .setOnMonthChangedListener(new MonthPickerDialog.OnMonthChangedListener() {
                    @Override
                    public void onMonthChanged(int selectedMonth) {
                    }
                })
                .setOnYearChangedListener(new MonthPickerDialog.OnYearChangedListener() {
                    @Override
                    public void onYearChanged(int selectedYear) {
                    }
                })
                .build()
                .show();
    }

    /**
     * Accessors for the bank-section toggle state and its views; onClick reads and writes the same
     * fields directly.
     */
    public Boolean getIsVisible() {
        return isVisible;
    }

    public void setIsVisible(Boolean isVisible) {
        this.isVisible = isVisible;
    }

    public ImageView getSelect_credit() {
        return select_credit;
    }

    public void setSelect_credit(ImageView select_credit) {
        this.select_credit = select_credit;
    }

    public LinearLayout getAddCardTransfer() {
        return addCardTransfer;
    }

    public void setAddCardTransfer(LinearLayout addCardTransfer) {
        this.addCardTransfer = addCardTransfer;
    }

    /**
     * Success dialog. "Add" shows the added message; any other value shows the paid message and
     * the number field. Both tapping the dialog's view and dismissing it start HomeActivity with
     * isPin and type "refreshRecent"; only the tap also finishes this screen. It overloads
     * setAlert(String,int), and the call resolves by argument types.
     */
    public void setAlert(String title,String payOrAdd){

        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(EnterCardDetailActivity.this);
            View view = getLayoutInflater().inflate(R.layout.alertdialog, null);
            topText=view.findViewById(R.id.top_text);
            addSuccess=view.findViewById(R.id.add_success);
            paidSuccess=view.findViewById(R.id.paid_success);
            number=view.findViewById(R.id.number);
            addbank=view.findViewById(R.id.add_bank);
            topText.setText(title);
            if (payOrAdd.equals("Add")) {
                addSuccess.setVisibility(View.VISIBLE);
                paidSuccess.setVisibility(View.GONE);
                number.setVisibility(View.GONE);
                addbank.setVisibility(View.GONE);
            }
            else {
                addSuccess.setVisibility(View.GONE);
                paidSuccess.setVisibility(View.VISIBLE);
                number.setVisibility(View.VISIBLE);
                addbank.setVisibility(View.GONE);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                    i.putExtra("isPin",true);
                    i.putExtra(("type"),("refreshRecent"));
                    startActivity(i);
                    finish();
                }
            });

            builder.setView(view);
            dialog = builder.create();
            dialog.show();
            // The listener is attached after show(), and it fires on any dismissal, such as the
            // back key or a tap outside.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                    i.putExtra("isPin",true);
                    i.putExtra(("type"),("refreshRecent"));
                    startActivity(i);
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Required by the card-type listener interface; no action is taken.
     */
    @Override
    public void onCardTypeChanged(CardType cardType) {

    }

    /**
     * Required by the card-form submit interface; no action is taken.
     */
    @Override
    public void onCardFormSubmit() {

    }


    /**
     * Posts the card top-up with the user, card and contact details from preferences. On a 200
     * response with a body, the body text is opened as a URI with ACTION_VIEW. Any other response
     * shows an "error" toast, and a network failure only hides the progress dialog.
     */
    public void setAddMoneyApi(String userId,String price,String cardNo,String cardHolderName,String expirymonth,String expiryyear,String address){

        Utils.showProgressDialog(this,getString(R.string.please_wait));

        String lastname = PrefData.getStringPrefs(getApplicationContext(), "LAST_NAME", "");
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("price", price);
        map.put("card_number", cardNo);
        map.put("card_name", cardHolderName);
        map.put("expiry_month", expirymonth);
        map.put("expiry_year", expiryyear);
        map.put("user_role", userrole);
        map.put("email_id", email);
        map.put("device_type", "Android");
        // The literal text "null" is treated like a missing last name and sent as "".
        if (lastname != null && !lastname.equals("null")) {
            map.put("last_name", lastname);
        } else {
            map.put("last_name", "");
        }

        map.put("customer_address", address);
        map.put("cutomer_mobile", PrefData.getStringPrefs(getApplicationContext(), "MOBILE", ""));
        map.put("customer_name", PrefData.getStringPrefs(getApplicationContext(), "Name", ""));

        RetroClient.getClient("https://topup-service.example/API/").addMoneyToChip(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                Utils.hideProgressDialog();

                if (response.code() == 200 && response.body() != null) {

                    try{

                        // the response body is the payment page URL
                        String  res = response.body().string();

                        // Uri.parse accepts any text; if no app handles the resulting intent,
                        // startActivity throws ActivityNotFoundException, which the catch below
                        // logs.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(res));
                        startActivity(browserIntent);

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(getApplicationContext(),"error",Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utils.hideProgressDialog();
            }
        });

    }


    /**
     * Fetches the user's saved cards and either shows them in the list or shows the empty state. A
     * missing body or a non-200 code leaves the screen as it was, and a failure only hides the
     * progress dialog.
     */
    public void setGetSaveCardsApi(String userId){
        Utils.showProgressDialog(this,getString(R.string.please_wait));
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", userId);
        RetroClient.getClient("https://topup-service.example/API/").getsavecards(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hideProgressDialog();
                if (response.body()!=null) {
                    if (response.code()==200) {
                        try {

                            String res = response.body().string();
                            JSONObject jsonObject = new JSONObject(res);
                            // statusCode is compared as the string "true"; getString also turns a
                            // JSON boolean into that text.
                            if (jsonObject.getString("statusCode").equals("true")){
                                noSavedCards.setVisibility(View.GONE);
                                showCrdAddRecycler.setVisibility(View.VISIBLE);
                                mTvProceedCard.setVisibility(View.VISIBLE);
                                // A fresh list is made each time, and setShowCrdAddRecycler builds
                                // a new adapter on it.
                                showCardListModelsList = new ArrayList<>();
                                JSONArray jsonArray=jsonObject.getJSONArray("data");
                                for (int i=0;i<jsonArray.length();i++){
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    // getString throws JSONException if any key is missing, which
                                    // abandons the whole list; the exception is caught below. This
                                    // local model shadows the field, so the current selection is
                                    // not touched here.
                                    ShowCardListModel model = new ShowCardListModel(jsonObject1.getString("card_id"),jsonObject1.getString("card_number"),jsonObject1.getString("name_on_card"),jsonObject1.getString("card_type"),jsonObject1.getString("exp_date"),jsonObject1.getString("status"),jsonObject1.getString("customer_name"),jsonObject1.getString("cutomer_mobile"),jsonObject1.getString("customer_address"),false);
                                    showCardListModelsList.add(model);
                                }
                                setShowCrdAddRecycler(showCardListModelsList);
                            }else {
                                // On a non-true status no saved card is left to proceed with.
                                noSavedCards.setVisibility(View.VISIBLE);
                                showCrdAddRecycler.setVisibility(View.GONE);
                                mTvProceedCard.setVisibility(View.GONE);
                                model = null;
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
     * Loads the selectable banks with their id, name and URL, and installs the dropdown adapter
     * only when statusCode is "true".
     */
    public void getBankList(){
        RetroClient.getClient("https://topup-service.example/API/").getBankList().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hideProgressDialog();
                if (response.body()!=null) {
                    if (response.code()==200) {
                        try {

                            String res = response.body().string();
                            JSONObject jsonObject = new JSONObject(res);
                            // The list is replaced before the status check, so on a non-true
                            // status it stays empty and no adapter is set.
                            bankListModelsList=new ArrayList<>();
                            if (jsonObject.getString("statusCode").equals("true")){
                                JSONArray jsonArray=jsonObject.getJSONArray("data");
                                for (int i=0;i<jsonArray.length();i++){
                                    JSONObject jsonObject1=jsonArray.getJSONObject(i);
                                    BankListModel model=new BankListModel(jsonObject1.getString("id"),jsonObject1.getString("name"),jsonObject1.getString("url"));
                                    bankListModelsList.add(model);
                                }
                                setDataBankList();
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
     * Sends the user's names, the typed contact number and the chosen bank name. On a "true"
     * status it opens the web view screen with the URL of the bank at pos, which must be a valid
     * index in bankListModelsList.
     */
    public void setBankContact(int pos){
        HashMap<String,Object> map=new HashMap<>();
        map.put("user_id",userid);
        map.put("first_name",PrefData.getStringPrefs(getApplicationContext(),"Name",""));
        map.put("last_name",PrefData.getStringPrefs(getApplicationContext(),"LAST_NAME",""));
        map.put("phone_no",contactNo.getText().toString());
        map.put("bank_name",bankName.getText().toString());

        RetroClient.getClient("https://topup-service.example/API/").setContactForBankTransfer(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hideProgressDialog();
                if (response.body()!=null) {
                    if (response.code()==200) {
                        try {

                            String res = response.body().string();
                            JSONObject jsonObject = new JSONObject(res);
                            if (jsonObject.getString("statusCode").equals("true")){
                               Intent intent=new Intent(getApplicationContext(),WebviewForBankPaymentActivity.class);
                               intent.putExtra("url",bankListModelsList.get(pos).getUrl());
                               startActivity(intent);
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
     * accountype and bankId are not used; only the card id and row index go on to the delete
     * confirmation.
     */
    @Override
     public void onDeleteClick(String accountype, String bankId, String cardId,int pos) {
        setAlert(cardId,pos);
        }

    /**
     * Deletes a saved card, always as account type "0" with an empty bankId. On a "true" status it
     * removes the row at pos locally rather than refetching the list.
     */
    public void setDeleteApi(String cardId,int pos) {

        Utils.showProgressDialog(this,getString(R.string.please_wait));

        HashMap<String,Object> map=new HashMap<>();
        map.put("accountType", "0");
        map.put("bankId", "");
        map.put("cardId", cardId);

        RetroClient.getClient("https://topup-service.example/API/").deleteBankCard(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                Utils.hideProgressDialog();

                if (response.code() == 200 && response.body()!=null){
                    try{
                        String res = response.body().string();

                        JSONObject jsonObject = new JSONObject(res);
                        if (jsonObject.getString("statusCode").equals("true")){

                             // remove(int) removes by index, so pos must still match the row the
                             // user tapped.
                             showCardListModelsList.remove(pos);
                             // Compares by card id, so if a different card is selected it stays
                             // selected.
                             if (model != null && cardId.equals(model.getCard_id())) {
                                 model = null;
                             }

                             if (showAddedCardsList!=null){
                                 // Rebinds every row, since the removal shifts the indexes of
                                 // later rows.
                                 showAddedCardsList.notifyDataSetChanged();
                             }

                        }
                    }catch (IOException e) {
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
     * Delete confirmation. Both radios start cleared; No marks No and closes the dialog, and Yes
     * marks Yes, starts setDeleteApi and closes the dialog.
     */
    public void setAlert(String cardId,int pos){

        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(EnterCardDetailActivity.this);
            View view = getLayoutInflater().inflate(R.layout.payalertdialog, null);
            popText=view.findViewById(R.id.top_text);
            popText.setText("Are you sure you want to delete the Card ?");

            noImage=view.findViewById(R.id.noImage);
            yesImage=view.findViewById(R.id.yesImage);
            noLayout=view.findViewById(R.id.noLayout);
            yesLayout=view.findViewById(R.id.yesLayout);
            setView(3);
            noLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setView(2);
                    confirmDialog.dismiss();
                }
            });

            yesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setView(1);
                    setDeleteApi(cardId,pos);
                    confirmDialog.dismiss();
                }
            });

            builder.setView(view);
            // confirmDialog is shared with showAlertForBank. The dismiss calls act on whichever of the
            // two was created last.
            confirmDialog = builder.create();
            // A transparent window background leaves only the inflated layout's own background
            // visible.
            confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            confirmDialog.show();

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Mode 1 marks Yes, 2 marks No and 3 clears both; any other value changes nothing. yesImage
     * and noImage must already be bound by setAlert.
     */
    public void setView(int mode){
        switch (mode){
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
        }
    }

    /**
     * Runs only after a successful bank-list parse; the adapter reports row taps back through
     * onBankItemClick.
     */
    void setDataBankList(){

        bankLayoutManager=new LinearLayoutManager(EnterCardDetailActivity.this);
        bankAdapter=new BankAdapter(EnterCardDetailActivity.this,bankListModelsList,this);
        banklist.setLayoutManager(bankLayoutManager);
        banklist.setItemAnimator(new DefaultItemAnimator());
        banklist.setAdapter(bankAdapter);
        banklist.setNestedScrollingEnabled(false);
    }

    /**
     * Closes the dropdown, shows the chosen name and records pos, which Done later passes to
     * showAlertForBank.
     */
    @Override
    public void onBankItemClick(int pos) {
        isBankListShow=false;
        banklist.setVisibility(View.GONE);
        bankName.setText(bankListModelsList.get(pos).getName());
        position=pos;
    }


    /**
     * Shows the amount to send. Accept opens the web view screen with the URL of the bank at pos,
     * without any request to the server, and Decline closes the dialog. pos must index
     * bankListModelsList.
     */
    public void showAlertForBank(int pos,String total){

        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(EnterCardDetailActivity.this);
            View view = getLayoutInflater().inflate(R.layout.layout_bank_alert, null);
            TextView mTvAmount=view.findViewById(R.id.mTvAmount);
            // total already includes the 1.00 bank fee computed in onClick.
            mTvAmount.setText("The total amount that needs to be sent is NAf "+total +" Send to :");
            declineLayout=view.findViewById(R.id.declineLayout);
            acceptLayout=view.findViewById(R.id.acceptLayout);
            declineLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });

            acceptLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getApplicationContext(),WebviewForBankPaymentActivity.class);
                    intent.putExtra("url",bankListModelsList.get(pos).getUrl());
                    startActivity(intent);

                    confirmDialog.dismiss();

                }
            });
            builder.setView(view);
            confirmDialog = builder.create();
            confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            confirmDialog.show();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
