/*
 * Backs a list view of FindResult rows, each showing a title and an optional rounded image loaded
 * through Glide. setData replaces the held items and addData appends to them, and both refresh the
 * view. getView reads the current list by position and reuses row views through a ViewHolder
 * stored in the view tag.
 */
package com.landeno.bucketdiagram.find.list;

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
import com.landeno.bucketdiagram.find.http.FindResult;
import com.landeno.thirdpatrymodule.glide.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class FindAdapter extends BaseAdapter {

    private Activity context;
    private List<FindResult> list;

    public FindAdapter(Activity context) {
        this.context = context;
        this.list = new ArrayList<>();
    }

    /**
     * Null or empty input is ignored, so the previous items stay on screen instead of being
     * cleared.
     */
    public void setData(List<FindResult> list){
        if (list == null || list.isEmpty()){
            return;
        }
        this.list.clear();
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Appends after the existing items; null or empty input is skipped with no refresh.
     */
    public void addData(List<FindResult> list){
        if (list == null || list.isEmpty()){
            return;
        }
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public FindResult getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        FindResult item = getItem(i);
        // A null view means there is no row to recycle, so one is inflated and its child views are
        // cached in a ViewHolder. Otherwise the holder is taken from the tag, which avoids
        // findViewById on every bind.
        if (view == null) {
            view = View.inflate(context, R.layout.adpter_find, null);
            holder = new ViewHolder();
            holder.img_find = view.findViewById(R.id.img_find);
            holder.tv_find = view.findViewById(R.id.tv_find);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_find.setText(item.getFindTitle());
        if (!TextUtils.isEmpty(item.getFindImage())) {
            try {
                // Shows the placeholder while loading, bypasses Glide's memory cache and rounds
                // the image. An OutOfMemoryError during the request is caught and logged, so the
                // row is still returned.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.launcher_loading)
                        .skipMemoryCache(true)
                        .transform(new GlideRoundTransform());
                Glide.with(context).load(item.getFindImage()).apply(options).into(holder.img_find);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        return view;
    }

    public static class ViewHolder {
        ImageView img_find;
        TextView tv_find;
    }
}
