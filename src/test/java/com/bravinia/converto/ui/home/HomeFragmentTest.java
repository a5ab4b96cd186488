/*
 * Robolectric tests of MainActivity's home list: each test builds the activity, drains the main
 * looper and finds the recycler, then checks the rows, the permission request made at start, or
 * what a row tap starts. The static SubscribeActivity.isSubscribed flag decides what a tap starts,
 * so it is reset after every test.
 */
package com.bravinia.converto.ui.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravinia.converto.BillingActivity.SubscribeActivity;
import com.bravinia.converto.MainActivity;
import com.bravinia.converto.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private MainActivity main;
    private RecyclerView rows;

    @Before
    public void openHome() {
        main = Robolectric.setupActivity(MainActivity.class);
        // Runs work posted during setup, so the rows are laid out before
        // findViewHolderForAdapterPosition is called.
        shadowOf(Looper.getMainLooper()).idle();
        rows = main.findViewById(R.id.mainRecycleView);
    }

    @After
    public void unsubscribe() {
        // The flag is static and outlives a test, so leaving it true would let the next test start
        // subscribed.
        SubscribeActivity.isSubscribed = false;
    }

    /**
     * Needs the row to be laid out, since a position with no bound holder gives null; returns null
     * when the click starts no activity.
     */
    private Intent tap(int row) {
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void showsFiveConverterRows() {
        assertEquals(5, rows.getAdapter().getItemCount());
        TextView first = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemText);
        assertEquals("Image converter", first.getText().toString());
    }

    @Test
    public void missingPermissionsAreAskedOnceAndADenialIsNamed() {
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // Grants both storage entries and denies only the second, so the toast must name location.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});

        assertEquals("Required permission android.permission.ACCESS_FINE_LOCATION not granted, exiting",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyImageIsFreeUntilSubscribed() {
        Intent image = tap(0);
        assertEquals(DetailsActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("Image", image.getStringExtra("type"));
        // Unsubscribed, the second row opens the subscription screen instead of details.
        assertEquals(SubscribeActivity.class.getName(), tap(1).getComponent().getClassName());

        SubscribeActivity.isSubscribed = true;
        Intent audio = tap(1);
        assertEquals(DetailsActivity.class.getName(), audio.getComponent().getClassName());
        assertEquals("Audio", audio.getStringExtra("type"));
    }
}
