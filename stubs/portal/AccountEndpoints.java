// Part of the stand-in for the meeting portal server (see PortalServer): the account calls
// (login three ways, SMS codes, registration, password reset and change, logout, token refresh, current user), and
// WeChat's OAuth code-for-token call (wxapi/WxApi).
// Request and reply shapes follow the app's senders and parsers: loginhomepage/AccountApi,
// loginhomepage/model/LoginApiImpl, loginhomepage/login/LoginHelper, myhomepage/HomePageApi.
package portal;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import static portal.PortalServer.fail;
import static portal.PortalServer.ok;
import static portal.Store.EMAIL;
import static portal.Store.MOBILE;
import static portal.Store.str;

final class AccountEndpoints {
    private static final String WRONG_LOGIN = "Wrong account or password";
    private static final String WRONG_CODE = "Wrong or expired verification code";

    private final Store store;

    private AccountEndpoints(Store store) {
        this.store = store;
    }

    static void register(PortalServer server) {
        AccountEndpoints a = new AccountEndpoints(server.store);
        server.route("/api/login", a::login);
        server.route("/api/phonecode", a::sendPhoneCode);
        server.route("/api/login/phonecode", a::loginByPhoneCode);
        server.route("/api/login/salt", a::loginBySalt);
        server.route("/api/logout", a::logout);
        server.route("/api/refreshtoken", a::refreshToken);
        server.route("/api/curuserinfo", a::currentUser);
        server.route("/api/user/changepassword", a::changePassword);
        server.route("/api/user/resetpassword", a::resetPassword);
        server.route("/api/user/validate", a::sendResetCode);
        server.route("/api/user/check", a::checkUser);
        server.route("/api/register/validatephone", a::validatePhone);
        server.route("/api/register/validate", a::sendPhoneCode);
        server.route("/api/register", a::registerUser);
        server.route("/api/register/bindemail", a::bindEmail);
        server.route("/sns/oauth2/access_token", a::wechatAccessToken);
    }

    /** The login reply: the user, its new session as JSESSIONID, and the salt for salt logins. */
    private Map<String, Object> loggedIn(Map<String, Object> user, boolean withSalt) {
        Map<String, Object> data = Store.profile(user);
        data.put("JSESSIONID", store.openSession(user));
        if (withSalt) {
            if (str(user, "salt").isEmpty()) user.put("salt", Store.randomKey());
            data.put("salt", str(user, "salt"));
        }
        return ok("Login successful", data);
    }

    // POST form userName, password
    private Map<String, Object> login(PortalServer.Call c) {
        String account = c.param("userName");
        String password = c.params.getOrDefault("password", "");
        if (account.isEmpty() || password.isEmpty()) return fail(400, "Please enter your account and password");
        Map<String, Object> user = store.userByAccount(account);
        if (user == null || str(user, "password").isEmpty() || !str(user, "password").equals(password)) {
            return fail(401, WRONG_LOGIN);
        }
        return loggedIn(user, false);
    }

    // POST form phone (login), or GET ?phone= (registration, and password reset by phone): sends a code by SMS
    private Map<String, Object> sendPhoneCode(PortalServer.Call c) {
        String phone = c.param("phone");
        if (!MOBILE.matcher(phone).matches()) return fail(400, "Please enter a valid mobile number");
        store.sendCode(phone);
        return ok("The verification code has been sent", "");
    }

    // POST form phone, code; an unknown number gets an account on its first login
    private Map<String, Object> loginByPhoneCode(PortalServer.Call c) {
        String phone = c.param("phone");
        if (!MOBILE.matcher(phone).matches()) return fail(400, "Please enter a valid mobile number");
        if (!store.useCode(phone, c.param("code"))) return fail(401, WRONG_CODE);
        Map<String, Object> user = store.userByPhone(phone);
        if (user == null) user = store.addUser(phone, "");
        return loggedIn(user, true);
    }

    // POST form phone, salt (the salt a phone-code login handed out)
    private Map<String, Object> loginBySalt(PortalServer.Call c) {
        Map<String, Object> user = store.userByPhone(c.param("phone"));
        String salt = c.param("salt");
        if (user == null || salt.isEmpty() || !salt.equals(str(user, "salt"))) {
            return fail(401, "Your saved login is no longer valid, please log in again");
        }
        return loggedIn(user, true);
    }

    // GET ?token=
    private Map<String, Object> logout(PortalServer.Call c) {
        if (store.sessions.remove(c.token()) == null) return PortalServer.sessionExpired();
        return ok("Logged out", "");
    }

    // GET ?ticket= (the current token): a new session for the same user
    private Map<String, Object> refreshToken(PortalServer.Call c) {
        String ticket = c.param("ticket").isEmpty() ? c.token() : c.param("ticket");
        Map<String, Object> user = store.userOfSession(ticket);
        if (user == null) return PortalServer.sessionExpired();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("JSESSIONID", store.openSession(user));
        return ok("", data);
    }

    // GET ?token=
    private Map<String, Object> currentUser(PortalServer.Call c, Map<String, Object> user) {
        return ok("", Store.profile(user));
    }

    // POST ?token= JSON oldPassword, password
    private Map<String, Object> changePassword(PortalServer.Call c, Map<String, Object> user) {
        if (!str(user, "password").equals(c.params.getOrDefault("oldPassword", ""))) {
            return fail(401, "The old password is wrong");
        }
        String error = passwordError(c.params.getOrDefault("password", ""));
        if (error != null) return fail(400, error);
        user.put("password", c.params.get("password"));
        return ok("Password changed", "");
    }

    // POST JSON phone or email, checkCode, password
    private Map<String, Object> resetPassword(PortalServer.Call c) {
        String to = !c.param("phone").isEmpty() ? c.param("phone") : c.param("email");
        Map<String, Object> user = accountOf(to);
        if (user == null) return fail(404, "This account does not exist");
        String error = passwordError(c.params.getOrDefault("password", ""));
        if (error != null) return fail(400, error);
        if (!store.useCode(to, c.param("checkCode"))) return fail(401, WRONG_CODE);
        user.put("password", c.params.get("password"));
        return ok("Password reset, please log in with the new password", "");
    }

    // GET ?account= (phone or email of an existing account): sends a reset code there
    private Map<String, Object> sendResetCode(PortalServer.Call c) {
        String account = c.param("account");
        if (!MOBILE.matcher(account).matches() && !EMAIL.matcher(account).matches()) {
            return fail(400, "Please enter a valid mobile number or email");
        }
        if (accountOf(account) == null) return fail(404, "This account does not exist");
        store.sendCode(account);
        return ok("The verification code has been sent", "");
    }

    // GET ?phone=&email= (one of them set): does that account exist?
    private Map<String, Object> checkUser(PortalServer.Call c) {
        String account = !c.param("phone").isEmpty() ? c.param("phone") : c.param("email");
        if (account.isEmpty()) return fail(400, "Please enter a mobile number or email");
        if (accountOf(account) == null) return fail(404, "This account does not exist");
        return ok("The account exists", "");
    }

    // GET ?phone=: may this number register?
    private Map<String, Object> validatePhone(PortalServer.Call c) {
        String phone = c.param("phone");
        if (!MOBILE.matcher(phone).matches()) return fail(400, "Please enter a valid mobile number");
        if (store.userByPhone(phone) != null) return fail(409, "This mobile number is already registered");
        return ok("This mobile number can be registered", "");
    }

    // POST JSON phone, password, code: a new account that can log in with phone and password
    private Map<String, Object> registerUser(PortalServer.Call c) {
        String phone = c.param("phone");
        if (!MOBILE.matcher(phone).matches()) return fail(400, "Please enter a valid mobile number");
        if (store.userByPhone(phone) != null) return fail(409, "This mobile number is already registered");
        String error = passwordError(c.params.getOrDefault("password", ""));
        if (error != null) return fail(400, error);
        if (!store.useCode(phone, c.param("code"))) return fail(401, WRONG_CODE);
        Map<String, Object> user = store.addUser(phone, c.params.get("password"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", user.get("id"));
        return ok("Registration successful", data);
    }

    // POST JSON id (user id), email (optional), remarks (company)
    private Map<String, Object> bindEmail(PortalServer.Call c) {
        Map<String, Object> user = store.userById(c.param("id"));
        if (user == null) return fail(404, "This account does not exist");
        String email = c.param("email");
        if (!email.isEmpty()) {
            Map<String, Object> refused = store.refusal(false, email, user);
            if (refused != null) return refused;
            user.put("email", email);
        }
        if (!c.param("remarks").isEmpty()) user.put("remarks", c.param("remarks"));
        return ok("Saved", "");
    }

    // GET ?appid=&secret=&code=&grant_type=authorization_code (WeChat's OAuth server): the code's token and openid,
    // as a plain JSON object as WeChat sends it
    private Map<String, Object> wechatAccessToken(PortalServer.Call c) {
        Map<String, Object> reply = new LinkedHashMap<>();
        if (c.param("code").isEmpty() || !"authorization_code".equals(c.param("grant_type"))) {
            reply.put("errcode", 40029);
            reply.put("errmsg", "invalid code");
        } else {
            reply.put("access_token", digest("access:" + c.param("appid") + c.param("code")));
            reply.put("expires_in", 7200);
            reply.put("refresh_token", digest("refresh:" + c.param("appid") + c.param("code")));
            reply.put("openid", "o" + digest("openid:" + c.param("appid") + c.param("code")));
            reply.put("scope", "snsapi_userinfo");
        }
        return PortalServer.send(c.ex, 200, "application/json;charset=UTF-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static String digest(String text) {
        return UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private Map<String, Object> accountOf(String phoneOrEmail) {
        return MOBILE.matcher(phoneOrEmail).matches() ? store.userByPhone(phoneOrEmail) : store.userByEmail(phoneOrEmail);
    }

    private static String passwordError(String password) {
        return password.length() < 6 || password.length() > 32 ? "The password must have 6 to 32 characters" : null;
    }
}
