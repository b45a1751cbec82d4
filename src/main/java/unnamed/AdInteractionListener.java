package unnamed;

import android.view.View;

import com.dalsavel.mobad.ads.AdError;

/**
 * Hears what happens to an ad a view shows: loaded, drawn, failed, shown, exposed, clicked,
 * skipped, its time over, dismissed. A listener overrides the events it follows; the others reach
 * it as nothing to do.
 */
public interface AdInteractionListener {

    default void onAdLoaded() {
    }

    default void onAdRendered(View view) {
    }

    default void onAdError(AdError error) {
    }

    default void onAdShow() {
    }

    default void onADExposed() {
    }

    default void onAdClick(View view) {
    }

    /**
     * A click, with how it was made (triggerMode) and the app scheme it opened, if any.
     */
    default void onAdClicked(View view, String triggerMode, String appScheme) {
    }

    default void onAdSkip() {
    }

    default void onAdTimeOver() {
    }

    default void onAdDismiss() {
    }
}
