package unnamed;

/**
 * Short getters of the modules' services: the reader's book and cache service (getReaderService,
 * getBookService) and the main module's home service (getHomeService). Each hands on to the
 * service registry through AdManager2.
 */
public class AppServiceHub {

    public static ReaderInitChecker getReaderService() {
        return AdManager2.getReaderService();
    }

    public static HomeServiceApi getHomeService() {
        return AdManager2.getHomeService();
    }

    public static ReaderInitChecker getBookService() {
        return AdManager2.getBookService();
    }
}
