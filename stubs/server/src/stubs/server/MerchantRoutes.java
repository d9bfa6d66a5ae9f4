package stubs.server;

/** The backend stand-in's paths for the merchant (LHL) jobs (issue 13). */
final class MerchantRoutes {

    private MerchantRoutes() {
    }

    static void register(BackendServer server) {
    }
}
