/*
 * Lists hot templates in one grid. onCreate finds the views, wires the pull widget and the
 * adapter, and then requests the first page. A header refresh resets to page 1 and replaces the
 * list, while a footer load appends the next page. onFooterRefresh records which gesture the
 * pending reply belongs to, and loading stops a second gesture while a request is out. Image loads
 * pause while the grid scrolls.
 */
package com.landeno.bucketdiagram.diy.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.emoji100.gaoqingface.R;
import com.landeno.basemodule.http.manager.HttpManager;
import com.landeno.bucketdiagram.application.BaseActivity;
import com.landeno.bucketdiagram.diy.http.temp.DiyTemplate;
import com.landeno.bucketdiagram.diy.http.temp.HotTempRequst;
import com.landeno.bucketdiagram.diy.http.temp.TemplateApi;
import com.landeno.bucketdiagram.diy.http.temp.TemplateDetailAdapter;
import com.landeno.bucketdiagram.widget.refresh.PullToRefreshView;
import com.landeno.httpmodule.listener.ResponseOnNextListener;

/**
 * The hot template list, paged by page number with pull refresh and load more.
 */
public class ListTempActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterLoadListener, ResponseOnNextListener, View.OnClickListener, AbsListView.OnScrollListener {
    public GridView grid_view;
    private TextView tvTitle;

    private TemplateDetailAdapter adapter;
    private int pageIndex = 1;
    /**
     * True only while a footer request is pending. It decides whether onNext appends or replaces,
     * and whether a failed reply rolls pageIndex back.
     */
    private boolean onFooterRefresh = false;
    public PullToRefreshView pull_to_refresh;
    /**
     * Set by either gesture and cleared by every reply or error. The first load from onCreate does
     * not set it, so a gesture during that load is not blocked.
     */
    private boolean loading;
    private ImageView back_btn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_emoji);
        initView();
        initListener();
        // Runs after initListener, so the adapter already exists when the first reply reaches
        // onNext.
        request4HotTemplate();
    }

    private void initListener() {
        back_btn.setOnClickListener(this);
        pull_to_refresh.setLoadMoreEnable(true);
        pull_to_refresh.setPullRefreshEnable(true);
        pull_to_refresh.setOnHeaderRefreshListener(this);
        pull_to_refresh.setOnFooterLoadListener(this);

        adapter = new TemplateDetailAdapter(this);
        grid_view.setAdapter(adapter);
        grid_view.setOnScrollListener(this);
    }

    private void initView() {
        grid_view = findViewById(R.id.grid_view);
        pull_to_refresh = findViewById(R.id.pull_to_refresh);
        back_btn = findViewById(R.id.back_btn);
        tvTitle = findViewById(R.id.emoji_title_name);
        tvTitle.setText(getResources().getText(R.string.diy_hot_template));
    }

    /**
     * 请求热门模板
     */
    private void request4HotTemplate() {
        HotTempRequst hotTempRequst = new HotTempRequst();
        hotTempRequst.a = "hot";
        hotTempRequst.c = "diy";
        hotTempRequst.page = pageIndex;
        TemplateApi hotDiyTempApi = new TemplateApi(this, hotTempRequst, 19);
        hotDiyTempApi.setProgressCancelable(false);
        HttpManager manager = new HttpManager();
        manager.getHttpResult(hotDiyTempApi, this);
        // Incremented after the request is built, so pageIndex always names the next page.
        // Example: the first load sends 1 and leaves 2, the next footer load sends 2, and a
        // refresh resets to 1. A failed footer load takes it back.
        pageIndex++;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (loading) {
            pull_to_refresh.onHeaderRefreshFinish();
        } else {
            // Reset before the request is built, so a refresh always sends page 1.
            pageIndex = 1;
            // Cleared so the reply takes the replace branch, even if an earlier footer flag was
            // left set.
            onFooterRefresh = false;
            loading = true;
            request4HotTemplate();
        }
    }

    @Override
    public void onFooterLoad(PullToRefreshView view) {
        if (loading) {
            pull_to_refresh.onFooterLoadFinish();
        } else {
            loading = true;
            onFooterRefresh = true;
            request4HotTemplate();
        }
    }

    @Override
    public void onNext(Object o, int requestID) {
        switch (requestID) {
            case 19:
                // Cleared first, so every outcome below, null included, ends the busy state.
                loading = false;
                DiyTemplate result = (DiyTemplate) o;
                // A null result closes both animations and leaves pageIndex and onFooterRefresh
                // unchanged.
                if (result == null) {
                    pull_to_refresh.onHeaderRefreshFinish();
                    pull_to_refresh.onFooterLoadFinish();
                    break;
                }
                if (result.code.equals("E00000000")) {
                    if (result.data != null && !result.data.isEmpty()) {
                        if (onFooterRefresh) {
                            adapter.addData(result.data);
                            pull_to_refresh.onFooterLoadFinish();
                            onFooterRefresh = false;
                        } else {
                            pull_to_refresh.onHeaderRefreshFinish();
                            adapter.setList(result.data);
                        }
                    } else {
                        // Example: a footer load sends page 3 and leaves pageIndex at 4; if page 3
                        // comes back empty, the list stays as it is and the next footer load sends
                        // page 4.
                        pull_to_refresh.onHeaderRefreshFinish();
                        pull_to_refresh.onFooterLoadFinish();
                    }
                } else {
                    // The page is asked for again by the next footer load.
                    if (onFooterRefresh) {
                        pageIndex--;
                    }
                    pull_to_refresh.onHeaderRefreshFinish();
                    pull_to_refresh.onFooterLoadFinish();
                    Toast.makeText(this, result.msg, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onError(Throwable e) {
        // Same rollback as a non-success code. Example: a footer load sent 3 and left 4, so after
        // an error pageIndex is 3 again.
        if (onFooterRefresh) {
            pageIndex--;
        }
        pull_to_refresh.onHeaderRefreshFinish();
        pull_to_refresh.onFooterLoadFinish();
        loading = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Glide stops starting image loads while the grid is touched or flung, and resumes them
        // once scrolling stops.
        if (scrollState == SCROLL_STATE_IDLE) {
            Glide.with(this).resumeRequests();
        } else {
            Glide.with(this).pauseRequests();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
