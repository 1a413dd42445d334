// Stand-in for the billing client: a plain replacement that lets the purchase flow run; it answers unpaid.
package com.android.billingclient.api;

public class BillingResult {
    private int responseCode;
    private String debugMessage = "";

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    public static class Builder {
        private final BillingResult result = new BillingResult();

        public Builder setResponseCode(int responseCode) {
            result.responseCode = responseCode;
            return this;
        }

        public Builder setDebugMessage(String debugMessage) {
            result.debugMessage = debugMessage;
            return this;
        }

        /**
         * Returns the same object on every call; the library's build makes a new BillingResult
         * each time.
         */
        public BillingResult build() {
            return result;
        }
    }
}
