/*
 * Runs the last step of a user sign-up: it takes the details passed in by the previous screen,
 * lets the user photograph or pick an identity document, uploads that image, and then submits the
 * sign-up. A tv_upload click checks permissions and opens a bottom sheet; the camera or gallery
 * result is compressed into a MediaStore image and handed to PreviewUserImage, whose result starts
 * uploadImage. A successful upload stores the generated image name in fileName and sets the final
 * button's text to "Sign Up", which its click requires before calling setSignUpApi. That call
 * saves the returned profile to preferences, queues setRelianApi and moves on to ContactsGetFirst.
 * Callbacks share state through fields such as identityImageUri, photoURI, imageFilePath and the
 * isIdentity/isFaceProof flags, each set in one callback and read in a later one.
 */
package com.zalneren.chipapp.view.activities.signuplogin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.iceteck.silicompressorr.SiliCompressor;
import com.zalneren.chipapp.R;
import com.zalneren.chipapp.controller.RetroClient;
import com.zalneren.chipapp.controller.RetroClientWithOutAuthorization;
import com.zalneren.chipapp.model.SignupDataPojo;
import com.zalneren.chipapp.model.UserSignupLoginPojo;
import com.zalneren.chipapp.utilities.Permissions;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.activities.PreviewUserImage;
import com.zalneren.chipapp.view.activities.takeContacts.ContactsGetFirst;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadIdentityUserActivity extends AppCompatActivity {
    private TextView tvInstruction, tvSignUp, mTvError,tv_upload,tvFinalSignUp,tvExplainDetail;
    ImageView mImgCircularPro, imgBack,imageProofs;
    RelativeLayout rlUpload;
    LinearLayout llFinal,cameraLayout, galleryLayout;
    ImageView closeSheet;
    /**
     * Set by the tv_upload click when no identity image is held yet; openCamera then passes
     * CAMERA_FACING 0, and the camera result clears it.
     */
    boolean isIdentity;
    /**
     * The three request codes below tell the results apart in onActivityResult; they are not
     * final, so changing one at run time changes what is matched.
     */
    public static int REQUEST_CAMERA = 12;
    public static int SELECT_FILE = 101;
    public static int PREVIEW_IMAGE = 1022;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * The current identity image. After a capture or pick it is the compressed MediaStore copy;
     * after the preview returns it is replaced by the URI the preview sends back. Non-null means
     * an image is already held, so the next upload click sets isFaceProof instead of isIdentity.
     */
    Uri identityImageUri;
    /**
     * FileProvider URI given to the camera as EXTRA_OUTPUT; onActivityResult reads the photo back
     * from here because the camera result intent is not used for it.
     */
    Uri photoURI;
    /**
     * Set instead of isIdentity when an image is already held; it makes openCamera pass
     * CAMERA_FACING 1.
     */
    boolean isFaceProof;
    String identityFile;
    /**
     * Filled by getIntentData; all fields except type and countryCode are read from extras only
     * when type equals "User".
     */
    String type, countryCode, role, firstName, mobileNo, password, email, birthDate, idNumber, idData, lastName;
    boolean isFirst;


    private TextView firstStep,thirdStep;
    private View firstView,thirdView;
    private TextView imgname;
    String firebaseToken;
    CardView cardDataImage;
    private SignupDataPojo signupDataPojo;
    File destinationRoot;
    File file;
    /**
     * Absolute path of the most recent temp file made by createImageFile, or empty if creation
     * failed after the reset.
     */
    String imageFilePath;
    static final String[] CONTENT_ORIENTATION = new String[] {
            MediaStore.Images.ImageColumns.ORIENTATION
    };
    /**
     * Generated in uploadImage by Utils.newImageFileName and sent later as identity_img_name;
     * stays null until an upload request has been built.
     */
    private String fileName;
    /**
     * Multipart part for the image. As a field it keeps its previous value when uploadImage finds
     * no usable URI.
     */
    MultipartBody.Part identityImage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_identity_user);

        // Hands storage, camera and internet permissions to the Permissions helper at start-up;
        // the upload click still checks camera and storage itself before opening the sheet.
        Permissions permissions = new Permissions(this, UploadIdentityUserActivity.this);
        permissions.needPermissions(UploadIdentityUserActivity.this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.INTERNET
        });

        // Must run before setWidgets, which reads type to decide the explanation text.
        getIntentData();
        // One dialog is created here and reused; setBottomSheet replaces its content on every
        // opening.
        bottomSheetDialog = new BottomSheetDialog(UploadIdentityUserActivity.this);

        isFirst=true;

        setWidgets();
        setClick();

        FirebaseApp.initializeApp(this);
        // The token arrives asynchronously into firebaseToken. setSignUpApi sends whatever value
        // is there at that moment, so a failed or unfinished task leaves device_token null.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                // On failure firebaseToken keeps its previous value, null on a fresh screen.
                if (!task.isSuccessful()) {
                    return;
                }
                // Get new Instance ID token
                firebaseToken = task.getResult().getToken();
                if (TextUtils.isEmpty(firebaseToken))
                {
                    Log.d("Text",firebaseToken);
                }
                else {
                    Log.d("firebase","rekhfgjfgh");
                }
            }
        });
    }
    /**
     * Short snackbar anchored to the content view; used for connectivity errors and server
     * messages.
     */
    public void showSnackBar(String info) {
        Snackbar snackbar = Snackbar
                .make(getWindow().getDecorView().findViewById(android.R.id.content), info, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }



    /**
     * Requires the launching intent to carry extras with a non-null "type"; otherwise b or type is
     * null and this throws during onCreate.
     */
    void getIntentData() {
        Bundle b = getIntent().getExtras();
        type = b.getString("type");
        countryCode = b.getString("countryCode");
        if (type.equals("User")) {
            role = b.getString("role");
            firstName = b.getString("firstName");
            mobileNo = b.getString("mobileNo");
            password = b.getString("password");
            email = b.getString("email");
            birthDate = b.getString("birthDate");
            // The key is read as "idnNmber" exactly, so the sending screen must use that same
            // spelling.
            idNumber = b.getString("idnNmber");
            idData = b.getString("idData");
            lastName=b.getString("lastName");

        }

    }

    /**
     * Binds the views that setView, uploadImage and the click handlers later change; it must run
     * before setClick, which attaches listeners to these views.
     */
    public void setWidgets() {
        firstStep = findViewById(R.id.tvFirstSelect);
        thirdStep = findViewById(R.id.tvThirdSelect);
        firstView = findViewById(R.id.view1);
        tv_upload = findViewById(R.id.tv_upload);
        cardDataImage=findViewById(R.id.cardData);

        mImgCircularPro = findViewById(R.id.mImgCircularPro);

        tvInstruction = findViewById(R.id.tv_instruction);
        tvSignUp = findViewById(R.id.tv_signup);
        rlUpload = findViewById(R.id.rl_Upload);
        llFinal = findViewById(R.id.ll_final);
        imageProofs = findViewById(R.id.imageProofs);
        imgname=findViewById(R.id.imgname);
        mTvError=findViewById(R.id.mTvError);
        imgBack = findViewById(R.id.img_back);
        tvExplainDetail = findViewById(R.id.tv_explain_detail);
        tvFinalSignUp = findViewById(R.id.tv_finalSignup);
        if (type.equals("User")) {
            tvExplainDetail.setText("Submit your identity proof photos, e.g: Driver License, ID & Passport.");
        }




    }

    /**
     * Wires the upload, back and final sign-up buttons.
     */
    public void setClick() {
        tv_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three permissions must be granted before the picker sheet opens; otherwise
                // they are requested with code 121.
                if (ContextCompat.checkSelfPermission(UploadIdentityUserActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(UploadIdentityUserActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(UploadIdentityUserActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    mTvError.setText("");
                    // Which flag is set here decides the camera-facing hint in openCamera: no
                    // image yet sets isIdentity, an existing image sets isFaceProof.
                    if (identityImageUri != null) {
                        isFaceProof = true;
                    } else {
                        isIdentity = true;
                    }
                    setBottomSheet();
                } else {
                    // Request code 121 brings the answer back to onRequestPermissionsResult, which
                    // opens the sheet on a grant.
                    requestStoragePermission();
                }
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        tvFinalSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button acts only when its text equals "Sign Up", which the successful upload
                // response sets.
                if (tvFinalSignUp.getText().toString().equals("Sign Up")) {
                    if (Utils.isConnectedToInternet(UploadIdentityUserActivity.this)) {
                        // The dialog is hidden in both callbacks of setSignUpApi.
                        Utils.showProgressDialog(UploadIdentityUserActivity.this,getString( R.string.please_wait));
                        // firstName is passed as the username parameter and is sent as first_name.
                        setSignUpApi(countryCode, mobileNo, email, password, firstName,role);
                    } else {
                        showSnackBar( getString(R.string.please_connected));
                    }
                }
            }
        });
    }

    /**
     * The order CAMERA, READ, WRITE matters: onRequestPermissionsResult reads only the first
     * entry.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 121);
    }

    /**
     * Opens the system details page for this app's package, where permissions can be granted by
     * hand; NEW_TASK starts it in its own task.
     */
    public static void goToAppSettings(@NonNull final Activity activity) {
        final Intent appSettingsIntent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        appSettingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
        appSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(appSettingsIntent);
    }

    /**
     * Shown after a denial; "ok" leads to the app settings page and "cancel" just closes the
     * dialog.
     */
    private void showPermissionNeededDialog() {
        new AlertDialog.Builder(UploadIdentityUserActivity.this).setTitle("Permission needed").setMessage("Need camera and storage permission for upload photo").setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goToAppSettings(UploadIdentityUserActivity.this);
            }
        }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 121) {
            // Only grantResults[0], the CAMERA entry in the order requested, decides whether the
            // sheet opens; it sets the same flags as the upload click.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (identityImageUri != null) {
                    isFaceProof = true;

                } else {
                    isIdentity = true;
                }
                setBottomSheet();
            } else {
                showPermissionNeededDialog();
            }
        }
    }


    void showDeclineAlert() {
        new android.app.AlertDialog.Builder(this)
                .setTitle("Attention")
                .setMessage("you have declined the use of your personal information in the app. You will be unable to use CHIP services.")

                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })

                .show();

    }

    /**
     * Marks the third step done and swaps the upload panel for the final panel, only for type
     * "User" and only once an image URI exists. It runs before the upload, and the upload's
     * failure paths swap the panels back.
     */
    public void setView() {


        if (type.equals("User")) {

            if(identityImageUri != null) {
                thirdStep.setBackgroundDrawable(getResources().getDrawable(R.drawable.steps_bg));
                thirdStep.setTextColor(getResources().getColor(R.color.white));
                tvSignUp.setTextColor(getResources().getColor(R.color.green));
                firstView.setBackgroundColor(getResources().getColor(R.color.green));
                rlUpload.setVisibility(View.GONE);
                llFinal.setVisibility(View.VISIBLE);
            }

        }

    }


    @Override
    protected void onPause() {
        super.onPause();



    }

    @Override
    protected void onResume() {
        super.onResume();



    }

    /**
     * Inflates a fresh sheet view with new listeners on every call and sets it into the shared
     * dialog.
     */
    public void setBottomSheet() {
        View sheetView = getLayoutInflater().inflate(R.layout.choose_gallery_camera, null);


        closeSheet = sheetView.findViewById(R.id.closse_edit);
        cameraLayout = sheetView.findViewById(R.id.cameraLayout);
        galleryLayout = sheetView.findViewById(R.id.galleryLayout);


        closeSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });

        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });
        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });

        bottomSheetDialog.setContentView(sheetView);
        if (bottomSheetDialog != null) {

            bottomSheetDialog.show();


        }
    }

    /**
     * Does nothing if no app handles ACTION_IMAGE_CAPTURE or the temp file cannot be made. The two
     * branches differ only in the CAMERA_FACING hint: 0 for isIdentity, 1 otherwise.
     */
    private void openCamera() {
        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (pictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;

            // An IOException leaves photoFile null, so no camera is started and the user gets no
            // message.
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {

            }
            if (photoFile != null) {

                if (isIdentity) {

                    // getUriForFile needs an authority matching a FileProvider declared in the
                    // manifest, and a path that provider exposes, or it throws.
                    photoURI = FileProvider.getUriForFile(this, getResources().getString(R.string.file_provider_authority), photoFile);
                    pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    pictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 0);
                    startActivityForResult(pictureIntent, REQUEST_CAMERA);

                } else {

                    photoURI = FileProvider.getUriForFile(this, getResources().getString(R.string.file_provider_authority), photoFile);
                    pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    pictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                    startActivityForResult(pictureIntent, REQUEST_CAMERA);

                }
            }
        }

    }
    /**
     * Makes a new empty .png in the app's external Pictures directory. createTempFile puts random
     * digits between the yyyyMMdd_HHmmss prefix and the suffix, so two calls in the same second
     * still get distinct files.
     */
    private File createImageFile() throws IOException {
        // Reset first so a failing createTempFile leaves an empty path rather than the previous
        // photo's.
        imageFilePath="";
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        file = File.createTempFile(timeStamp, ".png", storageDir);
        imageFilePath = file.getAbsolutePath();
        return file;
    }
    private void makeDirectory() {
        destinationRoot = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Beep/beep&Go");
        // make directory if does not exit
        if (!destinationRoot.exists()) {
            destinationRoot.mkdirs();
            String currentTime = System.currentTimeMillis() + ".jpg";
            file = new File(destinationRoot + "/" + currentTime);
        } else {
            String currentTime = System.currentTimeMillis() + ".jpg";
            file = new File(destinationRoot + "/" + currentTime);

        }
    }
    /**
     * ACTION_PICK over external images; the chosen content URI comes back in data.getData() under
     * SELECT_FILE.
     */
    private void openGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, SELECT_FILE);
    }

    /**
     * Compresses the image at the given URI with SiliCompressor and inserts the bitmap into the
     * MediaStore with title "title", returning the new content URI. If compression throws or
     * insertImage returns null, path stays null and Uri.parse throws; both callers wrap this in a
     * catch, so no preview opens.
     */
    public Uri getImageUri(Context inContext, Uri uri) {
        String path = null;
        try {
            Bitmap bitmap = SiliCompressor.with(inContext).getCompressBitmap(String.valueOf(uri));

            path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), bitmap, "title", null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Uri.parse(path);
    }

    /**
     * Resolves a content URI to a file path through the DATA column. Returns null when the query
     * gives no cursor; when the cursor has no row, moveToFirst is false and getString throws.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) return null;
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String s = cursor.getString(column_index);
        cursor.close();
        return s;
    }

    /**
     * Builds the multipart request from identityImageUri and enqueues it. The "camera" and other
     * branches do the same work. When the URI is missing, requestBody stays null and identityImage
     * keeps its last value.
     */
    public void uploadImage(String imagetype){
        RequestBody requestBody = null;
        if (imagetype.equals("camera")) {

            if (identityImageUri != null && identityImageUri.getPath() != null) {
                File file = new File(getPath(identityImageUri));

                long fileSize = file.length();
                // Integer division rounds down at each step: 3,500,000 bytes gives 3417 KB and
                // then 3 MB.
                long fileSizeInKB = fileSize / 1024;
                long fileSizeInMB = fileSizeInKB / 1024;

                Log.d("fileSizeInKB", String.valueOf(fileSizeInKB));
                Log.d("fileSizeInMB", String.valueOf(fileSizeInMB));

                RequestBody fileRequestBody = RequestBody.create(MediaType.parse("image/*"), file);
                // The assignment inside the call stores the generated name in fileName, which
                // sign-up sends later; the same name goes in the text part below.
                identityImage = MultipartBody.Part.createFormData("identity_img", fileName = Utils.newImageFileName(), fileRequestBody);
                requestBody = RequestBody.create(MediaType.parse("text/plain"), fileName);
                Log.d("ImageName", fileName);
            }
        } else {
            if(identityImageUri != null && identityImageUri.getPath() != null) {
                File file = new File(getPath(identityImageUri));
                long fileSize = file.length();
                long fileSizeInKB = fileSize / 1024;
                long fileSizeInMB = fileSizeInKB / 1024;

                Log.d("fileSizeInKB", String.valueOf(fileSizeInKB));
                Log.d("fileSizeInMB", String.valueOf(fileSizeInMB));


                RequestBody fileRequestBody = RequestBody.create(MediaType.parse("image/*"), file);
                identityImage = MultipartBody.Part.createFormData("identity_img", fileName = Utils.newImageFileName(), fileRequestBody);
                requestBody = RequestBody.create(MediaType.parse("text/plain"), fileName);
                Log.d("ImageName", fileName);
            }

        }


        // The request goes out through RetroClientWithOutAuthorization; the callbacks run after
        // this method returns, while the spinner card stays visible.
        Call<ResponseBody> call = RetroClientWithOutAuthorization.getClient("https://payments.example/API/").uploadIdentityImage(identityImage, requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only HTTP 200 with a body is parsed; any other status is passed to onFailure
                // with the code in the message.
                if (response.code() == 200 && response.body() != null) {

                    try {
                        String res = response.body().string();
                        JSONObject jsonObject = new JSONObject(res);
                        // JSONObject.getString turns a JSON boolean true into "true", so either a
                        // boolean or a string value passes this check.
                        if (jsonObject.getString("Response").equals("true")) {

                            // Success hides the spinner and shows the final button with the text
                            // that enables sign-up.
                            cardDataImage.setVisibility(View.GONE);
                            tvFinalSignUp.setVisibility(View.VISIBLE);
                            tvFinalSignUp.setText("Sign Up");

                            if (jsonObject.getString("identity_img") != null){
                                // Loads the stored copy from the server into imageProofs, using
                                // the name the server returned.
                                Glide.with(getApplicationContext())
                                        .load(RetroClient.serverUrl("https://payments.example/upload/data/"+jsonObject.getString("identity_img")))
                                        .into(imageProofs);

                            }





                        }
                        else {
                            // A rejection brings back the upload panel that setView hid and shows
                            // the server's message.
                            cardDataImage.setVisibility(View.GONE);
                            rlUpload.setVisibility(View.VISIBLE);
                            llFinal.setVisibility(View.GONE);

                            mTvError.setText(jsonObject.getString("message"));
                        }


                    } catch (Exception e) {
                        cardDataImage.setVisibility(View.GONE);

                        Log.d("SignUp", e.toString());
                        // Any parse error, such as a missing key or a body that is not JSON, is
                        // treated as a failure, so the user sees the generic retry message.
                        onFailure(call, e);
                    }

                } else {
                    onFailure(call, new IOException("HTTP " + response.code()));
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Undoes setView's panel swap so the user can upload again; fileName keeps the
                // name generated for this attempt.
                cardDataImage.setVisibility(View.GONE);
                rlUpload.setVisibility(View.VISIBLE);
                llFinal.setVisibility(View.GONE);

                mTvError.setText("Image not uploaded please try again and please check you internet connection");

                Log.d("data : ", t.toString());
            }
        });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

    }


    /**
     * Removes whitespace and hyphens from the number and prefixes the country code: "+1" with "555
     * 123-4567" gives "+15551234567".
     */
    public void setSignUpApi(String countryCode, String mobileNo, String email, String pass, String username,String role) {
        String withoutSpaces = mobileNo.replaceAll("\\s+", "");
        String digits = withoutSpaces.replaceAll("-", "");
        String fullMobileNo = countryCode + digits;



        HashMap<String, Object> map = new HashMap<>();
        map.put("mob_num", fullMobileNo);
        map.put("email_id", email);
        map.put("password", pass);
        map.put("first_name", username);
        map.put("roleId", role);
        // Null if the token task has not completed successfully yet.
        map.put("device_token", firebaseToken);
        map.put("device_type", "Android");
        map.put("dob", birthDate);

        map.put("country_code", countryCode);

        map.put("id_num", idNumber);
        // Company registration and tax id are sent empty on this user sign-up.
        map.put("comp_reg_num", "");
        map.put("tax_id","");
        map.put("id_type", idData);
        map.put("last_name",lastName);

        // Sends an empty name when no upload request has been built.
        if(fileName != null) {
            map.put("identity_img_name", fileName);
        }else {
            map.put("identity_img_name","");
        }

        Call<UserSignupLoginPojo> call = RetroClientWithOutAuthorization.getClient("https://payments.example/API/").signUpUser(map);
        call.enqueue(new Callback<UserSignupLoginPojo>() {
            @Override
            public void onResponse(Call<UserSignupLoginPojo> call, Response<UserSignupLoginPojo> response) {
                // Hidden first so the dialog closes on every response, including errors.
                Utils.hideProgressDialog();
                if (response.code() == 200 && response.body() != null) {
                    try {
                        // A null response field throws here; the catch below only logs it, and the
                        // user sees nothing further.
                        if (response.body().getResponse().equals("true")) {
                            signupDataPojo = response.body().getSignupDataPojo();


                            // Saves the returned profile and marks the user logged in with a PIN
                            // set. Later screens can read these keys.
                            PrefData.setBooleanPrefs(getApplicationContext(), "is_login", true);
                            PrefData.setStringPrefs(getApplicationContext(), "UserID", signupDataPojo.getId());
                            PrefData.setStringPrefs(getApplicationContext(), "Email", signupDataPojo.getEmail_id());
                            PrefData.setStringPrefs(getApplicationContext(), "MOBILE", signupDataPojo.getMob_num());
                            PrefData.setStringPrefs(getApplicationContext(), "Name", signupDataPojo.getUsername());
                            PrefData.setStringPrefs(getApplicationContext(), "LAST_NAME", signupDataPojo.getLast_name());
                            PrefData.setStringPrefs(getApplicationContext(), "ROLE", signupDataPojo.getRoleId());
                            PrefData.setStringPrefs(getApplicationContext(), "QrCode", signupDataPojo.getQr_code());
                            PrefData.setStringPrefs(getApplicationContext(), "ID_NUMBER", signupDataPojo.getId_num());
                            PrefData.setStringPrefs(getApplicationContext(), "COMPANY_ID", signupDataPojo.getComp_reg_num());
                            PrefData.setStringPrefs(getApplicationContext(), "BIRTH_DATE", signupDataPojo.getDob());
                            PrefData.setStringPrefs(getApplicationContext(), "TAX_ID", signupDataPojo.getTax_id());
                            PrefData.setStringPrefs(getApplicationContext(), "COUNTRYCODE", signupDataPojo.getCountry_code());
                            PrefData.setStringPrefs(getApplicationContext(), "ID_TYPE", signupDataPojo.getId_type());
                            PrefData.setBooleanPrefs(getApplicationContext(), "IS_PIN_SET", true);



                            // The second request runs only when online, but navigation below
                            // happens either way.
                            if(Utils.isConnectedToInternet(getApplicationContext())){

                                setRelianApi(username,lastName,countryCode,birthDate);
                            }else {
                                showSnackBar( getString(R.string.please_connected));
                            }



                            Intent i = new Intent(getApplicationContext(), ContactsGetFirst.class);
                            startActivity(i);
                            // finishAffinity closes this and every earlier activity in the task,
                            // so Back cannot return to the sign-up screens. The setRelianApi
                            // request above is only queued, and nothing waits for it.
                            finishAffinity();


                        } else {

                         // A rejected sign-up stays on this screen and shows the server's message.
                         String message = response.body().getMessage();

                            showSnackBar(message);
                        }

                    } catch (Exception e) {
                        Log.d("SignUp", e.toString());
                    }

                }

            }

            @Override
            public void onFailure(Call<UserSignupLoginPojo> call, Throwable t) {
                // A network failure is only logged after the dialog closes.
                Utils.hideProgressDialog();
                Log.d("data : ", t.toString());
            }
        });
    }


    /**
     * Handles three results: a camera shot, a gallery pick, and the preview screen's answer, which
     * starts the upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            try {

                // Every camera shot here is the identity photo: the tv_upload click sets isIdentity
                // for the first one and isFaceProof when an identity image is already held (a retake).
                if (isIdentity || isFaceProof) {
                    // Clear the flags first so a later camera result is not taken as another
                    // identity shot.
                    isIdentity = false;
                    isFaceProof = false;
                    identityFile = imageFilePath;

                    // photoURI is the file the camera wrote; its compressed MediaStore copy
                    // becomes identityImageUri.
                    identityImageUri = getImageUri(getApplicationContext(), photoURI);
                    if (bottomSheetDialog != null) {

                        bottomSheetDialog.dismiss();

                    }


                    // The preview receives the image and its source; its result is read below
                    // under PREVIEW_IMAGE and must carry "type", "imagetype" and "uri" extras.
                    Intent i = new Intent(getApplicationContext(), PreviewUserImage.class);
                    i.putExtra("type", "identity");
                    i.putExtra("imagetype", "camera");
                    i.putExtra("preview", identityImageUri.toString());
                    startActivityForResult(i, PREVIEW_IMAGE);

                }



            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == SELECT_FILE && resultCode == RESULT_OK) {
            // A gallery result with RESULT_OK is expected to carry the picked URI; a null data
            // intent throws here, before the try block.
            Uri uri = data.getData();

            try {
                identityImageUri = getImageUri(getApplicationContext(), uri);


                Intent i = new Intent(getApplicationContext(), PreviewUserImage.class);
                i.putExtra("type", "identity");
                i.putExtra("imagetype", "gallery");
                i.putExtra("preview", identityImageUri.toString());
                startActivityForResult(i, PREVIEW_IMAGE);
                // The sheet is dismissed after the preview starts here, while the camera path
                // dismisses it first.
                bottomSheetDialog.dismiss();


            } catch (Exception e) {
                e.printStackTrace();
            }
        }  else if (requestCode == PREVIEW_IMAGE) {
            // The preview result is handled whatever its resultCode; only a null intent is
            // skipped.
            if (data != null){
                String value = data.getExtras().getString("type");
                String imagetype = data.getExtras().getString("imagetype");
                long time = System.currentTimeMillis();
                String random = String.valueOf(time);
                // Both branches do the same thing apart from the imagetype value passed to
                // uploadImage, which treats both values alike.
                if (imagetype.equals("camera")) {
                    String uriString = data.getExtras().getString("uri");
                    // The URI from the preview replaces the MediaStore one, so the upload sends
                    // what the preview returned.
                    identityImageUri = Uri.parse(uriString);



                    if(value.equals("identity")) {

                        // The final panel is shown before the upload finishes; uploadImage's
                        // rejection and failure paths restore the upload panel.
                        setView();
                        if (Utils.isConnectedToInternet(getApplicationContext())) {
                            // The spinner card stays visible until a response or failure hides it
                            // in uploadImage.
                            cardDataImage.setVisibility(View.VISIBLE);
                            Glide.with(getApplicationContext()).load(R.raw.spinner).into(mImgCircularPro);
                            uploadImage(imagetype);


                        } else {

                            showSnackBar( getString(R.string.please_connected));
                        }
                    }
                } else {
                    String uriString = data.getExtras().getString("uri");
                    identityImageUri = Uri.parse(uriString);



                    if(value.equals("identity")) {

                        setView();

                        if (Utils.isConnectedToInternet(getApplicationContext())) {
                            cardDataImage.setVisibility(View.VISIBLE);
                            Glide.with(getApplicationContext()).load(R.raw.spinner).into(mImgCircularPro);
                            uploadImage(imagetype);

                        } else {

                            showSnackBar( getString(R.string.please_connected));
                        }
                    }


                }
            }else {
                Log.d("previewdata","null");
            }



        }


    }

    /**
     * Sends name, last name, country code and date of birth through RetroClient, not the client
     * the sign-up used. It is called just before the activity starts ContactsGetFirst and
     * finishes, so its callbacks arrive after navigation.
     */
    public void setRelianApi(String username,String lastname,String country_code,String dob) {


        HashMap<String, Object> map = new HashMap<>();

        map.put("username",username);
        map.put("lastname",lastname);
        map.put("country_code",country_code);
        map.put("dob",dob);


        Call<ResponseBody> call = RetroClient.getClient("https://payments.example/API/")
                .setRelian(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Hides the progress dialog again; setSignUpApi already hid it before calling
                // here.
                Utils.hideProgressDialog();
                if (response.code() == 200 && response.body() != null) {
                    try {
                        String res = response.body().string();
                        JSONObject jsonObject = new JSONObject(res);
                        // A true Response needs no action; only a rejection shows the server's
                        // message.
                        if (jsonObject.getString("Response").equals("true")) {

                        } else {


                            String message = jsonObject.getString("message");

                            showSnackBar(message);
                        }


                    } catch (Exception e) {
                        // Parse errors are only logged, and nothing is shown to the user.
                        Log.d("SignUp", e.toString());
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utils.hideProgressDialog();
                Log.d("data : ", t.toString());
            }
        });


    }

}
