// Stand-in for the billing client: a plain replacement that lets the purchase flow run; it answers unpaid.
// Billing flow params: a account id, b profile id, c and d flags, e update params, f product
// params, g SKU list.
package com.android.billingclient.api;

public class e_2 {
    public String a;
    public String b;
    public boolean c;
    public boolean d;
    public Object e;
    public Object f;
    public Object g;

    public e_2(int unused) {
    }
}
