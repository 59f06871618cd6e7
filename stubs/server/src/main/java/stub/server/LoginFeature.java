package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.UUID;

import static stub.server.Json.OK;
import static stub.server.Json.str;

/**
 * Sign-in endpoints of the app's server: password login with a picture code after failures
 * (v5/codeLogin, v3/login.htm, v3/verifyCode.htm), token login (ssologin), the carrier's one-key
 * login (keyLogin, keyLoginByUser), the avatar, the gesture password (newSsmmValid) and the
 * password reset by SMS code (password/reset/...), the QR-code login of another device (qrlogin).
 * <p>
 * State: "users" (seed.json; passwords kept as salted SHA-256), "sessions" (tokens issued at
 * login, checked later, expiring after the setting app.token.ttl ms, default 7 days),
 * "loginFailures" (the picture code an account must type next), "gestures" (hashed patterns),
 * "resetCodes" and "smsOutbox" (the SMS texts the server sent; there is no phone here),
 * "simTokens" (tokens of the carrier's sign-in service mapped to a mobile number), "qrLogins"
 * (token, uid: the codes another device shows and the user who confirmed each).
 */
public final class LoginFeature implements StubServer.Feature {

    static final String TOKEN_INVALID = "1010";
    private static final long CODE_TTL = 5 * 60 * 1000L;
    private static final String CODE_CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    private Store store;

    @Override
    public void install(StubServer server) {
        store = server.store();
        server.route("appservice/v5/codeLogin", call -> Reply.json(codeLogin(call.json(), true)));
        server.route("appservice/v3/login.htm", call -> Reply.json(passwordLogin(call.json())));
        server.route("appservice/v3/verifyCode.htm", call -> Reply.json(newVerifyCode(call.json())));
        server.route("appservice/ssologin", call -> Reply.json(tokenLogin(call.json())));
        server.route("appservice/getAvatar.htm", call -> Reply.json(avatar(call)));
        server.route("appservice/newSsmmValid", call -> Reply.json(gesture(call)));
        server.route("appservice/keyLogin", call -> Reply.json(keyLogin(call.json())));
        server.route("appservice/keyLoginByUser", call -> Reply.json(keyLoginByUser(call.json())));
        server.route("appservice/password/reset/username/validate", call -> Reply.json(resetValidateUser(call.json())));
        server.route("appservice/password/reset/validate-code/get", call -> Reply.json(resetSendCode(call.json())));
        server.route("appservice/password/reset/validate-code/validate", call -> Reply.json(resetCheckCode(call.json())));
        server.route("appservice/password/reset", call -> Reply.json(resetPassword(call.json())));
        server.route("appservice/qrlogin", call -> Reply.json(qrLogin(call)));
    }

    /**
     * The QR-code login (GET qrtype=login): without a token, another device (a browser) gets a new
     * code, content = the address its QR code holds; with the token and the uid of the signed-in
     * phone that scanned it (QrScanActivity, its session in the Authorization header), that user
     * is signed in there; with the token alone, the device learns who (content = the uid, "" while
     * waiting).
     */
    private JsonObject qrLogin(Call call) {
        String token = call.query.getOrDefault("token", "");
        String uid = call.query.getOrDefault("uid", "");
        synchronized (store) {
            JsonObject code = token.isEmpty() ? null : store.find("qrLogins", "token", token);
            if (token.isEmpty()) {
                code = new JsonObject();
                code.addProperty("token", newToken());
                code.addProperty("uid", "");
                store.add("qrLogins", code);
                JsonObject r = answer(OK, "成功");
                r.addProperty("content", StubServer.address() + "appservice/qrlogin?qrtype=login&token=" + str(code, "token"));
                return r;
            }
            if (code == null) {
                return answer("4001", "二维码已失效");
            }
            if (!uid.isEmpty()) {
                JsonObject user = sessionUser(call.header("Authorization"));
                if (user == null || !uid.equals(str(user, "id")) || !str(code, "uid").isEmpty()) {
                    return answer("4001", "登录失败");
                }
                code.addProperty("uid", uid);
            }
            JsonObject r = answer(OK, "成功");
            r.addProperty("content", str(code, "uid"));
            return r;
        }
    }

    // ---- users, passwords, sessions

    /** The user whose login name, mobile or id the account is. */
    static JsonObject userByAccount(Store store, String account) {
        if (account == null || account.isEmpty()) {
            return null;
        }
        JsonObject user = store.find("users", u -> account.equals(str(u, "login_name")) || account.equals(str(u, "mobile")));
        return user != null ? user : store.find("users", "id", account);
    }

    static String hash(String salt, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean passwordMatches(JsonObject user, String password) {
        return password != null && hash(str(user, "pwd_salt"), password).equals(str(user, "pwd_hash"));
    }

    static long ttl() {
        return Long.getLong("app.token.ttl", 7L * 24 * 3600 * 1000);
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A new session for the user; its oaToken and portalToken go back to the app. */
    JsonObject openSession(JsonObject user, String state) {
        JsonObject session = new JsonObject();
        session.addProperty("user_id", str(user, "id"));
        session.addProperty("oaToken", newToken());
        session.addProperty("portalToken", newToken());
        session.addProperty("expires", System.currentTimeMillis() + ttl());
        session.addProperty("state", state);
        store.add("sessions", session);
        return session;
    }

    /** The user of a live session whose portal token is given (the Authorization header), or null. */
    JsonObject sessionUser(String portalToken) {
        return sessionUser(store, portalToken);
    }

    static JsonObject sessionUser(Store store, String portalToken) {
        if (portalToken == null || portalToken.isEmpty()) {
            return null;
        }
        JsonObject session = store.find("sessions", s -> portalToken.equals(str(s, "portalToken"))
                && "active".equals(str(s, "state")) && s.get("expires").getAsLong() > System.currentTimeMillis());
        return session == null ? null : store.find("users", "id", str(session, "user_id"));
    }

    static JsonObject answer(String status, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("msg", msg);
        return r;
    }

    /** The LoginResponse/KeyLoginBean content of a user with the session's tokens. */
    JsonObject profile(JsonObject user, JsonObject session) {
        JsonObject dept = store.find("depts", "id", str(user, "office_id"));
        JsonObject company = store.find("companies", "id", str(user, "company_id"));
        JsonObject c = new JsonObject();
        for (String f : new String[]{"id", "login_name", "name", "sex", "photo", "mobile", "phone", "email", "position",
                "office_id", "company_id", "sdk_pwd", "thirdPartyPersonnel", "thirdWhitePersonnel"}) {
            c.addProperty(f, str(user, f));
        }
        c.addProperty("company_name", str(company, "name"));
        c.addProperty("mcompany", str(company, "id"));
        c.addProperty("rootOfficeId", str(company, "rootOfficeId"));
        c.addProperty("rootOfficeName", str(company, "rootOfficeName"));
        c.addProperty("officeName", str(dept, "name"));
        c.addProperty("oaToken", str(session, "oaToken"));
        c.addProperty("portalToken", str(session, "portalToken"));
        return c;
    }

    // ---- password login and its picture code

    private static String randomCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
        }
        return sb.toString();
    }

    /** Asks for a (new) picture code for the account: status and message, content.reqCode. */
    private JsonObject requireCode(String account, String status, String msg) {
        String code = randomCode();
        synchronized (store) {
            JsonObject failure = store.find("loginFailures", "account", account);
            if (failure == null) {
                failure = new JsonObject();
                failure.addProperty("account", account);
                failure.addProperty("count", 0);
                store.add("loginFailures", failure);
            }
            if ("1007".equals(status)) {
                failure.addProperty("count", failure.get("count").getAsInt() + 1);
            }
            failure.addProperty("reqCode", code);
            failure.addProperty("issued", System.currentTimeMillis());
        }
        JsonObject r = answer(status, msg);
        JsonObject content = new JsonObject();
        content.addProperty("reqCode", code);
        r.add("content", content);
        return r;
    }

    /**
     * Password login (v5/codeLogin: the password in clear inside the encrypted body). After a wrong
     * password the account must also send the picture code it was given: none "2017", wrong "2018",
     * older than five minutes "2019"; each of these and a wrong password give a new code.
     */
    JsonObject codeLogin(JsonObject req, boolean checkCode) {
        String account = str(req, "user_id").trim();
        if (account.isEmpty() || str(req, "pwd").isEmpty()) {
            return answer("1001", "帐号或密码不能为空");
        }
        if (checkCode) {
            JsonObject failure = store.find("loginFailures", "account", account);
            if (failure != null) {
                String typed = str(req, "reqCode").trim();
                if (typed.isEmpty()) {
                    return requireCode(account, "2017", "请输入验证码");
                }
                if (System.currentTimeMillis() - failure.get("issued").getAsLong() > CODE_TTL) {
                    return requireCode(account, "2019", "验证码已过期,请重新输入");
                }
                if (!typed.equalsIgnoreCase(str(failure, "reqCode"))) {
                    return requireCode(account, "2018", "验证码错误");
                }
            }
        }
        JsonObject user = userByAccount(store, account);
        if (user == null || !passwordMatches(user, str(req, "pwd"))) {
            return requireCode(account, "1007", "用户名或密码错误");
        }
        store.remove("loginFailures", f -> account.equals(str(f, "account")));
        JsonObject r = answer(OK, "登录成功");
        r.add("content", profile(user, openSession(user, "active")));
        return r;
    }

    /**
     * v3/login.htm: the re-login with the stored password, which the app keeps (and sends)
     * AES-encrypted; the account is the user id.
     */
    JsonObject passwordLogin(JsonObject req) throws Exception {
        String pwd = str(req, "pwd");
        if (!pwd.isEmpty()) {
            try {
                req.addProperty("pwd", Crypto.decrypt(pwd));
            } catch (Exception e) {
                return answer("1007", "用户名或密码错误");
            }
        }
        return codeLogin(req, false);
    }

    /** A new picture code for an account that must type one; "1001" for any other. */
    JsonObject newVerifyCode(JsonObject req) {
        String account = str(req, "user_id").trim();
        if (store.find("loginFailures", "account", account) == null) {
            return answer("1001", "账号错误");
        }
        return requireCode(account, OK, "成功");
    }

    /** Token login: both tokens of one live session. */
    JsonObject tokenLogin(JsonObject req) {
        String oaToken = str(req, "oaToken");
        String portalToken = str(req, "portalToken");
        JsonObject user = sessionUser(portalToken);
        JsonObject session = store.find("sessions", "portalToken", portalToken);
        if (user == null || oaToken.isEmpty() || !oaToken.equals(str(session, "oaToken"))) {
            return answer(TOKEN_INVALID, "登录已过期,请重新登录");
        }
        JsonObject content = profile(user, session);
        JsonObject r = answer(OK, "登录成功");
        for (String f : new String[]{"rootOfficeId", "rootOfficeName", "thirdPartyPersonnel", "thirdWhitePersonnel", "mcompany"}) {
            r.addProperty(f, str(content, f));
        }
        return r;
    }

    JsonObject avatar(Call call) throws Exception {
        if (sessionUser(call.header("Authorization")) == null) {
            return answer(TOKEN_INVALID, "登录已过期,请重新登录");
        }
        JsonObject user = store.find("users", "id", str(call.json(), "user_id"));
        if (user == null) {
            return answer("1001", "用户不存在");
        }
        JsonObject r = answer(OK, "成功");
        JsonObject content = new JsonObject();
        content.addProperty("photo", str(user, "photo"));
        r.add("content", content);
        return r;
    }

    // ---- gesture password

    /**
     * newSsmmValid: type 1 set, 2 change, 3 clear, 4 check a pattern, 5 ask whether one is set.
     * Success is status "0"; answers carry decryptStr = AES(reqId + status + action + msg), and
     * the request's decryptStr (AES of reqId, action, uid, appversion, type, sspwd) is checked.
     */
    JsonObject gesture(Call call) throws Exception {
        JsonObject req = call.json();
        String reqId = str(req, "reqId");
        String uid = str(req, "uid");
        String type = str(req, "type");
        String sspwd = str(req, "sspwd");
        String signed = reqId + str(req, "action") + uid + str(req, "appversion") + type + sspwd;
        String status;
        String msg;
        JsonObject user = sessionUser(call.header("Authorization"));
        if (!Crypto.encrypt(signed).equals(str(req, "decryptStr"))) {
            status = "1";
            msg = "签名错误";
        } else if (user == null || !uid.equals(str(user, "id"))) {
            status = TOKEN_INVALID;
            msg = "登录已过期,请重新登录";
        } else {
            JsonObject gesture = store.find("gestures", "user_id", uid);
            switch (type) {
                case "1":
                case "2":
                    if (sspwd.length() < 4) {
                        status = "1";
                        msg = "至少连接4个点";
                        break;
                    }
                    store.remove("gestures", g -> uid.equals(str(g, "user_id")));
                    JsonObject g = new JsonObject();
                    g.addProperty("user_id", uid);
                    g.addProperty("hash", hash(uid, sspwd));
                    store.add("gestures", g);
                    status = "0";
                    msg = "设置成功";
                    break;
                case "3":
                    store.remove("gestures", x -> uid.equals(str(x, "user_id")));
                    status = "0";
                    msg = "已清除";
                    break;
                case "4":
                    boolean match = gesture != null && hash(uid, sspwd).equals(str(gesture, "hash"));
                    status = match ? "0" : "1";
                    msg = match ? "验证成功" : "手势密码错误";
                    break;
                case "5":
                    status = gesture != null ? "0" : "1";
                    msg = gesture != null ? "已设置手势密码" : "未设置手势密码";
                    break;
                default:
                    status = "1";
                    msg = "类型错误";
            }
        }
        JsonObject r = answer(status, msg);
        r.addProperty("reqId", reqId);
        r.addProperty("action", "20025");
        r.addProperty("decryptStr", Crypto.encrypt(reqId + status + "20025" + msg));
        return r;
    }

    // ---- one-key (SIM) login

    /**
     * keyLogin: token1 is the carrier's token for this phone's number ("simTokens"); every account
     * with that mobile comes back. One account is signed in at once; several are offered (their
     * sessions wait for keyLoginByUser).
     */
    JsonObject keyLogin(JsonObject req) {
        String token = str(req, "token1");
        JsonObject sim = token.isEmpty() ? null : store.find("simTokens", "token", token);
        if (sim == null) {
            return answer("1011", "本机号码认证失败");
        }
        store.remove("simTokens", s -> token.equals(str(s, "token")));
        String mobile = str(sim, "mobile");
        JsonArray users = store.findAll("users", u -> mobile.equals(str(u, "mobile")));
        JsonArray content = new JsonArray();
        String state = users.size() == 1 ? "active" : "offered";
        for (JsonElement u : users) {
            content.add(profile(u.getAsJsonObject(), openSession(u.getAsJsonObject(), state)));
        }
        JsonObject r = answer(OK, users.size() == 0 ? "该号码未开通帐号" : "成功");
        r.add("content", content);
        return r;
    }

    /** keyLoginByUser: the account chosen from the offer; its offered session becomes live. */
    JsonObject keyLoginByUser(JsonObject req) {
        JsonObject chosen = req.has("user") && req.get("user").isJsonObject() ? req.getAsJsonObject("user") : null;
        String portalToken = str(chosen, "portalToken");
        JsonObject session = portalToken.isEmpty() ? null : store.find("sessions", s -> portalToken.equals(str(s, "portalToken"))
                && "offered".equals(str(s, "state")) && s.get("expires").getAsLong() > System.currentTimeMillis());
        if (session == null || !str(session, "user_id").equals(str(chosen, "id"))) {
            return answer("1011", "登录失败");
        }
        session.addProperty("state", "active");
        JsonObject user = store.find("users", "id", str(session, "user_id"));
        JsonObject r = answer(OK, "登录成功");
        JsonArray content = new JsonArray();
        content.add(profile(user, session));
        r.add("content", content);
        return r;
    }

    // ---- password reset by SMS code

    private JsonObject userByEncryptedName(JsonObject req) {
        try {
            return userByAccount(store, Crypto.decrypt(str(req, "username")).trim());
        } catch (Exception e) {
            return null;
        }
    }

    JsonObject resetValidateUser(JsonObject req) throws Exception {
        JsonObject user = userByEncryptedName(req);
        if (user == null) {
            return answer("1001", "");
        }
        JsonObject r = answer(OK, "成功");
        r.addProperty("userId", str(user, "id"));
        r.addProperty("phoneNumberPrefix", str(user, "mobile").substring(0, 3));
        r.addProperty("phoneNumber", Crypto.encrypt(str(user, "mobile")));
        return r;
    }

    JsonObject resetSendCode(JsonObject req) throws Exception {
        JsonObject user = userByEncryptedName(req);
        String phone;
        try {
            phone = Crypto.decrypt(str(req, "phoneNumber"));
        } catch (Exception e) {
            phone = "";
        }
        if (user == null || !phone.equals(str(user, "mobile"))) {
            return answer("1001", "手机号码与账号不符");
        }
        String uid = str(user, "id");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        store.remove("resetCodes", c -> uid.equals(str(c, "user_id")));
        JsonObject c = new JsonObject();
        c.addProperty("user_id", uid);
        c.addProperty("code", code);
        c.addProperty("expires", System.currentTimeMillis() + CODE_TTL);
        c.addProperty("checked", false);
        store.add("resetCodes", c);
        JsonObject sms = new JsonObject();
        sms.addProperty("mobile", phone);
        sms.addProperty("text", "您的验证码是" + code + ",5分钟内有效。");
        store.add("smsOutbox", sms);
        return answer(OK, "发送成功");
    }

    private JsonObject liveCode(JsonObject user, String code) {
        String uid = str(user, "id");
        return user == null || code.isEmpty() ? null : store.find("resetCodes", c -> uid.equals(str(c, "user_id"))
                && code.equals(str(c, "code")) && c.get("expires").getAsLong() > System.currentTimeMillis());
    }

    JsonObject resetCheckCode(JsonObject req) {
        JsonObject code = liveCode(userByEncryptedName(req), str(req, "validateCode"));
        if (code == null) {
            return answer("1001", "验证码错误");
        }
        code.addProperty("checked", true);
        return answer(OK, "验证成功");
    }

    /** The new password: 8-20 characters of 3 kinds (upper, lower, digit, other), not the account. */
    JsonObject resetPassword(JsonObject req) {
        JsonObject user = userByEncryptedName(req);
        JsonObject code = liveCode(user, str(req, "validateCode"));
        if (code == null || !code.get("checked").getAsBoolean()) {
            return answer("1001", "验证码错误或已失效");
        }
        String password;
        try {
            password = Crypto.decrypt(str(req, "password"));
        } catch (Exception e) {
            return answer("1001", "密码格式错误");
        }
        int kinds = (password.matches(".*[A-Z].*") ? 1 : 0) + (password.matches(".*[a-z].*") ? 1 : 0)
                + (password.matches(".*[0-9].*") ? 1 : 0) + (password.matches(".*[^A-Za-z0-9].*") ? 1 : 0);
        if (password.length() < 8 || password.length() > 20 || kinds < 3) {
            return answer("1001", "密码须为8-20位,包含大、小写字母、数字、特殊字符任意3种");
        }
        if (password.equalsIgnoreCase(str(user, "login_name"))) {
            return answer("1001", "密码不能与登录账号相同");
        }
        String uid = str(user, "id");
        synchronized (store) {
            user.addProperty("pwd_hash", hash(str(user, "pwd_salt"), password));
        }
        store.remove("resetCodes", c -> uid.equals(str(c, "user_id")));
        store.remove("sessions", s -> uid.equals(str(s, "user_id")));
        return answer(OK, "密码重置成功");
    }
}
