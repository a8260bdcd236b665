/*
 * Shows and submits the signed-in user's profile edit form. onCreate takes the profile from intent
 * extras, and setWidget fills the fields from those extras and from stored preferences. Role "3"
 * gets personal fields (last name, birth date, ID number); other roles get company registration
 * and tax fields. A photo from camera or gallery comes back through onActivityResult and is kept
 * as Base64 in imageBase64. On submit, setUpdate sends that photo, downloads and re-sends the
 * current server image through ProfileImageDownload, or sends no image. setUpdateUserProfileApi
 * then posts the form, saves the returned fields and restarts at HomeActivity.
 */
package com.zalneren.chipapp.view.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zalneren.chipapp.R;
import com.zalneren.chipapp.controller.RetroClient;
import com.zalneren.chipapp.model.UpdateProfileData;
import com.zalneren.chipapp.model.UpdateProfileResponsePojo;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.widgets.SwipeBackActivity;
import com.zalneren.chipapp.view.widgets.SwipeBackLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileActivity extends SwipeBackActivity {
    LinearLayout rootLayout,cameraLayout,galleryLayout,editProfileLayout;
    Toolbar toolbar;
    TextView toolText,commontv1,commontv2,emailEdt,mobEdt,submitProfile,tvDob;
    EditText displayName,common1Edt,common2Edt,edlastname;
    /**
     * username, lastname, mob and email hold the intent extras, and mImage holds the stored image
     * name; mUsername, mEmail and mLastname are read from the form when submitting.
     */
    String IsMerchant,mEmail,mImage,mLastname,imageBase64,lastname,email,mob,username,role,userId,comp_reg,tax_id;
    BottomSheetDialog bottomSheetDialog;
    ImageView toolBackImage,closeSheet;
    /**
     * Request codes that onActivityResult matches to tell a camera result from a gallery pick.
     */
    public static int REQUEST_CAMERA = 12, SELECT_FILE = 101;
    Bitmap bm, mBitmapImage;
    String imageUrl;
    File file,destinationRoot;
    Uri photoURI;
    String imageFilePath;
    DatePickerDialog dobPicker;
    /**
     * Built once when the activity is created, so the date picker opens on that day.
     */
    final Calendar myCalendar = Calendar.getInstance();
    String dob,idnum;
    ImageView profilePic;
    String mMOb,mUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        setDragEdge(SwipeBackLayout.DragEdge.LEFT);

        bottomSheetDialog = new BottomSheetDialog(this);

        // setWidget calls equals on username, mobile and email, so those keys must be present;
        // lastname and image may be missing.
        Bundle b = getIntent().getExtras();
        username = b.getString("username");
        lastname = b.getString("lastname");
        mob = b.getString("mobile");
        email = b.getString("email");
        mImage = b.getString("image");

        setWidget();
    }

    public void setWidget() {
        // An empty or missing role takes the company branch below, because only "3" selects the
        // personal layout.
        role = PrefData.getStringPrefs(getApplicationContext(),"ROLE","");
        userId = PrefData.getStringPrefs(getApplicationContext(),"UserID","");

        toolbar = findViewById(R.id.toolbar_blue);
        toolText = findViewById(R.id.toolbar_text);
        toolBackImage = findViewById(R.id.toolbar_back);

        editProfileLayout = findViewById(R.id.edit_Layout);
        submitProfile = findViewById(R.id.sumbit_update);
         profilePic = findViewById(R.id.profile_pic);

        rootLayout = findViewById(R.id.rootEditProfile);
        common1Edt = findViewById(R.id.common_tv1);
        common2Edt = findViewById(R.id.common_tv2);
       tvDob = findViewById(R.id.tv_dob);

        common1Edt.setVisibility(View.GONE);
        tvDob.setText("Birth Date");
        tvDob.setTextColor(getResources().getColor(R.color.black));

        displayName = findViewById(R.id.displayname);
        emailEdt = findViewById(R.id.email_update);
        mobEdt = findViewById(R.id.mob_update);
        edlastname = findViewById(R.id.lastname);

        // mImage is a file name appended to the server upload path; with no name the placeholder
        // drawable is shown instead.
        if (mImage != null) {
            Glide.with(getApplicationContext()).load(RetroClient.serverUrl("https://app-server.example/upload/" + mImage))
                    .into(profilePic);

        } else {
            profilePic.setImageDrawable(getDrawable(R.drawable.profile_dummy));
        }
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            toolText.setText(getString(R.string.edit_profile));
        }
        // For role "3" the disabled display name shows the first name, which setUpdate sends as the
        // username, and the last-name field shows the stored last name.
        if (role.equals("3")) {
            displayName.setHint("Display Name");

            if (!username.equals("")) {
                displayName.setText(username);
            }
            edlastname.setText(lastname);
            if (!email.equals("")) {
                emailEdt.setText(email);
            }
            if (!mob.equals("")) {
                mobEdt.setText(mob);
            }
            displayName.setEnabled(false);

            tvDob.setVisibility(View.VISIBLE);
            // An empty stored date replaces the "Birth Date" label with nothing, and
            // setUpdateUserProfileApi then refuses to submit until a date is picked.
            String date = PrefData.getStringPrefs(getApplicationContext(),"BIRTH_DATE","");
            tvDob.setText(date);

            common2Edt.setText(PrefData.getStringPrefs(getApplicationContext(),"ID_NUMBER",""));
            // A stored ID number stays fixed; without one the field is open, since it is required.
            common2Edt.setEnabled(common2Edt.getText().toString().isEmpty());

        } else {
            // Companies edit neither the name nor a last name: the registration number goes in
            // common1Edt, which is shown only here, and the tax ID goes in common2Edt.
            displayName.setHint("Company Name");
            displayName.setEnabled(false);
            edlastname.setVisibility(View.GONE);

            if (!username.equals("")) {
                displayName.setText(username);
            }
            if (!email.equals("")) {
                emailEdt.setText(email);
            }
            if (!mob.equals("")) {
                mobEdt.setText(mob);
            }
            String tax = PrefData.getStringPrefs(getApplicationContext(),"TAX_ID","");
            tvDob.setVisibility(View.GONE);
            common2Edt.setText(tax);
            common1Edt.setVisibility(View.VISIBLE);
            String companyId = PrefData.getStringPrefs(getApplicationContext(),"COMPANY_ID","");
            common1Edt.setText(companyId);

        }
        // getDob builds dobPicker right after this, before any tap can reach the tvDob listener
        // that shows it.
        setClick();
        getDob();
    }


    public void setClick() {
        submitProfile.setOnClickListener(v -> {
            setUpdate();
        });
        toolBackImage.setOnClickListener(v -> {
            onBackPressed();
        });

        // Tapping the empty background hides the soft keyboard.
        rootLayout.setOnClickListener(v -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
            }
        });
        // Tapping the photo area opens the camera-or-gallery sheet.
        editProfileLayout.setOnClickListener(v -> {
            setBottomSheet();

        });
        tvDob.setOnClickListener(v -> {
            dobPicker.show();
        });
    }
    /**
     * Only builds the picker; tvDob's click shows it. The picker's month is zero-based, like
     * Calendar.set, so no offset is needed. The chosen day is written as two-digit day/month/year,
     * and setUpdateUserProfileApi sends that text as dob.
     */
    void getDob() {
       dobPicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                String myFormat = "dd/MM/yy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
               tvDob.setText(sdf.format(newDate.getTime()));
              tvDob.setTextColor(EditProfileActivity.this.getResources()
                        .getColor(R.color.black));

            }

        }, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)
        );


    }
    /**
     * Checks the name first, then that common2Edt (ID number or tax ID) is filled. It then picks
     * the image source in this order: a newly picked photo, then the existing server image, then
     * none. Every path opens the progress dialog before the asynchronous work, and
     * setUpdateUserProfileApi or ProfileImageDownload closes it.
     */
    public void setUpdate() {
        mUsername = displayName.getText().toString().trim();
        mEmail = emailEdt.getText().toString().trim();


        if (TextUtils.isEmpty(mUsername)) {
            showSnackBar(getString(R.string.fill_username));
        } else if (mUsername.trim().matches("")) {
            showSnackBar(getString(R.string.fill_username));
        } else if(common2Edt.getText().toString().trim().equals("")){
            // Only role "2" is asked for a tax ID; every other role gets the ID-number message.
            if (role.equals("2")) {
                showSnackBar("Fill Tax id");
            } else {
                showSnackBar("Fill Id number");
            }

        }
        else if (role.equals("3")) {
            // mLastname must be set before setUpdateUserProfileApi runs, because that method sends
            // it as last_name.
            mLastname = edlastname.getText().toString().trim();

            // imageBase64 is set only by onActivityResult or by ProfileImageDownload after a
            // download.
            if (imageBase64 != null) {
                Utils.showProgressDialog(EditProfileActivity.this, getString(R.string.please_wait));
                setUpdateUserProfileApi(userId, mUsername, imageBase64);
            } else if (mImage != null) {
                imageUrl = RetroClient.serverUrl("https://app-server.example/upload/" + mImage);
                Utils.showProgressDialog(EditProfileActivity.this, getString(R.string.please_wait));
                // The progress dialog stays open until ProfileImageDownload fails or the update
                // call returns.
                new ProfileImageDownload(getApplicationContext()).execute();
            } else {
                Utils.showProgressDialog(EditProfileActivity.this, getString(R.string.please_wait));
                setUpdateUserProfileApi(userId, mUsername, null);
            }
        } else {
            // Non-personal roles send an empty last name.
            mLastname = "";
            if (imageBase64 != null) {
                Utils.showProgressDialog(EditProfileActivity.this, getString(R.string.please_wait));
                setUpdateUserProfileApi(userId, mUsername, imageBase64);
            } else if (mImage != null) {
                imageUrl = RetroClient.serverUrl("https://app-server.example/upload/" + mImage);
                Utils.showProgressDialog(EditProfileActivity.this, getString(R.string.please_wait));
                new ProfileImageDownload(getApplicationContext()).execute();
            } else {
                Utils.showProgressDialog(EditProfileActivity.this, getString(R.string.please_wait));
                setUpdateUserProfileApi(userId, mUsername, null);
            }
        }

    }

    /**
     * Inflates a fresh sheet view on each call and sets it as the content of the single dialog
     * created in onCreate, binding its listeners again.
     */
    public void setBottomSheet() {

        View sheetView = getLayoutInflater().inflate(R.layout.choose_gallery_camera, null);
        closeSheet = sheetView.findViewById(R.id.closse_edit);
        cameraLayout = sheetView.findViewById(R.id.cameraLayout);
        galleryLayout = sheetView.findViewById(R.id.galleryLayout);

        closeSheet.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
        });
        cameraLayout.setOnClickListener(v -> {
            openCamera();

        });
        galleryLayout.setOnClickListener(v -> {
            openGallery();
        });
        bottomSheetDialog.setContentView(sheetView);
        if (bottomSheetDialog != null) {
            bottomSheetDialog.show();
        }

    }

    /**
     * The chosen image's content URI comes back in the result intent and is handled under
     * SELECT_FILE.
     */
    private void openGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, SELECT_FILE);
    }

    /**
     * Launches only if some app handles image capture and the target file could be created;
     * otherwise the tap does nothing. The camera writes the full image to photoURI instead of
     * returning it, so the URI is kept in a field for onActivityResult.
     */
    private void openCamera() {

        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (pictureIntent.resolveActivity(getPackageManager()) != null) {
            //Create a file to store the image
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {

            }
            if (photoFile != null) {
                photoURI = FileProvider.getUriForFile(this,
                        getResources().getString(R.string.file_provider_authority),
                        photoFile);
                pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                pictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 0);
                startActivityForResult(pictureIntent,
                        REQUEST_CAMERA);
            }
        }
    }

    /**
     * Makes a uniquely named empty file in the app's external Pictures directory, using a
     * timestamp prefix and a .png suffix, and records it in file and imageFilePath.
     */
    private File createImageFile() throws IOException {
        imageFilePath = "";
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        file = File.createTempFile(
                timeStamp,  /* prefix */
                ".png",         /* suffix */
                storageDir      /* directory */
        );
        imageFilePath = file.getAbsolutePath();
        return file;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            try {
                if (bottomSheetDialog != null) {
                    bottomSheetDialog.dismiss();
                }
                if (photoURI != null) {
                    // The preview loads straight from the URI; the bitmap is then decoded again
                    // from the same URI for encoding.
                    profilePic.setImageURI(photoURI);

                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoURI);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    imageBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);


                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (requestCode == SELECT_FILE && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            try {
                mBitmapImage = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                // The gallery image is rotated by its orientation value before it is shown and
                // encoded.
                int orientation = ExifUtil.getExifOrientation(this, uri);
                Bitmap bitmap = ExifUtil.rotateBitmap(mBitmapImage, orientation);
                mBitmapImage = bitmap;
                profilePic.setImageBitmap(bitmap);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                mBitmapImage.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                imageBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
                // The sheet closes only after a successful decode; an IOException leaves it open.
                bottomSheetDialog.dismiss();

            } catch (IOException e) {
                e.printStackTrace();
            }


        }

    }


    // Downloads the current profile image so it can be sent again with the update.
    public class ProfileImageDownload extends AsyncTask<Void, Void, Bitmap> {

        private Context mContext;

        public ProfileImageDownload(Context context) {
            mContext = context;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            try {
                URL url = new URL(imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                bm = BitmapFactory.decodeStream(input);
                return bm;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap == null) {
                Utils.hideProgressDialog();
                return;
            }
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            // Keeping the encoding means a later submit uses it directly and skips the download.
            imageBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
            setUpdateUserProfileApi(userId, mUsername, imageBase64);
        }
    }

    /**
     * Every key is always sent. For role "3" the company and tax fields are empty; for other roles
     * the birth date and ID number are empty. profile_image is either a data URI or an empty
     * string. A missing birth date (role "3") or company registration number (other roles) is
     * reported and nothing is sent.
     */
    public void setUpdateUserProfileApi(String userId, String username, String profile_image) {

       // The birth date or registration check happens here instead of in setUpdate, so the
       // progress dialog already opened must be hidden before returning. dob is sent as the text
       // shown in tvDob.
       if (role.equals("3")) {
            dob = tvDob.getText().toString().trim();
            if (dob.equals("")) {
                Utils.hideProgressDialog();
                showSnackBar("Add date");
                return;
            }
            idnum = common2Edt.getText().toString().trim();
            comp_reg = "";
            tax_id = "";
        } else {
            comp_reg = common1Edt.getText().toString().trim();

            if (comp_reg.equals("")) {
                Utils.hideProgressDialog();
                showSnackBar("Fill Company registration number");
                return;
            }
            tax_id = common2Edt.getText().toString().trim();
            dob = "";
            idnum = "";
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", userId);
        map.put("dob", dob);
        map.put("id_num", idnum);
        map.put("tax_id", tax_id);
        map.put("comp_id", comp_reg);
        map.put("username", username);
        map.put("last_name",mLastname);
        if (profile_image !=null) {
            // Callers pass raw Base64 text, so the data-URI prefix is added only here.
            map.put("profile_image", "data:image/png;base64," + profile_image);}
        else {
            map.put("profile_image", "");
        }


        // Runs asynchronously; Retrofit delivers both callbacks on the main thread. onResponse
        // hides the dialog on every response. Only HTTP 200 with a body whose status is "true"
        // saves data and navigates; any other response just closes the dialog.
        RetroClient.getClient("https://app-server.example/API/").updateUserProfile(map).enqueue(new Callback<UpdateProfileResponsePojo>() {
            @Override
            public void onResponse(Call<UpdateProfileResponsePojo> call, Response<UpdateProfileResponsePojo> response) {
                Utils.hideProgressDialog();
                if (response.code() == 200 && response.body() != null) {
                    try {
                        if (response.body().getStatusCode().equals("true")) {
                            UpdateProfileData profileData = response.body().getUpdateProfileData();
                            // These preference values are what setWidget shows the next time the
                            // screen opens.
                            PrefData.setStringPrefs(getApplicationContext(), "Name", profileData.getUsername());
                            PrefData.setStringPrefs(getApplicationContext(), "ID_NUMBER", profileData.getId_num());
                            PrefData.setStringPrefs(getApplicationContext(), "COMPANY_ID", profileData.getComp_reg_num());
                            PrefData.setStringPrefs(getApplicationContext(), "BIRTH_DATE", profileData.getDob());
                            PrefData.setStringPrefs(getApplicationContext(), "TAX_ID", profileData.getTax_id());
                            Toast.makeText(getApplicationContext(), "Profile Updated", Toast.LENGTH_SHORT).show();

                           if (bottomSheetDialog!=null){
                                bottomSheetDialog.dismiss();
                               }
                            // The two-second delay lets the toast show. HomeActivity then starts
                            // with isPin set, and finishAffinity closes this task's activities so
                            // Back cannot return to the form.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                                    i.putExtra("isPin", true);
                                    startActivity(i);
                                    finishAffinity();
                                }
                            }, 2000);

                        }
                    } catch (Exception e) {
                        // Errors such as a missing profile data object are only logged; the dialog
                        // is already hidden.
                        Log.d("EditProfile", e.toString());
                    }

                }
            }

            @Override
            public void onFailure(Call<UpdateProfileResponsePojo> call, Throwable t) {
                // On network failure the form stays as it is, and the user gets no message beyond
                // the dialog closing.
                Utils.hideProgressDialog();
                Log.d("fail", t.toString());
            }
        });


    }


}
