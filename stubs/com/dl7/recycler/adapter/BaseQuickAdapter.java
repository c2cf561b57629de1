/*
 * Stand-in for the dl7 recycler helpers (com.dl7.recycler): a RecyclerView adapter that inflates
 * attachLayoutRes() for each row and binds it through convert(). It can show one header view above
 * the rows and, once a request-data listener is set, a load-more footer (a Wave spinner) below
 * them that asks the listener for the next page when it comes into view.
 */
package com.dl7.recycler.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.dl7.recycler.listener.OnRequestDataListener;
import com.dl7.recycler.spinkit.style.Wave;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int FOOTER_SPINNER_ID = 1;
    private static final int FOOTER_TEXT_ID = 2;

    protected Context mContext;
    private List<T> mData = new ArrayList<>();
    private View mHeaderView;
    private OnRecyclerViewItemClickListener mItemClickListener;
    private OnRequestDataListener mRequestDataListener;
    /**
     * A page was asked for and loadComplete()/noMoreData() has not answered yet.
     */
    private boolean mLoading;
    private boolean mNoMoreData;

    public BaseQuickAdapter(Context context) {
        mContext = context;
    }

    protected abstract int attachLayoutRes();

    protected abstract void convert(BaseViewHolder holder, T item);

    /**
     * Shows a copy of items in place of the current rows.
     */
    public void updateItems(List<T> items) {
        mData = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * A view shown above the rows, scrolling with them.
     */
    public void addHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    /**
     * Turns the load-more footer on: listener.onLoadMore() runs whenever the footer is shown and no
     * page is being loaded, until noMoreData().
     */
    public void setRequestDataListener(OnRequestDataListener listener) {
        mRequestDataListener = listener;
        notifyDataSetChanged();
    }

    /**
     * The page asked for has arrived (or failed): the footer may ask again, also after noMoreData().
     */
    public void loadComplete() {
        mLoading = false;
        if (mNoMoreData) {
            mNoMoreData = false;
            notifyFooterChanged();
        }
    }

    /**
     * There are no further pages: the footer says so and stops asking.
     */
    public void noMoreData() {
        mLoading = false;
        mNoMoreData = true;
        notifyFooterChanged();
    }

    private void notifyFooterChanged() {
        if (hasFooter()) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    private int headerCount() {
        return mHeaderView == null ? 0 : 1;
    }

    private boolean hasFooter() {
        return mRequestDataListener != null && !mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        return headerCount() + mData.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        if (position >= headerCount() + mData.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            if (mHeaderView.getLayoutParams() == null) {
                mHeaderView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new BaseViewHolder(mHeaderView);
        }
        if (viewType == TYPE_FOOTER) {
            return new BaseViewHolder(createFooter());
        }
        View view = LayoutInflater.from(mContext).inflate(attachLayoutRes(), parent, false);
        final BaseViewHolder holder = new BaseViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition() - headerCount();
                if (mItemClickListener != null && position >= 0) {
                    mItemClickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_ITEM) {
            convert((BaseViewHolder) holder, mData.get(position - headerCount()));
        } else if (type == TYPE_FOOTER) {
            BaseViewHolder footer = (BaseViewHolder) holder;
            footer.getView(FOOTER_SPINNER_ID).setVisibility(mNoMoreData ? View.GONE : View.VISIBLE);
            footer.setText(FOOTER_TEXT_ID, mNoMoreData ? "没有更多数据了" : "正在加载...");
            if (!mNoMoreData && !mLoading) {
                mLoading = true;
                // Posted: the listener may update the adapter, which is not allowed during layout.
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mRequestDataListener != null) {
                            mRequestDataListener.onLoadMore();
                        }
                    }
                });
            }
        }
    }

    private View createFooter() {
        float density = mContext.getResources().getDisplayMetrics().density;
        LinearLayout footer = new LinearLayout(mContext);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
        footer.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView spinner = new ImageView(mContext);
        spinner.setId(FOOTER_SPINNER_ID);
        final Wave wave = new Wave();
        spinner.setImageDrawable(wave);
        // The wave runs only while the footer is on screen.
        spinner.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                wave.start();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                wave.stop();
            }
        });
        footer.addView(spinner, new LinearLayout.LayoutParams((int) (30 * density), (int) (20 * density)));
        TextView text = new TextView(mContext);
        text.setId(FOOTER_TEXT_ID);
        text.setTextColor(Color.GRAY);
        text.setPadding((int) (8 * density), 0, 0, 0);
        footer.addView(text);
        return footer;
    }

    /**
     * In a grid the header and the footer take a whole line.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_ITEM ? 1 : grid.getSpanCount();
                }
            });
        }
    }
}
