package unnamed;

/**
 * The reader module's service (key "reader/reader-service", ReaderServiceImpl): the reader-side
 * operations of ReaderBookShelfService.
 */
public interface ReaderInitChecker extends ReaderBookShelfService {
}
