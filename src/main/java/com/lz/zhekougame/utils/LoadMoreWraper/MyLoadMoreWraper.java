/*
 * Decorator adapter. For positions below the inner adapter's count, view types, holders and
 * binding are passed straight to the inner adapter, and one extra position at the end maps to the
 * load-more view. That footer exists only while a load-more view is set, and binding it is what
 * asks the listener for more data.
 */
package com.lz.zhekougame.utils.LoadMoreWraper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a list adapter and adds the load-more view as a last row. When that row is bound (the list
 * end is reached) it calls OnLoadMoreListener.onLoadMoreRequested(). With a null load-more view
 * there is no last row, so load-more is off.
 */
public class MyLoadMoreWraper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The inner adapter must not use this view type, or its rows would be built as the footer.
     */
    private static final int ITEM_TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;

    private RecyclerView.Adapter mInnerAdapter;
    private View mLoadMoreView;
    private OnLoadMoreListener mOnLoadMoreListener;

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }

    public MyLoadMoreWraper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
    }

    public void setLoadMoreView(View loadMoreView) {
        mLoadMoreView = loadMoreView;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    private boolean isLoadMorePosition(int position) {
        // Example: an inner count of 10 with a load-more view gives 11 rows, and only position 10
        // is the footer. Without the view, no position qualifies.
        return mLoadMoreView != null && position >= mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isLoadMorePosition(position)) {
            return ITEM_TYPE_LOAD_MORE;
        }
        return mInnerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_LOAD_MORE) {
            // ViewHolder is abstract, so an empty anonymous subclass wraps the single load-more
            // view.
            return new RecyclerView.ViewHolder(mLoadMoreView) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isLoadMorePosition(position)) {
            if (mOnLoadMoreListener != null) {
                // Fires on every bind of the footer, including rebinds while it stays on screen,
                // so the listener is called once per bind rather than once per page.
                mOnLoadMoreListener.onLoadMoreRequested();
            }
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // One more than the inner count while a load-more view is set; setting or clearing the
        // view changes this count.
        return mInnerAdapter.getItemCount() + (mLoadMoreView != null ? 1 : 0);
    }
}
