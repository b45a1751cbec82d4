package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlebex.qmuser.model.entity.BookCommentDetailEntity;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

/**
 * Like tap on the user page's comment list: a logged-in user likes at once; otherwise the login
 * prompt comes first and only a successful login reaches the listener. Records one of four events.
 */
public class LikeClickListener implements View.OnClickListener {
    public final UserCommentAdapter adapter;
    public final BookCommentDetailEntity commentEntity;
    public final ImageView likeImage;
    public final TextView likeCount;
    public final boolean yourSelf;
    public final boolean author;

    public LikeClickListener(UserCommentAdapter adapter, BookCommentDetailEntity entity, ImageView iv,
                             TextView tv, boolean yourSelf, boolean isAuthor) {
        this.adapter = adapter;
        this.commentEntity = entity;
        this.likeImage = iv;
        this.likeCount = tv;
        this.yourSelf = yourSelf;
        this.author = isAuthor;
    }

    @Override
    public void onClick(View v) {
        if (UserInfoManager.getInstance().hasUserId()) {
            like(false);
        } else {
            LevelAlertPreference.checkLogin(adapter.getContext())
                    .filter(new Predicate<Boolean>() {
                        @Override
                        public boolean test(Boolean loggedIn) {
                            return loggedIn;
                        }
                    })
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean loggedIn) {
                            like(true);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // A failed or cancelled login makes no like.
                        }
                    });
        }
        if (yourSelf) {
            StatisticsEventTracker.trackClick(author ? "myauthorpage_posts_like_click" : "myhomepage_posts_like_click");
        } else {
            StatisticsEventTracker.trackClick(author ? "othersauthorpage_posts_like_click" : "othershomepage_posts_like_click");
        }
    }

    /**
     * likeBeforeLogin: the like follows the login prompt (the page then plays no like animation).
     */
    public void like(boolean likeBeforeLogin) {
        if (adapter.listener != null) {
            adapter.listener.onLikeClicked(commentEntity, likeImage, likeCount, likeBeforeLogin);
        }
    }
}
