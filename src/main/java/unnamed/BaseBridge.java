package unnamed;

/**
 * What every reader bridge hears: play state changes of the voice player.
 */
public interface BaseBridge extends StatsListener {
}
