/*
 * Hosts an ad rendered from an AdResponse and takes itself out of its parent when the ad ends.
 * showAd builds a renderer through createAd and renders into this view. Its listener closes the
 * view on a click or on the ad's own dismiss callback. Losing window focus also closes it. Every
 * path goes through dismiss, which the volatile dismissed flag limits to a single run.
 */
package com.torlebex.qmad.qmsdk.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalsavel.mobad.entity.AdResponse;
import com.dalsavel.mobad.util.KMAdLogCat;

import com.dalsavel.mobad.ads.AdError;
import unnamed.AdInteractionListener;
import unnamed.AdRenderer;
import unnamed.AdResponseRenderer;

/**
 * 关键节点广告view
 *
 */
public class KeyPointFloatView extends FrameLayout {

    public static final String TAG = "KeyPointFloatView";

    /**
     * Set once by dismiss and never cleared, so a dismissed view stays dismissed; volatile so
     * reads on any thread see the write.
     */
    public volatile boolean dismissed;
    /**
     * Holds the renderer from the latest showAd call; each call replaces it.
     */
    public AdRenderer ad;

    public KeyPointFloatView(@NonNull Context context) {
        super(context);
    }

    public KeyPointFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyPointFloatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KeyPointFloatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public boolean isDismissed() {
        return dismissed;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // When focus moves to another window, the view closes; posting runs the removal after the
        // current focus callback returns rather than inside it.
        if (!hasWindowFocus) {
            post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }
    }

    public final AdRenderer createAd(AdResponse adResponse) {
        // The renderer only wraps the response; the second argument is passed as null.
        return new AdResponseRenderer(adResponse, null);
    }

    public void dismiss() {
        // A repeat call, such as a focus loss after a click has already dismissed the view, does
        // nothing.
        if (dismissed) {
            return;
        }
        dismissed = true;
        ViewParent parent = getParent();
        // Without a ViewGroup parent, only the flag changes and nothing is removed.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    public void showAd(AdResponse adResponse) {
        ad = createAd(adResponse);
        // Only the click and dismiss callbacks close the view; load, render, error, time-over and
        // skip are ignored.
        ad.show(this, new AdInteractionListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdRendered(View view) {
            }

            @Override
            public void onAdError(@NonNull AdError error) {
            }

            @Override
            public void onAdClicked(View view, String triggerMode, String appScheme) {
                if (KMAdLogCat.isDebugModle()) {
                    KMAdLogCat.d(TAG, "onAdClicked");
                }
                dismiss();
            }

            @Override
            public void onAdDismiss() {
                if (KMAdLogCat.isDebugModle()) {
                    KMAdLogCat.d(TAG, "onAdDismiss");
                }
                dismiss();
            }

            @Override
            public void onAdTimeOver() {
            }

            @Override
            public void onAdShow() {
                if (KMAdLogCat.isDebugModle()) {
                    KMAdLogCat.d(TAG, "onAdShow");
                }
            }

            @Override
            public void onAdSkip() {
            }
        });
    }

}
