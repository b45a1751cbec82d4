package unnamed;

/**
 * What the price store keeps for one position: how many prices it pools, how many it collects
 * before it reports them, and the position's price (in cents) from its config.
 */
public class PriceEntry {

    public int poolCount;

    public int collectCount;

    public int price;

    public PriceEntry() {
    }

    public PriceEntry(int poolCount, int collectCount, int price) {
        this.poolCount = poolCount;
        this.collectCount = collectCount;
        this.price = price;
    }
}
