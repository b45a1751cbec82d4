package com.torlebex.qmbook.comment.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.comment.model.entity.BaseBookCommentEntity;
import com.torlebex.qmbook.detail.model.response.PopupInfo;

/**
 * Likes, deletes and follows on the comment detail page (the comment and its replies), through
 * BookCommentViewModel under the names the page uses.
 */
public class BookCommentDetailImpleViewModel extends BookCommentViewModel<BaseBookCommentEntity> {

    /**
     * The page's source ("1" book comment, "3", "5", "6" post...), sent with likes.
     */
    public void setPageSource(String pageSource) {
        setSource(pageSource);
    }

    public void likeComment(BaseBookCommentEntity entity) {
        like(entity);
    }

    public void deleteComment(BaseBookCommentEntity entity) {
        delete(entity);
    }

    public MutableLiveData<BaseBookCommentEntity> getLikeLiveData() {
        return getLikeResult();
    }

    public MutableLiveData<BaseBookCommentEntity> getDeleteLiveData() {
        return getDeleteResult();
    }

    /**
     * The messages of the like and delete requests (server titles, network errors).
     */
    public MutableLiveData<String> getErrorMessageLiveData() {
        return getToastLiveData();
    }

    public MutableLiveData<PopupInfo> getPopupInfoLiveData() {
        return getPopupLiveData();
    }
}
