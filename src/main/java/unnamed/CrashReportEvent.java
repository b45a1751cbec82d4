package unnamed;

import java.util.HashMap;

/**
 * One safe-mode crash report: the scene code, the crash count, when it was made and whose it is.
 * Made through {@link Builder}; {@link #toReportData()} gives what ReportClient sends.
 */
public class CrashReportEvent {

    public final String code;
    public final String crashCount;
    public final String timestamp;
    public final String userId;

    public CrashReportEvent(Builder builder) {
        this.code = builder.code;
        this.crashCount = builder.crashCount;
        this.timestamp = builder.timestamp;
        this.userId = builder.userId;
    }

    /**
     * The report's fields by name; a field never set is sent as "".
     */
    public HashMap<String, String> toReportData() {
        HashMap<String, String> data = new HashMap<>();
        data.put("code", code == null ? "" : code);
        data.put("crash_count", crashCount == null ? "" : crashCount);
        data.put("timestamp", timestamp == null ? "" : timestamp);
        data.put("user_id", userId == null ? "" : userId);
        return data;
    }

    public static class Builder {

        public String code;
        public String crashCount;
        public String timestamp;
        public String userId;

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder setCode(String code) {
            this.code = code;
            return this;
        }

        public Builder setCrashCount(String crashCount) {
            this.crashCount = crashCount;
            return this;
        }

        public Builder setTimestamp(String timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public CrashReportEvent build() {
            return new CrashReportEvent(this);
        }
    }
}
