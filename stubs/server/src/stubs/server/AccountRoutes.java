package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/** The backend stand-in's paths for the account jobs: register, passwords, phone, session, delete account. */
final class AccountRoutes {

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    private final BackendServer server;
    private final BackendState state;
    /** seed-account.json: registerTenant, verifiedPhoneTtlSeconds, driverApplications. */
    private final JsonObject seed;
    /** Phones verified by SMS for a password reset (verifyMsgAuthCode), until when. */
    private final Map<String, Long> verifiedPhones = new HashMap<>();

    private AccountRoutes(BackendServer server) {
        this.server = server;
        this.state = server.state;
        this.seed = state.readSeedFile("seed-account.json").getAsJsonObject();
    }

    static void register(BackendServer server) {
        AccountRoutes routes = new AccountRoutes(server);
        // RegisterActivity and DriverInfoActivity name these with the fixed /api-hxtms prefix.
        server.route("/api-hxtms/open-api/lhl/driver/checkDriverIsRegister", routes::checkDriverIsRegister);
        server.route("/api-hxtms/open-api/lhl/driver/getAppDriverApplyBaseInfo", routes::driverApplyBaseInfo);
        server.route("/api-account/api/accountService/verifyMsgAuthCode", routes::verifyMsgAuthCode);
        server.route("/api-account/api/accountService/resetPwd", routes::resetPwd);
        server.route("/api-tenant/api/account/sendSmsCode", routes::sendSmsCode);
        server.route("/api-tenant/api/account/changePwd", routes::changePwd);
        for (String prefix : new String[] {"/api-hxtms", "/api-hxtms-lhl"}) {
            server.route(prefix + "/app/queryExitPhone", routes::queryExitPhone);
            server.route(prefix + "/app/sendVerificationCode", routes::sendVerificationCode);
            server.route(prefix + "/app/updateDriverPhone", routes::updateDriverPhone);
        }
    }

    // ---- register ----

    /**
     * {phone} → RegisterCheckBean. A phone the platform doesn't know yet starts a registration: an
     * account in the register tenant with no application yet (isFirstRegister "1"), which the SMS
     * login then opens.
     */
    private JsonObject checkDriverIsRegister(BackendServer.Request request) {
        String phone = request.text("phone");
        if (phone == null || !PHONE.matcher(phone).matches()) {
            return BackendServer.fail("手机号格式不正确");
        }
        BackendState.Account account = state.accountByPhone(phone);
        boolean first = account == null;
        if (first) {
            if (!state.seed.settings.enableDriverRegister) {
                return BackendServer.fail("暂未开放司机注册");
            }
            account = new BackendState.Account();
            account.phone = phone;
            account.adAccount = "SJ" + phone;
            account.name = "";
            account.tenants = new ArrayList<>();
            account.tenants.add(BackendServer.GSON.fromJson(seed.get("registerTenant"), BackendState.Tenant.class));
            account.driverStatus = new JsonObject();
            for (String key : new String[] {"driverUuid", "driverApplyUuid", "carApplyUuid"}) {
                account.driverStatus.addProperty(key, "");
            }
            account.driverStatus.addProperty("approvalStatus", "0");
            account.driverStatus.addProperty("carApprovalStatus", "0");
            state.addAccount(account);
        }
        JsonObject status = account.driverStatus == null ? new JsonObject() : account.driverStatus;
        JsonObject data = new JsonObject();
        data.addProperty("isFirstRegister", first ? "1" : "2");
        for (String key : new String[] {"driverApplyUuid", "carApplyUuid", "approvalStatus", "driverUuid"}) {
            data.add(key, status.get(key));
        }
        data.addProperty("driverAdAccount", account.adAccount);
        data.addProperty("tenantCode", account.tenants.isEmpty() ? null : account.tenants.get(0).tenantCode);
        return BackendServer.ok(data);
    }

    /** {platform, applyUuid} → DriverApplyBaseInfo of that application and its driver. */
    private JsonObject driverApplyBaseInfo(BackendServer.Request request) {
        String applyUuid = request.text("applyUuid");
        if (applyUuid == null) {
            return BackendServer.fail("缺少 applyUuid");
        }
        for (JsonElement element : seed.getAsJsonArray("driverApplications")) {
            JsonObject application = element.getAsJsonObject();
            if (!applyUuid.equals(application.get("driverApplyUuid").getAsString())) {
                continue;
            }
            for (BackendState.Account account : state.seed.accounts) {
                JsonObject status = account.driverStatus;
                if (status != null && status.has("driverApplyUuid")
                        && applyUuid.equals(status.get("driverApplyUuid").getAsString())) {
                    JsonObject data = application.deepCopy();
                    data.addProperty("name", account.name);
                    data.addProperty("phone", account.phone);
                    data.add("approvalStatus", status.get("approvalStatus"));
                    return BackendServer.ok(data);
                }
            }
        }
        return BackendServer.fail("未找到司机申请: " + applyUuid);
    }

    // ---- forgot password ----

    /** {mobile, authCode, platform} → VervifyCodeModel; a right code lets resetPwd set a new password. */
    private JsonObject verifyMsgAuthCode(BackendServer.Request request) {
        String phone = request.text("mobile");
        String code = request.text("authCode");
        if (phone == null || code == null) {
            return BackendServer.fail("请输入手机号和验证码");
        }
        if (state.accountByPhone(phone) == null) {
            return BackendServer.fail("该手机号未注册");
        }
        String problem = state.useSmsCode(phone, code);
        if (problem != null) {
            return BackendServer.fail(problem);
        }
        synchronized (verifiedPhones) {
            verifiedPhones.put(phone, state.now() + seed.get("verifiedPhoneTtlSeconds").getAsLong() * 1000);
        }
        JsonObject data = new JsonObject();
        data.addProperty("verifyResult", true);
        return BackendServer.ok(data);
    }

    /** {account, resetPwd, platform}: the new password (as the app sends it) of a phone just verified. */
    private JsonObject resetPwd(BackendServer.Request request) {
        String phone = request.text("account");
        String password = request.text("resetPwd");
        if (phone == null || password == null) {
            return BackendServer.fail("请输入手机号和新密码");
        }
        Long until;
        synchronized (verifiedPhones) {
            until = verifiedPhones.remove(phone);
        }
        if (until == null || state.now() >= until) {
            return BackendServer.fail("请先验证手机号");
        }
        BackendState.Account account = state.accountByPhone(phone);
        if (account == null) {
            return BackendServer.fail("该手机号未注册");
        }
        state.setPasswordAsSent(account, password);
        return BackendServer.ok(null);
    }

    // ---- change password (logged in) ----

    /** No body: a code to the logged-in driver's phone; data is the text the app shows. */
    private JsonObject sendSmsCode(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        String phone = token.account.phone;
        issueCode(phone);
        return BackendServer.ok(new JsonPrimitive("验证码已发送至" + phone.substring(0, 3) + "****" + phone.substring(7)));
    }

    /** {all, pwd, code}: the logged-in driver's new password (as the app sends it), with the code sent to the phone. */
    private JsonObject changePwd(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        String password = request.text("pwd");
        String code = request.text("code");
        if (password == null || code == null) {
            return BackendServer.fail("请输入验证码和新密码");
        }
        String problem = state.useSmsCode(token.account.phone, code);
        if (problem != null) {
            return BackendServer.fail(problem);
        }
        state.setPasswordAsSent(token.account, password);
        return BackendServer.ok(null);
    }

    // ---- change phone (logged in) ----

    /** {excludeTalent, phone, sourceType}: fails when another account has the phone. */
    private JsonObject queryExitPhone(BackendServer.Request request) {
        if (server.auth(request) == null) {
            return BackendServer.unauthorized(request);
        }
        String problem = newPhoneProblem(request.text("phone"));
        return problem != null ? BackendServer.fail(problem) : BackendServer.ok(new JsonPrimitive(false));
    }

    /** {phone}: a code to the new phone. */
    private JsonObject sendVerificationCode(BackendServer.Request request) {
        if (server.auth(request) == null) {
            return BackendServer.unauthorized(request);
        }
        String phone = request.text("phone");
        String problem = newPhoneProblem(phone);
        if (problem != null) {
            return BackendServer.fail(problem);
        }
        issueCode(phone);
        return BackendServer.ok(null);
    }

    /** {code, phone, sourceType}: the logged-in driver's account moves to the new phone. */
    private JsonObject updateDriverPhone(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        String phone = request.text("phone");
        String problem = newPhoneProblem(phone);
        if (problem == null) {
            String code = request.text("code");
            problem = code == null ? "请输入验证码" : state.useSmsCode(phone, code);
        }
        if (problem != null) {
            return BackendServer.fail(problem);
        }
        state.changePhone(token.account, phone);
        return BackendServer.ok(null);
    }

    private String newPhoneProblem(String phone) {
        if (phone == null || !PHONE.matcher(phone).matches()) {
            return "手机号格式不正确";
        }
        return state.accountByPhone(phone) != null ? "该手机号已被使用" : null;
    }

    private void issueCode(String phone) {
        String code = state.issueSmsCode(phone);
        System.out.println("[stub-server] SMS code for " + phone + ": " + code
                + " (valid " + state.seed.settings.smsCodeTtlSeconds + " s)");
    }
}
