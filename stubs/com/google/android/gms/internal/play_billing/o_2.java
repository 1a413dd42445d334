// Stand-in for the billing client's internals: a plain replacement that lets the purchase flow run.
// Logging and reading a store answer.
package com.google.android.gms.internal.play_billing;

import android.os.Bundle;
import android.util.Log;

public class o_2 {
    public static void e(String tag, String message) {
        Log.w(tag, message);
    }

    public static void f(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }

    /** The answer's response code; an answer without one is an error (6). */
    public static int a(Bundle answer, String tag) {
        return answer == null ? 6 : answer.getInt("RESPONSE_CODE", 6);
    }

    public static String c(Bundle answer, String tag) {
        return answer == null ? "" : answer.getString("DEBUG_MESSAGE", "");
    }
}
