package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The backend stand-in's paths for the merchant (LHL) jobs (issue 13): logistic orders and their
 * actions, car types and cities, and the websocket's messages. Start data in
 * stubs/server/seed-merchant.json; every answer is the merchant BaseResult envelope
 * {code 200, msg, data} the merchant client reads.
 *
 * The websocket (/api-websocket/imserver/hxtms/app/{token}, served by WebSocketFront) answers a
 * token that is unknown or revoked with TOKEN_INVALID; when a logistic order changes, every other
 * socket gets REFRESH_APP_METHOD naming the logistic list; a merchant switched off gets
 * MERCHANT_ON_OFF. The /stub-admin/ paths are the platform side's doings (not called by the app):
 * publish an order, switch a driver's merchant off, revoke a token.
 */
final class MerchantRoutes {

    private static final String[] ORDER_PREFIXES = {"/api-order", "/api-order-lhl"};
    private static final String[] HXTMS_PREFIXES = {"/api-hxtms", "/api-hxtms-lhl"};
    private static final String[] PRICE_PREFIXES = {"/api-hxtms-price", "/api-hxtms-price-lhl"};
    static final String SOCKET_PATH = "/api-websocket/imserver/hxtms/app/";
    /** The LiveEventBus key the logistic order list listens on (MessageType.logisticOrderListWithParam). */
    static final String LOGISTIC_LIST_KEY = "/api-order/open-api/carrier/order/app/v1/logisticOrderListWithParam";

    private final BackendServer server;
    private final JsonObject seed;
    /** consignmentUuid → order (with its "state": open, accepted, grabbed, rejected, abandoned, bargaining). */
    private final List<JsonObject> logisticOrders = new ArrayList<>();
    private final Set<String> revokedTokens = new HashSet<>();

    private MerchantRoutes(BackendServer server) {
        this.server = server;
        this.seed = server.state.readSeedFile("seed-merchant.json").getAsJsonObject();
        for (JsonElement element : seed.getAsJsonArray("logisticOrders")) {
            JsonObject order = element.getAsJsonObject().deepCopy();
            order.addProperty("state", "open");
            logisticOrders.add(order);
        }
    }

    static void register(BackendServer server) {
        MerchantRoutes routes = new MerchantRoutes(server);
        for (String p : ORDER_PREFIXES) {
            server.route(p + "/open-api/carrier/lhl/order/app/v1/logisticOrderListWithParam", routes::logisticList);
            server.route(p + "/open-api/carrier/order/app/v1/checkPriceOrderStatus", r -> routes.checkStatus(r, "consignmentUuid"));
            server.route(p + "/open-api/carrier/order/app/v1/checkAuctionOrderStatus", r -> routes.checkStatus(r, "sourceUuid"));
            server.route(p + "/open-api/carrier/order/app/v1/orderGrabbing", routes::grab);
            server.route(p + "/open-api/carrier/order/app/v1/redirectInquiry", routes::redirectInquiry);
            server.route(p + "/open-api/carrier/order/app/v1/driver/accept", routes::accept);
            server.route(p + "/open-api/carrier/order/app/v1/driver/rejected", routes::reject);
            server.route(p + "/open-api/carrier/resources/v1/abandon", routes::abandon);
        }
        for (String p : PRICE_PREFIXES) {
            server.route(p + "/open-api/inquiry/carrier/v1/giveUp", routes::inquiryGiveUp);
        }
        for (String p : HXTMS_PREFIXES) {
            server.route(p + "/api/lhl/vehicle/type/selectVehicleModeCode", routes::carTypes);
        }
        server.route("/api-u/open-api/unauth/district/bizQuery", routes::bizQuery);
        server.route("/stub-admin/logistic/publish", routes::publish);
        server.route("/stub-admin/merchant/off", routes::merchantOff);
        server.route("/stub-admin/token/revoke", routes::revoke);
        server.route("/stub-admin/sockets", routes::sockets);
        server.websocket.onOpen(routes::socketOpened);
    }

    // ---- websocket ----

    private synchronized void socketOpened(WebSocketFront.Session session) {
        if (!session.path.startsWith(SOCKET_PATH)) {
            session.close();
            return;
        }
        if (revokedTokens.contains(session.token()) || server.state.accessToken(session.token()) == null) {
            session.send(message("TOKEN_INVALID", "登录已失效", null));
        }
    }

    private static String message(String type, String content, String msgValue) {
        JsonObject bean = new JsonObject();
        bean.addProperty("type", type);
        bean.addProperty("content", content);
        bean.addProperty("msgValue", msgValue);
        bean.addProperty("fromPlatform", "hxtms");
        bean.addProperty("toPlatform", "hxtms");
        bean.addProperty("toChannel", "app");
        return BackendServer.GSON.toJson(bean);
    }

    /** The open sockets of a valid token other than the one given. */
    private List<WebSocketFront.Session> socketsExcept(String token) {
        List<WebSocketFront.Session> others = new ArrayList<>();
        for (WebSocketFront.Session session : server.websocket.sessions()) {
            if (!session.token().equals(token) && server.state.accessToken(session.token()) != null) {
                others.add(session);
            }
        }
        return others;
    }

    private void logisticListChanged(String byToken) {
        for (WebSocketFront.Session session : socketsExcept(byToken)) {
            session.send(message("REFRESH_APP_METHOD", "物流订单有更新", LOGISTIC_LIST_KEY));
        }
    }

    /** {phone?, adAccount, reason}: the driver's merchant is switched off; their sockets are told. */
    private synchronized JsonObject merchantOff(BackendServer.Request request) {
        BackendState.Account account = server.state.accountByAdAccount(request.text("adAccount"));
        if (account == null) {
            return BackendServer.fail("账号不存在");
        }
        String reason = request.text("reason") == null ? "商户已停用，请重新登录" : request.text("reason");
        int told = 0;
        for (WebSocketFront.Session session : server.websocket.sessions()) {
            BackendState.Token token = server.state.accessToken(session.token());
            if (token != null && token.account == account) {
                session.send(message("MERCHANT_ON_OFF", reason, "0"));
                told++;
            }
        }
        return BackendServer.ok(BackendServer.GSON.toJsonTree(told));
    }

    /** {token}: the access token stops being good for the websocket, whose sockets get TOKEN_INVALID. */
    private synchronized JsonObject revoke(BackendServer.Request request) {
        String token = request.text("token");
        if (token == null) {
            return BackendServer.fail("缺少 token");
        }
        revokedTokens.add(token);
        int told = 0;
        for (WebSocketFront.Session session : server.websocket.sessions()) {
            if (session.token().equals(token)) {
                session.send(message("TOKEN_INVALID", "登录已失效", null));
                told++;
            }
        }
        return BackendServer.ok(BackendServer.GSON.toJsonTree(told));
    }

    /** {}: the tokens of the open websockets. */
    private JsonObject sockets(BackendServer.Request request) {
        JsonArray tokens = new JsonArray();
        for (WebSocketFront.Session session : server.websocket.sessions()) {
            tokens.add(session.token());
        }
        return BackendServer.ok(tokens);
    }

    // ---- logistic orders ----

    private BackendState.Token lhl(BackendServer.Request request) {
        return server.auth(request);
    }

    private static String text(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private JsonObject find(String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject order : logisticOrders) {
            if (value.equals(text(order, key))) {
                return order;
            }
        }
        return null;
    }

    private static String carrierUuid(JsonObject order, BackendState.Token token) {
        return "CR-" + text(order, "consignmentUuid") + "-" + token.account.adAccount;
    }

    /**
     * LogisticOrderListRequestBean → the open orders, filtered by consignmentType (-1 all),
     * carCode and cityStartList, sorted by requiredTime when sortType is asc/desc; deadlines
     * worked out from now.
     */
    private synchronized JsonObject logisticList(BackendServer.Request request) {
        BackendState.Token token = lhl(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        String type = request.text("consignmentType");
        String carCode = request.text("carCode");
        Set<String> cities = new HashSet<>();
        JsonElement cityList = request.body.get("cityStartList");
        if (cityList != null && cityList.isJsonArray()) {
            for (JsonElement city : cityList.getAsJsonArray()) {
                cities.add(city.getAsString());
            }
        }
        long now = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject order : logisticOrders) {
            if (!"open".equals(text(order, "state"))
                    || type != null && !type.equals("-1") && !type.equals(text(order, "consignmentType"))
                    || carCode != null && !carCode.equals(text(order, "carCode"))
                    || !cities.isEmpty() && !cities.contains(text(order, "cityStartCode"))) {
                continue;
            }
            JsonObject row = order.deepCopy();
            row.remove("state");
            long expires = now + order.get("expiresInMinutes").getAsLong() * 60_000L;
            row.addProperty("carrierUuid", carrierUuid(order, token));
            row.addProperty("nowTime", format.format(new Date(now)));
            row.addProperty("currentTime", String.valueOf(now));
            row.addProperty("expirationTime", format.format(new Date(expires)));
            int priceSourceType = order.get("priceSourceType").getAsInt();
            if (priceSourceType == 3) {
                // grabbing has started: the start countdown is over, the grab deadline ahead
                row.addProperty("deadline", String.valueOf(now - 1000));
                row.addProperty("orderGrabbingDeadline", String.valueOf(expires));
            } else if (priceSourceType == 4) {
                row.addProperty("deadline", String.valueOf(expires));
            } else if (priceSourceType == 5) {
                row.addProperty("proposalDeadline", String.valueOf(expires));
            }
            list.add(row);
        }
        String sortType = request.text("sortType");
        if ("asc".equals(sortType) || "desc".equals(sortType)) {
            list.sort((a, b) -> text(a, "requiredTime").compareTo(text(b, "requiredTime")));
            if ("desc".equals(sortType)) {
                java.util.Collections.reverse(list);
            }
        }
        return BackendServer.ok(BackendServer.GSON.toJsonTree(list));
    }

    /** {consignmentUuid} or {sourceUuid}: ok while the order is still open. */
    private synchronized JsonObject checkStatus(BackendServer.Request request, String key) {
        if (lhl(request) == null) {
            return BackendServer.unauthorized(request);
        }
        JsonObject order = find(key, request.text(key));
        if (order == null) {
            return BackendServer.fail("订单不存在");
        }
        if (!"open".equals(text(order, "state"))) {
            return BackendServer.fail("订单已被处理，请刷新列表");
        }
        return BackendServer.ok(null);
    }

    /** An open order of that key for the action, or the failure to answer. */
    private JsonObject openOrder(BackendServer.Request request, String key, Object[] found) {
        JsonObject order = find(key, request.text(key));
        if (order == null) {
            return BackendServer.fail("订单不存在");
        }
        if (!"open".equals(text(order, "state"))) {
            return BackendServer.fail("手慢了，订单已被处理");
        }
        found[0] = order;
        return null;
    }

    private JsonObject change(JsonObject order, String state, BackendServer.Request request, JsonElement data) {
        order.addProperty("state", state);
        logisticListChanged(request.bearer);
        return BackendServer.ok(data);
    }

    /** ConsignmentRequestBean of a grab order (3): the price sent must be the current one. */
    private synchronized JsonObject grab(BackendServer.Request request) {
        if (lhl(request) == null) {
            return BackendServer.unauthorized(request);
        }
        Object[] found = new Object[1];
        JsonObject failure = openOrder(request, "consignmentUuid", found);
        if (failure != null) {
            return failure;
        }
        JsonObject order = (JsonObject) found[0];
        if (order.get("priceSourceType").getAsInt() != 3) {
            return BackendServer.fail("该订单不是抢单订单");
        }
        String price = request.text("invoiceAmount");
        if (price == null || Double.parseDouble(price) != Double.parseDouble(text(order, "currentBidPrice"))) {
            return BackendServer.fail("订单价格已变动，请刷新后重试");
        }
        return change(order, "grabbed", request, BackendServer.GSON.toJsonTree(true));
    }

    /** ConsignmentRequestBean of a grab order: give up grabbing and bargain on the web page the answer names. */
    private synchronized JsonObject redirectInquiry(BackendServer.Request request) {
        if (lhl(request) == null) {
            return BackendServer.unauthorized(request);
        }
        Object[] found = new Object[1];
        JsonObject failure = openOrder(request, "consignmentUuid", found);
        if (failure != null) {
            return failure;
        }
        JsonObject order = (JsonObject) found[0];
        return change(order, "bargaining", request,
                BackendServer.GSON.toJsonTree("/bargain?consignmentUuid=" + text(order, "consignmentUuid")));
    }

    /** OneAcceptRejectedRequestBeanV3 {consignmentUuid} of a fixed-price order (1, 2): the e-contract link to sign. */
    private synchronized JsonObject accept(BackendServer.Request request) {
        BackendState.Token token = lhl(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        Object[] found = new Object[1];
        JsonObject failure = openOrder(request, "consignmentUuid", found);
        if (failure != null) {
            return failure;
        }
        JsonObject order = (JsonObject) found[0];
        if (order.get("priceSourceType").getAsInt() > 2) {
            return BackendServer.fail("该订单不能直接接单");
        }
        order.addProperty("carrierAdAccount", token.account.adAccount);
        return change(order, "accepted", request, BackendServer.GSON.toJsonTree(
                server.getBaseUrl() + "e-contract/#/sign?consignmentNo=" + text(order, "consignmentNo")));
    }

    /** OneAcceptRejectedRequestBeanV2 {carrierUuid, reason}: a reason is required. */
    private synchronized JsonObject reject(BackendServer.Request request) {
        BackendState.Token token = lhl(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        String carrierUuid = request.text("carrierUuid");
        JsonObject order = null;
        for (JsonObject candidate : logisticOrders) {
            if (carrierUuid(candidate, token).equals(carrierUuid)) {
                order = candidate;
            }
        }
        if (order == null) {
            return BackendServer.fail("订单不存在");
        }
        if (!"open".equals(text(order, "state"))) {
            return BackendServer.fail("手慢了，订单已被处理");
        }
        if (request.text("reason") == null) {
            return BackendServer.fail("请填写拒单理由");
        }
        order.addProperty("rejectReason", request.text("reason"));
        return change(order, "rejected", request, BackendServer.GSON.toJsonTree("ok"));
    }

    /** AbandonRequestBean {resourcesUuid = sourceUuid, carrierUuid} of an auction order (4). */
    private synchronized JsonObject abandon(BackendServer.Request request) {
        BackendState.Token token = lhl(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        JsonObject order = find("sourceUuid", request.text("resourcesUuid"));
        if (order == null || !carrierUuid(order, token).equals(request.text("carrierUuid"))) {
            return BackendServer.fail("订单不存在");
        }
        if (!"open".equals(text(order, "state"))) {
            return BackendServer.fail("手慢了，订单已被处理");
        }
        return change(order, "abandoned", request, BackendServer.GSON.toJsonTree(true));
    }

    /** {inquiryNo} of a bargain order (5): the driver gives it up. */
    private synchronized JsonObject inquiryGiveUp(BackendServer.Request request) {
        if (lhl(request) == null) {
            return BackendServer.unauthorized(request);
        }
        Object[] found = new Object[1];
        JsonObject failure = openOrder(request, "inquiryNo", found);
        if (failure != null) {
            return failure;
        }
        return change((JsonObject) found[0], "abandoned", request, BackendServer.GSON.toJsonTree(true));
    }

    /** {order fields}: a new logistic order is offered; the drivers' lists are told to refresh. */
    private synchronized JsonObject publish(BackendServer.Request request) {
        JsonObject order = request.body.deepCopy();
        if (text(order, "consignmentUuid") == null || find("consignmentUuid", text(order, "consignmentUuid")) != null) {
            return BackendServer.fail("consignmentUuid 缺少或重复");
        }
        if (!order.has("expiresInMinutes")) {
            order.addProperty("expiresInMinutes", 60);
        }
        order.addProperty("state", "open");
        logisticOrders.add(order);
        logisticListChanged(null);
        return BackendServer.ok(null);
    }

    /** GET: the vehicle types (ChooseCarTypeBean). */
    private JsonObject carTypes(BackendServer.Request request) {
        if (lhl(request) == null) {
            return BackendServer.unauthorized(request);
        }
        return BackendServer.ok(seed.getAsJsonArray("carTypes").deepCopy());
    }

    /** {name, areaLevel, code}: the districts of that level whose full name holds the name (all for none). */
    private JsonObject bizQuery(BackendServer.Request request) {
        String name = request.text("name");
        String level = request.text("areaLevel");
        JsonArray result = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("cities")) {
            JsonObject city = element.getAsJsonObject();
            if ((level == null || level.equals(text(city, "level")))
                    && (name == null || text(city, "fullname").contains(name))) {
                result.add(city.deepCopy());
            }
        }
        return BackendServer.ok(result);
    }
}
