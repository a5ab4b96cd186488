/*
 * Robolectric tests of SplashScreen's start-up routing. With no saved login the app goes to
 * LoginScreen. A saved login that still signs in goes to exactly one MainActivity, and one that
 * fails goes back to LoginScreen. Other tests cover a storage permission that is denied for good,
 * a newer version that shows a required-update dialog leading to the download page, and a server
 * status that shows a notice leaving the app. Remote values are supplied as "remoteconfig" system
 * properties before launch and cleared after each test, so they do not carry over.
 */
package com.bravinia.converto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravinia.converto.Services.webview;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Before
    public void storage() {
        // Registers an external storage directory in the emulated environment before each launch.
        ShadowEnvironment.addExternalDir("storage");
    }

    @After
    public void clearRemoteValues() {
        System.clearProperty("remoteconfig.version");
        System.clearProperty("remoteconfig.down_url");
        System.clearProperty("remoteconfig.server_status");
    }

    private SplashScreen launch() {
        // setupActivity runs the lifecycle through resume. Idling then runs the callbacks the
        // start posted to the main thread, so the test sees what was started.
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    @Test
    public void freshInstallOpensLoginScreen() {
        Intent next = shadowOf(launch()).getNextStartedActivity();
        assertEquals(LoginScreen.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void savedLoginSignsInAndOpensOneMainActivity() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("UserData", Context.MODE_PRIVATE).edit().putString("isLogin", "true")
                .putString("emailLogin", "ann@example.com").putString("passwordLogin", "secret").commit();

        SplashScreen splash = launch();

        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A second started activity would mean the sign-in result was handled twice, so none may
        // follow the first.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
        // After signing in from the saved values, the splash screen writes the uid back to the
        // same preferences.
        assertFalse(context.getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("userUID", "").isEmpty());
    }

    @Test
    public void savedLoginThatNoLongerSignsInOpensLoginScreen() {
        RuntimeEnvironment.getApplication().getSharedPreferences("UserData", Context.MODE_PRIVATE).edit().putString("isLogin", "true")
                .putString("emailLogin", "ann@example.com").putString("passwordLogin", "").commit();

        assertEquals(LoginScreen.class.getName(), shadowOf(launch()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storageDeniedForGoodIsNotAskedAgain() {
        SplashScreen splash = launch();
        // Takes the routing start off the queue, so the null check below sees only what the denial
        // itself starts.
        shadowOf(splash).getNextStartedActivity();

        splash.onRequestPermissionsResult(126, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});

        // A permanent denial must neither ask for the permission again nor start another screen.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void newerVersionShowsRequiredUpdateThatOpensDownloadPage() {
        System.setProperty("remoteconfig.version", "2.0");
        System.setProperty("remoteconfig.down_url", "http://localhost/app.apk");
        // buildActivity keeps the controller, so the lifecycle can be driven again after the user
        // leaves for the download page.
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        SplashScreen splash = controller.get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Version 2.0", ((TextView) dialog.findViewById(R.id.ctv2)).getText().toString());
        // The update dialog cannot be dismissed by Back or by tapping outside it, so its button is
        // the way on.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.back).performClick();

        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(webview.class.getName(), page.getComponent().getClassName());
        // Starts the webview screen from the captured intent, to check that the down_url value
        // reaches the page load.
        webview web = Robolectric.buildActivity(webview.class, page).setup().get();
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView shadowWeb = shadowOf(view);
        assertEquals("http://localhost/app.apk", shadowWeb.getLastLoadedUrl());

        // Coming back from the page without updating shows the required update again.
        controller.pause().stop().restart().start().resume();
        // Returning starts no screen, and the same dialog object is still showing.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void serverDownShowsNoticeThatLeavesTheApp() {
        System.setProperty("remoteconfig.server_status", "0");
        SplashScreen splash = launch();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.ctv1)).getText().toString().startsWith("The server is down"));
        dialog.findViewById(R.id.back).performClick();

        // Leaving goes to the launcher through a CATEGORY_HOME intent, and the splash screen
        // finishes itself.
        assertTrue(shadowOf(splash).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(splash.isFinishing());
    }
}
