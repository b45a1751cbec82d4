/*
 * Adapter for the comment list on a user page, built from three row delegates: posts, topics and
 * plain book comments. It holds the shared state those delegates read, namely the viewed user's
 * page entry, an optional action listener, a jump URL and pixel sizes resolved once. It provides
 * the bind helpers they call for the user header, folded content, reward or evaluation line, like
 * and reply, more button and divider. onCommentClick routes a tapped entry to the detail screen
 * that matches its type, or shows a toast for reviewing or deleted entries. setUserPagerEntry must
 * be called before rows bind, or every delegate skips binding.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

/**
 * 评论列表适配器
 */
public class UserCommentAdapter extends DelegateAdapter<BookCommentDetailEntity> {
    public static final int DEFAULT_MAX_LINES = 5;
    public UserPagerEntry userPagerEntry;
    public CommentActionListener listener;
    /**
     * These pixel sizes come from dimension resources through the app context, once per adapter.
     * They feed book cover request sizes and the margins set by the delegates.
     */
    public final int dp8Px = KMScreenUtil.getDimensPx(AppContextHolder.getAppContext(), R.dimen.dp_8);
    public final int dp3Px = KMScreenUtil.getDimensPx(AppContextHolder.getAppContext(), R.dimen.dp_3);
    public final int dp36Px = KMScreenUtil.getDimensPx(AppContextHolder.getAppContext(), R.dimen.dp_36);
    public final int dp42Px = KMScreenUtil.getDimensPx(AppContextHolder.getAppContext(), R.dimen.dp_42);

    /**
     * Callbacks to the hosting screen: onItemAction fires when a row collapses its text,
     * onMoreClicked when the more button is tapped, and onLikeClicked is passed the like views and
     * viewer flag.
     */
    public interface CommentActionListener {
        void onItemAction(ViewHolder viewHolder, int position, int adapterPosition);

        void onMoreClicked(BookCommentDetailEntity entity);

        void onLikeClicked(BookCommentDetailEntity entity, ImageView imageView, TextView textView, boolean isYourSelf);
    }

    public UserCommentAdapter() {
        // Delegates are registered in the constructor, so every instance is ready before any data
        // is bound.
        initDelegates();
    }

    public final void initDelegates() {
        // Registration order is post, topic, then plain comment. The comment delegate's matcher
        // excludes posts and topics, so it acts as the fallback.
        addDelegate(new PostItemDelegate(this, R.layout.user_pager_comment_post_item))
                .addDelegate(new TopicItemDelegate(this, R.layout.user_pager_comment_topic_item))
                .addDelegate(new CommentItemDelegate(this, R.layout.user_pager_comment_item));

    }

    public final void onCommentClick(BookCommentDetailEntity entity) {
        // Entries without a comment id or a book do nothing, including posts, which are routed
        // below only when a book is present.
        if (TextUtil.isEmpty(entity.getComment_id()) || entity.getBook() == null) {
            return;
        }
        //跳转到评论详情
        if (entity.isReviewing()) {
            SetToast.setToastStrShort(AppContextHolder.getAppContext(), "该评论还在审核中");
        } else if (entity.isDeleted()) {
            SetToast.setToastStrShort(AppContextHolder.getAppContext(), "该评论已删除");
        } else if (entity.isParagraphComment()) {
            LoginNavigator.startParagraphCommentDetail(context, entity.getComment_id(), entity.getBook().getId(), "");
        } else if (entity.isAuthorWords()) {
            LoginNavigator.startAuthorWordsDetail(context, entity.getBook().getId(), entity.getComment_id(), entity.getBook().getChapter_id(), "");
        } else if(entity.isPosts()) {
            LoginNavigator.startPostDetail(getContext(), entity.getComment_id(), entity.getBook().getId(), "", entity.getTopic_id(), entity.getTopic_comment_id());

        }else {
            LoginNavigator.startCommentDetail(context, entity.getBook().getId(), entity.getComment_id(), entity.getBook().getChapter_id(), "");

        }
    }

    /**
     * Fills the text view with a line limit from the entity and wires the expand and collapse
     * buttons. The expanded flag and the measured overflow result superFive are stored on the
     * entity, so they survive view recycling. superFive is 0 when not yet measured, 1 when the
     * text fits and 2 when it was cut off at the line limit.
     */
    public final void bindContent(final ViewHolder viewHolder, final BookCommentDetailEntity entity, final int position, final int adapterPosition) {
        //评论内容
        final EmoticonsTextView contentView = viewHolder.getView(R.id.tv_content);
        EmojiCommonUtils.initEmoticonsTextView(contentView);

        // getMaxLines is re-read after each setExpanded call, so the limit follows the expanded
        // flag.
        contentView.setMaxLines(entity.getMaxLines());
        contentView.setText(entity.getContent());
        //展开按钮
        final View expandView = viewHolder.getView(R.id.iv_expand);
        //收起按钮
        final View collapseView = viewHolder.getView(R.id.iv_collapse);
        expandView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps within the fast-click window are ignored so the state does not
                // toggle twice.
                if (FastClickChecker.isViewFastClick(v)) {
                    return;
                }
                entity.setExpanded(true);
                contentView.setMaxLines(entity.getMaxLines());
                collapseView.setVisibility(View.VISIBLE);
                expandView.setVisibility(View.GONE);
            }
        });
        collapseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickChecker.isViewFastClick(v)) {
                    return;
                }
                // The listener hears about the collapse before the text shrinks. Shrinking and
                // swapping the buttons are posted to run after that.
                entity.setExpanded(false);
                if (listener != null) {
                    listener.onItemAction(viewHolder, position, adapterPosition);
                }
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        contentView.setMaxLines(entity.getMaxLines());
                        expandView.setVisibility(View.VISIBLE);
                        collapseView.setVisibility(View.GONE);
                    }
                });

            }
        });

        //这里结合超过五行则显示 展开/收起按钮
        if (TextUtil.isEmpty(entity.getContent())) {
            contentView.setVisibility(View.GONE);
            expandView.setVisibility(View.GONE);
            collapseView.setVisibility(View.GONE);

        } else {
            contentView.setVisibility(View.VISIBLE);
            // When the text has not been measured yet, measuring waits for a posted runnable,
            // because the view's Layout and line count are available only after layout.
            if (entity.getSuperFive() == 0) {

                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        // An expanded row shows collapse and returns without measuring, so
                        // superFive stays 0 and the measurement is retried on a later bind.
                        if (entity.isExpanded()) {
                            expandView.setVisibility(View.GONE);
                            collapseView.setVisibility(View.VISIBLE);
                            return;
                        }
                        collapseView.setVisibility(View.GONE);
                        final Layout layout = contentView.getLayout();
                        final int count = contentView.getLineCount();

                        if (count > 0) {
                            int ellipsisCount = layout.getEllipsisCount(count - 1);
                            entity.setSuperFive(ellipsisCount > 0 ? 2 : 1);
                            expandView.setVisibility(ellipsisCount > 0 ? View.VISIBLE : View.GONE);
                        }
                    }
                });
            } else {
                // When the result is cached, expand shows only for collapsed text that was cut
                // (superFive 2), and collapse only while expanded.
                expandView.setVisibility(!entity.isExpanded() && entity.getSuperFive() == 2 ? View.VISIBLE : View.GONE);
                collapseView.setVisibility(entity.isExpanded() ? View.VISIBLE : View.GONE);
            }


        }
    }

    public final void updateDividerVisibility(@NonNull ViewHolder viewHolder, int adapterPosition, int id) {
        View vLine = viewHolder.getView(id);
        // Compares against the data size, so with 10 items only index 9 hides its divider.
        if (adapterPosition == (getData().size() - 1)) {
            vLine.setVisibility(View.GONE);
        } else {
            vLine.setVisibility(View.VISIBLE);
        }
    }

    public final void bindMoreButton(ViewHolder viewHolder, BookCommentDetailEntity entity) {
        ImageView imageView = viewHolder.getView(R.id.iv_more_btn);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within the global fast-click window are dropped. A missing listener makes
                // the button inert.
                if (FastClickChecker.isFastClick()) {
                    return;
                }
                if (listener != null) {
                    listener.onMoreClicked(entity);
                }
            }
        });
    }

    public final void bindLikeAndReply(ViewHolder holder, final BookCommentDetailEntity data, final boolean isYourSelf, final boolean isAuthorHome) {
        //点赞
        TextView likeTextView = holder.getView(R.id.tv_comment_like);
        ImageView likeImageView = holder.getView(R.id.image_comment_like);
        // The like icon and count are drawn from the entity's like flag and count. The click
        // listener gets the same views to update them.
        LikeViewBinder.bindLikeState(data.isLike(), data.getLike_count(), likeImageView, likeTextView);

        holder.getView(R.id.comment_like_layout).setOnClickListener(new LikeClickListener(this, data, likeImageView, likeTextView,
                isYourSelf, isAuthorHome));
        //回复
        TextView replyCountTextView = holder.getView(R.id.tv_comment_reply_count);
        replyCountTextView.setText(data.getReply_count());
        replyCountTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickChecker.isFastClick()) {
                    return;
                }
                // A reply tap opens the entry through onCommentClick, so entries without a book or
                // comment id only log the event.
                onCommentClick(data);
                // One of four reply events is logged, by own or other page and author or home
                // page.
                if (isYourSelf) {
                    StatisticsEventTracker.trackClick(isAuthorHome ? "myauthorpage_posts_reply_click" : "myhomepage_posts_reply_click");
                } else {
                    StatisticsEventTracker.trackClick(isAuthorHome ? "othersauthorpage_posts_reply_click" : "othershomepage_posts_reply_click");
                }
            }
        });

    }

    /**
     * Shows either the reward text or the evaluation line in rewardContent, with reward taking
     * priority and neither meaning hidden. It also sets rightLayout's top margin on every call.
     * The margin defaults to dp8 and becomes 0 only when an evaluation icon is shown and the
     * comment has no text.
     */
    public final void bindRewardAndBook(final BookCommentDetailEntity entity, WrapDraweeTextView rewardContent, LinearLayout rightLayout) {

        int mTopMargin = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_8);
        if (entity.isRewardMsg()) {

            //打赏文案布局
            rewardContent.setVisibility(View.VISIBLE);

            // The reward flag is passed on even though this branch already knows it is true. The
            // formatter also receives the extend message, name, URL and count.
            SpannableStringBuilder spannableString = RewardTextFormatter.formatRewardText(context,
                    entity.isRewardMsg(), entity.getExtend_msg(), entity.getExtend_name(), entity.getExtend_url(), entity.getExtend_num());
            rewardContent.setText(spannableString);

            int height4 = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_4);
            int height6 = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_6);

            rewardContent.setPadding(0, height4, 0, height6);
        } else if(entity.isEvaluate()) {
            rewardContent.setVisibility(View.VISIBLE);

            Drawable drawable = null;
            // Good, middle and bad evaluations each map to an icon. Any other evaluation gets no
            // icon and only its extend message.
            if (entity.isGoodEvaluate()) {
                drawable = ContextCompat.getDrawable(context, R.drawable.comment_emoticon_good);
            } else if (entity.isMiddleEvaluate()) {
                drawable = ContextCompat.getDrawable(context, R.drawable.comment_emoticon_allright);
            } else if (entity.isBadEvaluate()) {
                drawable = ContextCompat.getDrawable(context, R.drawable.comment_emoticon_bad);
            }

            SpannableStringBuilder evaluateSpanString = new SpannableStringBuilder();
            if(drawable != null) {
                // Placeholder characters give the span something to cover. Bounds must be set
                // before the span draws, or the drawable would have zero size.
                evaluateSpanString.append("[img]");
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                evaluateSpanString.setSpan(new CenterAlignImageSpan(drawable), 0, evaluateSpanString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                if(TextUtil.isEmpty(entity.getContent())) {
                    mTopMargin = 0;
                }
            }

            if(TextUtil.isNotEmpty(entity.getExtend_msg())) {
                evaluateSpanString.append(entity.getExtend_msg());
            }

            rewardContent.setText(evaluateSpanString);

            int height8 = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_8);
            rewardContent.setPadding(0, 0, 0, height8);
        } else {
            rewardContent.setVisibility(View.GONE);
        }
        // The margin is applied in every branch, so a recycled row never keeps a margin from a
        // previous entity.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rightLayout.getLayoutParams();
        layoutParams.setMargins(0, mTopMargin, 0, 0);
        rightLayout.setLayoutParams(layoutParams);
    }

    /**
     * Fills the avatar, VIP badge and user info block for the page owner. It reads userPagerEntry
     * without a check, so callers must ensure it is set, as each delegate's guard does.
     */
    public final void bindUserInfo(ViewHolder viewHolder, final boolean isYourSelf) {
        AvatarView imageView = viewHolder.getView(R.id.iv_avatar);
        imageView.setClickable(false);
        // On one's own page the current account's avatar is used, otherwise the viewed user's
        // avatar.
        final String iconUrl = isYourSelf ? AccountInfo.getAvatarUrl() : userPagerEntry.getAvatar();
        String tagUrl = null;
        try {
            // The URL cached in the view tag avoids reloading the same avatar on every rebind. A
            // bad tag type is swallowed and forces a reload.
            tagUrl = (String) imageView.getTag(R.id.fresco_img_url);
        } catch (Exception e) {
            //获取fresco标示图片url的tag错误
        }
        if (tagUrl == null || !tagUrl.equals(iconUrl)) {
            imageView.setPlaceholderImage(R.drawable.user_icon_portraits_default);
            // The requested size is the view's current width and height, which are 0 if the view
            // has not been laid out yet.
            imageView.setImageURI(iconUrl, imageView.getWidth(), imageView.getHeight());
            imageView.setTag(R.id.fresco_img_url, iconUrl);
        }

        // The under-review overlay appears only on the viewer's own avatar while the user manager
        // reports it under review.
        boolean isShowing = isYourSelf && UserManager.getInstance().isAvatarReviewing();
        imageView.setReviewStatus(isShowing);

        ImageView vipView = viewHolder.getView(R.id.iv_vip);
        if (userPagerEntry.isVip()) {
            vipView.setVisibility(View.VISIBLE);
            vipView.setImageResource(userPagerEntry.isShowYearVip() ? R.drawable.portraits_yearly_privilege_small :
                    R.drawable.portraits_privilege_small);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the header layout does not
            // shift between VIP and non-VIP users.
            vipView.setVisibility(View.INVISIBLE);
        }

        //用户信息
        UserModuleUserInfoImplView modulesUserInfoImplView = viewHolder.getView(R.id.user_info);
        // Passing false to setNeedMeTag switches that option off before updateUserInfo fills the
        // block from the page entry.
        modulesUserInfoImplView.setNeedMeTag(false);
        modulesUserInfoImplView.updateUserInfo(userPagerEntry);
    }

    /**
     * Stores the jump URL on the adapter, where delegates can read it through the godJumpUrl
     * field.
     */
    public void setGodJumpUrl(String url) {
        this.godJumpUrl = url;
    }

    public String godJumpUrl;


    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    public void setUserPagerEntry(UserPagerEntry userPagerEntry) {
        this.userPagerEntry = userPagerEntry;
    }

    /**
     * Returns the book-click stat code for one of four cases: own or other page crossed with
     * author or home page.
     */
    public final String getBookClickStat(boolean isYourSelf, boolean isAuthorHome) {
        if (isAuthorHome) {
            return isYourSelf ? "myauthorpage_posts_book_click" : "othersauthorpage_posts_book_click";
        }
        return isYourSelf ? "myhomepage_posts_book_click" : "othershomepage_posts_book_click";

    }
}
