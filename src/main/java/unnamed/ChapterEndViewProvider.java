/*
 * Contract for a supplier of the end-of-chapter view for a chapter id and slide offset, which also
 * reports several state flags and calls a listener once its data is ready.
 */
package unnamed;

import android.view.View;

/**
 * 阅读末页视图提供者接口
 */
public interface ChapterEndViewProvider {

    /**
     * 获取阅读末页试图
     */
    View getChapterEndView(String chapterId, int slideOffset);

    boolean canShowChapterEndView();

    void setOnChapterEndDataReadyListener(ChapterEndDataListener listener);

    void onDestroy();

    void reset();

    void showBookReadingEval();

    boolean isRewardOpen();

    boolean isHasChapterComment();

    interface ChapterEndDataListener {
        /**
         * 数据初始化完毕后回调
         */
        void onChapterEndDataReady();
    }
}
