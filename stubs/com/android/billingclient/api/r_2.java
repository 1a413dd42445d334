// Stand-in for the billing client: a plain replacement that lets the purchase flow run; it answers unpaid.
// Asks the stand-in store for a buy intent with the request's extra params.
package com.android.billingclient.api;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class r_2 implements Callable<Bundle> {
    private final BillingClient client;
    private final String sku;

    public r_2(BillingClient client, int apiVersion, String sku, String type, e_2 params, Bundle extras) {
        this.client = client;
        this.sku = sku;
    }

    @Override
    public Bundle call() {
        return BillingStore.buyIntent(client, sku);
    }
}
