/*
 * Runs a bottom-sheet screen that shares one book, passed in through the intent, to a chosen
 * channel. Book info is requested once on start and cached in a field. Each channel tap is paired
 * with a book-info response through two PublishSubjects joined by Observable.zip. The share is
 * then built from the response's share fields, and the screen closes unless the response carries
 * an error title. Clicks from the shelf source are also reported as click events, both per channel
 * and on cancel.
 */
package com.torlebex.qmreader.reader.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.km.social.entity.KMShareEntity;
import com.km.social.widget.ShareView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.base.BaseQMReaderActivity;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.book.response.BookInfoResponse;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.KMBook;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.subjects.PublishSubject;

import unnamed.BookInfoRepository;
import unnamed.ClickEventReporter;
import unnamed.NetworkUtil;
import unnamed.ResponseObserver;
import unnamed.ShareChannelItem;

/**
 * desc   : 分享书籍
 */
@NBSInstrumented
public class BookShareActivity extends BaseQMReaderActivity {
    public static final String TAG = "BookShare";
    public ShareView shareView;
    /**
     * True only while a requestBookInfo call is in flight, so a tap during that time does not
     * start a second request.
     */
    public boolean loading = false;
    public View loadingViewLayout;
    public KMBook book;
    public BookInfoRepository bookInfoRepository;
    public String shareSource;
    public PublishSubject<ShareChannelItem> shareItemSubject;
    public PublishSubject<BookInfoResponse> bookInfoSubject;
    /**
     * Cached result of the last successful request; null means a tap must wait for a fresh
     * response.
     */
    public BookInfoResponse bookInfoResponse;
    /**
     * The single live zip subscription; bindShareResult replaces it on each tap and onDestroy
     * disposes it.
     */
    public Disposable disposable;
    public NBSTraceUnit traceUnit;

    @Override
    public boolean isNeedLoadCreateView() {
        return false;
    }

    @Override
    public String getTitleBarName() {
        return null;
    }


    @Override
    public View createSuccessView() {
        return LayoutInflater.from(this).inflate(R.layout.share_book_layout, null);
    }

    @Override
    public void inject() {
        Intent intent = getIntent();
        if (intent != null) {
            //书籍信息
            book = (KMBook) intent.getSerializableExtra("INTENT_SHARE_BOOK");

            //来源
            shareSource = (String) intent.getSerializableExtra("INTENT_SHARE_BOOK_SOURCE");
        }
    }

    /**
     * Order matters: the repository and both subjects must exist before initView wires listeners
     * and before requestBookInfo emits into bookInfoSubject.
     */
    @Override
    public void initData() {
        super.initData();
        bookInfoRepository = new BookInfoRepository();
        shareItemSubject = PublishSubject.create();
        bookInfoSubject = PublishSubject.create();
        setStatusBarColor(getWindow(), Color.TRANSPARENT);
        initView();
        requestBookInfo();
    }

    public final void initView() {
        // The empty listener makes the content area clickable, so taps on it are consumed there
        // and do not finish the screen.
        findViewById(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        loadingViewLayout = findViewById(R.id.loading_view_layout);
        // Likewise the loading overlay swallows taps while it is shown, so channels beneath it
        // cannot be tapped again.
        loadingViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        shareView = (ShareView) findViewById(R.id.customerShareView);

        shareView.setCustomerData(shareView.getDefaultItems(true, true));
        shareView.setOnShareViewItemClickListener(new ShareView.ShareItemClickListener() {
            @Override
            public void onItemClick(int type, ShareChannelItem kmShareItem, int position) {
                trackShareItem(kmShareItem);
                // With no network the cache is cleared, so the next tap with a connection fetches
                // fresh info.
                if (!NetworkUtil.isNetworkAvailable()) {
                    bookInfoResponse = null;
                    SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "网络异常，请检查网络后重试");
                } else {
                    // No cached info: show the overlay and wait for the pending or new request to
                    // emit into bookInfoSubject. A response that arrived before this tap had no
                    // zip subscriber and was lost, which is why the cache exists.
                    if (bookInfoResponse == null) {
                        if (!loading) {
                            requestBookInfo();
                        }
                        setLoadingVisible(true);
                        bindShareResult();
                    } else {
                        // The zip must subscribe before either subject emits, because
                        // PublishSubject does not replay; the cached info is pushed first, then
                        // the channel below completes the pair.
                        bindShareResult();
                        bookInfoSubject.onNext(bookInfoResponse);
                    }
                    shareItemSubject.onNext(kmShareItem);
                }
            }

            @Override
            public void onError(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    SetToast.setToastStrShort(ReaderApplicationLike.getContext(), msg);
                }
            }
        });

        findViewById(R.id.top_space).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (ShareSource.FROM_SHELF.equals(shareSource)) {
                    //书架-点击分享-点击取消
                    ClickEventReporter.reportClick("shelf_share_cancel_click");
                }
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public final void bindShareResult() {
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        // Zip pairs the first info emission with the first channel emission after subscribing.
        // Disposing the previous subscription drops any unmatched item it was holding, so a stale
        // info or channel from an earlier tap is never paired with a new one.
        disposable = Observable.zip(bookInfoSubject, shareItemSubject, new BiFunction<BookInfoResponse, ShareChannelItem, Boolean>() {
            @Override
            public Boolean apply(BookInfoResponse bookInfoResponse, ShareChannelItem kmShareItem) throws Exception {
                setLoadingVisible(false);
                shareWithBookInfo(bookInfoResponse, kmShareItem);
                // Example: after a network error the title is set, the toast shows and the screen
                // stays open for a retry. A success, or an errors object with an empty title,
                // closes it.
                if (bookInfoResponse.errors == null || TextUtils.isEmpty(bookInfoResponse.errors.title)) {
                    finish();
                }
                return Boolean.TRUE;
            }
        }).subscribe();
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_no_animation, R.anim.push_bottom_out);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden overlay also stops taking part in layout and no
     * longer blocks taps.
     */
    public void setLoadingVisible(boolean visible) {
        if (loadingViewLayout != null) {
            if (visible) {
                loadingViewLayout.setVisibility(View.VISIBLE);
            } else {
                loadingViewLayout.setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint("CheckResult")
    public final void requestBookInfo() {
        loading = true;
        bookInfoRepository.getBookInfo(String.valueOf(book.getBookId()))
                .subscribeWith(new ResponseObserver<BookInfoResponse>() {
                    @Override
                    public void doOnNext(BookInfoResponse bookInfoResponse) {
                        loading = false;
                        BookShareActivity.this.bookInfoResponse = bookInfoResponse;
                        bookInfoSubject.onNext(bookInfoResponse);
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        super.onNetError(e);
                        loading = false;
                        // A synthetic response with a non-empty error title is emitted, so a
                        // waiting zip still completes, hides the overlay and shows this message.
                        BookInfoResponse bookInfoResponse = new BookInfoResponse();
                        BaseResponse.Errors errors = new BaseResponse.Errors();
                        errors.title = "书籍信息获取失败，请检查网络后重试";
                        bookInfoResponse.errors = errors;
                        // The failure is not cached, so a later click requests book info again.
                        BookShareActivity.this.bookInfoResponse = null;
                        bookInfoSubject.onNext(bookInfoResponse);
                    }

                    @Override
                    public void onResponseError(BaseResponse.Errors errors) {
                        super.onResponseError(errors);
                        loading = false;
                        // Here the emitted errors object has an empty title. shareWithBookInfo
                        // therefore skips the error toast and, lacking data, shows the generic
                        // share error, after which the screen finishes.
                        bookInfoResponse = new BookInfoResponse();
                        bookInfoResponse.errors = new BaseResponse.Errors();
                        bookInfoSubject.onNext(bookInfoResponse);
                    }
                });
    }

    public final void shareText(String contents, String type) {//文本分享
        if (shareView != null) {
            shareView.shareContent(this, contents, type);
        }
    }

    public final void copyLink(String data) {
        if (shareView != null) {
            shareView.copyToClipboard(data);
            // The toast is shown only when shareView exists, matching when the copy actually
            // happened.
            SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "复制成功");
        }
    }

    public final void shareEntity(KMShareEntity data) {
        if (shareView != null) {
            shareView.shareLink(this, data);
        }
    }

    /**
     * Checks run in order: missing info does nothing, an error title is shown as a toast, and a
     * missing share link gives the generic error. Only then is the channel type used.
     */
    public void shareWithBookInfo(BookInfoResponse bookInfo, ShareChannelItem kmShareItem) {
        if (bookInfo == null) {
            return;
        }

        if (bookInfo.errors != null && !TextUtils.isEmpty(bookInfo.errors.title)) {
            SetToast.setToastStrShort(ReaderApplicationLike.getContext(), bookInfo.errors.title);
            return;
        }

        if (bookInfo.getData() == null || TextUtils.isEmpty(bookInfo.getData().getShare_link())) {
            SetToast.setToastStrShort(ReaderApplicationLike.getContext(), ReaderApplicationLike.getContext().getString(R.string.share_error_message));
        } else {
            if (kmShareItem == null || bookInfo.getData() == null) {
                return;
            }

            String bookName = bookInfo.getData().getShare_standard_title();
            // Falls back to the app name when the response has no share title.
            if (TextUtils.isEmpty(bookName)) {//应用名称
                bookName = getString(R.string.reader_app_name);
            }
            switch (kmShareItem.getType()) {
                case 3://QQ
                case 4://QQ空间
                case 0://微信
                case 1://朋友圈
                    // All four social channels get the same entity; only share_type differs, taken
                    // from the tapped item.
                    KMShareEntity shareEntity = new KMShareEntity();
                    shareEntity.setTitle(bookName);
                    shareEntity.setShare_type(kmShareItem.getType());
                    shareEntity.setDesc(bookInfo.getData().getShare_description());
                    shareEntity.setLink(bookInfo.getData().getShare_link());
                    shareEntity.setThumbimage(bookInfo.getData().getImage_link());
                    shareEntity.setImg_url(bookInfo.getData().getShare_image_link());
                    shareEntity(shareEntity);
                    break;
                case 5://复制链接
                    copyLink(bookName + bookInfo.getData().getShare_link());
                    break;
                case 6://其他
                    shareText(bookName + bookInfo.getData().getShare_link(), "link");
                    break;
                // Any other type, such as 2, does nothing and shows no message.
                default:
                    break;
            }
        }
    }


    public final void trackShareItem(ShareChannelItem kmShareItem){
        // Nothing is reported without a source; in every case only the FROM_SHELF source produces
        // an event.
        if(kmShareItem==null|| TextUtils.isEmpty(shareSource)){
            return;
        }
        switch (kmShareItem.getType()){
            case 0:
                //书架-点击分享-微信
                if (ShareSource.FROM_SHELF.equals(shareSource)) {
                    ClickEventReporter.reportClick("shelf_share_wechatshare_click");
                }
                break;
            case 1:
                //书架-点击分享-朋友圈
                if (ShareSource.FROM_SHELF.equals(shareSource)) {
                    ClickEventReporter.reportClick("shelf_share_momentshare_click");
                }
                break;
            case 3:
                //书架-点击分享-QQ
                if (ShareSource.FROM_SHELF.equals(shareSource)) {
                    ClickEventReporter.reportClick("shelf_share_qqshare_click");
                }
                break;
            case 4:
                //书架-点击分享-QQ空间
                if (ShareSource.FROM_SHELF.equals(shareSource)) {
                    ClickEventReporter.reportClick("shelf_share_qqzoneshare_click");
                }
                break;
            case 6:
                //书架-点击分享-其他
                if (ShareSource.FROM_SHELF.equals(shareSource)) {
                    ClickEventReporter.reportClick("shelf_share_othershare_click");
                }
                break;
            case 5:
                //书架-点击分享-复制链接
                if (ShareSource.FROM_SHELF.equals(shareSource)) {
                    ClickEventReporter.reportClick("shelf_share_copylink_click");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoadData() {

    }

    /**
     * Values callers put in the INTENT_SHARE_BOOK_SOURCE extra; only FROM_SHELF is checked here.
     */
    public interface ShareSource {//分享来源
        String FROM_SHELF = "from_shelf";//书架
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Plays the slide-in-from-bottom animation on entry; finish uses its own slide-out pair.
        overridePendingTransition(R.anim.slide_bottom_in_200, R.anim.slide_bottom_out_300);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Disposing stops a pending zip from calling finish or touching views after the activity
        // is destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
        overridePendingTransition(R.anim.slide_bottom_in_200, R.anim.slide_bottom_out_300);
    }
}
