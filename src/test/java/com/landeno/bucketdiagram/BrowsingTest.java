/*
 * Drives the avatar browsing screens under Robolectric against the BACKEND server: the newest and
 * top grids inside the square tab, the category list and category screen, and the find list with
 * its web screen. Each test builds a screen, waits for its adapter to reach an expected count,
 * then triggers footer loads, pulls, reloads or item clicks and checks the adapter, the refresh
 * view's scroll offset, toasts or the started intent. Tests that need failures point the static
 * ApiRequestID.HOST at a dead or refusing address and restore it in a finally block, because every
 * later request in the process reads that field. Spinners replaces a screen's refresh view to
 * record which thread ends each spinner.
 */
package com.landeno.bucketdiagram;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.emoji100.gaoqingface.R;
import com.landeno.bucketdiagram.bucketdiagram.ClassificationDetialActivity;
import com.landeno.bucketdiagram.bucketdiagram.ClassificationFragment;
import com.landeno.bucketdiagram.bucketdiagram.http.ClassificationResult;
import com.landeno.bucketdiagram.bucketdiagram.view.list.DiagramFragment;
import com.landeno.bucketdiagram.bucketdiagram.view.list.NewestFragment;
import com.landeno.bucketdiagram.find.FindFragment;
import com.landeno.bucketdiagram.floatview.FloatADWebViewActivity;
import com.landeno.bucketdiagram.homepage.HomepageActivity;
import com.landeno.bucketdiagram.http.ApiRequestID;
import com.landeno.bucketdiagram.square.view.SquareControllerFragment;
import com.landeno.bucketdiagram.widget.refresh.PullToRefreshView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowsingTest extends AppTestBase {

    /**
     * The newest and top grids are children of this fragment, so callers search its child fragment
     * manager next, not the activity's.
     */
    private static SquareControllerFragment square(HomepageActivity activity) {
        return fragment(activity.getSupportFragmentManager(), SquareControllerFragment.class);
    }

    /**
     * Builds the category screen as the category list would launch it: a ClassificationResult
     * carrying the id and code is passed as the serializable "FindResult" extra, and setup() takes
     * the activity through create, start and resume so its first load is already sent.
     */
    private static ClassificationDetialActivity category(String id, String code) {
        ClassificationResult category = new ClassificationResult().setCategoryCode(code).setCategoryName("分类");
        category.setCategoryId(id);
        Intent intent = new Intent().putExtra("FindResult", category);
        return Robolectric.buildActivity(ClassificationDetialActivity.class, intent).setup().get();
    }

    @Test
    public void newestGridLoadsPagesAndRefreshes() throws Exception {
        // The ids run down by one from the newest item: page one starts at 122, so page two starts
        // at 122 - 30 = 92.
        final NewestFragment newest = fragment(square(home()).getChildFragmentManager(), NewestFragment.class);
        waitFor(() -> newest.adapter.getCount() == 30);
        assertEquals(122L, (long) newest.adapter.getItem(0).id);
        // Calling onFooterLoad directly asks for the next page without needing a drag gesture.
        newest.onFooterLoad(newest.pull_to_refresh);
        waitFor(() -> newest.adapter.getCount() == 60);
        assertEquals(92L, (long) newest.adapter.getItem(30).id);

        // A positive distance pulls the header down; the refresh replaces the list instead of
        // appending, so the count falls from 60 back to 30, and the view scrolls back to 0 once it
        // ends.
        pull(newest.pull_to_refresh, 400);
        waitFor(() -> newest.adapter.getCount() == 30);
        assertEquals(0, newest.pull_to_refresh.getScrollY());
    }

    @Test
    public void topGridLoadsPagesAndRefreshes() throws Exception {
        final DiagramFragment top = fragment(square(home()).getChildFragmentManager(), DiagramFragment.class);
        waitFor(() -> top.adapter.getCount() == 30);
        top.onFooterLoad(top.pull_to_refresh);
        waitFor(() -> top.adapter.getCount() == 60);
        // Collecting the 60 ids into a set shows the second page repeats nothing from the first;
        // any duplicate would leave fewer than 60 entries.
        Set<Long> ids = new HashSet<>();
        for (int i = 0; i < 60; i++) {
            ids.add(top.adapter.getItem(i).id);
        }
        assertEquals(60, ids.size());

        pull(top.pull_to_refresh, 400);
        waitFor(() -> top.adapter.getCount() == 30);
        assertEquals(0, top.pull_to_refresh.getScrollY());
    }

    @Test
    public void categoriesListOpensOneCategory() throws Exception {
        HomepageActivity activity = home();
        final ClassificationFragment categories = fragment(activity.getSupportFragmentManager(), ClassificationFragment.class);
        waitFor(() -> categories.adapter.getCount() == 4);
        assertEquals("男生头像", categories.adapter.getItem(1).getCategoryName());
        // A null convertView forces a fresh inflate, so the text checked comes from binding the
        // item rather than from a recycled row.
        TextView name = (TextView) categories.adapter.getView(1, null, categories.grid_view).findViewById(R.id.tv_classifitication);
        assertEquals("男生头像", name.getText().toString());

        // The click must start the category screen with the clicked item in the same "FindResult"
        // extra that category() supplies, here category id "2".
        categories.grid_view.performItemClick(null, 1, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClassificationDetialActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2", ((ClassificationResult) started.getSerializableExtra("FindResult")).getCategoryId());
    }

    @Test
    public void categoryScreenPagesByThirtyUntilTheEnd() throws Exception {
        // This category yields 30 items on page one and 10 on page two, so a third page has
        // nothing to add.
        final ClassificationDetialActivity activity = category("1", "qinglv");
        waitFor(() -> activity.adapter.getCount() == 30);
        activity.onFooterLoad(activity.pull_to_refresh);
        waitFor(() -> activity.adapter.getCount() == 40);
        // At the end of the grid a pull up asks for page 3, which is empty: the list stays.
        activity.grid_view.setSelection(39);
        waitFor(() -> activity.grid_view.getLastVisiblePosition() == 39);
        pull(activity.pull_to_refresh, -400);
        // A negative distance pulls up; a positive scroll offset shows the footer spinner opened
        // before the empty reply closes it.
        assertTrue(activity.pull_to_refresh.getScrollY() > 0);
        waitFor(() -> activity.pull_to_refresh.getScrollY() == 0);
        assertEquals(40, activity.adapter.getCount());

        // The title bar's back area finishes the screen.
        activity.findViewById(R.id.title_and_back_layout).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cursorLoadersReplaceThenAppendAfterTheLastPTime() throws Exception {
        HomepageActivity activity = home();
        final DiagramFragment top = fragment(square(activity).getChildFragmentManager(), DiagramFragment.class);
        final NewestFragment newest = fragment(square(activity).getChildFragmentManager(), NewestFragment.class);
        waitFor(() -> top.adapter.getCount() == 30 && newest.adapter.getCount() == 30);
        newest.onFooterLoad(newest.pull_to_refresh);
        waitFor(() -> newest.adapter.getCount() == 60);
        // With true the first call brings the grid back to one page of 30, and the second call
        // appends the next page to reach 60.
        newest.request4DiagramList(true);
        waitFor(() -> newest.adapter.getCount() == 30);
        newest.request4DiagramList(true);
        waitFor(() -> newest.adapter.getCount() == 60);
        // The ids must run 122 down to 63 with no gap or repeat, e.g. item 59 is 122 - 59 = 63, so
        // the appended page starts right after the last one held.
        for (int i = 0; i < 60; i++) {
            assertEquals(122L - i, (long) newest.adapter.getItem(i).id);
        }

        long firstTop = top.adapter.getItem(0).id;
        // With false the grid grows to 60 and keeps its first item, so this flag appends rather
        // than replacing.
        top.request4DiagramList(false);
        top.request4DiagramList(false);
        waitFor(() -> top.adapter.getCount() == 60);
        assertEquals(firstTop, (long) top.adapter.getItem(0).id);

        final ClassificationFragment categories = fragment(activity.getSupportFragmentManager(), ClassificationFragment.class);
        waitFor(() -> categories.adapter.getCount() == 4);
        categories.request4DiagramList(true);
        // The reload shows the latest dialog while it runs; waiting for it to close means the
        // reply was handled before the count is checked.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(4, categories.adapter.getCount());

        final ClassificationDetialActivity cartoon = category("4", "katong");
        // This category has 12 items, fewer than a page; a reload must replace them, not add a
        // second copy, leaving 12 with id 48 first.
        waitFor(() -> cartoon.adapter.getCount() == 12);
        cartoon.request4DiagramList(true);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(12, cartoon.adapter.getCount());
        assertEquals(48L, (long) cartoon.adapter.getItem(0).id);
    }

    @Test
    public void errorRepliesShowTheirMessage() throws Exception {
        // An unknown category gets an error reply; its message must appear as a toast and the grid
        // must stay empty.
        final ClassificationDetialActivity unknown = category("99", "unknown");
        waitFor(() -> "分类不存在".equals(toast()));
        assertEquals(0, unknown.adapter.getCount());
        // Clearing the recorded toasts makes the second wait see a new toast from the reload, not
        // the one left from the first load.
        ShadowToast.reset();
        unknown.request4DiagramList(true);
        waitFor(() -> "分类不存在".equals(toast()));
    }

    @Test
    public void failedRequestsEndTheRefresh() throws Exception {
        HomepageActivity activity = home();
        final NewestFragment newest = fragment(square(activity).getChildFragmentManager(), NewestFragment.class);
        final DiagramFragment top = fragment(square(activity).getChildFragmentManager(), DiagramFragment.class);
        waitFor(() -> newest.adapter.getCount() == 30 && top.adapter.getCount() == 30);
        String host = ApiRequestID.HOST;
        // Nothing is expected to listen on port 1 locally, so each request fails at connect time.
        ApiRequestID.HOST = "http://127.0.0.1:1/";
        try {
            pull(newest.pull_to_refresh, 400);
            // A negative offset shows the header is still open right after the pull, so the later
            // wait for 0 proves the failure closed it.
            assertTrue(newest.pull_to_refresh.getScrollY() < 0);
            waitFor(() -> newest.pull_to_refresh.getScrollY() == 0);
            pull(top.pull_to_refresh, 400);
            waitFor(() -> top.pull_to_refresh.getScrollY() == 0);
            // A footer load and a reload are both sent while the host fails; the wait on the
            // dialog covers the reload's end.
            top.onFooterLoad(top.pull_to_refresh);
            top.request4DiagramList(true);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            ApiRequestID.HOST = host;
        }
        // The loading flag was cleared: the next pull loads again.
        pull(newest.pull_to_refresh, 400);
        waitFor(() -> newest.pull_to_refresh.getScrollY() == 0);
        // After the failures a working refresh still yields one page, and top keeps 30 because its
        // failed footer load and reload added nothing.
        assertEquals(30, newest.adapter.getCount());
        assertEquals(30, top.adapter.getCount());
    }

    /**
     * Takes the place of a screen's refresh view and records, for each spinner it is told to end,
     * whether that came on the main thread.
     */
    public static class Spinners extends PullToRefreshView {
        /**
         * Callbacks may arrive on any thread while the test thread reads the size, hence a list
         * that allows concurrent add and read.
         */
        final List<Boolean> onMainThread = new CopyOnWriteArrayList<>();

        Spinners() {
            // No attribute set is passed; the view is never put in a layout, only handed to the
            // screens as their refresh view.
            super(RuntimeEnvironment.getApplication(), null);
        }

        @Override
        public void onHeaderRefreshFinish() {
            // Records instead of animating: true when the call came on the main looper.
            onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
        }

        @Override
        public void onFooterLoadFinish() {
            onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
        }
    }

    @Test
    public void failedLoadsEndOnTheMainThreadAndAreAskedForAgain() throws Exception {
        HomepageActivity activity = home();
        final DiagramFragment top = fragment(square(activity).getChildFragmentManager(), DiagramFragment.class);
        final ClassificationFragment categories = fragment(activity.getSupportFragmentManager(), ClassificationFragment.class);
        final ClassificationDetialActivity couple = category("1", "qinglv");
        waitFor(() -> top.adapter.getCount() == 30 && categories.adapter.getCount() == 4 && couple.adapter.getCount() == 30);
        final Spinners topSpinners = new Spinners();
        final Spinners categorySpinners = new Spinners();
        final Spinners coupleSpinners = new Spinners();
        // The screens end their spinners through these fields, so replacing them routes every end
        // call to the recorders.
        top.pull_to_refresh = topSpinners;
        categories.pull_to_refresh = categorySpinners;
        couple.pull_to_refresh = coupleSpinners;
        String host = ApiRequestID.HOST;
        ApiRequestID.HOST = "http://127.0.0.1:1/";
        try {
            top.onFooterLoad(topSpinners);
            categories.onHeaderRefresh(categorySpinners);
            couple.onFooterLoad(coupleSpinners);
            // Each screen must report two end calls to its recorder before the host is restored.
            waitFor(() -> topSpinners.onMainThread.size() == 2 && categorySpinners.onMainThread.size() == 2
                    && coupleSpinners.onMainThread.size() == 2);
        } finally {
            ApiRequestID.HOST = host;
        }
        // Any false entry would mean a spinner was ended from a background thread.
        assertFalse(topSpinners.onMainThread.contains(false));
        assertFalse(categorySpinners.onMainThread.contains(false));
        assertFalse(coupleSpinners.onMainThread.contains(false));

        // The next load asks for the page that failed.
        top.onFooterLoad(topSpinners);
        waitFor(() -> top.adapter.getCount() == 60);
        // Keeps the first id of page two; after a refresh and another footer load it must match,
        // which shows the page counter did not move past the failed page.
        long second = top.adapter.getItem(30).id;
        top.onHeaderRefresh(topSpinners);
        waitFor(() -> top.adapter.getCount() == 30);
        top.onFooterLoad(topSpinners);
        waitFor(() -> top.adapter.getCount() == 60);
        assertEquals(second, (long) top.adapter.getItem(30).id);
    }

    @Test
    public void refusedAndBrokenRepliesEndTheRefresh() throws Exception {
        HomepageActivity activity = home();
        final NewestFragment newest = fragment(square(activity).getChildFragmentManager(), NewestFragment.class);
        final DiagramFragment top = fragment(square(activity).getChildFragmentManager(), DiagramFragment.class);
        waitFor(() -> newest.adapter.getCount() == 30 && top.adapter.getCount() == 30);
        HttpServer refusing = refusing();
        String host = ApiRequestID.HOST;
        try {
            // Requests now reach a server that refuses them; both refreshes must still close and
            // show the BUSY toast.
            ApiRequestID.HOST = url(refusing);
            pull(newest.pull_to_refresh, 400);
            pull(top.pull_to_refresh, 400);
            waitFor(() -> newest.pull_to_refresh.getScrollY() == 0 && top.pull_to_refresh.getScrollY() == 0);
            assertEquals(BUSY, toast());
            // An error status with a plain-text body.
            ApiRequestID.HOST = BACKEND.baseUrl() + "missing/";
            pull(newest.pull_to_refresh, 400);
            pull(top.pull_to_refresh, 400);
            // Checked just after the pull so the following wait proves the error reply, not the
            // pull, closed the header.
            assertTrue(newest.pull_to_refresh.getScrollY() < 0);
            waitFor(() -> newest.pull_to_refresh.getScrollY() == 0 && top.pull_to_refresh.getScrollY() == 0);
        } finally {
            ApiRequestID.HOST = host;
            // Stops the refusing server at once, with no delay for exchanges in progress.
            refusing.stop(0);
        }
        // Neither refused nor broken replies may clear the list already shown.
        assertEquals(30, newest.adapter.getCount());
    }

    @Test
    public void firstLoadsRunAloneAndTheirRepliesAfterLeavingAreDropped() throws Exception {
        AtomicInteger received = new AtomicInteger();
        CountDownLatch go = new CountDownLatch(1);
        // The server counts each request it gets in received; the latch go is handed to it so the
        // test decides when it proceeds.
        HttpServer refusing = refusing(received, go);
        final List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Any exception thrown on any thread after the screens leave is collected here instead of
        // ending the run.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        String host = ApiRequestID.HOST;
        ApiRequestID.HOST = url(refusing);
        try {
            Fragment[] screens = {host(new NewestFragment()), host(new DiagramFragment()), host(new ClassificationFragment())};
            // Each of the three hosted screens sends exactly one first request.
            waitFor(() -> received.get() == 3);
            // A load asked for during the first one sends nothing.
            ((NewestFragment) screens[0]).onFooterLoad(((NewestFragment) screens[0]).pull_to_refresh);
            for (Fragment screen : screens) {
                // The screens are removed before go is counted down, so any reply arrives after
                // they have left.
                screen.getFragmentManager().beginTransaction().remove(screen).commitNow();
            }
            go.countDown();
            // Gives the late replies time to come back and be handled before the checks run.
            Thread.sleep(500);
            waitFor(() -> true);
        } finally {
            ApiRequestID.HOST = host;
            refusing.stop(0);
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // Comparing the string form makes a failure print the collected exceptions.
        assertEquals("[]", crashes.toString());
        // Still three: the footer load asked for during the first load was never sent.
        assertEquals(3, received.get());
    }

    @Test
    public void findListOpensTheWebScreen() throws Exception {
        HomepageActivity activity = home();
        final FindFragment find = fragment(activity.getSupportFragmentManager(), FindFragment.class);
        // The find list has three entries; clicking position 1 must open the web screen on that
        // entry's page.
        waitFor(() -> find.adapter.getCount() == 3);
        assertEquals("测测你的专属头像", find.adapter.getItem(1).getFindTitle());
        find.grid_view.performItemClick(null, 1, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FloatADWebViewActivity.class.getName(), started.getComponent().getClassName());
        // The URL goes in the OPENURL extra, built from the backend's base URL and the entry's
        // number.
        assertEquals(BACKEND.baseUrl() + "find/1.html", started.getStringExtra(FloatADWebViewActivity.OPENURL));
    }

    @Test
    public void webScreenLoadsTheUrlAndHandlesPayLinks() {
        String url = BACKEND.baseUrl() + "find/0.html";
        FloatADWebViewActivity activity = Robolectric.buildActivity(FloatADWebViewActivity.class,
                new Intent().putExtra(FloatADWebViewActivity.OPENURL, url)).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.webview_float_ad);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Finishing the page copies the WebView title into the title text.
        client.onPageFinished(web, url);
        assertEquals(web.getTitle(), ((TextView) activity.findViewById(R.id.tv_float_ad)).getText().toString());

        String pay = "weixin://wap/pay?prepayid=42";
        assertTrue(client.shouldOverrideUrlLoading(web, pay));
        Intent wechat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wechat.getAction());
        assertEquals(pay, wechat.getDataString());
        // An ordinary http link is loaded again in the same WebView instead.
        client.shouldOverrideUrlLoading(web, BACKEND.baseUrl() + "find/2.html");
        assertEquals(BACKEND.baseUrl() + "find/2.html", shadowOf(web).getLastLoadedUrl());

        // Without an OPENURL extra the web screen finishes during setup.
        assertTrue(Robolectric.buildActivity(FloatADWebViewActivity.class).setup().get().isFinishing());
    }
}
