package unnamed;

/**
 * The services the young mode pages reach, under the names they use: the reader's (to close an
 * open book) and the home module's (the young mode use timer).
 */
public class ServiceHub {

    public static ReaderInitChecker getReaderService() {
        return AdManager2.getReaderService();
    }

    public static HomeServiceApi getTimerHelper() {
        return AdManager2.getHomeService();
    }
}
