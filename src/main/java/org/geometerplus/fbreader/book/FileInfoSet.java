package org.geometerplus.fbreader.book;

import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.filesystem.ZLPhysicalFile;

/**
 * 书籍文件的记录（大小与修改时间），用来判断文件在上次读取后是否变过
 */
public final class FileInfoSet {
    private final BooksDatabase myDatabase;
    private final ZLFile myFile;
    private final long myFileId;
    private boolean myChanged;

    public FileInfoSet(BooksDatabase database, ZLFile file) {
        myDatabase = database;
        myFile = file;
        myFileId = database.fileId(file.getPath());
    }

    public long getId(ZLFile file) {
        return file != null && file.equals(myFile) ? myFileId : myDatabase.fileId(file != null ? file.getPath() : "");
    }

    /**
     * @param processEntries 文件是压缩包，包里的文件也要对比（这里只对比包本身）
     * @return 文件与记录一致
     */
    public boolean check(ZLPhysicalFile file, boolean processEntries) {
        if (file == null) {
            return true;
        }
        long[] info = myDatabase.loadFileInfo(myFileId);
        boolean same = info != null && info[0] == file.size() && info[1] == file.lastModified();
        myChanged = !same;
        return same;
    }

    /**
     * 把文件当前的大小与修改时间记下来
     */
    public void save() {
        ZLPhysicalFile physical = myFile.getPhysicalFile();
        if (physical != null) {
            myDatabase.saveFileInfo(myFileId, physical.size(), physical.lastModified());
        }
        myChanged = false;
    }

    public boolean isChanged() {
        return myChanged;
    }
}
