package com.torlebex.qmreader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.torlebex.newreader.selection.ui.BookCorrectActivity;
import com.torlebex.qmreader.bridge.user.IntentCommentBridge;
import com.torlebex.qmreader.reader.ui.BookShareActivity;
import com.torlebex.qmreader.reader.ui.CoverProfileDetailActivity;
import com.torlebex.qmreader.voice.entity.BookPosition;
import com.torlebex.qmreader.voice.view.VoiceActivity;
import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;

import unnamed.BookImagePreviewDialog;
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
     * Opens the book in the reader, handing it the comment to open there (none when null); false
     * when the reader is not initialised yet.
     */
    public static boolean openReader(Context context, KMBook book, String from, boolean isClearTask, IntentCommentBridge commentBridge) {
        return ReaderRouter.tryOpenReader(context, book, from, isClearTask, commentBridge);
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
     * Opens the voice reader on the book with action (e.g. VoiceActivity.ACTION_OPEN_VOICE);
     * source names where it was opened.
     */
    public static void startReader(Context context, CommonBook commonBook, String action, String source) {
        new RouteBuilder(context, "qmread://reader/reading-voice")
                .withSerializable(VoiceActivity.EXTRA_BOOK, commonBook)
                .withString(VoiceActivity.EXTRA_VOICE_ACTION, action)
                .withString(VoiceActivity.EXTRA_VOICE_SOURCE, source)
                .navigate();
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

    /**
     * Opens the book in the reader at position (where the voice reader stopped); nothing opens
     * while the reader is not initialised (showToast then tells the user it is being prepared).
     */
    public static void startReaderPage(Context context, KMBook book, BookPosition position, String from, boolean isClearTask, boolean showToast) {
        ReaderPageRouter.openReader(context, book, position, from, isClearTask, showToast);
    }

    /**
     * Opens the full intro of the book's cover page; the page slides up from the bottom.
     */
    public static void openProfileDetail(Context context, String intro) {
        Intent intent = new Intent(context, CoverProfileDetailActivity.class);
        intent.putExtra("INTENT_COVER_DETAIL_DATA", intro);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the share page of the book with the text chosen to share.
     */
    public static void startShareActivity(Context context, KMBook book, String text) {
        Intent intent = new Intent(context, BookShareActivity.class);
        intent.putExtra(ReaderConstants.ReaderIntentConstants.intentShareBookKey, book);
        intent.putExtra(ReaderConstants.ReaderIntentConstants.intentShareContentKey, text);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the share page of the book, telling where it was asked from.
     */
    public static void shareBook(Context context, KMBook book, String source) {
        Intent intent = new Intent(context, BookShareActivity.class);
        intent.putExtra(ReaderConstants.ReaderIntentConstants.intentShareBookKey, book);
        intent.putExtra(ReaderConstants.ReaderIntentConstants.intentShareBookSourceKey, source);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the reader's more-settings page.
     */
    public static void startMoreSettingActivity(Context context) {
        new RouteBuilder(context, "qmread://reader/reader-setting").navigate();
    }

    /**
     * Opens the text-correction page for the selected text; paragraphIndex is where the text
     * stands in the chapter.
     */
    public static void startCorrectActivity(Context context, KMBook book, String text, String selectedText, int paragraphIndex) {
        Intent intent = new Intent(context, BookCorrectActivity.class);
        intent.putExtra(ReaderConstants.ReaderIntentConstants.intentCorrectBookKey, book);
        intent.putExtra(ReaderConstants.ReaderIntentConstants.intentCorrectContentKey, text);
        intent.putExtra(ReaderConstants.ReaderIntentConstants.intentCorrectAdjoinContentKey, selectedText);
        intent.putExtra(ReaderConstants.ReaderIntentConstants.intentCorrectParaIndexKey, paragraphIndex);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Shows a picture of the page (a chapter's illustration) large over the reader; a tap closes
     * it. Nothing shows outside the app's own pages or without a picture.
     */
    public static void startImagePreview(Context context, KMImageView imageView, String thumbUrl, String imageUrl,
                                         String bookId, String imageId) {
        if (!(context instanceof BaseProjectActivity) || TextUtil.isEmpty(imageUrl)) {
            return;
        }
        KMDialogHelper dialogHelper = ((BaseProjectActivity) context).getDialogHelper();
        dialogHelper.addAndShowDialog(BookImagePreviewDialog.class);
        BookImagePreviewDialog dialog = dialogHelper.getDialog(BookImagePreviewDialog.class);
        if (dialog != null) {
            dialog.setImageData(imageUrl, false);
        }
    }
}
