/*
 * Builds the avatar tab as a ViewPager of two child fragments, NewestFragment at position 0 and
 * DiagramFragment at 1, with titles from TITLES. The pages belong to this fragment's child
 * fragment manager.
 */
package com.landeno.bucketdiagram.square.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.emoji100.gaoqingface.R;
import com.landeno.basemodule.base.BaseFragment;
import com.landeno.bucketdiagram.bucketdiagram.view.list.DiagramFragment;
import com.landeno.bucketdiagram.bucketdiagram.view.list.NewestFragment;

/**
 * The avatar tab: the newest and the top avatar grids as two pages.
 */
public class SquareControllerFragment extends BaseFragment {

    /**
     * Titles in page order, latest then hot; their count is the page count.
     */
    private static final String[] TITLES = {"最新", "热门"};

    public ViewPager view_pager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = View.inflate(getActivity(), R.layout.fragment_square_controller, null);
        view_pager = v.findViewById(R.id.view_pager);
        view_pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when no fragment exists yet for a
                // position, so each call needs a new instance; any position other than 0 yields a
                // DiagramFragment.
                return position == 0 ? new NewestFragment() : new DiagramFragment();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        return v;
    }
}
