// Stand-in for the billing client: a plain replacement that lets the purchase flow run; it answers unpaid.
// Product details params: a the details, b the offer token.
package com.android.billingclient.api;

import com.google.android.gms.internal.measurement.j3_2;

public class c_2 {
    public final i_2 a;
    public final String b;

    public c_2(j3_2 builder) {
        a = builder.d;
        b = builder.e;
    }
}
