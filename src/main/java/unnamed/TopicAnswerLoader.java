/*
 * Loads invite-answer data for one topic through a BookCommentRepository that the loader creates
 * itself, and applies RxTransformers.applySchedulers to the resulting Observable.
 */
package unnamed;

import com.torlebex.qmbook.comment.model.response.InviteAnswerResponse;

import io.reactivex.Observable;

public class TopicAnswerLoader extends BaseDataLoader<InviteAnswerResponse> {

    public String topicId;
    public final BookCommentRepository commentApi;

    public TopicAnswerLoader(String topicId) {
        this.commentApi = new BookCommentRepository();
        this.topicId = topicId;
    }

    public Observable<InviteAnswerResponse> loadAnswers(String topicId) {
        return commentApi.getInviteAnswer(topicId).compose(RxTransformers.applySchedulers());
    }

    /**
     * Reads topicId at call time, so changing the public field redirects the next load.
     */
    @Override
    public Observable<InviteAnswerResponse> getData() {
        return this.loadAnswers(topicId);
    }
}
