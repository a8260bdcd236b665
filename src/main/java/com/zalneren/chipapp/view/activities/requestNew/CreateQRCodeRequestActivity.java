/*
 * Collects an amount and a description for a payment request and, once they pass the checks, opens
 * CheckGeneratedQrCodeActivity with them as the "amount" and "description" extras. setWidget binds
 * the views, sets the toolbar title and attaches an emoji popup to the description field. onClick
 * handles three buttons: back, generate, and the emoji icon, which switches between the emoji
 * popup and the keyboard. The checks run in order: the amount must be present, then the
 * description, then the amount is normalised to contain a point, then a zero amount is rejected.
 */
package com.zalneren.chipapp.view.activities.requestNew;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zalneren.chipapp.R;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiPopup;
import com.vanniktech.emoji.listeners.OnEmojiPopupShownListener;

public class CreateQRCodeRequestActivity extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    ImageView toolBackImage;
    TextView toolText;
    private TextView mTvGenerateCode;
    private ImageView attachmentEmoji;
    EditText   amount_request;
    /**
     * Tracks whether the emoji popup is showing, and is kept in step with the icon swap in
     * onClick.
     */
    private Boolean emojiPopupOpen = false;
    private EmojiPopup emojiPopup;
    RelativeLayout rootview;
    private EmojiEditText description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_q_r_code_request);
        setWidget();
    }

    void setWidget() {
        toolbar = findViewById(R.id.toolbar_blue);
        toolText = findViewById(R.id.toolbar_text);
        toolBackImage = findViewById(R.id.toolbar_back);
        mTvGenerateCode = findViewById(R.id.mTvGenerateCode);
        amount_request=findViewById(R.id.amount_request);
        description=findViewById(R.id.description);
        rootview=findViewById(R.id.rootview);
        attachmentEmoji=findViewById(R.id.attachment_emoji);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            toolText.setText("Generate QR");
        }

        toolBackImage.setOnClickListener(this);
        mTvGenerateCode.setOnClickListener(this);
        // The popup is built against the root layout and types into the description field. The
        // shown listener does nothing.
        emojiPopup = EmojiPopup.Builder.fromRootView(rootview).setOnEmojiPopupShownListener(new OnEmojiPopupShownListener() {
            @Override
            public void onEmojiPopupShown() {

            }
        }).build(description);
        attachmentEmoji.setOnClickListener(this);
        // Lets the description wrap onto as many lines as needed instead of scrolling sideways.
        description.setHorizontallyScrolling(false);
        description.setMaxLines(Integer.MAX_VALUE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                onBackPressed();
                break;
            case R.id.mTvGenerateCode:
                // Text equal to the placeholder wording "Enter amount" counts as no amount.
                if (!amount_request.getText().toString().equals("") && !amount_request.getText().toString().equals("Enter amount")) {
                    if (!TextUtils.isEmpty(description.getText().toString())) {
                        // A whole number gains ".00" in the field itself before the zero check.
                        // For example, "12" becomes "12.00" and is sent. "0" becomes "0.00", is
                        // rejected, and stays in the field as "0.00".
                        if (!amount_request.getText().toString().contains(".")){
                            amount_request.setText(amount_request.getText().toString()+".00");
                            // Moves the cursor to the end of the rewritten text.
                            amount_request.setSelection(amount_request.getText().toString().length());
                            // The pattern matches text made only of zeros with at most one point,
                            // such as "0.00", "000." or ".0".
                            if (amount_request.getText().toString().matches("0*\\.?0*")) {
                                Toast.makeText(getApplicationContext(), "Please Amount more than 0.00", Toast.LENGTH_SHORT).show();
                            }else {
                                Intent intent = new Intent(getApplicationContext(), CheckGeneratedQrCodeActivity.class);
                                intent.putExtra("amount",amount_request.getText().toString());
                                intent.putExtra("description",description.getText().toString());
                                startActivity(intent);
                            }
                        }else {
                            // An amount that already has a point is passed on as typed. Any
                            // zero, such as "0.0" or "00.00", is rejected, and "5.5" goes through
                            // unchanged.
                            if (amount_request.getText().toString().matches("0*\\.?0*")) {
                                Toast.makeText(getApplicationContext(), "Please Amount more than 0.00", Toast.LENGTH_SHORT).show();
                            }else {
                                Intent intent = new Intent(getApplicationContext(), CheckGeneratedQrCodeActivity.class);
                                intent.putExtra("amount",amount_request.getText().toString());
                                intent.putExtra("description",description.getText().toString());
                                startActivity(intent);
                            }
                        }
                   } else {
                        Toast.makeText(getApplicationContext(), "Please enter Description", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please enter Amount", Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.attachment_emoji:
                // The first tap shows the emoji popup and swaps the icon to a keyboard. The next
                // tap dismisses the popup and restores the smile icon.
                if (!emojiPopupOpen) {
                    emojiPopup.toggle();
                    attachmentEmoji.setImageResource(R.drawable.ic_keyboard_grey);
                    emojiPopupOpen = true;
                } else {
                    emojiPopupOpen = false;
                    attachmentEmoji.setImageResource(R.drawable.ic_smile_grey);
                    emojiPopup.dismiss();
                }

                break;
        }
    }

    /**
     * Shows one prompt when the amount is empty or still the placeholder: the description prompt
     * if the description is empty too, otherwise the amount prompt.
     */
    void setValidation() {
        if (amount_request.getText().toString().equals("") || amount_request.getText().toString().equals("Enter amount")){
            if (TextUtils.isEmpty(description.getText().toString())) {
                Toast.makeText(getApplicationContext(), "Please enter Description", Toast.LENGTH_LONG).show();
            }else {
                if (amount_request.getText().toString().equals("0.00")) {
                    Toast.makeText(getApplicationContext(), "The amount can not be NAf 0.00", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Please enter Amount", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Keeps the default behaviour, which the toolbar back icon also reaches through onClick.
        super.onBackPressed();
    }
}
