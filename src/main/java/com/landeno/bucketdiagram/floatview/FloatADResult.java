/*
 * Parsed reply of the floating-button call; its data object carries the FloatButtonItem that
 * getFloatButton returns.
 */
package com.landeno.bucketdiagram.floatview;

import com.landeno.basemodule.http.entity.BaseResult;

/**
 * Response envelope for FloatADInfoApi.
 */
public class FloatADResult extends BaseResult {
    public FloatADData data;

    public static class FloatADData {
        private FloatButtonItem floatButton;

        public FloatButtonItem getFloatButton() {
            return floatButton;
        }
    }
}
