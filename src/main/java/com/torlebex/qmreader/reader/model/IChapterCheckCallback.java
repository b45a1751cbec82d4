package com.torlebex.qmreader.reader.model;

/**
 * Hears the end of a chapter check: the merged result, or the error code of the step that failed.
 */
public interface IChapterCheckCallback {

    void onSuccess(XSChapterCheckManager.ChapterResult result);

    void onFailed(int errorCode);
}
