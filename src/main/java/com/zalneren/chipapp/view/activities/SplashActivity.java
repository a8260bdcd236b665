/*
 * Shows the splash layout for three seconds, then opens HomeActivity if the stored "is_login" flag
 * is true, or FirstActivity if it is not. Before that, if the launching intent carries extras,
 * five string extras are wrapped in an OtherAppMerchantDetail and kept in the static
 * otherAppMerchant. That field outlives this activity, so other screens can read it after the
 * splash finishes.
 */
package com.zalneren.chipapp.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.zalneren.chipapp.R;
import com.zalneren.chipapp.model.OtherAppMerchantDetail;
import com.zalneren.chipapp.utilities.PrefData;

public class SplashActivity extends AppCompatActivity {
    Boolean isLogin;
    Boolean isPinSet = false;
    public static OtherAppMerchantDetail otherAppMerchant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        checkCallFromOtherApp();

        // Both flags default to false when nothing has been stored, so a first launch goes to
        // FirstActivity.
        isLogin = PrefData.getBooleanPrefs(getApplicationContext(), "is_login", false);
        isPinSet = PrefData.getBooleanPrefs(getApplicationContext(), "IS_PIN_SET", false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isLogin) {
                    Intent in = new Intent(getApplicationContext(), HomeActivity.class);
                    startActivity(in);
                    // finishAffinity closes every activity in this task, so Back from the home
                    // screen leaves the app instead of returning here.
                    finishAffinity();
                }else{
                    Intent in = new Intent(getApplicationContext(), FirstActivity.class);
                    startActivity(in);
                    finish();
                }
            }
        }, 3000);


    }

    /**
     * A key that is absent yields null in the stored object. Any exception is swallowed and
     * otherAppMerchant keeps its earlier value.
     */
    void checkCallFromOtherApp() {
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                String companyName = bundle.getString("companyName");
                String profileImage = bundle.getString("profileImage");
                String companyMobileNumber = bundle.getString("companyMobileNumber");
                String cartAmount = bundle.getString("cartAmount");
                String merchantId = bundle.getString("merchantId");
                otherAppMerchant = new OtherAppMerchantDetail(companyName, profileImage, companyMobileNumber, cartAmount, merchantId);
            }
        } catch (Exception ignored) {
        }
    }
}
