package unnamed;

import java.io.File;

/**
 * Writes a text file through the file store, making its folder first when needed.
 */
public class FileWriteTask implements Runnable {

    public final FileStore fileStore;
    public final File file;
    public final String content;

    public FileWriteTask(FileStore fileStore, File file, String content) {
        this.fileStore = fileStore;
        this.file = file;
        this.content = content;
    }

    @Override
    public void run() {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        fileStore.writeFile(file.getAbsolutePath(), content);
    }
}
