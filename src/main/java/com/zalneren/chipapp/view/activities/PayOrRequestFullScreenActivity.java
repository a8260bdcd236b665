/*
 * Lets the signed-in user either send a money request to a contact or pay one, depending on the
 * "type" extra ("REQUEST" or "PAY"). onCreate reads stored profile values and the intent extras,
 * setWidgets fills the views and images, userStatus checks the account's state, and setClick wires
 * the main button to setRequestApi or setTransferApi. A successful pay with a request_id also
 * calls setDecline to update that request. Each success path calls setAlert and then posts a
 * 3-second navigation through the shared handler and myRunnable fields. Tapping or dismissing the
 * dialog removes that pending runnable and opens HomeActivity instead.
 */
package com.zalneren.chipapp.view.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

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

/**
 * Mode, receiver and prefilled values come from intent extras read in onCreate, so the activity
 * expects to be started with at least "type", "name" and "id".
 */
public class PayOrRequestFullScreenActivity extends AppCompatActivity {

    private TextView number;

    /**
     * topText, addSuccess, paidSuccess, addbank and number are not in the activity layout;
     * setAlert binds them to views of the latest dialog it inflates.
     */
    private TextView payButton, paytoUser, topText, addSuccess, paidSuccess, addbank;
    private String userName, desc;
    private ImageView friendImageView, selfImage, attachmentEmoji;
    /**
     * typeText picks the mode: only "REQUEST" and "PAY" get a button listener in setClick, so any
     * other value leaves the main button inert.
     */
    private String receiverId, receiverName, typeText, friendImage, userid;
    private EmojiEditText description;
    private RelativeLayout rlDescription, rootview;
    private EmojiPopup emojiPopup;
    private ImageView close;
    private TextView request;
    private EditText amountEdit;
    /**
     * amountText is the field's text read at click time; amount is the "amount" extra, which the
     * PAY path compares and sends instead of the field.
     */
    String amountText, amount;
    /**
     * Latest success dialog built by setAlert; it stays null until the first call.
     */
    AlertDialog dialog = null;
    /**
     * When non-null after a successful payment, setTransferApi passes it to setDecline to mark the
     * original request.
     */
    String request_id;
    /**
     * Tracks whether the emoji popup is open, because the icon toggle flips it without asking the
     * popup.
     */
    private Boolean emojiPopupOpen = false;
    private String selfProfileImage, phoneNo;
    /**
     * Shared by the three success callbacks and setAlert's listeners: each success creates a new
     * runnable, and the dialog listeners cancel whichever one is current.
     */
    Handler handler;
    Runnable myRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_or_request_full_screen);
        userName = PrefData.getStringPrefs(getApplicationContext(), "Name", "");
        userid = PrefData.getStringPrefs(PayOrRequestFullScreenActivity.this, "UserID", "");
        selfProfileImage = PrefData.getStringPrefs(getApplicationContext(), "PROFILE_IAMGE", "");
        // getExtras is read without a null check, and typeText.equals runs in setWidgets, so the
        // "type" extra must be present.
        Bundle b = getIntent().getExtras();
        typeText = b.getString("type");
        receiverName = b.getString("name");
        receiverId = b.getString("id");
        phoneNo = b.getString("phno");
        friendImage = b.getString("friendimage");
        amount = b.getString("amount");
        desc = b.getString("desc");
        request_id = b.getString("request_id");
        // setWidgets must run first: the emoji popup below needs rootview and description, and
        // setClick needs payButton and amountEdit.
        setWidgets();
        emojiPopup = EmojiPopup.Builder.fromRootView(rootview).setOnEmojiPopupShownListener(new OnEmojiPopupShownListener() {
            @Override
            public void onEmojiPopupShown() {
            }
        }).build(description);
        // The status check runs in the background while the screen is already usable; it only adds
        // a dialog if the account is held or deleted.
        userStatus(PrefData.getStringPrefs(getApplicationContext(), "UserID", ""));
        setClick();
    }

    public void setWidgets() {
        close = findViewById(R.id.close);
        paytoUser = findViewById(R.id.pay_request_username);
        payButton = findViewById(R.id.pay_request_btn);
        friendImageView = findViewById(R.id.friend);
        selfImage = findViewById(R.id.self_image);
        amountEdit = findViewById(R.id.amount_request);
        description = findViewById(R.id.description);
        rlDescription = findViewById(R.id.rl_description);
        rootview = findViewById(R.id.rootview);
        attachmentEmoji = findViewById(R.id.attachment_emoji);

        // The Done action on the description keyboard, combined with a plain text raw input type,
        // keeps Enter from adding new lines.
        description.setImeOptions(EditorInfo.IME_ACTION_DONE);
        description.setRawInputType(InputType.TYPE_CLASS_TEXT);
        // A prefilled amount arrives when the screen is opened to pay an existing request.
        if(amount!=null){
            amountEdit.setText(amount);
        }
        if (typeText.equals("REQUEST")) {
            paytoUser.setText("Send request to " + receiverName);
            payButton.setText("Request");

            //For enter key
            amountEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        if (!amountEdit.getText().toString().equals("") && !amountEdit.getText().toString().equals("Enter amount")) {
                            if (amountEdit.getText().toString().contains(".")) {
                                // Returning false leaves the key event unconsumed, so the
                                // keyboard's default action for Done or Next still runs.
                                return false;
                            } else {
                                amountEdit.setText(amountEdit.getText().toString() + ".00");
                                amountEdit.setSelection(amountEdit.getText().toString().length());
                            }
                        }
                    } else if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        if (!amountEdit.getText().toString().equals("") && !amountEdit.getText().toString().equals("Enter amount")) {
                            if (amountEdit.getText().toString().contains(".")) {
                                return false;
                            } else {
                                amountEdit.setText(amountEdit.getText().toString() + ".00");
                                amountEdit.setSelection(amountEdit.getText().toString().length());
                            }
                        }
                    }
                    return false;
                }
            });
        } else if (typeText.equals("PAY")) {
            paytoUser.setText("Complete request to " + receiverName);
            payButton.setText("Pay");
            description.setText(desc);
            description.setEnabled(false);
            amountEdit.setEnabled(false);
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }

        });

        // Both a missing image and the literal text "null" get the bundled placeholder instead of
        // a network load.
        if (friendImage == null) {
            friendImageView.setImageDrawable(getResources().getDrawable(R.drawable.profile_imgg));

        } else if (friendImage.equals("null")) {
            friendImageView.setImageDrawable(getResources().getDrawable(R.drawable.profile_imgg));

        } else {

            // The error drawable covers failed loads. Both listener methods return false so Glide
            // still places the result or error image into the view itself.
            Glide.with(this).load(RetroClient.serverUrl("https://service.example/upload/" + friendImage))
                    .apply(new RequestOptions().error(R.drawable.profile_imgg).centerCrop()).
                    listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(friendImageView);
        }
        // Only the literal text "null" selects the placeholder; any other stored value, including
        // the empty default, is appended to the upload path and loaded.
        if (!selfProfileImage.equals("null")) {
            Glide.with(this).load(RetroClient.serverUrl("https://service.example/upload/" + selfProfileImage)).apply(new RequestOptions().error(R.drawable.profile_imgg).centerCrop()).
                    listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).
                    into(selfImage);
        } else {
            selfImage.setImageDrawable(getResources().getDrawable(R.drawable.profile_imgg));

        }
    }

    /**
     * Posts the user id to the status endpoint. Only a 200 reply whose "Response" is "false" and
     * "data" is "0" can raise a dialog, and only for the two known "Message" values. Parse errors
     * are logged, and a network failure only hides the progress dialog.
     */
    public void userStatus(String userId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userid", userId);
        RetroClient.getClient("https://service.example/API/").getUserStatus(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {

                            String res = response.body().string();
                            JSONObject jsonObject = new JSONObject(res);
                            String responseValue = jsonObject.getString("Response");
                            String data = jsonObject.getString("data");


                            if (responseValue.equals("false") && data.equals("0")) {
                                String holdMessage = jsonObject.getString("Message");
                                if (holdMessage.equals("Hold")) {
                                    // Non-cancelable with a single confirm button that only closes
                                    // the dialog; the activity stays open behind it.
                                    new AlertDialog.Builder(PayOrRequestFullScreenActivity.this).setMessage("Your account has been put on hold by the administrators. Please check your registered email. ").setPositiveButton(android.R.string.yes, null).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false).show();
                                } else if (holdMessage.equals("Account Deleted")) {
                                    new AlertDialog.Builder(PayOrRequestFullScreenActivity.this).setMessage("Sorry, Your account has been removed due to policy violation.").setPositiveButton(android.R.string.yes, null).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false).show();
                                }
                            }
                        } catch (Exception e) {
                            Log.d("profileException", e.toString());
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Utils.hideProgressDialog();
            }
        });
    }


    private void setClick() {
        if (typeText.equals("REQUEST")) {
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The connectivity check comes before any field validation, so offline users
                    // see only the connection toast.
                    if (Utils.isConnectedToInternet(getApplicationContext())) {
                        amountText = amountEdit.getText().toString();
                        // "Enter amount" is treated like an empty field, so placeholder text never
                        // reaches the server.
                        if (!amountText.equals("") && !amountText.equals("Enter amount")) {

                            // amountText was captured before this padding, so the request carries
                            // the text as typed: the field shows "25.00" but "25" is sent.
                            if (!amountEdit.getText().toString().contains(".")) {
                                amountEdit.setText(amountEdit.getText().toString() + ".00");
                                amountEdit.setSelection(amountEdit.getText().toString().length());
                            }

                            // The default prompt text counts as no description, so the request is
                            // sent with a null description.
                            if (description.getText().toString().trim().equals("What's this for")) {
                                setRequestApi(PrefData.getStringPrefs(getApplicationContext(), "UserID", ""), receiverId, amountText, null);
                            } else {
                                setRequestApi(PrefData.getStringPrefs(getApplicationContext(), "UserID", ""), receiverId, amountText, description.getText().toString().trim());
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Enter Amount", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.please_connected), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if (typeText.equals("PAY")) {
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Utils.isConnectedToInternet(getApplicationContext())) {
                        amountText = amountEdit.getText().toString();
                        if (!amountText.equals("")) {

                            // PAY compares and sends the amount extra, not the field text; the
                            // field is only checked for being non-empty. A "BAL" not yet stored
                            // counts as 0. For example, a "BAL" of "40" against an amount of
                            // "25.00" passes, while "20" shows the insufficient-funds toast.
                            String walletBal= PrefData.getStringPrefs(getApplicationContext(), "BAL","0");
                            if(Double.parseDouble(walletBal)>= Double.parseDouble(amount)){
                                // The current user's id comes from the userid field read in
                                // onCreate; the transfer is tagged type "Transfer" with status
                                // "send".
                                setTransferApi(userid, receiverId, amount, "Transfer", "send");
                            }else {
                                Toast.makeText(getApplicationContext(),"insufficient funds to complete transactions",Toast.LENGTH_SHORT).show();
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
                // emojiPopupOpen mirrors whether the popup is open. The icon shows the keyboard while emoji
                // are up and the smile while they are not.
                if (!emojiPopupOpen) {
                    // Called only while the popup is closed, so toggle opens it here; the else
                    // branch closes it with dismiss.
                    emojiPopup.toggle();
                    attachmentEmoji.setImageResource(R.drawable.svg_keyboard_white);
                    emojiPopupOpen = true;

                } else {
                    emojiPopupOpen = false;
                    attachmentEmoji.setImageResource(R.drawable.ic_smile_white);
                    emojiPopup.dismiss();
                }


            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(amountEdit, InputMethodManager.SHOW_IMPLICIT);
        if (imm.isAcceptingText()) {
            if (!amountEdit.getText().toString().equals("") && !amountEdit.getText().toString().equals("Enter amount") && !amountEdit.getText().toString().contains(".")) {
                amountEdit.setText(amountEdit.getText().toString() + ".00");
                amountEdit.setSelection(amountEdit.getText().toString().length());
            }

        } else {
            overridePendingTransition(R.anim.enter_up, R.anim.enter_down);
        }
    }

    /**
     * Shows a progress dialog and posts the request with type "requested", including the sender's
     * stored name, phone and photo. Only a 200 reply with a body whose "statusCode" is "true"
     * gives a success alert and the delayed move to PayRequestDetailActivity. Other replies and
     * parse errors just hide the progress dialog.
     */
    private void setRequestApi(String userId, String receiverid, String amount, String desc) {
        Utils.showProgressDialog(PayOrRequestFullScreenActivity.this, getString(R.string.please_wait));
        HashMap<String, Object> map = new HashMap<>();
        map.put("sender_id", userId);
        map.put("receiver_id", receiverid);
        map.put("amount", amount);
        map.put("sendername", userName);
        map.put("type", "requested");
        // desc may be null when the user left the default prompt, and the null is put into the map
        // as is.
        map.put("description", desc);
        map.put("phoneno", PrefData.getStringPrefs(getApplicationContext(), "MOBILE", ""));
        map.put("photo", PrefData.getStringPrefs(getApplicationContext(), "PROFILE_IAMGE", ""));
        map.put("receiver_name", receiverName);
        RetroClient.getClient("https://service.example/API/").setRequest(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Utils.hideProgressDialog();
                if (response.body() != null) {
                    // The body is checked before the status code, so an error reply with no body
                    // is silently ignored after hiding progress.
                    if (response.code() == 200) {
                        try {
                            String res = response.body().string();
                            JSONObject jsonObject = new JSONObject(res);
                            String status = jsonObject.getString("statusCode");
                            if (status.equals("true")) {

                                String message = jsonObject.getString("message");
                                // Any value other than "Pay" makes setAlert show the request-sent
                                // text with the contact's phone number.
                                setAlert("Request Sent", "Request", phoneNo);


                                // The handler is created after setAlert returns, but the dialog's
                                // listeners only read it when the user acts, so it is set by then.
                                handler = new Handler();
                                myRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // Opens the conversation with this contact, passing the
                                        // receiver's name, id, phone and image, and finishes this
                                        // screen.
                                        Intent i = new Intent(getApplicationContext(), PayRequestDetailActivity.class);
                                        i.putExtra("name", receiverName);
                                        i.putExtra("friendId", receiverid);
                                        i.putExtra("phno", phoneNo);
                                        i.putExtra("image", friendImage);
                                        startActivity(i);
                                        finish();
                                        Toast.makeText(getApplicationContext(), "Request sent successfully", Toast.LENGTH_SHORT).show();
                                    }
                                };
                                // Three seconds gives the user time to read the alert; tapping or
                                // dismissing it earlier cancels this runnable.
                                handler.postDelayed(myRunnable, 3000);


                            }
                        } catch (Exception e) {
                            Log.e("PayRequestFullSCreen", e.toString());

                        }
                    }


                }

            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // A network failure only hides the progress dialog; no message is shown and the
                // user stays on the form.
                Utils.hideProgressDialog();

            }
        });

    }

    /**
     * Shows the success dialog. "Pay" and any other value differ only in the string used for
     * paidSuccess; both show phoneNo in number and hide the add rows. The topText and number fields
     * point at the latest dialog's views. Exceptions are only printed, so if inflation fails no
     * dialog appears, but the caller's runnable still navigates after 3 seconds.
     */
    public void setAlert(String title, String payOrAdd, String phoneNo) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(PayOrRequestFullScreenActivity.this);
            View view = getLayoutInflater().inflate(R.layout.alertdialog, null);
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

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removing the runnable first keeps the delayed navigation from starting a
                    // second screen. Dismissing here also fires the dismiss listener set below,
                    // which starts HomeActivity as well.
                    handler.removeCallbacks(myRunnable);
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    Intent i = new Intent(PayOrRequestFullScreenActivity.this, HomeActivity.class);
                    i.putExtra("type", "refreshRecent");
                    i.putExtra("isPin", true);
                    startActivity(i);
                    // finishAffinity closes this activity and those below it in the task that
                    // share its affinity, so Home becomes the new root.
                    finishAffinity();
                }
            });


            builder.setView(view);
            dialog = builder.create();
            dialog.show();
            // The dialog is not made non-cancelable, so back presses or outside taps also reach
            // this listener and go home.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    handler.removeCallbacks(myRunnable);
                    Intent i = new Intent(PayOrRequestFullScreenActivity.this, HomeActivity.class);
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
     * Moves the amount out of the wallet with the given type and status. Success needs both the
     * "statusCode" and "Message" keys; if one is missing, JSONException skips the alert. A network
     * failure reports false through merchantApiResponse, which closes the task.
     */
    public void setTransferApi(String user_id, final String receiver_id, String amount, String type, String status) {
        Utils.showProgressDialog(PayOrRequestFullScreenActivity.this, getString(R.string.please_wait));
        // Reads the stored role next to the other profile values; the request map below is built
        // only from the arguments and stored name.
        String role = PrefData.getStringPrefs(getApplicationContext(), "ROLE", "");
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", user_id);
        map.put("receiver_id", receiver_id);
        map.put("amount", amount);
        map.put("sendername", PrefData.getStringPrefs(getApplicationContext(), "Name", ""));
        map.put("type", type);
        map.put("status", status);
        // The description sent is the field's current text, which in PAY mode is the locked
        // request description.
        map.put("desc", description.getText().toString());
        RetroClient.getClient("https://service.example/API/").transferFromWallet(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Utils.hideProgressDialog();

                // Only a 200 reply with a body is parsed. Other codes just leave the screen with
                // the progress dialog hidden.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            String res = response.body().string();
                            JSONObject jsonObject = new JSONObject(res);
                            String status = jsonObject.getString("statusCode");
                            String message = jsonObject.getString("Message");
                            if (status.equals("true")) {
                                // When paying a request, it is also marked with status "1" and
                                // type "Pay". The success of that call shows a second "Completed"
                                // alert that replaces the dialog, handler and myRunnable fields.
                                if (request_id != null) {
                                    setDecline(request_id, "1", receiver_id, "Pay");
                                }
                                // The payment alert is shown at once, while the setDecline reply,
                                // if any, arrives later.
                                setAlert("Complete  Payment", "Pay", phoneNo);

                                handler = new Handler();
                                myRunnable = new Runnable() {
                                    @SuppressLint("WrongConstant")
                                    @Override
                                    public void run() {
                                        Intent i = new Intent(PayOrRequestFullScreenActivity.this, HomeActivity.class);
                                        i.putExtra("type", "refreshRecent");
                                        i.putExtra("isPin", true);
                                        startActivity(i);
                                        finishAffinity();
                                    }
                                };
                                // Same 3-second delay as the request path, but the target here is
                                // HomeActivity with a refresh flag.
                                handler.postDelayed(myRunnable, 3000);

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
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Utils.hideProgressDialog();
                // A failed transfer does not stay on this screen: it reports false to listeners of
                // the payment broadcast and closes the task.
                merchantApiResponse(false);
            }
        });
    }

    /**
     * Clears SplashActivity.otherAppMerchant, closes every activity in the task and broadcasts
     * "com.android.chip.payment" with "result" set to status. Here it is only called with false.
     */
    void merchantApiResponse(boolean status) {
        SplashActivity.otherAppMerchant = null;
        finishAffinity();
        Intent intent = new Intent("com.android.chip.payment");
        intent.putExtra("result", status);
        sendBroadcast(intent);
    }

    /**
     * Posts a status change for request_id with the current user as sender and the given friend as
     * receiver. A 200 reply whose "statusCode" is "true" shows the "Completed" alert and posts a
     * fresh 3-second move to HomeActivity. Errors are only logged.
     */
    public void setDecline(String request_id, String status, String friendId, String type) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("request_id", request_id);
        map.put("status", status);
        map.put("receiver_id", friendId);
        map.put("type", type);
        map.put("sender_id", PrefData.getStringPrefs(getApplicationContext(), "UserID", ""));
        map.put("sendername", userName);
        map.put("phoneno", PrefData.getStringPrefs(getApplicationContext(), "MOBILE", ""));
        // Sender phone and photo come from the same stored keys setRequestApi uses, so both calls
        // describe the sender alike.
        map.put("photo", PrefData.getStringPrefs(getApplicationContext(), "PROFILE_IAMGE", ""));

        RetroClient.getClient("https://service.example/API/").getDeclineTran(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            String res = response.body().string();
                            JSONObject jsonObject = new JSONObject(res);
                            String status_code = jsonObject.getString("statusCode");
                            if (status_code.equals("true")) {
                                setAlert("Completed", "Pay", phoneNo);

                                handler = new Handler();
                                myRunnable = new Runnable() {
                                    @SuppressLint("WrongConstant")
                                    @Override
                                    public void run() {
                                        Intent i = new Intent(PayOrRequestFullScreenActivity.this, HomeActivity.class);
                                        i.putExtra("type", "refreshRecent");
                                        i.putExtra("isPin", true);
                                        startActivity(i);
                                        finishAffinity();
                                    }
                                };
                                handler.postDelayed(myRunnable, 3000);
                            }
                        } catch (Exception e) {
                            Log.d("exception", e.toString());
                        }
                    }
                }


            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // No progress dialog is opened by setDecline itself; this hides the one
                // setTransferApi may still be showing.
                Utils.hideProgressDialog();
            }
        });

    }

}
