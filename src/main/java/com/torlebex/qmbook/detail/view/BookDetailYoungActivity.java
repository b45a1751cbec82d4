/*
 * Activity for the book detail page, with a collapsing header and a custom title bar. inject()
 * obtains the foot provider and the ViewModel and observes two LiveData streams. onLoadData()
 * takes the book id from the intent and calls loadBook, and the book stream then fills the head
 * and info views, records an open event and switches the title bar to its transparent style. The
 * state stream maps each ViewModel state onto a load-status layout, some with a retry button.
 * createSuccessView() builds the view tree and ties the title bar's style and alpha to the
 * AppBarLayout offset. Network changes and retry buttons reload through loadBookWithMode(bookId,
 * "1").
 */
package com.torlebex.qmbook.detail.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.appbar.AppBarLayout;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookActivity;
import com.torlebex.qmbook.detail.model.response.BookDetailResponse;
import com.torlebex.qmbook.detail.view.widget.BookDetailHeadView;
import com.torlebex.qmbook.detail.view.widget.BookDetailYoungInfoView;
import com.torlebex.qmbook.detail.view.widget.BookDetailYoungTitleBar;
import com.torlebex.qmbook.detail.viewmodel.BookDetailYoungViewModel;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmsdk.net.networkmonitor.NetworkType;
import com.torlebex.qmsdk.net.networkmonitor.OnNetworkChange;
import com.torlebex.qmutil.TextUtil;

import java.util.HashMap;

import unnamed.BookDetailFootProvider;
import unnamed.BookNavigator;
import unnamed.EventBus;
import unnamed.NetworkMonitor;
import unnamed.NetworkUtil;
import unnamed.StatisticsAgent;
import unnamed.StatusBarUtil2;
import unnamed.UriRouter;
import unnamed.UserManager;

/**
 * 青少年书籍详情页
 */
public class BookDetailYoungActivity extends BaseBookActivity {

    public BookDetailHeadView headView;
    public LinearLayout footView;

    public BookDetailYoungInfoView infoView;

    public AppBarLayout appBarLayout;

    public BookDetailYoungTitleBar titleBar;
    public View downloadView;

    /**
     * Set from the intent in onLoadData and then replaced by the id of the loaded book.
     */
    public String bookId;
    public String bookTitle;
    /**
     * Taken from the router in inject() unless already set. It supplies the foot and download
     * views and receives light/dark style changes.
     */
    public BookDetailFootProvider bookDetailHelper;
    public BookDetailYoungViewModel viewModel;
    /**
     * Last AppBarLayout offset handled, so that repeated callbacks with the same offset are
     * skipped.
     */
    public volatile int scrollOffset;
    /**
     * Assigned in createSuccessView and used by the go-to-bookstore button.
     */
    public Context context;
    /**
     * Records which title-bar style is applied, so each style change runs once per switch and not
     * on every scroll event.
     */
    public boolean titleBarTransparent = false;

    public String getBookId() {
        return bookId;
    }

    /**
     * Gives the same result as getTitleBarName(): the ViewModel's title, or "" before the
     * ViewModel exists.
     */
    public String getViewModelTitle() {
        if (viewModel != null) {
            return viewModel.getBookTitle();
        }
        return "";
    }

    @NonNull
    public String getBookTitle() {
        // Never returns null: an empty or missing title becomes "".
        return TextUtil.isEmpty(bookTitle) ? "" : bookTitle;
    }

    @OnNetworkChange
    public void onNetworkChanged(NetworkType networkType, NetworkType oldNetworkType) {
        // Reloads only while no valid data is shown. It sets load status 1 before the request.
        if (!hasValidData()) {
            notifyLoadStatus(1);
            viewModel.loadBookWithMode(bookId, "1");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy.
        NetworkMonitor.getInstance().register(this);
    }

    public final void applyTransparentTitleBar() {
        // Guarded by the flag, so calling this again while already transparent changes nothing.
        if (!titleBarTransparent) {
            titleBar.setRootBackgroundResource(android.R.color.transparent);
            titleBar.setTitleBarName("");
            titleBar.setLeftResource(R.drawable.app_bar_btn_back_white_default);
            titleBar.setRightResource(R.drawable.app_bar_icon_more_white_default);
            int moreTextColor = ContextCompat.getColor(this, R.color.white);
            titleBar.setMoreTextColor(moreTextColor);
            titleBar.applyShareStyle(moreTextColor, R.drawable.app_bar_icon_withtext_share_white_default);
            titleBarTransparent = true;
        }
    }

    /**
     * 跳转到书苑
     */
    public final void showGoBookstoreEmpty() {
        // Switches to status 5 and then relabels the shared empty-data view. Its button leads to
        // the main activity with argument 1 and closes this page.
        notifyLoadStatus(5);
        getLoadStatusLayout().getEmptyDataView().setEmptyDataButton(getString(R.string.book_detail_go_bookstore));
        getLoadStatusLayout().getEmptyDataView().setEmptyDataText(getString(R.string.book_detail_obtained));
        getLoadStatusLayout().getEmptyDataView().setEmptyDataTipsText(getString(R.string.book_detail_go_bookstore_look));
        getLoadStatusLayout().getEmptyDataView().getEmptyDataButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookNavigator.startMainActivity(context, 1);
                BookDetailYoungActivity.this.finish();
            }
        });

    }

    @Override
    public View createSuccessView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_book_detail_young, null);
        // context must be set here before any click handler that uses it can run.
        context = this;
        findView(view);
        setCloseSlidingPane(false);
        if (bookDetailHelper != null) {
            // Gives the provider this activity and registers the activity as its observer, so the
            // foot view can act on the page.
            bookDetailHelper.setBookDetailActivity(BookDetailYoungActivity.this);
            bookDetailHelper.addObserver(this);
        }

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                try {
                    // Identical offsets arrive repeatedly while the layout settles, so they return
                    // early and nothing is restyled.
                    if (scrollOffset == verticalOffset) {
                        return;
                    }
                    scrollOffset = verticalOffset;
                    // Offset 0 means the header is fully expanded: the bar is transparent with
                    // white icons at full alpha.
                    if (verticalOffset == 0) {
                        applyTransparentTitleBar();
                        titleBar.setAlpha(1f);
                        if (null != bookDetailHelper)
                            bookDetailHelper.setLightStyle(true);
                    } else if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                        titleBar.setAlpha(1f);
                        if (bookDetailHelper != null) {
                            bookDetailHelper.setLightStyle(false);
                        }
                        StatusBarUtil2.setStatusBarDarkFont(BookDetailYoungActivity.this, true);
                    } else {
                        double abs = (double) Math.abs(verticalOffset);
                        double totalScrollRange = (double) Math.abs(appBarLayout.getTotalScrollRange());
                        // Title bar fades in with the scroll, starting from 0.3
                        float ratio = (float) (abs / totalScrollRange) + 0.3f;

                        // The first partial scroll after the transparent state switches the bar to
                        // a white background with dark icons and the book title.
                        if (titleBarTransparent) {
                            titleBar.setTitleBarName(getTitleBarName());
                            titleBar.setRightResource(R.drawable.book_detail_selector_nav_more_default);
                            int moreTextColor = ContextCompat.getColor(BookDetailYoungActivity.this, R.color.color_222222);
                            titleBar.setMoreTextColor(moreTextColor);
                            titleBar.applyShareStyle(moreTextColor, R.drawable.app_bar_icon_withtext_share_default);
                            titleBar.setRootBackgroundResource(android.R.color.white);
                            titleBar.setLeftResource(R.drawable.km_ui_title_bar_selector_nav_back);
                            titleBarTransparent = false;
                        }
                        if (bookDetailHelper != null) {
                            bookDetailHelper.setLightStyle(false);
                        }
                        titleBar.setAlpha(ratio);
                        StatusBarUtil2.setStatusBarDarkFont(BookDetailYoungActivity.this, ratio >= 0.8);
                    }
                } catch (Exception e) {
                }
            }
        });

        titleBar.setOnClickListener(new KMBaseTitleBar.OnClickListener() {
            @Override
            public void onLeftClick(View v) {
                // The back arrow shares exit() with the hardware back key.
                BookDetailYoungActivity.this.exit();
            }

            @Override
            public void onRightClick(View v, int num) {
            }
        });

        if (headView != null) {
            // Called after the title bar is found, so the head view can pad itself for the bar
            // overlaying it.
            headView.updatePaddingForTitleBar(this);
        }
        return view;
    }

    public final void findView(View view) {
        headView = view.findViewById(R.id.head_view);
        footView = view.findViewById(R.id.book_detail_foot_view);
        infoView = view.findViewById(R.id.info_view);
        appBarLayout = view.findViewById(R.id.book_detail_app_bar);
        titleBar = view.findViewById(R.id.book_detail_title_bar);

        // The provider's foot view is added full width (-1 = MATCH_PARENT) with wrapped height (-2
        // = WRAP_CONTENT), pinned to the bottom.
        if (bookDetailHelper != null) {
            View detailView = bookDetailHelper.getBookDetailFootView(this);
            CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(-1, -2);
            layoutParams.gravity = Gravity.BOTTOM;
            detailView.setLayoutParams(layoutParams);
            this.footView.addView(detailView);

            // The download view goes into the custom title bar only if that bar was found in the
            // layout.
            downloadView = bookDetailHelper.getBookDownloadView(BookDetailYoungActivity.this);
            if (null != titleBar) {
                titleBar.setDownloadView(downloadView);
            }
        }
    }

    @Override
    public int getStintCode() {
        return 17;
    }

    @Override
    public String getTitleBarName() {
        if (viewModel != null) {
            return viewModel.getBookTitle();
        }
        return "";
    }

    @Override
    public void bindEmptyDataView(@NonNull KMMainEmptyDataView emptyDataView) {
        // The base empty view's button reloads in mode "1" without first setting a loading status.
        emptyDataView.getEmptyDataButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.loadBookWithMode(bookId, "1");
            }
        });
    }

    @Override
    public void inject() {
        // A provider set before inject() is kept, not replaced.
        if (bookDetailHelper == null) {
            bookDetailHelper = UriRouter.getBookDetailFootProvider();
        }
        // ViewModelProvider returns the same instance for this activity across configuration
        // changes.
        viewModel = new ViewModelProvider(this).get(BookDetailYoungViewModel.class);
        viewModel.getBookLiveData().observe(this, new Observer<BookDetailResponse.DataBean.BookBean>() {
            @Override
            public void onChanged(@NonNull BookDetailResponse.DataBean.BookBean book) {
                // The base activity's title bar is hidden once data arrives, because the page uses
                // its own overlaying bar.
                if (getTitleBarView() != null) {
                    getTitleBarView().setVisibility(View.GONE);
                }
                applyTransparentTitleBar();

                headView.setContentData(book);
                // bookId now comes from the response, so later reloads use the server's id.
                bookId = book.getId();
                bookTitle = book.getTitle();
                infoView.setKmBook(viewModel.getBook2());
                infoView.setBookInfoData(book);
                if (footView != null && bookDetailHelper != null) {
                    // Download info is refreshed only when the foot view exists and a provider is
                    // present.
                    bookDetailHelper.refreshBookDownInfo(viewModel.getKMBook(), book.getLink());
                }
                // The open event carries only the book id. It is always sent to StatisticsAgent,
                // and uploaded through the app service only when the user manager allows it.
                HashMap<String, String> map = new HashMap<>();
                map.put("bookid", bookId);
                StatisticsAgent.onEvent("detail_#_#_open", map);
                if (UserManager.getInstance().shouldUploadEvent()) {
                    UriRouter.getAppService().uploadEvent("detail_#_#_open", map);
                }
            }
        });

        viewModel.getStateLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer status) {
                // A null state is ignored, so the current layout stays on screen.
                if (status == null) {
                    return;
                }
                switch (status) {
                    // State 259 shows the error text with a retry button while a network is
                    // available, and status 4 otherwise.
                    case 259:
                        if (NetworkUtil.isNetworkAvailable()) {
                            if (getTitleBarView() != null) {
                                getTitleBarView().setVisibility(View.VISIBLE);
                            }

                            notifyLoadStatus(5);
                            getLoadStatusLayout().getEmptyDataView().setEmptyDataText(getString(R.string.error_message));
                            getLoadStatusLayout().getEmptyDataView().setEmptyDataButton(getString(R.string.retry));
                            getLoadStatusLayout().getEmptyDataView().getEmptyDataButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    notifyLoadStatus(1);
                                    // Retry sets status 1 first, so the loading state shows during
                                    // the request.
                                    viewModel.loadBookWithMode(bookId, "1");
                                }
                            });
                        } else {
                            notifyLoadStatus(4);
                        }
                        break;
                    // State 257 maps to status 3, state 261 to the go-to-bookstore page, and any
                    // other state to status 2.
                    case 257:
                        notifyLoadStatus(3);
                        break;
                    case 261:
                        showGoBookstoreEmpty();
                        break;
                    default:
                        notifyLoadStatus(2);
                        break;
                }
            }
        });

    }

    @Override
    public void onLoadData() {
        Intent intent = getIntent();
        // The extra comes first. The URI query parameter of the same name is used only when the
        // extra is empty, e.g. a URI ending in ?INTENT_BOOK_ID=123 with no extra gives "123".
        // Without an intent the id is "".
        String bookId = "";
        if (intent != null) {
            bookId = intent.getStringExtra("INTENT_BOOK_ID");
            Uri data = intent.getData();
            if (TextUtil.isEmpty(bookId) && data != null) {
                bookId = data.getQueryParameter("INTENT_BOOK_ID");
            }
        }
        this.bookId = bookId;
        viewModel.loadBook(bookId);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // On return to the page, the provider restarts only if this page was opened with
        // INTENT_FROM_SHELF set to true and the foot view exists.
        if (getIntent() != null && getIntent().hasExtra("INTENT_FROM_SHELF") && getIntent().getBooleanExtra("INTENT_FROM_SHELF", false) && footView != null) {
            if (bookDetailHelper != null) {
                bookDetailHelper.restart();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetworkMonitor.getInstance().unregister(this);
        // Unregisters only when currently registered with the EventBus.
        if (EventBus.getInstance().isRegistered(this)) {
            EventBus.getInstance().unregister(this);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so it follows the same exit path as the title bar's back arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        // If the main activity is not in the stack and fewer than two activities are open, the
        // main activity is started with argument 1 before finishing, so closing this page does not
        // leave the app without its main screen.
        if (!UriRouter.getAppService().containMainActivity() && AppManager.getInstance().getActivityCount() < 2) {
            BookNavigator.startMainActivity(this, 1);
        }
        finish();
    }

    public BookDetailResponse.DataBean.BookBean getBookBean() {
        // Returns null until the ViewModel has been created in inject().
        if (viewModel != null) {
            return viewModel.getBook2();
        }
        return null;
    }


}
