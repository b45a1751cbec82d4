/*
 * Builds a reward-style custom toast from the reward_toast layout and hands it to SetToast,
 * choosing its long or short variant. Every public overload funnels into initRewardToastView,
 * filling in an empty extra label or no gold icon where the caller leaves them out. The view's
 * size, padding and icon visibility are set up front, while the label text and the gold spin go
 * into a SetToast.ToastCallback through its initView and onShow methods. The width cap in
 * MAX_WIDTH is shared by all calls.
 */
package com.torlebex.qmsdk.tools;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmsdk.R;
import com.torlebex.qmutil.devices.KMScreenUtil;

@Keep
public class QmToast {
    /**
     * Width cap in pixels; -1 means not yet computed, and once the first toast sets it, every
     * later toast reuses it.
     */
    private static int MAX_WIDTH = -1;
    // 带奖励的Toast
    private static void initRewardToastView(final Context context, final String label, final String extraLabel, final boolean showGold, int showTime, int yOffset) {
        // A null or empty label shows nothing: no view is inflated and SetToast is not called.
        if (TextUtils.isEmpty(label)) {
            return;
        }
        if (MAX_WIDTH <= 0) {
            // Caps the width at 80% of the screen width reported for the first context; for a 1080
            // px wide screen that is (int) 864.0 = 864 px.
            MAX_WIDTH = (int) (KMScreenUtil.getScreenWidth(context) * 0.8F);
        }
        // Inflated from the application context with a null parent, so each toast gets a fresh
        // detached view.
        ConstraintLayout constraintLayout = (ConstraintLayout) LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.reward_toast, null);
        constraintLayout.setMaxWidth(MAX_WIDTH);
        ImageView ivShape = constraintLayout.findViewById(R.id.iv_shape);
        ImageView ivGold = constraintLayout.findViewById(R.id.iv_gold);
        // The shape and gold icons are shown or removed together; GONE lets the layout close up
        // the space they would take.
        ivShape.setVisibility(showGold ? View.VISIBLE : View.GONE);
        ivGold.setVisibility(showGold ? View.VISIBLE : View.GONE);
        // Top padding drops to zero when the gold icon is shown; without it the top gets the dp_12
        // resource, the same as the bottom, and both sides get dp_16.
        constraintLayout.setPadding(KMScreenUtil.getDimensPx(context, R.dimen.dp_16),
                showGold ? 0 : KMScreenUtil.getDimensPx(context, R.dimen.dp_12),
                KMScreenUtil.getDimensPx(context, R.dimen.dp_16),
                KMScreenUtil.getDimensPx(context, R.dimen.dp_12));
        // Looked up now and captured as finals so the callback can reach them later.
        final TextView tvLabel = constraintLayout.findViewById(R.id.tv_toast_label);
        final TextView tvExtraLabel = constraintLayout.findViewById(R.id.tv_toast_extra_label);
        SetToast.ToastCallback toastCallback = new SetToast.ToastCallback() {
            @Override
            public void initView(View customToast) {
                // Both labels pass through Html.fromHtml, so callers may send markup, and literal
                // angle brackets or ampersands are read as HTML.
                tvLabel.setText(Html.fromHtml(label));
                // An empty extra label hides its view rather than leaving a blank line.
                if (TextUtils.isEmpty(extraLabel)) {
                    tvExtraLabel.setVisibility(View.GONE);
                } else {
                    tvExtraLabel.setVisibility(View.VISIBLE);
                    tvExtraLabel.setText(Html.fromHtml(extraLabel));
                }
            }

            @Override
            public void onShow() {
                if (showGold) {
                    // Spins the shape one full turn about its own centre (pivots 0.5, 0.5 relative
                    // to itself) over 5000 ms, only when the gold icon is on.
                    RotateAnimation animation = new RotateAnimation(0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(5000);
                    ivShape.startAnimation(animation);
                }
            }
        };
        // Only an exact Toast.LENGTH_LONG takes the long path; LENGTH_SHORT or any other value
        // falls through to the short one.
        if (showTime == Toast.LENGTH_LONG) {
            SetToast.setCustomToastLong(context, constraintLayout, yOffset, toastCallback);
        } else {
            SetToast.setCustomToastShort(context, constraintLayout, yOffset, toastCallback);
        }
    }


    @UiThread
    public static void setRewardToastLong(Context context, String label, int yOffset) {
        // Overloads without an extra label pass an empty string, which initView treats as hidden;
        // those without showGold pass false.
        initRewardToastView(context, label, "", false, Toast.LENGTH_LONG, yOffset);
    }


    @UiThread
    public static void setRewardToastShort(Context context, String label, int yOffset) {
        initRewardToastView(context, label, "", false, Toast.LENGTH_SHORT, yOffset);
    }

    @UiThread
    public static void setRewardToastLong(Context context, String label, String extraLabel, int yOffset) {
        initRewardToastView(context, label, extraLabel, false, Toast.LENGTH_LONG, yOffset);
    }

    @UiThread
    public static void setRewardToastShort(Context context, String label, String extrLabel, int yOffset) {
        initRewardToastView(context, label, extrLabel, false, Toast.LENGTH_SHORT, yOffset);
    }

    @UiThread
    public static void setRewardToastLong(Context context, String label, boolean showGold, int yOffset) {
        initRewardToastView(context, label, "", showGold, Toast.LENGTH_LONG, yOffset);
    }

    @UiThread
    public static void setRewardToastShort(Context context, String label, boolean showGold, int yOffset) {
        initRewardToastView(context, label, "", showGold, Toast.LENGTH_SHORT, yOffset);
    }


    @UiThread
    public static void setRewardToastLong(Context context, String label, String extraLabel, boolean showGold, int yOffset) {
        initRewardToastView(context, label, extraLabel, showGold, Toast.LENGTH_LONG, yOffset);
    }

    @UiThread
    public static void setRewardToastShort(Context context, String label, String extraLabel, boolean showGold, int yOffset) {
        initRewardToastView(context, label, extraLabel, showGold, Toast.LENGTH_SHORT, yOffset);
    }

    /**
     *
     * @param label 主文字
     * @param extraLabel 额外文字
     * @param showGold 是否展示金币icon
     * @param showTime 显示时间  Toast.LENGTH_LONG 或者 Toast.LENGTH_SHORT
     * @param yOffset 竖直方向的偏移量
     */
    public static void setRewardToast(Context context, String label, String extraLabel, boolean showGold, int showTime, int yOffset) {
        // Unlike the fixed-length overloads, this one is not marked @UiThread and passes showTime
        // through unchanged.
        initRewardToastView(context, label, extraLabel, showGold, showTime, yOffset);
    }

}
