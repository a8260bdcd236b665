/*
 * Runs one screen that serves two flows, chosen by the "AddMoney" extra: "Add Money" validates an
 * amount and hands it to EnterCardDetailActivity, while "Pay" validates amount, description and
 * balance, then checks the user's account status, asks for confirmation and posts a wallet
 * transfer. The launch intent fills the display fields, setWidget binds views and registers
 * listeners through setOnClick, and initKKViewPager loads an ad carousel that a Timer advances.
 * The submit button's click drives the pay chain userStatus, showPayConfirmDialog, setTransferApi
 * and setAlert, each step started from the previous one's callback. A successful transfer returns
 * to HomeActivity either by a tap, by closing the dialog or after a five-second delay.
 */
package com.zalneren.chipapp.view.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.zalneren.chipapp.R;
import com.zalneren.chipapp.controller.RetroClient;
import com.zalneren.chipapp.utilities.KeyboardUtils;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.adapter.AdapterTest;
import com.zalneren.chipapp.view.widgets.CustomViewPager;
import com.zalneren.chipapp.view.widgets.SwipeBackActivity;
import com.zalneren.chipapp.view.widgets.SwipeBackLayout;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiPopup;
import com.vanniktech.emoji.listeners.OnEmojiBackspaceClickListener;
import com.vanniktech.emoji.listeners.OnEmojiPopupShownListener;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Most fields are filled once in setWidget from the launch extras; amount and bal are captured
 * again on each submit click and read later by the confirmation dialog and the transfer request.
 */
public class AddMoneyToChipActivity extends SwipeBackActivity {
    private TextView balanceTxt;
    private EditText amountEdt;
    private TextView addMoneyTxt;
    private Toolbar toolbar;
    private ImageView toolBackImage;
    String amount, bal;
    private String availText, buttonText, toolbarTitle;
    private TextView availTextView;
    private TextView toolText;
    RelativeLayout rlDecription;
    private EmojiEditText description;
    private ImageView attachmentEmoji;
    private EmojiPopup emojiPopup;
    private TextView addSuccess, paidSuccess, number, addbank, topText, mTvAddText;
    String mobileNo, receiverId;
    AlertDialog dialog = null;
    private AlertDialog confirmDialog = null;
    private ImageView yesImage, noImage;
    private LinearLayout noLayout, yesLayout;
    private TextView popText;
    private RelativeLayout rootLayout;
    private Boolean emojiPopupShown = false;
    String showBalance;
    TextView dollarText;
    String paymoney;
    ArrayList<String> adsModelsList;
    CustomViewPager viewPager;
    int totalPage;
    Timer timer;
    /**
     * Together with PERIOD_MS, sets the ad carousel's Timer: the first page change comes one
     * second after the ads load, then one every three seconds.
     */
    final long DELAY_MS = 1000;//delay in milliseconds before task is to be executed
    final long PERIOD_MS = 3000;
    /**
     * Index of the next carousel page to show; it is only changed by the update runnable in
     * getLocalAds, which runs on the main thread.
     */
    int currentPage = 0;
    /**
     * Created only after a successful transfer; it holds the delayed return-home runnable so the
     * success dialog's listeners can cancel it.
     */
    Handler handler;
    Runnable returnHomeRunnable;
    public static final float BIG_SCALE = 1.5F;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money_to_chip);
        setDragEdge(SwipeBackLayout.DragEdge.LEFT);
        getIntentData();

    }

    /**
     * Copies the launch extras into fields before any view is bound, because setWidget reads
     * buttonText, toolbarTitle, availText and showBalance to decide what to show.
     */
    private void getIntentData(){
        adsModelsList = new ArrayList<>();
        Bundle b = getIntent().getExtras();
        availText = b.getString("Availablebalance");
        buttonText = b.getString("AddMoney");
        toolbarTitle = b.getString("tool");
        showBalance = b.getString("amount");
        receiverId = b.getString("receiver_id");
        mobileNo = b.getString("mobileno");
        // The amount-to-pay extra is copied only when it is present and non-empty; otherwise
        // paymoney keeps its previous value.
        if(!TextUtils.isEmpty(b.getString("amounttopay"))){
           paymoney =  b.getString("amounttopay");
        }

        // Must run before initKKViewPager, since viewPager is only looked up inside setWidget.
        setWidget();

        initKKViewPager();


    }

    // initialize void method for all widgets
    public void setWidget() {
        toolbar = findViewById(R.id.toolbar_blue);
        toolText = findViewById(R.id.toolbar_text);
        toolBackImage = findViewById(R.id.toolbar_back);
        dollarText = findViewById(R.id.textDollar);
        amountEdt = findViewById(R.id.amount_edt);
        viewPager=findViewById(R.id.viewpager);
        attachmentEmoji = findViewById(R.id.attachment_emoji);
        description = findViewById(R.id.pay_desc_edt);
        // Setting the raw input type after the Done action keeps the description as a single-line
        // text field, so the keyboard offers Done rather than a newline key.
        description.setImeOptions(EditorInfo.IME_ACTION_DONE);
        description.setRawInputType(InputType.TYPE_CLASS_TEXT);
        setSupportActionBar(toolbar);
        mTvAddText = findViewById(R.id.mTvAddText);
        if (getSupportActionBar() != null) {
            toolText.setText(toolbarTitle);
        }

        rlDecription = findViewById(R.id.rl_description);
        addMoneyTxt = findViewById(R.id.add_money_txt);
        availTextView = findViewById(R.id.availText);
        rootLayout = findViewById(R.id.root_addMony);


        // The exact button text picks the layout: "Add Money" hides the description box and shows
        // the add-money note, any other text shows the description box.
        if (buttonText.equals("Add Money")) {
            rlDecription.setVisibility(View.GONE);
            mTvAddText.setVisibility(View.VISIBLE);
        } else {
            mTvAddText.setVisibility(View.GONE);
            rlDecription.setVisibility(View.VISIBLE);
        }
        addMoneyTxt.setText(buttonText);
        availTextView.setText(availText);
        balanceTxt = findViewById(R.id.balance_addmoney);
        // A balance passed in the intent wins; otherwise the balance stored under the "BAL"
        // preference is shown, and the Pay check later parses whichever text ends up here.
        if(!TextUtils.isEmpty(showBalance)) {
            balanceTxt.setText(showBalance);
        }else{
            balanceTxt.setText(PrefData.getStringPrefs(this, "BAL", ""));
        }
        emojiPopup = EmojiPopup.Builder.fromRootView(rootLayout).setOnEmojiBackspaceClickListener(new OnEmojiBackspaceClickListener() {
            @Override
            public void onEmojiBackspaceClick(View v) {

            }
        }).setOnEmojiPopupShownListener(new OnEmojiPopupShownListener() {
            @Override
            public void onEmojiPopupShown() {

            }
        })
                .build(description);
        // Listeners are attached only after every view they use has been found above.
        setOnClick();
        KeyboardUtils.addKeyboardToggleListener(this, new KeyboardUtils.SoftKeyboardToggleListener()

        {
            @Override
            public void onToggleSoftKeyboard ( boolean isVisible){
                // When the soft keyboard closes, the emoji popup is closed too and the flag and
                // icon are reset, so the next tap on the emoji button opens the popup again
                // instead of closing it.
                if (!isVisible) {
                    emojiPopupShown = false;
                    attachmentEmoji.setImageResource(R.drawable.ic_smile_grey);
                    emojiPopup.dismiss();
                }
            }
        });
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reacts only to a hardware keyboard being attached or removed, showing a short toast for
        // each state.
        if (newConfig.hardKeyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {
            Toast.makeText(this, "keyboard visible", Toast.LENGTH_SHORT).show();
        } else if (newConfig.hardKeyboardHidden == Configuration.KEYBOARDHIDDEN_YES) {
            Toast.makeText(this, "keyboard hidden", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops the carousel Timer so it no longer posts page changes after the screen is gone;
        // the Timer exists only if the ads request succeeded.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    // func used for onClick of widgets
    public void setOnClick() {
        amountEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                {
                    // The currency label is shown only while the amount field has non-blank text.
                    if (s.toString().trim().length() == 0) {
                        dollarText.setVisibility(View.GONE);
                    } else {
                        dollarText.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        amountEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On Done or Next, an amount without a decimal point gets ".00" appended and the
                // cursor moved to the end, e.g. "12" becomes "12.00"; returning false in every
                // case lets the editor's default action run as well.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (amountEdt.getText().toString().contains(".")) {
                        return false;
                    } else {
                        amountEdt.setText(amountEdt.getText().toString() + ".00");
                        amountEdt.setSelection(amountEdt.getText().toString().length());
                    }


                } else if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (amountEdt.getText().toString().contains(".")) {
                        return false;
                    } else {
                        amountEdt.setText(amountEdt.getText().toString() + ".00");
                        amountEdt.setSelection(amountEdt.getText().toString().length());
                    }
                }
                return false;
            }
        });


        attachmentEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag tracks whether the popup is open, since toggle and dismiss are chosen
                // by it; the icon switches between keyboard and smile to match.
                if (!emojiPopupShown) {
                    emojiPopup.toggle();
                    attachmentEmoji.setImageResource(R.drawable.ic_keyboard_grey);
                    emojiPopupShown = true;

                } else {
                    emojiPopupShown = false;
                    attachmentEmoji.setImageResource(R.drawable.ic_smile_grey);
                    emojiPopup.dismiss();

                }
            }
        });


        addMoneyTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Normalises the amount before checking it: "5" becomes "5.00" and an empty field
                // becomes ".00", which parses to zero and so meets the zero check rather than the
                // empty check.
                if (!amountEdt.getText().toString().contains(".")) {
                    amountEdt.setText(amountEdt.getText().toString() + ".00");
                    amountEdt.setSelection(amountEdt.getText().toString().length());

                }

                // Any parse failure, such as a balance text that is not a number, is caught below
                // and only logged, so the user sees no message.
                try {
                    amount = amountEdt.getText().toString();
                    bal = balanceTxt.getText().toString();
                    if (buttonText.equals("Add Money")) {


                        if (amount.equals("")) {
                            hideKeyboard();
                            showSnackBar("Fill amount");
                        } else if (Double.parseDouble(amount) == 0) {
                            hideKeyboard();
                            showSnackBar("Amount should be greater than 0");
                        } else {
                            openActivity();
                        }
                    } else if (buttonText.equals("Pay")) {
                        if (amount.isEmpty()) {
                            hideKeyboard();
                            showSnackBar("Fill amount");
                        } else if (description.getText().toString().isEmpty()) {
                            hideKeyboard();
                            showSnackBar("Fill description");
                        } else {
                            final Double balanceValue = Double.parseDouble(bal);
                            final Double amountValue = Double.parseDouble(amount);
                            // Both values are rounded to two decimals with HALF_UP before they are
                            // compared, so the comparison works on the same cent precision as the
                            // text shown.
                            final BigDecimal roundedAmount = new BigDecimal(amountValue).setScale(2, RoundingMode.HALF_UP);
                            final BigDecimal roundedBalance = new BigDecimal(balanceValue).setScale(2, RoundingMode.HALF_UP);
                            final BigDecimal zero = new BigDecimal(0.0).setScale(2, RoundingMode.HALF_UP);

                            // The amount must be strictly less than the balance: with balance
                            // "10.00", an amount of "10.00" gives compareTo 0 and shows the
                            // insufficient-balance message, while "9.99" passes.
                            if (roundedAmount.compareTo(roundedBalance) >= 0) {
                                hideKeyboard();
                                showSnackBar("You do not have a sufficient balance in your Chip wallet to transfer this amount.");

                            } else if (zero.compareTo(roundedAmount) >= 0) {
                                hideKeyboard();
                                showSnackBar("The amount can not be NAf 0.00");
                            } else {
                                // Every check has passed; the account status is queried first, and
                                // the confirmation dialog appears only from that response.
                                userStatus(PrefData.getStringPrefs(getApplicationContext(), "UserID", ""));
                            }
                        }
                    }


                } catch (Exception e) {
                    Log.d("addmoneyText", e.toString());
                }
            }
        });

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        toolBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



    }

    /**
     * Posts the user id to the status endpoint and, from the JSON reply, either shows a blocking
     * alert or moves on to the payment confirmation.
     */
    public void userStatus(String userId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userid", userId);

        RetroClient.getClient("https://wallet-host.example/API/").getUserStatus(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-200 reply or an empty body ends the flow with nothing shown.
                if (response.code() == 200 && response.body()!=null){

                    try {
                        String res = response.body().string();
                        JSONObject jsonObject = new JSONObject(res);

                        // Only a "Response" of "false" together with "data" equal to "0" blocks
                        // the payment; in that case "Hold" and "Account Deleted" each get their
                        // own alert, and any other message shows nothing.
                        if(jsonObject.getString("Response").equals("false")){
                            if(jsonObject.getString("data").equals("0")){
                                String message =  jsonObject.getString("Message");
                                if(message.equals("Hold")){
                                    new AlertDialog.Builder(AddMoneyToChipActivity.this).setMessage("Your account has been put on hold by the administrators. Please check your registered email.").setPositiveButton(android.R.string.yes, null).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false).show();
                                }else if(message.equals("Account Deleted")){
                                    new AlertDialog.Builder(AddMoneyToChipActivity.this).setMessage("Sorry, Your account has been removed due to policy violation.").setPositiveButton(android.R.string.yes, null).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false).show();
                                }
                            }else{
                                // Every other combination of Response and data continues to the
                                // confirmation dialog.
                                showPayConfirmDialog();
                            }
                        }else{
                            showPayConfirmDialog();
                        }



                    } catch (Exception e) {
                        Log.d("profileException", e.toString());
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Hides the shared progress dialog on a network failure and shows no message.
                Utils.hideProgressDialog();
            }
        });
    }


    /**
     * Hides the soft keyboard through the root layout's window token; it is called before each
     * validation message so the message is not covered.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
        }
    }

    /**
     * Builds the success dialog from the alertdialog layout; "Add" shows the add-success line, and
     * any other value shows the paid text and the receiver's mobile number.
     */
    public void setAlert(String title, String payOrAdd) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.alertdialog, null);
            topText = view.findViewById(R.id.top_text);
            addSuccess = view.findViewById(R.id.add_success);
            paidSuccess = view.findViewById(R.id.paid_success);
            number = view.findViewById(R.id.number);
            addbank = view.findViewById(R.id.add_bank);
            topText.setText(title);
            if (payOrAdd.equals("Add")) {
                addSuccess.setVisibility(View.VISIBLE);
                paidSuccess.setVisibility(View.GONE);
                number.setVisibility(View.GONE);
                addbank.setVisibility(View.GONE);
            } else {
                addSuccess.setVisibility(View.GONE);
                paidSuccess.setVisibility(View.VISIBLE);
                paidSuccess.setText(getString(R.string.money_added));
                number.setVisibility(View.VISIBLE);
                number.setText(mobileNo);
                addbank.setVisibility(View.GONE);
            }
            // Tapping the dialog cancels the delayed return, closes the dialog and opens
            // HomeActivity with the refresh flags. handler and returnHomeRunnable are assigned by
            // setTransferApi right after this method returns, and these listeners only run later
            // on the main thread.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.removeCallbacks(returnHomeRunnable);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                    i.putExtra("type", "refreshRecent");
                    i.putExtra("isPin", true);
                    startActivity(i);
                    finish();

                }
            });
            builder.setView(view);
            dialog = builder.create();
            // The transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            // Any way the dialog closes, including the dismiss from the tap handler above, cancels
            // the timed return and goes to HomeActivity with the same extras.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    handler.removeCallbacks(returnHomeRunnable);
                    Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                    i.putExtra("type", "refreshRecent");
                    i.putExtra("isPin", true);
                    startActivity(i);
                    finish();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Passes the validated amount string, already normalised to two decimals, to the card entry
     * screen and closes this one so Back does not return to it.
     */
    public void openActivity() {
        if (amount.isEmpty()) {
            showSnackBar("Fill amount");
        } else {
            Intent i = new Intent(getApplicationContext(), EnterCardDetailActivity.class);
            i.putExtra("amount", amount);
            startActivity(i);
            finish();
        }
    }

    /**
     * Asks the user to confirm the transfer with the amount and receiver number; both choices go
     * through setView to tick an option and then close the dialog.
     */
    public void showPayConfirmDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.payalertdialog, null);
            popText = view.findViewById(R.id.top_text);
            popText.setText(getString(R.string.are_you_sure)+" NAf " + amount + " to " + mobileNo);
            noImage = view.findViewById(R.id.noImage);
            yesImage = view.findViewById(R.id.yesImage);
            noLayout = view.findViewById(R.id.noLayout);
            yesLayout = view.findViewById(R.id.yesLayout);
            // Both options start unticked until the user picks one.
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

                    // Ticks Yes, then sends the transfer with the saved user id, the receiver from
                    // the intent, the normalised amount and the trimmed description.
                    setView(1);

                    final String userId = PrefData.getStringPrefs(getApplicationContext(), "UserID", "");

                    setTransferApi(userId, receiverId, amount, "Transfer", "send", description.getText().toString().trim());

                    confirmDialog.dismiss();
                }
            });

            builder.setView(view);
            confirmDialog = builder.create();
            confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            confirmDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the two option icons: 1 ticks Yes, 2 ticks No, 3 clears both; any other mode leaves the
     * icons as they are.
     */
    public void setView(int mode) {
        switch (mode) {
            case 1:

                yesImage.setImageDrawable(getDrawable(R.drawable.ic_verified));
                noImage.setImageDrawable(getDrawable(R.drawable.ic_circlee));
                break;
            case 2:
                yesImage.setImageDrawable(getDrawable(R.drawable.ic_circlee));
                noImage.setImageDrawable(getDrawable(R.drawable.ic_verified));
                break;
            case 3:
                yesImage.setImageDrawable(getDrawable(R.drawable.ic_circlee));
                noImage.setImageDrawable(getDrawable(R.drawable.ic_circlee));
                break;
        }
    }


    /**
     * Sends a wallet transfer with the fields below plus the sender's saved name, and shows a
     * progress dialog that each callback hides.
     */
    public void setTransferApi(String user_id, String receiver_id, String amount,
                               String type, String status, String desc) {
        Utils.showProgressDialog(this, getString(R.string.please_wait));
        PrefData.getStringPrefs(getApplicationContext(),"ROLE","");
        Log.d("description",desc);
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id",user_id);
        map.put("receiver_id",receiver_id);
        map.put("amount",amount);
        map.put("type",type);
        map.put("status",status);
        map.put("desc",desc);
        map.put("sendername",PrefData.getStringPrefs(getApplicationContext(),"Name",""));



        RetroClient.getClient("https://wallet-host.example/API/").transferFromWallet(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hideProgressDialog();

                if (response.code() == 200 && response.body()!=null) {
                    try {
                        String res = response.body().string();
                        JSONObject jsonObject = new JSONObject(res);
                        String status = jsonObject.getString("statusCode");
                        String message = jsonObject.getString("Message");
                        // A "statusCode" string of "true" means success; any other value shows the
                        // server's Message text.
                        if (status.equals("true")) {
                            // The success dialog is shown first, then the five-second return to
                            // HomeActivity is scheduled; a tap or dismiss before then cancels it
                            // through handler.
                            setAlert("Paid Successfully", "Pay");
                            handler = new Handler();
                            returnHomeRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                                    i.putExtra("type","refreshRecent");
                                    i.putExtra("isPin",true);
                                    startActivity(i);
                                    finish();
                                }
                            };
                            // If the user does nothing, HomeActivity opens after 5000 ms with the
                            // same extras the dialog listeners use.
                            handler.postDelayed(returnHomeRunnable, 5000);

                        } else {
                            showSnackBar(message);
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
     * Exposes the carousel pager to other code that holds this activity.
     */
    public ViewPager getViewPager(){
        return viewPager;
    }

    /**
     * Loads the ads only when the device reports a connection; without one a snackbar is shown and
     * the carousel stays empty.
     */
    private void initKKViewPager() {

        if (Utils.isConnectedToInternet(getApplicationContext())) {
            getLocalAds();
        } else {
            showSnackBar(getString(R.string.please_connected));
        }
        viewPager.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

            }
        });
    }


    /**
     * Fetches the ad list and fills the carousel with each entry's "logo_image" value; on any
     * failure the pager is left without an adapter and no timer is started.
     */
    private void getLocalAds(){
        RetroClient.getClient("https://wallet-host.example/API/").getAds().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code()== 200 && response.body()!=null){
                    try {
                        String res = response.body().string();
                        JSONObject jsonObject = new JSONObject(res);
                        // The status code is read but its value does not affect what follows; a
                        // missing key still throws JSONException and stops the setup.
                        jsonObject.getString("statusCode");
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // totalPage records how many ads came back, while the paging loop below
                        // uses its own fixed limit.
                        totalPage = jsonArray.length();
                        for (int i = 0; i<jsonArray.length(); i++){
                            JSONObject jsonObject1 =jsonArray.getJSONObject(i);
                            adsModelsList.add(jsonObject1.getString("logo_image"));
                        }
                        // The adapter receives the list after it has been filled, so every page is
                        // available when it is attached.
                        viewPager.setAdapter(new AdapterTest(getSupportFragmentManager(), AddMoneyToChipActivity.this,adsModelsList));
                final Handler handler = new Handler();
                final Runnable update = new Runnable() {
                    @Override
                    public void run() {
                        // Pages cycle 0, 1, 2, 3 and then back to 0: after page 3 is shown
                        // currentPage becomes 4 and is reset on the next run.
                        if (currentPage == 4) {
                            currentPage = 0;
                        }
                        viewPager.setCurrentItem(currentPage++, true);
                    }
                };

                // Timer tasks run on a background thread, so each tick only posts the update
                // runnable to the main-thread handler, which changes the pager page.
                timer = new Timer(); // This will create new Instance

                // To make transaction between Pics
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {

                        handler.post(update);
                    }
                }, DELAY_MS, PERIOD_MS);

                // Animation Between these transactions
                viewPager.setAnimationEnabled(true);
                // Fading is turned off, so the fade factor set next has no visible effect unless
                // fading is turned on.
                viewPager.setFadeEnabled(false);
                viewPager.setFadeFactor(0.6f);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }
}
