package com.landeno.bucketdiagram.ad.config;

import android.content.Context;

/**
 * Stand-in for the holder of the TT ad SDK, which no registry serves. It shows no ads: init only
 * records that the app started it.
 */
public class TTAdManagerHolder {

    private static boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
