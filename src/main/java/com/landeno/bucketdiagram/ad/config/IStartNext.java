/*
 * Interface with two no-argument void callbacks, startNext and onAdClick, for implementers to
 * supply.
 */
package com.landeno.bucketdiagram.ad.config;

public interface IStartNext {
    void startNext();

    void onAdClick();
}
