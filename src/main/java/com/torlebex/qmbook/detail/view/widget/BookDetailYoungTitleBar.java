/*
 * Title bar for the book detail screens. It starts transparent with white icons and can switch to
 * a white background with a title through setDarkTitle. It also holds share, more-menu and
 * download slots. initView binds the child views, wires the share and more press layouts to
 * showShareDialog and showMoreMenu, and applies the transparent style last. Both actions read the
 * book from the hosting context, which must be one of the two detail activity types; otherwise
 * they return silently. Sharing creates the ShareDialog once through the activity's dialog helper,
 * caches it in shareDialog and only reshows it afterwards. Each picked channel goes through
 * shareBook, which builds the payload, logs a click and closes the dialog.
 */
package com.torlebex.qmbook.detail.view.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.km.social.entity.KMShareEntity;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.detail.model.response.BookDetailResponse;
import com.torlebex.qmbook.detail.view.BookDetailActivity;
import com.torlebex.qmbook.detail.view.BookDetailYoungActivity;
import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmres.titlebar.KMSubPrimaryTitleBar;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;

import unnamed.ReportMenuPopup;
import unnamed.StatisticsAgent;
import com.torlebex.qmbook.share.view.ShareDialog;
import unnamed.ShareItem;
import unnamed.NetworkUtil;
import unnamed.StatusBarUtil2;

public class BookDetailYoungTitleBar extends KMSubPrimaryTitleBar {
    public TextView moreText;

    /**
     * 分享按钮
     */
    public TextView shareText;
    public ImageButton shareButton;

    /**
     * 更多按钮样式
     */
    public LinearLayoutForPress moreLayout;
    public ReportMenuPopup moreDialog;

    /**
     * 分享按钮样式
     */
    public LinearLayoutForPress shareLayout;

    public RelativeLayout downloadLayout;

    public ShareDialog shareDialog;
    public View rootLayout;

    /**
     * Runs only for an Activity context. It gives the status bar area a transparent color and
     * turns off the status bar's dark mode, so the bar blends into the content behind it.
     */
    @Override
    public void attachedToWindow() {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            StatusBarUtil2.setStatusBarColor(activity, mStatusBar, activity.getResources().getColor(android.R.color.transparent));
            StatusBarUtil2.setStatusBarDarkMode(activity, false);
        }
    }

    /**
     * 分享按钮显示
     */
    public final void showShareDialog() {
        // The click is tracked before any check, so it is counted even when the method then
        // returns early.
        StatisticsAgent.trackClick("detail_share_#_click");
        if (!(getContext() instanceof BookDetailActivity) && !(getContext() instanceof BookDetailYoungActivity)) {
            return;
        }
        String bookName;
        BookDetailResponse.DataBean.BookBean bookBean;
        // The network check comes before anything is read from the activity, so no dialog is built
        // while offline.
        if (!NetworkUtil.isNetworkAvailable()) {
            SetToast.setToastStrShort(getContext(), "网络异常，请检查网络后重试");
            return;
        }
        if (getContext() instanceof BookDetailActivity) {
            BookDetailActivity detailActivity = (BookDetailActivity) getContext();
            bookName = detailActivity.getSafeTitle();
            bookBean = detailActivity.getBookBean();
        } else {
            BookDetailYoungActivity youngActivity = (BookDetailYoungActivity) getContext();
            bookName = youngActivity.getBookTitle();
            bookBean = youngActivity.getBookBean();
        }
        BaseProjectActivity activity = (BaseProjectActivity) getContext();
        // A book that has not loaded yet means there is nothing to share, so the tap is ignored.
        if (bookBean == null) {
            return;
        }
        // Sharing is refused only when both links are empty. One link is enough, because shareBook
        // falls back to the image link.
        if (TextUtils.isEmpty(bookBean.getShare_link()) && TextUtils.isEmpty(bookBean.getShare_image_link())) {
            SetToast.setToastStrShort(activity, "抱歉，由于版权问题，本书暂不支持分享");
            return;
        }

        // Without a dialog helper nothing can be shown, so the tap does nothing.
        KMDialogHelper dialogHelper = activity.getDialogHelper();
        if (dialogHelper == null) {
            return;
        }

        // On the first successful call the dialog is added, fetched, cached and given a listener.
        // That listener captures this call's bookBean, bookName and dialogHelper. Later calls only
        // reshow the cached dialog and keep that listener.
        if (shareDialog == null) {
            dialogHelper.addAndShowDialog(ShareDialog.class);
            ShareDialog dialog = dialogHelper.getDialog(ShareDialog.class);
            // If the helper cannot produce the dialog, shareDialog stays null, so the next tap
            // tries to create it again.
            if (dialog == null) {
                return;
            }
            this.shareDialog = dialog;
            this.shareDialog.setShareListener(new ShareDialog.ShareListener() {
                @Override
                public void onShare(int type, ShareItem shareButtonItem, int position) {
                    shareBook(bookBean, type, bookName, dialogHelper);

                }

                @Override
                public void cancel() {
                    StatisticsAgent.trackClick("detail_share_cancel_click");
                    dialogHelper.dismissDialogByType(ShareDialog.class);
                }

                @Override
                public void onError(String message) {
                    SetToast.setToastStrShort(activity, message);
                }
            });
        } else {
            dialogHelper.showDialog(ShareDialog.class);
        }

    }

    /**
     * Dispatches on the channel code. Codes 0, 1, 3 and 4 send a full share entity, 5 copies a
     * link and 6 hands a link to another app. Any other code, such as 2, only closes the dialog.
     * Nothing happens at all if the dialog was never cached.
     */
    public final void shareBook(@NonNull BookDetailResponse.DataBean.BookBean bookBean, int type, String bookName, KMDialogHelper dialogHelper) {
        if (this.shareDialog == null) {
            return;
        }
        // An empty name falls back to a string resource. The result is wrapped in book-title
        // brackets, so "Dune" becomes "《Dune》".
        String shareName = TextUtils.isEmpty(bookName) ? getContext().getString(R.string.name) : bookName;
        final String name = String.format("《%s》", shareName);
        if (type == 0
                || type == 1
                || type == 3
                || type == 4) {
            switch (type) {
                case 0:
                    StatisticsAgent.trackClick("detail_share_wechatshare_click");
                    break;
                case 1:
                    StatisticsAgent.trackClick("detail_share_momentshare_click");
                    break;
                case 3:
                    StatisticsAgent.trackClick("detail_share_qqshare_click");
                    break;
                case 4:
                    StatisticsAgent.trackClick("detail_share_qqzoneshare_click");
                    break;
            }
            // The entity carries the bracketed title, the channel code, the description cut to 45
            // characters, the page link, the thumbnail and the share image link.
            KMShareEntity shareDialogEntity = new KMShareEntity();
            shareDialogEntity.setTitle(name);
            shareDialogEntity.setShare_type(type);
            shareDialogEntity.setDesc(limitDescription(bookBean.getDesc()));
            shareDialogEntity.setLink(bookBean.getShare_link());
            shareDialogEntity.setThumbimage(bookBean.getThumb_image_link());
            shareDialogEntity.setImg_url(bookBean.getShare_image_link());
            this.shareDialog.shareEntity(shareDialogEntity);

        } else if (type == 5) {
            StatisticsAgent.trackClick("detail_share_copylink_click");
            // The copied text is the wrapped name followed directly by the link, with no
            // separator. Without a link, the image link is copied.
            if (TextUtil.isNotEmpty(bookBean.getShare_link())) {
                this.shareDialog.copyLink(String.format("%s%s", name, bookBean.getShare_link()));
            } else {
                this.shareDialog.copyLink(bookBean.getShare_image_link());
            }
        } else if (type == 6) {
            StatisticsAgent.trackClick("detail_share_othershare_click");
            // Both values start empty, so nothing is shared when the book has neither link.
            // Example: name 《Dune》 with link L gives "《Dune》L" of type "link". With no link but an
            // image link, the image link is sent with type "http_image".
            String url = "";
            String linkType = "";
            if (TextUtil.isNotEmpty(bookBean.getShare_link())) {
                url = String.format("%s%s", name, bookBean.getShare_link());
                linkType = "link";
            } else if (TextUtil.isNotEmpty(bookBean.getShare_image_link())) {
                url = bookBean.getShare_image_link();
                linkType = "http_image";
            }

            if (TextUtil.isNotEmpty(url) && TextUtil.isNotEmpty(linkType)) {
                this.shareDialog.shareLink(url, linkType);
            }
        }
        // The dialog is closed after every code, including unhandled ones.
        if (dialogHelper != null) {
            dialogHelper.dismissDialogByType(ShareDialog.class);
        }
    }

    /**
     * Returns "" for null or empty input. Longer text is cut to its first 45 characters, so a
     * 60-character description keeps characters 0 to 44. Text of 45 characters or fewer is
     * returned unchanged.
     */
    public final String limitDescription(String desc) {
        if (TextUtils.isEmpty(desc)) {
            return "";
        }
        if (desc.length() > 45) {
            return desc.substring(0, 45);
        }
        return desc;
    }

    /**
     * Both the base root and rootLayout are cleared to transparent, the title is emptied and white
     * icons and text are applied. This must run after initView has bound rootLayout, because that
     * field is used without a null check.
     */
    public void initTransparentStyle() {
        setRootBackgroundResource(android.R.color.transparent);
        rootLayout.setBackgroundResource(android.R.color.transparent);

        setTitleBarName("");
        setLeftResource(R.drawable.app_bar_btn_back_white_default);
        setRightResource(R.drawable.app_bar_icon_more_white_default);

        int normalTextColor = ContextCompat.getColor(getContext(), R.color.white);
        setMoreTextColor(normalTextColor);
        applyShareStyle(normalTextColor, R.drawable.app_bar_icon_withtext_share_white_default);
    }

    /**
     * 设置“分享”文字颜色和图标
     */
    public void applyShareStyle(@ColorInt int newColor, @DrawableRes int imgResource) {
        if (this.shareText != null) {
            this.shareText.setTextColor(newColor);
        }

        if (this.shareButton != null) {
            this.shareButton.setImageResource(imgResource);
            this.shareButton.setBackground(null);
        }
    }

    @Override
    public int getResourcedId() {
        return R.layout.bs_km_ui_title_bar_sub_primary_view;
    }

    /**
     * 更多按钮显示
     */
    public void showMoreMenu() {
        StatisticsAgent.trackClick("detail_more_#_click");
        String bookId;
        String bookName;
        if (!(getContext() instanceof BookDetailActivity) && !(getContext() instanceof BookDetailYoungActivity)) {
            return;
        }

        if (getContext() instanceof BookDetailActivity) {
            BookDetailActivity detailActivity = (BookDetailActivity) getContext();
            bookId = detailActivity.getBookId();
            bookName = detailActivity.getSafeTitle();
        } else {
            BookDetailYoungActivity youngActivity = (BookDetailYoungActivity) getContext();
            bookId = youngActivity.getBookId();
            bookName = youngActivity.getBookTitle();
        }

        if (TextUtil.isEmpty(bookId) || TextUtil.isEmpty(bookName)) {
            return;
        }

        if (!(this.getContext() instanceof Activity)) {
            return;
        }

        if (this.moreDialog == null) {
            this.moreDialog = new ReportMenuPopup(this.getContext());
            this.moreDialog.setBookInfo(bookId, bookName);
        }

        // An open popup is dismissed first, so showAtAnchor is never called on a popup that is
        // already showing.
        if (this.moreDialog.isShowing()) {
            this.moreDialog.dismiss();
        }

        this.moreDialog.showAtAnchor(this);
    }

    public BookDetailYoungTitleBar(Context context) {
        super(context);
    }

    public BookDetailYoungTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BookDetailYoungTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * super.initView runs first because mRightButton, used below, is a base field.
     */
    @Override
    public void initView(View root) {
        super.initView(root);
        rootLayout = root.findViewById(R.id.tb_root_layout);
        downloadLayout = root.findViewById(R.id.download_layout);

        moreLayout = root.findViewById(R.id.ll_more_layout);
        shareLayout = root.findViewById(R.id.ll_share_layout);

        moreText = root.findViewById(R.id.more_tv);
        shareText = root.findViewById(R.id.share_tv);
        shareButton = root.findViewById(R.id.tb_share_button);

        // While pressed, both layouts drop to 70% opacity through LinearLayoutForPress.
        moreLayout.setPressAlpha(0.7f);
        shareLayout.setPressAlpha(0.7f);

        // The base right button is made non-clickable, and the more action is wired to moreLayout
        // instead.
        mRightButton.setClickable(false);

        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });

        initTransparentStyle();
    }

    /**
     * Switches to a white background with the given title and dark icons and text. Only the base
     * root background is set here, so rootLayout keeps the transparent background from
     * initTransparentStyle.
     */
    public void setDarkTitle(String title) {
        setRootBackgroundResource(android.R.color.white);
        setTitleBarName(title);
        setRightResource(R.drawable.book_detail_selector_nav_more_default);

        int normalTextColor = ContextCompat.getColor(getContext(), R.color.color_222222);
        setMoreTextColor(normalTextColor);
        applyShareStyle(normalTextColor, R.drawable.app_bar_icon_withtext_share_default);

        setLeftResource(R.drawable.km_ui_title_bar_selector_nav_back);
    }

    /**
     * Does nothing unless both the view and the slot exist. The view is centered at its own size
     * and the slot is made visible. Each call adds another child and never removes earlier ones.
     */
    public void setDownloadView(View downloadView) {
        if (downloadView != null && downloadLayout != null) {
            downloadView.setClickable(true);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            downloadLayout.addView(downloadView, params);
            downloadLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null-safe so that it can be called before moreText is bound.
     */
    public void setMoreTextColor(@ColorInt int textColor) {
        if (this.moreText != null) {
            this.moreText.setTextColor(textColor);
        }
    }
}
