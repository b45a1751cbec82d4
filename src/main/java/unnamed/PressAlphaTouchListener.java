/*
 * Gives a pressed look to a group of views. bind registers this listener on a touched view and its
 * companion views. onTouch maps a down event to setPressed(true) and an up or cancel event to
 * setPressed(false). setPressed toggles the touched view's pressed state and sets one alpha on
 * every bound view. Alpha changes only happen once setAlphas has been called with a press alpha in
 * [0, 1).
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class PressAlphaTouchListener implements View.OnTouchListener {
    /**
     * The alpha restored on release, set from originAlpha in setAlphas. It defaults to fully
     * opaque.
     */
    public float pressed = 1f;
    public float pressAlpha = -1F;
    public final List<View> alphaViews = new ArrayList<>();
    public View touchedView;


    public final void setPressed(boolean pressed) {
        if (pressed) {
            if (touchedView != null) {
                touchedView.setPressed(true);
            }
        } else {
            if (touchedView != null) {
                touchedView.setPressed(false);
            }
        }
        //受影响的视图透明度设置
        float nowAlpha = 1f;
        // A press alpha outside [0, 1), including the default -1 and exactly 1, leaves alpha
        // alone, although the pressed state above is already set. Example: after setAlphas(1f,
        // 0.4f), a press sets every bound view to 0.4 and a release sets them back to 1.
        if (pressAlpha >= 1f || pressAlpha < 0f) {
            return;
        }
        if (alphaViews.size() > 0) {
            if (pressed) {
                nowAlpha = this.pressAlpha;
            } else {
                nowAlpha = this.pressed;
            }
            for (View view : alphaViews) {
                view.setAlpha(nowAlpha);
            }
        }
    }

    /**
     * @param originAlpha 未按下的透明度
     * @param pressAlpha  按下后的透明度
     */
    public void setAlphas(float originAlpha, float pressAlpha) {
        this.pressed = originAlpha;
        this.pressAlpha = pressAlpha;
    }

    /**
     * @param touchedView 按压的视图
     * @param alphaViews  响应透明度的视图
     */
    public PressAlphaTouchListener bind(View touchedView, View... alphaViews) {
        // A null touched view, or companion views that TextUtil.isNotEmpty judges empty, keeps the
        // previous binding.
        if (touchedView == null || !TextUtil.isNotEmpty(alphaViews)) {
            return this;
        }
        this.alphaViews.clear();
        touchedView.setOnTouchListener(this);
        this.touchedView = touchedView;
        // The touched view is faded along with the others, so it goes first in alphaViews.
        this.alphaViews.add(touchedView);
        for (View view : alphaViews) {
            // A null entry ends the loop, so the views after it stay unbound.
            if (view == null) {
                return this;
            }
            view.setOnTouchListener(this);
            this.alphaViews.add(view);
        }
        return this;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (touchedView == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setPressed(false);
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the views' own click handling still
        // runs.
        return false;
    }

    public void setTouchedView(View touchedView) {
        this.touchedView = touchedView;
    }
}
