/*
 * Binds one comment entity per call to a recycled list item view: avatar, user info, like state,
 * badges, reward or emoticon line, expandable body, up to three reply previews and a follow
 * button. A CommentViewTag cached on the item view is refilled on each bind and handles clicks for
 * most child views, while level, check-more, collapse and follow clicks get their own listeners.
 * registerCallBack is expected to run before convert, because it sets the avatar pixel size. The
 * source string set by the owner selects which analytics event names are reported.
 * CollapseClickListener and ExpandRunnable carry out collapsing.
 */
package unnamed;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.BaseBookCommentEntity;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.comment.view.adapter.CommentUserInfoImplView;
import com.torlebex.qmbook.widget.BookDetailFollowButton;
import com.torlebex.qmres.emoticons.EmojiCommonUtils;
import com.torlebex.qmres.emoticons.widget.EmoticonsTextView;
import com.torlebex.qmres.imageview.AvatarView;
import com.torlebex.qmres.span.DraweeTextView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.lanlevio.delegate.holder.ViewHolder;

import io.reactivex.annotations.NonNull;

import java.util.List;

/**
 * Adapter for comment items inflated from book_comment_item_layout. The public fields below are
 * per-screen settings written through the setters. They are read again on every convert call, and
 * source is also read inside click handlers at click time.
 */
public class BookCommentAdapter extends BaseBookItemAdapter<BookCommentDetailEntity> {

    /**
     * Receives collapse and follow callbacks. The follow and collapse paths check it for null, and
     * it is also handed to each item's tag.
     */
    public BookCommentListener listener;

    /**
     * Avatar request size in pixels; it stays 0 until registerCallBack resolves the 30dp
     * dimension.
     */
    public int avatarSize = 0;
    /**
     * Key that selects analytics event names. With the empty default none of the source checks
     * below match, so no level or follow events are reported.
     */
    public String source = "";
    public String bookId = "";
    public String chapterId = "";
    public String godJumpUrl = "";
    /**
     * Set after the first follow button in an unfollowed state is shown, so the follow-show event
     * fires at most once per adapter instance rather than once per bind.
     */
    public boolean followShown;
    /**
     * Pixel size of the 14dp dimension, resolved in registerCallBack.
     */
    public int replyPadding;
    public BookCommentAdapter() {
        super(R.layout.book_comment_item_layout);
    }

    /**
     * Resolves the dimensions to pixels once for the given context after the base class registers
     * it, so convert can reuse them on every bind.
     */
    @Override
    public void registerCallBack(Context context) {
        super.registerCallBack(context);
        avatarSize = KMScreenUtil.getDimensPx(context, R.dimen.dp_30);
        replyPadding = KMScreenUtil.getDimensPx(context, R.dimen.dp_14);
    }

    /**
     * Called for each visible item. Every branch sets both the shown and the hidden state of its
     * views, because the holder may still carry another comment's bindings. A null entity returns
     * before anything is touched.
     */
    @Override
    public void convert(@NonNull ViewHolder viewHolder, int position, int total, BookCommentDetailEntity entity) {
        if (entity == null) {
            return;
        }
        // The identifier combines the current book id, chapter id and comment id with an empty
        // fourth part, so the same comment id under another book or chapter yields a different
        // string.
        entity.setUniqueString(CommentTextFormatter.buildUniqueString(bookId, chapterId, entity.getComment_id(), ""));
        entity.setPosition(position);
        CommentViewTag tag;
        // The tag object is created once per item view and reused on later binds. Every setter in
        // the chain below runs each time, so the tag never keeps the previous entity, ids or
        // listener.
        if (viewHolder.itemView.getTag() instanceof CommentViewTag) {
            tag = (CommentViewTag) viewHolder.itemView.getTag();
        } else {
            tag = new CommentViewTag();
            viewHolder.itemView.setTag(tag);
        }
        tag.setEntity(entity)
                .setBookId(bookId)
                .setGodJumpUrl(godJumpUrl)
                .setChapterId(chapterId)
                .setSource(source)
                .setLikeImageView(viewHolder.getImageView(R.id.image_comment_like))
                .setLikeTextView(viewHolder.getTextView(R.id.tv_comment_like))
                .setListener(listener);
        // Held in a final local so that the level click listener created below can read it when
        // clicked.
        final boolean isSelf = entity.isYourSelf();
        AvatarView avatar = viewHolder.getView(R.id.image_user_avatar);
        avatar.setPlaceholderImage(R.drawable.user_icon_portraits_default);
        // For the user's own comment, the avatar and its review flag come from UserInfoManager
        // instead of the entity, so a changed profile picture shows without reloading comments.
        // Other users' avatars always get review status false.
        if (isSelf) {
            String avatarUrl = UserInfoManager.getInstance().getAvatarUrl(context);
            avatar.setImageURI(avatarUrl, avatarSize, avatarSize);
            avatar.setReviewStatus(UserInfoManager.getInstance().isNicknameAvatarFlag());
        } else {
            avatar.setImageURI(entity.getAvatar(), avatarSize, avatarSize);
            avatar.setReviewStatus(false);
        }
        avatar.setOnClickListener(tag);
        CommentUserInfoImplView userInfo = viewHolder.getView(R.id.user_info);
        userInfo.bind(entity);
        // A new listener is created on each bind and captures isSelf. Own comments open the user's
        // level page; other comments open the level description.
        userInfo.setLevelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Throttled clicks return early but still call the exit hook, so the
                // instrumentation enter and exit calls stay paired on every return path.
                if (ClickThrottle.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (isSelf) {
                    CommentNavigator.openMyLevel(getContext());
                } else {
                    CommentNavigator.openLevelDescription(getContext());
                }
                // The source field is read at click time, not at bind time. Each listed source
                // maps to one event name, with 4 and 14 sharing the commentdetails name; any other
                // value reports nothing.
                switch (source) {
                    case "1":
                        EventTracker5.report("allcomment_level_#_click");
                        break;
                    case "7":
                        EventTracker5.report("chapcomment_level_#_click");
                        break;
                    case "0":
                        EventTracker5.report("detail_level_#_click");
                        break;
                    case "13":
                        EventTracker5.report("paracomment_level_#_click");
                        break;
                    case "16":
                        EventTracker5.report("postingdetails_level_#_click");
                        break;
                    case "4":
                    case "14":
                        EventTracker5.report("commentdetails_level_#_click");
                        break;
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The like icon and count are drawn from the entity; the tag set up above handles clicks
        // on both.
        BookCommentUtils.bindLikeState(entity, viewHolder.getImageView(R.id.image_comment_like), viewHolder.getTextView(R.id.tv_comment_like));
        List<String> tags = entity.getTags();
        // The tag handles clicks on the name, like icon and text, reply counts, more button and
        // the whole item. The quintessence icon shows only when the tag list exists and contains
        // "2"; a null list hides it.
        viewHolder.setOnClickListener2(R.id.tv_user_name, tag)
                .setOnClickListener2(R.id.tv_comment_like, tag)
                .setOnClickListener2(R.id.image_comment_like, tag)
                .setVisibility2(R.id.img_quintessence_icon, tags != null && tags.contains("2") ? View.VISIBLE : View.GONE)
                .setStringText(R.id.tv_comment_time, entity.getComment_time())
                .setOnClickListener2(R.id.tv_comment_reply_count, tag)
                .setOnClickListener2(R.id.img_more_btn, tag)
                .setOnClickListener2(R.id.ttv_reply_count, tag)
                .itemView.setOnClickListener(tag);
        View avatarIcon = viewHolder.getView(R.id.img_god_icon);
        if (entity.isGodComment()) {
            // The godCounted flag lives on the entity, so the sticker-show event is reported once
            // per entity even when scrolling rebinds it.
            if (!entity.isGodCounted()) {
                entity.setGodCounted(true);
                EventTracker5.report("reader_paracommentlist_cleversticker_show");
            }
            avatarIcon.setVisibility(View.VISIBLE);
            avatarIcon.setOnClickListener(tag);
        } else {
            // Clearing the listener keeps a recycled view from still sending god-icon clicks to
            // the tag.
            avatarIcon.setVisibility(View.GONE);
            avatarIcon.setOnClickListener(null);
        }
        ImageView vipIcon = viewHolder.getView(R.id.user_vip_icon);
        // Yearly VIP users get the yearly badge and other VIP users get the standard badge.
        if (entity.isVip()) {
            vipIcon.setVisibility(View.VISIBLE);

            if (entity.isShowYearVip()) {
                vipIcon.setImageResource(R.drawable.bookstore_portraits_yearly_privilege_small);
            } else {
                vipIcon.setImageResource(R.drawable.bookstore_portraits_privilege_small);
            }
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the neighbouring layout does
            // not shift between VIP and non-VIP rows.
            vipIcon.setVisibility(View.INVISIBLE);
        }
        DraweeTextView rewardContent = viewHolder.getView(R.id.ttv_reward_message_content);
        // A reward message takes priority over an evaluation when both flags are set. The line is
        // hidden only when neither flag holds.
        if (entity.isRewardMsg()) {
            rewardContent.setVisibility(View.VISIBLE);
            rewardContent.setText(CommentSpanHelper.buildRewardText(rewardContent.getContext(),
                    entity.isRewardMsg(), entity.getExtend_msg(), entity.getExtend_name(), entity.getExtend_url(), entity.getExtend_num()));
        } else if (entity.isEvaluate()) {
            rewardContent.setVisibility(View.VISIBLE);
            rewardContent.setText(CommentSpanHelper.buildEmoticonText(rewardContent.getContext(),
                    entity.getExtend_res(), entity.getExtend_msg()));
        } else {
            rewardContent.setVisibility(View.GONE);
        }

        final EmoticonsTextView contentView = viewHolder.getView(R.id.ttv_comment_content);
        EmojiCommonUtils.initEmoticonsTextView(contentView);
        // The limit is read from the entity on each bind. The check-more handler sets expanded and
        // then reads the limit again, so the entity decides the limit in both states.
        contentView.setMaxLines(entity.getMaxLines());
        final View checkMoreView = viewHolder.getView(R.id.iv_check_more);
        final View collapseView = viewHolder.getView(R.id.collapse_view);
        // Expands the comment in place without rebinding: it marks the entity expanded, reapplies
        // its line limit and swaps check-more for the collapse control.
        checkMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The event is reported before the throttle check, so rapid repeat taps are still
                // counted even when the expansion is skipped.
                EventTracker5.report("allcomment_comment_morecontent_click");
                if (ClickThrottle.isViewFastClick(v)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                entity.setExpanded(true);
                contentView.setMaxLines(entity.getMaxLines());
                collapseView.setVisibility(View.VISIBLE);
                checkMoreView.setVisibility(View.GONE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The collapse listener captures this bind's holder, position and total, which it later
        // passes to onCollapse.
        collapseView.setOnClickListener(new CollapseClickListener(this, viewHolder, position, total, entity, contentView, collapseView, checkMoreView));
        // Empty or null content hides the body and both expand controls.
        if (TextUtils.isEmpty(entity.getContent())) {
            contentView.setVisibility(View.GONE);
            checkMoreView.setVisibility(View.GONE);
            collapseView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            // Pinned comments get their text through the top-label helper; all others get plain
            // text.
            if (entity.getIs_top()) {
                CommentSpanHelper.setTopLabelText(contentView, entity.getContent());
            } else {
                contentView.setText(entity.getContent());
            }
            // getSuperFive caches truncation: 0 means not yet measured, 1 means the text fits and
            // 2 means it is truncated. Only a bind that finds 0 measures; later binds read the
            // cached value directly.
            if (entity.getSuperFive() == 0) {
                // Posting waits until the view has been laid out, because before that the layout
                // and line count may not reflect the new text.
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (entity.isExpanded()) {
                            collapseView.setVisibility(View.VISIBLE);
                            checkMoreView.setVisibility(View.GONE);
                        } else {
                            collapseView.setVisibility(View.GONE);
                            Layout layout = contentView.getLayout();
                            int lineCount = contentView.getLineCount();
                            // Truncation is read from the last displayed line. For example, with a
                            // limit of 5 and eight lines of text, line index 4 reports ellipsized
                            // characters, the entity is cached as 2 and check-more appears. If no
                            // lines are laid out yet, nothing is cached and the next bind measures
                            // again.
                            if (lineCount > 0) {
                                int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
                                entity.setSuperFive(ellipsisCount > 0 ? 2 : 1);
                                checkMoreView.setVisibility(ellipsisCount > 0 ? View.VISIBLE : View.GONE);
                            }
                        }
                    }
                });
            } else {
                // On the cached path, check-more shows only for a collapsed, truncated comment,
                // and the collapse control shows only for an expanded one.
                checkMoreView.setVisibility(!entity.isExpanded() && entity.getSuperFive() == 2 ? View.VISIBLE : View.GONE);
                collapseView.setVisibility(entity.isExpanded() ? View.VISIBLE : View.GONE);
            }
        }


        // Replies show only when the list is non-empty; the background then routes its clicks to
        // the tag.
        if (entity.getReply_list() != null && entity.getReply_list().size() > 0) {
            viewHolder.setVisibility2(R.id.view_reply_bg, View.VISIBLE)
                    .setOnClickListener2(R.id.view_reply_bg, tag);
            EmoticonsTextView reply1 = viewHolder.getView(R.id.ttv_reply_1);
            EmojiCommonUtils.initEmoticonsTextView(reply1);
            EmoticonsTextView reply2 = viewHolder.getView(R.id.ttv_reply_2);
            EmojiCommonUtils.initEmoticonsTextView(reply2);
            EmoticonsTextView reply3 = viewHolder.getView(R.id.ttv_reply_3);
            EmojiCommonUtils.initEmoticonsTextView(reply3);
            // Up to three preview slots are filled. Slots past the end of the list get null and
            // are hidden, so two replies fill slots 1 and 2 and hide slot 3.
            bindReply(entity.getReply_list().size() > 0 ? entity.getReply_list().get(0) : null, reply1, entity);
            bindReply(entity.getReply_list().size() > 1 ? entity.getReply_list().get(1) : null, reply2, entity);
            bindReply(entity.getReply_list().size() > 2 ? entity.getReply_list().get(2) : null, reply3, entity);
            // When the entity allows it, the total reply count is formatted and placed into the
            // view-all label.
            if (entity.lookMoreVisible()) {
                viewHolder.setVisibility2(R.id.ttv_reply_count, View.VISIBLE)
                        .setStringText(R.id.ttv_reply_count, String.format("查看共%1s条回复", CommentTextFormatter.formatCount(entity.getReply_count())));
            } else {
                viewHolder.setVisibility2(R.id.ttv_reply_count, View.GONE);
            }
        } else {
            // Clearing the listener stops the hidden background from still sending clicks.
            viewHolder.setVisibility2(R.id.view_reply_bg, View.GONE)
                    .setOnClickListener2(R.id.view_reply_bg, null);
        }
        BookDetailFollowButton followButton = viewHolder.getView(R.id.follow_button);
        // The follow button shows only when the follow status is non-empty.
        if (TextUtil.isNotEmpty(entity.getFollow_status())) {
            followButton.setVisibility(View.VISIBLE);
            // Sources 7 and 13 use the reader styling, which also takes the night-mode setting.
            if ("7".equals(this.source) || "13".equals(this.source)) {
                followButton.setReaderFollowStatus(entity.getFollow_status(), AppConfigManager.getInstance().isNightMode());
            } else {
                followButton.setFollowStatus(entity.getFollow_status());
            }
            // Only an unfollowed status triggers the show event, and only the first time for this
            // adapter. Sources other than 1, 7 and 13 still set the flag without reporting.
            if (!followShown && entity.isUnFollowStatus()) {
                if ("1".equals(source)) {
                    EventTracker5.report("allcomment_#_follow_show");
                } else if ("7".equals(source)) {
                    EventTracker5.report("chapcommentlist_#_follow_show");
                } else if ("13".equals(source)) {
                    EventTracker5.report( "paracommentlist_#_follow_show");
                }
                followShown = true;
            }
        } else {
            followButton.setVisibility(View.GONE);
        }
        // The status is read at click time, after onFollowClick returns. Status 0, 1 and 2 choose
        // the follow, following and follow-each-other event names for sources 1, 7 and 13.
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (ClickThrottle.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Without a listener the click does nothing and reports nothing.
                if (listener != null) {
                    listener.onFollowClick(entity.getUid(), entity.isUnFollowStatus());
                    if ("0".equals(entity.getFollow_status())) {
                        if ("1".equals(source)) {
                            EventTracker5.report("allcomment_#_follow_click");
                        } else if ("7".equals(source)) {
                            EventTracker5.report( "chapcommentlist_#_follow_click");
                        } else if ("13".equals(source)) {
                            EventTracker5.report( "paracommentlist_#_follow_click");
                        }
                    } else if ("1".equals(entity.getFollow_status())) {
                        if ("1".equals(source)) {
                            EventTracker5.report("allcomment_#_following_click");
                        } else if ("7".equals(source)) {
                            EventTracker5.report( "chapcommentlist_#_following_click");
                        } else if ("13".equals(source)) {
                            EventTracker5.report( "paracommentlist_#_following_click");
                        }
                    } else if ("2".equals(entity.getFollow_status())) {
                        if ("1".equals(source)) {
                            EventTracker5.report("allcomment_#_followeachother_click");
                        } else if ("7".equals(source)) {
                            EventTracker5.report( "chapcommentlist_#_followeachother_click");
                        } else if ("13".equals(source)) {
                            EventTracker5.report( "paracommentlist_#_followeachother_click");
                        }
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Hides the slot when either the reply or its parent is null. Otherwise it builds the styled
     * reply text from the reply, the adapter's current source, book and chapter ids, and the
     * parent comment.
     */
    public void bindReply(BaseBookCommentEntity subEntity, EmoticonsTextView textView, BaseBookCommentEntity entity) {
        if (subEntity == null || entity == null) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(CommentSpanHelper.buildReplyText(textView.getContext(), subEntity,
                    source, bookId, chapterId, entity));
        }
    }

    /**
     * The setters below only store values, and convert reads them on the next bind. Items already
     * on screen keep the old values until they are rebound, except source, which click handlers
     * read at click time.
     */
    public void setListener(BookCommentListener bookCommentListListener) {
        this.listener = bookCommentListListener;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setGodJumpUrl(String godJumpUrl) {
        this.godJumpUrl = godJumpUrl;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Callbacks to the owning screen for actions an item cannot complete by itself.
     */
    public interface BookCommentListener {
        /**
         * Receives the holder, position and total position captured when the item was bound; they
         * are not recomputed at click time.
         */
        void onCollapse(ViewHolder viewHolder, int position, int positionAtTotal);

        void onVipIconClick(Object entity, ImageView imageView, TextView textView, boolean isLikeBeforeLogin);

        void onUserClick(Object object);

        /**
         * isFollow receives entity.isUnFollowStatus(), so true means the user was not yet followed
         * when the button was tapped.
         */
        void onFollowClick(String uid,boolean isFollow);
    }

}
