/*
 * Shows a rating prompt while a book is being read, with three emoji views that act as one choice
 * among good, middle and bad. A tap passes fast-click, network and animation guards, selects one
 * view and clears the other two. When that view's animator-end listener fires, submitLevel asks
 * for login and, only on a true result, has the view model publish a comment that carries just the
 * level. The view model's publish-result and exit LiveData close the screen, and its toast
 * LiveData shows centered messages. Intent extras supply the book id, title, chapter count and
 * show count, which feed the labels and the analytics events.
 */
package com.torlebex.qmbook.comment.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookActivity;
import com.torlebex.qmbook.comment.model.response.PublishBookCommentResponse;
import com.torlebex.qmbook.comment.viewmodel.PublishBookCommentViewModel;
import com.torlebex.qmbook.widget.BookCommentLevelEmojiItemView;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmsdk.tools.SetToast;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import unnamed.UriRouter;
import unnamed.StatisticsAgent;
import unnamed.ClickGuard;
import unnamed.BookConfigManager;
import unnamed.NetworkUtil;
import unnamed.LoginDialogHelper;

/**   
 * @Description: 阅读中评价弹窗
 */
public class BookReadingEvalActivity extends BaseBookActivity {

    private TextView bookNameView;
    private TextView tipView;
    /**
     * Together these three views work as a radio group: every click handler selects one view and
     * unselects the other two.
     */
    private BookCommentLevelEmojiItemView goodLevelView;
    private BookCommentLevelEmojiItemView middleLevelView;
    private BookCommentLevelEmojiItemView badLevelView;

    private PublishBookCommentViewModel viewModel;

    /***
     * 书籍id
     */
    private String bookId;

    /***
     * 书籍名称
     */
    private String bookTitle;

    /***
     * 章节数
     */
    private String hasReadChapterNum;

    /**
     * Read from the intent, with 0 as the default. Its only use is choosing the show-count
     * analytics event in submitLevel: 0, 1 and 2 map to the "_1_", "_2_" and "_3_" events, and any
     * other value sends none.
     */
    private int readingEvalShowCount;
    /***
     * 总评等级，1-好评，2-中评，3-差评
     */
    private int selectedLevel = -1;

    @Override
    public boolean isActivityTitleBarEnable() {
        return false;
    }

    @Override
    public String getTitleBarName() {
        return "";
    }

    @Override
    public boolean isSlidingPaneBackEnable() {
        return false;
    }

    @Override
    public boolean isNeedLoadCreateView() {
        return false;
    }

    @Override
    public void inject() {
        // Passing this activity to ViewModelProvider scopes the view model to the activity, so the
        // observers in observeViewModel and the submit calls share one instance.
        viewModel = new ViewModelProvider(this).get(PublishBookCommentViewModel.class);
    }

    @Override
    public View createSuccessView() {
        // The night theme has to be applied before inflation, because views inflated earlier keep
        // the attributes of the theme that was active when they were created.
        if (BookConfigManager.getInstance().isNightMode()) {
            setTheme(R.style.ChapterCommentTheme_dark);
        }
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_book_reading_eval, null);
        return rootView;
    }

    @Override
    public void initData() {
        super.initData();
        // initView runs first because it looks up bookNameView and tipView, and both are written a
        // few lines below.
        initView();
        if (getIntent() != null) {
            bookId = getIntent().getStringExtra("INTENT_BOOK_ID");
            bookTitle = getIntent().getStringExtra("INTENT_BOOK_TITLE");
            hasReadChapterNum = getIntent().getStringExtra("INTENT_HAS_READ_CHAPTER_NUM");
            readingEvalShowCount = getIntent().getIntExtra("INTENT_READING_EVAL_SHOW_COUNT", 0);
        }
        // If the intent or an extra is missing, the strings stay null and %s prints "null". A
        // title of "A" becomes "《A》", and a chapter count of "30" is placed inside the tip
        // sentence.
        bookNameView.setText(String.format("《%s》", bookTitle));
        tipView.setText(String.format("您已读了%s章啦，请评价一下本书吧~", hasReadChapterNum));
        UriRouter.getInstance().getPhoneInfo(0);
    }

    private void initView() {
        bookNameView = findViewById(R.id.tv_book_name);
        tipView = findViewById(R.id.tv_tip);
        findViewById(R.id.finish_view).setBackgroundColor(Color.TRANSPARENT);
        // The close button goes through setExitSwichLayout, so an open loading view or dialog is
        // dismissed before the screen itself closes.
        findViewById(R.id.iv_close).setOnClickListener(v -> {
            setExitSwichLayout();
            StatisticsAgent.onEvent( "reader_appraise_close_click");
        });

        goodLevelView = findViewById(R.id.book_comment_good_level);
        middleLevelView = findViewById(R.id.book_comment_middle_level);
        badLevelView = findViewById(R.id.book_comment_bad_level);
        goodLevelView.setOnClickListener(v -> {
            // Fast repeat taps are dropped. With no network, a toast appears and the selection is
            // left unchanged. While any of the three views is animating, taps are ignored, so a
            // new selection cannot start while one is in progress.
            if (ClickGuard.isFastClick()) {
                return;
            }
            if (!NetworkUtil.isNetworkAvailable()) {
                SetToast.setToastStrShort(this, "网络异常，请检查后重试");
                return;
            }
            if (goodLevelView.isAnimationRunning() || middleLevelView.isAnimationRunning() || badLevelView.isAnimationRunning()) {
                return;
            }
            // Nothing is submitted here. The submit waits for the animator-end listener registered
            // at the end of initView.
            goodLevelView.select();
            middleLevelView.unselect();
            badLevelView.unselect();
        });
        middleLevelView.setOnClickListener(v -> {
            if (ClickGuard.isFastClick()) {
                return;
            }
            if (!NetworkUtil.isNetworkAvailable()) {
                SetToast.setToastStrShort(this, "网络异常，请检查后重试");
                return;
            }
            if (goodLevelView.isAnimationRunning() || middleLevelView.isAnimationRunning() || badLevelView.isAnimationRunning()) {
                return;
            }
            goodLevelView.unselect();
            middleLevelView.select();
            badLevelView.unselect();
        });
        badLevelView.setOnClickListener(v -> {
            if (ClickGuard.isFastClick()) {
                return;
            }
            if (!NetworkUtil.isNetworkAvailable()) {
                SetToast.setToastStrShort(this, "网络异常，请检查后重试");
                return;
            }
            if (goodLevelView.isAnimationRunning() || middleLevelView.isAnimationRunning() || badLevelView.isAnimationRunning()) {
                return;
            }
            goodLevelView.unselect();
            middleLevelView.unselect();
            badLevelView.select();
        });

        // Level codes follow the selectedLevel convention: good is 1, middle is 2 and bad is 3.
        goodLevelView.setOnAnimatorEndListener(() -> submitLevel(1));
        middleLevelView.setOnAnimatorEndListener(() -> submitLevel(2));
        badLevelView.setOnAnimatorEndListener(() -> submitLevel(3));
    }

    @Override
    public void onLoadData() {
        observeViewModel();
    }

    private void observeViewModel() {
        // A publish result closes the screen unless it is already finishing or destroyed. An exit
        // emission closes it whatever value it carries.
        viewModel.getPublishResultLiveData().observe(this, data -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            finish();
        });
        viewModel.getToastData().observe(this, message -> SetToast.setNewToastIntShort(this, message, Gravity.CENTER));
        viewModel.getExitLiveData().observe(this, rightIconRes -> finish());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set right after super.onCreate so the screen slides in from the bottom.
        overridePendingTransition(R.anim.slide_bottom_in_200, R.anim.slide_bottom_out_300);
        StatisticsAgent.onEvent( "reader_appraise_#_show");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.slide_bottom_in_200, R.anim.slide_bottom_out_300);
    }

    @Override
    public void finish() {
        super.finish();
        // Leaving uses no enter animation for the screen underneath and slides this one out
        // through the bottom.
        overridePendingTransition(R.anim.slide_no_animation, R.anim.slide_bottom_out_300);
    }

    @Override
    public void setExitSwichLayout() {
        // Each exit request removes one layer at a time: first the loading view, then any dialogs,
        // and only when neither is showing does the screen finish.
        if (LoadingViewManager.hasLoadingView()) {
            LoadingViewManager.removeLoadingView();
            return;
        }
        if (getDialogHelper().isDialogShow()) {
            getDialogHelper().dismissAllDialog();
            return;
        }
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every time the screen resumes, all three views are reset, so the user can choose again.
        goodLevelView.resetState();
        middleLevelView.resetState();
        badLevelView.resetState();
    }

    private void submitLevel(int level) {
        // The login stream is filtered to true emissions, so a declined login does nothing. The
        // level is sent as its string, e.g. "2", with two empty strings and the book id. Errors
        // are swallowed on purpose, and the subscription is registered through addSubscription.
        addSubscription(LoginDialogHelper.requireLogin(this, getResources().getString(R.string.login_tip_title_eval), 80, true).filter(new Predicate<Boolean>() {
            @Override
            public boolean test(Boolean aBoolean) throws Exception {
                return aBoolean;
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                selectedLevel = level;
                viewModel.publishBookCommentWithLevel(String.valueOf(level), "", "", bookId);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // 出错时不做处理
            }
        }));

        // These events fire at once on every call, whatever the login outcome. For example, level
        // 2 with a show count of 1 sends "reader_appraise_#_click", "reader_appraise_middle_click"
        // and "reader_appraise_2_click".
        StatisticsAgent.onEvent( "reader_appraise_#_click");

        switch (level) {
            case 1:
                StatisticsAgent.onEvent( "reader_appraise_good_click");
                break;
            case 2:
                StatisticsAgent.onEvent( "reader_appraise_middle_click");
                break;
            case 3:
                StatisticsAgent.onEvent( "reader_appraise_bad_click");
                break;
            default:
                break;
        }
        switch (readingEvalShowCount) {
            case 0:
                StatisticsAgent.onEvent( "reader_appraise_1_click");
                break;
            case 1:
                StatisticsAgent.onEvent( "reader_appraise_2_click");
                break;
            case 2:
                StatisticsAgent.onEvent( "reader_appraise_3_click");
                break;
            default:
                break;
        }

    }

}
