package unnamed;

import com.torlebex.qmbook.comment.model.entity.BaseBookCommentEntity;

/**
 * The like operation a tap on a comment sends: "1" to like it, "0" to take the like back.
 */
public class CommentCollectHelper {

    public static String collectOperate(BaseBookCommentEntity entity) {
        return entity != null && entity.isLike() ? "0" : "1";
    }
}
