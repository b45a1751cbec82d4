package unnamed;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Puts the ad screens in the app's theme: in night mode a dark shade lies over the ad.
 */
public class AdSkinManager {

    /**
     * The shade's colour: black at 40 %.
     */
    public static final int NIGHT_SHADE = Color.argb(102, 0, 0, 0);

    private static final String SHADE_TAG = "ad_night_shade";

    private static final AdSkinManager INSTANCE = new AdSkinManager();

    public static AdSkinManager getInstance() {
        return INSTANCE;
    }

    /**
     * themeMode: AppCompatDelegate's night mode; the shade is added in night mode and removed in day
     * mode.
     */
    public void applySkin(View root, int themeMode) {
        if (!(root instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) root;
        View shade = group.findViewWithTag(SHADE_TAG);
        if (themeMode == AppCompatDelegate.MODE_NIGHT_YES) {
            if (shade == null) {
                shade = new View(root.getContext());
                shade.setTag(SHADE_TAG);
                shade.setBackgroundColor(NIGHT_SHADE);
                shade.setClickable(false);
                group.addView(shade, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else if (shade != null) {
            group.removeView(shade);
        }
    }
}
