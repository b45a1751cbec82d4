/*
 * Binds the book-friend topic section: a list of topic pages whose taps open the section header's
 * jump URL. bindItem hands the pages to the list and attaches a touch listener that feeds every
 * event to a GestureDetector. getGestureDetector builds that detector lazily, and bindItem clears
 * it, so each bind gets a detector tied to its own entity. A single tap is consumed, while down,
 * scroll and fling return false so the list keeps handling them itself.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookFriendEntranceEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreSectionHeaderEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.widget.BookFriendTopicRecyclerView;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

import unnamed.ClickUtil;
import unnamed.StatisticsAgent;
import unnamed.UriRouter;

public class BookStoreBookFriendTopicViewHolder extends BookStoreBaseViewHolder {
    public BookFriendTopicRecyclerView topicRecyclerView;
    public KMImageView avatarView1;
    public KMImageView avatarView2;
    public KMImageView avatarView3;
    public int avatarSize;
    public TextView titleView;
    public TextView numView;
    public View moreLayout;
    /**
     * Cleared on each bind that has topic pages, and rebuilt by getGestureDetector on the next
     * touch.
     */
    public GestureDetector gestureDetector;

    public BookStoreBookFriendTopicViewHolder(View itemView) {
        super(itemView);
        topicRecyclerView = itemView.findViewById(R.id.recycler_view);
        titleView = itemView.findViewById(R.id.tv_title);
        numView = itemView.findViewById(R.id.tv_num);
        moreLayout = itemView.findViewById(R.id.fl_more);
        avatarView1 = itemView.findViewById(R.id.iv_avatar_1);
        avatarView2 = itemView.findViewById(R.id.iv_avatar_2);
        avatarView3 = itemView.findViewById(R.id.iv_avatar_3);
        avatarSize = KMScreenUtil.getDimensPx(context, R.dimen.dp_22);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void bindItem(final BookStoreMapEntity entity, Context context, int position) {
        if (entity == null) {
            return;
        }
        if (entity.getTopicPages() != null) {
            topicRecyclerView.setData(entity.getTopicPages());
            // Clearing the old detector is needed because it captures the entity from the earlier
            // bind. Without this step, taps after a rebind would use the old section header.
            gestureDetector = null;
            topicRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // The detector's return value becomes the touch listener's result. True on a
                    // single tap stops the list's own handling of that event, and false lets the
                    // list handle the rest.
                    return getGestureDetector(entity).onTouchEvent(event);
                }
            });
        }

        // The more strip is always hidden in this section.
        moreLayout.setVisibility(View.GONE);
    }

    /**
     * Built on first use after each bind and then reused. The listener keeps the entity passed on
     * that call, and later calls return the same detector until the next bind.
     */
    public GestureDetector getGestureDetector(final BookStoreMapEntity entity) {
        if (gestureDetector == null) {
            // Every callback except onSingleTapUp returns false or does nothing, which leaves
            // down, scroll and fling to the list.
            gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
                @Override
                public boolean onDown(MotionEvent motionEvent) {
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent motionEvent) {

                }

                @Override
                public boolean onSingleTapUp(MotionEvent motionEvent) {
                    // A tap counts as handled even when it is ignored: a fast repeat, a missing
                    // section header or an empty jump URL all return true without routing
                    // anywhere.
                    if (ClickUtil.isFastClick()) {
                        return true;
                    }
                    if (entity.getSectionHeader() == null) {
                        return true;
                    }
                    BookStoreSectionHeaderEntity sectionHeader = entity.getSectionHeader();
                    if (TextUtil.isEmpty(sectionHeader.getJump_url())) {
                        return true;
                    }
                    // The tap opens the section's jump URL rather than a single topic, then sends
                    // the header's more-statistics code.
                    UriRouter.getInstance().handUri(context, sectionHeader.getJump_url());
                    StatisticsAgent.sendEvent(sectionHeader.getStat_code_more());
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent motionEvent) {

                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return false;
                }
            });
        }
        return gestureDetector;
    }

    /**
     * Uses the same right-to-left fill as the recommend card: item 0 goes to the third view and
     * item 2 to the first, with default portraits in the empty slots. Example with one URL: views
     * 1 and 2 show the default and view 3 shows item 0. The list must not be null.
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
}
