/*
 * Declares what a reader menu component supplies: controllers and views shown in the reader,
 * callbacks for chapter changes, view display, reaching the final chapter and activity results,
 * and an asynchronous config request that reports back only a success flag through the nested
 * listener.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.torlebex.qmservice.ad.entity.BaiduExtraFieldEntity;
import com.torlebex.qmservice.reader.entity.KMBook;

public interface ReaderMenuContract {

    interface ConfigResponseListener {
        void onConfigResponse(boolean success);
    }

    boolean isCommentOpen();

    boolean isSingleVipOpen();

    RecommendController getRecommendController();

    ReaderTopCoinView getTtsController();

    void onChapterChange(String preChapterId, int chapterIndex, String
            volumesName);

    void onViewShow(View... view);

    void onReadyEnterFinalChapter(KMBook readingBook, int mSpeechIndex);


    void requestConfig(KMBook bookInfo, int requestScene, ConfigResponseListener
            listener);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    AdBannerView getFooterController();

    ChapterEndViewProvider getCommentMenu();


    AuthorSaidView getAdController();

    void bindBaiduExtraField(BaiduExtraFieldEntity sourceExtra);


    View getReaderMenuBookCommentView();


    boolean isInRange(int index);

    View getRecommendBookView(String isOpen, String isCache, int bookId);
}
