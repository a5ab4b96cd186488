/*
 * Runs the subscription purchase screen on Play Billing. On Android 10 and later, onCreate
 * connects the billing client; once connected, it queries existing subscriptions and either
 * handles each one or loads the product list into a BillingAdapter. The pay button calls startPay,
 * which launches the billing flow for the adapter's selected product. The outcome comes back
 * through onPurchasesUpdated, which feeds the same handler the startup check uses. isSubscribed is
 * a static flag: it is set true for an acknowledged purchase and false when the query finds no
 * purchases.
 */
package com.bravinia.converto.BillingActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.material.snackbar.Snackbar;
import com.bravinia.converto.R;

import java.util.Arrays;
import java.util.List;

public class SubscribeActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    BillingClient billingClient;
    BillingAdapter packagesAdapter;
    RecyclerView recyclerView;
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;
    TextView defaultTextView;
    Button loadProduct;
    /**
     * Static, so other screens can read it without holding this activity. It starts false and
     * becomes true only in handleItemAllReadyPurchase.
     */
    public static boolean isSubscribed = false;
    CardView planCardView,pay_btn;
    Handler handler;
    String Target;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        init();

        // Below Android 10 the billing client is never created and packagesAdapter stays null, so
        // the pay button only shows the not-selected snackbar.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q){
            setupBillingClient();
        }
    }

    public void init(){
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(SubscribeActivity.this));
        pay_btn = findViewById(R.id.pay_cardView);
        pay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPay();
            }
        });
    }



    public void setupBillingClient(){
        // One listener is shared by every acknowledge call. It reports only failures; a successful
        // acknowledgement changes nothing on screen.
        acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (! (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)) {

                    Toast.makeText(SubscribeActivity.this, "Failed:" , Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Repeats the onCreate version check, so calling this method on an older device leaves
        // billingClient null.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.Q) {
            // The activity is passed as both arguments; it also implements
            // PurchasesUpdatedListener.
            billingClient = BillingClientSetup.getInstance(this,this);
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // The purchase query runs only after the connection reports OK, since it needs
                    // a connected client.
                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){

                        List<Purchase> purchases = billingClient.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList();
                        // Any returned subscription hides the list and the pay button, so a
                        // subscribed user gets no second purchase option. With none, the flag is
                        // reset and the products are loaded.
                        if (purchases.size() > 0) {
                            recyclerView.setVisibility(View.GONE);
                            pay_btn.setVisibility(View.GONE);
                            for (Purchase purchase : purchases) {
                                handleItemAllReadyPurchase(purchase);
                            }
                        } else {
                            pay_btn.setVisibility(View.VISIBLE);
                            isSubscribed = false;
                            recyclerView.setVisibility(View.VISIBLE);
                            loadAllSubscribePackage();
                        }

                    }else{
                        Toast.makeText(SubscribeActivity.this,"Error Code:"+billingResult.getResponseCode(),Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Toast.makeText(SubscribeActivity.this,"You are disconnected from Billing services",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    public void loadAllSubscribePackage(){
        // In this code the method is called only from the connected callback, but the service can
        // disconnect later, so readiness is checked again.
        if(billingClient.isReady()){
            // Only this one subscription id is requested.
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(Arrays.asList("converto_yearly"))
                    .setType(BillingClient.SkuType.SUBS)
                    .build();
            billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                        // Each response builds a new adapter that replaces any earlier one.
                        // startPay reads its selection from whichever adapter is current.
                        packagesAdapter = new BillingAdapter(SubscribeActivity.this,list,billingClient);
                        recyclerView.setAdapter(packagesAdapter);
                        packagesAdapter.notifyDataSetChanged();
                    }else{
                        Toast.makeText(SubscribeActivity.this,"Error: "+billingResult.getResponseCode(),Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        else {
            Toast.makeText(this, "Billing Client Not Ready !", Toast.LENGTH_SHORT).show();
        }
    }

    private void handleItemAllReadyPurchase(Purchase purchase) {
        // Pending or unspecified purchases are skipped entirely.
        if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){

            // For a purchase not yet acknowledged, acknowledging is all that happens here.
            // isSubscribed and the dialog follow only on a later check that finds it already
            // acknowledged.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams  =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams,acknowledgePurchaseResponseListener);
            }else{
                isSubscribed = true;
                new AlertDialog.Builder(this)
                        .setTitle(purchase.getPackageName())
                        .setMessage("Subscribed")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Pressing Ok closes this screen as well as the dialog.
                                finish();
                            }
                        })
                        .show();
            }

        }
    }



    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // Both flags are computed first and joined with the non-short-circuit &, which gives the
        // same result as && here because neither evaluation has side effects.
        boolean success = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
        boolean hasList = list != null;
        if(success & hasList){
            for (Purchase purchase: list){
                handleItemAllReadyPurchase(purchase);
            }
        }else if(billingResult.getResponseCode()== BillingClient.BillingResponseCode.USER_CANCELED){
            Toast.makeText(this,"Subscription Canceled", Toast.LENGTH_SHORT).show();
        }
    }



    public void startPay(){
        // Covers the time before the product query returns, and a query that returned an empty
        // list, so nothing was bound to set a selection.
        if(packagesAdapter == null || packagesAdapter.selectedSkuDetails == null) {
            Snackbar.make(pay_btn, R.string.subscription_plan_not_selected, Snackbar.LENGTH_SHORT).show();
            return;
        }
        SkuDetails skuDetails = packagesAdapter.selectedSkuDetails;
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();

        // The returned code only says whether the flow started; the purchase result arrives later
        // in onPurchasesUpdated.
        int responseCode = billingClient.launchBillingFlow(SubscribeActivity.this, billingFlowParams).getResponseCode();
        // Only the codes listed produce a message; OK and any other code pass without one.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                Toast.makeText(this, "SERVICE_TIMEOUT", Toast.LENGTH_SHORT).show();
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                Toast.makeText(this, "FEATURE_NOT_SUPPORTED", Toast.LENGTH_SHORT).show();
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                Toast.makeText(this, "SERVICE_DISCONNECTED", Toast.LENGTH_SHORT).show();
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                Toast.makeText(this, "BILLING_UNAVAILABLE", Toast.LENGTH_SHORT).show();
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                Toast.makeText(this, "ITEM_UNAVAILABLE", Toast.LENGTH_SHORT).show();
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                Toast.makeText(this, "DEVELOPER_ERROR", Toast.LENGTH_SHORT).show();
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Toast.makeText(this, "ITEM_ALREADY_OWNED", Toast.LENGTH_SHORT).show();
                break;
        }

    }

}
