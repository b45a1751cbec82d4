package com.torlebex.qmreader.reader;

import com.torlebex.qmservice.reader.entity.KMBook;

import org.geometerplus.zlibrary.core.view.ZLViewEnums;

/**
 * Callbacks the reader sends when a book finishes loading, finishes closing, or turns a page, on
 * top of the lifecycle hooks.
 */
public interface IReaderEvent extends ILifecycle {

    /**
     * 书籍数据加载完毕
     *
     * @param book 书籍
     */
    void onBookLoaded(KMBook book);

    /**
     * 书籍数据关闭完毕
     *
     * @param book 书籍
     */
    void onBookClosed(KMBook book);

    /**
     * 书籍翻页
     *
     * @param pageIndex 翻页的页面 {@link ZLViewEnums.PageIndex}
     * @param book      书籍
     */
    void onPageChanged(ZLViewEnums.PageIndex pageIndex, KMBook book);

}
