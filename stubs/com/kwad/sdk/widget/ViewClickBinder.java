// Stand-in for the Kuaishou (kwad) ad SDK's click binder: a tap on the view reaches the callback as
// onClickViewIfAllowed. The stand-in knows no other kind of click. A null view is ignored.
package com.kwad.sdk.widget;

import android.view.View;

public class ViewClickBinder {
    private final View view;
    private final ViewClickCallback callback;

    public ViewClickBinder(View view, final ViewClickCallback callback) {
        this.view = view;
        this.callback = callback;
        if (view == null || callback == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClickViewIfAllowed(v);
            }
        });
    }
}
