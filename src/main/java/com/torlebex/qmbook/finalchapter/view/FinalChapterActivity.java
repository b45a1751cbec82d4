/*
 * Shows the end page of a book: it reads book, chapter, reward and ticket values from the
 * launching intent, passes the ids to FinalChapterViewModel and BookAllCommentImpleViewModel, and
 * inflates a layout whose RecyclerView is filled through FinalChapterAdapterHelper. onLoadData
 * asks the view model for book info, and the response observer either shows the no-book view or
 * binds a preview book, whose first chapter text is split into paragraphs, cached per chapter id
 * and listed. The accumulated scroll offset decides the title alpha, the bottom continue-reading
 * bar and the back-to-top button. When inject() returns true, no observers are registered and only
 * the no-book view is shown. Results from the comment, reward and ticket screens update the
 * adapter, and finish() hands the reward and ticket counts back to the caller.
 */
package com.torlebex.qmbook.finalchapter.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookActivity;
import com.torlebex.qmbook.comment.model.response.BookCommentResponse;
import com.torlebex.qmbook.comment.viewmodel.BookAllCommentImpleViewModel;
import com.torlebex.qmbook.finalchapter.model.response.AdapterParamsEntity;
import com.torlebex.qmbook.finalchapter.model.response.BaseFinalBook;
import com.torlebex.qmbook.finalchapter.model.response.FinalBookEntity;
import com.torlebex.qmbook.finalchapter.model.response.FinalChapterResponse;
import com.torlebex.qmbook.finalchapter.model.response.SuccessEntity;
import com.torlebex.qmbook.finalchapter.view.widget.FinalChapterTitleBar;
import com.torlebex.qmbook.finalchapter.view.widget.FinalNoBookView;
import com.torlebex.qmbook.finalchapter.viewmodel.FinalChapterViewModel;
import com.torlebex.qmbook.ticket.model.entity.BookTicketIntentEntity;
import com.torlebex.qmres.animation.AnimEntity;
import com.torlebex.qmres.animation.AnimManager;
import com.torlebex.qmres.animation.animview.AnimCallback;
import com.torlebex.qmres.animation.animview.BaseAnimView;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmsdk.base.entity.Pair;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.lanlevio.delegate.RecyclerDelegateAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.BackgroundExecutor;
import unnamed.BookConfigManager;
import unnamed.BookDetailNavigator;
import unnamed.BookNavigator;
import unnamed.ClickGuard;
import unnamed.CommentLikeHelper;
import unnamed.FinalChapterAdapterHelper;
import unnamed.FinalChapterContract;
import unnamed.GsonHolder2;
import unnamed.LoginDialogHelper;
import unnamed.CommentNavigator;
import unnamed.NetworkUtil;
import com.torlebex.qmbook.share.view.ShareDialog;
import unnamed.StatisticsAgent;
import unnamed.UriRouter;
import unnamed.UserManager;

/**
 * 书末页
 */
public class FinalChapterActivity extends BaseBookActivity implements FinalChapterContract {
    /**
     * Compared with getEvaluable(), where a match stops the evaluation observer early. It is also
     * compared with getEval_type() to decide whether to open the evaluate page after a pending
     * login.
     */
    public static final String NOT_EVALUABLE_VALUE = "0";
    /**
     * Scroll offset in pixels. Until the list has scrolled past it, the title name stays
     * transparent, the bottom bar follows only the short-content rule, and reaching the list end
     * is not recorded.
     */
    public static final int SCROLL_THRESHOLD = 300;
    /**
     * Source value passed to the comment list screen and saved as the login source when an
     * unauthenticated user opens comments.
     */
    public static final String REQUEST_SOURCE_FINAL = "2";
    /**
     * Running sum of every dy reported by the scroll listener. It is set back to 0 by the no-book
     * state, resetLayout and scrollToTop, and scrollToCachedPosition clamps it.
     */
    public int scrollOffset = 0;
    /**
     * Pixel offset at which the back-to-top button appears. It is set to 200 times the screen
     * density, e.g. 600 px at density 3.
     */
    public float backToTopThreshold;
    public Context activityContext;

    public FinalChapterTitleBar titleBar;
    public FinalNoBookView noBookView;
    public LinearLayout bottomLayout;
    public KMMainButton bottomButton;
    public KMImageView backToTopButton;
    public View contentLayout;
    public View dividerLine;

    public RecyclerView recyclerView;
    public RecyclerDelegateAdapter adapter;
    /**
     * Builds and updates the list sections (paragraphs, book info, reminder, comments, reward,
     * ticket). It stays null when inject() returned true, because initView returns before creating
     * it.
     */
    public FinalChapterAdapterHelper chapterAdapter;

    public String bookId;
    public String chapterId;
    /**
     * Chapter ids of the preview book, taken in bindChapterData. The bottom button opens the
     * second id once isAtEnd is true and the first otherwise.
     */
    public String firstChapterId;
    public String secondChapterId;
    public String rewardSwitch;
    public String ticketSwitch;
    /**
     * rewardUserNum and monthTicketNum are overwritten by results from the reward (109) and ticket
     * (201) screens, and finish() returns them to the caller.
     */
    public String rewardCount;
    public String monthTicketNum;
    public String rewardUserNum;
    public String bookTitle;
    public String imageUrl;
    public String categoryChannel;
    /**
     * The preview book shown on this page. The statistics log its id as bookid and the current
     * bookId as referbookid.
     */
    public KMBook book;
    /**
     * Whether the preview book is already on the shelf. It picks the bottom button text and
     * suppresses the join event when true.
     */
    public boolean containsBook = false;
    /**
     * 内容是否过短
     */
    public boolean isShortContent;
    /**
     * True when BookConfigManager.inject accepted this activity. It disables observers, the list
     * setup and book loading.
     */
    public boolean isInjected = false;
    /**
     * Set by the scroll listener when the list can no longer scroll down. It is only cleared by
     * bindChapterData.
     */
    public boolean isAtEnd = false;
    public boolean isEvalEnabled = true;

    public FinalChapterViewModel viewModel;

    public BookAllCommentImpleViewModel commentViewModel;

    /**
     * Recreated on every bindChapterData, so paragraphs of a previous preview book are never
     * reused. It maps a chapter id to a copy of its split paragraphs.
     */
    public HashMap<String, List<String>> chapterCache;

    public ShareDialog shareDialog;

    /**
     * Forwarded unchanged into the ticket screen entity, and defaults to 0 when the extra is
     * missing.
     */
    public long localeReadTime;

    public ImageView magicCircleView;
    public View changeLayout, changeTextView;
    /**
     * One looping rotation per exchange trigger type. Each is created lazily on first use and
     * ended when a result arrives or the activity is destroyed.
     */
    public ObjectAnimator firstChangeAnimator, secondChangeAnimator;
    /**
     * isSecondChange records that the last exchange came from the change layout (type 2), so
     * refreshBottomBar scrolls back to the cached section once. isExchanging blocks new exchanges
     * until 200 ms after a result.
     */
    public boolean isSecondChange = false, isExchanging;
    /**
     * Created lazily by playReminderAnim and discarded in onStop, which also drops its pending
     * clear messages.
     */
    public AnimMessageHandler animHandler;

    /**
     * Paragraph count of the list last passed to showChapterList. It is read inside delayed
     * runnables to scale the measured average height.
     */
    public volatile int itemCount;

    /**
     * Lists longer than this many paragraphs are assumed to fill the screen, so their heights are
     * not measured.
     */
    public static final int MAX_SHORT_LIST_SIZE = 35;

    @Override
    public void inject() {
        // Both view models are fetched here because createSuccessView and initData dereference
        // them without null checks.
        isInjected = BookConfigManager.getInstance().inject(this);

        viewModel = new ViewModelProvider(this).get(FinalChapterViewModel.class);
        commentViewModel = new ViewModelProvider(this).get(BookAllCommentImpleViewModel.class);
    }

    @Override
    public boolean needInject() {
        return true;
    }

    @Override
    public boolean isSlidingPaneBackEnable() {
        return false;
    }

    @Override
    public String getTitleBarName() {
        return "";
    }

    /**
     * A single lazily created instance is shared by the helper and the RecyclerView, so the
     * sections the helper adds are the ones displayed.
     */
    public RecyclerDelegateAdapter getAdapter() {
        if (adapter == null) {
            adapter = new RecyclerDelegateAdapter(this);
        }
        return adapter;
    }

    @Override
    public View createSuccessView() {
        // Every missing string extra leaves its field null, and the read time defaults to 0.
        // initView builds the adapter parameters from these fields, so they must be read before it
        // runs.
        activityContext = this;
        Intent intent = getIntent();
        if (intent != null) {
            bookId = intent.getStringExtra("INTENT_BOOK_ID");
            bookTitle = intent.getStringExtra("INTENT_BOOK_TITLE");
            chapterId = intent.getStringExtra("INTENT_BOOK_CHAPTER_ID");
            rewardSwitch = intent.getStringExtra("INTENT_REWARD_SWITCH");
            ticketSwitch = intent.getStringExtra("INTENT_BOOK_TICKET_SWITCH");
            localeReadTime = intent.getLongExtra("INTENT_LOCALE_READ_TIME", 0L);
            rewardCount = intent.getStringExtra("INTENT_REWARD_COUNT");
            categoryChannel = intent.getStringExtra("INTENT_CATEGORY_CHANNEL");
            imageUrl = intent.getStringExtra("INTENT_BOOK_IMAGE_URL");
            monthTicketNum = intent.getStringExtra("MONTH_TICKET_NUM");
        }

        // Ids are only pushed to the view models when non-empty, so they keep whatever they held
        // before.
        if (TextUtil.isNotEmpty(chapterId)) {
            viewModel.setLastChapterId(chapterId);
        }
        if (TextUtil.isNotEmpty(bookId)) {
            viewModel.setBookId(bookId);
            commentViewModel.setBookId(bookId);
        }

        LayoutInflater layoutInflater = LayoutInflater.from(activityContext);
        View rootView = layoutInflater.inflate(R.layout.activity_final_page, null);
        initView(rootView);

        // Depends on the screen density, e.g. 2.75 gives 550 px.
        backToTopThreshold = KMScreenUtil.getScreenDensity(activityContext) * 200f;
        return rootView;
    }

    @Override
    public KMBaseTitleBar createTitleBar() {
        titleBar = new FinalChapterTitleBar(this);
        // Back taps go through setExitSwichLayout, which first closes loading views and dialogs
        // before leaving.
        titleBar.setOnTitlebarClickListener(new FinalChapterTitleBar.OnTitlebarClickListener() {
            @Override
            public void onBackClick() {
                setExitSwichLayout();
            }

            @Override
            public void onGoBookStoreClick() {
                BookNavigator.openBookStore(FinalChapterActivity.this, 1);
                StatisticsAgent.trackEvent("reader-end_bookstore_rightcorner_click");
            }

            @Override
            public void onShareClick() {
                StatisticsAgent.trackEvent("reader-end_share_#_click");
                // Sharing needs the network. The first tap adds the dialog and caches it with the
                // book id, and later taps only show it again.
                if (!NetworkUtil.isNetworkAvailable()) {
                    SetToast.setToastStrShort(FinalChapterActivity.this, "网络异常，请检查网络后重试");
                    return;
                }
                if (shareDialog == null) {
                    getDialogHelper().addAndShowDialog(ShareDialog.class);
                    ShareDialog temp = getDialogHelper().getDialog(ShareDialog.class);
                    // If the helper returns no dialog, nothing is cached, so the next tap tries to
                    // add it again.
                    if (temp == null) {
                        return;
                    }
                    shareDialog = temp;
                    shareDialog.setBookId(bookId);

                } else {
                    getDialogHelper().showDialog(ShareDialog.class);
                }
            }
        });
        return titleBar;
    }

    /**
     * A true show means a book exists and only hides the no-book view. A false show resets the
     * offset, hides the content, and shows the external-scheme button only when both download_url
     * and schema_baidu are non-empty, otherwise the generic message chosen by type.
     */
    public final void updateNoBookState(boolean show, String download_url, String schema_baidu, String type) {
        if (show) {
            noBookView.setVisibility(View.GONE);
        } else {
            scrollOffset = 0;
            contentLayout.setVisibility(View.GONE);
            noBookView.setVisibility(View.VISIBLE);
            if (!TextUtil.isNotEmpty(download_url) || !TextUtil.isNotEmpty(schema_baidu)) {
                showNoBookView(type);
            } else {
                String btnText = getString(R.string.goto_bai_du_to_read);
                String noBookText = getString(R.string.book_have_been_removed);
                noBookView.setButton(btnText, noBookText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openBaiduReader(v.getContext(), schema_baidu, download_url);
                    }
                });
            }
        }
    }

    /**
     * The event is logged before the fast-click check, so every tap is counted. With no scheme it
     * opens download_url in a web page when present. Otherwise it tries an ACTION_VIEW intent on
     * the scheme, and any exception, such as no app handling it, falls back to download_url.
     */
    public final void openBaiduReader(@NonNull Context context, String schema_baidu, String download_url) {
        StatisticsAgent.trackEvent("reader-end_top_baidu_click");
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (TextUtils.isEmpty(schema_baidu)) {
            if (TextUtil.isNotEmpty(download_url)) {
                BookNavigator.openWebUrl(context, download_url);
            }
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schema_baidu));
                // NEW_TASK lets the call start the activity from whatever context the caller
                // passes, including a non-activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                if (TextUtil.isNotEmpty(download_url)) {
                    BookNavigator.openWebUrl(context, download_url);
                }
            }
        }
    }

    /**
     * Registers the view model observers. They are bound to this activity's lifecycle, so updates
     * are delivered only while it is at least started.
     */
    public final void observeViewModel() {
        viewModel.getSuccessLiveData().observe(this, new Observer<SuccessEntity>() {
            @Override
            public void onChanged(@Nullable SuccessEntity result) {
                // The toast and the reminder update happen only for a non-null result. The helper
                // hides its button layout and shows the prompted flag and count.
                if (result == null) {
                    return;
                }
                if (TextUtil.isNotEmpty(result.getTitle())) {
                    SetToast.setToastStrShort(FinalChapterActivity.this, result.getTitle());
                }
                if (chapterAdapter != null) {
                    chapterAdapter.hideButtonLayout();
                    chapterAdapter.updateReminder(result.isPrompted(), result.getCount());
                }
            }
        });

        viewModel.getKMToastLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                SetToast.setToastStrShort(FinalChapterActivity.this, s);
            }
        });

        viewModel.getResultLiveData().observe(this, new Observer<Pair<Integer, Boolean>>() {
            @Override
            public void onChanged(@Nullable Pair<Integer, Boolean> pair) {
                // The 200 ms delayed reset is scheduled before the pair is inspected, so the
                // exchange lock and the rotation end after every result.
                try {
                    AppContextHolder.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isExchanging = false;
                            stopRotateAnimators();
                        }
                    }, 200);

                    // Only a pair whose second value is true changes the load status. First value
                    // 1 and first value 2 map to different statuses, and the latter also depends
                    // on network availability.
                    if (pair != null && pair.second) {
                        if (1 == pair.first) {
                            FinalChapterActivity.this.notifyLoadStatus(2);
                        }
                        if (2 == pair.first) {
                            if (!NetworkUtil.isNetworkAvailable()) {
                                FinalChapterActivity.this.notifyLoadStatus(4);
                            } else {
                                FinalChapterActivity.this.notifyLoadStatus(5);
                                FinalChapterActivity.this.getLoadStatusLayout().getEmptyDataView()
                                        .setEmptyDataText(FinalChapterActivity.this.getString(R.string.error_message));
                                FinalChapterActivity.this.getLoadStatusLayout().getEmptyDataView()
                                        .setEmptyDataButton(FinalChapterActivity.this.getString(R.string.retry));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Unlocks exchanges immediately if showing the status layout throws.
                    isExchanging = false;
                }
                // Removes the loading view added by requestExchange whatever the outcome.
                if (LoadingViewManager.hasLoadingView()) {
                    LoadingViewManager.removeLoadingView();
                }
            }
        });

        viewModel.getResponseLiveData().observe(this, new Observer<FinalChapterResponse>() {
            @Override
            public void onChanged(@Nullable FinalChapterResponse result) {
                // Three cases: a book binds the preview, data without a book shows the no-book
                // view with its links and type, and no data passes empty strings, which leads
                // showNoBookView to its default message.
                if (result != null && result.getData() != null) {
                    FinalChapterResponse.FinalChapterData data = result.getData();
                    if (data.getBook() != null) {
                        StatisticsAgent.trackEventWithParams("reader-end_preview_book_show", result.getParamsMap());
                        updateNoBookState(true, data.getDownload_url(), data.getSchema_baidu(), data.getType());
                        bindChapterData(data);
                    } else {
                        //无书
                        updateNoBookState(false, data.getDownload_url(), data.getSchema_baidu(), data.getType());
                    }
                } else {
                    updateNoBookState(false, "", "", "");
                }
            }
        });

        viewModel.getParagraphLiveData().observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> paragraph) {
                // Split paragraphs are cached under firstChapterId, the only chapter split so far.
                // A copy is stored so later changes to the delivered list do not alter the cache.
                if (paragraph != null && paragraph.size() > 0) {
                    if (chapterCache != null) {
                        chapterCache.put(firstChapterId, new ArrayList<>(paragraph));
                    }
                    showChapterList(paragraph);
                } else {
                    resetLayout();
                }
            }
        });
    }

    public final void observeCommentData() {
        // Status 5 adds a loading view. The evaluation observer removes it when the next response
        // arrives.
        commentViewModel.getPageStatusLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                if (integer != null && integer == 5) {
                    LoadingViewManager.addLoadingView(FinalChapterActivity.this);
                }
            }
        });
        commentViewModel.getEvalLiveData().observe(this, new Observer<BookCommentResponse>() {
            @Override
            public void onChanged(@Nullable BookCommentResponse bookCommentResponse) {
                if (LoadingViewManager.hasLoadingView()) {
                    LoadingViewManager.removeLoadingView();
                }
                // A non-evaluable book returns before pendingLogin is cleared. Otherwise the
                // adapter gets the eval type and supply flag, with a null bookId sent as "".
                if (bookCommentResponse != null) {
                    if (NOT_EVALUABLE_VALUE.equals(bookCommentResponse.getEvaluable())) {
                        //不可评价,直接返回
                        return;
                    }
                    if (chapterAdapter != null) {
                        chapterAdapter.updateCommentEval(bookId == null ? "" : bookId, bookCommentResponse.getEval_type(), bookCommentResponse.isSupplyEvalShow());
                    }
                    // Resumes a tap made while logged out. e.g. onEvalClick sets pendingLogin and
                    // pendingEval, the user logs in, onResume refreshes 100 ms later, and a
                    // response with eval_type "0" opens the evaluate page with the stored value.
                    // Any touch before then clears pendingLogin in dispatchTouchEvent.
                    if (commentViewModel.pendingLogin && NOT_EVALUABLE_VALUE.equals(bookCommentResponse.getEval_type())) {
                        BookDetailNavigator.openEvaluate(FinalChapterActivity.this, bookId, bookTitle, "1", commentViewModel.pendingEval);
                    }
                    commentViewModel.pendingLogin = false;
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Observers are skipped for injected instances, which never load data.
        if (!isInjected) {
            observeViewModel();
            observeCommentData();
        }
    }

    public final void initView(@NonNull View rootView) {
        noBookView = (FinalNoBookView) rootView.findViewById(R.id.final_no_book_view);
        contentLayout = rootView.findViewById(R.id.content_layout);
        dividerLine = rootView.findViewById(R.id.line);
        // The injected path shows the no-book view with the default message and returns. The list
        // views, helper and listeners are then never set up.
        if (isInjected) {
            contentLayout.setVisibility(View.GONE);
            noBookView.setVisibility(View.VISIBLE);
            showNoBookView("");
            return;
        }

        backToTopButton = (KMImageView) rootView.findViewById(R.id.final_back_to_top);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottom_layout);
        magicCircleView = (ImageView) rootView.findViewById(R.id.magic_circle);
        changeLayout = rootView.findViewById(R.id.change_layout);
        changeTextView = rootView.findViewById(R.id.change_tv);
        bottomButton = (KMMainButton) rootView.findViewById(R.id.bottom_btn);
        recyclerView.setNestedScrollingEnabled(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Reward and ticket values come from the intent fields read in createSuccessView.
        AdapterParamsEntity entity = new AdapterParamsEntity();
        entity.setRewardCount(rewardCount).setRewardSwitch(rewardSwitch).setTicketNum(monthTicketNum)
                .setTicketSwitch(ticketSwitch).setBookId(bookId);

        chapterAdapter = new FinalChapterAdapterHelper(this, getAdapter(), entity,
                new FinalChapterAdapterHelper.FinalChapterActionListener() {
                    @Override
                    public void onEvaluated(String hasEvaledValue) {
                        BookDetailNavigator.openReasonEvaluate(FinalChapterActivity.this, commentViewModel.getBookId(), bookTitle, "1", hasEvaledValue, true);
                        StatisticsAgent.trackEvent("reader-end_reason_#_click");
                    }

                    @Override
                    public void onCommentClick(boolean hasComment) {
                        if (ClickGuard.isFastClick()) {
                            return;
                        }
                        StatisticsAgent.trackEvent("reader-end_comment_all_click");

                        if (hasComment) {
                            //点击 查看全部评论，如果有评论 ，直接调转到详情页，否则先验证登录再跳转到详情页
                            CommentNavigator.openBookCommentListForResult(FinalChapterActivity.this, bookId, REQUEST_SOURCE_FINAL, false, 100);
                            overridePendingTransition(R.anim.slide_bottom_in_300, R.anim.slide_no_animation);
                            StatisticsAgent.trackEvent("reader-end_comment_withcontent_click");
                        } else {
                            if (!UserManager.getInstance().isLogin()) {
                                CommentLikeHelper.saveLoginSource(FinalChapterActivity.this, REQUEST_SOURCE_FINAL);
                            }

                            Disposable disposable = LoginDialogHelper.showLoginDialog(FinalChapterActivity.this, getResources().getString(R.string.login_tip_title_comment), Gravity.CENTER)
                                    .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                                        @Override
                                        public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                                            // A declined dialog shows a toast and emits false. An
                                            // accepted one continues with verifyLogin, whose
                                            // result must also be true to pass the filter.
                                            if (!aBoolean) {
                                                SetToast.setToastStrShort(AppContextHolder.getContext(),
                                                        AppContextHolder.getContext().getString(R.string.login_phone_toast));
                                                return Observable.just(false);
                                            }

                                            return LoginDialogHelper.verifyLogin(FinalChapterActivity.this);
                                        }
                                    })
                                    .filter(new Predicate<Boolean>() {
                                        @Override
                                        public boolean test(Boolean aBoolean) throws Exception {
                                            return aBoolean;
                                        }
                                    })
                                    .subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean aBoolean) throws Exception {
                                            // Passes true, unlike the direct path above. Errors in
                                            // the chain are ignored, and the disposable is
                                            // registered through addSubscription.
                                            CommentNavigator.openBookCommentListForResult(FinalChapterActivity.this, bookId, REQUEST_SOURCE_FINAL, true, 100);
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                        }
                                    });
                            addSubscription(disposable);
                        }
                    }

                    @Override
                    public void onTicketClick(boolean bookTicketHasOpen) {
                        BookTicketIntentEntity ticketEntity = new BookTicketIntentEntity();
                        // Request code 201 matches the ticket branch of onActivityResult and the
                        // result code set in finish().
                        ticketEntity.setBookTicketSwitch(bookTicketHasOpen ? "1" : "0")
                                .setBookId(bookId).setCategoryChannel(categoryChannel).setImageUrl(imageUrl)
                                .setTitle(bookTitle).setFrom("final_chapter").setLocaleReadTime(localeReadTime)
                                .setRequestCode(201);
                        BookNavigator.openBookTicket(FinalChapterActivity.this, ticketEntity, true);
                    }

                    @Override
                    public void onMagicCircleClick(@NonNull ImageView magicCircleView, int type) {
                        FinalChapterActivity.this.onMagicCircleClick(magicCircleView, type);
                    }

                    @Override
                    public void onBookInfoClick(String recommentBookId) {
                        // Needs both a preview book and a non-empty target id. Stat params stored
                        // as JSON on the matching book become the event map, and parse failures
                        // are swallowed so a fresh map is used.
                        if (ClickGuard.isFastClick()) {
                            return;
                        }
                        if (book != null && !TextUtils.isEmpty(recommentBookId)) {
                            HashMap map = null;
                            try {
                                BaseFinalBook book1 = viewModel.findBookById(book.getBookId());
                                if (book1 != null && TextUtil.isNotEmpty(book1.getStat_params())) {
                                    map = GsonHolder2.getInstance().getGson().fromJson(book1.getStat_params(), HashMap.class);
                                }
                            } catch (Exception e1) {
                            }
                            if (map == null) {
                                map = new HashMap<>(3);
                            }
                            map.put("bookid", book.getBookId());
                            map.put("referbookid", bookId);
                            StatisticsAgent.trackEventWithParams("reader-end_preview_book_click", map);
                            BookNavigator.openBookDetail(FinalChapterActivity.this, recommentBookId);

                        }
                    }

                    @Override
                    public void onBaiduClick(@NonNull String url, @NonNull String schema) {
                        openBaiduReader(FinalChapterActivity.this, schema, url);
                    }

                    @Override
                    public void onEvalClick(String eval) {
                        StatisticsAgent.trackEvent("reader-end_appraise_#_click");
                        if (UserManager.getInstance().isLogin()) {
                            if (commentViewModel.evalReady) {
                                BookDetailNavigator.openEvaluate(FinalChapterActivity.this, bookId, bookTitle, "1", eval);
                            } else {
                                commentViewModel.refresh();
                            }
                        } else {
                            commentViewModel.pendingLogin = true;
                            commentViewModel.pendingEval = eval;
                            LogCat.d(String.format("gotoBookComment %1s", true));
                            BookNavigator.openLoginTip(FinalChapterActivity.this,
                                    getResources().getString(R.string.login_tip_title_eval), 17, false);
                        }
                    }

                    @Override
                    public void onReminderClick(View view, boolean tag) {
                        playReminderAnim(view);
                        StatisticsAgent.trackEvent("reader-end_urgeauthor_all_click");
                        if (tag) {
                            StatisticsAgent.trackEvent("reader-end_urgeauthor_already_click");
                        } else {
                            if (ClickGuard.isFastClick()) {
                                return;
                            }
                            SetToast.setNewToastIntShort(FinalChapterActivity.this, "我们已快马加鞭通知作者更新！", Gravity.CENTER);
                            viewModel.loadUpdateCount();
                            StatisticsAgent.trackEvent("reader-end_urgeauthor_notyet_click");
                        }
                    }

                    @Override
                    public void onRewardClick(boolean zeroComment) {
                        // Request code 109 matches the reward branch of onActivityResult and the
                        // result code set in finish().
                        if (ClickGuard.isFastClick()) {
                            return;
                        }
                        StatisticsAgent.trackEvent("reader_#_reward_click");
                        StatisticsAgent.trackEvent("reader-end_top_reward_click");
                        BookNavigator.openReward(FinalChapterActivity.this, "reader", bookId, zeroComment ? "1" : "0", 109);
                    }
                });


        recyclerView.setAdapter(getAdapter());
        // Offsets are summed from dy. e.g. with state height 800 and book name height 100: offset
        // 250 hides the bar and title, 850 shows the bar with the title transparent, and 950 shows
        // both. While the state height is still 0, everything stays hidden except a short-content
        // bar.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                scrollOffset += dy;
                if (scrollOffset > SCROLL_THRESHOLD && chapterAdapter.getStateHeight() > 0) {
                    int chapterHeight = chapterAdapter.getStateHeight();
                    if (scrollOffset >= chapterHeight) {
                        //显示bottom bar
                        if (scrollOffset >= chapterHeight + chapterAdapter.getBookNameHeight()) {
                            titleBar.setTitleBarNameAlpha(1f);
                        } else {
                            titleBar.setTitleBarNameAlpha(0f);
                        }
                        setBottomVisibility(View.VISIBLE);
                    } else {
                        titleBar.setTitleBarNameAlpha(0f);
                        hideBottomLayout();
                    }
                } else {
                    titleBar.setTitleBarNameAlpha(0f);
                    hideBottomLayout();
                }
                /******************处理返回顶部按钮的显隐********************/
                backToTopButton.setVisibility((scrollOffset >= backToTopThreshold) ? View.VISIBLE : View.GONE);
                // 判断是否已经到达了底部。
                if (scrollOffset > SCROLL_THRESHOLD && !recyclerView.canScrollVertically(1)) {
                    isAtEnd = true;
                }
            }
        });

        // The change layout triggers the type 2 exchange, which makes refreshBottomBar return to
        // the cached section afterwards.
        View.OnClickListener changeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMagicCircleClick(magicCircleView, 2);
            }
        };
        changeLayout.setOnClickListener(changeListener);

        //返回头部
        backToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recyclerView != null) {
                    // The smooth scroll reports its deltas through onScrolled, so scrollOffset
                    // falls back to about 0 on its own.
                    recyclerView.fling(0, 0);
                    recyclerView.smoothScrollToPosition(0);
                }
            }
        });

        //继续点击
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a preview book with an id. The event map is built as in onBookInfoClick,
                // and the join event is logged only when the book is not yet on the shelf.
                if (book != null && !TextUtils.isEmpty(book.getBookId())) {
                    HashMap map = null;
                    try {
                        BaseFinalBook book1 = viewModel.findBookById(book.getBookId());
                        if (book1 != null && TextUtil.isNotEmpty(book1.getStat_params())) {
                            map = GsonHolder2.getInstance().getGson().fromJson(book1.getStat_params(), HashMap.class);
                        }
                    } catch (Exception e) {
                    }
                    if (map == null) {
                        map = new HashMap<>(3);
                    }
                    map.put("bookid", book.getBookId());
                    map.put("referbookid", bookId);
                    StatisticsAgent.trackEventWithParams("reader-end_preview_reader_read", map);
                    if (!containsBook) {
                        StatisticsAgent.trackEventWithParams("reader-end_preview_reader_join", map);
                    }
                    // The chapter is chosen before the shelf insert so the reader opens at the
                    // first or the second preview chapter.
                    book.setBookChapterId(isAtEnd ? secondChapterId : firstChapterId);
                    //插入书籍然后跳转，异步处理
                    addSubscription(viewModel.addBookToShelf(book).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<KMBook>() {
                                @Override
                                public void accept(KMBook book) throws Exception {
                                    BookNavigator.openReader(activityContext, book, "action.fromBookStore");
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    BookNavigator.openReader(activityContext, book, "action.fromBookStore");
                                }
                            }));
                }
            }
        });
    }

    @Override
    public void onLoadData() {
        // Injected instances, or a missing view model, skip loading and only change the load
        // status.
        if (!isInjected && viewModel != null) {
            viewModel.loadBookInfo();
        } else {
            notifyLoadStatus(2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recording the activity runs off the main thread. The comment refresh waits 100 ms after
        // resume, so returning from the login, evaluate or comment screens refetches the
        // evaluation state.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AppManager.getInstance().recordActivity(FinalChapterActivity.this);
            }
        });

        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                commentViewModel.refresh();
            }
        }, 100);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending clear messages are dropped with the handler, and the next reminder tap creates a
        // new one.
        if (animHandler != null) {
            animHandler.removeCallbacksAndMessages(null);
            animHandler = null;
        }
    }

    /**
     * 显示无书样式
     */
    public final void showNoBookView(String noBook) {
        String title = "";
        String btnTitle = "";
        if ("0".equals(noBook)) {
            title = getString(R.string.book_final_chapter_serial);
            btnTitle = getString(R.string.book_final_chapter_store);
        } else if ("2".equals(noBook)) {
            title = getString(R.string.book_final_chapter_unshelve);
            btnTitle = getString(R.string.book_final_chapter_book_other);
        } else {
            title = getString(R.string.book_final_chapter_over);
            btnTitle = getString(R.string.book_final_chapter_store_no);
        }
        noBookView.setButton(btnTitle, title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsAgent.trackEvent("reader-end_top_bs_click");
                BookNavigator.openBookStore(FinalChapterActivity.this, 1);
            }
        });
    }

    public final void bindChapterData(final FinalChapterResponse.FinalChapterData data) {
        // The order matters: the content load is posted 80 ms later, so the helper is bound to the
        // data before paragraphs arrive.
        chapterCache = new HashMap<>(3);
        FinalBookEntity bookEntity = data.getBook();
        isAtEnd = false;
        firstChapterId = bookEntity.getFirst_chapter_id();
        secondChapterId = bookEntity.getSecond_chapter_id();
        book = bookEntity.getKMBook();
        String bookName = bookEntity.getTitle();
        titleBar.setTitleBarName(bookName);
        if (book != null) {
            setContainsBook(viewModel.isInBookshelf(book.getBookId()));
        }
        String firstContent = bookEntity.getFirst_content();
        loadChapterContent(firstContent, firstChapterId);
        chapterAdapter.bindData(data);
        isShortContent = isContentShort(firstContent);
        // Short content shows the bar at once. Long content hides it only while the user has not
        // scrolled past the threshold, so a scrolled-down page keeps its bar.
        if (isShortContent) {
            setBottomVisibility(View.VISIBLE);
        } else if (scrollOffset <= SCROLL_THRESHOLD) {
            setBottomVisibility(View.GONE);
        }
    }

    /**
     * A cached non-empty list is shown and a cached empty one resets the layout. A cache miss asks
     * the view model to split the text, and the paragraph observer shows and caches the result.
     * Empty content or missing views reset the layout at once.
     */
    public final void loadChapterContent(final String chapterContent, final String chapterId) {
        if (!TextUtils.isEmpty(chapterContent) && recyclerView != null && chapterAdapter != null) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (chapterCache != null && chapterCache.containsKey(chapterId)) {
                        List<String> list = chapterCache.get(chapterId);
                        if (list != null && list.size() > 0) {
                            showChapterList(list);
                        } else {
                            resetLayout();
                        }
                    } else {
                        //获取书籍内容
                        viewModel.splitParagraphs(chapterContent);
                    }
                }
            }, 80);
        } else {
            resetLayout();
        }
    }

    /**
     * Short content keeps the bar visible even where the scroll position would hide it.
     */
    public final void hideBottomLayout() {
        if (isShortContent) {
            setBottomVisibility(View.VISIBLE);
        } else {
            setBottomVisibility(View.GONE);
        }
    }

    /**
     * Null or empty text counts as short, e.g. 19 characters is short and 20 is not.
     */
    public final boolean isContentShort(String content) {
        return TextUtils.isEmpty(content) || content.length() < 20;
    }

    /**
     * Alpha and visibility are set together, so a bar earlier hidden through alpha becomes opaque
     * again. A missing bottom layout, as on the injected path, makes it a no-op.
     */
    public final void setBottomVisibility(int visibility) {
        if (bottomLayout == null) {
            return;
        }
        if (visibility == View.VISIBLE) {
            bottomLayout.setAlpha(1f);
            dividerLine.setAlpha(1f);
        } else {
            bottomLayout.setAlpha(0f);
            dividerLine.setAlpha(0f);
        }
        dividerLine.setVisibility(visibility);
        bottomLayout.setVisibility(visibility);
    }

    /**
     * The offset is reset to match the top only when the list exists.
     */
    public final void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            scrollOffset = 0;
        }
    }

    @Override
    public void finish() {
        // When both values are set, the later setResult call replaces the earlier one, so the
        // caller receives 201 with only the ticket number.
        if (TextUtil.isNotEmpty(rewardUserNum)) {
            Intent intent = new Intent();
            intent.putExtra("REWARD_USER_NUM", rewardUserNum);
            setResult(109, intent);
        }
        if (TextUtil.isNotEmpty(monthTicketNum)) {
            Intent intent = new Intent();
            intent.putExtra("MONTH_TICKET_NUM", monthTicketNum);
            setResult(201, intent);
        }
        super.finish();
    }

    @Override
    public void releaseReminderAnim() {
        // Clears reminder animations registered under this activity's hash code.
        AnimManager.clearReminderAnim(hashCode());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every new touch cancels a pending post-login evaluation jump.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            commentViewModel.pendingLogin = false;
            LogCat.d(String.format("gotoBookComment %1s", false));
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The loading view and the rotation stay until the result observer removes the view and ends
     * the animators. The preview book id, or "" without one, is sent with the statistics code as
     * the source.
     */
    public final void requestExchange(String source) {
        LoadingViewManager.addLoadingView(this);
        String lastBookId = book != null ? book.getBookId() : "";
        viewModel.requestExchangeBook(lastBookId, source);
    }

    /**
     * The animation starts from the view's on-screen bounds. Each start replaces any pending clear
     * message, and the view is cleared 1010 ms after the latest start.
     */
    public final void playReminderAnim(View view) {
        if (view == null) {
            return;
        }
        if (null == animHandler) {
            animHandler = new AnimMessageHandler();
        }
        Rect startRect = new Rect();
        view.getGlobalVisibleRect(startRect);
        AnimEntity animEntity = new AnimEntity(this, view.getWidth(), view.getHeight(), startRect.left,
                startRect.top, startRect.right);
        AnimManager.handleReminderAnim(animEntity, new AnimCallback() {
            @Override
            public void afterStart(@NonNull BaseAnimView animView) {
                animHandler.removeMessages(AnimMessageHandler.MSG_CLEAR_ANIM);
                Message message = animHandler.obtainMessage(AnimMessageHandler.MSG_CLEAR_ANIM, animView);
                animHandler.sendMessageDelayed(message, 1010);
            }
        });
    }

    /**
     * More than 35 paragraphs goes straight to refreshBottomBar. Shorter lists are checked 500 ms
     * later from measured paragraph heights, with a second try 500 ms after that. If no heights
     * exist even then, the content is treated as short.
     */
    public final void showChapterList(@NonNull List<String> dataList) {
        if (chapterAdapter != null) {
            chapterAdapter.setParagraphs(dataList);
        }
        itemCount = dataList.size();
        if (itemCount > MAX_SHORT_LIST_SIZE) {
            refreshBottomBar();
        } else {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If views are gone, the bar falls back to the short-content rule and the list
                    // jumps to the top.
                    if (recyclerView == null || chapterAdapter == null || bottomLayout == null) {
                        hideBottomLayout();
                        scrollToTop();
                        return;
                    }
                    ArrayList<Integer> list = chapterAdapter.getParagraphHeights();
                    if (list != null && list.size() > 0) {
                        checkContentHeight(list);
                    } else {
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ArrayList<Integer> list = chapterAdapter.getParagraphHeights();
                                if (list != null && list.size() > 0) {
                                    checkContentHeight(list);
                                } else {
                                    revealBottomLayout();
                                }
                            }
                        }, 500);
                    }
                }

                // The average measured height is scaled to the full paragraph count. e.g. heights
                // 40 and 60 with 10 items give 500. With a list height of 1500 and a book info
                // height of 600, 500 < 900, so the bar is revealed and the list scrolls to the
                // top. A larger estimate goes to refreshBottomBar, and a non-positive one counts
                // as short.
                public void checkContentHeight(@NonNull ArrayList<Integer> list) {
                    int totalHeight = 0;
                    for (int height : list) {
                        totalHeight += height;
                    }
                    int evgHeight = (int) ((float) totalHeight / list.size() * itemCount);
                    if (evgHeight <= 0) {
                        revealBottomLayout();
                    } else {
                        chapterAdapter.setHeightEnabled(false);
                        if (evgHeight < recyclerView.getMeasuredHeight() - chapterAdapter.getBookInfoViewHeight()) {
                            revealBottomLayout();
                        } else {
                            refreshBottomBar();
                        }
                    }
                }
            }, 500);
        }
    }

    /**
     * Clears paragraphs, the offset and the title alpha. The bar still follows isShortContent.
     */
    public final void resetLayout() {
        if (bottomLayout != null) {
            hideBottomLayout();
        }
        if (chapterAdapter != null) {
            chapterAdapter.clearParagraphs();
        }
        scrollOffset = 0;
        if (titleBar != null) {
            titleBar.setTitleBarNameAlpha(0f);
        }
    }

    /**
     * Marking the content short keeps the bar visible through later hideBottomLayout calls until
     * bindChapterData recomputes it.
     */
    public final void revealBottomLayout() {
        isShortContent = true;
        setBottomVisibility(View.VISIBLE);
        scrollToTop();
    }

    /**
     * After a type 2 exchange, the list jumps back to the helper's scope start with the bar shown.
     * The flag is cleared so this happens once per exchange, and other lists fall back to the
     * short-content rule.
     */
    public final void refreshBottomBar() {
        if (isSecondChange) {
            //return to cached position
            scrollToCachedPosition();
            setBottomVisibility(View.VISIBLE);
            isSecondChange = false;
        } else {
            hideBottomLayout();
        }
    }

    /**
     * The offset is clamped to the state height when it passed it, e.g. 1200 with state height 800
     * becomes 800, so the listener's next check starts at the section boundary.
     */
    public final void scrollToCachedPosition() {
        if (chapterAdapter != null && recyclerView != null) {
            recyclerView.scrollToPosition(chapterAdapter.getScopeStartPosition());
            if (scrollOffset > SCROLL_THRESHOLD && scrollOffset > chapterAdapter.getStateHeight()) {
                scrollOffset = chapterAdapter.getStateHeight();
            }
        }
    }

    public final void stopRotateAnimators() {
        if (firstChangeAnimator != null) {
            firstChangeAnimator.end();
        }
        if (secondChangeAnimator != null) {
            secondChangeAnimator.end();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Comment screen results need request code 100 and result code 101. Levels "-1" and "-100"
        // refetch the evaluation state, and any other level is written into the current response,
        // or a new evaluable one, then posted so the evaluation observer updates the adapter.
        if (resultCode == 101 && requestCode == 100 && data != null) {
            boolean isFirstPubComment = data.getBooleanExtra("INTENT_FIRST_PUBLISH_COMMENT", false);
            if (isFirstPubComment) {
                UriRouter.getInstance().modifyNickName(this, null);
            }
            if (commentViewModel != null) {
                MutableLiveData<BookCommentResponse> commentResult = commentViewModel.getEvalLiveData();
                String currentType = data.getStringExtra("INTENT_COMMENT_LEVEL");
                if (TextUtil.isNotEmpty(currentType) && commentResult != null) {
                    if ("-1".equals(currentType)) {
                        commentViewModel.refresh();
                    } else if ("-100".equals(currentType)) {
                        commentViewModel.refresh();
                    } else {
                        BookCommentResponse bookCommentResponse = commentResult.getValue();
                        if (bookCommentResponse != null) {
                            bookCommentResponse.setEval_type(currentType);
                        } else {
                            bookCommentResponse = new BookCommentResponse();
                            bookCommentResponse.setEval_type(currentType);
                            // A new response is marked evaluable "1" because the evaluation
                            // observer returns early for "0".
                            bookCommentResponse.setEvaluable("1");
                        }
                        commentResult.postValue(bookCommentResponse);
                    }
                }
            }
        }
        // Reward (109) and ticket (201) results are read whatever the result code. They update the
        // adapter only when non-empty, and finish() passes them back.
        if (data != null) {
            if (requestCode == 109) {
                rewardUserNum = data.getStringExtra("REWARD_USER_NUM");
                if (chapterAdapter != null && !TextUtils.isEmpty(rewardUserNum)) {
                    chapterAdapter.updateRewardCount(rewardUserNum, true);
                }
            } else if (201 == requestCode) {
                monthTicketNum = data.getStringExtra("MONTH_TICKET_NUM");
                if (chapterAdapter != null && !TextUtils.isEmpty(monthTicketNum)) {
                    chapterAdapter.updateTicketCount(monthTicketNum, true);
                }
            }
        }
    }

    public final void onMagicCircleClick(@NonNull ImageView magicCircleView, int type) {
        // Taps are ignored while an exchange is running or too fast. Type 1 and type 2 get their
        // own statistics code, and any other type sends "". Without network a toast is shown and
        // no exchange starts.
        boolean secondChange = type == 2;
        if (isExchanging || ClickGuard.isFastClick()) {
            return;
        }
        isSecondChange = secondChange;
        String code = "";
        if (type == 1) {
            code = "reader-end_exchange_change1_click";
        } else if (secondChange) {
            code = "reader-end_exchange_change2_click";
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            SetToast.setToastIntShort(this, R.string.net_request_error_retry);
            return;
        }
        isExchanging = true;
        startRotateAnimator(magicCircleView, type);
        requestExchange(code);
    }

    /**
     * Each animator is bound to the view passed on its first creation and reused afterwards. It
     * turns 0 to 359 degrees every 600 ms, linearly and without end, until stopRotateAnimators
     * ends it.
     */
    public final void startRotateAnimator(@NonNull ImageView magicCircleView, int type) {
        if (type == 1) {
            if (null == firstChangeAnimator) {
                firstChangeAnimator = ObjectAnimator.ofFloat(magicCircleView, "rotation", 0f, 359f);
                firstChangeAnimator.setRepeatCount(ValueAnimator.INFINITE);
                firstChangeAnimator.setDuration(600);
                firstChangeAnimator.setInterpolator(new LinearInterpolator());
            }
            firstChangeAnimator.start();
        } else {
            if (null == secondChangeAnimator) {
                secondChangeAnimator = ObjectAnimator.ofFloat(magicCircleView, "rotation", 0f, 359f);
                secondChangeAnimator.setRepeatCount(ValueAnimator.INFINITE);
                secondChangeAnimator.setDuration(600);
                secondChangeAnimator.setInterpolator(new LinearInterpolator());
            }
            secondChangeAnimator.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the looping rotations so they stop updating the view after destruction.
        stopRotateAnimators();
    }

    /**
     * Each back tap closes one layer: first a loading view, then open dialogs, and only then logs
     * the return event and finishes.
     */
    @Override
    public void setExitSwichLayout() {
        if (LoadingViewManager.hasLoadingView()) {
            LoadingViewManager.removeLoadingView();
        } else if (getDialogHelper().isDialogShow()) {
            getDialogHelper().dismissAllDialog();
        } else {
            StatisticsAgent.trackEvent("reader-end_top_return_click");
            finish();
        }
    }

    public void setContainsBook(boolean containsBook) {
        // The field is stored even before the button exists. The text is only set once initView
        // has found the button.
        this.containsBook = containsBook;
        if (bottomButton == null) {
            return;
        }
        if (!containsBook) {
            bottomButton.setText(getResources().getString(R.string.book_final_chapter_keep_working));
        } else {
            bottomButton.setText(getResources().getString(R.string.book_final_chapter_read_continue));
        }
    }


    /**
     * Static so it holds no reference to the activity. It is created from playReminderAnim on the
     * thread that handles taps and uses that thread's looper.
     */
    public static class AnimMessageHandler extends Handler {
        public static final int MSG_CLEAR_ANIM = 1000;

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Object object = msg.obj;
            // Only clear messages carrying an animation view free its bitmap and hide it, and
            // other messages are ignored.
            if (object instanceof BaseAnimView && MSG_CLEAR_ANIM == msg.what) {
                BaseAnimView animView = (BaseAnimView) object;
                animView.clearBitmap();
                animView.setVisibility(View.GONE);
            }
        }
    }
}
