/*
 * Lists the stored emoji packages, each with the detail items that belong to it. A reload, started
 * by view creation, a pull-down or a tap on the empty-state text, asks the parent CollectFragment
 * to show its progress dialog and starts a worker thread. The thread loads all package rows in
 * reversed order and fills each package's emoji field from two detail-item queries. It then posts
 * the list to a main-thread handler. The handler fills the adapter or shows the empty-state text,
 * ends the header refresh and has the parent hide its dialog.
 */
package com.landeno.bucketdiagram.collect.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.emoji100.gaoqingface.R;
import com.landeno.basemodule.base.BaseFragment;
import com.landeno.bucketdiagram.application.App;
import com.landeno.bucketdiagram.detail.http.EmojiDetailItemResult;
import com.landeno.bucketdiagram.detail.http.EmojiDetailItemResultDao;
import com.landeno.bucketdiagram.detail.http.EmojiPkgItemResult;
import com.landeno.bucketdiagram.detail.http.EmojiPkgItemResultDao;
import com.landeno.bucketdiagram.detail.view.EmojiPkgAdapter;
import com.landeno.bucketdiagram.widget.refresh.PullToRefreshView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CollectEmojiPkgFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {
    private ListView list_view;
    private PullToRefreshView pull_to_refresh;
    private TextView no_view_text;
    private EmojiPkgAdapter adapter;
    /**
     * Both DAOs are read from the worker thread, hence volatile; they are set in onCreate.
     */
    private volatile EmojiPkgItemResultDao pkgDao;
    private volatile EmojiDetailItemResultDao itemDao;
    private List<EmojiPkgItemResult> list;
    private Handler mHandler;
    ViewGroup bannerContainer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pkgDao = App.getInstances().getDaoSession().getEmojiPkgItemResultDao();
        itemDao = App.getInstances().getDaoSession().getEmojiDetailItemResultDao();
        list = new ArrayList<>();
        mHandler = new MHandler(this);

    }

    /**
     * Returns null when there is no parent fragment; a parent of any other type makes the cast
     * throw ClassCastException.
     */
    public CollectFragment getCollectFragment() {
        return (CollectFragment) getParentFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = View.inflate(getActivity(), R.layout.fragment_collect_emoji_pkg, null);
        list_view = v.findViewById(R.id.list_view);
        pull_to_refresh = v.findViewById(R.id.pull_to_refresh);
        pull_to_refresh.setOnHeaderRefreshListener(this);
        pull_to_refresh.setPullRefreshEnable(true);
        pull_to_refresh.setLoadMoreEnable(false);
        no_view_text = v.findViewById(R.id.no_view_text);
        no_view_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getEmojiPkg();
            }
        });
        adapter = new EmojiPkgAdapter(getActivity());
        list_view.setAdapter(adapter);
        getEmojiPkg();
        bannerContainer = v.findViewById(R.id.bannerContainer);
        return v;
    }

    private static class MyThread extends Thread {
        private SoftReference<CollectEmojiPkgFragment> ref;

        public MyThread(CollectEmojiPkgFragment f) {
            ref = new SoftReference<>(f);
        }

        @Override
        public void run() {
            CollectEmojiPkgFragment f = ref.get();
            if (f != null) {
                List<EmojiPkgItemResult> cacheList;
                List<EmojiDetailItemResult> packIdMatches;
                List<EmojiDetailItemResult> pkgCodeMatches;
                // A null pkgDao ends the thread without posting, so the parent's dialog and the
                // header refresh are left as they are.
                if (f.pkgDao == null) return;
                cacheList = f.pkgDao.loadAll();
                if (cacheList != null && !cacheList.isEmpty()) {
                    // Uses the DAO's list directly and reverses it in place, so packages P1, P2,
                    // P3 from loadAll are posted as P3, P2, P1.
                    f.list = cacheList;
                    Collections.reverse(f.list);
                } else {
                    f.list = new ArrayList<>();
                }
                // When rows exist, this iterates the same list object that is posted below, so
                // every emoji assignment is seen by the handler. With no rows the loop body never
                // runs.
                for (EmojiPkgItemResult result : cacheList) {
                    // Collects detail items whose PackID or whose PkgCode equals the package's
                    // pkgCode. An item matching both is added once from each query.
                    packIdMatches = f.itemDao.queryBuilder().where(EmojiDetailItemResultDao.Properties.PackID.eq(result.pkgCode)).list();
                    pkgCodeMatches = f.itemDao.queryBuilder().where(EmojiDetailItemResultDao.Properties.PkgCode.eq(result.pkgCode)).list();
                    List<EmojiDetailItemResult> tmpList = new ArrayList<>();
                    if (packIdMatches != null) {
                        tmpList.addAll(packIdMatches);
                    }
                    if (pkgCodeMatches != null) {
                        tmpList.addAll(pkgCodeMatches);
                    }
                    // A package with no matching items keeps whatever emoji value it already had.
                    if (!tmpList.isEmpty()) {
                        result.emoji = tmpList;
                    }
                }
                Message msg = Message.obtain();
                msg.obj = f.list;
                f.mHandler.sendMessage(msg);
            }
        }
    }


    /**
     * The dialog belongs to the parent and is shown only while a parent is attached. The load runs
     * either way.
     */
    public void getEmojiPkg() {
        if (getCollectFragment() != null) {
            getCollectFragment().showProgressDialog();
        }
        new MyThread(this).start();
    }

    public void showNoViewsFragment(boolean flag) {
        if (flag) {
            no_view_text.setVisibility(View.VISIBLE);
        } else {
            no_view_text.setVisibility(View.GONE);
        }
    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        getEmojiPkg();
    }

    private static class MHandler extends Handler {

        private SoftReference<CollectEmojiPkgFragment> ref;

        public MHandler(CollectEmojiPkgFragment fragment) {
            ref = new SoftReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread, because mHandler is created in onCreate. A cleared
            // reference drops the message.
            CollectEmojiPkgFragment fragment = ref.get();
            if (fragment != null) {
                List<EmojiPkgItemResult> list = (List<EmojiPkgItemResult>) msg.obj;
                // An empty or null list shows the empty-state text and keeps the adapter's old
                // data. A non-empty list replaces it.
                if (list == null || list.isEmpty()) {
                    fragment.showNoViewsFragment(true);
                } else {
                    fragment.adapter.setData(list);
                    fragment.showNoViewsFragment(false);
                }
                fragment.pull_to_refresh.onHeaderRefreshFinish();
                // the parent may be gone if the fragment was detached while loading
                CollectFragment collectFragment = fragment.getCollectFragment();
                if (collectFragment != null) {
                    collectFragment.dismissProgressDialog();
                }
            }
        }
    }
}
