/*
 * Keeps the top and bottom info bars of the up-down reading mode in step with the reader activity.
 * initViews must run first: it looks up the bars, the background view and the voice start page in
 * the activity layout, links the top bar back to this controller, and applies the saved mode
 * through setUpdownVisible. After that, callers drive the controller through
 * refresh(UpDownLocation, ...). That method dispatches to redraws, notch padding or a mode switch,
 * depending on the location passed.
 */
package com.torlebex.qmreader.reader.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.base.BaseReadActivity;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmutil.devices.KMScreenUtil;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary;

import unnamed.ReaderEngine;
import unnamed.NotchUtil;
import unnamed.ReaderSettings;

public class ReaderUpDownController {
    public FBReader reader;
    public UpdownTopView topView;
    public UpdownBottmView bottomView;
    public ViewGroup bottomLayout;
    public View voiceStartPage;
    public UpDownBgView upDownBgView;
    /**
     * Posted with a 300 ms delay by refresh(BOTH). Reposting it first removes any pending
     * copy, so bursts of requests collapse into one redraw.
     */
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            refresh(ReaderUpDownController.this);
        }
    };

    public ReaderUpDownController(FBReader reader) {
        this.reader = reader;
    }

    /**
     * Only the left padding of the three bars changes. It becomes the notch's left safe inset when
     * the font manager wants notch fitting and the status bar option is off, and 0 otherwise; e.g.
     * fit true, status bar off and an inset of 80 give a left padding of 80. The top inset still
     * goes to the top bar when the other views are missing.
     */
    public final void updatePadding(boolean immersive, int top) {
        if (bottomLayout != null && topView != null && bottomView != null) {
            boolean fit = ReaderEngine.getInstance().getFontManager().shouldFitNotch();
            boolean showStatusBar = ((ZLAndroidLibrary) ZLibrary.Instance()).ShowStatusBarOption.getValue();
            int padding = NotchUtil.getSafeInsetRect().left;

            if (!fit || showStatusBar) {
                bottomLayout.setPadding(0, bottomLayout.getPaddingTop(), bottomLayout.getPaddingRight(), bottomLayout.getPaddingBottom());
                topView.setPadding(0, topView.getPaddingTop(), topView.getPaddingRight(), topView.getPaddingBottom());
                bottomView.setPadding(0, bottomView.getPaddingTop(), bottomView.getPaddingRight(), bottomView.getPaddingBottom());
            } else {
                bottomLayout.setPadding(padding, bottomLayout.getPaddingTop(), bottomLayout.getPaddingRight(), bottomLayout.getPaddingBottom());
                topView.setPadding(padding, topView.getPaddingTop(), topView.getPaddingRight(), topView.getPaddingBottom());
                bottomView.setPadding(padding, bottomView.getPaddingTop(), bottomView.getPaddingRight(), bottomView.getPaddingBottom());
            }
        }

        if (topView != null) {
            topView.setTopInset(immersive, top);
        }

    }

    public void initViews(Bundle icicle) {
        topView = findView(R.id.updown_top_desc);
        bottomView = findView(R.id.other_bottom_desc);
        bottomLayout = findView(R.id.updown_bottom_linearlayout);
        voiceStartPage = findView(R.id.voice_start_page);
        upDownBgView = findView(R.id.updown_bg_view);

        if (topView != null) {
            topView.setTopDownProxy(this);
        }
        if (bottomView != null) {
            bottomView.setActivity(reader);
        }
        setUpdownVisible(ReaderSettings.isUpDownMode());
    }

    /**
     * The extra arguments depend on loc. BOTH with any argument array, including the empty one a
     * bare refresh(BOTH) passes, schedules the delayed redraw; an explicit null array redraws at
     * once. FIT expects (Boolean immersive, Integer top) and VISIBILITY expects a single Boolean.
     * Other argument types fail on the unboxing casts.
     */
    public void refresh(UpDownLocation loc, @NonNull Object... t) {
        switch (loc) {
            case TOP:
                invalidateTop();
                break;
            case BOTTOM:
                invalidateBottom();
                break;
            case BOTH:
                if (t != null) {
                    ReaderApplicationLike.getMainThreadHandler().removeCallbacks(hideRunnable);
                    ReaderApplicationLike.getMainThreadHandler().postDelayed(hideRunnable, 300);
                } else {
                    invalidateAll();
                }
                break;
            case FIT:
                if (t != null && t.length == 2) {
                    updatePadding((boolean) t[0], (int) t[1]);
                }
                // 没有 break，继续执行 VISIBILITY 分支
            case VISIBILITY:
                // A FIT call that gets here carries two arguments, so it returns without changing
                // visibility; only a one-argument call switches the mode.
                if (t == null || t.length != 1) {
                    return;
                }
                setUpdownVisible((boolean) t[0]);
                break;
            case FIRST_OPEN:
                break;
        }
    }

    /**
     * Hidden bars are not redrawn, so a bar made GONE by setUpdownVisible costs nothing until it
     * is shown again.
     */
    public final void invalidateBottom() {
        if (bottomView != null && bottomView.getVisibility() == View.VISIBLE) {
            bottomView.invalidate();
        }
    }

    public final void invalidateTop() {
        if (topView != null && topView.getVisibility() == View.VISIBLE) {
            topView.invalidate();
        }
    }

    /**
     * Static entry point used by hideRunnable; updown must be non-null.
     */
    public static void refresh(ReaderUpDownController updown) {
        updown.invalidateAll();
    }

    public final void invalidateAll() {
        invalidateTop();
        invalidateBottom();
    }

    public void applyTheme(int theme, boolean note) {
        if (topView != null) {
            topView.setTheme(theme);
        }
        if (null != upDownBgView) {
            upDownBgView.refresh(note);
        }
    }

    public final void setUpdownVisible(boolean isUpdown) {
        // Both branches need the widget's parent to sit in a RelativeLayout, because its layout
        // params are cast to RelativeLayout.LayoutParams. Without the view widget nothing changes.
        ViewGroup parent = reader.getViewWidget();

        if (parent == null) {
            return;
        }

        if (isUpdown) {
            if (upDownBgView != null) {
                upDownBgView.setVisibility(View.VISIBLE);
            }

            if (topView != null) {
                topView.setTopInset(((BaseReadActivity) reader).getShowStatusBarFlag(), NotchUtil.getStatusBarHeight());
                topView.setVisibility(View.VISIBLE);
            }
            // Lays out the container of the view widget above the bottom bar (other_bottom_desc)
            // so the two do not overlap; the else branch removes this rule again.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((ViewGroup) parent.getParent()).getLayoutParams();
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.other_bottom_desc);
            ((ViewGroup) parent.getParent()).setLayoutParams(layoutParams);

            if (reader.getFBReaderApp() != null && reader.getFBReaderApp().getPageFactory() != null) {
                // The bottom ad offset is turned off in this mode; the else branch restores it
                // from the reader's ad view state.
                reader.getFBReaderApp().getPageFactory().setBottomAdOffset(false);
            }

            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) voiceStartPage.getLayoutParams();
            // A negative bottom margin of 20 dp pulls the voice start page down by that amount,
            // while the other mode uses a positive 10 dp. Expects initViews to have found
            // voiceStartPage.
            marginLayoutParams.setMargins(0, 0, 0, -KMScreenUtil.getDimensPx(reader, R.dimen.dp_20));
            voiceStartPage.setLayoutParams(marginLayoutParams);
        } else {
            if (upDownBgView != null) {
                upDownBgView.setVisibility(View.GONE);
            }

            if (topView != null) {
                topView.setVisibility(View.GONE);
            }

            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) voiceStartPage.getLayoutParams();
            marginLayoutParams.setMargins(0, 0, 0, KMScreenUtil.getDimensPx(reader, R.dimen.dp_10));
            voiceStartPage.setLayoutParams(marginLayoutParams);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((ViewGroup) parent.getParent()).getLayoutParams();
            layoutParams.removeRule(RelativeLayout.ABOVE);
            ((ViewGroup) parent.getParent()).setLayoutParams(layoutParams);

            if (reader.getFBReaderApp() != null && reader.getFBReaderApp().getPageFactory() != null) {
                // The ad offset is restored only when the reader has a bottom view; otherwise the
                // page factory keeps its previous setting.
                if (reader.getBottomView() != null) {
                    reader.getFBReaderApp().getPageFactory().setBottomAdOffset(reader.getBottomAdViewState());
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public final <T extends View> T findView(@IdRes int id) {
        // The cast to T is unchecked, so a wrong target type fails with ClassCastException only
        // where the result is assigned. An id not found in the layout yields null.
        return (T) ((AppCompatActivity) reader).findViewById(id);
    }

    public FBReader getReader() {
        return reader;
    }

    /**
     * refresh handles FIRST_OPEN as a no-op.
     */
    public enum UpDownLocation {
        TOP,
        BOTTOM,
        BOTH,
        FIT,
        VISIBILITY,
        FIRST_OPEN;

        UpDownLocation() {
        }
    }
}
