/*
 * Image view that records whether its last image load finished or failed, and tells one waiting
 * listener the result. loadImage resets the state to 0 and bounds the request to the given size.
 * The controller listener then moves the state to 1 on the final image, or to -1 on failure.
 * addCallback replays a settled result at once; otherwise it parks the listener until markLoaded
 * or markFailed fires it and clears it. Touch dispatch is also forwarded to TouchHelper, along
 * with whether the view handled it.
 */
package com.torlebex.qmad.ui.base;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.torlebex.fresco.QMDraweeView;
import com.torlebex.qmres.imageview.KMImageView;

import unnamed.TouchHelper;

public class QMImageCallbackView extends KMImageView {

    /**
     * 0 means pending, 1 loaded and -1 failed; within this class, only markLoaded, markFailed and
     * reset change it.
     */
    public volatile int loadState = 0;// 未加载

    public QMImageCallbackView(Context context) {
        super(context);
    }

    public QMImageCallbackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QMImageCallbackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface LoadCallback {
        void onLoaded();
        void onFailure();
    }

    /**
     * Holds at most one waiting listener. A second addCallback while the load is pending replaces
     * the first, which then is never called.
     */
    public LoadCallback callback;

    public void addCallback(LoadCallback cb) {
        if (loadState == 1) {
            cb.onLoaded();
        } else if (loadState == -1) {
            cb.onFailure();
        } else {
            callback = cb;
        }
    }

    public void markLoaded() {
        loadState = 1;
        // The listener is cleared after firing, so each parked listener hears at most one result.
        if (callback != null) {
            callback.onLoaded();
            callback = null;
        }
    }

    public void markFailed() {
        loadState = -1;
        if (callback != null) {
            callback.onFailure();
            callback = null;
        }
    }

    /**
     * Does not clear a parked callback, so a listener added before a reload is still fired by the
     * next result.
     */
    public void reset() {
        loadState = 0;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The super call runs first so TouchHelper receives the real handled result, which is then
        // returned unchanged.
        boolean handled = super.dispatchTouchEvent(ev);
        TouchHelper.onDispatchTouchEvent(ev, this, handled);
        return handled;
    }

    public void loadImage(final String url, final int w, final int h) {
        // Resetting first makes addCallback wait for this load instead of replaying the previous
        // image's result.
        reset();
        setImageURI(url, new QMDraweeView.RequestCustomizer() {
            @Override
            public void customBuilders(@Nullable Uri uri, @NonNull ImageRequestBuilder imageRequestBuilder, @NonNull AbstractDraweeControllerBuilder abstractDraweeControllerBuilder, @NonNull @io.reactivex.annotations.NonNull ImageDecodeOptionsBuilder imageDecodeOptionsBuilder) {
                // 配置宽/高最大尺寸，触发FrescoSDK根据实际尺寸加载图片
                imageRequestBuilder.setResizeOptions(ResizeOptions.forDimensions(w, h));
                // 设置监听器
                abstractDraweeControllerBuilder.setControllerListener(new ControllerListener() {
                    @Override
                    public void onSubmit(String s, Object o) {

                    }

                    // Submit and intermediate events are ignored; only the final image or a final
                    // failure settles the state.
                    @Override
                    public void onFinalImageSet(String s, Object o, Animatable animatable) {
                        QMImageCallbackView.this.markLoaded();
                    }

                    @Override
                    public void onIntermediateImageSet(String s, Object o) {

                    }

                    @Override
                    public void onIntermediateImageFailed(String s, Throwable throwable) {

                    }

                    @Override
                    public void onFailure(String s, Throwable throwable) {
                        QMImageCallbackView.this.markFailed();
                    }

                    @Override
                    public void onRelease(String s) {

                    }
                });
            }
        });
    }
}
