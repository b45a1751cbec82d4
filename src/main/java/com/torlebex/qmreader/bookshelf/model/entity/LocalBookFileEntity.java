package com.torlebex.qmreader.bookshelf.model.entity;

import com.torlebex.qmreader2.R;

import java.io.File;
import java.util.Locale;

/**
 * One row of the local import list: a folder (with how many entries it holds) or a book file
 * (its type from the extension, its size), whether it is on the shelf already and whether it is
 * selected for import.
 */
public class LocalBookFileEntity {
    private final String fileName;
    private final String filePath;
    private final String fileType;
    private final long fileSize;
    private final boolean dir;
    private final int count;
    private final long lastModified;
    private boolean inLocalShelf;
    private boolean selected;

    public LocalBookFileEntity(File file) {
        this.fileName = file.getName();
        this.filePath = file.getAbsolutePath();
        this.dir = file.isDirectory();
        this.lastModified = file.lastModified();
        this.fileSize = dir ? 0 : file.length();
        if (dir) {
            String[] children = file.list();
            this.count = children == null ? 0 : children.length;
            this.fileType = "";
        } else {
            this.count = 0;
            int dot = fileName.lastIndexOf('.');
            this.fileType = dot < 0 ? "" : fileName.substring(dot + 1).toUpperCase(Locale.ROOT);
        }
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public boolean isDir() {
        return dir;
    }

    public int getCount() {
        return count;
    }

    /**
     * When the file last changed: 1 within a day, 2 within a month (30 days), 3 earlier.
     */
    public int getDateType() {
        long age = System.currentTimeMillis() - lastModified;
        if (age < 24L * 60 * 60 * 1000) {
            return 1;
        } else if (age < 30L * 24 * 60 * 60 * 1000) {
            return 2;
        }
        return 3;
    }

    /**
     * The icon of the row: by book type, the file icon for folders and other files.
     */
    public int getFileIcon() {
        switch (fileType) {
            case "TXT":
                return R.drawable.bookshelf_icon_txt_default;
            case "EPUB":
                return R.drawable.bookshelf_icon_epub_default;
            case "MOBI":
                return R.drawable.bookshelf_icon_mobi_default;
            default:
                return R.drawable.bookshelf_icon_file_default;
        }
    }

    public boolean isInLocalShelf() {
        return inLocalShelf;
    }

    public void setInLocalShelf(boolean inLocalShelf) {
        this.inLocalShelf = inLocalShelf;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
