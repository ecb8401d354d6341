/*
 * Lists emoji packages. Each row shows a title and a nested grid of that package's emoji, fed by
 * its own EmojiDetailAdapter with showScanpkg set to true. Tapping a package's title opens
 * EmojiDetailActivity with the title, the first emoji's image URL and the pkgCode. setData
 * replaces the list and addData appends to it; both ignore null or empty batches, so an empty
 * batch never clears the rows.
 */
package com.landeno.bucketdiagram.detail.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.emoji100.gaoqingface.R;
import com.landeno.bucketdiagram.detail.http.EmojiPkgItemResult;

import java.util.ArrayList;
import java.util.List;

public class EmojiPkgAdapter extends BaseAdapter{


    /**
     * Created empty in the constructor and then changed only in place.
     */
    private List<EmojiPkgItemResult> list;
    private Activity context;

    public EmojiPkgAdapter(Activity context) {
        this.context = context;
        list = new ArrayList<>();
    }

    /**
     * Replaces the rows only when the batch has content; a null or empty batch leaves the current
     * rows and skips the refresh.
     */
    public void setData(List<EmojiPkgItemResult> cacheList) {
        if (cacheList !=null&& !cacheList.isEmpty()){
            list.clear();
            list.addAll(cacheList);
            notifyDataSetChanged();
        }

    }

    /**
     * Appends another batch and refreshes; null or empty batches change nothing.
     */
    public void addData(List<EmojiPkgItemResult> cacheList) {
        if (cacheList !=null&& !cacheList.isEmpty()){
            list.addAll(cacheList);
            notifyDataSetChanged();
        }

    }

    @Override
    public int getCount() {
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final EmojiPkgItemResult item = list.get(position);
        ViewHolder holder = null;
        if (convertView ==null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_hot_pkg_content,null);

            holder.content_title = convertView.findViewById(R.id.content_title);
            holder.content_title_layout = convertView.findViewById(R.id.content_title_layout);
            holder.preview_grid_view = convertView.findViewById(R.id.preview_grid_view);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The title is set on every bind. The click target and grid below are set only for
        // packages with emoji; a package without emoji clears those of a recycled row.
        holder.content_title.setText(item.title);

        // A non-empty emoji list is required here because the click handler reads emoji.get(0) for
        // the logo.
        if (item.emoji!=null&&!item.emoji.isEmpty()) {

            //设置标题的点击事件
            holder.content_title_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转进入专辑
                    Intent intent = new Intent(context, EmojiDetailActivity.class);
                    intent.putExtra("titleName",item.title);
                    // The first emoji's image stands in as the package logo on the next screen.
                    intent.putExtra("logoUrl",item.emoji.get(0).imageUrl);
                    intent.putExtra("pkId", item.pkgCode);
                    context.startActivity(intent);
                }
            });
            // A fresh adapter is built on each bind, so a recycled row never shows the previous
            // package's emoji. Its taps open detail dialogs with the pack action allowed.
            EmojiDetailAdapter adapter = new EmojiDetailAdapter(context,true);
            holder.preview_grid_view.setAdapter(adapter);
            // The list passed here is non-empty, so setData always fills the grid and does not
            // fall back to old content.
            adapter.setData(item.emoji);
        } else {
            // Removing the listener and the adapter keeps a recycled row from opening or showing
            // the previous package.
            holder.content_title_layout.setOnClickListener(null);
            holder.preview_grid_view.setAdapter(null);
        }


        return convertView;
    }

    private static class ViewHolder {
        TextView content_title;
        RelativeLayout content_title_layout;

        GridView preview_grid_view;
    }
}
