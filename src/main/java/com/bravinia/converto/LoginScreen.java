/*
 * Signs a user in through FirebaseAuth with the typed email and password. When sign-in succeeds,
 * it records the session in the static Veriables fields and in the "UserData" preferences, then
 * replaces itself with MainActivity. onCreate wires the button to signIn, and signIn's completion
 * callback runs after the task ends, so nothing is stored before the result is known. A failed
 * task shows a snackbar, stores nothing and leaves the screen open for another try.
 */
package com.bravinia.converto;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.bravinia.converto.Services.Veriables;

/**
 * Signs in with email and password and saves them so that SplashScreen signs in by itself next time.
 */
public class LoginScreen extends AppCompatActivity {
    EditText email, password;
    Button login;
    /**
     * Set in onCreate before the button is wired, so signIn always finds it.
     */
    private FirebaseAuth mAuth;
    View parentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mAuth = FirebaseAuth.getInstance();
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        login = findViewById(R.id.login);
        // The window's content view, used as the anchor for failure snackbars.
        parentLayout = findViewById(android.R.id.content);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is trimmed of surrounding spaces, but the password is passed exactly
                // as typed.
                signIn(email.getText().toString().trim(), password.getText().toString());
            }
        });
    }

    private void signIn(final String emailText, final String passwordText) {
        mAuth.signInWithEmailAndPassword(emailText, passwordText).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                // On failure the exception's message is appended to the snackbar text and the
                // method returns before any field or preference is written.
                if (!task.isSuccessful()) {
                    Veriables.openSnackbar("Sign in failed: " + task.getException().getMessage(), parentLayout);
                    return;
                }
                // Veriables is filled first because the preference writes below read Uid and
                // isLogin back from it.
                Veriables.isLogin = "true";
                Veriables.emailLogin = emailText;
                Veriables.passwordLogin = passwordText;
                Veriables.User = mAuth.getCurrentUser();
                Veriables.Uid = Veriables.User.getUid();
                // The same keys SplashScreen.savedData writes and goToNextScreen reads.
                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("userUID", Veriables.Uid);
                editor.putString("isLogin", Veriables.isLogin);
                editor.putString("emailLogin", Veriables.emailLogin);
                editor.putString("passwordLogin", Veriables.passwordLogin);
                // commit writes synchronously, so the saved login is on disk before MainActivity
                // starts.
                editor.commit();
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                // Finishing removes this screen from the back stack, so Back from MainActivity
                // does not return to it.
                finish();
            }
        });
    }
}
