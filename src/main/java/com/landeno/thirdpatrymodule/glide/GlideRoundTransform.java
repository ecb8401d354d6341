/*
 * Glide bitmap transformation that rounds corners by a fixed radius. equals, hashCode and
 * updateDiskCacheKey all depend on the class id and the radius, so Glide's caches keep its results
 * apart from others.
 */
package com.landeno.thirdpatrymodule.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds the corners of a loaded image, 4dp by default.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.landeno.thirdpatrymodule.glide.GlideRoundTransform";
    private final int radius;

    public GlideRoundTransform() {
        // Uses the system display density, so 4dp becomes 12px at density 3.
        radius = (int) (Resources.getSystem().getDisplayMetrics().density * 4);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The target size is not used; the radius alone shapes the result.
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // A different radius gives a different key, so it misses the disk cache.
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }
}
