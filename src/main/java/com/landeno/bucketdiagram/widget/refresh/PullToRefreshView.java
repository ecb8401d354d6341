/*
 * Drives pull-to-refresh as a small state machine over this layout's scroll offset. After
 * inflation the header sits above the top edge, the content at index 1 and the footer after it. A
 * move past the touch slop at an enabled end of the content starts a pull, and follow scrolls by
 * half the finger's travel. release then either holds the header or footer in view and calls its
 * listener, or snaps back.
 */
package com.landeno.bucketdiagram.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps one scrolling child. Pulling down while the child is at its top calls the header
 * listener, pulling up while it is at its bottom calls the footer listener, each only while
 * enabled; the header or footer stays shown until the matching finish call.
 */
public class PullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterLoadListener {
        void onFooterLoad(PullToRefreshView view);
    }

    /**
     * REFRESHING and LOADING block new pulls, since startPull acts only in IDLE.
     */
    private static final int IDLE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING = 4;

    /**
     * Height of the header and footer, and the pull that starts a refresh or a load.
     */
    private final int trigger;
    private final int touchSlop;
    private final TextView header;
    private final TextView footer;
    private boolean pullRefreshEnable = true;
    private boolean loadMoreEnable = true;
    private OnHeaderRefreshListener onHeaderRefreshListener;
    private OnFooterLoadListener onFooterLoadListener;
    private float downY;
    private int state = IDLE;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 60dp in pixels, for example 120 on a density-2 screen.
        trigger = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = label();
        footer = label();
    }

    private TextView label() {
        TextView label = new TextView(getContext());
        label.setGravity(Gravity.CENTER);
        return label;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, trigger);
        // The negative margin hides the header above the top edge, and scrollTo(0, -trigger)
        // brings it fully into view.
        headerParams.topMargin = -trigger;
        // Index 0 pushes the inflated content to index 1, where startPull looks for it.
        addView(header, 0, headerParams);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, trigger));
        reset();
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        onHeaderRefreshListener = listener;
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        onFooterLoadListener = listener;
    }

    public void onHeaderRefreshFinish() {
        finish(REFRESHING);
    }

    public void onFooterLoadFinish() {
        finish(LOADING);
    }

    private void finish(int which) {
        // A finish for the other operation does nothing; for example, onFooterLoadFinish during a
        // refresh leaves the header showing.
        if (state == which) {
            reset();
        }
    }

    private void reset() {
        state = IDLE;
        scrollTo(0, 0);
        header.setText("下拉刷新");
        footer.setText("上拉加载更多");
    }

    /**
     * Starts a pull when the finger has moved past the touch slop toward an enabled end that the
     * child has reached.
     */
    private boolean startPull(float dy) {
        View content = getChildAt(1);
        if (state != IDLE || content == null) {
            return false;
        }
        // With a slop of 16, a 20px downward move at the child's top starts PULL_DOWN, while a
        // 10px move does not.
        if (dy > touchSlop && pullRefreshEnable && !content.canScrollVertically(-1)) {
            state = PULL_DOWN;
        } else if (dy < -touchSlop && loadMoreEnable && !content.canScrollVertically(1)) {
            state = PULL_UP;
        }
        return state != IDLE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return false;
        }
        // Returning true takes the gesture from the child; the rest of it arrives at onTouchEvent
        // with downY still set from ACTION_DOWN.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && startPull(event.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Claims the gesture only if some pull is enabled.
                return pullRefreshEnable || loadMoreEnable;
            case MotionEvent.ACTION_MOVE:
                // Needed for gestures that reach this view directly; once a pull has started, this
                // changes nothing.
                startPull(dy);
                follow(dy);
                return true;
            case MotionEvent.ACTION_UP:
                // Applies the final position before release measures it against trigger.
                follow(dy);
                release();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel drops a pull in progress but keeps a running refresh or load.
                if (state == PULL_DOWN || state == PULL_UP) {
                    reset();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Moves the header or footer in by half the finger's travel.
     */
    private void follow(float dy) {
        if (state == PULL_DOWN) {
            // Math.max clamps a finger moved back past its start to 0; with trigger 120, a 300px
            // drag scrolls to -150 and shows the release label.
            scrollTo(0, -(int) Math.max(0, dy / 2));
            header.setText(-getScrollY() >= trigger ? "松开刷新" : "下拉刷新");
        } else if (state == PULL_UP) {
            scrollTo(0, (int) Math.max(0, -dy / 2));
            footer.setText(getScrollY() >= trigger ? "松开加载" : "上拉加载更多");
        }
    }

    private void release() {
        if (state == PULL_DOWN && -getScrollY() >= trigger) {
            state = REFRESHING;
            // The state is set before the listener runs, so a finish call made inside the listener
            // resets at once.
            scrollTo(0, -trigger);
            header.setText("正在刷新...");
            if (onHeaderRefreshListener != null) {
                onHeaderRefreshListener.onHeaderRefresh(this);
            }
        } else if (state == PULL_UP && getScrollY() >= trigger) {
            state = LOADING;
            scrollTo(0, trigger);
            footer.setText("正在加载...");
            if (onFooterLoadListener != null) {
                onFooterLoadListener.onFooterLoad(this);
            }
        } else if (state == PULL_DOWN || state == PULL_UP) {
            reset();
        }
    }
}
