/*
 * Lists categories in a ListView and opens the detail screen for the tapped category. onCreateView
 * builds the views and starts initHttp, which posts device info to the category endpoint from a
 * new thread. The reply is parsed and shown on the UI thread through the host activity, once that
 * activity is confirmed present. Both pull gestures are disabled when the view is built, and the
 * loading flag guards their handlers. A second path, request4DiagramList with onNext and onError,
 * loads categories through HttpManager.
 */
package com.landeno.bucketdiagram.bucketdiagram;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.emoji100.gaoqingface.R;
import com.google.gson.Gson;
import com.landeno.basemodule.base.BaseFragment;
import com.landeno.basemodule.http.entity.BaseRequest;
import com.landeno.basemodule.http.manager.HttpManager;
import com.landeno.bucketdiagram.bean.HeadTypeBean;
import com.landeno.bucketdiagram.bucketdiagram.http.ClassificationListApi;
import com.landeno.bucketdiagram.bucketdiagram.http.ClassificationListResult;
import com.landeno.bucketdiagram.bucketdiagram.http.ClassificationResult;
import com.landeno.bucketdiagram.bucketdiagram.view.list.ClassificationAdapter;
import com.landeno.bucketdiagram.http.ApiRequestID;
import com.landeno.bucketdiagram.util.Utils;
import com.landeno.bucketdiagram.widget.refresh.PullToRefreshView;
import com.landeno.httpmodule.listener.ResponseOnNextListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ClassificationFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterLoadListener, ResponseOnNextListener {

	/**
	 * Set by the pull handlers and cleared by every completion path, so gestures made during a
	 * load do nothing.
	 */
	private boolean loading;
	public PullToRefreshView pull_to_refresh;
	public ClassificationAdapter adapter;
	public ListView grid_view;
	private Gson gson = new Gson();

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the returned view becomes the fragment's root.
		View v = View.inflate(getActivity(), R.layout.fragment_classification,null);
		grid_view = v.findViewById(R.id.grid_view);
		pull_to_refresh = v.findViewById(R.id.pull_to_refresh);

		adapter= new ClassificationAdapter(getActivity());
		grid_view.setAdapter(adapter);
		grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped row's category object is handed to the detail screen, which reads its
				// name, id and code.
				ClassificationResult classificationResult =adapter.getItem(position);
				ClassificationDetialActivity.start(getRxActivity(),classificationResult);
			}
		});

		// With both gestures off, the refresh and load-more handlers only run if something
		// re-enables them.
		pull_to_refresh.setLoadMoreEnable(false);
		pull_to_refresh.setPullRefreshEnable(false);
		pull_to_refresh.setOnHeaderRefreshListener(this);
		pull_to_refresh.setOnFooterLoadListener(this);
		// The first load does not set loading, so the guard is inactive during it.
		initHttp();
		return v;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A gesture made during a load only closes its own spinner.
		if (loading) {
			pull_to_refresh.onHeaderRefreshFinish();
			return;
		}
		loading = true;
		initHttp();
	}

	@Override
	public void onFooterLoad(PullToRefreshView view) {
		if (loading) {
			pull_to_refresh.onFooterLoadFinish();
			return;
		}
		loading = true;
		initHttp();
	}

	/**
	 * Sends only app, brand, version and device model, with no paging. Every call therefore
	 * fetches the whole category list again.
	 */
	private void initHttp() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				OkHttpClient okHttpClient = new OkHttpClient.Builder()
						.build();
				Map<String,String> map=new HashMap<>();
				map.put("appName","HDHEADS");
				map.put("brand","ANDROID");
				map.put("version",""+Utils.getVersionName(getContext()));
				map.put("deviceModel",""+Build.MODEL);
				final String requestJson = gson.toJson(map);
				RequestBody requestBody = FormBody.create(ApiRequestID.JSONs,requestJson);
				final Request request = new Request.Builder()
						.url(ApiRequestID.HOST + "hdHeads/hdHeadsCategory/getCategoryInfo")
						.post(requestBody)
						.build();
				okHttpClient.newCall(request).enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						loading = false;
						// After the fragment detaches, getActivity returns null and the spinner
						// reset is skipped.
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
						// An error status carries no list: it ends the load as a failure.
						if (!response.isSuccessful()) {
							response.close();
							// Sending an error status through onFailure reuses its flag reset and
							// spinner handling.
							onFailure(call, new IOException("HTTP " + response.code()));
							return;
						}
						loading = false;
						final String jsonbean=response.body().string();
						// Taken once and reused inside the runnable, for both the UI-thread post
						// and the toast context.
						final Activity activity = getActivity();
						// Detached: there is no screen left to show the list on.
						if (activity == null) {
							return;
						}
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								HeadTypeBean headTypeBean=gson.fromJson(jsonbean,HeadTypeBean.class);
								if (headTypeBean.isSuccess()){
									ArrayList<ClassificationResult> result =headTypeBean.getResult();
									// An empty or missing list ends the spinners and keeps the
									// rows already shown.
									if (result==null||result.size()==0){
										pull_to_refresh.onHeaderRefreshFinish();
										pull_to_refresh.onFooterLoadFinish();
										return;
									}
									// Replaces all rows, so a load-more gives the same result as a
									// refresh.
									adapter.setData(result);
									pull_to_refresh.onHeaderRefreshFinish();
								}else{
									// A failure reported by the server shows its message; the rows
									// stay as they were.
									Toast.makeText(activity, headTypeBean.getErrorMsg(), Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				});
			}
		}).start();
	}

	/**
	 * Builds a base request with fixed a and c values. The result comes back through onNext or
	 * onError because this fragment is passed in as the listener.
	 */
	public void request4DiagramList(boolean cancelable) {
		BaseRequest request = new BaseRequest();
		request.a = "category";
		request.c = "category";
		ClassificationListApi api = new ClassificationListApi(getRxActivity(), request, 16);
		api.setProgressCancelable(cancelable);
		new HttpManager().getHttpResult(api, this);
	}

	/**
	 * A null result only ends the spinners. On the success code the rows are replaced; any other
	 * code shows result.msg in a toast.
	 */
	@Override
	public void onNext(Object o, int requestID) {
		loading = false;
		ClassificationListResult result=(ClassificationListResult)o;
		if (result==null){
			pull_to_refresh.onHeaderRefreshFinish();
			pull_to_refresh.onFooterLoadFinish();
			return;
		}
		if (result.code.equals("E00000000")) {
			adapter.setData(result.data);
		} else {
			Toast.makeText(getActivity(), result.msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Ends the load and both spinners without changing the list.
	 */
	@Override
	public void onError(Throwable e) {
		loading = false;
		pull_to_refresh.onHeaderRefreshFinish();
		pull_to_refresh.onFooterLoadFinish();
		e.printStackTrace();

	}
}
