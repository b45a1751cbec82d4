/*
 * Shows one book's detail page as a recycler list with a scroll-driven title bar and a footer
 * taken from a foot provider. inject reads the book id, creates the view model and subscribes to
 * its live data. onLoadData asks the view model for the detail, and the observers then push the
 * results into the title bar, the footer, the list adapters and the load-status layout. Follow
 * requests from the header or a popup go through followAuthor to the view model, and the results
 * come back through the follow and toast live data. Event bus and network callbacks trigger
 * scrolling, reloads, opening the reader and syncing follow state, and needsRefresh carries a
 * book-store event over to the next onResume.
 */
package com.torlebex.qmbook.detail.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookAnimActivity;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.comment.model.entity.FollowPersonEntity;
import com.torlebex.qmbook.detail.model.response.BookDetailMapEntity;
import com.torlebex.qmbook.detail.model.response.BookDetailResponse;
import com.torlebex.qmbook.detail.model.response.PopupInfo;
import com.torlebex.qmbook.detail.view.widget.AuthorInfoView;
import com.torlebex.qmbook.detail.view.widget.BookDetailLayoutManager;
import com.torlebex.qmbook.detail.view.widget.BookDetailTitleBar;
import com.torlebex.qmbook.detail.view.widget.FirstChapterCoverView;
import com.torlebex.qmbook.detail.viewmodel.BookDetailViewModel;
import com.torlebex.qmbook.utils.BookStoreInLineEvent;
import com.torlebex.qmres.KMRecyclerView;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmsdk.net.networkmonitor.NetworkType;
import com.torlebex.qmsdk.net.networkmonitor.OnNetworkChange;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.bookstore.event.BookStoreServiceEvent;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmservice.user.event.UserServiceEvent;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenBangsAdaptationUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.lanlevio.delegate.RecyclerDelegateAdapter;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.BookDetailFootProvider;
import unnamed.BookDetailHeaderAdapter;
import unnamed.BookNavigator;
import unnamed.BackgroundExecutor;
import unnamed.AppContextHolder;
import unnamed.EventBus;
import unnamed.FollowDialogHelper;
import unnamed.FollowTipDialog;
import unnamed.LoginDialogHelper;
import unnamed.NetworkMonitor;
import unnamed.StatisticsAgent;
import unnamed.StatusBarUtil2;
import unnamed.SubscribeEvent;
import unnamed.UriRouter;
import unnamed.UserManager;

/**
 * title 书籍详情页
 */
public class BookDetailActivity extends BaseBookAnimActivity {

    public static final String TAG = "BookDetail";

    public Context context;
    public KMRecyclerView recyclerView;
    public LinearLayout footView;
    public BookDetailTitleBar titleBar;
    public BookDetailLayoutManager layoutManager;
    public BookDetailViewModel viewModel;
    public RecyclerDelegateAdapter delegateAdapter;
    public String bookId;
    public String bookTitle;

    public BookDetailHeaderAdapter bookDetailAdapter;
    public BookDetailFootProvider helper;
    /**
     * Title bar dimension plus status bar height. It offsets the layout manager, together with
     * spacing it sets the header's top offset, and it is subtracted when the title bar's maximum
     * scroll is computed.
     */
    public int titleBarHeight;
    public int spacing;
    public View downloadView;
    /**
     * Set by every non-null book-store service event and cleared by reportVisibleItems, so visible
     * items are reported at most once per event, on the next resume.
     */
    public volatile boolean needsRefresh = false;
    /**
     * Running sum of every vertical scroll delta since the list was created. It is the only scroll
     * position the title bar receives.
     */
    public int scrollOffset;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is paired with NetworkMonitor.getInstance().unregister(this) in onDestroy.
        NetworkMonitor.getInstance().register(this);
    }


    /**
     * Back handling follows a strict order: a loading view is removed first, then any open dialogs
     * are dismissed, and only when neither is present does the page finish. One back press
     * therefore does one of these three things.
     */
    @Override
    public void setExitSwichLayout() {
        if (LoadingViewManager.hasLoadingView()) {
            LoadingViewManager.removeLoadingView();
        } else if (getDialogHelper().isDialogShow()) {
            getDialogHelper().dismissAllDialog();
        } else {
            finish();
        }
    }

    @Override
    public void bindEmptyDataView(@NonNull KMMainEmptyDataView netErrorView) {
        // The retry button sets load status 1 and then requests the book data again for the
        // current bookId.
        netErrorView.getEmptyDataButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyLoadStatus(1);
                viewModel.loadBookData(bookId);
            }
        });
    }

    @Override
    public View createSuccessView() {
        // Builds the content view and wires the foot provider to this activity. The provider is
        // skipped when inject left helper null.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_book_detail, null);
        this.context = this;
        findView(view);
        setCloseSlidingPane(false);
        if (helper != null) {
            helper.setBookDetailActivity(this);
            helper.addObserver(this);
        }
        titleBar.setOnClickListener(new KMBaseTitleBar.OnClickListener() {
            @Override
            public void onLeftClick(View view) {
                setExitSwichLayout();
            }

            @Override
            public void onRightClick(View view, int index) {

            }
        });
        return view;
    }

    public final void findView(View view) {
        // Example: a 150 px title bar and a 60 px status bar give 210 px, and this value is used
        // everywhere the page needs the title bar's full height.
        titleBarHeight = KMScreenUtil.getDimensPx(this, R.dimen.km_title_bar_height_52) + StatusBarUtil2.getStatusBarHeight(this);
        spacing = KMScreenUtil.getDimensPx(this, R.dimen.dp_6);

        recyclerView = view.findViewById(R.id.recycler_view);

        layoutManager = new BookDetailLayoutManager(this);
        layoutManager.setOffset(titleBarHeight);
        recyclerView.setLayoutManager(layoutManager);
        // getDelegateAdapter is lazy, so the recycler view and the header adapter below get the
        // same instance.
        recyclerView.setAdapter(getDelegateAdapter());

        // The header starts below the title bar plus spacing. With 210 and 18 px it starts at 228.
        // Author follow clicks and first-chapter callbacks are sent back into this activity and
        // its view model.
        bookDetailAdapter = new BookDetailHeaderAdapter(this, getDelegateAdapter(), bookId, titleBarHeight + spacing, new AuthorInfoView.FollowClickListener() {
            @Override
            public void onFollow(@NonNull String authorId, boolean isFollow) {
                // Logged-in users follow or unfollow directly. Everyone else first sees the follow
                // tip dialog, and that dialog routes its confirmation back into followAuthor.
                if (UserManager.getInstance().isLogin()) {
                    followAuthor(authorId, isFollow);
                } else {
                    showFollowTip(authorId, isFollow,
                            AppContextHolder.getContext().
                                    getString(R.string.follow_tourist_tip_title),
                            AppContextHolder.getContext().getString(R.string.follow_white_tip_desc));
                }
            }
        }, new FirstChapterCoverView.ExpandListener() {
            @Override
            public void onExpand() {
                viewModel.insertExpandList(bookId);
            }

            @Override
            public void onChapterJump(KMBook kmBook) {
                viewModel.loadBookInShelf(kmBook);
            }
        });

        footView = view.findViewById(R.id.book_detail_foot_view);
        titleBar = view.findViewById(R.id.book_detail_title_bar);

        // The footer and the download view come only from the provider. Without a helper, footView
        // stays empty and the title bar gets no download view.
        if (helper != null) {
            View bookDetailFootView = helper.getBookDetailFootView(this);
            // Bottom gravity with full width and wrapped height. The params are CoordinatorLayout
            // params even though the view is added to a LinearLayout.
            CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            bookDetailFootView.setLayoutParams(layoutParams);

            footView.addView(bookDetailFootView);

            downloadView = helper.getBookDownloadView(this);
            if (titleBar != null) {
                titleBar.setDownloadView(downloadView);
            }

        }

        /*对recyclerview进行设置*/
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when scrolling down and negative when scrolling up, so the sum
                // follows the list's scroll position as long as every change arrives here.
                scrollOffset += dy;
                titleBar.onScrolled(scrollOffset);
            }
        });

        KMScreenBangsAdaptationUtil.register(this);

    }

    @Override
    public boolean isActivityTitleBarEnable() {
        return false;
    }

    @Override
    public String getTitleBarName() {
        return "";
    }

    @Override
    public void onLoadData() {
        // The load request is posted to the recycler view rather than made directly, so it runs on
        // the UI thread after the current work finishes. If the view is not yet attached, it runs
        // once the view is attached.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                viewModel.loadBookDetail(bookId);
            }
        });
    }

    @Override
    public int getStintCode() {
        return 17;
    }

    @Override
    public void initData() {
        super.initData();
        // The check guards against registering twice if initData runs again. onDestroy does the
        // matching isRegistered check before it unregisters.
        if (!EventBus.getInstance().isRegistered(this)) {
            EventBus.getInstance().register(this);
        }
    }

    @Override
    public void inject() {
        /*接收bookId*/
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Both branches read the same key. When there are no extras, getStringExtra returns
            // null, so bookId stays null.
            bookId = intent.getExtras().getString("INTENT_BOOK_ID");
        } else {
            bookId = intent.getStringExtra("INTENT_BOOK_ID");
        }
        // The provider is taken only once, so a helper that already exists is kept.
        if (helper == null) {
            helper = UriRouter.getFootProvider();
        }

        viewModel = new ViewModelProvider(this).get(BookDetailViewModel.class);

        viewModel.getBtnTextLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String bookReadText) {
                // The read button text is forwarded only after the footer exists and a provider is
                // present, otherwise the update is dropped.
                if (footView != null && helper != null) {
                    helper.setBookReadText(bookReadText);
                }
            }
        });

        //接收书籍详情
        viewModel.getBookLiveData().observe(this, new Observer<BookDetailResponse.DataBean.BookBean>() {
            @Override
            public void onChanged(@Nullable BookDetailResponse.DataBean.BookBean bookBean) {
                if (bookBean == null) {
                    return;
                }

                // The server's id replaces the one from the intent. Later reloads, events and
                // analytics use this value.
                bookId = bookBean.getId();
                bookTitle = bookBean.getTitle();
                if (titleBar != null) {
                    titleBar.setTitleBarName(bookTitle);
                }
                if (footView != null && helper != null) {
                    // viewModel.getKMBook is read here, at the time the book arrives, together
                    // with the book's link.
                    helper.refreshBookDownInfo(viewModel.getKMBook(), bookBean.getLink());
                }
                // 添加埋点
                HashMap<String, String> pageParams = new HashMap<>(2);
                pageParams.put("bookid", bookId);
                // The open event is always sent to StatisticsAgent and is uploaded as well only
                // when the user manager allows uploads.
                StatisticsAgent.trackEvent("detail_#_#_open", pageParams);
                if (UserManager.getInstance().isUploadEnabled()) {
                    UriRouter.getInstance().uploadEvent("detail_#_#_open", pageParams);
                }
            }
        });

        viewModel.getMapEntitiesLiveData().observe(this, new Observer<List<BookDetailMapEntity>>() {
            @Override
            public void onChanged(List<BookDetailMapEntity> bookDetailEntities) {
                // The entities are handed to the header adapter, which shares the delegate adapter
                // with the list.
                bookDetailAdapter.updateEntities(bookDetailEntities);
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted so the height is read after this update has had a chance to be
                        // laid out. Example: content height 2000, title bar 210 and spacing 18
                        // give a maximum scroll of 1808.
                        titleBar.setMaxScroll(bookDetailAdapter.getContentHeight() - titleBarHeight + spacing);
                    }
                });
            }
        });
        viewModel.getUpdateSignal().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Any signal value, even null, redraws the whole list through the shared delegate
                // adapter.
                getDelegateAdapter().notifyDataSetChanged();
            }
        });

        viewModel.getStateLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer loadStatus) {
                if (loadStatus == null) {
                    return;
                }
                // Status codes map to load-status codes: 257 and 258 both give 3, 260 gives 4, 259
                // also shows the base title bar and gives 6, and 261 uses the custom empty view.
                // Any other value gives 2.
                switch (loadStatus) {
                    case 257:
                    case 258:
                        notifyLoadStatus(3);
                        break;
                    case 259:
                        if (getTitleBarView() != null) {
                            getTitleBarView().setVisibility(View.VISIBLE);
                        }
                        notifyLoadStatus(6);
                        break;
                    case 261:
                        showEmptyStateView();
                        break;
                    case 260:
                        notifyLoadStatus(4);
                        break;
                    default:
                        notifyLoadStatus(2);
                        break;
                }
            }
        });

        viewModel.getFollowLiveData().observe(this, new Observer<FollowPersonEntity>() {
            @Override
            public void onChanged(FollowPersonEntity entity) {
                // The loading view added by followAuthor is removed whatever the result. A null
                // entity means the request failed and only a short toast is shown.
                if (LoadingViewManager.hasLoadingView()) {
                    LoadingViewManager.removeLoadingView();
                }
                if (entity != null) {
                    FollowDialogHelper.showFollowResult(BookDetailActivity.this, entity.isFollowed());
                } else {
                    SetToast.setToastStrShort(AppContextHolder.getContext(), "操作失败");
                }
            }
        });

        viewModel.getKMToastLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                // An empty message shows no toast, but the loading view is still removed.
                if (TextUtil.isNotEmpty(msg)) {
                    SetToast.setToastStrShort(BookDetailActivity.this, msg);
                }
                LoadingViewManager.removeLoadingView();
            }
        });

        viewModel.getPopupLiveData().observe(this, new Observer<PopupInfo>() {
            @Override
            public void onChanged(PopupInfo popupInfo) {
                if (popupInfo == null) {
                    return;
                }
                Context context = BookDetailActivity.this;

                // These tourist defaults are set before the popup fields are read. The
                // login-dialog branch returns with them unchanged and never uses the popup's own
                // title or details.
                String title = context.getString(R.string.follow_tourist_tip_title);
                String content = context.getString(R.string.follow_tourist_tip_desc);

                // A tourist who has reached the limit and is eligible for the login prompt
                // gets the login dialog in place of the follow tip. Otherwise the popup's own
                // title and details replace the defaults only when non-empty.
                if (UserManager.getInstance().isTourist() && LoginDialogHelper.shouldShowLogin(context) && popupInfo.isTouristMax()) {
                    UriRouter.getLoginService().startLoginDialogActivity(AppContextHolder.getContext(), title, content, 17, 4, false);
                    return;
                }
                String popupTitle = popupInfo.getPopup_title();
                String details = popupInfo.getDetails();

                if (!TextUtil.isEmpty(popupTitle)) {
                    title = popupTitle;
                }
                if (!TextUtil.isEmpty(details)) {
                    content = details;
                }
                showFollowTip(popupInfo.getUid(), popupInfo.isFollow(), title, content);
            }
        });

        viewModel.getKmBookLiveData().observe(this, new Observer<KMBook>() {
            @Override
            public void onChanged(KMBook kmBook) {
                // A non-null book opens the reader from the book store and records the
                // preview-next and bottom-reader click events. A null value does nothing.
                if (kmBook != null) {
                    HashMap<String, String> pageParams = new HashMap<>(3);
                    pageParams.put("bookid", kmBook.getBookId());
                    pageParams.put("chapterid", kmBook.getBookChapterId());
                    StatisticsAgent.trackEvent("detail_preview_next_read", pageParams);
                    StatisticsAgent.trackEvent("detail_bottom_reader_click");
                    BookNavigator.openReader(BookDetailActivity.this, kmBook, "action.fromBookStore");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter may be null if the view was never built, so release runs only when it
        // exists.
        if (bookDetailAdapter != null) {
            bookDetailAdapter.release();
        }
        NetworkMonitor.getInstance().unregister(this);

        if (EventBus.getInstance().isRegistered(this)) {
            EventBus.getInstance().unregister(this);
        }
    }

    @SubscribeEvent(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookStoreServiceEvent msg) {
        if (msg == null) {
            return;
        }
        // Only code 135173 scrolls the list. Every non-null event, including that one, marks the
        // page for reporting visible items on the next resume.
        if (msg.getCode() == 135173) {
            scrollToBookPosition();
        }
        needsRefresh = true;
    }

    @SubscribeEvent(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookStoreInLineEvent msg) {
        // Only event type 131075 whose payload equals the current bookId opens the reader from the
        // comment list. Events for other books are ignored.
        if (msg != null && msg.getEventType() == 131075) {
            if (msg.getPayload() != null && msg.getPayload().equals(bookId)) {
                if (helper != null) {
                    helper.openReaderByCommentListActivity();
                }
            }
        }
    }

    public final void scrollToBookPosition() {
        if (recyclerView != null && viewModel != null) {
            // The scroll waits 500 ms and then targets the position the view model gives for
            // bookId. Any exception from the lookup or the scroll is dropped and the list stays
            // where it was.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        recyclerView.smoothScrollToPosition(viewModel.getBottomBooksPosition2(bookId));
                    } catch (Exception e) {
                    }
                }
            }, 500);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and routed through setExitSwichLayout, so the loading view and
        // dialog checks run before the page can finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setExitSwichLayout();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // When no main activity exists and fewer than 2 activities are open, the main screen is
        // opened before this page finishes.
        if (!UriRouter.getInstance().containMainActivity()) {
            if (AppManager.getInstance().activityStack.size() < 2) {
                BookNavigator.navigateToMain(this);
            }
        }
        super.finish();
    }

    @NonNull
    public RecyclerDelegateAdapter getDelegateAdapter() {
        // Created on first use and reused afterwards, so every caller shares one adapter for the
        // life of the activity.
        if (delegateAdapter == null) {
            delegateAdapter = new RecyclerDelegateAdapter(this);
        }
        return delegateAdapter;
    }

    public void followAuthor(String authorId, boolean isFollow) {
        // Following starts the request at once behind a loading view. Unfollowing first needs
        // confirmation in FollowTipDialog with show type 1, and the request and its analytics
        // event run only from onUnFollowClick.
        if (isFollow) {
            LoadingViewManager.addLoadingView(this);
            viewModel.followUser(authorId, true);
        } else {
            getDialogHelper().addDialog(FollowTipDialog.class);
            FollowTipDialog dialog = getDialogHelper().getDialog(FollowTipDialog.class);
            // If the dialog helper cannot provide the dialog, nothing is shown and no unfollow is
            // sent.
            if (dialog != null) {
                dialog.setShowType(1);
                dialog.setOnFollowTipDialogClickListener(new FollowTipDialog.FollowTipListener() {
                    @Override
                    public void onUnFollowClick() {
                        LoadingViewManager.addLoadingView(BookDetailActivity.this);
                        viewModel.followUser(authorId, false);
                        HashMap<String, String> pageParams = new HashMap<>(2);
                        pageParams.put("bookid", bookId);
                        StatisticsAgent.trackEvent("detail_confirm_unfollow_click", pageParams);
                    }

                    @Override
                    public void onLoginClick() {

                    }

                    @Override
                    public void onFollowSuccess() {

                    }
                });
                getDialogHelper().showDialog(FollowTipDialog.class);
            }
        }
    }

    /**
     * 显示弹窗消息提示框
     */
    public void showFollowTip(String authorId, boolean isFollow, @NonNull String title, @NonNull String content) {
        // The dialog's follow callback loops back into followAuthor, so follows from the tip take
        // the same loading and confirmation path as direct clicks.
        FollowDialogHelper.showFollowDialog(this, null, authorId, isFollow, title, content, new FollowDialogHelper.FollowListener() {
            @Override
            public void onFollow(String authorId, boolean isFollow) {
                followAuthor(authorId, isFollow);
            }
        });
    }

    public final void showEmptyStateView() {
        // Sets load status 5 and then replaces the empty view's texts and button. Its button opens
        // the book store and finishes this page, which differs from the retry button set in
        // bindEmptyDataView.
        notifyLoadStatus(5);
        getLoadStatusLayout().getEmptyDataView().setEmptyDataButton(getString(R.string.book_detail_go_bookstore));
        getLoadStatusLayout().getEmptyDataView().setEmptyDataText(getString(R.string.book_detail_obtained));
        getLoadStatusLayout().getEmptyDataView().setEmptyDataTipsText(getString(R.string.book_detail_go_bookstore_look));
        getLoadStatusLayout().getEmptyDataView().getEmptyDataButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookNavigator.openBookStore(context, 1);
                finish();
            }
        });
    }

    public BookDetailResponse.DataBean.BookBean getBookBean() {
        if (viewModel != null) {
            // Returns null until the view model exists, so callers must handle a missing book.
            return viewModel.getBook2();
        } else {
            return null;
        }
    }

    public String getBookId() {
        return bookId;
    }

    /**
     * 获取安全的书籍标题
     *
     * @return bookTitle
     */
    @NonNull
    public String getSafeTitle() {
        return TextUtil.replaceNullString(bookTitle);
    }

    public void onLikeClick(View view, boolean isLiked) {
        playLikeAnim(view, isLiked);
    }

    /**
     * Reads and writes likeAnimCount under the names getHashCode and setHashCode.
     */
    public int getHashCode() {
        return likeAnimCount;
    }

    public void setHashCode(int likeAnimCount) {
        this.likeAnimCount = likeAnimCount;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 with result 101 triggers the nickname change. Request 201 reads the ticket
        // total, which defaults to 0, and only a positive total updates the header.
        if (resultCode == 101 && requestCode == 100) {
            UriRouter.getInstance().modifyNickName(this, null);
        }

        if (data != null && 201 == requestCode) {
            int totalNum = data.getIntExtra("TOTAL_TICKET_NUM", 0);
            if (bookDetailAdapter != null && totalNum > 0) {
                bookDetailAdapter.updateTicketNum(totalNum);
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The footer restarts only when the launching intent carried INTENT_FROM_SHELF set to true
        // and the footer and provider exist.
        if (getIntent() != null
                && getIntent().hasExtra("INTENT_FROM_SHELF")
                && getIntent().getBooleanExtra("INTENT_FROM_SHELF", false)
                && footView != null && helper != null) {
            helper.restart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reportVisibleItems();
    }

    public final void reportVisibleItems() {
        // The flag is cleared before the work is posted, so a resume with no new book-store event
        // reports nothing.
        if (!needsRefresh) {
            return;
        }
        needsRefresh = false;
        AppContextHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (layoutManager == null || viewModel == null) {
                    return;
                }

                // Positions are read on the main thread through the main handler, and then the
                // entity list is read and reported on a background executor. Both values are
                // captured before that switch.
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition() + 1;

                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        List<BookDetailMapEntity> entities = viewModel.getMapEntitiesLiveData().getValue();
                        if (TextUtil.isEmpty(entities)) {
                            return;
                        }

                        int index = firstVisibleItemPosition;
                        int last = lastVisibleItemPosition;

                        // A negative first position, such as -1 when nothing is visible, is
                        // clamped to 0. A last visible position of -1 then gives 0, and the range
                        // is empty.
                        if (index < 0) {
                            index = 0;
                        }

                        if (last >= entities.size()) {
                            last = entities.size();
                        }

                        // If the first visible item is past the clamped end, nothing is reported.
                        // Example: size 4 with first visible item 5 gives last 4, and 5 > 4
                        // returns.
                        if (index > last) {
                            return;
                        }

                        // subList's end is exclusive, and 632 already added one to the last
                        // visible position. With first 2 and last visible 5, items 2 to 5 are
                        // reported. If last passes the list size it is clamped to the size, so
                        // the final item is still included.
                        List<BookDetailMapEntity> repeat = entities.subList(index, last);
                        for (int i = 0; i < repeat.size(); i++) {
                            prefetchEntity(repeat.get(i));
                        }
                    }
                });
            }
        });
    }

    public void prefetchEntity(BookDetailMapEntity entity) {
        if (viewModel != null) {
            // Each visible entity is passed to the view model once per report, and nothing is sent
            // before the view model exists.
            viewModel.onMapEntityShown(entity);
        }
    }

    public void applyLightStyle(boolean light) {
        if (helper != null) {
            // Forwards the light-style choice to the foot provider and is ignored when there is
            // none.
            helper.setLightStyle(light);
        }
    }

    public boolean isNeedsRefresh() {
        return needsRefresh;
    }

    public boolean isDataLoaded() {
        return animReady;
    }

    @SubscribeEvent
    public void onHandlerUserEvent(UserServiceEvent userServiceEvent) {
        // Unlike the two main-thread handlers above, this one declares no thread mode, so adapter
        // updates are posted to the main handler. Any exception inside it is dropped.
        try {
            if (userServiceEvent == null || viewModel == null || bookDetailAdapter == null) {
                return;
            }
            //判断eventType是否是更新关注状态
            if (userServiceEvent.getEventType() == 331793) {
                if (!(userServiceEvent.getData() instanceof HashMap)) {
                    return;
                }
                HashMap<String, String> userStatusHasMap = (HashMap<String, String>) userServiceEvent.getData();
                if (userStatusHasMap.size() == 0) {
                    return;
                }
                // 更新书籍详情作者关注状态
                BookDetailResponse.DataBean.AuthorInfo authorInfoEntity = viewModel.getAuthorInfo();
                if (authorInfoEntity != null && TextUtil.isNotEmpty(authorInfoEntity.getAuthorId())) {
                    String authorId = authorInfoEntity.getAuthorId();
                    // The author's model entry is updated right away on the event's thread, and
                    // the header view is refreshed later through the main handler.
                    if (userStatusHasMap.containsKey(authorId)) {
                        String userStatus = userStatusHasMap.get(authorId);
                        authorInfoEntity.setFollow_status(userStatus);
                        AppContextHolder.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                bookDetailAdapter.updateFollowStatus(userStatus);
                            }
                        });
                    }
                }
                // 更新评论用户关注列表状态
                List<BookCommentDetailEntity> commentList = viewModel.getCommentList();
                for (BookCommentDetailEntity commentEntity : commentList) {
                    // Only comments that already have a non-empty follow status are changed, and
                    // every comment author listed in the map gets the new status.
                    if (userStatusHasMap.containsKey(commentEntity.getUid()) && TextUtil.isNotEmpty(commentEntity.getFollow_status())) {
                        commentEntity.setFollow_status(userStatusHasMap.get(commentEntity.getUid()));
                    }
                }

                AppContextHolder.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (bookDetailAdapter != null) {
                            bookDetailAdapter.updateCommentFollowStatus(commentList);
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    @OnNetworkChange
    public void onNetworkChanged(NetworkType newType, NetworkType preType) {
        // Once valid data is on screen, network changes are ignored. Otherwise the page goes back
        // to load status 1 and reloads, like the retry button.
        if (hasValidData()) {
            return;
        }
        notifyLoadStatus(1);
        viewModel.loadBookData(bookId);
    }
}
