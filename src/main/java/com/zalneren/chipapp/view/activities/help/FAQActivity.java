/*
 * Displays the app's bundled FAQ page in a WebView under a toolbar titled "FAQs", with a back
 * arrow that calls onBackPressed. The drag edge is set to the left before the widgets are bound,
 * so swipe-back dragging comes from the left side.
 */
package com.zalneren.chipapp.view.activities.help;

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

public class FAQActivity extends SwipeBackActivity {
    private Toolbar toolbar;
    WebView webView;
    private TextView toolText;
    ImageView toolBackImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f_a_q);
        setDragEdge(SwipeBackLayout.DragEdge.LEFT);
        setWidget();
    }

    public void setWidget() {
        toolbar = findViewById(R.id.toolbar_blue);
        webView = findViewById(R.id.faq);
        toolText = findViewById(R.id.toolbar_text);
        toolBackImage = findViewById(R.id.toolbar_back);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            toolText.setText("FAQs");
        }

        toolBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // A transparent background lets the layout's own background show behind the HTML.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.loadUrl("file:///android_asset/htmlfolder/faqs.html");
        webView.requestFocus();
    }

}
