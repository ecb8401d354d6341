/*
 * Reads the pack id, title and share texts from the launching Intent's extras, queries the local
 * emoji table once in onCreate, and shows the result in a grid.
 */
package com.landeno.bucketdiagram.detail.view;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.emoji100.gaoqingface.R;
import com.landeno.bucketdiagram.application.App;
import com.landeno.bucketdiagram.application.BaseActivity;
import com.landeno.bucketdiagram.detail.http.EmojiDetailItemResultDao;

/**
 * One pack: its title and the stored emojis whose PackID or PkgCode is the pkId extra. A tap on
 * an emoji opens EmojiDetailDialog; the share button offers the pack's share texts.
 */
public class EmojiDetailActivity extends BaseActivity implements View.OnClickListener {

    public GridView grid_view;
    public EmojiDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoji_detail);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.emoji_title_name)).setText(getIntent().getStringExtra("titleName"));

        grid_view = findViewById(R.id.grid_view);
        // false is passed on to EmojiDetailDialog as its showScanpkg flag when a cell is tapped.
        adapter = new EmojiDetailAdapter(this, false);
        grid_view.setAdapter(adapter);
        // The same id is matched against both PackID and PkgCode, so emojis that carry it in
        // either field are found.
        String pkId = getIntent().getStringExtra("pkId");
        EmojiDetailItemResultDao dao = App.getInstances().getDaoSession().getEmojiDetailItemResultDao();
        // The query runs on the main thread. If no rows match, setData ignores the empty list and
        // the grid stays empty.
        adapter.setData(dao.queryBuilder().whereOr(EmojiDetailItemResultDao.Properties.PackID.eq(pkId),
                EmojiDetailItemResultDao.Properties.PkgCode.eq(pkId)).list());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.share_btn:
                // Missing extras arrive as null, since getStringExtra returns null for absent
                // keys.
                new EmojiShareDialog.Builder(this, getIntent().getStringExtra("share_title"),
                        getIntent().getStringExtra("share_text"), getIntent().getStringExtra("share_logo_url"),
                        getIntent().getStringExtra("share_skin_url")).create().show();
                break;
        }
    }
}
