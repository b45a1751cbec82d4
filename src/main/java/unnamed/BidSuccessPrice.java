package unnamed;

/**
 * The price an ad slot's bid won at, and when it won.
 */
public class BidSuccessPrice {

    private final int price;
    private final long timeStamp;

    public BidSuccessPrice(int price, long timeStamp) {
        this.price = price;
        this.timeStamp = timeStamp;
    }

    public int getPrice() {
        return price;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
