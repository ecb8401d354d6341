/*
 * Initializes two ad libraries from one context: TTAdManagerHolder first, then GDTADManager with a
 * fixed app ID string.
 */
package com.landeno.bucketdiagram.ad.config;

import android.content.Context;

import com.qq.e.comm.managers.GDTADManager;

public class SplashConfig {

    public static void init(Context context) {
        TTAdManagerHolder.init(context);
        // 广点通
        GDTADManager.getInstance().initWith(context, "YOUR_GDT_APP_ID");
    }
}
