/*
 * Deletes old log files, keeping today's log and, when the check fails, the newest earlier one.
 * cleanOldLogs reads the newest non-today file, wraps it with buildErrorJson, hands it to
 * checkJsonResult, then deletes the oldest files by count. startCleanThread starts a new thread
 * with a LogCleanTask bound to this cleaner.
 */
package unnamed;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public final class LogCleaner {
    public File logDir = null;
    public RequestExecutor checker = null;

    public final synchronized void cleanOldLogs() throws JSONException {
        if (logDir == null) {
            return;
        }
        if (!logDir.exists() || !logDir.isDirectory() || logDir.list().length == 0) {
            return;
        }

        List<String> tmpLogFiles = new ArrayList<>();
        String[] dirLogFiles = logDir.list();
        for (String dirLogFile : dirLogFiles) {
            tmpLogFiles.add(dirLogFile);
        }
        // Names of the form yyyyMMdd.log sort by date here, so the last entry is the newest log
        // and the loop below deletes from the oldest end.
        Collections.sort(tmpLogFiles);
        String latestLogFile = tmpLogFiles.get(tmpLogFiles.size() - 1);
        int totalLogFiles = tmpLogFiles.size();

        Date now = Calendar.getInstance().getTime();
        String today = new SimpleDateFormat("yyyyMMdd").format(now);
        // Today's log is never counted for deletion. With sorted files a, b, c, where c is
        // today's, the file sent becomes b and the count drops from 3 to 2. If today's file is
        // alone, nothing happens.
        if (latestLogFile.equals(today + ".log")) {
            if (tmpLogFiles.size() < 2) {
                return;
            }
            latestLogFile = tmpLogFiles.get(tmpLogFiles.size() - 2);
            totalLogFiles--;
        }

        String request = buildErrorJson(LogFileReader.read(logDir.getAbsolutePath(), latestLogFile));
        // A false result also keeps the file just sent, so in that example only a is deleted; on
        // true both a and b go.
        if (!checker.checkJsonResult(request)) {
            totalLogFiles--;
        }
        for (int i = 0; i < totalLogFiles; i++) {
            File tmpFile = new File(logDir, tmpLogFiles.get(i));
            tmpFile.delete();
        }
    }

    public LogCleaner(String logDir, RequestExecutor checker) {
        this.logDir = new File(logDir);
        this.checker = checker;
    }

    public static String buildErrorJson(String info) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "id");
            json.put("error", info);
        } catch (Exception e) {
            return "";
        }
        return NBSJSONObjectInstrumentation.toString(json);
    }

    public final void startCleanThread() {
        Thread cleanThread = new Thread(new LogCleanTask(this));
        cleanThread.start();
    }

    public static void runCleanOldLogs(LogCleaner logCleaner) throws JSONException {
        logCleaner.cleanOldLogs();
    }
}
