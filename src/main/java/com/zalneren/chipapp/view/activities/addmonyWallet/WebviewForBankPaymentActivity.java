/*
 * Shows a bank payment web page inside the app, loading the address passed in the launching
 * intent's "url" extra. onCreate inflates the layout, then getIntentData fills the url field
 * before setWidget wires the toolbar and loads that address, so the two calls must stay in this
 * order. The Done button opens HomeActivity with "isPin" set to true and closes the rest of this
 * task's activities.
 */
package com.zalneren.chipapp.view.activities.addmonyWallet;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zalneren.chipapp.R;
import com.zalneren.chipapp.view.activities.HomeActivity;

public class WebviewForBankPaymentActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView toolText;
    private ImageView toolBackImage;
    private TextView mDone;
    WebView webView;
    String url;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_for_bank_payment);
        getIntentData();
        setWidget();



    }

    /**
     * Reads the "url" extra into the field that setWidget later passes to loadUrl, so it must run
     * first.
     */
    void getIntentData(){
        Bundle b = getIntent().getExtras();
        url = b.getString("url");
        Log.d("urllll",url);
    }

    public void setWidget() {



        toolbar = findViewById(R.id.toolbar_blue);
        toolText = findViewById(R.id.toolbar_text);
        toolBackImage = findViewById(R.id.toolbar_back);
        mDone = findViewById(R.id.mDone);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            toolText.setText("Add Money With Bank");
        }

        toolBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                i.putExtra("isPin",true);
                startActivity(i);
                // finishAffinity closes this activity and the ones below it in the task, so Back
                // from HomeActivity does not return to the payment page.
                finishAffinity();
            }
        });

        webView = findViewById(R.id.mData);

        // Setting a plain WebViewClient makes this view handle link navigation itself instead of
        // handing pages to an external browser.
        webView.setWebViewClient(new WebViewClient());
        // Scripts on the loaded page can run and may open new windows without a user gesture.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.loadUrl(url);

    }




}
