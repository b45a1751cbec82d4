package unnamed;

/**
 * A page that plays the like animation over itself and clears it when the page goes away.
 */
public interface LikeAnimHost {

    void clearLikeAnim();
}
