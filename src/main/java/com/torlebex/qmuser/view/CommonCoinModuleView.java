/*
 * Shows three stat panels and a coin-to-money hint, and keeps every panel in one shared display
 * mode. init inflates the layout and stores the three panels in order, so data item i fills panel
 * i. switchLoginState sends a mode to each panel. updateCoinAreaInfo binds the data, attaches
 * click handlers and reapplies the stored mode. It also lowers the locally stored fan counts for
 * the account and refreshes the hint from the item flagged as my coin.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.ClickGuard;
import unnamed.ConfigManager;
import unnamed.EventTracker3;
import unnamed.LevelAlertPreference;
import unnamed.LoginManager;
import unnamed.LoginSessionHelper;
import unnamed.UriRouter;

public class CommonCoinModuleView extends FrameLayout {

    /**
     * Ordered first, second, third, because updateCoinAreaInfo pairs data item i with the panel at
     * index i.
     */
    private List<CommonCoinPanelView> panelViews;

    private CommonCoinPanelView firstCoinPanel;
    private CommonCoinPanelView secondCoinPanel;
    private CommonCoinPanelView thirdCoinPanel;

    private TextView tvCoinToMoney;

    /**
     * Last mode sent to the panels. It starts empty, so the first non-empty mode always goes
     * through.
     */
    private String state = "";

    /**
     * Per-account counts reloaded on each update. Click handlers read commonFansCount when the
     * click happens, so they see the value from the latest update.
     */
    private String commonFansCount;
    private String minePageFansCount;

    public CommonCoinModuleView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CommonCoinModuleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonCoinModuleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.user_coin_info_layout, this, true);

        firstCoinPanel = findViewById(R.id.first_coin_panel);
        secondCoinPanel = findViewById(R.id.second_coin_panel);
        thirdCoinPanel = findViewById(R.id.third_coin_panel);

        tvCoinToMoney = findViewById(R.id.tv_coin_to_money_login);
        panelViews = new ArrayList<>();
        panelViews.add(firstCoinPanel);
        panelViews.add(secondCoinPanel);
        panelViews.add(thirdCoinPanel);
    }

    public void switchLoginState(String mode) {

        // An empty or repeated mode is ignored. state changes only once the panel list is known to
        // be non-empty.
        if (TextUtil.isEmpty(mode) || mode.equals(state)) {
            return;
        }
        if (TextUtil.isEmpty(panelViews)) {
            return;
        }
        state = mode;
        for (int i = 0; i < panelViews.size(); i++) {
            if (panelViews.get(i) != null) {
                panelViews.get(i).switchMode(mode);
            }
        }

    }

    public void updateCoinAreaInfo(final Context context, @NonNull List<GridPanelEntity> datas, String accountId) {
        commonFansCount = LevelAlertPreference.getCommonFansCount(accountId);
        minePageFansCount = LevelAlertPreference.getMinePageFansCount(accountId);

        // Only lists of three or more items are bound. With a shorter list, visibility depends on
        // the config flag alone and the panels keep their earlier content.
        if (datas.size() > 2) {
            for (int i = 0; i < datas.size(); i++) {
                final GridPanelEntity gridPanelEntity = datas.get(i);
                // 我的金币项：更新可兑换金额提示
                if (gridPanelEntity.isMyCoin()) {
                    updateCoinToMoney(gridPanelEntity.getCoin_to_money());
                }
                // Parsed once per item and captured by that item's click handler.
                final HashMap jumpParams = LevelAlertPreference.parseUrlParams(gridPanelEntity.getLink_url());
                // 粉丝：接口返回的粉丝数小于本地记录时，更新本地记录
                if (gridPanelEntity.isFans() && TextUtil.isNotEmpty(commonFansCount)
                        && LevelAlertPreference.parseCount(gridPanelEntity.getNum()) < LevelAlertPreference.parseCount(commonFansCount)) {
                    LevelAlertPreference.saveCommonFansCount(gridPanelEntity.getNum(), accountId);
                }

                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // A fast repeat click still calls onClickEventExit before returning, which
                        // keeps every enter paired with an exit.
                        if (ClickGuard.isFastClick()) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        if (gridPanelEntity.isFans()) { //点击粉丝：粉丝数小于本地记录时，更新本地记录
                            if (TextUtil.isNotEmpty(commonFansCount) && LevelAlertPreference.parseCount(gridPanelEntity
                                    .getNum()) < LevelAlertPreference.parseCount(commonFansCount)) {
                                // Both stored counts drop to the server value. The commonFansCount
                                // field is not reassigned, so the page opened below still receives
                                // the count read before this click.
                                LevelAlertPreference.saveMinePageFansCount(gridPanelEntity.getNum(), accountId);
                                LevelAlertPreference.saveCommonFansCount(gridPanelEntity.getNum(), accountId);
                            }
                            // Without URL params there is no uid or id, so no page opens; the stat
                            // event below is still reported.
                            if (TextUtil.isNotEmpty(jumpParams)) {
                                LoginSessionHelper.openFansFollowPage(context, (String) jumpParams.get("uid"),
                                        (String) jumpParams.get("id"), true, commonFansCount);
                            }
                        } else if (gridPanelEntity.isFollow()) { //点击关注，不更新粉丝数记录
                            if (TextUtil.isNotEmpty(jumpParams)) {
                                LoginSessionHelper.openFansFollowPage(context, (String) jumpParams.get("uid"),
                                        (String) jumpParams.get("id"), false, commonFansCount);
                            }
                        } else if (gridPanelEntity.isTodayReadDuration()) {
                            SetToast.setToastStrShort(AppContextHolder.getContext(), gridPanelEntity.getClick_toast());
                        } else {
                            UriRouter.getInstance().handUri(context, gridPanelEntity.getLink_url());
                        }

                        // Reported after every non-fast click, whichever branch ran. A null stat
                        // code is passed through replaceNullString first.
                        EventTracker3.reportEvent(TextUtil.replaceNullString(gridPanelEntity.getStat_code()));
                        NBSActionInstrumentation.onClickEventExit();
                    }
                };

                // Items past the last panel are still read for the coin hint and the fan-count
                // sync, but they are never displayed. For example, with five items, items 3 and 4
                // only affect the hint and the stored counts.
                if (panelViews != null && panelViews.size() > 2 && i < panelViews.size()) {
                    CommonCoinPanelView coinPanel = panelViews.get(i);
                    if (coinPanel != null) {
                        coinPanel.updateCoinPanelInfo(gridPanelEntity);
                        coinPanel.setOnClickListener(clickListener);
                        // In mode "2" the read-duration panel is forced to mode "1", so it still
                        // shows its number while the other panels show the hide icon.
                        if ("2".equals(state) && gridPanelEntity.isTodayReadDuration()){
                            coinPanel.switchMode("1");
                        }else {
                            coinPanel.switchMode(state);
                        }
                    }
                }
            }
            setVisibility(View.VISIBLE);
        } else if (!ConfigManager.getInstance().shouldShowCoinArea()) {
            // INVISIBLE hides the area but keeps its layout space.
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    public void updateCoinToMoney(String toMoney) {

        // An empty amount hides the hint before any validation runs.
        if (TextUtil.isEmpty(toMoney)) {
            tvCoinToMoney.setVisibility(View.INVISIBLE);
            return;
        }
        tvCoinToMoney.setVisibility(View.VISIBLE);
        // The hint is shown only for a valid amount while logged in. Otherwise it becomes
        // INVISIBLE again, undoing the VISIBLE set just above.
        if (LevelAlertPreference.isValidAmount(toMoney) && LoginManager.isLoggedIn()) {
            tvCoinToMoney.setVisibility(View.VISIBLE);
            tvCoinToMoney.setText(getContext().getString(R.string.user_can_coin_money, toMoney));
        } else {
            tvCoinToMoney.setVisibility(View.INVISIBLE);
        }
    }
}
