// Stand-in for the third-party dictionary SDK's lookup callback (see DictSdk).
package unnamed;

public interface DictCallback {

    void onSuccess(DictContent content);

    void onFailed(int code, String message);
}
