package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalsavel.mobad.entity.AdResponse;
import com.torlebex.qmad.qmsdk.splash.KeyPointFloatView;

import java.lang.ref.WeakReference;

/**
 * The splash's reveal: when the app's own splash ad ends on its own, the splash shrinks into a
 * small floating copy of the ad (KeyPointFloatView) at the bottom right of the screen, which stays
 * until it is tapped, closed, or the home screen's tab 2 is chosen.
 */
public class SplashAdShowManager {

    private static final SplashAdShowManager INSTANCE = new SplashAdShowManager();

    public WeakReference<KeyPointFloatView> revealView;

    public static SplashAdShowManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only the app's own ad has a reveal, and only one shows at a time.
     */
    public boolean canShowReveal(AdResponse response) {
        return response != null && getRevealView() == null;
    }

    public void showRevealAd(Activity activity, AdResponse response) {
        if (activity == null || response == null || activity.isFinishing()) {
            return;
        }
        KeyPointFloatView view = new KeyPointFloatView(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, params);
        revealView = new WeakReference<>(view);
        view.showAd(response);
    }

    /**
     * Closes the reveal when it shows.
     */
    public void dismissRevealAd() {
        KeyPointFloatView view = getRevealView();
        if (view != null) {
            view.dismiss();
        }
        revealView = null;
    }

    private KeyPointFloatView getRevealView() {
        KeyPointFloatView view = revealView == null ? null : revealView.get();
        return view != null && view.getParent() != null ? view : null;
    }
}
