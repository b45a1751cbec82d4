/*
 * Drives the paragraph-comment overlays in the reader screen: the on/off switch popup, a one-time
 * guide bubble pointing at the switch, a reward guide view supplied by the presenter bridge, and a
 * one-time long-click guide dialog. bindLayout stores rootView and guideContainer. It runs from
 * showParaSwitch and from updateParaSwitchState with a non-null root, and showParaCommentGuide and
 * showRewardGuide use those fields without binding, so a bind must come first. paraCommentOpen is
 * written only by updateParaSwitchState and gates the guide bubble. The one-shot flags are stored
 * in preferences, so each guide, once marked used, is skipped on later calls.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.base.BaseReadActivity;
import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.bridge.bookstore.IBsReaderPresenterBridge;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.ui.ParaSwitchView;
import com.torlebex.qmreader.reader.widget.read.ReaderView;
import com.torlebex.qmreader.reader.widget.read.ReaderWidget;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmutil.devices.KMScreenUtil;

import org.geometerplus.android.fbreader.FBReader;

/**
 * 段评
 */
public class ParaCommentGuideHelper {
    public FBReader reader;
    public FrameLayout guideContainer;
    public RelativeLayout rootView;
    public ParaSwitchView paraSwitchView;
    /**
     * Holds the one-shot flags KEY_PARA_COMMENT_SWITCH_GUIDE_USED,
     * KEY_LONG_CLICK_PARA_COMMENT_GUIDE_USED and KEY_REWARD_GUIDE_USED.
     */
    public MmkvEditor preferences;
    /**
     * Written only in updateParaSwitchState; refreshParaCommentOn and refreshParaCommentOff pass
     * the current value back unchanged.
     */
    public boolean paraCommentOpen;
    /**
     * 打赏引导View
     */
    public View rewardView;
    /**
     * 第一次段评功能引导View
     */
    public View guideView;
    /**
     * Fetched lazily by showRewardGuide and cleared by removeRewardView, so the next
     * showRewardGuide asks the reader for a fresh bridge and view.
     */
    public IBsReaderPresenterBridge rewardBridge;

    public ParaCommentGuideHelper(FBReader reader) {
        this.reader = reader;
        preferences = ReaderStorage.getReaderMmkv();
    }

    /**
     * Dropping the reference does not let the bubble reappear, because showParaCommentGuide has
     * already stored its used flag.
     */
    public final void removeGuideView() {
        if (null != guideView && null != guideView.getParent()) {
            ((ViewGroup) guideView.getParent()).removeView(guideView);
        }
        guideView = null;
    }

    /**
     * 移除打赏引导View
     */
    public final void removeRewardView() {
        if (null != rewardView && null != rewardView.getParent()) {
            ((ViewGroup) rewardView.getParent()).removeView(rewardView);
            // The used flag is stored only when the view was actually attached; a reward view that
            // was never added leaves the flag untouched.
            preferences.putBoolean("KEY_REWARD_GUIDE_USED", true);
        }
        rewardView = null;
        rewardBridge = null;
    }

    public void refreshParaCommentOn() {
        if (null != reader && null != reader.getParaCommentManager()) {
            reader.getParaCommentManager().setCommentConfig(true);
        }
        // Only the manager's comment config changes here; the switch is redrawn with the existing
        // paraCommentOpen value.
        updateParaSwitchState(rootView, paraCommentOpen);
    }

    public void refreshParaCommentOff() {
        if (null != reader && null != reader.getParaCommentManager()) {
            reader.getParaCommentManager().setCommentConfig(false);
        }
        updateParaSwitchState(rootView, paraCommentOpen);
    }

    public void showParaSwitch(RelativeLayout rootView) {

        // The switch counts as open when either font manager flag equals "1"; the same test
        // chooses the on or off click event.
        boolean isOpen =
                "1".equals(ReaderEngine.getInstance().getFontManager().getFlagA())
                        || "1".equals(ReaderEngine.getInstance().getFontManager().getFlagB());
        if (isOpen) {
            ClickEventReporter.reportClick("reader_paracomment_on_click");
        } else {
            ClickEventReporter.reportClick("reader_paracomment_off_click");
        }
        // Must run before this.rootView is used below, and it also closes the reward and guide
        // overlays so they do not stack under the popup.
        bindLayout(rootView);
        removeRewardView();
        removeGuideView();
        // The popup is created once and reused, and it receives this helper through
        // setParaCommentGuideContainer.
        if (null == paraSwitchView) {
            paraSwitchView = new ParaSwitchView(this.rootView.getContext());
            paraSwitchView.setParaCommentGuideContainer(this);
        }
        // Works as a toggle: a detached popup is shown in rootView, and an attached one is hidden.
        if (null == paraSwitchView.getParent()) {
            paraSwitchView.show(this.rootView);
        } else {
            paraSwitchView.hide();
        }
    }

    public void hideParaSwitch() {
        removeRewardView();
        removeGuideView();
        if (null != paraSwitchView) {
            paraSwitchView.hide();
        }
    }

    public final boolean isSpecialBookType() {
        // Returns false when the reader or its base book is missing, and true only for book type
        // "1".
        return null != reader && null != reader.getBaseBook() ? "1".equals(reader.getBaseBook().getBookType()) : false;
    }

    public final boolean isYoungMode() {
        return BridgeManager.getAppUserBridge().isYoungModel();
    }

    public void showParaCommentGuide() {
        // The bubble is skipped for book type "1", in young mode, once it has been shown, or while
        // paragraph comments are off.
        if (isSpecialBookType() || isYoungMode() ||
                preferences.getBoolean("KEY_PARA_COMMENT_SWITCH_GUIDE_USED", false) || !paraCommentOpen) {
            return;
        }
        //是否是封面章章节
        ReaderView readerView = reader.getViewWidget();
        if (readerView == null) return;
        ReaderWidget readerWidget = (ReaderWidget) readerView.getCurrentView();
        // If the widget or page wrapper is missing, the checks are skipped and the bubble is still
        // shown; otherwise an unavailable page or the "COVER" chapter suppresses it.
        if (readerWidget != null && readerWidget.getPageWrapper() != null) {
            if (!readerWidget.getPageWrapper().isPageAvailable()) {
                return;
            }
            KMChapter chapter = readerWidget.getPageWrapper().getCurrentPage().getChapter();
            if (chapter != null && "COVER".equals(chapter.getChapterId())) {
                return;
            }
        }
        // The bubble is inflated only when none is held. It goes into guideContainer (menu_mid),
        // so bindLayout must have run.
        if (null == guideView) {
            guideView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.reader_para_comment_guide, null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            guideView.setLayoutParams(layoutParams);
            guideContainer.addView(guideView);
            // Posting waits for layout so that getLeft and getWidth return measured values instead
            // of 0.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    if (rootView != null) {
                        TextView textView = rootView.findViewById(R.id.para_switch);
                        View childAt = rootView.findViewById(R.id.ll_menu_top_container);
                        if (textView.getVisibility() == View.VISIBLE) {
                            int paraSwitchWidth = textView.getWidth();
                            // The offset is the switch's horizontal centre within rootView minus
                            // half of 10dp. Example: container left 20, switch left 100, width 60,
                            // and 10dp equal to 30px give 20 + (100 + 30) - 15 = 135.
                            int arrowOffsetX = childAt.getLeft() + (textView.getLeft() + (paraSwitchWidth / 2)) - (KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 10) / 2);
                            if (null != guideView) {
                                guideView.findViewById(R.id.para_guide_arrow).setTranslationX(arrowOffsetX);
                            }
                        }
                    }
                }
            });
            // Stored immediately, before the posted positioning runs, so every later call returns
            // at the gate above.
            preferences.putBoolean("KEY_PARA_COMMENT_SWITCH_GUIDE_USED", true);
        }
    }

    public void showLongClickGuideDialog() {
        if (!preferences.getBoolean("KEY_LONG_CLICK_PARA_COMMENT_GUIDE_USED", false)) {
            if (null != reader) {
                // The dialog is looked up through the activity's dialog helper and registered
                // there if absent.
                LongClickParaGuideDialog longClickParaGuideDialog = ((BaseProjectActivity) reader).getDialogHelper().getDialog(LongClickParaGuideDialog.class);
                if (null == longClickParaGuideDialog) {
                    ((BaseProjectActivity) reader).getDialogHelper().addDialog(LongClickParaGuideDialog.class);
                }
                // Fetched again because the first lookup returned null when the dialog had not
                // been registered yet.
                longClickParaGuideDialog = ((BaseProjectActivity) reader).getDialogHelper().getDialog(LongClickParaGuideDialog.class);
                ((BaseProjectActivity) reader).getDialogHelper().showDialog(LongClickParaGuideDialog.class);
                if (null != longClickParaGuideDialog) {
                    // The title is set after showDialog and only when the helper returned an
                    // instance.
                    longClickParaGuideDialog.setTitle(reader.getString(R.string.reader_comment_guide_title));
                }
                // Written only when reader is non-null, so a null reader leaves the guide pending.
                preferences.putBoolean("KEY_LONG_CLICK_PARA_COMMENT_GUIDE_USED", true);
            }
        }
    }

    /**
     * 展示打赏引导View
     */
    public void showRewardGuide() {
        // The bridge and its view are fetched only once per cycle; removeRewardView clears both.
        if (null == rewardBridge) {
            rewardBridge = reader.getBsReaderPresenter();
            if (null != rewardBridge) {
                rewardView = rewardBridge.getRewardView();
            }
        }
        // With no bridge, or a bridge that refuses, the helper falls back to the paragraph-comment
        // guide bubble.
        if (null == rewardBridge || !rewardBridge.canShow()) {
            showParaCommentGuide();
            return;
        }
        if (null != rewardView) {
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT for both width and height, so the reward
            // view covers rootView.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
            rewardView.setLayoutParams(params);
            rootView.addView(rewardView);
        }
        // Only in full-screen mode is the reward view told where the top menu ends. The
        // measurement is posted so the menu has been laid out.
        if (((BaseReadActivity) reader).isFullScreenMode()) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    if (rootView != null && rewardBridge != null) {
                        View topContainer = rootView.findViewById(R.id.menu_top);
                        if (topContainer != null) {
                            // Passes the menu's bottom edge, for example top 0 plus height 150
                            // gives 150.
                            rewardBridge.fitHeight(topContainer.getHeight() + topContainer.getTop());
                        }
                    }
                }
            });
        }

        rewardBridge.setClickListener(new IBsReaderPresenterBridge.RewardGuideClickListener() {
            @Override
            public void onClick() {
                // On a reward click the guide bubble is shown first, then the reward view is
                // removed, which stores the reward flag.
                showParaCommentGuide();
                removeRewardView();
            }
        });
    }

    /**
     * Marks the long-click guide as seen without showing it, so showLongClickGuideDialog will do
     * nothing afterwards.
     */
    public void markLongClickGuideUsed() {
        if (!preferences.getBoolean("KEY_LONG_CLICK_PARA_COMMENT_GUIDE_USED", false)) {
            preferences.putBoolean("KEY_LONG_CLICK_PARA_COMMENT_GUIDE_USED", true);
        }
    }

    public void bindLayout(RelativeLayout rootView) {
        this.rootView = rootView;
        // The guide bubble is added to this container, the middle menu area.
        guideContainer = rootView.findViewById(R.id.menu_mid);
    }

    public void updateParaSwitchState(RelativeLayout rootView, boolean paraCommentEnabled) {
        // Stored before the null check, so the flag updates even when no layout is available to
        // redraw.
        paraCommentOpen = paraCommentEnabled;
        if (null == rootView) {
            return;
        }
        bindLayout(rootView);
        TextView paraSwitch = rootView.findViewById(R.id.para_switch);
        if (null != paraSwitch) {
            if (paraCommentEnabled) {
                Drawable drawable;
                // The icon reflects the font manager flags, while visibility follows
                // paraCommentEnabled; dark mode and the flags select one of four drawables.
                boolean isOpen =
                        "1".equals(ReaderEngine.getInstance().getFontManager().getFlagA())
                                || "1".equals(ReaderEngine.getInstance().getFontManager().getFlagB());
                if (BridgeManager.getAppUserBridge().isDarkMode()) {
                    drawable = isOpen ?
                            ((BaseProjectActivity) reader).getResources().getDrawable(R.drawable.reader_para_menu_selector_open_night_selector) :
                            ((BaseProjectActivity) reader).getResources().getDrawable(R.drawable.reader_para_menu_selector_close_night_selector);
                } else {
                    drawable = isOpen ?
                            ((BaseProjectActivity) reader).getResources().getDrawable(R.drawable.reader_para_menu_selector_open_selector_selector) :
                            ((BaseProjectActivity) reader).getResources().getDrawable(R.drawable.reader_para_menu_selector_close_selector);
                }
                paraSwitch.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

                paraSwitch.setVisibility(View.VISIBLE);
            } else {
                paraSwitch.setVisibility(View.GONE);
            }
            boolean isBasicModel = BridgeManager.getAppUserBridge().isBasicModel();
            // In basic mode the switch is forced visible even when paragraph comments are
            // disabled.
            if (isBasicModel) {
                paraSwitch.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Affects only the switch popup; the switch icon's night variant is chosen in
     * updateParaSwitchState.
     */
    public void setDarkMode(boolean isDarkMode) {
        if (null != paraSwitchView) {
            paraSwitchView.setDark(isDarkMode);
        }
    }
}
