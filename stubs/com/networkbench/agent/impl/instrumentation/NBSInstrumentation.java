// Stand-in for the Tingyun (networkbench) APM URLConnection wrapper: it hands back the connection it
// is given.
package com.networkbench.agent.impl.instrumentation;

import java.net.URLConnection;

public class NBSInstrumentation {

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
