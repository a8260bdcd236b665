/*
 * Builds the request-money chooser: the layout is placed in the swipe-back container with a left
 * drag edge, the views are looked up once, and the toolbar's back arrow and both options share one
 * click handler that picks the action by view id.
 */
package com.zalneren.chipapp.view.activities.requestNew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zalneren.chipapp.R;
import com.zalneren.chipapp.view.activities.PaymentRequestActivity;
import com.zalneren.chipapp.view.widgets.SwipeBackActivity;
import com.zalneren.chipapp.view.widgets.SwipeBackLayout;

/**
 * Home's Request: choose between requesting from a contact (PaymentRequestActivity) and
 * requesting by QR code (CreateQRCodeRequestActivity). Neither screen reads extras.
 */
public class RequestNewActivity extends SwipeBackActivity implements View.OnClickListener {

    Toolbar toolbar;
    TextView toolText;
    ImageView toolBackImage;
    private TextView mTvRequestContact, mTvRequestQrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_new);
        // Must come after setContentView, which creates the SwipeBackLayout this call configures;
        // called earlier, it would hit a null layout.
        setDragEdge(SwipeBackLayout.DragEdge.LEFT);
        setWidget();
    }

    public void setWidget() {
        toolbar = findViewById(R.id.toolbar_blue);
        toolText = findViewById(R.id.toolbar_text);
        toolBackImage = findViewById(R.id.toolbar_back);
        mTvRequestContact = findViewById(R.id.mTvRequestContact);
        mTvRequestQrCode = findViewById(R.id.mTvRequestQrCode);
        // The title goes into the toolbar's own TextView, and only once the toolbar has been
        // installed as the action bar.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            toolText.setText("Request Money");
        }

        toolBackImage.setOnClickListener(this);
        mTvRequestContact.setOnClickListener(this);
        mTvRequestQrCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                // Leaves the same way as a finished swipe: this screen closes and the one below it
                // shows again.
                onBackPressed();
                break;
            case R.id.mTvRequestContact:
                Intent i = new Intent(getApplicationContext(), PaymentRequestActivity.class);
                startActivity(i);
                break;
            case R.id.mTvRequestQrCode:
                Intent in = new Intent(getApplicationContext(), CreateQRCodeRequestActivity.class);
                startActivity(in);
                break;
            default:
                break;
        }
    }
}
