package com.landeno.bucketdiagram.util;

import android.content.Context;

public class Utils {

    /**
     * The app's versionName, or an empty string when it can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
