package unnamed;

/**
 * 回调的结果
 */
public interface ResultCallback {

    /**
     * 成功
     */
    void onSuccess(ResponseData responseData);

    /**
     * 失败
     */
    void onFailed(int code, String request);

}
