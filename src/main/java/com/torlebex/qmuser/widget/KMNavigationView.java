/*
 * Shows a panel of function entries as at most two swipeable pages of up to eight items each, with
 * every page laid out as two rows of four and a row of page indicators below. setNavigationData
 * copies the given list into navigationData, decides whether paging and indicators are on, and
 * refreshes the adapter. NavigationAdapter turns each page's slice into MineCustomFunctionEntity
 * objects for GridFourItemView and wires click handling, statistics and link opening. A scroll
 * listener records the settled page in currentPage, and updateIndicatorState recolors the
 * indicators to match. dispatchTouchEvent decides from the drag direction whether the host
 * swipe-refresh layout or this view gets the gesture, so setMineFragmentSwipeLayout must be called
 * before touches arrive while paging is enabled.
 */
package com.torlebex.qmuser.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmres.swipe.BaseSwipeRefreshLayoutV2;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.MineCustomFunctionEntity;
import com.torlebex.qmuser.model.entity.mine_v2.FuncPanelInfo;
import com.torlebex.qmuser.ui.widget.MineFunctionView;
import com.torlebex.qmuser.view.GridFourItemView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AdManager2;
import unnamed.ClickGuard;
import unnamed.StatisticsEventTracker;
import unnamed.UserManager;
import unnamed.UserUtils;

/**
 * The view is built entirely in code: every constructor calls init, which prepares the drawables,
 * the margin and the data list and then adds the RecyclerView and the indicator row as children,
 * in that order.
 */
public class KMNavigationView extends LinearLayout {

    public Context appContext;
    /**
     * Margin in pixels; each indicator gets half of it on each side, so neighbouring indicators
     * end up one full margin apart.
     */
    public int itemMargin;

    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;

    public LinearLayout indicatorContainer;
    /**
     * Adapter position of the page that last settled, so 0 or 1 because there are at most two
     * pages; reset to 0 on every data change.
     */
    public int currentPage;

    public Drawable selectedDrawable;
    public Drawable normalDrawable;


    /**
     * Touch position at ACTION_DOWN in this view's coordinates; ACTION_MOVE measures the drag
     * distance from it.
     */
    public int downX;
    public int downY;

    /**
     * Recomputed by setNavigationData as "more than PAGE_SIZE items", so a value set through
     * setShowIndicators lasts only until the next data change.
     */
    public boolean showIndicators = true;
    /**
     * Read by initViews when it creates the layout manager and by dispatchTouchEvent; changing it
     * after construction only alters the touch decision, not the scroll direction.
     */
    public int orientation = RecyclerView.HORIZONTAL;
    /**
     * Dereferenced without a null check in dispatchTouchEvent whenever paging is enabled.
     */
    public BaseSwipeRefreshLayoutV2 swipeLayout;

    /**
     * Red point show type that selects a plain dot in setRedPointState.
     */
    public static final String FLAG_ONE = "1";

    public static final String FLAG_ZERO = "0";

    public static final String FLAG_ONE_ALT = "1";

    /**
     * Red point show type that selects a number or text badge, depending on whether the red point
     * text is numeric.
     */
    public static final String FLAG_TWO = "2";

    public static final String FLAG_THREE = "3";

    public static final String FLAG_ONE_EXTRA = "1";

    public static final String FLAG_ZERO_ALT = "0";

    public static final String FLAG_ZERO_EXTRA = "0";

    /**
     * ARGB: fully opaque yellow for the indicator of the current page.
     */
    public static final int COLOR_SELECTED = 0xFFFCC800;

    /**
     * ARGB with alpha 0x80, so a half-transparent grey for the other indicators.
     */
    public static final int COLOR_NORMAL = 0x80CCCCCC;

    public static final int GRID_ROWS = 2;

    /**
     * Indicators are pills of 12dp by 2dp; the same 2dp is reused as the corner radius in
     * createIndicatorDrawable.
     */
    public static final int INDICATOR_WIDTH_DP = 12;

    public static final int INDICATOR_HEIGHT_DP = 2;

    public static final int MARGIN_DP = 4;

    /**
     * Eight items per page, matching two GridFourItemView rows of four.
     */
    public static final int PAGE_SIZE = 8;

    /**
     * Only the first sixteen items can ever be shown, since page 1 ends at this index and no third
     * page exists.
     */
    public static final int MAX_ITEMS = 16;

    /**
     * Owned by this view: created in init and refilled by copying in setNavigationData; the
     * adapter reads it directly.
     */
    public List<FuncPanelInfo> navigationData;

    /**
     * On DOWN it turns refresh off and stops the parent from intercepting. On MOVE, a drag counts
     * as paging when the distance along the paging axis is at least half the cross distance:
     * horizontally dx=30, dy=50 gives 60 >= 50, so this view keeps the gesture, while dx=20, dy=50
     * gives 40 < 50, so the parent may intercept and refresh is re-enabled. The event is always
     * passed on to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With a single page there is nothing to swipe, so touches pass through untouched and the
        // parent keeps scroll and refresh.
        if (!pagingEnabled) {
            return super.dispatchTouchEvent(ev);
        }
        int eventX = 0;
        int eventY = 0;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:// 手指按下的一瞬间获取手指位置的x、y坐标
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                // Both calls are needed: disabling the refresh layout stops pull-to-refresh, and
                // disallowing interception keeps the parent from taking the following move events
                // before the direction is known.
                swipeLayout.setEnabled(false);
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                eventX = (int) ev.getX();
                eventY = (int) ev.getY();
                int distanceX = eventX - downX;
                int distanceY = eventY - downY;
                boolean result = false;
                //水平滑动
                if (orientation == RecyclerView.HORIZONTAL && Math.abs(distanceX) * 2 >= Math.abs(distanceY)) {
                    result = true;
                }
                //竖向滑动
                if (orientation == RecyclerView.VERTICAL && Math.abs(distanceY) * 2 >= Math.abs(distanceX)) {
                    result = true;
                }
                // Each move re-decides, so a drag that turns from sideways to vertical hands the
                // gesture back to the parent.
                swipeLayout.setEnabled(!result);
                getParent().requestDisallowInterceptTouchEvent(result);
                break;
            // Refresh is turned back on at the end of every gesture, including one the parent took
            // over and ended with CANCEL here.
            case MotionEvent.ACTION_UP:
                swipeLayout.setEnabled(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                swipeLayout.setEnabled(true);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Adds one indicator per page-start index below MAX_ITEMS, that is i=0 and i=8, so at most
     * two; with 12 items it adds two. The first one starts selected, matching currentPage being
     * reset to 0 by setNavigationData.
     */
    public final void addIndicators() {
        indicatorContainer.removeAllViews();
        for (int i = 0; i < navigationData.size(); i++) {
            if (i < MAX_ITEMS && i % PAGE_SIZE == 0) {
                // With WRAP_CONTENT the visible size comes from the drawable's intrinsic 12dp by
                // 2dp size set in createIndicatorDrawable.
                AppCompatImageView indicator = new AppCompatImageView(getContext());
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.leftMargin = itemMargin / 2;
                params.rightMargin = itemMargin / 2;
                indicator.setMinimumWidth(dp2px(INDICATOR_HEIGHT_DP));
                indicator.setMinimumHeight(dp2px(INDICATOR_HEIGHT_DP));
                indicator.setImageDrawable(i == 0 ? selectedDrawable : normalDrawable);
                indicatorContainer.addView(indicator, params);
            }
        }
    }

    public boolean pagingEnabled = true;

    /**
     * A corner radius equal to the full height is more than half of it, so both ends are fully
     * rounded into a pill.
     */
    public final GradientDrawable createIndicatorDrawable(int solidColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setSize(dp2px(INDICATOR_WIDTH_DP), dp2px(INDICATOR_HEIGHT_DP));
        drawable.setCornerRadius(dp2px(INDICATOR_HEIGHT_DP));
        drawable.setColor(solidColor);
        return drawable;
    }

    /**
     * navigationData must be created here, because setNavigationData returns without doing
     * anything while it is null.
     */
    public final void init(Context context) {
        appContext = context;
        navigationData = new ArrayList<>();
        selectedDrawable = createIndicatorDrawable(COLOR_SELECTED);
        normalDrawable = createIndicatorDrawable(COLOR_NORMAL);
        itemMargin = dp2px(MARGIN_DP);
        initViews(context);
    }

    /**
     * Uses the system display metrics rather than the view's context and truncates toward zero;
     * for example, 4dp at density 2.75 gives 11.0, so 11px.
     */
    public final int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public KMNavigationView(Context context) {
        super(context);
        init(context);
    }

    public KMNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KMNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * PagerSnapHelper makes every fling settle on exactly one page, which the idle check in the
     * scroll listener depends on.
     */
    public final void initViews(final Context context) {
        recyclerView = new RecyclerView(context);
        PagerSnapHelper pageSnapHelper = new PagerSnapHelper();
        pageSnapHelper.attachToRecyclerView(recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, orientation, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new NavigationAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Once scrolling stops, a single visible position means a page has fully
                        // settled; the indicators update only when that page differs from
                        // currentPage.
                        int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                        int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                        if (first == last && currentPage != last) {
                            currentPage = last;
                            if (showIndicators) {
                                updateIndicatorState();
                            }
                        }
                        break;
                }
            }
        });

        LayoutParams containerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        recyclerView.setFocusable(false);

        addView(recyclerView, containerLayoutParams);

        indicatorContainer = new LinearLayout(context);
        indicatorContainer.setOrientation(HORIZONTAL);
        indicatorContainer.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        // The bottom margin adds 4dp from dp2px to 4dp from KMScreenUtil, giving the 8dp gap
        // mentioned below; each side gets 4dp.
        int itemMargin = dp2px(MARGIN_DP);
        int margin = KMScreenUtil.dpToPx(getContext(), 4.0F);
        //底部留出8dp间距
        params.setMargins(itemMargin, 0, itemMargin, itemMargin+margin);
        addView(indicatorContainer, params);
    }

    /**
     * Selects the indicator at index currentPage % 2; with at most two pages currentPage is 0 or
     * 1, so this is simply the current page. It does nothing when no indicators were added, as
     * with eight items or fewer.
     */
    public final void updateIndicatorState() {
        if (indicatorContainer == null || indicatorContainer.getChildCount() <= 0) {
            return;
        }
        for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
            ((AppCompatImageView) indicatorContainer.getChildAt(i)).setImageDrawable(i == currentPage % 2 ? selectedDrawable : normalDrawable);
        }
    }

    /**
     * Only controls whether the scroll listener updates the indicators; setNavigationData
     * overwrites it.
     */
    public void setShowIndicators(boolean show) {
        this.showIndicators = show;
    }


    /**
     * One adapter item per page. The entity field is scratch state: bindGridLine assigns a new
     * entity for each item before fillEntity and setRedPointState write into it, so those two must
     * not be called before that assignment.
     */
    public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.PageHolder> {
        public MineCustomFunctionEntity entity;

        public class PageHolder extends RecyclerView.ViewHolder {
            public GridFourItemView firstLine;
            public GridFourItemView secondLine;

            public PageHolder(View itemView) {
                super(itemView);
                firstLine = itemView.findViewById(R.id.first_line);
                secondLine = itemView.findViewById(R.id.second_line);
            }
        }

        /**
         * The icon size is fixed at 24 by 24 for every item, whatever the panel data says.
         */
        public void fillEntity(FuncPanelInfo panelEntity) {
            entity.setText(panelEntity.getFirst_title());
            entity.setImageUri(panelEntity.getIcon_url());
            entity.setImageWidth(24);
            entity.setImageHeight(24);
            entity.setNumber(panelEntity.getNumber());
        }

        /**
         * Starts from no red point and then chooses by show type: "1" gives a dot, "2" with
         * numeric text a NUM badge, "2" with other text a TEXT badge, and "2" with empty text or
         * any other value nothing. Exposure statistics fire on every bind, so rebinding a page
         * logs them again.
         */
        public final void setRedPointState(FuncPanelInfo navigationQuestItem) {
            if (navigationQuestItem == null) {
                return;
            }
            entity.setRedPointType(MineCustomFunctionEntity.RedPointType.NULL);
            if (!TextUtil.isEmpty(navigationQuestItem.getRed_point_show_type())) {

                switch (navigationQuestItem.getRed_point_show_type()) {
                    case FLAG_ONE:
                        entity.setRedPointType(MineCustomFunctionEntity.RedPointType.NORMAL);
                        break;
                    case FLAG_TWO:
                        // 文字或数字
                        if (TextUtil.isNotEmpty(navigationQuestItem.getRed_point_text())) {
                            if (TextUtil.isNumer(navigationQuestItem.getRed_point_text())) {
                                entity.setRedPointType(MineCustomFunctionEntity.RedPointType.NUM);
                                entity.setRedPointNumStr(navigationQuestItem.getRed_point_text());
                            } else {
                                entity.setRedPointType(MineCustomFunctionEntity.RedPointType.TEXT);
                                entity.setRedPointString(navigationQuestItem.getRed_point_text());
                            }
                        }
                        break;
                    default:
                        entity.setRedPointType(MineCustomFunctionEntity.RedPointType.NULL);
                        break;
                }

                // A must-read text badge stays hidden while the stored click value equals
                // UserUtils.currentYearMonth(), the value saveMustReadClicked is asked to record
                // on click.
                if (navigationQuestItem.isMustRead() && navigationQuestItem.isTextRedPoint()) {
                    if (UserUtils.getMustReadClicked(appContext).equals(UserUtils.currentYearMonth())) {
                        entity.setRedPointType(MineCustomFunctionEntity.RedPointType.NULL);
                    }
                }

            }
            // Only book friend and message items built from network data log exposure; the message
            // event carries the badge text as sortid.
            if (navigationQuestItem.isBookFriend() && navigationQuestItem.isNetData()) {
                if (navigationQuestItem.isNormalRedPoint() || navigationQuestItem.isTextRedPoint()) {
                    StatisticsEventTracker.trackClick("my_bookfriends_following_show");
                } else {
                    StatisticsEventTracker.trackClick("my_bookfriends_none_show");
                }
            } else if (navigationQuestItem.isMsg() && navigationQuestItem.isNetData() && (navigationQuestItem.isNormalRedPoint() || navigationQuestItem.isTextRedPoint())) {
                HashMap<String, String> map = new HashMap<>();
                map.put("sortid", navigationQuestItem.getRed_point_text());
                StatisticsEventTracker.trackClickWithParams("my_#_message_reddotshow", map);
            }
        }


        /**
         * Builds one entity per item; callers pass at most four items, the size of one row. The
         * click listener keeps this same infos list, so a click index maps straight back to its
         * item, and an index past the end is ignored.
         */
        public void bindGridLine(GridFourItemView gridFourItemView, final List<FuncPanelInfo> infos) {
            List<MineCustomFunctionEntity> gridItems = new ArrayList<>(4);
            for (FuncPanelInfo info : infos) {
                // 4个一组
                entity = new MineCustomFunctionEntity();
                fillEntity(info);
                setRedPointState(info);
                gridItems.add(entity);
            }

            gridFourItemView.updateGridInfo(gridItems);
            gridFourItemView.setOnSingleItemClickListener(new GridFourItemView.SingleItemClickListener() {
                @Override
                public void onSingleItemClick(MineFunctionView v, int index) {
                    // Rapid repeat taps are dropped before any statistics or navigation.
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    if (index >= infos.size()) {
                        return;
                    }

                    FuncPanelInfo item = infos.get(index);

                    // Items with an empty type do nothing on click, not even open their link.
                    if (TextUtil.isNotEmpty(item.getType())) {
                        if (item.isBookFriend()) {
                            if (item.isNormalRedPoint() || item.isTextRedPoint()) {
                                StatisticsEventTracker.trackClick("my_bookfriends_following_click");
                            } else {
                                StatisticsEventTracker.trackClick("my_bookfriends_none_click");
                            }
                            // Red dots are hidden on click only for logged-in users, so guests
                            // keep seeing the badge.
                            if (UserManager.getInstance().isLoggedIn()) {
                                v.hideRedPoints();
                            }
                        } else if (item.isMsg()) {
                            if (item.isNormalRedPoint() || item.isTextRedPoint()) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("sortid", item.getRed_point_text());   // 消息个数
                                StatisticsEventTracker.trackClickWithParams("my_#_message_reddotclick", map);
                            }
                            StatisticsEventTracker.trackClick(item.getStat_code());
                            if (UserManager.getInstance().isLoggedIn()) {
                                v.hideRedPoints();
                            }
                        } else if (item.isMustRead()) {
                            if (item.isTextRedPoint()) {
                                // Only a text badge records the click, which is what later hides
                                // must-read badges in setRedPointState.
                                UserUtils.saveMustReadClicked(appContext);
                            }
                            StatisticsEventTracker.trackClick(item.getStat_code());
                        } else {
                            StatisticsEventTracker.trackClick(item.getStat_code());
                        }
                        // The link opens after the statistics for every typed item that has one.
                        if (TextUtil.isNotEmpty(item.getLink_url())) {
                            AdManager2.getInstance().handUri(appContext, item.getLink_url());
                        }
                    }
                }
            });
        }

        /**
         * Up to eight items put the whole list on one page. Otherwise page 0 gets items 0-7 and
         * page 1 gets items 8 up to min(size, 16); with 13 items, page 1 shows items 8-12, four in
         * the first row and one in the second.
         */
        @Override
        public void onBindViewHolder(@NonNull PageHolder holder, int position) {
            if (navigationData == null || navigationData.size() == 0) {
                return;
            }
            // navigationData.size() 不大于4时不显示第二行
            try {
                // Sets row visibility from the total size; bindPage then adjusts it for the page's
                // own slice, and any exception here leaves the page unbound.
                showLines(holder);
            } catch (Exception e) {
                return;
            }

            // 每页最多8个
            if (navigationData.size() <= PAGE_SIZE) {
                bindPage(navigationData, holder);
            } else if (position == 0) {
                bindPage(navigationData.subList(0, PAGE_SIZE), holder);
            } else if (position == 1) {
                bindPage(navigationData.subList(PAGE_SIZE, Math.min(navigationData.size(), MAX_ITEMS)), holder);
            }
        }

        @NonNull
        @Override
        public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.mine_core_function_layout, parent, false);
            return new PageHolder(inflate);
        }

        public final void showLines(PageHolder holder) {
            holder.firstLine.setVisibility(VISIBLE);
            holder.secondLine.setVisibility(navigationData.size() <= 4 ? GONE : VISIBLE);
        }

        /**
         * Four items or fewer fill only the first row and hide the second; otherwise items 0-3 go
         * to the first row and the rest to the second.
         */
        public final void bindPage(final List<FuncPanelInfo> pageData, final PageHolder holder) {
            if (TextUtil.isEmpty(pageData)) {
                return;
            }
            holder.firstLine.setVisibility(VISIBLE);
            if (pageData.size() <= 4) {
                holder.secondLine.setVisibility(GONE);
                bindGridLine(holder.firstLine, pageData);
            } else {
                holder.secondLine.setVisibility(VISIBLE);
                bindGridLine(holder.firstLine, pageData.subList(0, 4));
                bindGridLine(holder.secondLine, pageData.subList(4, pageData.size()));
            }
        }

        /**
         * Zero pages without data, one page for up to eight items, otherwise two; 9 items give 2.
         */
        @Override
        public int getItemCount() {
            if (navigationData == null) {
                return 0;
            }
            return navigationData.size() < PAGE_SIZE + 1 ? 1 : 2;
        }

    }


    /**
     * Unchanged content is ignored. Otherwise the items are copied into the owned list, so later
     * changes to the caller's list do not reach the adapter, and null data simply empties the
     * panel. More than eight items turn on paging and indicators; otherwise both are off.
     */
    public synchronized void setNavigationData(List<FuncPanelInfo> data) {
        if (navigationData != null && data != null && navigationData.size() == data.size() && navigationData.equals(data)) {
            return;
        }
        if (navigationData == null) {
            return;
        }
        navigationData.clear();
        if (data != null) {
            navigationData.addAll(data);
        }
        if (navigationData.size() > PAGE_SIZE) {
            pagingEnabled = true;
            indicatorContainer.setVisibility(VISIBLE);
            currentPage = 0;
            adapter.notifyDataSetChanged();
            // Jumps back to page 0 so the view agrees with the reset currentPage and the freshly
            // selected first indicator.
            recyclerView.scrollToPosition(currentPage);
        } else {
            pagingEnabled = false;
            currentPage = 0;
            adapter.notifyDataSetChanged();
            indicatorContainer.setVisibility(GONE);
        }
        showIndicators = navigationData.size() > PAGE_SIZE;
        if (showIndicators) {
            addIndicators();
        }
    }


    /**
     * Must be called before the first touch whenever paging can be enabled, because
     * dispatchTouchEvent uses this layout directly.
     */
    public void setMineFragmentSwipeLayout(BaseSwipeRefreshLayoutV2 swipeRecyclerViewLayout) {
        this.swipeLayout = swipeRecyclerViewLayout;
    }
}
