/* Stand-in for the Tingyun APM agent (com.networkbench), not served by any registry: only the members this app calls. Monitoring calls do nothing; wrappers hand on to the real API. */
package com.networkbench.agent.impl.instrumentation;

import okhttp3.OkHttpClient;

public final class NBSOkHttp3Instrumentation {
    private NBSOkHttp3Instrumentation() {
    }

    /** Builds the client from the caller's builder, with no monitoring interceptor added. */
    public static OkHttpClient builderInit(OkHttpClient.Builder builder) {
        return builder.build();
    }
}
