/*
 * Robolectric tests of LoginScreen. A good sign-in must save the four UserData keys and hand over
 * to MainActivity, while a failed one must leave the screen open with nothing saved. Both tests go
 * through the signIn helper. It types into the fields, taps the button, and idles the main looper
 * so the completion callback has run before the asserts.
 */
package com.bravinia.converto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    private LoginScreen signIn(String email, String password) {
        LoginScreen login = Robolectric.setupActivity(LoginScreen.class);
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        // The sign-in completion is delivered on the main looper; without idling, the asserts
        // would run before it.
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    @Test
    public void signInSavesTheLoginSplashScreenReadsAndOpensMainActivity() {
        LoginScreen login = signIn("ann@example.com", "secret");

        SharedPreferences saved = login.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        assertEquals("true", saved.getString("isLogin", null));
        assertEquals("ann@example.com", saved.getString("emailLogin", null));
        assertEquals("secret", saved.getString("passwordLogin", null));
        // The uid depends on the signed-in account, so the test checks only that a non-empty one
        // was stored.
        assertFalse(saved.getString("userUID", "").isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The login screen finishes itself once MainActivity starts.
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyPasswordFailsAndStays() {
        LoginScreen login = signIn("ann@example.com", "");

        assertTrue(Screens.shows(login, "Sign in failed"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // isLogin must stay unset, since that key marks a saved login for the next start.
        assertNull(login.getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("isLogin", null));
    }
}
