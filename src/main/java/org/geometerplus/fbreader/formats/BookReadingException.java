/*
 * A checked exception for a book file that cannot be read; it keeps the file's path apart from the
 * message.
 */
package org.geometerplus.fbreader.formats;

/**
 * 书籍文件读不出来
 */
public class BookReadingException extends Exception {
    public final String Path;

    public BookReadingException(String message, String path) {
        // The message ends with ": " and the path.
        super(message + ": " + path);
        Path = path;
    }

    public BookReadingException(Throwable cause, String path) {
        super(cause.getMessage() + ": " + path, cause);
        Path = path;
    }
}
