package com.landeno.bucketdiagram;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.emoji100.gaoqingface.R;
import com.landeno.bucketdiagram.ad.config.TTAdManagerHolder;
import com.landeno.bucketdiagram.application.App;
import com.landeno.bucketdiagram.bucketdiagram.ClassificationDetialActivity;
import com.landeno.bucketdiagram.bucketdiagram.FanKuiActivity;
import com.landeno.bucketdiagram.bucketdiagram.http.ClassificationResult;
import com.landeno.bucketdiagram.detail.http.EmojiDetailItemResult;
import com.landeno.bucketdiagram.diy.view.DiyFragment;
import com.landeno.bucketdiagram.diy.view.ListTempActivity;
import com.landeno.bucketdiagram.homepage.HomepageActivity;
import com.landeno.bucketdiagram.http.ApiRequestID;
import com.landeno.bucketdiagram.search.SearchActivity;
import com.landeno.bucketdiagram.webview.WebActivity;
import com.qq.e.comm.managers.GDTADManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTestBase {

    /**
     * Opens the drawer, taps one of its entries and returns what that started.
     */
    private static Intent fromDrawer(HomepageActivity activity, int entry) {
        activity.findViewById(R.id.img_setting).performClick();
        // Lets the opening animation finish, so the entry is on screen and takes the tap.
        drawFrames(activity);
        activity.findViewById(entry).performClick();
        drawFrames(activity);
        // Tapping an entry closes the drawer as well as starting its screen.
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(activity.findViewById(R.id.right_draw)));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startUpOpensTheDatabaseAndTheAdSdks() {
        App app = App.getInstances();
        // The database the app opens at start-up holds no collected images at the start of a test.
        assertTrue(app.getDaoSession().getEmojiDetailItemResultDao().loadAll().isEmpty());
        assertTrue(TTAdManagerHolder.isInitialized());
        assertTrue(GDTADManager.getInstance().isInitialized());
    }

    @Test
    public void feedbackIsPostedAndTheScreenCloses() throws Exception {
        Intent started = fromDrawer(home(), R.id.tv_fankui);
        final FanKuiActivity activity = Robolectric.buildActivity(FanKuiActivity.class, started).setup().get();
        // Counting first makes the checks independent of feedback that other tests have posted.
        int kept = BACKEND.feedback.size();
        activity.findViewById(R.id.tv_tijiao).performClick();
        assertEquals("还未输入内容", toast());
        // Gives a post that should not have been sent time to reach the backend, so an unchanged
        // count shows that an empty text sends nothing.
        Thread.sleep(200);
        assertEquals(kept, BACKEND.feedback.size());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.edt_fankui)).setText("希望多一些卡通头像=1");
        activity.findViewById(R.id.tv_tijiao).performClick();
        // A successful post finishes the screen, so waiting for that also waits for the reply.
        waitFor(activity::isFinishing);
        assertEquals("反馈成功", toast());
        // The text, '=' included, reaches the backend unchanged as the next feedback entry.
        assertEquals("希望多一些卡通头像=1", BACKEND.feedback.get(kept));

        // A post that fails keeps the screen and the text.
        final FanKuiActivity offline = Robolectric.buildActivity(FanKuiActivity.class, started).setup().get();
        ((EditText) offline.findViewById(R.id.edt_fankui)).setText("离线");
        String host = ApiRequestID.HOST;
        // The post now goes to port 1 of the loopback address, where the tests expect the
        // connection to fail.
        ApiRequestID.HOST = "http://127.0.0.1:1/";
        try {
            offline.findViewById(R.id.tv_tijiao).performClick();
            waitFor(() -> "反馈失败".equals(toast()));
        } finally {
            ApiRequestID.HOST = host;
        }
        // The failed post neither finishes the screen nor clears what was typed.
        assertFalse(offline.isFinishing());
        assertEquals("离线", ((EditText) offline.findViewById(R.id.edt_fankui)).getText().toString());
    }

    @Test
    public void agreementsOpenTheirPages() throws Exception {
        HomepageActivity home = home();
        Intent user = fromDrawer(home, R.id.tv_yonghu);
        Intent service = fromDrawer(home, R.id.tv_xieyi);
        assertEquals(WebActivity.class.getName(), user.getComponent().getClassName());
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, user).setup().get();
        // WebActivity loads the URL that actionStart built from HOST and the type.
        String url = shadowOf((WebView) activity.findViewById(R.id.webview_float_ad)).getLastLoadedUrl();
        assertEquals(ApiRequestID.HOST + "hdHeads/agreement/1.html", url);
        // Fetching the URL directly shows that the backend serves a real page there, not only that
        // the URL is well formed.
        String page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(page.contains("<title>用户协议</title>"));
        // The service entry is checked only by the URL its intent carries.
        assertEquals(ApiRequestID.HOST + "hdHeads/agreement/2.html", service.getStringExtra("openUrl"));
    }

    @Test
    public void searchListsMatchingCategories() throws Exception {
        final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        activity.findViewById(R.id.tv_search).performClick();
        // An empty query shows a toast and sends nothing: no progress dialog appears and no
        // adapter is created.
        assertEquals("请输入搜索内容", toast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(activity.adapter);

        ((EditText) activity.findViewById(R.id.edt_search)).setText(" 女生 ");
        activity.findViewById(R.id.tv_search).performClick();
        waitFor(() -> activity.adapter != null && activity.adapter.getCount() == 1);
        assertEquals("女生头像", activity.adapter.getItem(0).getCategoryName());
        // A row tap needs no view; the position alone selects the category that is passed on.
        activity.list_view.performItemClick(null, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClassificationDetialActivity.class.getName(), started.getComponent().getClassName());
        // The whole ClassificationResult travels in the intent under the key FindResult.
        assertEquals("3", ((ClassificationResult) started.getSerializableExtra("FindResult")).getCategoryId());

        ((EditText) activity.findViewById(R.id.edt_search)).setText("风景");
        activity.findViewById(R.id.tv_search).performClick();
        // A query without matches empties the list instead of keeping the last results.
        waitFor(() -> activity.adapter.getCount() == 0);
    }

    @Test
    public void diyTemplatesLoadAndPageTheLatestByPTime() throws Exception {
        // host() embeds the fragment in a plain BaseActivity, and both grids then load on their
        // own.
        final DiyFragment diy = host(new DiyFragment());
        final GridView hot = (GridView) diy.getView().findViewById(R.id.grid_diy_hot_template);
        final GridView latest = (GridView) diy.getView().findViewById(R.id.grid_diy_latest_template);
        waitFor(() -> hot.getCount() == 12 && latest.getCount() == 12);
        EmojiDetailItemResult last = (EmojiDetailItemResult) latest.getAdapter().getItem(11);
        // Calls the footer handler directly rather than through a drag; the latest grid pages by
        // the pTime of its last item.
        diy.onFooterLoad(diy.pull_to_refresh);
        waitFor(() -> latest.getCount() == 24);
        EmojiDetailItemResult next = (EmojiDetailItemResult) latest.getAdapter().getItem(12);
        // The first new item's id is one below the last old item's id, so the page boundary
        // neither skips nor repeats an item.
        assertEquals(last.id - 1, (long) next.id);

        diy.getView().findViewById(R.id.diy_hot_template_layout).performClick();
        // Tapping the hot template header opens the full hot template list.
        Intent started = shadowOf(diy.getActivity()).getNextStartedActivity();
        assertEquals(ListTempActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void failedTemplateRequestEndsTheFooterLoad() throws Exception {
        final DiyFragment diy = host(new DiyFragment());
        final GridView latest = (GridView) diy.getView().findViewById(R.id.grid_diy_latest_template);
        waitFor(() -> latest.getCount() == 12);
        String host = ApiRequestID.HOST;
        ApiRequestID.HOST = "http://127.0.0.1:1/";
        // This server refuses at once, because refusing() with no arguments passes a latch that is
        // already counted down.
        HttpServer refusing = refusing();
        try {
            diy.onFooterLoad(diy.pull_to_refresh);
            // The progress dialog closing marks the end of the failed connection.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            ApiRequestID.HOST = url(refusing);
            diy.onFooterLoad(diy.pull_to_refresh);
            // A refusal reply shows its message as a toast.
            waitFor(() -> BUSY.equals(toast()));
        } finally {
            ApiRequestID.HOST = host;
            // stop(0) shuts the server down without waiting for exchanges that are still open.
            refusing.stop(0);
        }
        // After both failures a footer load still appends the next twelve templates, so neither
        // failure left the load stuck.
        diy.onFooterLoad(diy.pull_to_refresh);
        waitFor(() -> latest.getCount() == 24);
    }

    @Test
    public void hotTemplatesPageByNumberAndRefresh() throws Exception {
        final ListTempActivity activity = Robolectric.buildActivity(ListTempActivity.class).setup().get();
        assertEquals("热门模板", ((TextView) activity.findViewById(R.id.emoji_title_name)).getText().toString());
        waitFor(() -> activity.grid_view.getCount() == 12);
        activity.onFooterLoad(activity.pull_to_refresh);
        waitFor(() -> activity.grid_view.getCount() == 24);
        activity.onFooterLoad(activity.pull_to_refresh);
        // The third page adds only six templates.
        waitFor(() -> activity.grid_view.getCount() == 30);
        Set<Long> ids = new HashSet<>();
        for (int i = 0; i < 30; i++) {
            ids.add(((EmojiDetailItemResult) activity.grid_view.getAdapter().getItem(i)).id);
        }
        // Thirty distinct ids show that the page numbers advance without repeating a page.
        assertEquals(30, ids.size());

        pull(activity.pull_to_refresh, 400);
        // A pull down refreshes the list back to the first page alone.
        waitFor(() -> activity.grid_view.getCount() == 12);
        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedHotTemplateLoadsAreAskedForAgain() throws Exception {
        final ListTempActivity activity = Robolectric.buildActivity(ListTempActivity.class).setup().get();
        waitFor(() -> activity.grid_view.getCount() == 12);
        String host = ApiRequestID.HOST;
        HttpServer refusing = refusing();
        try {
            ApiRequestID.HOST = "http://127.0.0.1:1/";
            // After this footer load fails to connect, the retry below still brings twelve more
            // templates.
            activity.onFooterLoad(activity.pull_to_refresh);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            ApiRequestID.HOST = host;
            activity.onFooterLoad(activity.pull_to_refresh);
            waitFor(() -> activity.grid_view.getCount() == 24);

            // A refresh after a failed footer load replaces the list.
            ApiRequestID.HOST = "http://127.0.0.1:1/";
            activity.onFooterLoad(activity.pull_to_refresh);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            ApiRequestID.HOST = host;
            // A header refresh that follows a failed footer load leaves only the first page.
            activity.onHeaderRefresh(activity.pull_to_refresh);
            waitFor(() -> activity.grid_view.getCount() == 12);

            // A refused refresh ends its spinner.
            ApiRequestID.HOST = url(refusing);
            pull(activity.pull_to_refresh, 400);
            // The header is open while the refused request is under way.
            assertTrue(activity.pull_to_refresh.getScrollY() < 0);
            // The refusal reply closes the header, and its message is shown as a toast.
            waitFor(() -> activity.pull_to_refresh.getScrollY() == 0);
            assertEquals(BUSY, toast());
        } finally {
            ApiRequestID.HOST = host;
            refusing.stop(0);
        }
    }
}
