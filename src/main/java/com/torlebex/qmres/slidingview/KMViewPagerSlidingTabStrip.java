/*
 * Builds one equally weighted tab per adapter page inside a horizontal LinearLayout and keeps the
 * tabs in step with a ViewPager through PageListener. Scroll callbacks update mCurrentPosition and
 * mCurrentPositionOffset; onDraw uses them to slide a fixed-width rounded indicator between tab
 * centres. onPageSelected updates mSelectedPosition, which updateTabStyles uses for colour, bold
 * text and the selected state. setViewPager needs a pager that already has an adapter, and
 * notifyDataSetChanged must be called again whenever that adapter's pages change.
 */
package com.torlebex.qmres.slidingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torlebex.qmres.CustomViewPager;
import com.torlebex.qmres.R;

/**
 * 配合ViewPager使用的Tab栏：Tab平分宽度，选中的Tab文字加粗变色，下方的指示条随翻页滑动。
 * 适配器实现IconTabProvider时显示图标，否则显示页面标题。
 */
public class KMViewPagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * 以图标作为Tab的适配器
     */
    public interface IconTabProvider {
        int getPageIconResId(int position);
    }

    /**
     * Tab点击回调，在切换页面之前调用
     */
    public interface OnItemClickCallBack {
        void onItemClickCallBack(int position);
    }

    private static final float TAB_TEXT_SIZE_SP = 16f;

    private final LinearLayout mTabsContainer;
    /**
     * A single listener instance, so setViewPager can detach it from the previous pager before
     * attaching it to the next.
     */
    private final PageListener mPageListener = new PageListener();
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mIndicatorRect = new RectF();
    /**
     * Pixel sizes are converted from dp once, at construction. On density 3.0 the indicator is 48
     * by 9 px and sits 12 px above the bottom.
     */
    private final int mIndicatorWidth;
    private final int mIndicatorHeight;
    private final int mIndicatorBottomPadding;
    private final int mTextColor;
    private final int mSelectedTextColor;

    private ViewPager mPager;
    private OnItemClickCallBack mItemClickCallBack;
    private int mTabCount;
    /**
     * mCurrentPosition and mCurrentPositionOffset follow the drag for the indicator.
     * mSelectedPosition changes only on page selection, so text styles switch once rather than
     * throughout a drag.
     */
    private int mCurrentPosition;
    private float mCurrentPositionOffset;
    private int mSelectedPosition;
    /**
     * When false, tab taps are ignored; swiping is turned off only if the pager is a
     * CustomViewPager.
     */
    private boolean mScrollbleOrClick = true;

    public KMViewPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public KMViewPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KMViewPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Filling the viewport lets the weighted tabs stretch across the full width when they fit.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; clearing this flag lets the indicator be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mTabsContainer);

        float density = getResources().getDisplayMetrics().density;
        mIndicatorWidth = (int) (16 * density);
        mIndicatorHeight = (int) (3 * density);
        mIndicatorBottomPadding = (int) (4 * density);
        mIndicatorPaint.setStyle(Paint.Style.FILL);
        mIndicatorPaint.setColor(ContextCompat.getColor(context, R.color.km_ui_viewpager_color_indicator));
        mTextColor = ContextCompat.getColor(context, R.color.km_ui_viewpager_text_color_tabstrip_title);
        mSelectedTextColor = ContextCompat.getColor(context, R.color.km_ui_viewpager_text_color_tabstrip_title_selected);
    }

    /**
     * 绑定ViewPager并按其适配器建立Tab
     *
     * @param pager 已设置适配器的ViewPager
     */
    public void setViewPager(ViewPager pager) {
        // Fails at once, because the tabs are built from the adapter immediately.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Detaching from the old pager stops it from moving this strip's indicator.
        if (mPager != null) {
            mPager.removeOnPageChangeListener(mPageListener);
        }
        mPager = pager;
        pager.addOnPageChangeListener(mPageListener);
        notifyDataSetChanged();
    }

    /**
     * 适配器的页面变化后重建Tab
     */
    public void notifyDataSetChanged() {
        if (mPager == null || mPager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = mPager.getAdapter();
        // Tabs are rebuilt from scratch each time, so a child's index equals its page position;
        // addTab, updateTabStyles, scrollToChild and onDraw all rely on this.
        mTabsContainer.removeAllViews();
        mTabCount = adapter.getCount();
        for (int i = 0; i < mTabCount; i++) {
            // The check is on the adapter's type, so either every tab is an icon or every tab is
            // text.
            if (adapter instanceof IconTabProvider) {
                ImageButton tab = new ImageButton(getContext());
                tab.setImageResource(((IconTabProvider) adapter).getPageIconResId(i));
                // Clears the default button background so only the icon shows.
                tab.setBackgroundColor(0);
                addTab(i, tab);
            } else {
                TextView tab = new TextView(getContext());
                CharSequence title = adapter.getPageTitle(i);
                // A null page title becomes an empty tab.
                tab.setText(title == null ? "" : title);
                tab.setGravity(Gravity.CENTER);
                tab.setSingleLine();
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
                addTab(i, tab);
            }
        }
        // Puts the indicator back on the pager's current page with no offset.
        mCurrentPosition = mPager.getCurrentItem();
        mSelectedPosition = mCurrentPosition;
        mCurrentPositionOffset = 0f;
        updateTabStyles();
        invalidate();
    }

    private void addTab(final int position, View tab) {
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns before the callback, so a disabled strip neither reports the tap nor
                // switches pages.
                if (!mScrollbleOrClick || mPager == null) {
                    return;
                }
                if (mItemClickCallBack != null) {
                    mItemClickCallBack.onItemClickCallBack(position);
                }
                // The callback has already run, so during it the pager still reports the old
                // current item.
                mPager.setCurrentItem(position);
            }
        });
        // Width 0 with weight 1 splits the container width equally among all tabs.
        mTabsContainer.addView(tab, position, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabCount; i++) {
            View child = mTabsContainer.getChildAt(i);
            if (child instanceof TextView) {
                TextView tab = (TextView) child;
                boolean selected = i == mSelectedPosition;
                tab.setTextColor(selected ? mSelectedTextColor : mTextColor);
                tab.setTypeface(Typeface.defaultFromStyle(selected ? Typeface.BOLD : Typeface.NORMAL));
            }
            // Icon tabs get only the selected state; text tabs also get a colour and a typeface.
            child.setSelected(i == mSelectedPosition);
        }
    }

    /**
     * 设置是否可以滑动翻页、点击Tab切换（编辑模式下关闭）
     *
     * @param scrollbleOrClick 是否可以
     */
    public void setScrollbleOrClick(boolean scrollbleOrClick) {
        mScrollbleOrClick = scrollbleOrClick;
        if (mPager instanceof CustomViewPager) {
            ((CustomViewPager) mPager).setScrollLeftRight(scrollbleOrClick);
        }
    }

    public void setOnItemClickCallBack(OnItemClickCallBack callBack) {
        mItemClickCallBack = callBack;
    }

    private void scrollToChild(int position, int offset) {
        // Skips positions for which no tab has been built.
        if (mTabCount == 0 || position >= mTabsContainer.getChildCount()) {
            return;
        }
        // Keeps the current tab roughly centred while the strip is wider than the screen.
        View tab = mTabsContainer.getChildAt(position);
        // Example: strip width 1080 and a tab with left 600 and width 200, with no offset, gives
        // 600 - 440 = 160. A negative result is clamped to 0 here, and HorizontalScrollView clamps
        // the far end itself.
        int newScrollX = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
        scrollTo(Math.max(0, newScrollX), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn in the layout editor or before any tabs exist.
        if (isInEditMode() || mTabCount == 0 || mCurrentPosition >= mTabsContainer.getChildCount()) {
            return;
        }
        View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
        float center = (currentTab.getLeft() + currentTab.getRight()) / 2f;
        // Slides towards the next tab while the pager is between pages.
        if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabCount - 1) {
            View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
            float nextCenter = (nextTab.getLeft() + nextTab.getRight()) / 2f;
            // Example: current centre 100, next centre 300 and offset 0.25 give a centre of 150.
            center += (nextCenter - center) * mCurrentPositionOffset;
        }
        // Radius is half the indicator height, so both ends of the bar are round.
        float bottom = getHeight() - mIndicatorBottomPadding;
        mIndicatorRect.set(center - mIndicatorWidth / 2f, bottom - mIndicatorHeight, center + mIndicatorWidth / 2f, bottom);
        canvas.drawRoundRect(mIndicatorRect, mIndicatorHeight / 2f, mIndicatorHeight / 2f, mIndicatorPaint);
    }

    private final class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            if (position < mTabsContainer.getChildCount()) {
                // The offset is turned into pixels of the current tab's width so the strip scroll
                // follows the drag; an offset of 0.5 on a 200 px tab gives 100.
                scrollToChild(position, (int) (positionOffset * mTabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            mSelectedPosition = position;
            updateTabStyles();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When scrolling goes idle, the indicator snaps to the pager's current item and any
            // offset left by the last onPageScrolled is cleared.
            if (state == ViewPager.SCROLL_STATE_IDLE && mPager != null) {
                mCurrentPosition = mPager.getCurrentItem();
                mCurrentPositionOffset = 0f;
                scrollToChild(mCurrentPosition, 0);
                invalidate();
            }
        }
    }
}
