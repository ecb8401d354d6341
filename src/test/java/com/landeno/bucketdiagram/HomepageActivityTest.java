package com.landeno.bucketdiagram;

import android.view.View;
import android.widget.TextView;

import com.emoji100.gaoqingface.R;
import com.landeno.bucketdiagram.homepage.HomepageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomepageActivityTest extends AppTestBase {

    @Test
    public void launcherOpensTheAvatarTab() throws Exception {
        HomepageActivity activity = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        assertEquals("头像", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(activity.square_button.isSelected());
        assertFalse(activity.diy_button.isSelected());
        assertFalse(activity.collect_button.isSelected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.serach_layout).getVisibility());
    }
}
