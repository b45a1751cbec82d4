/*
 * Callbacks for the outcome of the account-merge dialog; only onSuccess and onCancel must be
 * implemented.
 */
package unnamed;

/**
 * 账号合并弹窗（BindAccountMergeDialog）的结果回调
 */
public interface BindAccountListener {

    /**
     * 绑定（合并）成功
     */
    void onSuccess();

    /**
     * 用户关闭弹窗
     */
    void onCancel();

    /**
     * 绑定失败
     */
    default void onFail() {
    }

    /**
     * 请求出错
     */
    default void onError() {
        // Request errors fall through to onFail unless this is overridden.
        onFail();
    }

    /**
     * 放弃合并
     */
    default void onMergeSkipped() {
    }
}
