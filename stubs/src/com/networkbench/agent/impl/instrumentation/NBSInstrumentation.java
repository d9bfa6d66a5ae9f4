/* Stand-in for the Tingyun APM agent (com.networkbench), not served by any registry: only the members this app calls. Monitoring calls do nothing; wrappers hand on to the real API. */
package com.networkbench.agent.impl.instrumentation;

import java.net.URLConnection;

public final class NBSInstrumentation {
    private NBSInstrumentation() {
    }

    /** Hands the connection back unchanged. */
    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
