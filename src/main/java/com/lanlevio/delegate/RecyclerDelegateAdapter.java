/*
 * Adapts RecyclerView to a DelegateManager. Item count, view type, holder creation and binding are
 * all forwarded to it, and it resolves each adapter position across the registered delegates.
 * Registration hands each delegate this adapter before adding it. Holder attach and detach are
 * passed on to the holder's own hooks, and under a GridLayoutManager the span of each position
 * also comes from the manager.
 */
package com.lanlevio.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevio.delegate.holder.ViewHolder;

import unnamed.BaseDelegate;
import unnamed.DelegateManager;

/**
 * RecyclerView 适配器：列表由登记的各个模块（delegate）按登记顺序拼成，每个模块管自己的条数、布局与
 * 绑定（见 DelegateManager）。viewType 即布局 id。
 */
public class RecyclerDelegateAdapter extends RecyclerView.Adapter<ViewHolder> {
    public final DelegateManager delegateManager;

    public RecyclerDelegateAdapter(Context context) {
        // The manager inflates item layouts through this context's LayoutInflater.
        delegateManager = new DelegateManager(context, LayoutInflater.from(context));
    }

    /**
     * 登记一个模块，排在已登记的之后
     */
    public <T extends BaseDelegate> RecyclerDelegateAdapter registerItem(@NonNull T delegate) {
        // The adapter is set before the delegate is added, so the delegate can already reach it
        // once the manager lists it.
        delegate.setAdapter(this);
        delegateManager.addDelegate(delegate);
        return this;
    }

    /**
     * 把模块登记在第 position 个
     */
    public <T extends BaseDelegate> RecyclerDelegateAdapter registerItemAt(@NonNull T delegate, int position) {
        delegate.setAdapter(this);
        delegateManager.addDelegateAt(delegate, position);
        return this;
    }

    public <T extends BaseDelegate> RecyclerDelegateAdapter unregisterItem(@NonNull T delegate) {
        delegateManager.removeDelegate(delegate);
        return this;
    }

    /**
     * 第 position 项在网格中所占的列数，由负责它的模块决定
     */
    public int getSpanSize(int position) {
        return delegateManager.getSpanSize(position);
    }

    public DelegateManager getDelegateManager() {
        return delegateManager;
    }

    @Override
    public int getItemCount() {
        return delegateManager.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id serves as the view type. Delegates using the same layout therefore share
        // recycled holders, and onCreateViewHolder receives that layout id.
        return delegateManager.getLayoutResId(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return delegateManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        delegateManager.onBindViewHolder(holder, position);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        // super runs first, then the holder's own attach hook.
        super.onViewAttachedToWindow(holder);
        holder.callAttach();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.callDetach();
    }

    /**
     * 网格布局时每项所占的列数由模块决定
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The lookup is set only if a GridLayoutManager is present when the adapter attaches; a
        // layout manager set later gets no lookup from here.
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The manager is asked at layout time, so span sizes follow the current
                    // delegate list.
                    return delegateManager.getSpanSize(position);
                }
            });
        }
    }
}
