/*
 * Declares what a reader screen asks of its presenter for content around the book text: reward,
 * recommendation, author-said, chapter-end and ticket-reminder views, comment and VIP flags, and
 * layout and lifecycle hooks. Results come back in two ways. Getters return Views or booleans
 * directly. The five nested callback interfaces report events later, once a caller registers them
 * through the matching setter or passes them into onReaderOpenSuccess.
 */
package com.torlebex.qmreader.bridge.bookstore;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.torlebex.qmreader.bridge.ad.entity.BaiduExtraFieldBridgeEntity;
import com.torlebex.qmservice.reader.entity.KMBook;

import java.util.ArrayList;

public interface IBsReaderPresenterBridge {
    void updateBaiduExtraField(BaiduExtraFieldBridgeEntity baiduExtraFieldEntity);

    boolean isSingleVipOpen();

    void setWidth(int width);

    View getRewardView();

    boolean isRewardOpen();

    boolean isCommentOpen();

    void setAuthorSaidUpdateListener(AuthorSaidUpdateListener listener);

    /**
     * Returns a View for the given book and chapter, sized using the int argument.
     */
    View getRecommendBookView(String bookId, String chapterTitle, int resultCode);

    void updateView();

    void addView(LinearLayout mPageFrameContainer);

    void fitHeight(int statusBarHeight);

    void fitLandScapeAndNight(boolean isLandscape, boolean isNight);

    void fitTopHeight(boolean scrollMode, int readerTopHeight);

    boolean canShow();

    void reset();

    /**
     * Answers whether the given last-visible index falls inside the range this presenter covers.
     */
    boolean isInRange(int visibleLast);

    void onChapterChange(String mBookId, final int mChapterIndex, String oldPreloadChapterIds);

    /**
     * bookConfigResponseListener is the way the book's configuration is reported back, through
     * onConfigResponse.
     */
    void onReaderOpenSuccess(KMBook kmBook, int loadErrorCount, BookConfigResponseListener bookConfigResponseListener);

    void onReadyEnterFinalChapter(KMBook kmBook, int truePage);

    void showBookReadingEval();

    /**
     * Varargs, so it may be called with zero views, giving an empty array.
     */
    void onViewShow(View... normalViews);

    View getObtainTicketReminderView(Context context);

    void showObtainTicketReminderView();

    boolean canShowChapterEndView();

    View getAuthorSaidView(String bookId);

    boolean hasAuthorSaid(String bookId);

    /**
     * Returns a View for the given chapter, sized using the outer height.
     */
    View getChapterEndView(String chapterId, int outerHeight);

    void setClickListener(RewardGuideClickListener rewardGuideClickListener);

    void onDestroy();

    void registerEventBus();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void showReaderTopGetCoinData(String readerBanner);

    View getReaderTopGetCoinView(Context context);

    View getReaderMenuBookCommentView();

    boolean isHasChapterComment();

    void setOnChapterEndDataReadyListener(OnChapterEndDataReadyListener onChapterEndDataReadyListener);

    void setOnTicketReminderReadyListener(OnTicketReminderReadyListener listener);

    /**
     * onUpdate receives a list of ids whenever author-said data changes.
     */
    public interface AuthorSaidUpdateListener {
        void onUpdate(ArrayList<String> ids);
    }

    /**
     * onConfigResponse reports whether chapter comments are open for the book.
     */
    interface BookConfigResponseListener {
        void onConfigResponse(boolean hasOpenChapterComment);
    }

    interface RewardGuideClickListener {
        void onClick();
    }

    /**
     * Signals that chapter-end data has been prepared and its view can be requested.
     */
    interface OnChapterEndDataReadyListener {
        void onChapterEndDataReady();
    }


    /**
     * Signals that the ticket-reminder data has been prepared.
     */
    interface OnTicketReminderReadyListener {
        void onTicketReminderReady();
    }
}
