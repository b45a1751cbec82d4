// Stand-in for the Kuaishou (kwad) ad SDK's size helpers.
package com.kwad.sdk.base.kwai;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

public final class DimenUtils {
    private DimenUtils() {
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The activity the view lives in, or the view's own context when there is none. */
    public static Context getViewContext(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return view.getContext();
    }

    /** Sets the left, top and right padding in pixels and keeps the bottom padding. */
    public static void setPadding(View view, int left, int top, int right) {
        view.setPadding(left, top, right, view.getPaddingBottom());
    }
}
