/*
 * Small file helpers built on java.io and Okio: delete a directory's direct children or a single
 * file, read a file as text, and write text only when the file does not yet exist. Errors are
 * printed rather than thrown, and both readers return empty text for a missing file.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class FileUtils {

    /**
     * Deletes only direct children; a non-empty subdirectory fails to delete and makes the result
     * false. Returns true when every child was deleted, including an empty directory (0 of 0), and
     * false if dir does not exist; the directory itself stays.
     */
    public boolean deleteChildren(File dir) {
        if (dir.exists()) {
            int total = dir.listFiles().length;
            int deleted = 0;
            for (File file : dir.listFiles()) {
                if (file.delete()) {
                    deleted++;
                }
            }
            return total == deleted;
        }
        return false;
    }

    public boolean deleteRecursively(File file) {
        if (file.exists()) {
            if (file.isDirectory()) {
                // The directory itself is not removed, only its direct children.
                return deleteChildren(file);
            } else if (file.isFile()) {
                return file.delete();
            }
        }
        return false;
    }

    public String readLines(File file) {
        StringBuilder content = new StringBuilder();
        if (file.exists()) {
            try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Each line is appended with a newline, so line endings are normalised and
                    // non-empty text always ends with one; a missing file yields an empty string
                    // and a read error keeps the lines read so far.
                    content.append(line)
                            .append("\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return content.toString();
    }

    public String readText(File file) {
        try {
            if (file.exists()) {
                try (BufferedSource source = Okio.buffer(Okio.source(file))) {
                    // Reads the whole file decoded as UTF-8.
                    return source.readUtf8();
                }
            }

        } catch (Exception e) {
            //文件不可用或找不到都返回空文本
            e.printStackTrace();
        }
        return "";
    }

    public void writeTextIfAbsent(File file, String text) {
        // Never overwrites: an existing file is left untouched.
        if (!file.exists()) {
            try (FileWriter fileWriter = new FileWriter(file)) {
                fileWriter.write(text);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void writeTextIfAbsentOkio(File file, String text) throws IOException {
        if (!file.exists()) {
            // Declares IOException but catches every exception inside and prints it.
            try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                sink.writeUtf8(text).flush();
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    public boolean fileExists(File file) {
        return file.exists();
    }

}
