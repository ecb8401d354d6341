package com.landeno.bucketdiagram;

import android.content.Intent;
import android.widget.TextView;

import com.emoji100.gaoqingface.R;
import com.landeno.bucketdiagram.bucketdiagram.ClassificationDetialActivity;
import com.landeno.bucketdiagram.bucketdiagram.ClassificationFragment;
import com.landeno.bucketdiagram.bucketdiagram.http.ClassificationResult;
import com.landeno.bucketdiagram.bucketdiagram.view.list.DiagramFragment;
import com.landeno.bucketdiagram.bucketdiagram.view.list.NewestFragment;
import com.landeno.bucketdiagram.homepage.HomepageActivity;
import com.landeno.bucketdiagram.square.view.SquareControllerFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowsingTest extends AppTestBase {

    private static SquareControllerFragment square(HomepageActivity activity) {
        return fragment(activity.getSupportFragmentManager(), SquareControllerFragment.class);
    }

    private static ClassificationDetialActivity category(String id, String code) {
        ClassificationResult category = new ClassificationResult().setCategoryCode(code).setCategoryName("分类");
        category.setCategoryId(id);
        Intent intent = new Intent().putExtra("FindResult", category);
        return Robolectric.buildActivity(ClassificationDetialActivity.class, intent).setup().get();
    }

    @Test
    public void newestGridLoadsPagesAndRefreshes() throws Exception {
        final NewestFragment newest = fragment(square(home()).getChildFragmentManager(), NewestFragment.class);
        waitFor(() -> newest.adapter.getCount() == 30);
        assertEquals(122L, (long) newest.adapter.getItem(0).id);
        newest.onFooterLoad(newest.pull_to_refresh);
        waitFor(() -> newest.adapter.getCount() == 60);
        assertEquals(92L, (long) newest.adapter.getItem(30).id);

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
        TextView name = (TextView) categories.adapter.getView(1, null, categories.grid_view).findViewById(R.id.tv_classifitication);
        assertEquals("男生头像", name.getText().toString());

        categories.grid_view.performItemClick(null, 1, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClassificationDetialActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2", ((ClassificationResult) started.getSerializableExtra("FindResult")).getCategoryId());
    }

    @Test
    public void categoryScreenPagesByThirtyUntilTheEnd() throws Exception {
        final ClassificationDetialActivity activity = category("1", "qinglv");
        waitFor(() -> activity.adapter.getCount() == 30);
        activity.onFooterLoad(activity.pull_to_refresh);
        waitFor(() -> activity.adapter.getCount() == 40);
        // Page 3 is empty: the list stays.
        activity.onFooterLoad(activity.pull_to_refresh);
        Thread.sleep(300);
        waitFor(() -> activity.adapter.getCount() == 40);
        assertEquals(0, activity.pull_to_refresh.getScrollY());

        activity.findViewById(R.id.title_and_back_layout).performClick();
        assertTrue(activity.isFinishing());
    }
}
