package unnamed;

/**
 * The app's feature switches as the server's settings give them.
 */
public class SettingsConfig {

    /**
     * 1 turns the offer of a free book to new users off; any other value leaves it on.
     */
    public static int sendBookSwitch = 0;
}
