/*
 * Keeps a static registry that maps API paths to parser classes, and hands out a new parser
 * instance for each lookup.
 */
package com.dalsavel.mobad.antifraud;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EncryptApiProvider implements IEncryptApiProvider {

    private static final ConcurrentHashMap<String, Class<? extends BaseApiInterceptorParser>> mMap = new ConcurrentHashMap<>();
    private static final CopyOnWriteArrayList<String> API_LIST = new CopyOnWriteArrayList<>();

    static {
        API_LIST.add("/v2/splash-report/index");
        mMap.put("/v2/splash-report/index", ApiSplashReportParser.class);
    }

    @Override
    public boolean contains(String apiPath) {
        return API_LIST.contains(apiPath);
    }

    @Override
    public BaseApiInterceptorParser getParser(String apiPath) {
        Class<? extends BaseApiInterceptorParser> aClass = mMap.get(apiPath);
        if (null == aClass)
            return null;
        BaseApiInterceptorParser instance = null;
        try {
            // Needs a public no-argument constructor. A failed instantiation is swallowed and
            // returns null, the same as an unknown path.
            instance = aClass.newInstance();
        } catch (Exception e) {
        }
        return instance;
    }
}
