/*
 * Binds the new-user bonus row of the "mine" page from a MineMapEntity: two titles and a button
 * whose weight and background follow isButtonSolidStyle. Each bind copies the entity's fields into
 * a fresh UserEntrances, which a tap on the row passes to the page's MineCallBackListener. For
 * network data, each bind also tracks a show event carrying the trace id.
 */
package com.torlebex.qmuser.view.viewholder.impl;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmservice.app.redpont.entity.RedPointResponse;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.MineMapEntity;
import com.torlebex.qmuser.model.entity.UserEntrances;
import com.torlebex.qmuser.view.adapter.MineRecyclerAdapter;
import com.torlebex.qmuser.view.viewholder.MineBaseViewHolder;
import com.torlebex.qmutil.HashMapUtils;

import java.util.HashMap;

import unnamed.FastClickChecker;
import unnamed.StatisticsEventTracker;

/**
 * 我的 - 新手福利
 */

public class MineNewUserBonusViewHolder extends MineBaseViewHolder {
    private final ConstraintLayout rootLayout;
    private TextView secondTitle;
    private TextView firstTitle;
    private TextView button;
    private final ConstraintLayout itemView;
    private final View lineView;
    private final View divideView;
    private MineRecyclerAdapter.MineCallBackListener listener;
    /**
     * Rebuilt on every bind. The row's click handler reads this field at tap time, so a tap always
     * delivers the entrance from the latest bind.
     */
    private UserEntrances userEntrances;

    public MineNewUserBonusViewHolder(View itemView, MineRecyclerAdapter.MineCallBackListener listener) {
        super(itemView);
        secondTitle = itemView.findViewById(R.id.tv_second_title);
        firstTitle = itemView.findViewById(R.id.tv_first_title);
        button = itemView.findViewById(R.id.tv_button);
        this.listener = listener;
        lineView = itemView.findViewById(R.id.user_fragment_bottom_line);
        divideView = itemView.findViewById(R.id.user_fragment_bottom_divide);
        rootLayout = itemView.findViewById(R.id.cl_mine_welfare_info);
        this.itemView = itemView.findViewById(R.id.cons_item_view);
    }

    /**
     * Copies twelve entrance fields from mapEntity onto userEntrances. userEntrances must already
     * exist, so this must run after bindView has created one.
     */
    public void assembleUserEntrance(MineMapEntity mapEntity) {
        userEntrances.setType(mapEntity.getType());
        userEntrances.setFirst_title(mapEntity.getFirst_title());
        userEntrances.setIcon_url(mapEntity.getIcon_url());
        userEntrances.setStat_code(mapEntity.getStat_code());
        userEntrances.setLink_url(mapEntity.getLink_url());
        userEntrances.setSecond_title(mapEntity.getSecond_title());
        userEntrances.setSecond_title_url(mapEntity.getSecond_title_url());
        userEntrances.setButton_stat_code(mapEntity.getButton_stat_code());
        userEntrances.setButton_link_url(mapEntity.getButton_link_url());
        userEntrances.setButton_title(mapEntity.getButton_title());
        userEntrances.setRed_point(mapEntity.getRed_point());
        userEntrances.setTrace_id(mapEntity.getTrace_id());
    }

    @Override
    public void bindView(final MineMapEntity mapEntity, final Context context, final int position, RedPointResponse neetInfo) {
        if (mapEntity == null) {
            return;
        }
        lineView.setVisibility(View.VISIBLE);

        firstTitle.setText(mapEntity.getFirst_title());

        secondTitle.setText(mapEntity.getSecond_title());

        button.setText(mapEntity.getButton_title());
        userEntrances = new UserEntrances();
        assembleUserEntrance(mapEntity);
        // Solid style gives a bold label on the gradient background; otherwise the label has
        // normal weight on the stroke background.
        if (mapEntity.isButtonSolidStyle()) {
            button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            button.setBackgroundResource(R.drawable.shape_grad_bg_fcc800_ffe040_180);
        } else {
            button.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            button.setBackgroundResource(R.drawable.shape_stroke_bg_666666);
        }


        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fast repeat taps are dropped, and with no listener a tap does nothing.
                if (FastClickChecker.isFastClick()) {
                    return;
                }
                if (listener != null) {
                    // position is the value captured at this bind, not looked up at tap time.
                    listener.onItemClick(view, userEntrances, position);
                }
            }
        });

        // Only entries from the network are tracked as shown, each with its trace id under the
        // "traceid" key.
        if (mapEntity.isNetData()) {
            HashMap<String, String> params = new HashMap<>(HashMapUtils.getMinCapacity(1));
            params.put("traceid", mapEntity.getTrace_id());
            StatisticsEventTracker.trackClickWithParams("my_newuserwithdraw_#_show", params);
        }
    }
}
