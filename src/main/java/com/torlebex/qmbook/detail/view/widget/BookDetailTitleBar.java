/*
 * A title bar for the book detail screen that fades from a transparent, white-icon look to an
 * opaque, dark-icon look as the page scrolls, and opens share and more-options menus for the
 * current book. The host calls setMaxScroll once and then onScrolled on each scroll; onScrolled
 * sets the background alpha and calls applyDarkStyle or applyLightStyle, which use the transparent
 * flag so each switch happens once. share builds a ShareDialog through the host activity's dialog
 * helper on first use and routes its callback to doShare, which fills the share data from the book
 * record.
 */
package com.torlebex.qmbook.detail.view.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.km.social.entity.KMShareEntity;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.detail.model.response.BookDetailResponse;
import com.torlebex.qmbook.detail.view.BookDetailActivity;
import com.torlebex.qmbook.detail.view.BookDetailYoungActivity;
import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.ReportMenuPopup;
import unnamed.NetworkUtil;
import unnamed.AppContextHolder;
import com.torlebex.qmbook.share.view.ShareDialog;
import unnamed.ShareItem;
import unnamed.StatisticsAgent;
import unnamed.StatusBarUtil2;

public class BookDetailTitleBar extends ConstraintLayout {
    public RelativeLayout downloadLayout;
    public ImageButton backButton;
    public ImageButton moreButton;
    public ImageButton shareButton;
    public TextView titleText;
    public TextView moreText;
    public TextView shareText;
    public View bgView;
    public View statusBarView;
    public LinearLayoutForPress shareLayout;
    public LinearLayoutForPress moreLayout;

    /**
     * Records which look is shown; applyDarkStyle acts only while it is true and applyLightStyle
     * only while it is false, so repeated scroll callbacks restyle the views once per switch.
     * Because it starts true, the applyLightStyle call at the end of init returns without touching
     * any view.
     */
    public boolean transparent = true;
    /**
     * Set only when the inflating context is a BookDetailActivity; it stays null for other hosts,
     * and the style methods then skip notifying the activity.
     */
    public BookDetailActivity activity;
    public KMBaseTitleBar.OnClickListener clickListener;
    public ShareDialog shareDialog;
    /**
     * Scroll offset at which the background becomes fully opaque; it stays 0 until setMaxScroll is
     * called.
     */
    public int maxScroll;
    public ReportMenuPopup moreMenu;

    public int darkColor;
    public int whiteColor;

    public BookDetailTitleBar(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BookDetailTitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BookDetailTitleBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(@NonNull Context context) {
        if (context instanceof BookDetailActivity) {
            this.activity = (BookDetailActivity) context;
        }
        // Inflation must come before the findViewById calls below, because they look up children
        // of the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.bs_km_ui_title_bar_sub_primary_view2, this);
        darkColor = ContextCompat.getColor(getContext(), R.color.color_222222);
        whiteColor= ContextCompat.getColor(getContext(), R.color.white);
        downloadLayout = findViewById(R.id.download_layout);
        moreButton = findViewById(com.torlebex.qmres.R.id.tb_right_button);
        titleText = findViewById(com.torlebex.qmres.R.id.tb_center_name);
        statusBarView = findViewById(com.torlebex.qmres.R.id.tb_status_bar);
        moreLayout = findViewById(R.id.ll_more_layout);
        shareLayout = findViewById(R.id.ll_share_layout);
        moreText = findViewById(R.id.more_tv);
        shareText = findViewById(R.id.share_tv);
        bgView = findViewById(R.id.bg_view);
        shareButton = findViewById(R.id.tb_share_button);

        moreLayout.setPressAlpha(0.7f);
        shareLayout.setPressAlpha(0.7f);

        backButton = (ImageButton) findViewById(com.torlebex.qmres.R.id.tb_navi_back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onLeftClick(view);
                }
            }
        });
        // One listener object is shared by the icon button and its surrounding layout, so tapping
        // either opens the same menu.
        OnClickListener onMoreClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        };
        moreButton.setOnClickListener(onMoreClick);
        moreLayout.setOnClickListener(onMoreClick);
        shareLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        applyLightStyle();
    }

    /**
     * Fades the background in with the scroll offset; returns true once it is fully opaque.
     */
    public boolean onScrolled(int scrollY) {
        // Offsets below 5, including negative ones, count as the top of the page. Example with
        // maxScroll 150: scrollY 3 gives alpha 0, scrollY 75 gives 1f*75/150 = 0.5, and scrollY
        // 200 gives alpha 1 and returns true. If maxScroll is still 0, every offset of 5 or more
        // takes the second branch, so the division never runs with a zero divisor.
        if (scrollY < 5) {
            setBgAlpha(0f);
            applyLightStyle();
        } else if (scrollY >= maxScroll) {
            setBgAlpha(1f);
            applyDarkStyle();
            return true;
        } else {
            // Multiplying by 1f first makes this float division; plain int division would give 0
            // for every offset below maxScroll.
            setBgAlpha(1f * scrollY / maxScroll);
            applyDarkStyle();
        }
        return false;
    }

    private void setBgAlpha(float alpha) {
        if (bgView != null) {
            bgView.setAlpha(alpha);
        }
    }

    public final void share() {
        StatisticsAgent.onEvent("detail_share_#_click");
        // Only the two book detail activities provide the title and book record read below, so any
        // other host returns after logging the click.
        if (!(getContext() instanceof BookDetailActivity) && !(getContext() instanceof BookDetailYoungActivity)) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            SetToast.setToastStrShort(getContext(), "网络异常，请检查网络后重试");
            return;
        }
        String bookName;
        BookDetailResponse.DataBean.BookBean bookBean;
        if (getContext() instanceof BookDetailActivity) {
            BookDetailActivity activity = (BookDetailActivity) getContext();
            bookName = activity.getSafeTitle();
            bookBean = activity.getBookBean();
        } else {
            BookDetailYoungActivity activity = (BookDetailYoungActivity) getContext();
            bookName = activity.getBookTitle();
            bookBean = activity.getBookBean();
        }
        // The helper used to show the dialog comes from this project activity.
        BaseProjectActivity projectActivity = (BaseProjectActivity) getContext();
        if (bookBean == null) {
            return;
        }
        // Sharing is refused only when both the link and the share image are empty; one of them is
        // enough, because doShare falls back from the link to the image.
        if (TextUtils.isEmpty(bookBean.getShare_link()) && TextUtils.isEmpty(bookBean.getShare_image_link())) {
            SetToast.setToastStrShort(projectActivity, "抱歉，由于版权问题，本书暂不支持分享");
            return;
        }
        KMDialogHelper dialogHelper = projectActivity.getDialogHelper();
        if (dialogHelper == null) {
            return;
        }
        // The first call creates the dialog and attaches the callback. The callback keeps this
        // call's bookBean, bookName and dialogHelper, and later calls only reshow the cached
        // dialog, so those first values are the ones used from then on.
        if (shareDialog == null) {
            dialogHelper.addAndShowDialog(ShareDialog.class);
            ShareDialog shareDialog = dialogHelper.getDialog(ShareDialog.class);
            // If the helper cannot return the dialog it just added, the field stays null and the
            // next call tries to create it again.
            if (shareDialog == null) {
                return;
            }
            this.shareDialog = shareDialog;
            shareDialog.setShareCallback(new ShareDialog.ShareCallback() {
                @Override
                public void onShare(int shareType, ShareItem shareButtonItem, int position) {
                    doShare(bookBean, shareType, bookName, dialogHelper);
                }

                @Override
                public void cancel() {
                    StatisticsAgent.onEvent("detail_share_cancel_click");
                    dialogHelper.dismissDialogByType(ShareDialog.class);
                }

                @Override
                public void onError(String msg) {
                    SetToast.setToastStrShort(projectActivity, msg);
                }
            });
        } else {
            dialogHelper.showDialog(ShareDialog.class);
        }
    }

    public final void doShare(@NonNull BookDetailResponse.DataBean.BookBean bookBean, int shareType, String bookName, KMDialogHelper
            dialogHelper) {
        // Every action below goes through the cached dialog, so nothing happens before share has
        // stored it.
        if (shareDialog == null) {
            return;
        }
        // The book name is wrapped in 《》 brackets, or the app name is used when no name is given.
        // Example: bookName "Dune" gives the title "《Dune》".
        String title = String.format("《%s》", TextUtils.isEmpty(bookName) ? AppContextHolder.getContext().getString(R.string.app_name) : bookName);
        switch (shareType) {
            case 0:
            case 1:
            case 3:
            case 4:
                // The outer case groups the four types that share one entity-building path; this
                // inner switch only picks the analytics event for each.
                switch (shareType) {
                    case 0:
                        StatisticsAgent.onEvent("detail_share_wechatshare_click");
                        break;
                    case 1:
                        StatisticsAgent.onEvent("detail_share_momentshare_click");
                        break;
                    case 3:
                        StatisticsAgent.onEvent("detail_share_qqshare_click");
                        break;
                    case 4:
                        StatisticsAgent.onEvent("detail_share_qqzoneshare_click");
                        break;
                }
                KMShareEntity kmShareEntity = new KMShareEntity();
                kmShareEntity.setTitle(title);
                kmShareEntity.setShare_type(shareType);
                // The description is cut to 45 characters by truncateDesc so it fits the share
                // card.
                kmShareEntity.setDesc(truncateDesc(bookBean.getDesc()));
                kmShareEntity.setLink(bookBean.getShare_link());
                kmShareEntity.setThumbimage(bookBean.getThumb_image_link());
                kmShareEntity.setImg_url(bookBean.getShare_image_link());
                shareDialog.shareEntity(kmShareEntity);
                break;

            // Copies the title followed directly by the link, for example "《Dune》" plus the link,
            // or only the image link when there is no link.
            case 5:
                StatisticsAgent.onEvent("detail_share_copylink_click");
                if (TextUtil.isNotEmpty(bookBean.getShare_link())) {
                    shareDialog.copyLink(String.format("%s%s", title, bookBean.getShare_link()));
                } else {
                    shareDialog.copyLink(bookBean.getShare_image_link());
                }
                break;
            case 6:
                StatisticsAgent.onEvent("detail_share_othershare_click");
                String shareValue;
                // Starts empty so the final check skips the system share when neither a link nor
                // an image exists.
                String systemShareType = "";
                if (TextUtil.isNotEmpty(bookBean.getShare_link())) {
                    shareValue = String.format("%s%s", title, bookBean.getShare_link());
                    systemShareType = "link";
                } else if (TextUtil.isNotEmpty(bookBean.getShare_image_link())) {
                    shareValue = bookBean.getShare_image_link();
                    systemShareType = "http_image";
                } else {
                    shareValue = "";
                }

                if (TextUtil.isNotEmpty(shareValue) && TextUtil.isNotEmpty(systemShareType)) {
                    shareDialog.shareBySystem(shareValue, systemShareType);
                }
                break;
        }
        // Runs after every branch, including share types not listed above, so the dialog always
        // closes once a choice is made.
        if (dialogHelper != null) {
            dialogHelper.dismissDialogByType(ShareDialog.class);
        }
    }

    /**
     * Returns "" for null or empty input, otherwise at most the first 45 chars. Example: a 60-char
     * description becomes its first 45 chars, and a 30-char one is returned unchanged. The length
     * counts UTF-16 units, as String.length does.
     */
    public final String truncateDesc(String desc) {
        if (TextUtils.isEmpty(desc)) {
            return "";
        }
        return desc.length() > 45 ? desc.substring(0, 45) : desc;
    }

    /**
     * Forwards to the listener set with setOnClickListener; nothing happens when none is set.
     */
    public void dispatchRightClick(View view, int type) {
        if (clickListener != null) {
            clickListener.onRightClick(view, type);
        }
    }

    /**
     * Switches to the scrolled look: dark status bar font, visible title, dark icons and text, and
     * tells the host activity its light style is off.
     */
    public void applyDarkStyle() {
        if (!transparent) {
            return;
        }
        setStatusBarColor(true);
        transparent = false;
        titleText.setVisibility(VISIBLE);
        moreButton.setImageResource(R.drawable.book_detail_selector_nav_more_default);
        setMoreTextColor(darkColor);
        setShareStyle(darkColor, R.drawable.app_bar_icon_withtext_share_default);
        backButton.setBackgroundResource(R.drawable.km_ui_title_bar_selector_nav_back);
        if (activity != null) {
            activity.applyLightStyle(false);
        }
    }

    /**
     * Mirror of applyDarkStyle for the top of the page: light status bar font, hidden title, white
     * icons and text.
     */
    public void applyLightStyle() {
        if (transparent) {
            return;
        }
        setStatusBarColor(false);
        transparent = true;
        titleText.setVisibility(INVISIBLE);
        backButton.setBackgroundResource(R.drawable.app_bar_btn_back_white_default);
        moreButton.setImageResource(R.drawable.app_bar_icon_more_white_default);
        setMoreTextColor(whiteColor);
        setShareStyle(whiteColor, R.drawable.app_bar_icon_withtext_share_white_default);
        if (activity != null) {
            activity.applyLightStyle(true);
        }
    }

    /**
     * This takes the title bar listener type, so it adds an overload next to View's
     * setOnClickListener and does not replace it. The listener receives back clicks and
     * dispatchRightClick calls.
     */
    public void setOnClickListener(KMBaseTitleBar.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setTitleBarName(String name) {
        if (titleText != null) {
            titleText.setText(name);
        }
    }


    private void setStatusBarColor(boolean dark) {
        // Status bar changes need an Activity, so when the view is hosted in any other context the
        // call does nothing.
        if (getContext() instanceof Activity) {
            StatusBarUtil2.setStatusBarDarkFont((Activity) getContext(), dark);
        }
    }

    /**
     * Each time the view is attached, the status bar area becomes transparent and the status bar
     * font is set to light, matching the transparent look. The transparent flag is not changed
     * here.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            StatusBarUtil2.setStatusBarViewColor(activity, statusBarView, activity.getResources().getColor(android.R.color.transparent));
            StatusBarUtil2.setStatusBarDarkFont(activity, false);
        }
    }

    public void setShareStyle(@ColorInt int textColor, @DrawableRes int drawableId) {
        if (shareText != null) {
            shareText.setTextColor(textColor);
        }

        if (shareButton != null) {
            shareButton.setImageResource(drawableId);
            // Clearing the background leaves only the drawable, so no pressed or default
            // background shows behind the icon.
            shareButton.setBackground(null);
        }
    }

    public void showMoreMenu() {
        StatisticsAgent.onEvent("detail_more_#_click");
        if (!(getContext() instanceof BookDetailActivity) && !(getContext() instanceof BookDetailYoungActivity)) {
            return;
        }
        String bookId;
        String safeTitle;
        if (getContext() instanceof BookDetailActivity) {
            BookDetailActivity context = ((BookDetailActivity) getContext());
            bookId = context.getBookId();
            safeTitle = context.getSafeTitle();
        } else {
            BookDetailYoungActivity context = ((BookDetailYoungActivity) getContext());
            bookId = context.getBookId();
            safeTitle = context.getBookTitle();
        }
        // The menu is shown only when both the id and the title are non-empty.
        if (!TextUtil.isEmpty(bookId) && !TextUtil.isEmpty(safeTitle) && getContext() instanceof Activity) {
            // The popup is built once with the first id and title and reused afterwards. If it is
            // already open, it is closed and shown again at this bar rather than toggled off.
            if (moreMenu == null) {
                moreMenu = new ReportMenuPopup(getContext());
                moreMenu.setBookInfo(bookId, safeTitle);
            }
            if (moreMenu.isShowing()) {
                moreMenu.dismiss();
            }
            moreMenu.showAtAnchor(this);
        }
    }

    public void setDownloadView(View downloadView) {
        // The view is centred inside the download container, and the container is then made
        // visible. Each call adds another child, and an Android view that already has a parent
        // cannot be added here.
        if (downloadView != null && downloadLayout != null) {
            downloadView.setClickable(true);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            downloadLayout.addView(downloadView, params);
            downloadLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setMaxScroll(int maxScroll) {
        // Zero or negative values fall back to the dp_150 dimension in pixels, so onScrolled
        // always gets a positive range once this method has been called.
        this.maxScroll = maxScroll <= 0 ? KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_150) : maxScroll;
    }

    public void setMoreTextColor(@ColorInt int color) {
        if (moreText != null) {
            moreText.setTextColor(color);
        }
    }
}
