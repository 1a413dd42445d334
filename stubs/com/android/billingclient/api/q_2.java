// Stand-in for the billing client: a plain replacement that lets the purchase flow run; it answers unpaid.
// Asks the stand-in store for a buy intent without extra params.
package com.android.billingclient.api;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class q_2 implements Callable<Bundle> {
    private final BillingClient client;
    private final String sku;

    public q_2(BillingClient client, String sku, String type, int unused) {
        this.client = client;
        this.sku = sku;
    }

    @Override
    public Bundle call() {
        return BillingStore.buyIntent(client, sku);
    }
}
