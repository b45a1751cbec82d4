/*
 * Shows an author card on the book detail page: portrait, name, identity, an optional description
 * and a follow button. Each constructor calls init, which inflates the layout and caches the child
 * views before any binding. bindAuthor fills those views from an author record and shows an arrow
 * when the description is cut off. It also makes the whole card open the author's link, and makes
 * the follow area log an event and pass the author id to the caller's listener. onTouchEvent shows
 * a press background while a finger is down, and updateFollowStatus lets the caller refresh the
 * button later.
 */
package com.torlebex.qmbook.detail.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.detail.model.response.BookDetailResponse;
import com.torlebex.qmbook.widget.BookDetailFollowButton;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;

import java.util.HashMap;

import unnamed.ClickUtil;
import unnamed.StatisticsAgent;
import unnamed.UriRouter;

public class AuthorInfoView extends ConstraintLayout {
    public KMImageView authorIconView;
    public TextView nameTv;
    public TextView identityTv;
    public TextView descTv;
    public BookDetailFollowButton followButton;
    public View arrowView;
    public View pressBgView;
    public View followView;

    public AuthorInfoView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public AuthorInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AuthorInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates with this view as the root, so the layout's children become its content; each
     * lookup that follows relies on an id in that layout.
     */
    public final void init(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.book_detail_author_info_layout, this);
        pressBgView = findViewById(R.id.press_bg_view);
        authorIconView = findViewById(R.id.author_icon);
        nameTv = findViewById(R.id.name_tv);
        identityTv = findViewById(R.id.identity_tv);
        descTv = findViewById(R.id.desc_tv);
        arrowView = findViewById(R.id.iv_arrow);
        followButton = findViewById(R.id.follow_button);
        followView = findViewById(R.id.follow_view);
    }

    /**
     * ACTION_DOWN shows the press background and ACTION_UP or ACTION_CANCEL hides it, while other
     * actions such as ACTION_MOVE leave it unchanged. The result of the super call is returned so
     * that normal click handling, which the listener from bindAuthor depends on, still runs.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(pressBgView != null){
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    pressBgView.setVisibility(VISIBLE);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    pressBgView.setVisibility(GONE);
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * A null author leaves the view with whatever visibility and content it already had; nothing
     * is hidden or cleared.
     */
    public void bindAuthor(final BookDetailResponse.DataBean.AuthorInfo author, final String bookId, final FollowClickListener listener) {
        if (null != author) {
            setVisibility(VISIBLE);
            // Passes the icon view's current width and height as the target size, and both are 0
            // if the view has not been laid out yet.
            authorIconView.setImageURI(author.getImage_url(), authorIconView.getWidth(), authorIconView.getHeight());
            nameTv.setText(author.getName());
            identityTv.setText(author.getIdentity());
            if (TextUtil.isNotEmpty(author.getDesc())) {
                descTv.setText(author.getDesc());
                descTv.setVisibility(View.VISIBLE);
                // Forces a text layout now so that getLayout can return the wrapped lines before
                // the first draw; if it is still null, the arrow check is skipped and the arrow
                // keeps its previous visibility.
                descTv.onPreDraw();
                Layout layout = descTv.getLayout();
                if (layout != null) {
                    // The ellipsis count of the last line is above 0 only when the description was
                    // truncated, and only then is the arrow shown as a hint that there is more to
                    // read.
                    int lines = layout.getEllipsisCount(layout.getLineCount() - 1);
                    arrowView.setVisibility(lines > 0 ? VISIBLE : GONE);
                }
            } else {
                descTv.setVisibility(View.GONE);
            }
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that ClickUtil judges too close together for this view are dropped
                    // before any routing or logging.
                    if (ClickUtil.isFastViewClick(v)) {
                        return;
                    }
                    UriRouter.getInstance().handUri(v.getContext(), author.getJump_url());
                    final HashMap<String, String> statisticale = new HashMap<>(2);
                    statisticale.put("bookid", bookId);
                    StatisticsAgent.onEventWithParams("detail_author_more_click", statisticale);
                }
            });

            // The button takes the status string of the record at bind time; later changes arrive
            // through updateFollowStatus.
            followButton.setFollowStatus(author.getFollow_status());
            followView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    final HashMap<String, String> statisticale = new HashMap<>(2);
                    statisticale.put("bookid", bookId);
                    // At most one event is logged, chosen by the first follow state that matches;
                    // if none matches, nothing is logged but the listener is still called.
                    if (author.isFollowNon()) {
                        StatisticsAgent.onEventWithParams("detail_author_follow_click", statisticale);
                    } else if (author.isFollowOthers()) {
                        StatisticsAgent.onEventWithParams("detail_author_following_click", statisticale);
                    } else if (author.isFollowEachOther()) {
                        StatisticsAgent.onEventWithParams("detail_author_followeachother_click", statisticale);
                    }
                    if (listener != null) {
                        // The flag is taken from the record captured at bind time, and
                        // updateFollowStatus changes only the button, not this record.
                        listener.onFollow(author.getAuthorId(), author.isFollowNon());
                    }
                }
            });
        }
    }

    public void updateFollowStatus(String followStatus) {
        // Null or empty status strings are ignored, and a null followButton is skipped.
        if (!TextUtil.isEmpty(followStatus) && null != followButton) {
            followButton.setFollowStatus(followStatus);
        }
    }

    public interface FollowClickListener {
        void onFollow(@NonNull String authorId, boolean isFollowedFun);
    }
}
