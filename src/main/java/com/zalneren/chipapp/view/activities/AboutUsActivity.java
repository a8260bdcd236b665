/*
 * Shows a fixed about page, loaded from the app's bundled assets into a WebView, under a toolbar
 * whose back arrow behaves like the system back key. The screen can also be closed by dragging
 * from the left edge, a gesture handled by the swipe-back base class it extends.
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

public class AboutUsActivity extends SwipeBackActivity {

    private Toolbar toolbar;
    private TextView toolText;
    private ImageView toolBackImage;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Closing is started by a drag beginning at the left edge of the screen.
        setDragEdge(SwipeBackLayout.DragEdge.LEFT);
        setWidget();
    }

    public void setWidget() {
        toolbar = findViewById(R.id.toolbar_blue);
        toolText = findViewById(R.id.toolbar_text);
        toolBackImage = findViewById(R.id.toolbar_back);

        setSupportActionBar(toolbar);
        // The title text is only written once the toolbar has actually been installed as the
        // action bar.
        if (getSupportActionBar() != null) {
            toolText.setText(getString(R.string.contact_us));
        }

        toolBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        webView = findViewById(R.id.about);
        // A transparent background lets the layout behind the WebView show through the page's own
        // empty areas.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.loadUrl("file:///android_asset/htmlfolder/aboutus.html");
        webView.requestFocus();
    }
}
