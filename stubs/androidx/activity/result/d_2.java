// Stand-in for the billing client's internals: a plain replacement that lets the purchase flow run.
// Subscription update params: d and e the two modes, f the old purchase token, g the original
// external transaction id.
package androidx.activity.result;

public class d_2 {
    public int d;
    public int e;
    public Object f;
    public Object g;

    public d_2(Object unused) {
    }

    public int d() {
        return d;
    }

    public int g() {
        return e;
    }
}
