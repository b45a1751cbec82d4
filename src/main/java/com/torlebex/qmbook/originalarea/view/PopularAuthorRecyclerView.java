/*
 * Shows a horizontal list of book entities that snaps one page per fling and tells its adapter
 * which page the fling settles on. initView builds the adapter, a horizontal LinearLayoutManager
 * and a PagerSnapHelper, and the helper's snap target is passed to the adapter as its current
 * position. setData only reaches the adapter once initView has run.
 */
package com.torlebex.qmbook.originalarea.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.widget.ParentNotScrollRecyclerView;

import java.util.List;

public class PopularAuthorRecyclerView extends ParentNotScrollRecyclerView {

    /**
     * Null until initView creates it; the snap helper callback reads it through the outer
     * instance.
     */
    public PopularAuthorAdapter adapter;

    public PopularAuthorRecyclerView(@NonNull Context context) {
        super(context);
    }

    public PopularAuthorRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PopularAuthorRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(List<BookStoreBookEntity> entities) {
        // Without an adapter the entities are dropped, not kept for later.
        if (adapter != null) {
            adapter.setData(entities);
        }
    }

    @Override
    public void initView(@NonNull Context context) {
        adapter = new PopularAuthorAdapter(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        setAdapter(adapter);
        // Overriding findTargetSnapPosition lets the adapter learn the target item when the fling
        // is handled, before the snap scroll finishes.
        PagerSnapHelper snapHelper = new PagerSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                int position = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                // The position is passed on unchanged, so it can be RecyclerView.NO_POSITION when
                // the helper finds no target.
                PopularAuthorRecyclerView.this.adapter.setCurrentPosition(position);
                return position;
            }
        };
        snapHelper.attachToRecyclerView(this);
    }
}
