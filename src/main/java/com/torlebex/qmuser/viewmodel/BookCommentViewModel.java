/*
 * Handles like and delete actions on book comments, replies and topic posts, and keeps page state
 * (book, chapter, selected comment, source, extras) for the screen that uses it. Each action
 * builds a unique key from the ids, sends the request through BookCommentModel with the common
 * transformer, and subscribes an observer from one of three factory methods. The like and delete
 * observers write the outcome onto the caller's LikeInterface entity and post that same entity, so
 * the UI can match the item by its unique string. Topic deletion instead dispatches an event
 * carrying the topic id.
 */
package com.torlebex.qmuser.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmuser.model.BookCommentModel;
import com.torlebex.qmuser.model.entity.LikeInterface;
import com.torlebex.qmuser.model.entity.LikeResponse;
import com.torlebex.qmuser.model.entity.SuccessResponse;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observer;

import java.util.HashMap;

import unnamed.EventDispatcher;
import unnamed.RxTransformers;
import unnamed.SimpleObserver;
import unnamed.StatisticsEventTracker;
import unnamed.UniqueStringBuilder;
import unnamed.UserUtils;

/**
 * 点赞viewModel
 */
public class BookCommentViewModel<T extends LikeInterface> extends KMBaseViewModel {
    /**
     * The like and delete streams are created lazily by their getters and stay null until then, so
     * read them through getLikeLiveData and getDeletedLiveData.
     */
    public MutableLiveData<T> likeLiveData;
    public MutableLiveData<T> deletedLiveData;
    public MutableLiveData<Integer> integerLiveData;
    public MutableLiveData<String> messageLiveData;
    public MutableLiveData<BaseResponse.Errors> errorsLiveData;
    // 数据第一次加载
    public boolean loaded = false;
    public boolean isLoaded = false;
    /**
     * These instance defaults read the static constants declared below. Those are compile-time
     * constant strings, so the values are already set when instances are built.
     */
    public String likeType = DEFAULT_LIKE_TYPE;
    public String unlikeType = DEFAULT_UNLIKE_TYPE;
    public String likeValue = DEFAULT_LIKE_VALUE;
    public BookCommentModel model;
    /**
     * 点赞的类型
     */
    public static final String DEFAULT_LIKE_TYPE = "1";
    public static final String DEFAULT_UNLIKE_TYPE = "0";
    public static final String DEFAULT_LIKE_VALUE = "1";
    public String bookId;
    public String chapterId;

    // 一级评论ID
    public String selectedId;
    // 当前页面来源
    public String source;

    public HashMap<String, String> extras;


    public BookCommentViewModel() {
        this.model = new BookCommentModel();
    }

    public HashMap<String, String> getExtras() {
        if (extras == null) {
            // Created on first use with initial capacity 32. clearExtras goes through this getter,
            // so it never meets a null map.
            extras = new HashMap<>(32);
        }
        return extras;
    }

    public MutableLiveData<T> getDeletedLiveData() {
        if (deletedLiveData == null) {
            deletedLiveData = new MutableLiveData<>();
        }
        return deletedLiveData;
    }

    public MutableLiveData<T> getLikeLiveData() {
        if (likeLiveData == null) {
            likeLiveData = new MutableLiveData<>();
        }
        return likeLiveData;
    }

    /**
     * Converts the screen's comment type to the value the delete and like requests send: "2" gives
     * "7", "3" gives "13", and null, empty or any other value gives an empty string.
     */
    public final String mapCommentType(String commentType) {
        if (TextUtil.isEmpty(commentType)) {
            return "";
        }
        switch (commentType) {
            case "2":
                return "7";
            case "3":
                return "13";
            default:
                return "";
        }
    }

    /**
     * 删除评论数据
     *
     * @param entity        实体数据
     * @param bookId        书ID
     * @param commentId     书评ID
     * @param replyId       回复ID
     * @param chapterId     章节ID
     * @param comment_type  评论类型
     */
    public void deleteComment(final T entity, final String bookId, final String commentId,
                              final String replyId, final String chapterId, String comment_type) {
        // The key is built from the raw ids, while the request below replaces null ids with empty
        // strings. The observer stamps this key on the entity so the list can locate the deleted
        // item.
        String uniqueKey = UserUtils.createUniqueCommentKey(bookId, chapterId, commentId, replyId);

        mViewModelManager.wrapRequest(model.delete(mapCommentType(comment_type), TextUtil.replaceNullString(commentId, ""), TextUtil.replaceNullString(bookId, ""),
                        TextUtil.replaceNullString(replyId, ""), TextUtil.replaceNullString(chapterId, "")))
                .compose(RxTransformers.commonTransformer())
                .subscribe(createDeleteObserver(entity, uniqueKey));
    }


    /**
     * 点赞书评/回复
     *
     * @param entity     实体
     * @param commentId  书评id
     * @param bookId     书ID
     * @param replyId    回复ID
     * @param chapterId  章节ID
     * @param isAuthor   点赞的作者
     * @param isYourSelf 点赞的是自己本人
     * @param comment_type 评论类型
     */
    public void likeComment(final T entity, final String commentId, final String bookId, final String replyId,
                            final String chapterId, boolean isAuthor, boolean isYourSelf, String comment_type) {
        String uniqueKey = UserUtils.createUniqueCommentKey(bookId, chapterId, commentId, replyId);
        // Ids are passed as received here, without the null replacement used by deleteComment.
        mViewModelManager.wrapRequest(model.like(mapCommentType(comment_type), commentId, bookId, replyId, chapterId))
                .compose(RxTransformers.commonTransformer())
                .subscribe(createLikeObserver(entity, uniqueKey, isAuthor, isYourSelf));
    }

    /**
     * 点赞话题回复
     */
    public void likePost(final T entity, final String topicId, final String topicCommentId,
                         final String replyId, boolean isAuthor, boolean isYourSelf) {
        // Topic posts use a key built from the topic, topic comment and reply ids instead of the
        // book-comment key.
        String uniqueKey = UniqueStringBuilder.build(topicId, topicCommentId, replyId);
        mViewModelManager.wrapRequest(model.likePost(topicId, topicCommentId, replyId))
                .compose(RxTransformers.commonTransformer())
                .subscribe(createLikeObserver(entity, uniqueKey, isAuthor, isYourSelf));
    }

    public boolean hasSelectedId() {
        return TextUtil.isNotEmpty(selectedId);
    }

    public void clearExtras() {
        getExtras().clear();
    }

    public String joinKey(String tagId, String sort) {
        return String.format("%1s-%2s", tagId, sort);
    }

    /**
     * 删除话题
     */
    public void deleteTopic(final String topicId) {
        // No entity is involved; the observer only needs the topic id to announce the deletion.
        mViewModelManager.wrapRequest(model.deleteTopic(topicId))
                .compose(RxTransformers.commonTransformer())
                .subscribe(createDeleteTopicObserver(topicId));
    }

    /**
     * 删除话题帖子回复
     */
    public void deletePostComment(final T entity, final String topicId, final String topicCommentId, final String replyId) {
        String uniqueKey = UniqueStringBuilder.build(topicId, topicCommentId, replyId);

        // replaceNullString is called here with one argument, unlike deleteComment, which passes
        // an explicit empty-string default.
        mViewModelManager.wrapRequest(model.deletePost(TextUtil.replaceNullString(topicId),
                        TextUtil.replaceNullString(topicCommentId), TextUtil.replaceNullString(replyId)))
                .compose(RxTransformers.commonTransformer())
                .subscribe(createDeleteObserver(entity, uniqueKey));
    }

    public String getBookId() {
        return bookId;
    }

    /**
     * The setters return this so page state can be set in a chain, for example
     * setBookId(id).setChapterId(cid).setSource(src).
     */
    public BookCommentViewModel setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    public String getChapterId() {
        return chapterId;
    }

    public BookCommentViewModel setChapterId(String chapterId) {
        this.chapterId = chapterId;
        return this;
    }

    public final Observer<? super BaseGenericResponse<LikeResponse>> createLikeObserver(final T entity,
                                                                                   final String uniqueKey, final boolean isAuthor, final boolean isYourSelf) {
        return new SimpleObserver<BaseGenericResponse<LikeResponse>>() {
            @Override
            public void doOnNext(BaseGenericResponse<LikeResponse> response) {
                if (response != null && response.getData() != null) {
                    LikeResponse lr = response.getData();
                    // Statistics are recorded only when the server reports the item as liked
                    // ("1"). The event name depends on isYourSelf and isAuthor: for example,
                    // isYourSelf false and isAuthor true gives
                    // othersauthorpage_posts_like_succeed.
                    if (DEFAULT_LIKE_TYPE.equals(lr.getIs_like())) {
                        if (isYourSelf) {
                            StatisticsEventTracker.trackClick(isAuthor ? "myauthorpage_posts_like_succeed" : "myhomepage_posts_like_succeed");
                        } else {
                            StatisticsEventTracker.trackClick(isAuthor ? "othersauthorpage_posts_like_succeed" : "othershomepage_posts_like_succeed");
                        }
                    }
                    // On success the entity takes the unique key and the server's like state, so
                    // an unlike reply updates it too.
                    entity.setSuccess(true)
                            .setUniqueString(uniqueKey)
                            .setIs_like(lr.getIs_like());
                } else {
                    // A reply without data counts as a failure, and the entity is still posted
                    // below, so the UI always hears back.
                    entity.setSuccess(false).setErrorTitle("服务器异常～");
                }
                // Successful replies, data-less replies, network errors and response errors all
                // post the same entity, each with its success flag and, on failure, an error
                // title.
                getLikeLiveData().postValue(entity);
            }

            @Override
            public void onNetError(Throwable e) {
                entity.setSuccess(false).setErrorTitle("网络异常，请稍后再试～");
                getLikeLiveData().postValue(entity);
            }

            @Override
            public void onResponseError(BaseResponse.Errors errors) {
                super.onResponseError(errors);
                entity.setSuccess(false).setErrorTitle(errors.getTitle());
                getLikeLiveData().postValue(entity);
            }
        };
    }

    /**
     * 删除后的回调
     */
    public final <R> Observer<? super BaseGenericResponse<SuccessResponse>> createDeleteObserver(final T entity, final String uniqueKey) {
        return new SimpleObserver<BaseGenericResponse<SuccessResponse>>() {
            @Override
            public void doOnNext(BaseGenericResponse<SuccessResponse> response) {
                // Only a reply with data counts as deleted. The entity gets its key, the server's
                // title is shown as a toast, and the entity is posted on the delete stream before
                // the int state is posted.
                if (response != null && response.getData() != null) {
                    entity.setUniqueString(uniqueKey);
                    getKMToastLiveData().postValue(response.getData().getTitle());
                    getDeletedLiveData().postValue(entity);
                    getExceptionIntLiveData().postValue(4);
                }
            }

            @Override
            public void onResponseError(BaseResponse.Errors errors) {
                super.onResponseError(errors);
                getKMToastLiveData().postValue(errors.getTitle());
            }

            @Override
            public void onNetError(Throwable e) {
                // Network failures only show a toast; neither the entity nor the delete stream is
                // touched.
                getKMToastLiveData().postValue("网络异常，请稍后重试～");
            }
        };
    }

    /**
     * 删除话题之后的回调
     */
    public final <R> Observer<? super BaseGenericResponse<SuccessResponse>> createDeleteTopicObserver(final String topicId) {
        return new SimpleObserver<BaseGenericResponse<SuccessResponse>>() {
            @Override
            public void doOnNext(BaseGenericResponse<SuccessResponse> response) {
                if (response != null && response.getData() != null) {
                    getKMToastLiveData().postValue(response.getData().getTitle());
                    // Topic removal is announced through EventDispatcher with the topic id, not
                    // through deletedLiveData.
                    EventDispatcher.dispatch(135179, topicId);
                    getExceptionIntLiveData().postValue(4);
                }
            }

            @Override
            public void onResponseError(BaseResponse.Errors errors) {
                super.onResponseError(errors);
                getKMToastLiveData().postValue(errors.getTitle());
            }

            @Override
            public void onNetError(Throwable e) {
                getKMToastLiveData().postValue("网络异常，请稍后重试～");
            }
        };
    }

    public String getSource() {
        return source;
    }

    public BookCommentViewModel setSource(String source) {
        this.source = source;
        return this;
    }

    /**
     * Sets loaded only; isLoaded is a separate field and is left unchanged.
     */
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
