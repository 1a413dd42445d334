// Stand-in for the analytics service: it only logs each event number.
package com.bumptech.glide;

import android.util.Log;

public class c_2 {
    public static void d(int event) {
        Log.i("Analytics", "event " + event);
    }
}
