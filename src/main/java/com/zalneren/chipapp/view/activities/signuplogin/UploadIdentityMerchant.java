/*
 * Walks a new account through a three-step identity check: an identity-document photo, then a
 * headshot, then the final sign-up. Each image comes from the camera or the gallery and passes
 * through getImageUri, which compresses it into a new MediaStore entry. It then goes to
 * PreviewImageActivity, and only an accepted preview turns it into a multipart part. The flags
 * isIdentity and isFaceProof are shared by the tap handler, the permission callback and
 * onActivityResult, and they decide which step a returned image belongs to. Accepting the headshot
 * uploads both parts in one request; after a successful upload the final button posts the sign-up
 * form with the same generated file names, saves the returned profile and opens ContactsGetFirst.
 */
package com.zalneren.chipapp.view.activities.signuplogin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.zalneren.chipapp.controller.ApiClient;
import com.zalneren.chipapp.controller.RetroClient;
import com.zalneren.chipapp.controller.RetroClientWithOutAuthorization;
import com.zalneren.chipapp.model.SignupDataPojo;
import com.zalneren.chipapp.model.UserSignupLoginPojo;
import com.zalneren.chipapp.utilities.Permissions;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.activities.PreviewImageActivity;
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
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Expects launch extras with at least "type" and "countryCode", plus the account fields for that
 * type. The screen's state lives in the instance fields below, so a recreated activity starts the
 * flow again from its extras.
 */
public class UploadIdentityMerchant extends AppCompatActivity {

    ImageView closeSheet;
    private TextView tvExplainDetail;
    private TextView firstStep, secondStep, thirdStep;
    private View firstView, secondView, thirdView;
    private BottomSheetDialog bottomSheetDialog;
    LinearLayout cameraLayout, galleryLayout;
    LinearLayout llFaceProof, llIdentityProof, llFinal;
    private TextView tvFinalSignUp;
    RelativeLayout rlUpload;
    CardView cardDataImage;
    ImageView mImgCircularPro, imageProofs, imgBack;
    private TextView mTvError;
    /**
     * Request codes that onActivityResult uses to tell a camera capture, a gallery pick and a
     * preview answer apart. The three values must stay distinct.
     */
    public static int REQUEST_CAMERA = 129;
    public static int SELECT_FILE = 101;
    public static int PREVIEW_IMAGE = 1022;
    /**
     * file and imageFilePath are set by createImageFile for each camera capture. A headshot
     * capture copies imageFilePath into faceproofFile.
     */
    File file, destinationRoot;
    private TextView tv_upload, tvInstruction, tvUploadIdentity, tvSignUp;
    /**
     * Client-side names from Utils.newImageFileName, made when a preview is accepted. They are the
     * multipart file names in uploadImage and are sent again as identity_img_name and
     * headshot_img_name by setSignUpApi.
     */
    String identityFileName, headshotFileName;
    /**
     * Names the server returns after a successful upload. setUserMerchantView appends them to the
     * image URL for the two preview tabs.
     */
    String identityImageName, headshotImageName;
    String faceproofFile;
    String imageFilePath, idNumber, idData, type, mobileNo, firstName, lastName, email, birthDate, password, role, taxId, chamberId, countryCode;
    /**
     * Step flags. A tap with no accepted identity part sets isIdentity. The identity result then
     * sets isFaceProof, so the next image counts as the headshot. The headshot result clears
     * isFaceProof again.
     */
    boolean isIdentity, isFaceProof;
    File identityFile, faceFile;
    /**
     * Content URIs of the compressed MediaStore copies made by getImageUri. They are not the
     * camera's own output files.
     */
    Uri identityImageUri, faceProofUri;
    /**
     * FileProvider URI handed to the camera as EXTRA_OUTPUT. It is kept so the camera result can
     * find the full-size capture.
     */
    Uri photoURI;
    /**
     * Parts stay null until the user accepts a preview. uploadImage sends both parts, and the tap
     * handler uses identityImage to choose the step.
     */
    MultipartBody.Part identityImage = null;
    MultipartBody.Part faceProof = null;
    /**
     * Plain-text bodies that hold the same generated names as the parts.
     */
    RequestBody idFile, faceRequest;
    /**
     * Filled in asynchronously from onCreate and sent as device_token. It stays null if the token
     * task fails or has not finished before sign-up.
     */
    String firebaseToken;
    private SignupDataPojo signupDataPojo;
    /**
     * Shared by every instance through getClient, which builds it on first use.
     */
    private static Retrofit retrofit = null;
    boolean isFirst;
    /**
     * Projection of the single orientation column, queried by getExifOrientation.
     */
    static final String[] CONTENT_ORIENTATION = new String[]{
            MediaStore.Images.ImageColumns.ORIENTATION
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upload_identity_merchant);
        Permissions permissions = new Permissions(UploadIdentityMerchant.this, UploadIdentityMerchant.this);
        permissions.needPermissions(UploadIdentityMerchant.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.INTERNET});
        // Must run before setWidgets, which compares type with "Merchant". A missing extras bundle
        // or type stops the activity here.
        getIntentData();
        // One dialog is made here and reused; setBottomSheet swaps in a freshly inflated sheet
        // each time it opens.
        this.bottomSheetDialog = new BottomSheetDialog(this);
        this.isFirst = true;

        setWidgets();
        setClick();

        FirebaseApp.initializeApp(this);
        // The token request completes later on its own. Nothing waits for it, so sign-up uses
        // whatever value firebaseToken holds at that moment.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {

            public void onComplete(Task<InstanceIdResult> task) {
                // A failed task leaves firebaseToken null for the sign-up map.
                if (!task.isSuccessful()) {
                    return;
                }
                firebaseToken = task.getResult().getToken();
                if (!TextUtils.isEmpty(firebaseToken)) {
                    Log.d("firebase", "rekhfgjfgh");
                    return;
                }
                Log.d("Text", firebaseToken);
            }
        });

    }

    /**
     * Shows a short snackbar anchored on the window's content root. Used for offline notices and
     * server messages.
     */
    public void showSnackBar(String content) {
        Snackbar snackbar = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), content, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    /**
     * Copies the sign-up data gathered by earlier screens. Keys such as "idnNmber" must match the
     * sender exactly.
     */
    void getIntentData() {
        Bundle b = getIntent().getExtras();
        this.type = b.getString("type");
        this.countryCode = b.getString("countryCode");
        // Only "User" reads the personal fields. Any other type reads chamberId and taxId and
        // leaves birthDate, idNumber, idData and lastName null, which setSignUpApi replaces with
        // fixed values.
        if (this.type.equals("User")) {
            this.role = b.getString("role");
            this.firstName = b.getString("firstName");
            this.mobileNo = b.getString("mobileNo");
            this.password = b.getString("password");
            this.email = b.getString("email");
            this.birthDate = b.getString("birthDate");
            this.idNumber = b.getString("idnNmber");
            this.idData = b.getString("idData");
            this.lastName = b.getString("lastName");
            return;
        }
        this.role = b.getString("role");
        this.firstName = b.getString("firstName");
        this.mobileNo = b.getString("mobileNo");
        this.password = b.getString("password");
        this.email = b.getString("email");
        this.chamberId = b.getString("chamberId");
        this.taxId = b.getString("taxId");
    }

    /**
     * Binds views by id and sets the explanation text for the account type. It must run after
     * setContentView and getIntentData.
     */
    public void setWidgets() {
        this.firstStep = findViewById(R.id.tvFirstSelect);
        this.secondStep = findViewById(R.id.tvSecondSelect);
        this.thirdStep = findViewById(R.id.tvThirdSelect);
        this.firstView = findViewById(R.id.view1);
        this.secondView = findViewById(R.id.view2);
        this.tv_upload = findViewById(R.id.tv_upload);
        this.tvInstruction = findViewById(R.id.tv_instruction);
        this.tvUploadIdentity = findViewById(R.id.tv_upload_identity);
        this.tvSignUp = findViewById(R.id.tv_signup);
        this.cardDataImage = findViewById(R.id.cardData);
        this.mImgCircularPro = findViewById(R.id.mImgCircularPro);
        this.llFaceProof = findViewById(R.id.ll_faceproof);
        this.llIdentityProof = findViewById(R.id.ll_identityproof);
        this.mTvError = findViewById(R.id.mTvError);
        this.rlUpload = findViewById(R.id.rl_Upload);
        this.llFinal = findViewById(R.id.ll_final);
        this.imageProofs = findViewById(R.id.imageProofs);
        this.imgBack = findViewById(R.id.img_back);
        this.tvExplainDetail = findViewById(R.id.tv_explain_detail);
        this.tvFinalSignUp = findViewById(R.id.tv_finalSignup);
        // Only "Merchant" replaces the layout's explanation text; other types keep the text from
        // the layout.
        if (this.type.equals("Merchant")) {
            this.tvExplainDetail.setText("Submit your identity proof photos, e.g: Driver License, ID & Passport.");
        }
    }

    public void setClick() {
        this.tv_upload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the picker only when camera, read storage and write storage are all
                // granted. Taps select the identity step until an identity
                // image has been accepted, and the headshot step after that.
                if (ContextCompat.checkSelfPermission(UploadIdentityMerchant.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(UploadIdentityMerchant.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(UploadIdentityMerchant.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    UploadIdentityMerchant.this.mTvError.setText("");
                    if (UploadIdentityMerchant.this.identityImage != null) {
                        UploadIdentityMerchant.this.isFaceProof = true;
                    } else {
                        UploadIdentityMerchant.this.isIdentity = true;
                    }
                    UploadIdentityMerchant.this.setBottomSheet();
                    return;
                }
                // On a grant, onRequestPermissionsResult opens the picker sheet, so this tap
                // continues there.
                UploadIdentityMerchant.this.requestStoragePermission();
            }
        });
        this.imgBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UploadIdentityMerchant.this.onBackPressed();
            }
        });
        // Both tabs only switch the highlighted tab and load the matching server image into
        // imageProofs; 2 selects the headshot and 1 the identity image.
        this.llFaceProof.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UploadIdentityMerchant.this.setUserMerchantView(2);
            }
        });
        this.llIdentityProof.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UploadIdentityMerchant.this.setUserMerchantView(1);
            }
        });
        // The button is live from the start, so taps before an upload succeeds fall through and do
        // nothing.
        this.tvFinalSignUp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Sign-up runs only once the button reads "Sign Up". Only uploadImage and
                // verifyImage set that text after a successful response, so the label itself acts
                // as the gate.
                if (UploadIdentityMerchant.this.tvFinalSignUp.getText().toString().equals("Sign Up")) {
                    if (Utils.isConnectedToInternet(UploadIdentityMerchant.this)) {
                        // The entered first name is passed in the username slot, and setSignUpApi
                        // sends it as company_name.
                        UploadIdentityMerchant.this.setSignUpApi(UploadIdentityMerchant.this.countryCode, UploadIdentityMerchant.this.mobileNo, UploadIdentityMerchant.this.email, UploadIdentityMerchant.this.password, UploadIdentityMerchant.this.firstName, UploadIdentityMerchant.this.role);
                    } else {
                        UploadIdentityMerchant.this.showSnackBar(UploadIdentityMerchant.this.getString(R.string.please_connected));
                    }
                }
            }
        });
    }

    /**
     * Informational dialog whose only button dismisses it; it changes no state.
     */
    void showDeclineAlert() {
        new AlertDialog.Builder(this).setTitle("Attention").setMessage("you have declined the use of your personal information in the app. You will be unable to use CHIP services.").setPositiveButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Colours the step indicators from the URIs alone. An identity URI marks step one done and
     * activates step two; a headshot URI also completes step two, hides the upload panel and
     * reveals the final sign-up panel.
     */
    public void setView() {
        this.mTvError.setText("");
        // identityImageUri is set as soon as a capture is compressed, before the preview is
        // accepted. resetUploading leaves it set, so step one shows as done on the next call.
        if (this.identityImageUri != null) {
            this.tvUploadIdentity.setTextColor(getResources().getColor(R.color.green));
            this.firstView.setBackgroundColor(getResources().getColor(R.color.green));
            this.secondStep.setBackgroundDrawable(getResources().getDrawable(R.drawable.steps_bg));
            this.secondStep.setTextColor(getResources().getColor(R.color.white));
            this.tvExplainDetail.setText("Add the ID of one of the directors that are shown on the chamber of commerce document. ");
        }
        if (this.faceProofUri != null) {
            this.tvSignUp.setTextColor(getResources().getColor(R.color.green));
            this.secondView.setBackgroundColor(getResources().getColor(R.color.green));
            this.thirdStep.setBackgroundDrawable(getResources().getDrawable(R.drawable.steps_bg));
            this.thirdStep.setTextColor(getResources().getColor(R.color.white));
            this.rlUpload.setVisibility(View.GONE);
            this.llFinal.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns every step indicator to grey, shows the upload panel again, clears both flags and
     * shows text as the error. The accepted identity image and the headshot URI are dropped, so the
     * next upload starts again at the identity step. Used by showErrorMessage for upload failures.
     */
    void resetUploading(String text) {
        this.isIdentity = false;
        this.isFaceProof = false;
        this.identityImage = null;
        this.faceProofUri = null;
        this.rlUpload.setVisibility(View.VISIBLE);
        this.llFinal.setVisibility(View.GONE);
        this.tvUploadIdentity.setTextColor(getResources().getColor(R.color.grey_dark));
        this.firstView.setBackgroundColor(getResources().getColor(R.color.grey_dark));
        this.secondStep.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_circle_grey));
        this.secondStep.setTextColor(getResources().getColor(R.color.grey_dark));
        this.tvSignUp.setTextColor(getResources().getColor(R.color.grey_dark));
        this.secondView.setBackgroundColor(getResources().getColor(R.color.grey_dark));
        this.thirdStep.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_circle_grey));
        this.thirdStep.setTextColor(getResources().getColor(R.color.grey_dark));
        this.mTvError.setText(text);
    }

    private void requestStoragePermission() {
        // Request code 121 is the one onRequestPermissionsResult matches.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 121);
    }

    /**
     * Opens this app's system details page so the user can grant permissions by hand. NEW_TASK
     * lets it start apart from the current task.
     */
    public static void goToAppSettings(Activity context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Shown when the permission request comes back denied. "ok" leads to the app's settings page,
     * and "cancel" only closes the dialog.
     */
    private void showPermissionNeededDialog() {
        new androidx.appcompat.app.AlertDialog.Builder(this).setTitle("Permission needed").setMessage("Need camera and storage permission for upload photo").setPositiveButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                UploadIdentityMerchant.goToAppSettings(UploadIdentityMerchant.this);
            }
        }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 121) {
            // Only the first result, CAMERA, is checked. A granted camera with a denied storage
            // permission still opens the picker.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showPermissionNeededDialog();
                return;
            }
            // Unlike the tap handler, which tests identityImage, this tests identityImageUri,
            // which is already set once an identity image has been captured, even before it is
            // accepted.
            if (this.identityImageUri != null) {
                this.isFaceProof = true;
            } else {
                this.isIdentity = true;
            }
            setBottomSheet();
        }
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Inflates a new camera/gallery chooser each time and wires its three buttons. The chosen path
     * ends in onActivityResult with REQUEST_CAMERA or SELECT_FILE.
     */
    public void setBottomSheet() {
        View sheetView = getLayoutInflater().inflate(R.layout.choose_gallery_camera, null);
        this.closeSheet = sheetView.findViewById(R.id.closse_edit);
        this.cameraLayout = sheetView.findViewById(R.id.cameraLayout);
        this.galleryLayout = sheetView.findViewById(R.id.galleryLayout);
        this.closeSheet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UploadIdentityMerchant.this.bottomSheetDialog.dismiss();
            }
        });
        this.cameraLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UploadIdentityMerchant.this.openCamera();
            }
        });
        this.galleryLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UploadIdentityMerchant.this.openGallery();
            }
        });
        // The dialog always exists here because onCreate creates it, so the null check that
        // follows never skips show.
        this.bottomSheetDialog.setContentView(sheetView);
        if (this.bottomSheetDialog != null) {
            this.bottomSheetDialog.show();
        }
    }

    /**
     * Position 1 highlights the identity tab and 2 the headshot tab; any other value changes
     * nothing. The image comes from the server upload folder using the names saved in uploadImage.
     */
    void setUserMerchantView(int position) {
        switch (position) {
            case 1:
                this.llIdentityProof.setBackground(getResources().getDrawable(R.drawable.user_selected));
                this.llFaceProof.setBackground(getResources().getDrawable(R.drawable.merchant_unselected));
                Glide.with(getApplicationContext()).load(RetroClient.serverUrl("https://api-host.example/upload/data/" + this.identityImageName)).into(this.imageProofs);
                return;
            case 2:
                this.llIdentityProof.setBackground(getResources().getDrawable(R.drawable.user_unselected));
                this.llFaceProof.setBackground(getResources().getDrawable(R.drawable.merchant_selected));
                Glide.with(getApplicationContext()).load(RetroClient.serverUrl("https://api-host.example/upload/data/" + this.headshotImageName)).into(this.imageProofs);
                return;
            default:
                return;
        }
    }

    /**
     * Has the camera app write the full image into a new private temp file shared through the
     * app's FileProvider authority. photoURI keeps that location for onActivityResult.
     */
    private void openCamera() {
        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no camera app able to handle the intent, nothing starts and the sheet stays open.
        if (pictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException e) {
            }
            if (photoFile != null) {
                // The identity branch also grants write access to the URI; the headshot branch
                // passes the URI without that flag. Both branches use REQUEST_CAMERA.
                if (this.isIdentity) {
                    this.photoURI = FileProvider.getUriForFile(this, getResources().getString(R.string.file_provider_authority), photoFile);
                    pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, this.photoURI);
                    pictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    if (this.photoURI != null) {
                        startActivityForResult(pictureIntent, REQUEST_CAMERA);
                        return;
                    } else {
                        Log.d("identityImageUri", "photoURI");
                        return;
                    }
                }
                this.photoURI = FileProvider.getUriForFile(this, getResources().getString(R.string.file_provider_authority), photoFile);
                pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, this.photoURI);
                if (this.photoURI != null) {
                    startActivityForResult(pictureIntent, REQUEST_CAMERA);
                }
            }
        }
    }

    /**
     * Creates an empty file in the app-specific Pictures folder, named from a yyyyMMdd_HHmmss
     * prefix plus createTempFile's random digits and a .png suffix. The file and its path are kept
     * in fields.
     */
    private File createImageFile() throws IOException {
        // Cleared first so a failure in createTempFile leaves an empty path rather than the
        // previous capture's path.
        this.imageFilePath = "";
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        this.file = File.createTempFile(timeStamp, ".png", storageDir);
        this.imageFilePath = this.file.getAbsolutePath();
        return this.file;
    }

    /**
     * Builds a millisecond-timestamp .jpg path under a folder on shared external storage, creating
     * the folder if needed. Only the File object is made; no file is written.
     */
    private void makeDirectory() {
        this.destinationRoot = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Beep/beep&Go");
        String fileName;
        if (!this.destinationRoot.exists()) {
            this.destinationRoot.mkdirs();
            fileName = System.currentTimeMillis() + ".jpg";
            this.file = new File(this.destinationRoot + "/" + fileName);
        } else {
            fileName = System.currentTimeMillis() + ".jpg";
            this.file = new File(this.destinationRoot + "/" + fileName);
        }
    }

    /**
     * The picker returns a content URI of the chosen image in the result's data, handled under
     * SELECT_FILE.
     */
    private void openGallery() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), SELECT_FILE);
    }

    /**
     * Looks up the stored orientation column for a documents-provider image. It takes the part
     * after ':' in the document id as the media _id, so "image:42" queries _id 42.
     */
    public static int getExifOrientation(Context context, Uri selectedImage) {
        Cursor cursor = null;
        try {
            String documentId = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                documentId = DocumentsContract.getDocumentId(selectedImage);
            }
            // A URI that is not a document, an id without ':', or a null id before KitKat throws a
            // RuntimeException, which the catch turns into 0.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, CONTENT_ORIENTATION, "_id = ?", new String[]{documentId.split(":")[1]}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int orientation = cursor.getInt(0);
                if (cursor != null) {
                    cursor.close();
                }
                return orientation;
            }
            if (cursor != null) {
                cursor.close();
            }
            // No matching row also yields 0. Throwables other than RuntimeException are rethrown
            // after the cursor is closed.
            return 0;
        } catch (RuntimeException e) {
            if (cursor != null) {
                cursor.close();
            }
            return 0;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Handles three kinds of result. Camera and gallery results compress the image and open a
     * preview; the preview's answer either rolls the step back or turns the image into an upload
     * part. The headshot's answer also starts the upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri;
        try {
            if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
                // First image of the flow. Setting isFaceProof here sends the next capture to the
                // headshot branch, even if this preview is later rejected.
                if (this.isIdentity && !this.isFaceProof) {
                    this.isFaceProof = true;
                    if (this.photoURI != null) {
                        // getImageUri compresses the camera's file into a new MediaStore row, and
                        // the preview and getPath both use that row's URI.
                        this.identityImageUri = getImageUri(getApplicationContext(), this.photoURI);
                    }
                    if (this.bottomSheetDialog != null) {
                        this.bottomSheetDialog.dismiss();
                    }
                    Intent i = new Intent(getApplicationContext(), PreviewImageActivity.class);
                    i.putExtra("type", "identity");
                    i.putExtra("imagetype", "camera");
                    i.putExtra("preview", this.identityImageUri.toString());
                    startActivityForResult(i, PREVIEW_IMAGE);
                    return;
                }
                // Headshot capture. Clearing isFaceProof means a later capture with neither flag
                // set is ignored by the final return.
                if (this.isFaceProof) {
                    this.isFaceProof = false;
                    // Keeps the temp-file path of the raw headshot capture.
                    this.faceproofFile = this.imageFilePath;
                    if (this.photoURI != null) {
                        this.faceProofUri = getImageUri(getApplicationContext(), this.photoURI);
                    }
                    if (this.bottomSheetDialog != null) {
                        this.bottomSheetDialog.dismiss();
                    }
                    Intent i = new Intent(getApplicationContext(), PreviewImageActivity.class);
                    i.putExtra("type", "faceproof");
                    i.putExtra("imagetype", "camera");
                    i.putExtra("preview", this.faceProofUri.toString());
                    startActivityForResult(i, PREVIEW_IMAGE);
                }
                return;
            }
            // Every result that is not a successful gallery pick is handled inside this block. A
            // cancelled camera or gallery result ends at the return after it.
            if (requestCode != SELECT_FILE || resultCode != RESULT_OK) {
                if (requestCode == PREVIEW_IMAGE && resultCode == RESULT_OK && data != null) {
                    // PreviewImageActivity answers with "type" (which image) and "imagetype":
                    // "back" for rejected, "camera", or anything else, which is treated as a
                    // gallery image.
                    String value = data.getExtras().getString("type");
                    String imagetype = data.getExtras().getString("imagetype");
                    // the user went back from the preview without accepting the image
                    if (imagetype.equals("back")) {
                        // Rejecting the identity image clears both flags so the next tap starts
                        // the identity step again. Rejecting the headshot only clears isFaceProof.
                        if (value.equals("identity")) {
                            this.isIdentity = false;
                            this.isFaceProof = false;
                            return;
                        }
                        this.isFaceProof = false;
                        return;
                    }
                    if (imagetype.equals("camera")) {
                        if (value.equals("identity")) {
                            // getPath resolves the compressed MediaStore copy to a file path, and
                            // that file is what gets uploaded.
                            if (this.identityImageUri != null && this.identityImageUri.getPath() != null) {
                                this.identityFile = new File(getPath(this.identityImageUri));
                                Glide.with(getApplicationContext()).load(this.identityFile).into(this.imageProofs);
                                RequestBody fileImageBody = RequestBody.create(MediaType.parse("image/*"), this.identityFile);
                                this.identityFileName = Utils.newImageFileName();
                                // The part name is "identity_img" and the file name comes from
                                // Utils.newImageFileName. setSignUpApi later sends the same
                                // identityFileName as identity_img_name, so the uploaded name and
                                // the signed-up name must stay in step.
                                this.identityImage = MultipartBody.Part.createFormData("identity_img", this.identityFileName, fileImageBody);
                                this.idFile = RequestBody.create(MediaType.parse("text/plain"), this.identityFileName);
                                // Accepting the identity image only advances the step display.
                                // Nothing is sent until the headshot is accepted too.
                                setView();
                            }
                            return;
                        }
                        // Any type other than "identity" counts as the headshot. That covers
                        // "faceproof" from camera previews and "faceProof" from gallery previews.
                        if (this.faceProofUri != null && this.faceProofUri.getPath() != null) {
                            this.faceFile = new File(getPath(this.faceProofUri));
                            Glide.with(getApplicationContext()).load(this.faceFile).into(this.imageProofs);
                            RequestBody fileImageBody = RequestBody.create(MediaType.parse("image/*"), this.faceFile);
                            this.headshotFileName = Utils.newImageFileName();
                            // The part name is "headshot_img". headshotFileName is sent again at
                            // sign-up as headshot_img_name.
                            this.faceProof = MultipartBody.Part.createFormData("headshot_img", this.headshotFileName, fileImageBody);
                            this.faceRequest = RequestBody.create(MediaType.parse("text/plain"), this.headshotFileName);
                        }
                        // Resets the tabs to the identity view, then shows the spinner card and
                        // uploads both parts together. uploadImage's callbacks hide the card
                        // again.
                        setUserMerchantView(1);
                        if (Utils.isConnectedToInternet(getApplicationContext())) {
                            this.cardDataImage.setVisibility(View.VISIBLE);
                            Glide.with(getApplicationContext()).load(R.raw.spinner).into(this.mImgCircularPro);
                            setView();
                            uploadImage(this.identityImage, this.faceProof);
                            return;
                        }
                        // Offline at this point resets the whole flow through resetUploading, so
                        // the identity image must be accepted again.
                        showErrorMessage(getString(R.string.please_connected));
                        return;
                    }
                    // Gallery previews reach here. The steps repeat the camera branches above, so
                    // changes to one should be mirrored in the other.
                    if (value.equals("identity")) {
                        if (this.identityImageUri != null && this.identityImageUri.getPath() != null) {
                            this.identityFile = new File(getPath(this.identityImageUri));
                            Glide.with(getApplicationContext()).load(this.identityFile).into(this.imageProofs);
                            RequestBody fileImageBody = RequestBody.create(MediaType.parse("image/*"), this.identityFile);
                            this.identityFileName = Utils.newImageFileName();
                            this.identityImage = MultipartBody.Part.createFormData("identity_img", this.identityFileName, fileImageBody);
                            this.idFile = RequestBody.create(MediaType.parse("text/plain"), this.identityFileName);
                            setView();
                        }
                        return;
                    }
                    if (this.faceProofUri != null && this.faceProofUri.getPath() != null) {
                        this.faceFile = new File(getPath(this.faceProofUri));
                        Glide.with(getApplicationContext()).load(this.faceFile).into(this.imageProofs);
                        RequestBody fileImageBody = RequestBody.create(MediaType.parse("image/*"), this.faceFile);
                        this.headshotFileName = Utils.newImageFileName();
                        this.faceProof = MultipartBody.Part.createFormData("headshot_img", this.headshotFileName, fileImageBody);
                        this.faceRequest = RequestBody.create(MediaType.parse("text/plain"), this.headshotFileName);
                    }
                    setUserMerchantView(1);
                    if (Utils.isConnectedToInternet(getApplicationContext())) {
                        this.cardDataImage.setVisibility(View.VISIBLE);
                        Glide.with(getApplicationContext()).load(R.raw.spinner).into(this.mImgCircularPro);
                        setView();
                        uploadImage(this.identityImage, this.faceProof);
                        return;
                    }
                    showErrorMessage(getString(R.string.please_connected));
                }
                return;
            }
            // A null result intent makes this throw, which the catch below logs before ending the
            // method.
            uri = data.getData();
        } catch (Exception e) {
            Log.d("code exception", e.toString());
            return;
        }
        // image picked from the gallery: show it in the preview screen first
        try {
            // Same flag handling as a camera capture: the identity pick arms the headshot step,
            // and the headshot pick disarms it.
            if (this.isIdentity && !this.isFaceProof) {
                this.isFaceProof = true;
                this.identityImageUri = getImageUri(getApplicationContext(), uri);
                Intent i = new Intent(getApplicationContext(), PreviewImageActivity.class);
                i.putExtra("type", "identity");
                i.putExtra("imagetype", "gallery");
                i.putExtra("preview", this.identityImageUri.toString());
                startActivityForResult(i, PREVIEW_IMAGE);
            } else if (this.isFaceProof) {
                this.isFaceProof = false;
                this.faceProofUri = getImageUri(getApplicationContext(), uri);
                Intent i = new Intent(getApplicationContext(), PreviewImageActivity.class);
                i.putExtra("type", "faceProof");
                i.putExtra("imagetype", "gallery");
                i.putExtra("preview", this.faceProofUri.toString());
                startActivityForResult(i, PREVIEW_IMAGE);
            }
            // Closes the sheet after either branch, and also when neither flag was set and the
            // pick was ignored.
            this.bottomSheetDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compresses the image at imgUri with SiliCompressor and inserts the bitmap into the shared
     * MediaStore under the title "title". It returns the new row's URI, so each call adds another
     * copy to the device's image library.
     */
    public Uri getImageUri(Context inContext, Uri imgUri) {
        String path = null;
        try {
            Bitmap bitmap = SiliCompressor.with(inContext).getCompressBitmap(String.valueOf(imgUri));
            path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), bitmap, "title", null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Uri.parse(path);
    }

    /**
     * Reads the DATA column, the file path, of a MediaStore URI. It returns null only when the
     * query yields no cursor and expects the first row to exist.
     */
    public String getPath(Uri uri) {
        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String s = cursor.getString(column_index);
        cursor.close();
        return s;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    /**
     * Builds the sign-up form from the extras, the Firebase token and the generated image names.
     * Success stores the session and moves on; any other outcome keeps the user on this screen.
     */
    public void setSignUpApi(String countryCode, String mobileno, String email, String password, String username, String role) {
        Utils.showProgressDialog(this, getString(R.string.please_wait));
        String withoutSpaces = mobileno.replaceAll("\\s+", "");
        // Removes all whitespace and hyphens, then prefixes the country code: "+1" and "555
        // 123-4567" become "+15551234567".
        String fullMobileNo = countryCode + withoutSpaces.replaceAll("-", "");
        HashMap<String, Object> map = new HashMap<>();
        map.put("mob_num", fullMobileNo);
        map.put("email_id", email);
        map.put("password", password);
        map.put("username", "");
        map.put("roleId", role);
        map.put("company_name", username);
        map.put("device_token", this.firebaseToken);
        map.put("device_type", "Android");
        // A personal account (type "User") sends its own birth date, ID and last name; a merchant
        // has none of these and sends its chamber and tax ids instead.
        boolean user = this.type.equals("User");
        map.put("dob", user ? this.birthDate : "");
        map.put("country_code", countryCode);
        map.put("id_num", user ? this.idNumber : "idnum");
        map.put("comp_reg_num", user ? "" : this.chamberId);
        map.put("tax_id", user ? "" : this.taxId);
        map.put("id_type", user ? this.idData : "iddata");
        map.put("lastname", user ? this.lastName : "");
        // These must equal the file names used in uploadImage's multipart parts, which the
        // accepted previews set.
        map.put("identity_img_name", this.identityFileName);
        map.put("headshot_img_name", this.headshotFileName);
        RetroClientWithOutAuthorization.getClient("https://api-host.example/API/").signUpUser(map).enqueue(new Callback<UserSignupLoginPojo>() {
            public void onResponse(Call<UserSignupLoginPojo> call, Response<UserSignupLoginPojo> response) {
                Utils.hideProgressDialog();
                // A non-200 status or empty body only hides the progress dialog, with no message
                // to the user.
                if (response.code() == 200 && response.body() != null) {
                    try {
                        if (response.body().getResponse().equals("true")) {
                            UploadIdentityMerchant.this.signupDataPojo = response.body().getSignupDataPojo();
                            Context applicationContext = UploadIdentityMerchant.this.getApplicationContext();
                            // Marks the device as logged in and copies the returned profile into
                            // preferences under these keys. IS_PIN_SET is stored as true as well.
                            PrefData.setBooleanPrefs(applicationContext, "is_login", true);
                            PrefData.setStringPrefs(applicationContext, "UserID", UploadIdentityMerchant.this.signupDataPojo.getId());
                            PrefData.setStringPrefs(applicationContext, "Email", UploadIdentityMerchant.this.signupDataPojo.getEmail_id());
                            PrefData.setStringPrefs(applicationContext, "MOBILE", UploadIdentityMerchant.this.signupDataPojo.getMob_num());
                            PrefData.setStringPrefs(applicationContext, "Name", UploadIdentityMerchant.this.signupDataPojo.getUsername());
                            PrefData.setStringPrefs(applicationContext, "ROLE", UploadIdentityMerchant.this.signupDataPojo.getRoleId());
                            PrefData.setStringPrefs(applicationContext, "QrCode", UploadIdentityMerchant.this.signupDataPojo.getQr_code());
                            PrefData.setStringPrefs(applicationContext, "ID_NUMBER", UploadIdentityMerchant.this.signupDataPojo.getId_num());
                            PrefData.setStringPrefs(applicationContext, "COMPANY_ID", UploadIdentityMerchant.this.signupDataPojo.getComp_reg_num());
                            PrefData.setStringPrefs(applicationContext, "BIRTH_DATE", UploadIdentityMerchant.this.signupDataPojo.getDob());
                            PrefData.setStringPrefs(applicationContext, "TAX_ID", UploadIdentityMerchant.this.signupDataPojo.getTax_id());
                            PrefData.setStringPrefs(applicationContext, "COUNTRYCODE", UploadIdentityMerchant.this.signupDataPojo.getCountry_code());
                            PrefData.setStringPrefs(applicationContext, "ID_TYPE", UploadIdentityMerchant.this.signupDataPojo.getId_type());
                            PrefData.setBooleanPrefs(applicationContext, "IS_PIN_SET", true);
                            if (Utils.isConnectedToInternet(UploadIdentityMerchant.this.getApplicationContext())) {
                                // Passes the first name, lastName (null for merchants) and an
                                // empty birth date. The next screen opens without waiting for this
                                // call to finish.
                                UploadIdentityMerchant.this.setRelianApi(username, UploadIdentityMerchant.this.lastName, countryCode, "");
                            } else {
                                UploadIdentityMerchant.this.showSnackBar(UploadIdentityMerchant.this.getString(R.string.please_connected));
                            }
                            Intent i = new Intent(UploadIdentityMerchant.this.getApplicationContext(), ContactsGetFirst.class);
                            UploadIdentityMerchant.this.startActivity(i);
                            // finishAffinity closes this activity and the sign-up screens below it
                            // in the task, so back does not return to sign-up.
                            UploadIdentityMerchant.this.finishAffinity();
                            return;
                        }
                        // A Response other than "true" shows the server's message, and the user
                        // can tap Sign Up again.
                        UploadIdentityMerchant.this.showSnackBar(response.body().getMessage());
                    } catch (Exception e) {
                        Log.d("SignUp", e.toString());
                    }
                }
            }

            // Network failures are only logged after the dialog closes; the screen stays as it
            // was.
            public void onFailure(Call<UserSignupLoginPojo> call, Throwable t) {
                Utils.hideProgressDialog();
                Log.d("data : ", t.toString());
            }
        });
    }

    /**
     * Sends both image parts in one multipart request. On success the server's names are stored
     * and the final button becomes "Sign Up"; every other outcome resets the flow through
     * showErrorMessage.
     */
    public void uploadImage(MultipartBody.Part identityImage, MultipartBody.Part faceProof) {
        RetroClientWithOutAuthorization.getClient("https://api-host.example/API/").uploadImages(identityImage, faceProof).enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200 && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (jsonObject.getString("Response").equals("true")) {
                            UploadIdentityMerchant.this.cardDataImage.setVisibility(View.GONE);
                            // getString throws when a key is missing, so a missing key ends in the
                            // catch and its onFailure call rather than this branch.
                            if (jsonObject.getString("identity_img") == null || jsonObject.getString("headshot_img") == null) {
                                UploadIdentityMerchant.this.showErrorMessage("Images are not uploaded please try again and check internet connection");
                            } else {
                                // identityImageName holds the server's identity_img name and
                                // headshotImageName holds its headshot_img name.
                                // setUserMerchantView loads them under these names.
                                UploadIdentityMerchant.this.identityImageName = jsonObject.getString("identity_img");
                                UploadIdentityMerchant.this.headshotImageName = jsonObject.getString("headshot_img");
                                Glide.with(UploadIdentityMerchant.this.getApplicationContext()).load(RetroClient.serverUrl("https://api-host.example/upload/data/" + jsonObject.getString("identity_img"))).into(UploadIdentityMerchant.this.imageProofs);
                            }
                            UploadIdentityMerchant.this.tvFinalSignUp.setText("Sign Up");
                            return;
                        }
                        // The server said "false": the spinner is hidden and the flow is reset,
                        // with the server's message as the error text.
                        UploadIdentityMerchant.this.cardDataImage.setVisibility(View.GONE);
                        UploadIdentityMerchant.this.showErrorMessage(jsonObject.getString("message"));
                    } catch (Exception e) {
                        UploadIdentityMerchant.this.cardDataImage.setVisibility(View.GONE);
                        Log.d("SignUp", e.toString());
                        // Parse errors and missing fields get the same reset and message as a
                        // network failure.
                        onFailure(call, e);
                    }
                } else {
                    // A non-200 status or empty body becomes an IOException naming the status, for
                    // example "HTTP 500", and follows the failure path.
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }

            // Each failure path ends here, in resetUploading, which drops identityImage and
            // faceProofUri, so both steps must be repeated.
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                UploadIdentityMerchant.this.cardDataImage.setVisibility(View.GONE);
                UploadIdentityMerchant.this.showErrorMessage("Images are not uploaded please try again and check internet connection");
                Log.d("data : ", t.toString());
            }
        });
    }

    /**
     * Sends every upload error through resetUploading, so showing an error here always resets the
     * step display too.
     */
    void showErrorMessage(String message) {
        resetUploading(message);
    }

    /**
     * Builds one Retrofit instance on first use, with a Gson converter and a base URL mapped
     * through RetroClient.serverUrl, and keeps it in the static field. Each call still creates a
     * new ApiClient proxy from it.
     */
    public static ApiClient getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder().baseUrl(RetroClient.serverUrl("http://legacy-host.example/")).addConverterFactory(GsonConverterFactory.create()).build();
        }
        return retrofit.create(ApiClient.class);
    }

    /**
     * Asks the server to check both images, appending ".png" to the generated names, so "abc" is
     * sent as "abc.png". A "true" response enables the Sign Up button; otherwise the server
     * message is shown in a dialog.
     */
    public void verifyImage() {
        Utils.showProgressDialog(this, getString(R.string.please_wait));
        HashMap<String, Object> map = new HashMap<>();
        map.put("identity_img_name", this.identityFileName + ".png");
        map.put("headshot_img_name", this.headshotFileName + ".png");
        getClient().verifyImage(map).enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hideProgressDialog();
                if (response.code() == 200 && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (jsonObject.getString("Response").equals("true")) {
                            UploadIdentityMerchant.this.tvFinalSignUp.setText("Sign Up");
                        } else {
                            new AlertDialog.Builder(UploadIdentityMerchant.this.getApplicationContext()).setMessage(jsonObject.getString("message")).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                        }
                    } catch (Exception e) {
                        Log.d("SignUp", e.toString());
                    }
                }
            }

            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utils.hideProgressDialog();
                Log.d("data : ", t.toString());
            }
        });
    }

    /**
     * Posts the name, last name, country code and birth date through RetroClient's client. Only a
     * Response other than "true" is shown as a snackbar; errors and failures are logged. Its
     * callbacks close the progress dialog again, which setSignUpApi has already closed.
     */
    public void setRelianApi(String username, String lastname, String country_code, String dob) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("username", username);
        map.put("lastname", lastname);
        map.put("country_code", country_code);
        map.put("dob", dob);
        RetroClient.getClient("https://api-host.example/API/").setRelian(map).enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hideProgressDialog();
                if (response.code() == 200 && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (!jsonObject.getString("Response").equals("true")) {
                            UploadIdentityMerchant.this.showSnackBar(jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        Log.d("SignUp", e.toString());
                    }
                }
            }

            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utils.hideProgressDialog();
                Log.d("data : ", t.toString());
            }
        });
    }
}
