/*
 * Confirms either a money request or a wallet payment to one receiver. Intent extras choose the
 * mode ("REQUEST" or "PAY") and name the receiver, while stored preferences supply the current
 * user's name, id, profile image and balance. onCreate reads these values, binds the views, builds
 * the emoji popup and then wires the button, and a background status check may warn that the
 * account is on hold or removed. Pressing the button checks the amount and posts either a request
 * or a transfer. When the reply's status is "true", a result dialog appears, and after three
 * seconds, on a tap or on dismissal, the app returns to HomeActivity with the earlier activities
 * finished. handler, myRunnable and dialog are the state shared between the network callbacks and
 * the dialog listeners.
 */
package com.zalneren.chipapp.view.activities.requestNew;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zalneren.chipapp.R;
import com.zalneren.chipapp.controller.RetroClient;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.activities.HomeActivity;
import com.zalneren.chipapp.view.widgets.SwipeBackActivity;
import com.zalneren.chipapp.view.widgets.SwipeBackLayout;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiPopup;
import com.vanniktech.emoji.listeners.OnEmojiPopupShownListener;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendRequestConfirmationActivity  extends SwipeBackActivity {
    private TextView payButton,paytoUser;
    private ImageView toolBackImage,close;
    private ImageView friendImageView;
    private ImageView selfImage;
    Toolbar toolbar;
    RelativeLayout rootview;
    TextView toolText;
    private EditText amountEdit;
    /**
     * Read only in setTransferApi, where the success dialog and the redirect run only while it is
     * null.
     */
    String  request_id;
    private RelativeLayout rlDescription;
    private TextView mTvFriendName, mTvUserName;
    /**
     * Mode taken from the "type" extra. Only "REQUEST" and "PAY" get a button listener, so with
     * any other value the button does nothing.
     */
    private String typeText;
    private String userName,userid,friendImage,selfProfileImage;
    private EmojiEditText description;
    String amount;
    String amountText;
    private String receiverName,receiverId,phoneNo;
    /**
     * Holds the result dialog built in setAlert so that the tap listener on its content view can
     * dismiss it.
     */
    AlertDialog dialog = null;
    /**
     * The handler and myRunnable below form the pending redirect to HomeActivity. Each successful
     * call replaces them, and both dialog listeners cancel them through removeCallbacks.
     */
    Handler handler;
    private TextView topText, addSuccess, paidSuccess, number, addbank ,request;
    Runnable myRunnable;
    private  ImageView attachmentEmoji;

    /**
     * Mirrors whether the emoji popup is open. Only the emoji button's listener reads or flips it.
     */
    private Boolean emojiPopupOpen = false;

    private EmojiPopup emojiPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_request_confirmation);
        setDragEdge(SwipeBackLayout.DragEdge.LEFT);
        // If setup throws, for example because the intent has no extras or no "type", the
        // exception is swallowed and later steps such as setClick never run.
        try {
            getIntentData();
        }
        catch (Exception e){}
    }
    private void getIntentData() {
        // These preference reads fall back to "" when a key has never been stored.
        userName = PrefData.getStringPrefs(getApplicationContext(), "Name","");
        userid = PrefData.getStringPrefs(SendRequestConfirmationActivity.this,"UserID","");
        selfProfileImage = PrefData.getStringPrefs(getApplicationContext(), "PROFILE_IAMGE","");
        Bundle b = getIntent().getExtras();
        typeText = b.getString("type");
        receiverName = b.getString("name");
        receiverId = b.getString("id");
        phoneNo = b.getString("phno");
        friendImage = b.getString("friendimage");
        setWidgets();
        // The popup is anchored to rootview and types into description. Both views are found in
        // setWidgets, so this builder has to run after it. The shown-listener is empty.
        emojiPopup = EmojiPopup.Builder.fromRootView(rootview).setOnEmojiPopupShownListener(new OnEmojiPopupShownListener() {
            @Override
            public void onEmojiPopupShown() {
            }
        }).build(description);

        // Runs asynchronously, so a hold or removal warning can pop up at any point while the user
        // is filling in the form.
        userStatus(PrefData.getStringPrefs(getApplicationContext(), "UserID",""));


        // setClick runs last because its listeners use payButton, amountEdit and attachmentEmoji
        // from setWidgets, and emojiPopup from the builder above.
        setClick();

    }

    public void setWidgets(){
        paytoUser = findViewById(R.id.pay_request_username);
        payButton = findViewById(R.id.pay_request_btn);
        toolbar = findViewById(R.id.toolbar_blue);
        toolText = findViewById(R.id.toolbar_text);
        mTvUserName = findViewById(R.id.mTvUserName);
        mTvFriendName = findViewById(R.id.mTvFreindName);
        toolBackImage = findViewById(R.id.toolbar_back);
        setSupportActionBar(toolbar);
        // The toolbar label is set only once setSupportActionBar has installed an action bar.
        if (getSupportActionBar() != null){
            toolText.setText("Request");
        }
        toolBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        friendImageView = findViewById(R.id.friend);
        selfImage = findViewById(R.id.self_image);
        amountEdit = findViewById(R.id.amount_request);
        description = findViewById(R.id.description);
        rlDescription = findViewById(R.id.rl_description);
        rootview = findViewById(R.id.rootview);//emoji
        attachmentEmoji = findViewById(R.id.attachment_emoji);

        // The Done action plus the raw text input type make the keyboard offer Done for the
        // description field.
        description.setImeOptions(EditorInfo.IME_ACTION_DONE);
        description.setRawInputType(InputType.TYPE_CLASS_TEXT);

        // A null typeText throws here, and the exception is caught by the try in onCreate.
        if (typeText.equals("REQUEST")){
            paytoUser.setText("Send request to "+ receiverName);
            payButton.setText("Request");

            amountEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // whole amounts get ".00" appended when the keyboard action is pressed
                    if (actionId == EditorInfo.IME_ACTION_DONE){
                        // Pads a whole amount when Done is pressed. For example, "12" becomes
                        // "12.00" with the cursor moved to the end, while "12.5" is left as it is.
                        // Returning false lets the keyboard carry out its default handling of the
                        // action.
                        if ((!amountEdit.getText().toString().equals("")) && (!amountEdit.getText().toString().equals("Enter amount")))
                        {

                            if ((amountEdit.getText().toString().contains("."))){
                                return false;
                            }
                            else {
                                amountEdit.setText(amountEdit.getText().toString()+".00");
                                amountEdit.setSelection(amountEdit.getText().toString().length());
                            }
                        }
                    }
                    else if (actionId == EditorInfo.IME_ACTION_NEXT){
                        // The Next action gets the same padding as Done.
                        if ((!amountEdit.getText().toString().equals("")) && (!amountEdit.getText().toString().equals("Enter amount")))
                        {

                            if ((amountEdit.getText().toString().contains("."))){
                                return false;
                            }
                            else {
                                amountEdit.setText(amountEdit.getText().toString()+".00");
                                amountEdit.setSelection(amountEdit.getText().toString().length());
                            }
                        }
                    }

                    return false;
                }
            });
        }
        else if(typeText.equals("PAY")){

        }
        mTvUserName.setText(receiverName);
        mTvFriendName.setText(userName);
        if ((selfProfileImage == null)){
            friendImageView.setImageDrawable(getResources().getDrawable(R.drawable.profile_imgg));
        }
        else {
            if (friendImage.equals("null")) {
                friendImageView.setImageDrawable(getResources().getDrawable(R.drawable.profile_imgg));
            } else {
                // If loading fails, the error option shows the bundled profile drawable. The
                // listener returns false in both callbacks, so Glide still sets the result or the
                // error image on the view itself.
                Glide.with(this)
                        .load(RetroClient.serverUrl("https://payments.example/upload/" + selfProfileImage)).
                         apply(new RequestOptions()
                                        .error(R.drawable.profile_imgg)
                                        .centerCrop()
                        )

                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(friendImageView);
            }
        }
        // Only the literal text "null" selects the placeholder. A Java null in friendImage would
        // throw on this call instead.
        if (!friendImage.equals("null")){
            Glide.with(this)
                    .load(RetroClient.serverUrl("https://payments.example/upload/" + friendImage)).
                    apply(new RequestOptions()
                                    .error(R.drawable.profile_imgg)
                                    .centerCrop()
                    )

                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(selfImage);
        }
        else {
            selfImage.setImageDrawable(getResources().getDrawable(R.drawable.profile_imgg));
        }

    }

    /**
     * Asks the server for the account state of userId. A reply leads to a dialog only when the
     * HTTP status is 200, the body is present, "Response" is "false" and "data" is "0".
     */
    public void userStatus(String userId){
        final HashMap<String, Object> map = new HashMap<>();
        map.put("userid",userId);
        RetroClient.getClient("https://payments.example/API/").getUserStatus(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code()==200){
                    if (response.body()!= null){
                        try {
                            String res = response.body().string();
                            JSONObject jsonObject = new JSONObject(res);
                            if (jsonObject.getString("Response").equals("false") && jsonObject.getString("data").equals("0")){
                               String message = jsonObject.getString("Message");
                               // Only the messages "Hold" and "Account Deleted" produce a dialog.
                               // These dialogs cannot be cancelled, and their button only closes
                               // them. Any other message is ignored.
                               if(message.equals("Hold")){
                                   new AlertDialog.Builder(SendRequestConfirmationActivity.this).setMessage("Your account has been put on hold by the administrators. Please check your registered email. ").setPositiveButton(android.R.string.yes, null).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false).show();
                               }else if(message.equals("Account Deleted")){
                                   new AlertDialog.Builder(SendRequestConfirmationActivity.this).setMessage("Sorry, Your account has been removed due to policy violation.").setPositiveButton(android.R.string.yes, null).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false).show();
                               }
                            }

                        }catch (Exception e){
                            Log.d("profileException",e.toString());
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
     * Sets the button behaviour according to typeText and the emoji toggle. It needs the views
     * from setWidgets and the emojiPopup built in getIntentData.
     */
    private void setClick() {

        if (typeText.equals("REQUEST")){
           payButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   if (Utils.isConnectedToInternet(getApplicationContext())) {
                       // amountText is captured before any padding. That matters because the
                       // padding branch below does not send anything.
                       amountText = amountEdit.getText().toString();
                       if (!amountText.equals("") && !amountText.equals("Enter amount")) {

                           // A whole amount is only padded on this press. For example, "25"
                           // becomes "25.00", and a second press is needed to send it.
                           if (!amountEdit.getText().toString().contains(".")) {
                               amountEdit.setText(amountEdit.getText().toString() + ".00");
                               amountEdit.setSelection(amountEdit.getText().toString().length());
                           } else if(amountEdit.getText().toString().equals("0.00")) {
                               Toast.makeText(getApplicationContext(), "The amount can not be NAf 0.00", Toast.LENGTH_SHORT).show();
                           }
                           else if(TextUtils.isEmpty(description.getText().toString().trim())){
                               Toast.makeText(getApplicationContext(), "Please Enter Description", Toast.LENGTH_SHORT).show();
                           }
                           else {
                               // The sender id is read from preferences again here rather than
                               // from the userid field. The description is sent trimmed.
                               setRequestApi(PrefData.getStringPrefs(getApplicationContext(), "UserID", ""), receiverId,
                                       amountText,description.getText().toString().trim());

                           }



                           }else {
                           Toast.makeText(getApplicationContext(), "Enter Amount", Toast.LENGTH_SHORT).show();
                       }
                   } else {
                       Toast.makeText(getApplicationContext(), getString(R.string.please_connected), Toast.LENGTH_SHORT).show();
                   }
               }

           });
        }
        else if (typeText.equals("PAY")){
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Payment path. There is no padding here, and an empty amount or a lone "."
                    // just does nothing, with no message.
                    if (Utils.isConnectedToInternet(getApplicationContext())) {
                        amountText = amountEdit.getText().toString();
                        if (!amountText.equals("") && !amountText.equals(".")) {
                            String walletBal = PrefData.getStringPrefs(getApplicationContext(), "BAL", "0");
                            // A "BAL" not yet stored counts as 0, and a lone "." as no amount. An
                            // amount equal to the balance is allowed, e.g. balance 50.00 and
                            // amount "50" passes.
                            if (Double.parseDouble(walletBal)>= Double.parseDouble(amountText)) {

                                // The fixed "Transfer" and "send" arguments become the request's
                                // type and status fields.
                                setTransferApi(userid, receiverId, amountText, "Transfer", "send");
                            }else {
                                Toast.makeText(getApplicationContext(),"insufficient funds to complete transactions", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.please_connected), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

        attachmentEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // emojiPopupOpen records whether the popup is open. The icon shows a keyboard while
              // emojis are showing and a smile otherwise.
              if (!emojiPopupOpen){
                  // toggle() opens the popup here because the flag says it is closed. The else
                  // branch closes it explicitly with dismiss().
                  emojiPopup.toggle();
                  attachmentEmoji.setImageResource(R.drawable.ic_keyboard_grey);
                  emojiPopupOpen = true;
              }
              else {
                  emojiPopupOpen = false;

                  attachmentEmoji.setImageResource(R.drawable.ic_smile_grey);
                  emojiPopup.dismiss();
              }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first. The keyboard check and the padding below then act on
        // an activity that is already finishing.
        super.onBackPressed();
        InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(amountEdit, InputMethodManager.SHOW_IMPLICIT);
        // If the keyboard accepts text, a whole amount is padded, e.g. "40" becomes "40.00".
        // Otherwise the enter_up/enter_down transition is applied to the exit instead.
        if (imm.isAcceptingText()){
            if ((!amountEdit.getText().toString().equals("")) && ( !amountEdit.getText().toString().equals("Enter amount") ))
            {

                if ((!amountEdit.getText().toString().contains(".")))

                {
                    amountEdit.setText(amountEdit.getText().toString()+".00");
                    amountEdit.setSelection(amountEdit.getText().toString().length());
                }
            }
        }
        else {
            overridePendingTransition(R.anim.enter_up, R.anim.enter_down);
        }
    }


    /**
     * Posts a money request from the current user to receiverid. The map also carries the sender's
     * name, mobile number and photo from preferences and the receiver's name. The progress dialog
     * shown first is hidden on any reply or failure.
     */
    private void setRequestApi(String userId, String receiverid, String amount, String desc) {
        Utils.showProgressDialog(SendRequestConfirmationActivity.this, getString(R.string.please_wait));
        final HashMap<String, Object> map = new HashMap<>();
        map.put("sender_id", userId);
        map.put("receiver_id", receiverid);
        map.put("amount", amount);
        map.put("sendername", userName);
        map.put("type", "requested");
        map.put("description", desc);
        map.put("phoneno",PrefData.getStringPrefs(getApplicationContext(),"MOBILE",""));
        map.put("photo",PrefData.getStringPrefs(getApplicationContext(),"PROFILE_IAMGE",""));
        map.put("receiver_name",receiverName);
        RetroClient.getClient("https://payments.example/API/").setRequest(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hideProgressDialog();
                // Here the body is checked before the status code, the reverse of the order in
                // setTransferApi.
                if (response.body() != null) {
                    if (response.code()==200){
                        try {
                            String res = response.body().string();
                            JSONObject jsonObject = new JSONObject(res);
                            // A reply without "statusCode" or "message" makes getString throw
                            // JSONException. That lands in the catch below, so no dialog appears.
                            String status = jsonObject.getString("statusCode");
                            String message = jsonObject.getString("message");

                            if (status.equals("true")) {
                                // setAlert shows the dialog before handler and myRunnable are
                                // assigned. Its listeners only run on later user events, by which
                                // time these lines have already stored the new values.
                                setAlert("Request Sent", "Request", phoneNo);
                                handler = new Handler();
                                myRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                                        i.putExtra("isPin", true);
                                        startActivity(i);
                                        finishAffinity();
                                        Toast.makeText(getApplicationContext(), "Request sent successfully", Toast.LENGTH_SHORT).show();
                                    }
                                };
                                // After 3000 ms the timer opens HomeActivity with only "isPin".
                                // Closing the dialog first cancels this timer and opens
                                // HomeActivity with "type" set to "refreshRecent" as well.
                                handler.postDelayed(myRunnable, 3000);
                            }
                        } catch (Exception e) {
                            Log.e("PayRequestFullSCreen", e.toString());
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only hides the progress dialog, and the user sees no message.
                Utils.hideProgressDialog();
            }
        });
    }
    /**
     * Shows the result dialog. "Pay" selects the payment text and any other value selects the
     * request-sent text. Both variants hide addSuccess and addbank and show phoneNo in number.
     */
    public void setAlert(String title, String payOrAdd, String phoneNo) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = this.getLayoutInflater();
            // The inflated views are stored in fields, and each call replaces the ones from the
            // previous call.
            View view = inflater.inflate(R.layout.alertdialog, null);
            topText = view.findViewById(R.id.top_text);
            addSuccess = view.findViewById(R.id.add_success);
            paidSuccess = view.findViewById(R.id.paid_success);
            number = view.findViewById(R.id.number);
            addbank = view.findViewById(R.id.add_bank);
            topText.setText(title);
            if (payOrAdd.equals("Pay")) {
                addSuccess.setVisibility(View.GONE);
                paidSuccess.setVisibility(View.VISIBLE);
                paidSuccess.setText(getString(R.string.payto));
                number.setVisibility(View.VISIBLE);
                number.setText(phoneNo);
                addbank.setVisibility(View.GONE);
            } else {
                addSuccess.setVisibility(View.GONE);
                paidSuccess.setVisibility(View.VISIBLE);
                paidSuccess.setText(getString(R.string.request_sent));
                number.setVisibility(View.VISIBLE);
                number.setText(phoneNo);
                addbank.setVisibility(View.GONE);
            }
            // Tapping the dialog's content cancels the timer, closes the dialog and opens
            // HomeActivity with "refreshRecent", finishing the activities below it in this task
            // that share this one's affinity.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.removeCallbacks(myRunnable);
                    if ((dialog != null) && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Intent i = new Intent(SendRequestConfirmationActivity.this, HomeActivity.class);
                    i.putExtra("type", "refreshRecent");
                    i.putExtra("isPin", true);
                    startActivity(i);
                    finishAffinity();
                }
            });
            builder.setView(view);
            // The dialog is stored before show() so that the tap listener can reach it.
            dialog = builder.create();
            dialog.show();
            // Registered after show(), this listener still catches every later dismissal,
            // including the back key and the dismiss() in the tap listener. It cancels the timer
            // and navigates home in the same way.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    handler.removeCallbacks(myRunnable);
                    Intent i = new Intent(SendRequestConfirmationActivity.this, HomeActivity.class);
                    i.putExtra("type", "refreshRecent");
                    i.putExtra("isPin", true);
                    startActivity(i);
                    finishAffinity();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Posts a wallet transfer. The sender name is re-read from preferences, and the description is
     * sent untrimmed and possibly empty, since the PAY path does not check it. The role value read
     * here is not added to the map.
     */
    public void setTransferApi(String user_id, String receiver_id, String amount, String type, String status) {
        Utils.showProgressDialog(SendRequestConfirmationActivity.this, getString(R.string.please_wait));
        String role = PrefData.getStringPrefs(getApplicationContext(), "ROLE", "");
        final HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", user_id);
        map.put("receiver_id", receiver_id);
        map.put("amount", amount);
        map.put("sendername", PrefData.getStringPrefs(getApplicationContext(), "Name", ""));
        map.put("type", type);
        map.put("status", status);
        map.put("desc", description.getText().toString());


        RetroClient.getClient("https://payments.example/API/").transferFromWallet(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hideProgressDialog();
                // The status code is checked before the body, the reverse of the order in
                // setRequestApi.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            String res = response.body().string();
                            JSONObject jsonObject = new JSONObject(res);
                            String status = jsonObject.getString("statusCode");
                            // The transfer reply is read with a capitalised "Message" key, whereas
                            // the request reply uses "message". A missing key throws
                            // JSONException, which is caught, so no dialog appears.
                            String message = jsonObject.getString("Message");


                            if (status.equals("true")) {
                                if (request_id == null) {
                                    // The dialog is titled "Complete  Payment", and the "Pay"
                                    // variant shows the payment text together with phoneNo.
                                    setAlert("Complete  Payment", "Pay", phoneNo);

                                    handler = new Handler();
                                    myRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent i = new Intent(SendRequestConfirmationActivity.this, HomeActivity.class);
                                            i.putExtra("type", "refreshRecent");
                                            i.putExtra("isPin", true);
                                            startActivity(i);
                                            finishAffinity();
                                        }
                                    };
                                    // The timer waits the same three seconds as in the request
                                    // path, but this redirect also passes "refreshRecent".
                                    handler.postDelayed(myRunnable, 3000);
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
                // As with the request, a failure only hides the progress dialog.
                Utils.hideProgressDialog();
            }
        });
    }
}
