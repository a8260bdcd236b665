package com.zalneren.chipapp.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public class Permissions extends AppCompatActivity {
    /**
     * Request code sent with every permission request; onRequestPermissionsResult only reads
     * results that carry this same code.
     */
    private static final int PERMISSION_CONSTANT = 1010;
    String requestedPermissions[];
    ActivityCompat.OnRequestPermissionsResultCallback callback;
    Context context;
    /*<----------------------------------------Constructor-------------------------------------------->*/
    public Permissions(Context context,ActivityCompat.OnRequestPermissionsResultCallback callback){
        this.context=context;
        this.callback=callback;
    }

    /**
     * The context must be an Activity or the cast throws ClassCastException; the requested array
     * is kept in requestedPermissions.
     */
    public void needPermissions(Context context, String[] permissions) {
        requestedPermissions = permissions;
        ActivityCompat.requestPermissions(((Activity) context), permissions, PERMISSION_CONSTANT);
    }

    /**
     * Forwards results to the AppCompatActivity given to the constructor, so that context must be
     * one or the cast fails.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        ((AppCompatActivity) context).onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant result is read but no action is taken on it
        if (requestCode == PERMISSION_CONSTANT && grantResults.length > 0) {
            int result = grantResults[0];
        }
    }

    /**
     * Opens this app's system details screen, addressed by a package: URI built from the
     * activity's package name.
     */
    public static void goToAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /*<----------------------------Here Add What You Want To Do After You Got The Permission---------------------------->*/
    private void proceedAfterPermission() {
        Toast.makeText(context, "We got the Storage Permission", Toast.LENGTH_LONG).show();
    }

}
