package unnamed;

import android.content.Context;

/**
 * A data model that a view model holds through addModel: BaseModel plus the form bodies and the
 * general preference store its requests use.
 */
public class BaseViewModel extends BaseModel {

    /**
     * A new, empty signed form body for one request.
     */
    public FormRequestBody createRequestBody() {
        return new FormRequestBody();
    }

    /**
     * The app's general preference store.
     */
    public PreferenceStore2 obtainGeneralCache(Context context) {
        return mModelManager.getPreferenceStore(context);
    }
}
