// Stand-in for the billing client: a plain replacement that lets the purchase flow run; it answers unpaid.
// The stand-in store: it lists each requested product as a one-time product with one offer and
// answers a buy request unpaid, unless a test's own call has set it to paid.
package com.android.billingclient.api;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BillingStore {
    private static boolean paid = false;
    private static BillingClient buyer;
    private static String boughtSku;

    /** For tests only: whether the store answers a buy request paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    static List<i_2> details(List<String> productIds, String packageName) {
        List<i_2> details = new ArrayList<>();
        for (String id : productIds) {
            details.add(new i_2(id, "inapp", packageName, new i_2.Offer("$1.99", "offer:" + id)));
        }
        return details;
    }

    static synchronized Bundle buyIntent(BillingClient client, String sku) {
        Bundle answer = new Bundle();
        if (!paid) {
            answer.putInt("RESPONSE_CODE", o_2.BILLING_UNAVAILABLE);
            answer.putString("DEBUG_MESSAGE", "Stand-in store: no payment was made.");
            return answer;
        }
        buyer = client;
        boughtSku = sku;
        Intent purchase = new Intent(client.e, ProxyBillingActivity.class);
        answer.putInt("RESPONSE_CODE", o_2.OK);
        answer.putParcelable("BUY_INTENT",
                PendingIntent.getActivity(client.e, 0, purchase, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    static synchronized void completePurchase() {
        if (buyer != null) {
            buyer.purchasesListener.onPurchasesUpdated(o_2.result(o_2.OK, ""), Collections.singletonList(boughtSku));
            buyer = null;
        }
    }
}
