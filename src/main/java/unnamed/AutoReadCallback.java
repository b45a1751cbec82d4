package unnamed;

/**
 * What the reader screen asks an auto-read mode while it runs: whether the page-turn mode may be
 * switched now, and to end auto reading.
 */
public interface AutoReadCallback {

    boolean isSwitchAllowed();

    void stopAutoRead();
}
