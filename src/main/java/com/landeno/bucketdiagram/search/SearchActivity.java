/*
 * Filters the backend's category list by a typed keyword. A tap on search reads and trims the
 * input and toasts a prompt when it is empty; otherwise it asks for the whole category list.
 * onNext keeps the categories whose name contains the keyword and shows them in a fresh
 * ClassificationAdapter, which the item click reads. The keyword field is shared by the click and
 * the reply, so overlapping searches both filter by the latest keyword.
 */
package com.landeno.bucketdiagram.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.emoji100.gaoqingface.R;
import com.landeno.basemodule.http.entity.BaseRequest;
import com.landeno.basemodule.http.manager.HttpManager;
import com.landeno.bucketdiagram.application.BaseActivity;
import com.landeno.bucketdiagram.bucketdiagram.ClassificationDetialActivity;
import com.landeno.bucketdiagram.bucketdiagram.http.ClassificationListApi;
import com.landeno.bucketdiagram.bucketdiagram.http.ClassificationListResult;
import com.landeno.bucketdiagram.bucketdiagram.http.ClassificationResult;
import com.landeno.bucketdiagram.bucketdiagram.view.list.ClassificationAdapter;
import com.landeno.httpmodule.listener.ResponseOnNextListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the category list by name. A tap on a result opens that category.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, ResponseOnNextListener {

    private EditText edt_search;
    public ListView list_view;
    public ClassificationAdapter adapter;
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        edt_search = findViewById(R.id.edt_search);
        findViewById(R.id.tv_search).setOnClickListener(this);
        list_view = findViewById(R.id.list_view);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Before any reply the list has no adapter and no rows, so a click arrives only
                // after adapter is set.
                ClassificationDetialActivity.start(SearchActivity.this, adapter.getItem(position));
            }
        });
    }

    @Override
    public void onClick(View v) {
        keyword = edt_search.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // The request carries no keyword: all categories come back, and the filtering happens
        // locally in onNext.
        BaseRequest request = new BaseRequest();
        request.a = "category";
        request.c = "category";
        // 16 is the request id handed back to onNext, which ignores it.
        new HttpManager().getHttpResult(new ClassificationListApi(this, request, 16), this);
    }

    @Override
    public void onNext(Object o, int requestID) {
        ClassificationListResult result = (ClassificationListResult) o;
        // Only code E00000000 counts as success; any other code shows the backend's message and
        // leaves the list as it was.
        if (!"E00000000".equals(result.code)) {
            Toast.makeText(this, result.msg, Toast.LENGTH_SHORT).show();
            return;
        }
        List<ClassificationResult> found = new ArrayList<>();
        if (result.data != null) {
            for (ClassificationResult item : result.data) {
                // The match is a case-sensitive substring test, so keyword cat finds Fat cats but
                // not Cat; categories with no name are skipped.
                if (item.getCategoryName() != null && item.getCategoryName().contains(keyword)) {
                    found.add(item);
                }
            }
        }
        // A new adapter each time, so a search that finds nothing clears the list.
        adapter = new ClassificationAdapter(this);
        adapter.setData(found);
        list_view.setAdapter(adapter);
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(this, "搜索失败", Toast.LENGTH_SHORT).show();
    }
}
