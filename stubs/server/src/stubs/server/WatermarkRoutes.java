package stubs.server;

/** The backend stand-in's paths for the watermark camera, album, uploads and scans (issue 12). */
final class WatermarkRoutes {

    private WatermarkRoutes() {
    }

    static void register(BackendServer server) {
    }
}
