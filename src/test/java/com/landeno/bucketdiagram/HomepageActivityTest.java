/*
 * Drives the home screen, started as the launcher starts it, and after each tap checks which tab
 * fragment is visible, which bottom button is selected and what the title bar reads. shown()
 * applies any pending fragment transactions before it looks, and it fails when two fragments are
 * visible at once. The first test also follows the search box, which starts SearchActivity, and
 * the settings icon, which opens the right drawer once drawFrames has let its animation finish.
 * The second test shows that tapping the already selected tab replaces its fragment with a new
 * instance.
 */
package com.landeno.bucketdiagram;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import com.emoji100.gaoqingface.R;
import com.landeno.bucketdiagram.bucketdiagram.ClassificationFragment;
import com.landeno.bucketdiagram.collect.view.CollectEmojiFragment;
import com.landeno.bucketdiagram.find.FindFragment;
import com.landeno.bucketdiagram.homepage.HomepageActivity;
import com.landeno.bucketdiagram.search.SearchActivity;
import com.landeno.bucketdiagram.square.view.SquareControllerFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomepageActivityTest extends AppTestBase {

    private static String title(HomepageActivity activity) {
        // Reads the title bar's text, which each tab switch sets.
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * The only fragment of the home screen's container that is not hidden.
     */
    private static Fragment shown(HomepageActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // Applies any transaction a tap left pending, so that each fragment's hidden flag reflects
        // that tap.
        manager.executePendingTransactions();
        Fragment shown = null;
        for (Fragment fragment : manager.getFragments()) {
            if (!fragment.isHidden()) {
                // A second fragment that is not hidden fails the test at once.
                assertEquals("one fragment shown", null, shown);
                shown = fragment;
            }
        }
        return shown;
    }

    @Test
    public void launcherOpensTheAvatarTabWithSearchAndDrawer() {
        HomepageActivity activity = home();
        assertEquals("头像", title(activity));
        assertTrue(shown(activity) instanceof SquareControllerFragment);
        assertTrue(activity.square_button.isSelected());
        assertFalse(activity.diy_button.isSelected());
        assertFalse(activity.collect_button.isSelected());
        // The find fragment is in the container's manager but starts hidden.
        assertTrue(fragment(activity.getSupportFragmentManager(), FindFragment.class).isHidden());

        activity.findViewById(R.id.serach_layout).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.img_setting).performClick();
        // The drawer animates through drawing, so frames must be drawn before it counts as open.
        drawFrames(activity);
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(activity.findViewById(R.id.right_draw)));
    }

    @Test
    public void tabsSwitchAndTheSelectedTabRebuilds() {
        HomepageActivity activity = home();
        activity.diy_button.performClick();
        assertEquals("头像分类", title(activity));
        Fragment categories = shown(activity);
        assertTrue(categories instanceof ClassificationFragment);
        assertTrue(activity.diy_button.isSelected());
        assertFalse(activity.square_button.isSelected());

        // Tapping the selected tab again leaves a new ClassificationFragment, not the one seen
        // before, and the title stays the same.
        activity.diy_button.performClick();
        assertTrue(shown(activity) instanceof ClassificationFragment);
        assertNotSame(categories, shown(activity));
        assertEquals("头像分类", title(activity));

        activity.collect_button.performClick();
        assertEquals("收藏", title(activity));
        assertTrue(shown(activity) instanceof CollectEmojiFragment);

        activity.square_button.performClick();
        Fragment square = shown(activity);
        assertTrue(square instanceof SquareControllerFragment);
        // The avatar tab behaves the same way: a repeat tap rebuilds it, and the other buttons
        // stay unselected.
        activity.square_button.performClick();
        assertNotSame(square, shown(activity));
        assertEquals("头像", title(activity));
        assertTrue(activity.square_button.isSelected());
        assertFalse(activity.collect_button.isSelected());
    }
}
