package com.dalsavel.mobad.core;

import android.content.Context;

import unnamed.AppContextHolder;

/**
 * The context the own ad SDK works with: the one its init was given, else the app's.
 */
public class AdContextManager {

    private static volatile Context context;

    public static void setContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static Context getContext() {
        Context ctx = context;
        return ctx != null ? ctx : AppContextHolder.getContext();
    }
}
