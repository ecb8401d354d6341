package com.landeno.basemodule.base;

import android.support.v4.app.Fragment;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * Base of the app's fragments. Their host is always an RxAppCompatActivity, which the http layer
 * binds its requests to.
 */
public class BaseFragment extends Fragment {

    public RxAppCompatActivity getRxActivity() {
        return (RxAppCompatActivity) getActivity();
    }
}
