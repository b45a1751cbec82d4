package unnamed;

import com.torlebex.qmreader.reader.model.entity.WallPaperEntity;

/**
 * Hears which wallpaper the user picked in the reader's wallpaper list.
 */
public interface WallPaperListener {

    void onWallPaperSelected(WallPaperEntity entity);
}
