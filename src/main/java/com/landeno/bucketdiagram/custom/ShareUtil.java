/*
 * Static helpers that share content to WeChat, WeChat moments or QQ through the social share
 * library. Each call builds a new ShareAction on the given Activity, attaches one media object and
 * calls share() at once. Image shares accept a URL, bytes or a Bitmap. Emoji shares wrap the same
 * source as both body and thumbnail. App shares send a web link whose thumbnail falls back to the
 * bundled launcher_loading image and whose target falls back to defaultUrl.
 */
package com.landeno.bucketdiagram.custom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.emoji100.gaoqingface.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMEmoji;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareUtil {

    /**
     * Target used by the three shareApp methods whenever their url is null or empty.
     */
    public static final String defaultUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.emoji100.chaojibiaoqing";

    /**
     * 分享到微信
     */
    public static void share2WeChat(Activity context, String url) {
        // The URL string is passed to UMImage as the image source, not as a link to open.
        UMImage image = new UMImage(context, url);
        ShareAction shareAction = new ShareAction(context).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image);
        shareAction.share();
    }

    /**
     * 分享到微信 表情
     */
    public static void share2WeChatWithEmoji(Activity context, String url) {
//分享Emoji到微信好友
        Log.e("asd", "share2WeChatWithEmoji: " + url);
        // Body and thumbnail come from the same URL, so the thumbnail is the emoji image itself.
        UMEmoji emoji = new UMEmoji(context, url);
        //设置缩略图
        UMImage thumb = new UMImage(context, url);
        emoji.setThumb(thumb);
        // Only this overload registers a callback. It logs the start, while result, error and
        // cancel are ignored, so the caller is not told the outcome.
        new ShareAction(context)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(emoji)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        Log.e("asd", "onStart: " + share_media);
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                })
                .share();
    }

    /**
     * 分享到微信 表情
     */
    public static void share2WeChatWithEmoji(Activity context, byte[] gifbyte) {
//分享Emoji到微信好友
        UMEmoji emoji = new UMEmoji(context, gifbyte);
        //设置缩略图
        UMImage thumb = new UMImage(context, gifbyte);
        // As in the URL overload, the thumbnail is built from the same bytes, but no callback is
        // set.
        emoji.setThumb(thumb);
        new ShareAction(context)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(emoji)
                .share();
    }

    /**
     * 分享到微信 表情
     */
    public static void share2WeChatWithEmoji(Activity context, Bitmap bm) {
//分享Emoji到微信好友
        UMEmoji emoji = new UMEmoji(context, bm);
        //设置缩略图
        UMImage thumb = new UMImage(context, bm);
        // Bitmap variant of the same pattern: same source for body and thumbnail, no callback.
        emoji.setThumb(thumb);
        new ShareAction(context)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(emoji)
                .share();
    }

    /**
     * 分享app到微信
     */
    public static void shareApp2WeChat(Activity context, String title, String desc, String logourl, String url) {
        UMImage image;
        // TextUtils.isEmpty treats null and "" alike, so either one selects the bundled image.
        if (TextUtils.isEmpty(logourl)) {
            image = new UMImage(context, R
                    .mipmap.launcher_loading);//资源文件
        } else {
            // If building the image from logourl throws, the bundled image is used instead, so the
            // web thumbnail is always set.
            try {
                image = new UMImage(context, logourl);
            } catch (Exception e) {
                image = new UMImage(context, R
                        .mipmap.launcher_loading);//资源文件
            }
        }
        if (TextUtils.isEmpty(url)) {
            url = defaultUrl;
        }
        // Title and description are passed through as given, even if null.
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(desc);//描述
        ShareAction shareAction = new ShareAction(context).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web);
        shareAction.share();
    }


    /**
     * 分享app到QQ
     */
    public static void shareApp2QQ(Activity context, String title, String desc, String logourl, String url) {
        UMImage image;
        // Same logo and URL fallbacks as shareApp2WeChat; only the target platform differs.
        if (TextUtils.isEmpty(logourl)) {
            image = new UMImage(context, R
                    .mipmap.launcher_loading);//资源文件
        } else {
            try {
                image = new UMImage(context, logourl);
            } catch (Exception e) {
                image = new UMImage(context, R
                        .mipmap.launcher_loading);//资源文件
            }
        }
        if (TextUtils.isEmpty(url)) {
            url = defaultUrl;
        }
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(desc);//描述
        ShareAction shareAction = new ShareAction(context).setPlatform(SHARE_MEDIA.QQ).withMedia(web);
        shareAction.share();
    }


    /**
     * 分享app到朋友圈
     */
    public static void shareApp2Circle(Activity context, String title, String desc, String logourl, String url) {
        UMImage image;
        // Same fallbacks again; WEIXIN_CIRCLE posts to WeChat moments rather than to a chat.
        if (TextUtils.isEmpty(logourl)) {
            image = new UMImage(context, R
                    .mipmap.launcher_loading);//资源文件
        } else {
            try {
                image = new UMImage(context, logourl);
            } catch (Exception e) {
                image = new UMImage(context, R
                        .mipmap.launcher_loading);//资源文件
            }
        }
        if (TextUtils.isEmpty(url)) {
            url = defaultUrl;
        }
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(desc);//描述
        ShareAction shareAction = new ShareAction(context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web);
        shareAction.share();
    }


    /**
     * 分享到QQ
     */
    public static void share2QQ(Activity context, String url) {
        // The URL is again the image source; it is sent to QQ as an image.
        UMImage image = new UMImage(context, url);
        ShareAction shareAction = new ShareAction(context).setPlatform(SHARE_MEDIA.QQ).withMedia(image);
        shareAction.share();
    }

    public static void share2QQ(Activity context, byte[] bytarray) {
        // Byte-array overload of share2QQ; the bytes become the image itself.
        UMImage image = new UMImage(context, bytarray);
        ShareAction shareAction = new ShareAction(context).setPlatform(SHARE_MEDIA.QQ).withMedia(image);
        shareAction.share();
    }

    public static void share2QQ(Activity context, Bitmap bm) {
        // Bitmap overload of share2QQ, which shares the image with no thumbnail or callback.
        UMImage image = new UMImage(context, bm);
        ShareAction shareAction = new ShareAction(context).setPlatform(SHARE_MEDIA.QQ).withMedia(image);
        shareAction.share();
    }
}
