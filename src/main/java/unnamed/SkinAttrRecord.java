package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * One skinnable attribute of a view (background, textColor or src) with the resource it names.
 * Applying it looks up the variant of that resource for the current reader theme (the resource's
 * name with the theme's suffix, e.g. reader_bg_night) and falls back to the resource itself.
 */
public class SkinAttrRecord {

    public static final String BACKGROUND = "background";
    public static final String TEXT_COLOR = "textColor";
    public static final String SRC = "src";

    /**
     * Name suffixes of the reader themes, by theme id + 1 (id -1 is the first).
     */
    private static final String[] THEME_SUFFIXES = {"desert", "day", "eye", "fresh", "night", "yellowish",
            "brown", "dark", "pink", "star", "snow"};

    public String attrName;
    public int resId;
    public String entryName;
    public String typeName;
    /**
     * A colour resource drawn over the attribute's drawable (readerSkin:drawableColorFilter), 0
     * for none.
     */
    public int colorFilterId;

    public SkinAttrRecord(String attrName, int resId, String entryName, String typeName, int colorFilterId) {
        this.attrName = attrName;
        this.resId = resId;
        this.entryName = entryName;
        this.typeName = typeName;
        this.colorFilterId = colorFilterId;
    }

    public void apply(View view) {
        int id = themedId(view.getResources(), resId, entryName, typeName);
        if (BACKGROUND.equals(attrName)) {
            if ("color".equals(typeName)) {
                view.setBackgroundColor(ContextCompat.getColor(view.getContext(), id));
            } else {
                view.setBackground(filtered(view, ContextCompat.getDrawable(view.getContext(), id)));
            }
        } else if (TEXT_COLOR.equals(attrName) && view instanceof TextView) {
            ColorStateList colors = ContextCompat.getColorStateList(view.getContext(), id);
            if (colors != null) {
                ((TextView) view).setTextColor(colors);
            }
        } else if (SRC.equals(attrName) && view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(filtered(view, ContextCompat.getDrawable(view.getContext(), id)));
        }
    }

    private Drawable filtered(View view, Drawable drawable) {
        if (drawable != null && colorFilterId != 0) {
            Resources res = view.getResources();
            int filterId = themedId(res, colorFilterId, res.getResourceEntryName(colorFilterId), res.getResourceTypeName(colorFilterId));
            if ("color".equals(res.getResourceTypeName(filterId))) {
                drawable = drawable.mutate();
                drawable.setColorFilter(ContextCompat.getColor(view.getContext(), filterId), PorterDuff.Mode.SRC_IN);
            }
        }
        return drawable;
    }

    /**
     * The id of the resource's variant for the current theme, or the id itself when there is none.
     */
    public static int themedId(Resources res, int id, String entryName, String typeName) {
        int theme = EventObservable.getInstance().getThemeId();
        if (theme < -1 || theme + 1 >= THEME_SUFFIXES.length) {
            theme = 0;
        }
        String base = entryName;
        for (String suffix : THEME_SUFFIXES) {
            if (base.endsWith("_" + suffix)) {
                base = base.substring(0, base.length() - suffix.length() - 1);
                break;
            }
        }
        int themed = res.getIdentifier(base + "_" + THEME_SUFFIXES[theme + 1], typeName, res.getResourcePackageName(id));
        return themed != 0 ? themed : id;
    }
}
