// Stand-in for the Kuaishou (kwad) ad SDK's callback of a bound view's clicks.
package com.kwad.sdk.widget;

import android.view.View;

public interface ViewClickCallback {
    /** A click that only informs the callback and must not count as an ad click. */
    void onClickView(View view);

    /** A tap that counts as an ad click where the ad allows it. */
    void onClickViewIfAllowed(View view);
}
