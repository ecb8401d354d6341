package com.landeno.bucketdiagram.bean;

import com.landeno.bucketdiagram.bucketdiagram.http.ClassificationResult;

import java.util.ArrayList;

/**
 * Reply of getCategoryInfo: the category list, or errorMsg when success is false.
 */
public class HeadTypeBean {
    private boolean success;
    private String errorMsg;
    private ArrayList<ClassificationResult> result;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public ArrayList<ClassificationResult> getResult() {
        return result;
    }
}
