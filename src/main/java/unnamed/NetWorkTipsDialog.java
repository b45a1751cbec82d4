package unnamed;

/**
 * The splash's tip about the network an ad would use; the splash's skip-bar status carries its
 * listener along.
 */
public class NetWorkTipsDialog {

    /**
     * Told what the user answered the tip.
     */
    public interface NetWorkTipsListener {
    }
}
