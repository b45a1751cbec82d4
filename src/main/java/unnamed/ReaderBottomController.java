/*
 * Keeps the reader's bottom bar in step with the page ad manager. The bar is made of a bottom
 * layout widget, the updown container behind it and a description view below it, and one flag,
 * bottomShown, records whether the controller considers the bar shown. Reader events such as
 * chapter changes, page changes and scroll offsets call in here. Most paths end in
 * applyBottomVisibility, which flips the flag, informs the auto-read manager, animates or sets the
 * bar, then pushes the flag to the page widgets through updateReaderWidgets. While the bar is
 * hidden, seconds read without it accumulate until reportNoAdDuration sends and zeroes them.
 * setupBottomWidget installs listeners that release removes again.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;

import com.torlebex.newreader.pageprovider.PageFactory;
import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.bridge.ad.IPageAdManagerBridge;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.widget.read.ReaderWidget;
import com.torlebex.qmreader.widget.ReaderBottomLayoutWidget;
import com.torlebex.newreader.pageprovider.PageWrapper;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.HashMap;

import org.geometerplus.android.fbreader.FBReader;

public class ReaderBottomController {

    /**
     * onPageChanged puts GONE_TAG on bottomLayout when it forces a non-GONE bar to GONE, and the
     * visibility listener from setupBottomWidget clears the tag on the widget's next reported
     * change.
     */
    public static final String GONE_TAG = "GONE_FOR_TEMPORARILY";
    public static final String VISIBLE_TAG = "VISIBLE_FOR_TEMPORARILY";

    public final ReaderBottomLayoutWidget bottomLayout;
    public final View updownBottomLayout;
    public final View otherBottomDesc;
    public final FBReader reader;

    /**
     * In hide-bottom-ad mode, isBottomShown returns this flag instead of the widget's visibility,
     * and updateReaderWidgets copies it into every page wrapper, so it must be changed before
     * those widgets are refreshed.
     */
    public boolean bottomShown = false;

    /**
     * Whole seconds summed over hidden spans; each span is cut by integer division, so a 2500 ms
     * span adds 2. Only reportNoAdDuration sets it back to 0.
     */
    public long noAdReadSeconds;
    /**
     * Wall-clock milliseconds at which the current hidden span began; 0 means no span is open, and
     * then nothing is added when the bar reappears.
     */
    public long noAdStartTime;

    /**
     * currentChapterId is the id last accepted by onChapterChanged; lastChapterId is seeded from
     * the first chapter seen there and later moved forward by onPageChanged.
     */
    public String lastChapterId;
    public String currentChapterId;


    /**
     * findViewById only finds these views once the reader's layout is inflated, so the controller
     * must be built after that; the three view fields are never looked up again.
     */
    public ReaderBottomController(@NonNull FBReader reader) {
        this.reader = reader;
        bottomLayout = reader.findViewById(R.id.fl_reader_main_hint_bottom);
        updownBottomLayout = reader.findViewById(R.id.updown_bottom_linearlayout);
        otherBottomDesc = reader.findViewById(R.id.other_bottom_desc);
    }

    /**
     * Does nothing unless ads are on and the ad manager is in hide-bottom-ad mode, and ignores a
     * request that matches the current flag, so repeated calls are harmless. Showing closes the
     * open no-ad span into noAdReadSeconds; hiding opens a new span. isUserAction only matters
     * when hiding: an automatic hide tells the page factory and animates the bar out, while a user
     * hide drops the slogan at once.
     */
    public final void applyBottomVisibility(boolean show, boolean isUserAction) {
        if (reader.isNoAd() || !reader.getPageADManager().isHideBottomAD()) {
            return;
        }
        if (show) {
            if (bottomShown) {
                return;
            }
            // A zero start means no span is open. Example: start 10000 ms, now 73500 ms adds 63500
            // / 1000 = 63 seconds.
            if (0 != noAdStartTime) {
                long nowMillis = System.currentTimeMillis();
                noAdReadSeconds += (nowMillis - noAdStartTime) / 1000;
            }
            bottomShown = true;
            // In auto-slide mode the new bar state is set between a pause and a resume of
            // auto-read, so reading restarts with the bar already accounted for.
            if (reader.isAutoSlideReadMode()) {
                reader.getAutoReadManager().pauseAutoRead();
                reader.getAutoReadManager().setBottomShown(true);
                reader.getAutoReadManager().resumeAutoRead();
            }
            // A movable bar gets the theme colour behind it and slides in; showBottomAnimated's
            // end listener later makes that background transparent again. A fixed bar appears in
            // place on a transparent background.
            if (!ReaderSettings.isBottomFixed()) {
                updownBottomLayout.setBackgroundColor(getThemeBackgroundColor());
                bottomLayout.showOnSlideCondition(false);
                showBottomAnimated();
            } else {
                updownBottomLayout.setBackgroundColor(0);
                bottomLayout.showOnSlideCondition(false);
            }
            // Runs after the flag changes so each page widget receives the new value and rebuilds.
            updateReaderWidgets();
        } else {
            if (!bottomShown) {
                return;
            }
            if (reader.isNoAd()) {
                noAdStartTime = 0;
            } else {
                noAdStartTime = System.currentTimeMillis();
            }
            bottomShown = false;
            if (reader.isAutoSlideReadMode()) {
                reader.getAutoReadManager().pauseAutoRead();
                reader.getAutoReadManager().setBottomShown(false);
                reader.getAutoReadManager().resumeAutoRead();
            }
            if (!isUserAction) {
                updownBottomLayout.setBackgroundColor(0);
                PageFactory pageFactory = reader.getFBReaderApp().getPageFactory();
                pageFactory.setBottomShown(false);
                hideBottomAnimated();
            } else {
                updownBottomLayout.setBackgroundColor(0);
                bottomLayout.hideSloganDefault();
            }
            updateReaderWidgets();
        }
    }

    public final void applyBottomVisibilityAuto(boolean show) {
        applyBottomVisibility(show, false);
    }


    /**
     * In hide-bottom-ad mode with a movable bar, the bar is hidden through the user-action branch;
     * otherwise only the widget's extra views are removed. Either way the bottom ad is closed when
     * an ad manager exists.
     */
    public void dismissBottom() {
        if (reader.getPageADManager() != null
                && reader.getPageADManager().isHideBottomAD()
                && !ReaderSettings.isBottomFixed()) {
            applyBottomVisibility(false, true);
        } else {
            bottomLayout.removeExtraViews();
        }
        if (reader.getPageADManager() != null) {
            reader.getPageADManager().closeBottomAd();
        }
    }

    /**
     * Maps reader.getThemeType() to a background colour resource for the container; any value not
     * listed falls through to the default colour. The cast requires the reader to be a
     * BaseProjectActivity, or it throws ClassCastException.
     */
    public final int getThemeBackgroundColor() {
        switch (reader.getThemeType()) {
            case 3:
                return ((BaseProjectActivity) reader).
                        getResources().getColor(R.color.reader_bottom_view_night_bg_color);
            case 1:
                return ((BaseProjectActivity) reader).
                        getResources().getColor(R.color.reader_bottom_view_eye_bg_color);
            case 6:
                return ((BaseProjectActivity) reader).
                        getResources().getColor(R.color.reader_bottom_view_dark_bg_color);
            case 7:
                return ((BaseProjectActivity) reader).
                        getResources().getColor(R.color.reader_bottom_view_pink_bg_color);
            case 8:
                return ((BaseProjectActivity) reader).
                        getResources().getColor(R.color.reader_bottom_view_star_bg_color);
            case 2:
                return ((BaseProjectActivity) reader).
                        getResources().getColor(R.color.reader_bottom_view_refresh_bg_color);
            case -1:
                return ((BaseProjectActivity) reader).
                        getResources().getColor(R.color.reader_bottom_view_desert_bg_color);
            case 9:
                return ((BaseProjectActivity) reader).
                        getResources().getColor(R.color.reader_bottom_view_snow_bg_color);
            case 4:
                return ((BaseProjectActivity) reader).
                        getResources().getColor(R.color.reader_bottom_view_yellowish_bg_color);
            case 5:
                return ((BaseProjectActivity) reader).
                        getResources().getColor(R.color.reader_bottom_view_brown_bg_color);
            default:
                return ((BaseProjectActivity) reader).
                        getResources().getColor(R.color.reader_bottom_view_default_bg_color);
        }
    }

    /**
     * Without an ad manager, or outside hide-bottom-ad mode, the widget's actual visibility
     * decides; in that mode the controller's flag decides.
     */
    public boolean isBottomShown() {
        if (reader.getPageADManager() == null || !reader.getPageADManager().isHideBottomAD()) {
            return bottomLayout.getVisibility() == View.VISIBLE;
        }
        return bottomShown;
    }

    /**
     * Wires the widget to this controller. Any visibility change clears the tag set by
     * onPageChanged, and the ad state provider reads the page factory, the ad manager and
     * bottomShown each time it is asked, so it always reflects current state. release removes
     * these registrations.
     */
    public void setupBottomWidget(ReaderBottomLayoutWidget.ResetListener resetListener) {
        bottomLayout.setVisibilityChangeListener(new ReaderBottomLayoutWidget.VisibilityListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
                bottomLayout.setTag(null);
            }
        });
        bottomLayout.setResetListener(resetListener);
        bottomLayout.setAdStateProvider(new ReaderBottomLayoutWidget.AdStateProvider() {
            @Override
            public boolean isAdHidden() {
                // The provider answers false while the reader app or its page factory is not yet
                // available.
                if (reader.getFBReaderApp() != null) {
                    if (reader.getFBReaderApp().getPageFactory() != null) {
                        return reader.getFBReaderApp()
                                .getPageFactory().shouldHideBottom(0);
                    }
                }
                return false;
            }

            @Override
            public boolean isAdAllowed() {
                if(reader.getPageADManager() != null){
                    return reader.getPageADManager().isHideBottomAD();
                }
               return false;
            }

            @Override
            public boolean isAdReady() {
                return bottomShown;
            }
        });
        bottomLayout.refreshSlogan();
    }


    /**
     * Sets the starting flag. It is off for no-ad or young model. In hide-bottom-ad mode it
     * follows the fixed-bar setting and opens a no-ad span when off. Otherwise it is on and the
     * slogan is shown.
     */
    public void initBottomState() {
        if (reader.isNoAd() || BridgeManager.getAppUserBridge().isYoungModel()) {
            bottomShown = false;
        } else if (reader.getPageADManager() != null && reader.getPageADManager().isHideBottomAD()) {
            bottomShown = ReaderSettings.isBottomFixed();
            if (!bottomShown) {
                noAdStartTime = System.currentTimeMillis();
            }
        } else {
            bottomShown = true;
            bottomLayout.showSlogan();
        }
    }

    /**
     * Shows the bar without animation and without the hide-bottom-ad check, but only when the flag
     * is off; young model, no-ad and ReaderUtil.isAbFlagOne() each block it. It needs a non-null
     * reader app and page factory.
     */
    public void showBottom() {
        if (BridgeManager.getAppUserBridge().isYoungModel()) {
            return;
        }
        if (reader.isNoAd() || ReaderUtil.isAbFlagOne()) {
            return;
        }
        if (!bottomShown) {
            PageFactory pageFactory = reader.getFBReaderApp().getPageFactory();
            pageFactory.setBottomShown(true);
            bottomLayout.showOnSlideCondition(true);
            bottomShown = true;
        }
        if (reader.getPageADManager() != null) {
            reader.getPageADManager().isShowBottomView();
        }
    }

    /**
     * When the widget has no extra children, the flag is forced on first so that the automatic
     * hide that follows gets past applyBottomVisibility's matching-state check and really runs.
     * When the widget has children, the ad manager's answer decides.
     */
    public void refreshBottomAd() {
        if (reader.getPageADManager() != null) {
            if (!bottomLayout.hasExtraChildren()) {
                if (!reader.isNoAd()) {
                    bottomShown = true;
                    applyBottomVisibilityAuto(false);
                }
            } else {
                boolean shouldShow = reader.getPageADManager().isShowBottomView();
                applyBottomVisibilityAuto(shouldShow);
            }
        }
    }

    /**
     * Clears the flag directly without opening a no-ad span, unlike applyBottomVisibility, so time
     * hidden this way only counts after markNoAdStart runs.
     */
    public void hideBottomAndUnbindAd() {
        if (reader.getPageADManager() != null) {
            reader.getPageADManager().unDisplayAd();
        }
        bottomShown = false;
        bottomLayout.hideSloganDefault();
    }

    /**
     * Acts only when an ad manager exists. Young model hides the slogan but leaves the flag alone;
     * no-ad hides it and also clears the flag. Otherwise the slogan is shown, the flag is set and
     * the ad is displayed.
     */
    public void updateBottomAd() {
        if (reader.getPageADManager() != null) {
            if (BridgeManager.getAppUserBridge().isYoungModel()) {
                bottomLayout.hideSloganDefault();
            } else if (reader.isNoAd()) {
                bottomLayout.hideSloganDefault();
                bottomShown = false;
            } else {
                bottomLayout.showSlogan();
                if (!bottomLayout.hasExtraChildren()) {
                    bottomLayout.removeExtraViews();
                }
                bottomShown = true;
                if (reader.getPageADManager() != null) {
                    reader.getPageADManager().displayAd();
                }
            }
        }

    }

    /**
     * Undoes setupBottomWidget's registrations and stops any running bar or description animation.
     */
    public void release() {
        bottomLayout.clearResetListener();
        bottomLayout.clearAdStateProvider();
        bottomLayout.setVisibilityChangeListener(null);
        bottomLayout.clearAnimation();
        otherBottomDesc.clearAnimation();
    }

    /**
     * Turning single-book VIP on clears the flag; turning it off leaves the flag as it was. In
     * both cases the widget is told and its slogan is refreshed.
     */
    public void setSingleBookVip(boolean singleBookVip) {
        if (singleBookVip) {
            bottomShown = false;
        }
        bottomLayout.setSingleBookVip(singleBookVip);
        bottomLayout.refreshSlogan();
    }

    /**
     * Reports only in hide-bottom-ad mode with ads on. If the bar is hidden with a span open, time
     * up to now is added before sending. The total goes out as the "duration" parameter of the
     * reader_inchapter_noad_show event and is then zeroed.
     */
    public void reportNoAdDuration() {
        IPageAdManagerBridge adManager = reader.getPageADManager();
        if (adManager == null || !adManager.isHideBottomAD() || reader.isNoAd()) {
            return;
        }
        if (!bottomShown && !reader.isNoAd() && 0 != noAdStartTime) {
            long nowMillis = System.currentTimeMillis();
            noAdReadSeconds += (nowMillis - noAdStartTime) / 1000;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("duration", String.valueOf(noAdReadSeconds));
        ClickEventReporter.reportClickWithParams("reader_inchapter_noad_show", params);

        noAdReadSeconds = 0;
    }

    /**
     * Fades the bar and scrolls it down by offset × height. With height 150 and offset 0.4, alpha
     * becomes 0.6 and scrollY becomes -60. A visible description gets the same negative bottom
     * margin so it moves with the bar.
     */
    public void onPageScrolled(float positionOffset) {
        if (!reader.getPageADManager().isHideBottomAD() || bottomShown) {
            bottomLayout.setAlpha(1 - positionOffset);
            bottomLayout.scrollTo(0, (int) (-bottomLayout.getHeight() * positionOffset));

            // 底部描述跟随底部栏位移
            if (otherBottomDesc.getVisibility() == View.VISIBLE) {
                ViewGroup.MarginLayoutParams dmPar = (ViewGroup.MarginLayoutParams) otherBottomDesc.getLayoutParams();
                dmPar.setMargins(0, 0, 0,
                        (int) (-bottomLayout.getHeight() * positionOffset));
                otherBottomDesc.setLayoutParams(dmPar);
            }
        }
        // With the flag on, any offset other than 1.0 makes the bar visible again, undoing a GONE
        // set by onPageChanged.
        if (1.0f != positionOffset && bottomShown) {
            if (bottomLayout.getVisibility() != View.VISIBLE) {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Ignores a null chapter, a missing ad manager and a repeat of the current id. A movable bar
     * follows the ad manager's answer both ways, while a fixed bar can only be shown here and
     * never hidden. The first chapter seen also seeds lastChapterId.
     */
    public void onChapterChanged(KMChapter chapter) {
        if (reader.getPageADManager() == null || chapter == null) {
            return;
        }
        String newId = chapter.getChapterId();
        if (!TextUtils.isEmpty(currentChapterId) && newId.equals(currentChapterId)) {
            return;
        }
        if (!ReaderUtil.isAbFlagOne()) {
            boolean shouldShow = reader.getPageADManager().isShowBottomView();
            if (!ReaderSettings.isBottomFixed()) {
                applyBottomVisibilityAuto(shouldShow);
            } else if (shouldShow && !bottomShown) {
                applyBottomVisibilityAuto(true);
            }
        }

        if (TextUtils.isEmpty(currentChapterId)) {
            lastChapterId = newId;
        }
        currentChapterId = newId;
    }

    /**
     * While the reader's chapter still equals lastChapterId and the page factory does not ask to
     * hide the bar, the same show/hide rule as onChapterChanged is applied. Otherwise
     * lastChapterId is moved to the current chapter.
     */
    public void onPageChanged(int position) {
        if (reader.getFBReaderApp() == null || reader.getFBReaderApp().getPageFactory() == null) {
            return;
        }
        PageFactory pageFactory = reader.getFBReaderApp().getPageFactory();
        // 章节更新
        if (reader.getCurrentChapter() != null && reader.getPageADManager() != null && !TextUtils.isEmpty(lastChapterId)) {
            if (!pageFactory.shouldHideBottom(0) && lastChapterId.equals(reader.getCurrentChapter().getChapterId())) {
                if (!ReaderUtil.isAbFlagOne()) {
                    boolean shouldShow = reader.getPageADManager().isShowBottomView();
                    if (!ReaderSettings.isBottomFixed()) {
                        applyBottomVisibilityAuto(shouldShow);
                    } else if (shouldShow && !bottomShown) {
                        applyBottomVisibilityAuto(true);
                    }
                }
            } else {
                if (!(reader.getCurrentChapter().getChapterId().equals(lastChapterId))) {
                    lastChapterId = reader.getCurrentChapter().getChapterId();
                }
            }
        }

        // A movable bar is forced GONE whenever the page factory asks to hide it. The tag is set
        // after the visibility call, so a clearing listener run by this change cannot wipe it. The
        // description's margin goes back to 0 because the bar no longer offsets it.
        if (!ReaderSettings.isBottomFixed() && pageFactory.shouldHideBottom(0)) {
            int last = bottomLayout.getVisibility();
            bottomLayout.setVisibility(View.GONE);
            if (View.GONE != last) {
                bottomLayout.setTag(GONE_TAG);
            }

            // 底部描述跟随底部栏位移
            if (otherBottomDesc.getVisibility() == View.VISIBLE) {
                ViewGroup.MarginLayoutParams dmPar = (ViewGroup.MarginLayoutParams) otherBottomDesc.getLayoutParams();
                dmPar.setMargins(0, 0, 0, 0);
                otherBottomDesc.setLayoutParams(dmPar);
            }
        }
    }

    /**
     * Acts only while the bar is hidden. It starts a span at the current time, or stores 0 in
     * no-ad mode so nothing is counted; calling it again replaces the start of any open span.
     */
    public void markNoAdStart() {
        if (!bottomShown) {
            if (!reader.isNoAd()) {
                noAdStartTime = System.currentTimeMillis();
            } else {
                noAdStartTime = 0;
            }
        }
    }

    /**
     * Clears the flag without opening a span or refreshing page widgets, then lets the widget show
     * an ad if its provider allows it.
     */
    public void resetBottom() {
        bottomShown = false;
        bottomLayout.displayAdIfAllowed();
    }


    /**
     * Returns early without a page factory or view widget, but getFBReaderApp() itself must be
     * non-null. Direct ReaderWidget children that have a page wrapper receive the flag; text, ad,
     * loading and error pages are rebuilt, while cover pages never are.
     */
    public final void updateReaderWidgets() {
        if (reader.getFBReaderApp().getPageFactory() == null || reader.getViewWidget() == null) {
            return;
        }
        int childCount = reader.getViewWidget().getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = reader.getViewWidget().getChildAt(i);
            if (child instanceof ReaderWidget) {
                ReaderWidget readerWidget = (ReaderWidget) child;
                PageWrapper pageWrapper = readerWidget.getPageWrapper();
                if (pageWrapper == null) {
                    continue;
                }
                pageWrapper.setBottomShown(bottomShown);

                if (!pageWrapper.isCoverPage()
                        && (pageWrapper.isTextPage() || pageWrapper.isAdPage()
                        || pageWrapper.isLoadingPage()
                        || pageWrapper.isErrorPage())) {
                    readerWidget.rebuildChildViews();
                }
            }
        }
    }


    /**
     * Undoes onPageScrolled's fade and scroll on the bar; visibility is restored only when the
     * flag is on.
     */
    public void restoreBottomPosition() {
        bottomLayout.setAlpha(1);
        bottomLayout.scrollTo(0, 0);
        if (bottomLayout.getVisibility() != View.VISIBLE && bottomShown) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears any running animation first so an unfinished show is replaced. The bar then slides
     * down by its own height while fading to 0 over 300 ms, and the description slides the same
     * distance. At the end, the slogan is hidden only if the flag is still off and the activity is
     * not finishing, so a show made in the meantime is not undone.
     */
    public final void hideBottomAnimated() {
        bottomLayout.clearAnimation();
        otherBottomDesc.clearAnimation();
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, bottomLayout.getHeight());
        animation.setDuration(300);
        animation.setInterpolator(new LinearInterpolator());
        AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
        alphaAnim.setDuration(300);
        animationSet.addAnimation(animation);
        animationSet.addAnimation(alphaAnim);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!reader.isFinishing() && !bottomShown) {
                    bottomLayout.hideSloganDefault();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bottomLayout.startAnimation(animationSet);

        TranslateAnimation desAnim = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, bottomLayout.getHeight());
        desAnim.setDuration(300);
        desAnim.setInterpolator(new LinearInterpolator());
        otherBottomDesc.startAnimation(desAnim);
    }

    /**
     * The bar slides up from dp_52 below its place while fading from 0 to 1 over 300 ms, and the
     * description starts one bar height lower. The end listener clears the container background
     * and re-shows the bar only if the flag is still on.
     */
    public final void showBottomAnimated() {
        bottomLayout.clearAnimation();
        otherBottomDesc.clearAnimation();
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_52),
                TranslateAnimation.ABSOLUTE, 0);
        animation.setDuration(300);
        animation.setInterpolator(new LinearInterpolator());
        AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
        alphaAnim.setDuration(300);
        animationSet.addAnimation(animation);
        animationSet.addAnimation(alphaAnim);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!reader.isFinishing() && bottomShown) {
                    updownBottomLayout.setBackgroundColor(0);
                    bottomLayout.showOnSlideCondition(false);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bottomLayout.startAnimation(animationSet);

        TranslateAnimation desAnim = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, bottomLayout.getHeight(),
                TranslateAnimation.ABSOLUTE, 0);
        desAnim.setDuration(300);
        desAnim.setInterpolator(new LinearInterpolator());
        otherBottomDesc.startAnimation(desAnim);
    }

    public com.torlebex.qmreader.widget.ReaderBottomLayoutWidget getBottomWidget() {
        return bottomLayout;
    }
};
