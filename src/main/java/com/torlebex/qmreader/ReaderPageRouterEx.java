package com.torlebex.qmreader;

import android.content.Context;
import android.os.Parcelable;

import com.torlebex.qmreader.voice.view.VoiceActivity;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;

import unnamed.ReaderRouter;
import unnamed.RouteBuilder;

/**
 * Ways into the reader and the voice reader from the shelf, the history, the book detail and the
 * voice ball. The reader opens only once it is initialised (ReaderRouter.tryOpenReader); the
 * callers show their init dialog and try again when it was not.
 */
public class ReaderPageRouterEx {

    /**
     * Opens the book in the reader; false when the reader is not initialised yet.
     */
    public static boolean tryOpenReaderPage(Context context, KMBook book, String from, boolean isClearTask) {
        return ReaderRouter.tryOpenReader(context, book, from, isClearTask, null);
    }

    public static boolean tryOpenReaderForm(Context context, KMBook book, String from, boolean isClearTask) {
        return ReaderRouter.tryOpenReader(context, book, from, isClearTask, null);
    }

    /**
     * As tryOpenReaderPage; when the reader is not ready and showToast is set, tells the user it
     * is being prepared.
     */
    public static boolean tryOpenReaderWithToast(Context context, KMBook book, String from, boolean isClearTask, boolean showToast) {
        boolean opened = ReaderRouter.tryOpenReader(context, book, from, isClearTask, null);
        if (!opened && showToast) {
            SetToast.setToastIntShort(context, R.string.reader_init_loading);
        }
        return opened;
    }

    public static boolean openReader(Context context, KMBook book, String from, boolean isClearTask, boolean showToast) {
        return tryOpenReaderWithToast(context, book, from, isClearTask, showToast);
    }

    /**
     * Opens a book of the shelf or the history: a text book in the reader, an audio book in the
     * voice player.
     */
    public static void openReaderPage(Context context, CommonBook commonBook, String from) {
        if (commonBook == null) {
            return;
        }
        if (commonBook.isAudioBook()) {
            openVoiceReader(context, commonBook, VoiceActivity.ACTION_OPEN_VOICE, null);
        } else if (commonBook.getKmBook() != null) {
            tryOpenReaderWithToast(context, commonBook.getKmBook(), from, false, true);
        }
    }

    /**
     * Opens the voice reader on the book; position, when given, is where the voice starts.
     */
    public static void openVoiceReader(Context context, CommonBook commonBook, String action, Parcelable position) {
        RouteBuilder builder = new RouteBuilder(context, "qmread://reader/reading-voice")
                .withSerializable(VoiceActivity.EXTRA_BOOK, commonBook)
                .withString(VoiceActivity.EXTRA_VOICE_ACTION, action);
        if (position != null) {
            builder.withParcelable(VoiceActivity.EXTRA_VOICE_POSITION, position);
        }
        builder.navigate();
    }
}
