/*
 * Runs the app's main screen after sign-in. It hosts HomeFragment in content_frame, wires the
 * navigation drawer to the other screens, and reacts to the intent extras "type", "check" and
 * "isPin" on create and again on every resume. onCreate must find the views in setWidget before
 * setOnclick registers this activity as the shared click listener, and addLock may send the user
 * straight to GetPinActivity when a PIN is enabled. Server calls through RetroClient check the
 * account state on resume and handle logout, and PrefData is the shared store for name, image,
 * balance, counters and role. Pay and request taps from the fragment arrive through
 * OnPayRequestClick, pass a runtime permission check, and end in callPayActivity or
 * RequestNewActivity.
 */
package com.zalneren.chipapp.view.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.zalneren.chipapp.R;
import com.zalneren.chipapp.controller.RetroClient;
import com.zalneren.chipapp.model.ProfileDataPojo;
import com.zalneren.chipapp.model.ProfileResponsePojo;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.activities.pinRequest.GetPinActivity;
import com.zalneren.chipapp.view.activities.pinRequest.MerchantTransactionActivity;
import com.zalneren.chipapp.view.activities.requestNew.RequestNewActivity;
import com.zalneren.chipapp.view.fragment.HomeFragment;
import com.zalneren.chipapp.view.fragment.OnPayRequestClick;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for every drawer row, as its own RefreshRecentListener, and as the
 * receiver of pay and request taps from the hosted fragment.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, RefreshRecentListener, OnPayRequestClick {
    /**
     * Drawer rows; setOnclick binds each one to this activity and onClick tells them apart by view
     * id.
     */
    LinearLayout profileLayout, homeLayout, helpLayout, addBankLayout, settingLayout, qrcodeLayout, completeLayout,
            logoutLayout;

    LinearLayout instagramLink, facebookLink;

    TextView transferToBank;

    DrawerLayout drawer;
    ImageView drawer_menu;

    ImageView drawerImage;

    TextView drawerText, drawerUsername, drawerBalance,drawerEmail;

    ImageView toolbar_logo, share_img;
    LinearLayout pendingLayout;
    /**
     * Holds the latest HomeFragment built by handleNavigation; the one added in onCreate is not
     * stored here.
     */
    Fragment homeFragment;

    /**
     * Last "type" extra read from the launching intent; the payment branch of onCreate sets it
     * back to null once handled.
     */
    String type;
    /**
     * Extras of the launching intent, read again in onCreate, addLock and onResume.
     */
    Bundle b;

    /**
     * Shared flag with several uses: it holds the "check" extra, is overwritten with the "isPin"
     * extra in addLock, and is reset to false on logout. onResume shows the hold and delete alerts
     * only while it is true.
     */
    boolean check = false;
    /**
     * Copy of the IS_PIN_ON_OFF preference, read in addLock.
     */
    boolean isPinSet;
    boolean isPinOnOff;
    LinearLayout cashoutLayout;
    private String userId;

    /**
     * Last profile returned by setProfileApi.
     */
    ProfileDataPojo pojo;
    /**
     * Set to this activity when the intent asks for a refresh, and exposed through the getter and
     * setter below.
     */
    RefreshRecentListener refreshRecentListener;

    /**
     * Badges for the pending and completed counts; the drawer listener in onResume shows or hides
     * them when the drawer opens.
     */
    private TextView tv_count;
    private TextView tv_count_complete;
    private static final int RC_APP_UPDATE = 11;

    private AppUpdateManager mAppUpdateManager;
    InstallStateUpdatedListener installStateUpdatedListener;
    /**
     * Amount and flags from the last onPayClick. They are kept in fields so callPayActivity can
     * forward them even when it runs later, from onRequestPermissionsResult.
     */
    String balance;
    String isMerchantPin;
    String isCallFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView has to run before any of the findViewById calls below, or those calls
        // return null.
        setContentView(R.layout.activity_home);
        // Removes the app's notification with id 0 as soon as the home screen opens.
        clearNotification(0);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Runs only on first creation. After a recreation the fragment manager restores the
        // existing HomeFragment, and replacing it again would build a second instance.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, new HomeFragment());
            ft.commit();
        }

        b = getIntent().getExtras();

        if (b != null) {

            try {
                type = b.getString("type");
                // "notification" finishes this activity and the ones below it in the task through
                // finishAffinity. "payment" opens CompletePaymentActivity on top. "refreshRecent"
                // only registers this activity as the listener. An exception while reading the
                // extras is logged, and the rest of onCreate still runs.
                if (type != null) {
                    check = b.getBoolean("check");
                    if (type.equals("notification")) {
                        finishAffinity();

                    } else if (type.equals("payment")) {
                        refreshRecentListener = this;
                        refreshRecentList();

                        type = null;
                        Intent i = new Intent(getApplicationContext(), CompletePaymentActivity.class);
                        startActivity(i);

                    } else if (type.equals("refreshRecent")) {
                        refreshRecentListener = this;
                        refreshRecentList();
                    }
                }
            } catch (Exception e) {
                Log.d("homeActivity", e.toString());
            }

        }

        // Order matters: setWidget resolves the views that setOnclick and setDrawerLink use, so
        // calling either one earlier would hit null views.
        setWidget();
        setOnclick();

        setDrawerLink();

        // Last step. When a PIN is enabled, addLock can replace this screen with GetPinActivity
        // before the user sees it.
        addLock();
    }

    /**
     * The onStart, onStop, onRestart and onPause overrides in this class only forward to the
     * superclass.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {

        super.onStop();

    }

    /**
     * Gate for the app PIN. When IS_PIN_ON_OFF is true, the activity stays only if the launching
     * intent carries isPin=true. With no extras at all, or with isPin missing or false (getBoolean
     * defaults to false), it opens GetPinActivity and finishes itself. When the PIN is off,
     * nothing happens.
     */
    @Override
    void addLock(){
        isPinSet =  PrefData.getBooleanPrefs(getApplicationContext(),"IS_PIN_ON_OFF",false);

        if(isPinSet){

            b = getIntent().getExtras();

            if (b != null) {
                check = b.getBoolean("isPin");

                if(!check){
                    Intent i = new Intent(getApplicationContext(), GetPinActivity.class);
                    startActivity(i);
                    finish();

                }

            }else{
                Intent i = new Intent(getApplicationContext(), GetPinActivity.class);
                startActivity(i);
                finish();
            }


        }

    }

    /**
     * Binds the two social-media rows so that each opens its page through whichever installed app
     * handles ACTION_VIEW for that link.
     */
    private void setDrawerLink() {
        instagramLink = findViewById(R.id.mInstagram);
        facebookLink = findViewById(R.id.mFacebook);

        facebookLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.facebook.com/examplewallet/"));
                startActivity(viewIntent);
            }
        });

        instagramLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.instagram.com/examplewallet/"));
                startActivity(viewIntent);
            }
        });

    }


    /**
     * Accessors for the listener registered when a refresh intent arrives.
     */
    public RefreshRecentListener getRefreshRecentListener() {
        return refreshRecentListener;
    }

    public void setRefreshRecentListener(RefreshRecentListener refreshRecentListener) {
        this.refreshRecentListener = refreshRecentListener;
    }

    /**
     * Resolves every drawer and toolbar view by id, so it must run after setContentView. It ends
     * by calling setOnclick, which needs these views to be non-null.
     */
    public void setWidget() {

        drawer = findViewById(R.id.drawer_layout);
        drawer_menu = findViewById(R.id.drawer_img);
        drawerText = findViewById(R.id.drawer_text);
        toolbar_logo = findViewById(R.id.logo_text);
        drawerUsername = findViewById(R.id.drwaerUsername);
        drawerBalance = findViewById(R.id.drawerBalance);
        drawerImage = findViewById(R.id.imageViewUser);
        drawerEmail = findViewById(R.id.drwaerUseremail);

        profileLayout = findViewById(R.id.profile_layout);
        homeLayout = findViewById(R.id.home_layout);
        helpLayout = findViewById(R.id.help_layout);
        addBankLayout = findViewById(R.id.add_bank_layout);
        settingLayout = findViewById(R.id.setting_layout);
        qrcodeLayout = findViewById(R.id.qr_code_layout);
        completeLayout = findViewById(R.id.complete_layout);
        logoutLayout = findViewById(R.id.logout_layout);
        pendingLayout = findViewById(R.id.pending_request_layout);
        transferToBank = findViewById(R.id.transfer_to_bank);
        this.tv_count = findViewById(R.id.tv_count);
        this.tv_count_complete = findViewById(R.id.tv_count_complete);

        cashoutLayout = findViewById(R.id.cashout);
        setOnclick();

    }

    /**
     * Shows an alert that cannot be cancelled; its only button logs out when the device is online.
     * Offline, the button just closes the dialog and the session stays. It is used for the hold
     * and delete states, from intent extras and from userStatus.
     */
    public void setAlert(String st) {

        new AlertDialog.Builder(HomeActivity.this)
                .setMessage(st)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (Utils.isConnectedToInternet(getApplicationContext())) {
                            logout(PrefData.getStringPrefs(getApplicationContext(), "UserID", ""));
                        }

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .show();

    }


    /**
     * Runs on every return to this screen. It asks the server for the account state, re-reads the
     * same intent extras, refreshes the drawer name and picture from preferences, and registers
     * the drawer listener that fills in the balance and counters when the drawer opens.
     */
    @Override
    protected void onResume() {
        userId = PrefData.getStringPrefs(this, "UserID", "");
        userStatus(userId);
        b = getIntent().getExtras();

        if (b != null) {

            try {
                type = b.getString("type");
                if (type != null) {

                    // Alerts appear only when check is true and type is "hold" or "delete"; for
                    // example, type "hold" with check false shows nothing.
                    check = b.getBoolean("check");

                    if (type.equals("notification")) {

                        finishAffinity();
                        check = b.getBoolean("check");
                    } else if (type.equals("refreshRecent")) {

                        refreshRecentListener = this;
                        refreshRecentList();
                    }
                    if (check) {

                        if (type.equals("hold")) {
                            setAlert("Your account has been put on hold by the administrators. Please check your registered email.");


                        } else if (type.equals("delete")) {
                            setAlert("Sorry, Your account has been removed due to policy violation.");


                        }
                    }
                }
            } catch (Exception e) {

                Log.d("homeActivity", "hjhfjg");
            }

        }

        // The name comes from the cache that setProfileApi writes, so it appears without waiting
        // for a network call.
        String name = PrefData.getStringPrefs(getApplicationContext(), "Name");

        drawerUsername.setText(name);

        // A null result and the literal string "null", which setProfileApi stores when the profile
        // has no image, both fall back to the placeholder drawable.
        String image = PrefData.getStringPrefs(getApplicationContext(), "PROFILE_IAMGE");

        if(image!=null && !image.equals("null")){
            // The stored image name is appended to the upload base and passed through
            // RetroClient.serverUrl before Glide loads it into the drawer avatar.
            Glide.with(getApplicationContext()).load(RetroClient.serverUrl("https://payments.example/upload/"+image)).into(drawerImage);

        }else  {
            drawerImage.setImageResource(R.drawable.profile_dummy);
        }

        // Values are read when the drawer opens, not at resume, so the balance and counts show
        // whatever was last saved to preferences at that moment.
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float v) {

            }

            @Override
            public void onDrawerOpened(View view) {
                try {

                    // Worked example: a stored "1,234.5" loses its comma to become "1234.5",
                    // parses as a double, and shows as "NAf 1234.50". An empty value becomes "0"
                    // and shows "0.00". String.format uses the default locale, so the decimal
                    // separator follows the device settings. Text that does not parse as a number
                    // throws, and the empty catch skips the counters.
                    String bal = PrefData.getStringPrefs(getApplicationContext(), "BAL", "");

                    if (bal.equals("")) {
                        bal = String.valueOf(0);
                    }
                    if (bal.contains(",")) {
                        bal = bal.replaceAll(",","");
                    }

                    Double balanceValue = Double.parseDouble(bal);
                    String balanceText = String.format("%.2f", balanceValue);

                    drawerBalance.setText("NAf " + balanceText);

                    String pend_count = PrefData.getStringPrefs(getApplicationContext(), "PENDING_COUNT", "");
                    String complete_count = PrefData.getStringPrefs(getApplicationContext(), "COMPLETE_COUNT", "");

                    // A count of "0" or "" hides its badge, and any other stored text is shown as
                    // is; for example, "3" shows a badge reading 3.
                    if (!pend_count.equals("0")) {
                        tv_count.setVisibility(View.VISIBLE);
                        tv_count.setText(PrefData.getStringPrefs(getApplicationContext(), "PENDING_COUNT", ""));
                    }

                    if (!complete_count.equals("0")) {
                        tv_count_complete.setVisibility(View.VISIBLE);
                        tv_count_complete.setText(PrefData.getStringPrefs(getApplicationContext(), "COMPLETE_COUNT", ""));
                    }

                    if (pend_count.equals("0") || pend_count.equals("")) {
                        tv_count.setVisibility(View.GONE);
                    }
                    if (complete_count.equals("0") || complete_count.equals("")) {
                        tv_count_complete.setVisibility(View.GONE);
                    }

                    // Negative counts such as "-1" also hide the badge. Integer.parseInt("")
                    // throws NumberFormatException, which the empty catch absorbs. Because the
                    // pending count is parsed first, an empty pending count skips these negative
                    // checks for both badges and leaves the visibility set above.
                    if (Integer.parseInt(pend_count) < 0 && Integer.parseInt(complete_count) < 0) {
                        tv_count.setVisibility(View.GONE);
                        tv_count_complete.setVisibility(View.GONE);
                    }

                    if (Integer.parseInt(pend_count) < 0) {
                        tv_count.setVisibility(View.GONE);
                    }

                    if (Integer.parseInt(complete_count) < 0) {
                        tv_count_complete.setVisibility(View.GONE);
                    }

                } catch (Exception e) {

                }

            }

            @Override
            public void onDrawerClosed(View view) {

            }

            @Override
            public void onDrawerStateChanged(int i) {

            }
        });
        // The superclass resume runs last, after the status request and the view updates have been
        // queued.
        super.onResume();
    }

    @Override
    protected void onRestart() {

        super.onRestart();

    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    /**
     * Registers this activity for every drawer row plus the menu icon; onClick dispatches on the
     * view id.
     */
    public void setOnclick() {
        drawer_menu.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
        homeLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        addBankLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        qrcodeLayout.setOnClickListener(this);
        completeLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        transferToBank.setOnClickListener(this);
        pendingLayout.setOnClickListener(this);
        cashoutLayout.setOnClickListener(this);
    }

    /**
     * Exposes the drawer's balance view to callers outside this class.
     */
    public TextView getDrawerBalance() {
        return drawerBalance;
    }

    public void setDrawerBalance(TextView drawerBalance) {
        this.drawerBalance = drawerBalance;
    }

    /**
     * Back closes an open drawer first; the normal back action runs only when the drawer is
     * already closed.
     */
    @Override
    public void onBackPressed() {

        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);

        } else {
            super.onBackPressed();
        }

    }

    /**
     * Routes clicks by view id. The menu icon toggles the drawer. Home reloads HomeFragment and
     * closes the drawer. Logout calls the server only when online and otherwise shows a toast.
     * Each remaining row opens its own activity and leaves the drawer as it is.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drawer_img:
                if (drawer.isDrawerVisible(Gravity.START))
                    drawer.closeDrawer(Gravity.START);
                else drawer.openDrawer(Gravity.START);
                break;

            case R.id.home_layout:
                // The logo takes the place of the drawer text only when an action bar is set,
                // which onCreate does through setSupportActionBar.
                if (getSupportActionBar() != null) {
                    toolbar_logo.setVisibility(View.VISIBLE);
                    drawerText.setVisibility(View.GONE);
                }
                handleNavigation(1);
                drawer.closeDrawer(Gravity.START);
                break;

            case R.id.profile_layout:
                Intent j = new Intent(getApplicationContext(), ProfileActivity.class);
                startActivity(j);
                break;


            case R.id.help_layout:
                Intent in = new Intent(getApplicationContext(), HelpActivity.class);
                startActivity(in);
                break;

            case R.id.add_bank_layout:
                Intent i = new Intent(getApplicationContext(), AddCardActivity.class);
                startActivity(i);
                break;

            case R.id.setting_layout:
                Intent it = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(it);
                break;

            case R.id.qr_code_layout:
                Intent intent = new Intent(getApplicationContext(), QrCodeActivity.class);
                startActivity(intent);
                break;

            case R.id.complete_layout:
                Intent intent1 = new Intent(getApplicationContext(), CompletePaymentActivity.class);
                startActivity(intent1);
                break;


            case R.id.logout_layout:
                if (Utils.isConnectedToInternet(getApplicationContext())) {
                    logout(PrefData.getStringPrefs(getApplicationContext(), "UserID", ""));
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.please_connected),
                            Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.transfer_to_bank:
                Intent inten = new Intent(getApplicationContext(), TransferToBankActivity.class);
                startActivity(inten);
                break;


            case R.id.pending_request_layout:
                Intent im = new Intent(getApplicationContext(), PendingRequestActivity.class);
                startActivity(im);
                break;

            case R.id.cashout:
                Intent cash = new Intent(getApplicationContext(), CashOutList.class);
                startActivity(cash);
                break;


        }
    }

    //cancel the notification
    public void clearNotification(int notificationId) {

        getApplicationContext();
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) getSystemService(ns);
        nMgr.cancel(0);
    }

    /**
     * Only pos 1 is handled: it builds a fresh HomeFragment tagged with its class name. Any other
     * value leaves fragment null, so nothing is posted.
     */
    public void handleNavigation(int pos) {

        Fragment fragment = null;
        Bundle bundle = null;
        String tag = null;

        if (pos == 1) {
            homeFragment = new HomeFragment();
            fragment = homeFragment;
            bundle = new Bundle();
            tag = fragment.getClass().getName();
        }

        if (fragment != null) {
            // Copies the values into final locals so the anonymous Runnable can capture them. The
            // no-argument Handler binds to the current thread's looper, so the swap runs on the
            // main thread 50 ms later, after the click handler has returned.
            final Fragment finalFragment = fragment;
            final Bundle finalBundle = bundle;
            final String finalTag = tag;

            // swap the fragment after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    addFragment(finalFragment, finalBundle, finalTag);
                }
            }, 50);
        }
    }

    /**
     * Replaces whatever sits in content_frame. commit() throws IllegalStateException once the
     * activity state has been saved, and the catch prints the stack trace instead of crashing.
     */
    public void addFragment(Fragment fragment, Bundle bundle, String tag) {
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragment, tag);
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the profile for user_id behind a progress dialog, which every callback hides. On
     * HTTP 200 with Response "true", it fills the drawer email, name and avatar and caches Name,
     * LAST_NAME, Email and PROFILE_IAMGE for onResume to reuse. Any other status, a "false"
     * response or a failure leaves the drawer unchanged.
     */
    public void setProfileApi(String user_id) {

        Utils.showProgressDialog(this, getString(R.string.please_wait));
        HashMap<String, Object> map = new HashMap<>();

        map.put("user_id", user_id);
        Call<ProfileResponsePojo> profileCall = RetroClient.getClient("https://payments.example/API/").getUserDetail(map);

        profileCall.enqueue(new Callback<ProfileResponsePojo>() {
            @Override
            public void onResponse(Call<ProfileResponsePojo> call, Response<ProfileResponsePojo> response) {
                Utils.hideProgressDialog();
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {

                            if (response.body().getResponse().equals("true")) {
                                pojo = response.body().getProfileDataPojo();
                                String name = pojo.getUsername();
                                drawerEmail.setText(pojo.getEmail_id());

                                // Capitalises only the first letter, so "alex" becomes "Alex". An
                                // empty name throws StringIndexOutOfBoundsException, which the
                                // catch below logs, so nothing after this line runs.
                                String upperString = name.substring(0, 1).toUpperCase() + name.substring(1);
                                PrefData.setStringPrefs(getApplicationContext(), "Name", pojo.getUsername());
                                PrefData.setStringPrefs(getApplicationContext(), "LAST_NAME", pojo.getLast_name());

                                // The last name is appended unless it is null or the string
                                // "null"; for example, "Alex" and "Moss" show as "Alex Moss".
                                if(pojo.getLast_name() != null && !pojo.getLast_name().equals("null")) {
                                    drawerUsername.setText(upperString + " " + pojo.getLast_name());
                                }else{
                                    drawerUsername.setText(upperString);
                                }
                                PrefData.setStringPrefs(getApplicationContext(), "Email", pojo.getEmail_id());

                                // A missing image stores the string "null", which onResume then
                                // treats as no image.
                                if(pojo.getProfile_image() != null ){
                                    PrefData.setStringPrefs(getApplicationContext(), "PROFILE_IAMGE",pojo.getProfile_image());
                                    Glide.with(getApplicationContext()).load(RetroClient.serverUrl("https://payments.example/upload/"+pojo.getProfile_image())).into(drawerImage);
                                }else{
                                    drawerImage.setImageDrawable(getDrawable(R.drawable.profile_dummy));
                                    PrefData.setStringPrefs(getApplicationContext(), "PROFILE_IAMGE", "null");
                                }

                            }

                        } catch (Exception e) {
                            Log.d("profileException", e.toString());

                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<ProfileResponsePojo> call, Throwable t) {

                Utils.hideProgressDialog();

            }
        });

    }

    /**
     * Checks the account state without a progress dialog. Only an HTTP 200 JSON body with Response
     * "false" and data "0" matters; then Message "Hold" or "Account Deleted" opens setAlert, whose
     * button logs out. Other messages and statuses are ignored, and parse errors or missing keys
     * are logged.
     */
    public void userStatus(String user_id) {

        HashMap<String, Object> map = new HashMap<>();

        map.put("userid", user_id);
        Call<ResponseBody> userstatusPojoCall = RetroClient.getClient("https://payments.example/API/").getUserStatus(map);

        userstatusPojoCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {

                            // string() consumes the OkHttp response stream, so the body can be
                            // read only once.
                            String res = response.body().string();
                            JSONObject jsonObject = new JSONObject(res);

                            if (jsonObject.getString("Response").equals("false") &&
                                    jsonObject.getString("data").equals("0")) {

                                String message = jsonObject.getString("Message");

                                if (message.equals("Hold")) {

                                    setAlert("Your account has been held by admin for verification. Please wait for unhold. The Activation mail will be sent to your registered email address. Thank you");

                                } else if (message.equals("Account Deleted")) {
                                    setAlert("Sorry, Your account has been removed due to policy violation.");
                                }
                            }

                        } catch (Exception e) {
                            Log.d("profileException", e.toString());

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
     * Sends the logout request behind a progress dialog. For any HTTP 200 body that parses as JSON
     * with a Response key, both branches clear every preference, finish this screen and open
     * LoginActivity, so the server's true or false answer gives the same result. A non-200 status,
     * an unreadable body or a network failure only hides the dialog and leaves the user signed in.
     */
    public void logout(String user_id) {
        Utils.showProgressDialog(this, getString(R.string.please_wait));
        HashMap<String, Object> map = new HashMap<>();

        map.put("userid", user_id);
        Call<ResponseBody> logoutCall = RetroClient.getClient("https://payments.example/API/").logout(map);

        logoutCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hideProgressDialog();

                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {

                            String res = response.body().string();

                            JSONObject jsonObject = new JSONObject(res);
                            String resp = jsonObject.getString("Response");

                            if (resp.equals("true")) {
                                check = false;
                                // Clearing the whole preference file also removes UserID, the PIN
                                // flag, ROLE and the cached profile values that this class reads
                                // elsewhere.
                                PrefData.clearWholePreference(getApplicationContext());

                                finish();
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(intent);
                            } else {
                                check = false;
                                PrefData.clearWholePreference(getApplicationContext());
                                finish();
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(intent);
                            }

                        } catch (Exception e) {
                            Log.d("profileException", e.toString());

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
     * Empty implementation: the refresh calls in onCreate and onResume only record this activity
     * as the listener.
     */
    @Override
    public void refreshRecentList() {

    }


    /**
     * Saves the arguments first so callPayActivity can use them now or after the permission dialog
     * returns. It proceeds directly only when camera and contacts are both already granted;
     * otherwise it requests both with code 121.
     */
    @Override
    public void onPayClick(String amount, String isMerchantCreatedPin, String callFrom) {
        this.balance = amount;
        this.isMerchantPin = isMerchantCreatedPin;
        this.isCallFrom = callFrom;

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {

            callPayActivity();


        } else {

            requestContactsAndCameraPermission();
        }


    }

    /**
     * The request flow needs only contacts; without that permission, code 1221 asks for it alone.
     */
    @Override
    public void onRequestClick() {

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(this, RequestNewActivity.class);
            startActivity(intent);

        } else {

            requestContactPermission();
        }

    }


    /**
     * Results follow the order of the array passed to requestPermissions: for 121, index 0 is
     * contacts and index 1 is camera; for 1221, index 0 is contacts. Branching is on index 0. An
     * empty array, which the system delivers when the request is interrupted, skips both branches.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // With contacts granted, the pay screen always opens; the contacts flag is recorded
            // only when camera is granted too. For example, results [granted, denied] open pay
            // without setting IS_USER_GET_CONTACTS.
            if (requestCode == 121) {

                boolean cameraGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                boolean contactsGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (cameraGranted && contactsGranted) {
                    PrefData.setBooleanPrefs(getApplicationContext(), "IS_USER_GET_CONTACTS", true);
                    callPayActivity();

                } else {
                    callPayActivity();
                }
            } else if (requestCode == 1221) {

                // RequestNewActivity opens either way; only a grant records IS_USER_GET_CONTACTS.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PrefData.setBooleanPrefs(getApplicationContext(), "IS_USER_GET_CONTACTS", true);
                    Intent intent = new Intent(this, RequestNewActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, RequestNewActivity.class);
                    startActivity(intent);
                }

            }


        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            // Contacts were denied here. If the system would still show a rationale for either
            // permission, pay opens directly. When it would show neither, the camera result
            // decides: camera also denied shows the settings dialog, while camera granted opens
            // pay.
            if (requestCode == 121) {
                boolean contactsNeverAsk = !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS);
                boolean cameraNeverAsk = !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);

                if (contactsNeverAsk && cameraNeverAsk) {
                    boolean cameraDenied = grantResults[1] == PackageManager.PERMISSION_DENIED;
                    boolean contactsDenied = grantResults[0] == PackageManager.PERMISSION_DENIED;
                    if (cameraDenied && contactsDenied) {

                        showPermissionNeededDialog("pay", "This permission is required to get your phone book contacts and we are not saved your contacts at admin panel and required camera for scan qr code");
                    } else if (!contactsDenied && cameraDenied) {
                        callPayActivity();
                    } else if (!cameraDenied && contactsDenied) {
                        callPayActivity();
                    }
                } else {
                    callPayActivity();
                }
            } else if (requestCode == 1221) {
                // Every denial path for 1221 opens RequestNewActivity, whether or not a rationale
                // would be shown.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {

                    Intent i = new Intent(this, RequestNewActivity.class);
                    startActivity(i);
                } else {
                    boolean contactsDenied = grantResults[0] == PackageManager.PERMISSION_DENIED;
                    if (contactsDenied) {
                        Intent intent = new Intent(this, RequestNewActivity.class);
                        startActivity(intent);

                    }
                }
            }

        }
    }

    /**
     * Confirms opting out of contact upload. OK stores IS_USER_AGREE as false, starts a new
     * HomeActivity and finishes this one; cancel only closes the dialog.
     */
    void onDisagree() {

        new AlertDialog.Builder(this)
                .setTitle("Your Contacts won't be uploaded")
                .setMessage("By tap ok your are not able to see your contacts in the app who use Chip")
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrefData.setBooleanPrefs(getApplicationContext(), "IS_USER_AGREE", false);

                        Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                        startActivity(i);
                        finish();
                        dialog.dismiss();


                    }
                }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
                .show();
    }

    /**
     * Contacts come first and camera second; onRequestPermissionsResult relies on that order for
     * indexes 0 and 1 under code 121.
     */
    private void requestContactsAndCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA}, 121);
    }

    /**
     * A single contacts request under code 1221, so its result is always at index 0.
     */
    private void requestContactPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1221);
    }

    /**
     * Opens this app's page in system settings, where the user can grant permissions the system no
     * longer prompts for. FLAG_ACTIVITY_NEW_TASK lets the settings screen start in its own task.
     */
    public static void goToAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * OK leads to the app settings. Cancel stores DONT_SHOW_PERMI as true and IS_USER_GET_CONTACTS
     * as false, then continues without the permission: "pay" and "camera" go to callPayActivity,
     * and any other data goes to RequestNewActivity. The only caller in this class passes "pay".
     */
    private void showPermissionNeededDialog(String data, String mess) {
        new androidx.appcompat.app.AlertDialog.Builder(this).setTitle("Permission needed")
                .setMessage(mess)
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSettings(HomeActivity.this);

                    }
                }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (data.equals("pay")) {
                    PrefData.setBooleanPrefs(getApplicationContext(), "DONT_SHOW_PERMI", true);
                    PrefData.setBooleanPrefs(getApplicationContext(), "IS_USER_GET_CONTACTS", false);
                    callPayActivity();
                } else if (data.equals("camera")) {
                    PrefData.setBooleanPrefs(getApplicationContext(), "DONT_SHOW_PERMI", true);
                    PrefData.setBooleanPrefs(getApplicationContext(), "IS_USER_GET_CONTACTS", false);
                    callPayActivity();

                } else {
                    PrefData.setBooleanPrefs(getApplicationContext(), "DONT_SHOW_PERMI", true);
                    PrefData.setBooleanPrefs(getApplicationContext(), "IS_USER_GET_CONTACTS", false);
                    Intent intent = new Intent(HomeActivity.this, RequestNewActivity.class);
                    startActivity(intent);
                }


                dialog.dismiss();

            }
        })
                .create()
                .show();

    }



    /**
     * Chooses the payment screen from the stored ROLE. "2" opens MerchantTransactionActivity with
     * the amount, isMerchantCreatedPin and isCallFrom extras. Any other value, including an empty
     * ROLE, opens PayActivity with the amount only. The values come from the fields set in
     * onPayClick.
     */
    void callPayActivity(){
        if(PrefData.getStringPrefs(this,"ROLE","").equals("2")){
            Intent i = new Intent(this, MerchantTransactionActivity.class);
            i.putExtra("amount", balance);
            i.putExtra("isMerchantCreatedPin", isMerchantPin);
            i.putExtra("isCallFrom",isCallFrom);
            startActivity(i);
        }else{
            Intent i = new Intent(this, PayActivity.class);
            i.putExtra("amount", balance);
            startActivity(i);
        }
    }

}
