/*
 * A horizontally scrolling tab strip driven by a ViewPager. setViewPager registers pageListener
 * and calls populateTabs, which fills tabContainer with one child per adapter page: an ImageButton
 * when the adapter is an icon provider, otherwise an inflated TextView showing the page title.
 * Page callbacks write currentPosition and positionOffset, which onDraw reads to slide a rounded
 * indicator between neighbouring tabs. onPageSelected writes selectedPosition and restyles the
 * text through updateTabStyles. The strip also smooth-scrolls so the current tab sits at the
 * screen centre, and it saves currentPosition across instance state. The pager needs an adapter
 * before setViewPager is called.
 */
package com.torlebex.qmbook.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.torlebex.qmbook.R;
import com.torlebex.qmres.slidingview.KMViewPagerSlidingTabStrip;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.Locale;

/**
 * 自定义TabStrip view {@link HorizontalScrollView}，配合ViewPager使用。
 */

public class KMTabStripLayout extends HorizontalScrollView {
    /**
     * Set as the ViewPager's tag just before a tab click changes the page. Nothing here clears it,
     * so it stays on the pager after the click.
     */
    public static final String CLICK_TAB_TAG = "click_tab";

    /** An interface notifying the user when the tab is clicked. */
    public interface TabClickCallback {
        /**
         * 当前item的点击事件
         *
         * @param position
         */
        void onItemClickCallBack(int position);
    }

    /**
     * One listener instance, added to the pager in setViewPager. It updates this strip and then
     * forwards every event to pageChangeListener.
     */
    public final TabPageListener pageListener = new TabPageListener();
    public TabClickCallback itemClickCallback;
    /**
     * When false, tab clicks are ignored, every page callback returns at once (forwarding
     * included), and onDraw skips the indicator.
     */
    public boolean tabClickEnabled = true;
    public LinearLayout tabContainer;
    public ViewPager viewPager;

    /**
     * Cached from the adapter count when tabs are built. updateTabStyles loops over this count,
     * and onDraw uses a zero count to skip drawing.
     */
    public int tabCount;
    /**
     * Index of the page at the left of the current scroll, as reported by onPageScrolled. It
     * drives the indicator and auto-scrolling, while selectedPosition drives text styling.
     */
    public int currentPosition = 0;
    /**
     * Fraction, from 0 up to below 1, of the way from currentPosition toward the next page. At 0
     * the indicator sits on a single tab.
     */
    public float positionOffset = 0;

    public Paint indicatorPaint;
    public RectF indicatorRect;

    /**
     * Added to both the top and bottom of the indicator, so a positive value moves the bar down by
     * that many pixels.
     */
    public int indicatorOffset;
    /**
     * Fixed at 16dp in initTabStrip. onDraw centres a bar of this width inside each tab.
     */
    public int indicatorWidth; //滑动块宽度
    public int indicatorHeight;
    public int tabPadding;
    public int tabPaddingTop;
    /**
     * Gap between the view's bottom edge and the indicator's bottom edge, before indicatorOffset
     * is applied.
     */
    public int linePadding;

    public int tabTextColor;
    public int selectedTabTextColor;
    public int defaultTabTextColor;
    public int defaultSelectedTabTextColor;
    /**
     * Chooses weightTabParams, which gives every tab an equal share of the width, or
     * wrapTabParams, which sizes each tab to its content.
     */
    public boolean tabsExpanded = false;
    public boolean allCaps = true;
    public int tabDefaultWidth = 52;

    /**
     * Base sizes in sp. initTabStrip multiplies both by zoomValue once, so 16 and 20 become 19.2
     * and 24 at a zoom of 1.2.
     */
    public float tabTextSize = 16;
    public float selectedTabTextSize = 20;

    public int selectedPosition = 0;

    /**
     * Each of these instances is shared by every tab added with it.
     */
    public LinearLayout.LayoutParams wrapTabParams;
    public LinearLayout.LayoutParams weightTabParams;

    public Locale locale;

    public ScrollInterpolators interpolators;
    public int tabSpacing = 0;


    /**
     * Field initializers run after the superclass constructor and before initTabStrip, so the
     * context is available here and the zoom is ready when sizes are scaled. Values below 1 are
     * raised to 1, so text is never scaled down.
     */
    public float zoomValue = Math.max(1, KMScreenUtil.getZoomValue(getContext()));

    /**
     * When false, text tabs get explicit default typefaces: bold for the selected tab and normal
     * for the others.
     */
    public boolean useTtfFont = true;

    public KMTabStripLayout(Context context) {
        super(context);
        initTabStrip(context, null);
    }

    public KMTabStripLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTabStrip(context, attrs);
    }

    public KMTabStripLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTabStrip(context, attrs);
    }

    /**
     * Shared by all three constructors. With no attributes it keeps the default padding, indicator
     * colour and font flag.
     */
    public void initTabStrip(Context context, AttributeSet attrs) {
        Drawable indicatorDrawable = null;
        int tempTabPadding = 0;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KMTabStripLayout);
            indicatorDrawable = a.getDrawable(R.styleable.KMTabStripLayout_indicator_color);
            indicatorOffset = (int) a.getDimension(R.styleable.KMTabStripLayout_indicator_offset, 0);
            tempTabPadding = (int) a.getDimension(R.styleable.KMTabStripLayout_left_right_padding, 0);
            useTtfFont = a.getBoolean(R.styleable.KMTabStripLayout_use_ttf_font, true);
            a.recycle();
        }
        indicatorWidth = KMScreenUtil.dpToPx(context, 16);
        indicatorHeight = KMScreenUtil.dpToPx(context, 3);
        // A missing or non-positive left_right_padding falls back to 12dp on each side of every
        // tab.
        if (tempTabPadding <= 0) {
            tabPadding = KMScreenUtil.dpToPx(context, 12);
        } else {
            tabPadding = tempTabPadding;
        }
        linePadding = KMScreenUtil.dpToPx(context, 9);
        tabPaddingTop = KMScreenUtil.dpToPx(context, 2);
        // Stretches tabContainer to at least the viewport width, so weighted tabs can fill the
        // strip when their content is narrower.
        setFillViewport(true);
        // ViewGroups skip onDraw by default. Without this line the indicator would never be
        // painted.
        setWillNotDraw(false);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabContainer);

        //设置滑动块
        indicatorRect = new RectF();
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
        int indicatorColor;
        // Only a plain colour drawable is used for the indicator. Any other drawable, or a missing
        // attribute, falls back to the resource colour.
        if (indicatorDrawable instanceof ColorDrawable) {
            indicatorColor = ((ColorDrawable) indicatorDrawable).getColor();
            indicatorPaint.setColor(indicatorColor);
        } else {
            indicatorColor = ContextCompat.getColor(getContext(), R.color.km_ui_viewpager_color_indicator);
            indicatorPaint.setColor(indicatorColor);
        }
        // Kept separately so resetTabTextColors can restore them after custom colours are applied.
        defaultTabTextColor = ContextCompat.getColor(getContext(), R.color.km_ui_viewpager_text_color_tabstrip_title);
        defaultSelectedTabTextColor = ContextCompat.getColor(getContext(), R.color.km_ui_viewpager_text_color_tabstrip_title_selected);
        tabTextColor = defaultTabTextColor;
        selectedTabTextColor = defaultSelectedTabTextColor;
        wrapTabParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        weightTabParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

        if (locale == null) {
            // Used when allCaps upper-cases tab titles in updateTabStyles.
            locale = getResources().getConfiguration().locale;
        }

        interpolators = new ScrollInterpolators();
        selectedTabTextSize *= getZoomValue();
        tabTextSize *= getZoomValue();

        // 禁用水平滚动条
        setHorizontalScrollBarEnabled(false);
    }

    public boolean isTabClickEnabled() {
        return tabClickEnabled;
    }

    public int getLinePadding() {
        return linePadding;
    }

    public float getZoomValue() {
        return zoomValue;
    }

    public boolean isTabsExpanded() {
        return tabsExpanded;
    }

    /**
     * Always true, so every text tab starts bold. addTextTabView then resets it to normal when
     * useTtfFont is false.
     */
    public boolean isTitleBold() {
        return true;
    }

    /**
     * 使用viewpager构建tabstrip
     *
     * @param viewPager
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // The page listener is attached before the tabs are built. Any exception from populateTabs
        // is caught and dropped, leaving whatever tabs were added before it.
        viewPager.addOnPageChangeListener(pageListener);
        try {
            populateTabs();
        } catch (Exception e) {

        }
    }

    public void populateTabs() {
        // Clearing first means a repeated call rebuilds the tabs instead of appending to them.
        tabContainer.removeAllViews();

        tabCount = viewPager.getAdapter().getCount();

        for (int i = 0; i < tabCount; i++){

            // The adapter type is checked for every index, but because it is the same adapter,
            // either all tabs are icons or all are titles.
            if (viewPager.getAdapter() instanceof KMViewPagerSlidingTabStrip.IconTabProvider) {
                addIconTab(i, ((KMViewPagerSlidingTabStrip.IconTabProvider)viewPager.getAdapter()).getPageIconResId(i));
            } else {
                addTitleTab(i);
            }

        }

        // Taken from the pager so the first styling pass highlights the page already showing.
        selectedPosition = viewPager.getCurrentItem();
        updateTabStyles();

        // Centring needs measured widths and on-screen locations, so it waits for the next layout
        // pass. The listener removes itself, so it runs only once per populateTabs call.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {

                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                currentPosition = viewPager.getCurrentItem();
                scrollToTab(currentPosition);
            }
        });

    }

    /**
     * 添加一个触发器视图
     */
    public void addIconTab(final int position, int resId) {

        ImageButton imageButton = new ImageButton(getContext());
        imageButton.setImageResource(resId);
        // Transparent background, so only the icon shows inside the tab.
        imageButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));

        addTabView(position, imageButton);
    }

    /**
     * 添加一个字符串类型的触发器视图
     */
    public void addTitleTab(int position) {
        CharSequence pageTitle = viewPager.getAdapter().getPageTitle(position);
        // A null page title becomes an empty string, so setText never receives null.
        String title = pageTitle == null ? "" : pageTitle.toString();
        addTextTabView(position, title);
    }

    /**
     * 添加外部的触发视图
     */
    public void addTabView(final int position, View tabView) {
        tabView.setFocusable(true);
        // Each listener captures its own final position. The callback is invoked before
        // setCurrentItem changes the page.
        tabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isTabClickEnabled()){
                    return;
                }
                try {
                    if (viewPager != null) {
                        if(null != itemClickCallback) {
                            itemClickCallback.onItemClickCallBack(position);
                        }
                        try {
                            viewPager.setTag(CLICK_TAB_TAG);
                        } catch (Throwable e) {

                        }
                        viewPager.setCurrentItem(position);
                    }
                }catch (NullPointerException e){
                }
            }
        });

        tabView.setPadding(tabPadding, tabPaddingTop, tabPadding, 0);
        // Inserted at index position. populateTabs adds tabs in order, so each index matches its
        // page. The tab gets horizontal tabPadding on both sides, top tabPaddingTop, and no bottom
        // padding.
        tabContainer.addView(tabView, position, isTabsExpanded() ? weightTabParams : wrapTabParams);
    }

    /**
     * 创建并且添加一个字符串类型的触发视图
     */
    public void addTextTabView(final int position, String title) {
        // Inflated with this view as parent only to resolve layout params. It is not attached
        // here; addTabView adds it to tabContainer.
        TextView tabTitleView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.bookstore_strip_title_item, this, false);
        if (isTitleBold()){
            tabTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        tabTitleView.setText(title);
        // Overrides the bold typeface set just above. updateTabStyles later switches only the
        // selected tab back to bold.
        if (!useTtfFont) {
            tabTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        tabTitleView.setGravity(Gravity.CENTER);
        tabTitleView.setSingleLine();
        addTabView(position, tabTitleView);
    }

    /**
     * 更新自定义触发视图样式
     *
     * @param tab
     * @param position
     */
    @SuppressWarnings({"NewApi", "deprecation"})
    public void onTabStyled(View tab, int position, boolean isSelected) {
    }

    /**
     * 更新所有触发视图的样式，当viewPager改变或者位置改变时调用该方法。
     */
    @SuppressWarnings({"NewApi", "deprecation"})
    public void updateTabStyles() {
        // Every text tab first gets the unselected size and colour; the selected one is then
        // overridden. For example, with zoom 1.2, tab 1 selected becomes 24sp in
        // selectedTabTextColor and the others 19.2sp in tabTextColor.
        for (int i = 0; i < tabCount; i++) {
            boolean isSelected = false;

            View v = tabContainer.getChildAt(i);

            if (i == selectedPosition) {
                isSelected = true;
            }

            if (v instanceof TextView) {

                TextView tab = (TextView) v;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
                tab.setTextColor(tabTextColor);

                // The displayed text itself is replaced with its upper-case form, so the original
                // mixed case is no longer kept on the view after the first pass.
                if (allCaps) {
                    tab.setText(tab.getText().toString().toUpperCase(locale));
                }
                if (i == selectedPosition) {
                    if (!useTtfFont) {
                        tab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                    tab.setTextColor(selectedTabTextColor);
                    tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTabTextSize);
                } else {
                    if (!useTtfFont) {
                        tab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                    tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
                }
                onTabStyled(tab, i, isSelected);
            } else {
                onTabStyled(v, i, isSelected);
            }
        }
    }

    /**
     * 设置指示器颜色
     *
     * @param indicatorColor
     */
    public void setIndicatorColor(int indicatorColor) {
        if (indicatorPaint != null) {
            indicatorPaint.setColor(indicatorColor);
        }
    }

    /**
     * 添加Tab点击事件监听
     *
     * @param call
     */
    public void setOnItemClickCallBack(TabClickCallback call) {
        itemClickCallback = call;
    }

    /**
     * 设置选中的位置
     *
     * @param selectedPosition
     */
    public void setSelectedPosition(int selectedPosition) {
        // Only stores the index. Text styles change on the next updateTabStyles call, which
        // onPageSelected makes.
        this.selectedPosition = selectedPosition;
    }


    /**
     * 设置触发器的选中文字颜色。如果设定了这个值，需要在在 {@see setViewPager}方法调用之前调用
     *
     * @param selectedTabTextColor
     */
    public void setSelectedTabTextColor(int selectedTabTextColor) {
        this.selectedTabTextColor = selectedTabTextColor;
    }

    /**
     * 设置触发器文字选中后的文字尺寸。如果设定了这个值，需要在在 {@see setViewPager }方法调用之前调用
     *
     * @param selectedTabTextSize
     */
    public void setSelectedTabTextSize(float selectedTabTextSize) {
        this.selectedTabTextSize = selectedTabTextSize;
    }

    /**
     * Stores the sizes as given, without the zoomValue scaling that setTextSizes applies, and does
     * not restyle the tabs.
     */
    public void setTabTextSize(float selectedTabTextSize, float tabTextSize) {
        this.selectedTabTextSize = selectedTabTextSize;
        this.tabTextSize = tabTextSize;
    }

    /**
     * 设置触发器的文字颜色。如果设定了这个值，需要在在 {@see setViewPager }方法调用之前调用
     *
     * @param tabTextColor
     */
    public void setTabTextColor(int tabTextColor) {
        this.tabTextColor = tabTextColor;
    }

    /**
     * 设置触发器的文字颜色和选中文字颜色，并刷新样式
     *
     * @param tabTextColor
     * @param selectedTabTextColor
     */
    public void setTabTextColors(int tabTextColor, int selectedTabTextColor) {
        // Unlike the single-colour setters, this one restyles the tabs right away.
        setTabTextColor(tabTextColor);
        setSelectedTabTextColor(selectedTabTextColor);
        updateTabStyles();
    }

    /**
     * 滚动到指定的触发器位置
     *
     * @param position
     */
    public void scrollToTab(int position) {
        // Positions past the last child return early. A negative index makes getChildAt return
        // null, which scrollToTabView ignores.
        if (tabContainer == null || tabContainer.getChildCount() <= 0
                || position >= tabContainer.getChildCount()) {
            return;
        }
        scrollToTabView(tabContainer.getChildAt(position));
    }

    /**
     * 滚动到指定的触发器位置
     *
     * @param childView
     */
    public final void scrollToTabView(View childView) {
        if (childView == null) {
            return;
        }
        // Scrolls by the distance between the tab's window x and the x that would put its centre
        // at half the screen width. Example: screen 1080, tab 200 wide at x 700 gives 700 - (540 -
        // 100) = 260, so after scrolling the tab starts at 440 with its centre at 540. Centring is
        // measured against the screen, not this view's width, and smoothScrollBy stops at the ends
        // of the scroll range.
        int childWidth = childView.getMeasuredWidth();
        int[] location = new int[2];
        childView.getLocationInWindow(location);
        int screenWidthHalf = getHalfScreenWidth();
        int scrollXDis = location[0] - (screenWidthHalf - (childWidth / 2));
        smoothScrollBy(scrollXDis, 0);

    }

    private int getHalfScreenWidth() {

        return KMScreenUtil.getScreenWidth(getContext()) / 2;
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn in the layout editor, before tabs exist, or while tabs are disabled.
        if (isInEditMode() || 0 == tabCount || !isTabClickEnabled()) {
            return;
        }

        final int height = getHeight();

        // Centres the bar in the current tab. A tab from 100 to 300 with a 48px indicator gives an
        // inset of (200 - 48) / 2 = 76, so the bar runs from 176 to 224.
        View currentCursor = tabContainer.getChildAt(currentPosition);
        float lineLeft = currentCursor.getLeft();
        float lineRight = currentCursor.getRight();
        float curDistance = Math.abs(lineLeft - lineRight);
        float indicatorRightWidth = (curDistance - indicatorWidth) / 2.0F;
        lineLeft += indicatorRightWidth;
        lineRight -= indicatorRightWidth;

        // While dragging toward the next tab, the left edge follows an accelerating curve and the
        // right edge a decelerating one. At offset 0.5 with factor 3 they move 0.5^6 ≈ 0.016 and 1
        // - 0.5^6 ≈ 0.984 of the way, so the bar stretches across both tabs and then contracts
        // onto the next one. The last tab has no neighbour, so it is skipped.
        if (positionOffset > 0.0f && currentPosition < (tabCount - 1)) {

            float lineLeftOffset = interpolators.getAccelerated(positionOffset);
            float lineRightOffset = interpolators.getDecelerated(positionOffset);

            View nextCursor = tabContainer.getChildAt(currentPosition + 1);
            curDistance = Math.abs(nextCursor.getLeft() - nextCursor.getRight());
            indicatorRightWidth = (curDistance - indicatorWidth) / 2.0F;
            float nextTabLeft = nextCursor.getLeft() + indicatorRightWidth;
            float nextTabRight = nextCursor.getRight() - indicatorRightWidth;

            lineLeft = (int) (lineLeftOffset * nextTabLeft
                    + (1.0f - lineLeftOffset) * lineLeft);
            lineRight = (int) (lineRightOffset * nextTabRight
                    + (1.0f - lineRightOffset) * lineRight);
        }

        // The bottom edge is height - linePadding + indicatorOffset, and the top is
        // indicatorHeight above it. A corner radius of half the height gives rounded ends.
        indicatorRect.set(lineLeft, height - indicatorHeight - getLinePadding() + indicatorOffset, lineRight, height - getLinePadding() + indicatorOffset);
        canvas.drawRoundRect(indicatorRect, indicatorHeight / 2.0f, indicatorHeight / 2.0f, indicatorPaint);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only the indicator position is restored. Text styling comes back through the pager
        // callbacks. requestLayout makes the view lay out and draw again with the restored value.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        currentPosition = ss.currentPosition;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // If building the extended state fails, the plain superclass state is returned instead.
        try {
            Parcelable superState = super.onSaveInstanceState();
            SavedState ss = new SavedState(superState);
            ss.currentPosition = currentPosition;
            return ss;
        } catch (Throwable e) {
            return super.onSaveInstanceState();
        }
    }

    /**
     * Writes the superclass state first and then the int. The Parcel constructor reads them in the
     * same order, so the two must stay matched.
     */
    public static class SavedState extends BaseSavedState {
        public int currentPosition;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in) {
            super(in);
            currentPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPosition);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<KMTabStripLayout.SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public static class ScrollInterpolators {
        /**
         * With factor f, the accelerate curve is x^(2f) and the decelerate curve is 1 - (1 -
         * x)^(2f). A factor of 3 makes both steep, which sharpens the stretch effect in onDraw.
         */
        public static final float DEFAULT_FACTOR = 3.0F;
        public final Interpolator accelerator;
        public final Interpolator decelerator;

        public ScrollInterpolators() {
            this(DEFAULT_FACTOR);
        }

        public ScrollInterpolators(float factor) {
            this.accelerator = new AccelerateInterpolator(factor);
            this.decelerator = new DecelerateInterpolator(factor);
        }

        public float getAccelerated(float value) {
            return accelerator.getInterpolation(value);
        }

        public float getDecelerated(float value) {
            return decelerator.getInterpolation(value);
        }
    }

    /**
     * Applies zoomValue, unlike setTabTextSize, then restyles. For example, 14 and 12 at a zoom of
     * 1.5 become 21 and 18 sp.
     */
    public void setTextSizes(float selectedTabTextSize, float unSelectedTabTextSize){
        this.selectedTabTextSize = selectedTabTextSize * getZoomValue();
        this.tabTextSize = unSelectedTabTextSize * getZoomValue();
        updateTabStyles();
    }

    /**
     * Restores the resource colours captured in initTabStrip and refreshes every tab.
     */
    public void resetTabTextColors() {
        setTabTextColor(defaultTabTextColor);
        setSelectedTabTextColor(defaultSelectedTabTextColor);
        updateTabStyles();
    }

    public class TabPageListener implements ViewPager.OnPageChangeListener {

        public TabPageListener() {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            if (!isTabClickEnabled()){
                return;
            }
            // Updated on every scroll frame. The strip re-centres on the left page and
            // invalidates, so onDraw repaints the indicator at the new offset.
            currentPosition = position;
            KMTabStripLayout.this.positionOffset = positionOffset;

            if (tabContainer != null && tabContainer.getChildAt(position) != null) {
                scrollToTab(position);
            }
            KMTabStripLayout.this.invalidate();

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

            if (!isTabClickEnabled()){
                return;
            }

            // When the scroll settles, the strip re-centres on the page that ends up current. The
            // last scroll frame may have reported the page to its left.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToTab(viewPager.getCurrentItem());
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {

            if (!isTabClickEnabled()){
                return;
            }

            // Moves the text highlight to the new page at once, independent of the indicator
            // animation.
            setSelectedPosition(position);
            updateTabStyles();

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

    }


    /**
     * Optional external listener that receives all three pager events after the strip handles
     * them, but only while tab clicks are enabled.
     */
    public ViewPager.OnPageChangeListener pageChangeListener;


}
