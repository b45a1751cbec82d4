/*
 * Drives a book detail screen for young readers. loadBook and loadBookWithMode check the id, reuse
 * or create one BookDetailRequest and subscribe the subscriber from createBookCallback. That
 * subscriber's callbacks cache book and kmBook, style the description through buildStyledProfile,
 * and post the bean and integer states to LiveData. followUser runs on its own through the user
 * service and reports through followLiveData, popupLiveData or the base class toast LiveData.
 * Every LiveData write uses postValue, so callbacks may run off the main thread, and values posted
 * in quick succession may reach observers only as the last one.
 */
package com.torlebex.qmbook.detail.viewmodel;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.FollowPersonEntity;
import com.torlebex.qmbook.detail.model.response.BookDetailResponse;
import com.torlebex.qmbook.detail.model.response.PopupInfo;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.BookDetailRequest;
import unnamed.UriRouter;
import unnamed.AppContextHolder;
import unnamed.ErrorHandlingSubscriber;
import unnamed.EventBus3;
import unnamed.EventTracker5;

/**
 * 少年版书籍详情 ViewModel
 * 继承自 KMBaseViewModel，负责管理「书籍详情」页的数据请求与关注状态等逻辑。
 * <p>主要职责：
 * <ul>
 *   <li>请求书籍详情接口（支持不同模式）</li>
 *   <li>处理书籍详情简介的富文本排版（开头三个字符加粗、段落间距）</li>
 *   <li>缓存并对外提供 {@link BookDetailResponse.DataBean.BookBean}</li>
 *   <li>处理关注 / 取消关注用户，并根据返回结果给出吐司或弹窗提示</li>
 * </ul>
 */
public class BookDetailYoungViewModel extends KMBaseViewModel {

    /** 状态：请求成功 */
    public static final int STATE_SUCCESS = 256;

    /** 状态：书籍 ID 无效 */
    public static final int STATE_INVALID_ID = 257;

    /** 状态：书籍不存在 */
    public static final int STATE_NO_BOOK = 258;

    /** 状态：错误 */
    public static final int STATE_ERROR = 259;

    /** 状态：网络异常 */
    public static final int STATE_NET_ERROR = 260;

    /** 状态：服务端返回错误码 12010101 */
    public static final int STATE_NEED_LOGIN = 261;

    /** 书籍详情请求，初始通过 {@link EventBus3} 获取 */
    public BookDetailRequest request = EventBus3.take(BookDetailRequest.class);

    /** 书籍详情数据 LiveData，供观察者订阅以更新 UI */
    public final MutableLiveData<BookDetailResponse.DataBean.BookBean> bookLiveData = new MutableLiveData<>();

    /** 请求状态（使用整型常量标识） */
    public final MutableLiveData<Integer> stateLiveData = new MutableLiveData<>();

    /** 关注/取消关注的人员信息变更 */
    public final MutableLiveData<FollowPersonEntity> followLiveData = new MutableLiveData<>();

    /**
     * Stays null until getTitleLiveData first runs, so reading this field directly can give null;
     * go through the getter.
     */
    public MutableLiveData<String> titleLiveData;

    /** 弹窗提示 */
    public final MutableLiveData<PopupInfo> popupLiveData = new MutableLiveData<>();

    /** 书籍实体（服务层模型） */
    public KMBook kmBook;

    /** 原始书籍详情 Bean */
    public BookDetailResponse.DataBean.BookBean book;

    /** 弹窗信息 */
    public PopupInfo popupInfo;

    /**
     * 获取当前持有的书籍详情数据（直接引用）。
     * <p>注意：该值仅在请求成功后被设置，可能为 <code>null</code>。</p>
     *
     * @return 当前缓存的书籍详情 Bean；未加载或请求失败时可能为 <code>null</code>
     */
    public BookDetailResponse.DataBean.BookBean getBook2() {
        return book;
    }

    public MutableLiveData<BookDetailResponse.DataBean.BookBean> getBookLiveData() {
        return bookLiveData;
    }

    public MutableLiveData<Integer> getStateLiveData() {
        return stateLiveData;
    }

    public MutableLiveData<FollowPersonEntity> getFollowLiveData() {
        return followLiveData;
    }

    public MutableLiveData<String> getTitleLiveData() {
        if (titleLiveData == null) {
            titleLiveData = new MutableLiveData<>();
        }
        return titleLiveData;
    }

    public MutableLiveData<PopupInfo> getPopupLiveData() {
        return popupLiveData;
    }

    /**
     * 获取当前作品对应的 {@link KMBook} 实体。
     *
     * @return 当前 {@link KMBook}，若未加载或加载失败可能为 <code>null</code>
     */
    public KMBook getKMBook() {
        return kmBook;
    }

    /**
     * 获取书籍名称。如果当前 book 或其标题为空，则返回空字符串 ""。
     *
     * @return 书籍标题（可能为空字符串）；当 book 为 null 或其标题为 null 时返回 ""。
     */
    public String getBookTitle() {
        // Both checks are needed: book is null until a successful response arrives, and a loaded
        // book may still carry no title.
        if (book != null && book.getTitle() != null) {
            return book.getTitle();
        }
        return "";
    }


    /**
     * 获取或创建请求实例。
     * <p>如果 {@link #request} 尚未初始化，则创建新的 {@link BookDetailRequest}。</p>
     *
     * @return 非空的 {@link BookDetailRequest} 实例
     */
    @NonNull
    public final BookDetailRequest getOrCreateRequest(String bookId, String channel) {
        // Once request exists, whether taken at construction or created here, later calls return
        // it unchanged and ignore their bookId and channel arguments, so a second id or mode on
        // the same ViewModel reuses the first request.
        if (request == null) {
            request = new BookDetailRequest(bookId, channel);
        }
        return request;
    }

    /**
     * 使用模式 "1" 加载书籍详情。
     * <p>注意：当 <code>bookId</code> 为空时，只发出 {@link #STATE_INVALID_ID} 状态。</p>
     *
     * @param bookId 书籍 ID（非空）
     */
    public void loadBook(String bookId) {
        // An empty id stops here with STATE_INVALID_ID and makes no network call, so book and
        // kmBook keep any earlier values.
        if (TextUtil.isEmpty(bookId)) {
            stateLiveData.postValue(STATE_INVALID_ID);
            return;
        }
        // Each call builds a fresh subscriber, and each one registers itself as a disposable when
        // it starts.
        getOrCreateRequest(bookId, "1")
                .subscribe(createBookCallback());
    }

    /**
     * 按模式加载书籍详情。
     *
     * @param bookId   书籍 ID
     * @param callMode 请求模式
     */
    public void loadBookWithMode(String bookId, String callMode) {
        if (TextUtil.isEmpty(bookId)) {
            stateLiveData.postValue(STATE_INVALID_ID);

            return;
        }
        ErrorHandlingSubscriber<BookDetailResponse> subscriber = createBookCallback();
        // callMode only takes effect if no request exists yet; see getOrCreateRequest.
        getOrCreateRequest(bookId, callMode).getData().subscribe(subscriber);
    }

    /**
     * 处理书籍简介：
     * 1) 开头三个字符加粗；
     * 2) 如有换行：在每个段落分隔处插入“段落间距”图片。
     */
    public void buildStyledProfile(@NonNull BookDetailResponse.DataBean.BookBean bookDetail) {
        String rawProfile = bookDetail.getDescription();
        // With no description, processedProfile is left untouched and keeps whatever the bean
        // already held.
        if (TextUtil.isEmpty(rawProfile)) {
            return;
        }

        // 情况 A：无换行，只加粗开头三个字符
        if (!rawProfile.contains("\n")) {
            SpannableString ss = new SpannableString(rawProfile);
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            bookDetail.setProcessedProfile(ss);
            return;
        }

        // 情况 B：存在段落分隔
        Context context = AppContextHolder.getContext().getApplicationContext();
        // The drawable is loaded only when a line break exists; if it cannot be found,
        // processedProfile stays unset and no bold span is applied either.
        Drawable spacingDrawable = ContextCompat.getDrawable(context, R.drawable.paragraph_space);
        if (spacingDrawable == null) {
            // 无间距图：不设置排版结果
            return;
        }

        // 将换行符替换为“换行+占位字符”，占位字符之后用间距图替换
        String paddedProfile = rawProfile.replace("\n", "\n\r");
        // Case A has already returned, so rawProfile contains a line break and this first index is
        // never -1, which is why it is added before the loop.
        int index0 = paddedProfile.indexOf("\n\r");
        List<Integer> indexList = new ArrayList<>();
        indexList.add(index0);
        while (index0 != -1) {
            // Searching from index0 + 2 skips the pair just found: "a\nb\nc" pads to
            // "a\n\rb\n\rc", the loop records 1 and then 4, then gets -1 and stops.
            index0 = paddedProfile.indexOf("\n\r", index0 + 2);
            if (index0 != -1) {
                indexList.add(index0);
            }
        }

        SpannableString ss = new SpannableString(paddedProfile);

        // 段落间距：宽度为 0、高度为 dp_22 的 Drawable
        spacingDrawable.setBounds(0, 0, 0,
                KMScreenUtil.getDimensPx(context, R.dimen.dp_22));

        // 用 ImageSpan 替换每个换行后的占位字符
        for (int startIndex : indexList) {
            // Each span covers the single "\r" at startIndex + 1; with indices 1 and 4 above it
            // covers positions 2 and 5. One Drawable instance backs every span, so all share the
            // bounds set above.
            ss.setSpan(new ImageSpan(spacingDrawable),
                    startIndex + 1, startIndex + 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 头部三字加粗
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        bookDetail.setProcessedProfile(ss);
    }

    /**
     * 关注或取消关注用户。
     * <p>失败时根据返回的错误级别推送弹窗信息或吐司提示。</p>
     *
     * @param uid      用户 ID
     * @param isFollow 关注标记，为 true 时请求参数为 "0"，否则为 "1"
     */
    public void followUser(String uid, boolean isFollow) {
        // isFollow true sends "0" and false sends "1"; the result is then handled by its runtime
        // type, not by a fixed response class.
        UriRouter.getUserService().followUser(uid, isFollow ? "0" : "1").subscribe(new ErrorHandlingSubscriber<Object>() {
            @Override
            public void doOnNext(Object result) {
                if (result instanceof BaseResponse.Errors) {
                    BaseResponse.Errors errors = (BaseResponse.Errors) result;
                    // An Errors result with an empty level, a popup level that lacks popup title
                    // or detail, or a level that is neither popup nor toast falls through to the
                    // failure event and then to posting null on followLiveData.
                    if (TextUtil.isNotEmpty(errors.level)) {
                        if (errors.isPopupLevel()) {
                            if (TextUtil.isNotEmpty(errors.getPopup_title()) && TextUtil.isNotEmpty(errors.getDetail())) {
                                // popupInfo is reused across calls: each popup failure overwrites
                                // its fields and posts the same instance again, so an observer
                                // holding an earlier value sees it change.
                                if (popupInfo == null) {
                                    popupInfo = new PopupInfo();
                                }
                                popupInfo.setPopup_title(errors.getPopup_title());
                                popupInfo.setDetails(errors.getDetail());
                                popupInfo.setUid(uid);
                                popupInfo.setFollow(isFollow);
                                popupInfo.setCode(errors.getCode());
                                getPopupLiveData().postValue(popupInfo);
                                return;
                            }
                        } else if (errors.isToastLevel()) {
                            getKMToastLiveData().postValue(errors.getTitle());
                            return;
                        }
                    }
                    EventTracker5.onEvent("everypages_#_follow_fail");
                } else if (result instanceof HashMap) {
                    HashMap<?, ?> map = (HashMap<?, ?>) result;
                    // A map result is keyed by uid; its value for that uid is cast to String and
                    // wrapped with the uid, and a missing key gives an entity with a null value
                    // rather than a null post.
                    getFollowLiveData().postValue(new FollowPersonEntity(uid, (String) map.get(uid)));
                    return;
                }
                // Any result that is neither Errors nor a map, and any unhandled Errors, ends here
                // with null as the failure signal.
                getFollowLiveData().postValue(null);
            }

            @Override
            public void onNetError(@NonNull Throwable exception) {
                // Base handling runs first, then a fixed toast message is posted and the same
                // failure event is logged; followLiveData gets no value on network errors.
                super.onNetError(exception);
                getKMToastLiveData()
                        .postValue("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff5e");
                EventTracker5.onEvent("everypages_#_follow_fail");
            }
        });
    }

    /**
     * 创建“书籍详情”网络回调订阅器。
     * <ul>
     *   <li>请求开始时将订阅交给基类统一管理</li>
     *   <li>成功解析后缓存 {@link #book} 与 {@link #kmBook}，并推送到 {@link #bookLiveData}</li>
     *   <li>错误分支根据返回码设置对应 {@link #stateLiveData} 状态值</li>
     * </ul>
     *
     * @return {@link ErrorHandlingSubscriber} 订阅器
     */
    public ErrorHandlingSubscriber<BookDetailResponse> createBookCallback() {
        ErrorHandlingSubscriber<BookDetailResponse> callback = new ErrorHandlingSubscriber<BookDetailResponse>() {

            @Override
            public void onStart() {
                super.onStart();
                // Registers this subscriber with KMBaseViewModel as a disposable when the request
                // starts.
                addDisposable(this);
            }

            @Override
            public void onNetError(@NonNull Throwable t) {
                // Network failures post only STATE_NET_ERROR; book and kmBook keep the values of
                // any earlier successful load.
                stateLiveData.postValue(STATE_NET_ERROR);
            }

            @Override
            public void doOnNext(BookDetailResponse response) {
                // A missing response or data is split: server errors go through onResponseError
                // for a code-specific state and a toast, and anything else posts STATE_ERROR with
                // no toast.
                if (response == null || response.getData() == null) {
                    if (response != null && response.getErrors() != null) {
                        onResponseError(response.getErrors());
                    } else {
                        stateLiveData.postValue(STATE_ERROR);
                    }
                    return;
                }

                BookDetailResponse.DataBean.BookBean bookBean = response.getData().getBook();
                if (bookBean != null) {
                    // book is set and the description styled before bookLiveData is posted, so
                    // observers already find processedProfile filled; STATE_SUCCESS follows the
                    // bean.
                    book = bookBean;
                    buildStyledProfile(bookBean);
                    kmBook = bookBean.getKMBook();
                    bookLiveData.postValue(bookBean);

                    stateLiveData.postValue(STATE_SUCCESS);
                } else {
                    // Data without a book posts STATE_NO_BOOK and leaves the earlier book and
                    // kmBook in place.
                    stateLiveData.postValue(STATE_NO_BOOK);
                }
            }

            @Override
            public void onResponseError(@NonNull BaseResponse.Errors errors) {
                // Only this one code maps to STATE_NEED_LOGIN and every other code gives
                // STATE_ERROR; in both cases the server's details text also goes to the toast
                // LiveData.
                final int STATE_UNLOGIN = 12010101;
                if (errors.getCode() == STATE_UNLOGIN) {
                    stateLiveData.postValue(STATE_NEED_LOGIN);
                } else {
                    stateLiveData.postValue(STATE_ERROR);
                }
                getKMToastLiveData().postValue(errors.getDetails());
            }
        };
        return callback;
    }
}
