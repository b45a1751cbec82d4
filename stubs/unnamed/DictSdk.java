// Stand-in for the third-party dictionary SDK (a native word-lookup service with its own app key):
// it can't be had here, so init only records the keys and every lookup fails plainly.
package unnamed;

import android.content.Context;

public class DictSdk {

    private static final DictSdk INSTANCE = new DictSdk();

    public static DictSdk getInstance() {
        return INSTANCE;
    }

    public String appKey;
    public String secretKey;

    public void init(String appKey, String secretKey) {
        this.appKey = appKey;
        this.secretKey = secretKey;
    }

    /**
     * No dictionary service: the callback always gets a failure.
     */
    public void query(Context context, String word, DictCallback callback, String type, String params) {
        if (callback != null) {
            callback.onFailed(-1, "dictionary service unavailable");
        }
    }
}
