package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The backend stand-in's paths for the Bluetooth lock jobs: the api-device group that
 * the wps client (CHomeApi) calls. Its answers use the wps BaseResult envelope, whose code is the
 * string "200". Devices belong to a tenant; each call serves the caller's tenant only. State:
 * the devices and user passwords of seed-locks.json, changed by the calls.
 */
final class LockRoutes {

    private static final String PREFIX = "/api-device/api/wms/device/v1/";
    /** Battery voltage (mV) that the lock reports, mapped linearly to 0–100 %. */
    private static final int EMPTY_MV = 3300;
    private static final int FULL_MV = 4200;

    static class Device {
        String id;
        String tenantCode;
        String deviceNo;
        String deviceMac;
        String warehouseCode;
        String warehouseName;
        String lastConnectTime;
        Integer batteryLevel;
        String status;
    }

    static class Password {
        String id;
        String deviceId;
        String userId;
        String password;
        /** 0 on the lock, 1 waiting to be written to it, 2 waiting to be deleted from it. */
        String status;
    }

    static class Seed {
        List<Device> devices;
        List<Password> passwords;
    }

    private final BackendServer server;
    private final List<Device> devices;
    private final List<Password> passwords;
    private int nextPasswordId = 100;

    private LockRoutes(BackendServer server, Seed seed) {
        this.server = server;
        this.devices = seed.devices;
        this.passwords = seed.passwords;
    }

    static void register(BackendServer server) {
        Seed seed = BackendServer.GSON.fromJson(server.state.readSeedFile("seed-locks.json"), Seed.class);
        LockRoutes routes = new LockRoutes(server, seed);
        server.route(PREFIX + "devicePage", r -> routes.authorized(r, routes::devicePage));
        server.route(PREFIX + "deviceDetail", r -> routes.authorized(r, routes::deviceDetail));
        server.route(PREFIX + "deviceUserPwdPage", r -> routes.authorized(r, routes::userPwdPage));
        server.route(PREFIX + "deviceUserPwdAdd", r -> routes.authorized(r, routes::userPwdAdd));
        server.route(PREFIX + "deviceUserPwdDel", r -> routes.authorized(r, routes::userPwdDel));
        server.route(PREFIX + "devicePwdSync", r -> routes.authorized(r, routes::pwdSync));
        server.route(PREFIX + "devicePwdSyncCallback", r -> routes.authorized(r, routes::pwdSyncCallback));
        server.route(PREFIX + "deviceDataReceive", r -> routes.authorized(r, routes::dataReceive));
    }

    private interface Handler {
        JsonObject handle(BackendServer.Request request, String tenantCode);
    }

    private synchronized JsonObject authorized(BackendServer.Request request, Handler handler) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return wps(BackendServer.unauthorized(request));
        }
        return wps(handler.handle(request, token.tenantCode));
    }

    /** The driver envelope as the wps BaseResult reads it: code as a string. */
    private static JsonObject wps(JsonObject envelope) {
        envelope.addProperty("code", envelope.get("code").getAsString());
        return envelope;
    }

    /** {keywords, warehouseCode, deviceNo, pageNo, pageSize} → BluetoothPageBean of the tenant's devices. */
    private JsonObject devicePage(BackendServer.Request request, String tenantCode) {
        String keywords = request.text("keywords");
        String warehouseCode = request.text("warehouseCode");
        String deviceNo = request.text("deviceNo");
        List<Device> found = new ArrayList<>();
        for (Device device : devices) {
            if (!device.tenantCode.equals(tenantCode)
                    || (warehouseCode != null && !warehouseCode.equals(device.warehouseCode))
                    || (deviceNo != null && !deviceNo.equals(device.deviceNo))
                    || (keywords != null && !contains(device.deviceNo, keywords)
                        && !contains(device.deviceMac, keywords) && !contains(device.warehouseName, keywords))) {
                continue;
            }
            found.add(device);
        }
        return page(request, found);
    }

    /** {id} → BluetoothDetailsBean {deviceInfo}. */
    private JsonObject deviceDetail(BackendServer.Request request, String tenantCode) {
        Device device = device(request.text("id"), tenantCode);
        if (device == null) {
            return BackendServer.fail("设备不存在");
        }
        JsonObject data = new JsonObject();
        data.add("deviceInfo", deviceJson(device));
        return BackendServer.ok(data);
    }

    /** {deviceId, pageNo, pageSize} → BluetoothPageBean of the device's user passwords, by user ID. */
    private JsonObject userPwdPage(BackendServer.Request request, String tenantCode) {
        Device device = device(request.text("deviceId"), tenantCode);
        if (device == null) {
            return BackendServer.fail("设备不存在");
        }
        List<Password> found = passwordsOf(device);
        found.sort((a, b) -> Integer.compare(Integer.parseInt(a.userId), Integer.parseInt(b.userId)));
        return page(request, found);
    }

    /** {deviceId, userId 1–100, password of 6 digits} → a new password, waiting to be written to the lock. */
    private JsonObject userPwdAdd(BackendServer.Request request, String tenantCode) {
        Device device = device(request.text("deviceId"), tenantCode);
        if (device == null) {
            return BackendServer.fail("设备不存在");
        }
        String userId = request.text("userId");
        String password = request.text("password");
        if (userId == null || !userId.matches("\\d{1,3}") || Integer.parseInt(userId) < 1 || Integer.parseInt(userId) > 100) {
            return BackendServer.fail("用户ID须为1～100");
        }
        if (password == null || !password.matches("\\d{6}")) {
            return BackendServer.fail("密码须为6位数字");
        }
        for (Password existing : passwordsOf(device)) {
            if (Integer.parseInt(existing.userId) == Integer.parseInt(userId)) {
                return BackendServer.fail("用户ID " + userId + " 已存在");
            }
        }
        Password added = new Password();
        added.id = "P" + (nextPasswordId++);
        added.deviceId = device.id;
        added.userId = String.valueOf(Integer.parseInt(userId));
        added.password = password;
        added.status = "1";
        passwords.add(added);
        return BackendServer.ok(null);
    }

    /**
     * {id} → the password is deleted: at once when it never reached the lock, else it waits to be
     * deleted from the lock. User 1 (the lock's administrator) stays.
     */
    private JsonObject userPwdDel(BackendServer.Request request, String tenantCode) {
        Password password = password(request.text("id"), tenantCode);
        if (password == null) {
            return BackendServer.fail("密码不存在");
        }
        if ("1".equals(password.userId)) {
            return BackendServer.fail("管理员密码不能删除");
        }
        if ("1".equals(password.status)) {
            passwords.remove(password);
        } else {
            password.status = "2";
        }
        return BackendServer.ok(null);
    }

    /** {deviceId, deviceMac} → the device's passwords that wait for the lock (UserPwdBean list). */
    private JsonObject pwdSync(BackendServer.Request request, String tenantCode) {
        Device device = device(request.text("deviceId"), tenantCode);
        String mac = request.text("deviceMac");
        if (device == null || (mac != null && !normalMac(mac).equals(normalMac(device.deviceMac)))) {
            return BackendServer.fail("设备不存在");
        }
        JsonArray pending = new JsonArray();
        for (Password password : passwordsOf(device)) {
            if (!"0".equals(password.status)) {
                pending.add(BackendServer.GSON.toJsonTree(password));
            }
        }
        return BackendServer.ok(pending);
    }

    /**
     * [UserPwdBean written to the lock] → each is on the lock now: a password waiting to be
     * deleted is gone, the others are marked as on the lock. Answers how many were applied.
     */
    private JsonObject pwdSyncCallback(BackendServer.Request request, String tenantCode) {
        JsonElement body;
        try {
            body = JsonParser.parseString(new String(request.raw, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return BackendServer.fail("请求体不是 JSON 数组");
        }
        if (!body.isJsonArray()) {
            return BackendServer.fail("请求体不是 JSON 数组");
        }
        int applied = 0;
        for (JsonElement element : body.getAsJsonArray()) {
            if (!element.isJsonObject() || !element.getAsJsonObject().has("id")) {
                continue;
            }
            Password password = password(element.getAsJsonObject().get("id").getAsString(), tenantCode);
            if (password == null) {
                continue;
            }
            if ("2".equals(password.status)) {
                passwords.remove(password);
            } else {
                password.status = "0";
            }
            applied++;
        }
        return BackendServer.ok(BackendServer.GSON.toJsonTree(applied));
    }

    /**
     * {deviceMac, operateType, operateTime, content, batteryVoltage} from the lock's answers:
     * 1 opened, 2 closed, 10 battery; every report marks the device as seen at operateTime.
     */
    private JsonObject dataReceive(BackendServer.Request request, String tenantCode) {
        String mac = request.text("deviceMac");
        String operateType = request.text("operateType");
        String operateTime = request.text("operateTime");
        if (mac == null || operateType == null || operateTime == null) {
            return BackendServer.fail("缺少 deviceMac、operateType 或 operateTime");
        }
        Device device = null;
        for (Device candidate : devices) {
            if (candidate.tenantCode.equals(tenantCode) && normalMac(candidate.deviceMac).equals(normalMac(mac))) {
                device = candidate;
            }
        }
        if (device == null) {
            return BackendServer.fail("设备不存在: " + mac);
        }
        if ("1".equals(operateType) || "2".equals(operateType)) {
            device.status = operateType;
        } else if ("10".equals(operateType)) {
            String voltage = request.text("batteryVoltage");
            if (voltage == null) {
                return BackendServer.fail("缺少 batteryVoltage");
            }
            int mv = Integer.parseInt(voltage);
            device.batteryLevel = Math.max(0, Math.min(100, (mv - EMPTY_MV) * 100 / (FULL_MV - EMPTY_MV)));
        }
        device.lastConnectTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(Long.parseLong(operateTime)));
        return BackendServer.ok(null);
    }

    // ---- helpers ----

    private JsonObject page(BackendServer.Request request, List<?> all) {
        int pageNo = intParam(request, "pageNo", 1);
        int pageSize = intParam(request, "pageSize", 20);
        if (pageNo < 1 || pageSize < 1) {
            return BackendServer.fail("pageNo、pageSize 须大于0");
        }
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(all.size(), pageNo * pageSize); i++) {
            Object item = all.get(i);
            list.add(item instanceof Device ? deviceJson((Device) item) : BackendServer.GSON.toJsonTree(item));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", all.size());
        data.add("list", list);
        return BackendServer.ok(data);
    }

    private static int intParam(BackendServer.Request request, String key, int fallback) {
        String value = request.text(key);
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** BluetoothLockBean: the device without its tenant. */
    private static JsonObject deviceJson(Device device) {
        JsonObject json = BackendServer.GSON.toJsonTree(device).getAsJsonObject();
        json.remove("tenantCode");
        return json;
    }

    private Device device(String id, String tenantCode) {
        for (Device device : devices) {
            if (device.id.equals(id) && device.tenantCode.equals(tenantCode)) {
                return device;
            }
        }
        return null;
    }

    private Password password(String id, String tenantCode) {
        for (Password password : passwords) {
            if (password.id.equals(id) && device(password.deviceId, tenantCode) != null) {
                return password;
            }
        }
        return null;
    }

    private List<Password> passwordsOf(Device device) {
        List<Password> found = new ArrayList<>();
        for (Password password : passwords) {
            if (password.deviceId.equals(device.id)) {
                found.add(password);
            }
        }
        return found;
    }

    private static boolean contains(String value, String part) {
        return value != null && value.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    private static String normalMac(String mac) {
        return mac.replace(":", "").toUpperCase(Locale.ROOT);
    }
}
