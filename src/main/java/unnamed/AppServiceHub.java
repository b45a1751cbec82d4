package unnamed;

/**
 * Short getters of the modules' services: the reader's book and cache service (a, j) and the
 * main module's home service (f, g). Each hands on to the service registry through AdManager2.
 */
public class AppServiceHub {

    public static ReaderInitChecker a() {
        return AdManager2.getReaderService();
    }

    public static HomeServiceApi f() {
        return AdManager2.getHomeService();
    }

    public static HomeServiceApi g() {
        return AdManager2.getHomeService();
    }

    public static ReaderInitChecker j() {
        return AdManager2.getBookService();
    }
}
