package unnamed;

import com.torlebex.qmsdk.tools.LogCat;

/**
 * A TaskCallback for callers that act only on the result: a failure they do not handle is logged.
 */
public abstract class DataCallback<T> implements TaskCallback<T> {

    @Override
    public void onTaskFail(T result, int errorCode) {
        LogCat.d("DataCallback", getClass().getName() + " failed: " + errorCode);
    }
}
