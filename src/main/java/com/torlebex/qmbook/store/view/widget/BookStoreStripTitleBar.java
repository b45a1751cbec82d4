/*
 * Builds the book store header: a status bar image, a search and sign-in bar, and a tab strip
 * bound to a ViewPager. initViews inflates the layout and looks up these views; bindTabs must run
 * before the tab setters, since each of them does nothing while tabAdapter is null. Most other
 * setters forward to SearchSignInView. On attach, the status bar height resizes the top spacer,
 * the status bar image and the bar itself, and after the first layout pass the bar gets a minimum
 * height equal to its height minus the search bar's height.
 */
package com.torlebex.qmbook.store.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.search.model.entity.SearchHotResponse;
import com.torlebex.qmbook.store.model.entity.TabEntity;
import com.torlebex.qmbook.store.view.BookStoreFragment;
import com.torlebex.qmbook.tab.indicators.CommonNavigator;
import com.torlebex.qmbook.tab.indicators.MagicIndicator;
import com.torlebex.qmbook.widget.scroll.StickyLinearLayout;
import com.torlebex.qmmodulecore.appinfo.entity.AppThemeEntity;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

import unnamed.StatusBarUtil2;
import unnamed.TabNavigatorAdapter;
import unnamed.ConfigManager;
import unnamed.ViewPagerHelper;

/**
 * @Description：书城界面头部搜索View
 */
public class BookStoreStripTitleBar extends LinearLayout {
    public MagicIndicator indicator;
    /**
     * Its background switches between white and transparent in updateAlpha.
     */
    public StickyLinearLayout stickyLayout;
    public TabNavigatorAdapter tabAdapter;
    public SearchSignInView searchSignInView;
    public CommonNavigator navigator;
    public View topSpace;
    /**
     * Starts as dp_38 in pixels and is replaced by the search view's measured height once that is
     * known.
     */
    public int searchSignInHeight;
    /**
     * Also serves as the banner background whose height onAttachedToWindow sets.
     */
    public KMImageView statusBarView;

    public BookStoreStripTitleBar(Context context) {
        super(context);
        initViews(context);
    }

    public BookStoreStripTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BookStoreStripTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Any view missing from the layout stays null; most setters check searchSignInView for that.
     */
    public final void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.bookstore_strip_title_bar, this);
        indicator = (MagicIndicator) view.findViewById(R.id.book_store_strip_layout);
        searchSignInView = (SearchSignInView) view.findViewById(R.id.search_view);
        stickyLayout = (StickyLinearLayout) view.findViewById(R.id.sticky_layout);
        topSpace = view.findViewById(R.id.top_space);

        searchSignInHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_38);
        statusBarView = view.findViewById(R.id.book_store_status_bar);
        //定义创建indicator
        navigator = new CommonNavigator(context);

        // Runs later on the message queue; sizes may still be zero then, hence the checks.
        // Example: bar 300 px and search 114 px give a minimum height of 186 px.
        post(new Runnable() {
            @Override
            public void run() {
                int height = searchSignInView.getMeasuredHeight();
                if (height > 0) {
                    searchSignInHeight = height;
                }
                int minHeight = getMeasuredHeight() - searchSignInHeight;
                if (minHeight > 0) {
                    setMinimumHeight(minHeight);
                }
            }
        });

    }


    public void setSearchHotData(List<SearchHotResponse.SearchDisposeEntity> mSearchDisposeList, boolean isPlaying) {
        if (searchSignInView != null) {
            searchSignInView.setSearchData(mSearchDisposeList, isPlaying);
        }
    }

    /**
     * indicator上的文字颜色
     *
     * @param textColor         normal标题颜色
     * @param textHighLightColor selected标题颜色
     */
    public void setTabTextColors(int textColor, int textHighLightColor) {
        if (tabAdapter != null) {
            //设置文字的变色
            tabAdapter.setTextColors(textColor, textHighLightColor);
        }
    }

    public void refreshTabs() {
        if (tabAdapter != null) {
            tabAdapter.refresh();
        }
    }

    public void setIndicatorColor(int color) {
        if (tabAdapter != null) {
            //设置indicator颜色
            tabAdapter.setIndicatorColor(color);
        }
    }

    public void updateAlpha(float alpha, boolean isPlaying) {

        // Skips setAlpha when the value is unchanged.
        if (searchSignInView != null && searchSignInView.getAlpha() != alpha) {
            searchSignInView.setAlpha(alpha);
        }
        boolean isRemoteTheme = ConfigManager.getInstance().getThemeConfig().isRemoteTheme();
        // White only when the search view is fully transparent and no remote theme is active; any
        // other case keeps the layout transparent.
        if (alpha == 0F && !isRemoteTheme) {
            stickyLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        } else {
            stickyLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        }
        setBannerPlaying(isPlaying);
    }

    public int getSearchSignInHeight() {
        return searchSignInHeight;
    }

    public KMImageView getStatusBarView() {
        return statusBarView;
    }

    /**
     * 设置indicator文字的选中和未选中的大小
     *
     * @param selectedTextSize 选中时的大小
     * @param textSize         未选中时的大小
     */
    public void setTabTextSizes(float selectedTextSize, float textSize) {
        // The adapter takes the normal size first and the selected size second, the reverse of
        // this method's parameters.
        if (tabAdapter != null) {
            //设置文字大小
            tabAdapter.setTextSizes(textSize, selectedTextSize);
        }
    }

    /**
     * 初始化indicator
     *
     * @param viewPager 需要绑定的ViewPager
     * @param tabItems  标题List
     */
    public void bindTabs(ViewPager viewPager, List<TabEntity> tabItems) {
        if (indicator == null) {
            return;
        }
        if (tabItems == null) {
            return;
        }
        // A new adapter replaces the old one on each call, so colors, sizes and click callbacks
        // set earlier must be set again afterwards.
        tabAdapter = new TabNavigatorAdapter(getContext(), tabItems);
        AppThemeEntity appThemeEntity = ConfigManager.getInstance().getThemeConfig();
        // A remote theme decides the white flag; otherwise it is always false.
        if (appThemeEntity.isRemoteTheme()) {
            tabAdapter.setWhiteColor(appThemeEntity.isWhiteColor());
        } else {
            tabAdapter.setWhiteColor(false);
        }
        navigator.setAdapter(tabAdapter);
        indicator.setNavigator(navigator);
        //绑定indicator和ViewPager
        ViewPagerHelper.bind(indicator, viewPager);
    }

    public void setTabDotVisible(int position, boolean am) {
        if (tabAdapter != null) {
            tabAdapter.setDotVisible(position, am);
        }
    }

    /**
     * 根据状态栏高度调整titlebar高度
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requires the view's context to be an Activity, otherwise the cast fails.
        int statusBarHeight = StatusBarUtil2.getStatusBarHeight((Activity) getContext(), statusBarView);
        //调整顶部占位高度
        if (topSpace != null) {
            topSpace.getLayoutParams().height = statusBarHeight;
            topSpace.requestLayout();
        }
        //调整背景图高度
        ViewGroup.LayoutParams bannerViewParams = statusBarView.getLayoutParams();
        // Example: a 72 px status bar and a dp_90 of 270 px give 342 px for both the image and
        // this bar.
        int bannerHeight = statusBarHeight + getResources().getDimensionPixelOffset(R.dimen.dp_90);
        bannerViewParams.height = bannerHeight;
        statusBarView.setLayoutParams(bannerViewParams);
        //调整自身高度
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = bannerHeight;
        setLayoutParams(layoutParams);
    }

    public void setBannerPlaying(boolean isPlaying) {
        if (searchSignInView != null) {
            searchSignInView.setBannerPlaying(isPlaying);
        }
    }

    public void setFragment(BookStoreFragment fragment) {
        if (searchSignInView != null) {
            searchSignInView.setFragment(fragment);
        }
    }

    public void setListener(TitleBarSearchView.SearchClickListener searchClickListener) {
        if (searchSignInView != null) {
            searchSignInView.setListener(searchClickListener);
        }
    }

    public void setOnItemClickCallBack(TabNavigatorAdapter.OnTabItemClickListener listener) {
        if (tabAdapter != null) {
            tabAdapter.setOnItemClickCallBack(listener);
        }
    }

    public void setSignInData(boolean isOpenNetProfit) {
        if (searchSignInView != null) {
            searchSignInView.setSignInData(isOpenNetProfit);
        }
    }

    public void setSignInWhiteIcon(boolean isWhiteColor){
        if (searchSignInView != null){
            searchSignInView.setSignInStyle(isWhiteColor);
        }
    }

    public void setStatusBarImg(String uri) {
        if (statusBarView != null) {
            statusBarView.setImageURIHighQuality(uri);
            if (TextUtil.isNotEmpty(uri)) {
                statusBarView.setActualImageFocusPoint(new PointF(0, 1));
            }
        }
    }
}
