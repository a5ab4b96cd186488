/*
 * Robolectric tests of DownloadScreen. They cover the labels built from the extras, saving the
 * downloaded body under FileConverter, the failure message for a 404 or for a name that leaves the
 * folder, the two share buttons, and Back going home. The open helper sets Veriables.pathFinal and
 * points down_url at a MockWebServer. The download helper taps the download text and polls the
 * main looper until the expected message shows or the wait runs out.
 */
package com.bravinia.converto.ui.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.bravinia.converto.MainActivity;
import com.bravinia.converto.R;
import com.bravinia.converto.Screens;
import com.bravinia.converto.Services.Veriables;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadScreenTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private DownloadScreen open(String fileName) {
        // The Original label takes its name from this static path, not from the extras.
        Veriables.pathFinal = "/sdcard/pic.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadScreen.class)
                .putExtra("convert_type", "jpg")
                .putExtra("down_url", server.url("/uploads/" + fileName).toString())
                .putExtra("fileName", fileName);
        return Robolectric.buildActivity(DownloadScreen.class, intent).setup().get();
    }

    private boolean download(DownloadScreen screen, String expected) throws Exception {
        screen.findViewById(R.id.downloadText).performClick();
        // idleUntil stops early once the text shows; the check below gives the final answer if it
        // never did within the wait.
        Screens.idleUntil(() -> Screens.shows(screen, expected));
        return Screens.shows(screen, expected);
    }

    @Test
    public void savesTheConvertedFileInTheAppFolder() throws Exception {
        server.enqueue(new MockResponse().setBody("converted"));
        DownloadScreen screen = open("pic.jpg");
        // The label shows the last segment of pathFinal, pic.png, and the target type comes from
        // convert_type.
        assertEquals("Original : pic.png", ((TextView) screen.findViewById(R.id.fileNameFinal)).getText().toString());
        assertEquals("Convert to : jpg", ((TextView) screen.findViewById(R.id.ConvertText)).getText().toString());

        assertTrue(download(screen, "Download Complete"));
        // The file is saved as fileconvert_ plus fileName inside FileConverter under external
        // storage, and must hold exactly the served bytes.
        File saved = new File(Environment.getExternalStorageDirectory(), "FileConverter/fileconvert_pic.jpg");
        assertArrayEquals("converted".getBytes(), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void missingFileOnTheServerIsReported() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        // A 404 reply ends in the failure message instead of a saved file.
        assertTrue(download(open("gone.jpg"), "Unable to Download File !"));
    }

    @Test
    public void nameLeavingTheFolderIsRefusedBeforeAnyRequest() throws Exception {
        // a/../../x climbs two levels from a, one level above the save folder, so the screen
        // refuses it with the same failure message.
        assertTrue(download(open("a/../../x"), "Unable to Download File !"));
        // The server received no request, so the name check happens before the download starts.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void sharesTheTextThroughWhatsAppOrAChooser() {
        DownloadScreen screen = open("pic.jpg");
        // With activity checking on, an intent that no installed app resolves fails to start, so
        // the messaging button shows its install hint instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        screen.findViewById(R.id.whatsapp).performClick();
        assertEquals("Install whatsapp first!", ShadowToast.getTextOfLatestToast());

        // Checking is turned off again so the chooser intent is recorded instead of failing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        screen.findViewById(R.id.any).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps the share intent, whose text the screen fixes.
        assertEquals("Hello Put Link here", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backOpensTheHomeScreen() {
        DownloadScreen screen = open("pic.jpg");
        // Back starts MainActivity.
        screen.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
