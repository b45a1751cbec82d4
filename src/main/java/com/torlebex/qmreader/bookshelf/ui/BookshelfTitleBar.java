/*
 * Builds the bookshelf title bar. It inflates its layout into itself, looks up the logo, icons,
 * labels and right-side groups, and forwards taps on four areas to a single TitleBarListener. When
 * a remote app theme is active it restyles itself from that theme. On attach it resizes both the
 * status-bar image and the whole bar to the status-bar height plus the fixed title height.
 * switchRight chooses which of three right-side groups is visible. The click handlers read the
 * listener at tap time, so it may be set before or after the views are initialised.
 */
package com.torlebex.qmreader.bookshelf.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmmodulecore.appinfo.entity.AppThemeEntity;
import com.torlebex.qmreader2.R;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;

import unnamed.AppConfigStore;
import unnamed.StatusBarUtil2;

/**
 * 书架标题栏
 */
public class BookshelfTitleBar extends KMBaseTitleBar {

    /**
     * View references assigned by initViews from the inflated layout; applyTheme, switchRight and
     * attachedToWindow all depend on them.
     */
    public ImageView searchImg, readingRecordImg, moreImg, youngProtectImg;
    public TextView searchTv, moreTv, rightText, readingRecordTv, youngLabelTv;
    public KMImageView navbarLogo;
    public KMImageView statusBar;
    public View rightParent, navSearch, navReadHistory, navMore, rightTeenager;
    public View rootLayout;
    /**
     * Receives all four tap areas; while it is null, taps do nothing. It is set only through
     * setOnClickListener.
     */
    public TitleBarListener clickListener;

    public BookshelfTitleBar(Context context) {
        super(context);
    }

    public BookshelfTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BookshelfTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The "more" navigation area serves as the bar's right button.
     */
    public View getRightButton() {
        return navMore;
    }

    @Override
    public void onAttachedToWindow() {
        // Resizing happens on attach, when the bar has layout params from its parent;
        // attachedToWindow reads and rewrites them.
        super.onAttachedToWindow();
        attachedToWindow();
    }

    @Override
    public void onInit(Context context) {
        // Inflating with this as the root adds the layout's views directly under the title bar.
        View view = LayoutInflater.from(context).inflate(R.layout.bookshelf_title_bar_view, this);
        initViews(view);
    }

    public final void initViews(View view) {
        rootLayout = view.findViewById(R.id.tb_root_layout);
        navbarLogo = view.findViewById(R.id.navbar_logo);
        searchImg = view.findViewById(R.id.search_img);
        readingRecordImg = view.findViewById(R.id.reading_record_img);
        moreImg = view.findViewById(R.id.more_img);
        searchTv = view.findViewById(R.id.search_tv);
        moreTv = view.findViewById(R.id.more_tv);
        readingRecordTv = view.findViewById(R.id.reading_record_tv);
        youngProtectImg = view.findViewById(R.id.young_protect_img);
        youngLabelTv = view.findViewById(R.id.young_label_tv);
        statusBar = view.findViewById(R.id.tb_status_bar);
        rightText = view.findViewById(R.id.tb_right_text);
        navSearch = view.findViewById(R.id.tb_nav_search);
        navReadHistory = view.findViewById(R.id.tb_nav_read_history);
        navMore = view.findViewById(R.id.tb_nav_more);
        rightParent = view.findViewById(R.id.ll_right_parent);
        rightTeenager = view.findViewById(R.id.ll_right_teenager);

        // Each handler checks clickListener at tap time, so assigning the listener after initViews
        // still takes effect.
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (clickListener != null) {
                    clickListener.onRightClick(v);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //搜索
        navSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (clickListener != null) {
                    clickListener.onSearchClick(v);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //阅读记录
        navReadHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (clickListener != null) {
                    clickListener.onHistoryClick(v);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //更多
        navMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (clickListener != null) {
                    clickListener.onMoreClick(v);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Theming runs last, after every view it writes to has been looked up.
        applyTheme();
    }

    /**
     * 改变样式
     */
    public final void applyTheme() {
        // Any exception, such as a null theme entity or a view missing from the layout, is caught
        // and ignored. Whatever styling was applied before the failure stays, and the rest keeps
        // the layout's defaults.
        try {
            AppThemeEntity appThemeStrategy = AppConfigStore.getInstance().getAppThemeEntity();
            // For a remote theme, the root and status-bar image get the theme background colour,
            // the top image comes from the navigation background URL and the logo from the title
            // URL. White icons, text colour and the light protect icon are used only when the
            // theme flags white. Without a remote theme, only the bundled logo is set.
            if (appThemeStrategy.isRemoteTheme()) {
                int bgColor = appThemeStrategy.getBgColor();
                rootLayout.setBackgroundColor(bgColor);
                setTopImage(appThemeStrategy.getNavigation_bg_url(), bgColor);
                navbarLogo.setImageURIHighQuality(appThemeStrategy.getBookshelf_title_url());
                if (appThemeStrategy.isWhiteColor()) {
                    //白色资源
                    searchImg.setImageResource(R.drawable.km_ui_title_bar_selector_shelf_search_white);
                    readingRecordImg.setImageResource(R.drawable.km_ui_title_bar_selector_nav_history_white);
                    moreImg.setImageResource(R.drawable.km_ui_title_bar_selector_nav_more_white);
                    if (appThemeStrategy.isWhiteColor()) {
                        int whiteColor = appThemeStrategy.getWhiteColor();
                        searchTv.setTextColor(whiteColor);
                        readingRecordTv.setTextColor(whiteColor);
                        moreTv.setTextColor(whiteColor);
                        rightText.setTextColor(whiteColor);
                        youngLabelTv.setTextColor(whiteColor);
                        youngProtectImg.setImageResource(R.drawable.bookshelf_icon_protect_light);
                    }
                }
            } else {
                navbarLogo.setImageResourceHighQuality(R.drawable.bookshelf_navbar_logo);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 设置换肤背景
     *
     * @param url
     */
    public void setTopImage(String url, int bgColor) {
        // Does nothing when the status-bar view is absent. Otherwise it sets the image URL and
        // background colour, and passes focus point (0, 1) to the image view.
        if (statusBar != null) {
            statusBar.setImageURIHighQuality(url);
            statusBar.setBackgroundColor(bgColor);
            statusBar.setActualImageFocusPoint(new PointF(0f, 1f));
        }
    }

    /**
     * Requires the context to be an Activity, since the cast throws otherwise, and needs statusBar
     * and both layout params to be non-null. The status-bar image and the bar itself both get the
     * status-bar height plus km_title_bar_height_52: for example, 63 px + 156 px gives 219 px.
     */
    public void attachedToWindow() {
        int statusHeight = StatusBarUtil2.getStatusBarHeight((Activity) getContext(), statusBar);
        ViewGroup.LayoutParams statusBarLp = statusBar.getLayoutParams();
        statusBarLp.height = statusHeight
                + getResources().getDimensionPixelOffset(R.dimen.km_title_bar_height_52);
        statusBar.setLayoutParams(statusBarLp);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = statusBarLp.height;
        setLayoutParams(layoutParams);
    }

    /**
     * 1 shows the text button, 2 the icon group and 3 the teenager group, and each choice hides
     * the other two. Any other value leaves visibility unchanged.
     */
    public void switchRight(int status) {
        if (status == 1) {
            rightText.setVisibility(VISIBLE);
            rightParent.setVisibility(GONE);
            rightTeenager.setVisibility(GONE);
        } else if (status == 2) {
            rightText.setVisibility(GONE);
            rightParent.setVisibility(VISIBLE);
            rightTeenager.setVisibility(GONE);
        } else if (status == 3) {
            rightText.setVisibility(View.GONE);
            rightParent.setVisibility(View.GONE);
            rightTeenager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void initRightText(@StringRes int txt) {
        rightText.setText(txt);
    }

    @Override
    public void setIsRemind(boolean isRemind) {
    }


    @Override
    public void setTitleBarName(String titleBarName) {
    }

    /**
     * Casts to TitleBarListener, so any other OnClickListener implementation throws
     * ClassCastException. Passing null clears the listener and makes taps do nothing.
     */
    @Override
    public void setOnClickListener(KMBaseTitleBar.OnClickListener onClickListener) {
        this.clickListener = (TitleBarListener) onClickListener;
    }

    /**
     * Replaces any background set by applyTheme with a drawable resource.
     */
    public void setRootBackgroundResource(int rootBackgroundResource) {
        rootLayout.setBackgroundResource(rootBackgroundResource);
    }


    /**
     * Callbacks for the four tap areas wired in initViews: search, reading history, more and the
     * right-hand text.
     */
    public interface TitleBarListener extends KMBaseTitleBar.OnClickListener {

        void onSearchClick(View v);

        void onHistoryClick(View v);

        void onMoreClick(View v);

        void onRightClick(View v);
    }
}
