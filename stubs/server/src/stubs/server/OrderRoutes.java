/*
 * Serves in-memory handlers for the order, virtual-number, freight-SDK and phone-location paths;
 * `both` registers each handler under its prefix and under the prefix plus -lhl. Construction
 * deep-copies the seed orders, heads and notes, so changes such as changedTime and lastMethod last
 * only as long as this instance. Each handler first calls server.auth and scopes its data to the
 * token's adAccount, and orders also to the token's tenantCode. The SDK flow depends on call
 * order: queryNotes derives each command from the head's reportState and the note's lastMethod,
 * and only a successful saveReport advances lastMethod. The handlers that read or change the
 * shared lists are synchronized on this instance.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The backend stand-in's paths for transport orders and location reporting: the order
 * list (api-work-order transportList), virtual numbers (vcc getSourceTel / getTel), pickup-time
 * feedback and its reason categories, sub-orders (detailList), the main order head (queryHead), the
 * freight-location SDK's tasks (api-freight querySDKInit / query / save / queryStopOrder) and the
 * periodic phone location (phoneLocation getConfig / updPhoneLocation). Seeded from
 * seed-orders.json; the TMS paths and their -lhl twins (NetService.initService) are both served.
 */
final class OrderRoutes {

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final double EARTH_RADIUS_M = 6371000.0;

    private final BackendServer server;
    private final JsonObject seed;
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<JsonObject> heads = new ArrayList<>();
    private final List<JsonObject> shipNotes = new ArrayList<>();
    /** Feedbacks, phone-view records, clicks, SDK reports and phone fixes the app sent, in order. */
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private final List<JsonObject> phoneViews = new ArrayList<>();
    private final List<JsonObject> points = new ArrayList<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final List<JsonObject> phoneFixes = new ArrayList<>();
    /** Virtual number -> {no, targetPhone, userPhone}. */
    private final Map<String, JsonObject> vccBindings = new HashMap<>();
    /** adAccount + clock point name, once clocked in. */
    private final Set<String> clocked = new HashSet<>();

    private OrderRoutes(BackendServer server) {
        this.server = server;
        this.seed = server.state.readSeedFile("seed-orders.json").getAsJsonObject();
        seed.getAsJsonArray("orders").forEach(e -> orders.add(e.getAsJsonObject().deepCopy()));
        seed.getAsJsonArray("heads").forEach(e -> heads.add(e.getAsJsonObject().deepCopy()));
        seed.getAsJsonArray("shipNotes").forEach(e -> shipNotes.add(e.getAsJsonObject().deepCopy()));
    }

    static void register(BackendServer server) {
        OrderRoutes routes = new OrderRoutes(server);
        routes.both("/api-work-order", "/open-api/transport/order/v3/transportList", routes::transportList);
        routes.both("/api-work-order", "/transport/order/app/v2/detailList", routes::detailList);
        routes.both("/api-work-order", "/open-api/transport/order/v3/queryHead", routes::queryHead);
        routes.both("/api-work-order", "/open-api/transport/common/v3/checkLocation", routes::checkLocation);
        routes.both("/api-work-order", "/open-api/transport/documentary/v3/pickingTimeFeedback", routes::feedback);
        routes.both("/api-work-order", "/open-api/lhl/phoneLocation/v1/getConfig", routes::phoneLocationConfig);
        routes.both("/api-work-order", "/open-api/lhl/phoneLocation/v1/updPhoneLocation", routes::updPhoneLocation);
        routes.both("/api-order", "/open-api/buried/point/v1/uploadData", routes::uploadData);
        routes.both("/api-freight", "/open-api/freight/SDK/v1/querySDKInit", routes::querySdkInit);
        routes.both("/api-freight", "/open-api/freight/SDK/v1/query", routes::queryNotes);
        routes.both("/api-freight", "/open-api/freight/SDK/v1/save", routes::saveReport);
        routes.both("/api-freight", "/open-api/freight/SDK/v1/queryStopOrder", routes::queryStopOrder);
        // NetService names these with fixed prefixes, whatever the tenant.
        server.route("/api-work-order/open-api/vcc/app/getSourceTel", routes::getSourceTel);
        server.route("/api-work-order/open-api/vcc/app/getTel", routes::getTel);
        server.route("/api-work-order/open-api/transport/node/v1/recordPhoneViewTime", routes::recordPhoneViewTime);
        server.route("/api-order/open-api/config/v1/categoryList", routes::categoryList);
    }

    private void both(String prefix, String path, BackendServer.Route route) {
        server.route(prefix + path, route);
        server.route(prefix + "-lhl" + path, route);
    }

    // ---- transport orders ----

    /** The logged-in driver's sub-orders of the token's tenant. */
    private List<JsonObject> ordersOf(BackendState.Token token) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject order : orders) {
            if (token.account.adAccount.equals(str(order, "adAccount"))
                    && token.tenantCode.equals(str(order, "tenantCode"))) {
                mine.add(order);
            }
        }
        return mine;
    }

    private static boolean processed(JsonObject order) {
        int status = order.get("processStatus").getAsInt();
        return status == 20 || status == 30;
    }

    private JsonObject row(JsonObject order) {
        JsonObject row = order.deepCopy();
        row.remove("adAccount");
        row.remove("tenantCode");
        row.addProperty("detailBaseUrl", seed.get("detailBaseUrl").getAsString());
        return row;
    }

    /**
     * listType 1: orders still to do; 2: done or void ones, narrowed to processStatus when given.
     * queryString matches the number, the addresses or the carrier; createTimeOrder sorts by
     * creation time (newest first without one); startPage/pageSize page the result.
     */
    private synchronized JsonObject transportList(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        String listType = request.text("listType");
        if (!"1".equals(listType) && !"2".equals(listType)) {
            return BackendServer.fail("listType 应为 1 或 2");
        }
        Set<Integer> statuses = new HashSet<>();
        JsonElement wanted = request.body.get("processStatus");
        if (wanted != null && wanted.isJsonArray()) {
            wanted.getAsJsonArray().forEach(e -> statuses.add(e.getAsInt()));
        }
        String query = request.text("queryString");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : ordersOf(token)) {
            if (processed(order) != "2".equals(listType)) {
                continue;
            }
            if (!statuses.isEmpty() && !statuses.contains(order.get("processStatus").getAsInt())) {
                continue;
            }
            if (query != null && !matches(order, query)) {
                continue;
            }
            found.add(order);
        }
        Comparator<JsonObject> byTime = Comparator.comparing(o -> str(o, "createTime"));
        found.sort("ASC".equalsIgnoreCase(request.text("createTimeOrder")) ? byTime : byTime.reversed());
        int page = Math.max(1, intOf(request.text("startPage"), 1));
        int size = Math.max(1, intOf(request.text("pageSize"), 10));
        int from = Math.min(found.size(), (page - 1) * size);
        int to = Math.min(found.size(), from + size);
        JsonArray list = new JsonArray();
        for (JsonObject order : found.subList(from, to)) {
            list.add(row(order));
        }
        int pages = (found.size() + size - 1) / size;
        JsonObject data = new JsonObject();
        data.addProperty("pageNum", page);
        data.addProperty("pageSize", size);
        data.addProperty("size", list.size());
        data.addProperty("total", found.size());
        data.addProperty("pages", pages);
        data.addProperty("prePage", page > 1 ? page - 1 : 0);
        data.addProperty("nextPage", page < pages ? page + 1 : 0);
        data.addProperty("isFirstPage", page == 1);
        data.addProperty("isLastPage", page >= pages);
        data.addProperty("hasPreviousPage", page > 1);
        data.addProperty("hasNextPage", page < pages);
        data.add("list", list);
        return BackendServer.ok(data);
    }

    private static boolean matches(JsonObject order, String query) {
        for (String key : new String[] {"transportDetailNo", "consignmentNos", "requireTakeAddr", "requireDeliveryAddr", "carrierName"}) {
            String value = str(order, key);
            if (value != null && value.contains(query)) {
                return true;
            }
        }
        return false;
    }

    /** The sub-orders of one main order (uuid = transportHeadUuid). */
    private synchronized JsonObject detailList(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        String uuid = request.text("uuid");
        JsonArray list = new JsonArray();
        for (JsonObject order : ordersOf(token)) {
            if (str(order, "transportHeadUuid").equals(uuid)) {
                list.add(row(order));
            }
        }
        return list.size() == 0 ? BackendServer.fail("运输单不存在: " + uuid) : BackendServer.ok(list);
    }

    private JsonObject headOf(BackendState.Token token, String uuid) {
        for (JsonObject head : heads) {
            if (str(head, "transportHeadUuid").equals(uuid) && token.account.adAccount.equals(str(head, "adAccount"))) {
                return head;
            }
        }
        return null;
    }

    /** The main order with its stops; each stop's mileage is the distance to the next one. */
    private synchronized JsonObject queryHead(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        JsonObject head = headOf(token, request.text("transportHeadUuid"));
        if (head == null) {
            return BackendServer.fail("运输单不存在");
        }
        JsonObject data = head.deepCopy();
        data.remove("adAccount");
        data.remove("reportState");
        data.remove("stops");
        JsonArray stops = head.getAsJsonArray("stops");
        JsonArray addresses = new JsonArray();
        JsonArray deliveries = new JsonArray();
        double total = 0;
        for (int i = 0; i < stops.size(); i++) {
            JsonObject stop = stops.get(i).getAsJsonObject().deepCopy();
            double leg = 0;
            if (i + 1 < stops.size()) {
                leg = distance(stop, stops.get(i + 1).getAsJsonObject()) / 1000.0;
            }
            total += leg;
            stop.addProperty("mileage", String.format(Locale.ROOT, "%.1f", leg));
            addresses.add(str(stop, "address"));
            deliveries.add(stop);
        }
        data.addProperty("mileageTotal", String.format(Locale.ROOT, "%.1f", total));
        data.add("addressList", addresses);
        data.add("transDeliveryList", deliveries);
        return BackendServer.ok(data);
    }

    /** Whether the driver (start) is within 1 km of the order's place (end). */
    private JsonObject checkLocation(BackendServer.Request request) {
        if (server.auth(request) == null) {
            return BackendServer.unauthorized(request);
        }
        JsonElement start = request.body.get("start");
        JsonElement end = request.body.get("end");
        if (start == null || !start.isJsonObject() || end == null || !end.isJsonObject()) {
            return BackendServer.fail("缺少定位");
        }
        return BackendServer.ok(new com.google.gson.JsonPrimitive(
                distance(start.getAsJsonObject(), end.getAsJsonObject()) <= 1000));
    }

    private JsonObject categoryList(BackendServer.Request request) {
        if (server.auth(request) == null) {
            return BackendServer.unauthorized(request);
        }
        return BackendServer.ok(seed.getAsJsonArray("categories").deepCopy());
    }

    /**
     * Expected pickup and arrival time with a reason for a main order of the driver's; stored,
     * and the order's rows are then marked as having a changed time.
     */
    private synchronized JsonObject feedback(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        String head = request.text("transportHeadUuid");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : ordersOf(token)) {
            if (str(order, "transportHeadUuid").equals(head)) {
                rows.add(order);
            }
        }
        if (rows.isEmpty()) {
            return BackendServer.fail("运输单不存在");
        }
        String code = request.text("categoryCode");
        boolean known = false;
        for (JsonElement category : seed.getAsJsonArray("categories")) {
            known |= category.getAsJsonObject().get("categoryCode").getAsString().equals(code);
        }
        if (!known) {
            return BackendServer.fail("原因分类不存在");
        }
        Long happen = time(request.text("happenTime"));
        Long arrive = time(request.text("estimatedSendTime"));
        if (happen == null || arrive == null) {
            return BackendServer.fail("时间格式应为 yyyy-MM-dd HH:mm");
        }
        if (arrive < happen) {
            return BackendServer.fail("预计到达时间不能早于预计提货时间");
        }
        feedbacks.add(request.body.deepCopy());
        for (JsonObject order : rows) {
            order.addProperty("changedTime", "true");
        }
        return BackendServer.ok(new com.google.gson.JsonPrimitive(true));
    }

    private synchronized JsonObject recordPhoneViewTime(BackendServer.Request request) {
        if (server.auth(request) == null) {
            return BackendServer.unauthorized(request);
        }
        if (request.text("subGroupUuid") == null) {
            return BackendServer.fail("缺少 subGroupUuid");
        }
        phoneViews.add(request.body.deepCopy());
        return BackendServer.ok(null);
    }

    private synchronized JsonObject uploadData(BackendServer.Request request) {
        points.add(request.body.deepCopy());
        return BackendServer.ok(null);
    }

    // ---- virtual numbers ----

    private JsonObject orderByNo(BackendState.Token token, String no) {
        for (JsonObject order : ordersOf(token)) {
            if (str(order, "transportDetailNo").equals(no)) {
                return order;
            }
        }
        return null;
    }

    /** The number the call will come from: the driver's own, for the driver to confirm. */
    private JsonObject getSourceTel(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        if (orderByNo(token, request.text("orderNo")) == null) {
            return BackendServer.fail("运单不存在");
        }
        return BackendServer.ok(new com.google.gson.JsonPrimitive(token.account.phone));
    }

    /** Binds the driver's number to one of the order's contacts behind a virtual number. */
    private synchronized JsonObject getTel(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        String no = request.text("no");
        JsonObject order = orderByNo(token, no);
        if (order == null) {
            return BackendServer.fail("运单不存在");
        }
        String target = request.text("targetPhone");
        if (target == null || !(target.equals(str(order, "takeContactPhone")) || target.equals(str(order, "sendContactPhone")))) {
            return BackendServer.fail("联系人号码不属于该运单");
        }
        String user = request.text("userPhone");
        if (user == null || !PHONE.matcher(user).matches()) {
            return BackendServer.fail("本机号码格式不正确");
        }
        String tel = String.format(Locale.ROOT, "170%08d", Math.floorMod((no + target + user).hashCode(), 100_000_000));
        JsonObject binding = new JsonObject();
        binding.addProperty("no", no);
        binding.addProperty("targetPhone", target);
        binding.addProperty("userPhone", user);
        vccBindings.put(tel, binding);
        JsonObject data = new JsonObject();
        data.addProperty("no", no);
        data.addProperty("telVccFlag", 1);
        data.addProperty("tel", tel);
        return BackendServer.ok(data);
    }

    // ---- freight-location SDK tasks ----

    /** Reporting is on (isInit 0) for app versions from minVersionCode. */
    private JsonObject querySdkInit(BackendServer.Request request) {
        if (server.auth(request) == null) {
            return BackendServer.unauthorized(request);
        }
        JsonObject config = seed.getAsJsonObject("sdkInit");
        int version = intOf(request.text("versionCode"), 0);
        JsonObject data = new JsonObject();
        data.addProperty("isInit", version >= config.get("minVersionCode").getAsInt() ? 0 : 1);
        data.addProperty("initEvn", config.get("initEvn").getAsString());
        return BackendServer.ok(data);
    }

    /**
     * The command a note needs next: a running order is started (restarted after a pause), then
     * sent; a paused one is paused, a done one stopped, once each. Null when nothing is to do.
     */
    private static String nextMethod(String reportState, String last) {
        boolean tracking = "start".equals(last) || "restart".equals(last) || "send".equals(last);
        switch (reportState) {
            case "running":
                return tracking ? "send" : "pause".equals(last) ? "restart" : "start";
            case "paused":
                return tracking ? "pause" : null;
            case "done":
                return tracking || "pause".equals(last) ? "stop" : null;
            default:
                return null;
        }
    }

    private JsonObject noteCommand(BackendState.Token token, JsonObject note, String method) {
        JsonObject head = headOf(token, str(note, "orderUuid"));
        JsonArray stops = head.getAsJsonArray("stops");
        JsonObject first = stops.get(0).getAsJsonObject();
        JsonObject last = stops.get(stops.size() - 1).getAsJsonObject();
        JsonObject info = new JsonObject();
        info.addProperty("orderUuid", str(note, "orderUuid"));
        info.addProperty("shippingNoteNumber", str(note, "shippingNoteNumber"));
        info.addProperty("serialNumber", str(note, "serialNumber"));
        info.addProperty("interval", str(note, "interval"));
        info.addProperty("startLocationText", str(first, "address"));
        info.addProperty("endLocationText", str(last, "address"));
        info.addProperty("startLatitude", str(first, "latitude"));
        info.addProperty("startLongitude", str(first, "longitude"));
        info.addProperty("endLatitude", str(last, "latitude"));
        info.addProperty("endLongitude", str(last, "longitude"));
        info.addProperty("vehicleNumber", str(head, "carPlateNo"));
        info.addProperty("driverName", token.account.name);
        JsonArray infos = new JsonArray();
        infos.add(info);
        JsonObject command = new JsonObject();
        command.add("shippingNoteInfos", infos);
        command.addProperty("vehicleNumber", str(head, "carPlateNo"));
        command.addProperty("driverName", token.account.name);
        command.addProperty("driverAd", token.account.adAccount);
        command.addProperty("remark", str(head, "transportNo"));
        command.addProperty("method", method);
        command.addProperty("threshold", note.get("threshold").getAsInt());
        return command;
    }

    /** The driver's notes that need a command now (one order with orderUuid). */
    private synchronized JsonObject queryNotes(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        if (request.text("deviceid") == null) {
            return BackendServer.fail("缺少 deviceid");
        }
        String only = request.text("orderUuid");
        JsonArray commands = new JsonArray();
        for (JsonObject note : shipNotes) {
            JsonObject head = headOf(token, str(note, "orderUuid"));
            if (head == null || (only != null && !only.equals(str(note, "orderUuid")))) {
                continue;
            }
            String method = nextMethod(str(head, "reportState"), str(note, "lastMethod"));
            if (method != null) {
                commands.add(noteCommand(token, note, method));
            }
        }
        return BackendServer.ok(commands);
    }

    /** What the SDK answered to a command; a success becomes the note's last method. */
    private synchronized JsonObject saveReport(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        JsonElement infos = request.body.get("shippingNoteInfos");
        String method = request.text("method");
        if (infos == null || !infos.isJsonArray() || method == null) {
            return BackendServer.fail("缺少运单或指令");
        }
        reports.add(request.body.deepCopy());
        boolean success = request.body.has("isSuccess") && request.body.get("isSuccess").getAsBoolean();
        if (success) {
            for (JsonElement info : infos.getAsJsonArray()) {
                String number = str(info.getAsJsonObject(), "shippingNoteNumber");
                for (JsonObject note : shipNotes) {
                    if (str(note, "shippingNoteNumber").equals(number)) {
                        note.addProperty("lastMethod", method);
                    }
                }
            }
        }
        return BackendServer.ok(new com.google.gson.JsonPrimitive(true));
    }

    /** Of the notes the SDK holds, those whose order is done, with the stop command. */
    private synchronized JsonObject queryStopOrder(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        JsonElement held = request.body.get("queryStopReqVOList");
        JsonArray commands = new JsonArray();
        if (held != null && held.isJsonArray()) {
            for (JsonElement element : held.getAsJsonArray()) {
                String number = str(element.getAsJsonObject(), "shippingNoteNumber");
                for (JsonObject note : shipNotes) {
                    JsonObject head = headOf(token, str(note, "orderUuid"));
                    if (head != null && str(note, "shippingNoteNumber").equals(number)
                            && "done".equals(str(head, "reportState"))) {
                        commands.add(noteCommand(token, note, "stop"));
                    }
                }
            }
        }
        return BackendServer.ok(commands);
    }

    // ---- phone location ----

    private JsonObject phoneLocationConfig(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        JsonObject config = seed.getAsJsonObject("phoneLocation").getAsJsonObject(token.account.adAccount);
        if (config == null) {
            config = new JsonObject();
            config.addProperty("phoneLocationFlag", 0);
            config.addProperty("phoneLocationInterval", 0);
        }
        return BackendServer.ok(config.deepCopy());
    }

    /**
     * Stores the fix; the first fix within a clock point's radius clocks the driver in there, and
     * the answer asks the app for the tip (clockSuccess, vibration).
     */
    private synchronized JsonObject updPhoneLocation(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        if (request.text("latitude") == null || request.text("longitude") == null) {
            return BackendServer.fail("缺少定位");
        }
        phoneFixes.add(request.body.deepCopy());
        JsonObject data = new JsonObject();
        data.addProperty("clockSuccess", false);
        for (JsonElement element : seed.getAsJsonArray("clockPoints")) {
            JsonObject point = element.getAsJsonObject();
            String key = token.account.adAccount + "/" + str(point, "name");
            if (distance(request.body, point) <= point.get("radiusMeters").getAsDouble() && clocked.add(key)) {
                data.addProperty("clockSuccess", true);
                data.addProperty("voiceEnable", false);
                data.addProperty("voiceContent", "已到达" + str(point, "name") + "，打卡成功");
                data.addProperty("vibrationEnable", true);
                data.addProperty("vibrateTime", point.get("vibrateTime").getAsInt());
                break;
            }
        }
        return BackendServer.ok(data);
    }

    // ---- helpers ----

    private static String str(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static int intOf(String text, int otherwise) {
        try {
            return text == null ? otherwise : (int) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static Long time(String text) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        format.setLenient(false);
        try {
            return format.parse(text).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    /** Great-circle distance in metres between two objects with latitude/longitude. */
    private static double distance(JsonObject a, JsonObject b) {
        double lat1 = Math.toRadians(Double.parseDouble(str(a, "latitude")));
        double lat2 = Math.toRadians(Double.parseDouble(str(b, "latitude")));
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(Double.parseDouble(str(b, "longitude")) - Double.parseDouble(str(a, "longitude")));
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(h));
    }
}
