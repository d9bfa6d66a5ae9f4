/* Stand-in for the Tingyun APM agent (com.networkbench), not served by any registry: only the members this app calls. Monitoring calls do nothing; wrappers hand on to the real API. */
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebViewClient;

/** A plain WebViewClient: every callback keeps the platform behaviour. */
public class NBSWebViewClient extends WebViewClient {
}
