/*
 * RecyclerView that creates its own linear layout manager and ranking adapter when constructed,
 * then hands lists of book entries to that adapter. When hasHeader is set before updateBooks, a
 * header entry is inserted at the front of each incoming list.
 */
package com.torlebex.qmbook.ranking.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.classify.model.response.CatalogEntity;
import com.torlebex.qmbook.ranking.view.adapter.MustReadRankingAdapter;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

public class MustReadRankingView extends RecyclerView {
    public MustReadRankingAdapter adapter;
    public boolean hasHeader = false;

    public MustReadRankingView(@NonNull Context context) {
        super(context);
        setupRecyclerView();
    }

    public MustReadRankingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupRecyclerView();
    }

    /**
     * Can be overridden to supply another layout manager. It runs from the constructors, before
     * any subclass fields are initialised.
     */
    public LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    public final void setupRecyclerView() {
        LayoutManager layoutManager = createLayoutManager();
        setLayoutManager(layoutManager);
        adapter = new MustReadRankingAdapter(getContext());
        setAdapter(adapter);
        setFocusableInTouchMode(false);
    }

    public void updateBooks(@NonNull List<CatalogEntity> books, String tabType, boolean isHistory, MustReadRankingAdapter.FactorClickListener factorClickListener) {
        // An empty list is ignored, and the previous content stays on screen.
        if (TextUtil.isEmpty(books) || adapter == null) {
            return;
        }

        // Jumps back to the top so each new list starts at its first row.
        scrollToPosition(0);

        // Inserts into the caller's own list, so that list must be mutable, and passing the same
        // list again adds a second header.
        if (hasHeader) {
            CatalogEntity catalogEntity = new CatalogEntity();
            catalogEntity.setHeader(true);
            books.add(0, catalogEntity);
        }

        adapter.setBooks(books, tabType, isHistory, factorClickListener);
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

}
