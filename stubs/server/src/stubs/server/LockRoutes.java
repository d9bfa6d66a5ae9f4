package stubs.server;

/** The backend stand-in's paths for the Bluetooth lock jobs (issue 14). */
final class LockRoutes {

    private LockRoutes() {
    }

    static void register(BackendServer server) {
    }
}
