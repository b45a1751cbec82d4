/*
 * Saves the position of the book being read aloud into the book database. saveProgress checks the
 * play info, the voice service's chapter manager, the chapter index and whether the book is on a
 * shelf. It then hands off to storeReadingPosition, which writes a timestamped position through an
 * RxJava Observable on the schedulers RxTransformers applies. setPlayInfo must be called first,
 * and after releaseVoiceService every save stops at the service check.
 */
package unnamed;

import android.util.Log;

import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.db.ReaderDBHelper;
import com.torlebex.qmreader.voice.service.VoiceService;
import com.torlebex.qmservice.reader.entity.KMBook;

import io.reactivex.Observable;

import java.util.concurrent.Callable;

import org.geometerplus.android.fbreader.libraryService.BookDBProvider;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPositionWithTimestamp;

/**
 * 操作单播阅读的阅读进度
 */
public class TtsProgressModel {
    public boolean debug = ReaderApplicationLike.isDebug();
    public String tag = "TTSProgressModel";
    public VoiceService voiceService;
    public PlayInfoEntity playInfo;
    public final BookDBProvider bookDBProvider = ReaderDBHelper.getInstance().getBooksDBProvider();

    public TtsProgressModel(VoiceService voiceService) {
        this.voiceService = voiceService;
    }

    public void saveProgress() {
        // Each missing piece ends the call without writing anything.
        if (playInfo == null || playInfo.getBook() == null) {
            return;
        }
        final KMBook kmBook = playInfo.getBook().getKmBook();
        if (voiceService == null || voiceService.getChapterManager() == null) {
            return;
        }
        // An index of -1 blocks the save further down.
        int index = voiceService.getChapterManager().getChapterIndex(kmBook.getBookChapterId());

        //加书架才保存
        if (!(kmBook.isBookInBookshelf() || kmBook.isVoiceBookInBookshelf())) {
            return;
        }
        //保存阅读进度
        ZLTextFixedPosition position = playInfo.getPosition();
        if (position != null && index != -1) {
            storeReadingPosition(kmBook, position);
        }
    }

    /**
     * fromCallable defers the write until subscription, so the timestamp is taken when the
     * callable runs, not when this method is called.
     */
    public final void storeReadingPosition(final KMBook kmBook, final ZLTextFixedPosition position) {
        RxTransformers.getInstance()
                .applySchedulers(Observable.fromCallable(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        ZLTextPositionWithTimestamp pos = new ZLTextPositionWithTimestamp(position, System.currentTimeMillis(), kmBook.getBookId(), kmBook.getBookType());
                        bookDBProvider.storePosition(pos);
                        if (debug) {
                            Log.d(tag, " storePosition : " + pos + ", name: " + kmBook.getBookChapterName());
                        }
                        return true;
                    }
                }))
                .subscribe(new ErrorHandlingSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean aBoolean) {

                    }
                });
    }

    /**
     * Later saveProgress calls return before looking up any chapter.
     */
    public void releaseVoiceService() {
        voiceService = null;
    }

    public void setPlayInfo(PlayInfoEntity playInfo) {
        this.playInfo = playInfo;
    }
}
