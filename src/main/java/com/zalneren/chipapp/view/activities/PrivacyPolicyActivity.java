/*
 * Shows the privacy policy page bundled in the app's assets in a WebView, under a toolbar with a
 * back arrow. Dragging from the left edge also closes the screen.
 */
package com.zalneren.chipapp.view.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zalneren.chipapp.R;
import com.zalneren.chipapp.view.widgets.SwipeBackActivity;
import com.zalneren.chipapp.view.widgets.SwipeBackLayout;

public class PrivacyPolicyActivity extends SwipeBackActivity {

    private Toolbar toolbar;
    private TextView toolText;
    private ImageView toolBackImage;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        setDragEdge(SwipeBackLayout.DragEdge.LEFT);
        setWidget();

    }

    public void setWidget() {
        toolbar = findViewById(R.id.toolbar_blue);
        toolText = findViewById(R.id.toolbar_text);
        toolBackImage = findViewById(R.id.toolbar_back);
        setSupportActionBar(toolbar);
        // The title is set only when setSupportActionBar has produced an action bar.
        if (getSupportActionBar() != null){
            toolText.setText(getString(R.string.privacy_policy));
        }
        toolBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        webView = findViewById(R.id.privacy);

        // A transparent WebView lets the layout's background show behind the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.loadUrl("file:///android_asset/htmlfolder/privacy.html");
        webView.requestFocus();

    }
}
