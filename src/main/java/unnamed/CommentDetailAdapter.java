/*
 * Binds each row of a comment-detail list: the optional quoted reference line, the avatar and VIP
 * badge, the user info, the comment body and time, and the like state. A single
 * CommentClickHandler per row view is kept in the root view's tag and reused on every rebind;
 * convert points it at the current entity and like views, then sets it on the avatar, name, more
 * button, reply count, like area and root. The handler's onClick branches on the clicked view's
 * id, sending taps to the listener, to profile navigation, or through a login dialog for like and
 * reply. bindReferenceText builds the quoted line as one spanned string with colored, clickable
 * role tags. The source string picks tracking event names and decides isPostingDetails.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.BaseBookCommentEntity;
import com.torlebex.qmbook.comment.model.entity.BaseCommentEntity;
import com.torlebex.qmbook.comment.view.activity.BaseCommentDetailActivity;
import com.torlebex.qmbook.comment.view.adapter.CommentUserInfoImplView;
import com.torlebex.qmbook.comment.view.widget.AbstractUserInfoView;
import com.torlebex.qmres.emoticons.EmojiCommonUtils;
import com.torlebex.qmres.emoticons.widget.EmoticonsTextView;
import com.torlebex.qmres.imageview.AvatarView;
import com.torlebex.qmres.span.CenterAlignImageSpan;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.lanlevio.delegate.holder.ViewHolder;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

/**
 * The three color fields start at -1, and each is fetched from resources again whenever it is
 * below zero.
 */
public class CommentDetailAdapter extends BaseBookItemAdapter<BaseBookCommentEntity> {

    /**
     * Set from the dp_14 dimension in registerCallBack.
     */
    public int spacingPx;
    /**
     * Compared as a string code in the level-click switch and in isPostingDetails. The empty
     * default matches no case and tracks nothing.
     */
    public String source = "";
    public CommentDetailListener listener;
    public int defaultTextColor = -1;
    public int likedColor = -1;
    public int unlikedColor = -1;

    /**
     * Hands the row layout resource to the base adapter, which inflates it for each ViewHolder.
     */
    public CommentDetailAdapter() {
        super(R.layout.book_comment_detail_item);
    }

    @Override
    public void convert(ViewHolder viewHolder, int position, int positionAtTotal, final BaseBookCommentEntity entity) {
        // Stores positionAtTotal, the index in the whole list, on the entity, not the
        // section-relative position.
        entity.setPosition(positionAtTotal);
        View root = viewHolder.itemView;
        CommentClickHandler clickHandler;
        // A recycled row view already carries its handler in its tag, so it is reused; only a new
        // view gets a new handler. setEntity further down retargets it at this row's comment.
        if (root.getTag() instanceof CommentClickHandler) {
            clickHandler = (CommentClickHandler) root.getTag();
        } else {
            clickHandler = new CommentClickHandler();
            root.setTag(clickHandler);
        }
        // Unless the root's id equals one of the ids onClick tests, a row tap ends in the final
        // branch: the reviewing check, then the login-gated reply.
        root.setOnClickListener(clickHandler);
        BaseCommentEntity reference = entity.getReference();
        EmoticonsTextView textView = (EmoticonsTextView) viewHolder.getView(R.id.reference_reply);
        EmojiCommonUtils.initEmoticonsTextView(textView);
        // With no reference the quoted line is hidden with GONE, so it takes up no space.
        if (reference != null) {
            textView.setVisibility(View.VISIBLE);
            final UserClickCallback callback;
            // The same tag-caching pattern as the row handler: one profile-opening callback per
            // reference TextView. It drops taps that ClickGuard reports as too fast.
            if (textView.getTag() instanceof UserClickCallback) {
                callback = (UserClickCallback) textView.getTag();
            } else {
                callback = new UserClickCallback() {
                    @Override
                    public void onUserClicked(@NonNull String userId) {
                        if (ClickGuard.isFastClick()) {
                            return;
                        }
                        CommentNavigator.openUserProfile(context, userId);
                    }
                };
                textView.setTag(callback);
            }
            // A deleted reference shows only its raw content, with no @name, tag or spans.
            // bindReferenceText makes the same check for its own callers.
            if (reference.isDeleted()) {
                textView.setText(reference.getContent());
            } else {
                bindReferenceText(textView, reference, callback);
            }
        } else {
            textView.setVisibility(View.GONE);
        }
        // Final so the level-click listener below can capture it.
        final boolean isSelf = entity.isYourSelf();
        AvatarView avatarView = (AvatarView) viewHolder.getView(R.id.user_icon);
        avatarView.setPlaceholderImage(R.drawable.user_icon_portraits_default);
        // For the current user, the avatar and review flag come from UserInfoManager rather than
        // the entity. Other users always get review status false.
        if (isSelf) {
            avatarView.setImageURI(UserInfoManager.getInstance().getAvatarUrl(context), avatarView.getWidth(), avatarView.getHeight());
            avatarView.setReviewStatus(UserInfoManager.getInstance().isNicknameAvatarFlag());
        } else {
            avatarView.setImageURI(entity.getAvatar(), avatarView.getWidth(), avatarView.getHeight());
            avatarView.setReviewStatus(false);
        }
        ImageView vipLogo = (ImageView) viewHolder.getView(R.id.user_vip_icon);
        if (entity.isVip()) {
            vipLogo.setVisibility(View.VISIBLE);
            int resId;
            // A yearly VIP gets the yearly badge; any other VIP gets the standard one.
            if (entity.isShowYearVip()) {
                resId = R.drawable.bookstore_portraits_yearly_privilege_small;
            } else {
                resId = R.drawable.bookstore_portraits_privilege_small;
            }
            vipLogo.setImageResource(resId);
        } else {
            vipLogo.setVisibility(View.GONE);
        }
        // Must run before the listeners are attached, so that every view tap below acts on this
        // row's entity and not on a recycled row's.
        clickHandler.setEntity(entity);
        avatarView.setOnClickListener(clickHandler);
        AbstractUserInfoView userInfoView = (CommentUserInfoImplView) viewHolder.getView(R.id.user_info);
        userInfoView.bindUserInfo(entity);
        userInfoView.getUserNameView().setOnClickListener(clickHandler);
        // A new listener is made on each bind. It drops fast taps, opens either the current user's
        // own level page or the general level description, then logs an event chosen by source.
        userInfoView.setLevelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (ClickThrottle.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (isSelf) {
                    CommentNavigator.openMyLevel(getContext());
                } else {
                    CommentNavigator.openLevelDescription(getContext());
                }
                // For example, source "7" logs chapcomment_level_#_click. "4" and "14" share one
                // event, and any other value logs nothing.
                switch (source) {
                    case "13":
                        EventTracker5.trackEvent("paracomment_level_#_click");
                        break;
                    case "0":
                        EventTracker5.trackEvent("detail_level_#_click");
                        break;
                    case "7":
                        EventTracker5.trackEvent("chapcomment_level_#_click");
                        break;
                    case "4":
                    case "14":
                        EventTracker5.trackEvent("commentdetails_level_#_click");
                        break;
                    case "1":
                        EventTracker5.trackEvent("allcomment_level_#_click");
                        break;
                    case "16":
                        EventTracker5.trackEvent("postingdetails_level_#_click");
                        break;
                    default:
                        break;
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        View moreAction = viewHolder.getView(R.id.more_action);
        moreAction.setOnClickListener(clickHandler);
        View replyButton = viewHolder.getView(R.id.tv_comment_reply_count);
        replyButton.setOnClickListener(clickHandler);
        EmoticonsTextView commentView = (EmoticonsTextView) viewHolder.getView(R.id.comment);
        EmojiCommonUtils.initEmoticonsTextView(commentView);
        commentView.setText(entity.getContent());
        viewHolder.setStringText(R.id.tv_comment_time, entity.getComment_time());

        View likeLayout = viewHolder.getView(R.id.comment_like_layout);
        ImageView likeIcon = (ImageView) viewHolder.getView(R.id.image_comment_like);
        TextView likeTv = (TextView) viewHolder.getView(R.id.tv_comment_like);
        // The raw like count is formatted for display by CommentTextFormatter.
        likeTv.setText(CommentTextFormatter.formatCount(entity.getLike_count()));
        // A liked comment gets the liked color and filled icon. Any other comment gets the grey
        // color and the empty icon.
        if (entity.isLike()) {
            if (likedColor < 0) {
                likedColor = ContextCompat.getColor(likeIcon.getContext(), R.color.col_fca000);
            }
            likeTv.setTextColor(likedColor);
            likeIcon.setImageResource(R.drawable.comment_icon_already_likes_details);
        } else {
            if (unlikedColor < 0) {
                unlikedColor = ContextCompat.getColor(likeIcon.getContext(), R.color.color_999999);
            }
            likeTv.setTextColor(unlikedColor);
            likeIcon.setImageResource(R.drawable.comment_icon_no_likes_details);
        }
        // The like icon and count views go to the handler, so the listener can update them in
        // place when the like state changes.
        clickHandler.setLikeIcon(likeIcon);
        clickHandler.setLikeCount(likeTv);
        likeLayout.setOnClickListener(clickHandler);
    }

    public void bindReferenceText(@NonNull TextView textView, @NonNull BaseCommentEntity entity, final UserClickCallback callback) {
        Context context = textView.getContext();
        // With no context the view is left untouched.
        if (context == null) {
            return;
        } else if (entity.isDeleted()) {
            textView.setText(entity.getContent());
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int avatarIconSize = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_4);
        builder.append("@");

        // The quoted comment is matched to the current user by user id; in that case the current
        // nickname is shown in place of the stored one.
        if (UserInfoManager.getInstance().getUserId(context).equals(entity.getUid())) {
            builder.append(UserInfoManager.getInstance().getNickname(context));
        } else {
            builder.append(entity.getNickname());
        }
        int textBegin = builder.length();
        int actionColor = ContextCompat.getColor(context, R.color.color_4a7aac);
        TextColorSpan actionColorSpan = new TextColorSpan(actionColor, false);
        actionColorSpan.setUid(entity.getUid());
        actionColorSpan.setBookId(entity.getBook_id());
        actionColorSpan.setChapterId(entity.getChapter_id());
        actionColorSpan.setType(1);
        // The "@name" span carries the uid, book id, chapter id and type 1. With
        // INCLUSIVE_EXCLUSIVE, text inserted at the start joins the span and text added at the end
        // does not.
        builder.setSpan(actionColorSpan, 0, textBegin, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        CenterAlignImageSpan kmImageSpan;
        int nameSlice;
        Drawable mainRoleDrawable;
        int width;
        // Two author tags: the in-house author tag is 37x16 dp and the outside author tag is 23x14
        // dp. setBounds decides the size the tag is drawn at.
        if (entity.isAuthor()) {
            boolean isQmAuthor = entity.isQMAuthor();
            mainRoleDrawable = ContextCompat.getDrawable(getContext(), isQmAuthor ? R.drawable.comment_tag_author : R.drawable.homepage_tag_outside_author);
            if (isQmAuthor) {
                width = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_37);
            } else {
                width = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_23);
            }
            mainRoleDrawable.setBounds(0, 0, width, KMScreenUtil.getDimensPx(getContext(), isQmAuthor ? R.dimen.dp_16 : R.dimen.dp_14));
            kmImageSpan = new CenterAlignImageSpan(mainRoleDrawable, avatarIconSize, avatarIconSize);
            // 图片标签的占位字符
            builder.append("\ufffc");
            // nameSlice is one past the placeholder, so [textBegin, nameSlice) covers exactly that
            // one character.
            nameSlice = builder.length();
            builder.setSpan(kmImageSpan, textBegin, nameSlice, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            final BaseCommentEntity referenceEntity = entity;
            // Only the tag character can be tapped. The callback gets the uid when the callback is
            // non-null and the uid is non-empty.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    NBSActionInstrumentation.onClickEventEnter(widget, this);
                    if (callback != null && !TextUtils.isEmpty(referenceEntity.getUid())) {
                        callback.onUserClicked(referenceEntity.getUid());
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            }, textBegin, nameSlice, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.append(" ");
            TextColorSpan nameColorSpan = new TextColorSpan(actionColor, false);
            nameColorSpan.setUid(entity.getUid());
            builder.setSpan(nameColorSpan, nameSlice, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // textBegin moves past the space after the tag, so the grey content span starts right
            // after it.
            textBegin = nameSlice + 1;
        } else if (!entity.isOfficial()) {
            // Plain users get no tag, just two spaces. For "@Ann", length becomes 6 and textBegin
            // goes from 4 to 5.
            builder.append("  ");
            textBegin++;
            builder.setSpan(actionColor, 0, textBegin, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            mainRoleDrawable = ContextCompat.getDrawable(getContext(), R.drawable.comment_tag_official);
            mainRoleDrawable.setBounds(0, 0, KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_23), KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_14));
            kmImageSpan = new CenterAlignImageSpan(mainRoleDrawable, avatarIconSize, avatarIconSize);
            builder.append("\ufffc");
            nameSlice = builder.length();
            builder.setSpan(kmImageSpan, textBegin, nameSlice, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            final BaseCommentEntity referenceEntity2 = entity;
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    NBSActionInstrumentation.onClickEventEnter(widget, this);
                    if (callback != null && !TextUtils.isEmpty(referenceEntity2.getUid())) {
                        callback.onUserClicked(referenceEntity2.getUid());
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            }, textBegin, nameSlice, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.append(" ");
            TextColorSpan nameColorSpan = new TextColorSpan(actionColor, false);
            nameColorSpan.setUid(entity.getUid());
            builder.setSpan(nameColorSpan, nameSlice, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textBegin = nameSlice + 1;
        }
        // commentEnd marks the end of all appended text, and the grey span stops there.
        builder.append(entity.getContent());
        int commentEnd = builder.length();
        if (defaultTextColor < 0) {
            defaultTextColor = ContextCompat.getColor(context, android.R.color.darker_gray);
        }
        builder.setSpan(new ForegroundColorSpan(defaultTextColor), textBegin, commentEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what passes taps to ClickableSpan; without it the tag clicks do
        // nothing. The transparent highlight hides the pressed-link background.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(ContextCompat.getColor(context, android.R.color.transparent));
        textView.setText(builder);
    }

    @Override
    public void registerCallBack(Context context) {
        super.registerCallBack(context);
        spacingPx = KMScreenUtil.getDimensPx(context, R.dimen.dp_14);
    }

    /**
     * One instance serves many views in a row and tells them apart by view id. Its entity and like
     * views are swapped on each bind.
     */
    @NBSInstrumented
    public class CommentClickHandler implements View.OnClickListener {

        public BaseBookCommentEntity entity;
        public ImageView likeIcon;
        public TextView likeTv;

        @Override
        public void onClick(View v) {
            // Every return path below calls onClickEventExit, so each enter is paired with exactly
            // one exit.
            NBSActionInstrumentation.onClickEventEnter(v, this);
            Context context = v.getContext();
            // Acts only when the tapped view sits in a BaseCommentDetailActivity and convert has
            // already set an entity.
            if (!(context instanceof BaseCommentDetailActivity) || entity == null) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            int id = v.getId();
            // The avatar and the name share the same flow: drop fast taps, and if a listener is
            // set, log a posting- or comment-prefixed event, then open the author's profile.
            if (id == R.id.user_icon) {
                if (ClickGuard.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (listener != null) {
                    EventTracker5.trackEvent(isPostingDetails() ? "postingdetails_#_head_click" : "commentdetails_#_head_click");
                    CommentNavigator.openUserProfile(CommentDetailAdapter.this.context, entity.getUid());
                }
            } else if (id == R.id.tv_user_name) {
                if (ClickGuard.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (listener != null) {
                    EventTracker5.trackEvent(isPostingDetails() ? "postingdetails_#_nickname_click" : "commentdetails_#_nickname_click");
                    CommentNavigator.openUserProfile(CommentDetailAdapter.this.context, entity.getUid());
                }
            } else if (id == R.id.comment_like_layout) {
                if (listener != null && likeIcon != null && likeTv != null) {
                    if (UserInfoManager.getInstance().hasUserId()) {
                        listener.onVipIconClick(entity, likeIcon, likeTv, false);
                    } else {
                        LoginDialogHelper.showLoginDialog(v.getContext(),
                                context.getResources().getString(R.string.login_tip_title_zan), 17)
                                .filter(new Predicate<Boolean>() {
                                    @Override
                                    public boolean test(Boolean aBoolean) throws Exception {
                                        return aBoolean;
                                    }
                                }).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                listener.onVipIconClick(entity, likeIcon, likeTv, true);
                            }
                        }, new Consumer<Throwable>() {
                            // Errors from the login flow are taken and dropped, so the like tap
                            // simply does nothing.
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                            }
                        });
                    }
                }
            } else if (id == R.id.more_action) {
                if (ClickGuard.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (listener != null) {
                    listener.onUserClick(entity);
                }
            } else {
                if (ClickGuard.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // A comment still under review shows a short toast instead of opening the reply
                // flow.
                if (entity.isReviewing()) {
                    SetToast.setToastStrShort(AppContextHolder.getContext(), "该评论还在审核中");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Reply chain: the login dialog runs first. If it gives false, that false is
                // passed on; if true, checkAccount decides. The filter lets only true reach
                // onReply.
                LoginDialogHelper.showLoginDialog(CommentDetailAdapter.this.getContext(),
                        context.getResources().getString(R.string.login_tip_title_reply), 17)
                        .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                            @Override
                            public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                                if (!aBoolean) {
                                    return Observable.just(false);
                                }
                                return LoginDialogHelper.checkAccount(CommentDetailAdapter.this.getContext());
                            }
                        }).filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean aBoolean) throws Exception {
                        return aBoolean;
                    }
                }).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (listener != null) {
                            listener.onReply(entity);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
            }
            // The common exit for every branch that does not return early.
            NBSActionInstrumentation.onClickEventExit();
        }

        /**
         * Set by convert on each bind, so clicks act on the comment now shown.
         */
        public void setEntity(BaseBookCommentEntity entity) {
            this.entity = entity;
        }

        /**
         * Paired with setLikeCount; the like branch does nothing unless both are set.
         */
        public void setLikeIcon(ImageView likeIcon) {
            this.likeIcon = likeIcon;
        }

        public void setLikeCount(TextView likeTv) {
            this.likeTv = likeTv;
        }
    }

    /**
     * Adds a reply callback to the book comment listener the handler already calls for like and
     * more.
     */
    public interface CommentDetailListener extends BookCommentAdapter.BookCommentListener {

        /**
         * Gets the tapped row's comment once login and the account check have both passed.
         */
        void onReply(@NonNull BaseBookCommentEntity reference);
    }

    /**
     * The literal comes first, so a null source gives false.
     */
    public boolean isPostingDetails(){
        return "16".equals(source);
    }

    /**
     * Until a listener is set, profile, like, more and reply taps do nothing past their throttle
     * and login checks.
     */
    public void setListener(CommentDetailListener listener) {
        this.listener = listener;
    }

    /**
     * Read on each click, so a change applies to rows that are already bound.
     */
    public void setSource(String source) {
        this.source = source;
    }
}
