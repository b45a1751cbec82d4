/*
 * A data loader whose getData fetches the comment detail description through its own
 * BookCommentRepository, applying RxTransformers.applySchedulers before returning the Observable.
 */
package unnamed;

import com.torlebex.qmbook.comment.model.response.CommentDetailDescModel;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;

import io.reactivex.Observable;

public class CommentDetailSource extends BaseDataLoader<BaseGenericResponse<CommentDetailDescModel>> {
    public final BookCommentRepository commentRepository = new BookCommentRepository();

    @Override
    public Observable<BaseGenericResponse<CommentDetailDescModel>> getData() {
        return commentRepository.getCommentDetailDesc().compose(RxTransformers.<BaseGenericResponse<CommentDetailDescModel>>applySchedulers());
    }
}
