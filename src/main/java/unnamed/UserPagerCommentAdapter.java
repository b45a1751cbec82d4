/*
 * RecyclerView adapter for the comment list on a user page. It registers three item binders, for
 * posts, topics and plain comments. It gives them shared state: the page owner's UserPagerEntry, a
 * CommentActionListener, the sticker jump url and pixel sizes read once at construction. It also
 * gives them helper binds for avatar, text with expand and collapse, like and reply, reward lines,
 * the more button and the divider. Navigation to details goes through jumpToComment, which picks a
 * screen by comment kind. setUserPager must be called before rows bind, or every binder skips its
 * row. Each use of the listener checks it for null.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.torlebex.qmres.emoticons.EmojiCommonUtils;
import com.torlebex.qmres.emoticons.widget.EmoticonsTextView;
import com.torlebex.qmres.imageview.AvatarView;
import com.torlebex.qmres.span.CenterAlignImageSpan;
import com.torlebex.qmres.span.WrapDraweeTextView;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.BookCommentDetailEntity;
import com.torlebex.qmuser.model.entity.UserPagerEntry;
import com.torlebex.qmuser.view.UserModuleUserInfoImplView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.lanlevio.delegate.holder.ViewHolder;

public class UserPagerCommentAdapter extends BaseRecyclerAdapter<BookCommentDetailEntity> {
    public static final int MAX_LINES = 5;

    /**
     * bindUserAvatar dereferences this field without a check and relies on each binder's null
     * check made before calling it.
     */
    public UserPagerEntry userPager;
    public CommentActionListener listener;
    /**
     * Target of the god-comment sticker. When it is null or empty, a sticker tap only logs an
     * event.
     */
    public String jumpUrl;

    /**
     * The spacing and cover sizes are resolved once from dimension resources through the
     * application context, and stay fixed for the adapter's lifetime.
     */
    public final int spacingSmall;
    public final int spacingMedium;
    public final int coverWidth;
    public final int coverHeight;

    public UserPagerCommentAdapter() {
        this.spacingSmall = KMScreenUtil.getDimensPx(AppContextHolder.getContext(), R.dimen.dp_3);
        this.spacingMedium = KMScreenUtil.getDimensPx(AppContextHolder.getContext(), R.dimen.dp_8);
        this.coverWidth = KMScreenUtil.getDimensPx(AppContextHolder.getContext(), R.dimen.dp_36);
        this.coverHeight = KMScreenUtil.getDimensPx(AppContextHolder.getContext(), R.dimen.dp_42);
        // Binders are registered in the constructor, so the adapter can bind rows as soon as it
        // exists.
        setupItemTypes();
    }

    public final void setupItemTypes() {
        // addItemBinder returns the adapter, which allows the chaining here.
        addItemBinder(new PostItem(this, R.layout.user_pager_comment_post_item))
                .addItemBinder(new TopicItem(this, R.layout.user_pager_comment_topic_item))
                .addItemBinder(new CommentItem(this, R.layout.user_pager_comment_item));
    }

    public void setJumpUrl(String godJumpUrl) {
        jumpUrl = godJumpUrl;
    }

    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    public void setUserPager(UserPagerEntry userPagerEntry) {
        userPager = userPagerEntry;
    }

    /**
     * 书籍点击的埋点事件名
     */
    public final String getBookEventName(boolean isYourself, boolean isAuthor) {
        // The author flag picks the page family first, then yourSelf picks own or other. For
        // example, (true, false) gives "myhomepage_posts_book_click".
        if (isAuthor) {
            return isYourself ? "myauthorpage_posts_book_click" : "othersauthorpage_posts_book_click";
        }
        return isYourself ? "myhomepage_posts_book_click" : "othershomepage_posts_book_click";
    }

    /**
     * 跳转到评论详情
     */
    public final void jumpToComment(BookCommentDetailEntity commentEntity) {
        // A book is required even for posts, because every detail screen below is given the book
        // id.
        if (TextUtil.isEmpty(commentEntity.getComment_id()) || commentEntity.getBook() == null) {
            return;
        }

        // Under-review is checked before deleted, so an entity flagged both ways shows the review
        // toast.
        if (commentEntity.isReviewing()) {
            SetToast.setToastStrShort(AppContextHolder.getContext(), "该评论还在审核中");
            return;
        }

        if (commentEntity.isDeleted()) {
            SetToast.setToastStrShort(AppContextHolder.getContext(), "该评论已删除");
            return;
        }

        // The first matching kind wins: paragraph comment, then author words, then post, then
        // ordinary comment. Only the post route also passes a topic id and a topic comment id.
        if (commentEntity.isParagraphComment()) {
            LoginSessionHelper.openParagraphCommentDetail(context,
                    commentEntity.getComment_id(),
                    commentEntity.getBook().getId(),
                    "");
        } else if (commentEntity.isAuthorWords()) {
            LoginSessionHelper.openAuthorWordsDetail(context,
                    commentEntity.getBook().getId(),
                    commentEntity.getComment_id(),
                    commentEntity.getBook().getChapter_id(),
                    "");
        } else if (commentEntity.isPosts()) {
            LoginSessionHelper.openPostDetail(getContext(),
                    commentEntity.getComment_id(),
                    commentEntity.getBook().getId(),
                    "",
                    commentEntity.getTopic_id(),
                    commentEntity.getTopic_comment_id());
        } else {
            LoginSessionHelper.openCommentDetail(context,
                    commentEntity.getBook().getId(),
                    commentEntity.getComment_id(),
                    commentEntity.getBook().getChapter_id(),
                    "");
        }
    }

    /**
     * 绑定评论内容
     */
    public final void bindContent(ViewHolder holder, BookCommentDetailEntity entity,
                             int position, int positionAtTotal) {
        final EmoticonsTextView contentView = (EmoticonsTextView) holder.getView(R.id.tv_content);
        // The emoticon setup and the entity's line limit are applied before the text is set, so a
        // collapsed row is laid out with the limit already in force.
        EmojiCommonUtils.initEmoticonsTextView(contentView);
        contentView.setMaxLines(entity.getMaxLines());
        contentView.setText(entity.getContent());
        final View expandView = holder.getView(R.id.iv_expand);
        final View collapseView = holder.getView(R.id.iv_collapse);

        // Expanding sets the flag before reading getMaxLines and swaps the arrows directly. Unlike
        // collapsing, it does not notify the listener.
        expandView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isViewFastClick(v)) {
                    return;
                }
                entity.setExpanded(true);
                contentView.setMaxLines(entity.getMaxLines());
                collapseView.setVisibility(View.VISIBLE);
                expandView.setVisibility(View.GONE);
            }
        });

        collapseView.setOnClickListener(new CollapseClick(this, entity, holder, position, positionAtTotal,
                contentView, collapseView, expandView));

        // Empty text hides the text view and both arrows, whatever the expanded state.
        if (TextUtil.isEmpty(entity.getContent())) {
            contentView.setVisibility(View.GONE);
            expandView.setVisibility(View.GONE);
            collapseView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);

            // superFive：0 未测量，1 无省略，2 有省略
            if (entity.getSuperFive() == 0) {
                // The ellipsis can only be read after layout, so the check is posted. Its result
                // is cached in superFive, so later binds skip measuring.
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        // An expanded row is not measured, so superFive stays 0 until the row is
                        // bound while collapsed.
                        if (entity.isExpanded()) {
                            collapseView.setVisibility(View.VISIBLE);
                            expandView.setVisibility(View.GONE);
                        } else {
                            collapseView.setVisibility(View.GONE);
                            Layout layout = contentView.getLayout();
                            int lineCount = contentView.getLineCount();
                            // A line count of 0 leaves superFive at 0, so the next bind measures
                            // again.
                            if (lineCount > 0) {
                                // When text cut at the line limit has an ellipsized last line, the
                                // count is non-zero: superFive becomes 2 and the expand arrow
                                // shows. Text that fits gives 0, so superFive becomes 1.
                                int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
                                entity.setSuperFive(ellipsisCount > 0 ? 2 : 1);
                                expandView.setVisibility(ellipsisCount > 0 ? View.VISIBLE : View.GONE);
                            }
                        }
                    }
                });
            } else {
                // The cached state shows the expand arrow only when the row is collapsed and
                // superFive is 2. For example, collapsed with 1 hides it, and expanded with 2 also
                // hides it.
                expandView.setVisibility(
                        entity.isExpanded() || entity.getSuperFive() != 2
                                ? View.GONE
                                : View.VISIBLE);
                collapseView.setVisibility(entity.isExpanded() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 更新分割线可见性
     */
    public final void updateDividerVisibility(@NonNull ViewHolder holder, int position, int viewId) {
        View divider = holder.getView(viewId);
        // Only the last data item hides its divider; for example, with 10 items only position 9
        // hides it.
        if (position == getData().size() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定更多按钮
     */
    public final void bindMoreButton(ViewHolder holder, BookCommentDetailEntity entity) {
        ImageView moreImage = (ImageView) holder.getView(R.id.iv_more_btn);
        // A new listener is attached on every bind, so it always carries the entity now shown in
        // this row.
        moreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                if (listener != null) {
                    listener.onMoreClick(entity);
                }
            }
        });
    }

    /**
     * 绑定评论/文章点赞和回复
     */
    public final void bindLikeAndReply(final ViewHolder holder,
                                  final BookCommentDetailEntity entity,
                                  final boolean yourSelf,
                                  final boolean author) {
        TextView likeTextView = (TextView) holder.getView(R.id.tv_comment_like);
        ImageView likeImageView = (ImageView) holder.getView(R.id.image_comment_like);
        // LikeViewBinder sets the starting icon and count from the entity; LikeClick later hands
        // the same two views to the listener.
        LikeViewBinder.bindLikeState(entity.isLike(), entity.getLike_count(),
                likeImageView, likeTextView);

        holder.getView(R.id.comment_like_layout).setOnClickListener(
                new LikeClick(this, entity, likeImageView, likeTextView, yourSelf, author));

        TextView replyCountView = (TextView) holder.getView(R.id.tv_comment_reply_count);
        replyCountView.setText(entity.getReply_count());
        // Logs the reply event after calling jumpToComment, even when jumpToComment declines to
        // navigate.
        replyCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                jumpToComment(entity);
                if (yourSelf) {
                    EventTracker3.trackEvent(author ? "myauthorpage_posts_reply_click" :
                            "myhomepage_posts_reply_click");
                } else {
                    EventTracker3.trackEvent(author ? "othersauthorpage_posts_reply_click" :
                            "othershomepage_posts_reply_click");
                }
            }
        });
    }

    /**
     * 绑定打赏内容
     */
    public final void bindRewardContent(final BookCommentDetailEntity commentEntity,
                                   final WrapDraweeTextView tvRewardContent,
                                   final LinearLayout bookLayout) {

        // Default top margin for bookLayout. It drops to 0 only for an evaluation that shows an
        // icon and has no comment text.
        int margin = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_8);
        // A reward message is checked before an evaluation; an entity with neither hides the line.
        if (commentEntity.isRewardMsg()) {
            tvRewardContent.setVisibility(View.VISIBLE);
            tvRewardContent.setText(RewardTextFormatter.format(context,
                    commentEntity.isRewardMsg(), commentEntity.getExtend_msg(),
                    commentEntity.getExtend_name(), commentEntity.getExtend_url(),
                    commentEntity.getExtend_num()));
            tvRewardContent.setPadding(0, KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_4),
                    0, KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_6));
        } else if (commentEntity.isEvaluate()) {
            tvRewardContent.setVisibility(View.VISIBLE);
            Drawable drawable = null;
            // Good, middle and bad are checked in that order. With none of them, no icon is added
            // and only extend_msg is shown.
            if (commentEntity.isGoodEvaluate()) {
                drawable = ContextCompat.getDrawable(context, R.drawable.comment_emoticon_good);
            } else if (commentEntity.isMiddleEvaluate()) {
                drawable = ContextCompat.getDrawable(context, R.drawable.comment_emoticon_allright);
            } else if (commentEntity.isBadEvaluate()) {
                drawable = ContextCompat.getDrawable(context, R.drawable.comment_emoticon_bad);
            }

            SpannableStringBuilder ssb = new SpannableStringBuilder();
            if (drawable != null) {
                // Placeholder characters that the image span draws over. It is appended before
                // extend_msg, so the span covers only the placeholder.
                String text = "[img]";
                ssb.append(text);
                // A drawable needs bounds before a span can draw it, so its intrinsic size is
                // used.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(drawable);
                ssb.setSpan(imageSpan, 0, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                if (TextUtil.isEmpty(commentEntity.getContent())) {
                    margin = 0;
                }
            }
            if (TextUtil.isNotEmpty(commentEntity.getExtend_msg())) {
                ssb.append(commentEntity.getExtend_msg());
            }

            tvRewardContent.setText(ssb);
            tvRewardContent.setPadding(0, 0, 0, KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_8));
        } else {
            tvRewardContent.setVisibility(View.GONE);
        }
        // The margin is applied on every path, so a recycled row always gets its margin reset.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bookLayout.getLayoutParams();
        layoutParams.setMargins(0, margin, 0, 0);
        bookLayout.setLayoutParams(layoutParams);
    }

    /**
     * 绑定用户头像信息
     */
    public final void bindUserAvatar(ViewHolder holder, boolean yourSelf) {
        AvatarView avatarView = (AvatarView) holder.getView(R.id.iv_avatar);
        // The avatar is made non-clickable.
        avatarView.setClickable(false);
        // Every row shows the page owner's avatar. For the user's own page the url comes from
        // UserSessionUtil.getAvatarUrl.
        final String headImgUrl = yourSelf ? UserSessionUtil.getAvatarUrl() : userPager.getAvatar();
        String tag = null;
        try {
            // The cast is guarded as in the cover code. The cached url tag means the placeholder
            // and a new image request happen only when the url changes.
            tag = (String) avatarView.getTag(R.id.fresco_img_url);
        } catch (Exception exc) {
        }
        final String urlTag = tag;
        if (urlTag == null || !urlTag.equals(headImgUrl)) {
            avatarView.setPlaceholderImage(R.drawable.user_icon_portraits_default);
            avatarView.setImageURI(headImgUrl,
                    avatarView.getWidth(),
                    avatarView.getHeight()
            );

            avatarView.setTag(R.id.fresco_img_url, headImgUrl);
        }
        // The review badge shows only on the viewer's own page, and only while UserInfoManager's
        // nickname-avatar flag is set.
        boolean showReview = yourSelf && UserInfoManager.getInstance().isNicknameAvatarFlag();
        avatarView.setReviewStatus(showReview);
        ImageView ivVip = (ImageView) holder.getView(R.id.iv_vip);
        if (userPager.isVip()) {
            ivVip.setVisibility(View.VISIBLE);
            int privilegeIcon = userPager.isShowYearVip()
                    ? R.drawable.portraits_yearly_privilege_small
                    : R.drawable.portraits_privilege_small;
            ivVip.setImageResource(privilegeIcon);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift
            // between VIP and non-VIP pages.
            ivVip.setVisibility(View.INVISIBLE);
        }

        UserModuleUserInfoImplView userInfoView = (UserModuleUserInfoImplView) holder.getView(R.id.user_info);
        // The "me" tag is turned off before the page owner's info is filled in.
        userInfoView.setNeedMeTag(false);
        userInfoView.updateUserInfo(userPager);
    }


    /**
     * Implemented by the host of the list. Collapse, more and like events reach the host through
     * it.
     */
    public interface CommentActionListener {
        void onCollapse(ViewHolder holder, int position, int positionAtTotal);
        void onMoreClick(BookCommentDetailEntity entity);
        void onLikeClick(BookCommentDetailEntity entity,
                         ImageView likeImage,
                         TextView likeCount,
                         boolean showLogin);
    }
}
