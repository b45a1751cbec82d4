package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's log builder: each factory call makes a fresh logger for one module, the chained
 * setters fill in where the line comes from, and the log calls write it through
 * {@link JsonLogger}. The short names the code uses in its several places (event, page, withTag,
 * write, report, send, build, message...) all lead to the same fields:
 * <ul>
 * <li>module: the factory's argument ({@link #setModule} replaces it);</li>
 * <li>position: the page or event ({@link #page}, {@link #event}, {@link #setEvent},
 * {@link #setAction});</li>
 * <li>tag: {@link #tag}, {@link #withTag}.</li>
 * </ul>
 * {@link #report()}, {@link #send()} and {@link #build()} mark the line to be flushed at once.
 */
public class LogEventFactory extends JsonLogger {

    /**
     * The push tracking fields of {@link #send(String)}.
     */
    public final Map<String, Object> trackFields = new HashMap<>();

    public LogEventFactory(String module) {
        this.module = module;
    }

    public static LogEventFactory module(String module) {
        return new LogEventFactory(module);
    }

    public static LogEventFactory create(String module) {
        return new LogEventFactory(module);
    }

    public static LogEventFactory getLogger(String module) {
        return new LogEventFactory(module);
    }

    public LogEventFactory setModule(String module) {
        this.module = module;
        return this;
    }

    public LogEventFactory event(String event) {
        this.position = event;
        return this;
    }

    public LogEventFactory setEvent(String event) {
        return event(event);
    }

    public LogEventFactory setAction(String action) {
        return event(action);
    }

    public LogEventFactory page(String page) {
        return event(page);
    }

    @Override
    public LogEventFactory tag(String tag) {
        this.tag = tag;
        return this;
    }

    public LogEventFactory withTag(String tag) {
        return tag(tag);
    }

    @Override
    public LogEventFactory subTag(String module) {
        return setModule(module);
    }

    @Override
    public LogEventFactory prefix(String prefix) {
        return event(prefix);
    }

    @Override
    public LogEventFactory async() {
        this.async = true;
        return this;
    }

    @Override
    public LogEventFactory autoFlush() {
        this.flush = true;
        return this;
    }

    public LogEventFactory report() {
        return autoFlush();
    }

    public LogEventFactory send() {
        return autoFlush();
    }

    public LogEventFactory build() {
        return autoFlush();
    }

    /**
     * Back to a plain logger of the same module: no position, tag, async or flush.
     */
    @Override
    public LogEventFactory reset() {
        this.position = null;
        this.tag = null;
        this.async = false;
        this.flush = false;
        this.contentMap = null;
        return this;
    }

    @Override
    public void logVerbose(Object content) {
        log("V", content);
    }

    /**
     * Writes content at info level.
     */
    public LogEventFactory log(Object content) {
        logInfo(content);
        return this;
    }

    public LogEventFactory write(Object content) {
        return log(content);
    }

    public LogEventFactory message(Object content) {
        return log(content);
    }

    public LogEventFactory setMessage(Object content) {
        return log(content);
    }

    public LogEventFactory setTrackType(Object trackType) {
        trackFields.put("track_type", trackType);
        return this;
    }

    public LogEventFactory setTrackEventType(Object trackEventType) {
        trackFields.put("track_event_type", trackEventType);
        return this;
    }

    /**
     * Writes the push tracking fields with the task group they belong to, at info level.
     */
    public void send(String taskGroupId) {
        Map<String, Object> fields = new HashMap<>(trackFields);
        fields.put("task_group_id", taskGroupId);
        logInfo(fields);
    }
}
