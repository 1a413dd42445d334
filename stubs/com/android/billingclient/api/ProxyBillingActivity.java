// Stand-in for the billing client: a plain replacement that lets the purchase flow run; it answers unpaid.
// It stands for the store's purchase screen: it hands the completed purchase to the client's
// listener and finishes.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;

public class ProxyBillingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Completes the purchase at once and finishes; the library's proxy first launches the
        // store's purchase screen.
        BillingStore.completePurchase();
        finish();
    }
}
