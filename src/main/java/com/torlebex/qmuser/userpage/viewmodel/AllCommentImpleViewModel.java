package com.torlebex.qmuser.userpage.viewmodel;

import com.torlebex.qmuser.model.entity.BookCommentDetailEntity;
import com.torlebex.qmuser.viewmodel.BookCommentViewModel;

/**
 * Likes and deletes of the comments listed on a user's page, through BookCommentViewModel: the
 * results come back on getLikeLiveData and getDeletedLiveData.
 */
public class AllCommentImpleViewModel extends BookCommentViewModel<BookCommentDetailEntity> {
}
