/*
 * Collects a crash report's fields through a chained Builder and flattens them into a string map
 * for the report body. Each setter stores one field and returns the builder, build wraps that
 * builder, and toMap copies the ten fields under their sent names. The report keeps a reference to
 * the builder rather than a copy, so a setter called after build still changes what toMap returns.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * A crash report of the safe mode (SafeModeCrashManager): the code of the crash count, the count,
 * when, where and what crashed, and the install's id. The field names are those of the other
 * safe-mode reports (CrashReportEvent); a field never set is sent as "".
 */
public class CrashReportBuilder {

    /**
     * This is the same builder object that build was called on.
     */
    public final Builder builder;

    public CrashReportBuilder(Builder builder) {
        this.builder = builder;
    }

    /**
     * Makes a new map on each call with all ten keys always present. Some keys differ from the
     * field names: crashTime goes out as timestamp and uid as user_id.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("code", text(builder.errorCode));
        map.put("crash_count", text(builder.crashCount));
        map.put("timestamp", text(builder.crashTime));
        map.put("user_id", text(builder.uid));
        map.put("thread_name", text(builder.threadName));
        map.put("error_type", text(builder.errorType));
        map.put("error_message", text(builder.errorMessage));
        map.put("error_source", text(builder.errorSource));
        map.put("error_stack", text(builder.errorStack));
        map.put("status", text(builder.status));
        return map;
    }

    /**
     * Turns null into "" so an unset field still sends its key.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * Every field starts null, and none is required before build.
     */
    public static class Builder {
        public String errorCode;
        public String crashCount;
        public String crashTime;
        public String threadName;
        public String errorType;
        public String errorMessage;
        public String errorSource;
        public String errorStack;
        public String uid;
        public String status;

        /**
         * Same as new Builder(), for a chained start.
         */
        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder setErrorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        /**
         * The count is taken as text, as the other fields are, and is sent exactly as given.
         */
        public Builder setCrashCount(String crashCount) {
            this.crashCount = crashCount;
            return this;
        }

        public Builder setCrashTime(String crashTime) {
            this.crashTime = crashTime;
            return this;
        }

        public Builder setThreadName(String threadName) {
            this.threadName = threadName;
            return this;
        }

        public Builder setErrorType(String errorType) {
            this.errorType = errorType;
            return this;
        }

        public Builder setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            return this;
        }

        public Builder setErrorSource(String errorSource) {
            this.errorSource = errorSource;
            return this;
        }

        public Builder setErrorStack(String errorStack) {
            this.errorStack = errorStack;
            return this;
        }

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder setStatus(String status) {
            this.status = status;
            return this;
        }

        /**
         * Wraps this builder without copying it or checking any field.
         */
        public CrashReportBuilder build() {
            return new CrashReportBuilder(this);
        }
    }
}
