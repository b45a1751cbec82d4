/*
 * Single hot-search tag chip. setData shows the title, chooses hot or normal styling, logs a show
 * event, and sets a tap listener that logs a click event and routes the jump URL. An entry without
 * a title or jump URL is ignored and the chip keeps whatever it showed before.
 */
package com.torlebex.qmbook.store.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.search.model.entity.SearchHotResponse;
import com.torlebex.qmutil.TextUtil;

import unnamed.ClickUtil;
import unnamed.StatisticsAgent;
import unnamed.UriRouter;

public class HotTagItemView extends FrameLayout {
    public TextView tagText;
    public View hotIcon;
    public ConstraintLayout tagRoot;

    public HotTagItemView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public HotTagItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public final void initViews() {
        // With attachToRoot true the returned view is this view itself, so the lookups search the
        // inflated children.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.hot_tag_item_layout, this, true);
        tagText = rootView.findViewById(R.id.tv_hot_tag);
        hotIcon = rootView.findViewById(R.id.iv_hot_tag);
        tagRoot = rootView.findViewById(R.id.cl_tag_item_root);
    }

    public void setData(final SearchHotResponse.HotWordEntity hotWordEntity) {
        if (hotWordEntity == null) {
            return;
        }
        // Both title and jump URL are required; an entry missing either changes neither
        // visibility, text nor listener.
        if (TextUtil.isEmpty(hotWordEntity.getTitle()) || TextUtil.isEmpty(hotWordEntity.getJump_url())) {
            return;
        }

        tagRoot.setVisibility(VISIBLE);
        tagRoot.setClickable(true);

        // The stat code holds an "[action]" placeholder that is replaced per event, so one code
        // yields both a show and a click event name.
        if (TextUtil.isNotEmpty(hotWordEntity.getStat_code())) {
            StatisticsAgent.onEvent(hotWordEntity.getStat_code().replace("[action]", "_show"));
        }
        tagText.setText(hotWordEntity.getTitle());
        // Hot entries show the icon with the hot text color and background; others hide the icon
        // and use the neutral style.
        if (hotWordEntity.isHotType()) {
            hotIcon.setVisibility(VISIBLE);
            tagText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ff4a26));
            tagRoot.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.search_tag_hot_shape));
        } else {
            tagText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_222222));
            tagRoot.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_round_bg_f7f7f7_ededed_18dp));
            hotIcon.setVisibility(GONE);
        }
        // Each call replaces the previous listener, so the chip always routes to the last entry
        // that passed the checks.
        tagRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped before any logging or routing.
                if (ClickUtil.isFastClick()){
                    return;
                }
                if (TextUtil.isNotEmpty(hotWordEntity.getStat_code())) {
                    StatisticsAgent.onEvent(hotWordEntity.getStat_code().replace("[action]", "_click"));
                }
                UriRouter.getInstance().handUri(getContext(), hotWordEntity.getJump_url());
            }
        });
    }
}
