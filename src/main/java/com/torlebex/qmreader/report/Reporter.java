/*
 * Forwards leveled reports to the ExceptionMonitor library. Each report is gated on a one-time
 * registration done by init and on a per-call enable switch. init must run first; until it does,
 * report only logs and drops the data.
 */
package com.torlebex.qmreader.report;

import android.app.Application;

import androidx.annotation.IntDef;

import com.exception.monitor.api.EMElement;
import com.exception.monitor.api.ExceptionMonitor;
import com.torlebex.qmsdk.tools.LogCat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class Reporter {
    public static final int LEVEL_ERROR = 2;
    public static final int LEVEL_WARN = 3;
    public static final int LEVEL_INFO = 4;
    public static final int LEVEL_DEBUG = 5;

    public static final boolean DEBUG_ENABLED = true;
    /**
     * Volatile so that a report issued on another thread sees the value written by init without
     * extra locking.
     */
    public static volatile boolean initialized; //标记是否初始化过

    @IntDef(value = {LEVEL_ERROR, LEVEL_WARN, LEVEL_INFO, LEVEL_DEBUG})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LEVEL {}

    /**
     * 外部需在OnCreate() 调用进行初始化
     *
     * @param debug       是否是debug环境
     *                    开发《=》测试 online 《=》线上
     */
    public static void init(Application application, boolean debug) {
        // DEBUG_ENABLED is fixed at true, so the ternary passes the debug argument through
        // unchanged: true yields true and false yields false.
        ExceptionMonitor.register(application, "YOUR_APP_KEY", debug ? DEBUG_ENABLED : !DEBUG_ENABLED, 3);
        // Set only after register returns, so if register throws, every later report is still
        // dropped at the initialized check.
        initialized = true;
    }

    /**
     * 外部调用传入一个枚举，另外需告知枚举因子在哪里.
     * 枚举因子对应的 HashMap<String,Object> 多一个地方来源去处
     *
     * @param enable false 表示使用开关关闭上报功能 true 表示开启上报功能
     */
    public static void report(@LEVEL int level, int code, HashMap<String, Object> values, boolean enable) {
        // The initialized check comes before the enable check, so before init even enabled reports
        // are dropped and only logged.
        if (!initialized) {
            LogCat.d("Reporter", "has not init");
            return;
        }

        if (!enable) {
            return;
        }

        EMElement element = new EMElement();
        element.level = level;
        element.code = code;
        element.value = values;
        // Catching Throwable keeps any failure inside the monitor from reaching the caller; the
        // report is simply lost and a debug line is logged.
        try {
            ExceptionMonitor.report(element);
        } catch (Throwable e) {
            LogCat.d("Reporter", "has not init");
        }

    }
}
