package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

/**
 * The bookshelf's ad slot. The ad SDKs are stand-ins that answer "no ad", so a refresh finds no ad
 * and the slot's container stays empty and hidden.
 */
public class BookShelfAdControllerImpl implements BookShelfAdController {

    public final FragmentActivity activity;

    public final ViewGroup container;

    public int module;

    public boolean active;

    public BookShelfAdControllerImpl(FragmentActivity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void setModule(int module) {
        this.module = module;
    }

    @Override
    public void refresh() {
        // No ad is served: nothing is shown in the slot.
        close();
    }

    @Override
    public void onActive() {
        active = true;
    }

    @Override
    public void onInactive() {
        active = false;
    }

    @Override
    public void onDestroy() {
        active = false;
        close();
    }

    @Override
    public void close() {
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public void setEditMode(boolean enabled) {
        if (container != null) {
            container.setEnabled(enabled);
        }
    }
}
