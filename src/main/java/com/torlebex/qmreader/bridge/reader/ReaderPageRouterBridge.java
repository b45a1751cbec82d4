package com.torlebex.qmreader.bridge.reader;

import android.content.Context;

import com.torlebex.qmbook.ticket.model.entity.BookTicketIntentEntity;
import com.torlebex.qmservice.reader.entity.KMBook;

import unnamed.AppRouter;
import unnamed.ReaderRouter;
import unnamed.RouteConstants;

/**
 * The app's page router for the reader: each way out of the reader opens its page through the
 * reader's router (ReaderRouter) or the app's (AppRouter). Arguments are taken by position, as the
 * callers pass them.
 */
public class ReaderPageRouterBridge implements IPageRouterBridge {

    @Override
    public void startWebActivity(Context context, String url) {
        ReaderRouter.openWebview(context, url);
    }

    @Override
    public void startNewWebActivity(Context context, String url) {
        ReaderRouter.openNewWebview(context, url);
    }

    @Override
    public void startVipPay(Context context, String fromPage) {
        ReaderRouter.openStatisticsWebview(context, fromPage);
    }

    @Override
    public void startGoldCoinWebView(Context context) {
        ReaderRouter.openWebviewWithParams(context);
    }

    @Override
    public void startNetDiagnosisActivity(Context context, String callBackPage) {
        ReaderRouter.openNetDiagnosis(context, callBackPage);
    }

    @Override
    public void startHomeActivity(Context context, boolean isStartShelf) {
        if (isStartShelf) {
            ReaderRouter.openHomePage(context, 0);
        } else {
            ReaderRouter.openHomeNoInit(context);
        }
    }

    @Override
    public void startFinalChapterActivity(Context context, KMBook kmBook) {
        ReaderRouter.openBookEnd(context, kmBook);
    }

    @Override
    public void startHomeActivity(Context context, Integer tabIndex) {
        ReaderRouter.openHomePage(context, tabIndex);
    }

    /** The bubbles pass: book, chapter, chapter md5, paragraph, "", the paragraph's offset, "0". */
    @Override
    public void startParagraphCommentListActivity(Context context, String bookId, String chapterId, String chapterMD5,
                                                  String paragraphId, String chapterTitle, String offset, String isFromAuthorSaid) {
        ReaderRouter.openCommentParagraph(context, bookId, chapterId, chapterMD5, paragraphId, offset, chapterTitle,
                RouteConstants.BookFriendRoutes.PARAGRAPH_REQUEST_CODE, "");
    }

    /** The selection passes: book, chapter, chapter md5, paragraph, its comment count, offset, the text. */
    @Override
    public void startParagraphCommentPublishActivity(Context context, String bookId, String chapterId, String chapterMD5,
                                                     String paragraphId, String sentenceOffset, String selectedContent, String fromPage) {
        ReaderRouter.openCommentPublish(context, bookId, chapterId, chapterMD5, paragraphId, sentenceOffset,
                selectedContent, fromPage, RouteConstants.BookFriendRoutes.PARAGRAPH_PUBLISH_REQUEST_CODE);
    }

    @Override
    public void startAlbumDetailActivity(Context context, String bookId) {
        ReaderRouter.openAudioBookDetail(context, bookId);
    }

    @Override
    public void startDetailActivity(Context context, String bookId, boolean isFullScreen) {
        ReaderRouter.openBookDetail(context, bookId);
    }

    /** The cover pages pass the author's user id (or "") and the book: the author's home page. */
    @Override
    public void startAllCommentActivity(Context activity, String bookId, String fromActivity) {
        ReaderRouter.openUserHome(activity, bookId, fromActivity);
    }

    @Override
    public void startCommentDetailActivity(Context context, String id, String result, String fromType) {
        ReaderRouter.openCommentDetail(context, result, id, "");
    }

    @Override
    public void startBookCommentActivity(Context context, String bookId, String source, String tagId, boolean autoPublish,
                                         boolean autoToNo21, boolean fromPaySuccess) {
        AppRouter.openCommentBook(context, bookId, source, autoPublish);
    }

    @Override
    public void startBookTicket(Context context, BookTicketIntentEntity ticketInfo, boolean fromReader) {
        AppRouter.openBookTicket(context, ticketInfo, fromReader);
    }

    /** The reader's report is of the book it shows. */
    @Override
    public void startReportActivity(Context context, String refer) {
        ReaderRouter.openReportIllegal(context, refer, 1);
    }

    @Override
    public void startLoginActivity(Context context, boolean isCloseToShelf) {
        ReaderRouter.openLogin(context, isCloseToShelf);
    }

    @Override
    public void startLoginActivity(Context context) {
        ReaderRouter.openLoginDefault(context);
    }

    /** The settings pass: book, where from, the cover's link. */
    @Override
    public void startCloseAdActivity(Context context, String pageName, String bookId, String from) {
        ReaderRouter.openCloseAd(context, pageName, bookId, from);
    }

    /** The menu passes: book, where from, the cover's link. */
    @Override
    public void startSingleCloseAdActivity(Context context, String url, String from, String bookId) {
        ReaderRouter.openSingleCloseAd(context, url, from, bookId);
    }

    @Override
    public void startReadingRecordActivity(Context context) {
        ReaderRouter.openReadingRecord(context);
    }
}
