package unnamed;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the data models. Subscriptions added here end when the owning view model clears its
 * models.
 */
public class BaseModel {
    public ApiServiceFactory mModelManager = ApiServiceFactory.getInstance();

    /**
     * Created on the first addDisposable.
     */
    private CompositeDisposable mCompositeDisposable;

    public void addDisposable(Disposable disposable) {
        if (disposable == null) {
            return;
        }
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    /**
     * Disposes every subscription added so far; the model can still take new ones afterwards.
     */
    public void onCleared() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }
}
