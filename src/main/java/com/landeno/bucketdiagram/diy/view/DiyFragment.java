/*
 * Fills two template grids, hot and latest, from separate TemplateApi requests. Both replies come
 * back through the single onNext callback, which routes them by request ID 19 or 20. Creation
 * builds both adapters and sends both requests. A footer load re-sends the latest request carrying
 * the pTime of the last item already shown, and appends what comes back. The loading flag ties the
 * pull widget's animations to the pending request, and tapping the hot section opens
 * ListTempActivity.
 */
package com.landeno.bucketdiagram.diy.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.emoji100.gaoqingface.R;
import com.landeno.basemodule.base.BaseFragment;
import com.landeno.basemodule.http.manager.HttpManager;
import com.landeno.bucketdiagram.diy.http.temp.DiyTemplate;
import com.landeno.bucketdiagram.diy.http.temp.HotTempRequst;
import com.landeno.bucketdiagram.diy.http.temp.LatestTempRequest;
import com.landeno.bucketdiagram.diy.http.temp.TemplateApi;
import com.landeno.bucketdiagram.diy.http.temp.TemplateDetailAdapter;
import com.landeno.bucketdiagram.widget.NoScrollGridView;
import com.landeno.bucketdiagram.widget.refresh.PullToRefreshView;
import com.landeno.httpmodule.listener.ResponseOnNextListener;

/**
 * DIY表情Fragment
 */

public class DiyFragment extends BaseFragment implements View.OnClickListener, ResponseOnNextListener, PullToRefreshView.OnFooterLoadListener, PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Shows the hot and latest template grids, loads both on creation and pages the latest grid
     * through the footer using a time cursor.
     */
    private static final String TAG = DiyFragment.class.getSimpleName();

    // 最新模板
    private RelativeLayout diyLatestTemplate;
    private NoScrollGridView gridLatestTemplate;
    // 热门模板
    private RelativeLayout diyHotTemplate;
    private NoScrollGridView gridHotTemplate;

    // 热门适配器
    private TemplateDetailAdapter hotTemplateAdapter;
    // 最新适配器
    private TemplateDetailAdapter latestTemplateAdapter;

    /**
     * Holds the fragment's root view, assigned in onCreateView; the footer and header callbacks
     * close their animations through it.
     */
    public PullToRefreshView pull_to_refresh;

    /**
     * Set when a footer or header gesture sends a request and cleared by its reply or by onError;
     * onNext uses it to choose between appending and replacing the latest grid.
     */
    private boolean loading = false;

    /**
     * Empty until a latest reply with items arrives; then it is the pTime of that reply's last
     * item.
     */
    private String pTime = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with no parent, so the root's layout params are not resolved against container.
        View view = inflater.inflate(R.layout.fragment_diy, null);

        // The layout's root must itself be a PullToRefreshView, or this cast throws
        // ClassCastException.
        pull_to_refresh = (PullToRefreshView) view;
        diyHotTemplate = view.findViewById(R.id.diy_hot_template_layout);
        diyLatestTemplate = view.findViewById(R.id.diy_latest_template_layout);
        gridHotTemplate = view.findViewById(R.id.grid_diy_hot_template);
        gridLatestTemplate = view.findViewById(R.id.grid_diy_latest_template);

        // initView needs the grids found above, and it also sends both requests, so their replies
        // can arrive only after the adapters exist.
        initView();
        initListener();

        return view;
    }

    /**
     * 初始化listener
     */
    private void initListener() {
        // Only footer loading is switched on; the header listener is registered while pull-down
        // refresh stays disabled.
        pull_to_refresh.setLoadMoreEnable(true);
        pull_to_refresh.setPullRefreshEnable(false);
        pull_to_refresh.setOnFooterLoadListener(DiyFragment.this);
        pull_to_refresh.setOnHeaderRefreshListener(DiyFragment.this);

        diyHotTemplate.setOnClickListener(this);
        diyLatestTemplate.setOnClickListener(this);
    }

    /**
     * 初始化视图
     */
    private void initView() {

        // Both adapters are set on their grids before either request is sent, so onNext always has
        // an adapter to fill.
        hotTemplateAdapter = new TemplateDetailAdapter(getActivity());
        latestTemplateAdapter = new TemplateDetailAdapter(getActivity());
        gridHotTemplate.setAdapter(hotTemplateAdapter);
        gridLatestTemplate.setAdapter(latestTemplateAdapter);

        request4HotTemplate();
        request4LatestTemplate();
    }

    /**
     * 请求最新模板
     */
    private void request4LatestTemplate() {
        LatestTempRequest latestTempRequest = new LatestTempRequest();
        latestTempRequest.a = "new";
        latestTempRequest.c = "diy";
        // Sent as the cursor: empty on the first call, then the last received item's pTime.
        latestTempRequest.ptime = pTime;
        // ID 20 selects the latest-template branch in onNext.
        TemplateApi latestTemptApi = new TemplateApi(getRxActivity(), latestTempRequest, 20);
        latestTemptApi.setProgressCancelable(false);
        HttpManager manager = new HttpManager();
        manager.getHttpResult(latestTemptApi, this);
    }

    /**
     * 热门模板
     */
    private void request4HotTemplate() {
        HotTempRequst hotTempRequst = new HotTempRequst();
        hotTempRequst.a = "hot";
        hotTempRequst.c = "diy";
        // ID 19 selects the hot branch in onNext; the request carries no cursor or page, so every
        // call asks for the same list.
        TemplateApi hotDiyTempApi = new TemplateApi(getRxActivity(), hotTempRequst, 19);
        hotDiyTempApi.setProgressCancelable(false);
        HttpManager manager = new HttpManager();
        manager.getHttpResult(hotDiyTempApi, this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.diy_hot_template_layout:
                Intent intent = new Intent(getRxActivity(), ListTempActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onNext(Object o, int requestID) {
        // A null reply is dropped without touching loading or the pull widget.
        if (o != null) {
            switch (requestID) {
                case 19:
                    DiyTemplate hotResult = (DiyTemplate) o;
                    // Only this code counts as success; any other code shows the reply's msg in a
                    // toast.
                    if (hotResult.code.equals("E00000000")) {
                        if (hotResult.data != null && !hotResult.data.isEmpty()) {
                            // loading is true here only when onHeaderRefresh sent this request, so
                            // only then is the header animation closed.
                            if (loading) {
                                pull_to_refresh.onHeaderRefreshFinish();
                                loading = false;
                            }
                            hotTemplateAdapter.setList(hotResult.data);
                        }
                    } else {
                        Toast.makeText(getActivity(), hotResult.msg, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 20:
                    DiyTemplate templateResult = (DiyTemplate) o;
                    if (templateResult.code.equals("E00000000")) {
                        if (templateResult.data != null && !templateResult.data.isEmpty()) {
                            if (templateResult.data != null && !templateResult.data.isEmpty()) {
                                // Example: the first load runs with loading false and replaces the
                                // grid; a footer load sets loading true, so its 20 items are
                                // appended after the ones already shown.
                                if (loading) {
                                    pull_to_refresh.onFooterLoadFinish();
                                    latestTemplateAdapter.addData(templateResult.data);
                                    loading = false;
                                } else {
                                    latestTemplateAdapter.setList(templateResult.data);
                                }
                                // The cursor moves only on a non-empty success; after an empty or
                                // failed reply it keeps its value, so the next footer load sends
                                // the same pTime again.
                                pTime = templateResult.data.get(templateResult.data.size() - 1).pTime;
                            }
                        } else {
                            // An empty page ends the footer animation and leaves the grid as it
                            // is.
                            pull_to_refresh.onFooterLoadFinish();
                            loading = false;
                        }
                    } else {
                        pull_to_refresh.onFooterLoadFinish();
                        loading = false;
                        Toast.makeText(getActivity(), templateResult.msg, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

    }

    @Override
    public void onError(Throwable e) {
        // Shared by both requests, but it closes only the footer animation.
        pull_to_refresh.onFooterLoadFinish();
        loading = false;
        Log.d(TAG, "onError: " + e.getMessage());
    }

    @Override
    public void onFooterLoad(PullToRefreshView view) {
        // While a request is pending, a new footer gesture is closed at once instead of sending a
        // second request.
        if (loading) {
            pull_to_refresh.onFooterLoadFinish();
        } else {
            loading = true;
            request4LatestTemplate();
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Unlike onFooterLoad, a pending request does not block this one: the header is closed and
        // the hot request is sent anyway.
        if (loading) {
            pull_to_refresh.onHeaderRefreshFinish();
        }
        loading = true;
        request4HotTemplate();
    }
}
