package unnamed;

import android.view.ViewGroup;

/**
 * What one link of the page ad chain gives back: the ad view it made, or null to let the chain go
 * on, and whether it ended the chain.
 */
public class ChainResponse {
    public final boolean intercepted;
    public final ViewGroup view;

    public ChainResponse(boolean intercepted, ViewGroup view) {
        this.intercepted = intercepted;
        this.view = view;
    }

    public boolean isIntercepted() {
        return intercepted;
    }

    public ViewGroup getView() {
        return view;
    }
}
