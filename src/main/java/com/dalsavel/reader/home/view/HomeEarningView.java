/*
 * Inflates the earning tab layout into this FrameLayout and keeps its red bubble text and tab
 * icon, so callers can show or hide the bubble and resize the icon. Every constructor runs
 * initView first, so both fields are set before any other method uses them.
 */
package com.dalsavel.reader.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalsavel.reader.R;

public class HomeEarningView extends FrameLayout {

    public TextView redBubble;
    public ImageView earningTabIcon;

    public HomeEarningView(@NonNull Context context) {
        super(context);
        initView();
    }

    public HomeEarningView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeEarningView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The layout is attached with this view as its root. Both lookups need IDs defined in that
     * layout; if an ID is missing, the field stays null and the later methods throw.
     */
    public final void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.km_ui_navigation_tab_online_earning, this);
        redBubble = findViewById(R.id.km_ui_earning_red_bubble);
        earningTabIcon = findViewById(R.id.km_ui_earning_tab_icon);
    }

    public void showRedBubble(String text) {
        redBubble.setText(text);
        redBubble.setVisibility(View.VISIBLE);
    }

    /**
     * GONE, unlike INVISIBLE, also frees the bubble's layout space.
     */
    public void hideRedBubble() {
        redBubble.setVisibility(View.GONE);
    }

    /**
     * The cast needs MarginLayoutParams from the icon's parent. Both sides become dp_50 in whole
     * pixels, and setLayoutParams asks for a new layout with that size.
     */
    public void updateIconSize() {
        final MarginLayoutParams params = (MarginLayoutParams) earningTabIcon.getLayoutParams();
        params.width = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_50);
        params.height = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_50);
        earningTabIcon.setLayoutParams(params);
    }
}
