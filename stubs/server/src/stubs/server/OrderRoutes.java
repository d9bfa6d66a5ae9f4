package stubs.server;

/** The backend stand-in's paths for transport orders and location reporting (issue 10). */
final class OrderRoutes {

    private OrderRoutes() {
    }

    static void register(BackendServer server) {
    }
}
