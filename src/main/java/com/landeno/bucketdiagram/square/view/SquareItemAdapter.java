package com.landeno.bucketdiagram.square.view;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.emoji100.gaoqingface.R;
import com.landeno.bucketdiagram.detail.http.EmojiDetailItemResult;

import java.util.List;

/**
 * Preview grid of a pack row in NewestFragment.SquareAdapter, which no screen attaches.
 */
public class SquareItemAdapter extends ArrayAdapter<EmojiDetailItemResult> {

    public SquareItemAdapter(Activity context, List<EmojiDetailItemResult> list) {
        super(context, R.layout.adapter_emoji, R.id.is_gif, list);
    }

    public void clearData() {
        clear();
    }
}
