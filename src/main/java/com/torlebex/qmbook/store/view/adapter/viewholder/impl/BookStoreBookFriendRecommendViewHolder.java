/*
 * Binds one book-friend comment card in the book store: the commenter's avatar and VIP badge, user
 * info, comment text and book name, plus an optional "more" strip with up to three avatars that
 * links to the book-friend entrance. bindItem fills the views from the entity's comment detail and
 * sets three click listeners. The card and the cover both open the comment detail page, and the
 * more strip opens the entrance's jump URL. The source tab set through setFrom decides which value
 * and which statistics event the two comment clicks send.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.comment.view.widget.BookStoreUserInfoImplView;
import com.torlebex.qmbook.store.model.entity.BookFriendEntranceEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.tab.impl.BookStoreFemaleTab;
import com.torlebex.qmbook.store.view.tab.impl.BookStoreMaleTab;
import com.torlebex.qmres.imageview.AvatarView;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

import unnamed.BookDetailNavigator;
import unnamed.ClickUtil;
import unnamed.StatisticsAgent;
import unnamed.UriRouter;
import unnamed.UserManager;

public class BookStoreBookFriendRecommendViewHolder extends BookStoreBaseViewHolder {
    public KMImageView coverImageView;
    public ImageView vipIconView;
    public final BookStoreUserInfoImplView userInfoView;
    public AvatarView avatarView;
    public TextView contentView;
    public TextView bookNameView;
    public View coverView;
    public FrameLayout moreLayout;
    public KMImageView avatarView1;
    public KMImageView avatarView2;
    public KMImageView avatarView3;
    /**
     * Pixel size for the three small avatars in the more strip, read from the dp_22 dimension and
     * used as the requested image size in bindAvatars.
     */
    public int avatarSize;
    /**
     * Simple class name of the tab that hosts the card. The default value matches neither tab, so
     * clicks then send from "2" and no statistics event.
     */
    public String sourceFrom = "";

    public BookStoreBookFriendRecommendViewHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.image_user_avatar);
        vipIconView = itemView.findViewById(R.id.user_vip_icon);

        userInfoView = itemView.findViewById(R.id.user_info);
        contentView = itemView.findViewById(R.id.comment_content);
        bookNameView = itemView.findViewById(R.id.tv_book_name);
        coverView = itemView.findViewById(R.id.cover_view);
        moreLayout = itemView.findViewById(R.id.fl_more);
        avatarView1 = itemView.findViewById(R.id.iv_avatar_1);
        avatarView2 = itemView.findViewById(R.id.iv_avatar_2);
        avatarView3 = itemView.findViewById(R.id.iv_avatar_3);

        avatarSize = KMScreenUtil.getDimensPx(context, R.dimen.dp_22);

    }

    @Override
    public void bindItem(final BookStoreMapEntity entity, final Context context, final int position) {
        // A missing entity or comment detail returns before any view is touched, so the card keeps
        // what a previous bind set.
        if (entity == null) {
            return;
        }
        final BookCommentDetailEntity commentDetail = entity.getCommentDetailEntity();
        if (commentDetail == null) {
            return;
        }

        boolean hasZY = commentDetail.isYourSelf();
        avatarView.setPlaceholderImage(R.drawable.user_icon_portraits_default);
        // The user's own comment shows the current account avatar and its review status from
        // UserManager. Other comments use the avatar URL from the comment, with review status off.
        if (hasZY) {
            avatarView.setImageURI(UserManager.getInstance().getAvatarUrl(context));
            avatarView.setReviewStatus(UserManager.getInstance().getAvatarReviewStatus());
        } else {
            avatarView.setImageURI(commentDetail.getAvatar());
            avatarView.setReviewStatus(false);
        }


        if (commentDetail.isVip()) {
            vipIconView.setVisibility(View.VISIBLE);
            vipIconView.setImageResource(commentDetail.isShowYearVip() ? R.drawable.bookstore_portraits_yearly_privilege_small : R.drawable.bookstore_portraits_privilege_small);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift
            // between VIP and non-VIP cards.
            vipIconView.setVisibility(View.INVISIBLE);
        }

        userInfoView.setUserInfo(commentDetail);

        contentView.setText(commentDetail.getContent());

        if (TextUtil.isEmpty(commentDetail.getBook_name())) {
            bookNameView.setVisibility(View.GONE);
        } else {
            bookNameView.setVisibility(View.VISIBLE);
            bookNameView.setText(commentDetail.getBook_name());
        }

        if (entity.getSectionHeader() != null) {
            BookFriendEntranceEntity bookFriendEntrance = entity.getSectionHeader().getBookFriendEntrance();
            // The more strip appears only when the entrance has a jump URL and a title and this
            // card is the section's last comment; otherwise it is hidden.
            if (bookFriendEntrance != null && TextUtil.isNotEmpty(bookFriendEntrance.getJump_url()) && TextUtil.isNotEmpty(bookFriendEntrance.getTitle()) && entity.isBookFriendLastComment()) {
                moreLayout.setVisibility(View.VISIBLE);
                bindAvatars(bookFriendEntrance);
            } else {
                moreLayout.setVisibility(View.GONE);
            }
        } else {
            moreLayout.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind so they refer to the current entity and comment.
        // Rapid repeat taps and comments with no id are ignored.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtil.isFastClick() && !TextUtil.isEmpty(commentDetail.getComment_id())) {
                    // from is "1" when the card sits in the male tab and "2" for any other source.
                    // Only the male and female tabs send a statistics event.
                    String from = "2";
                    if (BookStoreMaleTab.class.getSimpleName().equals(sourceFrom)) {
                        from = "1";
                        StatisticsAgent.sendEvent("bs-male_bookfriends_comment_click");
                    } else if (BookStoreFemaleTab.class.getSimpleName().equals(sourceFrom)) {
                        StatisticsAgent.sendEvent("bs-female_bookfriends_comment_click");
                    }


                    BookDetailNavigator.openCommentDetail(context, from, false,
                            commentDetail.getComment_id(), commentDetail.getBook_id());
                }
            }
        });
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtil.isFastClick() && !TextUtil.isEmpty(commentDetail.getComment_id())) {

                    String from = "2";
                    if (BookStoreMaleTab.class.getSimpleName().equals(sourceFrom)) {
                        from = "1";
                        StatisticsAgent.sendEvent("bs-male_bookfriends_comment_click");
                    } else if (BookStoreFemaleTab.class.getSimpleName().equals(sourceFrom)) {
                        StatisticsAgent.sendEvent("bs-female_bookfriends_comment_click");
                    }

                    BookDetailNavigator.openCommentDetail(context, from, false,
                            commentDetail.getComment_id(), commentDetail.getBook_id());
                }
            }
        });
        // This listener is set even when the strip is hidden, so it rechecks the section header
        // and jump URL at click time instead of relying on the bind-time checks.
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                if (entity.getSectionHeader() == null) {
                    return;
                }
                BookFriendEntranceEntity bookFriendEntrance = entity.getSectionHeader().getBookFriendEntrance();
                if (bookFriendEntrance == null || TextUtil.isEmpty(bookFriendEntrance.getJump_url())) {
                    return;
                }
                UriRouter.getInstance().handUri(context, bookFriendEntrance.getJump_url());
                StatisticsAgent.sendEventWithParams(bookFriendEntrance.getStat_code(), bookFriendEntrance.getStat_params());
            }
        });
    }

    /**
     * Avatars fill from the right: list item 0 goes to the third view, item 1 to the second and
     * item 2 to the first, and empty slots get the default portrait. Example with two URLs: view 1
     * shows the default, view 2 shows item 1 and view 3 shows item 0. Items past the third are not
     * shown, and the list must not be null.
     */
    public final void bindAvatars(BookFriendEntranceEntity bookFriendEntrance) {
        List<String> avatar_list = bookFriendEntrance.getAvatar_list();
        if (avatar_list.size() == 0) {
            avatarView1.setImageResource(R.drawable.user_icon_portraits_default);
            avatarView2.setImageResource(R.drawable.user_icon_portraits_default);
            avatarView3.setImageResource(R.drawable.user_icon_portraits_default);
        } else if (avatar_list.size() == 1) {
            avatarView1.setImageResource(R.drawable.user_icon_portraits_default);
            avatarView2.setImageResource(R.drawable.user_icon_portraits_default);
            avatarView3.setImageURI(avatar_list.get(0), avatarSize, avatarSize);
        } else if (avatar_list.size() == 2) {
            avatarView1.setImageResource(R.drawable.user_icon_portraits_default);
            avatarView2.setImageURI(avatar_list.get(1), avatarSize, avatarSize);
            avatarView3.setImageURI(avatar_list.get(0), avatarSize, avatarSize);
        } else {
            avatarView1.setImageURI(avatar_list.get(2), avatarSize, avatarSize);
            avatarView2.setImageURI(avatar_list.get(1), avatarSize, avatarSize);
            avatarView3.setImageURI(avatar_list.get(0), avatarSize, avatarSize);
        }
    }

    /**
     * A null argument is ignored and the previous source is kept.
     */
    public void setFrom(String from) {
        if (from != null) {
            this.sourceFrom = from;
        }
    }
}
