/*
 * Binds a welfare sign-in row with titles, an action button, an optional red dot and coin icon,
 * and a divider. bindView fills the views from MineMapEntity and rebuilds a UserEntrances copy of
 * the data. It then attaches two listeners from getClickListener, one on the button area and one
 * on the whole row. Both pass the same UserEntrances to the adapter callback after marking whether
 * the button was the target. Only the button path also sends a sign-in or award-coin statistics
 * event.
 */
package com.torlebex.qmuser.view.viewholder.impl;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmservice.app.redpont.entity.RedPointResponse;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.MineMapEntity;
import com.torlebex.qmuser.model.entity.UserEntrances;
import com.torlebex.qmuser.view.adapter.MineRecyclerAdapter;
import com.torlebex.qmuser.view.viewholder.MineBaseViewHolder;
import com.torlebex.qmutil.TextUtil;

import unnamed.FastClickChecker;
import unnamed.StatisticsEventTracker;

/**
 * 福利签到条目的viewholder
 */

public class MineWelfareSignHolder extends MineBaseViewHolder {

    private final TextView firstTitle;
    private final TextView secondTitle;
    private final TextView button;
    /**
     * May be null; clicks then only set the clickButton flag and call nothing else.
     */
    private MineRecyclerAdapter.MineCallBackListener listener;
    private final View redPoint;
    private final KMImageView coinIcon;
    private final View lineView;
    private final View buttonClickArea;
    /**
     * Replaced on each bind, and both listeners read this field at click time, so after a rebind
     * they report the new object.
     */
    private UserEntrances userEntrances;

    public MineWelfareSignHolder(View itemView, MineRecyclerAdapter.MineCallBackListener listener) {
        super(itemView);
        firstTitle = itemView.findViewById(R.id.tv_first_title);
        secondTitle = itemView.findViewById(R.id.tv_second_title);
        button = itemView.findViewById(R.id.tv_button);
        redPoint = itemView.findViewById(R.id.red_point);
        coinIcon = itemView.findViewById(R.id.iv_coin_icon);
        lineView = itemView.findViewById(R.id.user_fragment_bottom_line);
        buttonClickArea = itemView.findViewById(R.id.button_click_area);
        this.listener = listener;
    }

    /**
     * Needs userEntrances to exist already; bindView creates it just before calling this. Unlike
     * the other fields, the trace id is copied here as well.
     */
    public void assembleUserEntrance(MineMapEntity mineMap) {
        userEntrances.setType(mineMap.getType());
        userEntrances.setFirst_title(mineMap.getFirst_title());
        userEntrances.setIcon_url(mineMap.getIcon_url());
        userEntrances.setStat_code(mineMap.getStat_code());
        userEntrances.setButton_stat_code(mineMap.getButton_stat_code());
        userEntrances.setLink_url(mineMap.getLink_url());
        userEntrances.setSecond_title(mineMap.getSecond_title());
        userEntrances.setSecond_title_url(mineMap.getSecond_title_url());
        userEntrances.setButton_stat_code(mineMap.getButton_stat_code());
        userEntrances.setButton_link_url(mineMap.getButton_link_url());
        userEntrances.setButton_title(mineMap.getButton_title());
        userEntrances.setRed_point(mineMap.getRed_point());
        userEntrances.setTrace_id(mineMap.getTrace_id());
    }

    @Override
    public void bindView(MineMapEntity mineMap, final Context context, final int position, RedPointResponse redPointResponse) {
        // A null mineMap leaves the old views and listeners in place.
        if (null != mineMap) {

            if (mineMap.isShowDivide()) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }

            if (mineMap.hasRedPoint()) {
                redPoint.setVisibility(View.VISIBLE);
            } else {
                redPoint.setVisibility(View.GONE);
            }

            if (TextUtil.isNotEmpty(mineMap.getIcon_url())) {
                coinIcon.setVisibility(View.VISIBLE);
                coinIcon.setImageURI(mineMap.getIcon_url());
            } else {
                coinIcon.setVisibility(View.GONE);
            }
            firstTitle.setText(mineMap.getFirst_title());
            secondTitle.setText(mineMap.getSecond_title());
            secondTitle.requestLayout();
            button.setText(mineMap.getButton_title());

            userEntrances = new UserEntrances();

            assembleUserEntrance(mineMap);

            // Both branches set the typeface and the background, so a recycled row never keeps the
            // other style.
            if (mineMap.isButtonSolidStyle()) {
                button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                button.setBackgroundResource(R.drawable.shape_grad_bg_fcc800_ffe040_180);
            } else {
                button.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                button.setBackgroundResource(R.drawable.shape_stroke_bg_666666);
            }

            // The button area and the row get separate listeners; the boolean tells the shared
            // handler which one fired.
            buttonClickArea.setOnClickListener(getClickListener(true, mineMap, position));
            itemView.setOnClickListener(getClickListener(false, mineMap, position));

        }
    }

    public View.OnClickListener getClickListener(boolean isButtonListener, @NonNull MineMapEntity mineMapEntity, int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Fast repeat clicks are dropped, but the instrumentation exit call still runs so
                // that enter and exit stay paired.
                if (FastClickChecker.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Set before the listener check on the shared object, so the flag always reflects
                // the most recent click, even when no listener exists.
                userEntrances.setClickButton(isButtonListener);
                if (listener != null) {
                    listener.onItemClick(v, userEntrances, position);
                    if (isButtonListener) {
                        // Runs after the callback. getButton_stat_code must be non-null here.
                        // "signin" is tested before "awardcoin", so a code containing both is
                        // tracked as sign-in, and any other code sends no extra event.
                        if (mineMapEntity.getButton_stat_code().contains("signin")) {
                            StatisticsEventTracker.trackClick("my_welfare_signin_click");
                        } else if (mineMapEntity.getButton_stat_code().contains("awardcoin")) {
                            StatisticsEventTracker.trackClick("my_welfare_awardcoin_click");
                        }
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };
    }



}
