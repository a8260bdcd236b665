/*
 * Runs a three-step sign-up screen: the applicant supplies an identity-document photo, then a face
 * photo, then submits the account. The upload button opens a camera/gallery sheet.
 * onActivityResult copies the chosen picture into MediaStore through getImageUri and opens
 * PreviewImageActivity. When the preview is confirmed, the picture becomes a multipart part, and
 * after the face photo both parts go to uploadImage. A successful upload relabels the final button
 * "Sign Up", and tapping it posts the sign-up map, stores the returned profile in preferences and
 * moves to ContactsGetFirst. The isIdentity/isFaceProof flags and whether identityImageUri is set
 * decide which slot the next picture fills, so identity must come before face proof.
 */
package com.zalneren.chipapp.view.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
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
import com.zalneren.chipapp.R;
import com.zalneren.chipapp.controller.ApiClient;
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
import retrofit2.converter.gson.GsonConverterFactory;

public class UploadMerchantData extends AppCompatActivity {
    /**
     * Request codes that onActivityResult uses to tell camera, gallery and preview results apart;
     * they are static but not final, so assigning them elsewhere would change the routing.
     */
    public static int REQUEST_CAMERA = 129, SELECT_FILE = 101;
    public static int PREVIEW_IMAGE = 1022;

    private TextView tvExplainDetail, firstStep, secondStep, thirdStep, tv_upload, tvInstruction, tvUploadIdentity, tvSignUp, tvFinalSignUp;
    LinearLayout cameraLayout, galleryLayout, llFaceProof, llFinal, llIdentityProof;
    ImageView closeSheet, imageProofs, imgBack;
    /**
     * file is written by createImageFile and makeDirectory, while identityFile and faceFile are
     * the resolved filesystem files of the confirmed pictures, used both for Glide previews and as
     * upload request bodies.
     */
    File file, destinationRoot, faceFile, identityFile;
    /**
     * photoURI is the FileProvider target handed to the camera and read back after capture;
     * identityImageUri and faceProofUri are the MediaStore copies, and a non-null identityImageUri
     * is what marks step one as done.
     */
    Uri photoURI, identityImageUri, faceProofUri;
    /**
     * firebaseToken is filled asynchronously by the instance-id task and is sent as device_token,
     * so it is null if sign-up runs before that task succeeds; the two file names come from
     * Utils.newImageFileName and are reused in the sign-up map.
     */
    String firebaseToken, imageFilePath, faceproofFile, identityFileName, headshotFileName;
    RequestBody idFile, faceRequest;
    /**
     * Built only when a preview is confirmed, so each stays null until its picture has been
     * accepted; uploadImage receives whatever both hold at that moment.
     */
    MultipartBody.Part identityImage = null;
    MultipartBody.Part faceProof = null;
    private View firstView, secondView;
    private SignupDataPojo signupDataPojo;
    /**
     * Shared by all instances; getClient builds it once and reuses it for the rest of the process.
     */
    private static Retrofit retrofit = null;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * isIdentity and isFaceProof select which slot the next camera or gallery result fills;
     * onActivityResult clears the one it consumed and, after an identity picture, sets isFaceProof
     * for the next pick.
     */
    boolean isFirst, isFaceProof, isIdentity;
    RelativeLayout rlUpload;

    /**
     * Filled by getIntentData; which of them are set depends on whether the extras describe a
     * "User" or another account type.
     */
    String firstName, lastName, email, mobileNo, type, role, password, taxId, chamberId, countryCode, birthDate, idNumber, idData;

    /**
     * Wires the screen and starts the token fetch; the fetch completes later on its own, so
     * nothing here waits for it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_data_upload);
        // Hands four permissions to the Permissions helper at startup; the upload button still
        // checks camera and both storage permissions itself before it opens the picker.
        new Permissions(this, UploadMerchantData.this).needPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.INTERNET});
        // Must run before setWidgets, because setWidgets reads type to choose the explanation
        // text; missing extras or a missing "type" throw here and stop the activity.
        getIntentData();
        // One dialog is created and reused; each setBottomSheet call replaces its content view
        // with a freshly inflated sheet.
        bottomSheetDialog = new BottomSheetDialog(this);
        isFirst = true;
        setWidgets();
        setClick();

        FirebaseApp.initializeApp(this);
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                // On failure the method returns and firebaseToken keeps its previous value, which
                // is null on a first run.
                if (!task.isSuccessful()) {
                    return;
                }
                // Get new Instance ID token
                firebaseToken = task.getResult().getToken();
                // Only the logging depends on whether the token is empty; the field has already
                // been assigned either way.
                if (TextUtils.isEmpty(firebaseToken)) {
                    Log.d("Text", firebaseToken);
                } else {
                    Log.d("firebase", "rekhfgjfgh");
                }
            }
        });

    }


    /**
     * Shows a short snackbar on the activity's content view; used for connectivity warnings and
     * server refusal messages.
     */
    public void showSnackBar(String message) {
        Snackbar snackbar = Snackbar.make(UploadMerchantData.this.getWindow().getDecorView().findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    /**
     * Copies the sign-up fields out of the launching intent's extras. An exact "User" type reads
     * personal fields (birth date, id number and type, last name), and every other type reads
     * chamber and tax ids instead. The id-number key is read as "idnNmber", so the sender must use
     * that exact key or idNumber stays null.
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
            idNumber = b.getString("idnNmber");
            idData = b.getString("idData");
            lastName = b.getString("lastName");
        } else {
            role = b.getString("role");
            firstName = b.getString("firstName");
            mobileNo = b.getString("mobileNo");
            password = b.getString("password");
            email = b.getString("email");
            chamberId = b.getString("chamberId");
            taxId = b.getString("taxId");
        }
    }

    /**
     * Binds every view field that later methods use; it must run before setClick, which attaches
     * listeners to these fields.
     */
    public void setWidgets() {
        firstStep = findViewById(R.id.tvFirstSelect);
        secondStep = findViewById(R.id.tvSecondSelect);
        thirdStep = findViewById(R.id.tvThirdSelect);
        firstView = findViewById(R.id.view1);
        secondView = findViewById(R.id.view2);
        tv_upload = findViewById(R.id.tv_upload);
        tvInstruction = findViewById(R.id.tv_instruction);
        tvUploadIdentity = findViewById(R.id.tv_upload_identity);
        tvSignUp = findViewById(R.id.tv_signup);
        llFaceProof = findViewById(R.id.ll_faceproof);
        llIdentityProof = findViewById(R.id.ll_identityproof);
        rlUpload = findViewById(R.id.rl_Upload);
        llFinal = findViewById(R.id.ll_final);
        imageProofs = findViewById(R.id.imageProofs);
        imgBack = findViewById(R.id.img_back);
        tvExplainDetail = findViewById(R.id.tv_explain_detail);
        tvFinalSignUp = findViewById(R.id.tv_finalSignup);

        // Only an exact "Merchant" type changes the text; any other type keeps the layout's
        // default explanation.
        if(type.equals("Merchant")){
            tvExplainDetail.setText("Submit your identity proof photos, e.g: Driver License, ID & Passport.");
        }

    }

    public void setClick() {

        tv_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three permissions must be granted before the picker opens.
                if (ContextCompat.checkSelfPermission(UploadMerchantData.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(UploadMerchantData.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(UploadMerchantData.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    // If the identity picture already exists the next pick is the face proof;
                    // otherwise it is the identity picture. The same choice is repeated after a
                    // permission grant in onRequestPermissionsResult.
                    if (identityImageUri != null) {
                        isFaceProof = true;
                        isIdentity = false;
                    } else {
                        isIdentity = true;
                    }

                    setBottomSheet();
                } else {
                    // The answer arrives in onRequestPermissionsResult under request code 121,
                    // which reopens the sheet when camera access was granted.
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
        // The two tiles only switch the large preview between the face and identity pictures; they
        // do not change which slot the next pick fills.
        llFaceProof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setUserMerchantView(2);
            }
        });
        llIdentityProof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setUserMerchantView(1);
            }
        });

        tvFinalSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button acts only once its label is "Sign Up", which uploadImage or
                // verifyImage set after the server accepts the images; taps before that do
                // nothing.
                if (tvFinalSignUp.getText().toString().equals("Sign Up")) {
                    if (Utils.isConnectedToInternet(UploadMerchantData.this)) {
                        // firstName is passed as the username argument, which setSignUpApi stores
                        // under "company_name".
                        setSignUpApi(countryCode, mobileNo, email, password, firstName, role);
                    } else {
                        showSnackBar(getString(R.string.please_connected));
                    }
                }
            }
        });

    }

    /**
     * Builds a one-button notice whose button only dismisses it; it changes no state.
     */
    void showDeclineAlert() {
        new AlertDialog.Builder(UploadMerchantData.this)
                .setTitle("Attention")
                .setMessage("you have declined the use of your personal information in the app. You will be unable to use CHIP services.")
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Advances the step indicator from whichever URIs are set. Identity present turns step two
     * active and swaps the explanation; face proof present turns step three active and replaces
     * the upload area with the final section. Both can apply in one call.
     */
    public void setView() {
        if (identityImageUri != null) {
            tvUploadIdentity.setTextColor(getResources().getColor(R.color.green));
            firstView.setBackgroundColor(getResources().getColor(R.color.green));
            secondStep.setBackgroundDrawable(getResources().getDrawable(R.drawable.steps_bg));
            secondStep.setTextColor(getResources().getColor(R.color.white));
            tvExplainDetail.setText("Add the ID of one of the directors that are shown on the chamber of commerce document. ");
        }
        if (faceProofUri != null) {
            tvSignUp.setTextColor(getResources().getColor(R.color.green));
            secondView.setBackgroundColor(getResources().getColor(R.color.green));
            thirdStep.setBackgroundDrawable(getResources().getDrawable(R.drawable.steps_bg));
            thirdStep.setTextColor(getResources().getColor(R.color.white));
            rlUpload.setVisibility(View.GONE);
            llFinal.setVisibility(View.VISIBLE);
        }

    }

    /**
     * CAMERA is placed first on purpose: onRequestPermissionsResult checks only grantResults[0],
     * so this order decides which grant reopens the sheet.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(UploadMerchantData.this, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                121);

    }

    /**
     * Opens this app's system details page, where the user can grant permissions by hand;
     * FLAG_ACTIVITY_NEW_TASK lets the settings screen start as its own task.
     */
    public static void goToAppSettings(Activity activity) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Shown when camera access is refused; "ok" leads to the app settings page and "cancel" simply
     * closes the dialog.
     */
    private void showPermissionNeededDialog() {
        androidx.appcompat.app.AlertDialog permissionDialog = new androidx.appcompat.app.AlertDialog.Builder(UploadMerchantData.this).setTitle("Permission needed").
                setMessage("Need camera and storage permission for upload photo").
                setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        UploadMerchantData.goToAppSettings(UploadMerchantData.this);
                    }
                }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create();
        permissionDialog.show();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 121) {
            // Only the first result is checked. That is CAMERA, the first entry in the array
            // requested with code 121.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Same slot choice as the upload button, so the sheet opens right after the grant
                // with the correct target.
                if (identityImageUri != null) {
                    isFaceProof = true;
                    isIdentity = false;
                } else {
                    isIdentity = true;
                }
                setBottomSheet();
            } else {
                showPermissionNeededDialog();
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
     * Inflates a new camera/gallery sheet, wires its close, camera and gallery actions and shows
     * it in the shared dialog; the sheet stays open until onActivityResult or the close icon
     * dismisses it.
     */
    public void setBottomSheet() {
        View sheetView = getLayoutInflater().inflate(R.layout.choose_gallery_camera, null);
        closeSheet = sheetView.findViewById(R.id.closse_edit);
        cameraLayout = sheetView.findViewById(R.id.cameraLayout);
        galleryLayout = sheetView.findViewById(R.id.galleryLayout);

        closeSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });
        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCamera();
            }
        });
        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGallery();
            }
        });
        bottomSheetDialog.setContentView(sheetView);
        if (bottomSheetDialog != null)
            bottomSheetDialog.show();

    }

    /**
     * Value 1 highlights the identity tile and previews identityFile; value 2 highlights the face
     * tile and previews faceFile. Any other value changes nothing.
     */
    void setUserMerchantView(int viewtype) {
        switch (viewtype) {
            case 1:
                llIdentityProof.setBackground(getResources().getDrawable(R.drawable.user_selected));
                llFaceProof.setBackground(getResources().getDrawable(R.drawable.merchant_unselected));
                Glide.with(getApplicationContext()).load(identityFile).into(imageProofs);
                break;

            case 2:
                llIdentityProof.setBackground(getResources().getDrawable(R.drawable.user_unselected));
                llFaceProof.setBackground(getResources().getDrawable(R.drawable.merchant_selected));
                Glide.with(getApplicationContext()).load(faceFile).into(imageProofs);

                break;

        }

    }


    /**
     * Launches the camera only when some app can handle ACTION_IMAGE_CAPTURE. The photo goes to a
     * file from createImageFile through a FileProvider URI kept in photoURI, because the camera
     * result intent is not read. An IOException leaves photoFile null, and then nothing starts.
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
                // Both branches build the same FileProvider URI; only the identity branch also
                // adds the write-grant flag and logs when the URI is null.
                if (isIdentity) {
                    photoURI = FileProvider.getUriForFile(UploadMerchantData.this,
                            getResources().getString(R.string.file_provider_authority),
                            photoFile);
                    pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                    pictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    if (photoURI != null) {
                        startActivityForResult(pictureIntent, REQUEST_CAMERA);
                    } else {
                        Log.d("identityImageUri", "photoURI");
                    }
                } else {
                    photoURI = FileProvider.getUriForFile(UploadMerchantData.this,
                            getResources().getString(R.string.file_provider_authority),
                            photoFile);
                    pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    if (photoURI != null) {
                        startActivityForResult(pictureIntent, REQUEST_CAMERA);
                    }

                }


            }
        }
    }

    /**
     * Creates an empty .png in the app's external Pictures folder. createTempFile inserts random
     * digits between the timestamp prefix (pattern yyyyMMdd_HHmmss) and the suffix, so two shots
     * in the same second still get distinct names. It also sets the file and imageFilePath fields,
     * which the face-proof camera branch copies into faceproofFile.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        imageFilePath = "";
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        file = File.createTempFile(
                timeStamp,  /* prefix */
                ".png",         /* suffix */
                storageDir      /* directory */
        );

        //store the current file
        imageFilePath = file.getAbsolutePath();

        return file;
    }

    /**
     * Builds a folder under the external storage root, creating it when absent, and points file at
     * a name made of the current milliseconds plus ".jpg", for example "12345.jpg". Both branches
     * name the file the same way; only directory creation differs.
     */
    private void makeDirectory() {
        destinationRoot = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Beep/beep&Go");

        if (!destinationRoot.exists()) {
            destinationRoot.mkdirs();
            String currentTime = String.valueOf(System.currentTimeMillis() + ".jpg");
            file = new File(destinationRoot + File.separator + currentTime);

        } else {
            String currentTime = String.valueOf(System.currentTimeMillis() + ".jpg");
            file = new File(destinationRoot + File.separator + currentTime);
        }
    }

    /**
     * Asks the system picker for one image from external media; the chosen content URI comes back
     * in the result intent under SELECT_FILE.
     */
    private void openGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, SELECT_FILE);
    }

    /**
     * Single-column projection, so the orientation value is always column 0 of the cursor.
     */
    static final String[] CONTENT_ORIENTATION = new String[]{
            MediaStore.Images.ImageColumns.ORIENTATION
    };

    /**
     * Get the exif orientation of an image.
     *
     * @param context application context to use.
     * @param imgUri  uri of the image.
     * @return the amount of degrees the image is rotated.
     */
    public static int getExifOrientation(Context context, Uri imgUri) {
        final ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            String id = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                id = DocumentsContract.getDocumentId(imgUri);
            }

            String selection = MediaStore.Images.Media._ID + " = ?";
            // The document id is expected in the form "type:number", and the part after the colon
            // is the MediaStore _ID; for example "image:42" selects row 42. A null id below
            // KitKat, or an id without a colon, throws here and the method falls through to 0.
            String[] selectionArgs = new String[]{id.split(":")[1]};
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, CONTENT_ORIENTATION, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (RuntimeException ignored) {
            // Any lookup failure counts as no rotation.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }

    /**
     * Routes three results. A camera or gallery result stores a MediaStore copy of the picture and
     * opens the preview. A confirmed preview builds the upload part for that slot and, for the
     * face proof, starts the upload. Only RESULT_OK results are handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every exception below, such as a null URI or missing extras, is only logged, so a failed
        // step leaves the screen unchanged with no message to the user.
        try {
            if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {

                if (isIdentity) {

                    // Flags are flipped before the preview opens, so whatever the preview outcome,
                    // the next pick targets the face proof.
                    isIdentity = false;
                    isFaceProof = true;
                    if (photoURI != null) {
                        // getImageUri re-saves the captured picture into MediaStore, and the
                        // returned content URI is what the preview and the later getPath lookup
                        // use.
                        identityImageUri = getImageUri(getApplicationContext(), photoURI);
                    }
                    if (bottomSheetDialog != null) {
                        bottomSheetDialog.dismiss();
                    }

                    Intent previewIntent = new Intent(getApplicationContext(), PreviewImageActivity.class);
                    previewIntent.putExtra("type", "identity");
                    previewIntent.putExtra("imagetype", "camera");
                    previewIntent.putExtra("preview", identityImageUri.toString());
                    startActivityForResult(previewIntent, PREVIEW_IMAGE);

                } else if (isFaceProof) {

                    isFaceProof = false;
                    // Keeps the raw filesystem path of the face photo, taken from the file
                    // createImageFile made for this shot.
                    faceproofFile = imageFilePath;
                    if (photoURI != null) {
                        faceProofUri = getImageUri(getApplicationContext(), photoURI);
                    }
                    if (bottomSheetDialog != null) {
                        bottomSheetDialog.dismiss();
                    }

                    Intent previewIntent = new Intent(getApplicationContext(), PreviewImageActivity.class);
                    previewIntent.putExtra("type", "faceproof");
                    previewIntent.putExtra("imagetype", "camera");
                    previewIntent.putExtra("preview", faceProofUri.toString());
                    startActivityForResult(previewIntent, PREVIEW_IMAGE);

                }


            } else if (requestCode == SELECT_FILE && resultCode == Activity.RESULT_OK) {

                // A gallery result carries the picked image's URI in the intent data, unlike the
                // camera result, which relies on photoURI.
                Uri tempUri = data.getData();
                try {
                    if (isIdentity) {

                        isIdentity = false;
                        isFaceProof = true;
                        identityImageUri = (getImageUri(getApplicationContext(), tempUri));


                        Intent previewIntent = new Intent(getApplicationContext(), PreviewImageActivity.class);
                        previewIntent.putExtra("type", "identity");
                        previewIntent.putExtra("imagetype", "gallery");
                        previewIntent.putExtra("preview", identityImageUri.toString());
                        startActivityForResult(previewIntent, PREVIEW_IMAGE);

                    } else if (isFaceProof) {
                        isFaceProof = false;
                        faceProofUri = (getImageUri(getApplicationContext(), tempUri));

                        Intent previewIntent = new Intent(getApplicationContext(), PreviewImageActivity.class);
                        previewIntent.putExtra("type", "faceProof");
                        previewIntent.putExtra("imagetype", "gallery");
                        previewIntent.putExtra("preview", faceProofUri.toString());
                        startActivityForResult(previewIntent, PREVIEW_IMAGE);
                    }
                    // The sheet is dismissed after either gallery branch, which also closes it
                    // when neither flag was set.
                    bottomSheetDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == PREVIEW_IMAGE && resultCode == RESULT_OK) {
                // The preview returns the slot ("identity" or something else) and the source
                // ("camera" or something else); both source branches below do the same work.
                String imageType = data.getExtras().getString("type");
                String imagetype = data.getExtras().getString("imagetype");

                long imgName = System.currentTimeMillis();

                String fileImgName = imgName + ".png";
                if (imagetype.equals("camera")) {

                    // Only an exact "identity" fills the identity part; any other slot value,
                    // including either spelling of face proof, is handled as the face proof and
                    // triggers the upload.
                    if (imageType.equals("identity")) {
                        if (identityImageUri != null && (identityImageUri.getPath() != null)) {
                            // getPath maps the MediaStore URI to its DATA path, and the resulting
                            // File feeds both the Glide preview and the image request body.
                            identityFile = new File(getPath(identityImageUri));
                            Glide.with(getApplicationContext()).load(identityFile).into(imageProofs);
                            RequestBody fileImageBody = RequestBody.create(MediaType.parse("image/*"), identityFile);
                            identityFileName = Utils.newImageFileName();
                            // The multipart field name is "identity_img" and the file name is
                            // freshly generated; the same name is later sent as identity_img_name
                            // in the sign-up request.
                            identityImage = MultipartBody.Part.createFormData("identity_img", identityFileName, fileImageBody);
                            idFile = RequestBody.create(MediaType.parse("text/plain"), identityFileName);
                        }

                    } else {
                        if (faceProofUri != null && (faceProofUri.getPath() != null)) {
                            faceFile = new File(getPath(faceProofUri));
                            Glide.with(getApplicationContext()).load(faceFile).into(imageProofs);
                            RequestBody fileImageBody = RequestBody.create(MediaType.parse("image/*"), faceFile);
                            headshotFileName = Utils.newImageFileName();
                            faceProof = MultipartBody.Part.createFormData("headshot_img", headshotFileName, fileImageBody);
                            faceRequest = RequestBody.create(MediaType.parse("text/plain"), headshotFileName);
                        }

                        // After the face proof the large preview returns to the identity picture,
                        // with the identity tile highlighted.
                        setUserMerchantView(1);

                        if (Utils.isConnectedToInternet(getApplicationContext())) {
                            Utils.showProgressDialog(this, getString(R.string.please_wait));
                            // Sends both parts together; the identity part is whatever was built
                            // from the earlier identity preview.
                            uploadImage(identityImage, faceProof);
                        } else {
                            showSnackBar(getString(R.string.please_connected));
                        }
                    }
                } else {

                    if (imageType.equals("identity")) {
                        if (identityImageUri != null && (identityImageUri.getPath() != null)) {
                            identityFile = new File(getPath(identityImageUri));
                            Glide.with(getApplicationContext()).load(identityFile).into(imageProofs);
                            RequestBody fileImageBody = RequestBody.create(MediaType.parse("image/*"), identityFile);
                            identityFileName = Utils.newImageFileName();
                            identityImage = MultipartBody.Part.createFormData("identity_img", identityFileName, fileImageBody);
                            idFile = RequestBody.create(MediaType.parse("text/plain"), identityFileName);
                        }

                    } else {
                        if (faceProofUri != null && (faceProofUri.getPath() != null)) {
                            faceFile = new File(getPath(faceProofUri));
                            Glide.with(getApplicationContext()).load(faceFile).into(imageProofs);
                            RequestBody fileImageBody = RequestBody.create(MediaType.parse("image/*"), faceFile);
                            headshotFileName = Utils.newImageFileName();
                            faceProof = MultipartBody.Part.createFormData("headshot_img", headshotFileName, fileImageBody);
                            faceRequest = RequestBody.create(MediaType.parse("text/plain"), headshotFileName);
                        }
                        setUserMerchantView(1);
                        if (Utils.isConnectedToInternet(getApplicationContext())) {
                            Utils.showProgressDialog(this, getString(R.string.please_wait));
                            uploadImage(identityImage, faceProof);
                        } else {
                            showSnackBar(getString(R.string.please_connected));
                        }
                    }

                }

                // Runs after every confirmed preview so the step indicator matches whichever URIs
                // now exist.
                setView();
            }

        } catch (Exception e) {
            Log.d("code exception", e.toString());

        }
    }

    /**
     * Decodes the picture at inImage into a Bitmap and stores that bitmap as a new MediaStore
     * image titled "title", returning its content URI. When decoding throws an IOException, path
     * stays null and that null is handed to Uri.parse.
     */
    public Uri getImageUri(Context inContext, Uri inImage) {
        String path = null;
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), inImage);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
            path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), bitmap, "title", null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Uri.parse(path);
    }

    /**
     * Reads the DATA column of the first row for a MediaStore content URI, such as those from
     * getImageUri, giving a filesystem path; a null cursor gives null, and the cursor is closed
     * before returning.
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

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:

                break;
            case Configuration.ORIENTATION_PORTRAIT:

                break;
            default:
                break;
        }
    }

    /**
     * Posts the sign-up form without an authorization header. The phone number loses all
     * whitespace and dashes and gains the country code as given: "+31" with "6 12-34 56" becomes
     * "+316123456". A "User" sends birth date, id number, id type and last name; other types send
     * chamber and tax ids with fixed placeholder id values.
     */
    public void setSignUpApi(String countryCode, String mobileNumber, String email, String pass,
                             String username, String role) {

        Utils.showProgressDialog(this, getString(R.string.please_wait));
        Call<UserSignupLoginPojo> call;
        String withoutSpaces = mobileNumber.replaceAll("\\s+", "");
        String fullMobileNo = countryCode + withoutSpaces.replaceAll("-", "");
        HashMap<String, Object> map = new HashMap<>();
        map.put("mob_num", fullMobileNo);
        map.put("email_id", email);
        map.put("password", pass);
        map.put("username", "");
        map.put("roleId", role);
        map.put("company_name", username);
        map.put("device_token", firebaseToken);
        map.put("device_type", "Android");
        // A personal account (type "User") sends its own birth date, ID and last name; a merchant
        // has none of these and sends its chamber and tax ids instead.
        boolean user = type.equals("User");
        map.put("dob", user ? birthDate : "");
        map.put("country_code", countryCode);
        map.put("id_num", user ? idNumber : "idnum");
        map.put("comp_reg_num", user ? "" : chamberId);
        map.put("tax_id", user ? "" : taxId);
        map.put("id_type", user ? idData : "iddata");
        map.put("lastname", user ? lastName : "");
        // These names come from the confirmed previews and stay null if the matching image part
        // was never built.
        map.put("identity_img_name", identityFileName);
        map.put("headshot_img_name", headshotFileName);


        call = RetroClientWithOutAuthorization.getClient("https://api.payments.example/API/").signUpUser(map);
        call.enqueue(new Callback<UserSignupLoginPojo>() {
            @Override
            public void onResponse(Call<UserSignupLoginPojo> call, Response<UserSignupLoginPojo> response) {
                Utils.hideProgressDialog();
                String message = null;
                // Only a 200 reply with a body is examined; any other code just closes the
                // progress dialog.
                if (response.code() == 200 && response.body() != null) {
                    try {
                        // The server's success flag is compared as the string "true", not as a
                        // boolean.
                        if (response.body().getResponse().equals("true")) {
                            signupDataPojo = response.body().getSignupDataPojo();
                            // Marks the user as logged in and stores the returned profile fields,
                            // which later screens read from preferences.
                            PrefData.setBooleanPrefs(getApplicationContext(), "is_login", true);
                            PrefData.setStringPrefs(getApplicationContext(), "UserID", signupDataPojo.getId());
                            PrefData.setStringPrefs(getApplicationContext(), "Email", signupDataPojo.getEmail_id());
                            PrefData.setStringPrefs(getApplicationContext(), "MOBILE", signupDataPojo.getMob_num());
                            PrefData.setStringPrefs(getApplicationContext(), "Name", signupDataPojo.getUsername());
                            PrefData.setStringPrefs(getApplicationContext(), "ROLE", signupDataPojo.getRoleId());
                            PrefData.setStringPrefs(getApplicationContext(), "QrCode", signupDataPojo.getQr_code());
                            PrefData.setStringPrefs(getApplicationContext(), "ID_NUMBER", signupDataPojo.getId_num());
                            PrefData.setStringPrefs(getApplicationContext(), "COMPANY_ID", signupDataPojo.getComp_reg_num());
                            PrefData.setStringPrefs(getApplicationContext(), "BIRTH_DATE", signupDataPojo.getDob());
                            PrefData.setStringPrefs(getApplicationContext(), "TAX_ID", signupDataPojo.getTax_id());
                            PrefData.setStringPrefs(getApplicationContext(), "COUNTRYCODE", signupDataPojo.getCountry_code());
                            PrefData.setStringPrefs(getApplicationContext(), "ID_TYPE", signupDataPojo.getId_type());
                            PrefData.setBooleanPrefs(getApplicationContext(), "IS_PIN_SET", true);
                            if (Utils.isConnectedToInternet(getApplicationContext())) {
                                // Fired without waiting for its reply; navigation below continues
                                // at once, and the birth date is sent as an empty string.
                                setRelianApi(username, lastName, countryCode, "");
                            } else {
                                showSnackBar(getString(R.string.please_connected));
                            }
                            Intent i = new Intent(getApplicationContext(), ContactsGetFirst.class);
                            startActivity(i);
                            // finishAffinity closes this activity and the activities beneath it in
                            // the task, so Back from the contacts screen does not return to the
                            // sign-up flow.
                            finishAffinity();
                        } else {
                            message = response.body().getMessage();
                            showSnackBar(message);
                        }
                    } catch (Exception ex) {
                        Log.d("SignUp", ex.toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<UserSignupLoginPojo> call, Throwable t) {
                Utils.hideProgressDialog();
                Log.d("data : ", t.toString());
            }
        });
    }

    /**
     * Sends both images in one multipart request. The server reply is parsed as
     * JSON with a "Response" flag and a "message" shown on refusal.
     */
    public void uploadImage( MultipartBody.Part identityImage, MultipartBody.Part faceProof) {
        // Both parts travel in a single request; the progress dialog was opened by
        // onActivityResult and is closed in either callback.
        Call<ResponseBody> call = RetroClientWithOutAuthorization.getClient("https://api.payments.example/API/").uploadImages( identityImage, faceProof);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hideProgressDialog();
                String message = null;
                if (response.code() == 200 && response.body() != null) {
                    try {


                        String res = response.body().string();
                        JSONObject jsonObject = new JSONObject(res);
                        // Success relabels the final button "Sign Up", which is what enables its
                        // click handler; a refusal shows the server's message and leaves the label
                        // as it was.
                        if (jsonObject.getString("Response").equals("true")) {
                            tvFinalSignUp.setText("Sign Up");
                        } else {
                            message = jsonObject.getString("message");
                            showSnackBar(message);
                        }

                    } catch (Exception ex) {
                        Log.d("SignUp", ex.toString());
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

    /**
     * Builds the shared Retrofit instance on first use with a Gson converter and a base URL from
     * RetroClient.serverUrl, then creates an ApiClient proxy from it on every call.
     */
    public static ApiClient getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(RetroClient.serverUrl("https://api.backend.example/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit.create(ApiClient.class);
    }

    /**
     * Asks the server to check the two uploaded images by name, appending ".png" to each generated
     * name. Acceptance enables the Sign Up button the same way uploadImage does; a refusal shows
     * the server message in a dialog with one dismiss button.
     */
    public void verifyImage() {
        Utils.showProgressDialog(this, getString(R.string.please_wait));
        HashMap<String, Object> map = new HashMap<>();
        map.put("identity_img_name", identityFileName + ".png");
        map.put("headshot_img_name", headshotFileName + ".png");
        ApiClient client = getClient();
        Call<ResponseBody> call = client.verifyImage(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hideProgressDialog();
                String message = null;
                if (response.code() == 200 && response.body() != null) {
                    try {


                        String res = response.body().string();
                        JSONObject jsonObject = new JSONObject(res);
                        if (jsonObject.getString("Response").equals("true")) {
                            tvFinalSignUp.setText("Sign Up");
                        } else {

                            AlertDialog.Builder builder = new AlertDialog.Builder(UploadMerchantData.this);
                            builder.setMessage(jsonObject.getString("message"))
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }

                    } catch (Exception ex) {
                        Log.d("SignUp", ex.toString());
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
    /**
     * Sends name, last name, country code and birth date through RetroClient. A "true" reply does
     * nothing further, a refusal shows the server message, and failures are only logged; it also
     * closes the progress dialog, as the other request callbacks do.
     */
    public void setRelianApi(String username, String lastname, String country_code, String dob) {

        Call<ResponseBody> call;
        HashMap<String, Object> map = new HashMap<>();
        map.put("username", username);
        map.put("lastname", lastname);
        map.put("country_code", country_code);
        map.put("dob", dob);
        call = RetroClient.getClient("https://api.payments.example/API/").setRelian(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hideProgressDialog();
                String message = null;
                if (response.code() == 200 && response.body() != null) {
                    try {


                        String res = response.body().string();
                        JSONObject jsonObject = new JSONObject(res);
                        // Success needs no action here; the caller has already moved on to the
                        // contacts screen.
                        if (jsonObject.getString("Response").equals("true")) {

                        } else {
                            message = jsonObject.getString("message");
                            showSnackBar(message);
                        }

                    } catch (Exception ex) {
                        Log.d("SignUp", ex.toString());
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
