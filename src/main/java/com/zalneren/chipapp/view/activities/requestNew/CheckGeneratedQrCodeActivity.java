/*
 * Shows a QR code for a payment request whose amount and description arrive as intent extras.
 * onCreate reads the "amount" and "description" extras and puts them in the text views. It then
 * builds a RequestQrCode from stored profile preferences plus those two values, turns it into JSON
 * with Gson, and passes the string to a background task. The task renders a black and white bitmap
 * with ZXing, and its onPostExecute places the bitmap in the image view. The Done button opens
 * HomeActivity with "isPin" set to true, and the toolbar back icon goes to onBackPressed.
 */
package com.zalneren.chipapp.view.activities.requestNew;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalneren.chipapp.R;
import com.zalneren.chipapp.model.RequestQrCode;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.view.activities.HomeActivity;

import java.io.ByteArrayOutputStream;
import java.util.EnumMap;
import java.util.Map;

public class CheckGeneratedQrCodeActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView mImgGeneratedCode;
    TextView mTvAmount;
    TextView mTvDescription;
    TextView mTvDone;
    Toolbar toolbar;
    ImageView toolBackImage;
    TextView toolText;
    String amount;
    String description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_generated_qr_code);
        // Must run before setWidget, which reads amount and description for both the text views
        // and the QR payload.
        getIntentData();
        setWidget();

    }

    /**
     * Precondition: the launching intent must carry extras, because getExtras returns null when
     * there are none. A missing key leaves its field null, which then shows as empty text and is
     * serialized by Gson.
     */
    void getIntentData() {
        Bundle b = getIntent().getExtras();
        amount = b.getString("amount");
        description = b.getString("description");
    }

    void setWidget() {
        toolbar = findViewById(R.id.toolbar_blue);
        toolText = findViewById(R.id.toolbar_text);
        toolBackImage = findViewById(R.id.toolbar_back);
        mImgGeneratedCode = findViewById(R.id.mImgGeneratedCode);
        mTvAmount = findViewById(R.id.mTvAmount);
        mTvDone = findViewById(R.id.mTvDone);
        mTvDescription = findViewById(R.id.mTvDescription);
        mTvDescription.setText(description);
        mTvAmount.setText(amount);

        setSupportActionBar(toolbar);
        mTvDone.setOnClickListener(this);
        // The title goes into the toolbar's own TextView rather than the action bar title, and
        // only after the toolbar has been installed as the action bar.
        if (getSupportActionBar() != null) {
            toolText.setText("Generated QR");
        }
        toolBackImage.setOnClickListener(this);
        // QR payload: the stored user profile plus the requested amount, as JSON
        RequestQrCode requestQrCode=new RequestQrCode(PrefData.getStringPrefs(getApplicationContext(),"Name",""),
                PrefData.getStringPrefs(getApplicationContext(),"MOBILE",""),
                PrefData.getStringPrefs(getApplicationContext(),"PROFILE_IAMGE",""),
                amount,
                PrefData.getStringPrefs(getApplicationContext(),"UserID",""),
                description);
        // This JSON text is exactly what the QR code encodes, so each field added to RequestQrCode
        // makes the code denser.
        String value = new Gson().toJson(requestQrCode);

        // Encoding runs off the main thread, and only onPostExecute touches mImgGeneratedCode.
        new QrAsyncClass(CheckGeneratedQrCodeActivity.this,value).execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                onBackPressed();
                break;
            // Opens HomeActivity on top without finishing this screen.
            case R.id.mTvDone:
                Intent intent=new Intent(getApplicationContext(), HomeActivity.class);
                intent.putExtra("isPin",true);
                startActivity(intent);
                break;
        }

    }


    /**
     * An inner, non-static class, so it can reach getResources and mImgGeneratedCode of the
     * enclosing activity.
     */
    private class QrAsyncClass extends AsyncTask<Void, Void, Bitmap> {

        private String value;

        public QrAsyncClass(Context mContext, String value) {
            this.value = value;
        }


        @Override
        protected Bitmap doInBackground(Void... voids) {
            Bitmap bitmap = null;
            try {
                BitMatrix bitMatrix;
                try {
                    // The UTF-8 hint makes non-ASCII text, such as emoji typed into the
                    // description, encode as UTF-8 bytes rather than in the writer's default
                    // character set.
                    Map<EncodeHintType, Object> hintMap = new EnumMap<>(EncodeHintType.class);
                    hintMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                    bitMatrix = new QRCodeWriter().encode(value,
                            BarcodeFormat.QR_CODE,
                            500,
                            500, hintMap);
                } catch (IllegalArgumentException e) {
                    Log.d("exception", e.toString());
                    // A null result reaches onPostExecute, where setImageBitmap(null) leaves the
                    // image empty.
                    return null;
                }
                int bitMatrixWidth = bitMatrix.getWidth();
                int bitMatrixHeight = bitMatrix.getHeight();
                // Row-major layout: the pixel at column x and row y sits at index y * width + x,
                // so with a width of 500, pixel (3, 2) is at index 1003.
                int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];
                for (int y = 0; y < bitMatrixHeight; y++) {
                    int offset = y * bitMatrixWidth;
                    for (int x = 0; x < bitMatrixWidth; x++) {
                        // Dark QR modules become the black resource colour and every other cell
                        // becomes white.
                        pixels[offset + x] = bitMatrix.get(x, y) ? getResources().getColor(R.color.black) : getResources().getColor(R.color.white);
                    }
                }
                bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, 500, 0, 0, bitMatrixWidth, bitMatrixHeight);


            } catch (Exception e) {
                e.printStackTrace();
                // Any other failure, including a writer exception for content too large to fit,
                // also yields null.
                return null;
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // onPostExecute runs on the main thread, which is where views may be updated.
            mImgGeneratedCode.setImageBitmap(bitmap);
        }
    }

    /**
     * Compresses the bitmap as JPEG at quality 100 and returns the bytes as Base64 text. The
     * DEFAULT flag inserts line breaks into long output.
     */
    public static String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }
}
