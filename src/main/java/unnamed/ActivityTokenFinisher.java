/*
 * Finishes an activity named by a Message by taking its binder token from message.obj and passing
 * it, through reflection, to the activity manager service's finishActivity. handleMessage picks
 * the route by SDK level. Below 24 obj is the token itself. From 24 to 27 the token is read from
 * an arg1 field. From 28 up, a ClientTransaction's getActivityToken is tried first, then the same
 * method looked up reflectively, then an mActivityToken field, stopping at the first that does not
 * throw. handleMessage prints any exception it catches and returns false instead of throwing.
 */
package unnamed;

import android.app.servertransaction.ClientTransaction;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.RequiresApi;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ActivityTokenFinisher {
    /**
     * Below 24, message.obj is the token itself. From 24 to 27, an "arg1" field is read from obj.
     * From 28, finishActivityByToken is used and its boolean is returned as the result.
     */
    public final boolean handleMessage(Message message) {
        try {
            if (Build.VERSION.SDK_INT < 24) {
                finishActivity((IBinder) message.obj);
            } else if (Build.VERSION.SDK_INT < 28) {
                finishActivityByArg1(message);
            } else {
                // This path reports its own result, because finishActivityByToken catches its
                // failures and returns false itself.
                return finishActivityByToken(message);
            }
            // Reached only when the older routes returned without throwing.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final void finishActivity(IBinder token) throws Exception {
        Method declaredMethod;
        // Below 26 the service proxy comes from the static ActivityManagerNative.getDefault; from
        // 26 the static ActivityManager.getService is used, made accessible first.
        if (Build.VERSION.SDK_INT < 26) {
            declaredMethod = Class.forName("android.app.ActivityManagerNative").getDeclaredMethod("getDefault", new Class[0]);
        } else {
            declaredMethod = ActivityManager.class.getDeclaredMethod("getService", new Class[0]);
            declaredMethod.setAccessible(true);
        }
        // Both lookup methods are static, so the receiver passed to invoke is null.
        Object activityManager = declaredMethod.invoke(null, new Object[0]);
        if (Build.VERSION.SDK_INT < 24) {
            // Below 24 the matched finishActivity overload ends with a boolean, passed false; from
            // 24 it ends with an int, passed 0; both calls pass a zero int and a null Intent after
            // the token.
            Method finishActivityMethod = activityManager.getClass().getDeclaredMethod("finishActivity", IBinder.class, Integer.TYPE, Intent.class, Boolean.TYPE);
            finishActivityMethod.setAccessible(true);
            finishActivityMethod.invoke(activityManager, token, 0, null, false);
            return;
        }
        Method finishActivityMethod = activityManager.getClass().getDeclaredMethod("finishActivity", IBinder.class, Integer.TYPE, Intent.class, Integer.TYPE);
        finishActivityMethod.setAccessible(true);
        finishActivityMethod.invoke(activityManager, token, 0, null, 0);
    }

    /**
     * Delegates straight to handleMessage; handleSafely and dispatchMessage below do exactly the
     * same.
     */
    public boolean tryFinishActivity(Message message) {
        return handleMessage(message);
    }

    public boolean handleSafely(Message message) {
        return handleMessage(message);
    }

    public boolean dispatchMessage(Message message) {
        return handleMessage(message);
    }

    /**
     * Returns false only when the outer step throws or when all three token routes throw; the
     * first route that succeeds ends the chain.
     */
    public boolean finishActivityByToken(Message message) {
        try {
            if (Build.VERSION.SDK_INT < 28) {
                Object obj = message.obj;
                Field declaredField = obj.getClass().getDeclaredField("token");
                declaredField.setAccessible(true);
                finishActivity((IBinder) declaredField.get(obj));
            } else {
                try {
                    finishActivityFromRecord(message);
                } catch (Throwable th) {
                    th.printStackTrace();
                    try {
                        // Second route looks up getActivityToken with getDeclaredMethod on obj's
                        // own class, so a method declared only in a superclass is not found here.
                        finishActivityByMethod(message);
                    } catch (Throwable th2) {
                        th2.printStackTrace();
                        try {
                            // Last route reads the mActivityToken field directly.
                            finishActivityByField(message);
                        } catch (Throwable th3) {
                            th3.printStackTrace();
                            return false;
                        }
                    }
                }
            }
            return true;
        } catch (Throwable th4) {
            th4.printStackTrace();
            return false;
        }
    }

    public final void finishActivityByArg1(Message message) {
        try {
            Object obj = message.obj;
            // Unlike the 28+ routes, a failure here is printed, wrapped and rethrown, so
            // handleMessage's catch turns it into false.
            Field declaredField = obj.getClass().getDeclaredField("arg1");
            declaredField.setAccessible(true);
            finishActivity((IBinder) declaredField.get(obj));
        } catch (Throwable th) {
            th.printStackTrace();
            throw new RuntimeException(th);
        }
    }

    @RequiresApi(api = 28)
    public final void finishActivityFromRecord(Message message) throws Throwable {
        // Throws ClassCastException when obj is not a ClientTransaction, which sends
        // finishActivityByToken on to the next route.
        finishActivity(((ClientTransaction) message.obj).getActivityToken());
    }

    @RequiresApi(api = 28)
    public final void finishActivityByMethod(Message message) throws Throwable {
        Object obj = message.obj;
        finishActivity((IBinder) obj.getClass().getDeclaredMethod("getActivityToken", new Class[0]).invoke(obj, new Object[0]));
    }

    @RequiresApi(api = 28)
    public final void finishActivityByField(Message message) throws Throwable {
        Object obj = message.obj;
        Field declaredField = obj.getClass().getDeclaredField("mActivityToken");
        declaredField.setAccessible(true);
        finishActivity((IBinder) declaredField.get(obj));
    }
}
