/*
 * Contract the reader calls into for features outside itself. It fetches helpers for ads, VIP,
 * downloads, book end and coins, and asks for recommendation and comment views. It forwards
 * activity results, chapter changes, view shows and ad extra fields, and queries feature switches.
 * loadBookConfig reports back through the nested ConfigCallback.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.torlebex.qmservice.ad.entity.BaiduExtraFieldEntity;
import com.torlebex.qmservice.reader.entity.KMBook;

/**
 * 阅读器对外的回调接口
 */
public interface ReaderEntryCallback {

    ReaderAdHelper getAdHelper();


    HeightAdjustableView getVipHelper();

    ReaderDownloadHelper getDownloadHelper();

    ReaderBookEndHelper getBookEndHelper();

    /**
     * 获取推荐页视图
     */
    View getRecommendBookView(String bookId, String firstChapterId, int less);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onAdExtraFieldReceived(BaiduExtraFieldEntity extraField);

    ReaderCoinHelper getCoinHelper();

    View getReaderMenuBookCommentView();

    void onViewShow(View... views);

    void onReadyEnterFinalChapter(KMBook kmBook, int isReadPageFirst);

    /**
     * 加载书籍配置
     */
    void loadBookConfig(KMBook readerModel, int authCode, ConfigCallback callback);

    boolean isSingleVipOpen();

    boolean isCommentOpen();

    boolean isInRange(int sourceType);

    /**
     * Single-method callback handed to loadBookConfig to receive its result.
     */
    interface ConfigCallback {
        // 拉取配置后
        void onConfigResponse(boolean serverTime);
    }

    /**
     * 当前阅读章节变化
     */
    void onChapterChange(String bookId, int chapterIndex, String chapterId);
}
