/*
 * Drives the avatar detail dialog, the collection tab, saved packs and the pack screen under
 * Robolectric, with stored rows read and written through the App's DAO session. Most tests open
 * the detail dialog by tapping a cell of the newest grid, press its buttons, then check the DAO
 * rows, the collect label, MyConstant.needRefreshNativeEmojis, the shares recorded in
 * ShareAction.SHARED and toasts. The collection tab reloads through that flag and through
 * EventBusBean posts, which several tests rely on. pack() and member() write rows before a screen
 * is hosted so its first load already finds them.
 */
package com.landeno.bucketdiagram;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.emoji100.gaoqingface.R;
import com.landeno.bucketdiagram.application.App;
import com.landeno.bucketdiagram.bean.EventBusBean;
import com.landeno.bucketdiagram.bucketdiagram.view.list.NewestFragment;
import com.landeno.bucketdiagram.collect.view.CollectEmojiFragment;
import com.landeno.bucketdiagram.collect.view.CollectEmojiPkgFragment;
import com.landeno.bucketdiagram.collect.view.CollectFragment;
import com.landeno.bucketdiagram.custom.MyConstant;
import com.landeno.bucketdiagram.detail.http.EmojiDetailItemResult;
import com.landeno.bucketdiagram.detail.http.EmojiDetailItemResultDao;
import com.landeno.bucketdiagram.detail.http.EmojiPkgItemResult;
import com.landeno.bucketdiagram.detail.view.EmojiDetailActivity;
import com.landeno.bucketdiagram.detail.view.EmojiDetailDialog;
import com.landeno.bucketdiagram.detail.view.EmojiShareDialog;
import com.landeno.bucketdiagram.homepage.HomepageActivity;
import com.landeno.bucketdiagram.square.view.SquareControllerFragment;
import com.landeno.httpmodule.subscribers.MyProgressDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailTest extends AppTestBase {

    private static EmojiDetailItemResultDao dao() {
        // Goes through the App singleton each time so the test reads the same session the screens
        // write to.
        return App.getInstances().getDaoSession().getEmojiDetailItemResultDao();
    }

    /**
     * Only id and image URL are set; every other field keeps its default, so packID and pkgCode
     * stay null unless a caller sets them.
     */
    private static EmojiDetailItemResult emoji(long id, String url) {
        EmojiDetailItemResult emoji = new EmojiDetailItemResult();
        emoji.id = id;
        emoji.imageUrl = url;
        return emoji;
    }

    /**
     * The home screen with the newest avatars loaded.
     */
    private static NewestFragment newest(HomepageActivity activity) throws Exception {
        SquareControllerFragment square = fragment(activity.getSupportFragmentManager(), SquareControllerFragment.class);
        final NewestFragment newest = fragment(square.getChildFragmentManager(), NewestFragment.class);
        // More than three child views means cells 0 to 2, the ones the tests tap, are laid out.
        waitFor(() -> newest.grid_view.getChildCount() > 3);
        return newest;
    }

    /**
     * A tap on a visible cell of a grid, and the dialog it opens.
     */
    private static Dialog tap(GridView grid, int position) {
        // getChildAt counts only visible children, so the adapter position is shifted by the first
        // visible one: position 2 with first visible 0 is child 2.
        grid.getChildAt(position - grid.getFirstVisiblePosition()).performClick();
        // The latest dialog is taken to be the one the tap opened.
        return ShadowDialog.getLatestDialog();
    }

    private static String label(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.collect_tv)).getText().toString();
    }

    private static GridView grid(CollectEmojiFragment collect) {
        return (GridView) collect.getView().findViewById(R.id.grid_view);
    }

    @Test
    public void detailDialogMovesCollectsSharesAndSaves() throws Exception {
        HomepageActivity activity = home();
        NewestFragment newest = newest(activity);
        Dialog dialog = tap(newest.grid_view, 2);
        assertTrue(dialog instanceof EmojiDetailDialog);
        assertTrue(dialog.isShowing());
        ViewPager pager = (ViewPager) dialog.findViewById(R.id.vp_detial_emoji);
        // The pager opens on the tapped cell, and its pages follow the grid's adapter, so one step
        // right shows adapter item 3.
        assertEquals(2, pager.getCurrentItem());
        dialog.findViewById(R.id.img_right).performClick();
        assertEquals(3, pager.getCurrentItem());
        EmojiDetailItemResult shown = newest.adapter.getItem(3);

        dialog.findViewById(R.id.collect_layout).performClick();
        // Collecting stores the row with isSingleEmoji set, swaps the label to the cancel text,
        // and raises the flag that tells the collection tab to reload.
        assertTrue(dao().load(shown.id).isSingleEmoji);
        assertEquals("取消收藏", label(dialog));
        assertTrue(MyConstant.needRefreshNativeEmojis);

        int shares = ShareAction.SHARED.size();
        dialog.findViewById(R.id.send_2_qq_layout).performClick();
        assertEquals(shares + 1, ShareAction.SHARED.size());
        ShareAction share = ShareAction.SHARED.get(shares);
        assertEquals(SHARE_MEDIA.QQ, share.platform);
        // One share is recorded, for QQ, with the image taken from the shown avatar's URL.
        assertEquals(shown.imageUrl, ((UMImage) share.media).source);

        dialog.findViewById(R.id.save_layout).performClick();
        waitFor(() -> toast() != null && toast().startsWith("文件已成功保存在"));
        // The saved path sits between the fixed prefix and the toast's last character, which is
        // dropped.
        String path = toast().substring("文件已成功保存在".length(), toast().length() - 1);
        assertTrue(new File(path).length() > 0);

        // Back on the home screen the collection tab reloads and shows the collected avatar.
        dialog.onBackPressed();
        final CollectEmojiFragment collect = fragment(activity.getSupportFragmentManager(), CollectEmojiFragment.class);
        waitFor(() -> grid(collect).getCount() == 1);
        // Reloading the collection tab clears the flag again.
        assertFalse(MyConstant.needRefreshNativeEmojis);
    }

    @Test
    public void pagerStopsAtBothEnds() throws Exception {
        HomepageActivity activity = home();
        NewestFragment newest = newest(activity);
        Dialog dialog = tap(newest.grid_view, 0);
        ViewPager pager = (ViewPager) dialog.findViewById(R.id.vp_detial_emoji);
        // At the first page the left arrow keeps page 0; at page 29, the last of a 30-item page,
        // the right arrow keeps 29.
        dialog.findViewById(R.id.img_left).performClick();
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(29);
        dialog.findViewById(R.id.img_right).performClick();
        assertEquals(29, pager.getCurrentItem());
        // The actions follow the page shown.
        dialog.findViewById(R.id.collect_layout).performClick();
        assertTrue(dao().load(newest.adapter.getItem(29).id).isSingleEmoji);

        // A dialog on one avatar alone.
        Dialog single = new EmojiDetailDialog.Builder(activity, emoji(1, BACKEND.baseUrl() + "img/1.png"), true).create();
        single.findViewById(R.id.img_right).performClick();
        assertEquals(1, ((ViewPager) single.findViewById(R.id.vp_detial_emoji)).getAdapter().getCount());
    }

    public static class Events {
        int count;

        @Subscribe
        public void on(EventBusBean event) {
            count++;
        }
    }

    @Test
    public void cancellingDeletesTheRowUnlessASavedPackHoldsIt() throws Exception {
        NewestFragment newest = newest(home());
        EmojiDetailItemResult first = newest.adapter.getItem(0);
        int other = 1;
        // Looks for an avatar whose touxiangCode differs from the first one's, so only the second
        // is covered by the pack inserted below.
        while (newest.adapter.getItem(other).touxiangCode.equals(first.touxiangCode)) {
            other++;
        }
        EmojiDetailItemResult second = newest.adapter.getItem(other);
        EmojiPkgItemResult pkg = new EmojiPkgItemResult();
        // The pack's id is the second avatar's touxiangCode parsed as a number, which is how a
        // saved pack is matched to it.
        pkg.id = Long.parseLong(second.touxiangCode);
        App.getInstances().getDaoSession().getEmojiPkgItemResultDao().insert(pkg);
        Events subscriber = new Events();
        EventBus.getDefault().register(subscriber);

        Dialog dialog = tap(newest.grid_view, 0);
        dialog.findViewById(R.id.collect_layout).performClick();
        dialog.findViewById(R.id.collect_layout).performClick();
        // Collect then cancel on an avatar no saved pack holds deletes its row, puts back the
        // collect label and posts one event.
        assertNull(dao().load(first.id));
        assertEquals("收藏", label(dialog));
        assertEquals(1, subscriber.count);

        ((ViewPager) dialog.findViewById(R.id.vp_detial_emoji)).setCurrentItem(other);
        dialog.findViewById(R.id.collect_layout).performClick();
        dialog.findViewById(R.id.collect_layout).performClick();
        // With a saved pack holding it, the cancel keeps the row and only clears isSingleEmoji,
        // still posting an event.
        assertFalse(dao().load(second.id).isSingleEmoji);
        assertEquals(2, subscriber.count);
        EventBus.getDefault().unregister(subscriber);
    }

    @Test
    public void sharesWithinTwoSecondsAreIgnored() throws Exception {
        Dialog dialog = tap(newest(home()).grid_view, 0);
        int shares = ShareAction.SHARED.size();
        dialog.findViewById(R.id.send_2_wechat_layout).performClick();
        // The QQ tap comes within two seconds of the WeChat share, so only the WeChat one is
        // recorded.
        dialog.findViewById(R.id.send_2_qq_layout).performClick();
        assertEquals(shares + 1, ShareAction.SHARED.size());
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.SHARED.get(shares).platform);
        // After just over two seconds the next share goes through.
        Thread.sleep(2100);
        dialog.findViewById(R.id.send_2_qq_layout).performClick();
        assertEquals(shares + 2, ShareAction.SHARED.size());
    }

    @Test
    public void failedDownloadToastsAndAllowsAnotherTry() throws Exception {
        HomepageActivity activity = home();
        List<EmojiDetailItemResult> list = new ArrayList<>();
        list.add(emoji(1, BACKEND.baseUrl() + "missing.png"));
        Dialog dialog = new EmojiDetailDialog.Builder(activity, list, 0, true).create();
        dialog.findViewById(R.id.save_layout).performClick();
        waitFor(() -> "下载失败".equals(toast()));
        // Counting toasts after the first failure shows the second tap makes a new attempt and
        // toasts again, rather than being blocked.
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        dialog.findViewById(R.id.save_layout).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowToast.shownToastCount() == toasts + 1);
        assertEquals("下载失败", toast());
    }

    @Test
    public void collectionTabListsNewestFirstAndReloads() throws Exception {
        // The controller is kept so the test can pause and resume the activity later.
        ActivityController<HomepageActivity> controller = Robolectric.buildActivity(HomepageActivity.class).setup();
        HomepageActivity activity = controller.get();
        final CollectEmojiFragment collect = fragment(activity.getSupportFragmentManager(), CollectEmojiFragment.class);
        final View empty = collect.getView().findViewById(R.id.no_view_text);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        NewestFragment newest = newest(activity);
        Dialog dialog = tap(newest.grid_view, 1);
        dialog.findViewById(R.id.collect_layout).performClick();
        // Collects item 1, steps left, and collects item 0, so item 0 is the newer collection.
        dialog.findViewById(R.id.img_left).performClick();
        dialog.findViewById(R.id.collect_layout).performClick();
        dialog.dismiss();
        // The flag makes the tab reload when it is shown.
        activity.collect_button.performClick();
        waitFor(() -> grid(collect).getCount() == 2);
        assertEquals(View.GONE, empty.getVisibility());
        // The collection lists the most recently collected first: newest grid item 0 leads.
        assertEquals(newest.adapter.getItem(0).id, ((EmojiDetailItemResult) grid(collect).getAdapter().getItem(0)).id);

        // A cancel posts an EventBusBean: the tab reloads.
        Dialog fromCollection = tap(grid(collect), 0);
        // Cancelling from a dialog opened on the collection grid posts the event that reloads the
        // tab.
        fromCollection.findViewById(R.id.collect_layout).performClick();
        waitFor(() -> grid(collect).getCount() == 1);

        // On resume while the flag is set.
        EmojiDetailItemResult stored = emoji(5000, BACKEND.baseUrl() + "img/x.png");
        stored.isSingleEmoji = true;
        dao().insert(stored);
        MyConstant.needRefreshNativeEmojis = true;
        // Resuming with the flag raised reloads the tab, so the directly inserted row shows up.
        controller.pause().resume();
        waitFor(() -> grid(collect).getCount() == 2);

        // Nothing collected: the empty text, which reloads on a tap.
        dao().deleteAll();
        // A refresh over an empty table shows the empty text.
        pull(collect.getView().findViewById(R.id.pull_to_refresh), 400);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        dao().insert(stored);
        // Tapping the empty text reloads, and the reinserted row hides it.
        empty.performClick();
        waitFor(() -> empty.getVisibility() == View.GONE);

        // The view built again for the same fragment, as a pager does.
        activity.getSupportFragmentManager().beginTransaction().detach(collect).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(collect).commitNow();
        // After the view is rebuilt the tab loads again and shows the one stored row.
        waitFor(() -> grid(collect).getCount() == 1);
    }

    private static EmojiPkgItemResult pack(long id, String code, String title) {
        EmojiPkgItemResult pkg = new EmojiPkgItemResult();
        pkg.id = id;
        pkg.pkgCode = code;
        pkg.title = title;
        // Written straight to the DAO, so the saved pack list sees it on its first load.
        App.getInstances().getDaoSession().getEmojiPkgItemResultDao().insert(pkg);
        return pkg;
    }

    private static void member(long id, String packId, String pkgCode) {
        EmojiDetailItemResult emoji = emoji(id, BACKEND.baseUrl() + "img/e" + id + ".png");
        emoji.packID = packId;
        // A member links to a pack through either packID or pkgCode; the tests use both forms.
        emoji.pkgCode = pkgCode;
        dao().insert(emoji);
    }

    @Test
    public void savedPacksListTheirEmojisAndOpenThePack() throws Exception {
        pack(1, "p1", "第一包");
        pack(2, "p2", "第二包");
        pack(3, "p3", "空包");
        member(10, "p1", null);
        member(11, null, "p1");
        member(12, "p2", null);
        CollectFragment parent = host(new CollectFragment());
        final CollectEmojiPkgFragment packs = fragment(parent.getChildFragmentManager(), CollectEmojiPkgFragment.class);
        final ListView list = (ListView) packs.getView().findViewById(R.id.list_view);
        // Three packs, listed highest id first: row 1 is pack 2 and row 2 is pack 1.
        waitFor(() -> list.getCount() == 3);
        // The load showed a progress dialog and closed it when done.
        assertTrue(ShadowDialog.getLatestDialog() instanceof MyProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        EmojiPkgItemResult newestPack = (EmojiPkgItemResult) list.getAdapter().getItem(1);
        assertEquals("第二包", newestPack.title);
        // Pack 1 holds both emoji 10, linked by packID, and emoji 11, linked by pkgCode.
        assertEquals(2, ((EmojiPkgItemResult) list.getAdapter().getItem(2)).emoji.size());

        View row = list.getAdapter().getView(2, null, list);
        assertEquals("第一包", ((TextView) row.findViewById(R.id.content_title)).getText().toString());
        row.findViewById(R.id.content_title_layout).performClick();
        Intent started = shadowOf(parent.getActivity()).getNextStartedActivity();
        assertEquals(EmojiDetailActivity.class.getName(), started.getComponent().getClassName());
        // Tapping the title opens the pack screen with the pack's code as "pkId" and its title as
        // "titleName".
        assertEquals("p1", started.getStringExtra("pkId"));
        assertEquals("第一包", started.getStringExtra("titleName"));

        // The row bound again to the pack without emojis keeps nothing of the first.
        list.getAdapter().getView(0, row, list);
        // Row 0 is the empty pack 3: binding it to the old row must leave no preview adapter and
        // no click listener, so performClick returns false.
        assertNull(((GridView) row.findViewById(R.id.preview_grid_view)).getAdapter());
        assertFalse(row.findViewById(R.id.content_title_layout).performClick());
    }

    @Test
    public void noSavedPacksShowsTheEmptyText() throws Exception {
        CollectFragment parent = host(new CollectFragment());
        final CollectEmojiPkgFragment packs = fragment(parent.getChildFragmentManager(), CollectEmojiPkgFragment.class);
        // With no packs the empty text shows and the progress dialog is closed.
        waitFor(() -> packs.getView().findViewById(R.id.no_view_text).getVisibility() == View.VISIBLE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void packScreenShowsItsEmojisAndShares() throws Exception {
        member(10, "p1", null);
        member(11, null, "p1");
        member(12, "p2", null);
        Intent intent = new Intent().putExtra("titleName", "第一包").putExtra("pkId", "p1")
                .putExtra("share_title", "分享标题").putExtra("share_text", "分享内容");
        EmojiDetailActivity activity = Robolectric.buildActivity(EmojiDetailActivity.class, intent).setup().get();
        assertEquals("第一包", ((TextView) activity.findViewById(R.id.emoji_title_name)).getText().toString());
        // Only the two p1 members are listed; emoji 12 belongs to p2.
        assertEquals(2, activity.grid_view.getCount());
        // Waiting for layout makes both cells real children before tap() clicks one.
        waitFor(() -> activity.grid_view.getChildCount() == 2);
        assertTrue(tap(activity.grid_view, 1) instanceof EmojiDetailDialog);

        activity.findViewById(R.id.share_btn).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof EmojiShareDialog);
        int shares = ShareAction.SHARED.size();
        share.findViewById(R.id.share_pkg_2_wechat).performClick();
        share.findViewById(R.id.share_pkg_2_circle).performClick();
        // Of the two back-to-back share clicks only one is recorded.
        assertEquals(shares + 1, ShareAction.SHARED.size());
        UMWeb web = (UMWeb) ShareAction.SHARED.get(shares).media;
        assertEquals("分享标题", web.title);
        // The shared link is this fixed URL, not a value from the intent, while the title comes
        // from the "share_title" extra.
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.emoji100.chaojibiaoqing", web.url);

        activity.findViewById(R.id.back_btn).performClick();
        // The back button finishes the pack screen.
        assertTrue(activity.isFinishing());
    }
}
