/*
 * Shows the in-chapter ad container on a reader page and restyles it to match the reader
 * background. initView sizes a top spacer from the page turner's status-bar flag and cutout
 * height, then binds the back and continue-reading tap handlers. While the view is attached to a
 * window, it is registered with the shared EventObservable, and update() receives an Integer
 * background mode. That mode is passed to applyBgMode, which colours the back label and icon, and
 * to setContinueReadTips, which colours the continue tip. updateBackStyle does the same restyling,
 * but it reads the mode from stored preferences instead.
 */
package com.torlebex.qmad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torlebex.qmad.R;
import com.torlebex.qmad.ui.AdContainerViewGroup;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;

import java.util.Observable;

import unnamed.UriRouter;
import unnamed.AdStatistics;
import unnamed.LoginHelper;
import unnamed.ClickUtil;
import unnamed.ReaderPageTurner;
import unnamed.BookConfigManager;
import unnamed.ReaderSettings2;
import unnamed.EventObservable;
import unnamed.PreferenceHelper;
import java.util.Observer;

public class UpperAdContainerViewGroup extends AdContainerViewGroup implements Observer {
    public UpperAdContainerViewGroup(@NonNull Context context) {
        super(context);
    }

    public UpperAdContainerViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UpperAdContainerViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        super.initView();
        //判断刘海屏
        if (UriRouter.getReaderPageTurner().getShowStatusBarFlag()) {
            ViewGroup.LayoutParams layoutParams = bangMarginView.getLayoutParams();
            layoutParams.height = 1;
            bangMarginView.setLayoutParams(layoutParams);
        } else {
            int bang_height = UriRouter.getReaderPageTurner().getScreenBangHeight();
            if (bang_height > 0) {
                ViewGroup.LayoutParams layoutParams = bangMarginView.getLayoutParams();
                layoutParams.height = bang_height;
                bangMarginView.setLayoutParams(layoutParams);
            }
        }
        // Listeners are bound only after the base class has finished its own initialisation.
        bindClickListeners();
    }

    public void bindClickListeners() {
        backFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler returns early when ClickUtil.isFastClick() reports true, so the
                // statistic and the action below are both skipped.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // The event is logged before the context check, so it is still counted when the
                // host is not a BaseProjectActivity and no exit layout is shown.
                AdStatistics.onEvent("reader_inchapter_back_click");
                if (getContext() instanceof BaseProjectActivity) {
                    ((BaseProjectActivity) getContext()).setExitSwichLayout();
                }
            }
        });
        goOnTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // Nothing happens while the base class reports page turning as blocked.
                if (isPageTurnBlocked()) {
                    return;
                }
                ReaderPageTurner turner = UriRouter.getReaderPageTurner();
                // Here the page turner is null-checked before use, and the page is turned only
                // when the context is a BaseProjectActivity.
                if (turner != null && getContext() instanceof BaseProjectActivity) {
                    turner.turnPage((BaseProjectActivity) getContext(), true);
                }
            }
        });
    }

    @Override
    public void onSelected() {
        super.onSelected();
        // After the base selection handling, every selection of this ad page triggers a
        // LoginHelper.checkLogin call with the view's context.
        LoginHelper.checkLogin(getContext());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // java.util.Observable keeps its observers in a list. The matching deleteObserver in
        // onDetachedFromWindow is what removes this view from the shared instance.
        EventObservable.getInstance().addObserver(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Notifications that arrive while the view is detached are ignored.
        if (!isAttachedToWindow()) {
            return;
        }
        // arg is unboxed from an Integer, so the notifier must pass the mode as a boxed int. For
        // example, arg 3 gives the back label color_9DAAB2 and then refreshes the tip.
        int bgMode = (int) arg;
        applyBgMode(bgMode);
        setContinueReadTips();
    }

    public final void applyBgMode(int bgMode) {
        // Modes 2 and 9 share a colour, as do modes 3 and 8. Any value outside 1..9, including 0
        // and -1, falls to color_968869.
        switch (bgMode) {
            case 1:
                backTextView.setTextColor(getResources().getColor(R.color.color_89A089));
                break;
            case 2:
            case 9:
                backTextView.setTextColor(getResources().getColor(R.color.color_A3A3A3));
                break;
            case 3:
            case 8:
                backTextView.setTextColor(getResources().getColor(R.color.color_9DAAB2));
                break;
            case 4:
                backTextView.setTextColor(getResources().getColor(R.color.color_908366));
                break;
            case 5:
                backTextView.setTextColor(getResources().getColor(R.color.color_81726F));
                break;
            case 6:
                backTextView.setTextColor(getResources().getColor(R.color.color_6F7881));
                break;
            case 7:
                backTextView.setTextColor(getResources().getColor(R.color.color_D29090));
                break;
            default:
                backTextView.setTextColor(getResources().getColor(R.color.color_968869));
                break;
        }
        // The icon is reset to the back drawable only when it already shows a drawable. It is then
        // tinted with the label's current text colour, so the icon always matches whatever the
        // switch above chose.
        if (backImageView != null && backImageView.getDrawable() != null && backTextView != null) {
            backImageView.setImageResource(com.torlebex.qmad.R.drawable.ad_lnsert_icon_back);
            backImageView.setColorFilter(backTextView.getCurrentTextColor());
        }

    }

    @Override
    public void setContinueReadTips() {
        goOnTipView.setText(getContext().getText(R.string.ad_slide_to_continue_read));
        // Night mode takes precedence over the background mode. With night mode off, any mode
        // other than 0 and -1 gets the dark text with the white arrow, and 0 or -1 gets the
        // parchment arrow.
        boolean isNight = BookConfigManager.getInstance().isNightMode();
        if (isNight) {
            goOnTipView.setTextColor(getContext().getResources().getColor(R.color.color_8cffffff));
            goOnTipView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), com.torlebex.qmad.R.drawable.ad_lnsert_textlink_arrow_black), null);
        } else if (EventObservable.getInstance().getBgMode() != 0 && EventObservable.getInstance().getBgMode() != -1) {
            goOnTipView.setTextColor(getContext().getResources().getColor(R.color.color_80000000));
            goOnTipView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), com.torlebex.qmad.R.drawable.ad_lnsert_textlink_arrow_white), null);
        } else {
            goOnTipView.setTextColor(getContext().getResources().getColor(R.color.color_9940290c));
            goOnTipView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), com.torlebex.qmad.R.drawable.ad_lnsert_textlink_arrow_parchment), null);
        }
    }

    @Override
    public void updateBackStyle() {
        // The back style uses the mode stored under "bg_index", falling back to
        // ReaderSettings2.Defaults.BG_INDEX. setContinueReadTips instead uses EventObservable's
        // current mode, so the two can differ.
        int bgIndex = PreferenceHelper.getInstance().getPreferences(getContext()).getInt("bg_index", ReaderSettings2.Defaults.BG_INDEX);
        setContinueReadTips();
        applyBgMode(bgIndex);
    }
}
