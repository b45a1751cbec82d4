/*
 * Builds one JSON log line per call and hands it to LogPrinter.print with the value 1. tag,
 * subTag, prefix, async and autoFlush set fields and return the same object, so settings are
 * chained before a level call such as logDebug. Each level method goes through log, which returns
 * when EventTracker4 is disabled. Otherwise log runs logInternal on the calling thread or through
 * BackgroundExecutor, and then flushes if autoFlush was set. logInternal uses the hand-built
 * buildLogJson for null or text content, and the Gson-based toString for anything else. All
 * settings and content are fields of this object, shared by every call on it, asynchronous ones
 * included.
 */
package unnamed;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class JsonLogger implements AsyncLogger {

    public String level;
    public Object content;
    public String module;
    public String tag;
    public String position;
    /**
     * When non-null, toString writes this map as "c" instead of content. logInternal sets it for
     * content that is not a Map.
     */
    public Map<String, Object> contentMap = null;
    public boolean async = false;
    public boolean flush = false;


    /**
     * The enabled check is repeated here because an asynchronous call reaches this method later,
     * on another thread.
     */
    public final void logInternal(String level, Object content) {
        if (!EventTracker4.isEnabled()) {
            return;
        }
        this.level = level;
        // Null becomes "" so that buildLogJson's String cast always succeeds on this path.
        if (content == null) {
            this.content = "";
            LogPrinter.print(buildLogJson(), 1);
        } else if (content instanceof CharSequence) {// 一般来讲，字符串打日志，就直接append输出，不用gson了
            this.content = content.toString();
            LogPrinter.print(buildLogJson(), 1);
        } else {
            if (content instanceof Map) {
                this.content = content;
                contentMap = null;
            } else {
                // Content that is not a Map is wrapped as {"d": value}, so "c" is always a JSON
                // object. For example, the Integer 5 logs as "c":{"d":5}. this.content is left as
                // before on this path.
                contentMap = new HashMap<>(1);
                contentMap.put("d", content);
            }
            LogPrinter.print(toString(), 1);
        }
    }

    public final void log(final String level, final Object content) {
        if (!EventTracker4.isEnabled()) {
            return;
        }
        // In the synchronous case both the log and the flush finish before log returns.
        if (!async) {
            logInternal(level, content);
            if (flush) {
                EventTracker4.flush();
            }
        } else { // 异步日志
            // Level and content are captured, but tag, module, position and the content fields are
            // read only when the task runs.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    logInternal(level, content);
                    if (flush) {
                        EventTracker4.flush();
                    }
                }
            });
        }
    }

    @Override
    public void logDebug(Object content) {
        log("D", content);
    }

    @Override
    public void logWarning(Object content) {
        log("W", content);
    }

    @Override
    public void logError(Object content) {
        log("E", content);
    }

    @Override
    public void logInfo(Object content) {
        log("I", content);
    }

    @Override
    public void logWtf(Object content) {
        // The level string for this call is "Wtf", not a single letter like the others.
        log("Wtf", content);
    }

    @Override
    public AsyncLogger tag(String tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public AsyncLogger subTag(String module) {
        this.module = module;
        return this;
    }

    @Override
    public AsyncLogger prefix(String prefix) {
        this.position = prefix;
        return this;
    }

    @Override
    public AsyncLogger async() {
        async = true;
        return this;
    }

    @Override
    public AsyncLogger autoFlush() {
        flush = true;
        return this;
    }

    public final String buildLogJson() {
        JsonBuilderPool pool = JsonBuilderPool.getInstance();
        StringBuilder jsonBuilder = pool.obtain();

        jsonBuilder.append("{");

        jsonBuilder.append("\"l\":\"");
        jsonBuilder.append(level);
        jsonBuilder.append("\"");

        // 注意content里面自带双引号，所以需要escape
        jsonBuilder.append(",\"c\":{\"d\":\"");
        // Backslashes are doubled first, then quotes are escaped. For example, a"b\c becomes
        // a\"b\\c. In the reverse order the backslash added before each quote would itself be
        // doubled.
        jsonBuilder.append(((String) content).replaceAll("\\\\", "\\\\\\\\").replaceAll("\"", "\\\\\""));
        jsonBuilder.append("\"}");

        // The module, position and tag keys are left out when their values are null.
        if (module != null) {
            jsonBuilder.append(",\"m\":\"");
            jsonBuilder.append(module);
            jsonBuilder.append("\"");
        }

        if (position != null) {
            jsonBuilder.append(",\"p\":\"");
            jsonBuilder.append(position);
            jsonBuilder.append("\"");
        }

        if (tag != null) {
            jsonBuilder.append(",\"t\":\"");
            jsonBuilder.append(tag);
            jsonBuilder.append("\"");
        }

        jsonBuilder.append("}");

        // The string is copied out before pool.recycle() is called, so the result does not depend
        // on what recycle does with the builder.
        String json = jsonBuilder.toString();
        pool.recycle();

        return json;
    }

    @Override
    public String toString() {
        // All four keys are always put, even when their values are null.
        Map<String, Object> result = new HashMap<>();
        result.put("m", module);
        result.put("p", position);
        result.put("t", tag);
        result.put("l", level);
        if (contentMap == null) {
            result.put("c", content);
        } else {
            result.put("c", contentMap);
        }
        String resultJson;
        try {
            Gson gson = GsonProvider.getInstance().getGson();
            if (!(gson instanceof Gson)) {
                resultJson = gson.toJson(result);
            } else {
                resultJson = NBSGsonInstrumentation.toJson(gson, result);
            }
        } catch (Exception e) {
            // If serialization fails, the error text becomes the log line and is also sent to
            // EventTracker4.writeLog with -1.
            resultJson = "qmlog toJson exception: " + e.getLocalizedMessage();
            EventTracker4.writeLog(resultJson, -1);
        }
        return resultJson;
    }

}
