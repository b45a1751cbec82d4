/*
 * Handles taps on the like area. A user with a user id goes straight to the listener's
 * onLikeClick. Otherwise a login check runs: LikeFilter lets only a true result through,
 * LikeSuccess then makes the same onLikeClick call, and LikeError receives any failure. The like
 * event is logged at tap time on both paths, before any login result arrives.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlebex.qmuser.model.entity.BookCommentDetailEntity;

/**
 * 点赞点击
 */
public class LikeClick implements View.OnClickListener {
    public final UserPagerCommentAdapter adapter;
    public final BookCommentDetailEntity commentEntity;
    /**
     * These two views are handed to onLikeClick together with the entity.
     */
    public final ImageView likeImage;
    public final TextView likeCount;
    public final boolean yourSelf;
    public final boolean author;

    public LikeClick(UserPagerCommentAdapter userPagerCommentAdapter,
                     BookCommentDetailEntity entity,
                     ImageView iv,
                     TextView tv,
                     boolean yourSelf,
                     boolean isAuthor) {
        this.adapter = userPagerCommentAdapter;
        this.commentEntity = entity;
        this.likeImage = iv;
        this.likeCount = tv;
        this.yourSelf = yourSelf;
        this.author = isAuthor;
    }

    @Override
    public void onClick(View v) {
        if (UserInfoManager.getInstance().hasUserId()) {
            if (adapter.listener != null) {
                // showLogin is false here, as it is in LikeSuccess.
                adapter.listener.onLikeClick(commentEntity, likeImage, likeCount, false);
            }
        } else {
            // The chain is subscribed here, so the like call happens only if and when the login
            // check emits true.
            LevelAlertPreference.checkLogin(adapter.context)
                    .filter(new LikeFilter(this))
                    .subscribe(new LikeSuccess(this), new LikeError(this));
        }

        if (yourSelf) {
            EventTracker3.trackEvent(author ? "myauthorpage_posts_like_click" : "myhomepage_posts_like_click");
        } else {
            EventTracker3.trackEvent(author ? "othersauthorpage_posts_like_click" : "othershomepage_posts_like_click");
        }
    }

}
