// Stand-in for Firebase Authentication, which is not served here: there is no account server, so any
// non-empty email and password sign in, the user's uid derived from the email.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("Email and password must not be empty"));
        }
        currentUser = new FirebaseUser(UUID.nameUUIDFromBytes(email.toLowerCase().getBytes()).toString());
        return Tasks.forResult(new AuthResult() { });
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }
}
