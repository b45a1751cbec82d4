// Stand-in for the Kuaishou (kwad) ad SDK's splash presenter: one part of a splash page. create
// gives it the page's root view, bind the page state; the on* hooks run at each step.
package com.kwad.components.ad.splashscreen.presenter;

import android.content.Context;
import android.view.View;

import com.kwad.components.ad.splashscreen.SplashCallerContext;

public class SplashPresenter {
    public SplashCallerContext splashPage;
    private View rootView;

    public final void create(View rootView) {
        this.rootView = rootView;
        onCreate();
    }

    public final void bind(SplashCallerContext splashPage) {
        this.splashPage = splashPage;
        onBind();
    }

    public final void unbind() {
        onUnbind();
    }

    public final void destroy() {
        onDestroy();
    }

    public void onCreate() {
    }

    public void onBind() {
    }

    public void onUnbind() {
    }

    public void onDestroy() {
    }

    /** The root view's context, or null before create. */
    public Context getContext() {
        return rootView != null ? rootView.getContext() : null;
    }

    public View findViewById(int id) {
        return rootView != null ? rootView.findViewById(id) : null;
    }
}
