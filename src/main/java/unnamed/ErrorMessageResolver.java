/*
 * Maps exception classes to message resource IDs and finds the ID for a thrown exception.
 * addMapping fills the map. findResIdInCauses walks the cause chain and calls findResIdForType at
 * each step, which tries an exact class match and then the most specific mapped superclass.
 */
package unnamed;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ErrorMessageResolver {
    public final Map<Class<? extends Throwable>, Integer> exceptionToResIdMap = new HashMap<Class<? extends Throwable>, Integer>();

    public Integer findResIdInCauses(Throwable ex) {
        Throwable current = ex;
        // Caps the walk at 20 throwables. The loop also stops when the chain ends or a cause
        // points back to ex.
        int noSpecificErrorLimit = 20;
        do {
            Integer errorResId = findResIdForType(current);
            if (errorResId != null) {
                return errorResId;
            }
            current = current.getCause();
        } while (--noSpecificErrorLimit > 0 && current != ex && current != null);

        // When nothing matched, this logs under the "EventBus" tag and the caller gets null.
        Log.d("EventBus", "No specific message resource ID found for " + ex);

        return null;
    }

    public Integer findResIdForType(Throwable ex) {
        Class<? extends Throwable> exType = ex.getClass();
        Integer resId = exceptionToResIdMap.get(exType);
        if (resId == null) {
            // Take most specific error resource ID
            Class<? extends Throwable> bestClazz = null;
            // For example, with IOException and Exception both mapped, a FileNotFoundException
            // gets the IOException ID in any map order.
            for (Map.Entry<Class<? extends Throwable>, Integer> entry : exceptionToResIdMap.entrySet()) {
                Class<? extends Throwable> clazz = entry.getKey();
                if (clazz.isAssignableFrom(exType)) {
                    // A later match replaces bestClazz only if it is the same class or a subclass,
                    // so the narrowest matching type wins.
                    if (bestClazz == null || bestClazz.isAssignableFrom(clazz)) {
                        bestClazz = clazz;
                        resId = entry.getValue();
                    }
                }
            }
        }
        return resId;
    }

    public ErrorMessageResolver addMapping(Class<? extends Throwable> clazz, int resId) {
        // A second mapping for the same class replaces the first; the method returns this so calls
        // can be chained.
        exceptionToResIdMap.put(clazz, resId);
        return this;
    }
}
