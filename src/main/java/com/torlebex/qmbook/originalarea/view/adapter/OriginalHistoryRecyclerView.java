/*
 * Vertical list that creates its own OriginalHistoryAdapter in the constructor and feeds it
 * catalog data through setContentData, scrolling back to the top before each non-empty update.
 */
package com.torlebex.qmbook.originalarea.view.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.classify.model.response.CatalogEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

public class OriginalHistoryRecyclerView extends RecyclerView {

    public OriginalHistoryAdapter adapter;

    public OriginalHistoryRecyclerView(Context context) {
        this(context, null);
    }

    public OriginalHistoryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdapter();
    }

    public final void initAdapter() {
        setLayoutManager(createLayoutManager());
        adapter = new OriginalHistoryAdapter(getContext());
        setAdapter(adapter);
    }

    /**
     * Overridable hook for the layout manager. It is called from the constructor, so an override
     * runs before the subclass's own fields are initialised.
     */
    public LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    public void setContentData(@NonNull List<CatalogEntity> entities) {
        // An empty list is ignored, and the previous rows stay on screen.
        if (TextUtil.isEmpty(entities)) {
            return;
        }
        if (adapter != null) {
            // Scrolling to the top first means the new data is shown from its first row rather
            // than from the old scroll offset.
            scrollToPosition(0);
            adapter.setData(entities);
        }
    }

}
