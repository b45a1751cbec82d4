/*
 * Wraps one deletion as a Runnable: run passes the file's absolute path to the store, on whatever
 * thread runs it.
 */
package unnamed;

import java.io.File;

/**
 * Deletes a file through the file store.
 */
public class FileDeleteTask implements Runnable {

    public final FileStore fileStore;
    public final File file;

    public FileDeleteTask(FileStore fileStore, File file) {
        this.fileStore = fileStore;
        this.file = file;
    }

    @Override
    public void run() {
        fileStore.deleteFile(file.getAbsolutePath());
    }
}
