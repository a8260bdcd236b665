/*
 * Loads the user's profile from the server and shows name, email, mobile number and picture, with
 * taps leading to the profile editor and to a full-size picture view. onCreate reads stored
 * preferences, binds views in setWidget and, when online, calls setProfileApi. The callback stores
 * the reply in pojo and derives userName and lastname. The edit click later forwards those values,
 * so both click handlers depend on that callback having succeeded first.
 */
package com.zalneren.chipapp.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.zalneren.chipapp.R;
import com.zalneren.chipapp.controller.RetroClient;
import com.zalneren.chipapp.model.ProfileDataPojo;
import com.zalneren.chipapp.model.ProfileResponsePojo;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.widgets.SwipeBackActivity;
import com.zalneren.chipapp.view.widgets.SwipeBackLayout;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends SwipeBackActivity {

    private ImageView toolBackImage,profileImage;
    private Toolbar toolbar;
    private TextView toolText, usernameTxt, emailTxt, mobTxt, editProfile;
    private String userId;
    ProfileDataPojo pojo;
    String countrycode;
    /**
     * Set only by a successful profile reply. Until then both are null.
     */
    String userName,lastname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        setDragEdge(SwipeBackLayout.DragEdge.LEFT);
        countrycode = PrefData.getStringPrefs(getApplicationContext(), "COUNTRYCODE", "");
        userId = PrefData.getStringPrefs(getApplicationContext(), "UserID", "");
        setWidget();

        if (Utils.isConnectedToInternet(getApplicationContext())) {
            setProfileApi(userId);
        } else {
            showSnackBar(getString(R.string.please_connected));
        }
    }

    public void setWidget() {
        toolbar = findViewById(R.id.toolbar_blue);
        toolText = findViewById(R.id.toolbar_text);
        toolBackImage = findViewById(R.id.toolbar_back);
        usernameTxt = findViewById(R.id.profile_username);
        emailTxt = findViewById(R.id.profile_email);
        mobTxt = findViewById(R.id.profile_mob);
        profileImage = findViewById(R.id.profile_image);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            toolText.setText(getString(R.string.profile));
        }
        toolBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        editProfile = findViewById(R.id.edit_profile);

        // Before the profile has loaded, pojo is null. The click then throws inside the try and
        // only logs. An empty username shows a snackbar and keeps the editor closed.
        editProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (pojo.getUsername().equals("")) {
                        showSnackBar(getString(R.string.please_connected));
                        return;
                    }

                    // finish() runs before the editor starts, so backing out of the editor does
                    // not return to this screen.
                    finish();
                    Intent i = new Intent(v.getContext(), EditProfileActivity.class);
                    // The display name parts, rather than pojo fields, are sent, so a missing last
                    // name arrives as an empty string.
                    i.putExtra("username", userName);
                    i.putExtra("lastname", lastname);
                    i.putExtra("email", pojo.getEmail_id());
                    i.putExtra("mobile", pojo.getMob_num());
                    i.putExtra("image", pojo.getProfile_image());
                    startActivity(i);

                } catch (Exception e) {
                    Log.d("exception", e.toString());
                }
            }
        });

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap before the profile loads, or when the reply has no image, shows a snackbar
                // instead of opening the viewer.
                if(pojo!=null && pojo.getProfile_image()!=null){
                    Intent i=new Intent(view.getContext(),ViewProfilePicActivity.class);
                    i.putExtra("image", pojo.getProfile_image());
                    startActivity(i);
                }else {
                    showSnackBar("update your profile picture");
                }
            }
        });
    }

    public void setProfileApi(String userId) {
        // The dialog is dismissed at the start of both callbacks.
        Utils.showProgressDialog(ProfileActivity.this, getString(R.string.please_wait));
        final HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", userId);

        Call<ProfileResponsePojo> profileCall = RetroClient.getClient("https://payments.example/API/").getUserDetail(map);

        profileCall.enqueue(new Callback<ProfileResponsePojo>() {
            @Override
            public void onResponse(Call<ProfileResponsePojo> call, Response<ProfileResponsePojo> response) {
                Utils.hideProgressDialog();
                // A non-200 status shows a snackbar. A 200 with a null body changes nothing on
                // screen.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            // response is compared as the string "true". Any other value leaves
                            // pojo and the views untouched.
                            if (response.body().getResponse().equals("true")) {
                                pojo = response.body().getProfileDataPojo();

                                // A null last name and the literal string "null" are both shown as
                                // empty. For example, username "first" with last name "null"
                                // displays "first " with a trailing space.
                                if(pojo.getLast_name()!=null){
                                    if(!pojo.getLast_name().equals("null")){
                                        userName=pojo.getUsername();
                                        lastname=pojo.getLast_name();
                                    }else {
                                        userName=pojo.getUsername();
                                        lastname="";
                                    }
                                }else {
                                    userName=pojo.getUsername();
                                    lastname="";
                                }

                                usernameTxt.setText(userName+" "+lastname);
                                emailTxt.setText(pojo.getEmail_id());
                                mobTxt.setText(pojo.getMob_num());
                                if(pojo.getProfile_image()!=null){
                                    // The image is loaded from the RetroClient.serverUrl result
                                    // for the upload path plus the stored file name. A null name
                                    // shows the bundled placeholder instead.
                                    Glide.with(getApplicationContext()).load(RetroClient.serverUrl("https://payments.example/upload/"+pojo.getProfile_image())).into(profileImage);
                                }else {
                                    profileImage.setImageDrawable(getDrawable(R.drawable.profile_dummy));
                                }
                            }
                        } catch (Exception e) {
                            // Any exception in the block, for example one from a null pojo, is
                            // only logged, and the views keep whatever was already set.
                            Log.d("profileException", e.toString());
                        }
                    }
                } else {
                    showSnackBar("response is not 200k");
                }
            }

            @Override
            public void onFailure(Call<ProfileResponsePojo> call, Throwable t) {
                Utils.hideProgressDialog();

            }
        });

    }

    /**
     * Puts a space before the characters at indexes 3 and 6. For example, "5551234567" becomes
     * "555 123 4567". Strings shorter than 4 characters come back unchanged, and an empty string
     * gives an empty string.
     */
    String addspace(String str){
        StringBuilder spaced = new StringBuilder();
        int textLength = str.length();
        for (int i = 0; i < textLength; i++) {
            if (i==3){
                spaced.append(" ").append(str.charAt(i));
            }else if (i==6){
                spaced.append(" ").append(str.charAt(i));
            }else {
                spaced.append(str.charAt(i));
            }
        }
        return spaced.toString();
    }

}
