/*
 * Implements IPageRouterBridge with every navigation method empty. No Activity is started and no
 * Intent is built, and every argument, the Context included, is ignored, so null arguments cause
 * no error. startHomeActivity and startLoginActivity each have two overloads, and all four do
 * nothing. Callers get no return value or signal that navigation did not happen.
 */
package com.torlebex.qmreader.bridge.reader;

import android.content.Context;

import com.torlebex.qmbook.ticket.model.entity.BookTicketIntentEntity;
import com.torlebex.qmservice.reader.entity.KMBook;

public class DefaultPageRouterBridge implements IPageRouterBridge {
    @Override
    public void startWebActivity(Context context, String url) {

    }

    @Override
    public void startNewWebActivity(Context context, String url) {

    }

    @Override
    public void startVipPay(Context context, String pageCode) {

    }

    @Override
    public void startGoldCoinWebView(Context context) {

    }

    @Override
    public void startNetDiagnosisActivity(Context context, String callBackPage) {

    }

    /**
     * Takes a primitive boolean. A call such as startHomeActivity(ctx, null) therefore resolves to
     * the Integer overload below, since null cannot convert to boolean.
     */
    @Override
    public void startHomeActivity(Context context, boolean showShelf) {

    }

    /**
     * kmBook is not read, so no final-chapter page opens for any book.
     */
    @Override
    public void startFinalChapterActivity(Context context, KMBook kmBook) {

    }

    @Override
    public void startHomeActivity(Context context, Integer tabIndex) {

    }

    /**
     * All eight trailing parameters are Strings, and none is read here.
     */
    @Override
    public void startParagraphCommentListActivity(Context context, String bookId, String chapterId, String chapterMD5,
                                                  String paragraphId, String offset, String selectedContent, String isFromAuthorSaid) {

    }

    @Override
    public void startParagraphCommentPublishActivity(Context context, String bookId, String chapterId, String chapterMD5,
                                                     String paragraphId, String count, String offset, String chapter) {

    }

    @Override
    public void startAlbumDetailActivity(Context context, String albumId) {

    }

    @Override
    public void startDetailActivity(Context context, String source, boolean isAudio) {

    }

    @Override
    public void startAllCommentActivity(Context context, String bookId, String bookName) {

    }

    @Override
    public void startCommentDetailActivity(Context context, String source, String commentId, String type) {

    }

    /**
     * None of the three boolean flags has any effect, so neither auto-publish nor the other modes
     * happen.
     */
    @Override
    public void startBookCommentActivity(Context context, String bookId, String source, String tagId, boolean autoPublish,
                                         boolean autoToNo21, boolean fromPaySuccess) {

    }

    /**
     * ticketInfo is not read, so a null entity passes without error.
     */
    @Override
    public void startBookTicket(Context context, BookTicketIntentEntity ticketInfo, boolean fromReader) {

    }

    @Override
    public void startReportActivity(Context context, String source) {

    }

    /**
     * Neither login overload opens a screen, whatever isFromShelf is.
     */
    @Override
    public void startLoginActivity(Context context, boolean isFromShelf) {

    }

    @Override
    public void startLoginActivity(Context context) {

    }

    /**
     * Both close-ad methods here ignore the id, code name and title.
     */
    @Override
    public void startCloseAdActivity(Context context, String id, String codeName, String baseTitle) {

    }

    @Override
    public void startSingleCloseAdActivity(Context context, String id, String codeName, String baseTitle) {

    }

    @Override
    public void startReadingRecordActivity(Context context) {

    }
}
