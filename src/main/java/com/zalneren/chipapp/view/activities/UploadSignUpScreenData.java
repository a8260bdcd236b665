/*
 * Runs the last step of user sign-up. It takes the form fields from the launching intent, has the
 * user capture or pick an identity-proof photo, shows it on a preview screen, uploads it, and then
 * posts the sign-up form. Control goes from the upload button through a permission check to a
 * camera/gallery bottom sheet, then to onActivityResult, which copies the image into MediaStore
 * and opens PreviewUserImage. When the preview comes back, setView swaps panels and uploadImage
 * sends the file; a successful upload turns the final button into "Sign Up", and tapping it calls
 * setSignUpApi. State shared across these steps: identityImageUri, the isIdentity/isFaceProof
 * flags, fileName (written by uploadImage, read by setSignUpApi) and firebaseToken, which is
 * filled asynchronously in onCreate. After sign-up succeeds, the profile is saved to PrefData,
 * setRelianApi is fired, and the task is replaced by ContactsGetFirst.
 */
package com.zalneren.chipapp.view.activities;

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
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.zalneren.chipapp.R;
import com.zalneren.chipapp.controller.RetroClient;
import com.zalneren.chipapp.controller.RetroClientWithOutAuthorization;
import com.zalneren.chipapp.model.SignupDataPojo;
import com.zalneren.chipapp.model.UserSignupLoginPojo;
import com.zalneren.chipapp.utilities.Permissions;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.activities.takeContacts.ContactsGetFirst;

import java.io.ByteArrayOutputStream;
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
import retrofit2.Retrofit;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.INTERNET;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class UploadSignUpScreenData extends AppCompatActivity {
    private TextView firstStep, thirdStep,imgname;
    private View firstView;
    private TextView tv_upload, tvInstruction, tvSignUp,tvFinalSignUp;
    /**
     * FileProvider uri of the temp file the camera app writes into; openCamera sets it and the
     * REQUEST_CAMERA branch of onActivityResult reads it.
     */
    Uri photoURI;

    RelativeLayout rlUpload;
    LinearLayout llFinal;
    private BottomSheetDialog bottomSheetDialog;
    LinearLayout cameraLayout, galleryLayout;
    ImageView closeSheet;
    static final String[] CONTENT_ORIENTATION = new String[] {
            MediaStore.Images.ImageColumns.ORIENTATION };

    /**
     * Server-side name given to the uploaded identity image. It stays null until uploadImage
     * builds a request, and setSignUpApi sends it as identity_img_name, or "" while it is null.
     */
    private String fileName;
    /**
     * Sign-up values copied from the intent extras by getIntentData and forwarded to setSignUpApi
     * and setRelianApi. Apart from type and countryCode, they stay null unless type is "User".
     */
    String imageFilePath, identityFileName, identityFile,
            birthDate, chamberId, firstName,
            mobileNo, countryCode, lastName, taxId,
            password, role, email, headshotFileName, type, firebaseToken,
            idNumber,idData;
    File file,destinationRoot;
    /**
     * Request codes for startActivityForResult; onActivityResult tells the camera, gallery and
     * preview results apart by these values.
     */
    public static int REQUEST_CAMERA = 12, SELECT_FILE = 101, PREVIEW_IMAGE = 1022;
    /**
     * Request code for the runtime permission prompt, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_STORAGE_PERMISSION_CAMERA_FOR_CAMERA = 121;

    /**
     * isIdentity is raised when no identity image is held yet, and isFaceProof once one is. A
     * camera result is only handled when one of them is true.
     */
    boolean isIdentity, isFaceProof, isFirst;
    /**
     * content uri of the identity image after it has been copied into MediaStore. Once it is
     * non-null, setView switches to the final panel and the upload button raises isFaceProof
     * instead of isIdentity.
     */
    Uri identityImageUri;
    private static Retrofit retrofit = null;
    /**
     * Multipart part built by uploadImage under the form field "identity_img".
     */
    MultipartBody.Part identityImage = null,faceProof = null;
    Uri faceProofUri;
    ImageView imageProofs,imgBack;
    private TextView tvExplainDetail;

    /**
     * Profile returned by a successful sign-up; its getters fill the PrefData keys.
     */
    private SignupDataPojo signupDataPojo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_sign_up_data);

        // Asks for storage, camera and internet permissions up front. The upload button still
        // checks camera and storage again on each tap.
        new Permissions(UploadSignUpScreenData.this, this).needPermissions(this, new String[]{READ_EXTERNAL_STORAGE,WRITE_EXTERNAL_STORAGE,CAMERA,INTERNET});
        // Must run before setWidgets, because setWidgets reads type to choose the explanation
        // text.
        getIntentData();
        // A single dialog instance is kept for the whole activity; setBottomSheet replaces its
        // content each time it opens.
        bottomSheetDialog = new BottomSheetDialog(UploadSignUpScreenData.this);
        isFirst = true;

        setWidgets();
        setClick();

        FirebaseApp.initializeApp(UploadSignUpScreenData.this);
        // Token fetch is asynchronous, so firebaseToken stays null until the listener runs. A
        // sign-up sent before then carries a null device_token.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                // On a failed task firebaseToken keeps its previous value, null on first run.
                if (!task.isSuccessful()) {
                    return;
                }
                // Get new Instance ID token
                firebaseToken = task.getResult().getToken();
                if (!TextUtils.isEmpty(firebaseToken)) {
                    Log.d("firebase", "rekhfgjfgh");
                }else {
                    Log.d("Text", firebaseToken);
                }
            }
        });
    }

    /**
     * Anchored to the activity's content view with a short duration; every network and
     * connectivity error in this class is reported through it.
     */
    public void showSnackBar(String message) {
        Snackbar snackbar = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    //Get All Data from Intent
    void getIntentData(){
        Bundle b = getIntent().getExtras();
        type = b.getString("type");
        countryCode = b.getString("countryCode");
        // Only the "User" type loads the personal fields; any other type leaves them null, and
        // they are sent that way at sign-up.
        if (type.equals("User")){
            role = b.getString("role");
            firstName = b.getString("firstName");
            mobileNo = b.getString("mobileNo");
            password = b.getString("password");
            email = b.getString("email");
            birthDate=b.getString("birthDate");
            idNumber=b.getString("idnNmber");
            idData=b.getString("idData");
            lastName=b.getString("lastName");
        }
    }

    /**
     * Binds the views used by setView and the click handlers; must run after setContentView and
     * getIntentData.
     */
    public void setWidgets() {
        firstStep = findViewById(R.id.tvFirstSelect);
        thirdStep = findViewById(R.id.tvThirdSelect);
        firstView = findViewById(R.id.view1);
        tv_upload = findViewById(R.id.tv_upload);
        tvInstruction = findViewById(R.id.tv_instruction);
        tvSignUp = findViewById(R.id.tv_signup);
        rlUpload = findViewById(R.id.rl_Upload);
        llFinal = findViewById(R.id.ll_final);
        imageProofs=findViewById(R.id.imageProofs);
        imgname=findViewById(R.id.imgname);
        imgBack=findViewById(R.id.img_back);
        tvExplainDetail=findViewById(R.id.tv_explain_detail);
        tvFinalSignUp=findViewById(R.id.tv_finalSignup);


        // Replaces the layout's default explanation only for the "User" type.
        if (type.equals("User")){
            tvExplainDetail.setText("Submit your identity proof photos, e.g: Driver License, ID & Passport.");
        }
    }

    public void setClick() {

        tv_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Check permission if all permission is given then Open bottomSheet else ask for Permission
                if (ContextCompat.checkSelfPermission(UploadSignUpScreenData.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(UploadSignUpScreenData.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(UploadSignUpScreenData.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // The choice of flag only records whether an identity image already exists.
                    // Both flags lead to the same identity handling in onActivityResult.
                    if (identityImageUri != null) {
                        isFaceProof = true;
                    } else {
                        isIdentity = true;
                    }
                    setBottomSheet();
                } else {
                    // The answer arrives in onRequestPermissionsResult, which opens the bottom
                    // sheet if camera access was granted.
                    requestStoragePermission();
                }
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvFinalSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's visible text doubles as state. It reads "Sign Up" only after
                // uploadImage gets a "true" response, so earlier taps do nothing.
                if (tvFinalSignUp.getText().toString().equals("Sign Up")){
                    if (Utils.isConnectedToInternet(UploadSignUpScreenData.this)) {
                        // The dialog is hidden by either callback of setSignUpApi.
                        Utils.showProgressDialog(UploadSignUpScreenData.this, getString(R.string.please_wait));
                        setSignUpApi(countryCode, mobileNo, email, password, firstName, role);

                    }else {
                        showSnackBar(getString(R.string.please_connected));
                    }
                }
            }
        });
    }



    private void requestStoragePermission() {
        // Requests CAMERA first; onRequestPermissionsResult relies on that position.
        ActivityCompat.requestPermissions(UploadSignUpScreenData.this, new String[]{CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION_CAMERA_FOR_CAMERA);
    }

    /**
     * Opens the system app-details page for this package, where permissions can be granted by
     * hand. NEW_TASK starts it outside this activity's task.
     */
    public static void goToAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Shown when the permission request is refused. "ok" leads to the settings page, and "cancel"
     * just closes the dialog.
     */
    private void showPermissionNeededDialog() {
        new AlertDialog.Builder(UploadSignUpScreenData.this)
                .setTitle("Permission needed")
                .setMessage("Need camera and storage permission for upload photo")
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UploadSignUpScreenData.goToAppSettings(UploadSignUpScreenData.this);

                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_PERMISSION_CAMERA_FOR_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (identityImageUri != null) {
                    isFaceProof = true;
                } else {
                    isIdentity = true;

                }
                setBottomSheet();
            } else {
                // Also reached when the result array is empty, which happens if the prompt was
                // interrupted.
                showPermissionNeededDialog();
            }
        }
    }

    void showDeclineAlert(){
        new android.app.AlertDialog.Builder(UploadSignUpScreenData.this)
                .setTitle("Attention")
                .setMessage("you have declined the use of your personal information in the app. You will be unable to use CHIP services.")

                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * For the "User" type with an identity image held, this marks the step indicator as done in
     * green and white. It hides the upload panel, shows the final panel and loads the image into
     * imageProofs. It is called before the upload starts, and the upload's failure path reverses
     * the panel swap.
     */
    public void setView() {
        if (type.equals("User")) {
            if (identityImageUri != null) {
                thirdStep.setBackgroundDrawable(getResources().getDrawable(R.drawable.steps_bg));
                thirdStep.setTextColor(getResources().getColor(R.color.white));
                tvSignUp.setTextColor(getResources().getColor(R.color.green));
                firstView.setBackgroundColor(getResources().getColor(R.color.green));
                rlUpload.setVisibility(View.GONE);
                llFinal.setVisibility(View.VISIBLE);
                if (identityImageUri != null) {
                    imageProofs.setImageURI(identityImageUri);
                }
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
     * Inflates a new sheet layout on every call and sets it on the shared dialog, so the listeners
     * always belong to the views being shown.
     */
    public void setBottomSheet() {

        View sheetView = getLayoutInflater().inflate(R.layout.choose_gallery_camera, null);
        closeSheet = sheetView.findViewById(R.id.closse_edit);
        cameraLayout = sheetView.findViewById(R.id.cameraLayout);
        galleryLayout = sheetView.findViewById(R.id.galleryLayout);

        // Closing the sheet leaves the flags as they are; the next tap on the upload button sets
        // them again.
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

    private void openCamera() {
        // If no app can handle the capture intent, nothing happens and no message is shown.
        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (pictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            // An IOException leaves photoFile null, and the method then does nothing.
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // Both branches do the same work; only the facing hint passed to the camera app
                // differs, 0 for a first identity shot and 1 otherwise. Camera apps are free to
                // ignore that extra.
                if (isIdentity) {

                    photoURI = FileProvider.getUriForFile(UploadSignUpScreenData.this,
                            getResources().getString(R.string.file_provider_authority),
                            photoFile);
                    // With EXTRA_OUTPUT set, the camera writes the full image to photoURI and the
                    // result intent carries no bitmap, so onActivityResult reads the picture from
                    // photoURI.
                    pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    pictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 0);
                    startActivityForResult(pictureIntent, REQUEST_CAMERA);
                } else {
                    photoURI = FileProvider.getUriForFile(UploadSignUpScreenData.this,
                            getResources().getString(R.string.file_provider_authority),
                            photoFile);
                    pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    pictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                    startActivityForResult(pictureIntent, REQUEST_CAMERA);
                }
            }
        }

    }

    /**
     * Creates an empty file in the app-specific pictures folder. Its name is the timestamp pattern
     * yyyyMMdd_HHmmss, then random digits added by createTempFile, then ".png". imageFilePath is
     * cleared first, so it stays "" if creation throws.
     */
    private File createImageFile() throws IOException {
        imageFilePath = "";
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        file = File.createTempFile(timeStamp,  /* prefix */".png",         /* suffix */storageDir      /* directory */);
        imageFilePath = file.getAbsolutePath();
        return file;
    }

    private void makeDirectory() {
        destinationRoot = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Beep/beep&Go");
        if (!destinationRoot.exists()) {
            destinationRoot.mkdirs();
            String currentTime = String.valueOf(System.currentTimeMillis() + ".jpg");
            file = new File(destinationRoot + "/" + currentTime);
        } else {
            String currentTime = String.valueOf(System.currentTimeMillis() + ".jpg");
            file = new File(destinationRoot + "/" + currentTime);
        }
    }

    private void openGallery() {
        // Picks from external images; the chosen item's uri comes back through data.getData()
        // under SELECT_FILE.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, SELECT_FILE);
    }

    /**
     * Decodes the whole image at uri into a bitmap and inserts it into MediaStore as a new image
     * titled "title". It returns the new entry's content uri, so every call adds another image to
     * the device gallery. If decoding fails or insertImage returns null, path stays null and
     * Uri.parse(null) throws; onActivityResult's catch absorbs that.
     */
    public Uri getImageUri(Context inContext, Uri uri) {
        String path = null;
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
            path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), bitmap, "title", null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Uri.parse(path);
    }


    /**
     * Resolves a content uri to a file path through the DATA column. It returns null when the
     * resolver gives no cursor and reads only the first row, so an empty cursor throws at
     * getString.
     */
    public String getPath(final Uri uri) {
        final String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) return null;
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String s = cursor.getString(column_index);
        cursor.close();
        return s;
    }

    /**
     * imagetype only selects a branch, and both branches build the same request. Each one reads
     * the file behind identityImageUri, names it with Utils.newImageFileName() and sends that name
     * both as the part's filename and as a plain-text field.
     */
    public void uploadImage(String imagetype) {
        RequestBody filename = null;
        if (imagetype.equals("camera")) {
            if (identityImageUri != null && identityImageUri.getPath() != null) {
                Utils.showProgressDialog(UploadSignUpScreenData.this, getString(R.string.please_wait));
                File imageFile = new File(getPath(identityImageUri));
                RequestBody fileImageBody = RequestBody.create(MediaType.parse("image/*"), imageFile);
                String resultsFileName = Utils.newImageFileName();
                // The assignment inside the call also stores the name in fileName, which
                // setSignUpApi later sends as identity_img_name.
                identityImage = MultipartBody.Part.createFormData("identity_img", fileName=resultsFileName, fileImageBody);
                filename = RequestBody.create(MediaType.parse("text/plain"), fileName);
                Log.d("ImageName",fileName);
            }
        } else {
            if (identityImageUri != null && identityImageUri.getPath() != null) {
                Utils.showProgressDialog(UploadSignUpScreenData.this, getString(R.string.please_wait));
                File imageFile = new File(getPath(identityImageUri));
                RequestBody fileImageBody = RequestBody.create(MediaType.parse("image/*"), imageFile);
                String resultsFileName = Utils.newImageFileName();
                identityImage = MultipartBody.Part.createFormData("identity_img", fileName=resultsFileName, fileImageBody);
                filename = RequestBody.create(MediaType.parse("text/plain"), fileName);
                Log.d("ImageName",fileName);
            }
        }
        // The call is asynchronous; the progress dialog shown above is hidden in whichever
        // callback runs.
        RetroClientWithOutAuthorization.getClient("https://api.payments.example/API/").uploadIdentityImage(identityImage,filename).
                enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Utils.hideProgressDialog();
                        // Non-200 responses, empty bodies and parse errors are failures: onFailure
                        // shows the upload panel again so the user can retry.
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                try {
                                    String res = response.body().string();
                                    JSONObject jsonObject = new JSONObject(res);
                                    // A "true" Response only relabels the final button, which
                                    // enables the sign-up tap; the panels set by setView stay as
                                    // they are.
                                    if (jsonObject.getString("Response").equals("true")) {
                                        tvFinalSignUp.setText("Sign Up");
                                    } else {
                                        new android.app.AlertDialog.Builder(UploadSignUpScreenData.this)
                                                .setMessage(jsonObject.getString("message"))
                                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .show();
                                        // A rejected upload shows the server's message and
                                        // restores the upload panel so another image can be
                                        // chosen.
                                        rlUpload.setVisibility(View.VISIBLE);
                                        llFinal.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    android.util.Log.d("SignUp", e.toString());
                                    // Parse errors reuse onFailure directly, so every failure path
                                    // resets the panels and shows the same retry snackbar.
                                    onFailure(call, e);
                                }
                            } else {
                                onFailure(call, new IOException("empty body"));
                            }
                        } else {
                            onFailure(call, new IOException("HTTP " + response.code()));
                        }


                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Utils.hideProgressDialog();
                        android.util.Log.d("data : ", t.toString());
                        rlUpload.setVisibility(View.VISIBLE);
                        llFinal.setVisibility(View.GONE);
                        showSnackBar("Image not uploaded please try again and please check you internet connection");
                    }
                });

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }


    /**
     * Builds the form map and posts it without authorization. For example, countryCode "+1" with
     * mobileNumber "555 123-4567" becomes "555123-4567" after removing whitespace, then
     * "5551234567" after removing the dash, and mob_num is sent as "+15551234567".
     */
    public void setSignUpApi(String countryCode, String mobileNumber, String email, String pass
            , String username,String role) {
        // Throws if mobileNumber is null, which happens when the intent type was not "User".
        String withoutSpaces = mobileNumber.replaceAll("\\s+", "");
        String fullMobileNo = countryCode + withoutSpaces.replaceAll("-", "");
        HashMap<String, Object> map = new HashMap<>();
        map.put("mob_num", fullMobileNo);
        map.put("email_id", email);
        map.put("password", pass);
        map.put("first_name", username);
        map.put("roleId", role);
        map.put("device_token", firebaseToken);
        map.put("device_type", "Android");
        map.put("dob", birthDate);
        map.put("country_code", countryCode);
        map.put("id_num",idNumber);
        // Company registration and tax id are always sent empty from this screen.
        map.put("comp_reg_num","");
        map.put("tax_id","");
        map.put("id_type",idData);
        map.put("last_name",lastName);
        // Without a prior upload request, fileName is null and the server receives an empty image
        // name.
        if (fileName!=null){
            map.put("identity_img_name",fileName);
        }else {
            map.put("identity_img_name","");
        }

        RetroClientWithOutAuthorization.getClient("https://api.payments.example/API/").signUpUser(map).
                enqueue(new Callback<UserSignupLoginPojo>() {
                    @Override
                    public void onResponse(Call<UserSignupLoginPojo> call, Response<UserSignupLoginPojo> response) {
                        Utils.hideProgressDialog();
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                try {
                                    // Each profile field is saved under its own PrefData key.
                                    // IS_PIN_SET is set to true here as well, alongside is_login.
                                    if (response.body().getResponse().equals("true")) {
                                        signupDataPojo = response.body().getSignupDataPojo();
                                        PrefData.setBooleanPrefs(getApplicationContext(),"is_login",true);
                                        PrefData.setStringPrefs(getApplicationContext(),"UserID",signupDataPojo.getId());
                                        PrefData.setStringPrefs(getApplicationContext(),"Email",signupDataPojo.getEmail_id());
                                        PrefData.setStringPrefs(getApplicationContext(),"MOBILE",signupDataPojo.getMob_num());
                                        PrefData.setStringPrefs(getApplicationContext(),"Name",signupDataPojo.getUsername());
                                        PrefData.setStringPrefs(getApplicationContext(),"LAST_NAME", signupDataPojo.getLast_name());
                                        PrefData.setStringPrefs(getApplicationContext(),"ROLE",signupDataPojo.getRoleId());
                                        PrefData.setStringPrefs(getApplicationContext(),"QrCode", signupDataPojo.getQr_code());
                                        PrefData.setStringPrefs(getApplicationContext(),"ID_NUMBER", signupDataPojo.getId_num());
                                        PrefData.setStringPrefs(getApplicationContext(),"COMPANY_ID", signupDataPojo.getComp_reg_num());
                                        PrefData.setStringPrefs(getApplicationContext(),"BIRTH_DATE", signupDataPojo.getDob());
                                        PrefData.setStringPrefs(getApplicationContext(),"TAX_ID", signupDataPojo.getTax_id());
                                        PrefData.setStringPrefs(getApplicationContext(),"COUNTRYCODE", signupDataPojo.getCountry_code());
                                        PrefData.setStringPrefs(getApplicationContext(),"ID_TYPE", signupDataPojo.getId_type());
                                        PrefData.setBooleanPrefs(getApplicationContext(),"IS_PIN_SET",true);

                                        if (Utils.isConnectedToInternet(getApplicationContext())){
                                            // Fire-and-forget: the next lines leave this screen
                                            // without waiting for this call's result.
                                            setRelianApi(username,lastName,countryCode,birthDate);
                                        }else {
                                            showSnackBar(getString(R.string.please_connected));
                                        }

                                        //Open Contact screen to get users to use your app......
                                        Intent i = new Intent(getApplicationContext(), ContactsGetFirst.class);
                                        startActivity(i);
                                        // finishAffinity closes this activity and the sign-up
                                        // screens below it in the task, so Back cannot return to
                                        // the sign-up flow.
                                        finishAffinity();

                                    } else {
                                        // A refused sign-up only shows the server message. Non-200
                                        // codes, empty bodies and network failures only hide the
                                        // progress dialog and log.
                                        String message = response.body().getMessage();
                                            showSnackBar(message);

                                    }
                                } catch (Exception e) {
                                    android.util.Log.d("SignUp", e.toString());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<UserSignupLoginPojo> call, Throwable t) {
                        Utils.hideProgressDialog();
                        android.util.Log.d("data : ", t.toString());
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every camera shot here is the identity photo: isIdentity is set for the first one and
        // isFaceProof once an identity image is held (a retake).
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            try {
                if (isIdentity || isFaceProof) {
                    isIdentity = false;
                    isFaceProof=true;
                    // identityFile keeps the temp file path, while identityImageUri points to the
                    // MediaStore copy made by getImageUri.
                    identityFile = imageFilePath;
                    identityImageUri = getImageUri(getApplicationContext(), photoURI);
                    if (bottomSheetDialog != null) {
                        bottomSheetDialog.dismiss();
                    }
                    Intent i = new Intent(getApplicationContext(), PreviewUserImage.class);
                    i.putExtra("type", "identity");
                    i.putExtra("imagetype", "camera");
                    i.putExtra("preview",identityImageUri.toString());
                    startActivityForResult(i,PREVIEW_IMAGE);
                }

            } catch (Exception e) {

                e.printStackTrace();
            }
        } else if (requestCode == SELECT_FILE && resultCode == Activity.RESULT_OK) {
            // Null data here would throw before the try block and is not caught.
            Uri uri = data.getData();
            try {

                identityImageUri = getImageUri(getApplicationContext(), uri);
                Intent i = new Intent(getApplicationContext(), PreviewUserImage.class);
                i.putExtra("type", "identity");
                i.putExtra("imagetype", "gallery");
                i.putExtra("preview",identityImageUri.toString());
                startActivityForResult(i,PREVIEW_IMAGE);
                // The sheet is dismissed after the preview has been started; in the camera branch
                // it is dismissed first.
                bottomSheetDialog.dismiss();
            } catch (Exception e) {

                e.printStackTrace();
            }

        }else if (requestCode == PREVIEW_IMAGE && data != null){
            // The result code is not checked here. An accepted preview returns "type", "imagetype"
            // and "uri"; going back from it returns no intent and leaves the upload panel as it is.
            String value = data.getExtras().getString("type");
            String imagetype = data.getExtras().getString("imagetype");
            long time = System.currentTimeMillis();
            String timeText = String.valueOf(time);
            // The camera and gallery branches do the same thing: for an "identity" preview they
            // switch panels through setView, then upload if online. Otherwise they report the
            // missing connection, and the final panel stays shown.
            if (imagetype.equals("camera")) {

                String imageURI = data.getExtras().getString("uri");
                Uri parsedUri = Uri.parse(imageURI);
                if (value.equals("identity")) {
                    setView();
                    if (Utils.isConnectedToInternet(getApplicationContext())) {
                        uploadImage(imagetype);
                    }else {
                        showSnackBar(getString(R.string.please_connected));
                    }

                }

            }else {
                String imageURI = data.getExtras().getString("uri");
                Uri parsedUri = Uri.parse(imageURI);
                if (value.equals("identity")) {
                    setView();
                    if (Utils.isConnectedToInternet(getApplicationContext())) {
                        uploadImage(imagetype);
                    }else {
                        showSnackBar(getString(R.string.please_connected));
                    }
                }
            }


        }
    }

    /**
     * Posts first name, last name, country code and birth date through the authorized client once
     * sign-up has succeeded. Only a non-"true" Response shows a message; a success, an error code
     * or a network failure just logs.
     */
    public void setRelianApi(String username, String lastname, String country_code, String dob) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("username", username);
        map.put("lastname", lastname);
        map.put("country_code", country_code);
        map.put("dob", dob);

        RetroClient.getClient("https://api.payments.example/API/").setRelian(map).
                enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Hides the progress dialog again; by this point setSignUpApi's callback
                        // has already hidden it.
                        Utils.hideProgressDialog();
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                try {
                                    String res = response.body().string();
                                    JSONObject jsonObject = new JSONObject(res);
                                    if (!jsonObject.getString("Response").equals("true")) {
                                        String message = jsonObject.getString("message");
                                        showSnackBar(message);


                                    }
                                } catch (Exception e) {
                                    android.util.Log.d("SignUp", e.toString());
                                }
                            }
                        }


                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Utils.hideProgressDialog();
                        android.util.Log.d("data : ", t.toString());

                    }
                });


    }


}
