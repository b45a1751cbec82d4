package unnamed;

import java.io.File;

/**
 * Passes the boolean from fileExists, called with the file's absolute path, to the callback when
 * one is given.
 */
public class FileCheckTask implements Runnable {

    public final FileStore fileChecker;
    public final File file;
    public final ResultCallback callback;

    public FileCheckTask(FileStore fileChecker, File file, ResultCallback callback){
        this.fileChecker = fileChecker;
        this.file = file;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean exists = fileChecker.fileExists(file.getAbsolutePath());
        if(callback != null){
            callback.onResult(exists);
        }
    }

    public interface ResultCallback{
         void onResult(boolean exists);
    }
}
