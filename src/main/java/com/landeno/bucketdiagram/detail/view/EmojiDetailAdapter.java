/*
 * Backs a grid or list of emoji images: each row inflates adapter_emoji, loads the item's image
 * URL with Glide and reacts to taps. The adapter keeps its own list. setData replaces its contents
 * and addData appends to them, and both ignore null or empty input, so an empty batch never clears
 * what is on screen. A tap goes to the registered EmojiDetailListener when one is set. Otherwise
 * it opens an EmojiDetailDialog over the whole list, starting at the tapped position and passing
 * showScanpkg through.
 */
package com.landeno.bucketdiagram.detail.view;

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

import java.util.ArrayList;
import java.util.List;

public class EmojiDetailAdapter extends BaseAdapter {

    /**
     * Created empty in the constructor and then changed only in place by setData and addData;
     * getView and the click handler read it directly.
     */
    private List<EmojiDetailItemResult> list;
    private Activity context;

    /**
     * Cached on each row's tag, so a recycled row reuses its two child views instead of looking
     * them up again.
     */
    public static class ViewHolder{
        ImageView diagram_view;
        TextView is_gif;
    }
    /**
     * Passed unchanged to every EmojiDetailDialog this adapter opens when no listener is set.
     */
    private boolean showScanpkg;

    public EmojiDetailAdapter(Activity context, boolean showScanpkg) {
        this.context = context;

        list = new ArrayList<>();
        this.showScanpkg = showScanpkg;

    }

    /**
     * Replaces the items only when the new batch has content. For example, with 10 items shown,
     * setData of 3 items leaves 3, while setData of an empty list still leaves 10 and skips the
     * refresh.
     */
    public void setData(List<EmojiDetailItemResult> cacheList) {
        if (cacheList != null && !cacheList.isEmpty()) {
            list.clear();
            list.addAll(cacheList);
            notifyDataSetChanged();
        }

    }

    /**
     * Appends a batch and refreshes; null or empty batches are ignored, so nothing is redrawn.
     */
    public void addData(List<EmojiDetailItemResult> cacheList) {
        if (cacheList != null && !cacheList.isEmpty()) {
            list.addAll(cacheList);
            notifyDataSetChanged();
        }

    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public EmojiDetailItemResult getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final EmojiDetailItemResult item = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_emoji, null);
            holder = new ViewHolder();
            holder.diagram_view =  convertView.findViewById(R.id.diagram_view);
            holder.is_gif = convertView.findViewById(R.id.is_gif);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Reset on every bind, so a recycled row never keeps a visibility set for an earlier item.
        holder.is_gif.setVisibility(View.GONE);

        // Items without a URL skip loading, and the image view drops whatever it last showed.
        if (!TextUtils.isEmpty(item.imageUrl)) {

            // An OutOfMemoryError while starting the load is printed and does not escape getView.
            try {
                // The placeholder shows while the image loads. skipMemoryCache(true) keeps these
                // images out of Glide's memory cache, so a rebind loads the image again rather
                // than taking it from memory.
                RequestOptions requestOptions = new RequestOptions().placeholder(R.mipmap.launcher_loading).skipMemoryCache(true);
                Glide.with(context).load(item.getImageUrl()).apply(requestOptions).into(holder.diagram_view);

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

        } else {
            Glide.with(context).clear(holder.diagram_view);
        }

        // A new listener is set on each bind and captures this bind's item and position, so a
        // recycled row always acts on the item it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onMainShow(item);
                }else {
                    // The dialog gets the full list and the tapped index, so it can page to the
                    // neighbouring items; the Builder works on its own copy of the list.
                    EmojiDetailDialog.Builder builder = new EmojiDetailDialog.Builder(context, list, position,showScanpkg);
                    builder.create().show();
                }
            }
        });

        return convertView;
    }
    public interface EmojiDetailListener{
        void onMainShow(EmojiDetailItemResult itemResult);
    }

    /**
     * Null unless setListener is called; while null, taps open the detail dialog.
     */
    private EmojiDetailListener listener;

    public void setListener(EmojiDetailListener listener) {
        this.listener = listener;
    }
}
