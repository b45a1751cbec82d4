package com.torlebex.qmsdk.base.exception;

import com.torlebex.qmsdk.base.entity.IThrowableFunction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

/**
 * Global handling of server errors: asks every IThrowableFunction that the modules register as a
 * service (@RouterService(interfaces = IThrowableFunction.class), listed in
 * META-INF/services) in turn, and stops at the first that takes the error.
 */
public class QMCoreThrowableHandler implements IThrowableFunction {

    private static volatile List<IThrowableFunction> handlers;

    public static List<IThrowableFunction> getHandlers() {
        if (handlers == null) {
            synchronized (QMCoreThrowableHandler.class) {
                if (handlers == null) {
                    List<IThrowableFunction> list = new ArrayList<>();
                    Iterator<IThrowableFunction> iterator = ServiceLoader.load(IThrowableFunction.class,
                            QMCoreThrowableHandler.class.getClassLoader()).iterator();
                    while (true) {
                        try {
                            if (!iterator.hasNext()) {
                                break;
                            }
                            list.add(iterator.next());
                        } catch (Throwable e) {
                            // A listed handler that can't be loaded is skipped.
                        }
                    }
                    handlers = list;
                }
            }
        }
        return handlers;
    }

    @Override
    public boolean apply(IThrowable e) throws Exception {
        if (e == null || e.getErrors() == null) {
            return false;
        }
        for (IThrowableFunction handler : getHandlers()) {
            if (handler != null && handler.apply(e)) {
                return true;
            }
        }
        return false;
    }
}
