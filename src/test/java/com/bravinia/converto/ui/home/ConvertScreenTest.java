/*
 * Robolectric tests of ConvertScreen against a MockWebServer. A successful reply must open
 * DownloadScreen with the converted file's url, name and type. A failed reply or a server error
 * must bring the form back with a message, and a category with no targets must send nothing. Each
 * test uses a three-byte temp file placed in Veriables.pathFinal, starts the screen with the type
 * and original_type extras, and taps the start button. Replies arrive on the main looper, so the
 * tests poll with Screens.idleUntil until the screen finishes or the button reappears.
 */
package com.bravinia.converto.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bravinia.converto.R;
import com.bravinia.converto.Screens;
import com.bravinia.converto.Services.Veriables;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ConvertScreenTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        // Retrofit delivers callbacks on the main looper when it runs on Android.
        System.setProperty("java.vm.name", "Dalvik");
        // The port is fixed because the test does not set the screen's server address, and the
        // expected download url below carries the same port.
        server.start(8080);
        File picked = File.createTempFile("pic", ".png");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        // The screen reads the picked file from this static field, so it is set before each start.
        Veriables.pathFinal = picked.getPath();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private ConvertScreen start(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConvertScreen.class)
                .putExtra("type", type).putExtra("original_type", "png");
        ConvertScreen convert = Robolectric.buildActivity(ConvertScreen.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The click happens before any reply. In the Other case no request follows, so that test
        // needs no waiting.
        convert.findViewById(R.id.startConverstion).performClick();
        return convert;
    }

    @Test
    public void uploadsTheFileAndOpensTheDownloadOfTheConvertedOne() throws Exception {
        // The reply lists a path relative to the server, which the screen joins to the server
        // address and splits to get the file name.
        server.enqueue(new MockResponse().setBody("{\"success\":1,\"converted_files\":[\"uploads/pic.jpg\"]}"));
        ConvertScreen convert = start("Image");
        Screens.idleUntil(convert::isFinishing);

        RecordedRequest upload = server.takeRequest();
        String body = upload.getBody().readUtf8();
        assertEquals("/convert", upload.getPath());
        // A multipart text part's value sits between the blank line after its headers and the next
        // CRLF, so this checks that convert_type was sent with the value jpg.
        assertTrue(body.contains("name=\"convert_type\"") && body.contains("\r\n\r\njpg\r\n"));
        // The file part carries the picked file's own name as its filename.
        assertTrue(body.contains("name=\"file_to_convert\"; filename=\"" + new File(Veriables.pathFinal).getName() + "\""));
        Intent download = shadowOf(convert).getNextStartedActivity();
        assertEquals(DownloadScreen.class.getName(), download.getComponent().getClassName());
        // The download url is the server's base plus the returned path uploads/pic.jpg, and its
        // last segment becomes fileName.
        assertEquals("http://localhost:8080/uploads/pic.jpg", download.getStringExtra("down_url"));
        assertEquals("pic.jpg", download.getStringExtra("fileName"));
        assertEquals("jpg", download.getStringExtra("convert_type"));
    }

    @Test
    public void failedConversionBringsTheFormBack() throws Exception {
        // A success value of 0 counts as a failed conversion even though the HTTP status is 200.
        server.enqueue(new MockResponse().setBody("{\"success\":0}"));
        ConvertScreen convert = start("Video");
        // The start button becoming visible again marks that the failure was handled.
        Screens.idleUntil(() -> convert.findViewById(R.id.startConverstion).getVisibility() == View.VISIBLE);

        assertTrue(Screens.shows(convert, "Try Another File or format !"));
        // The loading layout is set to INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, convert.findViewById(R.id.loadingLayout).getVisibility());
    }

    @Test
    public void serverErrorBringsTheFormBack() throws Exception {
        // A 500 status ends in the same message as an unsuccessful body.
        server.enqueue(new MockResponse().setResponseCode(500));
        ConvertScreen convert = start("Image");
        Screens.idleUntil(() -> convert.findViewById(R.id.startConverstion).getVisibility() == View.VISIBLE);

        assertTrue(Screens.shows(convert, "Try Another File or format !"));
    }

    @Test
    public void unknownCategoryOffersNoTargetAndAsksForOne() {
        ConvertScreen convert = start("Other");

        assertTrue(Screens.shows(convert, "Select Convert Type Also"));
        // Without a chosen target the screen stops before calling the server.
        assertEquals(0, server.getRequestCount());
    }
}
