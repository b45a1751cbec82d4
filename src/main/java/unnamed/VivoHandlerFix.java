/*
 * On Android 10 and later, for devices whose brand matches the checked string and whose lowercased
 * model contains one of the listed codes, installCallbackHook reaches the main thread's
 * ActivityThread handler by reflection and sets its mCallback to a SafeHandlerCallback. That
 * callback forwards every message to the original handler. For message codes 134 and 159 it
 * catches one specific exception message each, logs it and reports it through the crash-reporting
 * library instead of letting it propagate. reportException and postException turn the caught
 * exception into one of two fixed marker throwables for the report.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AndroidRuntimeException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmutil.devices.DevicesUtil;
import com.torlebex.qmutil.rom.RomUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class VivoHandlerFix {

    public static final String ILLEGAL_STATE_TAG = "IllegalStateExceptionHo";

    /**
     * Matched as substrings of the lowercased model, so each entry must stay lowercase; for
     * example a model "V2002A" becomes "v2002a" and matches.
     */
    public static String[] vivoModelCodes = new String[]{
            "v1962a",
            "v2002a",
            "v2001a",
            "v1938ct",
            "v2020a",
            "v1838a",
            "v1932a",
            "v1965a",
            "v2034a",
            "v2020ca",
            "v1829a",
            "v1911a",
            "oneplus a6000",
            "oneplus a6010",
            "v1938t"
    };

    /**
     * Never returns null: a missing model becomes "", which contains no listed code, so
     * isAffectedModel then returns false.
     */
    public static String getLowerCaseModel() {
        String model = RomUtil.getSystemModel();
        if (model != null) {
            model = model.toLowerCase();
        }
        if (model == null) {
            model = "";
        }
        return model;
    }

    public static void installCallbackHook() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Both the brand and the model must match; if either fails, the handler is left
            // untouched.
            if (!"vivo".equalsIgnoreCase(DevicesUtil.getDeviceBrand())
                    || !isAffectedModel()) {
                return;
            }
            try {
                Class<?> clazz = Class.forName("android.app.ActivityThread");
                Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
                currentActivityThread.setAccessible(true);
                Object activityThread = currentActivityThread.invoke(null);
                Field field = clazz.getDeclaredField("mH");
                field.setAccessible(true);
                // mH is ActivityThread's private handler for its internal main-thread messages,
                // hence the setAccessible calls.
                Handler mh = (Handler) (field.get(activityThread));
                field = Handler.class.getDeclaredField("mCallback");
                field.setAccessible(true);
                // Overwrites any callback already set on that handler; the new callback keeps the
                // handler itself as its target.
                field.set(mh, new SafeHandlerCallback(mh));
            } catch (Exception e) {
                // Any reflection failure is only printed, so the app runs on without the hook.
                e.printStackTrace();
            }
        }
    }

    public static void postException(Exception pException) {
        try {
            // Only the exception type picks the marker: an IllegalStateException, as from code
            // 159, becomes TopResumedFailure, and anything else, including the
            // AndroidRuntimeException from code 134, becomes RemoteServiceFailure; the original
            // message and stack are not included.
            if (pException instanceof IllegalStateException) {
                CrashReport.postCatchedException(new TopResumedFailure("TopResumedException"));
            } else {
                CrashReport.postCatchedException(new RemoteServiceFailure("SelfRemoteServiceException"));
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * 需要上报的特定错误类型
     */
    public static class TopResumedFailure extends Throwable {
        public TopResumedFailure(@Nullable String message) {
            super(message);
        }
    }

    /**
     * 需要上报的特定错误类型
     */
    public static class RemoteServiceFailure extends Throwable {
        public RemoteServiceFailure(@Nullable String message) {
            super(message);
        }
    }

    /**
     * Linear scan that recomputes the lowercased model for each entry and stops at the first
     * match.
     */
    public static boolean isAffectedModel() {
        for (String vivoModelCode : vivoModelCodes) {
            if (getLowerCaseModel().contains(vivoModelCode)) {
                return true;
            }
        }
        return false;
    }

    public static class SafeHandlerCallback implements Handler.Callback {
        public Handler target;

        public SafeHandlerCallback(Handler handler) {
            target = handler;
        }

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Returning true from every branch tells Handler.dispatchMessage the message is
            // handled, so the handler's own handleMessage does not run a second time after
            // target.handleMessage.
            switch (msg.what) {
                case 134: {
                    try {
                        target.handleMessage(msg);
                    } catch (AndroidRuntimeException e) {
                        // Only this message text is swallowed; any other AndroidRuntimeException
                        // is rethrown unchanged.
                        if (e.getMessage() != null && e.getMessage().contains("deliver broadcast")) {
                            AppLogger.log("handleMessage", "error=" + e.getMessage());
                            reportException(e);
                        } else {
                            throw e;
                        }
                    }
                    return true;
                }
                case 159: {
                    try {
                        target.handleMessage(msg);
                    } catch (IllegalStateException e) {
                        // Same pattern as code 134: only this IllegalStateException text is logged
                        // and reported, and others propagate.
                        if (e.getMessage() != null && e.getMessage().contains("Activity top position already set to onTop")) {
                            AppLogger.log("handleMessage", "error=" + e.getMessage());
                            reportException(e);
                        } else {
                            throw e;
                        }
                    }
                    return true;
                }
                default: {
                    // Other message codes get no exception handling at all.
                    target.handleMessage(msg);

                }
            }
            return true;
        }
    }

    public static void reportException(Exception e) {
        postException(e);
    }

}
