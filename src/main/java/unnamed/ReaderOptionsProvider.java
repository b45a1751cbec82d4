package unnamed;

import org.geometerplus.fbreader.fbreader.options.FontOptions;
import org.geometerplus.fbreader.fbreader.options.ImageOptions;

/**
 * The reader's drawing options, one instance of each for the whole app: fonts (anti-alias,
 * dithering, subpixel) and images.
 */
public class ReaderOptionsProvider {

    private static final FontOptions FONT_OPTIONS = new FontOptions();
    private static final ImageOptions IMAGE_OPTIONS = new ImageOptions();

    public static FontOptions getFontOptions() {
        return FONT_OPTIONS;
    }

    public static ImageOptions getImageOptions() {
        return IMAGE_OPTIONS;
    }
}
