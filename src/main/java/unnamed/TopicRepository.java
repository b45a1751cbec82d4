package unnamed;

import com.torlebex.qmbook.comment.model.response.TopicTagsResponse;

import io.reactivex.Observable;

/**
 * Loads the tags a new post of one book-friend tab can carry; it can be loaded ahead.
 */
public class TopicRepository extends BaseDataLoader<TopicTagsResponse> {
    public final BookCommentRepository commentRepository = new BookCommentRepository();
    public final String tabType;

    public TopicRepository(String tabType) {
        this.tabType = tabType;
    }

    @Override
    public Observable<TopicTagsResponse> getData() {
        return commentRepository.getTopicTags(tabType).compose(RxTransformers.<TopicTagsResponse>applySchedulers());
    }
}
