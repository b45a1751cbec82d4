package com.dalsavel.mobad.core.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * An empty view that the ad SDK puts in an ad's container to see when the ad is exposed: once
 * checking is on, it looks every moment whether the container is shown with at least half of it
 * on screen, and tells the callback the first time it is. It also passes on its window events.
 */
public class AdContainerView extends View {

    /**
     * How often the exposure is looked at.
     */
    private static final long CHECK_INTERVAL_MS = 200;

    private final ViewGroup container;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Rect visibleRect = new Rect();

    private IViewCallback viewCallback;

    private boolean needCheckingShow;

    private boolean exposed;

    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            if (!needCheckingShow || exposed) {
                return;
            }
            if (isContainerExposed()) {
                exposed = true;
                if (viewCallback != null) {
                    viewCallback.onAdExposed(container);
                }
                return;
            }
            handler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    public AdContainerView(Context context, ViewGroup container) {
        super(context);
        this.container = container;
        setLayoutParams(new ViewGroup.LayoutParams(0, 0));
    }

    /**
     * Hears the exposure and the window events of the ad's container.
     */
    public interface IViewCallback {
        void onAdExposed(View view);

        void onAttachedToWindow();

        void onDetachedFromWindow();

        void onWindowFocusChanged(boolean hasFocus);
    }

    public void setViewCallback(IViewCallback viewCallback) {
        this.viewCallback = viewCallback;
    }

    /**
     * Starts (or stops) looking for the exposure.
     */
    public void setNeedCheckingShow(boolean needCheckingShow) {
        this.needCheckingShow = needCheckingShow;
        handler.removeCallbacks(checkTask);
        if (needCheckingShow && isAttachedToWindow()) {
            handler.post(checkTask);
        }
    }

    private boolean isContainerExposed() {
        if (container == null || !container.isShown() || !container.hasWindowFocus()) {
            return false;
        }
        long area = (long) container.getWidth() * container.getHeight();
        if (area <= 0 || !container.getGlobalVisibleRect(visibleRect)) {
            return false;
        }
        long visibleArea = (long) visibleRect.width() * visibleRect.height();
        return visibleArea * 2 >= area;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewCallback != null) {
            viewCallback.onAttachedToWindow();
        }
        if (needCheckingShow) {
            handler.post(checkTask);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(checkTask);
        if (viewCallback != null) {
            viewCallback.onDetachedFromWindow();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (viewCallback != null) {
            viewCallback.onWindowFocusChanged(hasWindowFocus);
        }
        if (hasWindowFocus && needCheckingShow && !exposed) {
            handler.removeCallbacks(checkTask);
            handler.post(checkTask);
        }
    }
}
