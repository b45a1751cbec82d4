/*
 * Gives the book-friend, comment and interaction callers their own names for BookCommentRepository
 * requests, and keeps no state of its own. Most methods hand their arguments straight to one
 * inherited request; two call the inherited api directly. publishReply, likeBiz and deleteBiz read
 * the ids an entity carries and pick the request by the first non-empty one, checking the topic id
 * first. The first-publish flag lives in the parent, and this class reads it inverted.
 */
package unnamed;

import com.torlebex.qmbook.comment.model.entity.BookFriendTopicsEntity;
import com.torlebex.qmbook.comment.model.entity.SearchThinkNetResponse;
import com.torlebex.qmbook.comment.model.response.BookCommentDetailResponse;
import com.torlebex.qmbook.comment.model.response.BookCommentResponse;
import com.torlebex.qmbook.comment.model.response.BookFriendChooseResponse;
import com.torlebex.qmbook.comment.model.response.BookFriendDetailResponse;
import com.torlebex.qmbook.comment.model.response.BookFriendPublishResponse;
import com.torlebex.qmbook.comment.model.response.BookInteractResponse;
import com.torlebex.qmbook.comment.model.response.LikeResponse;
import com.torlebex.qmbook.comment.model.response.PublishBookCommentResponse;
import com.torlebex.qmbook.comment.model.response.ReplyResponse;
import com.torlebex.qmbook.comment.model.response.TopicResponse;
import com.torlebex.qmbook.comment.model.response.TopicsSearchResponse;
import com.torlebex.qmbook.finalchapter.model.response.SuccessEntity;
import com.torlebex.qmservice.bookstore.entity.IBizEntity;
import com.torlebex.qmservice.bookstore.entity.IPublishBizEntity;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;

import java.util.List;

/**
 * The comment repository as the book-friend, comment and interaction view models call it. Each
 * request hands on to the matching one of BookCommentRepository.
 */
public class BookFriendRepository extends BookCommentRepository {

    /**
     * Whether comments can be used is decided by UserManager, not by this repository.
     */
    public boolean isEnabled() {
        return UserManager.getInstance().isCommentEnabled();
    }

    /**
     * The one-argument overload gives the book's hot comments; the four-argument one below gives
     * one tab's comments.
     */
    public Observable<BaseGenericResponse<BookCommentResponse>> getBookComments(String bookId) {
        return getBookHotComments(bookId);
    }

    /**
     * A paragraph comment with its replies, from the reply after nextId.
     */
    public Observable<BookCommentDetailResponse> getParagraphCommentDetail(String commentId, String bookId, String nextId, String from) {
        // Goes to the inherited api itself, with the arguments in the caller's order, rather than
        // through a parent method.
        return api.getParagraphCommentDetail(commentId, bookId, nextId, from);
    }

    public Observable<TopicsSearchResponse> getTopics(String tabType) {
        return getTopicsSearch(tabType);
    }

    /**
     * Hands the tab and the title to createTopic.
     */
    public Observable<BaseGenericResponse<TopicResponse>> getTopicsByTitle(String tabType, String title) {
        return createTopic(tabType, title);
    }

    public Observable<SearchThinkNetResponse> getSearchThink(String word) {
        return getSearchSuggestions(word);
    }

    public Observable<BookFriendChooseResponse> getChooseBooks(String bookIds) {
        return getBookFriendChoose(bookIds);
    }

    public Observable<BookFriendChooseResponse> searchChooseBooks(String page, String word) {
        return searchBookFriends(page, word);
    }

    public Observable<BookFriendPublishResponse> publishTopic(String tabType, List<String> tags, String title, String content, String similarCheck) {
        return publishBookFriend(tabType, tags, title, content, similarCheck);
    }

    public Observable<BookFriendPublishResponse> publishBookFriendTopic(String tabType, List<BookFriendTopicsEntity.BookFriendTopicItem> topicItems, List<String> bookIds, String content) {
        return publishBookFriendWithTopics(tabType, topicItems, bookIds, content);
    }

    /**
     * Passes all six arguments in the same order to the inherited six-argument
     * getBookFriendDetail; the three-argument overload below takes another path.
     */
    public Observable<BookFriendDetailResponse> getTabDetail(String tabType, String categoryId, String categoryType, String nextId, String commentId, String bookId) {
        return getBookFriendDetail(tabType, categoryId, categoryType, nextId, commentId, bookId);
    }

    /**
     * The month figures come from getBookInteract, and the week figures below come from
     * getBookInteractSummary.
     */
    public Observable<BookInteractResponse> getMonthInteract(String bookId) {
        return getBookInteract(bookId);
    }

    public Observable<BookInteractResponse> getWeekInteract(String bookId) {
        return getBookInteractSummary(bookId);
    }

    public Observable<PublishBookCommentResponse> publishBookCommentWithLevel(String commentLevel, String score, String content, String bookId, String check) {
        return publishBookComment(commentLevel, score, content, bookId, check);
    }

    /**
     * Has no comment level, so it goes to publishEvaluation rather than publishBookComment.
     */
    public Observable<PublishBookCommentResponse> publishSimpleComment(String score, String content, String bookId, String check) {
        return publishEvaluation(score, content, bookId, check);
    }

    /**
     * Sends a reply to what the entity names: a topic comment, a paragraph comment, a reply or a
     * comment.
     */
    public Observable<ReplyResponse> publishReply(IPublishBizEntity entity) {
        // The order of these checks decides the request. A topic id wins even when a paragraph or
        // reply id is also set: an entity with topic id "t1" and reply id "r1" goes to
        // replyToTopicComment, with "r1" sent as the reply id.
        if (TextUtil.isNotEmpty(entity.getBiz_topicId())) {
            return replyToTopicComment(entity.getBiz_topicId(), entity.getBiz_topicCommentId(),
                    entity.getBiz_replyId(), entity.getBiz_content(), entity.getBiz_check());
        }
        // A paragraph id comes next. It wins over a reply id and adds the chapter md5 and the
        // paragraph id to the reply.
        if (TextUtil.isNotEmpty(entity.getBiz_paragraphId())) {
            return replyToParagraphComment(entity.getBiz_commentId(), entity.getBiz_replyId(), entity.getBiz_content(),
                    entity.getBiz_bookId(), entity.getBiz_chapterId(), entity.getBiz_chapterMd5(),
                    entity.getBiz_paragraphId(), entity.getBiz_check());
        }
        // A reply to a reply carries no paragraph fields.
        if (TextUtil.isNotEmpty(entity.getBiz_replyId())) {
            return replyToReply(entity.getBiz_commentId(), entity.getBiz_replyId(), entity.getBiz_content(),
                    entity.getBiz_bookId(), entity.getBiz_chapterId(), entity.getBiz_check());
        }
        // With no topic, paragraph or reply id, the reply is to the comment itself, and no reply
        // id is sent.
        return replyToComment(entity.getBiz_commentId(), entity.getBiz_content(), entity.getBiz_bookId(),
                entity.getBiz_chapterId(), entity.getBiz_check());
    }

    public void setFirstPublished(boolean published) {
        setFirstPublishComment(published);
    }

    /**
     * Returns the inverse of the parent's isFirstPublishComment.
     */
    public boolean isPublishedBefore() {
        return !isFirstPublishComment();
    }

    public Observable<BaseGenericResponse<BookCommentResponse>> getMoreBookComments(String bookId, String tagId, String hot, String nextId, String source) {
        // Like getParagraphCommentDetail, this calls the inherited api directly.
        return api.getMoreBookComments(bookId, tagId, hot, nextId, source);
    }

    /**
     * Likes what the entity names: a topic post or reply, else a comment or reply.
     */
    public Observable<BaseGenericResponse<LikeResponse>> likeBiz(IBizEntity entity) {
        // A topic id selects likePost, which takes no biz type, book id or chapter id.
        if (TextUtil.isNotEmpty(entity.getBiz_topicId())) {
            return likePost(entity.getBiz_topicId(), entity.getBiz_topicCommentId(), entity.getBiz_replyId());
        }
        // Without a topic id, the biz type tells like() what kind of item the ids name.
        return like(entity.getBiz_type(), entity.getBiz_commentId(), entity.getBiz_bookId(), entity.getBiz_replyId(), entity.getBiz_chapterId());
    }

    /**
     * Deletes what the entity names: a topic, a topic post or reply, else a comment or reply.
     */
    public Observable<BaseGenericResponse<SuccessEntity>> deleteBiz(IBizEntity entity) {
        if (TextUtil.isNotEmpty(entity.getBiz_topicId())) {
            // For a topic, isOperateArticle chooses between deleting the whole topic and deleting
            // one of its posts or replies.
            if (entity.isOperateArticle()) {
                return deleteTopic(entity.getBiz_topicId());
            }
            return deletePost(entity.getBiz_topicId(), entity.getBiz_topicCommentId(), entity.getBiz_replyId());
        }
        // Without a topic id, the biz type tells delete() what kind of item the ids name.
        return delete(entity.getBiz_type(), entity.getBiz_commentId(), entity.getBiz_bookId(), entity.getBiz_replyId(), entity.getBiz_chapterId());
    }

    public Observable<BaseGenericResponse<BookCommentResponse>> getBookComments(String bookId, String tagId, String hot, String source) {
        return getTabComments(bookId, tagId, hot, source);
    }

    /**
     * This three-argument overload goes to getTopicDetail, not to the six-argument
     * getBookFriendDetail.
     */
    public Observable<BookFriendDetailResponse> getBookFriendDetail(String topicId, String sortType, String nextId) {
        return getTopicDetail(topicId, sortType, nextId);
    }

    /**
     * A book comment without a level.
     */
    public Observable<PublishBookCommentResponse> publishBookComment(String content, String bookId, String score, String check) {
        // The arguments come in a different order from publishSimpleComment, with content first
        // and score third, but they reach publishEvaluation in the same positions.
        return publishEvaluation(score, content, bookId, check);
    }
}
