/*
 * Startup screen that decides where the app goes next. onCreate reads the installed version,
 * subscribes to the "general" messaging topic and calls call_update. call_update fetches Remote
 * Config and picks, in order: an update dialog when the remote version differs, a server-down
 * dialog when server_status is "0", or else the storage permission step. Once storage access is
 * held, goToNextScreen either sends the user to LoginScreen or signs in again with the email and
 * password saved in the UserData preferences; savedData then stores the result and opens
 * MainActivity. onRestart and onRequestPermissionsResult re-enter the permission step after the
 * user returns from settings or answers the request.
 */
package com.bravinia.converto;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.bravinia.converto.Services.Veriables;
import com.bravinia.converto.Services.webview;

import java.util.HashMap;
import java.util.Map;

public class SplashScreen extends AppCompatActivity {

    View v;
    FirebaseRemoteConfig firebaseRemoteConfig;
    /**
     * Null until the activated config is read. onRestart reads it only once dialog is set, which
     * happens after this is assigned.
     */
    String update_type;
    Dialog dialog;
    private FirebaseAuth mAuth;
    /**
     * Stays null if the package lookup in onCreate fails; call_update reads versionName from it.
     */
    PackageInfo pinfo = null;
    /**
     * Empty until the config is read; onRestart compares it with "0".
     */
    String server_status="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        v = findViewById(android.R.id.content);

        // The navigation bar color setter exists only from Lollipop on.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            window.setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
        }

        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mAuth = FirebaseAuth.getInstance();

        FirebaseMessaging.getInstance().subscribeToTopic("general")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // The task result is read but not used, so the outcome of the topic
                        // subscription has no effect on startup.
                        task.isSuccessful();
                    }
                });
        call_update();
    }


    public void call_update() {

        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
        firebaseRemoteConfig.setConfigSettingsAsync(settings);
        // These defaults cover keys the server lacks. version equals the installed versionName, so
        // a missing value never opens the update dialog. update_type "required" makes any update
        // dialog non-cancelable. server_status 1 reads back as "1", not "0".
        Map<String, Object> map = new HashMap<>();
        map.put("version", pinfo.versionName);
        map.put("down_url", "");
        map.put("update_type", "required");
        map.put("server_status", 1);
        firebaseRemoteConfig.setDefaultsAsync(map);

        // A minimum fetch interval of 0 seconds asks the server on every launch instead of reusing
        // a cached result.
        firebaseRemoteConfig.fetch(0).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if(task.isSuccessful()){
                    // The values are current only once the activation completes.
                    firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(@NonNull Task<Boolean> activation) {
                            update_type = firebaseRemoteConfig.getString("update_type");
                            server_status = firebaseRemoteConfig.getString("server_status");
                            // This is string equality, not an ordering: a remote "2.0" against an
                            // installed "2.1" also opens the update dialog.
                            if(!firebaseRemoteConfig.getString("version").equals(pinfo.versionName)){
                                openUpdate(firebaseRemoteConfig.getString("down_url"));
                            }else {
                                    if(server_status.equals("0")){
                                        openServerDown();
                                    }else {

                                        // On Android 11 and later, the check is all-files access
                                        // through Environment.isExternalStorageManager instead of
                                        // the runtime permission.
                                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {

                                            if(Environment.isExternalStorageManager())
                                            {
                                                goToNextScreen();
                                            }else{
                                                // Ask the user for all-files access in system settings
                                                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                                intent.setData(uri);
                                                // When the user returns from the settings screen,
                                                // onRestart runs the same check again.
                                                startActivityForResult(intent,123);
                                            }
                                        }else {
                                            // Below Android 11 the runtime permission is used.
                                            // Request code 126 is the one
                                            // onRequestPermissionsResult handles.
                                            if( Veriables.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,101,SplashScreen.this)){
                                                goToNextScreen();
                                            }else {
                                                String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                                ActivityCompat.requestPermissions(SplashScreen.this,permission,126);
                                            }
                                        }
                                    }
                            }
                        }
                    });
                }else {
                    // No retry follows; the splash stays on screen with this message.
                    Veriables.openSnackbar("Fail to Connect Server Try Again",v);
                }

            }
        });
    }

    private void goToNextScreen() {
        SharedPreferences SP_userdata = getApplicationContext().getSharedPreferences("UserData", MODE_PRIVATE);
        // isLogin is stored as a string. null sends the user to log in, and so does "false"; any
        // other value leads to the stored-credentials sign-in.
        String isLogin_temp = SP_userdata.getString("isLogin", null);

        if(isLogin_temp == null){
            Intent intent = new Intent(getApplicationContext(), LoginScreen.class);
            startActivity(intent);
            finish();
        }else {
            if (isLogin_temp.equals("false")) {
                Intent intent = new Intent(getApplicationContext(), LoginScreen.class);
                startActivity(intent);
                finish();
            } else {
                // The saved email and password are loaded into Veriables, where the sign-in below
                // reads them and savedData writes them back.
                Veriables.emailLogin = SP_userdata.getString("emailLogin", null);
                Veriables.passwordLogin = SP_userdata.getString("passwordLogin", null);
                mAuth.signInWithEmailAndPassword(Veriables.emailLogin, Veriables.passwordLogin) .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (!task.isSuccessful()) {
                            // The saved email and password no longer sign in: ask for them again.
                            startActivity(new Intent(getApplicationContext(), LoginScreen.class));
                            finish();
                            return;
                        }
                        Veriables.isLogin = "true";
                        Veriables.User = mAuth.getCurrentUser();
                        Veriables.Uid = Veriables.User.getUid();
                        // savedData() opens MainActivity and finishes.
                        savedData();
                    }
                });
            }
        }
    }


    /**
     * Writes the signed-in state back to UserData and moves on to MainActivity. commit writes
     * synchronously, so the values are stored before the next activity starts.
     */
    public void savedData(){
        SharedPreferences SP_userdata = getApplicationContext().getSharedPreferences("UserData", MODE_PRIVATE);
        SharedPreferences.Editor editor = SP_userdata.edit();
        editor.putString("userUID",Veriables.Uid);
        editor.putString("isLogin",Veriables.isLogin);
        editor.putString("emailLogin",Veriables.emailLogin);
        editor.putString("passwordLogin",Veriables.passwordLogin);
        editor.commit();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A required update or a server-down notice stays until the app is updated or the server is up.
        if(dialog != null && (update_type.equals("required") || server_status.equals("0"))){
            // dialog is set only by openUpdate or openServerDown, and both run after update_type
            // and server_status are read. So neither string is null when the test above reaches
            // it, and an optional update dialog falls through to the storage step.
            dialog.show();
            return;
        }
        // Runs whenever the activity comes back from being stopped, for example after the
        // all-files settings screen, and repeats the storage step from call_update.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                goToNextScreen();
            }else{
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent,123);
            }
        } else {
            grantPermission();
        }
    }

    /**
     * Replaces the shared dialog field so onRestart can show this dialog again.
     */
    public void openUpdate(String url){
        dialog =new Dialog(this);
        dialog.setContentView(R.layout.update);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.getAttributes().windowAnimations = R.style.DialogAimation;

        Button back = dialog.findViewById(R.id.back);

        TextView ctv1 = dialog.findViewById(R.id.ctv1);
        TextView ctv2 = dialog.findViewById(R.id.ctv2);
        ImageView status = dialog.findViewById(R.id.status);
        ctv2.setText("Version "+firebaseRemoteConfig.getString("version"));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the web view opens. For a required update,
                // onRestart shows it again when the user comes back.
                dialog.dismiss();
                Intent intent = new Intent(getApplicationContext(),webview.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

        // Only "required" prevents dismissal with the back button; any other value lets the user
        // close the dialog.
        if(update_type.equals("required")){
            dialog.setCancelable(false);
        }else{
            dialog.setCancelable(true);
        }
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    public void openServerDown(){
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.server_down);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.getAttributes().windowAnimations = R.style.DialogAimation;

        Button back = dialog.findViewById(R.id.back);
        TextView ctv1 = dialog.findViewById(R.id.ctv1);
        TextView ctv2 = dialog.findViewById(R.id.ctv2);
        ImageView status = dialog.findViewById(R.id.status);
        ctv2.setText("Version "+firebaseRemoteConfig.getString("version"));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be dismissed, so this button is the way out: it opens the home
                // screen and finishes this activity.
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(startMain);
                finish();
            }
        });

        dialog.setCancelable(false);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 126, the storage request, is handled. An empty grantResults, which Android
        // returns when the request is interrupted, counts as denied.
        if(requestCode==126)
        {
            if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED)
            {
                goToNextScreen();
            }
            // Asked again only while Android still shows the request; after "don't ask again" the
            // answer comes back denied at once, so onRestart asks once the user is back from settings.
            else if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                grantPermission();
            }
        }
    }

    /**
     * The same check-or-request step as the pre-Android-11 branch of call_update. onRestart reuses
     * it, and so does a denial for which Android still shows the rationale.
     */
    public void grantPermission(){
        if( Veriables.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,101,SplashScreen.this))
        {
            goToNextScreen();
        }else {
            String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(SplashScreen.this,permission,126);
        }
    }




}
