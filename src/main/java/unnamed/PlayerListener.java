package unnamed;

/**
 * A listener the reader service registers for play state changes of the voice player.
 */
public interface PlayerListener extends StatsListener {
}
