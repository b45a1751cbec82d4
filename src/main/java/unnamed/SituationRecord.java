package unnamed;

/**
 * One entry of SituationTracker's log: a situation and how many times the counter went up while
 * it was the current one.
 */
public class SituationRecord {

    private String situation;
    private int count;

    public String getSituation() {
        return situation;
    }

    public void setSituation(String situation) {
        this.situation = situation;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
