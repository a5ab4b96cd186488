/*
 * Builds the home screen as a vertical list of five converter categories, with this fragment set
 * as HomeAdapter's click listener. A tapped category title comes back through OnClick, which opens
 * DetailsActivity with the title as the "type" extra. Image opens directly; any other title opens
 * only when SubscribeActivity.isSubscribed is set, and otherwise SubscribeActivity opens.
 * checkPermissions requests only the permissions still missing. When none are missing, it calls
 * onRequestPermissionsResult itself with all-granted results, so the downloader queue is
 * initialized in that path as well as after a granted request.
 */
package com.bravinia.converto.ui.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.internal.DownloadRequestQueue;
import com.google.android.gms.ads.AdView;
import com.bravinia.converto.BillingActivity.SubscribeActivity;
import com.bravinia.converto.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeFragment extends Fragment implements HomeClickListener {
    View root;
    HomeAdapter homeAdapter;
    private AdView mAdView;
    RecyclerView mainRecycleView;
    ArrayList<Home> datalist;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; any other request
     * code falls through the switch and does nothing.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 1;

    /**
     * Each entry is checked on its own, and only the ones not yet granted are requested.
     */
    private static final String[] REQUIRED_SDK_PERMISSIONS = new String[]{
            Manifest.permission.MANAGE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_home, container, false);

        // Runs on each view creation, before the list is built, so the prompt can return whenever
        // the view is recreated with permissions still missing.
        checkPermissions();

        mainRecycleView = root.findViewById(R.id.mainRecycleView);
        mainRecycleView.setFocusable(false);
        datalist = new ArrayList<>();
        //Set Linear layout
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mainRecycleView.setLayoutManager(linearLayoutManager);

        // Insertion order is display order, and these titles are the exact strings OnClick
        // receives and compares.
        datalist.add(new Home(R.drawable.ic_image, "Image"));
        datalist.add(new Home(R.drawable.ic_audio, "Audio"));
        datalist.add(new Home(R.drawable.ic_video, "Video"));
        datalist.add(new Home(R.drawable.ic_ebook, "E-Book"));
        datalist.add(new Home(R.drawable.ic_archive, "Archive"));

        // Passing this makes the fragment the adapter's HomeClickListener.
        homeAdapter = new HomeAdapter(datalist, getContext(), this);
        mainRecycleView.setAdapter(homeAdapter);
        return root;
    }

    @Override
    public void OnClick(String type) {

        // The comparison ignores case, so Image is the only listed title that skips the
        // subscription check; Audio, Video, E-Book and Archive all reach the flag below.
        if(type.equalsIgnoreCase("Image")){
            Intent intent = new Intent(getContext(), DetailsActivity.class);
            intent.putExtra("type",type);
            startActivity(intent);

        }else {
            // The static flag is read at the moment of the tap, so a change made after the list
            // was built still takes effect.
            if(SubscribeActivity.isSubscribed){
                Intent intent = new Intent(getContext(), DetailsActivity.class);
                intent.putExtra("type",type);
                startActivity(intent);
            }else {
                Intent intent = new Intent(getContext(), SubscribeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

        }
    }



    protected void checkPermissions() {
        final List<String> missingPermissions = new ArrayList<String>();
        // check all required dynamic permissions
        for (final String permission : REQUIRED_SDK_PERMISSIONS) {
            final int result = ContextCompat.checkSelfPermission(getContext(), permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        if (!missingPermissions.isEmpty()) {
            // request all missing permissions
            final String[] permissions = missingPermissions
                    .toArray(new String[missingPermissions.size()]);
            // The fragment's context is cast to Activity, so the request is made through the host
            // activity.
            ActivityCompat.requestPermissions((Activity) getContext(), permissions, REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            // The length matches REQUIRED_SDK_PERMISSIONS, so the index loop below lines up each
            // result with its name.
            final int[] grantResults = new int[REQUIRED_SDK_PERMISSIONS.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
            // Synthesized all-granted results let the already-granted case reach the same
            // initialization as a request the user grants.
            onRequestPermissionsResult(REQUEST_CODE_ASK_PERMISSIONS, REQUIRED_SDK_PERMISSIONS,
                    grantResults);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // The scan starts at the last entry; for example, if two missing permissions were
                // requested and both were denied, index 1 is reported and index 0 is never
                // checked.
                for (int index = permissions.length - 1; index >= 0; --index) {
                    if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                        // stop if any permission is not granted
                        Toast.makeText(getContext(), "Required permission " + permissions[index]
                                + " not granted, exiting", Toast.LENGTH_LONG).show();
                        // Returning here skips the initialization below, so a single denial leaves
                        // the download queue uninitialized.
                        return;
                    }
                }
                // all permissions were granted: initialize PRDownloader library
                DownloadRequestQueue.initialize();
                break;
        }
    }
}
