/*
 * Loads the category listing for a tab as an observable that can emit the cached response first
 * and then the network response. The cache object is created once and shared. loadClassify stores
 * the tab type in it and passes its version into the model request. The network result is flagged
 * as network data and saved back into the cache, so later loads can emit it first.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.classify.model.entity.AllClassifyResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

public class ClassifyViewModel extends BaseViewModel {

    public final ClassifyModel model = mModelManager.getModel(ClassifyModel.class);

    public AllClassifyCache cache;

    @NonNull
    public final AllClassifyCache getCache() {
        if (null == cache) {
            cache = new AllClassifyCache();
        }
        return cache;
    }

    public Observable<AllClassifyResponse> loadClassify(String tabType) {
        AllClassifyCache cache = getCache();
        cache.setTabType(tabType);
        // The request takes gender, reading preference and book-privacy settings at the time of
        // the call, plus the cache version.
        return cacheThenNetwork(model.getAllClassify(
                UserInfoManager.getInstance().getGender(), tabType,
                UserInfoManager.getInstance().getReadPreference(),
                ConfigManager.getInstance().getBookPrivacy(),
                cache.getCacheVersion()), tabType);
    }

    public final Observable<AllClassifyResponse> cacheThenNetwork(@NonNull Observable<AllClassifyResponse> networkObservable, String tabType) {
        AllClassifyCache cache = getCache();
        // concat subscribes to the network observable only after the cache step completes. A
        // subscriber therefore receives zero, one or two responses, with any cached one first and
        // flagged setNetData(false).
        return Observable.concat(
                Observable.create(new ObservableOnSubscribe<AllClassifyResponse>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<AllClassifyResponse> emitter) throws Exception {
                        AllClassifyResponse data = (AllClassifyResponse) cache.getCacheData();
                        if (data != null) {
                            data.setNetData(false);
                            // A cached response with null data is not emitted. The step still
                            // completes, so the network request still runs.
                            if (data.getData() != null) {
                                emitter.onNext(data);
                            }
                        }
                        emitter.onComplete();
                    }
                }),
                networkObservable.map(new Function<AllClassifyResponse, AllClassifyResponse>() {
                    @Override
                    public AllClassifyResponse apply(@NonNull AllClassifyResponse networkResult) throws Exception {
                        networkResult.setNetData(true);
                        // Saved before it is returned, so the next load's cache step can emit it.
                        cache.saveData(networkResult);
                        return networkResult;
                    }
                })
        );
    }
}
