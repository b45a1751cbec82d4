/*
 * Popup with two items, dislike and seen, that dims the host activity window while open and calls
 * a listener for the tapped item. Building the list fades window alpha from 1.0 to 0.8, and
 * dismiss fades it back, both over 200 ms through one reused animator. showAtAnchor places the
 * popup below the anchor, or above it against the right screen edge when the anchor sits low,
 * using the size measured in setupContentView.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmbook.R;
import com.torlebex.qmutil.devices.KMScreenUtil;

public class TtsDislikeMenu extends BasePopupWindow2 {
    public ValueAnimator alphaAnimator;
    public DislikeMenuListener dislikeListener;

    public TtsDislikeMenu(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        animateWindowAlpha(getActivity(), 0.8f, 1.0f, 200);
    }

    @Override
    public void initListView(@NonNull LinearLayout linearLayout) {
        // If no listener is set when this runs, the menu gets neither the dimming nor any click
        // handlers, so set the listener before the list is built.
        if (dislikeListener == null) {
            return;
        }
        animateWindowAlpha(getActivity(), 1.0f, 0.8f, 200);

        // Child order follows getItemTexts and getIconResIds: index 0 is dislike and index 1 is
        // seen.
        View noLongerView = linearLayout.getChildAt(0);
        if (noLongerView != null) {
            noLongerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    // Rapid repeated taps are dropped, and the instrumentation enter and exit
                    // calls stay paired on both paths.
                    if (ClickGuard.isFastClick()) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    dislikeListener.onDislike();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        View seenView = linearLayout.getChildAt(1);
        if (seenView != null) {
            seenView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (ClickGuard.isFastClick()) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    dislikeListener.onSeen();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    @Override
    public void setupContentView(View view) {
        super.setupContentView(view);
        // Measuring with unspecified specs (0) fills getMeasuredWidth and getMeasuredHeight, which
        // showAtAnchor needs before the popup has ever been shown.
        view.measure(0, 0);
    }

    public final void animateWindowAlpha(Activity activity, float from, float to, int duration) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }

        final Window window = activity.getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();

        // One animator is reused for show and dismiss, and old update listeners are cleared before
        // the new one is added, so only the current window and params receive updates.
        if (alphaAnimator == null) {
            alphaAnimator = ValueAnimator.ofFloat(from, to);
        } else {
            alphaAnimator.setFloatValues(from, to);
        }
        alphaAnimator.setDuration(duration);
        alphaAnimator.removeAllUpdateListeners();
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame writes the animated alpha into the window's layout params, which dims
                // or restores the whole activity window.
                lp.alpha = (float) valueAnimator.getAnimatedValue();
                window.setAttributes(lp);
            }
        });
        alphaAnimator.start();
    }

    public void setDislikeListener(DislikeMenuListener listener) {
        dislikeListener = listener;
    }

    public void showAtAnchor(final View anchorView) {
        if (anchorView == null || anchorView.getContext() == null) {
            return;
        }

        Context context = anchorView.getContext();
        int[] anchorPosition = new int[2];
        anchorView.getLocationInWindow(anchorPosition);
        // The popup goes above the anchor when the anchor is below 80% of screen height. On a 2000
        // px screen, an anchor at y = 1700 exceeds 1600, so the popup is drawn at x = screen width
        // minus popup width and y = 1700 minus popup height.
        if (anchorPosition[1] > KMScreenUtil.getScreenHeight(context) * 0.8) {
            View popContent = getContentView();
            if (popContent == null) {
                return;
            }

            showAtLocation(anchorView, Gravity.TOP | Gravity.START,
                    KMScreenUtil.getScreenWidth(context) - popContent.getMeasuredWidth(),
                    anchorPosition[1] - popContent.getMeasuredHeight());
        } else {
            showAsDropDown(anchorView);
        }
    }

    @NonNull
    @Override
    public String[] getItemTexts() {
        return new String[]{context.getString(R.string.bookstore_dislike), context.getString(R.string.bookstore_seen)};
    }

    @NonNull
    @Override
    public int[] getIconResIds() {
        return new int[]{R.drawable.book_icon_bad, R.drawable.book_icon_have_seen};
    }

    public interface DislikeMenuListener {
        void onDislike();

        void onSeen();
    }
}
