package com.torlebex.qmbook.comment.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;

/**
 * Likes and deletes on the book friend (book list) pages, through BookCommentViewModel under the
 * names those pages use. Deleting the topic itself (biz type "100") answers with its id in
 * getDeletedTopic; deleting a comment answers with the comment in getDeleteResult.
 */
public class BookFriendDetailImpleViewModel extends BookCommentViewModel<BookCommentDetailEntity> {

    public void setSourceType(String sourceType) {
        setSource(sourceType);
    }

    public void requestLike(BookCommentDetailEntity entity) {
        like(entity);
    }

    public void deleteComment(BookCommentDetailEntity entity) {
        delete(entity);
    }

    public MutableLiveData<BookCommentDetailEntity> getLikeResultLiveData() {
        return getLikeResult();
    }

    public MutableLiveData<BookCommentDetailEntity> getDeleteResultLiveData() {
        return getDeleteResult();
    }

    public MutableLiveData<String> getDeletedTopic() {
        return getTopicId();
    }

    /**
     * The messages of the like and delete requests (server titles, network errors).
     */
    public MutableLiveData<String> getErrorMessage() {
        return getToastLiveData();
    }
}
