package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.torlebex.qmreader.reader.ReaderApplicationLike;

/**
 * Colours and drawables of the reader in the current theme: the variant of a resource named with
 * the theme's suffix (see {@link SkinAttrRecord#themedId}), or the resource itself.
 */
public class ThemeResourceManager {

    private static final ThemeResourceManager INSTANCE = new ThemeResourceManager();

    public static ThemeResourceManager getInstance() {
        return INSTANCE;
    }

    public int getColor(int colorId) {
        Context context = ReaderApplicationLike.getContext();
        Resources res = context.getResources();
        return ContextCompat.getColor(context, SkinAttrRecord.themedId(res, colorId, res.getResourceEntryName(colorId), "color"));
    }

    public Drawable getDrawable(int drawableId) {
        Context context = ReaderApplicationLike.getContext();
        Resources res = context.getResources();
        return ContextCompat.getDrawable(context, SkinAttrRecord.themedId(res, drawableId, res.getResourceEntryName(drawableId), "drawable"));
    }
}
