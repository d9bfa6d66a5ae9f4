/* Stand-in for the Tingyun APM agent (com.networkbench), not served by any registry: only the members this app calls. Monitoring calls do nothing; wrappers hand on to the real API. */
package com.networkbench.agent.impl.instrumentation;

public final class NBSTraceEngine {
    private NBSTraceEngine() {
    }

    public static void startTracing(String name) {
    }

    public static void startTracingInFragment(String name) {
    }
}
