/*
 * Builds file paths for downloaded book chapters under a download root. The root is fetched from
 * the bridge file config on first use and then kept in a static field.
 */
package unnamed;

import android.text.TextUtils;

import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ReaderApplicationLike;

import java.io.File;

public class BookFilePaths {
    /**
     * Paths are joined onto this by plain concatenation, so it must end with a separator. A null
     * or empty value is fetched again.
     */
    public static String downloadRoot;

    public static String getBookDir(String bookId) {
        ensureDownloadRoot();
        return downloadRoot + bookId + "/";
    }

    public static String getChapterPath(String bookId, String chapterId, String bookType) {
        ensureDownloadRoot();
        String filePath = null;
        // Types 0 to 2 give one text file per chapter: root /d/, book 7, chapter 12 gives
        // /d/7/12.txt. Type 3 gives one epub per book and ignores the chapter. Other types give
        // null, and getChapterFile turns that into a null File.
        switch (bookType) {
            case "0":
            case "1":
            case "2":
                filePath = getBookDir(bookId) + chapterId + ".txt";
                break;
            case "3":
                filePath = downloadRoot + ".epub/" + bookId + "/all.epub";
                break;
            default:
                break;
        }
        return filePath;
    }

    public static File getTxtChapterFile(String bookId, String chapterId) {
        return getChapterFile(bookId, chapterId, "0");
    }

    public static File getChapterFile(String bookId, String chapterId, String bookType) {
        String path = getChapterPath(bookId, chapterId, bookType);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return new File(path);
    }

    public static void ensureDownloadRoot() {
        if(TextUtils.isEmpty(downloadRoot)){
            downloadRoot = BridgeManager.getFileConfig().getAppDownloadBook(ReaderApplicationLike.getContext());
        }
    }
}
