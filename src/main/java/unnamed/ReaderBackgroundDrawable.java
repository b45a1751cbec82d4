package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * The reader's wallpaper bitmap as a background, stretched over the view it backs, with the name
 * of the view it was made for (setTag and setOwner set the same name).
 */
public class ReaderBackgroundDrawable extends BitmapDrawable {
    private Object owner;

    public ReaderBackgroundDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public void setTag(Object tag) {
        this.owner = tag;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    @Override
    public String toString() {
        return "ReaderBackgroundDrawable{" + owner + "}";
    }
}
