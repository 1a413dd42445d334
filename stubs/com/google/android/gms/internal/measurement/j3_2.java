// Stand-in for the billing client's internals: a plain replacement that lets the purchase flow run.
// Product details params builder: d the details, e the offer token.
package com.google.android.gms.internal.measurement;

import com.android.billingclient.api.i_2;

public class j3_2 {
    public i_2 d;
    public String e;

    public j3_2(Object unused) {
    }
}
