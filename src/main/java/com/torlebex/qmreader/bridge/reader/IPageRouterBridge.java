/*
 * Declares the navigation entry points the reader uses to open web pages, VIP payment, home,
 * login, detail, comment, ticket, report and ad-closing screens. Every method takes a Context and
 * returns void, so callers receive no result and cannot tell whether a page opened.
 */
package com.torlebex.qmreader.bridge.reader;

import android.content.Context;

import com.torlebex.qmbook.ticket.model.entity.BookTicketIntentEntity;
import com.torlebex.qmservice.reader.entity.KMBook;

/**
 * 跳转页面 桥
 */
public interface IPageRouterBridge {
    void startWebActivity(Context context, String url);

    void startNewWebActivity(Context context, String url);

    void startVipPay(Context context, String fromPage);

    void startGoldCoinWebView(Context context);

    void startNetDiagnosisActivity(Context context, String callBackPage);

    /**
     * Overloaded with the Integer version below; passing a null literal selects the Integer
     * version.
     */
    void startHomeActivity(Context context, boolean isStartShelf);

    void startFinalChapterActivity(Context context, KMBook kmBook);

    void startHomeActivity(Context context, Integer tabIndex);

    /**
     * Eight String parameters in a row, so arguments given in the wrong order still compile.
     */
    void startParagraphCommentListActivity(Context context, String bookId, String chapterId, String chapterMD5,
                                           String paragraphId, String chapterTitle, String offset, String isFromAuthorSaid);

    void startParagraphCommentPublishActivity(Context context, String bookId, String chapterId, String chapterMD5,
                                              String paragraphId, String sentenceOffset, String selectedContent, String fromPage);

    void startAlbumDetailActivity(Context context, String bookId);

    void startDetailActivity(Context context, String bookId, boolean isFullScreen);

    void startAllCommentActivity(Context activity, String bookId, String fromActivity);

    void startCommentDetailActivity(Context context, String id, String result, String fromType);

    /**
     * Opens the book's comment list (source: where it was opened, tagId: the tab to show).
     */
    void startBookCommentActivity(Context context, String bookId, String source, String tagId, boolean autoPublish,
                                  boolean autoToNo21, boolean fromPaySuccess);

    /**
     * Opens the book-ticket page for the book of ticketInfo.
     */
    void startBookTicket(Context context, BookTicketIntentEntity ticketInfo, boolean fromReader);

    void startReportActivity(Context context, String refer);

    /**
     * Overload without the flag; an implementation decides separately what each one opens.
     */
    void startLoginActivity(Context context, boolean isCloseToShelf);

    void startLoginActivity(Context context);

    /**
     * Same shape as startSingleCloseAdActivity below, with all three trailing arguments being
     * Strings.
     */
    void startCloseAdActivity(Context context, String pageName, String bookId, String from);

    void startSingleCloseAdActivity(Context context, String url, String from, String bookId);

    void startReadingRecordActivity(Context context);
}
