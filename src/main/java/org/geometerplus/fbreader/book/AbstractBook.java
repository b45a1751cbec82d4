/*
 * Holds the fields every book has, as public fields with matching getters and setters, while
 * subclasses say where the book's file is through getPath. updateFrom copies the descriptive
 * fields from another book but keeps this book's id, so a freshly loaded record can refresh a book
 * already in use.
 */
package org.geometerplus.fbreader.book;

/**
 * 书籍的基本信息：id、标题、编码、语言，以及打开章节时加在正文前的章节标题。
 */
public abstract class AbstractBook {
    public long myId;
    public String myTitle;
    public String myEncoding;
    public String myLanguage;
    /**
     * 章节标题，排版时作为正文第一段
     */
    public String myAddInnerTitle;

    public AbstractBook(long id, String title, String encoding, String language) {
        myId = id;
        myTitle = title;
        myEncoding = encoding;
        myLanguage = language;
    }

    /**
     * 书籍文件的路径
     */
    public abstract String getPath();

    public long getId() {
        return myId;
    }

    public void setId(long id) {
        myId = id;
    }

    public String getTitle() {
        return myTitle;
    }

    public void setTitle(String title) {
        myTitle = title;
    }

    /**
     * Null and "" both count as empty; a title made of spaces does not.
     */
    public boolean isTitleEmpty() {
        return myTitle == null || myTitle.isEmpty();
    }

    public String getEncoding() {
        return myEncoding;
    }

    public void setEncoding(String encoding) {
        myEncoding = encoding;
    }

    public String getLanguage() {
        return myLanguage;
    }

    public void setLanguage(String language) {
        myLanguage = language;
    }

    public String getAddInnerTitle() {
        return myAddInnerTitle;
    }

    public void setAddInnerTitle(String addInnerTitle) {
        myAddInnerTitle = addInnerTitle;
    }

    /**
     * 从另一本书复制基本信息（id 不变）
     */
    public void updateFrom(AbstractBook book) {
        // Copying from null or from the book itself changes nothing.
        if (book == null || book == this) {
            return;
        }
        // myId is left as it is, so the book keeps its database identity.
        myTitle = book.myTitle;
        myEncoding = book.myEncoding;
        myLanguage = book.myLanguage;
        myAddInnerTitle = book.myAddInnerTitle;
    }
}
