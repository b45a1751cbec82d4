package unnamed;

import com.torlebex.qmuser.model.BookCommentModel;
import com.torlebex.qmuser.model.entity.MessageListResponse;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * The reply or like messages (BookCommentModel.getMessage): preloaded as the first page of the
 * type it is made for, or any page with loadMessageList.
 */
public class MessageListModel extends BaseDataLoader<MessageListResponse> {
    private final BookCommentModel model = new BookCommentModel();
    private final String type;

    public MessageListModel() {
        this("");
    }

    public MessageListModel(String type) {
        this.type = type;
    }

    @Override
    public Observable<MessageListResponse> getData() {
        return loadMessageList("", type);
    }

    public Observable<MessageListResponse> loadMessageList(String nextId, String type) {
        return model.getMessage(nextId == null ? "" : nextId, type).subscribeOn(Schedulers.io());
    }
}
