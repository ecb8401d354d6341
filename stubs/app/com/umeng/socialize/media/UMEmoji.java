package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for UMeng share's emoji, which no registry serves: an image shared as an emoji, with
 * a thumbnail.
 */
public class UMEmoji extends UMImage {

    public UMImage thumb;

    public UMEmoji(Context context, String url) {
        super(context, url);
    }

    public UMEmoji(Context context, byte[] bytes) {
        super(context, bytes);
    }

    public UMEmoji(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
