package stubs.server;

/** The backend stand-in's paths for home, the four tabs, profile, settings, app update (issue 9). */
final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(BackendServer server) {
    }
}
