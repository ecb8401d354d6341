package com.landeno.bucketdiagram.diy.http.temp;

import com.landeno.basemodule.http.entity.BaseResult;
import com.landeno.bucketdiagram.detail.http.EmojiDetailItemResult;

import java.util.ArrayList;

/**
 * Response envelope for TemplateApi: one page of template images.
 */
public class DiyTemplate extends BaseResult {
    public ArrayList<EmojiDetailItemResult> data;
}
