/*
 * Shows the locally stored single emojis in a grid and reloads them on demand. A reload can be
 * started by view creation, a pull-down, a tap on the empty-state text or any posted EventBusBean.
 * Each reload clears MyConstant.needRefreshNativeEmojis, shows a progress dialog and starts a
 * worker thread. The thread reads every stored detail row, keeps those flagged isSingleEmoji in
 * reversed order and posts them to a handler on the main thread. The handler fills the adapter or
 * shows the empty-state text, then hides the dialog and ends the pull-to-refresh header. The
 * thread and the handler reach the fragment only through soft references.
 */
package com.landeno.bucketdiagram.collect.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.emoji100.gaoqingface.R;
import com.landeno.basemodule.base.BaseFragment;
import com.landeno.bucketdiagram.application.App;
import com.landeno.bucketdiagram.bean.EventBusBean;
import com.landeno.bucketdiagram.custom.MyConstant;
import com.landeno.bucketdiagram.detail.http.EmojiDetailItemResult;
import com.landeno.bucketdiagram.detail.http.EmojiDetailItemResultDao;
import com.landeno.bucketdiagram.detail.view.EmojiDetailAdapter;
import com.landeno.bucketdiagram.widget.refresh.PullToRefreshView;
import com.landeno.httpmodule.subscribers.MyProgressDialog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectEmojiFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {
    private GridView grid_view;
    private PullToRefreshView pull_to_refresh;
    private TextView no_view_text;
    private EmojiDetailAdapter adapter;
    /**
     * Read from the worker thread, hence volatile; it is set in onCreate from the application's
     * DAO session.
     */
    private volatile EmojiDetailItemResultDao dao;
    /**
     * Replaced on each reload by the worker thread with the filtered list that it then posts.
     */
    private List<EmojiDetailItemResult> list;
    private Handler mHandler;
    private ProgressDialog pd;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dao = App.getInstances().getDaoSession().getEmojiDetailItemResultDao();
        list = new ArrayList<>();
        // Created on the main thread, so the no-argument Handler is bound to the main looper and
        // handleMessage may touch views.
        mHandler = new MHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = View.inflate(getActivity(), R.layout.fragment_collect_emoji, null);
        // Must run before getEmojis below, because showProgressDialog does nothing while pd is
        // still null.
        initProgressDialog();
        grid_view = v.findViewById(R.id.grid_view);
        pull_to_refresh = v.findViewById(R.id.pull_to_refresh);
        pull_to_refresh.setOnHeaderRefreshListener(this);
        pull_to_refresh.setPullRefreshEnable(true);
        pull_to_refresh.setLoadMoreEnable(false);
        no_view_text = v.findViewById(R.id.no_view_text);
        no_view_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getEmojis();
            }
        });
        adapter = new EmojiDetailAdapter(getActivity(), true);
        grid_view.setAdapter(adapter);
        getEmojis();
        // From here on, every posted EventBusBean triggers a full reload through onEvent.
        // A view built again for the same fragment is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return v;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusBean event) {
        //更新UI显示
        getEmojis();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    ;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView: events keep reaching onEvent until the
        // fragment itself is destroyed, not merely its view.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each call starts a new thread, and overlapping calls each post their own result. The last
     * message handled decides what the grid shows.
     */
    public void getEmojis() {
        // The shared flag is reset on every reload, whatever triggered it.
        MyConstant.needRefreshNativeEmojis = false;
        showProgressDialog();
        new MyThread(this).start();
    }

    private static class MyThread extends Thread {
        private SoftReference<CollectEmojiFragment> ref;

        public MyThread(CollectEmojiFragment f) {
            ref = new SoftReference<>(f);
        }

        @Override
        public void run() {
            // If the soft reference has been cleared, the thread ends without posting anything.
            CollectEmojiFragment f = ref.get();
            if (f != null) {
                List<EmojiDetailItemResult> cacheList;
                List<EmojiDetailItemResult> list = new ArrayList<>();
                // With no DAO, no message is posted, so nothing dismisses the dialog or finishes
                // the header refresh.
                if (f.dao == null) return;
                cacheList = f.dao.loadAll();
                if (cacheList != null && !cacheList.isEmpty()) {
                    for (EmojiDetailItemResult result : cacheList) {
                        // For example, if loadAll returns A (single), B (not single) and C
                        // (single), the loop yields [A, C], which is reversed to [C, A].
                        if (result.isSingleEmoji) {
                            list.add(result);
                        }
                    }
                    Collections.reverse(list);
                }
                f.list = list;
                // Message.obtain takes a pooled message, and the handler reads the list back from
                // obj.
                Message msg = Message.obtain();
                msg.obj = f.list;
                f.mHandler.sendMessage(msg);
            }
        }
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
        getEmojis();
    }

    private static class MHandler extends Handler {

        private SoftReference<CollectEmojiFragment> ref;

        public MHandler(CollectEmojiFragment fragment) {
            ref = new SoftReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // A cleared reference means the message is dropped and the dialog stays as it is.
            CollectEmojiFragment fragment = ref.get();
            if (fragment != null) {
                List<EmojiDetailItemResult> list = (List<EmojiDetailItemResult>) msg.obj;
                // An empty or null list shows the empty-state text but leaves the adapter's
                // previous data in place. A non-empty list replaces the adapter data. The dialog
                // and header are reset in both cases.
                if (list == null || list.isEmpty()) {
                    fragment.showNoViewsFragment(true);
                } else {
                    fragment.adapter.setData(list);
                    fragment.showNoViewsFragment(false);
                }
                fragment.dismissProgressDialog();
                fragment.pull_to_refresh.onHeaderRefreshFinish();
            }
        }
    }

    /**
     * Creates the dialog once, and only while attached to an activity. Because it is not
     * cancelable, the back key does not close it.
     */
    private void initProgressDialog() {
        Context context = getActivity();
        if (pd == null && context != null) {
            pd = new MyProgressDialog(context);
            pd.setCancelable(false);
        }
    }

    /**
     * 显示进度对话框
     */
    public void showProgressDialog() {
        Context context = getActivity();
        // Skips the call when the dialog is already visible, so overlapping reloads show it only
        // once.
        if (pd != null && context != null && !pd.isShowing()) {
            pd.show();
        }
    }

    /**
     * 关闭进度对话框
     */
    public void dismissProgressDialog() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }


}
