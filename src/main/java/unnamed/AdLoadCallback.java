package unnamed;

/**
 * 广告加载回调
 */
public interface AdLoadCallback {

    /**
     * 广告加载进度变化
     *
     * @param progress 进度
     */
    void onProgress(int progress);

    /**
     * 广告加载完成
     */
    void onFinish();

}
