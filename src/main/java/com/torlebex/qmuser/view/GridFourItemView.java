/*
 * Builds four equally weighted function views once and reuses them; updateGridInfo only shows,
 * hides and fills them. Each view's click handler captures its fixed index and reads the current
 * listener at tap time, so the listener may be set before or after the data.
 */
package com.torlebex.qmuser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmuser.model.entity.MineCustomFunctionEntity;
import com.torlebex.qmuser.ui.widget.MineFunctionView;

import java.util.List;

/**
 * A line of up to four buttons of the mine tab (MineFunctionView), spread evenly. A tap on a
 * button tells the listener the button and its index.
 */
public class GridFourItemView extends LinearLayout {

    public static final int MAX_COUNT = 4;

    /**
     * Always four views, created in the constructor and never replaced.
     */
    private final MineFunctionView[] itemViews = new MineFunctionView[MAX_COUNT];
    private SingleItemClickListener singleItemClickListener;

    public GridFourItemView(@NonNull Context context) {
        this(context, null);
    }

    public GridFourItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < MAX_COUNT; i++) {
            // A final copy of i for the anonymous listener, so each view reports its own index
            // rather than the loop's last value.
            final int index = i;
            MineFunctionView itemView = new MineFunctionView(context);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (singleItemClickListener != null) {
                        singleItemClickListener.onSingleItemClick((MineFunctionView) v, index);
                    }
                }
            });
            // Width 0 with weight 1 gives each of the four views the same share of the row.
            addView(itemView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            itemViews[i] = itemView;
        }
    }

    /**
     * Shows the buttons of the list in order; places left over stay empty.
     */
    public void updateGridInfo(List<MineCustomFunctionEntity> entities) {
        for (int i = 0; i < MAX_COUNT; i++) {
            // A null list, a short list or a null entry leaves that place empty; entries past the
            // fourth are ignored.
            MineCustomFunctionEntity entity = entities != null && i < entities.size() ? entities.get(i) : null;
            if (entity == null) {
                // INVISIBLE rather than GONE keeps each empty place's width, so two entries fill
                // columns 0 and 1 and leave 2 and 3 as blank space.
                itemViews[i].setVisibility(INVISIBLE);
            } else {
                itemViews[i].setVisibility(VISIBLE);
                itemViews[i].setData(entity);
            }
        }
    }

    public void setOnSingleItemClickListener(SingleItemClickListener singleItemClickListener) {
        this.singleItemClickListener = singleItemClickListener;
    }

    public interface SingleItemClickListener {

        void onSingleItemClick(MineFunctionView view, int index);
    }
}
