package unnamed;

/**
 * 回调的结果
 */
public interface ResultCallback<T> {

    /**
     * 成功
     */
    void onSuccess(T responseData);

    /**
     * 失败
     */
    void onFailure(String request);

}
