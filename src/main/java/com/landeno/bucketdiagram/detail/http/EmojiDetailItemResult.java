package com.landeno.bucketdiagram.detail.http;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One image, as the backend sends it and as it is stored when collected. packID and pkgCode name
 * the pack that holds it, touxiangCode the saved pack it was collected from.
 */
@Entity
public class EmojiDetailItemResult {
    @Id
    public Long id;
    public String imageUrl;
    public String pTime;
    public String packID;
    public String pkgCode;
    public String touxiangCode;
    /**
     * True once it is collected on its own, not only as part of a pack.
     */
    public boolean isSingleEmoji;

    public String getImageUrl() {
        return imageUrl;
    }
}
