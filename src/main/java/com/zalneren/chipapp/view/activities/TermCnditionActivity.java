/*
 * Shows the terms-and-conditions HTML page from the app's assets in a WebView, under a toolbar
 * whose back icon closes the screen. The screen can also be dismissed by dragging from its left
 * edge.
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

public class TermCnditionActivity extends SwipeBackActivity {

      private Toolbar toolbar;
      private TextView toolText;
      ImageView toolBackImage;
      WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term_cndition);
        // Lets the user close the screen by swiping in from the left edge.
        setDragEdge(SwipeBackLayout.DragEdge.LEFT);
        setWidget();
    }

    public void setWidget(){

        toolbar = findViewById(R.id.toolbar_blue);
        webView = findViewById(R.id.termConn);
        toolText = findViewById(R.id.toolbar_text);
        toolBackImage = findViewById(R.id.toolbar_back);
        setSupportActionBar(toolbar);
        // The title text is set only when setSupportActionBar has produced an action bar.
        if(getSupportActionBar() != null) {
            toolText.setText(getString(R.string.terms_amp_conditions));
        }
        toolBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();



            }
        });

        // Makes the WebView transparent so the layout's background shows behind the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.loadUrl("file:///android_asset/htmlfolder/termcon.html");
        webView.requestFocus();
    }
}
