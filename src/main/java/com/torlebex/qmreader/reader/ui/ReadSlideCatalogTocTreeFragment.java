package com.torlebex.qmreader.reader.ui;

/**
 * Class Note:
 * 阅读页面侧滑 目录（杂志，书籍类别 3）
 * The magazine's table of contents is listed flat, one row per entry of the book's chapter list,
 * with the chapter catalog's loading, sorting and jumping.
 */
public class ReadSlideCatalogTocTreeFragment extends ReadSlideCatalogChapterFragment {
}
