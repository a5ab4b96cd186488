/*
 * Robolectric tests of SubscribeActivity. They cover the listed plan, the pay button with and
 * without a listed plan, and a purchase update that unlocks the app. The tests read the static
 * isSubscribed flag and reset it after each test, so every test starts unsubscribed.
 */
package com.bravinia.converto.BillingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.bravinia.converto.R;
import com.bravinia.converto.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SubscribeActivityTest {

    @After
    public void unsubscribe() {
        // isSubscribed is static and outlives the activity, so a test that sets it would otherwise
        // leak into the next one.
        SubscribeActivity.isSubscribed = false;
    }

    @Test
    public void listsTheYearlyPlanAndPayingEndsCanceledWithoutTheStore() {
        SubscribeActivity subscribe = Robolectric.setupActivity(SubscribeActivity.class);
        // Runs the main-thread work queued during setup, so the list holds its items before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView plans = subscribe.findViewById(R.id.recyclerView);
        assertEquals(1, plans.getAdapter().getItemCount());
        View plan = plans.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("converto_yearly", ((TextView) plan.findViewById(R.id.txt_product_name)).getText().toString());
        // With the single plan preselected, the click below is expected to end in the canceled
        // toast rather than a request to pick a plan.
        assertTrue(((RadioButton) plan.findViewById(R.id.radio_button)).isChecked());

        subscribe.findViewById(R.id.pay_cardView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Subscription Canceled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payingBeforeAPlanIsListedAsksForOne() {
        // Only create runs, not the full setup, so no plan has been listed when pay is clicked.
        SubscribeActivity subscribe = Robolectric.buildActivity(SubscribeActivity.class).create().get();
        subscribe.findViewById(R.id.pay_cardView).performClick();
        assertTrue(Screens.shows(subscribe, subscribe.getString(R.string.subscription_plan_not_selected)));
    }

    @Test
    public void ownedAcknowledgedSubscriptionUnlocksTheApp() throws Exception {
        SubscribeActivity subscribe = Robolectric.setupActivity(SubscribeActivity.class);
        // The purchase is built directly from its JSON form with the acknowledged flag set, so the
        // activity sees an owned purchase that needs no further acknowledgement.
        Purchase owned = new Purchase("{\"packageName\":\"com.bravinia.converto\",\"purchaseToken\":\"token\","
                + "\"purchaseState\":1,\"acknowledged\":true}", "signature");

        // Calls the update listener directly with an OK result and the one purchase, the way the
        // billing client reports a purchase change.
        subscribe.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(owned));

        assertTrue(SubscribeActivity.isSubscribed);
        // Unlocking is shown both by the static flag and by an alert dialog whose message is
        // checked here.
        assertEquals("Subscribed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
