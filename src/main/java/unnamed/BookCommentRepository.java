/*
 * Wraps the comment, reply, topic and book-friend endpoints of BookCommentApi as RxJava
 * Observables for view models. Each method either passes its arguments straight to the API or
 * builds a body with createRequestBody, base64-encoding free text and passing ids and flags
 * through TextUtil.replaceNullString. The two loaders, loadCommentsWithCache and loadCommentPage,
 * first look in responseCache under the reverseType key. On a hit they parse the cached JSON;
 * otherwise they call the API with the hot flag inverted, after posting 3 to getLoadingState.
 * First-use flags are kept in the general cache and in PreferenceHelper, and the follow-list flag
 * is reset on its first read.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.comment.model.entity.BookFriendTopicsEntity;
import com.torlebex.qmbook.comment.model.entity.SearchThinkNetResponse;
import com.torlebex.qmbook.comment.model.response.BookCommentDetailResponse;
import com.torlebex.qmbook.comment.model.response.BookCommentResponse;
import com.torlebex.qmbook.comment.model.response.BookFriendChooseResponse;
import com.torlebex.qmbook.comment.model.response.BookFriendDetailResponse;
import com.torlebex.qmbook.comment.model.response.BookFriendFollowResponse;
import com.torlebex.qmbook.comment.model.response.BookFriendPublishResponse;
import com.torlebex.qmbook.comment.model.response.BookFriendResponse;
import com.torlebex.qmbook.comment.model.response.BookInteractResponse;
import com.torlebex.qmbook.comment.model.response.CommentDetailDescModel;
import com.torlebex.qmbook.comment.model.response.InviteAnswerResponse;
import com.torlebex.qmbook.comment.model.response.LikeResponse;
import com.torlebex.qmbook.comment.model.response.PublishBookCommentResponse;
import com.torlebex.qmbook.comment.model.response.ReplyResponse;
import com.torlebex.qmbook.comment.model.response.TopicResponse;
import com.torlebex.qmbook.comment.model.response.TopicTagsResponse;
import com.torlebex.qmbook.comment.model.response.TopicsSearchResponse;
import com.torlebex.qmbook.finalchapter.model.response.SuccessEntity;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 评论
 */
public class BookCommentRepository extends BaseViewModel {
    /**
     * Assigned in the no-argument constructor; the two-argument constructor calls that one first,
     * so api is set before any request method can run.
     */
    public BookCommentApi api;
    /**
     * Maps a reverseType value to the JSON of a BookCommentResponse. getResponseCache creates it
     * on first use, and the two caching loaders read it.
     */
    public HashMap<String, String> responseCache;
    /**
     * Created on first use by getLoadingState; the loaders post 3 to it just before a network load
     * when showLoading allows it.
     */
    public MutableLiveData<Integer> loadingState;

    /**
     * mModelManager is inherited from BaseViewModel and supplies the API instance.
     */
    public BookCommentRepository() {
        api = mModelManager.get(BookCommentApi.class);
    }

    /**
     * Set only by the two-argument constructor and read by subscribe; after the no-argument
     * constructor both stay null.
     */
    public String bookId;
    public String commentId;

    /**
     * Repository of one comment's update history: the route that opens the history page posts it
     * (EventBus3) and the page's view model takes it back, then loads through subscribe.
     */
    public BookCommentRepository(String bookId, String commentId) {
        // Runs the no-argument constructor first, so api is assigned before the ids are stored.
        this();
        this.bookId = bookId;
        this.commentId = commentId;
    }

    /**
     * 追评历史（分页）
     */
    public Observable<BaseGenericResponse<BookCommentResponse>> getMoreComments(String bookId, String commentId, String nextId) {
        // nextId selects the page of history; subscribe passes an empty string to ask for the
        // first page.
        return api.getCommentUpdateHistory(bookId, commentId, nextId);
    }

    /**
     * Loads the first page of the update history of this repository's comment; the result
     * arrives on the main thread.
     */
    public void subscribe(DisposableObserver<BaseGenericResponse<BookCommentResponse>> observer) {
        // The request runs on the io scheduler, and the observer receives results on the Android
        // main thread.
        getMoreComments(bookId, commentId, "").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    //获取主题标签
    public Observable<TopicTagsResponse> getTopicTags(String readIds) {
        return api.getTopicTags(readIds);
    }

    /**
     * 创建主题
     *
     * @param bookIds
     * @param topic   话题
     * @return
     */
    public Observable<BaseGenericResponse<TopicResponse>> createTopic(String bookIds, String topic) {
        // Only the topic text is base64-encoded; bookIds is sent as given.
        return api.createTopic(bookIds,TextUtil.base64Encode(topic));
    }
    /**
     * 获取书评互动回复评论列表
     *
     */
    public Observable<BaseGenericResponse<BookCommentResponse>> getCommentReplies(String commentId, String nextId, String bookId) {
        return api.getCommentReplies(commentId, nextId, bookId);
    }

    /**
     * 删除主题评论、回复
     * @param topicId 话题ID
     * @param topicCommentId 评论ID
     * @param replyId 回复ID
     */
    public Observable<BaseGenericResponse<SuccessEntity>> deletePost(String topicId, String topicCommentId, String replyId) {
        // Each of the three ids passes through TextUtil.replaceNullString before it is put into
        // the request body.
        return api.deletePost(createRequestBody()
                .put("topic_id", TextUtil.replaceNullString(topicId))
                .put("topic_comment_id", TextUtil.replaceNullString(topicCommentId))
                .put("reply_id", TextUtil.replaceNullString(replyId))
        );
    }


    /**
     * 用户或官方贴列表
     *
     * @param type
     * @param tag
     * @param nextId
     */
    public Observable<BookFriendResponse> getBookFriendList(String type, String tag, String nextId) {
        // The tag is sent only on the first page. For ("1", "x", "") the API gets tag "x"; for
        // nextId "20" it gets "", so later pages are chosen by nextId alone.
        return api.getBookFriendList(type, TextUtil.isEmpty(nextId) ? tag : "", nextId);
    }

    /**
     * Uses the same rule as getBookFriendList: tag is passed only when nextId is empty, and an
     * empty string otherwise.
     */
    public Observable<BookFriendResponse> getBookFriendFeed(String type, String tag, String nextId) {
        return api.getBookFriendFeed(type, TextUtil.isEmpty(nextId) ? tag : "", nextId);
    }

    /**
     * 获取书友圈话题列表
     *
     * @param bookIds
     */
    public Observable<TopicsSearchResponse> getTopicsSearch(String bookIds) {
        return api.getTopicsSearch(bookIds);
    }

    /**
     * 删除评论
     *
     * @param bookId
     * @param commentId
     * @param type
     * @return
     */
    public Observable<BaseGenericResponse<SuccessEntity>> removeComment(String bookId, String commentId, String type) {
        return api.removeComment(bookId, commentId, type);
    }

    /**
     * 获取热门评论列表
     *
     * @param bookId
     */
    public Observable<BaseGenericResponse<BookCommentResponse>> getBookHotComments(String bookId) {
        return api.getBookHotComments(bookId);
    }

    /**
     * 获取章评和段评
     * @param showLoading
     * @param book_id 书籍ID
     * @param chapter_id 章节ID
     * @param reverseType 反序标识，同时作为缓存的键
     */
    public Observable<BaseGenericResponse<BookCommentResponse>> loadCommentsWithCache(
            boolean showLoading, String book_id, String chapter_id, String reverseType) {
        // fromCallable delays the cache check until subscription, so the lookup sees the cache as
        // it is at that moment, not as it was when this method was called.
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Emits true on a cache hit, meaning a non-empty string is stored under
                // reverseType. The parameter named isReverse below carries this hit flag, not a
                // sort order.
                return TextUtil.isNotEmpty(getResponseCache().get(reverseType));
            }
        }).flatMap(new Function<Boolean, ObservableSource<BaseGenericResponse<BookCommentResponse>>>() {
            @Override
            public ObservableSource<BaseGenericResponse<BookCommentResponse>> apply(Boolean isReverse)
                    throws Exception {
                if (isReverse) {
                    BaseGenericResponse<BookCommentResponse> commentResponse = new BaseGenericResponse<>();
                    // On a hit only data is filled from the cached JSON; the other fields of the
                    // new response keep their defaults, and no request is made and no loading
                    // state is posted.
                    commentResponse.data = GsonHolder2.getInstance().getGson().fromJson(
                            getResponseCache().get(reverseType), BookCommentResponse.class);
                    return Observable.just(commentResponse);
                } else {
                    if (showLoading) {
                        // postValue is used because this Function runs on whatever thread the
                        // subscription uses, and LiveData accepts postValue from any thread.
                        getLoadingState().postValue(3);
                    }
                    // Sends the inverse of reverseType as the hot flag: "0" becomes "1", and any
                    // other value becomes "0".
                    return api.getChapterComments(book_id, chapter_id, invertHotFlagOf(BookCommentRepository.this, reverseType));
                }
            }
        });
    }

    //获取章评列表，hot 取反后传给接口
    public Observable<BaseGenericResponse<BookCommentResponse>> getChapterCommentList(String bookId, String chapterId,
                                                                                      String nextId, String hot) {
        // For example, hot "0" sends "1", while hot "1", "" or null sends "0".
        return api.getChapterCommentList(bookId, chapterId, nextId, invertHotFlag(hot));
    }

    /**
     * 获取评论区tab列表
     * @param bookId
     * @param tabId
     * @param hot
     * @param source
     * @return
     */
    public Observable<BaseGenericResponse<BookCommentResponse>> getTabComments(String bookId, String tabId,
                                                                               String hot, String source) {
        return api.getTabComments(bookId, tabId, hot, source);
    }
    /**
     * 获取书评分类评论
     * @param showLoading
     * @param categoryState
     * @param categoryType
     * @param categoryId
     * @param nextId
     * @param book_id
     * @param reverseType
     * @return
     */
    public Observable<BaseGenericResponse<BookCommentResponse>>  loadCommentPage(
            boolean showLoading, String categoryState, String categoryType, String categoryId, String nextId, String book_id, String reverseType) {
        // Uses the same delayed cache check as loadCommentsWithCache, but a cache hit counts only
        // when nextId is empty, so later pages always reach the network.
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // 第一页且已有缓存时直接使用缓存
                return TextUtil.isEmpty(nextId) && TextUtil.isNotEmpty(getResponseCache().get(reverseType));
            }
        }).flatMap(new Function<Boolean, ObservableSource<BaseGenericResponse<BookCommentResponse>>>() {
            @Override
            public ObservableSource<BaseGenericResponse<BookCommentResponse>> apply(Boolean isReverse) throws Exception {
                // A hit can only happen on the first page; a request with nextId "30", for
                // example, always goes to getCommentPage even if the cache holds data.
                if (isReverse) {
                    BaseGenericResponse<BookCommentResponse> commentResponse = new BaseGenericResponse<>();
                    commentResponse.data = GsonHolder2.getInstance().getGson().fromJson(getResponseCache().get(reverseType), BookCommentResponse.class);
                    return Observable.just(commentResponse);
                } else {
                    // The loading state is posted only for a first-page request with showLoading
                    // true. This matches the showLoading check in
                    // loadCommentsWithCache.
                    if (TextUtil.isEmpty(nextId) && showLoading) {
                        getLoadingState().postValue(3);
                    }
                    // reverseType is inverted before it is sent, as in loadCommentsWithCache; for
                    // example "1" sends "0".
                    return api.getCommentPage(categoryState, categoryType, categoryId, nextId, book_id, invertHotFlagOf(BookCommentRepository.this, reverseType));
                }
            }
        });
    }
    public Observable<BaseGenericResponse<BookCommentResponse>> getTagComments(String dialog_ids, String tag_ids, String next_id){
        return api.getTagComments(dialog_ids,tag_ids,next_id);
    }
    /**
     * 获取热门评论列表
     *
     * @param type
     */
    public Observable<BaseGenericResponse<BookCommentResponse>> getHotComments(String type, String book_id, String next_id, String source, String reverse) {
        return api.getHotComments(type, book_id, next_id, source, reverse);
    }

    /**
     * Created on first call, so the loaders can post to it without the caller having to set it up
     * first.
     */
    public MutableLiveData<Integer> getLoadingState() {
        if (loadingState == null) {
            loadingState = new MutableLiveData<>();
        }
        return loadingState;
    }

    //发表段评书评
    public Observable<PublishBookCommentResponse> publishParagraphComment(String content, String book_id, String chapter_id, String check,
                                                                          String select_content, String chapter_md5, String paragraph_id, String offset_info) {
        // select_content and content are base64-encoded. The ids, check, chapter_md5, paragraph_id
        // and offset_info go through replaceNullString.
        return api.publishParagraphComment(createRequestBody()
                .put("book_id", TextUtil.replaceNullString(book_id))
                .put("chapter_id", TextUtil.replaceNullString(chapter_id))
                .put("select_content", TextUtil.base64Encode(select_content))
                .put("content", TextUtil.base64Encode(content))
                .put("check", TextUtil.replaceNullString(check))
                .put("chapter_md5", TextUtil.replaceNullString(chapter_md5))
                .put("paragraph_id",TextUtil.replaceNullString(paragraph_id))
                .put("offset_info",TextUtil.replaceNullString(offset_info)));
    }

    //发表章评
    public Observable<PublishBookCommentResponse> publishChapterComment(String content, String book_id, String chapter_id, String check) {
        // Only content is base64-encoded; check and the two ids go through replaceNullString.
        return api.publishChapterComment(createRequestBody()
                .put("check", TextUtil.replaceNullString(check))
                .put("chapter_id", TextUtil.replaceNullString(chapter_id))
                .put("content", TextUtil.base64Encode(content))
                .put("book_id", TextUtil.replaceNullString(book_id)));
    }

    //发表书评
    public Observable<PublishBookCommentResponse> publishBookComment(String comment_level, String score, String content,
                                                                         String book_id, String check) {
        // The score argument is sent under the eval_content key, together with comment_level; only
        // content is base64-encoded.
        return api.publishBookComment(createRequestBody()
                .put("comment_level", TextUtil.replaceNullString(comment_level))
                .put("eval_content", TextUtil.replaceNullString(score))
                .put("check", TextUtil.replaceNullString(check))
                .put("content", TextUtil.base64Encode(content))
                .put("book_id", TextUtil.replaceNullString(book_id)));
    }

    //发表点评评论
    public Observable<PublishBookCommentResponse> publishEvaluation(String score, String content, String book_id, String check) {
        // As in publishBookComment, score goes out as eval_content, but no comment_level is sent.
        return api.publishEvaluation(createRequestBody()
                .put("eval_content", TextUtil.replaceNullString(score))
                .put("check", TextUtil.replaceNullString(check))
                .put("content", TextUtil.base64Encode(content))
                .put("book_id", TextUtil.replaceNullString(book_id)));
    }

    //发表书友圈
    public Observable<BookFriendPublishResponse> publishBookFriend(String tab_id, List<String> tags, String title, String content, String similar_check) {
        // Stays "" when tags is null or empty, or when serialization throws, because the catch
        // leaves it unchanged. For example, ["a","b"] becomes the JSON array text ["a","b"].
        String tagsJson = "";
        try {
            if (tags != null && tags.size() > 0) {
                tagsJson =GsonHolder2.getInstance().getGson().toJson(tags);
            }
        } catch (Exception e) {
        }
        // similar_check falls back to "0" through the two-argument replaceNullString. Title and
        // detail are base64-encoded, but the tags JSON is not.
        return api.publishBookFriend(createRequestBody()
                .put("tab_type", TextUtil.replaceNullString(tab_id))
                .put("tags", TextUtil.replaceNullString(tagsJson))
                .put("title", TextUtil.base64Encode(title))
                .put("detail", TextUtil.base64Encode(content))
                .put("similar_check", TextUtil.replaceNullString(similar_check,"0"))
        );
    }

    public Observable<BookFriendFollowResponse> getBookFriendFollowList(String nextId) {
        // Each call reads and resets the stored first-use flag. Only a call that finds it still
        // true sends "1"; every later call sends "0", including calls for later pages.
        return api.getBookFriendFollowList(consumeFollowFirstFlag(), nextId);
    }

    public Observable<BookFriendResponse> getTagBookFriends(String tabId, String tagId, String nextId){
        return api.getTagBookFriends(tabId,tagId,nextId);
    }

    //获取书友圈详情
    public Observable<BookFriendDetailResponse> getBookFriendDetail(String tabType, String categoryId, String categoryType,
                                                                    String nextId, String commentId, String bookId) {
        return api.getBookFriendDetail(tabType, categoryId, categoryType, nextId, commentId, bookId);
    }

    //获取话题详情
    public Observable<BookFriendDetailResponse> getTopicDetail(String topicId, String sortType, String nextId) {
        return api.getTopicDetail(topicId, sortType, nextId);
    }

    //发表书友圈选择书籍
    public Observable<BookFriendPublishResponse> publishBookFriendWithTopics(String tab_id, List<BookFriendTopicsEntity.BookFriendTopicItem> topicItems, List<String> book_ids, String content) {
        // Both strings start as "" so that a serialization failure still sends a request. If the
        // second toJson throws, the topic JSON from the first call is kept.
        String topic_items = "";
        String book_ids_str = "";
        try {
            topic_items = GsonHolder2.getInstance().getGson().toJson(topicItems);
            book_ids_str = GsonHolder2.getInstance().getGson().toJson(book_ids);
        } catch (Exception e) {
        }
        // The topic JSON is base64-encoded under topic_item, while the book id JSON is sent
        // unencoded under book_ids.
        return api.publishBookFriendWithTopics(createRequestBody()
                .put("tab_type", TextUtil.replaceNullString(tab_id))
                .put("topic_item", TextUtil.base64Encode(topic_items))
                .put("book_ids", TextUtil.replaceNullString(book_ids_str))
                .put("content", TextUtil.base64Encode(content))
        );

    }

    //评论点赞
    public Observable<BaseGenericResponse<LikeResponse>> likePost(String postId, String commentId, String replyId) {
        return api.likePost(postId, commentId, replyId);
    }
    /**
     * 获取书友分类
     */
    public Observable<BookFriendChooseResponse> getBookFriendChoose(String tab_id) {
        return api.getBookFriendChoose(tab_id);
    }

    /**
     * 搜书友
     *
     * @param bookId
     * @param name
     * @return
     */
    public Observable<BookFriendChooseResponse> searchBookFriends(String bookId, String name) {
        return api.searchBookFriends(bookId, name);
    }

    /**
     * 获取互动
     *
     * @return
     */
    public Observable<BookInteractResponse> getBookInteract(String book_id) {
        return api.getBookInteract(book_id);
    }

    public Observable<BookInteractResponse> getBookInteractSummary(String tabId) {
        return api.getBookInteractSummary(tabId);
    }

    /**
     * 获取邀请回答
     *
     * @param book_id
     * @return
     */
    public Observable<InviteAnswerResponse> getInviteAnswer(String book_id) {
        return api.getInviteAnswer(book_id);
    }

    /**
     * Only "0" maps to "1". Every other value, including "1", "" and null, maps to "0", since
     * "0".equals(null) is false.
     */
    public final String invertHotFlag(String originFlag) {
        return "0".equals(originFlag) ? "1" : "0";
    }

    /**
     * 获取反序标识
     *
     * @param repository
     * @param originFlag
     * @return
     */
    public static String invertHotFlagOf(BookCommentRepository repository, String originFlag) {
        // A static entry point used by the anonymous Function classes in the loaders, which pass
        // BookCommentRepository.this. It simply calls invertHotFlag on that repository.
        return repository.invertHotFlag(originFlag);
    }

    /**
     * 搜索话题
     *
     * @param bookId
     * @param nextId
     * @return
     */
    public Observable<TopicsSearchResponse> searchTopics(String bookId, String nextId) {
        return api.searchTopics(bookId, nextId);
    }


    /**
     * 获取书评详情
     *
     * @param commentId
     * @param bookId
     * @param page
     * @param chapterId
     * @param from
     * @return
     */
    public Observable<BookCommentDetailResponse> getCommentDetail(String commentId, String bookId, String page, String chapterId, String from) {
        return api.getCommentDetail(commentId, bookId, page, chapterId, from);
    }

    //获取书评详情（请求体方式）
    public Observable<BookCommentDetailResponse> getBookCommentDetail(String commentId, String bookId, String page, String from) {
        // Unlike getCommentDetail, this sends the ids in a request body, puts page under next_id,
        // and sends no chapter id.
        return api.getBookCommentDetail(createRequestBody()
                .put("comment_id", TextUtil.replaceNullString(commentId))
                .put("book_id", TextUtil.replaceNullString(bookId))
                .put("next_id", TextUtil.replaceNullString(page))
                .put("from", TextUtil.replaceNullString(from)));
    }

    /**
     * 书评互动
     *
     * @param source
     * @param commentId
     * @param bookId
     * @param replyId
     * @param chapterId
     * @return
     */
    public Observable<BaseGenericResponse<LikeResponse>> like(String source, String commentId, String bookId, String replyId, String chapterId) {
        // Sources "13" and "14" use the paragraph-comment endpoint, with a body of comment, reply
        // and book ids and no chapterId. Every other source, including null, goes to likeComment
        // with chapterId.
        if ("13".equals(source) || "14".equals(source)) {
            return api.likeParagraphComment(createRequestBody()
                    .put("comment_id", TextUtil.replaceNullString(commentId))
                    .put("reply_id", TextUtil.replaceNullString(replyId))
                    .put("book_id", TextUtil.replaceNullString(bookId))
            );
        }
        return api.likeComment(commentId, bookId, replyId, chapterId);

    }

    /**
     * 删除评论、回复
     *
     * @param bookId
     * @param commentId
     * @param replyId
     * @return
     */
    public Observable<BaseGenericResponse<SuccessEntity>> delete(String type, String commentId, String bookId, String replyId, String chapterId) {
        // Uses the same split as like: type "13" or "14" deletes through deleteParagraphComment
        // without chapterId, and any other type goes through deleteComment.
        if ("13".equals(type) || "14".equals(type)) {
            return api.deleteParagraphComment(createRequestBody()
                    .put("comment_id", TextUtil.replaceNullString(commentId))
                    .put("reply_id", TextUtil.replaceNullString(replyId))
                    .put("book_id", TextUtil.replaceNullString(bookId))
            );
        }
        return api.deleteComment(commentId, bookId, replyId, chapterId);
    }

    /**
     * 删除书友圈主题
     *
     * @param tid
     * @return
     */
    public Observable<BaseGenericResponse<SuccessEntity>> deleteTopic(String tid) {
        return api.deleteTopic(createRequestBody().put("topic_id", TextUtil.replaceNullString(tid)));
    }

    /**
     * 回复评论
     *
     * @param commentId
     * @param content
     * @param bookId
     * @param check
     * @return
     */
    public Observable<ReplyResponse> replyToComment(String commentId, String content, String bookId, String chapter_id, String check) {
        // Only content is base64-encoded; the ids and check go through replaceNullString.
        return api.replyToComment(createRequestBody().put("comment_id", TextUtil.replaceNullString(commentId))
                .put("check", TextUtil.replaceNullString(check))
                .put("chapter_id", TextUtil.replaceNullString(chapter_id))
                .put("content", TextUtil.base64Encode(content))
                .put("book_id", TextUtil.replaceNullString(bookId)));

    }

    /**
     * 回复主题评论
     *
     * @param topicId
     * @param topicCommentId
     * @param replyId
     * @param content
     * @param check
     * @return
     */
    public Observable<ReplyResponse> replyToTopicComment(String topicId, String topicCommentId, String replyId, String content, String check) {
        return api.replyToTopicComment(createRequestBody().put("topic_id", TextUtil.replaceNullString(topicId))
                .put("topic_comment_id", TextUtil.replaceNullString(topicCommentId))
                .put("content", TextUtil.base64Encode(content))
                .put("reply_id", TextUtil.replaceNullString(replyId))
                .put("check", TextUtil.replaceNullString(check)));
    }

    /**
     * 回复评论回复
     *
     * @param commentId
     * @param replyId
     * @param content
     * @param bookId
     * @param check
     * @return
     */
    public Observable<ReplyResponse> replyToReply(String commentId, String replyId, String content, String bookId, String chapter_id, String check) {
        return api.replyToReply(createRequestBody().put("comment_id", TextUtil.replaceNullString(commentId))
                .put("reply_id", TextUtil.replaceNullString(replyId))
                .put("chapter_id", TextUtil.replaceNullString(chapter_id))
                .put("check", TextUtil.replaceNullString(check))
                .put("content", TextUtil.base64Encode(content))
                .put("book_id", TextUtil.replaceNullString(bookId)));
    }

    public Observable<ReplyResponse> replyToParagraphComment(String commentId, String replyId, String content, String book_id,
                                                             String chapter_id, String chapter_md5,String paragraph_id, String check) {
        // Sends the same fields as replyToReply, plus chapter_md5 and paragraph_id to locate the
        // paragraph.
        return api.replyToParagraphComment(createRequestBody().put("comment_id", TextUtil.replaceNullString(commentId))
                .put("reply_id", TextUtil.replaceNullString(replyId))
                .put("chapter_id", TextUtil.replaceNullString(chapter_id))
                .put("chapter_md5", TextUtil.replaceNullString(chapter_md5))
                .put("paragraph_id", TextUtil.replaceNullString(paragraph_id))
                .put("check", TextUtil.replaceNullString(check))
                .put("content", TextUtil.base64Encode(content))
                .put("book_id", TextUtil.replaceNullString(book_id)));
    }
    /**
     * 获取主题评论详情
     *
     * @param topicId        话题id
     * @param topicCommentId 评论或回复id
     * @param page
     * @param from
     * @return
     */
    public Observable<BookCommentDetailResponse> getTopicCommentDetail(String topicId, String topicCommentId, String page, String from) {
        return api.getTopicCommentDetail(topicId, topicCommentId, page, from);
    }

    public Observable<BaseGenericResponse<CommentDetailDescModel>> getCommentDetailDesc() {
        return api.getCommentDetailDesc();
    }

    public void setFirstPublishComment(boolean isFirstPublish) {
        // Writes KEY_IS_FIRST_PUBLISH_COMMENT to the general cache, which is the key
        // isFirstPublishComment reads.
        obtainGeneralCache(AppContextHolder.getContext()).saveBoolean("KEY_IS_FIRST_PUBLISH_COMMENT", isFirstPublish);
    }

    public boolean isFirstPublishComment() {
        // Returns true until setFirstPublishComment has stored a value.
        return obtainGeneralCache(AppContextHolder.getContext()).getBoolean("KEY_IS_FIRST_PUBLISH_COMMENT", true);
    }

    public boolean isCommentRuleShown() {
        // Returns false when COMMENT_RULE_SHOWN has not been stored in the general cache.
        return obtainGeneralCache(AppContextHolder.getContext()).getBoolean("COMMENT_RULE_SHOWN", false);
    }

    /**
     * Created on first use with initial capacity 3; the loaders read it from inside their Callable
     * and Function.
     */
    public HashMap<String, String> getResponseCache() {
        if (responseCache == null) {
            responseCache = new HashMap<>(3);
        }
        return responseCache;
    }

    public Observable<SearchThinkNetResponse> getSearchSuggestions(String word) {
        return api.getSearchSuggestions(word);
    }

    /**
     * Read-then-clear: the first call sees the default true, stores false and returns "1". Later
     * calls read false and return "0" without writing.
     */
    public String consumeFollowFirstFlag() {
        String key = "KEY_BOOKFRIEND_FOLLOW_FIRST";
        boolean isFirst = PreferenceHelper.getDefault().getBoolean(key, true);
        if (isFirst) {
            PreferenceHelper.getDefault().putBoolean(key, false);
        }
        return isFirst ? "1" : "0";
    }

    /**
     * Does nothing if the map was never created. Otherwise every key is removed, so the next
     * loader call misses the cache and goes to the network.
     */
    public void clearCache() {
        if (responseCache != null) {
            responseCache.clear();
        }
    }
}
