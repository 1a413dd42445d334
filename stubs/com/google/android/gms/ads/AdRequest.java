// Stand-in for the ads service's request: ads are not served here.
package com.google.android.gms.ads;

import android.content.Context;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    /** Every device is a test device: the stand-in shows no real ads. */
    public boolean isTestDevice(Context context) {
        // Always true here; the ads SDK says true only for devices set up for testing.
        return true;
    }
}
