// Stand-in for the log SDK's log handling (the maker's log module, which no registry serves): it
// uploads nothing to any server. export packs the app's log files into one zip archive on the
// device and reports it as the upload's result; analyzeLogs counts the lines of a folder's logs.
package unnamed;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class LogExporter {
    private static final String TAG = "LogExporter";

    private LogExporter() {
    }

    /**
     * Packs every file of logDir into outDir/qmlog_<time>.zip. The callback hears onSuccess with
     * each file's name, then onAllComplete(true, archive path + ","); with no log file, or when
     * the archive can't be written, onAllComplete(false, the reason).
     */
    public static void export(File logDir, File outDir, LogUploadCallback callback) {
        File[] files = logDir == null ? null : logDir.listFiles();
        if (files == null || files.length == 0) {
            callback.onAllComplete(false, "没有日志文件");
            return;
        }
        Arrays.sort(files);
        if (outDir == null || (!outDir.isDirectory() && !outDir.mkdirs())) {
            callback.onAllComplete(false, "无法保存日志");
            return;
        }
        String name = "qmlog_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".zip";
        File archive = new File(outDir, name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            byte[] buffer = new byte[8192];
            for (File file : files) {
                if (!file.isFile()) {
                    continue;
                }
                zip.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    copy(in, zip, buffer);
                }
                zip.closeEntry();
                callback.onSuccess(file.getName());
            }
        } catch (IOException e) {
            Log.w(TAG, "log archive not written", e);
            archive.delete();
            callback.onAllComplete(false, "无法保存日志");
            return;
        }
        callback.onAllComplete(true, archive.getAbsolutePath() + ",");
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Writes to logcat how many lines each log file of the folder holds, and how many of them are
     * errors or warnings (an " E/" or " W/" level after the time).
     */
    public static void analyzeLogs(String dir) {
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null || files.length == 0) {
            Log.i(TAG, "no logs in " + dir);
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            int lines = 0;
            int errors = 0;
            int warnings = 0;
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    lines++;
                    if (line.contains(" E/")) {
                        errors++;
                    } else if (line.contains(" W/")) {
                        warnings++;
                    }
                }
            } catch (IOException e) {
                Log.w(TAG, "log not read: " + file, e);
                continue;
            }
            Log.i(TAG, file.getName() + ": " + lines + " lines, " + errors + " errors, " + warnings + " warnings");
        }
    }
}
