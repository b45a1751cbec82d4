/*
 * Runs after the login check emits true. It makes the same onLikeClick call that LikeClick makes
 * for a user who already has an id, with showLogin false. Nothing happens when the adapter has no
 * listener.
 */
package unnamed;

import io.reactivex.functions.Consumer;

public class LikeSuccess implements Consumer<Boolean> {
    public final LikeClick owner;

    public LikeSuccess(LikeClick likeClick) {
        this.owner = likeClick;
    }

    @Override
    public void accept(Boolean aBoolean) throws Exception {
        if (owner.adapter.listener != null) {
            owner.adapter.listener.onLikeClick(owner.commentEntity, owner.likeImage, owner.likeCount, false);
        }
    }
}
