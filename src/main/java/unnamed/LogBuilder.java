/*
 * Each write formats one timestamped line, echoes the bare message to Logcat when logging is
 * enabled, and adds the line to a static buffer that all builders share. When a write brings the
 * buffer to 500 lines it calls flush, either inline or on the default pool for async builders.
 * Flush drains the buffer under its lock, then appends the lines to the file under the class lock,
 * so writers never wait on file IO. The writer thread started by start, and uploadLogs, also call
 * flush.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's own log: a line is built with a module, a tag, an event and a level, then written
 * with log/info/setMessage/logValue. Lines are kept in memory and appended to
 * files/km_log/app.log by flush (and by start's background writer).
 */
public class LogBuilder {
    public static final String LOG_DIR = "km_log";
    public static final String LOG_FILE = "app.log";
    private static final int MAX_PENDING = 500;
    private static final List<String> pending = new ArrayList<>();
    /**
     * Volatile so the writer thread's loop sees the value set on the calling thread.
     */
    private static volatile boolean started;

    public final String module;
    public String tag = "";
    public String event = "";
    /**
     * Only "I" maps to Log.INFO; any other level goes to Logcat as DEBUG.
     */
    public String level = "D";
    public boolean async;

    public LogBuilder(String module) {
        this.module = module == null ? "" : module;
    }

    public static LogBuilder module(String module) {
        return new LogBuilder(module);
    }

    public static LogBuilder create(String module) {
        return new LogBuilder(module);
    }

    public LogBuilder tag(String tag) {
        this.tag = tag == null ? "" : tag;
        return this;
    }

    public LogBuilder setTag(String tag) {
        return tag(tag);
    }

    public LogBuilder event(String event) {
        this.event = event == null ? "" : event;
        return this;
    }

    public LogBuilder info() {
        level = "I";
        return this;
    }

    public LogBuilder async() {
        async = true;
        return this;
    }

    public void log(String message) {
        write(message);
    }

    public void info(String message) {
        // Sets the level on the builder itself, so later log calls on the same builder also write
        // at I.
        level = "I";
        write(message);
    }

    public void setMessage(String message) {
        write(message);
    }

    public void logValue(Object message) {
        write(String.valueOf(message));
    }

    private void write(String message) {
        // A new SimpleDateFormat per call, since the class is not thread-safe and write can run on
        // several threads.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // Example: level I, module "net", tag "http", empty event gives "<time> I/net/http: msg";
        // with event "req" it gives "<time> I/net/http [req]: msg".
        String line = time + " " + level + "/" + module + "/" + tag
                + (event.isEmpty() ? "" : " [" + event + "]") + ": " + message;
        if (AppContextHolder.isLogEnabled()) {
            Log.println("I".equals(level) ? Log.INFO : Log.DEBUG, module + "/" + tag, String.valueOf(message));
        }
        boolean full;
        synchronized (pending) {
            pending.add(line);
            // The size is read under the lock, but flush runs after the lock is released because
            // flush takes the same lock.
            full = pending.size() >= MAX_PENDING;
        }
        if (full) {
            // Async builders hand the file write to the pool so the caller does no disk IO.
            if (async) {
                ThreadPools.getDefault().execute(new Runnable() {
                    @Override
                    public void run() {
                        flush();
                    }
                });
            } else {
                flush();
            }
        }
    }

    /**
     * Starts the background writer once: it flushes the pending lines every 30 seconds.
     */
    public static void start() {
        if (started) {
            return;
        }
        started = true;
        Thread writer = new Thread(new Runnable() {
            @Override
            public void run() {
                while (started) {
                    try {
                        Thread.sleep(30_000);
                    } catch (InterruptedException e) {
                        // An interrupt during the sleep ends the thread without a final flush.
                        return;
                    }
                    flush();
                }
            }
        }, "log-writer");
        // Daemon, so the writer thread does not keep the process from exiting.
        writer.setDaemon(true);
        writer.start();
    }

    public static File getLogFile() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return null;
        }
        return new File(new File(context.getFilesDir(), LOG_DIR), LOG_FILE);
    }

    /**
     * Flushes, then hands the log folder to the log SDK's exporter off the main thread; the
     * callback hears each file and then the result (the archive in the app's external files,
     * log_export). Nothing leaves the device.
     */
    public static void uploadLogs(final LogUploadCallback callback) {
        // Flushing first puts the buffered lines into the file before the folder is exported.
        flush();
        final File file = getLogFile();
        ThreadPools.getDefault().execute(new Runnable() {
            @Override
            public void run() {
                Context context = AppContextHolder.getContext();
                File out = context == null ? null : context.getExternalFilesDir(null);
                // getExternalFilesDir returns null when external storage is unavailable; the
                // internal files dir is used instead.
                if (out == null && context != null) {
                    out = context.getFilesDir();
                }
                LogExporter.export(file == null ? null : file.getParentFile(),
                        out == null ? null : new File(out, "log_export"), callback);
            }
        });
    }

    /**
     * Appends the pending lines to the log file. Without a context they stay pending.
     */
    public static void flush() {
        File file = getLogFile();
        if (file == null) {
            return;
        }
        List<String> lines;
        synchronized (pending) {
            if (pending.isEmpty()) {
                return;
            }
            // Copying and clearing inside the lock lets other threads keep adding lines while this
            // batch is written.
            lines = new ArrayList<>(pending);
            pending.clear();
        }
        // The class lock keeps flushes from the writer thread, the pool and callers from
        // interleaving their lines in the file.
        synchronized (LogBuilder.class) {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                // The lines already taken from the buffer are not put back when the folder cannot
                // be made.
                return;
            }
            // The true flag opens the file in append mode; try-with-resources closes it even when
            // a write fails.
            try (FileWriter writer = new FileWriter(file, true)) {
                for (String line : lines) {
                    writer.write(line);
                    writer.write('\n');
                }
            } catch (IOException e) {
                Log.w("LogBuilder", "log file not written", e);
            }
        }
    }
}
