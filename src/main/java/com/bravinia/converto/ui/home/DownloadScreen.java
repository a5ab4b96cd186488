/*
 * Shows the original file name and the chosen format, and downloads the converted file into a
 * FileConverter folder on external storage when the download text is tapped. The extras
 * "convert_type", "down_url" and "fileName" come from ConvertScreen, and the original name comes
 * from Veriables.pathFinal. downloadFile checks that the target path stays inside that folder,
 * then starts PRDownloader; its callbacks swap the loading and download layouts and report the
 * outcome in a snackbar. Two share buttons send sharingText, and Back leads to MainActivity.
 */
package com.bravinia.converto.ui.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.bravinia.converto.MainActivity;
import com.bravinia.converto.R;
import com.bravinia.converto.Services.Veriables;

import java.io.File;
import java.io.IOException;

public class DownloadScreen extends AppCompatActivity {
    ConstraintLayout DownloadLayout, loadingLayout,Downloadbutton;
    String down_url,fileName,Convert_type;
    LottieAnimationView lottieAnimationView;
    TextView fileNameFinal,ConvertText,downloadText;
    File file;
    private InterstitialAd mInterstitialAd;
    ImageButton whatsapp,any;
    View parentLayout;
    String sharingText="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_screen);

        DownloadLayout = findViewById(R.id.DownloadLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
        lottieAnimationView = findViewById(R.id.animationView);
        lottieAnimationView.cancelAnimation();
        loadingLayout.setVisibility(View.INVISIBLE);
        DownloadLayout.setVisibility(View.VISIBLE);
        whatsapp = findViewById(R.id.whatsapp);
        any = findViewById(R.id.any);
        sharingText="Hello Put Link here";
        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent waintent = new Intent(Intent.ACTION_SEND);
                waintent.setType("text/plain");
                // Restricting the intent to one package makes startActivity throw
                // ActivityNotFoundException when that app is absent; the catch turns this into a
                // toast.
                waintent.setPackage("com.whatsapp");
                waintent.putExtra(Intent.EXTRA_TEXT, sharingText);

                try {
                    startActivity(waintent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(DownloadScreen.this, "Install whatsapp first!",Toast.LENGTH_SHORT).show();
                }
            }
        });
        any.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent allIntent = new Intent(Intent.ACTION_SEND);
                allIntent.setType("text/plain");
                allIntent.putExtra(Intent.EXTRA_TEXT, sharingText);
                // The chooser lists every app that accepts text/plain, so no exception handling is
                // needed here.
                startActivity(Intent.createChooser(allIntent, "Share via"));
            }
        });

        fileNameFinal = findViewById(R.id.fileNameFinal);
        ConvertText = findViewById(R.id.ConvertText);
        downloadText = findViewById(R.id.downloadText);
        Downloadbutton = findViewById(R.id.Downloadbutton);

        parentLayout = findViewById(R.id.DownloadLayout);

        Convert_type = getIntent().getStringExtra("convert_type");
        down_url = getIntent().getStringExtra("down_url");
        fileName = getIntent().getStringExtra("fileName");


        // The "Original" name comes from the shared path set in DetailsActivity, not from an
        // extra.
        file = new File(Veriables.pathFinal);
        fileNameFinal.setText("Original : " + file.getName());
        ConvertText.setText("Convert to : " + Convert_type);

        // The second initialize call passes a config with the downloader's database enabled.
        PRDownloader.initialize(getApplicationContext());
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(true)
                .build();
        PRDownloader.initialize(getApplicationContext(), config);

        downloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading layout replaces the download form until one of the downloader
                // callbacks restores it.
                loadingLayout.setVisibility(View.VISIBLE);
                DownloadLayout.setVisibility(View.INVISIBLE);
                lottieAnimationView.playAnimation();
                downloadFile(down_url);
            }
        });

    }

    private void downloadFile(String down_url) {
        //This will take url of web, path where file will be downloaded and file name string only as a parameter
        String dirPath = Environment.getExternalStorageDirectory() + "/FileConverter/";
        // Example: a fileName of "out.png" is saved as "fileconvert_out.png" inside dirPath.
        String targetName = "fileconvert_" + fileName;
        // fileName comes from the conversion response. A name such as "../x" would resolve outside
        // the folder, so the download is refused and the form restored.
        if (!isInsideFolder(new File(dirPath), new File(dirPath, targetName))) {
            lottieAnimationView.cancelAnimation();
            loadingLayout.setVisibility(View.INVISIBLE);
            DownloadLayout.setVisibility(View.VISIBLE);
            Snackbar.make(parentLayout, "Unable to Download File !", Snackbar.LENGTH_LONG).show();
            return;
        }
        // Arguments are the URL, the target directory and the file name. Only cancel, completion
        // and error change the UI; start only logs.
        PRDownloader.download(down_url, dirPath, targetName)
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        Log.d("appdebug", "download start");
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        lottieAnimationView.cancelAnimation();
                        loadingLayout.setVisibility(View.INVISIBLE);
                        DownloadLayout.setVisibility(View.VISIBLE);
                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        lottieAnimationView.cancelAnimation();
                        loadingLayout.setVisibility(View.INVISIBLE);
                        DownloadLayout.setVisibility(View.VISIBLE);
                        Snackbar.make(parentLayout, "Download Complete", Snackbar.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        lottieAnimationView.cancelAnimation();
                        loadingLayout.setVisibility(View.INVISIBLE);
                        DownloadLayout.setVisibility(View.VISIBLE);
                        Snackbar.make(parentLayout, "Unable to Download File !", Snackbar.LENGTH_LONG).show();
                    }

                });
    }

    /**
     * Canonical paths resolve "." and ".." before the prefix test. Appending the separator stops a
     * sibling such as "/x/FileConverterOld/a" from matching "/x/FileConverter". If resolution
     * throws IOException, the target counts as outside.
     */
    private boolean isInsideFolder(File dir, File target) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity and finishes this screen; ConvertScreen has already
        // finished, so it cannot be returned to.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }
}
