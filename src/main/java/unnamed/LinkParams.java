package unnamed;

/**
 * The stat parameters of the link the mine tab's discover row opened last, for the web page it
 * opens to send with its events.
 */
public class LinkParams {

    public static String statParams;
}
