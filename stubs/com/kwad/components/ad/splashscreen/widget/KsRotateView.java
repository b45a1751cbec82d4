// Stand-in for the Kuaishou (kwad) ad SDK's rotate view of a splash ad (see RotateAnimationView).
package com.kwad.components.ad.splashscreen.widget;

import android.content.Context;
import android.util.AttributeSet;

public class KsRotateView extends RotateAnimationView {
    public KsRotateView(Context context) {
        super(context);
    }

    public KsRotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
