package unnamed;

import com.torlebex.qmbook.comment.model.entity.BaseBookCommentEntity;

/**
 * Marks a comment the reader dislikes ("1"): a disliked comment is no longer liked.
 */
public class HateStatusHelper {

    public static void setHate(BaseBookCommentEntity entity, String isHate) {
        if (entity != null && "1".equals(isHate) && entity.isLike()) {
            entity.setIs_like("0");
        }
    }
}
