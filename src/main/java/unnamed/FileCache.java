package unnamed;

import io.reactivex.Observable;

/**
 * Text files the app keeps: write, append, read, delete, and the same off the calling thread.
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
