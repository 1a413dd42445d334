/*
 * Places files in the app's private storage and makes name parts that differ on every call.
 */
package com.vallafen.stitchit.util;

import android.content.Context;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class FileUtils {
    private static final AtomicInteger counter = new AtomicInteger();

    /** A file of that name in the app's own storage: its cache folder when cache is true. */
    public static File getFile(Context context, String name, boolean cache) {
        return new File(cache ? context.getCacheDir() : context.getFilesDir(), name);
    }

    /** The time, with a count that makes each call's text differ. */
    public static String timestamp() {
        // Two calls in the same millisecond differ only in the count after the underscore, and the
        // count restarts with the process.
        return System.currentTimeMillis() + "_" + counter.incrementAndGet();
    }
}
