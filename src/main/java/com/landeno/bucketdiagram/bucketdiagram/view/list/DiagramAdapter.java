/*
 * Feeds image cells to a grid from a list of EmojiDetailItemResult, loading each picture with
 * Glide. setData replaces the list and addData appends to it; both return early on null or empty
 * input. getView reuses recycled cells through a ViewHolder kept in the view tag. It also sets a
 * click listener that opens EmojiDetailDialog with the adapter's list and the position of the
 * tapped cell.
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
import com.landeno.bucketdiagram.detail.http.EmojiDetailItemResult;
import com.landeno.bucketdiagram.detail.view.EmojiDetailDialog;

import java.util.ArrayList;
import java.util.List;

public class DiagramAdapter extends BaseAdapter {

    private List<EmojiDetailItemResult> list;
    private Activity context;

    public DiagramAdapter(Activity context) {
        this.context = context;
        list = new ArrayList<>();
    }

    public void setData(List<EmojiDetailItemResult> cacheList) {
        if (cacheList == null || cacheList.isEmpty()) return;
        list.clear();
        list.addAll(cacheList);
        notifyDataSetChanged();
    }

    public void addData(List<EmojiDetailItemResult> cacheList) {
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
    public EmojiDetailItemResult getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every cell reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        EmojiDetailItemResult item = getItem(i);
        if (view == null) {
            view = View.inflate(context, R.layout.adapter_emoji, null);
            vh = new ViewHolder();
            vh.diagram_view = view.findViewById(R.id.diagram_view);
            vh.is_gif = view.findViewById(R.id.is_gif);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // The is_gif label is hidden for every item, so a recycled cell never shows it.
        vh.is_gif.setVisibility(View.GONE);
        // When the URL is empty nothing is loaded, and a recycled cell drops the image of its
        // previous item.
        if (!TextUtils.isEmpty(item.imageUrl)) {
            try {
                // No memory cache is used, so a cell scrolled back into view loads its image
                // again; the placeholder shows until then.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.launcher_loading)
                        .skipMemoryCache(true);
                Glide.with(context).load(item.getImageUrl()).apply(options).into(vh.diagram_view);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } else {
            Glide.with(context).clear(vh.diagram_view);
        }
        // The listener is replaced on every bind, so a recycled cell opens the dialog at the
        // position it now shows, not the one it was first inflated for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EmojiDetailDialog.Builder builder = new EmojiDetailDialog.Builder(context, list, i, true);
                builder.create().show();
            }
        });
        return view;
    }

    public static class ViewHolder {
        ImageView diagram_view;
        TextView is_gif;
    }

}
