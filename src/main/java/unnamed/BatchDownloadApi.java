package unnamed;

import com.torlebex.qmreader.reader.model.api.FBReaderServerApi;
import com.torlebex.qmreader.reader.model.response.BatchDownloadPayByCoinsResponse;
import com.torlebex.qmreader.reader.model.response.BatchDownloadResponse;

import io.reactivex.Observable;

import java.util.HashMap;

/**
 * The whole-book download requests of the book detail page, on the reader's server api: the
 * download's link for the book, and the download paid with coins.
 */
public class BatchDownloadApi {

    public final FBReaderServerApi serverApi = ApiServiceFactory.getInstance().createService(FBReaderServerApi.class);

    public Observable<BatchDownloadResponse> requestBatchDownload(String type, String bookId) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("id", bookId);
        params.put("type", type);
        return serverApi.bookBatchDownload(params);
    }

    public Observable<BatchDownloadPayByCoinsResponse> requestBatchDownloadPayByCoins(String bookId) {
        return serverApi.payDownloadCoins(bookId);
    }
}
