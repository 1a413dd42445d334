// Stand-in for the billing client's internals: a plain replacement that lets the purchase flow run.
// Builds a billing log entry.
package com.bumptech.glide;

import com.android.billingclient.api.BillingResult;

public class e_2 {
    public static String O(int reason, int operation, BillingResult result) {
        return "reason " + reason + ", operation " + operation + ": " + result.getResponseCode() + " " + result.getDebugMessage();
    }
}
