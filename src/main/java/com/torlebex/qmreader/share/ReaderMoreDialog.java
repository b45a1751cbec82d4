/*
 * Builds and drives the reader's "more" panel, which has a book header, a bookmark toggle, VIP and
 * report entries, and a row of share channels, all filled from the KMBook set as the dialog data.
 * Showing the dialog starts a book-info request, then refreshes the header, the bookmark label,
 * the VIP row and the night-mode share styling. A share click and the book-info response travel
 * through two PublishSubjects that are zipped together, so the share runs only once both have
 * arrived, with a loading overlay covering the wait. Dismissing disposes that pending pairing and
 * detaches the view. Bookmark adds may instead show a one-time guide overlay on the activity's
 * root view, which can open the catalog.
 */
package com.torlebex.qmreader.share;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.km.social.entity.KMShareEntity;
import com.km.social.widget.ShareView;
import com.torlebex.fresco.QMDraweeView;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.reader.model.ReaderConstants;
import com.torlebex.qmreader.base.BaseReadActivity;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.bridge.bookstore.IBsReaderPresenterBridge;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.book.response.BookInfoResponse;
import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMSystemBarUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ClickGuard;
import unnamed.ClickEventReporter;
import unnamed.ErrorMessages;
import unnamed.ApiServiceFactory;
import unnamed.BookInfoRepository;
import unnamed.ReaderEngine;
import unnamed.SimpleObserver;
import unnamed.ReaderPage;
import unnamed.FastClickChecker;
import unnamed.PreferenceFactory;
import unnamed.BookmarkDialog;
import unnamed.LoginManager;
import unnamed.ShareChannelItem;

/**
 * 更多 选择框
 */
public class ReaderMoreDialog extends AbstractCustomDialog<KMBook> implements View.OnClickListener, LifecycleObserver, SharedPreferences.OnSharedPreferenceChangeListener {
    public TextView cancelView;
    public Group shareGroup;
    public KMImageView bookImage;
    public TextView bookNameView;
    public TextView authorView;
    public TextView bookmarkText;
    public TextView vipText;
    public View bookClickView;
    public View spaceView;
    public LinearLayout addBookmarkLayout;
    public LinearLayout vipLayout;
    public LinearLayout reportLayout;
    /**
     * Overlay made visible while a share click waits for book info; refreshBookView and the zip
     * callback hide it again and re-enable the dialog view.
     */
    public LinearLayout floatingRoot;
    public ShareView shareView;
    /**
     * Source of the book-info request made in requestBookInfo; its result is cached in bookInfo.
     */
    public BookInfoRepository bookInfoModel;
    public Activity activity;
    /**
     * Id of the book whose info sits in bookInfo; when the dialog's book changes, requestBookInfo
     * replaces it and clears the cache.
     */
    public String bookId;
    /**
     * Last book-info result for bookId. It stays null while the first request is in flight. Error
     * results carry a non-null errors field and are dropped on the next requestBookInfo, so a
     * later show retries.
     */
    public BookInfoResponse bookInfo;
    public IBsReaderPresenterBridge readerPresenter;
    /**
     * Guide overlay inflated lazily into the activity's root_view; removeBookmarkGuide detaches it
     * but keeps the reference, so a later showBookmarkGuide reuses it.
     */
    public View bookmarkGuideView;
    /**
     * Subscription of the current zip pairing; disposed before each new pairing, on showDialog and
     * on dismissDialog, so only the latest share click can fire.
     */
    public Disposable disposable;
    /**
     * Emits the clicked share channel; PublishSubject does not replay, so subscribeShareResult
     * must run before onNext or the item is lost.
     */
    public PublishSubject<ShareChannelItem> shareItemSubject;
    /**
     * Emits each book-info result (success or synthetic error) to whatever zip pairing is
     * subscribed at that moment.
     */
    public PublishSubject<BookInfoResponse> bookInfoSubject;

    public ReaderMoreDialog(Activity context) {
        super(context);
        activity = context;
        bookInfoModel = new BookInfoRepository();
        shareItemSubject = PublishSubject.create();
        bookInfoSubject = PublishSubject.create();
    }

    @Override
    public View createDialogView(Activity activity) {
        boolean isLandscape = ReaderEngine.getInstance().getFontManager().isLandscape();
        // The layout is chosen by orientation at creation time, so the orientation in effect when
        // the view is built fixes the layout.
        View dialogView = LayoutInflater.from(activity).inflate(isLandscape ? R.layout.dialog_reader_share_book_landscape : R.layout.dialog_reader_share_book, null);
        LinearLayout itemLayout = dialogView.findViewById(R.id.ll_item_layout);
        if (readerPresenter != null) {
            // The presenter adds its own entries into ll_item_layout; setReaderPresenter covers
            // the case where the presenter arrives after this view is built.
            readerPresenter.addView(itemLayout);
        }
        cancelView = dialogView.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickEventReporter.reportClick("reader_more_cancel_click");
                dismissDialog();
            }
        });
        shareGroup = dialogView.findViewById(R.id.group);
        bookImage = dialogView.findViewById(R.id.book_image);
        bookNameView = dialogView.findViewById(R.id.title_catalog);
        authorView = dialogView.findViewById(R.id.book_author);
        bookClickView = dialogView.findViewById(R.id.book_click);
        bookmarkText = dialogView.findViewById(R.id.tv_book_mark);
        addBookmarkLayout = dialogView.findViewById(R.id.add_bookmark);
        vipLayout = dialogView.findViewById(R.id.vip);
        vipText = dialogView.findViewById(R.id.tv_vip);
        reportLayout = dialogView.findViewById(R.id.report);
        spaceView = dialogView.findViewById(R.id.space);
        floatingRoot = dialogView.findViewById(R.id.km_ui_floating_root);

        shareView = dialogView.findViewById(R.id.customerShareView);
        boolean isForbiddenTencentShare = BridgeManager.getFeatureBridge().forbiddenFeatures().contains("tencent_share");
        // When the feature bridge forbids "tencent_share", only the copy (5) and system (6) items
        // are offered, in that order; otherwise ShareView supplies its default set.
        shareView.setCustomerData(isForbiddenTencentShare ? createShareItems(true, true, false) : shareView.getDefaultItems(true, true));
        shareView.setOnShareViewItemClickListener(new ShareView.ShareItemClickListener() {
            @Override
            public void onItemClick(int position, ShareChannelItem item, int itemPosition) {
                reportShareClick(item);
                // Without book info yet, the overlay blocks input and the zip is subscribed so the
                // pending request's emission will pair with this item. With info cached, the zip
                // is subscribed first and the cached value is pushed, so the pairing completes as
                // soon as the item follows.
                if (bookInfo == null) {
                    floatingRoot.setVisibility(View.VISIBLE);
                    if (getDialogView() != null) {
                        getDialogView().setEnabled(false);
                    }
                    subscribeShareResult();
                } else {
                    subscribeShareResult();
                    bookInfoSubject.onNext(bookInfo);
                }
                // Pushed last in both branches: with info cached, this completes the zip at once;
                // otherwise the zip keeps this item until bookInfoSubject emits.
                shareItemSubject.onNext(item);
            }

            @Override
            public void onError(String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    SetToast.setToastStrShort(ReaderApplicationLike.getContext(), errorMsg);
                }
            }
        });

        // Registered here and unregistered in onActivityDestroy, which only runs when the activity
        // is a FragmentActivity observing this dialog.
        PreferenceFactory.getInstance().getDefault(this.activity).registerChangeListener("bg_index", this);
        vipLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        addBookmarkLayout.setOnClickListener(this);
        bookClickView.setOnClickListener(this);
        spaceView.setOnClickListener(this);
        if (this.activity instanceof FBReader) {
            ((FBReader) this.activity).setOnNavBarStateListener(new KMSystemBarUtil.OnNavigationStateListener() {
                @Override
                public void onNavigationBarState(WindowInsets insets, boolean isShowNavigationState, Rect navHeightRect) {

                    // Nav-bar insets become the dialog's padding only while the bar is shown; a
                    // hidden bar leaves the previous padding in place.
                    if (dialogView != null && isShowNavigationState) {

                        dialogView.setPadding(navHeightRect.left, navHeightRect.top,
                                navHeightRect.right, navHeightRect.bottom);
                    }
                }
            });
        }

        if (this.activity instanceof FragmentActivity) {
            ((FragmentActivity) this.activity).getLifecycle().addObserver(this);
        }

        dialogView.setOnClickListener(this);
        updateBasicModeView();
        return dialogView;
    }

    @Override
    public void dismissDialog() {
        // The pending share pairing is disposed so a late book-info emission cannot start a share
        // after dismissal; the view is then detached and mDialogView cleared.
        super.dismissDialog(false);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        removeDialogView();
    }

    /**
     * Chooses add or delete by comparing the bookmark label text with the two string resources, so
     * the label set by updateBookmarkText decides the action; any other text does nothing.
     */
    public void handleBookmarkItem(CharSequence item) {
        if (activity instanceof FBReader) {
            FBReaderApp app = ((FBReader) activity).getFBReaderApp();
            if (activity.getString(R.string.reader_bookpop_add_bookmark).equals(item)) {
                boolean mbPageNoCacheSupportBookmark = false;
                boolean mbPageIsCoverPage = false;
                if (app != null && app.getPageFactory() != null && app.getPageFactory().getCurrentPage() != null) {
                    // Adding needs the current page to have status 2 and not be the "COVER"
                    // chapter; a null app, factory or page leaves the flag false and leads to the
                    // unsupported toast.
                    mbPageNoCacheSupportBookmark = app.getPageFactory().getCurrentPage().getStatus() == 2;

                    if (app.getPageFactory().getCurrentPage().getChapter() != null) {
                        mbPageIsCoverPage = "COVER".equals(app.getPageFactory().getCurrentPage().getChapter().getChapterId());
                    }
                }

                if (!mbPageNoCacheSupportBookmark || mbPageIsCoverPage) {
                    SetToast.setToastStrShort(ReaderApplicationLike.getContext(), activity.getString(R.string.reader_bookpop_page_no_support_bookmark));
                    return;
                }
                // isSameBookmark true means the bookmark already exists, giving the failure toast;
                // a null app gives that toast as well.
                if (app != null && !app.isSameBookmark()) {
                    if (app.getPageFactory() != null) {
                        app.getPageFactory().updateBookmark(true);
                    }

                    // The first add ever shows the guide overlay; once the guide was dismissed,
                    // which sets KEY_ADD_BOOKMARK_USED, or in landscape, the BookmarkDialog is
                    // shown instead.
                    boolean usedAddBookmark = ApiServiceFactory.getInstance().getPreferences(ReaderApplicationLike.getContext())
                            .getBoolean("KEY_ADD_BOOKMARK_USED", false);
                    boolean isLandscape = ReaderEngine.getInstance().getFontManager().isLandscape();
                    if (usedAddBookmark || isLandscape) {
                        showAddBookmarkDialog();
                    } else {
                        showBookmarkGuide();
                    }

                } else {
                    SetToast.setToastStrShort(ReaderApplicationLike.getContext(), activity.getString(R.string.reader_bookpop_add_bookmark_fail));
                }
                // Reported for every add attempt that passes the page check, whether the add
                // succeeded or failed.
                ClickEventReporter.reportClick("reader_more_addbookmark_click");
            } else if (activity.getString(R.string.reader_bookpop_delete_bookmark).equals(item)) {
                if (app != null) {
                    // The success toast is shown before the page factory removes the mark, and is
                    // shown even when the factory is null.
                    SetToast.setToastStrShort(ReaderApplicationLike.getContext(), activity.getString(R.string.reader_bookpop_delete_bookmark_successfully));
                    if (app.getPageFactory() != null) {
                        app.getPageFactory().updateBookmark(false);
                    }
                } else {
                    SetToast.setToastStrShort(ReaderApplicationLike.getContext(), activity.getString(R.string.reader_bookpop_delete_bookmark_fail));
                }
            }
        }
    }

    /**
     * 添加书签步骤引导弹窗
     */
    public final void showAddBookmarkDialog() {
        ((FBReader) activity).getDialogHelper().addAndShowDialog(BookmarkDialog.class);
    }

    /**
     * 设置基础模式下 vip，分享界面
     */
    public final void updateBasicModeView() {
        // Basic mode hides VIP and sharing; updateVipView calls this last so its own VISIBLE
        // setting does not override basic mode.
        if (BridgeManager.getAppUserBridge().isBasicModel()) {
            vipLayout.setVisibility(View.GONE);
            shareView.setVisibility(View.GONE);
        }
    }

    /**
     * 如果从未使用过添加书签，那么需要显示添加书签步骤引导图
     */
    public void showBookmarkGuide() {
        // Inflated and attached only once; later calls reuse the same view, so a guide that
        // removeBookmarkGuide detached is not added back by this branch.
        if (bookmarkGuideView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            bookmarkGuideView = inflater.inflate(R.layout.reader_bookmark_guide, null);
            ViewGroup viewGroup = activity.findViewById(R.id.root_view);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            bookmarkGuideView.setLayoutParams(layoutParams);
            viewGroup.addView(bookmarkGuideView);
        }

        if (bookmarkGuideView == null) {
            return;
        }

        // Everything below casts the activity to BaseReadActivity and FBReader; any exception from
        // the casts or lookups is swallowed and the guide stays without its touch handler.
        try {
            boolean isLandscape = ReaderEngine.getInstance().getFontManager().isLandscape();
            ImageView view= bookmarkGuideView.findViewById(R.id.bookmark_guide_image);
            BaseReadActivity baseReadActivity= (BaseReadActivity) activity;
            // In full-screen portrait with the nav bar shown, the guide image is padded by the
            // nav-bar rect so it clears the bar.
            if (baseReadActivity.isFullScreenMode() && !isLandscape && baseReadActivity.isShowingNavigationBar()) {
                Rect navHeight=baseReadActivity.getNavHeightRect();
                view.setPadding(navHeight.left,navHeight.top,navHeight.right,navHeight.bottom);
            }
            bookmarkGuideView.findViewById(R.id.read_bookmark_guide_layout).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Fast repeated touches are consumed without acting, so one tap does not both
                    // dismiss the guide and hit the catalog twice.
                    if (ClickGuard.isFastClick()) {
                        return true;
                    }
                    // Any accepted touch dismisses the guide, which also marks the guide as used
                    // so it never shows again.
                    removeBookmarkGuide();
                    ((FBReader) activity).hideActivatePopup();
                    // 触摸事件，检测当前触摸位置是否点击在目录view上，如果包含，则打开目录。
                    TextView catalog = activity.findViewById(R.id.book_directory);
                    final int[] position = new int[2];
                    if (catalog != null) {
                        catalog.getLocationOnScreen(position);
                        int x = (int) event.getRawX();
                        int y = (int) event.getRawY();
                        Rect rect = new Rect();
                        rect.left = position[0];
                        rect.top = position[1];
                        rect.right = position[0] + catalog.getWidth();
                        rect.bottom = position[1] + catalog.getHeight();
                        // Hit test in screen coordinates with inclusive edges. Example: catalog at
                        // (40,100) sized 200x60 gives rect 40..240 by 100..160; a raw touch at
                        // (120,130) falls inside and opens the catalog with argument 1, while
                        // (250,130) does not.
                        if (x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom) {
                            ((FBReader) activity).openCataLog(1);
                        }
                    }
                    // Returning true consumes every touch, so nothing beneath the guide receives
                    // it.
                    return true;
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 创建分享Item
     */
    public final List<ShareChannelItem> createShareItems(boolean isNeedShareCopy, boolean isNeedShareSystem, boolean isNeedSaveToAlbum) {
        // Items are added in a fixed order: save-to-album (7), copy (5), then system share (6),
        // each only when its flag is set.
        List<ShareChannelItem> list = new ArrayList<>();
        if (isNeedSaveToAlbum) {
            list.add(new ShareChannelItem(mContext, 7));
        }
        if (isNeedShareCopy) {
            list.add(new ShareChannelItem(mContext, 5));
        }
        if (isNeedShareSystem) {
            list.add(new ShareChannelItem(mContext, 6));
        }

        return list;
    }

    public final void removeDialogView() {
        // A view with no parent (or a null view) throws here; the exception is ignored so
        // mDialogView is still cleared.
        try {
            ((ViewGroup) mDialogView.getParent()).removeView(mDialogView);
        } catch (Exception e) {
        }
        mDialogView = null;
    }

    @Override
    public void showDialog() {
        // A pairing left over from an earlier show is dropped before the new book-info request can
        // emit into it.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Requested before super.showDialog so the response can arrive while the panel is open;
        // refreshBookView then resets the overlay and fills the header from mData.
        requestBookInfo();
        super.showDialog();
        refreshBookView();

        boolean isLandscape = ReaderEngine.getInstance().getFontManager().isLandscape();
        // The nav-bar padding is applied only in portrait full-screen with the bar showing;
        // landscape keeps the layout's own padding.
        if (mDialogView != null && !isLandscape && activity instanceof BaseReadActivity) {
            BaseReadActivity baseReadActivity = (BaseReadActivity) activity;
            if (baseReadActivity.isFullScreenMode() && baseReadActivity.isShowingNavigationBar()) {
                Rect padding = baseReadActivity.getNavHeightRect();
                mDialogView.setPadding(padding.left, padding.top, padding.right, padding.bottom);
            }
        }

        if (shareView != null) {
            // bg_index value 3 selects night styling for the share row; onSharedPreferenceChanged
            // applies the same rule when the setting changes while the dialog exists.
            int style = PreferenceFactory.getInstance().getDefault(activity).getInt("bg_index", ReaderConstants.ReaderIntentConstants.counterU);
            shareView.setNightMode(style == 3);
        }
        // Runs after refreshBookView, so basic mode can hide the share view that refreshBookView
        // just made visible.
        updateVipView();
        if (readerPresenter != null) {
            readerPresenter.updateView();
            readerPresenter.fitLandScapeAndNight(isLandscape, BridgeManager.getAppUserBridge().isDarkMode());
        }
    }

    public void updateBookmarkText() {
        // Label reflects whether the current reader page already holds a bookmark; a null app,
        // factory or page shows the "add" label.
        FBReaderApp mFBReaderApp =  ((FBReader) activity).getFBReaderApp();
        boolean isExistBookmark = false;
        if (mFBReaderApp != null && mFBReaderApp.getPageFactory() != null) {
            ReaderPage mReaderPage = mFBReaderApp.getPageFactory().getCurrentReaderPage();
            isExistBookmark = mReaderPage != null && mReaderPage.hasBookmark();
        }
        if (isExistBookmark) {
            bookmarkText.setText(activity.getString(R.string.reader_bookpop_delete_bookmark));
        } else {
            bookmarkText.setText(activity.getString(R.string.reader_bookpop_add_bookmark));
        }
    }

    public final void refreshBookView() {
        // Clears any loading state left from an earlier share wait, even when there is no data.
        floatingRoot.setVisibility(View.GONE);
        if (getDialogView() != null) {
            getDialogView().setEnabled(true);
        }
        if (mData == null) {
            return;
        }

        // Book type "1" hides the header, report and share entries; every other type, including
        // null, shows them and loads the cover, name and author.
        if (!"1".equals(mData.getBookType())) {
            shareGroup.setVisibility(View.VISIBLE);
            reportLayout.setVisibility(View.VISIBLE);
            shareView.setVisibility(View.VISIBLE);
            try {
                showBookInfo(mData.getBookImageLink(), mData.getBookName(), mData.getBookAuthor());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            shareGroup.setVisibility(View.GONE);
            reportLayout.setVisibility(View.GONE);
            shareView.setVisibility(View.GONE);
        }
        // Always refreshed when mData is set, so the label handleBookmarkItem compares against
        // matches the current page.
        updateBookmarkText();
    }

    public final void updateVipView() {
        if (!(activity instanceof FBReader)) {
            return;
        }
        FBReader FBReader = (FBReader) activity;
        /* 青少年模式 当前处于有序看书模式 去除VIP相关 */
        if (isYoungMode()) {
            vipLayout.setVisibility(View.GONE);
        } else {
            boolean isVip = BridgeManager.getAppUserBridge().isVipUser(ReaderApplicationLike.getContext());
            vipLayout.setVisibility(View.VISIBLE);
            // Existing VIP users see the renew label, others the buy label.
            vipText.setText(FBReader.getString(isVip ? R.string.reader_bookpop_vip_renew : R.string.reader_bookpop_vip_buy));
        }

        updateBasicModeView();
    }

    /**
     * 是否为青少年模式有序看书
     */
    public final boolean isYoungMode() {
        return BridgeManager.getAppUserBridge().isYoungModel();
    }

    @Override
    public void onClick(View view) {
        // Rapid repeated clicks on the same view are ignored before any branch runs.
        if (FastClickChecker.isFastClick(view)) {
            return;
        }
        if (view.getId() == R.id.report) {
            openReport();
            dismissDialog();
            if (activity instanceof FBReader) {
                ((FBReader) activity).hideActivatePopup();
            }
        } else if (view.getId() == R.id.vip) {
            BridgeManager.getPageRouterBridge().startVipPay(activity, "read_more");
            ClickEventReporter.reportClick("reader_more_noadvip_click");
            dismissDialog();
            if (activity instanceof FBReader) {
                ((FBReader) activity).hideActivatePopup();
            }

        } else if (view.getId() == R.id.add_bookmark) {
            if (view instanceof LinearLayout) {
                // The label text, not a stored flag, decides whether handleBookmarkItem adds or
                // deletes.
                handleBookmarkItem(bookmarkText.getText());
            }

            dismissDialog();

            // Read after handleBookmarkItem: on a first-ever add, the guide is showing and the
            // flag is still false, so the popup stays under the guide, whose touch handler hides
            // it later.
            boolean usedAddBookmark = ApiServiceFactory.getInstance()
                    .getPreferences(ReaderApplicationLike.getContext())
                    .getBoolean("KEY_ADD_BOOKMARK_USED", false);
            if (activity instanceof FBReader && usedAddBookmark) {
                ((FBReader) activity).hideActivatePopup();
            }
        } else if (view.getId() == R.id.book_click) {
            openBookDetail();
            dismissDialog();
            if (activity instanceof FBReader) {
                ((FBReader) activity).hideActivatePopup();
            }
        } else if (view.getId() == R.id.space) {
            // The space view and the dialog root both route here, but only the space id dismisses;
            // the root has no branch, so a click on it is swallowed.
            dismissDialog();
        }
    }

    @Override
    public void setData(KMBook dataSource) {
        super.setData(dataSource);

    }


    /**
     * 去除书签步骤引导
     */
    public final void removeBookmarkGuide() {
        // Hidden first, then detached, so the view is gone even if it has no parent.
        if (null != bookmarkGuideView) {
            bookmarkGuideView.setVisibility(View.GONE);
        }
        if (null != bookmarkGuideView && null != bookmarkGuideView.getParent()) {
            ((ViewGroup) bookmarkGuideView.getParent()).removeView(bookmarkGuideView);
        }

        // Marks the guide as seen, so later bookmark adds go to the BookmarkDialog instead.
        ApiServiceFactory.getInstance().getPreferences(ReaderApplicationLike.getContext())
                .putBoolean("KEY_ADD_BOOKMARK_USED", true);
    }

    /**
     * Requires bookImage to be a QMDraweeView. Empty name or author leaves the previous text in
     * place rather than clearing it.
     */
    public void showBookInfo(String imageUrl, String name, String author) {
        ((QMDraweeView) bookImage).setImageURI(imageUrl);
        if (!TextUtils.isEmpty(author)) {
            authorView.setText(author);
        }
        if (!TextUtils.isEmpty(name)) {
            bookNameView.setText(name);
        }
    }

    /**
     * 拉取信息
     */
    public void requestBookInfo() {
        // No request for an absent book or for type "1", which shows no share row.
        if (mData == null || "1".equals(mData.getBookType())) {
            return;
        }

        // bookId is compared by reference with mData's id; when they are not the same reference,
        // the cache is cleared and bookId updated.
        if (mData.getBookId() != bookId) {
            bookInfo = null;
            bookId = mData.getBookId();
        }
        // A cached error result is discarded so this show retries the request.
        if (bookInfo != null && bookInfo.errors != null) {
            bookInfo = null;
        }
        if (bookInfo == null) {
            bookInfoModel.getBookInfo(String.valueOf(bookId)).subscribeWith(new SimpleObserver<BookInfoResponse>() {
                @Override
                public void doOnNext(BookInfoResponse response) {
                    bookInfo = response;
                    // Emitted even when no pairing is subscribed; PublishSubject then drops it,
                    // and a later share click pushes the cached bookInfo itself.
                    bookInfoSubject.onNext(response);
                }

                @Override
                public void onNetError(Throwable e) {
                    super.onNetError(e);
                    // Network failures become a response whose errors title holds the message;
                    // handleShareResult shows that title as a toast.
                    BookInfoResponse errorresponse = new BookInfoResponse();
                    BaseResponse.Errors te = new BaseResponse.Errors();
                    errorresponse.errors = te;
                    te.title = "书籍信息获取失败，请检查网络后重试";
                    bookInfo = errorresponse;
                    bookInfoSubject.onNext(errorresponse);
                }

                @Override
                public void onResponseError(BaseResponse.Errors errors) {
                    super.onResponseError(errors);
                    // Server errors get an errors object with no title, so handleShareResult skips
                    // the title toast and, with no data, shows the generic share error.
                    bookInfo = new BookInfoResponse();
                    bookInfo.errors = new BaseResponse.Errors();
                    bookInfoSubject.onNext(bookInfo);
                }
            });
        }
    }

    public void subscribeShareResult() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        // zip pairs the n-th book info with the n-th share item; with a fresh subscription per
        // click, the first of each completes the share. No error handler is given to subscribe.
        disposable = Observable.zip(bookInfoSubject, shareItemSubject, new BiFunction<BookInfoResponse, ShareChannelItem, Boolean>() {
            @Override
            public Boolean apply(BookInfoResponse response, ShareChannelItem itemSharePopBO) throws Exception {
                floatingRoot.setVisibility(View.GONE);
                if (getDialogView() != null) {
                    getDialogView().setEnabled(true);
                }
                handleShareResult(response, itemSharePopBO);
                return true;
            }
        }).subscribe();
    }

    public void copyLink(String link) {
        shareView.copyToClipboard(link);
        // The toast is shown right after copyToClipboard returns, whatever its outcome.
        SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "复制成功");
    }

    public void shareWithSystem(String info) {
        shareView.shareContent(activity, info, "link");
    }

    public void shareEntity(KMShareEntity entity) {
        shareView.shareLink(activity, entity);
    }

    public void handleShareResult(BookInfoResponse response, ShareChannelItem item) {
        // Checks run in order: error title, then missing data or share link, each stopping with a
        // toast; only a response with data and a non-empty link reaches the share.
        if (response == null) {
            return;
        }
        if (response.errors != null && !TextUtils.isEmpty(response.errors.title)) {
            SetToast.setToastStrShort(ReaderApplicationLike.getContext(), response.errors.title);
            return;
        }
        if (response.getData() == null || TextUtils.isEmpty(response.getData().getShare_link())) {
            SetToast.setToastStrShort(ReaderApplicationLike.getContext(), ReaderApplicationLike.getContext().getString(R.string.share_error_message));
            return;
        }

        if (item == null || response.getData() == null) {
            return;
        }

        String mShareTitle = response.getData().getShare_standard_title();
        // Falls back to the app name when the server gives no standard title.
        if (TextUtils.isEmpty(mShareTitle)) {
            mShareTitle = activity.getString(R.string.reader_app_name);
        }

        switch (item.getType()) {
            case 0:
            case 1:
            case 3:
            case 4:
                // Types 0, 1, 3 and 4 share a full link card; the channel type is passed through
                // so ShareView picks the target.
                KMShareEntity shareEntity = new KMShareEntity();
                shareEntity.setTitle(mShareTitle);
                shareEntity.setShare_type(item.getType());
                shareEntity.setDesc(response.getData().getShare_description());
                shareEntity.setLink(response.getData().getShare_link());
                shareEntity.setThumbimage(response.getData().getImage_link());
                shareEntity.setImg_url(response.getData().getShare_image_link());


                shareEntity(shareEntity);

                break;
            case 5:
                // Title and link are joined with no separator, e.g. title "T" and link "L" give
                // "TL".
                copyLink(mShareTitle + response.getData().getShare_link());
                break;
            case 6:
                shareWithSystem(mShareTitle + response.getData().getShare_link());
                break;

            // Any other type, such as 7, shares nothing but still dismisses the panel below.
            default:
                break;
        }

        dismissDialog();
        if (activity instanceof FBReader) {
            ((FBReader) activity).hideActivatePopup();
        }
    }

    /**
     * 进入书籍详情页
     */
    public void openBookDetail() {
        // A true result means the standard-mode prompt was shown instead, so navigation stops.
        if (BridgeManager.getHomeService().getStateAndShowStandardModeDialog(activity)) {
            return;
        }
        ClickEventReporter.reportClick("reader_more_bookdetails_click");
        if (!LoginManager.isAvailable()) {
            SetToast.setToastStrShort(ReaderApplicationLike.getContext(), ErrorMessages.MESSAGES.get(100000));
            return;
        }

        // The book comes from the reader activity, not from mData, so it follows the book
        // currently open.
        KMBook book = null;
        if (activity instanceof FBReader) {
            book = ((FBReader) activity).getBaseBook();
        }

        if (book == null) {
            SetToast.setToastStrShort(ReaderApplicationLike.getContext(), activity.getResources().getString(R.string.remind_no_book_detail));

            return;
        }

        String type = book.getBookType();

        if (TextUtil.isEmpty(type)) {
            return;
        }

        // Types "0", "2" and "3" open the detail page with the same arguments; any other non-empty
        // type shows the no-detail toast.
        if ("0".equals(type)) {
            String id = book.getBookId();
            BridgeManager.getPageRouterBridge().startDetailActivity(activity, id, true);
        } else if ("2".equals(type) || "3".equals(type)) {
            String id = book.getBookId();
            BridgeManager.getPageRouterBridge().startDetailActivity(activity, id, true);
        } else {
            SetToast.setToastStrShort(ReaderApplicationLike.getContext(), activity.getResources().getString(R.string.remind_no_book_detail));

        }
    }

    public void reportShareClick(ShareChannelItem data) {
        if (data == null)
            return;
        // Types 2 and 7, and any other unlisted type, report no click event.
        switch (data.getType()) {
            case 5:
                ClickEventReporter.reportClick("reader_more_copylink_click");
                break;
            case 0:
                ClickEventReporter.reportClick("reader_more_wechatshare_click");
                break;
            case 1:
                ClickEventReporter.reportClick("reader_more_momentshare_click");
                break;
            case 3:
                ClickEventReporter.reportClick("reader_more_qqshare_click");
                break;
            case 4:
                ClickEventReporter.reportClick("reader_more_qqzoneshare_click");
                break;
            case 6:
                ClickEventReporter.reportClick("reader_more_othershare_click");
                break;
        }
    }

    public void openReport() {
        if (BridgeManager.getHomeService().getStateAndShowStandardModeDialog(activity)) {
            return;
        }

        // Without an FBReader or an open book, nothing is opened and no click is reported.
        KMBook book = null;
        if (activity instanceof FBReader) {
            book = ((FBReader) activity).getBaseBook();
        }
        if (book == null) {
            return;
        }

        // The report page receives a JSON string with book and chapter ids and names; a
        // JSONException skips the launch but the click is still reported.
        try {
            JSONObject object = new JSONObject();
            object.put("book_id", book.getBookId());
            object.put("book_title", book.getBookName());
            object.put("chapter_id", book.getBookChapterId());
            object.put("chapter_name", book.getBookChapterName());
            BridgeManager.getPageRouterBridge().startReportActivity(activity, object.toString());
        } catch (JSONException e) {
        }
        ClickEventReporter.reportClick("reader_more_report_click");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {
        // Pairs with the registration in createDialogView, so the listener does not outlive the
        // activity.
        PreferenceFactory.getInstance().getDefault(activity).unregisterChangeListener("bg_index", this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // The changed key s is not checked; bg_index is re-read on every callback and night
        // styling applied when it equals 3.
        if (shareView != null) {
            int style = sharedPreferences.getInt("bg_index", ReaderConstants.ReaderIntentConstants.counterU);
            shareView.setNightMode(style == 3);
        }
    }

    public void setReaderPresenter(IBsReaderPresenterBridge bsReaderMoreManager) {
        // KMDialogHelper.addDialog creates the view at once, before the menu sets the presenter.
        if (readerPresenter == null && bsReaderMoreManager != null && mDialogView != null) {
            bsReaderMoreManager.addView((LinearLayout) mDialogView.findViewById(R.id.ll_item_layout));
        }
        readerPresenter = bsReaderMoreManager;
    }
}
