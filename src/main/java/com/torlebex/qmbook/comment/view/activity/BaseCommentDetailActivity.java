/*
 * Runs a comment detail screen: one RecyclerView built from a detail item, a reply list, a count
 * item and a footer, with a reply keyboard at the bottom for posting replies and liking. inject
 * creates two view models, copies the intent extras into the subclass's view model and registers
 * every LiveData observer. createSuccessView inflates the layout and calls initView, which builds
 * the adapter items that those observers later fill. User actions such as like, delete, report,
 * reply and follow are sent to the view models, and their LiveData results update the items before
 * the adapter is refreshed. Event bus subscriptions copy like counts and follow status posted from
 * elsewhere into the detail item.
 */
package com.torlebex.qmbook.comment.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookAnimActivity;
import com.torlebex.qmbook.comment.custom.ReplyEmoticonsKeyBoard;
import com.torlebex.qmbook.comment.model.entity.BaseBookCommentEntity;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.comment.model.entity.CommentDetailEntity;
import com.torlebex.qmbook.comment.model.entity.FollowPersonEntity;
import com.torlebex.qmbook.comment.model.response.BookCommentDetailResponse;
import com.torlebex.qmbook.comment.model.response.ReplyResponse;
import com.torlebex.qmbook.comment.model.response.SensitiveModel;
import com.torlebex.qmbook.comment.viewmodel.BaseCommentDetailViewModel;
import com.torlebex.qmbook.comment.viewmodel.BookCommentDetailImpleViewModel;
import com.torlebex.qmbook.detail.model.response.PopupInfo;
import com.torlebex.qmres.emoticons.EmojiCommonUtils;
import com.torlebex.qmres.emoticons.widget.EmoticonsEditText;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmres.titlebar.KMSubPrimaryTitleBar;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.Pair;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.bookstore.event.CommentServiceEvent;
import com.torlebex.qmservice.user.event.UserServiceEvent;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.keyboard.InputKeyboardUtils;
import com.lanlevio.delegate.RecyclerDelegateAdapter;
import com.lanlevio.delegate.holder.ViewHolder;

import java.util.HashMap;
import java.util.List;

import unnamed.CommentActionDialog;
import unnamed.CommentDraftCache;
import unnamed.CommentLikeHelper;
import unnamed.CommentListItem;
import unnamed.CommentUtil;
import unnamed.CommonDialog;
import unnamed.CountItem;
import unnamed.DetailItem;
import unnamed.FollowDialogHelper;
import unnamed.FooterItem;
import unnamed.GsonHolder2;
import unnamed.LoginDialogHelper;
import unnamed.ReplyListItem;
import unnamed.StatisticsAgent;
import unnamed.UriRouter;
import unnamed.UserManager;
import unnamed.AppContextHolder;
import unnamed.BookNavigator;
import unnamed.EventBus;
import unnamed.SubscribeEvent;

public abstract class BaseCommentDetailActivity extends BaseBookAnimActivity {
    /**
     * Like-type tags passed to handleLikeClick and stored on the entity; the like observer reads
     * them back, refreshing the bottom keyboard for DETAIL (a like from the detail item) and the
     * detail item for REPLY (a like from the keyboard), so each view is updated from the other.
     */
    public static final int LIKE_TYPE_COMMENT = 0;
    public static final int LIKE_TYPE_DETAIL = 1;
    public static final int LIKE_TYPE_REPLY = 2;
    /**
     * Copied into every entity by prepareCommentEntity and into detailItem by initView; for
     * posting detail pages they form the entity's unique string.
     */
    public String topicId, topicCommentId;
    /**
     * Taken from ViewModelProvider in inject; sends like, delete, follow and popup requests, and
     * initObserve listens to its LiveData results.
     */
    public BookCommentDetailImpleViewModel bookCommentViewModel;
    /**
     * 显示评论详情
     */
    public RecyclerView commentRecyclerView;
    /**
     * 回复键盘
     */
    public ReplyEmoticonsKeyBoard replyKeyboard;
    /**
     * 输入键盘弹出后引导关闭
     */
    public View transparentBg, maskView;
    /**
     * 评论信息
     */
    public RecyclerDelegateAdapter recyclerAdapter;
    /**
     * Built by the subclass through createViewModel; loads the detail and replies, sends replies,
     * and supplies the book, chapter and comment ids.
     */
    public BaseCommentDetailViewModel commentViewModel;
    /**
     * Read from the intent; when true, initTitleBar skips the right-hand icon, and the flag is
     * handed to replyListItem.
     */
    public boolean isFromStory;
    /**
     * Registered with the dialog helper on the first call to showCommentMoreDialog and reused on
     * every later call.
     */
    public CommentActionDialog moreDialog;
    /**
     * The most recent reply submission; onSendReply runs it once at once and keeps it, so the
     * sensitive dialog's confirm listener can run it again with the sensitive check turned off,
     * after which it is cleared.
     */
    public Runnable pendingRunnable;
    /**
     * From the intent; passed both to the view model and to replyKeyboard.setSourceAndChapterId.
     */
    public String chapterId;
    /**
     * Adapter items created in initView and registered in the order detail, reply list, count,
     * footer; the observers change their data and then call notifyDataSetChanged.
     */
    public DetailItem detailItem;
    public CountItem countItem;
    public ReplyListItem replyListItem;
    public FooterItem footerItem;
    /**
     * Maps an entity to the like icon and count views waiting for its like result; while an entity
     * is in the map no second request is sent, and the like observer removes the entry and updates
     * those views.
     */
    public HashMap<BaseBookCommentEntity, Pair<ImageView, TextView>> pendingLikeMap = new HashMap<>();
    /**
     * One-element holders for the comment picked in the more dialog and for whether it is the main
     * comment (true) or a reply (false); the dialog listener reads them at click time, so it acts
     * on the latest pick.
     */
    public BaseBookCommentEntity[] selectedComments = new BaseBookCommentEntity[1];
    public Boolean[] operateFlags = new Boolean[1];

    /**
     * Statistics events are sent only for non-empty names.
     */
    public void trackEvent(@NonNull String str) {
        if (!TextUtil.isEmpty(str))
            StatisticsAgent.onEvent(str);
    }

    /**
     * Objects that are not BaseBookCommentEntity are ignored; the listener is set again on every
     * call, and the dialog opens only when the entity has a non-empty uid.
     */
    public final void showCommentMoreDialog(Object commentEntity, boolean operateFlag) {
        if (commentEntity instanceof BaseBookCommentEntity) {
            BaseBookCommentEntity entity = (BaseBookCommentEntity) commentEntity;
            selectedComments[0] = entity;
            operateFlags[0] = operateFlag;
            if (moreDialog == null) {
                getDialogHelper().addDialog(CommentActionDialog.class);
                moreDialog = getDialogHelper().getDialog(CommentActionDialog.class);
            }
            if (moreDialog != null) {
                moreDialog.setActionListener(new CommentActionDialog.ActionListener() {
                    @Override
                    public void onDelete() {
                        if (bookCommentViewModel != null && commentViewModel != null) {
                            if (operateFlags[0]) {
                                trackEvent(isPostingDetail() ? "postingdetails_more_delete_click" : "commentdetails_more_delete_click");
                            }
                            selectedComments[0].setDeleteComment(operateFlags[0]);
                            selectedComments[0].setBiz_replyId(operateFlags[0] ? "" : selectedComments[0].getComment_id());
                            bookCommentViewModel.deleteComment(prepareCommentEntity(selectedComments[0]));
                        }
                    }

                    @Override
                    public void onReport() {
                        if (bookCommentViewModel != null && commentViewModel != null) {
                            if (operateFlags[0]) {
                                trackEvent(isPostingDetail() ? "postingdetails_more_report_click" : "commentdetails_more_report_click");
                            }
                            selectedComments[0].setBiz_replyId(operateFlags[0] ? "" : selectedComments[0].getComment_id());
                            BookNavigator.startReportActivity(getContext(), prepareCommentEntity(selectedComments[0]));
                        }
                    }

                    @Override
                    public void onEditRecord() {
                        trackEvent("commentdetails_more_editrecord_click");
                        BookNavigator.startCommentEditRecordActivity(getContext(), selectedComments[0].getBook_id(), selectedComments[0].getComment_id());
                    }
                });
                // Picks the dialog type code: for example, the user's own main comment flagged as
                // author words gets "5", the user's own reply gets "1" because operateFlag is
                // false, and anyone else's comment gets "2".
                if (TextUtil.isNotEmpty(entity.getUid())) {
                    String type;
                    if (entity.isYourSelf()) {
                        if (operateFlags[0] && entity.isAuthorWords()) {
                            type = "5";
                        } else {
                            type = "1";
                        }
                    } else {
                        type = "2";
                    }
                    // The last argument is true only when the comment has a non-empty edit time.
                    moreDialog.setData(type, selectedComments[0].isRewardMsg(), TextUtil.isNotEmpty(selectedComments[0].getComment_edit_time()));
                    getDialogHelper().showDialog(CommentActionDialog.class);
                }
            }

        }

    }

    /**
     * Called by the delete observer after the main comment itself was deleted and the delete event
     * was posted.
     */
    public abstract void onCommentDeleted();

    /**
     * Checks run in order, so posting detail wins: page source "16" gives "6", "14" gives "3",
     * "15" gives "5", and any other value gives "1".
     */
    public final String getCommentType() {
        return isPostingDetail() ? "6" : (isSpecialSource() ? "3" : (isOtherSource() ? "5" : "1"));
    }

    /**
     * Called in inject after bookCommentViewModel is set up; inject calls setters on the result
     * whenever an intent exists, so the result must not be null.
     */
    public abstract BaseCommentDetailViewModel createViewModel();

    /**
     * The first click listener reopens the keyboard on the reply field so the text can be edited;
     * the second reruns the pending submission with the sensitive check off and then drops it, so
     * one confirm sends at most one request.
     */
    public CommonDialog createSensitiveDialog() {
        return CommentLikeHelper.createSensitiveDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputKeyboardUtils.showKeyboard(replyKeyboard.getEditReply());
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pendingRunnable != null) {
                    commentViewModel.setCheckSensitive(false);
                    pendingRunnable.run();
                    pendingRunnable = null;
                }
            }
        });
    }

    /**
     * Compared with "14", "15" and "16" by the source checks and passed to the items, the keyboard
     * and bookCommentViewModel.
     */
    public abstract String getPageSource();

    /**
     * Also hides the transparent background that onReplyShow showed; the title bar and the back
     * handling read its visibility to tell whether the keyboard is open.
     */
    public void hideReplyKeyboard(boolean isClearReplyUser) {
        replyKeyboard.resetReplyState(isClearReplyUser);
        transparentBg.setVisibility(View.GONE);
        InputKeyboardUtils.hideKeyboard(replyKeyboard);
    }

    /**
     * Closes only the most recently shown dialog, and only when one is showing.
     */
    public final void dismissLastDialog() {
        if (getDialogHelper().isDialogShow()) {
            getDialogHelper().dismissLastShowDialog();
        }
    }

    public boolean isOtherSource() {
        return "15".equals(getPageSource());
    }

    public boolean isSpecialSource() {
        return "14".equals(getPageSource());
    }

    public boolean isPostingDetail() {
        return "16".equals(getPageSource());
    }

    public abstract void prepareSubmit();

    /**
     * Changes the given entity in place and returns it; callers set the biz reply id first,
     * because it goes into the unique string. It needs commentViewModel and the detail item's
     * comment entity to be non-null.
     */
    public final BaseBookCommentEntity prepareCommentEntity(BaseBookCommentEntity detailEntity) {
        detailEntity.setComment_type(getCommentType());
        detailEntity.setTopic_id(topicId);
        detailEntity.setTopic_comment_id(topicCommentId);
        detailEntity.setBook_id(commentViewModel.getBookId());
        detailEntity.setChapter_id(commentViewModel.getChapterId());
        detailEntity.setBiz_commentId(detailItem.getCommentEntity().getComment_id());
        // Posting detail pages build the unique string from topic id, topic comment id and reply
        // id; all other pages build it from biz book, chapter, comment and reply ids.
        detailEntity.setUniqueString(isPostingDetail() ? CommentUtil.getTopicUniqueString(detailEntity.getTopic_id(), detailEntity.getTopic_comment_id(), detailEntity.getBiz_replyId()) : CommentUtil.getUniqueString(detailEntity.getBiz_bookId(), detailEntity.getBiz_chapterId(), detailEntity.getBiz_commentId(), detailEntity.getBiz_replyId()));
        return detailEntity;
    }

    /**
     * likeImage's hash code identifies the clicked view. A repeat click on the same view while the
     * animation is not ready only replays the animation; a repeat click while a request is in
     * flight replays it only if the entity is not yet liked; any other click records the view,
     * animates when unliked and sends one request.
     */
    public final void handleLikeClick(Object baseEntity, ImageView likeImage, TextView likeView, boolean isLikeBeforeLogin, int likeType) {
        if (baseEntity instanceof BaseBookCommentEntity) {
            BaseBookCommentEntity entity = (BaseBookCommentEntity) baseEntity;
            final int code = likeImage.hashCode();
            if (!animReady && likeAnimCount == code) {
                playLikeAnim(likeImage, isLikeBeforeLogin);
                return;
            } else if (entity.isProcessingLikes() && likeAnimCount == code) {
                if (!entity.isLike()) {
                    playLikeAnim(likeImage, isLikeBeforeLogin);
                }
                return;
            }

            likeAnimCount = code;
            if (!entity.isLike()) {
                playLikeAnim(likeImage, isLikeBeforeLogin);
            }
            // Marked as processing before the request is sent; the like observer clears the mark
            // when the result arrives.
            entity.setProcessingLikes(true);
            if (bookCommentViewModel != null) {
                // An entity already waiting for a result gets no second request.
                if (pendingLikeMap.containsKey(entity)) {
                    return;
                }
                if (commentViewModel != null) {
                    pendingLikeMap.put(entity, new Pair<>(likeImage, likeView));
                    entity.setLikeType(likeType);
                    // Replies in the list send their own comment id as the biz reply id; the
                    // detail and keyboard likes send an empty one.
                    entity.setBiz_replyId(likeType == LIKE_TYPE_COMMENT ? entity.getComment_id() : "");
                    bookCommentViewModel.likeComment(prepareCommentEntity(entity));
                }
            }
        }

    }

    /**
     * Gives the dialog bookCommentViewModel so its follow action can send the request, with null
     * as the last argument.
     */
    public void showFollowDialog(String uid, boolean status, @NonNull String requestTitle, @NonNull String requestDes) {
        FollowDialogHelper.showFollowDialog(this, bookCommentViewModel, uid, status, requestTitle, requestDes, null);
    }

    /**
     * A null target means replying to the main comment; with a target, the list scrolls to the
     * target's position 350 ms after the popup is shown.
     */
    public final void showReplyKeyboard(@Nullable final BaseBookCommentEntity target) {
        if (replyKeyboard != null) {
            trackEvent(isPostingDetail() ? "postingdetails_reply_#_click" : "commentdetails_reply_#_click");
            replyKeyboard.showReplyPopup(target);
            if (target != null)
                commentRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commentRecyclerView.smoothScrollToPosition(target.getPosition());
                    }
                }, 250 + 100);
        }
    }

    /**
     * Builds a local reply row from the server reply data and the current user's profile, inserts
     * it at the top and scrolls to it; returns null and changes nothing when the reply data or
     * commentViewModel is null.
     */
    public final BaseBookCommentEntity insertLocalReply(ReplyResponse.ReplyData replyData) {
        if (replyData != null && commentViewModel != null) {
            BaseBookCommentEntity entity = new BaseBookCommentEntity();
            entity.setComment_id(replyData.getReply_id());
            entity.setUid(UserManager.getInstance().getUid(AppContextHolder.getContext()));
            entity.setAvatar(UserManager.getInstance().getAvatar(AppContextHolder.getContext()));
            entity.setRole(replyData.getRole());
            entity.setNickname(UserManager.getInstance().getNickname(AppContextHolder.getContext()));
            // Shown with a fixed display time and a like count of "0", since the row is created on
            // the device and not loaded from the server.
            entity.setComment_time("刚刚");
            // Marked with the reviewing status, which the delete observer later reads through
            // isReviewing.
            entity.setReviewingStatus();
            entity.setBook_id(commentViewModel.getBookId());
            entity.setContent(replyData.getContent());
            entity.setVip(UserManager.getInstance().isVip(AppContextHolder.getContext()));
            entity.setLike_count("0");
            entity.setReference(replyData.getReference());
            replyListItem.getData().add(0, entity);
            // After an insert the count item is set to 0 and the footer to 1, the same footer
            // value the reply count observer uses for any count other than 1.
            countItem.setCount(0);
            footerItem.setCount(1);
            detailItem.setReplyUpdated(false);
            recyclerAdapter.notifyDataSetChanged();
            commentRecyclerView.scrollToPosition(0);
            // Clears the reply target, so the next reply goes to the main comment again.
            hideReplyKeyboard(true);
            // modifyNickName runs 500 ms after the insert, once the keyboard has been hidden.
            commentRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    modifyNickName();
                }
            }, 500);
            trackEvent("everypages_replypopup_deliver_succeed");
            return entity;
        }
        return null;
    }

    public abstract void modifyNickName();

    /**
     * initView must run after commentRecyclerView and replyKeyboard are found, because it uses
     * both.
     */
    @Override
    public View createSuccessView() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_book_comment_detail, null);
        commentRecyclerView = rootView.findViewById(R.id.reply_recyclerview);
        replyKeyboard = rootView.findViewById(R.id.reply_layout);
        EmoticonsEditText editText = replyKeyboard.getReplyEt();
        EmojiCommonUtils.initEmoticonsEditText(editText);
        replyKeyboard.setAdapter(EmojiCommonUtils.getCommonAdapter(this, CommentLikeHelper.getEmoticonClickListener(editText)));
        replyKeyboard.setSourceAndChapterId(getPageSource(), chapterId);
        transparentBg = rootView.findViewById(R.id.transparent_bg);
        // Tapping outside the open keyboard closes it but keeps the reply target (false).
        transparentBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideReplyKeyboard(false);
            }
        });
        initView();
        return rootView;
    }

    /**
     * Used as the context for the report and edit-history screens.
     */
    public abstract Context getContext();

    @Override
    public String getTitleBarName() {
        return getString(R.string.book_comment_detail);
    }

    /**
     * The registration check keeps a repeated initData from registering twice on the event bus.
     */
    @Override
    public void initData() {
        super.initData();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * All observers are bound to this activity's lifecycle; several of them write to detailItem,
     * replyListItem, countItem and footerItem, which are created in initView.
     */
    public void initObserve() {
        commentViewModel.getCommentDetailLiveData().observe(this, new Observer<BookCommentDetailResponse.BookCommentDetailData>() {
            @Override
            public void onChanged(@Nullable BookCommentDetailResponse.BookCommentDetailData data) {
                // On loaded detail data the list and the title bar's right view become visible,
                // and the keyboard gets the reply target and like state.
                if (data != null) {
                    notifyLoadStatus(2);
                    commentRecyclerView.setVisibility(View.VISIBLE);
                    if (mTitleBarView instanceof KMSubPrimaryTitleBar && ((KMSubPrimaryTitleBar) mTitleBarView).getRightView() != null) {
                        ((KMSubPrimaryTitleBar) mTitleBarView).getRightView().setVisibility(View.VISIBLE);
                    }
                    BookCommentDetailEntity detailEntity = data.getComment_detail();
                    if (detailEntity != null) {
                        replyKeyboard.setReplyTarget(detailEntity.getNickname(), commentViewModel.getCommentId(), commentViewModel.getBookId());
                        replyKeyboard.updateLikeState(detailEntity.getLike_count(), detailEntity.isLike());
                        // The more icon is set again for the user's own comment, even on pages
                        // where initTitleBar skipped it.
                        if (detailEntity.isYourSelf() && mTitleBarView instanceof KMSubPrimaryTitleBar) {
                            ((KMSubPrimaryTitleBar) mTitleBarView).setRightResource(R.drawable.book_detail_selector_nav_more_default);
                        }
                    }
                    List<BaseBookCommentEntity> list = data.getReply_list();
                    if (detailEntity != null) {
                        detailItem.setCommentEntity(detailEntity);
                        // hasReply is true only for a non-empty list and false for an empty one; a
                        // null list leaves both hasReply and the reply data unchanged.
                        if (list != null) {
                            if (list.size() > 0) {
                                detailEntity.setHasReply(true);
                                replyListItem.setData(list);
                            } else {
                                detailEntity.setHasReply(false);
                            }
                        }
                    }
                    recyclerAdapter.notifyDataSetChanged();
                }
            }
        });
        //所有的二级评论
        commentViewModel.getMoreReplyLiveData().observe(this, new Observer<BookCommentDetailResponse.BookCommentDetailData>() {
            @Override
            public void onChanged(@Nullable BookCommentDetailResponse.BookCommentDetailData bookCommentDetailData) {
                if (bookCommentDetailData != null) {
                    if (TextUtil.isNotEmpty(bookCommentDetailData.getReply_list())) {
                        replyListItem.addData(bookCommentDetailData.getReply_list());
                        recyclerAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        //上拉加载监听
        commentViewModel.getFooterStatusLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer status) {
                if (status != null) {
                    footerItem.setFooterStatus(status);
                }
            }
        });
        // Example: a count of 1 sets the footer count to 0, while 5 sets it to 1; any non-null
        // count also makes the keyboard visible.
        commentViewModel.getReplyCountStatusLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer count) {
                if (count != null) {
                    countItem.setCount(count);
                    footerItem.setCount(count == 1 ? 0 : 1);
                    if (replyKeyboard != null) {
                        replyKeyboard.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // For an invalid comment only the detail item stays on screen: the more button, the count,
        // footer and reply rows, and the keyboard are all hidden.
        commentViewModel.getInvalidCommentLiveData().observe(this, new Observer<BookCommentDetailResponse.BookCommentDetailData>() {
            @Override
            public void onChanged(@Nullable BookCommentDetailResponse.BookCommentDetailData data) {
                if (data != null && data.getComment_detail() != null) {
                    notifyLoadStatus(2);
                    if (mTitleBarView instanceof KMSubPrimaryTitleBar && ((KMSubPrimaryTitleBar) mTitleBarView).getRightView() != null) {
                        ((KMSubPrimaryTitleBar) mTitleBarView).getRightView().setVisibility(View.GONE);
                    }
                    commentRecyclerView.setVisibility(View.VISIBLE);
                    BookCommentDetailEntity detailEntity = data.getComment_detail();
                    detailItem.setCommentEntity(detailEntity);
                    countItem.setCount(0);
                    footerItem.setCount(0);
                    replyListItem.setCount(0);
                    if (replyKeyboard != null) {
                        replyKeyboard.setVisibility(View.GONE);
                    }
                    recyclerAdapter.notifyDataSetChanged();
                }
            }
        });
        //键盘
        commentViewModel.getOpenReplyLiveData().observe(this, new Observer<BaseBookCommentEntity>() {
            @Override
            public void onChanged(@Nullable BaseBookCommentEntity bookCommentEntity) {
                commentRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed() && !isFinishing())
                            showReplyKeyboard(null);
                    }
                }, 250);
            }
        });
        // A direct reply clears the draft cache before the row is inserted; a reply to a reply
        // below inserts without clearing it.
        commentViewModel.getReplyResultLiveData().observe(this, new Observer<ReplyResponse.ReplyData>() {
            @Override
            public void onChanged(@Nullable ReplyResponse.ReplyData commentData) {
                CommentDraftCache.getInstance().clear();
                insertLocalReply(commentData);
            }
        });
        commentViewModel.getSubReplyResultLiveData().observe(this, new Observer<ReplyResponse.ReplyData>() {
            @Override
            public void onChanged(@Nullable ReplyResponse.ReplyData commentData) {
                insertLocalReply(commentData);
            }
        });
        // Whatever the result code, the publish buttons are enabled again and the loading view is
        // removed.
        commentViewModel.getReplyFinishLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer replyCode) {
                replyKeyboard.setPublishButtonsEnabled(true);
                LoadingViewManager.removeLoadingView();
            }
        });
        //错误实时提示
        commentViewModel.getErrorMessageLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String errorMsg) {
                if (!TextUtil.isEmpty(errorMsg))
                    SetToast.setToastStrShort(AppContextHolder.getContext(), errorMsg);
            }
        });
        //点赞
        bookCommentViewModel.getLikeLiveData().observe(this, new Observer<BaseBookCommentEntity>() {
            @Override
            public void onChanged(@Nullable BaseBookCommentEntity entity) {
                if (entity != null) {
                    entity.setProcessingLikes(false);
                    Pair<ImageView, TextView> pair = pendingLikeMap.remove(entity);
                    if (entity.isSuccess()) {
                        // is_like already holds the new state, so a liked result raises the count
                        // and an unliked one lowers it.
                        if (entity.isLike()) {
                            entity.setLike_count(CommentUtil.increaseCount(entity.getLike_count()));
                        } else {
                            entity.setLike_count(CommentUtil.decreaseCount(entity.getLike_count()));
                        }
                        if (pair != null) {
                            CommentLikeHelper.updateLikeView(entity, pair.first, pair.second);
                        }
                        // Only CommentDetailEntity results update the keyboard or detail item and
                        // are posted as a service event for other screens.
                        if (entity instanceof CommentDetailEntity) {
                            CommentDetailEntity detailEntity = (CommentDetailEntity) entity;
                            if (detailEntity.getLikeType() == LIKE_TYPE_DETAIL) {
                                //更新底部点赞状态
                                replyKeyboard.updateLikeState(entity.getLike_count(), detailEntity.isLike());
                            } else if (detailEntity.getLikeType() == LIKE_TYPE_REPLY) {
                                detailItem.refreshLikeView();
                            }
                            CommentServiceEvent.post(135175, entity);
                        }
                    } else {
                        SetToast.setToastStrShort(AppContextHolder.getContext(), entity.getErrorTitle());
                    }
                }
            }
        });
        //删除
        bookCommentViewModel.getDeleteLiveData().observe(this, new Observer<BaseBookCommentEntity>() {
            @Override
            public void onChanged(@Nullable BaseBookCommentEntity entity) {
                if (entity != null) {
                    if (entity.isDeleteComment()) { //删除的是评论本身
                        CommentServiceEvent.post(135174, entity);
                        onCommentDeleted();
                    } else {//删除二级评论
                        List<BaseBookCommentEntity> list = replyListItem.getData();
                        if (list.remove(entity)) {
                            // When the last reply is removed, hasReply is cleared, the footer
                            // count goes to 0 and the count item becomes 0 for an unpassed reply
                            // and 1 otherwise.
                            if (list.isEmpty()) {
                                detailItem.getCommentEntity().setHasReply(false);
                                countItem.setCount(entity.unPassed() ? 0 : 1);
                                footerItem.setCount(0);
                            }
                            // replyUpdated is set only when the removed reply was not still under
                            // review.
                            detailItem.setReplyUpdated(!entity.isReviewing());
                            recyclerAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
        // Any error from bookCommentViewModel removes the loading view and closes the last dialog,
        // then shows a centered toast if there is a message.
        bookCommentViewModel.getErrorMessageLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String errorMsg) {
                if (LoadingViewManager.hasLoadingView()) {
                    LoadingViewManager.removeLoadingView();
                }
                dismissLastDialog();
                if (TextUtil.isNotEmpty(errorMsg)) {
                    SetToast.setNewToastIntShort(BaseCommentDetailActivity.this, errorMsg, Gravity.CENTER);
                }
            }
        });
        // Only status 4 is forwarded to the load status layout; other values are ignored.
        commentViewModel.getLoadStatusLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer loadingStatus) {
                if (loadingStatus != null && loadingStatus == 4) {
                    notifyLoadStatus(4);
                }
            }
        });
        // The empty state is always shown; its text is replaced only when the error has a
        // non-empty title.
        commentViewModel.getEmptyErrorLiveData().observe(this, new Observer<BaseResponse.Errors>() {
            @Override
            public void onChanged(@Nullable BaseResponse.Errors errors) {
                notifyLoadStatus(3);
                if (errors != null && TextUtil.isNotEmpty(errors.getTitle())) {
                    getLoadStatusLayout().getEmptyDataView().setEmptyDataText(errors.getTitle());
                }
            }
        });
        // A new dialog is built for each result; title and content are set after showDialog.
        commentViewModel.getSensitiveLiveData().observe(this, new Observer<SensitiveModel>() {
            @Override
            public void onChanged(@Nullable SensitiveModel model) {
                if (model != null) {
                    LoadingViewManager.removeLoadingView();
                    CommonDialog commonDialog = createSensitiveDialog();
                    commonDialog.showDialog();
                    commonDialog.setTitle(model.getTitle());
                    commonDialog.setContent(model.getContent());
                }
            }
        });
        // Type 1 removes the loading view, 2 shows load status 4 and 4 closes an open action
        // dialog; other types are ignored.
        bookCommentViewModel.getLoadStatusLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer type) {
                if (type != null) {
                    switch (type) {
                        case 1:
                            LoadingViewManager.removeLoadingView();
                            break;
                        case 2:
                            notifyLoadStatus(4);
                            break;
                        case 4:
                            if (getDialogHelper().isDialogShow(CommentActionDialog.class)) {
                                getDialogHelper().dismissDialogByType(CommentActionDialog.class);
                            }
                            break;
                        default:
                            break;

                    }
                }
            }
        });
        // A user who is not logged in, when the login dialog check passes and the popup reports
        // the tourist maximum, gets the login dialog instead; otherwise the follow dialog uses the
        // popup's title and details, falling back to the default strings when they are empty.
        bookCommentViewModel.getPopupInfoLiveData().observe(this, new Observer<PopupInfo>() {
            @Override
            public void onChanged(PopupInfo popupInfo) {
                if (popupInfo == null) {
                    return;
                }
                Context context = AppContextHolder.getContext();
                String requestTitle = context.getString(R.string.follow_tourist_tip_title);
                String requestDes = context.getString(R.string.follow_tourist_tip_desc);

                if (!UserManager.getInstance().isLogin() && LoginDialogHelper.shouldShowLoginDialog(context) && popupInfo.isTouristMax()) {
                    UriRouter.getLoginRouter().startLoginDialogActivity(AppContextHolder.getContext(), requestTitle, requestDes, Gravity.CENTER, 4, false);
                    return;
                }

                String title = popupInfo.getPopup_title();
                String description = popupInfo.getDetails();
                if (!TextUtil.isEmpty(title)) {
                    requestTitle = title;
                }
                if (!TextUtil.isEmpty(description)) {
                    requestDes = description;
                }
                showFollowDialog(popupInfo.getUid(), popupInfo.isFollow(), requestTitle, requestDes);
            }
        });
        // A null result means the follow request failed and a short failure toast is shown.
        bookCommentViewModel.getFollowLiveData().observe(this, new Observer<FollowPersonEntity>() {
            @Override
            public void onChanged(FollowPersonEntity item) {
                if (LoadingViewManager.hasLoadingView()) {
                    LoadingViewManager.removeLoadingView();
                }
                if (item != null)
                    FollowDialogHelper.showFollowResult(BaseCommentDetailActivity.this, item.isFollowed());
                else
                    SetToast.setToastStrShort(AppContextHolder.getContext(), "操作失败");
            }
        });
    }

    /**
     * Right click closes the keyboard if its background is visible, and otherwise opens the more
     * dialog for the main comment with operateFlag true.
     */
    @Override
    public void initTitleBar() {
        super.initTitleBar();
        if (mTitleBarView instanceof KMSubPrimaryTitleBar && !isFromStory)
            ((KMSubPrimaryTitleBar) mTitleBarView).setRightResource(R.drawable.book_detail_selector_nav_more_default);
        mTitleBarView.setOnClickListener(new KMBaseTitleBar.OnClickListener() {
            @Override
            public void onLeftClick(View v) {
                setExitSwichLayout();
            }

            @Override
            public void onRightClick(View v, int type) {
                if (transparentBg.getVisibility() == View.VISIBLE) {
                    hideReplyKeyboard(true);
                } else {
                    showCommentMoreDialog(detailItem.getCommentEntity(), true);
                    trackEvent(isPostingDetail() ? "postingdetails_more_#_click" : "commentdetails_more_#_click");
                }
            }
        });
    }

    /**
     * The detail item's sources and ids are set only when commentViewModel exists; the keyboard,
     * reply list, footer and count are wired every time.
     */
    public final void initView() {
        recyclerAdapter = new RecyclerDelegateAdapter(this);
        detailItem = new DetailItem();
        detailItem.setPageSource(getPageSource());
        if (commentViewModel != null)
            detailItem.setDetailSource(commentViewModel.getDetailSource()).setCommentId(commentViewModel.getCommentId()).setTopicId(topicId).setTopicCommentId(topicCommentId);
        detailItem.setCommentListener(new CommentListItem.CommentListListener() {
            @Override
            public void onScrollToPosition(ViewHolder holder, int position, int which) {
            }

            // With follow enabled the follow request is sent right away; otherwise a dialog with
            // the tourist title and the white tip description is shown.
            @Override
            public void onFollowClick(String uid, boolean status) {
                if (UserManager.getInstance().isFollowEnabled()) {
                    FollowDialogHelper.follow(BaseCommentDetailActivity.this, bookCommentViewModel, uid, status);
                } else {
                    showFollowDialog(uid, status, AppContextHolder.getContext().getString(R.string.follow_tourist_tip_title), AppContextHolder.getContext().getString(R.string.follow_white_tip_desc));
                }
            }

            @Override
            public void onMoreClick(Object item) {

            }

            @Override
            public void onLikeClick(Object o, ImageView likeImage, TextView likeView, boolean isLikeBeforeLogin) {
                handleLikeClick(o, likeImage, likeView, isLikeBeforeLogin, LIKE_TYPE_DETAIL);
            }
        });

        // onReplyShow makes the transparent background visible, which is the keyboard-open signal
        // used elsewhere.
        replyKeyboard.setBottomViewClickListener(new ReplyEmoticonsKeyBoard.ReplyActionListener() {
            @Override
            public void onReplyShow() {
                transparentBg.setVisibility(View.VISIBLE);
                if (isPostingDetail()) {
                    StatisticsAgent.onEvent("postingdetails_replycomment_#_click");
                }
            }

            @Override
            public void onSendReply(@NonNull final String commentId, final BaseBookCommentEntity target, @NonNull final String replyContent, @NonNull final String bookId) {
                commentViewModel.setCheckSensitive(true);
                pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        prepareSubmit();
                        if (target == null) {
                            commentViewModel.replyComment(replyContent);
                        } else {
                            commentViewModel.replyToReply(target, replyContent);
                        }
                    }
                };
                pendingRunnable.run();
            }

            @Override
            public void onLikeClick(@NonNull ImageView likeImage, @NonNull TextView likeView, boolean isLikeBeforeLogin) {
                if (detailItem != null && detailItem.getCommentEntity() != null)
                    handleLikeClick(detailItem.getCommentEntity(), likeImage, likeView, isLikeBeforeLogin, LIKE_TYPE_REPLY);
            }
        });

        // Reply rows open the keyboard aimed at the tapped reply and open the more dialog with
        // operateFlag false, so delete and report act on that reply.
        replyListItem = new ReplyListItem();
        replyListItem.setPageSource(getPageSource());
        replyListItem.setFromStory(isFromStory);
        replyListItem.setReplyListener(new ReplyListItem.ReplyListListener() {

            @Override
            public void onScrollToPosition(ViewHolder holder, int position, int which) {
            }

            @Override
            public void onFollowClick(String uid, boolean status) {
            }

            @Override
            public void onReplyClick(@NonNull BaseBookCommentEntity item) {
                showReplyKeyboard(item);

            }

            @Override
            public void onLikeClick(Object o, ImageView likeImage, TextView likeView, boolean isLikeBeforeLogin) {
                handleLikeClick(o, likeImage, likeView, isLikeBeforeLogin, LIKE_TYPE_COMMENT);
            }

            @Override
            public void onMoreClick(Object o) {
                showCommentMoreDialog(o, false);
            }

        });
        footerItem = new FooterItem();
        countItem = new CountItem();
        recyclerAdapter.registerItem(detailItem).registerItem(replyListItem).registerItem(countItem).registerItem(footerItem);
        commentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentRecyclerView.setAdapter(recyclerAdapter);
        // On drag or idle, when the list cannot scroll further down and commentViewModel has more
        // data, the next page is requested and the footer shows status 2.
        commentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //上拉加载
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (commentViewModel != null && commentViewModel.hasMoreData() && !recyclerView.canScrollVertically(1)) {
                        commentViewModel.loadData();
                        footerItem.setFooterStatus(2);
                    }
                }
            }
        });

    }

    /**
     * Reads the comment, book and chapter ids, the source name, the auto-reply flag and the story
     * flag from the intent; without an intent the view model gets no ids, but the observers are
     * still registered.
     */
    @Override
    public void inject() {
        bookCommentViewModel = new ViewModelProvider(this).get(BookCommentDetailImpleViewModel.class);
        bookCommentViewModel.setPageSource(getPageSource());
        commentViewModel = createViewModel();
        Intent intent = getIntent();
        if (intent != null) {
            String commentId = intent.getStringExtra("COMMENT_ID");
            String bookId = intent.getStringExtra("INTENT_BOOK_ID");
            chapterId = intent.getStringExtra("INTENT_CHAPTER_ID");
            String fromName = intent.getStringExtra("INTENT_COMMENT_FROM");
            boolean needOpen = intent.getBooleanExtra("COMMENT_AUTO_REPLY", false);
            isFromStory = intent.getBooleanExtra("INTENT_FROM_STORY", false);
            commentViewModel.setBookId(bookId).setCommentId(commentId).setChapterId(chapterId).setCommentFrom(fromName).setAutoReply(needOpen);
        }
        initObserve();
    }

    public abstract void onCreateData();

    /**
     * The title bar's text typeface flag is set after super.onCreate and before the subclass's
     * onCreateData runs.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getTitleBarView() != null) {
            getTitleBarView().setSupportTextTypeFace(false);
        }
        onCreateData();
    }


    /**
     * Unregisters from the event bus and removes the keyboard's global layout listener, so neither
     * keeps calling into this activity after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (replyKeyboard != null) {
            replyKeyboard.removeOnGlobalLayoutListener();
        }
    }

    /**
     * Handles the like event code that the like observer posts; data of another class is turned
     * into a BookCommentDetailEntity by a Gson round trip, and only a matching unique string
     * copies like count and like state into the detail item and keyboard.
     */
    @SubscribeEvent
    public void onEventMainThread(CommentServiceEvent event) {
        if (event.getData() == null) {
            return;
        }
        if (event.getCode() == 135175) {
            try {
                BaseBookCommentEntity other;
                if (event.getData() instanceof BookCommentDetailEntity) {
                    other = (BookCommentDetailEntity) event.getData();
                } else {
                    Gson gson = GsonHolder2.getInstance().getGson();
                    other = gson.fromJson(gson.toJson(event.getData()), BookCommentDetailEntity.class);
                }
                BaseBookCommentEntity thiz = (BookCommentDetailEntity) detailItem.getCommentEntity();
                if (thiz.isUniqueStringEquals(other)) {
                    thiz.setLike_count(other.getLike_count());
                    thiz.setIs_like(other.getIs_like());
                    detailItem.setCommentEntity(thiz);
                    detailItem.notifyDataSetChanged();
                    //更新底部点赞状态
                    replyKeyboard.updateLikeState(other.getLike_count(), other.isLike());
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * One event type carries a map from uid to follow status and updates the detail author's
     * status on the main thread; another refreshes the detail item once the user is logged in.
     */
    @SubscribeEvent
    public void onHandlerUserEvent(UserServiceEvent userEvent) {
        if (userEvent == null) {
            return;
        }
        switch (userEvent.getEventType()) {
            case 331793:
                if (!(userEvent.getData() instanceof HashMap)) {
                    return;
                }
                final BookCommentDetailEntity entity = commentViewModel.getCommentDetail();
                final HashMap<String, String> followMap = (HashMap<String, String>) userEvent.getData();
                // Stops when no detail is loaded yet or the map is empty.
                if (entity == null || followMap.size() == 0) {
                    return;
                }
                if (followMap.containsKey(entity.getUid())) {
                    entity.setFollow_status(followMap.get(entity.getUid()));
                    AppContextHolder.getMainThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            detailItem.setCommentEntity(entity);
                            recyclerAdapter.notifyDataSetChanged();
                        }
                    });
                }
                break;
            case 331778:
                if (UserManager.getInstance().isLogin()) {
                    detailItem.notifyDataSetChanged();
                }
                break;
            default:
        }
    }

    /**
     * Hides the list and shows load status 1 before requesting data; the detail observer makes the
     * list visible again.
     */
    @Override
    public void onLoadData() {
        commentRecyclerView.setVisibility(View.GONE);
        notifyLoadStatus(1);
        if (commentViewModel != null) {
            commentViewModel.loadData();
        }
    }

    /**
     * Back closes one layer per call: first the loading view, then all dialogs, and only then the
     * activity.
     */
    @Override
    public void setExitSwichLayout() {
        if (LoadingViewManager.hasLoadingView()) {
            LoadingViewManager.removeLoadingView();
        } else if (getDialogHelper().isDialogShow()) {
            getDialogHelper().dismissAllDialog();
        } else {
            finish();
        }

    }

}
