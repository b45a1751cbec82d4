package unnamed;

/**
 * 日志接口
 */
public interface AsyncLogger {


    /**
     * 打印 info 等级日志
     *
     * @param logMsg 日志内容
     */
    void logInfo(Object logMsg);

    /**
     * 打印 verbose 等级日志；实现类写作 {@link #logWtf}
     *
     * @param logMsg 日志内容
     */
    default void logVerbose(Object logMsg) {
        logWtf(logMsg);
    }

    /**
     * 打印 wtf 等级日志
     *
     * @param logMsg 日志内容
     */
    void logWtf(Object logMsg);

    /**
     * 打印 debug 等级日志
     *
     * @param logMsg 日志内容
     */
    void logDebug(Object logMsg);

    /**
     * 打印 warning 等级日志
     *
     * @param logMsg 日志内容
     */
    void logWarning(Object logMsg);

    /**
     * 打印 error 等级日志
     *
     * @param logMsg 日志内容
     */
    void logError(Object logMsg);

    /**
     * 切换日志输出的 tag
     *
     * @param tag 输出时 tag
     * @return 实现 {@link AsyncLogger} 接口的类对象
     */
    AsyncLogger tag(String tag);

    /**
     * 切换日志输出的 tag
     *
     * @param tag 输出时 tag
     * @return 实现 {@link AsyncLogger } 接口的类对象
     */
    AsyncLogger subTag(String tag);

    /**
     * 切换日志输出的 prefix
     *
     * @param prefix 输出时的 prefix
     * @return 实现 {@link AsyncLogger } 接口的类对象
     */
    AsyncLogger prefix(String prefix);

    /**
     * 打印异步日志
     *
     * @return 实现 {@link AsyncLogger } 接口的类对象
     */
    AsyncLogger async();

    /**
     * 重置 logger 的输出方式：写完即上报；实现类写作 {@link #autoFlush}
     *
     * @return 实现 {@link AsyncLogger } 接口的类对象
     */
    default AsyncLogger reset() {
        return autoFlush();
    }

    /**
     * 写完日志后立即上报
     *
     * @return 实现 {@link AsyncLogger } 接口的类对象
     */
    AsyncLogger autoFlush();

}
