/*
 * RecyclerView that sets itself up as a two-column grid backed by a RankingSlidAdapter, with 14dp
 * side padding and 4dp top padding. setCategories passes the list and selected position to the
 * adapter, then registers the click listener.
 */
package com.torlebex.qmbook.ranking.view.widget.ranking;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmsdk.R;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

public class RankingSlideListView<T extends TitleEntity> extends RecyclerView {
    public RankingSlidAdapter<T> adapter;
    public RankingSlideListView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public RankingSlideListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RankingSlideListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Called from every constructor, so adapter is set once construction finishes.
     */
    public final void initView(@NonNull Context context) {
        int padding = KMScreenUtil.getDimensPx(context, R.dimen.dp_14);
        int top = KMScreenUtil.getDimensPx(context, R.dimen.dp_4);
        setPadding(padding, top, padding, 0);
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        setLayoutManager(manager);
        adapter = new RankingSlidAdapter<>();
        setAdapter(adapter);
    }

    public void setCategories(List<T> newCategories, int newSelectedIndex, RankingSlidAdapter.OnCategoryClickListener<T> listener) {
        if (adapter != null) {
            // Data goes in before the listener; the adapter reads the listener field when rows are
            // bound.
            adapter.updateCategories(newCategories, newSelectedIndex);
            adapter.setOnCategoryClickListener(listener);
        }
    }
}
