/*
 * Adds the package list as a child fragment and offers show and dismiss methods for a progress
 * dialog that the child drives while it loads.
 */
package com.landeno.bucketdiagram.collect.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.emoji100.gaoqingface.R;
import com.landeno.basemodule.base.BaseFragment;
import com.landeno.httpmodule.subscribers.MyProgressDialog;

/**
 * Holds CollectEmojiPkgFragment and owns the progress dialog it shows while loading.
 */
public class CollectFragment extends BaseFragment {

    private ProgressDialog pd;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the child fragment manager restores the child itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.collect_pkg_layout, new CollectEmojiPkgFragment())
                    .commit();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The child's first load shows the dialog, so it exists before the child's view is made.
        pd = new MyProgressDialog(getActivity());
        // Not cancelable, so the user cannot close it while a load is running.
        pd.setCancelable(false);
        return View.inflate(getActivity(), R.layout.fragment_collect, null);
    }

    /**
     * Both methods do nothing before onCreateView has made the dialog, and the isShowing checks
     * make repeated calls harmless.
     */
    public void showProgressDialog() {
        if (pd != null && !pd.isShowing()) {
            pd.show();
        }
    }

    public void dismissProgressDialog() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }
}
