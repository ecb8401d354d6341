package com.landeno.bucketdiagram.detail.http;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

import java.util.List;

/**
 * A saved emoji pack with its share texts. emoji is not stored: it is filled from the emoji rows
 * whose PackID or PkgCode is pkgCode.
 */
@Entity
public class EmojiPkgItemResult {
    @Id
    public Long id;
    public String title;
    public String pkgCode;
    public String shareTitle;
    public String shareText;
    public String shareLogoUrl;
    public String shareSkinUrl;
    @Transient
    public List<EmojiDetailItemResult> emoji;
}
