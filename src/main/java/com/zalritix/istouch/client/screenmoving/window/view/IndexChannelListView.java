package com.zalritix.istouch.client.screenmoving.window.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An expandable list whose current group's header stays pinned at the top while its children
 * scroll, and is pushed up by the next group's header.
 */
public class IndexChannelListView extends ExpandableListView implements AbsListView.OnScrollListener {

    /** the adapter side of the pinned header */
    public interface QQHeaderAdapter {
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;

        /** the header's state for the row at groupPosition/childPosition (-1 for the group row) */
        int getQQHeaderState(int groupPosition, int childPosition);

        void configureQQHeader(View header, int groupPosition, int childPosition, int alpha);

        void setGroupClickStatus(int groupPosition, int status);

        int getGroupClickStatus(int groupPosition);
    }

    private View mHeaderView = null;
    private boolean mHeaderVisible = false;
    private QQHeaderAdapter mAdapter = null;

    public IndexChannelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setHeaderView(View view) {
        mHeaderView = view;
        requestLayout();
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        mAdapter = adapter instanceof QQHeaderAdapter ? (QQHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (null != mHeaderView) {
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (null != mHeaderView) {
            mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
            _configureHeaderView(getFirstVisiblePosition());
        }
    }

    private void _configureHeaderView(int position) {
        if (null == mHeaderView || null == mAdapter || getExpandableListAdapter().getGroupCount() == 0) {
            mHeaderVisible = false;
            return;
        }
        long packed = getExpandableListPosition(position);
        int group = getPackedPositionGroup(packed);
        int child = getPackedPositionChild(packed);
        switch (mAdapter.getQQHeaderState(group, child)) {
            case QQHeaderAdapter.PINNED_HEADER_VISIBLE:
                mAdapter.configureQQHeader(mHeaderView, group, child, 255);
                mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
                mHeaderVisible = true;
                break;
            case QQHeaderAdapter.PINNED_HEADER_PUSHED_UP:
                View first = getChildAt(0);
                int height = mHeaderView.getMeasuredHeight();
                int y = null == first || first.getBottom() >= height ? 0 : first.getBottom() - height;
                mAdapter.configureQQHeader(mHeaderView, group, child, 255);
                mHeaderView.layout(0, y, mHeaderView.getMeasuredWidth(), height + y);
                mHeaderVisible = true;
                break;
            default:
                mHeaderVisible = false;
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderVisible) {
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        _configureHeaderView(firstVisibleItem);
    }
}
