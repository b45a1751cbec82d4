/*
 * Supplies an IBookstoreBridge whose operations do nothing. Void methods ignore their arguments,
 * view and class getters return null, boolean checks return false, and the bind-phone prompt
 * yields an Observable holding false. The two factory methods, getShelfTopView and
 * getBsReaderPresenter, build a new anonymous object on every call. Those objects keep no fields,
 * so their methods can be called in any order. Any listener handed to them is dropped and never
 * invoked.
 */
package com.torlebex.qmreader.bridge.bookstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmreader.bridge.ad.entity.BaiduExtraFieldBridgeEntity;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmservice.reader.entity.KMBook;

import io.reactivex.Observable;

/**
 * Has no fields, so one instance can serve any number of callers and threads without shared state.
 */
public class DefaultBookStoreBridge implements IBookstoreBridge {

    /**
     * Ignores every argument, localReadTime included, so no vote is recorded and nothing is shown.
     */
    @Override
    public void doVote(@NonNull Context context, String bookId, String categoryChannel, String imgUrl, String title, String from, String bookTicketSwitch, long localReadTime) {
    }

    /**
     * Observable.just(false) emits one false and then completes as soon as it is subscribed, with
     * no dialog and no delay.
     */
    @Override
    public Observable<Boolean> tipBindPhoneDialog(Context context) {
        return Observable.just(false);
    }

    /**
     * Returns null, so a caller that needs this class gets no activity to launch; the two getters
     * below behave the same way.
     */
    @Override
    public Class<?> getTicketActivityClass() {
        return null;
    }

    @Override
    public Class<?> getChapterCommentActivityClass() {
        return null;
    }

    @Override
    public Class<?> getParagraphCommentActivityClass() {
        return null;
    }

    /**
     * Ignores both context and swipeRefreshLayout, so either may be null. Each call returns a
     * distinct object, so two results never compare equal by identity.
     */
    @Override
    public IShelfTopViewBridge getShelfTopView(@Nullable Context context, FrameLayout swipeRefreshLayout) {
        return new IShelfTopViewBridge() {
            @Override
            public View getView() {
                return null;
            }

            @Override
            public void setLoginLayoutVisibility(int status) {

            }

            @Override
            public void hideRedPoint() {

            }

            @Override
            public void setEditMode(boolean isEditMode) {

            }

            @Override
            public void setBannerPlaying(boolean isPlaying) {

            }

            @Override
            public void setBannerBookShowStat() {

            }

            // Returns false, and isFirstLoadSignIn below does too, so sign-in loading is never
            // reported as pending or first.
            @Override
            public boolean checkIsLoadSignIn() {
                return false;
            }

            @Override
            public boolean isFirstLoadSignIn() {
                return false;
            }

            @Override
            public void isRefresh(boolean isRefresh) {

            }

            @Override
            public void setBannerVisibility(boolean visible) {

            }

            @Override
            public void getBannerData() {

            }

            @Override
            public void getSignInInfo(boolean canChangeShowStyle) {

            }

        };
    }

    /**
     * Returns null for any context, so no emotion text view is provided.
     */
    @Override
    public TextView getEmotionTextView(Context context) {
        return null;
    }

    /**
     * Returns false for every activity, so the voice float ball is never allowed.
     */
    @Override
    public boolean canShowVoiceFloatBall(@NonNull Activity activity) {
        return false;
    }

    /**
     * baseProjectActivity is not read. A fresh presenter object is built per call, and because it
     * keeps no state, nothing carries over between two presenters obtained from separate calls.
     */
    @Override
    public IBsReaderPresenterBridge getBsReaderPresenter(BaseProjectActivity baseProjectActivity) {
        return new IBsReaderPresenterBridge() {
            // Discards the entity, so later calls on this presenter behave the same whatever field
            // was passed.
            @Override
            public void updateBaiduExtraField(BaiduExtraFieldBridgeEntity baiduExtraFieldEntity) {

            }

            @Override
            public boolean isSingleVipOpen() {
                return false;
            }

            @Override
            public void setWidth(int width) {

            }

            @Override
            public View getRewardView() {
                return null;
            }

            @Override
            public boolean isRewardOpen() {
                return false;
            }

            @Override
            public boolean isCommentOpen() {
                return false;
            }

            // The listener is not stored, so onUpdate never receives any ids.
            @Override
            public void setAuthorSaidUpdateListener(AuthorSaidUpdateListener authorSaidUpdateListener) {

            }

            // Returns null for any bookId, chapterTitle or height, so no recommendation view is
            // produced.
            @Override
            public View getRecommendBookView(String bookId, String chapterTitle, int outHeight) {
                return null;
            }

            @Override
            public void updateView() {

            }

            @Override
            public void addView(LinearLayout layout) {

            }

            @Override
            public void fitHeight(int height) {

            }

            @Override
            public void fitLandScapeAndNight(boolean isScrollModel, boolean isNight) {

            }

            @Override
            public void fitTopHeight(boolean isPageMode, int topMargin) {

            }

            // Returns false, and together with canShowChapterEndView returning false, no
            // chapter-end content is shown.
            @Override
            public boolean canShow() {
                return false;
            }

            @Override
            public void reset() {

            }

            // Returns false for every index, including negative ones, so no position ever counts
            // as in range.
            @Override
            public boolean isInRange(int visibleLast) {
                return false;
            }

            @Override
            public void onChapterChange(String bookId, int chapterCount, String oldPreloadChapterIds) {

            }

            // bookConfigResponseListener is never called, so onConfigResponse never arrives with
            // the chapter-comment flag.
            @Override
            public void onReaderOpenSuccess(KMBook kmBook, int loadErrorCount, BookConfigResponseListener bookConfigResponseListener) {

            }

            @Override
            public void onReadyEnterFinalChapter(KMBook kmBook, int truePage) {

            }

            @Override
            public void showBookReadingEval() {

            }

            @Override
            public void onViewShow(View... normalViews) {

            }

            @Override
            public View getObtainTicketReminderView(Context context) {
                return null;
            }

            @Override
            public void showObtainTicketReminderView() {

            }

            @Override
            public boolean canShowChapterEndView() {
                return false;
            }

            // Returns null for any bookId, which is consistent with hasAuthorSaid below always
            // answering false.
            @Override
            public View getAuthorSaidView(String bookId) {
                return null;
            }

            @Override
            public boolean hasAuthorSaid(String bookId) {
                return false;
            }

            @Override
            public View getChapterEndView(String bookId, int outHeight) {
                return null;
            }

            // The click listener is dropped, so its onClick is never triggered.
            @Override
            public void setClickListener(RewardGuideClickListener rewardGuideClickListener) {

            }

            @Override
            public void onDestroy() {

            }

            @Override
            public void registerEventBus() {

            }

            // Ignores requestCode, resultCode and data, so results routed here have no effect.
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

            }

            @Override
            public void showReaderTopGetCoinData(String readerBanner) {

            }

            @Override
            public View getReaderTopGetCoinView(Context context) {
                return null;
            }

            @Override
            public View getReaderMenuBookCommentView() {
                return null;
            }

            @Override
            public boolean isHasChapterComment() {
                return false;
            }

            // Neither this listener nor the ticket-reminder listener below is kept, so their ready
            // callbacks never fire.
            @Override
            public void setOnChapterEndDataReadyListener(OnChapterEndDataReadyListener onChapterEndDataReadyListener) {

            }

            @Override
            public void setOnTicketReminderReadyListener(OnTicketReminderReadyListener listener) {

            }
        };
    }
}
