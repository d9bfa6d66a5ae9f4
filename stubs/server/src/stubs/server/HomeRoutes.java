package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The backend stand-in's paths for home, the four tabs, profile, settings, app update:
 * work-order counters, the tenant list and switch, push messages, the driver's profile, driver and
 * vehicle info, the safety notice, logistics counters, the upgrade configuration and APK downloads.
 * Start state from seed-home.json; the driver's own data is found through the request's token.
 */
final class HomeRoutes {

    /** NetService's prefixes, each with its -lhl twin (UserConfig servicePlanform "LHL"). */
    private static final String[] WORK_ORDER = {"/api-work-order", "/api-work-order-lhl"};
    private static final String[] ORDER = {"/api-order", "/api-order-lhl"};
    private static final String[] HXTMS = {"/api-hxtms", "/api-hxtms-lhl"};
    private static final int[] WORK_TYPES = {700, 701, 702, 703, 900};
    private static final Map<Integer, String> WORK_TYPE_NAMES = new HashMap<>();

    static {
        WORK_TYPE_NAMES.put(700, "出库工单");
        WORK_TYPE_NAMES.put(701, "进场工单");
        WORK_TYPE_NAMES.put(702, "入库工单");
        WORK_TYPE_NAMES.put(703, "退场工单");
        WORK_TYPE_NAMES.put(900, "运输工单");
        WORK_TYPE_NAMES.put(-901, "已完成");
    }

    private final BackendServer server;
    private final JsonObject seed;
    /** adAccount → registrationId bound for pushes (bindOrUnBind). */
    private final Map<String, String> pushBindings = new HashMap<>();

    private HomeRoutes(BackendServer server) {
        this.server = server;
        this.seed = server.state.readSeedFile("seed-home.json").getAsJsonObject();
    }

    static void register(BackendServer server) {
        HomeRoutes home = new HomeRoutes(server);
        for (String prefix : WORK_ORDER) {
            server.route(prefix + "/open-api/transport/common/v3/backlog/summary", home.authed(home::summary));
        }
        server.route("/api-work-order/open-api/transport/common/v3/backlog/anotherSummary", home.authed(home::anotherSummary));
        server.route("/api-work-order/open-api/charter/route-plan/v1/checkDeliverySignStatus", home.authed(home::charterRoutes));
        for (String prefix : ORDER) {
            server.route(prefix + "/open-api/carrier/lhl/order/app/v1/toPickedNum", home.authed(home::toPickedNum));
            server.route(prefix + "/open-api/carrier/lhl/order/app/v1/carouselList", home.authed(home::carouselList));
            server.route(prefix + "/open-api/lhl/sign/receipt/app/v1/customerNumberOfNotSigned", home.authed(home::notSigned));
        }
        server.route("/api-order/open-api/lhl/sign/receipt/app/v1/anotherTenantNotSigned", home.authed(home::anotherNotSigned));
        server.route("/api-hxtms/open-api/carrier/driver/getTenantInfoWithToken", home.authed(home::tenantInfo));
        server.route("/api-hxtms/open-api/carrier/driver/getSwitchGateWaySetting", home.authed(home::gateWaySetting));
        server.route("/api-account/open-api/auth/tenant/switchTenant", home.authed(home::switchTenant));
        server.route("/api-account/api/accountService/bindOrUnBind", home.authed(home::bindPush));
        server.route("/api-msg/api/jpush/queryRecord", home.authed(home::messages));
        for (String prefix : HXTMS) {
            server.route(prefix + "/open-api/carrier/driver/getDriverInfoByAdAccount", home.authed(home::driverInfo));
            server.route(prefix + "/open-api/carrier/driver/signSafetyNotice", home.authed(home::signSafetyNotice));
            server.route(prefix + "/open-api/carrier/driver/getDriverExtraInfoByUuid", home.authed(home::extraInfo));
        }
        server.route("/api-hxtms/open-api/carrier/driver/getDriverBaseInfoByUuid", home.authed(home::driverBaseInfo));
        server.route("/api-hxtms/open-api/lhl/vehicle/myVehicle", home.authed(home::myVehicle));
        server.route("/app_upgrade/upgradeconfiguration.json", home::upgradeConfiguration);
        server.fileRoute("/app-download/sjb.apk", home::apk);
    }

    /** A route that answers only a valid access token. */
    private interface AuthedRoute {
        JsonObject handle(BackendServer.Request request, BackendState.Token token);
    }

    private BackendServer.Route authed(AuthedRoute route) {
        return request -> {
            BackendState.Token token = server.auth(request);
            return token == null ? BackendServer.unauthorized(request) : route.handle(request, token);
        };
    }

    // ---- work orders ----

    /** none → WorkOrderModel list: the open work orders per sub type, and -901 the finished ones. */
    private JsonObject summary(BackendServer.Request request, BackendState.Token token) {
        return BackendServer.ok(workSummary(token.account.adAccount, token.tenantCode, false));
    }

    /** none → the same summary over the account's other tenants. */
    private JsonObject anotherSummary(BackendServer.Request request, BackendState.Token token) {
        return BackendServer.ok(workSummary(token.account.adAccount, token.tenantCode, true));
    }

    private synchronized JsonArray workSummary(String adAccount, String tenantCode, boolean otherTenants) {
        Map<Integer, Integer> counts = new HashMap<>();
        int done = 0;
        for (JsonElement element : seed.getAsJsonArray("workOrders")) {
            JsonObject order = element.getAsJsonObject();
            if (!adAccount.equals(text(order, "adAccount")) || tenantCode.equals(text(order, "tenantCode")) != !otherTenants) {
                continue;
            }
            if ("done".equals(text(order, "status"))) {
                done++;
            } else {
                counts.merge(order.get("bizSubType").getAsInt(), 1, Integer::sum);
            }
        }
        JsonArray list = new JsonArray();
        for (int type : WORK_TYPES) {
            list.add(workCount(type, counts.getOrDefault(type, 0)));
        }
        list.add(workCount(-901, done));
        return list;
    }

    private static JsonObject workCount(int type, int count) {
        JsonObject model = new JsonObject();
        model.addProperty("bizSubType", type);
        model.addProperty("bizSubTypeDesc", WORK_TYPE_NAMES.get(type));
        model.addProperty("count", count);
        return model;
    }

    /** {driverUuid, planDate yyyy-MM-dd} → the number of the driver's charter routes planned that day. */
    private synchronized JsonObject charterRoutes(BackendServer.Request request, BackendState.Token token) {
        String driverUuid = request.text("driverUuid");
        String planDate = request.text("planDate");
        if (driverUuid == null || planDate == null) {
            return BackendServer.fail("缺少 driverUuid 或 planDate");
        }
        if (!driverUuid.equals(text(driver(token.account.adAccount), "uuid"))) {
            return BackendServer.fail("无权查询其他司机");
        }
        int count = 0;
        for (JsonElement element : seed.getAsJsonArray("charterRoutes")) {
            JsonObject route = element.getAsJsonObject();
            if (driverUuid.equals(text(route, "driverUuid")) && token.tenantCode.equals(text(route, "tenantCode"))
                    && planDate.compareTo(text(route, "planStart")) >= 0 && planDate.compareTo(text(route, "planEnd")) <= 0) {
                count++;
            }
        }
        return BackendServer.ok(new JsonPrimitive(count));
    }

    // ---- logistics (LHL) counters ----

    /** {driverUuid} → the logistic orders waiting to be picked in the token's tenant. */
    private JsonObject toPickedNum(BackendServer.Request request, BackendState.Token token) {
        JsonObject problem = checkDriverUuid(request, token);
        return problem != null ? problem : BackendServer.ok(new JsonPrimitive(toPick(token).size()));
    }

    /** {driverUuid, order, pageNum, pageSize} → GetRollDataResponseBean of the orders to pick (pageSize 0: all). */
    private JsonObject carouselList(BackendServer.Request request, BackendState.Token token) {
        JsonObject problem = checkDriverUuid(request, token);
        if (problem != null) {
            return problem;
        }
        JsonArray all = toPick(token);
        int total = all.size();
        int pageSize = number(request, "pageSize", 0);
        int pageNum = Math.max(1, number(request, "pageNum", 1));
        int from = pageSize <= 0 ? 0 : Math.min(total, (pageNum - 1) * pageSize);
        int to = pageSize <= 0 ? total : Math.min(total, from + pageSize);
        JsonArray list = new JsonArray();
        for (int i = from; i < to; i++) {
            JsonObject order = all.get(i).getAsJsonObject();
            JsonObject row = new JsonObject();
            for (String key : new String[] {"carrierOrderNo", "carrierUuid", "modelName", "requiredTime", "tripLine"}) {
                row.add(key, order.get(key));
            }
            list.add(row);
        }
        int pages = pageSize <= 0 ? 1 : (total + pageSize - 1) / pageSize;
        JsonObject page = new JsonObject();
        page.addProperty("total", total);
        page.addProperty("pageNum", pageNum);
        page.addProperty("pageSize", pageSize);
        page.addProperty("pages", pages);
        page.addProperty("size", list.size());
        page.addProperty("isFirstPage", pageNum == 1);
        page.addProperty("isLastPage", pageNum >= pages);
        page.addProperty("hasNextPage", pageNum < pages);
        page.addProperty("hasPreviousPage", pageNum > 1);
        page.add("list", list);
        return BackendServer.ok(page);
    }

    private synchronized JsonArray toPick(BackendState.Token token) {
        JsonArray list = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("logisticOrders")) {
            JsonObject order = element.getAsJsonObject();
            if (token.account.adAccount.equals(text(order, "adAccount")) && token.tenantCode.equals(text(order, "tenantCode"))
                    && "toPick".equals(text(order, "status"))) {
                list.add(order);
            }
        }
        return list;
    }

    /** {driverUuid} → the receipts not signed yet in the token's tenant. */
    private JsonObject notSigned(BackendServer.Request request, BackendState.Token token) {
        JsonObject problem = checkDriverUuid(request, token);
        return problem != null ? problem : BackendServer.ok(new JsonPrimitive(unsigned(token, false)));
    }

    /** none → the receipts not signed yet in the account's other tenants. */
    private JsonObject anotherNotSigned(BackendServer.Request request, BackendState.Token token) {
        return BackendServer.ok(new JsonPrimitive(unsigned(token, true)));
    }

    private synchronized int unsigned(BackendState.Token token, boolean otherTenants) {
        int count = 0;
        for (JsonElement element : seed.getAsJsonArray("receipts")) {
            JsonObject receipt = element.getAsJsonObject();
            if (token.account.adAccount.equals(text(receipt, "adAccount"))
                    && token.tenantCode.equals(text(receipt, "tenantCode")) != otherTenants
                    && !receipt.get("signed").getAsBoolean()) {
                count++;
            }
        }
        return count;
    }

    // ---- tenants ----

    /** none → TenantBean of the token's account. */
    private JsonObject tenantInfo(BackendServer.Request request, BackendState.Token token) {
        JsonObject data = new JsonObject();
        data.addProperty("switchGateWay", server.state.seed.settings.switchGateWay);
        data.add("tenantInfoList", BackendServer.GSON.toJsonTree(token.account.tenants));
        return BackendServer.ok(data);
    }

    /** none → whether the driver goes through the switch gateway. */
    private JsonObject gateWaySetting(BackendServer.Request request, BackendState.Token token) {
        return BackendServer.ok(new JsonPrimitive(server.state.seed.settings.switchGateWay));
    }

    /** {tenantCode, platCode} → LoginModel: new tokens of the account in that tenant. */
    private JsonObject switchTenant(BackendServer.Request request, BackendState.Token token) {
        String tenantCode = request.text("tenantCode");
        if (tenantCode == null) {
            return BackendServer.fail("请选择租户");
        }
        BackendState.Tenant tenant = null;
        for (BackendState.Tenant candidate : token.account.tenants) {
            if (tenantCode.equals(candidate.tenantCode)) {
                tenant = candidate;
            }
        }
        if (tenant == null) {
            return BackendServer.fail("该账号未开通平台 " + tenantCode);
        }
        if (!tenant.platCode.equals(request.text("platCode"))) {
            return BackendServer.fail("平台编码不符: " + request.text("platCode"));
        }
        BackendState.TokenPair tokens = server.state.issueTokens(token.account, tenantCode);
        JsonObject data = new JsonObject();
        data.addProperty("access_token", tokens.access.value);
        data.addProperty("refresh_token", tokens.refresh.value);
        data.addProperty("token_type", "bearer");
        data.addProperty("adAccount", token.account.adAccount);
        data.addProperty("mobile", token.account.phone);
        data.addProperty("shortName", token.account.name);
        return BackendServer.ok(data);
    }

    /** JPushRequestModel {alias, registrationId, type 1 bind / 2 rebind / 0 unbind, channel} → bound or not. */
    private synchronized JsonObject bindPush(BackendServer.Request request, BackendState.Token token) {
        String alias = request.text("alias");
        if (alias != null && !alias.equals(token.account.adAccount)) {
            return BackendServer.fail("别名与账号不符");
        }
        if ("0".equals(request.text("type"))) {
            pushBindings.remove(token.account.adAccount);
        } else {
            pushBindings.put(token.account.adAccount, String.valueOf(request.text("registrationId")));
        }
        return BackendServer.ok(new JsonPrimitive(pushBindings.containsKey(token.account.adAccount)));
    }

    // ---- messages ----

    /** {pageIndex from 1, pageSize, channel DRIVER_CHANNEL} → that page of the account's messages, newest first. */
    private synchronized JsonObject messages(BackendServer.Request request, BackendState.Token token) {
        if (!"DRIVER_CHANNEL".equals(request.text("channel"))) {
            return BackendServer.fail("不支持的渠道: " + request.text("channel"));
        }
        int pageIndex = number(request, "pageIndex", 1);
        int pageSize = number(request, "pageSize", 10);
        if (pageIndex < 1 || pageSize < 1) {
            return BackendServer.fail("pageIndex 和 pageSize 须大于 0");
        }
        JsonArray mine = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("messages")) {
            if (token.account.adAccount.equals(text(element.getAsJsonObject(), "adAccount"))) {
                mine.add(element);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i < Math.min(mine.size(), pageIndex * pageSize); i++) {
            JsonObject message = mine.get(i).getAsJsonObject().deepCopy();
            message.remove("adAccount");
            page.add(message);
        }
        return BackendServer.ok(page);
    }

    // ---- driver profile ----

    /** {adAccount} → UserInfoModel of the token's own driver, with the account's phone. */
    private synchronized JsonObject driverInfo(BackendServer.Request request, BackendState.Token token) {
        String adAccount = request.text("adAccount");
        if (adAccount == null) {
            return BackendServer.fail("缺少 adAccount");
        }
        if (!adAccount.equals(token.account.adAccount)) {
            return BackendServer.fail("无权查询其他账号");
        }
        JsonObject driver = driver(adAccount);
        if (driver == null) {
            return BackendServer.fail("司机不存在: " + adAccount);
        }
        JsonObject info = driver.deepCopy();
        info.addProperty("phone", token.account.phone);
        return BackendServer.ok(info);
    }

    /** {adAccount} → the link to sign the safety notice; the driver's signStatus becomes 1 (signing). */
    private synchronized JsonObject signSafetyNotice(BackendServer.Request request, BackendState.Token token) {
        String adAccount = request.text("adAccount");
        if (adAccount == null || !adAccount.equals(token.account.adAccount)) {
            return BackendServer.fail("无权为其他账号签署");
        }
        JsonObject driver = driver(adAccount);
        if (driver == null) {
            return BackendServer.fail("司机不存在: " + adAccount);
        }
        if ("2".equals(text(driver, "signStatus"))) {
            return BackendServer.fail("安全须知已签署");
        }
        String url = server.getBaseUrl() + "e-sign/#/safetyNotice?driverUuid=" + text(driver, "uuid");
        driver.addProperty("signStatus", "1");
        driver.addProperty("signUrl", url);
        return BackendServer.ok(new JsonPrimitive(url));
    }

    /** {uuid} → MyInfoBean list of the driver's extra info. */
    private synchronized JsonObject extraInfo(BackendServer.Request request, BackendState.Token token) {
        JsonObject problem = checkUuid(request.text("uuid"), token);
        if (problem != null) {
            return problem;
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("extraInfo")) {
            JsonObject info = element.getAsJsonObject();
            if (request.text("uuid").equals(text(info, "driverUuid"))) {
                JsonObject bean = new JsonObject();
                bean.add("field", info.get("field"));
                bean.add("value", info.get("value"));
                list.add(bean);
            }
        }
        return BackendServer.ok(list);
    }

    /** {uuid} → DriverInfo with the driver's base info. */
    private synchronized JsonObject driverBaseInfo(BackendServer.Request request, BackendState.Token token) {
        String uuid = request.text("uuid");
        JsonObject problem = checkUuid(uuid, token);
        if (problem != null) {
            return problem;
        }
        JsonObject data = new JsonObject();
        for (JsonElement element : seed.getAsJsonArray("driverBaseInfo")) {
            if (uuid.equals(text(element.getAsJsonObject(), "driverUuid"))) {
                data.add("driverBaseInfo", element.deepCopy());
            }
        }
        return BackendServer.ok(data);
    }

    /** {driverUuid, carUuid?} → DriverInfo: the car asked for (else the first) and the list of the driver's cars. */
    private synchronized JsonObject myVehicle(BackendServer.Request request, BackendState.Token token) {
        String driverUuid = request.text("driverUuid");
        JsonObject problem = checkUuid(driverUuid, token);
        if (problem != null) {
            return problem;
        }
        String carUuid = request.text("carUuid");
        JsonObject data = new JsonObject();
        JsonArray tags = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("cars")) {
            JsonObject car = element.getAsJsonObject();
            if (!driverUuid.equals(text(car, "driverUuid"))) {
                continue;
            }
            if (!data.has("carInfo") && (carUuid == null || carUuid.equals(text(car, "carUuid")))) {
                data.add("carInfo", car.deepCopy());
            }
            JsonObject tag = new JsonObject();
            tag.add("carPlateNo", car.get("carPlateNo"));
            tag.add("carUuid", car.get("carUuid"));
            tag.addProperty("type", text(car, "relationCode"));
            tags.add(tag);
        }
        if (carUuid != null && !data.has("carInfo")) {
            return BackendServer.fail("车辆不存在: " + carUuid);
        }
        data.add("carList", tags);
        return BackendServer.ok(data);
    }

    // ---- app upgrade ----

    /** GET → the upgrade configuration: sjapp is the maintenance notice from the seed. */
    private synchronized JsonObject upgradeConfiguration(BackendServer.Request request) {
        JsonObject data = new JsonObject();
        data.add("sjapp", seed.getAsJsonObject("maintenance").deepCopy());
        return BackendServer.ok(data);
    }

    /** The APK of the newest release: a small archive naming it (what the app stores and installs). */
    private byte[] apk(BackendServer.Request request) {
        JsonElement versions = server.state.seed.versions;
        if (versions == null || versions.getAsJsonArray().size() == 0) {
            return null;
        }
        JsonObject newest = null;
        for (JsonElement element : versions.getAsJsonArray()) {
            if (newest == null || element.getAsJsonObject().get("version").getAsLong() > newest.get("version").getAsLong()) {
                newest = element.getAsJsonObject();
            }
        }
        // Unlike a real Android APK, the archive built here holds only one text entry and no
        // AndroidManifest.xml, so Android's package installer cannot install it.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("assets/release.txt"));
            zip.write(("sjb " + text(newest, "versionName") + " (" + newest.get("version") + ") built "
                    + new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date())).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    // ---- helpers ----

    private JsonObject driver(String adAccount) {
        for (JsonElement element : seed.getAsJsonArray("drivers")) {
            if (adAccount.equals(text(element.getAsJsonObject(), "adAccount"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject checkDriverUuid(BackendServer.Request request, BackendState.Token token) {
        return checkUuid(request.text("driverUuid"), token);
    }

    /** Null when the uuid is the token's own driver, else the answer to give. */
    private synchronized JsonObject checkUuid(String uuid, BackendState.Token token) {
        if (uuid == null) {
            return BackendServer.fail("缺少司机 uuid");
        }
        JsonObject driver = driver(token.account.adAccount);
        if (driver == null || !uuid.equals(text(driver, "uuid"))) {
            return BackendServer.fail("无权查询其他司机");
        }
        return null;
    }

    private static int number(BackendServer.Request request, String key, int otherwise) {
        String value = request.text(key);
        try {
            return value == null ? otherwise : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String text(JsonObject object, String key) {
        JsonElement element = object == null ? null : object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
