/*
 * Robolectric tests of DetailsActivity. Tapping a format row opens a dialog, and its button either
 * asks for storage access or, once access is granted, launches the file picker. The picked file
 * must match the chosen format for ConvertScreen to open. The open helper starts the activity with
 * a category extra. chooseFormat taps a row and the dialog's button and returns the format the
 * dialog showed. A small content provider backs the checks of getPath, which turns file and
 * content uris into file paths.
 */
package com.bravinia.converto.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravinia.converto.R;
import com.bravinia.converto.Services.Veriables;
import com.nbsp.materialfilepicker.ui.FilePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

    private DetailsActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("type", type);
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        // Runs posted work so the list's view holders exist before rows are tapped.
        shadowOf(Looper.getMainLooper()).idle();
        return details;
    }

    /** Taps the format's row and the upload dialog's button; returns the dialog's format text. */
    private String chooseFormat(DetailsActivity details, int row) {
        RecyclerView formats = details.findViewById(R.id.insideRecycleView);
        formats.findViewHolderForAdapterPosition(row).itemView.performClick();
        // The latest dialog is the one this tap opened, so its format text is read before its
        // button is pressed.
        String named = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ctv2)).getText().toString();
        ShadowDialog.getLatestDialog().findViewById(R.id.back).performClick();
        return named;
    }

    @Test
    public void formatAsksForStorageThenPicksAFileOfItsTypeForConversion() throws Exception {
        DetailsActivity details = open("Image");
        // The Image category lists six formats, and row 1 is png.
        assertEquals(6, ((RecyclerView) details.findViewById(R.id.insideRecycleView)).getAdapter().getItemCount());

        assertEquals("png", chooseFormat(details, 1));
        // Without the permission, the button requests storage access and starts no picker.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(details).getLastRequestedPermission().requestedPermissions[0]);

        // Granting both storage permissions lets the second tap go straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        chooseFormat(details, 1);
        Intent pick = shadowOf(details).getNextStartedActivity();

        File storage = Environment.getExternalStorageDirectory();
        // A folder, a hidden file and the picture are created so the listing order can be checked:
        // the folder first with a trailing slash, then the hidden file, then the picture at index
        // 2.
        new File(storage, "DCIM").mkdirs();
        new File(storage, ".hidden").createNewFile();
        File picture = new File(storage, "pic.PNG");
        picture.createNewFile();
        // The picker is started from the captured intent, so it runs with the options
        // DetailsActivity put in it.
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, pick).setup().get();
        ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("DCIM/", list.getAdapter().getItem(0));
        assertEquals(".hidden", list.getAdapter().getItem(1));
        // Clicking the third entry picks the picture and ends the picker with RESULT_OK.
        shadowOf(list).performItemClick(2);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // Delivers the picker's result intent back to DetailsActivity as the answer to the pick
        // request.
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Intent convert = shadowOf(details).getNextStartedActivity();
        assertEquals(ConvertScreen.class.getName(), convert.getComponent().getClassName());
        assertEquals("png", convert.getStringExtra("original_type"));
        // pic.PNG is accepted for png, and its absolute path is left in Veriables.pathFinal for
        // ConvertScreen to read.
        assertEquals(picture.getAbsolutePath(), Veriables.pathFinal);
    }

    @Test
    public void fileOfAnotherTypeIsRefused() {
        DetailsActivity details = open("Image");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        chooseFormat(details, 1);
        Intent pick = shadowOf(details).getNextStartedActivity();

        // The picked path is given directly in result_file_path, the extra the screen reads after
        // picking.
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result_file_path", "/sdcard/a.Png"));

        // The mixed-case extension .Png is refused and quoted as it appears in the path, although
        // .PNG was accepted above.
        assertEquals("Select png files please ! You selected .Png file", ShadowToast.getTextOfLatestToast());
        // A refused file starts no ConvertScreen.
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    /** A provider that answers every query with one "_data" row. */
    public static class DataProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{"/sdcard/Download" + uri.getPath()});
            return cursor;
        }
        /**
         * getPath uses none of the remaining operations, which return empty answers.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void pathOfAUriByItsScheme() throws Exception {
        // Registers the provider under the authority files, so only uris with that authority reach
        // it.
        Robolectric.setupContentProvider(DataProvider.class, "files");
        // A file uri yields its own path.
        assertEquals("/sdcard/a.png", DetailsActivity.getPath(RuntimeEnvironment.getApplication(), Uri.parse("file:///sdcard/a.png")));
        assertEquals("/sdcard/Download/b.png", DetailsActivity.getPath(RuntimeEnvironment.getApplication(), Uri.parse("content://files/b.png")));
        // A content uri whose authority has no provider gives null rather than an exception.
        assertNull(DetailsActivity.getPath(RuntimeEnvironment.getApplication(), Uri.parse("content://nobody/b.png")));
        // A scheme other than file or content gives null.
        assertNull(DetailsActivity.getPath(RuntimeEnvironment.getApplication(), Uri.parse("http://localhost/b.png")));
    }
}
