/*
 * Groups the contracts between the reader screen and its controller. ReaderView2 holds the
 * callbacks the screen receives, ReaderControl holds the requests the screen makes, and
 * ReaderAction is a step that is checked, prepared and run. The enclosing class holds no state.
 */
package unnamed;

import android.view.View;

import com.torlebex.newreader.pageprovider.PageFactory;
import com.torlebex.newreader.pageprovider.PageWrapper;
import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.bridge.ad.entity.BaiduExtraFieldBridgeEntity;
import com.torlebex.qmreader.reader.book.entity.BaiduTaskResponse;
import com.torlebex.qmreader.reader.model.response.BatchDownloadPayByCoinsResponse;
import com.torlebex.qmreader.reader.model.response.BatchDownloadResponse;
import com.torlebex.qmservice.reader.entity.KMBook;

import java.util.List;

import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.fbreader.FBReaderApp;

/**
 * Only a namespace for the nested types; it is never meant to hold data.
 */
public class ReaderContract {

    /**
     * Callbacks the reader screen implements. It also receives page events through
     * PageFactory.PageDoneCallback.
     */
    public interface ReaderView2 extends PageFactory.PageDoneCallback {

        FBReaderApp getFBReaderApp();

        void hideLoading();

        void done(PageWrapper pageWrapper);

        void onLoadBaiduExtraField(BaiduExtraFieldBridgeEntity entity);

        void onGetCopyRight(List<String> entity);

        View getBottomView();

        void notifyReaderView();

        void chapterChange(KMChapter chapter, boolean show);

        void onBaiduTaskToast(BaiduTaskResponse.DATA data);

        void onLoading(String msg);

        void onLoadSuccess();

        void onLoadFail(String msg);

        void isFirstOpen();

        void notifyOperateSuccessToOther();

        void onBookUnShelve();
    }


    /**
     * The controller side. It reports book, chapter and page state, and runs payment and download
     * flows.
     */
    public interface ReaderControl {

        KMBook getCurrentBook();

        void showLoading();

        /**
         * Both the old and the new page index are passed, so the receiver can tell the direction
         * and distance of the move.
         */
        void onPageChanged(int originIndex, int newIndex);

        void updateBookProgress(KMBook book, int total);

        void onClose();

        void onBookmarkChanged(Bookmark bookmark, boolean isAdd);

        boolean isVip();

        List<KMChapter> getChapters();

        void refreshPage();

        void saveBook(KMBook book);

        int getCurrentIndex();

        void jumpToChapter(int chapterIndex);

        /**
         * These methods return void; the outcome of a payment arrives later through the
         * TaskCallback.
         */
        void requestPay(TaskCallback<ChapterLoadTask.ChapterLoadResult> callback);

        boolean isAutoBuyEnabled();

        /**
         * Identifies the chapter both by its md5 and by its id, and reports the purchase result on
         * payCallback.
         */
        void showBuyDialog(String chapterMd5, String chapterId, TaskCallback<ChapterLoadTask.ChapterLoadResult> payCallback);

        /**
         * Both batch flows deliver their responses through callbacks typed to the response entity.
         */
        void batchPayByCoins(TaskCallback<BatchDownloadPayByCoinsResponse> callback);

        void downloadBatch(TaskCallback<BatchDownloadResponse.DownData> callback);

        void dismissDialog();
    }


    /**
     * canHandle answers whether the action applies, prepare sets it up, and handle runs it; the
     * class itself enforces no order.
     */
    public abstract static class ReaderAction {

        public abstract boolean canHandle();

        public abstract void handle();

        public abstract void prepare();
    }

}
