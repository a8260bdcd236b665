/*
 * Runs the pay screen, where the user picks a payee and is then handed on to a pay screen carrying
 * the amount from the launching intent. A payee can come from a QR scan, the list of recent
 * payees, device contacts matched on the server, or a typed mobile number. onCreate binds the
 * views through getIntentData and starts the recent-payee fetch. It then uploads the device
 * contacts and starts the camera scanner, each only if its permission is already granted. Every
 * server call runs asynchronously through Retrofit, and its callback updates views and shared
 * fields such as arraylist, tempList and payRequestModelList. Most paths end in
 * setUserIdFromMobileNo, which resolves a number to a user id and opens AddMoneyToChipActivity.
 */
package com.zalneren.chipapp.view.activities;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.zalneren.chipapp.R;
import com.zalneren.chipapp.controller.RetroClient;
import com.zalneren.chipapp.model.ContactData;
import com.zalneren.chipapp.model.PayRequestModel;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.adapter.ClickItem;
import com.zalneren.chipapp.view.adapter.PayRecentAdapter;
import com.zalneren.chipapp.view.adapter.PayUserContacts;
import com.zalneren.chipapp.view.widgets.SwipeBackActivity;
import com.zalneren.chipapp.view.widgets.SwipeBackLayout;

import java.io.IOException;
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
 * Swipe-back activity whose scanner fields stay null when camera permission was missing at
 * creation, so every lifecycle forward below checks capture for null first.
 */
public class PayActivity extends SwipeBackActivity {
    LinearLayoutManager linearLayoutManager, linearLayoutManager1;
    RelativeLayout scannerLayout;
    private DecoratedBarcodeView barcodeScannerView;
    private CaptureManager capture;
    LinearLayout rootLayout;
    ImageView toolBackImage;
    TextView toolText;
    RecyclerView payRecyclerView, contactsRecycler;
    /**
     * Replaced by a new list on each recent-payee load, and also reassigned in the contact upload
     * callback.
     */
    List<PayRequestModel> payRecentModelList;
    String mobileNo;
    PayRecentAdapter payRecentAdapter;
    PayUserContacts contactsAdapter;
    ImageView mProgressbarPay, mProgressbarScan, mProgressbar;
    /**
     * mob is the user's own number from preferences, used to drop the user from server contact
     * results; qrCodeNumber holds the last accepted scan text and is reset in onResume.
     */
    String mob, userId, qrCodeNumber;
    /**
     * Server-matched contacts from setContactList; they are shown only when the mobile field is
     * touched.
     */
    List<PayRequestModel> payRequestModelList = new ArrayList<>();
    /**
     * Results of the lookup by typed number, rebuilt on each response of setContactExistInChip.
     */
    List<PayRequestModel> payContactRequestModelList = new ArrayList<>();
    /**
     * Holds the device contacts first, then the server-matched list; while typing, its size
     * decides whether the contacts list is shown.
     */
    List<PayRequestModel> tempList = new ArrayList<>();
    /**
     * Scratch list of numbers: the server loops clear it first so that index i is the entry just
     * added, and getPhone borrows it as a seen-set.
     */
    List<String> arraylist = new ArrayList<>();
    TextView proceedPay;
    LinearLayout recent_lyout;
    TextView noRecentText;
    private EditText mobileNoEdt;
    Bundle bundle;
    String amount;
    Toolbar toolbar;
    private AlertDialog dialog = null, agreeDialog = null;
    private LinearLayout disagrees, agree;
    private TextView linkdata, data;
    int REQUEST_CODE = 1;
    String phno = null;
    /**
     * Mirrors the IS_USER_AGREE preference as read in onResume.
     */
    Boolean isShowAlert = false;
    /**
     * Holder for device contacts that Gson serializes for the upload.
     */
    ContactData contactData = new ContactData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // Lets the user drag the screen away from its left edge.
        setDragEdge(SwipeBackLayout.DragEdge.LEFT);
        // The portrait lock is requested only on versions before O; on O and later the orientation
        // is left free.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        //Set Data From intent
        getIntentData();
        // getIntentData must run first, because it binds the views that both branches touch.
        // Permissions are only checked here and never requested.
        if (ContextCompat.checkSelfPermission(PayActivity.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            // Records that contacts were readable, stored before any network check.
            PrefData.setBooleanPrefs(getApplicationContext(), "IS_USER_GET_CONTACTS", true);
            GetChipContacts chipContacts = new GetChipContacts();
            // Device contacts come from GetChipContacts; the list stays in tempList until a
            // successful upload response replaces it.
            tempList = chipContacts.getPhone(PayActivity.this);
            contactData.setContactDataLists(tempList);
            // When offline the contacts are not uploaded at all and only a snackbar is shown.
            if (Utils.isConnectedToInternet(getApplicationContext()))
                setContactList(contactData);
            else
                showSnackBar(getString(R.string.please_connected));
        }
        if (ContextCompat.checkSelfPermission(PayActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // Builds the scanner and starts it only with camera permission; otherwise capture
            // stays null.
            setBarCodeScanner(savedInstanceState);
            capture.onResume();
        } else
            scannerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded only when the scanner was built, since capture is null without camera
        // permission.
        if (capture != null) {
            capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //Set alert dialog asking the user to agree
    public void showAgreeDialog() {
        try {
            // Builds the agreement dialog from a layout each time it is called, overwriting the
            // previous view and dialog fields.
            final AlertDialog.Builder builder = new AlertDialog.Builder(PayActivity.this);
            final View dialogView = getLayoutInflater().inflate(R.layout.signupagree_layout, null);
            disagrees = dialogView.findViewById(R.id.disagrees);
            linkdata = dialogView.findViewById(R.id.linkdata);
            agree = dialogView.findViewById(R.id.agree);
            data = dialogView.findViewById(R.id.data);
            data.setText(getString(R.string.txtCredits));
            linkdata.setText("https://payments.example.");
            linkdata.setMovementMethod(LinkMovementMethod.getInstance());
            agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping agree stores false, which onResume reads, so the recent list is not
                    // reloaded on resume.
                    PrefData.setBooleanPrefs(getApplicationContext(), "IS_USER_AGREE", false);
                    agreeDialog.dismiss();
                }
            });

            disagrees.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disagree stores nothing; it only warns when offline and then closes.
                    if (!Utils.isConnectedToInternet(getApplicationContext()))
                        showSnackBar(getString(R.string.please_connected));
                    agreeDialog.dismiss();
                }
            });

            builder.setView(dialogView);
            // agreeDialog is assigned before show, so both click listeners always find it set.
            agreeDialog = builder.create();
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            agreeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            agreeDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Get data from PrefData and the intent
    public void getIntentData() {
        // Both values default to an empty string when the preference is unset.
        mob = PrefData.getStringPrefs(getApplicationContext(), "MOBILE", "");
        userId = PrefData.getStringPrefs(getApplicationContext(), "UserID", "");
        bundle = getIntent().getExtras();
        // The launching intent must carry extras; getExtras returns null otherwise and this line
        // throws. The amount is passed on unchanged.
        amount = bundle.getString("amount");
        //Initialization the widgets
        setWidgets();
        //Set OnCLick Listener on View Components
        setOnClick();
        // The spinner is an animated raw resource loaded by Glide into an ImageView; the
        // recent-payee callbacks hide it again.
        mProgressbar.setVisibility(View.VISIBLE);
        Glide.with(getApplicationContext()).load(R.raw.spinner).into(mProgressbar);
        // First recent-payee fetch; onResume may issue another when the agreement preference is
        // true.
        setRecentPayContacts(userId);
    }

    // Set Barcode Scanner
    public void setBarCodeScanner(Bundle savedInstanceState) {
        barcodeScannerView = findViewById(R.id.scannerView);
        mProgressbarScan = findViewById(R.id.mProgressbarScan);
        // The capture manager ties the scanner to this activity's lifecycle and reads its scan
        // settings from the intent and any saved state.
        capture = new CaptureManager(this, barcodeScannerView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
        // decodeContinuous keeps firing while the camera runs, so a code held in view is acted on
        // once: the same code again is skipped until the screen resumes.
        barcodeScannerView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                // Compared on trimmed text, so the same code with different surrounding whitespace
                // still counts as a repeat.
                if (result.toString().trim().equals(qrCodeNumber))
                    return;
                qrCodeNumber = result.toString().trim();
                // Empty text is stored as the last code but otherwise ignored.
                if (!TextUtils.isEmpty(qrCodeNumber)) {
                    try {
                        // A JSON code must hold all six keys read below. Any missing key throws
                        // JSONException just as non-JSON text does, so such a code falls through
                        // to the server lookup.
                        JSONObject json = new JSONObject(result.toString());
                        //Open full screen
                        Intent in = new Intent(getApplicationContext(), PayOrRequestFullScreenActivity.class);
                        // Builds the intent with the application context and sets the new-task
                        // flag before starting the full-screen pay view.
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        in.putExtra("type", "PAY");
                        in.putExtra("name", json.getString("UserName"));
                        in.putExtra("id", json.getString("UserId"));
                        in.putExtra("phno", json.getString("UserPhone"));
                        in.putExtra("friendimage", json.getString("UserImage"));
                        in.putExtra("desc", json.getString("Description"));
                        in.putExtra("amount", json.getString("Amount"));
                        startActivity(in);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        // The lookup writes its result into the mobile field, so it runs only
                        // while the field is empty and never replaces a typed number.
                        if (mobileNoEdt.getText().toString().equals("")) {
                            // Not a JSON code: look the code up on the server
                            setQrCodeSendApi(qrCodeNumber);
                        }
                    }
                }
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        });
    }

    //Pay layout components find on widgets
    public void setWidgets() {
        scannerLayout = findViewById(R.id.scanner_Layout);
        mProgressbarPay = findViewById(R.id.mProgressbarPay);
        payRecyclerView = findViewById(R.id.pay_recycler);
        toolbar = findViewById(R.id.toolbar_blue);
        toolText = findViewById(R.id.toolbar_text);
        toolBackImage = findViewById(R.id.toolbar_back);
        rootLayout = findViewById(R.id.rootPay);
        proceedPay = findViewById(R.id.proceed_pay);
        recent_lyout = findViewById(R.id.recent_lyout);
        mobileNoEdt = findViewById(R.id.pay_mobile_edt);
        contactsRecycler = findViewById(R.id.contacts_recycler);
        noRecentText = findViewById(R.id.norecent_text);
        mProgressbar = findViewById(R.id.mProgressbar);
        setSupportActionBar(toolbar);
        // The toolbar title is set only when installing the toolbar as the action bar succeeded.
        if (getSupportActionBar() != null)
            toolText.setText(getString(R.string.pay));
    }

    //Send the contact list to the rest API
    public void setContactList(ContactData contactData) {
        // The whole ContactData is turned into one JSON string and sent as the single mobile_data
        // field.
        String contactsJson = new Gson().toJson(contactData);
        HashMap<String, Object> contacts = new HashMap<>();
        contacts.put("mobile_data", contactsJson);
        Call<ResponseBody> call = RetroClient.getClient("https://payments.example/API/").getContactList(contacts);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // A null body or a non-200 code leaves every list and view unchanged.
                if (response.body() != null) {
                    if (response.code() == 200) {
                        try {
                            String res = response.body().string();
                            JSONObject jsonObject = new JSONObject(res);
                            // Cleared before the loop so arraylist.get(i) returns the number just
                            // added in iteration i.
                            arraylist.clear();
                            String status = jsonObject.getString("statusCode");
                            payRecentModelList = new ArrayList<>();
                            tempList = new ArrayList<>();
                            // The server reports success as the string true in statusCode.
                            if (status.equals("true")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    PayRequestModel model = new PayRequestModel(jsonObject1.getString("number"), jsonObject1.getString("name"), jsonObject1.getString("id"), jsonObject1.getString("image"));
                                    arraylist.add(jsonObject1.getString("number"));
                                    String no = arraylist.get(i);
                                    // Rows with the user's own number are dropped; with mob
                                    // 9876543210, a row numbered 9876543210 never reaches
                                    // tempList.
                                    if (!no.equals(mob))
                                        tempList.add(model);
                                }
                                // Replaced only on success and not displayed here; the touch
                                // listener on the mobile field shows it later.
                                payRequestModelList.clear();
                                if (tempList.size() > 0)
                                    payRequestModelList.addAll(tempList);
                            } else {
                                // A failed match hides the contacts list and brings back the
                                // recent-payee section.
                                contactsRecycler.setVisibility(View.GONE);
                                recent_lyout.setVisibility(View.VISIBLE);
                            }
                        } catch (IOException ie) {
                            ie.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Failure hides any progress dialog and only logs the message.
                Utils.hideProgressDialog();
                Log.d("onfailure", String.valueOf(t.getMessage()));
            }
        });
    }

    //Adapter on Contact Recyclerview
    public void setContactsRecycler(List<PayRequestModel> payRequestModelList) {
        // A new adapter is built on every call; tapping a contact resolves that phone number to a
        // user through setUserIdFromMobileNo.
        contactsAdapter = new PayUserContacts(getApplicationContext(), payRequestModelList, new ClickItem() {
            @Override
            public void onClickItem(String phone) {
                setUserIdFromMobileNo(phone);
            }
        });
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        contactsRecycler.setLayoutManager(linearLayoutManager);
        contactsRecycler.setItemAnimator(new DefaultItemAnimator());
        contactsRecycler.setAdapter(contactsAdapter);
        // Nested scrolling is switched off for this list.
        contactsRecycler.setNestedScrollingEnabled(false);
        contactsAdapter.myNotify();
    }

    //Get Mobile no from UI and validate
    public void getData() {
        mobileNo = mobileNoEdt.getText().toString();
        // Checks that the field is not empty, then checks the format with
        // Utils.isValidPhoneNumber; only a number passing both reaches the server.
        if (mobileNo.equals(""))
            Toast.makeText(getApplicationContext(), getString(R.string.fill_mobile), Toast.LENGTH_SHORT).show();
        else if (!Utils.isValidPhoneNumber(mobileNo))
            Toast.makeText(getApplicationContext(), getString(R.string.invalid_mobile_number), Toast.LENGTH_SHORT).show();
        else {
            // The progress dialog is shown before the lookup, and each lookup callback hides it.
            Utils.showProgressDialog(PayActivity.this, getString(R.string.please_wait));
            setUserIdFromMobileNo(mobileNo);
        }
    }


    public void setPayRecyclerView(List<PayRequestModel> payRecentModelList) {
        // Recent payees scroll horizontally, which the swipe-back check below depends on.
        linearLayoutManager = new LinearLayoutManager(PayActivity.this, LinearLayoutManager.HORIZONTAL, false);
        // The adapter is built in Pay mode; tapping a recent payee starts the same lookup by
        // number as a typed entry.
        payRecentAdapter = new PayRecentAdapter(PayActivity.this, "Pay", payRecentModelList, new ClickItem() {
            @Override
            public void onClickItem(String phone) {
                setUserIdFromMobileNo(phone);
            }
        });
        payRecyclerView.setLayoutManager(linearLayoutManager);
        payRecyclerView.setItemAnimator(new DefaultItemAnimator());
        payRecyclerView.setAdapter(payRecentAdapter);
        // A new scroll listener is added every time the list is rebuilt.
        payRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Swipe-back is allowed only while the first card is fully visible. Otherwise a
                // rightward scroll of this horizontal list would also drag the activity away from
                // its left edge. The scrolled list's own manager is asked, since the contacts list
                // later takes the shared field.
                int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                if (firstVisibleItem == 0)
                    setEnableSwipe(true);
                else
                    setEnableSwipe(false);
            }

        });
    }

    //Set onClick Listener on widgets
    public void setOnClick() {
        proceedPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        toolBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Tapping the background hides the soft keyboard.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
            }
        });

        // Runs on every touch event, so the adapter is rebuilt for each one. It returns false, so
        // the field still gets its normal focus, cursor and keyboard handling.
        mobileNoEdt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scannerLayout.setVisibility(View.GONE);
                contactsRecycler.setVisibility(View.VISIBLE);
                recent_lyout.setVisibility(View.GONE);
                // Only a non-empty server-matched list is bound; otherwise the contacts list shows
                // whatever adapter it already had, or none.
                if (payRequestModelList.size() > 0)
                    setContactsRecycler(payRequestModelList);
                return false;
            }
        });
        mobileNoEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("dcdjfvhdjkf", "dshddhc");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text of one to five characters filters the local adapter, while longer text asks
                // the server. For example, 98765 filters locally and 987654 calls
                // setContactExistInChip.
                if (s.length() > 0) {
                    if (s.length() > 5) {
                        // Each keystroke past five characters sends its own request, and the list
                        // shows whichever response is handled last.
                        setContactExistInChip(s.toString());
                    } else {
                        if (tempList.size() > 0)
                            contactsRecycler.setVisibility(View.VISIBLE);
                        // The adapter exists only after setContactsRecycler has run once, so early
                        // typing filters nothing.
                        if (contactsAdapter != null) {
                            contactsAdapter.filter(s.toString().trim());
                            contactsAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (s.length() <= 0) {
                    if (tempList.size() > 0)
                        contactsRecycler.setVisibility(View.VISIBLE);
                    if (contactsAdapter != null) {
                        contactsAdapter.filter(s.toString().trim());
                        contactsAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    //Check which contacts exist on the server and show them in the adapter
    public void setContactExistInChip(String mobile) {
        HashMap<String, Object> params = new HashMap<>();
        // Sends the typed text as it stands, which may be a partial number of six or more
        // characters.
        params.put("mob_num", mobile);
        Call<ResponseBody> call = RetroClient.getClient("https://payments.example/API/").getExistContact(params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Utils.hideProgressDialog();
                if (response.body() != null) {
                    if (response.code() == 200) {
                        try {
                            String res = response.body().string();
                            JSONObject jsonObject = new JSONObject(res);
                            String status = jsonObject.getString("statusCode");
                            // Both lists are cleared before the loop so that index i in arraylist
                            // is the number just added.
                            arraylist.clear();
                            payContactRequestModelList.clear();
                            if (status.equals("true")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // On success the contact results take the place of the
                                // recent-payee section.
                                contactsRecycler.setVisibility(View.VISIBLE);
                                recent_lyout.setVisibility(View.GONE);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    PayRequestModel model = new PayRequestModel(jsonObject1.getString("number"), jsonObject1.getString("name"), jsonObject1.getString("id"), jsonObject1.getString("image"));
                                    arraylist.add(jsonObject1.getString("number"));
                                    String no = arraylist.get(i);
                                    // The user's own number is left out of the results.
                                    if (!no.equals(mob))
                                        payContactRequestModelList.add(model);
                                }
                                setContactsRecycler(payContactRequestModelList);
                            } else {
                                // With no match, both the contacts list and the recent section are
                                // hidden.
                                contactsRecycler.setVisibility(View.GONE);
                                recent_lyout.setVisibility(View.GONE);
                            }
                        } catch (IOException ie) {
                            ie.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Utils.hideProgressDialog();
                Log.d("onfailure", String.valueOf(t.getMessage()));
            }
        });
    }

    //Get phone no existed in chip api and get data from rest api
    public void setUserIdFromMobileNo(final String mobileNo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile_number", mobileNo);
        Call<ResponseBody> call = RetroClient.getClient("https://payments.example/API/").getMobileNo(params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Hides the dialog shown by getData; the contact and recent-payee taps reach here
                // without one.
                Utils.hideProgressDialog();
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            String res = response.body().string();
                            JSONObject jsonObject = new JSONObject(res);
                            // Every entry in data is examined in turn.
                            if (jsonObject.getString("statusCode").equals("true")) {
                                JSONArray array = jsonObject.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    String id = array.getJSONObject(i).getString("id");
                                    // Reads the user's own id fresh from preferences; this local
                                    // shadows the field of the same name.
                                    String userId = PrefData.getStringPrefs(getApplicationContext(), "UserID", "");
                                    // An empty id is skipped without any message.
                                    if (!id.equals("")) {
                                        // A payee whose id equals the user's own gets a snackbar
                                        // instead of the pay screen.
                                        if (!userId.equals(id)) {
                                            Intent in = new Intent(getApplicationContext(), AddMoneyToChipActivity.class);
                                            in.putExtra("Availablebalance", "Chip Wallet Balance");
                                            in.putExtra("AddMoney", "Pay");
                                            in.putExtra("tool", "Pay");
                                            in.putExtra("receiver_id", id);
                                            // Forwards the amount from this screen's own launching
                                            // intent together with the payee id and number.
                                            in.putExtra("amount", amount);
                                            in.putExtra("mobileno", mobileNo);
                                            startActivity(in);
                                            // Finishing removes this screen, so Back from the pay
                                            // screen does not return here.
                                            finish();
                                        } else {
                                            showSnackBar(getString(R.string.you_cannot_pay));
                                        }
                                    }
                                }
                            } else {
                                // On a non-true status the server's own message is shown to the
                                // user.
                                String mes = jsonObject.getString("message");
                                showSnackBar(mes);
                            }
                        } catch (IOException e) {
                            Utils.hideProgressDialog();
                            e.printStackTrace();
                        } catch (JSONException e) {
                            Utils.hideProgressDialog();
                            e.printStackTrace();
                        }

                    }
                }

            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // A failed call only hides the dialog; the user sees no message.
                Utils.hideProgressDialog();
            }
        });
    }

    //Set Recent Contacts
    public void setRecentPayContacts(String userId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        Call<ResponseBody> call = RetroClient.getClient("https://payments.example/API/").setRecentContacts(params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // The spinner is hidden on every response, successful or not.
                mProgressbar.setVisibility(View.GONE);
                if (response.body() != null) {
                    if (response.code() == 200) {
                        try {
                            String res = response.body().string();
                            JSONObject jsonObject = new JSONObject(res);
                            String status = jsonObject.getString("statusCode");
                            payRecentModelList = new ArrayList<>();
                            if (status.equals("true")) {
                                payRecyclerView.setVisibility(View.VISIBLE);
                                noRecentText.setVisibility(View.GONE);
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    // Recent payees use different JSON keys from the contact
                                    // lookups: mob_num, username and profile_image.
                                    PayRequestModel model = new PayRequestModel(jsonObject1.getString("mob_num"), jsonObject1.getString("username"), jsonObject1.getString("id"), jsonObject1.getString("profile_image"));
                                    // org.json returns the text null for a JSON null, so such rows
                                    // are skipped. A single skipped row hides the list and shows
                                    // the empty text for this load, even when other rows were
                                    // kept.
                                    if (!model.getName().equals("null") && !model.getId().equals("null"))
                                        payRecentModelList.add(model);
                                    else {
                                        payRecyclerView.setVisibility(View.GONE);
                                        noRecentText.setVisibility(View.VISIBLE);
                                    }
                                }
                                // The list is rebuilt from the kept rows on every successful load.
                                setPayRecyclerView(payRecentModelList);
                            } else {
                                payRecyclerView.setVisibility(View.GONE);
                                noRecentText.setVisibility(View.VISIBLE);
                            }
                        } catch (IOException ie) {
                            ie.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // On failure only the spinner is hidden, and the previous list stays as it was.
                mProgressbar.setVisibility(View.GONE);
            }
        });
    }

    //Send the scanned QR code to the API and fill in the mobile number it returns
    private void setQrCodeSendApi(String qrCodeNumber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("qr_code", qrCodeNumber);
        Call<ResponseBody> call = RetroClient.getClient("https://payments.example/API/").getMobileNoFromQr(params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            String res = response.body().string();
                            JSONObject jsonObject = new JSONObject(res);
                            if (jsonObject.getString("statusCode").equals("true")) {
                                // Setting the field fires afterTextChanged, so a returned number
                                // longer than five characters also starts setContactExistInChip.
                                String mob = jsonObject.getJSONObject("data").getString("mob_num");
                                mobileNoEdt.setText(mob);
                                // Once the number is filled in, the scanner area is hidden.
                                scannerLayout.setVisibility(View.GONE);
                            } else
                                showSnackBar(jsonObject.getString("message"));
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

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the last code lets the same QR code be accepted again after returning to this
        // screen.
        qrCodeNumber = null;
        try {
            // The recent list is reloaded on resume only when the IS_USER_AGREE preference is
            // true. Tapping agree in showAgreeDialog stores false.
            isShowAlert = PrefData.getBooleanPrefs(getApplicationContext(), "IS_USER_AGREE", false);
            if (isShowAlert) {
                if (Utils.isConnectedToInternet(getApplicationContext())) {
                    // Shows the spinner again for the reload; the recent-payee callbacks hide it.
                    mProgressbar.setVisibility(View.VISIBLE);
                    Glide.with(getApplicationContext()).load(R.raw.spinner).into(mProgressbar);
                    setRecentPayContacts(userId);
                } else
                    showSnackBar(getString(R.string.please_connected));
            }
            // Restarts the camera after a pause, but only when the scanner exists.
            if (capture != null)
                capture.onResume();
        } catch (Exception e) {
            // Any exception here is logged rather than allowed to crash the resume.
            Log.e("exception", e.toString());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera while the screen is not in front.
        if (capture != null)
            capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (capture != null)
            capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the scanner's own state so it can restore from the same bundle in onCreate.
        if (capture != null)
            capture.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (capture != null) {
            // The scanner view gets the first chance at each key; default handling runs only if it
            // declines.
            return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
        } else
            return super.onKeyDown(keyCode, event);
    }

    //Get phone no and name from contact
    public List<PayRequestModel> getPhone(Context context) {
        // Reads device contacts directly; the scanner callback and onCreate do not use this
        // method.
        List<PayRequestModel> tempList = new ArrayList<>();
        List<PayRequestModel> contactList = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        String[] PROJECTION = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        // Selects only phone rows of the mobile type that belong to contacts with a number, sorted
        // by display name.
        String SELECTION = ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " > 0 and " + ContactsContract.CommonDataKinds.Phone.TYPE + "=" + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
        String SORT_ORDER = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC";
        Cursor phoneCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, SELECTION, null, SORT_ORDER);
        while (phoneCur.moveToNext()) {
            PayRequestModel dto = new PayRequestModel();
            // Concatenating with an empty string turns a null name into the text null instead of
            // leaving it null.
            String name = "" + phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            dto.setName(name);
            String phno = "" + phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            phno = phno.replace("+91", "");
            // Normalizes the number: +91 98765-43210 becomes 98765-43210 after the replace, then
            // 9876543210 once every non-digit is removed.
            phno = phno.replaceAll("\\D", "");
            // The id field holds the normalized number rather than a user id.
            dto.setId(phno);
            PrefData.getStringPrefs(getApplicationContext(), "MOBILE", "");
            // Skips a number already seen, so a contact stored twice yields one entry.
            if (!arraylist.contains(phno)) {
                arraylist.add(phno);
                if (!contactList.contains(dto.getId()))
                    contactList.add(dto);
            }
        }
        // The cursor is closed once every row has been read.
        phoneCur.close();
        if (contactList.size() > 0) {
            for (PayRequestModel model : contactList) {
                String checkno = model.getId();
                String checkname = model.getName().toLowerCase();
                if (!tempList.contains(checkno) && !tempList.contains(checkname)) {
                    tempList.add(model);
                }
            }
        }
        // Clears the borrowed scratch list so the next caller starts from an empty list.
        arraylist.clear();
        return tempList;
    }
}
