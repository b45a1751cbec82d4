/*
 * Error consumer for the login check started by LikeClick. It receives the failure and takes no
 * further action, so no like call is made.
 */
package unnamed;

import io.reactivex.functions.Consumer;

public class LikeError implements Consumer<Throwable> {
    public final LikeClick owner;

    public LikeError(LikeClick likeClick) {
        this.owner = likeClick;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {

    }
}
