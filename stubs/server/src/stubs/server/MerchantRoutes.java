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
 * The backend stand-in's paths for the merchant (LHL) jobs: logistic orders and their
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
    private static final String[] SETTLEMENT_PREFIXES = {"/api-hxtms-settlement", "/api-hxtms-settlement-lhl"};
    private static final String[] PRICE_PREFIXES = {"/api-hxtms-price", "/api-hxtms-price-lhl"};
    static final String SOCKET_PATH = "/api-websocket/imserver/hxtms/app/";
    /** The LiveEventBus key the logistic order list listens on (MessageType.logisticOrderListWithParam). */
    static final String LOGISTIC_LIST_KEY = "/api-order/open-api/carrier/order/app/v1/logisticOrderListWithParam";

    private final BackendServer server;
    private final JsonObject seed;
    /** consignmentUuid → order (with its "state": open, accepted, grabbed, rejected, abandoned, bargaining). */
    private final List<JsonObject> logisticOrders = new ArrayList<>();
    private final Set<String> revokedTokens = new HashSet<>();
    /** signHeadUuid → day (yyyy-MM-dd) approval was urged last. */
    private final java.util.Map<String, String> urgedOn = new java.util.HashMap<>();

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
            server.route(p + "/open-api/carrier/lhl/order/app/v1/carrierOrderAppList", routes::traceList);
            server.route(p + "/open-api/carrier/order/app/v1/vehicleTakeOrderList", routes::vehicleTakeList);
            server.route(p + "/open-api/lhl/sign/receipt/app/v1/list", routes::receiptList);
        }
        server.route("/api-order/open-api/sign/receipt/app/v1/urgeApproval", routes::urgeApproval);
        server.route("/api-order/open-api/sign/receipt/app/v1/lhl/getWorkOrderPhotosByTokeUuid", routes::workOrderPhotos);
        for (String p : ORDER_PREFIXES) {
            server.route(p + "/open-api/sign/receipt/app/v1/querySignReceiptRequirement", routes::signRequirement);
            server.route(p + "/open-api/lhl/sign/receipt/app/getLhlSignFlagConfig", routes::signFlagConfig);
            server.route(p + "/open-api/lhl/sign/receipt/app/v1/getBusinessModel", routes::businessModel);
            server.route(p + "/open-api/sign/receipt/app/v2/uploadSigning", r -> routes.uploadSigning(r, false));
            server.route(p + "/open-api/lhl/sign/receipt/app/v1/uploadSignAndGetUrl", r -> routes.uploadSigning(r, true));
            server.route(p + "/open-api/lhl/sign/receipt/app/v1/detail", routes::signDetail);
            server.route(p + "/open-api/sign/receipt/app/v2/signingUpdate", r -> routes.signingUpdate(r, false));
            server.route(p + "/open-api/lhl/sign/receipt/app/v1/uploadSignUpdateAndGetUrl", r -> routes.signingUpdate(r, true));
        }
        for (String p : SETTLEMENT_PREFIXES) {
            server.route(p + "/open-api/individual/carriers/lhl/settlement/app/v1/getStatementsList", routes::statements);
        }
        for (String p : PRICE_PREFIXES) {
            server.route(p + "/open-api/inquiry/carrier/v1/giveUp", routes::inquiryGiveUp);
        }
        for (String p : HXTMS_PREFIXES) {
            server.route(p + "/api/lhl/vehicle/type/selectVehicleModeCode", routes::carTypes);
            server.route(p + "/open-api/assessment/evaluationPeriod", routes::evaluationPeriod);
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

    /** {}: the open websockets, each with its token and the texts the client sent on it. */
    private JsonObject sockets(BackendServer.Request request) {
        JsonArray sockets = new JsonArray();
        for (WebSocketFront.Session session : server.websocket.sessions()) {
            JsonObject socket = new JsonObject();
            socket.addProperty("token", session.token());
            socket.add("received", BackendServer.GSON.toJsonTree(session.received));
            sockets.add(socket);
        }
        return BackendServer.ok(sockets);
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
        BackendState.Token token = server.auth(request);
        if (("grabbed".equals(state) || "accepted".equals(state)) && token != null) {
            // the driver now carries it: a carrier order waiting for a car to be dispatched
            JsonObject carrierOrder = new JsonObject();
            for (String key : new String[] {"consignmentNo", "tripLine", "modelName", "requiredTime", "totalAmount", "mileageTotal", "goodsList"}) {
                if (order.has(key)) {
                    carrierOrder.add(key, order.get(key).deepCopy());
                }
            }
            if (carrierOrder.has("goodsList")) {
                // what was offered to carry is what the carrier order ships
                for (JsonElement goods : carrierOrder.getAsJsonArray("goodsList")) {
                    goods.getAsJsonObject().add("shippingCount", goods.getAsJsonObject().remove("toCarrierCount"));
                }
            }
            carrierOrder.addProperty("carrierOrderUuid", "CO-" + text(order, "consignmentUuid"));
            carrierOrder.addProperty("carrierOrderNo", "YD-" + text(order, "consignmentNo"));
            carrierOrder.addProperty("orderStatus", 20);
            carrierOrder.addProperty("orderStatusDesc", "已受理");
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            carrierOrder.addProperty("operationTime", now);
            carrierOrder.addProperty("dispatchTime", now);
            carrierOrder.addProperty("orderListH5Url", "/trace/detail");
            carrierOrder.addProperty("adAccount", token.account.adAccount);
            seed.getAsJsonArray("traceOrders").add(carrierOrder);
        }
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

    // ---- order trace, sign receipts, statements: the driver's own records ----

    private synchronized List<JsonObject> own(String seedKey, BackendState.Token token) {
        List<JsonObject> own = new ArrayList<>();
        for (JsonElement element : seed.getAsJsonArray(seedKey)) {
            if (token.account.adAccount.equals(text(element.getAsJsonObject(), "adAccount"))) {
                own.add(element.getAsJsonObject());
            }
        }
        return own;
    }

    private static int number(BackendServer.Request request, String key, int fallback) {
        String value = request.text(key);
        return value == null ? fallback : (int) Double.parseDouble(value);
    }

    /** The page of the records asked for, in the page envelope the merchant client reads (BasePageModel). */
    private static JsonObject page(List<JsonObject> records, int pageNum, int pageSize) {
        pageNum = Math.max(1, pageNum);
        pageSize = Math.max(1, pageSize);
        int from = Math.min(records.size(), (pageNum - 1) * pageSize);
        int to = Math.min(records.size(), from + pageSize);
        JsonArray list = new JsonArray();
        for (JsonObject record : records.subList(from, to)) {
            JsonObject row = record.deepCopy();
            row.remove("adAccount");
            list.add(row);
        }
        int pages = (records.size() + pageSize - 1) / pageSize;
        JsonObject page = new JsonObject();
        page.addProperty("pageNum", pageNum);
        page.addProperty("pageSize", pageSize);
        page.addProperty("size", list.size());
        page.addProperty("total", records.size());
        page.addProperty("pages", pages);
        page.addProperty("isFirstPage", pageNum == 1);
        page.addProperty("isLastPage", pageNum >= pages);
        page.addProperty("hasPreviousPage", pageNum > 1);
        page.addProperty("hasNextPage", pageNum < pages);
        page.add("list", list);
        return page;
    }

    private static boolean holds(JsonObject record, String query, String... keys) {
        if (query == null) {
            return true;
        }
        for (String key : keys) {
            String value = text(record, key);
            if (value != null && value.contains(query)) {
                return true;
            }
        }
        return false;
    }

    /**
     * OrderListRequestBean → the driver's carrier orders (queryType 1: only those waiting for a car) of the track type (0 all, 2 in carriage:
     * 20/60, 1 done: 100, 3 other), of the orderStatus when given, holding queryParam; sortType
     * asc/desc by dispatch time. Each row's carrierUuid is its carrier order's own uuid.
     */
    private JsonObject traceList(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        int track = number(request, "carrierTrackType", 0);
        int queryType = number(request, "queryType", 2);
        String status = request.text("orderStatus");
        String query = request.text("queryParam");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : own("traceOrders", token)) {
            int orderStatus = order.get("orderStatus").getAsInt();
            boolean inTrack = track == 0
                    || track == 2 && (orderStatus == 20 || orderStatus == 60)
                    || track == 1 && orderStatus == 100
                    || track == 3 && orderStatus != 20 && orderStatus != 60 && orderStatus != 100;
            // queryType 1: the orders still waiting for a car (accepted, 20)
            if (inTrack && (queryType != 1 || orderStatus == 20) && (status == null || status.equals(String.valueOf(orderStatus)))
                    && holds(order, query, "carrierOrderNo", "consignmentNo", "takeOrderNo", "tripLine")) {
                JsonObject row = order.deepCopy();
                row.addProperty("carrierUuid", text(order, "carrierOrderUuid"));
                found.add(row);
            }
        }
        String sortType = request.text("sortType");
        if ("asc".equals(sortType) || "desc".equals(sortType)) {
            found.sort((a, b) -> text(a, "dispatchTime").compareTo(text(b, "dispatchTime")));
            if ("desc".equals(sortType)) {
                java.util.Collections.reverse(found);
            }
        }
        return BackendServer.ok(page(found, number(request, "pageNum", 1), number(request, "pageSize", 20)));
    }

    /** AlreadyDispatchCarOrderListRequestBean {pageNum, pageSize} → the driver's take orders to dispatch. */
    private JsonObject vehicleTakeList(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        return BackendServer.ok(page(own("vehicleTakeOrders", token),
                number(request, "pageNum", 1), number(request, "pageSize", 20)));
    }

    /** {} → the assessment periods. */
    private JsonObject evaluationPeriod(BackendServer.Request request) {
        if (server.auth(request) == null) {
            return BackendServer.unauthorized(request);
        }
        return BackendServer.ok(seed.getAsJsonArray("evaluationPeriods").deepCopy());
    }

    /**
     * SignOrderListRequestBean → the driver's sign receipts of the status (0 all, 5 to sign: rows 0
     * and 30 sent back, 10 in approval, 20 passed) holding queryString, with the counts of the two open tabs; each with
     * its return deadline (dispatch day + requiredAfterDays, to its end) and the server's time;
     * orderType 2 lists the earliest dispatched first, 3 the latest.
     */
    private synchronized JsonObject receiptList(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        int status = number(request, "status", 0);
        String query = request.text("queryString");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String now = format.format(new Date());
        List<JsonObject> found = new ArrayList<>();
        int toSign = 0;
        int inApproval = 0;
        for (JsonObject receipt : own("signReceipts", token)) {
            int receiptStatus = receipt.get("status").getAsInt();
            boolean open = receiptStatus == 0 || receiptStatus == 30;
            toSign += open ? 1 : 0;
            inApproval += receiptStatus == 10 ? 1 : 0;
            if ((status == 0 || status == receiptStatus || status == 5 && open)
                    && holds(receipt, query, "carrierOrderNo", "consignmentNo", "businessOrderNo", "carPlateNo")) {
                JsonObject row = receipt.deepCopy();
                java.time.LocalDate dispatched = java.time.LocalDate.now()
                        .minusDays(receipt.get("dispatchedDaysAgo").getAsLong());
                row.addProperty("dispatchDate", dispatched.toString());
                row.addProperty("carrierRequiredTimeLater",
                        dispatched.plusDays(receipt.get("requiredAfterDays").getAsLong()) + " 23:59:59");
                row.addProperty("currentDate", now);
                row.addProperty("editFlag", open);
                found.add(row);
            }
        }
        String sort = request.text("orderType");
        if ("2".equals(sort) || "3".equals(sort)) {
            found.sort((a, b) -> b.get("dispatchedDaysAgo").getAsInt() - a.get("dispatchedDaysAgo").getAsInt());
            if ("3".equals(sort)) {
                java.util.Collections.reverse(found);
            }
        }
        JsonObject page = page(found, number(request, "pageNum", 1), number(request, "pageSize", 20));
        page.addProperty("toBeSignedNumber", toSign);
        page.addProperty("pendingApprovalNumber", inApproval);
        return BackendServer.ok(page);
    }

    /**
     * {uuidList}: urges the approval of receipts in approval (10). dataMap is empty when all went
     * out; else "0" holds why some could not (not in approval, already urged today).
     */
    private synchronized JsonObject urgeApproval(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        JsonElement uuids = request.body.get("uuidList");
        if (uuids == null || !uuids.isJsonArray() || uuids.getAsJsonArray().size() == 0) {
            return BackendServer.fail("请选择要催批的签收单");
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<String> refused = new ArrayList<>();
        for (JsonElement uuid : uuids.getAsJsonArray()) {
            JsonObject receipt = null;
            for (JsonObject candidate : own("signReceipts", token)) {
                if (uuid.getAsString().equals(text(candidate, "signHeadUuid"))) {
                    receipt = candidate;
                }
            }
            if (receipt == null || receipt.get("status").getAsInt() != 10) {
                refused.add(uuid.getAsString() + " 不在审核中");
            } else if (today.equals(urgedOn.get(uuid.getAsString()))) {
                refused.add(text(receipt, "carrierOrderNo") + " 今日已催批，请勿重复催批");
            } else {
                urgedOn.put(uuid.getAsString(), today);
            }
        }
        JsonObject dataMap = new JsonObject();
        if (!refused.isEmpty()) {
            dataMap.addProperty("0", String.join("；", refused));
        }
        JsonObject data = new JsonObject();
        data.add("dataMap", dataMap);
        return BackendServer.ok(data);
    }

    /**
     * ShippingStatementParams → the driver's statements of the schedule (1 all, 2-5 one state),
     * settled within the dates, holding the settlement or consignment number; newest first.
     */
    private JsonObject statements(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        String schedule = request.text("schedule");
        String start = request.text("settlementDateStart");
        String end = request.text("settlementDateEnd");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject statement : own("statements", token)) {
            String date = text(statement, "settlementDate");
            if ((schedule == null || "1".equals(schedule) || schedule.equals(text(statement, "schedule")))
                    && (start == null || date.compareTo(start.substring(0, Math.min(10, start.length()))) >= 0)
                    && (end == null || date.compareTo(end.substring(0, Math.min(10, end.length()))) <= 0)
                    && holds(statement, request.text("settlementNo"), "settlementNo")
                    && holds(statement, request.text("consignmentNo"), "consignmentNo")) {
                found.add(statement);
            }
        }
        found.sort((a, b) -> text(b, "settlementDate").compareTo(text(a, "settlementDate")));
        return BackendServer.ok(page(found, number(request, "pageNum", 1), number(request, "pageSize", 10)));
    }

    // ---- uploading a sign receipt ----

    /** The driver's receipt whose key (signHeadUuid, takeUuid …) has that value. */
    private JsonObject receipt(BackendState.Token token, String key, String value) {
        for (JsonObject receipt : own("signReceipts", token)) {
            if (value != null && value.equals(text(receipt, key))) {
                return receipt;
            }
        }
        return null;
    }

    /** {carrierUuid: the receipt's carrierHeadUuid} → SignOrderRequirementBean of that receipt. */
    private JsonObject signRequirement(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        JsonObject receipt = receipt(token, "carrierHeadUuid", request.text("carrierUuid"));
        if (receipt == null) {
            return BackendServer.fail("签收单不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("requirementNote", text(receipt, "requirementNote"));
        data.add("files", new JsonArray());
        return BackendServer.ok(data);
    }

    /** GET → "1" when receipts are signed on the H5 page (the platform's setting). */
    private JsonObject signFlagConfig(BackendServer.Request request) {
        if (server.auth(request) == null) {
            return BackendServer.unauthorized(request);
        }
        return BackendServer.ok(seed.get("signFlagConfig"));
    }

    /** {carrierUuid: the receipt's carrierHeadUuid} → its business model code. */
    private JsonObject businessModel(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        JsonObject receipt = receipt(token, "carrierHeadUuid", request.text("carrierUuid"));
        return receipt == null ? BackendServer.fail("签收单不存在")
                : BackendServer.ok(receipt.get("businessModelCode"));
    }

    /** {takeUuid} → the work order's photos (none were taken in the work order yet). */
    private JsonObject workOrderPhotos(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        if (receipt(token, "takeUuid", request.text("takeUuid")) == null) {
            return BackendServer.fail("工单不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("requiredFiles", false);
        data.add("arrivalImageList", new JsonArray());
        data.add("signInImageList", new JsonArray());
        return BackendServer.ok(data);
    }

    /**
     * AddSignOrderRequestBean: a receipt to sign (0) of takeInfoList[0].takeUuid gets its number and
     * sign time and goes to approval (10). The LHL path answers with the H5 page to sign on.
     */
    private synchronized JsonObject uploadSigning(BackendServer.Request request, boolean withUrl) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        JsonElement takeInfo = request.body.get("takeInfoList");
        String takeUuid = takeInfo != null && takeInfo.isJsonArray() && takeInfo.getAsJsonArray().size() > 0
                ? text(takeInfo.getAsJsonArray().get(0).getAsJsonObject(), "takeUuid") : null;
        JsonObject receipt = receipt(token, "takeUuid", takeUuid);
        if (receipt == null) {
            return BackendServer.fail("签收单不存在");
        }
        if (receipt.get("status").getAsInt() != 0) {
            return BackendServer.fail("该签收单已提交，请勿重复提交");
        }
        if (request.text("businessOrderNo") == null) {
            return BackendServer.fail("请填写回单号");
        }
        if (request.text("transCompleteDate") == null) {
            return BackendServer.fail("请选择签收时间");
        }
        receipt.addProperty("businessOrderNo", request.text("businessOrderNo"));
        receipt.addProperty("transCompleteDate", request.text("transCompleteDate"));
        receipt.addProperty("status", 10);
        receipt.addProperty("statusDesc", "审核中");
        String url = withUrl ? server.getBaseUrl() + "app-transport-order/#/order/sign/confirm?signHeadUuid="
                + text(receipt, "signHeadUuid") : "";
        return BackendServer.ok(BackendServer.GSON.toJsonTree(url));
    }

    /** {signHeadUuid, signRelationUuid} → SignOrderDetailResponseBean of a receipt already uploaded. */
    private synchronized JsonObject signDetail(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        JsonObject receipt = receipt(token, "signHeadUuid", request.text("signHeadUuid"));
        if (receipt == null || !text(receipt, "signRelationUuid").equals(request.text("signRelationUuid"))) {
            return BackendServer.fail("签收单不存在");
        }
        int status = receipt.get("status").getAsInt();
        if (status == 0) {
            return BackendServer.fail("该签收单尚未上传");
        }
        JsonObject data = new JsonObject();
        data.addProperty("businessOrderNo", text(receipt, "businessOrderNo"));
        data.addProperty("businessModelCode", text(receipt, "businessModelCode"));
        data.addProperty("editFlag", status == 30);
        data.addProperty("approvalStatus", status);
        data.addProperty("approvalStatusDesc", text(receipt, "statusDesc"));
        data.addProperty("approvalRejectReason", text(receipt, "approvalRejectReason") == null ? "" : text(receipt, "approvalRejectReason"));
        data.addProperty("transCompleteDate", text(receipt, "transCompleteDate"));
        data.add("fileList", new JsonArray());
        JsonArray takeInfo = new JsonArray();
        JsonObject take = new JsonObject();
        take.addProperty("takeDeliveryUuid", text(receipt, "takeDeliveryUuid"));
        take.addProperty("takeUuid", text(receipt, "takeUuid"));
        takeInfo.add(take);
        data.add("takeInfoList", takeInfo);
        data.add("arrivalImageList", new JsonArray());
        data.add("signInImageList", new JsonArray());
        return BackendServer.ok(data);
    }

    /**
     * UpdateSignOrderRequestBean: a receipt sent back (30) is uploaded again with its number and
     * sign time and goes to approval (10). The LHL path answers with the H5 page to sign on.
     */
    private synchronized JsonObject signingUpdate(BackendServer.Request request, boolean withUrl) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        JsonObject receipt = receipt(token, "signHeadUuid", request.text("signHeadUuid"));
        if (receipt == null || !text(receipt, "signRelationUuid").equals(request.text("signRelationUuid"))) {
            return BackendServer.fail("签收单不存在");
        }
        if (receipt.get("status").getAsInt() != 30) {
            return BackendServer.fail("该签收单不在驳回状态，不能重新上传");
        }
        if (request.text("businessOrderNo") == null) {
            return BackendServer.fail("请填写回单号");
        }
        if (request.text("transCompleteDate") == null) {
            return BackendServer.fail("请选择签收时间");
        }
        receipt.addProperty("businessOrderNo", request.text("businessOrderNo"));
        receipt.addProperty("transCompleteDate", request.text("transCompleteDate"));
        receipt.addProperty("status", 10);
        receipt.addProperty("statusDesc", "审核中");
        receipt.remove("approvalRejectReason");
        String url = withUrl ? server.getBaseUrl() + "app-transport-order/#/order/sign/confirm?signHeadUuid="
                + text(receipt, "signHeadUuid") : "";
        return BackendServer.ok(BackendServer.GSON.toJsonTree(url));
    }
}
