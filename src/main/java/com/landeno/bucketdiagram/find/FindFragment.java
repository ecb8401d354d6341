/*
 * Fills a grid with the find list from a single request, ID 16, whose successful result replaces
 * the adapter's data. Tapping an item starts FloatADWebViewActivity with that item's URL in its
 * extras. Both pull gestures are turned off, but their listeners would re-send the same request,
 * and the loading flag keeps two requests from overlapping.
 */
package com.landeno.bucketdiagram.find;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.emoji100.gaoqingface.R;
import com.landeno.basemodule.base.BaseFragment;
import com.landeno.basemodule.http.entity.BaseRequest;
import com.landeno.basemodule.http.manager.HttpManager;
import com.landeno.bucketdiagram.find.http.FindListApi;
import com.landeno.bucketdiagram.find.http.FindListResult;
import com.landeno.bucketdiagram.find.http.FindResult;
import com.landeno.bucketdiagram.find.list.FindAdapter;
import com.landeno.bucketdiagram.floatview.FloatADWebViewActivity;
import com.landeno.bucketdiagram.widget.refresh.PullToRefreshView;
import com.landeno.httpmodule.listener.ResponseOnNextListener;

/**
 * 发现
 */

public class FindFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterLoadListener, ResponseOnNextListener {
    /**
     * Loads the whole find list in one request and opens an item's URL in FloatADWebViewActivity.
     */
    public GridView grid_view;
    public PullToRefreshView pull_to_refresh;
    public FindAdapter adapter;
    /**
     * Set only by the pull gestures and cleared by every reply or error.
     */
    private boolean loading;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are not resolved against a
        // container.
        View v = View.inflate(getActivity(), R.layout.fragment_find, null);
        grid_view = v.findViewById(R.id.grid_view);
        pull_to_refresh = v.findViewById(R.id.pull_to_refresh);

        adapter = new FindAdapter(getActivity());
        grid_view.setAdapter(adapter);
        grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The item at the tapped position supplies the URL handed on to the web activity.
                FindResult findResult = adapter.getItem(position);
                // The intent is built on the application context but started from the fragment.
                Intent intent = new Intent(getRxActivity().getApplication(), FloatADWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("openUrl", findResult.getFindUrl());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // With both gestures off, the call below is the only load this fragment makes.
        pull_to_refresh.setLoadMoreEnable(false);
        pull_to_refresh.setPullRefreshEnable(false);
        pull_to_refresh.setOnHeaderRefreshListener(this);
        pull_to_refresh.setOnFooterLoadListener(this);
        // The first load passes false; the gesture handlers pass true, which is forwarded to
        // setProgressCancelable.
        request4FindList(false);
        return v;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (loading) {
            pull_to_refresh.onHeaderRefreshFinish();
        } else {
            loading = true;
            // Header and footer send the identical request; it has no page parameter, so either
            // one reloads the whole list.
            request4FindList(true);
        }
    }

    @Override
    public void onFooterLoad(PullToRefreshView view) {
        if (loading) {
            pull_to_refresh.onFooterLoadFinish();
        } else {
            loading = true;
            request4FindList(true);
        }
    }

    public void request4FindList(boolean isCanCancelable) {
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.a = "cesuan_list";
        baseRequest.c = "cesuan";
        // onNext does not check this ID, so every reply is handled as a find list.
        FindListApi findListApi = new FindListApi(getRxActivity(), baseRequest, 16);
        findListApi.setProgressCancelable(isCanCancelable);
        HttpManager manager = new HttpManager();
        manager.getHttpResult(findListApi, this);
    }

    @Override
    public void onNext(Object o, int requestID) {
        // Cleared before the null check, so a null reply also ends the busy state.
        loading = false;
        FindListResult result = (FindListResult) o;
        if (result == null) {
            pull_to_refresh.onHeaderRefreshFinish();
            pull_to_refresh.onFooterLoadFinish();
        } else if (result.code.equals("E00000000"))
            adapter.setData(result.data);
        else
            Toast.makeText(getActivity(), result.msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Throwable e) {
        // Closes both animations whichever gesture started the request.
        loading = false;
        pull_to_refresh.onHeaderRefreshFinish();
        pull_to_refresh.onFooterLoadFinish();
        e.printStackTrace();
    }
}
