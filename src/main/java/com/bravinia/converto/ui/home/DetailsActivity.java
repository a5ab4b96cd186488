/*
 * Lists the source formats of one file category, lets the user pick one, then runs a file picker
 * and passes a file with a matching extension on to ConvertScreen. onCreate picks a string array
 * and an icon from the "type" extra and fills the recycler with Home rows; InsideAdapter reports
 * taps through OnClick. OnClick records original_type and opens a dialog whose button checks
 * storage permissions and starts the picker with request code 13. onActivityResult compares the
 * picked file's extension with original_type, and goToConvertScreen stores the path in
 * Veriables.pathFinal before starting ConvertScreen.
 */
package com.bravinia.converto.ui.home;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.nbsp.materialfilepicker.MaterialFilePicker;
import com.bravinia.converto.R;
import com.bravinia.converto.Services.Veriables;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.json.JSONArray;

public class DetailsActivity extends AppCompatActivity implements InsideClickListener {
    String[] items;
    Dialog dialog;
    RecyclerView insideRecycleView;
    ImageView imgDetails;
    int itemImg;
    ArrayList<Home> datalist;
    InsideAdapter insideAdapter;
    String original_type="";
    private static final int FILE_REQUEST_CODE = 101;
    String filePath;
    File file;
    String type="image";
    private AdView mAdView;
    JSONArray converted_files;
    int success;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_details);

        imgDetails=findViewById(R.id.imgDetails);

        insideRecycleView = findViewById(R.id.insideRecycleView);
        insideRecycleView.setFocusable(false);

        // onCreate expects one of the six category names; with any other value items stays null
        // and the loop below cannot run.
        type=getIntent().getStringExtra("type");

        Resources res=getResources();
        if (type.equals("Image")) {
            items=res.getStringArray(R.array.Image);
            itemImg=R.drawable.ic_image;
        }else if (type.equals("Video")) {
            items=res.getStringArray(R.array.Video);
            itemImg=R.drawable.ic_video;
        }else if (type.equals("Audio")) {
            items=res.getStringArray(R.array.Audio);
            itemImg=R.drawable.ic_audio;
        }else if (type.equals("Document")) {
            items=res.getStringArray(R.array.Document);
            itemImg=R.drawable.ic_document;
        }else if (type.equals("E-Book")) {
            items=res.getStringArray(R.array.E_Book);
            itemImg=R.drawable.ic_ebook;
        }else if (type.equals("Archive")) {
            items=res.getStringArray(R.array.Archive);
            itemImg=R.drawable.ic_archive;
        }
        imgDetails.setImageResource(itemImg);
        datalist=new ArrayList<>();

        LinearLayoutManager lm = new LinearLayoutManager(this);
        insideRecycleView.setLayoutManager(lm);

        for(int i=0;i<items.length;i++){
            // Each row pairs the category icon with one format name; tapping a row passes that
            // name back through OnClick.
            datalist.add(new Home(itemImg,""+items[i]));
        }
        // The activity is passed both as the context and as the click listener the adapter calls.
        insideAdapter=new InsideAdapter(datalist,this,this);
        insideRecycleView.setAdapter(insideAdapter);
    }

    private void goToConvertScreen() {
        // ConvertScreen and DownloadScreen both read the file from this static field rather than
        // from an extra, so it must be set before the activity starts.
        Veriables.pathFinal=filePath;
        Intent intent = new Intent(getApplicationContext(), ConvertScreen.class);
        intent.putExtra("type", type);
        intent.putExtra("original_type", original_type);
        startActivity(intent);
    }

    @Override
    public void OnClick(String value) {
        // Stored in a field so that onActivityResult, which runs after the picker returns, can
        // compare the chosen file's extension against it.
        original_type=value;
        openUpload(original_type);
    }
    public void openUpload(String t_old) {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.upload);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.getAttributes().windowAnimations = R.style.DialogAimation;

        Button back = dialog.findViewById(R.id.back);
        TextView ctv1= dialog.findViewById(R.id.ctv1);
        TextView ctv2= dialog.findViewById(R.id.ctv2);
        // The dialog's second text shows the format the user picked.
        ctv2.setText(""+t_old);
        ImageView status  = dialog.findViewById(R.id.status);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The picker starts only when both storage permissions are already granted;
                // otherwise both are requested with request code 1 and the picker is not started
                // on this tap.
                if (permissionGranted()) {
                    new MaterialFilePicker()
                            .withActivity(DetailsActivity.this)
                            .withHiddenFiles(true)
                            // Start the picker
                            .withRequestCode(13)
                            .start();
                } else {
                    requestPermission();
                }

            }
        });
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

    }
    private boolean permissionGranted() {
        int firstPermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int secondPermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        return firstPermissionResult == PackageManager.PERMISSION_GRANTED &&
                secondPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE

                },
                1
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==13 && resultCode==RESULT_OK){
            // The picker returns the chosen file as an absolute path string under
            // "result_file_path".
            filePath = data.getStringExtra("result_file_path");
            file = new File(filePath);

            String path=file.getPath();
            // files without an extension yield an empty one
            int dot = path.lastIndexOf(".");
            // Only a dot after the last separator counts. Example: "/sdcard/a.b/photo" has its
            // last dot inside a directory name, so the extension is ""; "/sdcard/pic.PNG" gives
            // ".PNG".
            String extension = dot > path.lastIndexOf(File.separator) ? path.substring(dot) : "";

            // Accepts an exact match or an all-uppercase match. With original_type "png", ".png"
            // and ".PNG" pass, while ".Png" or ".jpg" show the toast and stay on this screen.
            if((("."+original_type).equals(extension)) || ("."+original_type.toUpperCase()).equals(extension)){
                goToConvertScreen();
            }else {
                Toast.makeText(this, "Select "+original_type+" files please ! You selected "+extension+" file", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Resolves a content URI through its "_data" column and a file URI through its path. Any other
     * scheme, an empty cursor or an exception during the query yields null, and the cursor is
     * closed in every case.
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = { "_data" };
            Cursor cursor = null;

            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                // Eat it
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }
}
