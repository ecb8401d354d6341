/*
 * Holds a preference key name and a global reload flag.
 */
package com.landeno.bucketdiagram.custom;

public class MyConstant {
    public static final String INTO_HOUTAI_TIME = "INTO_HOUTAI_TIME";

    public static boolean needRefreshNativeEmojis = false;

}
