/*
 * Implements FileCache on top of okio for UTF-8 text. It can overwrite, append and read files,
 * delete files, and empty directories. The synchronous methods catch and print exceptions and
 * report failure as false or an empty string. Each async variant wraps its work in
 * Observable.fromCallable, so nothing runs until subscription, and it runs on whatever scheduler
 * the subscriber picks.
 */
package unnamed;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class FileStore implements FileCache {
    @Override
    public boolean writeFile(String filePath, String content) {
        boolean flag = false;
        File file = new File(filePath);
        BufferedSink sink = null;

        try {
            // Parent directories and the file are created first, so a write to a new path in a new
            // folder can succeed.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // Okio.sink opens the file without append mode, so existing content is replaced.
            sink = Okio.buffer(Okio.sink(file));
            sink.writeUtf8(content).flush();

            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The sink is closed whether or not the write succeeded; a failure on close is printed
            // and does not change the returned flag.
            if (sink != null) {
                try {
                    sink.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return flag;
    }

    @Override
    public boolean deleteFile(String filePath) {
        File file = new File(filePath);

        if (file.exists()) {
            if (file.isDirectory()) {
                return clearDirectory(filePath);
            } else if (file.isFile()) {
                return file.delete();
            }
        }

        return false;
    }

    @Override
    public boolean clearDirectory(String dirPath) {
        boolean flag = false;
        File file = new File(dirPath);

        // Returns false for an empty or unlistable directory. File.delete fails on a non-empty
        // subdirectory, so such a child counts as a failure. The result is true only when every
        // child was deleted; for example, 2 of 3 deleted gives false.
        if (file.exists() && file.isDirectory()){
            File[] files = file.listFiles();
            int fileSum, fileCount = 0;

            if (files == null || (fileSum = files.length) <= 0) {
                return false;
            }

            for (File f : files) {
                if (f.delete())
                    fileCount += 1;
            }
            flag = fileSum == fileCount;
        }

        return flag;
    }

    @Override
    public String readFile(String filePath) {
        // A missing file, an empty file and a read error all return "", so callers cannot tell
        // them apart.
        String content = "";

        try {
            File file = new File(filePath);
            if (file.exists()) {
                try (BufferedSource source = Okio.buffer(Okio.source(file))) {
                    content = source.readUtf8();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return content;
    }

    @Override
    public boolean appendFile(String filePath, String content) {
        boolean flag = false;
        File file = new File(filePath);
        BufferedSink sink = null;

        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // appendingSink writes after the existing content instead of truncating it.
            sink = Okio.buffer(Okio.appendingSink(file));
            sink.writeUtf8(content).flush();

            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sink != null) {
                try {
                    sink.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return flag;
    }

    @Override
    public boolean fileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    @Override
    public Observable<Boolean> writeFileAsync(final String filePath, final String content) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return writeFile(filePath, content);
            }
        });
    }

    @Override
    public Observable<Boolean> appendFileAsync(final String filePath, final String content) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return appendFile(filePath, content);
            }
        });
    }

    @Override
    public Observable<String> readFileAsync(final String filePath) {
        // Unlike readFile, there is no catch here, so a read error reaches the subscriber through
        // onError instead of becoming "".
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String content = "";

                File file = new File(filePath);
                if (file.exists()) {
                    try (BufferedSource source = Okio.buffer(Okio.source(file))) {
                        content = source.readUtf8();
                    }
                }

                return content;
            }
        });
    }
}
