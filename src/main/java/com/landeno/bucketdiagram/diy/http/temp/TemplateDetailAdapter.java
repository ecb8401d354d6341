package com.landeno.bucketdiagram.diy.http.temp;

import android.app.Activity;

import com.landeno.bucketdiagram.detail.http.EmojiDetailItemResult;
import com.landeno.bucketdiagram.detail.view.EmojiDetailAdapter;

import java.util.List;

/**
 * Grid of template images; a tap opens the template in EmojiDetailDialog.
 */
public class TemplateDetailAdapter extends EmojiDetailAdapter {

    public TemplateDetailAdapter(Activity context) {
        super(context, false);
    }

    /**
     * Replaces the templates shown; a null or empty list keeps them.
     */
    public void setList(List<EmojiDetailItemResult> list) {
        setData(list);
    }
}
