/*
 * Displays a QR code for the code stored under the "QrCode" preference, reusing a cached image
 * when one exists. onCreate reads both preferences, then widget() either decodes the cached Base64
 * image or starts QrAsyncClass to build the code off the UI thread. QrAsyncClass encodes the text
 * with ZXing, turns the module matrix into a black-and-white bitmap, and in onPostExecute stores
 * it through BitMapToString as "QrCodeImage" and shows it. If both preferences are empty, nothing
 * is generated and the ImageView keeps whatever its layout gives it.
 */
package com.zalneren.chipapp.view.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalneren.chipapp.R;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.widgets.SwipeBackActivity;
import com.zalneren.chipapp.view.widgets.SwipeBackLayout;

import java.io.ByteArrayOutputStream;
import java.util.EnumMap;
import java.util.Map;

public class QrCodeActivity extends SwipeBackActivity{
    /**
     * uniqCode is the text that gets encoded, and qrCodeImage is the cached Base64 JPEG; an empty
     * string means the preference is absent.
     */
    String uniqCode, qrCodeImage;
    private Toolbar toolbar;
    private TextView toolText;
    private ImageView toolBackImage;
    Bitmap bitmap;
    String userId, mobileNumber;
    private ImageView scanQrCode;
    int REQUEST_CODE = IntentIntegrator.REQUEST_CODE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        setDragEdge(SwipeBackLayout.DragEdge.LEFT);
        // Both preferences are read before widget() runs, because widget() branches on them; the
        // default "" is what marks a missing value.
        uniqCode = PrefData.getStringPrefs(getApplicationContext(), "QrCode", "");
        qrCodeImage = PrefData.getStringPrefs(getApplicationContext(), "QrCodeImage", "");
        Log.d("uniqueCode", uniqCode);
        widget();
    }

    public void widget() {
        toolbar = findViewById(R.id.toolbar_blue);
        toolText = findViewById(R.id.toolbar_text);
        toolBackImage = findViewById(R.id.toolbar_back);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            toolText.setText(getString(R.string.qr_code));
        }
        toolBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        scanQrCode = findViewById(R.id.qrcode_img);

        // A cached image takes priority. Generation happens only when there is no cache but there
        // is a code to encode.
        if (qrCodeImage.equals("")) {
            if (!uniqCode.equals("")) {
                // The dialog is hidden in onPostExecute, which also runs when encoding fails,
                // because doInBackground returns null instead of throwing.
                Utils.showProgressDialog(this, getString(R.string.please_wait));
                new QrAsyncClass(this, uniqCode).execute();
            }
        }else {
            bitmap = decodeBase64(qrCodeImage);
            scanQrCode.setImageBitmap(bitmap);
        }

    }

    /**
     * Base64.DEFAULT is the same flag BitMapToString encodes with. BitmapFactory returns
     * null when the bytes are not a decodable image.
     */
    public static Bitmap decodeBase64(String input)
    {
        //decode the base64 string
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        //return the bitmap from the byte array
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    /**
     * Compresses the bitmap as a quality-100 JPEG into memory and returns the bytes as Base64
     * text, so the image can be stored as a string preference.
     */
    public  static String BitMapToString(Bitmap bitmap)
    {
        ByteArrayOutputStream baos = new  ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG,100, baos);
        return Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT);
    }

    /**
     * Declared as an inner class so that onPostExecute can reach the activity's scanQrCode view;
     * the activity context is kept for writing the preference.
     */
    private class QrAsyncClass extends AsyncTask<Void, Void, Bitmap> {
        private String value;
        private Context mContext;

        public QrAsyncClass(Context context, String uniqCode) {
            mContext = context;
            value = uniqCode;
        }
        @Override
        protected Bitmap doInBackground(Void... voids) {
            try {
                BitMatrix bitMatrix;
                try {
                    // UTF-8 lets codes with non-ASCII characters be encoded. A margin of 0 drops
                    // the quiet-zone border, so the modules fill the whole 500 px requested.
                    Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
                    hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                    hints.put(EncodeHintType.MARGIN, 0);
                    // ZXing rejects bad contents, such as an empty string, with
                    // IllegalArgumentException. That case is logged and returns null, so no image
                    // is cached.
                    bitMatrix = new QRCodeWriter().encode(value, BarcodeFormat.QR_CODE, 500, 500, hints);
                } catch (IllegalArgumentException e) {
                    Log.d("exception", e.toString());
                    return null;
                }
                int bitMatrixWidth = bitMatrix.getWidth();
                int bitMatrixHeight = bitMatrix.getHeight();
                int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];
                Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_8888);
                // Walks every cell of the matrix and paints set cells black and clear cells white,
                // one pixel per cell.
                for (int y = 0; y < bitMatrixWidth; y++) {
                    for (int x = 0; x < bitMatrixHeight; x++) {
                        bitmap.setPixel(y, x, bitMatrix.get(y, x) ? Color.BLACK : Color.WHITE);
                    }
                }
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            Utils.hideProgressDialog();
            // Runs on the UI thread. Caching the image here lets later visits skip generation; a
            // failed encoding (null) caches nothing.
            if (bitmap != null)
                PrefData.setStringPrefs(mContext, "QrCodeImage", BitMapToString(bitmap));
            // When the bitmap is null, the image is cleared rather than left unchanged.
            scanQrCode.setImageBitmap(bitmap);
        }
    }
}
