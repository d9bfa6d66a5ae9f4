/* Stand-in for the Tingyun APM agent (com.networkbench), not served by any registry: only the members this app calls. Monitoring calls do nothing; wrappers hand on to the real API. */
package com.networkbench.agent.impl.instrumentation;

/** Type of the injected `_nbs_trace` fields; carries nothing. */
public class NBSTraceUnit {
}
