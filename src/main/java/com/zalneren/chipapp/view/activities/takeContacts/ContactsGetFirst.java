/*
 * Moves the user from the contacts-permission prompt to the PIN screen. Tapping agree checks
 * READ_CONTACTS. If the permission is already granted it goes straight to GetPinActivity;
 * otherwise it requests it with code 121, and onRequestPermissionsResult continues to
 * GetPinActivity once the user answers either way. Tapping disagree confirms through a dialog
 * whose ok button also continues to GetPinActivity, and the learn link opens ContactsGetSecond on
 * top of this screen. Every exit to GetPinActivity first writes IS_USER_AGREE as false and
 * finishes this activity, so back from the PIN screen does not return here.
 */
package com.zalneren.chipapp.view.activities.takeContacts;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zalneren.chipapp.R;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.view.activities.pinRequest.GetPinActivity;

public class ContactsGetFirst extends AppCompatActivity {
    private TextView mTvAgree,mTvDisagree,mTvLearn;
    Boolean isRead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_get_first);
        // initView must run after setContentView, since it looks up views that only exist once the
        // layout is inflated.
        initView();
    }

    /**
     * Called from the agree button; when the permission is missing it only starts the system
     * request and leaves navigation to onRequestPermissionsResult.
     */
    void setData(){

        if (ContextCompat.checkSelfPermission(ContactsGetFirst.this,
                Manifest.permission.READ_CONTACTS)
                        == PackageManager.PERMISSION_GRANTED) {
            PrefData.setBooleanPrefs(getApplicationContext(),"IS_USER_AGREE",false);
            Intent i = new Intent(getApplicationContext(), GetPinActivity.class);
            startActivity(i);
            finish();
        } else {

            requestContactsPermission();
         }
    }

    void initView(){
        // Clears IS_PIN_SET every time onCreate sets up the views, before any button is tapped.
        PrefData.setBooleanPrefs(getApplicationContext(),"IS_PIN_SET",false);
        mTvAgree=findViewById(R.id.mTvAgree);
        mTvDisagree=findViewById(R.id.mTvDisagree);
        mTvLearn=findViewById(R.id.mTvLearn);
        mTvAgree .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setData();
            }
        });

        mTvLearn .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), ContactsGetSecond.class);
                // This activity is not finished, so ContactsGetSecond's back action returns here.
                startActivity(i);
            }
        });


        mTvDisagree .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the permission already granted there is nothing to decline, so only a toast
                // is shown and the user stays on this screen.
                if (ContextCompat.checkSelfPermission(ContactsGetFirst.this, Manifest.permission.READ_CONTACTS)
                        == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(),"Your app has already contact permission",Toast.LENGTH_SHORT).show();
                }else {
                    onDisagree();
                }
            }
        });
    }



    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 121 matches the request code passed in requestContactsPermission; results for other
        // codes are ignored.
        if (requestCode==121){
            // grantResults is empty when the request was cancelled, and then neither branch runs,
            // leaving the user on this screen to tap again.
            if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                PrefData.setBooleanPrefs(getApplicationContext(),"IS_USER_AGREE",false);
                Intent i = new Intent(getApplicationContext(), GetPinActivity.class);
                startActivity(i);
                finish();
            } else if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED)) {
                PrefData.setBooleanPrefs(getApplicationContext(),"IS_USER_AGREE",false);
                Intent i = new Intent(getApplicationContext(), GetPinActivity.class);
                startActivity(i);
                finish();


            }
        }
    }
    void onDisagree(){
        // Built with the framework AlertDialog; only the ok button leaves the screen, while cancel
        // just closes the dialog.
        new AlertDialog.Builder(this) .setTitle("Your Contacts won't be uploaded")
                .setMessage("By tapping ok you are not able to see your contacts in the app who are users of Chip")

                .setPositiveButton("ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrefData.setBooleanPrefs(getApplicationContext(),"IS_USER_AGREE",false);
                        Intent i = new Intent(getApplicationContext(), GetPinActivity.class);
                        startActivity(i);
                        finish();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Requests the {@link Manifest.permission#READ_CONTACTS} permission.
     */
    private void requestContactsPermission() {
        // Permission has not been granted and must be requested.

            ActivityCompat.requestPermissions(ContactsGetFirst.this,
                    new String[]{Manifest.permission.READ_CONTACTS}, 121);


    }
    /**
     * Opens the system details page for this app's package, where permissions can be changed; the
     * intent also carries NEW_TASK, so the settings screen opens in its own task.
     */
    public static void goToAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));

        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
    /**
     * ok sends the user to system settings without finishing this screen, while cancel takes the
     * same exit to GetPinActivity as a grant.
     */
    private void showPermissionNeededDialog() {
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle("Permission needed")
                .setMessage("This permission is required to get saved contacts for pay and request")
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSettings(ContactsGetFirst.this);
                    }
                })

            .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    PrefData.getBooleanPrefs(getApplicationContext(),"IS_USER_GET_CONTACTS",false);
                    PrefData.setBooleanPrefs(getApplicationContext(),"IS_USER_AGREE",false);
                    Intent i = new Intent(getApplicationContext(), GetPinActivity.class);
                    startActivity(i);
                    finish();
                    dialog.dismiss();
                }
            })



        .create()
                .show();
    }


}
