// Stand-in for the billing client's internals: a plain replacement that lets the purchase flow run.
// A cast check on an SKU; this flow never has one.
package android.support.v4.media;

public class c_2 {
    public static void v(Object sku) {
        if (sku != null) {
            throw new ClassCastException("SKU details are not supported: " + sku);
        }
    }
}
