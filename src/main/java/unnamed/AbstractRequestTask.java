/*
 * Base for request tasks tied to an Activity. A subclass implements execute, and callers configure
 * the task through the chained setName and setCallback, which return the same task.
 * RequestCallback reports a start, a typed success result or an ApiException2 error, and tasks
 * here fix that result type to String.
 */
package unnamed;

import android.app.Activity;

public abstract class AbstractRequestTask {
    public Activity activity;
    public String name;
    public RequestCallback<String> callback;

    public AbstractRequestTask(Activity activity) {
        this.activity = activity;
    }

    public abstract void execute();

    public AbstractRequestTask setName(String name) {
        this.name = name;
        return this;
    }

    public AbstractRequestTask setCallback(RequestCallback<String> callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 请求回调。
     *
     * @param <F> 请求结果类型参数。
     */
    public interface RequestCallback<F> {

        /**
         * 请求开始。
         */
        void onStart();

        /**
         * 请求成功。
         *
         * @param data 请求结果。
         */
        void onSuccess(F data);

        /**
         * 请求异常。
         *
         * @param error 异常信息。
         */
        void onError(ApiException2 error);
    }
}
