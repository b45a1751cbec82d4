/*
 * Backs a RecyclerView of BookEntity items, where the last item may be a load-more marker. Each
 * position's view type comes from the entity's isLoadMoreItem flag, and onCreateViewHolder uses it
 * to choose between two layouts and holder factories that a subclass supplies. setData replaces
 * the list, appendData adds a page, and updateLoadMoreSubType changes the marker's state.
 */
package com.torlebex.qmbook.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.store.model.entity.BookEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表滑动到底部末尾后，显示的加载更多布局
 */
public abstract class BaseListAdapter<VH extends RecyclerView.ViewHolder, T extends BookEntity> extends RecyclerView.Adapter<VH> {
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_LOAD_MORE = 2;

    /**
     * Holds the adapter's own copy built in setData or appendData, and stays null until one of
     * them receives a non-empty list.
     */
    public List<T> dataList;

    /**
     * 若最后一项是加载更多项，修改它的状态并刷新
     *
     * @param itemSubType 加载更多项的状态
     */
    public void updateLoadMoreSubType(int itemSubType) {
        // Does nothing when there is no data, and only the last entry is checked, so a marker
        // anywhere else is never updated.
        if (TextUtil.isEmpty(dataList)) {
            return;
        }
        int position = dataList.size() - 1;
        T entity = dataList.get(position);

        if (entity.isLoadMoreItem()) {
            entity.setItemSubType(itemSubType);
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (!TextUtil.isEmpty(dataList) && position < dataList.size()) {
            T entity = dataList.get(position);
            return entity.isLoadMoreItem() ? TYPE_LOAD_MORE : TYPE_ITEM;
        }
        return TYPE_ITEM;
    }

    /**
     * 赋值数据列表
     */
    public void setData(List<T> dataList) {
        // An empty or null list is ignored, so this cannot clear the adapter, and the list is
        // copied so later changes to the caller's list do not reach it.
        if (TextUtil.isEmpty(dataList)) {
            return;
        }
        this.dataList = new ArrayList<>(dataList);
        notifyDataSetChanged();
    }


    /**
     * 追加数据列表
     *
     * @param list        列表数据
     * @param isCanMoreLoad 是否能加载更多
     */
    public void appendData(List<T> list, boolean isCanMoreLoad) {
        if (TextUtil.isEmpty(list)) {
            return;
        }
        if (TextUtil.isEmpty(this.dataList)) {
            this.dataList = new ArrayList<>(list);
        } else {

            // When the last entry is the marker, the new items go in at its index so it stays
            // last: [a, b, M] plus [c, d] becomes [a, b, c, d, M]. Its sub type becomes 0 when
            // more can load, otherwise 3.
            int positon = this.dataList.size() - 1;
            T oldEntity = this.dataList.get(positon);
            if (oldEntity.isLoadMoreItem()) {
                oldEntity.setItemSubType(isCanMoreLoad ? 0 : 3);
                this.dataList.addAll(positon, list);
            } else {
                this.dataList.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return dataList;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Layouts are inflated without attaching to the parent, because RecyclerView adds item
        // views itself.
        if (TYPE_LOAD_MORE == viewType) {
            return createLoadMoreViewHolder(LayoutInflater.from(context).inflate(getLoadMoreLayoutId(), parent, false));
        }
        return createNormalViewHolder(LayoutInflater.from(context).inflate(getNormalLayoutId(), parent, false));
    }

    @LayoutRes
    public abstract int getLoadMoreLayoutId();

    @NonNull
    public abstract VH createLoadMoreViewHolder(View view);

    @LayoutRes
    public abstract int getNormalLayoutId();

    @NonNull
    public abstract VH createNormalViewHolder(View view);
}
