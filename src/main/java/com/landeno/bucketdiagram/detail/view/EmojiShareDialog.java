/*
 * Shows a dialog with three buttons that share the same content to different targets through
 * ShareUtil. The Builder holds a title, a text, a logo URL and a page URL, and each button passes
 * all four unchanged. create() inflates dialog_detail_share, makes the Builder the click listener
 * of all three buttons and returns the dialog. One lastClickTime throttles all three buttons
 * together, so a tap on any of them blocks the others as well.
 */
package com.landeno.bucketdiagram.detail.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.emoji100.gaoqingface.R;
import com.landeno.bucketdiagram.custom.ShareUtil;

public class EmojiShareDialog extends Dialog {
    /**
     * Minimum gap in milliseconds between accepted share taps; the Builder's checks read it.
     */
    public static final int MIN_CLICK_DELAY_TIME = 2000;

    public EmojiShareDialog(@NonNull Context context) {
        super(context);
    }

    public EmojiShareDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public static class Builder implements View.OnClickListener{
        private Activity context;
        private ImageView share_pkg_2_wechat;
        private ImageView share_pkg_2_circle;
        private ImageView share_pkg_2_qq;
        /**
         * These four strings are passed in the same order to every ShareUtil call below.
         */
        private String shareTitle;
        private String shareText;
        private String shareLogoUrl;
        private String shareSkinUrl;
        private EmojiShareDialog dialog;
        /**
         * Starts at 0, so the first tap always passes: any current clock reading is far more than
         * 2000 ms past 0.
         */
        private long lastClickTime =0;

        public Builder(Activity context,String shareTitle,String shareText,String shareLogoUrl,String shareSkinUrl) {
            this.context = context;
            this.shareTitle = shareTitle;
            this.shareText = shareText;
            this.shareLogoUrl = shareLogoUrl;
            this.shareSkinUrl = shareSkinUrl;
        }

        @Override
        public void onClick(View v) {
            // Each case accepts a tap only when more than 2000 ms have passed since the last
            // accepted tap on any button. A tap exactly 2000 ms later is ignored, because the test
            // is strictly greater.
            switch (v.getId()){
                case R.id.share_pkg_2_wechat:

                    long currentTime = System.currentTimeMillis();
                    if ((currentTime - lastClickTime)>MIN_CLICK_DELAY_TIME){
                        lastClickTime =currentTime;
                        Toast.makeText(context, "分享中...", Toast.LENGTH_SHORT).show();
                        // The toast appears only for accepted taps; ignored taps give no feedback.
                        ShareUtil.shareApp2WeChat(context,shareTitle,shareText,shareLogoUrl,shareSkinUrl);
                    }
                    break;
                case R.id.share_pkg_2_circle:

                    long currentTime2 = System.currentTimeMillis();
                    if ((currentTime2 - lastClickTime)>MIN_CLICK_DELAY_TIME){
                        lastClickTime =currentTime2;
                        Toast.makeText(context, "分享中...", Toast.LENGTH_SHORT).show();
                        ShareUtil.shareApp2Circle(context,shareTitle,shareText,shareLogoUrl,shareSkinUrl);
                    }
                    break;
                case R.id.share_pkg_2_qq:

                    long currentTime3 = System.currentTimeMillis();
                    if ((currentTime3 - lastClickTime)>MIN_CLICK_DELAY_TIME){
                        lastClickTime =currentTime3;
                        Toast.makeText(context, "分享中...", Toast.LENGTH_SHORT).show();
                        ShareUtil.shareApp2QQ(context,shareTitle,shareText,shareLogoUrl,shareSkinUrl);
                    }
                    break;

            }
        }

        /**
         * Unlike EmojiDetailDialog, this dialog has no owner Activity, and back simply dismisses
         * it.
         */
        public EmojiShareDialog create() {

            View view = View.inflate(context, R.layout.dialog_detail_share, null);
            dialog = new EmojiShareDialog(context);
            // The window feature is requested before content is added, since Android rejects it
            // afterwards.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The buttons are wired after inflation, so onClick can only fire once create() has
            // run.
            share_pkg_2_wechat = view.findViewById(R.id.share_pkg_2_wechat);
            share_pkg_2_wechat.setOnClickListener(this);

            share_pkg_2_circle = view.findViewById(R.id.share_pkg_2_circle);
            share_pkg_2_circle.setOnClickListener(this);

            share_pkg_2_qq = view.findViewById(R.id.share_pkg_2_qq);
            share_pkg_2_qq.setOnClickListener(this);


            return dialog;
        }
    }
}
