/*
 * Shows a user's profile page as one RecyclerDelegateAdapter holding a stats header, an author
 * book strip, comment tag chips, the tagged comment list and a footer. inject reads the intent,
 * gets UserPageViewModel and AllCommentImpleViewModel, and subscribes initObserve. Its observers
 * turn profile, comment, like, delete, follow and error results into adapter and title bar
 * updates. Taps in the items call back into this class and start view-model requests. Event-bus
 * handlers keep likes, deletions, follows and nickname changes in step with other screens. Every
 * onResume requests the profile again, and onDestroy clears the cached pages.
 */
package com.torlebex.qmuser.userpage.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmres.KMRecyclerView;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmres.imageview.AvatarView;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.Pair;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.OneClickLoginManager;
import com.torlebex.qmuser.base.BaseUserAnimActivity;
import com.torlebex.qmuser.model.entity.AllCommentBookEntity;
import com.torlebex.qmuser.model.entity.BookCommentDetailEntity;
import com.torlebex.qmuser.model.entity.UserPageCommentResponse;
import com.torlebex.qmuser.model.entity.UserPagerEntry;
import com.torlebex.qmbook.detail.model.response.PopupInfo;
import com.torlebex.qmuser.userpage.viewmodel.AllCommentImpleViewModel;
import com.torlebex.qmuser.userpage.viewmodel.UserPageViewModel;
import com.torlebex.qmuser.view.adapter.items.BookCommentFooterItem;
import com.torlebex.qmuser.view.dialog.FollowTipDialog;
import com.torlebex.qmuser.view.dialog.PromptDialog;
import com.torlebex.qmuser.widget.CustomerFollowButton;
import com.torlebex.qmuser.widget.KMUserPagerTitleBar;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.lanlevio.delegate.RecyclerDelegateAdapter;
import com.lanlevio.delegate.holder.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AccountInfo;
import unnamed.AppContextHolder;
import unnamed.AuthHelperProvider;
import unnamed.AuthorBookAdapter;
import unnamed.BookVipStatistics;
import com.torlebex.qmservice.bookstore.event.CommentServiceEvent;
import unnamed.EventBusManager;
import unnamed.EventSubscriber;
import unnamed.FastClickChecker;
import unnamed.GsonProvider2;
import unnamed.LikeViewBinder;
import unnamed.LoginNavigator;
import unnamed.LoginSuccessCallback;
import unnamed.MmkvEditor;
import unnamed.StatisticsEventTracker;
import unnamed.UniqueStringBuilder;
import unnamed.UserCacheManager;
import unnamed.UserCommentAdapter;
import unnamed.UserCommentHeaderAdapter;
import unnamed.UserManager;
import unnamed.UserPagerHeadItem;
import unnamed.UserUtils;

/**
 * Fields are shared state between the adapter callbacks, the live-data observers and the event
 * handlers. The view models are set in inject, the items in initView, and the title bar views in
 * bindTitleBarView.
 */
@NBSInstrumented
public class UserPageActivity extends BaseUserAnimActivity {
    public NBSTraceUnit _nbs_trace;
    /**
     * Comes from the intent in inject. It is replaced by the uid of each profile response, and on
     * login events for the own page. isOwnProfile compares it with the account.
     */
    public String userId = "";
    public String bookId = "";
    /**
     * Tag whose comments are listed. It starts at DEFAULT_TAG_ID and changes on tag taps. It
     * decides which chip is marked selected and which cached pages are dropped when a like
     * changes.
     */
    public String selectedTagId = DEFAULT_TAG_ID;
    public String selectedTagName = "全部";
    public KMRecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    /**
     * Id of the tag selected when the page opens. Its cached pages are also dropped when a like
     * changes while another tag is selected.
     */
    public static final String DEFAULT_TAG_ID = "0";
    /**
     * Top of the first adapter child in pixels, as last seen by the scroll listener. It keeps its
     * old value once that child leaves the screen.
     */
    public int scrollOffset;
    public RecyclerDelegateAdapter adapter;
    /**
     * userPageViewModel serves the profile, comment pages, follows and the page cache.
     * allCommentViewModel serves likes and deletions.
     */
    public UserPageViewModel userPageViewModel;
    public AllCommentImpleViewModel allCommentViewModel;
    public UserPagerHeadItem headerItem;
    public AuthorBookAdapter authorBookItem;
    public UserCommentHeaderAdapter tagItem;
    public UserCommentAdapter commentItem;
    public BookCommentFooterItem footerItem;
    /**
     * Like requests in flight, mapping each entity to the icon and count views it was tapped on.
     * An entry blocks a second request for the same entity until the like result removes it and
     * rebinds those views.
     */
    public HashMap<BookCommentDetailEntity, Pair<ImageView, TextView>> likeViewMap = new HashMap<>();
    /**
     * Computed once in inject from the intent's user id, so it does not follow later changes of
     * userId. It gates the tourist flag passed with profile requests and decides whether tag taps
     * load comments.
     */
    public boolean isSelfPage;
    /**
     * Stored fans count read through UserUtils. It is copied onto each header stat item and passed
     * to the follow and fans list screen.
     */
    public String commonFansOldNum = "";
    /**
     * True until the first profile response arrives. It is passed to profile requests and lets the
     * open event be tracked only once.
     */
    public boolean needRefresh = true;
    /**
     * Set when the content view is created, so the next onResume calls requestUserPage instead of
     * requestUserPageByBook. onResume clears it.
     */
    public boolean resumeRefresh = false;
    public String bindFrom;

    public RelativeLayout avatarRootView;
    public TextView nicknameView;
    public FrameLayout rightRootView;
    public UserPagerEntry userPagerEntry;
    public CustomerFollowButton followButton;

    @Nullable
    @Override
    public View createSuccessView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_all_comment, null);
        initView(view);
        resumeRefresh = true;
        return view;
    }

    @Override
    public void onLoadData() {
        notifyLoadStatus(1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void inject() {
        // The extras must be read before isOwnProfile runs. The view models must exist before
        // initObserve subscribes to their live data.
        Intent intent = getIntent();
        if (null != intent) {
            userId = intent.getStringExtra("KEY_USER_ID");
            bookId = intent.getStringExtra("INTENT_BOOK_ID");
            bindFrom = intent.getStringExtra("EXTRA_BIND_FROM");
        }
        isSelfPage = isOwnProfile();
        userPageViewModel = new ViewModelProvider(this).get(UserPageViewModel.class);
        allCommentViewModel = new ViewModelProvider(this).get(AllCommentImpleViewModel.class);
        commonFansOldNum = UserUtils.getFansCount(userId);
        initObserve();
    }

    @Override
    public String getTitleBarName() {
        return "";
    }

    @Override
    public KMBaseTitleBar createTitleBar() {
        return new KMUserPagerTitleBar(this);
    }

    /**
     * 初始化listener
     */
    @Override
    public void setEmptyViewListener(KMMainEmptyDataView emptyDataView) {
        // The retry button asks for the profile again. The network diagnosis button gets a link
        // tagged with this class's simple name.
        if (emptyDataView == null) {
            return;
        }
        emptyDataView.getEmptyDataButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                notifyLoadStatus(1);
                // Retry from the error view. A tourist's own page asks for no comments.
                userPageViewModel.requestUserPageByBook(userId, bookId, true, isSelfPage && UserManager.getInstance().isTouristMode());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        UserUtils.setNetworkErrorLink(emptyDataView.getNetDiagnosisButton(), getClass().getSimpleName());
    }

    @Override
    public void setExitSwichLayout() {
        // Closes the topmost layer first: a loading view, then any shown dialog. The activity
        // finishes only when neither is present.
        if (LoadingViewManager.hasLoadingView()) {
            LoadingViewManager.removeLoadingView();
        } else if (getDialogHelper().isDialogShow()) {
            getDialogHelper().dismissAllDialog();
        } else {
            finish();
        }
    }

    /**
     * Builds the five adapter items and wires their callbacks back to this activity. It runs from
     * createSuccessView, before any profile data exists.
     */
    public void initView(View contentView) {
        recyclerView = contentView.findViewById(R.id.recycler_view);
        recyclerView.closeDefaultAnimator();

        // Item ids equal adapter positions, so with stable ids switched on, an id names a slot in
        // the list rather than a particular comment.
        adapter = new RecyclerDelegateAdapter(this) {
            @Override
            public long getItemId(int position) {
                return position;
            }
        };
        adapter.setHasStableIds(true);

        headerItem = new UserPagerHeadItem();
        // bindFrom comes from the intent's EXTRA_BIND_FROM and becomes the header's intro source.
        headerItem.setIntroSource(bindFrom);
        headerItem.setOnHeaderItemClickListener(new UserPagerHeadItem.HeaderItemClickListener() {
            @Override
            public void onExtraItemClick(UserPagerEntry.ExtraItem extraItem) {
                UserPageActivity.this.onExtraItemClick(extraItem);
                // After a stat tap on the own page, the stored fans count is read again, because a
                // fans tap may just have saved a new one through reportFansCount.
                if (isOwnProfile()) {
                    commonFansOldNum = UserUtils.getFansCount(userId);
                }
            }

            @Override
            public void onEditInfoClick() {
                UserPageActivity.this.onEditInfoClick(false);
            }

            @Override
            public void onFollowClick(String followStatus) {
                handleFollowClick(followStatus, false);
            }
        });
        // The author book item gets isOwnProfile as computed at build time, which still uses the
        // intent's user id.
        authorBookItem = new AuthorBookAdapter(this, isOwnProfile(), false);
        authorBookItem.setOnAuthorBookItemClickListener(new AuthorBookAdapter.OnAuthorBookItemClickListener() {
            @Override
            public void onBookClick() {
                // The full book list opens only when the profile's first section has comments. It
                // receives them serialised as JSON.
                if (userPagerEntry == null || userPagerEntry.getSections().isEmpty()
                        || userPagerEntry.getSections().get(0) == null ||
                        userPagerEntry.getSections().get(0).getComment_list().isEmpty()) {
                    return;
                }
                Gson gson = GsonProvider2.getInstance().getGson();
                List<BookCommentDetailEntity> commentList = userPagerEntry.getSections().get(0).getComment_list();
                // gson is declared as Gson, so the instanceof test holds for any non-null instance
                // and NBSGsonInstrumentation does the serialising.
                String books = !(gson instanceof Gson) ? gson.toJson(commentList)
                        : NBSGsonInstrumentation.toJson(gson, commentList);
                LoginNavigator.startAuthorBookList(UserPageActivity.this, userId, books);
                StatisticsEventTracker.trackClick(isOwnProfile() ? "myauthorpage_book_all_click" : "othersauthorpage_book_all_click");
            }
        });
        tagItem = new UserCommentHeaderAdapter();
        tagItem.setOnTagClickListener(new UserCommentHeaderAdapter.TagClickListener() {
            @Override
            public void onTagClick(UserPageCommentResponse.TagEntity tag) {
                // Tapping the already selected tag does nothing. The new tag is stored before
                // loading, so paging and observers use it. The loading view appears only when the
                // view model has no cached page for that tag.
                if (TextUtils.equals(selectedTagId, tag.getId())) {
                    return;
                }
                selectedTagId = tag.getId();
                selectedTagName = tag.getName();
                if (!userPageViewModel.hasCachedPage(selectedTagId)) {
                    LoadingViewManager.addLoadingView(UserPageActivity.this);
                }
                // A request is sent here for another user's page or an account's own page, not a
                // tourist's own.
                if (!isSelfPage || !UserManager.getInstance().isTouristMode()) {
                    userPageViewModel.loadComments(userId, selectedTagId, true);
                }
                String statCode = tag.getStat_code();
                if (TextUtil.isEmpty(statCode)) {
                    return;
                }
                // The stat code carries a [from] placeholder that is replaced by the page kind.
                // For example, x_[from]_click on another user's author page becomes
                // x_othersauthorpage_click. Tags without a code are not tracked.
                StatisticsEventTracker.trackClick(isOwnProfile() ? isAuthorPage() ? statCode.replace("[from]", "myauthorpage") : statCode.replace("[from]", "myhomepage") :
                        isAuthorPage() ? statCode.replace("[from]", "othersauthorpage") : statCode.replace("[from]", "othershomepage"));
            }
        });
        commentItem = new UserCommentAdapter();
        commentItem.setListener(new UserCommentAdapter.CommentActionListener() {
            @Override
            public void onLikeClicked(BookCommentDetailEntity entity, ImageView likeImage,
                                      TextView likeTv, boolean isLike) {
                if (entity == null) {
                    return;
                }
                // animCount keeps the hash of the last like icon handled. A repeat tap on that
                // icon never sends a request. It just replays the animation when canPlayAnim is
                // false. While a like for the entity is still processing, it animates only when
                // the entity is not liked yet.
                int hashCode = likeImage.hashCode();
                if (!canPlayAnim && animCount == hashCode) {
                    startLikeAnim(likeImage, isLike);
                    return;
                }
                if (entity.isProcessingLikes() && animCount == hashCode) {
                    if (!entity.isLike()) {
                        startLikeAnim(likeImage, isLike);
                    }
                    return;
                }
                animCount = hashCode;
                // Only a tap on a not-yet-liked entry animates at once. An unlike shows its change
                // when the result is bound to the views.
                if (!entity.isLike()) {
                    startLikeAnim(likeImage, isLike);
                }
                entity.setProcessingLikes(true);
                // A request is sent only when no like for this entity is in flight. The book and
                // chapter ids are copied from getBook, which has to be non-null here. Posts go to
                // likePost, other entries to likeComment with their comment type.
                if (allCommentViewModel != null
                        && !likeViewMap.containsKey(entity)) {
                    likeViewMap.put(entity, new Pair<>(likeImage, likeTv));
                    entity.setLikeType(1);//评论点赞请求需要
                    entity.setBook_id(entity.getBook().getId());
                    entity.setChapter_id(entity.getBook().getChapter_id());

                    if (entity.isPosts()) {
                        allCommentViewModel.likePost(entity, entity.getTopic_id(), entity.getTopic_comment_id(), "",
                                isAuthorPage(), isOwnProfile());
                    } else {
                        allCommentViewModel.likeComment(entity, entity.getComment_id(), entity.getBook_id(), "",
                                entity.getChapter_id(), isAuthorPage(), isOwnProfile(), entity.getComment_type());
                    }
                }
            }

            @Override
            public void onItemAction(ViewHolder holder, int position, int positionAtTotal) {
                // The list scrolls to the tapped entry's position in the whole adapter, not its
                // position within the comment item.
                if (recyclerView == null) {
                    return;
                }
                ((RecyclerView) recyclerView).scrollToPosition(positionAtTotal);
            }

            @Override
            public void onMoreClicked(BookCommentDetailEntity entity) {
                showCommentMoreDialog(entity);
            }
        });
        // The footer starts hidden. updateCommentSection and refreshFooterAfterComment show it
        // once two or more comments are listed.
        footerItem = new BookCommentFooterItem();
        //1：显示，0：不显示
        footerItem.setCount(0);
        adapter.registerItem(headerItem)
                .registerItem(authorBookItem)
                .registerItem(tagItem)
                .registerItem(commentItem)
                .registerItem(footerItem);
        layoutManager = new LinearLayoutManager(this);
        ((RecyclerView) recyclerView).setLayoutManager(layoutManager);
        ((RecyclerView) recyclerView).setAdapter(adapter);
        ((RecyclerView) recyclerView).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The next page is requested when a drag starts or scrolling stops, provided the
                // list cannot scroll further down and hasMoreComments is true. The request uses
                // the selected tag, and the footer switches to status 2.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING ||
                        newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (userPageViewModel != null && userPageViewModel.hasMoreComments() && !recyclerView.canScrollVertically(1)) {
                        //加载评论
                        userPageViewModel.loadComments(userId, selectedTagId, false);
                        footerItem.setFooterStatus(2);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (layoutManager == null) {
                    return;
                }
                // These title bar views are only assigned in bindTitleBarView, so scrolling
                // changes nothing until a profile response has been bound.
                if (nicknameView != null && avatarRootView != null && rightRootView != null) {
                    View topView = layoutManager.findViewByPosition(0);
                    if (topView != null) {
                        // Once the first child scrolls away, findViewByPosition returns null and
                        // the last offset is kept, so a fast fling still leaves the bar shown. At
                        // 320 pixels of scroll or more (for example a top of -340), the avatar,
                        // nickname and right area appear. Nearer the top they are made invisible
                        // but keep their space.
                        scrollOffset = topView.getTop();
                    }
                    if (Math.abs(scrollOffset) >= 320) {
                        nicknameView.setVisibility(View.VISIBLE);
                        avatarRootView.setVisibility(View.VISIBLE);
                        rightRootView.setVisibility(View.VISIBLE);
                    } else {
                        nicknameView.setVisibility(View.INVISIBLE);
                        avatarRootView.setVisibility(View.INVISIBLE);
                        rightRootView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * The observers are tied to this activity's lifecycle, so they receive values only while it is
     * at least started.
     */
    public void initObserve() {
        //主页
        userPageViewModel.getUserPagerLiveData().observe(this, new Observer<UserPagerEntry>() {
            @Override
            public void onChanged(@Nullable UserPagerEntry response) {
                if (response == null) {
                    return;
                }
                // The response uid replaces userId, so isOwnProfile, follows and later requests
                // use the server's id. On the own page, the nickname, avatar and their review
                // states are copied into AccountInfo. A changed nickname posts event 331785, which
                // onHandlerUserEvent answers by redrawing the title nickname.
                userId = response.getUid();
                bindTitleBarView(response);
                if (isOwnProfile()) {
                    if (TextUtil.isNotEmpty(response.getNickname())) {
                        if (!AccountInfo.getNickname().equals(response.getNickname())) {
                            BookVipStatistics.post(331785, null);
                        }
                        AccountInfo.setNickname(response.getNickname());
                        AccountInfo.setNicknameReviewStatus(response.getNickname_review_status());
                    }
                    if (TextUtil.isNotEmpty(response.getAvatar())) {
                        String newAvatar = response.getAvatar();
                        String avatarReviewStatus = response.getAvatar_review_status();
                        if (TextUtil.isNotEmpty(newAvatar) && !newAvatar.equals(AccountInfo.getAvatar())) {
                            //头像URL不一致时才从新设置
                            AccountInfo.setAvatar(newAvatar);
                        }
                        if (!avatarReviewStatus.equals(UserManager.getInstance().getAvatarReviewStatus())) {
                            //头像状态不一致时才从新设置
                            AccountInfo.setAvatarReviewStatus(avatarReviewStatus);
                        }
                    }
                }
                // userPagerEntry must be set here before updateCommentSection, the book click or
                // the title bar follow button read it. Each header stat item also gets the stored
                // fans count.
                userPagerEntry = response;
                headerItem.setItemData(response);

                List<UserPagerEntry.ExtraItem> extraItems = response.getExtraInfoList();
                for (int i = 0; i < extraItems.size(); i++) {
                    UserPagerEntry.ExtraItem extraItem = extraItems.get(i);
                    extraItem.setCommonFansOldNum(commonFansOldNum);
                }
                adapter.notifyDataSetChanged();
                // The open event is tracked for the first response only, since needRefresh is
                // cleared right after.
                if (needRefresh) {
                    if (isOwnProfile()) {
                        StatisticsEventTracker.trackClick(isAuthorPage() ? "myauthorpage_#_#_open" : "myhomepage_#_#_open");
                    } else {
                        StatisticsEventTracker.trackClick(isAuthorPage() ? "othersauthorpage_#_#_open" : "othershomepage_#_#_open");
                    }
                }
                needRefresh = false;
            }
        });
        //点赞结果
        allCommentViewModel.getLikeLiveData().observe(this, new Observer<BookCommentDetailEntity>() {
            @Override
            public void onChanged(@Nullable BookCommentDetailEntity response) {
                if (response == null) {
                    return;
                }
                // Any result ends the processing state and frees the entity in likeViewMap. Only a
                // success changes the count: it is raised through increaseCount when the entity is
                // liked and lowered otherwise. A success also rebinds the tapped views and posts
                // 135175, which onEventMainThread uses to update other entries for the same
                // comment.
                response.setProcessingLikes(false);
                Pair<ImageView, TextView> pair = likeViewMap.remove(response);
                if (response.isSuccess()) {
                    if (response.isLike()) {
                        response.setLike_count(UniqueStringBuilder.increaseCount(response.getLike_count()));
                    } else {
                        response.setLike_count(UniqueStringBuilder.decreaseCount(response.getLike_count()));
                    }
                    if (null != pair) {
                        LikeViewBinder.bindLikeState(response.isLike(), response.getLike_count(), pair.first, pair.second);
                    }
                    CommentServiceEvent.post(135175, response);
                }
            }
        });
        //删除结果
        allCommentViewModel.getDeletedLiveData().observe(this, new Observer<BookCommentDetailEntity>() {
            @Override
            public void onChanged(@Nullable BookCommentDetailEntity detailEntity) {
                if (detailEntity == null) {
                    return;
                }
                // A confirmed deletion removes the entry here and posts 135174. Its handler in
                // onEventMainThread runs removeCommentById again on a JSON copy, which finds
                // nothing left to remove.
                removeCommentById(detailEntity);
                CommentServiceEvent.post(135174, detailEntity);
            }
        });
        allCommentViewModel.getKMToastLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String msg) {
                if (TextUtil.isNotEmpty(msg)) {
                    //有直接错误提示直接显示
                    SetToast.setNewToastIntShort(UserPageActivity.this, msg, Gravity.CENTER);
                }
            }
        });
        //错误回调
        allCommentViewModel.getExceptionIntLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                if (integer == null) {
                    return;
                }
                // Code 1 from the comment view model switches the page to load status 2. Code 4
                // closes the more-actions dialog if it is shown. Other codes are ignored.
                switch (integer) {
                    case 1:
                        notifyLoadStatus(2);
                        break;
                    case 4:
                        if (getDialogHelper().isDialogShow(PromptDialog.class)) {
                            getDialogHelper().dismissDialogByType(PromptDialog.class);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        //关注回调
        userPageViewModel.getFollowResultLiveData().observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object object) {
                // Every follow result removes the loading view added by requestFollow. An error
                // shows its title and is tracked as a failed follow. A map result is looked up by
                // this page's userId, and only a follow, not an unfollow, gets feedback.
                LoadingViewManager.removeLoadingView();
                if (object instanceof BaseResponse.Errors) {
                    BaseResponse.Errors errors = (BaseResponse.Errors) object;
                    String title = errors.getTitle();
                    if (TextUtil.isNotEmpty(title)) {
                        SetToast.setNewToastIntShort(AppContextHolder.getContext(), title, Gravity.CENTER);
                    }
                    StatisticsEventTracker.trackClick("everypages_#_follow_fail");
                    return;
                }
                if (object instanceof HashMap) {
                    HashMap<String, String> map = (HashMap<String, String>) object;
                    int size = map.size();
                    if (size == 0) {
                        return;
                    }
                    boolean isFollow = UserUtils.isFollowed(map.get(userId));
                    if (!isFollow) {
                        //取消关注不弹弹窗
                        return;
                    }
                    //关注成功弹窗
                    MmkvEditor userMmkvSettings = UserCacheManager.getUserMmkvSettings();
                    // The success dialog is limited by a count in the user's MMKV settings. With
                    // stored counts 0, 1 and 2 the dialog shows and the count goes up by one. From
                    // 3 on, a short toast is shown instead.
                    int showCount = userMmkvSettings.getInt("KEY_FOLLOW_USER_SUCCESS_DIALOG_SHOW_COUNT", 0);
                    if (showCount >= 3) {
                        SetToast.setToastStrShort(AppContextHolder.getContext(), "关注成功");
                        return;
                    }
                    getDialogHelper().addDialog(FollowTipDialog.class);
                    final FollowTipDialog dialog = getDialogHelper().getDialog(FollowTipDialog.class);
                    if (dialog != null) {
                        dialog.setShowType(2);
                        dialog.showDialog();
                        UserCacheManager.getUserMmkvSettings().putInt("KEY_FOLLOW_USER_SUCCESS_DIALOG_SHOW_COUNT", showCount + 1);
                    }
                }
            }
        });
        //评论标签
        userPageViewModel.getCommentDataLiveData().observe(this, new Observer<UserPageCommentResponse.UserPageCommentData>() {
            @Override
            public void onChanged(UserPageCommentResponse.UserPageCommentData commentData) {
                LoadingViewManager.removeLoadingView();
                // A null result counts as an empty tag list. Each tag is marked selected when its
                // id equals selectedTagId, before the section is rebuilt.
                List<UserPageCommentResponse.TagEntity> tagList = commentData == null ? new ArrayList<>()
                        : commentData.getTag_list();
                for (UserPageCommentResponse.TagEntity tag : tagList) {
                    tag.setSelected(selectedTagId.equals(tag.getId()));
                }
                updateCommentSection(commentData);

                adapter.notifyDataSetChanged();
            }
        });
        //关注失败弹窗
        userPageViewModel.getPopupInfoLiveData().observe(this, new Observer<PopupInfo>() {
            @Override
            public void onChanged(PopupInfo popupInfo) {
                LoadingViewManager.removeLoadingView();
                Context context = AppContextHolder.getContext();
                // A tourist who hit the follow limit gets the tip dialog, if isLogin is true and
                // one-click login is available. Everyone else gets FollowTipDialog in show type 3,
                // whose login button retries the follow after a successful login.
                if (popupInfo.isTouristMax() && UserManager.getInstance().isLogin()
                        && OneClickLoginManager.getInstance().isOneClickAvailable(context)) {
                    LoginNavigator.showTipDialog(AppContextHolder.getContext(), context.getString(R.string.follow_tourist_limit_title),
                            context.getString(R.string.follow_tourist_limit_desc), 17, 4, false);
                    return;
                }
                getDialogHelper().addDialog(FollowTipDialog.class);
                FollowTipDialog dialog = getDialogHelper().getDialog(FollowTipDialog.class);
                if (dialog == null) {
                    return;
                }
                dialog.setPopupInfo(popupInfo);
                dialog.setShowType(3);
                dialog.setOnFollowTipDialogClickListener(new FollowTipDialog.OnFollowTipDialogClickListener() {
                    @Override
                    public void onFollowSuccess() {
                    }

                    @Override
                    public void onLoginClick() {
                        AuthHelperProvider.loginWithCallback(UserPageActivity.this, true, "BOOK_COMMENT_PERSON_ACTIVITY", new LoginSuccessCallback() {
                            @Override
                            public void onLoginSuccess() {
                                requestFollow(true);
                            }
                        });
                    }

                    @Override
                    public void onUnFollowClick() {
                    }
                });
                dialog.showDialog();
            }
        });

        userPageViewModel.getCommentListLiveData().observe(this, new Observer<List<BookCommentDetailEntity>>() {
            @Override
            public void onChanged(List<BookCommentDetailEntity> detailEntities) {
                // An empty page is ignored. Otherwise the entries are appended to the comment
                // item's existing data.
                if (detailEntities.isEmpty()) {
                    return;
                }
                commentItem.addData(detailEntities);

                adapter.notifyDataSetChanged();
            }
        });

        userPageViewModel.getLoadMoreStateLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (integer != null) {
                    footerItem.setFooterStatus(integer);
                }
            }
        });

        userPageViewModel.getExceptionIntLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (integer == null) {
                    return;
                }
                // -100 shows load status 3 with its own empty text. Any other code is passed
                // straight to notifyLoadStatus.
                if (integer == -100) {
                    notifyLoadStatus(3);
                    mLoadStatusLayout.getEmptyDataView().setEmptyDataText("该用户已注销");
                } else {
                    notifyLoadStatus(integer);
                }
            }
        });

        userPageViewModel.getCommentStateLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                LoadingViewManager.removeLoadingView();
                // Only when the comment list is still empty is the section rebuilt with no data.
                // That leaves the comment item with an empty list and the footer hidden. Comments
                // already shown stay untouched.
                if (commentItem.getData().size() != 0) {
                    //展示评论数据
                    return;
                }
                updateCommentSection(null);
                adapter.notifyDataSetChanged();
            }
        });
        userPageViewModel.getKMToastLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                // Toasts from the profile view model also end any loading view.
                LoadingViewManager.removeLoadingView();
                if (TextUtil.isNotEmpty(msg)) {
                    SetToast.setToastStrShort(UserPageActivity.this, msg);
                }
            }
        });
    }

    /**
     * Rebuilds the author book, tag and comment items from one page of tagged comments, with null
     * meaning none. Books come from the first section of the profile live data and are set up only
     * while the book item count is still 0. With more than three books and at least one comment,
     * only the first three are shown. For example, 5 books and 2 comments give setBookCounts(5, 3,
     * 2). With no comments, all books are shown.
     */
    public final void updateCommentSection(UserPageCommentResponse.UserPageCommentData commentData) {
        //评论标签对应的相关评论
        List<BookCommentDetailEntity> comments = commentData == null ? new ArrayList<BookCommentDetailEntity>() :
                commentData.getList();
        // The book list is read from the profile live data, so it stays empty until a profile has
        // arrived.
        UserPagerEntry userPagerEntry = userPageViewModel.getUserPagerLiveData().getValue();
        List<BookCommentDetailEntity> items = new ArrayList<>();
        if (userPagerEntry != null && !userPagerEntry.getSections().isEmpty()
                && userPagerEntry.getSections().get(0) != null) {
            items = userPagerEntry.getSections().get(0).getComment_list();
        }
        //文章
        if (authorBookItem.getCount() == 0) {
            authorBookItem.setCount(1);
            //有评论的书籍
            int allSize = items.size();
            if (allSize > 3 && comments.size() > 0) {
                // subList is a view backed by the section's own list, not a copy.
                List<BookCommentDetailEntity> subItems = items.subList(0, 3);
                authorBookItem.setData(subItems);
                authorBookItem.setBookCounts(allSize, 3, comments.size());
            } else {
                authorBookItem.setData(items);
                authorBookItem.setBookCounts(allSize, allSize, comments.size());
            }
            if (userPagerEntry != null && TextUtil.isNotEmpty(userPagerEntry.getSections())
                    && userPagerEntry.getSections().get(0) != null && userPagerEntry.getSections().get(0).getSection_header() != null) {
                authorBookItem.setSectionHeader(userPagerEntry.getSections().get(0).getSection_header());
            }
        }
        // The tag item is switched on when there are no books or there are comments. This method
        // never switches it off, so once shown it stays.
        if (TextUtil.isEmpty(items) || TextUtil.isNotEmpty(comments)) {
            tagItem.setCount(1);
        }
        tagItem.setItemData(commentData);
        tagItem.setYourSelf(isOwnProfile());
        tagItem.setSelectedTagName(selectedTagName);
        //1：显示，0：不显示
        footerItem.setCount(comments.size() >= 2 ? 1 : 0);
        // The comment item is shown on every call. It uses this.userPagerEntry, set by the profile
        // observer, rather than the local entry read above.
        commentItem.setCount(1);
        commentItem.setUserPagerEntry(this.userPagerEntry);
        commentItem.setData(comments);
        // The jump link is replaced only when data is present.
        if (commentData != null) {
            commentItem.setGodJumpUrl(commentData.getGod_jump_url());
        }
    }

    /**
     * 绑定头像审核标记
     */
    public final void bindTitleBarView(UserPagerEntry response) {
        // Only the KMUserPagerTitleBar made by createTitleBar has these views. The header views
        // are stored in fields before the null check, so the scroll listener may use them even
        // when this method returns early.
        if (!(getTitleBarView() instanceof KMUserPagerTitleBar)) {
            return;
        }
        getTitleBarView().setSupportTextTypeFace(false);
        TextView tvRight = (TextView) ((KMUserPagerTitleBar) getTitleBarView()).getRightView();
        AvatarView avatarView = ((KMUserPagerTitleBar) getTitleBarView()).getAvatarView();
        avatarRootView = (RelativeLayout) ((KMUserPagerTitleBar) getTitleBarView()).getAvatarRootView();
        ImageView vipImage = ((KMUserPagerTitleBar) getTitleBarView()).getVipView();
        nicknameView = getTitleBarView().getCenterNameView();
        rightRootView = (FrameLayout) ((KMUserPagerTitleBar) getTitleBarView()).getRightRootView();
        followButton = ((KMUserPagerTitleBar) getTitleBarView()).getCustomerFollowButton();
        if (tvRight == null || avatarView == null || vipImage == null || nicknameView == null || followButton == null) {
            return;
        }

        // On the own page, the avatar and nickname come from AccountInfo and tapping them opens
        // the profile editor. The review tag is added when isNicknameApproved returns true for the
        // response's status. Other users show the response's avatar and nickname with no tag.
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.tag_in_review_nickname);
        if (isOwnProfile()) {
            avatarView.setImageURI(AccountInfo.getAvatar());
            avatarView.setReviewStatus(AccountInfo.isAvatarReviewing());
            avatarRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (UserManager.getInstance().isLogin()) {
                        AuthHelperProvider.loginWithCallback(UserPageActivity.this, true, "BookCommentPersonActivity.this", new LoginSuccessCallback() {
                            @Override
                            public void onLoginSuccess() {
                                LoginNavigator.startEditUserInfo(UserPageActivity.this,
                                        false, AccountInfo.getNickname(), AccountInfo.getAvatar());
                            }
                        });
                    } else {
                        LoginNavigator.startEditUserInfo(UserPageActivity.this,
                                false, AccountInfo.getNickname(), AccountInfo.getAvatar());
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            nicknameView.setText(AccountInfo.getNickname());
            nicknameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    LoginNavigator.startEditUserInfo(UserPageActivity.this,
                            false, AccountInfo.getNickname(), AccountInfo.getAvatar());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            if (UserUtils.isNicknameApproved(response.getNickname_review_status())) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                nicknameView.setCompoundDrawables(null, null, drawable, null);
                nicknameView.setCompoundDrawablePadding(KMScreenUtil.getDimensPx(this, R.dimen.dp_4));
            } else {
                nicknameView.setCompoundDrawables(null, null, null, null);
                nicknameView.setCompoundDrawablePadding(KMScreenUtil.getDimensPx(this, R.dimen.dp_0));
            }
            // On the own page the right text opens the editor and the follow button is hidden. For
            // other users it is the reverse, with the button set to the response's follow status.
            followButton.setVisibility(View.GONE);
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText("编辑资料");
        } else {
            avatarView.setImageURI(response.getAvatar());
            nicknameView.setText(response.getNickname());
            nicknameView.setCompoundDrawables(null, null, null, null);
            nicknameView.setCompoundDrawablePadding(KMScreenUtil.getDimensPx(this, R.dimen.dp_0));
            followButton.setVisibility(View.VISIBLE);
            followButton.updateFollowStatus(response.getFollow_status());
            tvRight.setVisibility(View.GONE);
        }

        if (response.isVip()) {
            vipImage.setVisibility(View.VISIBLE);
            // Vip users get the yearly or the normal privilege icon, depending on isShowYearVip.
            int imageId = response.isShowYearVip() ? R.drawable.portraits_yearly_privilege_small : R.drawable.portraits_privilege_small;
            vipImage.setImageResource(imageId);
        } else {
            vipImage.setVisibility(View.GONE);
        }

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onEditInfoClick(true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The status is read from userPagerEntry at tap time, so changes applied by follow
                // events are used.
                String followStatus = userPagerEntry.getFollow_status();
                handleFollowClick(followStatus, true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * True only when a profile has arrived and its author id is neither empty nor "0". With no
     * entry, the first test sees "0" and passes, but the null check fails. An author id of "0" or
     * an empty one gives false, and any other value gives true.
     */
    public final boolean isAuthorPage() {
        return TextUtil.isNotEmpty(userPagerEntry != null ? userPagerEntry.getAuthor_id() : "0")
                && userPagerEntry != null && !TextUtils.equals("0", userPagerEntry.getAuthor_id());
    }

    public final void onEditInfoClick(boolean isRightClick) {
        // Fast repeated taps are dropped, and only the own page opens the profile editor. When
        // isLogin is true, the editor opens from the login callback; otherwise it opens at once.
        // The tracked event tells the title bar button from the header button.
        if (FastClickChecker.isFastClick()) {
            return;
        }
        if (!isOwnProfile()) {
            return;
        }
        if (UserManager.getInstance().isLogin()) {
            AuthHelperProvider.loginWithCallback(this, true, "BOOK_COMMENT_PERSON_ACTIVITY", new LoginSuccessCallback() {
                @Override
                public void onLoginSuccess() {
                    LoginNavigator.startEditUserInfo(UserPageActivity.this,
                            false, AccountInfo.getNickname(), AccountInfo.getAvatar());
                }
            });
        } else {
            LoginNavigator.startEditUserInfo(this,
                    false, AccountInfo.getNickname(), AccountInfo.getAvatar());
        }
        if (isRightClick) {
            StatisticsEventTracker.trackClick(isAuthorPage() ? "myauthorpage_menu_editinformation_click" : "myhomepage_menu_editinformation_click");
        } else {
            StatisticsEventTracker.trackClick(isAuthorPage() ? "myauthorpage_top_editinformation_click" : "myhomepage_top_editinformation_click");
        }
    }

    public final boolean isOwnProfile() {
        // Compares against the current userId, which changes once a profile response arrives.
        return AccountInfo.isSelf(userId);
    }

    public final void onExtraItemClick(UserPagerEntry.ExtraItem extraItem) {
        if (extraItem == null) {
            return;
        }
        // zan, reading_num and read_time only show an explanatory toast. fans and follow open the
        // list screen, with true for fans and false for follow. A fans tap on the own page also
        // saves the current fans count. Every non-null item, including unknown types, tracks its
        // stat code.
        switch (extraItem.getType()) {
            case "zan":
                //点赞总数
                if (isOwnProfile()) {
                    SetToast.setNewToastIntShort(UserPageActivity.this, "您动态的获赞总数", Gravity.CENTER);
                } else if (isAuthorPage()) {
                    SetToast.setNewToastIntShort(UserPageActivity.this, "该作者动态的获赞总数", Gravity.CENTER);
                } else {
                    SetToast.setNewToastIntShort(UserPageActivity.this, "该用户动态的获赞总数", Gravity.CENTER);
                }
                break;
            case "fans":
                LoginNavigator.startFollowFansList(UserPageActivity.this, userId, userPagerEntry.getAuthor_id(), true, commonFansOldNum);
                reportFansCount(userPagerEntry);
                break;
            case "follow":
                LoginNavigator.startFollowFansList(UserPageActivity.this, userId, userPagerEntry.getAuthor_id(), false, commonFansOldNum);
                break;
            case "reading_num":
                //在读人数
                if (isOwnProfile()) {
                    SetToast.setNewToastIntShort(UserPageActivity.this, "您的作品在读人数", Gravity.CENTER);
                } else {
                    SetToast.setNewToastIntShort(UserPageActivity.this, "该作者的作品在读人数", Gravity.CENTER);
                }
                break;
            case "read_time":
                //累积阅读时长
                if (isOwnProfile()) {
                    SetToast.setNewToastIntShort(UserPageActivity.this, "您的阅读总时长", Gravity.CENTER);
                } else {
                    SetToast.setNewToastIntShort(UserPageActivity.this, "该用户的阅读总时长", Gravity.CENTER);
                }
                break;
            default:
                break;
        }
        StatisticsEventTracker.trackClick(extraItem.getStat_code());
    }

    /**
     * Kept across calls, so only one PromptDialog is added to the dialog helper.
     */
    public PromptDialog promptDialog;

    /**
     * 显示评论 更多操作的dialog
     *
     * @param entity
     */
    public final void showCommentMoreDialog(final BookCommentDetailEntity entity) {
        // Entries without a uid get no dialog. Each call gives the dialog a new
        // CommentMoreListener bound to this entity. Topics use dialog data "3"; other entries use
        // "1" when isYourSelf and "2" otherwise.
        if (null == entity || TextUtil.isEmpty(entity.getUid())) {
            return;
        }
        AllCommentBookEntity bookEntity = entity.getBook();
        if (bookEntity != null) {
            entity.setChapter_id(bookEntity.getChapter_id());
        }

        if (promptDialog == null) {
            getDialogHelper().addDialog(PromptDialog.class);
            promptDialog = getDialogHelper().getDialog(PromptDialog.class);
        }
        if (promptDialog == null) {
            return;
        }
        final boolean isTopic = entity.isTopics();
        promptDialog.setListener(new CommentMoreListener(this, entity, isTopic));
        if (isTopic) {
            promptDialog.setData("3", false);
        } else if (TextUtil.isNotEmpty(entity.getUid())) {
            promptDialog.setData(entity.isYourSelf() ? "1" : "2", false);
        }
        getDialogHelper().showDialog(PromptDialog.class);
    }

    /**
     * 刷新评论尾部UI状态
     *
     * @param commentCount 评论数
     */
    public final void refreshFooterAfterComment(int commentCount) {
        // Two or more remaining comments show the footer. With none left and hasMoreComments true,
        // the next page is loaded to refill the list. Exactly one comment changes nothing but the
        // adapter refresh.
        if (commentCount >= 2) {
            //1：显示，0：不显示
            footerItem.setCount(1);
        } else if (commentCount <= 0 && userPageViewModel.hasMoreComments()) {
            userPageViewModel.loadComments(userId, selectedTagId, false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes every shown entry that matches a deleted item. Posts match on both topic id and
     * topic comment id and count against tag "6". Any entry not removed that way matches on
     * comment id and counts against its comment type. The footer is then refreshed with the new
     * size. An exception, for example from a null id, stops the removal and skips the refresh.
     */
    public final void removeCommentById(BookCommentDetailEntity entity) {
        if (entity == null || commentItem == null) {
            return;
        }
        try {
            List<BookCommentDetailEntity> data = commentItem.getData();
            // Removal goes through the iterator, so the list can shrink while it is walked without
            // a ConcurrentModificationException.
            Iterator<BookCommentDetailEntity> iterator = data.iterator();
            while (iterator.hasNext()) {
                BookCommentDetailEntity item = iterator.next();
                if (item == null) {
                    continue;
                }
                if (entity.isPosts() && entity.getTopic_id().equals(item.getTopic_id())
                        && entity.getTopic_comment_id().equals(item.getTopic_comment_id())) {
                    removeCommentFromList(iterator, "6");
                    continue;
                }
                if (entity.getComment_id().equals(item.getComment_id())) {
                    //删除书籍评论
                    removeCommentFromList(iterator, entity.getComment_type());
                }
            }
            int commentCount = data.size();
            refreshFooterAfterComment(commentCount);
        } catch (Exception ignored) {

        }
    }

    /**
     * Each removal clears the view model's cached pages. It also lowers the total on the tag
     * header data and the count of the tag whose id equals commentType. Without header data, only
     * the list and the cache change.
     */
    public final void removeCommentFromList(Iterator<BookCommentDetailEntity> iterator, String commentType) {
        iterator.remove();
        userPageViewModel.clearCache();
        UserPageCommentResponse.UserPageCommentData userPageCommentData = tagItem.getItemData();
        if (userPageCommentData == null) {
            return;
        }
        //此处评论的标签
        userPageCommentData.setCount(decrementCount(tagItem.getItemData().getCount()));
        List<UserPageCommentResponse.TagEntity> tagList = userPageCommentData.getTag_list();
        for (UserPageCommentResponse.TagEntity tagEntity : tagList) {
            if (commentType.equals(tagEntity.getId())) {
                tagEntity.setCount(decrementCount(tagEntity.getCount()));
            }
        }
    }

    /**
     * Removes topic entries whose TopicEntity id equals topicId, each counted against its own
     * comment type, then refreshes the footer. An empty id or a missing comment item is ignored.
     */
    public final void removeTopicComments(String topicId) {
        if (TextUtil.isEmpty(topicId) || commentItem == null) {
            return;
        }
        try {
            List<BookCommentDetailEntity> data = commentItem.getData();
            Iterator<BookCommentDetailEntity> iterator = data.iterator();
            while (iterator.hasNext()) {
                BookCommentDetailEntity item = iterator.next();
                if (item == null || !item.isTopics()) {
                    continue;
                }
                //删除评论操作
                BookCommentDetailEntity.TopicEntity topicEntity = item.getTopic();
                if (topicEntity == null || !topicId.equals(topicEntity.getTopic_id())) {
                    continue;
                }
                removeCommentFromList(iterator, item.getComment_type());
            }
            //刷新数据
            refreshFooterAfterComment(data.size());
        } catch (Exception ignored) {

        }
    }

    /**
     * 数量减1
     */
    public final String decrementCount(String count) {
        // Parses the count and lowers it by one, never below zero. "5" gives "4"; "0" gives "0"
        // because -1 is rejected; null or non-numeric text gives "0" through the caught
        // NumberFormatException.
        try {
            int countVal = Integer.parseInt(count);
            countVal -= 1;
            if (countVal >= 0) {
                return String.valueOf(countVal);
            }
        } catch (Exception e) {
        }
        return "0";
    }

    /**
     * Events without data are ignored. For 135175, the like result is used as is when it is
     * already a BookCommentDetailEntity and converted by a JSON round trip otherwise. The first
     * other shown entry with the same unique string then takes its like count and state. The
     * cached pages of the selected tag and of the default tag are dropped.
     */
    @EventSubscriber(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentServiceEvent event) {
        if (event.getData() == null) {
            return;
        }
        if (event.getCode() == 135175) {
            try {
                BookCommentDetailEntity bookCommentDetailEntity;
                if (event.getData() instanceof BookCommentDetailEntity) {
                    bookCommentDetailEntity = (BookCommentDetailEntity) event.getData();
                } else {
                    Gson gson = GsonProvider2.getInstance().getGson();
                    String json = !(gson instanceof Gson) ? gson.toJson(event.getData())
                            : NBSGsonInstrumentation.toJson(gson, event.getData());
                    bookCommentDetailEntity = (BookCommentDetailEntity) (!(gson instanceof Gson)
                            ? gson.fromJson(json, BookCommentDetailEntity.class)
                            : NBSGsonInstrumentation.fromJson(gson, json, BookCommentDetailEntity.class));
                }
                Iterator<BookCommentDetailEntity> iterator = commentItem.getData().iterator();
                while (iterator.hasNext()) {
                    BookCommentDetailEntity item = iterator.next();
                    // The identity check skips the very object that this page's like observer
                    // already updated and posted.
                    if (item.isUniqueStringEquals(bookCommentDetailEntity)
                            && item != bookCommentDetailEntity) {
                        item.setLike_count(bookCommentDetailEntity.getLike_count());
                        item.setIs_like(bookCommentDetailEntity.getIs_like());
                        // The whole comment range is redrawn, and the loop stops after the first
                        // match.
                        commentItem.notifyRangeSetChanged();
                        userPageViewModel.removeCachedPages(selectedTagId);
                        if (!selectedTagId.equals(DEFAULT_TAG_ID)) {
                            userPageViewModel.removeCachedPages(DEFAULT_TAG_ID);
                        }
                        break;
                    }
                }
            } catch (Exception ignore) {
            }
        } else if (event.getCode() == 135174) {
            // 135174 rebuilds an entity from the event data through JSON and removes matching
            // entries. 135173 clears all cached pages. 135179 carries a topic id string and
            // removes that topic's entries.
            try {
                Gson gson = GsonProvider2.getInstance().getGson();
                String json = !(gson instanceof Gson) ? gson.toJson(event.getData())
                        : NBSGsonInstrumentation.toJson(gson, event.getData());
                Gson gson1 = GsonProvider2.getInstance().getGson();
                removeCommentById((BookCommentDetailEntity) (!(gson1 instanceof Gson)
                        ? gson1.fromJson(json, BookCommentDetailEntity.class)
                        : NBSGsonInstrumentation.fromJson(gson1, json, BookCommentDetailEntity.class)));
            } catch (Exception ignore) {
            }
        } else if (event.getCode() == 135173) {
            //缓存书籍评论数据置空
            if (userPageViewModel != null) {
                userPageViewModel.clearCache();
            }
        } else if (event.getCode() == 135179) {
            try {
                if (event.getData() instanceof String) {
                    removeTopicComments((String) event.getData());
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * 331785, which the profile observer posts when the nickname changes, redraws the own title
     * nickname and its review tag from AccountInfo.
     */
    @EventSubscriber(threadMode = ThreadMode.MAIN)
    public void onHandlerUserEvent(BookVipStatistics event) {
        if (event == null) {
            return;
        }
        int eventCode = event.getType();
        if (eventCode == 331785) {
            //昵称更改通知
            if (isOwnProfile()) {
                // The adapter is refreshed as well. Here the review tag follows
                // AccountInfo.isNicknameInReview, whereas bindTitleBarView reads the response
                // status.
                if (nicknameView != null) {
                    adapter.notifyDataSetChanged();
                    nicknameView.setText(AccountInfo.getNickname());
                    if (AccountInfo.isNicknameInReview()) {
                        Drawable drawable = ContextCompat.getDrawable(this,
                                R.drawable.tag_in_review_nickname);
                        drawable.setBounds(0, 0,
                                drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        nicknameView.setCompoundDrawables(null, null, drawable, null);
                        nicknameView.setCompoundDrawablePadding(KMScreenUtil.getDimensPx(this, R.dimen.dp_4));
                    } else {
                        nicknameView.setCompoundDrawables(null, null, null, null);
                        nicknameView.setCompoundDrawablePadding(KMScreenUtil.getDimensPx(this, R.dimen.dp_0));
                    }
                }
            }
        } else if (eventCode == 331793) {
            try {
                // 331793 carries a map of exactly one user id to a follow status. Other shapes are
                // ignored.
                if (!(event.getData() instanceof HashMap)) {
                    return;
                }
                HashMap<String, String> statusMap = (HashMap<String, String>) event.getData();
                if (statusMap == null || statusMap.size() != 1) {
                    return;
                }
                if (userPagerEntry == null) {
                    return;
                }
                String userId = "";
                String status = "";
                //修改相应值
                Set<Map.Entry<String, String>> entries = statusMap.entrySet();
                // The loop keeps the last entry, which in a one-entry map is the only one.
                Iterator<Map.Entry<String, String>> iterator = entries.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    userId = entry.getKey();
                    status = entry.getValue();
                }
                // If the event concerns this page's user, the stored status and the button change,
                // and the fans stat moves by one (for example 10 becomes 11 on a follow). If it
                // concerns someone else while the own page is shown, the follows stat moves
                // instead. A non-numeric stat value ends the update before the header refresh.
                boolean needModify = this.userId.equals(userId);
                if (needModify) {
                    userPagerEntry.setFollow_status(status);
                    if (followButton != null) {
                        followButton.updateFollowStatus(status);
                    }
                }
                List<UserPagerEntry.ExtraItem> extraItems = userPagerEntry.getExtraInfoList();
                for (UserPagerEntry.ExtraItem extra : extraItems) {
                    if (needModify) {
                        if (extra.isFans()) {
                            int countInit = Integer.parseInt(extra.getValue());
                            if (UserUtils.isFollowed(status)) {
                                countInit += 1;
                            } else {
                                countInit -= 1;
                            }
                            extra.setValue(String.valueOf(countInit));
                        }
                    } else {
                        if (isOwnProfile() && extra.isFollows()) {
                            int countInit = Integer.parseInt(extra.getValue());
                            if (UserUtils.isFollowed(status)) {
                                countInit += 1;
                            } else {
                                countInit -= 1;
                            }
                            extra.setValue(String.valueOf(countInit));
                        }
                    }
                }
                //刷新头部
                headerItem.notifyDataSetChanged();
            } catch (Exception e) {
            }
        } else if (eventCode == 331794) {
            // 331794 requests the profile again with the current needRefresh. 331780 first takes
            // the logged-in user id on the own page, then requests with true in needRefresh's
            // place.
            userPageViewModel.requestUserPageByBook(userId, bookId, needRefresh, isSelfPage &&
                    UserManager.getInstance().isTouristMode());
        } else if (eventCode == 331780) {
            if (isSelfPage) {
                userId = UserManager.getInstance().getUserId(this);
            }
            userPageViewModel.requestUserPageByBook(userId, bookId, true, isSelfPage &&
                    UserManager.getInstance().isTouristMode());
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onDestroy() {
        // Cached pages are cleared, and the event bus subscription made in initData is removed.
        super.onDestroy();
        if (userPageViewModel != null) {
            userPageViewModel.clearCache();
        }
        if (EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().unregister(this);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // The registration check keeps repeated initData calls from subscribing twice.
        if (!EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().register(this);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The NBS trace calls wrap each lifecycle step, with the base class call between them.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Each resume requests the profile again. The first resume after the content view is built
        // uses requestUserPage once; later resumes use requestUserPageByBook. The tourist flag is
        // set only on the own page.
        if (resumeRefresh) {
            userPageViewModel.requestUserPage(userId, bookId, needRefresh, isSelfPage && UserManager.getInstance().isTouristMode());
            resumeRefresh = false;
        } else {
            userPageViewModel.requestUserPageByBook(userId, bookId, needRefresh, isSelfPage && UserManager.getInstance().isTouristMode());
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    /**
     * 保存粉丝数
     */
    public final void reportFansCount(UserPagerEntry response) {
        // Only the own page saves counts. "-1" marks that no fans stat was found, and with several
        // fans items the last one wins. The value is saved both as this user's fans count and as
        // the own fans count.
        if (!isOwnProfile()) {
            return;
        }
        String fansCount = "-1";
        if (response != null && TextUtil.isNotEmpty(response.getExtraInfoList())) {
            List<UserPagerEntry.ExtraItem> extraItems = response.getExtraInfoList();
            for (UserPagerEntry.ExtraItem extra : extraItems) {
                if (extra.isFans()) {
                    fansCount = extra.getValue();
                }
            }
        }
        if ("-1".equals(fansCount)) {
            return;
        }
        UserUtils.saveFansCount(fansCount, userId);
        UserUtils.saveMineFansCount(fansCount, userId);
    }

    /**
     * 关注
     *
     * @param followStatus
     */
    public final void handleFollowClick(String followStatus, boolean isRightClick) {
        // A followed user gets the unfollow confirmation in show type 1, whose confirm sends
        // requestFollow(false). Otherwise a registered or logged-in user follows at once, and
        // anyone else follows from the login callback after logging in.
        boolean isFollowed = UserUtils.isFollowed(followStatus);
        if (isFollowed) {
            //已关注 弹窗取消
            getDialogHelper().addDialog(FollowTipDialog.class);
            FollowTipDialog dialog = getDialogHelper().getDialog(FollowTipDialog.class);
            if (dialog != null) {
                dialog.setShowType(1);
                dialog.setOnFollowTipDialogClickListener(new FollowTipDialog.OnFollowTipDialogClickListener() {
                    @Override
                    public void onUnFollowClick() {
                        requestFollow(false);
                        StatisticsEventTracker.trackClick(UserPageActivity.this.isAuthorPage() ? "othersauthorpage_confirm_unfollow_click" : "othershomepage_confirm_unfollow_click");
                    }

                    @Override
                    public void onFollowSuccess() {
                    }

                    @Override
                    public void onLoginClick() {

                    }
                });
                getDialogHelper().showDialog(FollowTipDialog.class);
            }
        } else {
            if (UserManager.getInstance().isRegisteredUser() || UserManager.getInstance().isLogin()) {
                requestFollow(true);
            } else {
                //游客登录
                StatisticsEventTracker.trackClick("everypages_tourist_follow_click");
                AuthHelperProvider.loginWithCallback(this, true, "BOOK_COMMENT_PERSON_ACTIVITY", new LoginSuccessCallback() {
                    @Override
                    public void onLoginSuccess() {
                        requestFollow(true);
                    }
                });
            }
        }

        // Tracking uses the raw status. "0" is tracked for both buttons, "1" and "2" only for the
        // header button, and other values not at all.
        switch (followStatus) {
            case "0":
                if (isRightClick) {
                    StatisticsEventTracker.trackClick(isAuthorPage() ? "othersauthorpage_memu_follow_click" : "othershomepage_memu_follow_click");
                } else {
                    StatisticsEventTracker.trackClick(isAuthorPage() ? "othersauthorpage_top_follow_click" : "othershomepage_top_follow_click");
                }
                break;
            case "1":
                if (!isRightClick) {
                    StatisticsEventTracker.trackClick(isAuthorPage() ? "othersauthorpage_top_following_click" : "othershomepage_top_following_click");
                }
                break;
            case "2":
                if (!isRightClick) {
                    StatisticsEventTracker.trackClick(isAuthorPage() ? "othersauthorpage_top_followeachother_click" : "othershomepage_top_followeachother_click");
                }
                break;
            default:
                break;
        }
    }

    public final void requestFollow(boolean isFollow) {
        // The follow result or popup info observer removes this loading view.
        LoadingViewManager.addLoadingView(this);
        userPageViewModel.followUser(userId, isFollow);
    }
}
