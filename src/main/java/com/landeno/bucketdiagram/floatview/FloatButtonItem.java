package com.landeno.bucketdiagram.floatview;

/**
 * The floating button's settings; isShow is 1 when it is to be shown.
 */
public class FloatButtonItem {
    public int isShow;
}
