/*
 * Inflates a two-slot panel and fills it from a list of grid entries: the first entry goes to the
 * left title and count, and every later entry overwrites the right slot. For an entry flagged as
 * fans, the view compares its count with per-uid counts kept by LevelAlertPreference to decide
 * whether to show a red point, and in some cases writes the current count back as both read and
 * stored. Each slot's title and number share one click listener that, after a fast-click check,
 * opens the fans or follow list, shows a toast, or routes the entry's link, then reports the
 * entry's stat code. All constructors call init, which must run before updateFansFollowInfo
 * because the update writes to the views init looks up.
 */
package com.torlebex.qmuser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.mine_v2.GridPanelEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.HashMap;
import java.util.List;

import unnamed.ClickGuard;
import unnamed.EventTracker3;
import unnamed.LevelAlertPreference;
import unnamed.LoginSessionHelper;
import unnamed.UriRouter;
import unnamed.AppContextHolder;

public class CommonFansFollowView extends FrameLayout {

    /**
     * Views of the first entry, looked up once in init.
     */
    private TextView leftDesc;
    private TextView leftNum;
    private View leftRedPoint;

    /**
     * Views of the second and any later entry.
     */
    private TextView rightDesc;
    private TextView rightNum;
    private View rightRedPoint;
    /**
     * Shared by both slots within one update; it holds only the most recent fans decision and is
     * read right after being set.
     */
    private boolean showFansRedPoint;


    public CommonFansFollowView(Context context) {
        super(context);
        init(context);
    }


    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.user_fans_follow_layout, this, true);
        leftDesc = findViewById(R.id.tv_left_desc);
        leftNum = findViewById(R.id.tv_left_num);
        leftRedPoint = findViewById(R.id.left_red_point);
        rightDesc = findViewById(R.id.tv_right_desc);
        rightNum = findViewById(R.id.tv_right_num);
        rightRedPoint = findViewById(R.id.right_red_point);
    }
    /**
     * Both cached counts are reloaded for the uid at the start of each update and are read by the
     * click listeners as fields, so a listener sees the values from the latest update, not from
     * when it was created.
     */
    private String commonFansCount;
    private String minePageFansCount;

    /**
     * An empty list leaves every view and listener unchanged; with three entries the third
     * overwrites the right slot's texts and listeners set by the second.
     */
    public void updateFansFollowInfo(final Context context, final @NonNull List<GridPanelEntity> data, final String uid) {
        commonFansCount = LevelAlertPreference.getCommonFansCount(uid);
        minePageFansCount = LevelAlertPreference.getMinePageFansCount(uid);

        for (int i = 0; i < data.size(); i++) {
            final GridPanelEntity followFansEntity = data.get(i);
            // Parsed once per entry outside the listener, so every click on that entry reuses the
            // same map.
            final HashMap<String, String> jumpParams = LevelAlertPreference.parseJumpParams(followFansEntity.getLink_url());

            OnClickListener clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // A fast repeat click returns here, skipping navigation and the stat event;
                    // the exit call still pairs with the enter call above.
                    if (ClickGuard.isFastClick()) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    if (followFansEntity.isFans()) {
                        // Stores the entry's current count for the uid as both read and stored
                        // fans count before navigating; the count passed to navigation below is
                        // still the field loaded at update time.
                        LevelAlertPreference.recordFansRead(followFansEntity.getNum(), uid);
                        LevelAlertPreference.recordFansCount(followFansEntity.getNum(), uid);
                        // Navigation only happens when the link parsed into non-empty params; the
                        // boolean is true here and false in the follow branch.
                        if (TextUtil.isNotEmpty(jumpParams)) {
                            LoginSessionHelper.navigateFansFollow(context, TextUtil.replaceNullString(jumpParams.get("id")),
                                    TextUtil.replaceNullString(jumpParams.get("uid")), true, commonFansCount);
                        }
                    } else if (followFansEntity.isFollow()) {
                        if (TextUtil.isNotEmpty(jumpParams)) {
                            LoginSessionHelper.navigateFansFollow(context, TextUtil.replaceNullString(jumpParams.get("id")),
                                    TextUtil.replaceNullString(jumpParams.get("uid")), false, commonFansCount);
                        }
                    } else if (followFansEntity.isTodayReadDuration()) {
                        // This kind of entry only shows its click toast and never navigates.
                        SetToast.setToastStrShort(AppContextHolder.getContext(), followFansEntity.getClick_toast());

                    } else {
                        // Any entry that is neither fans, follow nor read duration is routed by
                        // its raw link URL.
                        UriRouter.getInstance().handUri(context, followFansEntity.getLink_url());
                    }
                    // Reached by every branch that got past the fast-click check.
                    EventTracker3.trackEvent(TextUtil.replaceNullString(followFansEntity.getStat_code()));
                    NBSActionInstrumentation.onClickEventExit();
                }
            };

            // Index 0 fills the left slot; every other index fills the right one.
            if (i == 0) {
                leftDesc.setText(followFansEntity.getTitle());
                leftNum.setText(LevelAlertPreference.formatCount(followFansEntity.getNum()));

                // The red point only applies to the fans entry
                if (followFansEntity.isFans()) {
                    // The point shows when the entry reports new fans against either the mine-page
                    // count or the common count.
                    if (followFansEntity.isHasNewFans(minePageFansCount) || followFansEntity.isHasNewFans(commonFansCount)) {
                        showFansRedPoint = true;
                    } else if ((TextUtil.isEmpty(commonFansCount) || isSmaller(followFansEntity.getNum(), commonFansCount))) {
                        LevelAlertPreference.recordFansCount(followFansEntity.getNum(), uid);
                        LevelAlertPreference.recordFansRead(followFansEntity.getNum(), uid);
                        showFansRedPoint = false;
                    } else {
                        showFansRedPoint = false;
                    }
                    // Visibility is only touched for a fans entry, so a non-fans entry here leaves
                    // the point as an earlier update set it.
                    leftRedPoint.setVisibility(showFansRedPoint ? VISIBLE : GONE);
                }

                // The listener goes on the title and the number, not on the container.
                leftDesc.setOnClickListener(clickListener);
                leftNum.setOnClickListener(clickListener);
            } else {
                rightDesc.setText(followFansEntity.getTitle());
                rightNum.setText(LevelAlertPreference.formatCount(followFansEntity.getNum()));

                // The red point only applies to the fans entry
                if (followFansEntity.isFans()) {
                    // Same red point decision as the left slot, applied to the right one.
                    if (followFansEntity.isHasNewFans(minePageFansCount) || followFansEntity.isHasNewFans(commonFansCount)) {
                        showFansRedPoint = true;
                    } else if (TextUtil.isEmpty(commonFansCount) || isSmaller(followFansEntity.getNum(), commonFansCount)) {
                        LevelAlertPreference.recordFansCount(followFansEntity.getNum(), uid);
                        LevelAlertPreference.recordFansRead(followFansEntity.getNum(), uid);
                        showFansRedPoint = false;
                    } else {
                        showFansRedPoint = false;
                    }
                    rightRedPoint.setVisibility(showFansRedPoint ? VISIBLE : GONE);
                }

                rightDesc.setOnClickListener(clickListener);
                rightNum.setOnClickListener(clickListener);
            }
        }


    }

    public CommonFansFollowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonFansFollowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Whether the first count is smaller than the second one.
     */
    private boolean isSmaller(String newCount, String oldCount) {
        // Parses both counts and subtracts: "100" against "120" gives -20 and true; equal counts
        // give 0 and false.
        int sub = LevelAlertPreference.parseCount(newCount) - LevelAlertPreference.parseCount(oldCount);
        return sub < 0;
    }

}
