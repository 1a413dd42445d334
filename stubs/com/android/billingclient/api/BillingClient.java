// Stand-in for the billing client: a plain replacement that lets the purchase flow run; it answers unpaid.
// a() ready; b library version; c main-thread Handler; e Context; f the billing log; the boolean
// fields say what the client supports; c(result) hands a result to the purchases listener;
// f(call, timeout, onTimeout, handler) runs a call off the main thread.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BillingClient {
    public interface PurchasesListener {
        void onPurchasesUpdated(BillingResult result, List<String> purchasedProductIds);
    }

    public interface SetupListener {
        void onBillingSetupFinished(BillingResult result);
    }

    public interface DetailsListener {
        void onProductDetailsResponse(BillingResult result, List<i_2> details);
    }

    /** The billing log. */
    public static class BillingLog {
        public void y(String entry) {
            Log.i("BillingClient", entry);
        }
    }

    public final String b = "stand-in";
    public final Handler c = new Handler(Looper.getMainLooper());
    public final Context e;
    public final BillingLog f = new BillingLog();
    public boolean i = false;
    public boolean k = true;
    public boolean l = false;
    public boolean m = true;
    public boolean n = false;
    public boolean o = false;
    public boolean p = true;
    public boolean s = false;

    final PurchasesListener purchasesListener;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private boolean ready = false;

    public BillingClient(Context context, PurchasesListener listener) {
        e = context.getApplicationContext();
        purchasesListener = listener;
    }

    /**
     * Marks the client ready and reports OK at once on the calling thread; the library's
     * startConnection binds to the Play service and reports later.
     */
    public void startConnection(SetupListener listener) {
        ready = true;
        listener.onBillingSetupFinished(o_2.result(o_2.OK, ""));
    }

    public void queryProductDetails(List<String> productIds, DetailsListener listener) {
        listener.onProductDetailsResponse(o_2.result(o_2.OK, ""), BillingStore.details(productIds, e.getPackageName()));
    }

    public boolean a() {
        return ready;
    }

    public void c(BillingResult result) {
        purchasesListener.onPurchasesUpdated(result, null);
    }

    public Future<?> f(Callable<?> call, long timeoutMillis, Runnable onTimeout, Handler handler) {
        return executor.submit(call);
    }
}
