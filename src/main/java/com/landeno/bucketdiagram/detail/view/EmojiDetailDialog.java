/*
 * Shows emoji in a swipeable pager with actions to collect, share and save the one on screen. All
 * state lives in the Builder. It takes either a single item or a list with a start index, and
 * create() inflates the layout, wires the click and page listeners, registers the WeChat API and
 * returns the dialog. create() must run before any click or page event, because it assigns the
 * views and iwxapi those handlers use. The field result always tracks the visible page, and every
 * action works on it. An emoji counts as collected when EmojiDetailItemResultDao holds a row for
 * its id with isSingleEmoji set.
 */
package com.landeno.bucketdiagram.detail.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.emoji100.gaoqingface.R;
import com.landeno.bucketdiagram.application.App;
import com.landeno.bucketdiagram.bean.EventBusBean;
import com.landeno.bucketdiagram.custom.MyConstant;
import com.landeno.bucketdiagram.custom.ShareUtil;
import com.landeno.bucketdiagram.detail.http.EmojiDetailItemResult;
import com.landeno.bucketdiagram.detail.http.EmojiDetailItemResultDao;
import com.landeno.bucketdiagram.detail.http.EmojiPkgItemResult;
import com.landeno.bucketdiagram.detail.http.EmojiPkgItemResultDao;
import com.landeno.bucketdiagram.download.DownLoadCompleteListener;
import com.landeno.bucketdiagram.download.DownloadUtil;
import com.landeno.bucketdiagram.homepage.HomepageActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.WhereCondition;

public class EmojiDetailDialog extends Dialog {
    public EmojiDetailDialog(@NonNull Context context) {
        super(context);
    }

    public EmojiDetailDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * Only the back key reaches this. The owner is the Activity passed to the Builder, which
     * create() sets as the owner. A HomepageActivity owner is refreshed after dismissal.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (getOwnerActivity() != null) {
            if (getOwnerActivity() instanceof HomepageActivity) {
                ((HomepageActivity)getOwnerActivity()).forceUpdate();
            }
        }
    }

    /**
     * One instance serves as click, download-complete and page-change listener for a single
     * dialog, so all these callbacks share its fields.
     */
    public static class Builder implements View.OnClickListener, DownLoadCompleteListener, ViewPager.OnPageChangeListener {


        private Activity context;
        private ViewPager vp_detial_emoji;
        private EmojiDetailItemResult result;
        private LinearLayout collect_layout;
        private LinearLayout send_2_qq_layout;
        private LinearLayout send_2_wechat_layout;
        private LinearLayout save_layout;
        private EmojiDetailItemResultDao dao;
        private TextView collect_tv;
        /**
         * 是否展示查看专辑
         */
        private boolean showScanPkg;
        /**
         * Paged by the ViewPager; a page index is also the index into this list, which
         * onPageSelected relies on.
         */
        private List<EmojiDetailItemResult> results;
        /**
         * The start page; it stays 0 in the single-item form.
         */
        private int position;
        public IWXAPI iwxapi;
        public static final String WX_APP_ID = "WX_APP_ID_PLACEHOLDER";
        /**
         * Set when a save starts and cleared by both download callbacks, so repeated taps on save
         * start no second download while one is running.
         */
        private boolean downLoading;
        private EmojiDetailDialog dialog;
        /**
         * Shared by both share buttons, so a share to either target blocks the other as well. For
         * example, a QQ tap at 10000 ms followed by a WeChat tap at 11500 ms gives a gap of 1500,
         * which is not over 2000, so the second tap is ignored. A tap at 12001 ms goes through.
         */
        private long lastClickTime = 0L;
        public static final int MIN_CLICK_DELAY_TIME = 2000;
        private EmojiPkgItemResultDao pkgDao;

        /**
         * Single-item form: results holds only result and position stays 0.
         */
        public Builder(Activity context, EmojiDetailItemResult result, boolean scanpkg) {
            this.context = context;
            this.result = result;
            this.results = Collections.singletonList(result);
            showScanPkg = scanpkg;
            dao = App.getInstances().getDaoSession().getEmojiDetailItemResultDao();
            pkgDao = App.getInstances().getDaoSession().getEmojiPkgItemResultDao();
        }

        /**
         * results.get(position) throws if position is out of range. A copy of the list is used for
         * paging and navigation, so a reload of the grid behind the dialog leaves its pages alone.
         */
        public Builder(Activity context, List<EmojiDetailItemResult> results, int position, boolean scanpkg) {
            this.context = context;
            this.results = new ArrayList<>(results);
            showScanPkg = scanpkg;
            this.position = position;
            result = results.get(position);
            dao = App.getInstances().getDaoSession().getEmojiDetailItemResultDao();
            pkgDao = App.getInstances().getDaoSession().getEmojiPkgItemResultDao();
        }


        public EmojiDetailDialog create() {
            // Created and registered on each create(); sharePicture2WX and shareTxt use iwxapi, so
            // they need create() to have run.
            iwxapi = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
            iwxapi.registerApp(WX_APP_ID);

            View view = View.inflate(context, R.layout.dialog_detail_emoji, null);

            View img_left = view.findViewById(R.id.img_left);
            View img_right = view.findViewById(R.id.img_right);
            img_left.setOnClickListener(this);
            img_right.setOnClickListener(this);

            dialog = new EmojiDetailDialog(context);
            // Lets onBackPressed reach the launching Activity through getOwnerActivity.
            dialog.setOwnerActivity(context);
            // Window features must be requested before content is added to the dialog; Android
            // rejects the request afterwards.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            collect_layout = view.findViewById(R.id.collect_layout);
            collect_layout.setOnClickListener(this);

            collect_tv = view.findViewById(R.id.collect_tv);

            send_2_qq_layout = view.findViewById(R.id.send_2_qq_layout);
            send_2_qq_layout.setOnClickListener(this);

            send_2_wechat_layout = view.findViewById(R.id.send_2_wechat_layout);
            send_2_wechat_layout.setOnClickListener(this);

            save_layout = view.findViewById(R.id.save_layout);
            save_layout.setOnClickListener(this);

            /**
             * 如果表情包中没有这个表情，则没有查看专辑
             */
            if (TextUtils.isEmpty(result.pkgCode)&&TextUtils.isEmpty(result.packID)) {
                // Decided once, from the start item only: the pack action is hidden when both
                // pkgCode and packID are empty.
                showScanPkg = false;
            }

            // Shows the cancel label only when a stored row exists and is flagged as a single
            // collected emoji; a missing row or a cleared flag shows the collect label.
            collect_tv.setText(dao.load(result.id) != null && dao.load(result.id).isSingleEmoji ? R.string.collect_emoji_cancel : R.string.collect_emoji);

            vp_detial_emoji = view.findViewById(R.id.vp_detial_emoji);

            EmojiDetialPagerAdapter detailAdapter = new EmojiDetialPagerAdapter(context, results);

            vp_detial_emoji.setAdapter(detailAdapter);

            // Called after setAdapter, because without an adapter there are no pages to select.
            vp_detial_emoji.setCurrentItem(position);

            // Added after the start page is set, so onPageSelected is not needed for the first
            // page; the constructor already set result for it.
            vp_detial_emoji.addOnPageChangeListener(this);

            // Keeps up to 6 pages on each side alive, so paging back and forth nearby does not
            // rebuild and reload their images.
            vp_detial_emoji.setOffscreenPageLimit(6);

            bannerContainer = view.findViewById(R.id.bannerContainer);

            return dialog;
        }

        ViewGroup bannerContainer;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_left:
                    // The arrows move one page and stop at the ends. With 3 items, left on page 0
                    // and right on page 2 do nothing.
                    int currentItem_left = vp_detial_emoji.getCurrentItem();
                    if (currentItem_left > 0) {
                        vp_detial_emoji.setCurrentItem(currentItem_left - 1);
                    }
                    break;
                case R.id.img_right:
                    int currentItem_right = vp_detial_emoji.getCurrentItem();
                    if (currentItem_right < results.size() - 1) {
                        vp_detial_emoji.setCurrentItem(currentItem_right + 1);
                    }
                    break;

                case R.id.collect_layout:
                    collect();

                    break;
                case R.id.send_2_qq_layout:
                    // Throttled through the shared lastClickTime; the toast appears only for a tap
                    // that passes.
                    long currentTime2 = System.currentTimeMillis();
                    if (currentTime2 - lastClickTime > MIN_CLICK_DELAY_TIME) {
                        lastClickTime = currentTime2;
                        Toast.makeText(context, "分享中……", Toast.LENGTH_SHORT).show();
                        ShareUtil.share2QQ(context, result.imageUrl);
                    }
                    break;
                case R.id.send_2_wechat_layout:
                    Log.e("asd", "onClick: " + result.imageUrl);

                    long currentTime3 = System.currentTimeMillis();
                    if ((currentTime3 - lastClickTime) > MIN_CLICK_DELAY_TIME) {
                        lastClickTime = currentTime3;
                        Toast.makeText(context, "分享中……", Toast.LENGTH_SHORT).show();
                        ShareUtil.share2WeChatWithEmoji(context, result.imageUrl);
                    }
                    break;
                case R.id.save_layout:
                    // The outcome arrives through onDownLoadComplete or onFailure, because this
                    // Builder is passed as the listener.
                    if (!downLoading) {
                        downLoading = true;
                        DownloadUtil.startDownload(context, result.imageUrl, this);
                    }
                    break;
            }
        }

        @Override
        public void onDownLoadComplete(final String filePath) {
            // The flag is cleared first so save works again. The toast is posted with
            // runOnUiThread, so this callback may arrive on any thread.
            downLoading = false;
            if (context != null) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "文件已成功保存在" + filePath + "下", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }

        @Override
        public void onFailure() {
            // Clears the flag so the user can retry the save.
            downLoading = false;
            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
        }


        /**
         * Sends the bitmap as an image message to a WeChat chat with an 80x80 thumbnail. The
         * source bitmap is recycled once the thumbnail exists, so the caller must not draw or
         * reuse it after this call.
         */
        public void sharePicture2WX(Bitmap bitmap) {
            WXImageObject imgObj = new WXImageObject(bitmap);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 80, 80, true);
            bitmap.recycle();
            msg.setThumbImage(thumbBmp);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("imgshareappdata");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            // sendReq reports whether the SDK accepted the request; the value is only logged.
            boolean result = iwxapi.sendReq(req);
            Log.e("asd", "sharePicture2WX: " + result);
        }

        /**
         * Sends a fixed web-page message to a WeChat chat session through the same iwxapi.
         */
        public void shareTxt() {
            WXWebpageObject wxWebpageObject = new WXWebpageObject();
            wxWebpageObject.webpageUrl = "www.baidu.com";

            WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
            wxMediaMessage.title = "asd";
            wxMediaMessage.description = "asd1";

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("imgshareappdata");
            req.message = wxMediaMessage;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            iwxapi.sendReq(req);
        }

        /**
         * Appends the millisecond clock to the type, for example "imgshareappdata" followed by the
         * current millis. A null type gives the digits alone.
         */
        private String buildTransaction(final String type) {
            return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
        }

        /**
         * Toggles collection of the visible emoji. Both branches first mark native emojis as
         * needing a refresh, and both set the button label to match the new state.
         */
        public void collect() {
            MyConstant.needRefreshNativeEmojis = true;
            if (dao.load(result.id) != null && dao.load(result.id).isSingleEmoji) {

                // The package lookup matches the Id of EmojiPkgItemResult rows against this
                // emoji's touxiangCode.
                String packID = result.touxiangCode;
                WhereCondition where = EmojiPkgItemResultDao.Properties.Id.eq(packID);
                List<EmojiPkgItemResult> pkgLists = pkgDao.queryBuilder().where(where).build().list();
                // Still referenced by a saved package: only clear the single-emoji flag
                if (pkgLists == null || pkgLists.isEmpty()) {
                    // With no matching package row, the emoji's row is removed entirely.
                    dao.delete(result);
                } else {
                    result.isSingleEmoji = false;
                    dao.update(result);
                }
                // Only un-collecting posts this event; collecting posts none.
                EventBus.getDefault().post(new EventBusBean());
                Toast.makeText(context, "已取消收藏", Toast.LENGTH_SHORT).show();
                collect_tv.setText(R.string.collect_emoji);

            } else {
                // Sets the flag, then inserts or updates depending on whether a row exists, so
                // each id keeps a single row.
                result.isSingleEmoji = true;
                if (dao.load(result.id) == null) {
                    dao.insert(result);
                } else {
                    dao.update(result);
                }
                Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
                collect_tv.setText(R.string.collect_emoji_cancel);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Moves result to the newly shown page and refreshes the label, so collect, share and
            // save act on what the user sees.
            result = results.get(position);
            collect_tv.setText(dao.load(result.id) != null && dao.load(result.id).isSingleEmoji ? R.string.collect_emoji_cancel : R.string.collect_emoji);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }
}
