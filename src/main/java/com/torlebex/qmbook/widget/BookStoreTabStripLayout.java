/*
 * Renders a list of TabEntity items as a tab strip, drawing each one either as a bold text tab or
 * as an image tab (MustReadTabItem). setTabData stores the list, sets tabCount, picks the
 * white-icon mode from the current theme and then calls the inherited populateTabs. addTitleTab
 * and createImageTab pass each new view to addTabView, which attaches the click handler and the
 * layout params prepared in initTabStrip. onTabStyled writes each tab's selection back into its
 * entity and swaps the image tab's icon and padding. A tab click notifies itemClickCallback, tags
 * the ViewPager and then moves it to that page.
 */
package com.torlebex.qmbook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.torlebex.qmbook.R;
import com.torlebex.qmmodulecore.appinfo.entity.AppThemeEntity;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

import unnamed.AppContextHolder;
import unnamed.ThemeManager;

public class BookStoreTabStripLayout extends KMTabStripLayout {

    /**
     * True only when the current theme is remote and reports a white color. It is set in
     * setTabData and read whenever an image tab is created or restyled.
     */
    public boolean whiteTheme;
    /**
     * Indexed by tab position. Outside debug builds this can be null or empty, and then tabCount
     * is 0.
     */
    public List<TabEntity> tabEntities;
    /**
     * A single LayoutParams object shared by every image tab. Because addTabView writes its
     * topMargin on each add, all image tabs end up with the same margin.
     */
    public LinearLayout.LayoutParams mustReadTabParams;
    /**
     * Top margin for image tabs, in pixels (dp_11). Text tabs get a margin of 0 and tabPaddingTop
     * as padding instead.
     */
    public int tabTopMargin;
    public int tabSpacing2;

    public BookStoreTabStripLayout(Context context) {
        super(context);
    }

    public BookStoreTabStripLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookStoreTabStripLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTabData(List<TabEntity> mustReadTabEntities) {
        // 调试模式下不允许空数据
        if (AppContextHolder.isDebug() && TextUtil.isEmpty(mustReadTabEntities)) {
            throw new IllegalArgumentException("\u7a7a\u6570\u636e");
        }
        this.tabEntities = mustReadTabEntities;
        // A null list gives 0 tabs rather than an exception when not in debug mode.
        this.tabCount = mustReadTabEntities != null ? mustReadTabEntities.size() : 0;
        AppThemeEntity appThemeEntity = ThemeManager.getInstance().getThemeEntity();
        // Non-remote themes always use the normal icons, whatever colour they report.
        if (appThemeEntity.isRemoteTheme()) {
            this.whiteTheme = appThemeEntity.isWhiteColor();
        } else {
            this.whiteTheme = false;
        }
        // whiteTheme is assigned first so that tabs built by this call get the right icon set.
        populateTabs();
    }


    @Override
    public void onTabStyled(View tabView, int position, boolean selected) {
        // Ignores styling calls when there is no data or the position is out of range. For
        // example, with 3 entities a call for position 3 returns here.
        if (!TextUtil.isNotEmpty(this.tabEntities) || position < 0 || position >= this.tabEntities.size()) {
            return;
        }
        TabEntity tabEntity = this.tabEntities.get(position);
        // The flag is stored even for text tabs, so addTitleTab can restore the image padding when
        // the tabs are rebuilt.
        tabEntity.setSelected(selected);
        if (!(tabView instanceof MustReadTabItem)) {
            return;
        }
        MustReadTabItem tabItem = (MustReadTabItem) tabView;
        tabItem.setImagePadding(selected);
        // The white icon is used only for unselected tabs. With whiteTheme true, a selected tab
        // falls to the else branch and shows the normal icon.
        if (this.whiteTheme && !selected) {
            tabItem.setImageResource(tabEntity.getWhiteIcon());
        } else {
            tabItem.setImageResource(tabEntity.getNormalIcon());
        }
    }

    @Override
    public void initTabStrip(Context context, AttributeSet attrs) {
        super.initTabStrip(context, attrs);
        // Image tabs wrap their width and have a fixed height of dp_28.
        mustReadTabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, KMScreenUtil.getDimensPx(context, R.dimen.dp_28));
        tabTopMargin = KMScreenUtil.getDimensPx(context, R.dimen.dp_11);
        tabSpacing2 = KMScreenUtil.getDimensPx(context, R.dimen.dp_20);
    }

    @Override
    public void addTitleTab(final int position) {
        // Assumes position is a valid index into tabEntities. A null entity adds no view at that
        // position.
        TabEntity tabEntity = this.tabEntities.get(position);
        if (tabEntity == null) {
            return;
        }
        // Image entities choose their icon by whiteTheme when created. Later selection changes are
        // handled by onTabStyled.
        if (tabEntity.isImage()) {
            // 图标
            MustReadTabItem tabItem = createImageTab(position, this.whiteTheme ? tabEntity.getWhiteIcon() : tabEntity.getNormalIcon());
            // Padding follows the selection state already stored on the entity.
            tabItem.setImagePadding(tabEntity.isSelected());
        } else {
            addTextTabView(position, tabEntity.getTitle());
        }
    }

    /**
     * 创建图标Item
     */
    public final MustReadTabItem createImageTab(final int position, int resource) {
        // Inserts the view at the given position through addTabView and returns it so the caller
        // can adjust padding.
        MustReadTabItem tabItem = new MustReadTabItem(getContext());
        tabItem.setImageResource(resource);
        addTabView(position, tabItem);
        return tabItem;
    }

    @Override
    public boolean isTitleBold() {
        return true;
    }

    @Override
    public void addTabView(final int position, View tabView) {
        tabView.setFocusable(true);
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When tab clicks are disabled, taps are ignored entirely.
                if (!isTabClickEnabled()) {
                    return;
                }
                try {
                    // Without a ViewPager, a click neither fires the callback nor changes the
                    // page.
                    if (viewPager != null) {
                        if (itemClickCallback != null) {
                            // The callback runs before the page changes, so it sees the old
                            // current item.
                            itemClickCallback.onItemClickCallBack(position);
                        }
                        try {
                            // The tag is set before setCurrentItem, so it is already on the
                            // ViewPager when the page change is dispatched.
                            viewPager.setTag("click_tab");
                        } catch (Throwable e) {
                        }
                        viewPager.setCurrentItem(position);
                    }
                } catch (NullPointerException e) {
                }
            }
        });
        LinearLayout.LayoutParams lp_tab = null;
        int paddingTop = 0;
        if (tabView instanceof MustReadTabItem) {
            // Image tabs get the shared params with the fixed top margin. Text tabs reuse
            // wrapTabParams with the margin reset to 0.
            lp_tab = this.mustReadTabParams;
            lp_tab.topMargin = this.tabTopMargin;
        } else {
            lp_tab = this.wrapTabParams;
            lp_tab.topMargin = 0;
            paddingTop = this.tabPaddingTop;
        }
        // Horizontal padding is tabPadding on both sides. Bottom padding is always 0.
        tabView.setPadding(this.tabPadding, paddingTop, this.tabPadding, 0);
        // Inserted at index position, so the child index matches the entity index.
        this.tabContainer.addView(tabView, position, lp_tab);
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // The ViewPager needs an adapter before it is passed in. Note the field is assigned even
        // when the exception is thrown.
        if (viewPager.getAdapter() != null) {
            viewPager.addOnPageChangeListener(this.pageListener);
        } else {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
    }

    /**
     * 必读类型实体类
     */
    public static class TabEntity implements INetEntity {
        /**
         * 是否图标
         */
        private final boolean isImage;
        /**
         * title
         */
        private String title;
        /**
         * icons 第一个普通图标 第二个白色图标
         */
        private int[] icons;
        /**
         * 是否需要显示小红点
         */
        private boolean isShowReadPoint;
        /**
         * 是否选中状态
         */
        private boolean isSelected;

        /**
         * Whether an entity is drawn as an image or as text is fixed at construction.
         */
        public TabEntity(boolean isImage) {
            this.isImage = isImage;
        }

        public boolean isShowReadPoint() {
            return this.isShowReadPoint;
        }

        public void setShowReadPoint(boolean showReadPoint) {
            this.isShowReadPoint = showReadPoint;
        }

        public boolean isImage() {
            return isImage;
        }

        public TabEntity setTitle(String title) {
            this.title = title;
            // Returns the entity so setter calls can be chained.
            return TabEntity.this;
        }

        public String getTitle() {
            return title;
        }

        public void setIcons(int[] icons) {
            this.icons = icons;
        }

        public int getNormalIcon() {
            // Returns icons[0], or 0 when no icons are set.
            if (this.icons != null && this.icons.length > 0) {
                return this.icons[0];
            }
            return 0;
        }

        public int getWhiteIcon() {
            if (this.icons != null && this.icons.length > 0) {
                // Falls back to the first icon when only one exists. For example, {a} gives a and
                // {a, b} gives b; no icons gives 0.
                return this.icons.length < 2 ? this.icons[0] : this.icons[1];
            }
            return 0;
        }

        public void setSelected(boolean selected) {
            this.isSelected = selected;
        }

        public boolean isSelected() {
            return this.isSelected;
        }
    }

    /**
     * 设置某个图标红点显示和消失
     */
    public void setReadPoint(int position, boolean isShow) {
        // Red points apply only to image tabs. Out-of-range positions and text tabs are ignored.
        if (position >= 0 && tabContainer != null && tabContainer.getChildCount() > position) {

            View itemView = tabContainer.getChildAt(position);
            if (itemView instanceof MustReadTabItem) {
                MustReadTabItem tabItem = (MustReadTabItem) itemView;
                tabItem.setRedPointVisible(isShow);
            }
        }
    }
}
