/*
 * Sends selected API errors to Bugly as caught exceptions. reportErrorToBugly first checks the
 * static upLoad switch, which isForceUpload bypasses. report then drops expected network, timeout,
 * API and composite failures. uploadException turns whatever is left into one text block, logs it
 * and posts it wrapped in an ApiErrorException. Every public path returns true only when the post
 * call finished without throwing.
 */
package com.torlebex.qmsdk.base.exception;

import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.exceptions.CompositeException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.concurrent.TimeoutException;

import unnamed.CustomApiException;

/**
 * desc   :服务端接口异常上报工具
 */
public class ApiErrorReporter implements INetEntity {

    /**
     * Global switch shared by all callers. It stays false until setUpLoad(true), so unforced
     * reports are dropped by default.
     */
    public static boolean upLoad;

    /**
     * 上报异常消息.
     * 过滤掉不需要上报的异常
     *
     * @param throwable 上报异常
     * @param reportErrorEntity 异常信息
     */
    private static boolean report(Throwable throwable, ReportErrorEntity reportErrorEntity) {
        // instanceof also matches subclasses, so a subclass of ConnectException, for example, is
        // filtered too. A null throwable is rejected here, before uploadException dereferences it.
        if (throwable instanceof ConnectException || throwable instanceof TimeoutException
                || throwable instanceof SocketTimeoutException || throwable instanceof UnknownHostException
                || throwable instanceof CustomApiException || throwable instanceof CompositeException
                || throwable instanceof UnknownServiceException || throwable == null) {// 过滤不属于错误的异常
            return false;
        }
        return uploadException(throwable, reportErrorEntity);
    }

    public static boolean reportErrorToBugly(Throwable throwable, ReportErrorEntity reportErrorEntity) {
        return reportErrorToBugly(throwable, reportErrorEntity, false);
    }

    private static boolean uploadException(Throwable mThrowable, ReportErrorEntity reportErrorEntity) {
        try {
            // For an IllegalStateException("x") with no entity, the text becomes
            // "java.lang.IllegalStateException\nx\nStack Info:\n" followed by one frame per line.
            // A null message is appended as the word null.
            StringBuilder description = new StringBuilder();
            description.append(mThrowable.getClass().getName());
            description.append("\n");
            description.append(mThrowable.getMessage());
            if (reportErrorEntity != null) {
                description.append("\n");
                description.append(TextUtil.replaceNullString(reportErrorEntity.toString()));
            }
            String desc;
            if (TextUtil.isNotEmpty(mThrowable.getStackTrace())) {
                description.append("\n");
                description.append("Stack Info:\n");
                StackTraceElement[] stackTrace = mThrowable.getStackTrace();
                for (StackTraceElement element : stackTrace) {
                    description.append(element.toString()).append("\n");
                }
            }
            desc = description.toString();
            LogCat.d(String.format("ApiErrorReporter : %1s", desc));
            // Bugly receives the built text as the message of a new ApiErrorException, attributed
            // to the calling thread.
            CrashReport.postCatchedException(new ApiErrorException(desc), Thread.currentThread());
            return true;
        } catch (Exception ignore) {
        }
        // Any exception while building or posting the report is swallowed and reported to the
        // caller as false.
        return false;
    }

    /**
     * 上报异常消息.
     *
     * @param throwable 上报异常
     */
    public static boolean reportErrorToBugly(Throwable throwable, ReportErrorEntity reportErrorEntity, boolean isForceUpload) {
        if (!isForceUpload && !upLoad) {
            // 未开启上报开关且未强制上报时不上报
            return false;
        }
        return report(throwable, reportErrorEntity);
    }

    /**
     * 设置异常信息上报开关
     */
    public static void setUpLoad(boolean upLoad) {
        ApiErrorReporter.upLoad = upLoad;
    }

}
