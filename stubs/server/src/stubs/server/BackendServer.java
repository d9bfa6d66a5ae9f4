/*
 * Stand-in for the logistics platform's backend (the API gateway behind NetContant's base URLs:
 * api-account, api-hxtms, api-app-manage), which can't be had here. It serves only the paths that
 * the driver app's start and login jobs call, in the BaseModel envelope the driver client reads
 * ({code, msg, data}: 200 ok, 401 token expired, 10000 log in again). State lives in memory,
 * seeded from stubs/server/seed.json; every reply is worked out from the request and that state.
 * Plain JDK HTTP server + Gson; tests start it in-process on 127.0.0.1 with port 0.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Start with {@link #start(int)} (127.0.0.1, seed from the system property stubs.server.seed or
 * stubs/server/seed.json below the working directory), read {@link #getPort()} /
 * {@link #getBaseUrl()}, {@link #stop()} when done. From the command line:
 * {@code java stubs.server.BackendServer PORT [SEED_JSON]}.
 */
public class BackendServer {

    static final int OK = 200;
    static final int BAD_REQUEST = 400;
    static final int TOKEN_EXPIRED = 401;
    static final int RELOGIN = 10000;

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One served path: the parsed request in, the envelope out. */
    interface Route {
        JsonObject handle(Request request);
    }

    /** A path that answers with bytes (a file), not an envelope; null is a 404. */
    interface FileRoute {
        byte[] handle(Request request);
    }

    /**
     * What a route gets: the method, the query parameters, the raw body, the JSON body (an empty
     * object for none or for a body that isn't JSON, e.g. a form or multipart upload) and the
     * Bearer token.
     */
    static class Request {
        final String method;
        final String path;
        final Map<String, String> query;
        final byte[] raw;
        final String contentType;
        final JsonObject body;
        final String bearer;

        Request(String method, String path, Map<String, String> query, byte[] raw, String contentType,
                JsonObject body, String bearer) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.raw = raw;
            this.contentType = contentType;
            this.body = body;
            this.bearer = bearer;
        }

        /** A body field as trimmed text, null when absent or blank. */
        String text(String key) {
            if (!body.has(key) && query.containsKey(key)) {
                String value = query.get(key).trim();
                return value.isEmpty() ? null : value;
            }
            JsonElement element = body.get(key);
            if (element == null || element.isJsonNull() || !element.isJsonPrimitive()) {
                return null;
            }
            String value = element.getAsString().trim();
            return value.isEmpty() ? null : value;
        }
    }

    final BackendState state;
    private final HttpServer server;
    /** The public port: websocket upgrades are served there, everything else goes on to server. */
    final WebSocketFront websocket;
    private final ExecutorService executor;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, FileRoute> fileRoutes = new LinkedHashMap<>();

    private BackendServer(String host, int port, Path seedFile) throws IOException {
        state = new BackendState(seedFile);
        websocket = new WebSocketFront(host, port);
        routes.put("/api-account/api/accountService/sendMsgAuthCode", this::sendMsgAuthCode);
        routes.put("/api-account/open-api/unauth/tenant/login", this::login);
        routes.put("/api-account/open-api/unauth/tenant/replacementToken", this::replacementToken);
        routes.put("/api-account/open-api/unauth/tenant/verifyAppStartup", this::verifyAppStartup);
        routes.put("/api-account/api/unauth/app/commonConfig", this::commonConfig);
        routes.put("/api-app-manage/version/getVersionUpgradeInfo", this::versionUpgradeInfo);
        // LoginActivity and NetService name these three with the fixed /api-hxtms prefix, whatever
        // the tenant, so they have no -lhl twin.
        routes.put("/api-hxtms/open-api/carrier/driver/getTenantInfo", this::tenantInfo);
        routes.put("/api-hxtms/open-api/carrier/driver/checkDriverStatusByAdAccount", this::driverStatus);
        routes.put("/api-hxtms/open-api/carrier/driver/getEnableDriverRegisterSetting", this::registerSetting);
        // The paths of each group of jobs, with their own state, in their own class.
        AccountRoutes.register(this);
        HomeRoutes.register(this);
        OrderRoutes.register(this);
        WebRoutes.register(this);
        WatermarkRoutes.register(this);
        MerchantRoutes.register(this);
        LockRoutes.register(this);

        server = HttpServer.create(new InetSocketAddress(host, 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::exchange);
        websocket.forwardTo(server.getAddress());
    }

    /** Starts on 127.0.0.1 at the port (0 = a free one) with the default seed file. */
    public static BackendServer start(int port) throws IOException {
        return start("127.0.0.1", port, defaultSeed());
    }

    public static BackendServer start(String host, int port, Path seedFile) throws IOException {
        BackendServer backend = new BackendServer(host, port, seedFile);
        backend.server.start();
        System.out.println("[stub-server] listening on " + backend.getBaseUrl() + " (seed " + seedFile + ")");
        return backend;
    }

    static Path defaultSeed() {
        return Paths.get(System.getProperty("stubs.server.seed", "stubs/server/seed.json"));
    }

    public int getPort() {
        return websocket.getPort();
    }

    /** e.g. http://127.0.0.1:38211/ — what the app's base URL is set to. */
    public String getBaseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + getPort() + "/";
    }

    public void stop() {
        websocket.stop();
        server.stop(0);
        executor.shutdownNow();
    }

    /** Serves the path (any method) with the route. */
    void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Serves the path (any method) with bytes, e.g. a download. */
    void fileRoute(String path, FileRoute route) {
        fileRoutes.put(path, route);
    }

    /** The valid access token the request carries, else null. */
    BackendState.Token auth(Request request) {
        return state.accessToken(request.bearer);
    }

    /** The driver envelope's answer to a missing or expired token. */
    static JsonObject unauthorized(Request request) {
        return envelope(TOKEN_EXPIRED, request.bearer == null ? "未登录" : "登录已过期", null);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java stubs.server.BackendServer PORT [SEED_JSON]");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        Path seed = args.length > 1 ? Paths.get(args[1]) : defaultSeed();
        start("127.0.0.1", port, seed);
    }

    // ---- HTTP plumbing ----

    private void exchange(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Route route = routes.get(path);
            FileRoute fileRoute = fileRoutes.get(path);
            int status = 200;
            JsonObject reply;
            byte[] raw = exchange.getRequestBody().readAllBytes();
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            boolean json = contentType == null || contentType.contains("json") || contentType.startsWith("text");
            JsonObject body = json ? readBody(raw) : new JsonObject();
            Request request = new Request(exchange.getRequestMethod(), path, query(exchange), raw, contentType,
                    body == null ? new JsonObject() : body, bearer(exchange));
            if (fileRoute != null) {
                byte[] file = fileRoute.handle(request);
                System.out.println("[stub-server] " + request.method + " " + path + " -> "
                        + (file == null ? "404" : file.length + " bytes"));
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
                if (file != null) {
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(file);
                    }
                }
                return;
            }
            if (route == null) {
                status = 404;
                reply = envelope(404, "接口不存在: " + path, null);
            } else if (body == null) {
                reply = envelope(BAD_REQUEST, "请求体不是 JSON 对象", null);
            } else {
                reply = route.handle(request);
            }
            System.out.println("[stub-server] " + exchange.getRequestMethod() + " " + path + " -> "
                    + reply.get("code") + " " + reply.get("msg"));
            byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] bytes = GSON.toJson(envelope(500, "服务器错误: " + e, null)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * The body as a JSON object; an empty body or a JSON array (the route reads request.raw) is an
     * empty object; anything else is null.
     */
    private static JsonObject readBody(byte[] raw) {
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : element.isJsonArray() ? new JsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The URL's query parameters, decoded; a repeated name keeps its last value. */
    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String bearer(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return null;
        }
        String token = header.substring(7).trim();
        return token.isEmpty() ? null : token;
    }

    static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.add("data", data);
        return reply;
    }

    static JsonObject ok(JsonElement data) {
        return envelope(OK, "success", data);
    }

    static JsonObject fail(String msg) {
        return envelope(BAD_REQUEST, msg, null);
    }

    /** LoginResponseBean (merchant), the driver app's LoginModel. */
    private static JsonObject loginModel(BackendState.TokenPair tokens) {
        BackendState.Account account = tokens.access.account;
        JsonObject data = new JsonObject();
        data.addProperty("access_token", tokens.access.value);
        data.addProperty("refresh_token", tokens.refresh.value);
        data.addProperty("token_type", "bearer");
        data.addProperty("adAccount", account.adAccount);
        data.addProperty("mobile", account.phone);
        data.addProperty("shortName", account.name);
        data.addProperty("code", OK);
        return data;
    }

    // ---- api-account ----

    /** {platform, account} → a new 6-digit code for the phone, logged here since no SMS goes out. */
    private JsonObject sendMsgAuthCode(Request request) {
        String phone = request.text("account");
        if (phone == null) {
            return fail("请输入手机号");
        }
        if (!PHONE.matcher(phone).matches()) {
            return fail("手机号格式不正确");
        }
        String code = state.issueSmsCode(phone);
        System.out.println("[stub-server] SMS code for " + phone + ": " + code
                + " (valid " + state.seed.settings.smsCodeTtlSeconds + " s)");
        JsonObject data = new JsonObject();
        data.addProperty("mobile", phone);
        return ok(data);
    }

    /**
     * LoginParamsModel → LoginModel. loginMethodCode "sms": password is the SMS code;
     * "phone": password is AESUtils.encode(MD5Util.encrypBy(pwd)).
     */
    private JsonObject login(Request request) {
        String phone = request.text("identifier");
        if (phone == null) {
            return fail("请输入手机号");
        }
        BackendState.Account account = state.accountByPhone(phone);
        if (account == null) {
            return fail("该手机号未注册");
        }
        String tenantCode = request.text("tenantCode");
        if (tenantCode == null) {
            return fail("请选择登录的平台");
        }
        if (findTenant(account, tenantCode) == null) {
            return fail("该账号未开通平台 " + tenantCode);
        }
        String method = request.text("loginMethodCode");
        String password = request.text("password");
        if ("sms".equals(method)) {
            if (password == null) {
                return fail("请输入验证码");
            }
            String problem = state.useSmsCode(phone, password);
            if (problem != null) {
                return fail(problem);
            }
        } else if ("phone".equals(method)) {
            if (password == null) {
                return fail("请输入密码");
            }
            if (!state.passwordMatches(account, password)) {
                return fail("账号或密码错误");
            }
        } else {
            return fail("不支持的登录方式: " + method);
        }
        return ok(loginModel(state.issueTokens(account, tenantCode)));
    }

    /** CommonParam (refreshToken, …) → new tokens; an unknown or expired refresh token → 10000. */
    private JsonObject replacementToken(Request request) {
        BackendState.TokenPair tokens = state.replaceTokens(request.text("refreshToken"));
        if (tokens == null) {
            return envelope(RELOGIN, "登录已失效，请重新登录", null);
        }
        return ok(loginModel(tokens));
    }

    /** {accessToken, platCode} → IsLoginModel: returnCode "200" while the token is good, else "401". */
    private JsonObject verifyAppStartup(Request request) {
        boolean valid = state.accessToken(request.text("accessToken")) != null;
        JsonObject data = new JsonObject();
        data.addProperty("isRelogin", !valid);
        data.addProperty("returnCode", valid ? "200" : "401");
        return ok(data);
    }

    /** CommonParam + platformCode → LocationConfig of that platform. */
    private JsonObject commonConfig(Request request) {
        String platformCode = request.text("platformCode");
        if (platformCode == null) {
            return fail("缺少 platformCode");
        }
        JsonObject config = state.appConfig(platformCode);
        if (config == null) {
            return fail("未配置的平台: " + platformCode);
        }
        return ok(config.deepCopy());
    }

    // ---- api-app-manage ----

    /** {apkType, category, version} → the newer releases (AppUpdateCheckResponseBean), newest first. */
    private JsonObject versionUpgradeInfo(Request request) {
        String apkType = request.text("apkType");
        String category = request.text("category");
        String version = request.text("version");
        if (apkType == null || category == null || version == null) {
            return fail("缺少 apkType、category 或 version");
        }
        long current;
        try {
            current = Long.parseLong(version);
        } catch (NumberFormatException e) {
            return fail("version 不是数字: " + version);
        }
        JsonArray releases = new JsonArray();
        for (JsonObject release : state.newerVersions(apkType, category, current)) {
            // An apkUrl given as a path ("/app-download/…") is a download from this server.
            release = release.deepCopy();
            String apkUrl = release.has("apkUrl") ? release.get("apkUrl").getAsString() : "";
            if (apkUrl.startsWith("/")) {
                release.addProperty("apkUrl", getBaseUrl() + apkUrl.substring(1));
            }
            releases.add(release);
        }
        return ok(releases);
    }

    // ---- api-hxtms ----

    /** {phone} → TenantBean: the gateway switch and the account's tenants. */
    private JsonObject tenantInfo(Request request) {
        String phone = request.text("phone");
        if (phone == null) {
            return fail("请输入手机号");
        }
        BackendState.Account account = state.accountByPhone(phone);
        if (account == null) {
            return fail("该手机号未注册");
        }
        JsonObject data = new JsonObject();
        data.addProperty("switchGateWay", state.seed.settings.switchGateWay);
        data.add("tenantInfoList", GSON.toJsonTree(account.tenants));
        return ok(data);
    }

    /** {platform, adAccount} with a Bearer token → LoginCheckBean of that driver. */
    private JsonObject driverStatus(Request request) {
        BackendState.Token token = state.accessToken(request.bearer);
        if (token == null) {
            return envelope(TOKEN_EXPIRED, request.bearer == null ? "未登录" : "登录已过期", null);
        }
        String adAccount = request.text("adAccount");
        if (adAccount == null) {
            return fail("缺少 adAccount");
        }
        BackendState.Account account = state.accountByAdAccount(adAccount);
        if (account == null) {
            return fail("账号不存在: " + adAccount);
        }
        if (account != token.account) {
            return fail("无权查询其他账号");
        }
        return ok(account.driverStatus == null ? new JsonObject() : account.driverStatus.deepCopy());
    }

    /** {} → whether drivers may register in the app. */
    private JsonObject registerSetting(Request request) {
        return ok(GSON.toJsonTree(state.seed.settings.enableDriverRegister));
    }

    private static BackendState.Tenant findTenant(BackendState.Account account, String tenantCode) {
        if (account.tenants != null) {
            for (BackendState.Tenant tenant : account.tenants) {
                if (tenantCode.equals(tenant.tenantCode)) {
                    return tenant;
                }
            }
        }
        return null;
    }

    // ---- for tests ----

    /** The SMS code last issued to the phone and not yet used (what the server log shows), else null. */
    public String lastSmsCode(String phone) {
        return state.smsCode(phone);
    }

    /** Lets every access token expire now, as time would; the refresh tokens stay good. */
    public void expireAccessTokens() {
        state.expireAccessTokens();
    }
}
