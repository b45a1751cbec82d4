/*
 * Binds one book-friend comment into a list row: avatar and VIP badge, user info, emoji text with
 * expand and collapse, topic chips, date, reply and like counts, attached books, and a divider.
 * Each bind rewires every click listener to the current commentInfo, so a recycled row acts on the
 * item it now shows. Expand state lives on the entity through setExpanded and
 * getBookFriendMaxLines. Whether the "more" or "collapse" button shows is decided in a posted
 * Runnable, once the text has been laid out. Like and collapse taps go to LikeClickListener and
 * CollapseClickListener, which reach back through getItemActionListener. Row, reply and profile
 * taps go through jumpToComment and openUserProfile.
 */
package com.torlebex.qmbook.comment.view.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.AllCommentBookEntity;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.comment.model.response.BookFriendResponse;
import com.torlebex.qmbook.comment.view.widget.BookFriendUserInfoImplView;
import com.torlebex.qmbook.comment.view.widget.PostMultiBookWithReadLayout;
import com.torlebex.qmbook.store.view.widget.CommentDetailTopicFlowLayout;
import com.torlebex.qmres.emoticons.EmojiCommonUtils;
import com.torlebex.qmres.emoticons.widget.EmoticonsTextView;
import com.torlebex.qmres.imageview.AvatarView;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.lanlevio.delegate.holder.ViewHolder;

import java.util.List;

import unnamed.BaseBookItemAdapter;
import unnamed.ClickThrottle;
import unnamed.CommentNavigator;
import unnamed.CommentTextFormatter;
import unnamed.AppContextHolder;
import unnamed.UserInfoManager;
import unnamed.FlowClickListener;
import unnamed.UriRouter;
import unnamed.BookCommentUtils;
import unnamed.EventTracker;

/**
 * 书友详情页的评论列表适配器
 */
public class BookFriendDetailAdapter extends BaseBookItemAdapter<BookCommentDetailEntity> {


    /**
     * Used in the unique string for attached books and in the post-detail route; it stays empty
     * until setBookListId is called.
     */
    public String bookListId = "";
    /**
     * Optional host callback. Every use is null-checked, so with no listener the like, more and
     * topic callbacks are skipped, while topic routing and collapsing still happen.
     */
    public ItemActionListener listener;
    /**
     * Created lazily by getDrawableWithBounds on the first bind and reused for every later row.
     */
    public Drawable replyIcon;
    /**
     * These pixel sizes are read from the context when the adapter is built. itemTopMargin is the
     * avatar top margin for rows after the first. lineHeight is the divider height when no bottom
     * line is wanted. smallMargin, doubled, is the first row's top margin and the topic layout's
     * margin.
     */
    public int itemTopMargin = KMScreenUtil.getDimensPx(context, R.dimen.dp_20);
    public int lineHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_8);
    public int smallMargin = KMScreenUtil.getDimensPx(context, R.dimen.dp_3);
    /**
     * Text with more laid-out lines than this gets a more or collapse button; a count of 6 shows
     * one, a count of 5 does not.
     */
    public static final int MAX_COLLAPSED_LINES = 5;

    /**
     * Callbacks the host supplies; the adapter and its listener classes call them only after their
     * own checks pass.
     */
    public interface ItemActionListener {

        /**
         * isLoginBack is false for a direct tap by a logged-in user and true when the call follows
         * a login through the dialog.
         */
        void onLikeClick(BookCommentDetailEntity commentInfo, ImageView likeImage, TextView likeView, boolean isLoginBack);

        void onReplyClick(BookCommentDetailEntity commentInfo);

        void onBookClick(AllCommentBookEntity bookInfo);

        void onTopicClick(String topicId);

        /**
         * Called after the entity is marked collapsed but before the line limit is restored, with
         * both positions the adapter received for the row.
         */
        void onCollapsed(ViewHolder holder, int position, int positionAtTotal);

        void onMoreClick(BookCommentDetailEntity commentInfo);

    }

    public BookFriendDetailAdapter() {
        super(R.layout.book_friend_detail_item);
    }

    public void setBookListId(String bookListId) {
        this.bookListId = bookListId;
    }


    public void setItemActionListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public ItemActionListener getItemActionListener() {
        return listener;
    }

    /**
     * A null item returns at once and leaves the row's views as the previous bind set them.
     */
    @Override
    public void convert(ViewHolder holder, int position, int itemTotalPosition, BookCommentDetailEntity commentInfo) {
        if (commentInfo == null) {
            return;
        }
        boolean isUserSelf = commentInfo.isYourSelf();
        final AvatarView userImage = holder.getView(R.id.image_user_avatar);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) userImage.getLayoutParams();
        if (position == 0) {
            layoutParams.topMargin = smallMargin * 2;
        } else {
            layoutParams.topMargin = itemTopMargin;
        }
        String urlOld;
        String urlNew;
        // For the user's own comment the avatar URL comes from UserInfoManager; for others it
        // comes from the entity.
        if (isUserSelf) {
            urlNew = UserInfoManager.getInstance().getAvatarUrl(AppContextHolder.getContext());
        } else {
            urlNew = commentInfo.getAvatar();
        }
        urlOld = null;
        // The last loaded URL is kept as a view tag. A missing tag or a failed cast leaves urlOld
        // null, which forces a load.
        try {
            urlOld = (String) userImage.getTag(R.id.fresco_img_url);
        } catch (Exception ignored) {
        }
        // The image is loaded only when the URL changed, so rebinding the same row does not
        // restart the load.
        if (urlOld == null || !urlOld.equals(urlNew)) {
            userImage.setPlaceholderImage(R.drawable.user_icon_portraits_default);
            // Width and height are the view's current size, which is zero before its first layout.
            userImage.setImageURI(urlNew, userImage.getWidth(), userImage.getHeight());
            userImage.setTag(R.id.fresco_img_url, urlNew);
        }
        // The review badge shows only for the user's own comment and only while UserInfoManager's
        // flag is set.
        userImage.setReviewStatus(isUserSelf && UserInfoManager.getInstance().isNicknameAvatarFlag());
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openUserProfile(commentInfo);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        ImageView vipImage = holder.getView(R.id.user_vip_icon);
        if (commentInfo.isVip()) {
            vipImage.setVisibility(View.VISIBLE);
            vipImage.setImageResource(commentInfo.isShowYearVip() ? R.drawable.bookstore_portraits_yearly_privilege_small : R.drawable.bookstore_portraits_privilege_small);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the row's layout does not
            // shift between VIP and non-VIP users.
            vipImage.setVisibility(View.INVISIBLE);
        }
        vipImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openUserProfile(commentInfo);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        BookFriendUserInfoImplView userInfoView = holder.getView(R.id.user_info);
        userInfoView.bind(commentInfo);
        // Only the name tap is throttled; avatar and VIP badge taps open the profile without that
        // check.
        userInfoView.getUserNameView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The early return calls exit itself, so each instrumentation enter stays paired
                // with an exit.
                if (ClickThrottle.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                openUserProfile(commentInfo);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        final EmoticonsTextView contentView = holder.getView(R.id.comment_content);
        EmojiCommonUtils.initEmoticonsTextView(contentView);
        // The limit comes from the entity, so an item expanded earlier stays expanded when its row
        // is rebound.
        contentView.setMaxLines(commentInfo.getBookFriendMaxLines());
        final View moreView = holder.getView(R.id.more);
        final View collapseViewRef = holder.getView(R.id.collapse_view);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (ClickThrottle.isFastDoubleClick(v)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // The flag is set before the limit is reread, so the new limit comes from the
                // expanded state and survives later rebinds.
                commentInfo.setExpanded(true);
                contentView.setMaxLines(commentInfo.getBookFriendMaxLines());
                collapseViewRef.setVisibility(View.VISIBLE);
                moreView.setVisibility(View.GONE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // A new listener per bind captures this row's holder, positions and views.
        collapseViewRef.setOnClickListener(new CollapseClickListener(this, commentInfo, holder, position, itemTotalPosition, contentView, collapseViewRef, moreView));
        // The text is set even when it is empty; only visibility depends on the content.
        if (TextUtil.isNotEmpty(commentInfo.getContent())) {
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
        contentView.setText(commentInfo.getContent());
        // 文本排版完成后，根据行数决定显示“展开”或“收起”
        contentView.post(new Runnable() {
            @Override
            public void run() {
                // In the expanded case "more" is always hidden, and "collapse" shows only when the
                // text runs past the threshold, so short text never offers a collapse.
                if (commentInfo.isExpanded()) {
                    moreView.setVisibility(View.GONE);
                    if (contentView.getLineCount() > MAX_COLLAPSED_LINES) {
                        collapseViewRef.setVisibility(View.VISIBLE);
                    } else {
                        collapseViewRef.setVisibility(View.GONE);
                    }
                } else {
                    collapseViewRef.setVisibility(View.GONE);
                    moreView.setVisibility(contentView.getLineCount() > MAX_COLLAPSED_LINES ? View.VISIBLE : View.GONE);
                }
            }
        });
        CommentDetailTopicFlowLayout flowTopic = holder.getView(R.id.flow_topic);
        ConstraintLayout.LayoutParams topicLayoutParams = (ConstraintLayout.LayoutParams) flowTopic.getLayoutParams();
        // Without topics the topic layout's top margin is zero, so no gap is left above the date.
        if (TextUtil.isEmpty(commentInfo.getTopics())) {
            topicLayoutParams.topMargin = 0;
        } else {
            topicLayoutParams.topMargin = smallMargin * 2;
        }
        flowTopic.setTopics(commentInfo.getTopics(), new FlowClickListener<BookFriendResponse.BookFriendEntity>() {
            @Override
            public void onItemClick(BookFriendResponse.BookFriendEntity entity) {
                // A topic tap is ignored without an entity or a jump URL; otherwise the URL is
                // routed first, then the listener gets the topic id.
                if (entity != null && !TextUtil.isEmpty(entity.getJump_url())) {
                    UriRouter.getInstance().handUri(getContext(), entity.getJump_url());
                    if (listener != null) {
                        listener.onTopicClick(entity.getTopic_id());
                    }
                }
            }
        });
        holder.setStringText(R.id.date, commentInfo.getComment_time());
        final TextView tvReply = holder.getView(R.id.tv_comment_reply_count);
        tvReply.setText(CommentTextFormatter.formatReplyCount(commentInfo.getReply_count()));
        // setCompoundDrawables draws nothing unless bounds are set, which is why the drawable goes
        // through getDrawableWithBounds.
        replyIcon = getDrawableWithBounds(replyIcon, R.drawable.comment_icon_reply);
        tvReply.setCompoundDrawables(null, null, replyIcon, null);
        final TextView likeView = holder.getView(R.id.like_number);
        likeView.setText(CommentTextFormatter.formatLikeCount(commentInfo.getLike_count()));
        final ImageView likeImage = holder.getView(R.id.image_comment_like);
        View likeLayout = holder.getView(R.id.comment_like_layout);
        // The like listener is rebuilt per bind, then bindLikeState sets the icon and count from
        // the entity's current like state.
        likeLayout.setOnClickListener(new LikeClickListener(this, commentInfo, likeImage, likeView));
        BookCommentUtils.bindLikeState(commentInfo, likeImage, likeView);
        PostMultiBookWithReadLayout postLayout = holder.getView(R.id.book_info_layout);
        List<AllCommentBookEntity> bookInfoList = commentInfo.getBook_info_list();
        // Books show only for a non-empty list, and only in that case is the entity's unique
        // string built from bookListId and the topic comment id.
        if (bookInfoList != null && bookInfoList.size() > 0) {
            postLayout.setVisibility(View.VISIBLE);
            postLayout.setBookList(bookInfoList, listener);
            postLayout.setStatInfo(commentInfo.getStat_code(), commentInfo.getStat_params());
            commentInfo.setUniqueString(CommentTextFormatter.buildUniqueString(bookListId, commentInfo.getTopic_comment_id(),""));
        } else {
            postLayout.setVisibility(View.GONE);
        }
        // The reply count and the whole row share the same route, jumpToComment.
        final View.OnClickListener replyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                jumpToComment(commentInfo);
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        tvReply.setOnClickListener(replyClickListener);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                jumpToComment(commentInfo);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        holder.setOnClickListener2(R.id.iv_more_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (listener != null) {
                    listener.onMoreClick(commentInfo);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        final int dotLineResId = R.id.line;
        holder.setOnClickListener2(dotLineResId, null);
        View view = holder.getView(dotLineResId);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The divider is 1 pixel when the entity wants a bottom line, otherwise lineHeight tall.
        params.height = commentInfo.isBottomLineVisible() ? 1 : lineHeight;
        view.setLayoutParams(params);
    }

    /**
     * A non-null drawable is returned untouched. Otherwise drawableRes is loaded and bounded to
     * its intrinsic size; for example, a 48x48 image gets the bounds (0, 0, 48, 48).
     */
    public final Drawable getDrawableWithBounds(Drawable drawable, int drawableRes) {
        if (drawable == null) {
            drawable = ContextCompat.getDrawable(context, drawableRes);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }

    /**
     * The click is tracked before any check, so blocked comments are counted too. Reviewing,
     * rejected and deleted comments are then blocked in that order with a toast; a comment that is
     * both reviewing and deleted shows the reviewing toast.
     */
    public final void jumpToComment(BookCommentDetailEntity commentInfo) {
        if (TextUtil.isNotEmpty(commentInfo.getStat_code())) {
            // A stat code such as "abc[action]" is sent as "abc_click".
            EventTracker.trackEventWithParams(commentInfo.getStat_code().replace("[action]", "_click"), commentInfo.getStat_params());
        }
        if (commentInfo.isReviewing()) {
            SetToast.setToastStrShort(AppContextHolder.getContext(), "\u8be5\u8bc4\u8bba\u8fd8\u5728\u5ba1\u6838\u4e2d");
            return;
        }
        if (commentInfo.unPassed()) {
            SetToast.setToastStrShort(AppContextHolder.getContext(), "\u8be5\u8bc4\u8bba\u5ba1\u6838\u672a\u901a\u8fc7");
            return;
        }
        if (commentInfo.isDeleted()) {
            SetToast.setToastStrShort(AppContextHolder.getContext(), "\u8be5\u8bc4\u8bba\u5df2\u5220\u9664");
            return;
        }
        // The detail opens, and a second event is logged, only outside the throttle window and
        // only when the comment has an id.
        if (!ClickThrottle.isFastClick() && TextUtil.isNotEmpty(commentInfo.getComment_id())) {
            CommentNavigator.openPostDetail(context, commentInfo.getComment_id(), commentInfo.getBook().getId(), "book_friend", bookListId, commentInfo.getTopic_comment_id());
            EventTracker.trackEvent("booklist_comment_detail_click");
        }
    }

    /**
     * Nothing happens when the comment has no uid.
     */
    public final void openUserProfile(BookCommentDetailEntity commentInfo) {
        if (!TextUtil.isEmpty(commentInfo.getUid())) {
            CommentNavigator.openUserProfile(context, commentInfo.getUid());
        }
    }
}
