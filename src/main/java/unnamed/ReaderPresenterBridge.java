/*
 * Adapts a ReaderMenuContract presenter to the IBsReaderPresenterBridge interface. Each call goes
 * either to the presenter or to one of its sub-controllers: recommend, comment menu, ad, TTS or
 * footer. Calls to a sub-controller are guarded: void methods do nothing, boolean queries return
 * false and view getters return null when that controller is absent. Calls made straight on the
 * presenter have no guard. Listener arguments are wrapped in the sub-controller's own listener
 * types, and a wrapper drops the event when the caller passed null.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.torlebex.qmreader.bridge.ad.entity.BaiduExtraFieldBridgeEntity;
import com.torlebex.qmreader.bridge.bookstore.IBsReaderPresenterBridge;
import com.torlebex.qmservice.reader.entity.KMBook;

import java.util.ArrayList;

public class ReaderPresenterBridge implements IBsReaderPresenterBridge {
    /**
     * Footer controller cached by obtainRewardPresenter; while it is null, every call looks it up
     * again.
     */
    public AdBannerView rewardPresenter;
    public ReaderMenuContract presenter;

    public ReaderPresenterBridge(ReaderMenuContract presenter) {
        this.presenter = presenter;
    }

    /**
     * Asks the presenter only while nothing is cached, so the first non-null footer controller is
     * reused for the life of this bridge.
     */
    public final AdBannerView obtainRewardPresenter() {
        if (rewardPresenter == null) {
            rewardPresenter = presenter.getFooterController();
        }
        return rewardPresenter;
    }

    /**
     * Forwarded unchanged, with no filtering by request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onChapterChange(String chapterId, int chapterIndex, String preLoadChapterIds) {
        presenter.onChapterChange(chapterId, chapterIndex, preLoadChapterIds);
    }

    /**
     * Recommend-controller calls do nothing when the presenter returns no recommend controller.
     */
    @Override
    public void updateView() {
        if (presenter.getRecommendController() != null) {
            presenter.getRecommendController().updateView();
        }
    }

    @Override
    public void fitLandScapeAndNight(boolean isLandScape, boolean isNight) {
        if (presenter.getRecommendController() != null) {
            presenter.getRecommendController().fitLandScapeAndNight(isLandScape, isNight);
        }
    }

    /**
     * Returns false rather than failing when there is no comment menu.
     */
    @Override
    public boolean canShowChapterEndView() {
        return presenter.getCommentMenu() != null && presenter.getCommentMenu().canShowChapterEndView();
    }

    @Override
    public void reset() {
        if (presenter.getCommentMenu() != null) {
            presenter.getCommentMenu().reset();
        }
    }

    @Override
    public boolean isRewardOpen() {
        return presenter.getCommentMenu() != null && presenter.getCommentMenu().isRewardOpen();
    }

    @Override
    public void showBookReadingEval() {
        if (presenter.getCommentMenu() != null) {
            presenter.getCommentMenu().showBookReadingEval();
        }
    }

    @Override
    public boolean isHasChapterComment() {
        return presenter.getCommentMenu() != null && presenter.getCommentMenu().isHasChapterComment();
    }

    @Override
    public View getReaderMenuBookCommentView() {
        return presenter.getReaderMenuBookCommentView();
    }

    @Override
    public boolean isCommentOpen() {
        return presenter.isCommentOpen();
    }

    /**
     * The caller gets the result only through its listener, which is adapted to the presenter's
     * listener type; a null listener is allowed and simply receives nothing.
     */
    @Override
    public void onReaderOpenSuccess(KMBook kmBook, int chapterIndex, BookConfigResponseListener listener) {
        presenter.requestConfig(kmBook, chapterIndex, new ReaderMenuContract.ConfigResponseListener() {
            @Override
            public void onConfigResponse(boolean commentOpen) {
                if (listener != null) {
                    listener.onConfigResponse(commentOpen);
                }
            }
        });
    }

    /**
     * Returns null when there is no comment menu, so callers must handle a missing chapter-end
     * view.
     */
    @Override
    public View getChapterEndView(String chapterId, int outHeight) {
        if (presenter.getCommentMenu() != null) {
            return presenter.getCommentMenu().getChapterEndView(chapterId, outHeight);
        }
        return null;
    }

    @Override
    public boolean isSingleVipOpen() {
        return presenter.isSingleVipOpen();
    }

    /**
     * When there is no comment menu, the caller's listener is not registered anywhere and is
     * dropped.
     */
    @Override
    public void setOnChapterEndDataReadyListener(final OnChapterEndDataReadyListener listener) {
        if (presenter.getCommentMenu() != null) {
            presenter.getCommentMenu().setOnChapterEndDataReadyListener(new ChapterEndViewProvider.ChapterEndDataListener() {
                @Override
                public void onChapterEndDataReady() {
                    if (listener != null) {
                        listener.onChapterEndDataReady();
                    }
                }
            });
        }
    }

    @Override
    public void setWidth(int width) {
        if (presenter.getAdController() != null) {
            presenter.getAdController().setWidth(width);
        }
    }

    @Override
    public void addView(LinearLayout parent) {
        if (presenter.getRecommendController() != null) {
            presenter.getRecommendController().addView(parent);
        }
    }

    /**
     * Tears down the ad controller before the comment menu; the footer and recommend controllers
     * are not called here.
     */
    @Override
    public void onDestroy() {
        if (presenter.getAdController() != null) {
            presenter.getAdController().onDestroy();
        }
        if (presenter.getCommentMenu() != null) {
            presenter.getCommentMenu().onDestroy();
        }
    }

    /**
     * Returns the footer controller itself when it is a View and null otherwise; no new view is
     * built.
     */
    @Override
    public View getRewardView() {
        obtainRewardPresenter();
        return rewardPresenter instanceof View ? (View) rewardPresenter : null;
    }

    /**
     * obtainRewardPresenter is called twice; once a value is cached, both calls return the same
     * object.
     */
    @Override
    public void fitHeight(int addHeight) {
        if (obtainRewardPresenter() != null) {
            obtainRewardPresenter().fitHeight(addHeight);
        }
    }

    @Override
    public boolean canShow() {
        return obtainRewardPresenter() != null && obtainRewardPresenter().canShow();
    }

    /**
     * The caller's listener is wrapped in the footer's ClickCallback and is set only when a footer
     * controller exists.
     */
    @Override
    public void setClickListener(final RewardGuideClickListener listener) {
        if (obtainRewardPresenter() != null) {
            obtainRewardPresenter().setClickListener(new AdBannerView.ClickCallback() {
                @Override
                public void onClick() {
                    if (listener != null) {
                        listener.onClick();
                    }
                }
            });
        }
    }

    @Override
    public void onReadyEnterFinalChapter(KMBook kmBook, int readTime) {
        presenter.onReadyEnterFinalChapter(kmBook, readTime);
    }

    /**
     * Chapter id lists from the ad controller's author-said updates reach the callback unchanged.
     */
    @Override
    public void setAuthorSaidUpdateListener(final AuthorSaidUpdateListener callback) {
        if (presenter.getAdController() != null) {
            presenter.getAdController().setUpdateListener(new AuthorSaidView.UpdateListener() {
                @Override
                public void onUpdate(ArrayList<String> chapterIdList) {
                    if (callback != null) {
                        callback.onUpdate(chapterIdList);
                    }
                }
            });
        }
    }

    /**
     * False for any chapter id when there is no ad controller.
     */
    @Override
    public boolean hasAuthorSaid(String chapterId) {
        return presenter.getAdController() != null && presenter.getAdController().hasAuthorSaid(chapterId);
    }

    @Override
    public View getAuthorSaidView(String chapterId) {
        if (presenter.getAdController() != null) {
            return presenter.getAdController().getAuthorSaidView(chapterId);
        }
        return null;
    }

    @Override
    public void registerEventBus() {
        if (presenter.getAdController() != null) {
            presenter.getAdController().registerEventBus();
        }
    }

    /**
     * The top coin view and the ticket reminder view come from the TTS controller; without one,
     * these getters return null and the show and fit calls do nothing.
     */
    @Override
    public View getReaderTopGetCoinView(Context context) {
        if(presenter.getTtsController() !=null){
            return  presenter.getTtsController().getReaderTopGetCoinView(context);
        }
        return null;
    }

    @Override
    public void showReaderTopGetCoinData(String data) {
        if(presenter.getTtsController() !=null){
            presenter.getTtsController().showReaderTopGetCoinData(data);
        }
    }

    @Override
    public void fitTopHeight(boolean showSystemUI, int screenBangHeight) {
        if(presenter.getTtsController() !=null){
            presenter.getTtsController().fitTopHeight(showSystemUI,screenBangHeight);
        }
    }

    /**
     * The range check goes straight to the presenter with no guard.
     */
    @Override
    public boolean isInRange(int chapterIndex) {
        return presenter.isInRange(chapterIndex);
    }

    @Override
    public View getObtainTicketReminderView(Context context) {
        if(presenter.getTtsController() !=null){
            return presenter.getTtsController().getObtainTicketReminderView(context);
        }
        return null;
    }


    /**
     * The reminder listener is wrapped only when a TTS controller exists; otherwise it is dropped.
     */
    @Override
    public void setOnTicketReminderReadyListener(final OnTicketReminderReadyListener listener) {
        if (presenter.getTtsController() != null) {
            presenter.getTtsController().setOnTicketReminderReadyListener(new ReaderTopCoinView.TicketReminderReadyListener() {
                @Override
                public void onTicketReminderReady() {
                    if(listener != null ){
                        listener.onTicketReminderReady();
                    }
                }
            });
        }
    }

    @Override
    public void showObtainTicketReminderView() {
        if(presenter.getTtsController() !=null){
            presenter.getTtsController().showObtainTicketReminderView();
        }
    }

    /**
     * Converts the bridge-side entity with the mapper's toEntity before the presenter binds it.
     */
    @Override
    public void updateBaiduExtraField(BaiduExtraFieldBridgeEntity baiduExtraFieldEntity) {
        presenter.bindBaiduExtraField(BaiduExtraFieldMapper.toEntity(baiduExtraFieldEntity));
    }

    @Override
    public View getRecommendBookView(String bookId, String chapterId, int chapterIndex) {
        return presenter.getRecommendBookView(bookId, chapterId, chapterIndex);
    }

    /**
     * The varargs array is passed on to the presenter as the same array.
     */
    @Override
    public void onViewShow(View... views) {
        presenter.onViewShow(views);
    }
}
