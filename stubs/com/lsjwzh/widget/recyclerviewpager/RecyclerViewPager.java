package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the RecyclerView pager library that NativeAdsPager extends (no registry serves it).
 * A RecyclerView whose pages move one item at a time through RecyclerView's own PagerSnapHelper.
 */
public class RecyclerViewPager extends RecyclerView {

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private float flingFactor = 1f;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        snapHelper.attachToRecyclerView(this);
    }

    /** PagerSnapHelper settles on the page nearest the centre, whatever share of it was dragged. */
    public void setTriggerOffset(float offset) {
    }

    /** Scales the fling velocity; a fling moves at most one page whatever it is. */
    public void setFlingFactor(float factor) {
        flingFactor = factor;
    }

    /** PagerSnapHelper moves one page a fling in any case. */
    public void setSinglePageFling(boolean singlePage) {
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling((int) (velocityX * flingFactor), (int) (velocityY * flingFactor));
    }

    /** The adapter position of the page that is shown, or -1 while there is none. */
    public int getActualCurrentPosition() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null)
            return NO_POSITION;
        View page = snapHelper.findSnapView(layoutManager);
        if (page != null)
            return getChildAdapterPosition(page);
        return layoutManager instanceof LinearLayoutManager ? ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() : NO_POSITION;
    }
}
