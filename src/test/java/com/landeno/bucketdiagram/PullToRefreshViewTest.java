/*
 * Checks PullToRefreshView, taken from the fragment_diagram layout, with synthetic drags. A long
 * pull down calls the header listener and a long pull up calls the footer listener. The view stays
 * scrolled open until the matching finish call: scrollY is negative while the header is open and
 * positive while the footer is open. Short pulls and disabled directions call nothing.
 */
package com.landeno.bucketdiagram;

import com.emoji100.gaoqingface.R;
import com.landeno.bucketdiagram.application.BaseActivity;
import com.landeno.bucketdiagram.widget.refresh.PullToRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PullToRefreshViewTest extends AppTestBase {

    private PullToRefreshView view;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.setContentView(R.layout.fragment_diagram);
        view = (PullToRefreshView) activity.findViewById(R.id.pull_to_refresh);
        view.setOnHeaderRefreshListener(v -> calls.add("header"));
        view.setOnFooterLoadListener(v -> calls.add("footer"));
        // Layout must have run first, because pull() aims at the view's centre, which it takes
        // from the view's width and height.
        waitFor(() -> view.getHeight() > 0);
    }

    @Test
    public void pullsCallTheirListenerAndStayOpenUntilFinished() {
        pull(view, 400);
        assertEquals("[header]", calls.toString());
        assertTrue(view.getScrollY() < 0);
        // Another pull while refreshing starts nothing.
        pull(view, 400);
        // Finishing the footer does not close a header refresh that is still open.
        view.onFooterLoadFinish();
        assertTrue(view.getScrollY() < 0);
        view.onHeaderRefreshFinish();
        assertEquals(0, view.getScrollY());

        pull(view, -400);
        assertEquals("[header, footer]", calls.toString());
        assertTrue(view.getScrollY() > 0);
        view.onFooterLoadFinish();
        assertEquals(0, view.getScrollY());
    }

    @Test
    public void shortOrDisabledPullsCallNothing() {
        // A 60 px pull is too short to trigger a refresh and leaves scrollY at zero.
        pull(view, 60);
        assertEquals(0, view.getScrollY());
        view.setPullRefreshEnable(false);
        view.setLoadMoreEnable(false);
        pull(view, 400);
        pull(view, -400);
        assertEquals("[]", calls.toString());
        assertEquals(0, view.getScrollY());
    }
}
