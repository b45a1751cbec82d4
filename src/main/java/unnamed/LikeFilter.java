/*
 * Lets the login check's value through only when it is true, so LikeSuccess runs only after the
 * check emits true.
 */
package unnamed;

import io.reactivex.functions.Predicate;

public class LikeFilter implements Predicate<Boolean> {
    public final LikeClick owner;

    public LikeFilter(LikeClick likeClick) {
        this.owner = likeClick;
    }

    @Override
    public boolean test(Boolean aBoolean) throws Exception {
        return aBoolean;
    }
}
