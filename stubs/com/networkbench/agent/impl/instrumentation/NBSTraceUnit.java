// Stand-in for the Tingyun (networkbench) APM trace unit that instrumented classes hold in a field.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {

    public String name;
    public long entryTimestamp;
    public long exitTimestamp;
}
