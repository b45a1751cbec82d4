// Stand-in for the Tingyun (networkbench) APM trace engine. Nothing is measured: a trace start only
// names the current page.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceEngine {

    private static volatile String currentTrace;

    public static void startTracing(String name) {
        currentTrace = name;
    }

    public static void startTracingInFragment(String name) {
        currentTrace = name;
    }
}
