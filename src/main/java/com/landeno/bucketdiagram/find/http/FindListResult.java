/*
 * Response model for the find list: BaseResult fields plus the FindResult entries in data.
 */
package com.landeno.bucketdiagram.find.http;

import com.landeno.basemodule.http.entity.BaseResult;

import java.util.ArrayList;

public class FindListResult extends BaseResult {
    public ArrayList<FindResult> data;
}
