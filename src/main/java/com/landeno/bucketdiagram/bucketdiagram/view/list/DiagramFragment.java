/*
 * Shows a paged grid of images with pull-to-refresh at the top and load-more at the bottom. Each
 * gesture goes through initHttp, which picks the page number and POSTs a JSON body from a
 * background thread. Back on the UI thread it parses the reply into ImageInfo and either replaces
 * the DiagramAdapter data (refresh) or appends to it (load more). The loading flag allows one
 * request at a time. request4DiagramList, with onNext and onError, is a second path through
 * HttpManager that pages by the pTime of the last item instead of by page number.
 */
package com.landeno.bucketdiagram.bucketdiagram.view.list;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.emoji100.gaoqingface.R;
import com.google.gson.Gson;
import com.landeno.basemodule.base.BaseFragment;
import com.landeno.basemodule.http.manager.HttpManager;
import com.landeno.bucketdiagram.bean.ImageInfo;
import com.landeno.bucketdiagram.bucketdiagram.http.DiagramListApi;
import com.landeno.bucketdiagram.bucketdiagram.http.DiagramListRequest;
import com.landeno.bucketdiagram.bucketdiagram.http.DiagramListResult;
import com.landeno.bucketdiagram.detail.http.EmojiDetailItemResult;
import com.landeno.bucketdiagram.http.ApiRequestID;
import com.landeno.bucketdiagram.util.Utils;
import com.landeno.bucketdiagram.widget.refresh.PullToRefreshView;
import com.landeno.httpmodule.listener.ResponseOnNextListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DiagramFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterLoadListener, ResponseOnNextListener {

    public PullToRefreshView pull_to_refresh;
    public GridView grid_view;

    public DiagramAdapter adapter;

    /**
     * True while a request is running. It is set before initHttp starts and cleared in the
     * callbacks, and a pull that arrives while it is true is ended at once.
     */
    private boolean loading;

    /**
     * Paging marker for the onNext path. When it is empty, the next result replaces the grid;
     * otherwise the result is appended.
     */
    private String pTime;

    private Gson gson = new Gson();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = View.inflate(getActivity(), R.layout.fragment_diagram, null);
        grid_view = v.findViewById(R.id.grid_view);
        pull_to_refresh = v.findViewById(R.id.pull_to_refresh);
        adapter = new DiagramAdapter(getActivity());
        grid_view.setAdapter(adapter);
        pull_to_refresh.setLoadMoreEnable(true);
        pull_to_refresh.setPullRefreshEnable(true);
        pull_to_refresh.setOnHeaderRefreshListener(this);
        pull_to_refresh.setOnFooterLoadListener(this);
        // Set before the first request, so a pull during the initial load is ended at once instead
        // of starting a second request.
        loading = true;
        initHttp(true);
        return v;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull during a running request is not queued: the header spinner is stopped and the
        // gesture is dropped.
        if (loading) {
            pull_to_refresh.onHeaderRefreshFinish();
            return;
        }
        // Clearing pTime makes the next onNext result count as a first page.
        pTime = "";
        loading = true;
        initHttp(true);
    }

    @Override
    public void onFooterLoad(PullToRefreshView view) {
        // As with the header, a load during a running request only stops the footer spinner.
        if (loading) {
            pull_to_refresh.onFooterLoadFinish();
            return;
        }
        loading = true;
        initHttp(false);
    }

    /**
     * page starts at 1. A refresh resets it to 1, and each footer load adds 1 before sending and
     * takes it back if the load fails. For example, a refresh followed by two loads asks for page 3.
     */
    int page = 0;

    /**
     * isfirst true means a refresh from page 1 whose result replaces the grid; false means the
     * next page, whose result is appended. page changes here on the calling thread before the
     * worker starts, and the worker reads page when it builds the map.
     */
    private void initHttp(final boolean isfirst) {
        if (isfirst) {
            page = 1;
        } else {
            page = page + 1;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .build();
                Map<String, String> map = new HashMap<>();
                map.put("appName", "HDHEADS");
                map.put("brand", "ANDROID");
                map.put("version", "" + Utils.getVersionName(getContext()));
                map.put("deviceModel", "" + Build.MODEL);
                // Asks for 30 items per page.
                map.put("pageSize", "30");
                map.put("requestPage", "" + page);
                map.put("type", "TOP");
                String requestJson = gson.toJson(map);
                RequestBody requestBody = FormBody.create(ApiRequestID.JSONs, requestJson);
                final Request request = new Request.Builder()
                        .url(ApiRequestID.HOST + "hdHeads/heads/getHeadsTopInfo")
                        .post(requestBody)
                        .build();
                // enqueue runs the call on OkHttp's threads, and both callbacks run there too, so
                // every change to a view below is posted to the UI thread.
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A failed page is asked for again by the next footer load.
                        if (!isfirst) {
                            page--;
                        }
                        loading = false;
                        // getActivity is null once the fragment is detached; then the spinners are
                        // not touched, but loading and page have already been reset.
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pull_to_refresh.onHeaderRefreshFinish();
                                    pull_to_refresh.onFooterLoadFinish();
                                }
                            });
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // An error status carries no page: it ends the load as a failure.
                        if (!response.isSuccessful()) {
                            response.close();
                            onFailure(call, new IOException("HTTP " + response.code()));
                            return;
                        }
                        // loading is cleared before the body is read, so a new pull can start
                        // while this page is still being parsed.
                        loading = false;
                        // string() reads the whole body into memory and closes the response.
                        final String jsonbean = response.body().string();
                        final Activity activity = getActivity();
                        // Detached: there is no screen left to show the page on.
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ImageInfo imageInfo = gson.fromJson(jsonbean, ImageInfo.class);
                                if (imageInfo.isSuccess()) {
                                    List<EmojiDetailItemResult> object = imageInfo.getResult().getObject();
                                    // An empty page stops both spinners and keeps page as it is.
                                    // For example, if page 3 comes back empty, the next footer
                                    // load asks for page 4.
                                    if (object == null || object.size() == 0) {
                                        pull_to_refresh.onHeaderRefreshFinish();
                                        pull_to_refresh.onFooterLoadFinish();
                                        return;
                                    }
                                    // A refresh replaces the grid and stops the header spinner; a
                                    // load appends and stops the footer spinner.
                                    if (isfirst) {
                                        adapter.setData(object);
                                        pull_to_refresh.onHeaderRefreshFinish();
                                    } else {
                                        adapter.addData(object);
                                        pull_to_refresh.onFooterLoadFinish();
                                    }
                                } else {
                                    // A page the server rejects is undone like a network failure,
                                    // so the next load asks for the same number again, and the
                                    // server's error message is shown.
                                    if (!isfirst) {
                                        page--;
                                    }
                                    pull_to_refresh.onHeaderRefreshFinish();
                                    pull_to_refresh.onFooterLoadFinish();
                                    Toast.makeText(activity, imageInfo.getErrorMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    }
                });
            }
        }).start();
    }

    /**
     * Builds a DiagramListRequest with a, c and the current pTime and sends it through HttpManager
     * with request ID 16. This fragment is the listener, so the reply arrives in onNext or
     * onError.
     */
    public void request4DiagramList(boolean cancelable) {
        DiagramListRequest request = new DiagramListRequest();
        request.a = "topface";
        request.c = "face";
        request.ptime = pTime;
        DiagramListApi api = new DiagramListApi(getRxActivity(), request, 16);
        api.setProgressCancelable(cancelable);
        new HttpManager().getHttpResult(api, this);
    }

    @Override
    public void onNext(Object o, int requestID) {
        loading = false;
        // The reply is cast to DiagramListResult; any other type throws ClassCastException.
        DiagramListResult result = (DiagramListResult) o;
        if (result == null) {
            pull_to_refresh.onHeaderRefreshFinish();
            pull_to_refresh.onFooterLoadFinish();
        } else if (result.code.equals("E00000000")) {
            if (result.data == null || result.data.isEmpty()) {
                pull_to_refresh.onHeaderRefreshFinish();
                pull_to_refresh.onFooterLoadFinish();
                return;
            }
            // An empty pTime marks a first page, which replaces the grid; otherwise the items are
            // appended.
            if (TextUtils.isEmpty(pTime)) {
                adapter.setData(result.data);
                pull_to_refresh.onHeaderRefreshFinish();
            } else {
                adapter.addData(result.data);
                pull_to_refresh.onFooterLoadFinish();
            }
            // The last item's pTime becomes the marker for the next call. For example, after a
            // page of 30 items, the next request sends the pTime of item 30.
            pTime = result.data.get(result.data.size() - 1).pTime;

        } else {
            pull_to_refresh.onHeaderRefreshFinish();
            pull_to_refresh.onFooterLoadFinish();
            Toast.makeText(getActivity(), result.msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(Throwable e) {
        // Clears loading and both spinners, so the next pull can start a new request.
        loading = false;
        pull_to_refresh.onHeaderRefreshFinish();
        pull_to_refresh.onFooterLoadFinish();
        e.printStackTrace();
    }
}
