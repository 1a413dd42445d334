// Stand-in for the billing client: a plain replacement that lets the purchase flow run; it answers unpaid.
// Product details: b the product's JSON, c its id, d its type, f the details token, g the
// serialized doc id; a() its one-time offer.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class i_2 {
    public final JSONObject b = new JSONObject();
    public final String c;
    public final String d;
    public final String f = "";
    public final String g = null;
    private final Offer offer;

    i_2(String productId, String type, String packageName, Offer offer) {
        c = productId;
        d = type;
        this.offer = offer;
        try {
            b.put("productId", productId).put("type", type).put("packageName", packageName);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public Offer a() {
        return offer;
    }

    /** A one-time offer: a its formatted price, b its token. */
    public static class Offer {
        public final String a;
        public final String b;

        Offer(String price, String token) {
            a = price;
            b = token;
        }
    }
}
