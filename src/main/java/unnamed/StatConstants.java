/*
 * Constant groups for statistics: log levels 1 to 3, device-info field keys, crash-log field keys,
 * report types 1 to 5, ad position codes and a yes/no flag pair. Fields in interfaces are
 * implicitly public static final, so every value here is a compile-time constant.
 */
package unnamed;

public interface StatConstants {

    interface LogLevels {
        int levelOne = 1;
        int levelTwo = 2;
        int levelThree = 3;
    }

    interface DeviceInfoKeys {
        /**
         * Keys are lowercase words without separators, such as "osname" and "versioncode".
         */
        String projectKey = "project";
        String versionKey = "version";
        String osKey = "os";
        String osNameKey = "osname";
        String channelKey = "channel";
        String versionCodeKey = "versioncode";
        String packageNameKey = "packagename";
        String brandKey = "brand";
        String deviceModelKey = "devicemodel";
        String osVersionKey = "osversion";
        String accessKey = "access";
        String trustedIdKey = "trustedid";
        String idfaKey = "idfa";
        String imeiKey = "imei";
    }

    interface CrashLogKeys {
        /**
         * Crash-log keys are shortened field names; the timestamp, for one, is written under "ts".
         */
        String userId = "uid";
        String logLevel = "log_level";
        String crashCount = "crash_count";
        String threadName = "thread_name";
        String errorName = "error_name";
        String errorReason = "error_reason";
        String errorType = "error_type";
        String errorStacks = "error_stacks";
        String deviceStatus = "device_status";
        String timestamp = "ts";
    }

    interface ReportTypes {
        int typeOne = 1;
        int typeTwo = 2;
        int typeThree = 3;
        int typeFour = 4;
        int typeFive = 5;
    }

    interface AdPositionCodes {
        /**
         * Position codes are Strings, not ints, so they must be compared with equals against
         * string values.
         */
        String code101 = "101";
        String code102 = "102";
        String code201 = "201";
        String code202 = "202";
        String code210 = "210";
        String code211 = "211";
        String code212 = "212";
        String code301 = "301";
        String code302 = "302";
        String code310 = "310";
        String code311 = "311";
        String code312 = "312";
        String code401 = "401";
        String code402 = "402";
        String code410 = "410";
        String code411 = "411";
        String code412 = "412";
        String code501 = "501";
        String code502 = "502";
        String code510 = "510";
        String code511 = "511";
        String code512 = "512";
    }

    interface BooleanFlags {
        /**
         * No is "2", not "0", so a test against "0" never matches the no value.
         */
        String valueYes = "1";
        String valueNo = "2";
    }
}
