package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The backend stand-in's memory: accounts, app config and releases read from seed.json at start,
 * plus what the requests create (SMS codes, access and refresh tokens). Every method is
 * synchronized; the HTTP threads share one instance.
 */
public class BackendState {

    /** seed.json as read. */
    static class Seed {
        String passwordEncoding;
        Settings settings;
        List<Account> accounts;
        JsonObject appConfigs;
        JsonArray versions;
    }

    static class Settings {
        boolean enableDriverRegister;
        boolean switchGateWay;
        long smsCodeTtlSeconds;
        long accessTokenTtlSeconds;
        long refreshTokenTtlSeconds;
    }

    static class Account {
        String phone;
        String adAccount;
        String name;
        String password;
        JsonObject driverStatus;
        List<Tenant> tenants;
    }

    static class Tenant {
        String tenantCode;
        String tenantName;
        String tenantFlag;
        String platCode;
    }

    /** An SMS code issued to a phone. */
    static class SmsCode {
        final String code;
        final long expiresAt;

        SmsCode(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    /** Who a token belongs to and until when it is good. */
    static class Token {
        final String value;
        final Account account;
        final String tenantCode;
        final long expiresAt;

        Token(String value, Account account, String tenantCode, long expiresAt) {
            this.value = value;
            this.account = account;
            this.tenantCode = tenantCode;
            this.expiresAt = expiresAt;
        }

        boolean isValid(long now) {
            return now < expiresAt;
        }
    }

    /** A fresh access/refresh pair. */
    static class TokenPair {
        final Token access;
        final Token refresh;

        TokenPair(Token access, Token refresh) {
            this.access = access;
            this.refresh = refresh;
        }
    }

    final Seed seed;
    /** The folder of seed.json; a group of routes may keep its start state in a file beside it. */
    final Path seedDir;
    private final Map<String, Account> accountsByPhone = new HashMap<>();
    private final Map<String, Account> accountsByAdAccount = new HashMap<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, Token> refreshTokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** AESUtils.encode(String) of the driver app, when it is on the class path. */
    private final Method aesEncode;

    BackendState(Path seedFile) throws IOException {
        seedDir = seedFile.toAbsolutePath().getParent();
        try (Reader reader = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(reader, Seed.class);
        }
        if (seed.settings == null) {
            seed.settings = new Settings();
        }
        if (seed.accounts == null) {
            seed.accounts = new ArrayList<>();
        }
        for (Account account : seed.accounts) {
            accountsByPhone.put(account.phone, account);
            accountsByAdAccount.put(account.adAccount, account);
        }
        aesEncode = "md5".equals(seed.passwordEncoding) ? findAesEncode() : null;
    }

    private static Method findAesEncode() {
        try {
            return Class.forName("com.calrato.logistics.driver.utils.AESUtils")
                    .getMethod("encode", String.class);
        } catch (Throwable e) {
            return null;
        }
    }

    /** A JSON file beside seed.json (e.g. seed-orders.json), read as it is. */
    JsonElement readSeedFile(String name) {
        try (Reader reader = Files.newBufferedReader(seedDir.resolve(name), StandardCharsets.UTF_8)) {
            return com.google.gson.JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + seedDir.resolve(name), e);
        }
    }

    synchronized Account accountByPhone(String phone) {
        return phone == null ? null : accountsByPhone.get(phone);
    }

    synchronized Account accountByAdAccount(String adAccount) {
        return adAccount == null ? null : accountsByAdAccount.get(adAccount);
    }

    /** Issues a new 6-digit code for the phone; it replaces any earlier one. */
    synchronized String issueSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, new SmsCode(code, now() + seed.settings.smsCodeTtlSeconds * 1000));
        return code;
    }

    /**
     * Checks a code sent with a login: null when it is right (the code is then used up), else
     * the message to answer with.
     */
    synchronized String useSmsCode(String phone, String code) {
        SmsCode issued = smsCodes.get(phone);
        if (issued == null) {
            return "请先获取验证码";
        }
        if (now() >= issued.expiresAt) {
            smsCodes.remove(phone);
            return "验证码已过期，请重新获取";
        }
        if (!issued.code.equals(code)) {
            return "验证码错误";
        }
        smsCodes.remove(phone);
        return null;
    }

    /** True when the value is the account's password in the form the app sends it. */
    synchronized boolean passwordMatches(Account account, String sent) {
        if (sent == null || account.password == null) {
            return false;
        }
        String expected = account.password;
        if (aesEncode != null && !passwordsAsSent.contains(account)) {
            try {
                expected = (String) aesEncode.invoke(null, account.password);
            } catch (Throwable e) {
                System.out.println("[stub-server] AESUtils.encode failed, comparing the md5: " + e);
            }
        }
        return expected.equals(sent);
    }

    /** New access and refresh tokens for the account in the tenant. */
    synchronized TokenPair issueTokens(Account account, String tenantCode) {
        long now = now();
        Token access = new Token(newTokenValue(), account, tenantCode,
                now + seed.settings.accessTokenTtlSeconds * 1000);
        Token refresh = new Token(newTokenValue(), account, tenantCode,
                now + seed.settings.refreshTokenTtlSeconds * 1000);
        accessTokens.put(access.value, access);
        refreshTokens.put(refresh.value, refresh);
        return new TokenPair(access, refresh);
    }

    /** The valid access token of that value, else null (unknown or expired). */
    synchronized Token accessToken(String value) {
        Token token = value == null ? null : accessTokens.get(value);
        if (token != null && !token.isValid(now())) {
            accessTokens.remove(value);
            return null;
        }
        return token;
    }

    /**
     * Trades a valid refresh token for a new pair; the old refresh token is used up. Null when
     * the refresh token is unknown or expired.
     */
    synchronized TokenPair replaceTokens(String refreshValue) {
        Token refresh = refreshValue == null ? null : refreshTokens.remove(refreshValue);
        if (refresh == null || !refresh.isValid(now())) {
            return null;
        }
        return issueTokens(refresh.account, refresh.tenantCode);
    }

    /** The releases of that app type and category newer than the version, newest first. */
    synchronized List<JsonObject> newerVersions(String apkType, String category, long version) {
        List<JsonObject> newer = new ArrayList<>();
        if (seed.versions != null) {
            for (JsonElement element : seed.versions) {
                JsonObject release = element.getAsJsonObject();
                if (apkType.equals(string(release, "apkType"))
                        && category.equals(string(release, "category"))
                        && release.get("version").getAsLong() > version) {
                    newer.add(release);
                }
            }
        }
        newer.sort((a, b) -> Long.compare(b.get("version").getAsLong(), a.get("version").getAsLong()));
        return newer;
    }

    /** The app config of a platform code (e.g. SJAPP), else null. */
    synchronized JsonObject appConfig(String platformCode) {
        if (seed.appConfigs == null || platformCode == null || !seed.appConfigs.has(platformCode)) {
            return null;
        }
        return seed.appConfigs.getAsJsonObject(platformCode);
    }

    private String newTokenValue() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String string(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    long now() {
        return System.currentTimeMillis();
    }

    // ---- account changes (AccountRoutes) ----

    /** Accounts whose password was set in the app (reset, change): kept in the form the app sends. */
    private final Set<Account> passwordsAsSent = new HashSet<>();

    synchronized void setPasswordAsSent(Account account, String sent) {
        account.password = sent;
        passwordsAsSent.add(account);
    }

    /** A new account (a driver who starts registering). */
    synchronized void addAccount(Account account) {
        seed.accounts.add(account);
        accountsByPhone.put(account.phone, account);
        accountsByAdAccount.put(account.adAccount, account);
    }

    synchronized void changePhone(Account account, String phone) {
        accountsByPhone.remove(account.phone);
        account.phone = phone;
        accountsByPhone.put(phone, account);
    }

    /** The code issued to the phone and not yet used up, else null. */
    synchronized String smsCode(String phone) {
        SmsCode issued = smsCodes.get(phone);
        return issued == null ? null : issued.code;
    }

    /** Every access token issued so far stops being valid (refresh tokens stay good). */
    synchronized void expireAccessTokens() {
        accessTokens.clear();
    }
}
