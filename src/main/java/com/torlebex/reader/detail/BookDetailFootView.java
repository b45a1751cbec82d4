/*
 * Renders the bottom bar of a book detail page, with add-to-shelf, read and listen controls, and
 * keeps it in step with a BookDetailMenuViewModel. setBookDetailActivity must run first, since it
 * supplies the activity and view model that loadBook, the click handlers and the permission
 * callbacks use; loadBook then supplies the book. Shelf state travels as integers. Clicks and
 * permission grants set the joining state locally and ask the view model to add the book, while
 * the view model's LiveData and EventBus events feed results back into updateAddBookStatus and
 * updateDownStatus. Reading and listening load the book from the database before routing to a
 * reader.
 */
package com.torlebex.reader.detail;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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

import com.torlebex.qmreader.ReaderPageRouterEx;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.bridge.reader.ReaderInitListener;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader2.R;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ClickEventReporter;
import unnamed.ClickGuard;
import unnamed.EventBusManager;
import unnamed.EventDispatcher;
import unnamed.PermissionUtil;
import unnamed.ReaderInitDialog;
import unnamed.SimpleObserver;
import unnamed.EventBus;

/**
 * 详情详展示类
 */
public class BookDetailFootView extends LinearLayout implements PermissionUtil.PermissionCallback, LifecycleObserver {

    public LinearLayout addBookLayout, bottomLayout;
    public ImageView bookStatusIcon;
    public TextView addBookText;
    public View listenBookLayout;
    /**
     * Obtained in setBookDetailActivity through a ViewModelProvider scoped to the activity, so
     * other components in that activity that ask for BookDetailMenuViewModel get this same
     * instance.
     */
    public BookDetailMenuViewModel viewModel;
    //书籍
    public KMBook book;
    /**
     * Set only by setBookDetailActivity; every Rx subscription started here is handed to its
     * addSubscription, and it hosts the permission requests and dialogs.
     */
    public BaseProjectActivity activity;
    //按钮点击阅读
    public KMMainButton freeReadButton;

    //Observer,书架状态
    public MutableLiveData<Integer> addBookStatusLiveData;

    //Observer，下载按钮状态
    public MutableLiveData<Integer> downStatusLiveData;

    /**
     * Carries string resource ids; each non-null value is resolved with getString and shown as a
     * short toast.
     */
    public MutableLiveData<Integer> toastLiveData;

    /**
     * 未加入
     */
    public static final int STATUS_IDLE = 0;
    /**
     * 加入中
     */
    public static final int STATUS_JOINING = 1;
    /**
     * 加入成功
     */
    public static final int STATUS_ADDED = 2;
    /**
     * 加入失败
     */
    public static final int STATUS_ADD_FAILED = 3;
    /**
     * 在书架中
     */
    public static final int STATUS_IN_SHELF = 4;


    /**
     * Every constructor goes through init, so each instance registers on the EventBus and inflates
     * its layout.
     */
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
     * Reached on ON_DESTROY through BookDetailFootView_LifecycleAdapter; the isRegistered check
     * makes a repeated call a no-op instead of unregistering twice.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public final void bindViews(View view) {
        //底部按钮

        bookStatusIcon = view.findViewById(R.id.book_detail_foot_iv_book_status);
        addBookText = view.findViewById(R.id.book_detail_foot_add_book_tv);
        addBookLayout = view.findViewById(R.id.book_detail_foot_ll_add_book);//加入书架

        freeReadButton = view.findViewById(R.id.book_detail_foot_free_read_tv);//免费阅读
        listenBookLayout = view.findViewById(R.id.book_detail_foot_ll_listen_book);//听书
        bottomLayout = view.findViewById(R.id.book_detail_foot_ll_bottom);//底部
        // An empty listener makes the bottom bar clickable, so taps on its blank areas stop there
        // instead of reaching views behind it.
        bottomLayout.setOnClickListener(v -> {
        });

        //加入书架
        addBookLayout.setOnClickListener(v -> addToBookshelf());
        // The icon, the text and their container all route to the same handler, so a tap anywhere
        // on the shelf control behaves the same way.
        bookStatusIcon.setOnClickListener(v -> addToBookshelf());
        addBookText.setOnClickListener(v -> addToBookshelf());
        //免费阅读
        freeReadButton.setOnClickListener(view1 -> {
            // Reported before the fast-click check, so taps that are then ignored are still
            // counted.
            ClickEventReporter.reportClick("detail_bottom_reader_click");
            if (ClickGuard.isFastClick()) {
                return;
            }
            if (book == null) {
                return;
            }
            Class[] classes = new Class[]{FBReader.class, BridgeManager.getUserService().getBookRewardActivityClass(), BridgeManager.getBookstoreService().getChapterCommentActivityClass()
                    , BridgeManager.getBookstoreService().getParagraphCommentActivityClass(), BridgeManager.getBookstoreService().getTicketActivityClass()};
            // openReaderOrVoice(false) runs only from onFinishAll, that is, after every activity
            // in the list has finished.
            AppManager.getInstance().finishActivities(classes, new AppManager.ActivityFinishObserver() {
                @Override
                public void onFinishAll() {
                    openReaderOrVoice(false);
                }
            });
            //喜好埋点
            HashMap<String, String> datas = new HashMap<>();
            // Runs at once rather than after onFinishAll, so the read event is recorded even if
            // the reader later fails to open.
            datas.put("bookid", book.getBookId());
            ClickEventReporter.reportClickWithParams("detail_bottom_read_read", datas);
            EventDispatcher.dispatch(135173, "");
        });
        //听书
        listenBookLayout.setOnClickListener(v -> {
            // Unlike the read button, listening skips closing other activities and opens the voice
            // reader straight away.
            ClickEventReporter.reportClick("detail_bottom_listen_click");
            if (ClickGuard.isFastClick()) {
                return;
            }
            if (book == null) {
                return;
            }
            openReaderOrVoice(true);
        });

    }

    public final void init(Context context) {
        // The isRegistered check keeps a second init on the same instance from registering twice
        // with EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Inflating with this view as root attaches the layout's children here and returns this
        // view, so bindViews looks them up beneath it.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_book_detail_foot, this);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        this.setLayoutParams(layoutParams);
        bindViews(view);
    }

    /*
     * 添加到书架
     * */
    public final void addToBookshelf() {
        // Throttled taps, a missing book and a book already in the shelf all return before any
        // request or report is made.
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (this.book == null) {
            return;
        }
        if (book.isBookInBookshelf()) {
            return;
        }
        if (!hasStoragePermission()) {
            PermissionUtil.requestPermissions(this, activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            // The joining state locks the control until updateAddBookStatus is called again with
            // another status, either from the shelf-status LiveData or from event 397313.
            updateAddBookStatus(1);
            viewModel.addBookToShelf();
        }
        // Reported whether the book was queued for adding or a permission request was shown
        // instead.
        HashMap<String, String> datas = new HashMap<>(2);
        datas.put("bookid", book.getBookId());
        ClickEventReporter.reportClickWithParams("detail_bottom_shelf_join", datas);
        // For new users the same event is also uploaded through the home service.
        if (BridgeManager.getAppUserBridge().isNewUser()) {
            BridgeManager.getHomeService().uploadEvent("detail_bottom_shelf_join", datas);
        }
    }

    public final void openReaderOrVoice(final boolean openVoice) {
        // Needs setBookDetailActivity first, since both viewModel and activity are used here. The
        // book that is opened comes from the view model's database load, not from the book field.
        Disposable disposable = viewModel.loadBookFromDb()
                .subscribeWith(new SimpleObserver<KMBook>() {
                    @Override
                    public void doOnNext(final KMBook kmBook) {
                        // The enter transition after this if/else is applied in every case,
                        // including when the init dialog is shown in place of the reader.
                        if (openVoice) {//听书
                            ReaderPageRouterEx.openVoiceReader(getContext(), new CommonBook(kmBook, "0"), "OPEN_VOICE_MAY_REMAIN_PROGRESS", null);
                        } else {
                            // When openReader returns false, a ReaderInitDialog is shown, and its
                            // initSuccess retries the same openReader call with the same
                            // arguments.
                            if (!ReaderPageRouterEx.openReader(getContext(), kmBook, "action.fromBookStore", false, false)) {
                                ReaderInitDialog dialog = new ReaderInitDialog(getContext(), new ReaderInitListener() {
                                    @Override
                                    public void initSuccess() {
                                        ReaderPageRouterEx.openReader(getContext(), kmBook, "action.fromBookStore", false, false);
                                    }
                                });
                                dialog.show();
                            }
                        }
                        ((Activity) activity).overridePendingTransition(R.anim.activity_enter_from_right, R.anim.slide_no_animation);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed load only shows this toast; no reader or dialog opens.
                        SetToast.setToastIntShort(ReaderApplicationLike.getContext(), R.string.bookdetail_reader_book_error);
                    }
                });

        // The subscription is passed to the hosting activity rather than kept by this view.
        activity.addSubscription(disposable);
    }

    /**
     * Unlike openReaderOrVoice, this uses tryOpenReaderPage, with no init-dialog fallback and
     * no activity cleanup.
     */
    public void openReaderDirectly() {//打开阅读器
        Disposable disposable = viewModel.loadBookFromDb()
                .subscribeWith(new SimpleObserver<KMBook>() {
                    @Override
                    public void doOnNext(KMBook kmBook) {
                        ReaderPageRouterEx.tryOpenReaderPage(getContext(), kmBook, "action.fromBookStore", false);
                        ((Activity) activity).overridePendingTransition(R.anim.activity_enter_from_right, R.anim.slide_no_animation);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        SetToast.setToastIntShort(ReaderApplicationLike.getContext(), R.string.bookdetail_reader_book_error);
                    }
                });

        activity.addSubscription(disposable);
    }

    public void loadBook(KMBook book, String downLink) {
        // Stored first so that later clicks and event 397313 can use it; the view model then
        // receives the book together with the download link, and a shelf check starts.
        this.book = book;
        viewModel.initBook(book, downLink);
        activity.addSubscription(viewModel.checkBookOnShelf());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//此订阅者会在UI线程中执行需要快速执行
    public void onEventMainThread(EventBusManager eventBusManager) {
        switch (eventBusManager.getEventType()) {
            // A match on book id is required, so shelf additions of other books leave this view
            // unchanged.
            case 397313:

                // Assumes the event object is a KMBook. Its getBookId is compared against the
                // shown book's getBookId.
                if (null != book && ((KMBook) eventBusManager.getObject()).getBookId().equals(book.getBookId())) {
                    // 加入书架成功
                    updateAddBookStatus(2);
                }
                break;
            // Re-runs the shelf check through addPendingSubscription.
            case 397314:
                addPendingSubscription();
                break;
            default:
                break;
        }

    }

    /**
     * Returns true unconditionally, so addToBookshelf takes its else branch and never asks for
     * storage permission.
     */
    public final boolean hasStoragePermission() {
        return true;
    }

    @Override
    public void onPermissionsGranted(List<String> permissions) {
        // Same sequence as the granted branch of addToBookshelf: mark the control as joining, then
        // ask the view model to add the book.
        updateAddBookStatus(1);
        viewModel.addBookToShelf();
    }

    @Override
    public void onPermissionsDenied(List<String> permissions) {
        // A plain denial and a don't-ask-again answer both lead to the same settings dialog.
        showPermissionDeniedDialog(permissions);
    }

    @Override
    public void onPermissionsDontAskAgain(List<String> permissions) {
        showPermissionDeniedDialog(permissions);
    }

    public void showPermissionDeniedDialog(List<String> permissions) {
        String message = PermissionUtil.getPermissionDeniedMessage(getContext(), permissions);
        PermissionUtil.PermissionDialogParams params = new PermissionUtil.PermissionDialogParams(2, message, getContext().getString(R.string.bookstore_go_to_set), true, true);
        PermissionUtil.showPermissionDialog(activity, params, 2);
    }

    /*刷新按钮*/
    public final void updateDownStatus(int status) {
        // Statuses 1, 2, 4, 5 and 9 are forwarded to the view model and re-enable the shelf
        // button. Statuses 3, 6, 8 and 10 disable it. Status 7 (the download is granted) disables
        // it and has the view model refresh the chapters and download. Any other value is ignored.
        switch (status) {
            case 1:
            case 2:
            case 4:
            case 5:
            case 9:
                viewModel.setDownloadStatus(status);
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
                viewModel.refreshChaptersAndDownload(getContext());
                break;
        }
    }

    /**
     * Values 0 to 4 match the STATUS_ constants, and any other value changes nothing. Statuses 2
     * and 4 share one branch that greys the text, locks the control and sets the book's in-shelf
     * flag, which requires book to be set.
     */
    public final void updateAddBookStatus(int status) {
        switch (status) {
            case 0://未加入
                addBookLayout.setClickable(true);
                addBookText.setClickable(true);
                addBookText.setText(getContext().getString(R.string.book_detail_add_book));
                break;
            case STATUS_JOINING://正在添加中
                addBookLayout.setClickable(false);
                addBookText.setClickable(false);
                addBookText.setText(getContext().getString(R.string.book_detail_joining));
                break;
            case STATUS_ADDED://加入成功
            case STATUS_IN_SHELF://在书架当中
                bookStatusIcon.setImageResource(R.drawable.bookdetails_listen_have_bookshelf);
                addBookText.setTextColor(getResources().getColor(R.color.color_999999));
                addBookLayout.setClickable(false);
                addBookText.setClickable(false);

                addBookText.setText(getContext().getString(R.string.book_detail_added_book2));

                // Once the flag is set, later addToBookshelf calls return early at the
                // isBookInBookshelf check.
                book.setBookInBookshelf(true);
                break;
            case STATUS_ADD_FAILED://加入失败
                // A failure shows a toast and resets the control to its idle, clickable state so
                // the user can try again.
                SetToast.setToastStrShort(ReaderApplicationLike.getContext(), getContext().getString(R.string.book_detail_add_book_fail));
                addBookLayout.setClickable(true);
                addBookText.setClickable(true);
                addBookText.setText(getContext().getString(R.string.book_detail_add_book));
                break;
        }
    }

    /**
     * The activity must be a BaseProjectActivity, or this cast throws ClassCastException.
     */
    public void setBookDetailActivity(final AppCompatActivity activity) {
        this.activity = (BaseProjectActivity) activity;

        viewModel = new ViewModelProvider(activity).get(BookDetailMenuViewModel.class);
        addBookStatusLiveData = viewModel.getShelfStatusLiveData();
        downStatusLiveData = viewModel.getDownloadStateLiveData();
        toastLiveData = viewModel.getMessageIdLiveData();

        // Each observer uses the activity as its owner, so it receives updates only while the
        // activity is at least started and is removed when the activity is destroyed.
        addBookStatusLiveData.observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                updateAddBookStatus(integer);
            }
        });

        downStatusLiveData.observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                updateDownStatus(integer);
            }
        });
        // Values are string resource ids; a null value is skipped.
        toastLiveData.observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                if (integer != null) {
                    SetToast.setToastStrShort(ReaderApplicationLike.getContext(), getContext().getString(integer));
                }
            }
        });
        // Same toast path as above, but for plain text rather than a resource id.
        viewModel.getKMToastLiveData().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String text) {
                if (text != null) {
                    SetToast.setToastStrShort(ReaderApplicationLike.getContext(), text);
                }
            }
        });

    }

    public void setData(String price) {
        freeReadButton.setText(TextUtil.replaceNullString(price, getResources().getString(R.string.book_detail_read_free)));
    }

    /**
     * Called for event 397314; it re-runs the shelf check that loadBook starts and gives its
     * disposable to the activity.
     */
    public void addPendingSubscription() {
        activity.addSubscription(viewModel.checkBookOnShelf());
    }
}
