// Stand-in for the Tingyun (networkbench) APM action hooks wrapped around click, long-click, item and
// page-selection callbacks. No action is recorded; the callback body between them runs as written.
package com.networkbench.agent.impl.instrumentation;

public class NBSActionInstrumentation {

    public static void onClickEventEnter(Object view, Object listener) {
    }

    public static void onClickEventExit() {
    }

    public static void onLongClickEventEnter(Object view, Object listener) {
    }

    public static void onLongClickEventExit() {
    }

    public static void onItemClickEnter(Object view, int position, Object listener) {
    }

    public static void onItemClickExit() {
    }

    public static void onItemSelectedEnter(Object view, int position, Object listener) {
    }

    public static void onItemSelectedExit() {
    }

    public static void onPageSelectedEnter(int position, Object listener) {
    }

    public static void onPageSelectedExit() {
    }
}
