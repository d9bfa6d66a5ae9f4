package stubs.server;

/** The backend stand-in's paths for the web bridge, documents, scan, push and messages (issue 11). */
final class WebRoutes {

    private WebRoutes() {
    }

    static void register(BackendServer server) {
    }
}
