/*
 * Supplies ViewPager pages from a list of image items, one page per item. ViewPager calls
 * instantiateItem for each page it keeps and destroyItem for each page it drops. The page's own
 * ImageView is the key object, which isViewFromObject matches by identity, and each page starts a
 * Glide load of its item's image URL with a loading placeholder.
 */
package com.landeno.bucketdiagram.detail.view;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.emoji100.gaoqingface.R;
import com.landeno.bucketdiagram.detail.http.EmojiDetailItemResult;

import java.util.List;

/**
 * One page per image of the list, each loaded into a plain ImageView.
 */
public class EmojiDetialPagerAdapter extends PagerAdapter {

    private Activity context;
    private List<EmojiDetailItemResult> list;

    public EmojiDetialPagerAdapter(Activity context, List<EmojiDetailItemResult> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must not be null, and its size is read again on each call.
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.launcher_loading);
        Glide.with(context).load(list.get(position).getImageUrl()).apply(options).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
