package unnamed;

import io.reactivex.Observable;

/**
 * Text file helpers by path: write, append, read, check and delete, at once or as Observables
 * that do the work on subscription. {@link FileStore} is the implementation.
 */
public interface FileCache {

    boolean writeFile(String filePath, String content);

    boolean deleteFile(String filePath);

    boolean clearDirectory(String dirPath);

    String readFile(String filePath);

    boolean appendFile(String filePath, String content);

    boolean fileExists(String filePath);

    Observable<Boolean> writeFileAsync(String filePath, String content);

    Observable<Boolean> appendFileAsync(String filePath, String content);

    Observable<String> readFileAsync(String filePath);
}
