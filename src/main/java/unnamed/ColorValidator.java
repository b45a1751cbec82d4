package unnamed;

/**
 * The search pages' highlight of the searched word, as HTML for TextUtil.fromHtml.
 */
public class ColorValidator {

    /**
     * The search pages' highlight colour (R.color.color_ff4242).
     */
    public static final String HIGHLIGHT_COLOR = "#ff4242";

    public static String wrapHighlight(String word) {
        return String.format("<font color='%s'>%s</font>", HIGHLIGHT_COLOR, word);
    }
}
