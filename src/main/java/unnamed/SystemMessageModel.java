/*
 * Builds system-message requests for one page at a time. The page is picked by a next_id form
 * field: getData asks for page "1", and loadSystemMessages asks for any given id. Each request
 * goes out through the shared UserServiceApi, subscribed on the IO scheduler.
 */
package unnamed;

import com.torlebex.qmuser.model.entity.MsgNoticeSystemListResponse;
import com.torlebex.qmuser.model.net.UserServiceApi;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * The system messages (UserServiceApi.getSystemMessage): preloaded as the first page, or any page
 * with loadSystemMessages.
 */
public class SystemMessageModel extends BaseDataLoader<MsgNoticeSystemListResponse> {
    /**
     * Looked up once for each model, then reused by every page request.
     */
    private final UserServiceApi api = ApiServiceFactory.getInstance().getApi(UserServiceApi.class);

    @Override
    public Observable<MsgNoticeSystemListResponse> getData() {
        return loadSystemMessages("1");
    }

    public Observable<MsgNoticeSystemListResponse> loadSystemMessages(String nextId) {
        HashMap<String, String> params = new HashMap<>(1);
        // The only form field; the value passes through as given, so a null nextId is put in as
        // null.
        params.put("next_id", nextId);
        FormRequestBody body = new FormRequestBody();
        body.create(params);
        // subscribeOn moves the network call to an IO thread; the caller picks the thread that
        // observes the result.
        return api.getSystemMessage(body).subscribeOn(Schedulers.io());
    }
}
