/*
 * Binds the user-info header block: an assets module with its divider, and up to four function
 * tiles. setItemViewGone reads the header entity to decide whether the assets module shows. It
 * then turns the first four FuncPanelInfo entries into MineCustomFunctionEntity items plus
 * matching click listeners, and updateGridInfo applies them to the tiles in order. Each tile's
 * red-dot state comes from the server's show type and text; a must-read dot is hidden once it has
 * been clicked in the current month. Both showing and clicking certain tiles send statistics
 * events.
 */
package com.torlebex.qmuser.view.viewholder.impl;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmres.swipe.BaseSwipeRefreshLayoutV2;
import com.torlebex.qmservice.app.redpont.entity.RedPointResponse;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.MineCustomFunctionEntity;
import com.torlebex.qmuser.model.entity.MineHeaderEntity;
import com.torlebex.qmuser.model.entity.MineMapEntity;
import com.torlebex.qmuser.model.entity.mine_v2.FuncPanelInfo;
import com.torlebex.qmuser.ui.widget.MineFunctionView;
import com.torlebex.qmuser.view.CommonCoinModuleView;
import com.torlebex.qmuser.view.viewholder.MineBaseViewHolder;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AdManager2;
import unnamed.AppConfigStore;
import unnamed.ClickGuard;
import unnamed.StatisticsEventTracker;
import unnamed.UserManager;
import unnamed.UserUtils;

/**
 * 用户信息区
 */

public class MineUserInfoViewHolder extends MineBaseViewHolder {

    private BaseSwipeRefreshLayoutV2 swipeRefreshLayout;
    private CommonCoinModuleView coinModuleView;
    private MineFunctionView firstView;
    private MineFunctionView secondView;
    private MineFunctionView thirdView;
    private MineFunctionView fourthView;
    private View lineView;
    /**
     * Fixed tile order; the item at index i in the data list and the listener list is applied to
     * views.get(i).
     */
    private List<MineFunctionView> views;

    public MineUserInfoViewHolder(View itemView, BaseSwipeRefreshLayoutV2 swipeRefreshLayout) {
        super(itemView);
        this.swipeRefreshLayout = swipeRefreshLayout;
        coinModuleView = itemView.findViewById(R.id.common_my_assets);
        lineView = itemView.findViewById(R.id.common_my_line);
        firstView = itemView.findViewById(R.id.first_item);
        secondView = itemView.findViewById(R.id.second_item);
        thirdView = itemView.findViewById(R.id.third_item);
        fourthView = itemView.findViewById(R.id.fourth_item);

        views = new ArrayList<>();
        views.add(firstView);
        views.add(secondView);
        views.add(thirdView);
        views.add(fourthView);
    }

    /**
     * 红点逻辑处理
     */
    private void assembleRedPoint(MineCustomFunctionEntity item, FuncPanelInfo model) {
        // Starts from no dot, so any path that sets nothing, such as show type "2" with empty
        // text, leaves NULL.
        item.setRedPointType(MineCustomFunctionEntity.RedPointType.NULL);
        if (!TextUtil.isEmpty(model.getRed_point_show_type())) {
            // "0" gives no dot and "1" a plain dot. "2" gives NUM with the text as its number
            // string when TextUtil.isNumer accepts red_point_text, and TEXT with the text
            // otherwise. Any other value gives no dot.
            switch (model.getRed_point_show_type()) {
                case "0":
                    item.setRedPointType(MineCustomFunctionEntity.RedPointType.NULL);
                    break;
                case "1":
                    item.setRedPointType(MineCustomFunctionEntity.RedPointType.NORMAL);
                    break;
                case "2":
                    if (TextUtil.isNotEmpty(model.getRed_point_text())) {
                        if (TextUtil.isNumer(model.getRed_point_text())) {
                            item.setRedPointType(MineCustomFunctionEntity.RedPointType.NUM);
                            item.setRedPointNumStr(model.getRed_point_text());
                        } else {
                            item.setRedPointType(MineCustomFunctionEntity.RedPointType.TEXT);
                            item.setRedPointString(model.getRed_point_text());
                        }
                    }
                    break;
                default:
                    item.setRedPointType(MineCustomFunctionEntity.RedPointType.NULL);
                    break;
            }
            // The stored clicked year-month is compared with the current one, so the text dot
            // stays hidden for the rest of the month in which it was clicked; getListener saves
            // that marker on click.
            if (model.isMustRead() && model.isTextRedPoint()) {
                String clickedYearMonth = UserUtils.getMustReadClicked(context);
                String currentYearMonth = UserUtils.currentYearMonth();
                //已点击过则不展示红点
                if (clickedYearMonth.equals(currentYearMonth)) {
                    item.setRedPointType(MineCustomFunctionEntity.RedPointType.NULL);
                }
            }
        } else {
            item.setRedPointType(MineCustomFunctionEntity.RedPointType.NULL);
        }
        // These exposure events use the model's own red-point flags, not the item's computed type,
        // so a must-read suppression above does not affect them. The message event sends
        // red_point_text as sortid only when a dot is flagged.
        if (model.isBookFriend() && model.isNetData()) {
            if (model.isNormalRedPoint() || model.isTextRedPoint()) {
                StatisticsEventTracker.trackClick("my_bookfriends_following_show");
            } else {
                StatisticsEventTracker.trackClick("my_bookfriends_none_show");
            }
        } else if (model.isMsg() && model.isNetData()) {
            if (model.isNormalRedPoint() || model.isTextRedPoint()) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("sortid", model.getRed_point_text());
                StatisticsEventTracker.trackClickWithParams("my_#_message_reddotshow", hashMap);
            }
        }
    }

    /**
     * The icon size is set to 24 by 24 for every tile, whatever the panel data says.
     */
    public void assembleFunctionEntity(MineCustomFunctionEntity customFunctionEntity, FuncPanelInfo bean) {
        customFunctionEntity.setText(bean.getFirst_title());
        customFunctionEntity.setImageUri(bean.getIcon_url());
        customFunctionEntity.setImageWidth(24);
        customFunctionEntity.setImageHeight(24);
        customFunctionEntity.setNumber(bean.getNumber());
    }

    /**
     * Performs the whole bind for this holder. It returns with nothing changed when the header
     * entity is null, otherwise it updates the assets area and then the tiles.
     */
    public void setItemViewGone(MineMapEntity mineMapEntity) {
        MineHeaderEntity headerEntity = mineMapEntity.getUserInfo();

        if (headerEntity == null) return;

        String number = UserManager.getInstance().getCoinNumber(context);
        // Assets text decides first, then for error data the net-profit switch overrides it. With
        // error data and the switch on, the module shows even when assets is empty.
        if (TextUtil.isNotEmpty(headerEntity.getAssets())) {
            coinModuleView.setVisibility(View.VISIBLE);
            coinModuleView.updateCoinAreaInfo(context, headerEntity.getAssets(), number);
            lineView.setVisibility(View.VISIBLE);
        } else {
            coinModuleView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
        if (headerEntity.getIsErrorData()) {
            if (!AppConfigStore.getInstance().isNetProfitOpen()) {
                coinModuleView.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
            } else {
                coinModuleView.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
            }
        }

        // Must not be null, because list.size() is read directly below.
        List<FuncPanelInfo> list = mineMapEntity.getFuncPanelList();

        List<MineCustomFunctionEntity> viewDataList = new ArrayList<>(4);
        List<View.OnClickListener> listeners = new ArrayList<>();

        // Only as many entries as there are tiles (four) are read. Null entries are skipped and
        // both lists are appended in step, so later entries move up: panel list [A, null, C] gives
        // data [A, C], and C lands on the second tile.
        for (int i = 0; i < views.size(); i++) {
            MineFunctionView view = views.get(i);
            if (i < list.size() && list.get(i) != null && view != null) {
                FuncPanelInfo model = list.get(i);
                MineCustomFunctionEntity customFunctionEntity = new MineCustomFunctionEntity();
                assembleFunctionEntity(customFunctionEntity, model);

                assembleRedPoint(customFunctionEntity, model);

                viewDataList.add(customFunctionEntity);

                listeners.add(getListener(model));
            }
        }

        updateGridInfo(viewDataList, listeners);
    }

    /**
     * Returns without touching any tile when the data is empty or longer than the tile list. An
     * empty panel list therefore leaves the previous tiles visible.
     */
    public void updateGridInfo(@NonNull List<MineCustomFunctionEntity> viewDataList, List<View.OnClickListener> listeners) {
        if (TextUtil.isEmpty(viewDataList) || TextUtil.isEmpty(views) || viewDataList.size() > views.size()) {
            return;
        }
        for (int i = 0; i < views.size(); i++) {
            MineFunctionView view = views.get(i);
            if (i < viewDataList.size() && viewDataList.get(i) != null && view != null) {
                MineCustomFunctionEntity model = viewDataList.get(i);
                // A tile with neither text nor image is hidden but keeps any click listener it had
                // before.
                if (TextUtil.isEmpty(model.getText()) && TextUtil.isEmpty(model.getImageUri())) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                    view.setData(model);
                    // Needs listeners to be at least as long as viewDataList; setItemViewGone
                    // builds both lists together.
                    View.OnClickListener listener = listeners.get(i);
                    // Wraps the listener so the instrumentation enter and exit calls run even when
                    // the listener is null.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (listener != null) {
                                listener.onClick(v);
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
            } else if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only mineMapEntity is used; context, position and redPointResponse are ignored, and the
     * holder's own context field is used instead.
     */
    @Override
    public void bindView(MineMapEntity mineMapEntity, Context context, int position, RedPointResponse redPointResponse) {

        setItemViewGone(mineMapEntity);
    }

    /**
     * The listener keeps a reference to model. A click on a tile with an empty type does nothing
     * beyond the instrumentation calls.
     */
    public View.OnClickListener getListener(FuncPanelInfo model) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (ClickGuard.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (TextUtil.isNotEmpty(model.getType())) {
                    // A book-friend tile sends its following or none event based on its red-point
                    // flags. A message tile sends its red-dot click event with sortid and then its
                    // stat code. A must-read tile with a text dot saves the clicked month, which
                    // hides that dot on later binds, and then sends its stat code.
                    if (model.isBookFriend()) {
                        if (model.isNormalRedPoint() || model.isTextRedPoint()) {
                            StatisticsEventTracker.trackClick("my_bookfriends_following_click");
                        } else {
                            StatisticsEventTracker.trackClick("my_bookfriends_none_click");
                        }
                    } else if (model.isMsg()) {
                        if (model.isNormalRedPoint() || model.isTextRedPoint()) {
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("sortid", model.getRed_point_text());
                            StatisticsEventTracker.trackClickWithParams("my_#_message_reddotclick", hashMap);
                        }
                        StatisticsEventTracker.trackClick(model.getStat_code());
                    } else if (model.isMustRead()) {
                        if (model.isTextRedPoint()) {
                            UserUtils.saveMustReadClicked(context);
                        }
                        StatisticsEventTracker.trackClick(model.getStat_code());
                    } else {
                        StatisticsEventTracker.trackClick(model.getStat_code());
                    }
                    // The link is opened only after the statistics event and only when it is
                    // non-empty.
                    if (TextUtil.isNotEmpty(model.getLink_url())) {
                        AdManager2.getInstance().handUri(context, model.getLink_url());
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };
    }


}
