/*
 * Binds one row of the personal-centre list that shows a first title, a second title, a divider
 * and an arrow. When the server's red-dot list names this row's type, the row also shows a red dot
 * and a coin icon. bindView rebuilds a UserEntrances copy of the row data on every bind, and the
 * row's click listener passes that copy and the adapter position to the adapter callback. After
 * layout, a posted task limits the second title's width so it fits beside the first title and any
 * red dot.
 */
package com.torlebex.qmuser.view.viewholder.impl;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmservice.app.redpont.entity.RedPointResponse;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.MineMapEntity;
import com.torlebex.qmuser.model.entity.UserEntrances;
import com.torlebex.qmuser.view.adapter.MineRecyclerAdapter;
import com.torlebex.qmuser.view.viewholder.MineBaseViewHolder;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

import unnamed.ClickGuard;

/**
 * 长文本标题的viewholder
 */

public class MineTwoLineViewHolder extends MineBaseViewHolder {

    private final ImageView ivArrow;
    private final View lineView;
    /**
     * May be null; in that case bindView sets no click listener at all.
     */
    private MineRecyclerAdapter.MineCallBackListener listener;
    private TextView firstTitle;
    private TextView secondTitle;
    private TextView redPoint;
    private final KMImageView coin_icon;
    private final ConstraintLayout rootLayout;
    /**
     * Replaced on every bind, and the click listener reads this field when the click happens, so a
     * click always reports the most recently bound row.
     */
    private UserEntrances userEntrances;
    /**
     * Inner layout found by id inside the row, not the row root; the click listener is attached to
     * this view.
     */
    private final ConstraintLayout itemView;

    public MineTwoLineViewHolder(View itemView, MineRecyclerAdapter.MineCallBackListener listener) {
        super(itemView);
        this.listener = listener;
        secondTitle = itemView.findViewById(R.id.tv_second_title);
        firstTitle = itemView.findViewById(R.id.tv_first_title);
        redPoint = itemView.findViewById(R.id.reward_red_point);
        lineView = itemView.findViewById(R.id.user_fragment_bottom_line);
        rootLayout = itemView.findViewById(R.id.cl_mine_welfare_info);
        ivArrow = itemView.findViewById(R.id.user_fragment_arrow);
        this.itemView = itemView.findViewById(R.id.cons_item_view);
        coin_icon = itemView.findViewById(R.id.iv_coin_icon);
    }

    /**
     * Needs userEntrances to exist already; bindView creates it just before calling this, and
     * calling it earlier would throw a NullPointerException.
     */
    public void assembleUserEntrance(MineMapEntity mineMap) {
        userEntrances.setType(mineMap.getType());
        userEntrances.setFirst_title(mineMap.getFirst_title());
        userEntrances.setIcon_url(mineMap.getIcon_url());
        userEntrances.setStat_code(mineMap.getStat_code());
        userEntrances.setLink_url(mineMap.getLink_url());
        userEntrances.setSecond_title(mineMap.getSecond_title());
        userEntrances.setSecond_title_url(mineMap.getSecond_title_url());
        userEntrances.setButton_stat_code(mineMap.getButton_stat_code());
        userEntrances.setButton_link_url(mineMap.getButton_link_url());
        userEntrances.setButton_title(mineMap.getButton_title());
        userEntrances.setRed_point(mineMap.getRed_point());
    }
    /**
     * A null mineMap changes nothing, so the views keep whatever a previous bind left on them.
     */
    @Override
    public void bindView(MineMapEntity mineMap, final Context context, final int position, RedPointResponse redPointResponse) {
        if (mineMap != null) {
            // Resets to the no-dot state, with the plain second title, before the red-dot list is
            // checked, so a recycled holder does not keep a dot from another row.
            redPoint.setVisibility(View.GONE);
            coin_icon.setVisibility(View.VISIBLE);
            redPoint.setVisibility(View.GONE);
            coin_icon.setVisibility(View.GONE);
            secondTitle.setText(mineMap.getSecond_title());
            // The loop does not stop at the first match; every dot whose my_center_type equals
            // this row's type shows the dot and coin icon and switches to the red-point variant of
            // the second title.
            if (redPointResponse != null && redPointResponse.getData() != null && redPointResponse.getData().getList() != null) {
                List<RedPointResponse.RedDot> list = redPointResponse.getData().getList();
                if (list != null && list.size() > 0) {
                    for (RedPointResponse.RedDot dot : list) {
                        if (dot.getMy_center_type().equals(mineMap.getType())) {
                            redPoint.setVisibility(View.VISIBLE);
                            coin_icon.setVisibility(View.VISIBLE);
                            coin_icon.setImageURI(mineMap.getIcon_url());
                            secondTitle.setText(mineMap.getSecond_title_of_red_point());
                        }
                    }
                }
            }

            // A new object each bind, filled from mineMap in the next step.
            userEntrances = new UserEntrances();

            assembleUserEntrance(mineMap);

            if (mineMap.isShowDivide()) {
                lineView.setVisibility(View.GONE);
            }else {
                lineView.setVisibility(View.VISIBLE);
            }

            ivArrow.setVisibility(View.VISIBLE);

            firstTitle.setText(mineMap.getFirst_title());
            // With no listener nothing is set here, so a handler attached on an earlier bind of
            // this holder stays in place.
            if (listener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // Fast repeat clicks are dropped, but the instrumentation exit call still
                        // runs so that enter and exit stay paired.
                        if (ClickGuard.isFastClick()) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        listener.onItemClick(v, userEntrances, position);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }

            // Posted so it runs after the layout pass, when the measured widths are available.
            secondTitle.post(new Runnable() {
                @Override
                public void run() {
                    // Space kept for the dot is the dot width plus the coin icon width plus an 8dp
                    // gap; it stays 0 when the dot is hidden.
                    int redPointWidth = 0;
                    if (redPoint.getVisibility() == View.VISIBLE) {
                        redPointWidth = redPoint.getMeasuredWidth() + coin_icon.getMeasuredWidth() + KMScreenUtil.getDimensPx(context, R.dimen.dp_8);
                    }
                    // Example: root 1000px, first title 300px, dp_20 = 40px, dp_16 = 32px and no
                    // dot give maxWidth = 1000 − 300 − 80 − 0 − 32 = 588px.
                    int maxWidth = rootLayout.getMeasuredWidth() - firstTitle.getMeasuredWidth() - KMScreenUtil.getDimensPx(context, R.dimen.dp_20) * 2
                            - redPointWidth - KMScreenUtil.getDimensPx(context, R.dimen.dp_16);
                    secondTitle.setMaxWidth(maxWidth );
                }
            });

        }
    }

}
