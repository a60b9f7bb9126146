/*
 * Asks the user for the app's camera, storage, phone-state and location permissions and reports
 * whether they are granted, with both methods driven by the one static PERMISSIONS array.
 * requestPermissions only starts the system prompt, while hasPermissions reads the current grant
 * state, so it can be called before or after a request.
 */
package com.syrero.restapi_call;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Holds no instance state, so any instance behaves the same.
 */
public class PermissionHelper {

    // Permissions required by the app
    private static  final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    // Method to request the required permissions from the user
    public void requestPermissions(Activity activity) {
        // The call returns at once and shows no result; the outcome is delivered to the activity's
        // onRequestPermissionsResult with request code 101, which a handler can use to recognise
        // this request.
        ActivityCompat.requestPermissions(activity, PERMISSIONS, 101);
    }

    // Method to check if all required permissions have been granted
    public boolean hasPermissions(Context context) {
        int cameraPermission, storagePermission, readPhonePermission, writePermission, coarseLocation, fineLocation;

        // Check each permission individually
        cameraPermission = ContextCompat.checkSelfPermission(context, PERMISSIONS[0]);
        // Each index is tied to the order of PERMISSIONS, so reordering or shrinking the array
        // changes what each variable checks or throws ArrayIndexOutOfBoundsException.
        storagePermission = ContextCompat.checkSelfPermission(context, PERMISSIONS[1]);
        readPhonePermission = ContextCompat.checkSelfPermission(context, PERMISSIONS[2]);
        writePermission = ContextCompat.checkSelfPermission(context, PERMISSIONS[3]);
        coarseLocation = ContextCompat.checkSelfPermission(context, PERMISSIONS[4]);
        // The return below ANDs all six results, so one denied permission makes the method return
        // false; these checks show no prompt.
        fineLocation = ContextCompat.checkSelfPermission(context, PERMISSIONS[5]);

        // Return true only if all permissions are granted
        return cameraPermission == PackageManager.PERMISSION_GRANTED
                && storagePermission == PackageManager.PERMISSION_GRANTED
                && readPhonePermission == PackageManager.PERMISSION_GRANTED
                && writePermission == PackageManager.PERMISSION_GRANTED
                && coarseLocation == PackageManager.PERMISSION_GRANTED
                && fineLocation == PackageManager.PERMISSION_GRANTED;
    }
}
