// Stand-in for Google Play Billing, which needs the Play Store's billing service (see BillingClient).
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getTitle() {
        return sku;
    }

    /** No price is known without the store. */
    public String getPrice() {
        return "";
    }
}
