/*
 * Extends the interstitial container for the reader. The back button reports a click event and
 * asks the host activity to switch its exit layout, and a top margin view is sized for the status
 * bar or the screen notch. While attached to a window the view observes AdObservableManager, whose
 * updates pass a mode value to applyBackColor to recolor the back button. When an ad is shown, a
 * rewarded video ad with format "6" is played, and any reward status resets the reader view.
 */
package com.torlebex.qmad.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmad.R;
import com.torlebex.qmad.ui.AdInterstitialContainerViewGroup;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;

import java.util.Observable;

import unnamed.AdInfo;
import unnamed.AdObservableManager;
import unnamed.AdObserver;
import unnamed.ClickGuard;
import unnamed.ReaderConfig;
import unnamed.RewardAdHelper;
import unnamed.RewardCallback;
import unnamed.StatisticsReporter;
import unnamed.VideoAd;

public class UpperAdInterstitialContainerViewGroup extends AdInterstitialContainerViewGroup implements AdObserver {

    public UpperAdInterstitialContainerViewGroup(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initView() {
        // Runs during the superclass constructor, after the base initView has found backContainer
        // and bangMarginView, which this code relies on.
        super.initView();
        backContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //快速点击
                if (ClickGuard.isFastClick()) {
                    return;
                }
                //退出状态
                StatisticsReporter.reportEvent("reader_inchapter_back_click");
                // Only a BaseProjectActivity host gets the exit switch; with any other context the
                // event is still reported.
                if (getContext() instanceof BaseProjectActivity) {
                    ((BaseProjectActivity) getContext()).setExitSwichLayout();
                }
            }
        });

        if (ReaderConfig.getInstance().getShowStatusBarFlag()) {
            ViewGroup.LayoutParams layoutParams = bangMarginView.getLayoutParams();
            // With the status bar shown, the margin collapses to 1 pixel.
            layoutParams.height = 1;
            bangMarginView.setLayoutParams(layoutParams);
        } else {
            int bangHeight = ReaderConfig.getInstance().getScreenBangHeight();
            // A zero or negative notch height leaves the margin at its layout height.
            if (bangHeight > 0) {
                ViewGroup.LayoutParams layoutParams = bangMarginView.getLayoutParams();
                layoutParams.height = bangHeight;
                bangMarginView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onAdShown() {
        super.onAdShown();
        AdInfo adInfo = this.adInfo;
        if (adInfo != null && adInfo.getAdDataConfig() != null) {
            // A non-Activity context ends here, because the reward ad is shown with an Activity.
            if (!(getContext() instanceof Activity)) {
                return;
            }
            // Only format "6" with a VideoAd object goes to RewardAdHelper; other ads get nothing
            // beyond the base hook.
            if ("6".equals(adInfo.getAdDataConfig().getFormat()) && (adInfo.getQMAd() instanceof VideoAd)) {
                RewardAdHelper.show(adInfo, (Activity) getContext(), new RewardCallback() {
                    @Override
                    public void onRewardStatus(int status) {
                        // Every reward status, whatever its value, resets the reader view.
                        ReaderConfig.getInstance().resetReaderView();
                    }
                });
            }
        }
    }

    // Tints the back button to match the reader's color mode.
    public final void applyBackColor(int mode) {
        // Modes 2 and 9 share a color; a mode without a case, e.g. 3, gets color_968869.
        switch (mode) {
            case 1:
                backTextView.setTextColor(getResources().getColor(R.color.color_89A089));
                break;
            case 2:
            case 9:
                backTextView.setTextColor(getResources().getColor(R.color.color_A3A3A3));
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
            case 8:
                backTextView.setTextColor(getResources().getColor(R.color.color_9DAAB2));
                break;
            default:
                backTextView.setTextColor(getResources().getColor(R.color.color_968869));
                break;
        }
        // The icon is swapped and tinted only when it already shows a drawable; the tint copies
        // the text color just set, so icon and text match.
        if (backIconView != null && backIconView.getDrawable() != null && backTextView != null) {
            backIconView.setImageResource(R.drawable.ad_lnsert_icon_back);
            backIconView.setColorFilter(backTextView.getCurrentTextColor());
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 添加模式改变监听
        AdObservableManager.getInstance().addObserver(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 删除模式改变监听
        AdObservableManager.getInstance().deleteObserver(this);
    }

    public UpperAdInterstitialContainerViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UpperAdInterstitialContainerViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void update(Observable o, Object arg) {
        // arg must be a non-null Integer; anything else makes the cast throw.
        applyBackColor((int) arg);
    }
}
