// Stand-in for the Kuaishou (kwad) ad SDK's listener of an ad card being shown and clicked.
package com.kwad.components.core.widget.listener;

public interface AdClickListener {
    void onAdShow();

    void onAdClicked();
}
