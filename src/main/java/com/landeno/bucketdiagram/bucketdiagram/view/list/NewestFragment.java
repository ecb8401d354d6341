/*
 * Shows the newest items in a pull-to-refresh grid, loaded 30 at a time by page number. Pull-down
 * resets to page 1 and replaces the grid's data; pull-up asks for the next page and appends it.
 * The loading flag lets only one request run at a time, and each callback clears it. Requests are
 * built on a worker thread and sent with OkHttp; replies are parsed with Gson on the UI thread. A
 * second path, request4DiagramList with onNext, pages by a pTime cursor instead of a number.
 * SquareAdapter is a list adapter with a banner that the adapter's timer and handler advance by
 * posting messages.
 */
package com.landeno.bucketdiagram.bucketdiagram.view.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.landeno.bucketdiagram.detail.http.EmojiPkgItemResult;
import com.landeno.bucketdiagram.detail.view.EmojiDetailActivity;
import com.landeno.bucketdiagram.http.ApiRequestID;
import com.landeno.bucketdiagram.square.http.banner.SquareBannerItemResult;
import com.landeno.bucketdiagram.square.view.SquareItemAdapter;
import com.landeno.bucketdiagram.square.view.SquarePagerAdapter;
import com.landeno.bucketdiagram.util.Utils;
import com.landeno.bucketdiagram.widget.refresh.PullToRefreshView;
import com.landeno.httpmodule.listener.ResponseOnNextListener;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NewestFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterLoadListener, ResponseOnNextListener {
    private static final String TAG = "NewestFragment";
    public GridView grid_view;
    public PullToRefreshView pull_to_refresh;
    /**
     * True while a page request is in flight. While it is set, both gesture handlers close their
     * indicator without starting a request. The failure, response, onNext and onError paths set it
     * back to false.
     */
    private boolean loading;
    /**
     * 上拉加载
     */
    private String pTime;

    /**
     * Receives each page: setData replaces the rows on a first load, and addData appends them on
     * load-more.
     */
    public DiagramAdapter adapter;
    public static final int AD_COUNT = 2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The flag is set before the first initHttp(false), so a gesture made during the first request
     * is ignored. That call raises page from 0 to 1.
     */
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
        loading = true;
        initHttp(false);
        mAdapter = new SquareAdapter(getRxActivity());
        return v;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (loading) {
            pull_to_refresh.onHeaderRefreshFinish();
        } else {
            pTime = "";
            loading = true;
            initHttp(true);
        }
    }

    @Override
    public void onFooterLoad(PullToRefreshView view) {
        if (loading) {
            pull_to_refresh.onFooterLoadFinish();
        } else {
            loading = true;
            initHttp(false);
        }
    }

    private SquareAdapter mAdapter;
    /**
     * Shared by request encoding on the worker thread and reply parsing on the UI thread.
     */
    private Gson gson = new Gson();
    /**
     * Number of the page last requested; 0 until the first load.
     */
    int page = 0;

    /**
     * isfirst picks between reset and advance. For example, after pages 1 and 2, page is 2;
     * load-more sends 3, and a failure on that request rolls it back to 2, so the next pull asks
     * for 3 again.
     */
    private void initHttp(final boolean isfirst) {
        if (isfirst) {
            page = 1;
        } else {
            page++;
        }

        // Builds the request body off the main thread; enqueue then runs the call asynchronously
        // and reports through the callback below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
                // The body is this map as JSON, holding app and device fields plus pageSize 30,
                // the current requestPage and type NEW.
                Map<String, String> map = new HashMap<>();
                map.put("appName", "HDHEADS");
                map.put("brand", "ANDROID");
                map.put("version", "" + Utils.getVersionName(getContext()));
                map.put("deviceModel", "" + Build.MODEL);
                map.put("pageSize", "30");
                map.put("requestPage", "" + page);
                map.put("type", "NEW");
                String requestJson = gson.toJson(map);
                Log.e(TAG, "run: " + requestJson);
                RequestBody requestBody = RequestBody.create(ApiRequestID.JSONs, requestJson);
                Request request = new Request.Builder().url(ApiRequestID.HOST + "hdHeads/heads/getHeadsNewInfo").post(requestBody).build();
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A failed page is asked for again by the next load.
                        if (!isfirst) {
                            page--;
                        }
                        loading = false;
                        Activity activity = getActivity();
                        if (activity != null) {
                            // Callbacks run off the main thread; the refresh view must be touched on the UI thread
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
                            // Releases the connection before handing off, since no body will be
                            // read; onFailure then rolls back the page, clears the flag and closes
                            // both indicators.
                            response.close();
                            onFailure(call, new IOException("HTTP " + response.code()));
                            return;
                        }
                        // Cleared before the body is read and before the attach check, so the flag
                        // resets even when the fragment has left its activity.
                        loading = false;
                        // Read on the callback thread because string() blocks on the network and
                        // consumes the body, which can be read only once.
                        final String jsonbean = response.body().string();
                        final Activity activity = getActivity();
                        // Detached: there is no screen left to show the page on.
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Parsed inside the UI-thread runnable, so the adapter and refresh
                                // view below are touched only from the main thread.
                                ImageInfo imageInfo = gson.fromJson(jsonbean, ImageInfo.class);
                                if (imageInfo.isSuccess()) {
                                    List<EmojiDetailItemResult> object = imageInfo.getResult().getObject();


                                    // An empty page leaves the grid as it is and closes both
                                    // indicators.
                                    if (object == null || object.size() == 0) {
                                        pull_to_refresh.onHeaderRefreshFinish();
                                        pull_to_refresh.onFooterLoadFinish();
                                    } else {
                                        // A first load replaces the rows and closes the header; a
                                        // later page appends and closes the footer.
                                        if (isfirst) {
                                            adapter.setData(object);
                                            pull_to_refresh.onHeaderRefreshFinish();
                                        } else {
                                            adapter.addData(object);
                                            pull_to_refresh.onFooterLoadFinish();
                                        }
                                    }
                                } else {
                                    // A server-side failure rolls back the page the same way
                                    // onFailure does, then shows the server's errorMsg.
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
     * 获取符合条件的列表数据
     */
    public void request4DiagramList(boolean cancelable) {
        // A null or empty pTime asks for the start of the list; otherwise the cursor set by onNext
        // continues after the last item shown. The reply reaches onNext or onError through this
        // fragment as listener, and cancelable sets whether the progress indicator can be
        // dismissed.
        DiagramListRequest request = new DiagramListRequest();
        request.a = "newface";
        request.c = "face";
        request.ptime = pTime;
        DiagramListApi api = new DiagramListApi(getRxActivity(), request, 16);
        api.setProgressCancelable(cancelable);
        HttpManager manager = new HttpManager();
        manager.getHttpResult(api, this);
    }

    @Override
    public void onNext(Object o, int requestID) {
        loading = false;
        DiagramListResult result = (DiagramListResult) o;
        if (result == null) {
            pull_to_refresh.onHeaderRefreshFinish();
            pull_to_refresh.onFooterLoadFinish();
        } else {
            // Only this code counts as success; any other code closes both indicators, shows
            // result.msg and leaves the list unchanged.
            if (result.code.equals("E00000000")) {
                if (result.data == null || result.data.isEmpty()) {
                    pull_to_refresh.onHeaderRefreshFinish();
                    pull_to_refresh.onFooterLoadFinish();
                } else {
                    // The cursor decides replace versus append: an empty pTime means the first
                    // load or a refresh.
                    if (TextUtils.isEmpty(pTime)) {
                        adapter.setData(result.data);
                        pull_to_refresh.onHeaderRefreshFinish();
                    } else {
                        adapter.addData(result.data);
                        pull_to_refresh.onFooterLoadFinish();
                    }

                    // Moves the cursor to the last row of this batch. For example, rows with pTime
                    // A, B and C leave pTime as C for the next request.
                    pTime = result.data.get(result.data.size() - 1).pTime;
                }
            } else {
                pull_to_refresh.onHeaderRefreshFinish();
                pull_to_refresh.onFooterLoadFinish();
                Toast.makeText(getActivity(), result.msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        loading = false;
        pull_to_refresh.onHeaderRefreshFinish();
        pull_to_refresh.onFooterLoadFinish();
        e.printStackTrace();
    }

    /**
     * List adapter that holds mixed objects in mData and picks a layout per row type. The banner
     * pager is kept in a field, so the timer and handler always work on the latest banner row.
     */
    public class SquareAdapter extends BaseAdapter {
        private List<Object> mData = new ArrayList<>();
        private Activity context;
        private TreeSet mADSet = new TreeSet();  // 保存所有的广告条目位置
        private static final int TITLE = 0;          //轮播，标题，类型为0；
        private static final int CONTENT = 1;        //内容，类型为1；
        private static final int AD = 2;             //广告条目
        private List<SquareBannerItemResult> titleList;
        private ViewPager view_pager;
        private Timer timer;
        private TimerTask task;
        /**
         * Created in the constructor with the no-argument Handler constructor, so it binds to the
         * looper of the creating thread. Here that is the UI thread during onCreateView, so
         * handleMessage runs on the main thread.
         */
        private final MyHandler handler;

        public SquareAdapter(Activity context) {
            this.context = context;
            mData = new ArrayList<>();
            handler = new MyHandler(SquareAdapter.this);
        }

        /**
         * A null or empty list is ignored and the current rows stay; otherwise mData is replaced
         * and the view refreshed.
         */
        public void setData(List<EmojiPkgItemResult> cacheList) {
            if (cacheList != null && !cacheList.isEmpty()) {
                mData.clear();
                mData.addAll(cacheList);
                notifyDataSetChanged();
            }
        }

        /**
         * Appends without clearing; null or empty input changes nothing.
         */
        public void addData(List<EmojiPkgItemResult> cacheList) {
            if (cacheList != null && !cacheList.isEmpty()) {
                mData.addAll(cacheList);
                notifyDataSetChanged();
            }
        }

        /**
         * Holds only the views of the type it was built for. A TITLE holder has no fields set,
         * since the banner pager lives in the adapter field.
         */
        public class ViewHolder {
            public TextView title;
            public ViewGroup container;
            TextView content_title;
            GridView preview_grid_view;
            RelativeLayout content_title_layout;

        }

        @Override
        public int getCount() {
            return mData != null ? mData.size() : 0;
        }

        /**
         * Returns null for every position; getView reads rows straight from mData.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Three types, matching TITLE, CONTENT and AD (0 to 2), so recycled views are kept apart
         * by type.
         */
        @Override
        public int getViewTypeCount() {
            return 3;
        }

        /**
         * Reports AD for every position, so each row is inflated from the express-ad layout with
         * its container stored in the holder.
         */
        @Override
        public int getItemViewType(int position) {
            return AD;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            // The row type decides both which layout is inflated and which binding branch runs
            // below.
            final int type = getItemViewType(i);
            Log.e(TAG, "i: " + i + " | type: " + type);
            ViewHolder holder = null;
            // A recycled view is reused only if it carries a holder tag; otherwise a new one is
            // inflated and tagged.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                switch (type) {
                    case TITLE:
                        convertView = View.inflate(context, R.layout.adapter_square_title, null);
                        // Stored in the adapter rather than the holder, so initScroll and
                        // MyHandler move the most recently bound banner.
                        view_pager = convertView.findViewById(R.id.view_pager);
                        break;
                    case CONTENT:
                        convertView = View.inflate(context, R.layout.adapter_square_content, null);
                        holder.content_title = convertView.findViewById(R.id.content_title);
                        holder.content_title_layout = convertView.findViewById(R.id.content_title_layout);
                        holder.preview_grid_view = convertView.findViewById(R.id.preview_grid_view);
                        break;
                    case AD:
                        convertView = View.inflate(context, R.layout.item_express_ad, null);
                        holder.container = convertView.findViewById(R.id.express_ad_container);
                        break;
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (type == TITLE) {
                view_pager.setAdapter(new SquarePagerAdapter(context, titleList));
                initScroll();
            } else if (type == CONTENT) {
                // Skips binding when the position is past the stored rows.
                if (i < mData.size()) {
                    final EmojiPkgItemResult item = (EmojiPkgItemResult) mData.get(i);
                    holder.content_title.setText(item.title);
                    // The click handler reads item.emoji.get(0), so it is attached only when the
                    // emoji list has at least one entry.
                    if (item.emoji != null && !item.emoji.isEmpty()) {
                        holder.preview_grid_view.setAdapter(new SquareItemAdapter(context, item.emoji));
                        holder.content_title_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, EmojiDetailActivity.class);
                                intent.putExtra("titleName", item.title);
                                intent.putExtra("logoUrl", item.emoji.get(0).imageUrl);
                                intent.putExtra("pkId", item.pkgCode);
                                intent.putExtra("share_title", item.shareTitle);
                                intent.putExtra("share_text", item.shareText);
                                intent.putExtra("share_logo_url", item.shareLogoUrl);
                                intent.putExtra("share_skin_url", item.shareSkinUrl);
                                context.startActivity(intent);
                            }
                        });
                    } else {
                        // An empty preview adapter and a null click listener keep a recycled row
                        // from showing or opening the previous item.
                        SquareItemAdapter squareAdapter = new SquareItemAdapter(context, new ArrayList<EmojiDetailItemResult>());
                        holder.preview_grid_view.setAdapter(squareAdapter);
                        holder.content_title_layout.setOnClickListener(null);
                        squareAdapter.clearData();
                    }
                }
            }
            return convertView;
        }


        /**
         * Carries a page index in msg.what and sets the banner to it on the handler's thread. It
         * reaches the adapter through a SoftReference and does nothing once that is cleared or no
         * pager is bound.
         */
        private class MyHandler extends Handler {
            private SoftReference<SquareAdapter> ref;

            public MyHandler(SquareAdapter adapter) {
                ref = new SoftReference<SquareAdapter>(adapter);
            }

            @Override
            public void handleMessage(Message msg) {
                if (ref.get() != null) {
                    if (ref.get().view_pager != null) {
                        ref.get().view_pager.setCurrentItem(msg.what);
                    }
                }
            }
        }


        /**
         * Starts one timer per adapter; later calls do nothing while the timer and task exist. The
         * first tick comes after 2000 ms, then one every 5000 ms. Each tick posts the next index,
         * wrapping at titleList.size(): with 3 banners, index 2 moves to 0.
         */
        private void initScroll() {
            if (timer == null && task == null) {
                timer = new Timer();
                task = new TimerTask() {
                    @Override
                    public void run() {
                        if (null != view_pager) {
                            int i = view_pager.getCurrentItem();
                            i++;
                            if (i >= titleList.size()) {
                                i = 0;
                            }
                            // The TimerTask runs on the Timer's own thread, so the page change is
                            // posted through the handler instead of calling the pager here.
                            handler.sendEmptyMessage(i);
                        }
                    }
                };
                timer.schedule(task, 2000, 5 * 1000);
            }
        }
    }

}
