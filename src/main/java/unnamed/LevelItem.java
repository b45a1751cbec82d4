package unnamed;

/**
 * One level of an ad strategy match (StrategyMatcher): the ad's value at that level and how it is
 * compared with the strategy's (0 exactly, 1 strictly less, 4 greater or equal).
 */
public class LevelItem {
    public String value;
    public int mode;

    public LevelItem(String value, int mode) {
        this.value = value;
        this.mode = mode;
    }
}
