/*
 * Coordinates the reader's ad pieces for one activity: the constructor builds a loader, a bridge
 * and a fragment helper and registers for lifecycle events, initAdPositions turns requested
 * positions into views and modules, and onBookChanged loads configuration and then each module's
 * ads. The shared lists adViews and adModules are the hub: page ad building, ad-free switches and
 * showing checks read adViews, while lifecycle, animation, extra-ad and load calls fan out over
 * adModules. Reader counters live in the global word-link cache reached through AdManager.
 * onDestroy empties both lists and detaches from the activity.
 */
package com.torlebex.qmad.reader;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.torlebex.qmad.entity.ExtraAdEntity;
import com.torlebex.qmad.entity.RewardCoinConfigManager;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdConfigManager;
import unnamed.AdManager;
import unnamed.AdModule;
import com.torlebex.qmad.utils.AdUtil;
import unnamed.AdView;
import unnamed.FragmentAdHelper;
import unnamed.InChapterAdView;
import unnamed.LifecycleAdHelper;
import unnamed.PageAdBuilder;
import unnamed.ReaderAdBridge;
import unnamed.ReaderAdLoader;
import unnamed.StopAdView;

/**
 * 阅读器信息流广告管理器
 */
public class ReaderAdManager implements DefaultLifecycleObserver {
    /**
     * Holds the helper, bridge, stop and in-chapter views; PageAdBuilder receives this list, and
     * hasAdShowing and setAdFree scan it. It is final and is only cleared, never replaced.
     */
    public final List<AdView> adViews;

    /**
     * Receives every lifecycle, animation, extra-ad and load call. The bottom entrance is only
     * here, not in adViews, while the helper and bridge are only in adViews.
     */
    public List<AdModule> adModules;

    /**
     * Starts at 0 and moves only when createPageAdView actually produces a view.
     */
    public int currentPageIndex;

    /**
     * Starts null, so the first onBookChanged call always loads ads.
     */
    public String currentBookId;

    public FragmentActivity activity;

    public ReaderAdLoader adLoader;

    /**
     * 阅读器底部广告入口
     */
    public ReaderBottomAdEntrance bottomAdEntrance;

    public ReaderAdBridge adBridge;

    public FragmentAdHelper fragmentAdHelper;



    /**
     * Loader, bridge, helper and lists are built before registering, because addObserver can
     * replay onCreate/onStart/onResume at once and onResume walks adModules.
     */
    public ReaderAdManager(FragmentActivity activity) {
        this.activity = activity;
        initAdLoaders(activity);
        initFragmentAdHelper(activity);
        adViews = new ArrayList<>();
        adModules = new ArrayList<>();
        registerLifecycle(activity);
    }

    /**
     * 获取页面信息流广告
     *
     * @param isCanShowChapterAd 是否有信息流可以设置
     */
    public View createPageAdView(int pageIndex, String progress, boolean needTakeAd, boolean isCanShowChapterAd, boolean isCanShowChapterEndAd, int chapterIndex) {
        if (AdManager.isLogEnabled()) {
            LogCat.d("zjw", "pageIndex=" + pageIndex + "，isCanShowChapterAd=" + isCanShowChapterAd + ",isCanShowChapterEndAd=" + isCanShowChapterEndAd);
        }
        // Distance from the last page that got an ad, whichever direction the reader turns: from
        // page 3 to page 7, or from 7 to 3, gives 4.
        int absIndex = Math.abs(currentPageIndex - pageIndex);
        PageAdBuilder pageAdBuilder = new PageAdBuilder(adViews, currentPageIndex, progress, needTakeAd, isCanShowChapterAd, isCanShowChapterEndAd,
                0, absIndex, pageIndex, false, chapterIndex);
        ViewGroup adView = pageAdBuilder.build().getAdView();
        // A null view leaves currentPageIndex unchanged, so the next distance is still measured
        // from the last page that received an ad.
        if (adView != null) {
            currentPageIndex = pageIndex;
            if (isCanShowChapterAd) {
                // Scroll mode bumps counter key 4 and paged mode bumps key 1; both keys are reset
                // in initAdPositions.
                if (AdUtil.isScrollMode()) {
                    AdManager.getAdContext().getWordLinkCache().setCount(4, 1);
                } else {
                    AdManager.getAdContext().getWordLinkCache().setCount(1, 1);
                }
            }
        }
        return adView;
    }

    public void updateSplashCover(int pageIndex) {
        // The flag is true for every page except index 0.
        AdManager.getAdContext().getWordLinkCache().setCount(2, 1);
        AdManager.getAdContext().getSplashLinkAnimManager().setFlag("isNotCover", pageIndex != 0);
    }

    /**
     * Each call appends to both lists, so views and modules made here add to any made by earlier
     * calls.
     */
    public void initAdPositions(Position... positions) {
        //初始化阅读器广告相关计数
        AdManager.getAdContext().getWordLinkCache().resetCount(1, true);
        AdManager.getAdContext().getWordLinkCache().resetCount(3, true);
        AdManager.getAdContext().getWordLinkCache().resetCount(4, true);
        AdManager.getAdContext().getWordLinkCache().resetCount(2, true);
        // The helper and bridge go only into adViews, so they get no pause, resume or destroy
        // calls from this class.
        adViews.add(fragmentAdHelper);

        adViews.add(adBridge);
        for (Position position : positions) {
            // The checks are independent, so a position repeated in the arguments creates another
            // instance; a repeated bottom position keeps every entrance in adModules but only the
            // last one in bottomAdEntrance.
            if (position == Position.BOOK_BOTTOM_AD) {
                bottomAdEntrance = new ReaderBottomAdEntrance(activity);
                bottomAdEntrance.setAdLoader(adLoader);
                adModules.add(bottomAdEntrance);
            }
            if (position == Position.BOOK_STOP_AD) {
                StopAdView stopAdView = new StopAdView(activity);
                adViews.add(stopAdView);
                adModules.add(stopAdView);
            }
            if (position == Position.BOOK_IN_CHAPTER_AD) {
                InChapterAdView inChapterAdView = new InChapterAdView(activity);
                adViews.add(inChapterAdView);
                adModules.add(inChapterAdView);
            }
        }
    }

    public void onBookChanged(String bookId) {
        // A null bookId throws here. An unchanged id skips the reload but still refreshes the
        // splash link animation.
        if (!bookId.equals(currentBookId)) {
            loadBookAds(bookId);
        }
        currentBookId = bookId;
        AdManager.getAdContext().getSplashLinkAnimManager().refresh();
    }

    public final void initAdLoaders(Activity activity) {
        this.adLoader = new ReaderAdLoader(activity);
        // The bridge wraps this loader, so both are rebuilt together whenever this runs.
        this.adLoader.setListener(null);
        this.adBridge = new ReaderAdBridge(adLoader);
    }

    public final void initFragmentAdHelper(FragmentActivity activity) {
        this.fragmentAdHelper = new FragmentAdHelper(activity);
    }


    /**
     * 阅读广告
     *
     * @return 是否展示了停留广告或章中广告
     */
    public boolean hasAdShowing() {
        // Empty list short-circuits; otherwise the first stop or in-chapter view that reports
        // showing returns true.
        if (TextUtil.isEmpty(adViews)) {
            return false;
        }
        for (AdView adView : adViews) {
            if (adView instanceof StopAdView && ((StopAdView) adView).isStopAdShowing()) {
                return true;
            } else if (adView instanceof InChapterAdView && ((InChapterAdView) adView).isChapterAdShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 底部广告已经开始展示
     */
    public boolean isBottomAdShowing() {
        if (bottomAdEntrance != null) {
            // The answer comes from updateAdVisibility; without a bottom position from
            // initAdPositions this is always false.
            return bottomAdEntrance.updateAdVisibility();
        }
        return false;
    }

    public void notifyAnimation(int animation) {
        for (AdModule adModule : adModules) {
            adModule.onAnimationChanged(animation);
        }
    }

    /**
     * 章节信息流广告
     *
     */
    public void loadBookAds(String bookid) {
        //阅读器不同布局的 信息流广告位
        AdManager.getAdConfigManager().loadPositions(bookid, AdUtil.isScrollMode() ? Position.BOOK_SCROLL_AD : Position.BOOK_IN_CHAPTER_AD, Position.BOOK_STOP_AD, Position.BOOK_BOTTOM_AD, Position.AD_AGILE_TOUCH_TEXT);

        // Scroll mode swaps the in-chapter position for the scroll position in the first batch;
        // this second batch and the reward positions do not depend on the mode.
        AdConfigManager adConfigManager = AdManager.getAdConfigManager();
        adConfigManager.loadPositions(bookid, Position.OPERATE_WORD_LINK, Position.OPERATE_READER_MENU, Position.OPERATE_BOTTOM_WINDOW_NO_AD);
        AdManager.getAdConfigManager().loadRewardPositions(Position.REWARD_NO_AD, Position.REWARD_TEXT_LINK_NO_AD, Position.REWARD_TEXT_LINK_GET_COIN, Position.REWARD_FEEDBACK, Position.REWARD_CHAPTER_WATCH_VIDEO_FREE_AD, Position.REWARD_REPLACE_AD);
        // The word-link coin config is updated before the new book's coin config is loaded;
        // onDestroy repeats the same update.
        AdManager.getAdConfigManager().updateCoinConfig(Position.OPERATE_WORD_LINK, RewardCoinConfigManager.getInstance());
        AdManager.getAdConfigManager().loadCoinConfig(bookid, RewardCoinConfigManager.getInstance(), Position.OPERATE_WORD_LINK);
        // Modules load only after their positions were requested, and only modules created by
        // initAdPositions take part.
        for (AdModule adModule : adModules) {
            adModule.loadAd(bookid);
        }
    }


    public final void registerLifecycle(FragmentActivity activity) {
        activity.getLifecycle().addObserver(this);
    }

    public void setAdFree(boolean isAdFree, Position position) {
        // Positions other than these three are ignored.
        if (position == Position.BOOK_STOP_AD) {
            //阅读器停留点广告
            if (TextUtil.isNotEmpty(adViews)) {
                for (AdView adView : adViews) {
                    if (adView instanceof StopAdView) {
                        ((StopAdView) adView).setAdFree(isAdFree);
                    }
                }
            }
        } else if (position == Position.BOOK_IN_CHAPTER_AD) {
            //阅读器章中广告
            if (TextUtil.isNotEmpty(adViews)) {
                for (AdView adView : adViews) {
                    if (adView instanceof InChapterAdView) {
                        ((InChapterAdView) adView).setAdFree(isAdFree);
                    }
                }
            }
        } else if (position == Position.BOOK_BOTTOM_AD) {
            //阅读器底部广告
            if (bottomAdEntrance != null) {
                bottomAdEntrance.setAdFree(isAdFree);
            }
        }
    }

    public void setBannerView(ViewGroup mBannerView) {
        //填写banner用
        if (bottomAdEntrance != null) {
            // Does nothing until initAdPositions has created the bottom entrance, so call it
            // afterwards.
            bottomAdEntrance.attachContainer(mBannerView);
        }
    }

    public void onExtraAdChanged(ExtraAdEntity extra_ad) {
        for (AdModule adModule : adModules) {
            adModule.updateExtraAd(extra_ad);
        }
        // The constructor always sets adLoader, so this check only matters if the field is later
        // cleared.
        if (adLoader != null) {
            adLoader.setExtraAd(extra_ad);
        }
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        // Startup work is delegated to LifecycleAdHelper with this manager as context.
        LifecycleAdHelper.onCreate(this, owner);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        LifecycleAdHelper.onStart(this, owner);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        AdManager.getAdConfigManager().updateCoinConfig(Position.OPERATE_WORD_LINK, RewardCoinConfigManager.getInstance());
        for (AdModule adModule : adModules) {
            adModule.destroy();
        }
        // After clearing, later notify, load or lifecycle calls iterate empty lists and do
        // nothing.
        adModules.clear();
        adViews.clear();
        // activity is nulled here, so a second onDestroy skips the observer removal.
        if (activity != null) {
            activity.getLifecycle().removeObserver(this);
            activity = null;
        }
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        // Prices are saved each time the activity stops, not only on destroy.
        AdManager.getAdContext().getPricesStoreHandler().save();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        // Pause and resume reach only adModules, in insertion order.
        for (AdModule adModule : adModules) {
            adModule.pause();
        }
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        for (AdModule adModule : adModules) {
            adModule.resume();
        }
    }
}
