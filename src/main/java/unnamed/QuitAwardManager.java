package unnamed;

/**
 * The reward offered to keep a reader from quitting (the quit-hold popup): the description and
 * trace id of the current offer, and what the reader did with the popup this session.
 */
public class QuitAwardManager {

    private static final QuitAwardManager INSTANCE = new QuitAwardManager();

    public static QuitAwardManager getInstance() {
        return INSTANCE;
    }

    public String desc;
    public String traceId;
    public int showCount;
    public long lastShowTime;
    /**
     * The reader's choice on the last popup: true to keep reading, false to quit, null before any.
     */
    public Boolean keptReading;

    /**
     * The current offer, as the server sent it.
     */
    public synchronized void setAward(String desc, String traceId) {
        this.desc = desc;
        this.traceId = traceId;
    }

    public synchronized String getDesc() {
        return desc;
    }

    public synchronized String getTraceId() {
        return traceId;
    }

    public synchronized void onShow() {
        showCount++;
        lastShowTime = System.currentTimeMillis();
    }

    public synchronized void onQuitClick() {
        keptReading = Boolean.FALSE;
    }

    public synchronized void onReadClick() {
        keptReading = Boolean.TRUE;
    }
}
