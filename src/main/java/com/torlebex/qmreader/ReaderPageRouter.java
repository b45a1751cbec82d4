package com.torlebex.qmreader;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.voice.entity.BookPosition;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.KMBook;

import org.geometerplus.android.fbreader.FBReader;

import unnamed.AdManager2;
import unnamed.ReaderInitChecker;
import unnamed.ReaderRouter;
import unnamed.RouteBuilder;

/**
 * The reader module's ways to the reader, the voice reader, the book detail and the VIP page, for
 * the book detail and the listening screens. The reader opens only once it is initialised
 * (ReaderPageRouterEx); the VIP page goes through the app's page router bridge.
 */
public class ReaderPageRouter {

    /**
     * Opens the book in the reader; false when the reader is not initialised yet (showToast then
     * tells the user it is being prepared).
     */
    public static boolean startReader(Context context, KMBook book, String from, boolean isClearTask, boolean showToast) {
        return ReaderPageRouterEx.tryOpenReaderWithToast(context, book, from, isClearTask, showToast);
    }

    /**
     * Opens the book in the reader at once, for callers that checked the reader is ready.
     */
    public static void startReaderActivity(Context context, KMBook book, String from, boolean isClearTask) {
        ReaderRouter.openReader(context, book, from, isClearTask, null);
    }

    /**
     * Opens the book in the reader at the position the voice reader reached; nothing opens while
     * the reader is not initialised (showToast then tells the user it is being prepared).
     */
    public static void openReader(Context context, KMBook book, BookPosition position, String from, boolean isClearTask, boolean showToast) {
        ReaderInitChecker initChecker = AdManager2.getReaderInitChecker();
        if (initChecker == null || !initChecker.readerInitFinish(context)) {
            if (showToast) {
                SetToast.setToastIntShort(context, R.string.reader_init_loading);
            }
            return;
        }
        RouteBuilder routeBuilder = new RouteBuilder(context, "qmread://reader/home")
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .withSerializable(FBReader.INTENT_BOOK_DATA, book)
                .withString(FBReader.INTENT_FROM_ACTION, from)
                .withParcelable(FBReader.INTENT_BOOK_POSITION, position);
        if (isClearTask) {
            routeBuilder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        routeBuilder.navigate();
    }

    public static void openVoiceBook(Context context, CommonBook book, String action, Parcelable position) {
        ReaderPageRouterEx.openVoiceReader(context, book, action, position);
    }

    public static void startBookDetail(Context context, String bookId) {
        ReaderRouter.openBookDetail(context, bookId);
    }

    public static void openVipPage(Context context, String from) {
        BridgeManager.getPageRouterBridge().startVipPay(context, from);
    }

    public static void startVipPage(Context context, String from) {
        openVipPage(context, from);
    }
}
