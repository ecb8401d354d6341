/*
 * Feeds category rows to an AdapterView, where each row shows the category name and an icon that
 * Glide loads. setData replaces the contents and addData appends to them. Both return early on
 * null or empty input, so passing an empty list never clears what is shown. getView inflates a row
 * only when no recycled view is given, and it keeps the child views in a ViewHolder stored as the
 * view's tag.
 */
package com.landeno.bucketdiagram.bucketdiagram.view.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.emoji100.gaoqingface.R;
import com.landeno.bucketdiagram.bucketdiagram.http.ClassificationResult;
import com.landeno.thirdpatrymodule.glide.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class ClassificationAdapter extends BaseAdapter {

    private List<ClassificationResult> list;
    private Activity context;

    public ClassificationAdapter(Activity context) {
        this.context = context;
        list = new ArrayList<>();
    }

    public void setData(List<ClassificationResult> cacheList) {
        if (cacheList == null || cacheList.isEmpty()) return;
        list.clear();
        list.addAll(cacheList);
        // Makes the attached view ask again for the count and the rows, so the new data is drawn.
        notifyDataSetChanged();
    }

    public void addData(List<ClassificationResult> cacheList) {
        if (cacheList == null || cacheList.isEmpty()) return;
        list.addAll(cacheList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // list is assigned in the constructor and never reassigned, so this returns its size.
        return list == null ? 0 : list.size();
    }

    @Override
    public ClassificationResult getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so row ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        ClassificationResult item = getItem(i);
        if (view == null) {
            view = View.inflate(context, R.layout.adpter_classification, null);
            vh = new ViewHolder();
            vh.img_classification = view.findViewById(R.id.img_classifiction);
            vh.tv_classification = view.findViewById(R.id.tv_classifitication);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        vh.tv_classification.setText(item.getCategoryName());
        // When the icon URL is empty nothing is loaded, and a recycled cell drops the image of its
        // previous item.
        if (!TextUtils.isEmpty(item.getIconUrl())) {
            try {
                // skipMemoryCache(true) keeps these images out of Glide's memory cache, so a row
                // scrolled back into view loads its icon again. The placeholder shows until the
                // load finishes.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.launcher_loading).skipMemoryCache(true).transform(new GlideRoundTransform());
                Glide.with(context).load(item.getIconUrl()).apply(options).into(vh.img_classification);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } else {
            Glide.with(context).clear(vh.img_classification);
        }
        return view;
    }

    /**
     * Holds the two child views, so findViewById runs only when a row is first inflated.
     */
    public static class ViewHolder {
        ImageView img_classification;
        TextView tv_classification;  // 分类名称
    }

}
