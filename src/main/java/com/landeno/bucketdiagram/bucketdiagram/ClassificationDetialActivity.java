/*
 * Shows one category's images in a paged grid with pull-to-refresh and load-more. The category
 * arrives in the Intent under "FindResult", placed there by start(). Each load goes through
 * initHttp, which builds a JSON body on a new thread and posts it with OkHttp. The reply comes
 * back on an OkHttp callback thread and is parsed and applied to the adapter on the UI thread. The
 * loading flag keeps loads from overlapping: every trigger sets it and every completion path
 * clears it. A second path, request4DiagramList with onNext and onError, goes through HttpManager
 * and pages by a pTime cursor instead of a page number.
 */
package com.landeno.bucketdiagram.bucketdiagram;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.emoji100.gaoqingface.R;
import com.google.gson.Gson;
import com.landeno.basemodule.http.manager.HttpManager;
import com.landeno.bucketdiagram.application.BaseActivity;
import com.landeno.bucketdiagram.bean.ImageInfo;
import com.landeno.bucketdiagram.bucketdiagram.http.ClassificationResult;
import com.landeno.bucketdiagram.bucketdiagram.http.DiagramListApi;
import com.landeno.bucketdiagram.bucketdiagram.http.DiagramListRequest;
import com.landeno.bucketdiagram.bucketdiagram.http.DiagramListResult;
import com.landeno.bucketdiagram.bucketdiagram.view.list.DiagramAdapter;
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

public class ClassificationDetialActivity extends BaseActivity implements View.OnClickListener, ResponseOnNextListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterLoadListener {

	/**
	 * True while a request is in flight. The refresh and load-more handlers check it so that only
	 * one load runs at a time.
	 */
	private boolean loading;
	public PullToRefreshView pull_to_refresh;
	public DiagramAdapter adapter;
	public GridView grid_view;
	/**
	 * Cursor for the HttpManager path. Empty means the next onNext result is a first page;
	 * otherwise it holds the pTime of the last item received.
	 */
	private String pTime;
	private ClassificationResult classificationResult;
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classifycation_detial);

		View title_and_back_layout = findViewById(R.id.title_and_back_layout);
		title_and_back_layout.setOnClickListener(this);

		// Requires a launch through start(). Without the extra this is null, and the title call
		// below fails.
		classificationResult = (ClassificationResult) getIntent().getSerializableExtra("FindResult");

		TextView tv_title = findViewById(R.id.tv_title);
		tv_title.setText(classificationResult.getCategoryName());

		grid_view = findViewById(R.id.grid_view);
		pull_to_refresh = findViewById(R.id.pull_to_refresh);

		adapter= new DiagramAdapter(this);
		grid_view.setAdapter(adapter);

		pull_to_refresh.setLoadMoreEnable(true);
		pull_to_refresh.setPullRefreshEnable(true);
		pull_to_refresh.setOnHeaderRefreshListener(this);
		pull_to_refresh.setOnFooterLoadListener(this);
		// Set before the first load so that a pull gesture during the initial fetch is ignored
		// rather than starting a second request.
		loading = true;
		initHttp(true);

	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// While a load is running, a refresh only closes the header spinner; the running request
		// continues and supplies the result.
		if (loading) {
			pull_to_refresh.onHeaderRefreshFinish();
			return;
		}
		// Clearing the cursor makes onNext treat its next result as a fresh first page.
		pTime = "";
		loading = true;
		initHttp(true);
	}

	@Override
	public void onFooterLoad(PullToRefreshView view) {
		if (loading) {
			pull_to_refresh.onFooterLoadFinish();
			return;
		}
		loading = true;
		initHttp(false);
	}

	/**
	 * Pages start at 1. A refresh resets the page to 1, and a load-more increments it before the
	 * request is built, so the first load-more asks for page 2. A failed load-more takes it back.
	 */
	int page=0;
	private void initHttp(final boolean isfirst) {
		if (isfirst){
			page=1;
		}else{
			page++;
		}
		// Builds the request off the UI thread. OkHttp's callbacks then arrive on its own threads,
		// so every view change below is posted through runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				OkHttpClient okHttpClient = new OkHttpClient.Builder()
						.build();
				Map<String,String> map=new HashMap<>();
				map.put("appName","HDHEADS");
				map.put("brand","ANDROID");
				map.put("version",""+Utils.getVersionName(ClassificationDetialActivity.this));
				map.put("deviceModel",""+Build.MODEL);
				map.put("pageSize","30");
				// Reads the page set just above. For example, a second load-more after a first
				// page sends "3".
				map.put("requestPage",""+page);
				map.put("categoryId",""+classificationResult.getCategoryId());
				final String requestJson = gson.toJson(map);
				RequestBody requestBody = FormBody.create(ApiRequestID.JSONs,requestJson);
				final Request request = new Request.Builder()
						.url(ApiRequestID.HOST + "hdHeads/heads/getHeadsInfo")
						.post(requestBody)
						.build();
				okHttpClient.newCall(request).enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						// A failed load-more rolls the page back so that a retry asks for the same
						// page again. Example: page 3 fails, page returns to 2, and the next
						// load-more asks for 3.
						if (!isfirst) {
							page--;
						}
						// Cleared on the callback thread before the spinners close on the UI
						// thread.
						loading = false;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								pull_to_refresh.onHeaderRefreshFinish();
								pull_to_refresh.onFooterLoadFinish();
							}
						});
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						// An error status carries no page: it ends the load as a failure.
						if (!response.isSuccessful()) {
							response.close();
							// Sending an error status through onFailure reuses its page rollback
							// and spinner reset.
							onFailure(call, new IOException("HTTP " + response.code()));
							return;
						}
						loading = false;
						// The body is read here on the callback thread; only parsing and adapter
						// changes run on the UI thread.
						final String jsonbean=response.body().string();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ImageInfo imageInfo=gson.fromJson(jsonbean,ImageInfo.class);
								if (imageInfo.isSuccess()){
									List<EmojiDetailItemResult> object = imageInfo.getResult().getObject();
									// An empty or missing page ends both spinners and leaves the
									// grid unchanged. The page number stays advanced, so after an
									// empty page 4 the next load-more asks for 5.
									if (object==null||object.size()==0){
										pull_to_refresh.onHeaderRefreshFinish();
										pull_to_refresh.onFooterLoadFinish();
										return;
									}
									// A refresh replaces the grid contents, and a load-more
									// appends to them.
									if(isfirst){
										adapter.setData(object);
										pull_to_refresh.onHeaderRefreshFinish();
									}else{
										adapter.addData(object);
										pull_to_refresh.onFooterLoadFinish();
									}
								}else{
									// A failure reported by the server rolls the page back in the
									// same way as a network failure.
									if (!isfirst) {
										page--;
									}
									pull_to_refresh.onHeaderRefreshFinish();
									pull_to_refresh.onFooterLoadFinish();
									Toast.makeText(ClassificationDetialActivity.this, imageInfo.getErrorMsg(), Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				});
			}
		}).start();
	}

	/**
	 * Builds a request with fixed a and c values, the current pTime cursor and the category code.
	 * The result comes back through onNext or onError because this activity is passed in as the
	 * listener. The cancelable argument only sets whether the progress display can be cancelled.
	 */
	public void request4DiagramList(boolean cancelable) {
		DiagramListRequest request = new DiagramListRequest();
		request.a = "categoryface";
		request.c = "face";
		request.ptime = pTime;
		request.catecode = classificationResult.getCategoryCode();
		DiagramListApi api = new DiagramListApi(this, request, 16);
		api.setProgressCancelable(cancelable);
		new HttpManager().getHttpResult(api, this);
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}

	/**
	 * Stores the category under the key that onCreate reads back.
	 */
	public static void start(Context context, ClassificationResult classificationResult) {
		Intent starter = new Intent(context, ClassificationDetialActivity.class);
		starter.putExtra("FindResult",classificationResult);
		context.startActivity(starter);
	}

	/**
	 * Handles the HttpManager path. An empty pTime means a first page, whose items replace the
	 * grid; otherwise the items are appended. A null result only ends the spinners.
	 */
	@Override
	public void onNext(Object o, int requestID) {
		loading = false;
		DiagramListResult result=(DiagramListResult)o;
		if (result==null){
			pull_to_refresh.onHeaderRefreshFinish();
			pull_to_refresh.onFooterLoadFinish();
			return;
		}
		// Only "E00000000" is treated as success. Any other code ends the spinners and shows
		// result.msg in a toast.
		if (result.code.equals("E00000000")) {
			if (result.data!=null&&!result.data.isEmpty()){
				if(TextUtils.isEmpty(pTime)){
					adapter.setData(result.data);
					pull_to_refresh.onHeaderRefreshFinish();
				}else{
					adapter.addData(result.data);
					pull_to_refresh.onFooterLoadFinish();
				}
				// Advances the cursor to the last item's pTime, and the next request carries that
				// value.
				pTime = result.data.get(result.data.size() - 1).pTime;
			}else{
				pull_to_refresh.onHeaderRefreshFinish();
				pull_to_refresh.onFooterLoadFinish();
			}
		}else{
			pull_to_refresh.onHeaderRefreshFinish();
			pull_to_refresh.onFooterLoadFinish();
			Toast.makeText(this, result.msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Ends the load without touching the grid, the cursor or the page.
	 */
	@Override
	public void onError(Throwable e) {
		loading = false;
		pull_to_refresh.onHeaderRefreshFinish();
		pull_to_refresh.onFooterLoadFinish();
		e.printStackTrace();
	}
}
