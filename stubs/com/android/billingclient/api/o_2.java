// Stand-in for the billing client: a plain replacement that lets the purchase flow run; it answers unpaid.
// The results the flow reports, with the public Play Billing response codes.
package com.android.billingclient.api;

public class o_2 {
    public static final int OK = 0;
    public static final int SERVICE_DISCONNECTED = -1;
    public static final int FEATURE_NOT_SUPPORTED = -2;
    public static final int SERVICE_TIMEOUT = -3;
    public static final int BILLING_UNAVAILABLE = 3;

    public static final BillingResult j = result(SERVICE_DISCONNECTED, "Service disconnected.");
    public static final BillingResult k = result(SERVICE_TIMEOUT, "Timed out.");
    public static final BillingResult f = result(FEATURE_NOT_SUPPORTED, "Extra params are not supported.");
    public static final BillingResult l = result(FEATURE_NOT_SUPPORTED, "Subscriptions are not supported.");
    public static final BillingResult m = result(FEATURE_NOT_SUPPORTED, "Multi-item purchases are not supported.");
    public static final BillingResult n = result(FEATURE_NOT_SUPPORTED, "Offer tokens are not supported.");
    public static final BillingResult o_3 = result(FEATURE_NOT_SUPPORTED, "Purchases with product details are not supported.");

    static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }
}
