// Stand-in for the Tingyun (networkbench) APM fragment session hooks. Nothing is measured: the
// hooks only keep the name of the fragment last seen, as NBSTraceEngine keeps the page.
package com.networkbench.agent.impl.instrumentation;

import android.view.ViewGroup;

public class NBSFragmentSession {

    private static final NBSFragmentSession INSTANCE = new NBSFragmentSession();
    private static volatile String currentFragment;

    public static NBSFragmentSession getInstance() {
        return INSTANCE;
    }

    public static void fragmentOnCreateEnd(String fragmentName) {
        currentFragment = fragmentName;
    }

    public static void fragmentOnCreateViewBegin(String fragmentName, String className, ViewGroup container) {
        currentFragment = fragmentName;
    }

    public static void fragmentOnCreateViewEnd(String fragmentName, String className) {
        currentFragment = fragmentName;
    }

    public static void fragmentSessionResumeBegin(String fragmentName, String className) {
        currentFragment = fragmentName;
    }

    public static void fragmentSessionResumeEnd(String fragmentName, String className) {
        currentFragment = fragmentName;
    }

    public static void fragmentStartEnd(String fragmentName, String className) {
        currentFragment = fragmentName;
    }

    public static void setUserVisibleHint(boolean isVisibleToUser, String fragmentName) {
        if (isVisibleToUser) {
            currentFragment = fragmentName;
        }
    }

    public void fragmentSessionStarted(String fragmentName, String className) {
        currentFragment = fragmentName;
    }

    public void fragmentSessionPause(String fragmentName, boolean visible) {
        if (fragmentName != null && fragmentName.equals(currentFragment)) {
            currentFragment = null;
        }
    }
}
