package com.landeno.bucketdiagram.bucketdiagram.http;

import com.landeno.basemodule.http.entity.BaseResult;
import com.landeno.bucketdiagram.detail.http.EmojiDetailItemResult;

import java.util.ArrayList;

/**
 * Response envelope for DiagramListApi: one page of images, newest first.
 */
public class DiagramListResult extends BaseResult {
    public ArrayList<EmojiDetailItemResult> data;
}
