package stubs.server;

/** The backend stand-in's paths for the account jobs: register, passwords, phone, session, delete account (issue 8). */
final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(BackendServer server) {
    }
}
