package unnamed;

/**
 * Per-view image settings read from the view's XML attributes (see QMCustomAttrParseFactory) and
 * used when the view loads images and builds placeholders.
 */
public class ImageFlags {
    /**
     * 默认的 logo 占位底色
     */
    public static final int DEFAULT_LOGO_BACKGROUND_COLOR = 0xFFF5F5F5;

    /**
     * Animated images (GIF, WebP) play; false decodes them as static images.
     */
    public boolean gifEnable = true;
    /**
     * The XML placeholder is the app logo (img_placeholder_logo).
     */
    public boolean placeholderIsLogo;
    /**
     * The XML failure image is the app logo.
     */
    public boolean failureIsLogo;
    /**
     * Colour drawn behind a logo placeholder or failure image.
     */
    public int logoBackgroundColor = DEFAULT_LOGO_BACKGROUND_COLOR;
}
