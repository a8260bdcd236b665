/*
 * Lets the user choose an app lock method, kept as a string under the preference key
 * "USER_APP_LOCK" with the values "default", "face" or "none" (the PIN option). setWidget binds
 * the views, registers this activity as the click listener, then calls showData to mark the saved
 * choice with the verified icon and the other two with an empty circle. Each option tap writes its
 * value at once and redraws all three icons the same way. Update only checks the "default" choice,
 * which needs a secure device lock before the screen closes; otherwise it shows a toast and stays.
 */
package com.zalneren.chipapp.view.activities.pinRequest;

import android.app.KeyguardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.zalneren.chipapp.R;
import com.zalneren.chipapp.utilities.PrefData;

public class ChoosePinSecurityActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView toolBackImage;
    TextView toolText;
    Toolbar toolbar;
    TextView mTvUpdate;
    /**
     * The three option images; the code gives exactly one of them the verified icon at a time.
     */
    ImageView mImgPin,mImgFace,mImgDefault;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_pin_security);
        setWidget();
    }

    public void setWidget()
    {
        toolbar = findViewById(R.id.toolbar_blue);
        toolText = findViewById(R.id.toolbar_text);
        toolBackImage = findViewById(R.id.toolbar_back);
        setSupportActionBar(toolbar);
        if (getSupportActionBar()!= null) {
            toolText.setText("Security");
            toolBackImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();

                }
            });
        }
        mTvUpdate=findViewById(R.id.mTvUpdate);
        mImgPin=findViewById(R.id.mImgPin);
        mImgDefault=findViewById(R.id.mImgDefault);
        mImgFace=findViewById(R.id.mImgFace);
        mImgPin.setOnClickListener(this);
        mImgDefault.setOnClickListener(this);
        mImgFace.setOnClickListener(this);
        mTvUpdate.setOnClickListener(this);
        showData();
    }


    /**
     * Any stored value other than "default" or "face", including "none", reaches the last branch
     * and marks the PIN image.
     */
    public void showData(){
        String data = PrefData.getStringPrefs(getApplicationContext(),"USER_APP_LOCK");
        if (data.equals("default")){

            mImgDefault.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_verified));
            mImgFace.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_circlee));
            mImgPin.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_circlee));

        }else if (data.equals("face")){
            mImgDefault.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_circlee));
            mImgFace.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_verified));
            mImgPin.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_circlee));
        }else {
            mImgDefault.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_circlee));
            mImgFace.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_circlee));
            mImgPin.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_verified));
        }
    }


    @Override
    public void onClick(View view) {
        // A tap saves its option straight away, so leaving with Back keeps the new choice even
        // when Update is never pressed.
        switch (view.getId()){
            case R.id.mImgDefault:
                PrefData.setStringPrefs(getApplicationContext(),"USER_APP_LOCK","default");
                mImgDefault.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_verified));
                mImgFace.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_circlee));
                mImgPin.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_circlee));

                break;

            case R.id.mImgFace:
                PrefData.setStringPrefs(getApplicationContext(),"USER_APP_LOCK","face");
                mImgDefault.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_circlee));
                mImgFace.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_verified));
                mImgPin.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_circlee));

                break;

            case R.id.mImgPin:
                // The PIN option is saved as "none", which showData maps back to the PIN image
                // through its final else branch.
                PrefData.setStringPrefs(getApplicationContext(),"USER_APP_LOCK","none");
                mImgDefault.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_circlee));
                mImgFace.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_circlee));
                mImgPin.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_verified));

                break;
            case R.id.mTvUpdate:
                // The saved value is read back from preferences rather than from a field, because
                // every option tap has already written it.
                String data = PrefData.getStringPrefs(getApplicationContext(),"USER_APP_LOCK");
                if (data.equals("default")){
                    // The default option relies on the device's own screen lock being set up
                    KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                    // isKeyguardSecure is true when the device has a secure lock screen such as a
                    // PIN, pattern or password.
                    if(km.isKeyguardSecure()){
                        onBackPressed();
                    }else{
                        // The screen stays open with "default" still saved, so the user must pick
                        // another option and press Update again to leave this way.
                        Toast.makeText(getApplicationContext(),"Your Device has not default lock please select other option",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // The "face" and "none" choices need no device check before leaving.
                    onBackPressed();
                }


                break;

        }
    }
}
