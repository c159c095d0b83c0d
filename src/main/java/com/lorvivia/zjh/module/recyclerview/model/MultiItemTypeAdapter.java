/*
 * Keeps the item list and an ItemViewDelegateManager: the manager maps each item to a view type,
 * the type picks the delegate whose layout is inflated, and binding is handed back to the manager
 * with the whole list and position. Click and long-click listeners are set once per created holder
 * and report the holder's current position.
 */
package com.lorvivia.zjh.module.recyclerview.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvivia.zjh.module.recyclerview.chatrow.ItemViewDelegate;
import com.lorvivia.zjh.module.recyclerview.chatrow.ItemViewDelegateManager;

import java.util.List;

/**
 * RecyclerView adapter whose row types are ItemViewDelegates: each item is bound by the delegate
 * that claims it.
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    protected Context mContext;
    protected List<T> datas;
    protected ItemViewDelegateManager<T> mItemViewDelegateManager = new ItemViewDelegateManager<>();
    protected OnItemClickListener mOnItemClickListener;

    public MultiItemTypeAdapter(Context context) {
        this(context, null);
    }

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        this.datas = datas;
    }

    @Override
    public int getItemViewType(int position) {
        // With no delegates registered, the framework's default view type is used instead of
        // asking the manager.
        if (mItemViewDelegateManager.getDelegateCount() <= 0) {
            return super.getItemViewType(position);
        }
        return mItemViewDelegateManager.getItemViewType(datas.get(position), position);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewDelegate delegate = mItemViewDelegateManager.getDelegate(viewType);
        RecyclerViewHolder holder = RecyclerViewHolder.createViewHolder(mContext, parent, delegate.getItemViewLayoutId());
        setListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // Goes through convert so that subclasses can change binding by overriding it.
        convert(holder, position);
    }

    protected void convert(RecyclerViewHolder holder, int position) {
        mItemViewDelegateManager.convertItem(holder, datas, position);
    }

    private void setListener(final RecyclerViewHolder viewHolder) {
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read at click time, so it follows moves made after binding;
                    // a holder no longer in the adapter reports RecyclerView.NO_POSITION.
                    mOnItemClickListener.onItemClick(v, viewHolder, viewHolder.getAdapterPosition());
                }
            }
        });
        viewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a listener the long press is not consumed.
                return mOnItemClickListener != null
                        && mOnItemClickListener.onItemLongClick(v, viewHolder, viewHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, as left by the one-argument constructor, counts as empty.
        return datas == null ? 0 : datas.size();
    }

    public List<T> getData() {
        return datas;
    }

    /**
     * Keeps the given list (not a copy) and redraws.
     */
    public void setData(List<T> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> itemViewDelegate) {
        mItemViewDelegateManager.addDelegate(itemViewDelegate);
        return this;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
