/*
 * Declares where the reader keeps its files: implementations return each storage directory for a
 * given Context, and the constants give folder names, the book file suffixes and the EPUB access
 * modes.
 */
package com.torlebex.qmreader.bridge;

import android.content.Context;

public interface IFileConfig {

    /**
     * PROJECT_NAME and APP_DATA_DIR hold the same string, so either one names the same folder.
     */
    String PROJECT_NAME = "/KmxsReader";
    String EPUB_DIR = ".epub/";
    String APP_DATA_DIR = "/KmxsReader";
    String FILE_PATH = "/books/";
    String IMAGE_PATH = "/image/";
    String FILE_PARSE = "/parse/";
    String FILE_TYPE_TXT = ".txt";
    String FILE_TYPE_EPUB = ".epub";
    String FILE_TYPE_ZIP = ".zip";
    String EPUB_FREE = "free";
    String EPUB_ALL = "all";


    String getRootPath(Context context);

    String getAppBookCache(Context context);

    String getAppDownloadBook(Context context);

    String getAppDownloadBook1(Context context);

    String getAppParseBook(Context context);

    String getAppDownLoadFont(Context context);

    String getAppDownLoadApks(Context context);

    String getLocalBookPath(Context context);

}
