package com.bravinia.converto.Services;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseUser;

/**
 * State shared between the screens: the signed-in user and the file picked for conversion.
 */
public class Veriables {
    public static String pathFinal;
    public static String emailLogin;
    public static String passwordLogin;
    public static String isLogin;
    public static FirebaseUser User;
    public static String Uid;

    /**
     * Answers whether the permission is granted; callers request it themselves when it is not.
     */
    public static boolean checkPermission(String permission, int requestCode, Activity activity) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void openSnackbar(String message, View view) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }
}
