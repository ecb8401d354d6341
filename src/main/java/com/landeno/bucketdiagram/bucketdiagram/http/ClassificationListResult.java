/*
 * Reply of the classification list call: the base result fields plus the categories in data.
 */
package com.landeno.bucketdiagram.bucketdiagram.http;

import com.landeno.basemodule.http.entity.BaseResult;

import java.util.ArrayList;

public class ClassificationListResult extends BaseResult {
    public ArrayList<ClassificationResult> data;
}
