/*
 * Collects diagnostic output in three ways. Static helpers build debug strings tagged with the
 * calling code location, the time since the previous such call and the thread name.
 * saveAllStackInfoToFile appends timestamped lines to a per-day text file. A singleton runs a
 * LogDumper thread that streams logcat output into a session file. getInstance must come first,
 * because its init sets the shared static PATH_LOGCAT that start and LogDumper.run both use; start
 * launches the thread and stop signals it to end. ZipFolder packs a file or folder into a zip, and
 * the share methods hand a file to a named app through a FileProvider URI.
 */
package com.dalsavel.mobad.adlog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 功能描述：抓取Logcat日志到文件
 */
public class LogcatFileUtils {

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static LogcatFileUtils INSTANCE = null;
    /**
     * When non-empty, it is put before every generated tag with a colon, e.g. prefix "P" gives
     * "P:Foo.bar(L:12)".
     */
    public static String customTagPrefix = "";
    /**
     * Seconds-precision timestamp that start turns into the session file name.
     */
    @SuppressLint("SimpleDateFormat")
    private static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat formatYMD = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Millisecond timestamp written at the head of each line that saveAllStackInfoToFile appends.
     */
    @SuppressLint("SimpleDateFormat")
    private static DateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    // 日志文件所在目录
    private static String PATH_LOGCAT;
    /**
     * Wall-clock time of the last getTimeUse call; 0 means it has not been called yet.
     */
    private static long timeMillions = 0;

    // 日志记录器
    private LogDumper mLogDumper = null;
    /**
     * Process id of this app, captured once in the constructor and passed to LogDumper as text for
     * line filtering.
     */
    private int mPId;
    // 本次日志文件的时间截
    private String mFileName = "log";

    /**
     * Returns one debug line made of the caller's class, method and line tag, the message, the
     * milliseconds since the previous d or d1 call, and the thread name. Nothing is printed; the
     * caller decides where the string goes.
     */
    public static String d(Object message) {
        return generateTag(getCallerStackTraceElement()) + message + " , 耗时：" + getTimeUse() + " ms " + Thread.currentThread().getName();
    }

    /**
     * Like d, but tags with the whole stack: the array form of generateTag lists frames one per
     * line, skipping the first four and the last seven.
     */
    public static String d1(Object message) {
        return generateTag(LogcatFileUtils.getStackTraceElement()) + message + " , 耗时：" + getTimeUse() + " ms " + Thread.currentThread().getName();
    }

    /**
     * Message-less form of d; it still resets the shared elapsed-time clock.
     */
    public static String d() {
        return generateTag(getCallerStackTraceElement()) + " , 耗时：" + getTimeUse() +" ms " + Thread.currentThread().getName();
    }

    public static String d1() {
        return generateTag(LogcatFileUtils.getStackTraceElement()) + " , 耗时：" + getTimeUse() +" ms " + Thread.currentThread().getName();
    }

    /**
     * Today's date as yyyy-MM-dd, used as the prefix of the daily files in saveAllStackInfoToFile.
     */
    public static String getFileFolderNameByTime() {
        return formatYMD.format(new Date());
    }

    /**
     * The space and colons of the timestamp become hyphens, so the result holds only digits and
     * hyphens and can serve as a file or folder name.
     */
    public static String getFileFolderNameByTimeMis(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String folderName=dateFormat.format(new Date());
        folderName=folderName.replace(" ","-");
        folderName=folderName.replace(":","-");
        return folderName;
    }

    /**
     * Private, so instances come only from getInstance; init runs here, so PATH_LOGCAT is set
     * before start can use it.
     */
    private LogcatFileUtils(Context context) {
        init(context);
        mPId = android.os.Process.myPid();
    }

    /**
     * Formats frames from index 4 up to length minus 8. With 12 frames only index 4 is printed,
     * and with 11 or fewer the result is just the two arrow markers. Each frame is written as in
     * the single-frame overload, indented and on its own line.
     */
    private static String generateTag(StackTraceElement[] stackTraceElementMessages) {
        StringBuilder sbBuilder = new StringBuilder();
        for (int i = 4; i < stackTraceElementMessages.length - 7; i++) {
            StackTraceElement caller = stackTraceElementMessages[i];
            String callerClazzName = caller.getClassName();
            callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
            String tag = String.format("%s.%s(L:%d)", callerClazzName, caller.getMethodName(), caller.getLineNumber());
            tag = TextUtils.isEmpty(customTagPrefix) ? tag : customTagPrefix + ":" + tag;
            sbBuilder.append("   " + tag + " \n ");
        }
        return " ----------> \n " + sbBuilder.toString() + " ----------> ";
    }

    private static String generateTag(StackTraceElement caller) {
        String callerClazzName = caller.getClassName();
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
        String tag = String.format("%s.%s(L:%d)", callerClazzName, caller.getMethodName(), caller.getLineNumber());
        tag = TextUtils.isEmpty(customTagPrefix) ? tag : customTagPrefix + ":" + tag;
        return tag + " ---> ";
    }

    /**
     * Returns the element at fixed index 4 of the current thread's stack, so it names the intended
     * caller only when reached through the same call depth as d. It throws
     * ArrayIndexOutOfBoundsException if the stack has fewer than five frames.
     */
    public static StackTraceElement getCallerStackTraceElement() {
        return Thread.currentThread().getStackTrace()[4];
    }

    /**
     * The first call creates the instance and runs init with its context; later calls return that
     * object and ignore their context.
     */
    public static LogcatFileUtils getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new LogcatFileUtils(context);
        }
        return INSTANCE;
    }

    /**
     * Returns milliseconds since the previous call and stores now for the next one. The first call
     * seeds the clock and returns about 0; e.g. calls at 1000 and 1250 ms make the second return
     * 250.
     */
    private static long getTimeUse() {
        if (timeMillions == 0) {
            timeMillions = System.currentTimeMillis();
        }
        long timeTmp = timeMillions;
        timeMillions = System.currentTimeMillis();
        return (timeMillions - timeTmp);
    }
    /**
     * Zips srcPath, a file or a folder, into zipPath, naming entries relative to the parent of
     * srcPath, so the folder's own name is the top entry. Any exception is printed and swallowed
     * and zipPath is returned anyway, so the result does not show whether the archive is complete.
     */
    public static String ZipFolder(String srcPath,String zipPath)
    {
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(zipPath));
            File outFile = new File(srcPath);

            android.util.Log.d("xcrash", "ZipFolder ---->"+outFile.getParent() + "==="
                    + outFile.getAbsolutePath());
            ZipFiles(outFile.getParent() + File.separator, outFile.getName(), out);

            out.finish();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return zipPath;
    }
    /**
     * Recursively adds folderString+fileString to the stream. A regular file becomes one entry
     * named by its path relative to the zip root and is copied in 4096-byte chunks; a directory
     * recurses into each child.
     */
    private static void ZipFiles(String folderString, String fileString, ZipOutputStream zipOutputSteam)throws Exception
    {

        android.util.Log.d("xcrash", "ZipFiles folderString:"+folderString +
                "\nfileString:"+fileString+"\n==========================");

        if(zipOutputSteam == null)
            return;
        File file = new File(folderString+fileString);
        if (file.isFile()) {
            ZipEntry zipEntry =  new ZipEntry(fileString);
            FileInputStream inputStream = new FileInputStream(file);
            try {
                zipOutputSteam.putNextEntry(zipEntry);
                int len;
                byte[] buffer = new byte[4096];

                while((len=inputStream.read(buffer)) != -1)
                {
                    zipOutputSteam.write(buffer, 0, len);
                }

                zipOutputSteam.closeEntry();
            } finally {
                // The input file is closed even if writing the entry fails; the exception still
                // reaches ZipFolder.
                inputStream.close();
            }
        }
        else {
            String fileList[] = file.list();
     //没有文件测为空文件夹
            if (fileList.length <= 0) {
                // An empty directory still gets an entry ending in the separator, so it survives
                // in the archive.
                ZipEntry zipEntry =  new ZipEntry(fileString+File.separator);
                zipOutputSteam.putNextEntry(zipEntry);
                zipOutputSteam.closeEntry();
            }
            //如果有子文件递归
            for (int i = 0; i < fileList.length; i++) {
                // Entry names grow by one segment per level, e.g. folder logs holding a.txt yields
                // logs/a.txt.
                ZipFiles(folderString+fileString+"/", fileList[i], zipOutputSteam);
            }
        }

    }
    /**
     * Appends a newline, the millisecond timestamp, two spaces and operation to
     * parentPath/LOGS/<today>-fileName.txt, creating the folder and file if needed, so there is
     * one file per day per fileName. IO errors are printed and the line is lost.
     */
    public static void saveAllStackInfoToFile(String parentPath,String fileName,String operation){
        RandomAccessFile raf = null;
        try {
            String message = "\n" + formatter1.format(new Date()) + "  " + operation + "\n";
            String folder = parentPath + "/" + "LOGS";
            File cacheDir = new File(folder);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            String cacheFilePath = folder + "/" + getFileFolderNameByTime() + "-" + fileName + ".txt";
            Log.e("xcrash cacheFilePath = ", cacheFilePath);
            File cacheFile = new File(cacheFilePath);
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
            raf = new RandomAccessFile(cacheFilePath, "rw");
            FileChannel fileChannelMUCH = raf.getChannel();
            // Moving the channel to its current size makes the write append instead of overwriting
            // from the start.
            fileChannelMUCH.position(fileChannelMUCH.size());
            byte[] bytes = message.getBytes();
            ByteBuffer buff = ByteBuffer.wrap(bytes);
            // wrap leaves position at 0, and put copies the same bytes in and moves position to
            // the end. flip then sets the limit to the length and rewinds; without it write would
            // send nothing.
            buff.put(bytes);
            ((Buffer) buff).flip();
            fileChannelMUCH.write(buff);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != raf) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
    /**
     * Thread that runs logcat and copies into its session file each non-empty line containing the
     * process id text. start creates and starts it, and stop ends it through stopLogs.
     */
    public class LogDumper extends Thread {

        private Process logcatProc;
        private BufferedReader mReader = null;
        /**
         * Cleared by stopLogs. The loop tests it only around readLine, so a blocked thread ends
         * after the next line arrives.
         */
        private volatile boolean mRunning = true;
        /**
         * Set by stopLogs; when true, the session file is deleted after the loop ends.
         */
        private volatile boolean mDelete = false;
        public String cmds = null;
        private String mPID;
        /**
         * Copied from the outer mFileName at construction, so a later start that renames mFileName
         * does not move this thread's file.
         */
        private final String mLogFileName;
        private FileOutputStream out = null;

        /**
         * Opens the output file in dir on the calling thread, before the thread starts; if that
         * fails, out stays null and run writes nothing.
         */
        public LogDumper(String pid, String dir) {
            mPID = pid;
            mLogFileName = mFileName;
            try {
                out = new FileOutputStream(new File(dir, "log-" + mLogFileName + ".log"));
            } catch (Exception e) {
            }

            // 读取全部日志，写入时再按进程号过滤
            cmds = "logcat";
        }

        /**
         * Only sets the flags; run's finally block does the cleanup.
         */
        public void stopLogs(boolean deleteFile) {
            mRunning = false;
            mDelete = deleteFile;
        }

        /**
         * Resets mDelete, so the file is kept unless stopLogs asks for deletion after this.
         */
        @Override
        public synchronized void start() {
            mDelete = false;
            super.start();
        }

        /**
         * First deletes every plain file in PATH_LOGCAT except this session's log, leaving
         * subfolders, so earlier sessions' logs are removed. Then it copies logcat lines until
         * stopped or the stream ends.
         */
        @Override
        public void run() {
            try {
                String logFilePath = PATH_LOGCAT + File.separator + "log-" + mLogFileName + ".log";

                File pdir = new File(PATH_LOGCAT);
                if (pdir.isDirectory()) {
                    File[] files = pdir.listFiles();
                    if (files != null && files.length > 0) {
                        for (File file1 : files) {
                            if (file1.isFile()) {
                                String filePath = file1.getPath();
                                // The paths match as strings because start passes PATH_LOGCAT as
                                // the constructor's dir and both build dir/log-<name>.log.
                                if (!logFilePath.equals(filePath)) {
                                    file1.delete();
                                }
                            }
                        }
                    }
                }

                // Plain logcat keeps streaming, so readLine blocks until more output arrives or
                // the process is destroyed.
                logcatProc = Runtime.getRuntime().exec(cmds);
                mReader = new BufferedReader(new InputStreamReader(logcatProc.getInputStream()), 1024);
                String line = null;
                while (mRunning && (line = mReader.readLine()) != null) {
                    if (!mRunning) {
                        break;
                    }
                    if (line.length() == 0) {
                        continue;
                    }
                    // Filtering is a substring test, so any line whose text contains the pid
                    // digits is kept.
                    if (out != null && line.contains(mPID)) {
                        out.write((line + "\n").getBytes());
                    }
                }
                if (mDelete) {
                    File lf = new File(PATH_LOGCAT, "log-" + mLogFileName + ".log");
                    lf.delete();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Destroys the logcat process so it stops with the thread, then closes the reader
                // and the file.
                if (logcatProc != null) {
                    logcatProc.destroy();
                    logcatProc = null;
                }
                if (mReader != null) {
                    try {
                        mReader.close();
                        mReader = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    out = null;
                }
            }
        }
    }

    /**
     * Full stack of the current thread; d1 passes it to the array form of generateTag.
     */
    public static StackTraceElement[] getStackTraceElement() {
        return Thread.currentThread().getStackTrace();
    }

    /**
     * Sets the shared PATH_LOGCAT to a VOICE subfolder of the app's external files folder, or of
     * the internal files folder when getExternalFilesDir returns null, and creates it if missing.
     * Exceptions are swallowed and leave PATH_LOGCAT unset.
     */
    public void init(Context context) {
        try {
            File file = context.getExternalFilesDir(null);
            if (file == null) {
                file = context.getFilesDir();
            }
            PATH_LOGCAT = file + File.separator + "VOICE";
            File file1 = new File(PATH_LOGCAT);
            if (!file1.exists()) {
                file1.mkdirs();
            }
        } catch (Exception e) {
        }
    }
    /**
     * Sends the file at path to the app and activity named in setClassName. The file must lie
     * under a path configured for the <package>.fileprovider authority, or getUriForFile throws
     * IllegalArgumentException. startActivity throws ActivityNotFoundException if the target is
     * not installed.
     */
    public void shareQQ(Context context, String path){
        //例如分享QQ
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // NEW_TASK allows a start from a non-activity context; the read grant lets the receiver
        // open the content URI.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)));
        shareIntent.setType("*/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setClassName("com.tencent.mobileqq","com.tencent.mobileqq.activity.JumpActivity");
        context.startActivity(shareIntent);
    }
    /**
     * Same as shareQQ except for the target package and activity.
     */
    public void shareWEIXIN(Context context, String path){
//例如分享微信
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",new File(path)));
        shareIntent.setType("*/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setClassName("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI");
        context.startActivity(shareIntent);
    }

    /**
     * 开始记录日志到文件
     */
    public void start() {
        try {
            Date date = new Date();
            // The session name is reset on every call, but only a newly created LogDumper copies
            // it.
            mFileName = formatter.format(date);
            mFileName = mFileName.replace(" ", "-");
            mFileName = mFileName.replace(":", "-");
            // A second start without stop keeps the running thread.
            if (mLogDumper == null) {
                mLogDumper = new LogDumper(String.valueOf(mPId), PATH_LOGCAT);
                mLogDumper.start();
            }
        } catch (Exception e) {
        }
    }
    /**
     * 停止记录
     */
    public void stop(boolean deleteFile) {
        try {
            // 停止LogDumper这个线程就可以了
            if (mLogDumper != null) {
                mLogDumper.stopLogs(deleteFile);
                // Clearing the reference lets the next start create a fresh thread while the old
                // one finishes on its own.
                mLogDumper = null;
            }
        } catch (Exception e) {
        }
    }
}
