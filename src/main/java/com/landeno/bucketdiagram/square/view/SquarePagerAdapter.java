/*
 * Reports a banner page count for a ViewPager, treating a null list as empty, and matches page
 * views to their keys by identity.
 */
package com.landeno.bucketdiagram.square.view;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.landeno.bucketdiagram.square.http.banner.SquareBannerItemResult;

import java.util.List;

/**
 * Banner pager of NewestFragment.SquareAdapter, which no screen attaches; it has no pages to show.
 */
public class SquarePagerAdapter extends PagerAdapter {

    private List<SquareBannerItemResult> list;

    public SquarePagerAdapter(Activity context, List<SquareBannerItemResult> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // With a count of 0, the pager asks for no page.
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
