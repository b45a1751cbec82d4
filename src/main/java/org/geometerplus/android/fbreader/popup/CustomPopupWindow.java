package org.geometerplus.android.fbreader.popup;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.geometerplus.android.fbreader.FBReader;

/**
 * The window a reader popup draws in: a layout laid over the reader's root layout, either as the
 * menu frame at the top and bottom (BottomTopMenu) or as a dialog over the whole page
 * (DialogPopup). It starts hidden; show and hide switch it.
 */
public class CustomPopupWindow extends RelativeLayout {

    public enum Location {
        BottomTopMenu,
        DialogPopup
    }

    /**
     * Told when the screen's configuration (orientation) changes while the window exists.
     */
    public interface ConfigurationListener {
        void onConfigurationChanged(Configuration newConfig);
    }

    private final FBReader activity;
    private final Location location;
    private ConfigurationListener configurationListener;

    public CustomPopupWindow(FBReader activity, RelativeLayout root, Location location) {
        super(activity);
        this.activity = activity;
        this.location = location;
        setVisibility(View.GONE);
        if (location == Location.DialogPopup) {
            // A dialog takes the touches of the page below it.
            setClickable(true);
        }
        if (root != null) {
            root.addView(this, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public FBReader getActivity() {
        return activity;
    }

    public Location getLocation() {
        return location;
    }

    public void show() {
        setVisibility(View.VISIBLE);
        bringToFront();
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void setConfigurationListener(ConfigurationListener configurationListener) {
        this.configurationListener = configurationListener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (configurationListener != null) {
            configurationListener.onConfigurationChanged(newConfig);
        }
    }
}
