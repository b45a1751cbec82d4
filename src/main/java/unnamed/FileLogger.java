/*
 * Formats caller locations and stack traces for log messages, appends timestamped lines to per-day
 * text files, and records this process's logcat output to a file. The static formatters share
 * lastTickMillis, so each formatted message also carries the milliseconds since the previous one,
 * along with the thread name. An instance resolves the static logDir and its process id when
 * built; startLogging then names a session file and starts a LogcatReader thread that copies
 * matching logcat lines into it until stopLogging sets its stop flag. The share methods send a
 * file through FileProvider to a fixed activity in another package.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogger {
    /**
     * Pattern for the logcat session file name; startLogging swaps its spaces and colons for
     * dashes so the result is usable in a file name.
     */
    @SuppressLint("SimpleDateFormat")
    public static DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Names the per-day folder that appendToFile writes under.
     */
    public static final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    @SuppressLint("SimpleDateFormat")
    public static DateFormat preciseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    /**
     * Time of the previous elapsedMillis call; 0 means no call yet, which makes the first reading
     * 0.
     */
    public static long lastTickMillis = 0;

    /**
     * Gives "Class.method(L:n) ---> " for the frame callerElement picks, with tagPrefix in front
     * when it is set, then the elapsed milliseconds and the thread name.
     */
    public static String callerInfo() {
        StackTraceElement callerElement = callerElement();
        String className = callerElement.getClassName();
        String info = String.format("%s.%s(L:%d)", className.substring(className.lastIndexOf(".") + 1), callerElement.getMethodName(), callerElement.getLineNumber());
        if (!TextUtils.isEmpty(tagPrefix)) {
            info = tagPrefix + ":" + info;
        }
        info += " ---> ";
        return info + " , 耗时：" + elapsedMillis() + " ms " + Thread.currentThread().getName();
    }

    /**
     * Returns the milliseconds since the previous call and restarts the count. For example, calls
     * at 1000 and 1250 return 0 and then 250.
     */
    public static long elapsedMillis() {
        if (0 == lastTickMillis) {
            lastTickMillis = System.currentTimeMillis();
        }
        long cur = System.currentTimeMillis();
        long duration = cur - lastTickMillis;
        lastTickMillis = System.currentTimeMillis();
        return duration;
    }

    /**
     * Picks a fixed depth in the current stack, so the caller frame it returns depends on the
     * exact call chain. callerInfo and formatWithCaller call it directly, and adding a wrapper in
     * between would shift which frame is reported.
     */
    public static StackTraceElement callerElement() {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        return stackTraceElements[4];
    }

    /**
     * Same output as callerInfo, with the message placed between the arrow and the elapsed time.
     */
    public static String formatWithCaller(Object message) {
        StackTraceElement callerElement = callerElement();
        String className = callerElement.getClassName();
        String info = String.format("%s.%s(L:%d)", className.substring(className.lastIndexOf(".") + 1), callerElement.getMethodName(), callerElement.getLineNumber());
        if (!TextUtils.isEmpty(tagPrefix)) {
            info = tagPrefix + ":" + info;
        }
        info += " ---> ";
        return info + message + " , 耗时：" + elapsedMillis() + " ms " + Thread.currentThread().getName();
    }

    /**
     * Like callerInfo, but lists several frames through formatStackTrace instead of one.
     */
    public static String callerTrace() {
        StackTraceElement[] stackTraceElements = currentStackTrace();
        String info = formatStackTrace(stackTraceElements);

        return info + " , 耗时：" + elapsedMillis() + " ms " + Thread.currentThread().getName();
    }

    public static String formatTraceWith(Object message) {
        StackTraceElement[] stackTraceElements = currentStackTrace();
        String info = formatStackTrace(stackTraceElements);

        return info + message + " , 耗时：" + elapsedMillis() + " ms " + Thread.currentThread().getName();
    }

    public static StackTraceElement[] currentStackTrace() {
        return Thread.currentThread().getStackTrace();
    }

    /**
     * Formats a frame the caller supplies, so unlike callerElement it does not depend on stack
     * depth.
     */
    public static String formatElement(StackTraceElement stackTraceElement) {

        String className = stackTraceElement.getClassName();
        String info = String.format("%s.%s(L:%d)", className.substring(className.lastIndexOf(".") + 1), stackTraceElement.getMethodName(), stackTraceElement.getLineNumber());
        if (!TextUtils.isEmpty(tagPrefix)) {
            info = tagPrefix + ":" + info;
        }
        info += " ---> ";
        return info;
    }

    /**
     * Skips the first four frames and the last seven and puts the rest between arrow markers, one
     * indented frame per line.
     */
    public static String formatStackTrace(StackTraceElement[] stackTraceElements) {
        StringBuilder info = new StringBuilder();
        // A 15-frame stack lists indices 4 to 7, which is four frames. Any stack with 11 or fewer
        // frames gives only the two markers.
        for (int i = 4; i < stackTraceElements.length - 7; i++) {
            StackTraceElement stackTraceElement = stackTraceElements[i];
            String className = stackTraceElement.getClassName();
            String sInfo = String.format("%s.%s(L:%d)", className.substring(className.lastIndexOf(".") + 1), stackTraceElement.getMethodName(), stackTraceElement.getLineNumber());
            if (!TextUtils.isEmpty(tagPrefix)) {
                sInfo = tagPrefix + ":" + sInfo;
            }
            info.append("   " + sInfo + " \n ");
        }
        info = new StringBuilder(" ----------> \n " + info.toString() + " ----------> ");
        return info.toString();
    }

    /**
     * When set, it goes before every formatted frame, followed by a colon.
     */
    public static String tagPrefix = "";
    public static FileLogger instance;
    /**
     * Builds the instance lazily, so only the context passed on the first call sets logDir and
     * pid.
     */
    public static FileLogger getInstance(Context context) {
        if (instance == null)
            instance = new FileLogger(context);
        return instance;
    }
    public  int pid;
    /**
     * initLogDir has to run here so that logDir is set before startLogging passes it to
     * LogcatReader.
     */
    public FileLogger(Context context) {

        initLogDir(context);
        pid = android.os.Process.myPid();
    }

    /**
     * 将日志追加写入 dir/日期/filename.txt
     */
    public static void appendToFile(String dir, String filename, String detail) {
        // Each entry gets a millisecond timestamp and a newline before and after it.
        String time = preciseFormat.format(new Date());
        String log = "\n" + time + "  " + detail + "\n";
        FileChannel channel = null;
        RandomAccessFile randomAccessFile = null;
        try {
            String dateStr = todayDateString();
            // The file ends up at dir/yyyy-MM-dd/filename.txt, so a new folder is started each
            // day.
            String cacheFolderPath = dir + "/" + dateStr;
            File folder = new File(cacheFolderPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            String cacheFilePath = cacheFolderPath + "/" + filename + ".txt";
            Log.e("cacheFilePath = ", cacheFilePath);
            File file = new File(cacheFilePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            randomAccessFile = new RandomAccessFile(cacheFilePath, "rw");
            channel = randomAccessFile.getChannel();
            // Moving to the end of the channel makes the write append rather than overwrite from
            // the start.
            channel.position(channel.size());
            byte[] strBytes = log.getBytes();
            ByteBuffer buffer = ByteBuffer.allocate(strBytes.length);
            buffer.put(strBytes);
            // Flip sets the limit to the bytes just put, so the write sends exactly the log text.
            buffer.flip();
            channel.write(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the RandomAccessFile also closes its channel. An IOException is printed and
            // the entry is lost.
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public static String todayDateString() {
        return dayFormat.format(new Date());
    }

    public static String getLogDir() {
        return logDir;
    }

    public static String logDir;

    /**
     * Uses app-specific external storage when it exists and internal files otherwise, in both
     * cases under a VOICE subfolder. The result goes in the static logDir, which the reader thread
     * also uses. Failures leave logDir as it was.
     */
    public void initLogDir(Context context) {
        try {
            File dir = context.getExternalFilesDir(null);
            if (dir != null)
                logDir = dir + File.separator + "VOICE";
            else
                logDir = context.getFilesDir() + File.separator + "VOICE";

            File file = new File(logDir);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Shares one file through an explicit activity of another package. startActivity throws
     * ActivityNotFoundException when that package is not installed.
     */
    public void shareToWeChat(Context context, String file) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The provider must be declared with the authority packageName + ".fileprovider" and must
        // cover this path, or getUriForFile throws.
        Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(file));
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        shareIntent.setType("*/*");
        // An explicit component skips the chooser. FLAG_ACTIVITY_NEW_TASK lets the start work from
        // a context that is not an Activity.
        ComponentName cop = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        shareIntent.setComponent(cop);
        context.startActivity(shareIntent);
    }

    /**
     * Same flow as shareToWeChat, aimed at a different package and activity.
     */
    public void shareToQQ(Context context, String file) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(file));
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        shareIntent.setType("*/*");
        ComponentName cop = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        shareIntent.setComponent(cop);
        context.startActivity(shareIntent);
    }


    public LogcatReader logcatThread = null;
    public String fileName = "log";

    public void startLogging() {

        try {
            // A timestamp such as "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd-HH-mm-ss". It must be
            // set before LogcatReader is built, because the reader reads fileName when it is
            // created.
            fileName = dateTimeFormat.format(new Date());
            fileName = fileName.replace(" ", "-");
            fileName = fileName.replace(":", "-");

            // A new reader, and so a new session file, is created only after stopLogging has
            // cleared the previous one.
            if (logcatThread == null)
                logcatThread = new LogcatReader(String.valueOf(pid), logDir);

            // Calling start on a thread that has already started throws, and the catch below
            // ignores that.
            logcatThread.start();
        } catch (Exception ignore) {
        }
    }

    /**
     * stopLogging
     *
     * @param clearFile 是否删除文件
     */
    public void stopLogging(boolean clearFile) {
        // Clearing the field right away lets the next startLogging build a fresh reader while the
        // old thread is still finishing.
        try {
            if (logcatThread != null) {
                logcatThread.stopLogging(clearFile);
                logcatThread = null;
            }
        } catch (Exception ignore) {
        }
    }

    public static String getFileName(FileLogger logger) {
        return logger.fileName;
    }

    /**
     * Runs logcat and copies the lines that contain the process id into log-<session>.log under
     * logDir.
     */
    public class LogcatReader extends Thread {
        public String filter;
        public BufferedReader reader = null;
        public Process process;
        public volatile boolean running = true;
        /**
         * Keeps the session name from creation time, so the file deleted on stop is the one this
         * reader wrote, even if fileName changes later.
         */
        private final String sessionFileName = getFileName(FileLogger.this);
        public volatile boolean clearFile = false;
        public String logcatCommand = null;
        public FileOutputStream output = null;

        public LogcatReader(String startPid, String logDir) {

            filter = startPid;
            try {
                // If the file cannot be opened, output stays null and every line is dropped.
                output = new FileOutputStream(new File(logDir,
                        "log-" + getFileName(FileLogger.this) + ".log"));
            } catch (Exception e) {
            }

            logcatCommand = "logcat";
        }

        /**
         * Only sets flags. The loop checks them after its next readLine returns, so it stops only
         * once logcat prints another line or ends.
         */
        public void stopLogging(boolean clearFile) {
            running = false;
            this.clearFile = clearFile;
        }

        @Override
        public synchronized void start() {
            // Resets clearFile so an earlier stop request cannot delete this session's file.
            clearFile = false;
            super.start();
        }

        @Override
        public void run() {
            try {
                process = Runtime.getRuntime().exec(logcatCommand);
                reader = new BufferedReader(new InputStreamReader(
                        process.getInputStream()), 1024);
                String line = null;

                // running is checked both before and after the blocking read, so a line read after
                // a stop request is not written.
                while (running && (line = reader.readLine()) != null) {
                    if (!running) {
                        break;
                    }
                    if (line.length() == 0) {
                        continue;
                    }
                    // A plain substring match, so any line with the pid digits anywhere in it is
                    // kept.
                    if (output != null && line.contains(filter)) {
                        output.write((line + "\n").getBytes());
                    }
                }
                // Deletion happens only when the loop ends without an IOException.
                if (clearFile) {
                    new File(getLogDir(),
                            "log-" + sessionFileName + ".log")
                            .delete();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Destroying the process ends logcat; the reader and the file stream are then
                // closed, whichever way the loop ended.
                if (process != null) {
                    process.destroy();
                    process = null;
                }
                if (reader != null) {
                    try {
                        reader.close();
                        reader = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    output = null;
                }
            }
        }
    }
}
