/*
 * Renders the bottom bar of a book-detail screen, with an add-to-bookshelf control, a read button
 * and a listen control, and routes their clicks through an activity-scoped
 * BookDetailMenuViewModel. The host must call setBookDetailActivity before bindBook or any tap,
 * because that call sets the activity and view model that every action uses and subscribes the bar
 * to the model's add, download, toast and error LiveData. Adding to the shelf shows a joining
 * state and asks the model to add the book. The model's add status, or an EventBus message
 * carrying the same book id, then moves the bar to the added state. Reading and listening both
 * subscribe to the model's open-book observable and send the emitted book to the text reader or
 * the voice player.
 */
package com.torlebex.qmreader.reader.book.detail;

import android.Manifest;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProvider;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.ReaderPageRouter;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AccountManager;
import unnamed.AdManagerProvider;
import unnamed.AppContext;
import unnamed.ClickGuard;
import unnamed.EventMessage;
import unnamed.EventReporter;
import unnamed.InitCallback;
import unnamed.ObserverAdapter;
import unnamed.PermissionHelper;
import unnamed.ReaderLoadingDialog;
import unnamed.EventTracker;

/**
 * The view registers itself with the default EventBus when it is constructed. destroy runs on
 * ON_DESTROY only after the view has been added as an observer of a Lifecycle, and no code in this
 * class adds it.
 */
public class BookDetailFootView extends LinearLayout implements PermissionHelper.PermissionCallback, LifecycleObserver {

    /**
     * These are the add-to-shelf states that updateAddBookStatus consumes. STATUS_ADDED and
     * STATUS_ADDED_ALT render identically, and values outside 0 to 4 leave the views unchanged.
     */
    public static final int STATUS_DEFAULT = 0;
    public static final int STATUS_JOINING = 1;
    public static final int STATUS_ADDED = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_ADDED_ALT = 4;

    public LinearLayout addBookLayout;
    public LinearLayout bottomLayout;
    public ImageView statusIcon;
    public TextView addBookText;
    public KMMainButton freeReadButton;

    /**
     * Set by bindBook. Every click handler returns early while it is null, and the added states of
     * updateAddBookStatus mark it as shelved.
     */
    public KMBook book;
    public BaseProjectActivity activity;

    /**
     * ViewModelProvider keys this model by activity, so BookDownloadView on the same activity gets
     * the same instance and observes the same LiveData.
     */
    public BookDetailMenuViewModel menuViewModel;
    /**
     * These are LiveData handles from the view model, assigned in setBookDetailActivity and null
     * before it.
     */
    public MutableLiveData<Integer> addStatus;
    public MutableLiveData<Integer> downloadStatus;
    public MutableLiveData<Integer> toastMessage;
    public View listenBookLayout;

    public BookDetailFootView(Context context) {
        super(context);
        init(context);
    }

    public BookDetailFootView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BookDetailFootView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The isRegistered check makes a repeated call, or a call on a view that never registered, do
     * nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The status icon, the text and their containing layout all call addToBookshelf, so a tap
     * anywhere on that group starts an add.
     */
    public final void initViews(View view) {
        statusIcon = view.findViewById(R.id.book_detail_foot_iv_book_status);
        addBookText = view.findViewById(R.id.book_detail_foot_add_book_tv);
        addBookLayout = view.findViewById(R.id.book_detail_foot_ll_add_book);
        freeReadButton = view.findViewById(R.id.book_detail_foot_free_read_tv);
        listenBookLayout = view.findViewById(R.id.book_detail_foot_ll_listen_book);
        bottomLayout = view.findViewById(R.id.book_detail_foot_ll_bottom);
        bottomLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截点击，避免穿透到下层
            }
        });
        addBookLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addToBookshelf();
            }
        });
        statusIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addToBookshelf();
            }
        });
        addBookText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addToBookshelf();
            }
        });
        freeReadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is tracked before the fast-click and null checks, so ignored taps are
                // still counted.
                EventTracker.trackEvent("detail_bottom_reader_click");
                if(ClickGuard.isFastClick()){
                    return;
                }
                if (book == null) {
                    return;
                }
                // The reader, reward, chapter-comment, paragraph-comment and ticket activities are
                // finished first. openReader runs only in the finish callback, so the new reader
                // opens after those screens are gone rather than above them.
                AppManager.getInstance().finishActivities(new Class[]{FBReader.class,
                                AdManagerProvider.getRewardService().getBookRewardActivityClass(),
                                AdManagerProvider.getCommentService().getChapterCommentActivityClass(),
                                AdManagerProvider.getCommentService().getParagraphCommentActivityClass(),
                                AdManagerProvider.getCommentService().getTicketActivityClass()},
                        new AppManager.ActivityFinishObserver() {
                    @Override
                    public void onFinished() {
                        openReader(false);
                    }
                });
                HashMap<String, String> map = new HashMap<>();
                map.put("bookid", book.getBookId());
                EventTracker.trackEventWithParams("detail_bottom_read_read",map);
                EventReporter.report(135173,"");
            }
        });

        // Listening skips the activity cleanup that the read button does and goes straight to
        // openReader in voice mode.
        listenBookLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("detail_bottom_listen_click");
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (book == null) {
                    return;
                }
                openReader(true);
            }
        });
    }

    /**
     * Registration happens at construction, so shelf events reach the bar before any book is
     * bound. The guard avoids the exception EventBus throws when the same subscriber is registered
     * twice.
     */
    public final void init(Context context) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        LayoutInflater factory = LayoutInflater.from(context);
        // Inflating with this as root adds the layout's children to this bar and returns this bar
        // itself, so both setLayoutParams calls below apply the same match-parent width and
        // wrap-content height to this view.
        View view = factory.inflate(R.layout.activity_book_detail_foot, this);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        setLayoutParams(layoutParams);
        initViews(view);
    }

    /**
     * The add is skipped on a fast repeat, when no book is bound, or when the book is already
     * shelved. With storage permission it shows the joining state at once and asks the model to
     * add. Otherwise it requests read and write storage permission, and the add resumes in
     * onPermissionsGranted.
     */
    public final void addToBookshelf() {
        if (ClickGuard.isFastClick()) {
            return;
        }

        if (this.book == null) {
            return;
        }
        if (book.isBookInBookshelf()) {
            return;
        }
        if (hasStoragePermission()) {
            updateAddBookStatus(STATUS_JOINING);
            menuViewModel.addToBookshelf(getContext());
        } else {
            PermissionHelper.requestPermissions(this, activity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // The join is tracked whether the add started now or waits on permission. It is also
        // uploaded through the event service when the account manager enables event upload.
        HashMap<String, String> hashMap = new HashMap<>(2);
        hashMap.put("bookid", book.getBookId());
        EventTracker.trackEventWithParams("detail_bottom_shelf_join",hashMap);
        if(AccountManager.getInstance().isEventUploadEnabled()){
            AdManagerProvider.getEventService().uploadEvent("detail_bottom_shelf_join", hashMap);
        }
    }

    /**
     * Each book emitted by the model's observable is routed by isVoice. Voice mode wraps it in a
     * CommonBook and opens the voice player, and text mode starts the reader. The disposable is
     * handed to the activity through addSubscription rather than kept by this view.
     */
    public final void openReader(final boolean isVoice) {
        Disposable disposable = menuViewModel.getOpenBookObservable()
                .subscribeWith(new ObserverAdapter<KMBook>() {
                    @Override
                    public void doOnNext(final KMBook kmBook) {
                        if (isVoice) {
                            CommonBook commonBook = new CommonBook(kmBook, "0");
                            ReaderPageRouter.openVoiceBook(getContext(), commonBook, "OPEN_VOICE_MAY_REMAIN_PROGRESS", null);
                        } else {
                            // When startReader reports that it did not open, a loading dialog is
                            // shown, and the same startReader call is repeated from its
                            // initSuccess callback.
                            boolean isOpen = ReaderPageRouter.startReader(getContext(), kmBook, "action.fromBookStore", false, false);
                            if (!isOpen) {
                                ReaderLoadingDialog loadingDialog = new ReaderLoadingDialog(getContext(), new InitCallback() {
                                    @Override
                                    public void initSuccess() {
                                        ReaderPageRouter.startReader(getContext(), kmBook, "action.fromBookStore", false, false);
                                    }
                                });
                                loadingDialog.show();
                            }
                        }
                        // The enter-from-right transition is applied after either route, including
                        // when the loading dialog defers the start.
                        activity.overridePendingTransition(R.anim.activity_enter_from_right, R.anim.slide_no_animation);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // After the adapter's own error handling, a short failure toast is shown
                        // through the application context.
                        SetToast.setToastIntShort(AppContext.getContext(), R.string.bookdetail_reader_book_error);
                    }
                });
        activity.addSubscription(disposable);

    }

    /**
     * This follows the same flow as the text branch of openReader, but it goes through
     * startReaderActivity, with no loading-dialog fallback and no voice option.
     */
    public void openBook() {
        Disposable disposable = menuViewModel.getOpenBookObservable()
                .subscribeWith(new ObserverAdapter<KMBook>() {
                    @Override
                    public void doOnNext(KMBook kmBook) {
                        ReaderPageRouter.startReaderActivity(getContext(), kmBook, "action.fromBookStore", false);
                        activity.overridePendingTransition(R.anim.activity_enter_from_right, R.anim.slide_no_animation);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        SetToast.setToastIntShort(AppContext.getContext(), R.string.bookdetail_reader_book_error);
                    }
                });
        activity.addSubscription(disposable);
    }

    /**
     * Delivered on the main thread, so updateAddBookStatus can touch views directly. The add case
     * compares book ids, so events for other books leave this bar unchanged. The other handled
     * case re-queries through subscribeBook.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventBusManager) {
        switch (eventBusManager.getEventType()) {
            // 书籍加入书架
            case 397313:
                if (book == null) {
                    break;
                }
                KMBook addedBook = (KMBook) eventBusManager.getData();
                boolean isSameBook = addedBook.getBookId().equals(book.getBookId());
                if (isSameBook) {
                    updateAddBookStatus(STATUS_ADDED);
                }
                break;
            // 重新查询书籍状态
            case 397314:
                subscribeBook();
                break;
            default:
                break;
        }
    }


    /**
     * This resumes the add that addToBookshelf deferred, in the same order as its granted branch:
     * joining state first, then the model call.
     */
    @Override
    public void onPermissionsGranted(List<String> permissions) {
        updateAddBookStatus(STATUS_JOINING);
        menuViewModel.addToBookshelf(getContext());
    }

    /**
     * A denial and a never-ask-again answer lead to the same settings dialog.
     */
    @Override
    public void onPermissionsDenied(List<String> permissions) {
        showPermissionSettingDialog(permissions);
    }

    @Override
    public void onPermissionsDontAskAgain(List<String> permissions) {
        showPermissionSettingDialog(permissions);
    }


    /**
     * This must follow setBookDetailActivity, because it uses the view model and activity set
     * there. The status check it starts reports back through the LiveData observed in that method.
     */
    public void bindBook(KMBook book, String from) {
        this.book = book;
        menuViewModel.setBook(book, from);
        activity.addSubscription(menuViewModel.checkBookStatus());

    }

    public void setData(String text) {
        freeReadButton.setText(TextUtil.replaceNullString(text,getResources().getString(R.string.book_detail_read_free)));
    }

    /**
     * 开启权限的对话框
     */
    public void showPermissionSettingDialog(List<String> permissions) {
        String permissionNames = PermissionHelper.getPermissionNames(getContext(), permissions);
        PermissionHelper.PermissionDialogParams params = new PermissionHelper.PermissionDialogParams(2, permissionNames, getContext().getString(R.string.bookstore_go_to_set), true, true);
        PermissionHelper.showPermissionDialog(activity, params, 2);
    }

    public final boolean hasStoragePermission() {
        return true;
    }

    /**
     * The activity must be a BaseProjectActivity, or the cast throws ClassCastException. Observers
     * use the activity as lifecycle owner, so they get updates only while it is started and are
     * removed when it is destroyed. LiveData also delivers its current value to a newly active
     * observer, so the bar picks up any status already set on the shared model.
     */
    public void setBookDetailActivity(final AppCompatActivity activity) {
        this.activity = (BaseProjectActivity) activity;
        menuViewModel = new ViewModelProvider(activity).get(BookDetailMenuViewModel.class);

        // 为了获取UI状态
        addStatus = menuViewModel.getAddBookStatus();
        downloadStatus = menuViewModel.getDownloadStatus();
        toastMessage = menuViewModel.getToastResId();
        addStatus.observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                updateAddBookStatus(integer);
            }
        });
        // 同步数据
        downloadStatus.observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                updateDownloadStatus(integer);

            }
        });
        toastMessage.observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer s) {
                // The value is a string resource id resolved through this view's context, and a
                // null value is skipped.
                if (s != null) {
                    SetToast.setToastStrShort(AppContext.getContext(), getContext().getString(s));
                }
            }
        });
        menuViewModel.getErrorMessage().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                if (s != null) {
                    SetToast.setToastStrShort(AppContext.getContext(), s);
                }
            }
        });
    }

    /**
     * Download codes only set whether the add layout can be tapped. Codes 1, 2, 4, 5 and 9 write
     * the code back to the model and keep it tappable. Codes 3, 6, 8 and 10 disable it. Code 7
     * disables it and starts a download, and other codes change nothing.
     */
    public final void updateDownloadStatus(int status) {
        switch (status) {
            // 未下载
            case 1:
            case 2:
            case 4:
            case 5:
            case 9:
                menuViewModel.setDownloadStatus(status);
                addBookLayout.setClickable(true);
                break;
            case 3:
            case 6:
            case 8:
            case 10:
                addBookLayout.setClickable(false);
                break;
            case 7:
                addBookLayout.setClickable(false);
                menuViewModel.startDownload(getContext());
                break;
        }

    }

    /**
     * Joining and the added states turn clicks off, so a second add cannot start while a request
     * runs or after it succeeds. Default and failed turn clicks back on, and failed also shows a
     * toast. Only the added states change the icon and the text color.
     */
    public final void updateAddBookStatus(int status) {
        switch (status) {
            case STATUS_DEFAULT:
                addBookLayout.setClickable(true);
                addBookText.setClickable(true);
                addBookText.setText(getContext().getString(R.string.book_detail_add_book));
                break;
            case STATUS_FAILED:
                String errStr = getContext().getString(R.string.book_detail_add_book_fail);
                SetToast.setToastStrShort(AppContext.getContext(), errStr);
                addBookLayout.setClickable(true);
                addBookText.setClickable(true);
                addBookText.setText(getContext().getString(R.string.book_detail_add_book));
                break;
            case STATUS_ADDED:
            case STATUS_ADDED_ALT:
                statusIcon.setImageResource(R.drawable.bookdetails_listen_have_bookshelf);
                addBookText.setTextColor(getResources().getColor(R.color.color_999999));
                addBookLayout.setClickable(false);
                addBookText.setClickable(false);
                addBookText.setText(getContext().getString(R.string.book_detail_added_book2));
                // The added states need a bound book. The flag set here makes later addToBookshelf
                // calls return early.
                book.setBookInBookshelf(true);
                break;
            case STATUS_JOINING:
                addBookLayout.setClickable(false);
                addBookText.setClickable(false);
                addBookText.setText(getContext().getString(R.string.book_detail_joining));
                break;
        }
    }

    /**
     * This re-runs the model's status check, as bindBook does, without changing the bound book,
     * and results arrive through the observers.
     */
    public void subscribeBook() {
        activity.addSubscription(menuViewModel.checkBookStatus());
    }
}
