/*
 * Shows up to sixteen discover entries as a paged grid of at most two pages with eight slots each,
 * under which sits a row of pill-shaped page dots, and routes a tap on an entry to opening an
 * installed app, downloading an APK, following a deep link or opening a web link. Callers pass
 * data to setDiscoverBannerData, which copies it into discoverList, decides whether a second page
 * and the dots are needed and asks the inner adapter to rebind. The adapter reads that same list
 * to fill each page, reports exposure as items bind, and attaches click listeners that call back
 * into its download and link helpers. A scroll listener keeps currentPage and the dots in step
 * with the snapped page, while dispatchTouchEvent keeps the parent from taking drags along the
 * banner and pauses the swipe-refresh layout set through setMineFragmentSwipeLayout.
 */
package com.torlebex.qmuser.widget;

import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmres.swipe.BaseSwipeRefreshLayoutV2;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.DiscoverEntity;
import com.torlebex.qmuser.view.dialog.DiscoverTipsDialog;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdManager2;
import unnamed.ApkInstaller;
import unnamed.AppContextHolder;
import unnamed.LinkParams;
import unnamed.NetworkUtil;
import unnamed.StatisticsEventTracker;
import unnamed.UserUtils;

/**
 * Owns the RecyclerView, the dot row and all page and touch state; every constructor runs init, so
 * both children and the dot drawables exist before any data is set.
 */
public class KMDiscoversBanner extends LinearLayout {

    // 选中点颜色
    public static final int selectedColorRes = R.color.panda_green_00c997;
    // 未选中点颜色（半透明灰）
    public static final int unselectedColor = 0x80CCCCCC;

    /**
     * Dot geometry in dp, converted with dpToPx: each dot drawable is DOT_WIDTH wide and
     * DOT_HEIGHT tall, so it draws as a short bar rather than a circle.
     */
    public static final int DOT_HEIGHT = 2;
    public static final int DOT_WIDTH = 12;
    public static final int DOT_SPACING = 2;

    /**
     * Slots per page: a page holds entries 0–3 in its first row and 4–7 in its second, so the list
     * is split at index 8; together with MAX_VISIBLE_ITEMS of 16 this caps the banner at two full
     * pages, and entries past index 15 are never shown.
     */
    public static final int PAGE_SIZE = 8;

    // 一共16个
    public static final int MAX_VISIBLE_ITEMS = 16;

    //展示弹窗
    public static final String SHOW_DIALOG_FLAG = "1";
    //不展示弹窗
    public static final String HIDE_DIALOG_FLAG = "0";
    /**
     * Values compared against string fields of DiscoverEntity; they are strings, not ints, because
     * the switch in handleClick matches string values.
     */
    public static final String DEFAULT_NO_DIALOG = "0";
    public static final String DEFAULT_SHOW_DIALOG = "1";

    //弹窗逻辑：不展示弹窗，直接下载
    public static final String MODE_DOWNLOAD = "0";
    //弹窗逻辑：下载弹窗仅在Wi-Fi下展示，移动网络下直接下载
    public static final String MODE_TIPS_IF_WIFI = "3";
    //弹窗逻辑：下载弹窗仅在移动网络下展示，Wi-Fi下直接下载
    public static final String MODE_TIPS_IF_MOBILE = "2";
    //弹窗逻辑：点击展示下载弹窗
    public static final String MODE_TIPS_DIALOG = "1";


    /**
     * The constructor's context, used to start activities, look up the dialog helper and check
     * installed packages; showDownloadTipsDialog only works when it is a BaseProjectActivity.
     */
    public Context hostContext;
    /**
     * The banner's own copy of the entries; setDiscoverBannerData clears and refills it in place,
     * and the adapter reads it by index on every bind.
     */
    public List<DiscoverEntity> discoverList = new ArrayList<>();

    // recyclerView-聚合卡片
    public RecyclerView recyclerView;

    /**
     * Holds one dot per page; updateIndicator relies on its children all being AppCompatImageView,
     * as addIndicatorDots creates them.
     */
    public LinearLayout indicatorContainer;

    /**
     * 0 is LinearLayout.HORIZONTAL and also LinearLayoutManager.HORIZONTAL. It is read once when
     * the layout manager is built in setupChildViews and again on every move in
     * dispatchTouchEvent, so changing it after construction changes only the touch handling.
     */
    public int orientation = 0;

    /**
     * Always the DiscoverAdapter built in setupChildViews; kept as a raw adapter so
     * setDiscoverBannerData can call notifyDataSetChanged.
     */
    public RecyclerView.Adapter adapter;

    /**
     * Adapter position of the snapped page, so 0 or 1 given getItemCount; reset to 0 whenever new
     * data is applied.
     */
    public int currentPage; // 当前页码

    public Drawable selectedDotDrawable;
    public Drawable unselectedDotDrawable;

    /**
     * Horizontal gap between dots, 4dp, split as half on each side of every dot.
     */
    public int margin;

    /**
     * Recomputed by setDiscoverBannerData as "more than PAGE_SIZE entries", so a value set through
     * setShowIndicator only lasts until the next data update.
     */
    public boolean showIndicator = true;
    /**
     * When false, dispatchTouchEvent skips all of its handling, leaving the parent and swipeLayout
     * untouched; setDiscoverBannerData turns it on only when there is a second page to swipe to.
     */
    public boolean touchInterceptEnabled = true;

    /**
     * Touch-down point in view coordinates; each later move is measured from it, not from the
     * previous move.
     */
    public int downX;
    public int downY;
    /**
     * Must be set before touches arrive while touchInterceptEnabled is true, because every move,
     * up and cancel event calls setEnabled on it.
     */
    public BaseSwipeRefreshLayoutV2 swipeLayout;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With a single page there is nothing to swipe, so the event goes straight to normal
        // dispatch.
        if (!touchInterceptEnabled) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                // Claims the gesture at once on down, so the parent cannot intercept before the
                // first move has shown which way the finger goes.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();
                int dx = moveX - downX;
                int dy = moveY - downY;

                boolean isHorizontalScroll = false;

                // The flag means movement along the banner's orientation, whatever its name. A
                // move counts when the along-axis distance is more than half the cross-axis one.
                // Example, horizontal: dx=30, dy=50 gives 60>50, so the banner keeps the drag;
                // dx=20, dy=50 gives 40<50, so it is released.
                if (orientation == HORIZONTAL && Math.abs(dx) * 2 > Math.abs(dy)) {
                    isHorizontalScroll = true;
                }
                if (orientation == VERTICAL && Math.abs(dy) * 2 > Math.abs(dx)) {
                    isHorizontalScroll = true;
                }

                // For a drag along the banner the refresh layout is disabled so it cannot start a
                // pull; otherwise both the refresh layout and the parent's interception are
                // restored so a cross-axis drag scrolls or refreshes the page.
                if (isHorizontalScroll) {
                    swipeLayout.setEnabled(false);
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    swipeLayout.setEnabled(true);
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;

            // Up and cancel re-enable refresh so a paused state from a drag never outlives the
            // gesture; the disallow flag needs no reset here because the framework clears it when
            // a gesture ends.
            case MotionEvent.ACTION_UP:
                // 结束或取消时恢复
                swipeLayout.setEnabled(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                swipeLayout.setEnabled(true);
                break;
        }
        // All cases still pass the event on, so the RecyclerView itself always receives every
        // event.
        return super.dispatchTouchEvent(ev);
    }

    // 添加指示器点
    public final void addIndicatorDots() {
        // Rebuilds from scratch so repeated data updates never stack extra dots.
        indicatorContainer.removeAllViews();
        for (int i = 0; i < discoverList.size(); i++) {
            // Adds one dot per started page: only indices 0 and 8 pass the filter. Example: 9 to
            // 16 entries give two dots, and 30 entries still give two, because index 16 and later
            // are skipped.
            if (i >= MAX_VISIBLE_ITEMS || i % PAGE_SIZE != 0) {
                continue;
            }

            AppCompatImageView dot = new AppCompatImageView(getContext());
            LayoutParams params = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.leftMargin = margin / 2;
            params.rightMargin = margin / 2;
            // The minimum size keeps the view from collapsing; the visible size comes from the
            // drawable's own intrinsic DOT_WIDTH by DOT_HEIGHT.
            dot.setMinimumWidth(dpToPx(DOT_HEIGHT));
            dot.setMinimumHeight(dpToPx(DOT_HEIGHT));
            // The first dot starts selected, to match currentPage being reset to 0 by
            // setDiscoverBannerData.
            dot.setImageDrawable(i == 0 ?
                    selectedDotDrawable :  // 默认选中第一个
                    unselectedDotDrawable);

            indicatorContainer.addView(dot, params);
        }
    }

    // 创建小圆点Drawable
    public final GradientDrawable createDotDrawable(int color) {
        // The corner radius equals the height, which rounds both short ends fully and gives a pill
        // shape; the color is an ARGB int, not a resource id.
        GradientDrawable dot = new GradientDrawable();
        dot.setSize(dpToPx(DOT_WIDTH), dpToPx(DOT_HEIGHT));
        dot.setCornerRadius(dpToPx(DOT_HEIGHT));
        dot.setColor(color);
        return dot;
    }

    public KMDiscoversBanner(Context context) {
        super(context);
        init(context);
    }

    public KMDiscoversBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KMDiscoversBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called from each constructor. The drawables and margin are built before setupChildViews, so
     * the views it creates can use them.
     */
    public final void init(Context context) {
        hostContext = context;

        // 创建选中与未选中的圆点
        selectedDotDrawable = createDotDrawable(
                ContextCompat.getColor(context, selectedColorRes));
        unselectedDotDrawable = createDotDrawable(unselectedColor);
        margin = dpToPx(4);
        setupChildViews(context);
    }

    /**
     * Uses the system display metrics, not this view's context, and truncates toward zero.
     * Example: 4dp at density 2.75 gives 11.0, so 11px; 1dp at density 0.75 gives 0px.
     */
    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                Resources.getSystem().getDisplayMetrics()
        );
    }

    public final void setupChildViews(Context context) {
        // 添加RecyclerView
        recyclerView = new RecyclerView(context);
        // PagerSnapHelper settles on one whole page after each fling, which the idle check below
        // depends on: once snapped, exactly one page is visible.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, orientation, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new DiscoverAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the resting state is checked, so the dots change once per swipe, not on
                // each scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取第一个与最后一个可见的Item位置
                    int firstCompletelyVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    int lastCompletelyVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

                    // 只有当前项是静止时才更新指示器
                    if (firstCompletelyVisibleItemPosition == lastCompletelyVisibleItemPosition && currentPage != lastCompletelyVisibleItemPosition) {
                        currentPage = lastCompletelyVisibleItemPosition;
                        if (showIndicator) {
                            updateIndicator();
                        }
                    }
                }
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Not focusable, so the list does not take focus away from other views.
        recyclerView.setFocusable(false);
        addView(recyclerView, params);

        // 创建小圆点
        indicatorContainer = new LinearLayout(context);
        indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        indicatorContainer.setGravity(Gravity.CENTER);

        LayoutParams layoutParamsDot = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParamsDot.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        int m = dpToPx(4);
        // The bottom margin adds a further 4dp, computed through KMScreenUtil, on top of the
        // common 4dp margin.
        layoutParamsDot.setMargins(m, 0, m, m + KMScreenUtil.dpToPx(getContext(), 4f));
        addView(indicatorContainer, layoutParamsDot);

    }

    public final void updateIndicator() {
        // Returns early when there are no dots, which happens when 8 or fewer entries mean
        // addIndicatorDots was never run.
        if (indicatorContainer == null || indicatorContainer.getChildCount() <= 0) {
            return;
        }
        // With two pages currentPage is 0 or 1, so this maps it onto the first or second dot; the
        // modulo keeps the index within the two dots addIndicatorDots can create.
        int currentIndex = currentPage % 2;

        for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
            AppCompatImageView imageView = (AppCompatImageView) indicatorContainer.getChildAt(i);
            imageView.setImageDrawable(i == currentIndex ? selectedDotDrawable : unselectedDotDrawable);
        }
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    public void setMineFragmentSwipeLayout(BaseSwipeRefreshLayoutV2 swipeLayout) {
        this.swipeLayout = swipeLayout;
    }

    /**
     * Synchronized so two callers cannot interleave clear and addAll. A list equal in size and
     * content returns without touching the views, so repeating the same data does not rebind or
     * report exposure again.
     */
    public synchronized void setDiscoverBannerData(List<DiscoverEntity> bannerData) {
        if (this.discoverList != null && bannerData != null && this.discoverList.size() == bannerData.size() && this.discoverList.equals((bannerData))) {
            return;
        }
        // Guards only the case where discoverList was replaced with null from outside; a null
        // bannerData still gets through and empties the banner.
        if (this.discoverList == null) {
            return;
        }
        // Copies the entries, so later changes to the caller's list do not reach the adapter until
        // this is called again.
        this.discoverList.clear();
        if (bannerData != null) {
            this.discoverList.addAll(bannerData);
        }

        // More than 8 entries: enables drag handling, shows the dot row and scrolls back to the
        // first page so the reset currentPage matches what is on screen.
        if (this.discoverList.size() > PAGE_SIZE) { //超过8个时分两页展示并显示指示器
            touchInterceptEnabled = true;
            indicatorContainer.setVisibility(View.VISIBLE);
            currentPage = 0;
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(currentPage);
        } else {
            // 8 or fewer: one page, so touches are left to the parent and the dot row is removed
            // from layout; the old dot views stay until the next addIndicatorDots.
            touchInterceptEnabled = false;
            currentPage = 0;
            adapter.notifyDataSetChanged();
            indicatorContainer.setVisibility(View.GONE);
        }
        // Set after the visibility branch and before the dots are rebuilt, so the scroll listener
        // reads the new value from the next snap on.
        showIndicator = discoverList.size() > PAGE_SIZE;
        if (showIndicator) {
            addIndicatorDots(); // 添加指示器点
        }
    }

    // adapter
    public class DiscoverAdapter extends RecyclerView.Adapter<DiscoverAdapter.DiscoverViewHolder> {

        @NonNull
        @Override
        public DiscoverViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.mine_discover_banner_view, parent, false);
            return new DiscoverViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull DiscoverViewHolder holder, int position) {
            // An empty list still yields one page from getItemCount; this leaves that page as it
            // was inflated.
            if (discoverList == null || discoverList.size() == 0) {
                return;
            }
            // Every slot is reset first because holders are recycled between pages; without it a
            // slot filled on one page could still show its old entry on a page with fewer entries.
            try {
                hideAllItems(holder);
            } catch (Exception e) {
                return;
            }

            // First page: binds min(size, 8) entries. Example: 5 entries bind indices 0–4, leaving
            // slots six to eight invisible.
            if (position == 0) {
                if (discoverList.size() <= PAGE_SIZE) {
                    for (int i = 0; i < discoverList.size(); i++) {
                        bindItemAt(i, holder, position);
                    }
                } else {
                    for (int i = 0; i < PAGE_SIZE; i++) {
                        bindItemAt(i, holder, position);
                    }
                }
            } else if (discoverList.size() > PAGE_SIZE && position == 1) {
                if (discoverList.size() <= MAX_VISIBLE_ITEMS) {
                    for (int i = 8; i < discoverList.size(); i++) {
                        bindItemAt(i, holder, position);
                    }
                } else {
                    for (int i = 8; i < MAX_VISIBLE_ITEMS; i++) {
                        bindItemAt(i, holder, position);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            if (discoverList == null) {
                return 0;
            } else {
                // One page for up to 8 entries and two from 9 on. Example: 8 gives 1, 9 gives 2,
                // and 40 still gives 2.
                return discoverList.size() < 9 ? 1 : 2;
            }
        }

        public final void hideAllItems(@NonNull DiscoverViewHolder holder) {
            DiscoverViewHolder.getRowOne(holder).setVisibility(View.VISIBLE);
            // The second row's visibility depends on the total count, not on this page's count:
            // with 10 entries the second page keeps row two present but its four slots blank,
            // since they are INVISIBLE and still take space.
            DiscoverViewHolder.getRowTwo(holder).setVisibility(discoverList.size() <= 4 ? View.GONE : View.VISIBLE);

            // 默认隐藏所有item
            DiscoverViewHolder.getItemOne(holder).setVisibility(View.INVISIBLE);
            DiscoverViewHolder.getItemTwo(holder).setVisibility(View.INVISIBLE);
            DiscoverViewHolder.getItemThree(holder).setVisibility(View.INVISIBLE);
            DiscoverViewHolder.getItemFour(holder).setVisibility(View.INVISIBLE);
            DiscoverViewHolder.getItemFive(holder).setVisibility(View.INVISIBLE);
            DiscoverViewHolder.getItemSix(holder).setVisibility(View.INVISIBLE);
            DiscoverViewHolder.getItemSeven(holder).setVisibility(View.INVISIBLE);
            DiscoverViewHolder.getItemEight(holder).setVisibility(View.INVISIBLE);
        }

        // 根据索引绑定数据到对应的item
        public final void bindItemAt(int index, @NonNull DiscoverViewHolder holder, int pos) {
            // Cases pair a first-page index with the second-page index eight higher, and both fill
            // the same slot; the data index is the slot number plus this offset. Example: index 10
            // on position 1 fills slot three with entry 2+8=10; on position 0 the offset is 0 and
            // the data index equals the index.
            int offset = pos == 0 ? 0 : PAGE_SIZE; // 根据pos分页偏移量计算
            switch (index) {
                case 0:
                case 8:
                    // The first and fifth slots also force their row visible, so any page that has
                    // an entry in a row shows that row.
                    DiscoverViewHolder.getRowOne(holder).setVisibility(View.VISIBLE);
                    bindItem(DiscoverViewHolder.getItemOne(holder), DiscoverViewHolder.getImageOne(holder), DiscoverViewHolder.getTitleOne(holder), offset);
                    break;
                case 1:
                case 9:
                    bindItem(DiscoverViewHolder.getItemTwo(holder), DiscoverViewHolder.getImageTwo(holder), DiscoverViewHolder.getTitleTwo(holder), 1 + offset);
                    break;
                case 2:
                case 10:
                    bindItem(DiscoverViewHolder.getItemThree(holder), DiscoverViewHolder.getImageThree(holder), DiscoverViewHolder.getTitleThree(holder), 2 + offset);
                    break;
                case 3:
                case 11:
                    bindItem(DiscoverViewHolder.getItemFour(holder), DiscoverViewHolder.getImageFour(holder), DiscoverViewHolder.getTitleFour(holder), 3 + offset);
                    break;
                case 4:
                case 12:
                    DiscoverViewHolder.getRowTwo(holder).setVisibility(View.VISIBLE);
                    bindItem(DiscoverViewHolder.getItemFive(holder), DiscoverViewHolder.getImageFive(holder), DiscoverViewHolder.getTitleFive(holder), 4 + offset);
                    break;
                case 5:
                case 13:
                    bindItem(DiscoverViewHolder.getItemSix(holder), DiscoverViewHolder.getImageSix(holder), DiscoverViewHolder.getTitleSix(holder), 5 + offset);
                    break;
                case 6:
                case 14:
                    bindItem(DiscoverViewHolder.getItemSeven(holder), DiscoverViewHolder.getImageSeven(holder), DiscoverViewHolder.getTitleSeven(holder), 6 + offset);
                    break;
                case 7:
                case 15:
                    bindItem(DiscoverViewHolder.getItemEight(holder), DiscoverViewHolder.getImageEight(holder), DiscoverViewHolder.getTitleEight(holder), 7 + offset);
                    break;
                default:
                    break; // 防止传入不安全的索引
            }
        }


        public final void bindItem(LinearLayout item, KMImageView image, TextView title, final int index) {
            // The callers keep index below the list size, since get throws for any other index; a
            // null entry leaves its slot invisible, as hideAllItems set it.
            if (discoverList.get(index) == null) {
                return;
            }
            DiscoverEntity discoverEntity = discoverList.get(index);

            if (discoverEntity == null) {
                return;
            }
            // The slot becomes visible only after the null checks pass, which keeps an empty slot
            // from taking taps.
            item.setVisibility(View.VISIBLE);
            image.setImageURI(discoverEntity.getIcon_url());
            title.setText(discoverEntity.getDiscover_name());
            // Both exposure URLs are reported on every bind, so rebinding a page after a data
            // change or a scroll back reports the entry again.
            AdManager2.getMonitor().adMonitorRequest(discoverEntity.getExpose_feedback_url(), discoverEntity.getAid(), discoverEntity.getCid());
            AdManager2.getMonitor().adMonitorRequest(discoverEntity.getThird_expose_feedback_url(), discoverEntity.getAid(), discoverEntity.getCid());
            // Replaces any listener left from an earlier bind of this holder, so a tap always acts
            // on the entry now shown.
            item.setOnClickListener(new ItemClickListener(this, discoverEntity));
            if (discoverEntity.isNetData()) {
                // Expects the stat code of network data to carry an "[action]" placeholder;
                // "[action]" is replaced by "_expose" here and by "_download" in startDownload, so
                // both events come from one template. getStatCode must not return null here, since
                // replace is called on it.
                StatisticsEventTracker.trackClickWithString(discoverEntity.getStatCode().replace("[action]", "_expose"), discoverEntity.getStat_params());
            }
        }

        // 处理条目点击事件
        public final void handleClick(DiscoverEntity discoverEntity) {
            // Reached only for entries with a download URL. Without a package name the installed
            // check cannot run, so a parameter-error toast is shown instead.
            if (TextUtil.isNotEmpty(discoverEntity.getPackage_name())) {
                if (ApkInstaller.isAppInstalled(hostContext, discoverEntity.getPackage_name())) {
                    // An installed app is opened through its deep link when it has one; a failed
                    // start is printed and nothing else happens, with no fallback to launchApp.
                    if (TextUtil.isNotEmpty(discoverEntity.getDeep_link_url())) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            // 设置要打开的地址
                            intent.setData(android.net.Uri.parse(discoverEntity.getDeep_link_url()));
                            hostContext.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        launchApp(discoverEntity.getPackage_name());
                    }
                } else {
                    // An empty dialog mode means a tap on an uninstalled app does nothing at all.
                    if (TextUtil.isNotEmpty(discoverEntity.getMobile_traffic_dialog())) {
                        // Checked before any mode, so no dialog or download starts while offline;
                        // the toast text comes from hostContext and the toast itself uses the
                        // application context.
                        if (!NetworkUtil.isNetworkAvailable()) {
                            SetToast.setToastStrShort(AppContextHolder.getAppContext(), hostContext.getString(R.string.net_request_error_retry));
                            return;
                        }
                        // Mode "0" downloads at once and "1" always asks first. "2" asks only off
                        // Wi-Fi and "3" asks only on Wi-Fi, downloading at once otherwise.
                        // Example: mode "2" on mobile data shows the dialog; on Wi-Fi it
                        // downloads. Any other value does nothing.
                        switch (discoverEntity.getMobile_traffic_dialog()) {
                            case MODE_DOWNLOAD:
                                startDownload(discoverEntity.getApp_name(), discoverEntity.getDownload_url(), discoverEntity.getStatistical_code(),
                                        discoverEntity.getStatCode(), discoverEntity.getStat_params());
                                break;
                            case MODE_TIPS_DIALOG:
                                showDownloadTipsDialog(discoverEntity.getApp_name(), discoverEntity.getDownload_url(),
                                        discoverEntity.getStatistical_code(), discoverEntity.getStatCode(), discoverEntity.getStat_params());
                                break;
                            case MODE_TIPS_IF_MOBILE:
                                if (!NetworkUtil.isWifiConnected()) {
                                    showDownloadTipsDialog(discoverEntity.getApp_name(), discoverEntity.getDownload_url(),
                                            discoverEntity.getStatistical_code(), discoverEntity.getStatCode(), discoverEntity.getStat_params());
                                } else {
                                    startDownload(discoverEntity.getApp_name(), discoverEntity.getDownload_url(),
                                            discoverEntity.getStatistical_code(), discoverEntity.getStatCode(), discoverEntity.getStat_params());
                                }
                                break;
                            case MODE_TIPS_IF_WIFI:
                                if (NetworkUtil.isWifiConnected()) {
                                    showDownloadTipsDialog(discoverEntity.getApp_name(), discoverEntity.getDownload_url(),
                                            discoverEntity.getStatistical_code(), discoverEntity.getStatCode(), discoverEntity.getStat_params());
                                } else {
                                    startDownload(discoverEntity.getApp_name(), discoverEntity.getDownload_url(),
                                            discoverEntity.getStatistical_code(), discoverEntity.getStatCode(), discoverEntity.getStat_params());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            } else {
                SetToast.setToastIntShort(AppContextHolder.getAppContext(), R.string.net_work_param_error);
            }
        }

        public final void showDownloadTipsDialog(final String appName, final String downloadUrl, final String statisticalCode,
                                            final String statCode, final String statParams) {
            // Needs the host to be a BaseProjectActivity with a dialog helper; otherwise the tap
            // neither asks nor downloads.
            if (hostContext instanceof BaseProjectActivity && ((BaseProjectActivity) hostContext).getDialogHelper() != null) {
                KMDialogHelper dialogHelper = ((BaseProjectActivity) hostContext).getDialogHelper();
                dialogHelper.addAndShowDialog(DiscoverTipsDialog.class);
                // The dialog is fetched after it is shown, so its title and listener are set on
                // the instance the helper just displayed.
                DiscoverTipsDialog tipsDialog = dialogHelper.getDialog(DiscoverTipsDialog.class);
                if (tipsDialog != null) {
                    tipsDialog.setData(appName);
                    tipsDialog.setOnClickListener(new DiscoverTipsDialog.OnBtnClickListener() {
                        @Override
                        public void onContinue() {
                            startDownload(appName, downloadUrl, statisticalCode, statCode, statParams);
                        }
                    });
                }
            }

        }

        /**
         * Reports the "_download" event before the download begins; statCode must not be null,
         * since replace is called on it. The three boolean arguments are passed to
         * UserUtils.downloadApk unchanged.
         */
        public final void startDownload(String appName, String downloadUrl, String statisticalCode, String statCode, String statParams) {
            StatisticsEventTracker.trackClickWithString(statCode.replace("[action]", "_download"), statParams);
            UserUtils.downloadApk(hostContext, appName, downloadUrl, false, true, false);
        }

        public final void handleDeepLinkClick(DiscoverEntity discoverEntity) {
            // The deep link is tried only when it is non-empty and UserUtils reports something can
            // handle it; otherwise the web link opens with the entry's stat params attached.
            if (TextUtil.isNotEmpty(discoverEntity.getDeep_link_url()) && UserUtils.canHandleDeepLink(hostContext, discoverEntity.getDeep_link_url())) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // 设置要打开的地址
                    intent.setData(android.net.Uri.parse(discoverEntity.getDeep_link_url()));
                    hostContext.startActivity(intent);
                } catch (Exception e) {
                    // If starting the activity fails anyway, the web link opens instead, but with
                    // no stat params.
                    openH5Link(discoverEntity.getWeb_link_url(), null);
                    e.printStackTrace();
                }
            } else {
                openH5Link(discoverEntity.getWeb_link_url(), discoverEntity.getStat_params());
            }
        }

        /**
         * An empty URL does nothing. The stat params go into the static LinkParams.statParams
         * before handUri runs, so the link handler can read them; each call overwrites the value,
         * and null clears it.
         */
        public final void openH5Link(String url, @Nullable String statParams) {
            if (TextUtil.isNotEmpty(url)) {
                LinkParams.statParams = statParams;
                // '#' is encoded so it reaches handUri as part of the value instead of starting a
                // fragment. Example: "a#b" becomes "a%23b".
                AdManager2.getInstance().handUri(hostContext, url.replace("#", "%23"));
            }
        }

        public final void launchApp(String packageName) {
            // 判断包名是否为空
            if (TextUtil.isNotEmpty(packageName)) {
                try {
                    // getLaunchIntentForPackage returns null for a package with no launcher
                    // activity; that and any other start failure end in the catch, where the error
                    // is printed and the tap does nothing.
                    Intent intent = hostContext.getPackageManager().getLaunchIntentForPackage(packageName);
                    hostContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // 条目点击：有下载地址的走应用打开/下载流程，其余走深链或H5
        public class ItemClickListener implements View.OnClickListener {
            private final DiscoverAdapter discoverAdapter;
            private final DiscoverEntity discoverEntity;

            public ItemClickListener(DiscoverAdapter discoverAdapter, DiscoverEntity discoverEntity) {
                this.discoverAdapter = discoverAdapter;
                this.discoverEntity = discoverEntity;
            }

            @Override
            public void onClick(View v) {
                if (TextUtil.isNotEmpty(discoverEntity.getDownload_url())) {
                    discoverAdapter.handleClick(discoverEntity);
                } else {
                    discoverAdapter.handleDeepLinkClick(discoverEntity);
                }
            }
        }


        /**
         * Holds the two rows and the eight slots of one page, each slot being a container, an icon
         * and a title. All views are looked up once when the holder is built, so rebinding only
         * changes their contents and visibility.
         */
        public class DiscoverViewHolder extends RecyclerView.ViewHolder {
            // 布局组件
            public LinearLayout rowOne;
            public LinearLayout rowTwo;
            public LinearLayout item1;
            public LinearLayout item2;
            public LinearLayout item3;
            public LinearLayout item4;
            public LinearLayout item5;
            public LinearLayout item6;
            public LinearLayout item7;
            public LinearLayout item8;
            public KMImageView image1;
            public KMImageView image2;
            public KMImageView image3;
            public KMImageView image4;
            public KMImageView image5;
            public KMImageView image6;
            public KMImageView image7;
            public KMImageView image8;

            public TextView title1;
            public TextView title2;
            public TextView title3;
            public TextView title4;
            public TextView title5;
            public TextView title6;
            public TextView title7;
            public TextView title8;


            public DiscoverViewHolder(@NonNull View itemView) {
                super(itemView);
                rowOne = itemView.findViewById(R.id.layout1);
                rowTwo = itemView.findViewById(R.id.layout2);
                // 初始化所有item
                item1 = itemView.findViewById(R.id.item1);
                item2 = itemView.findViewById(R.id.item2);
                item3 = itemView.findViewById(R.id.item3);
                item4 = itemView.findViewById(R.id.item4);
                item5 = itemView.findViewById(R.id.item5);
                item6 = itemView.findViewById(R.id.item6);
                item7 = itemView.findViewById(R.id.item7);
                item8 = itemView.findViewById(R.id.item8);

                // 所有Icon
                image1 = itemView.findViewById(R.id.image1);
                image2 = itemView.findViewById(R.id.image2);
                image3 = itemView.findViewById(R.id.image3);
                image4 = itemView.findViewById(R.id.image4);
                image5 = itemView.findViewById(R.id.image5);
                image6 = itemView.findViewById(R.id.image6);
                image7 = itemView.findViewById(R.id.image7);
                image8 = itemView.findViewById(R.id.image8);

                // 所有Title
                title1 = itemView.findViewById(R.id.title1);
                title2 = itemView.findViewById(R.id.title2);
                title3 = itemView.findViewById(R.id.title3);
                title4 = itemView.findViewById(R.id.title4);
                title5 = itemView.findViewById(R.id.title5);
                title6 = itemView.findViewById(R.id.title6);
                title7 = itemView.findViewById(R.id.title7);
                title8 = itemView.findViewById(R.id.title8);
            }

            /**
             * The static getters take the holder as an argument and return its fields as they are;
             * each returns null when the layout lacks that id.
             */
            public static LinearLayout getItemThree(DiscoverViewHolder holder) {
                return holder.item3;
            }

            public static LinearLayout getItemFour(DiscoverViewHolder holder) {
                return holder.item4;
            }

            public static LinearLayout getItemFive(DiscoverViewHolder holder) {
                return holder.item5;
            }

            public static LinearLayout getItemSix(DiscoverViewHolder holder) {
                return holder.item6;
            }

            public static LinearLayout getItemSeven(DiscoverViewHolder holder) {
                return holder.item7;
            }

            public static LinearLayout getItemEight(DiscoverViewHolder holder) {
                return holder.item8;
            }

            public static KMImageView getImageOne(DiscoverViewHolder holder) {
                return holder.image1;
            }

            public static TextView getTitleOne(DiscoverViewHolder holder) {
                return holder.title1;
            }

            public static KMImageView getImageTwo(DiscoverViewHolder holder) {
                return holder.image2;
            }

            public static TextView getTitleTwo(DiscoverViewHolder holder) {
                return holder.title2;
            }

            public static KMImageView getImageThree(DiscoverViewHolder holder) {
                return holder.image3;
            }

            public static TextView getTitleThree(DiscoverViewHolder holder) {
                return holder.title3;
            }

            public static KMImageView getImageFour(DiscoverViewHolder holder) {
                return holder.image4;
            }

            public static TextView getTitleFour(DiscoverViewHolder holder) {
                return holder.title4;
            }

            public static KMImageView getImageFive(DiscoverViewHolder holder) {
                return holder.image5;
            }

            public static TextView getTitleFive(DiscoverViewHolder holder) {
                return holder.title5;
            }

            public static KMImageView getImageSix(DiscoverViewHolder holder) {
                return holder.image6;
            }

            public static TextView getTitleSix(DiscoverViewHolder holder) {
                return holder.title6;
            }

            public static KMImageView getImageSeven(DiscoverViewHolder holder) {
                return holder.image7;
            }

            public static TextView getTitleSeven(DiscoverViewHolder holder) {
                return holder.title7;
            }

            public static KMImageView getImageEight(DiscoverViewHolder holder) {
                return holder.image8;
            }

            public static TextView getTitleEight(DiscoverViewHolder holder) {
                return holder.title8;
            }

            /**
             * Row one holds slots one to four, and row two holds slots five to eight.
             */
            public static LinearLayout getRowOne(DiscoverViewHolder holder) {
                return holder.rowOne;
            }

            public static LinearLayout getRowTwo(DiscoverViewHolder holder) {
                return holder.rowTwo;
            }

            public static LinearLayout getItemOne(DiscoverViewHolder holder) {
                return holder.item1;
            }

            public static LinearLayout getItemTwo(DiscoverViewHolder holder) {
                return holder.item2;
            }
        }
    }
}
