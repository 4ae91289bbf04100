package com.midanor.dtuser;

import com.midanor.dtbase.utils.SharedPreferencesUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stub backend's account routes as a test reaches them without the app: the codes it sent
 * (its read-back route), a new account, a session stored where the app keeps it.
 */
final class StubBackend {

    static final String PASSWORD = "Abc12345";
    private static final String USER = "http://127.0.0.1:8006";
    private static final AtomicInteger sNext = new AtomicInteger((int) (System.nanoTime() % 9000));

    private StubBackend() {}

    /** A phone number no test has used in this server's life. */
    static String newPhone() {
        return String.format("137%04d%04d", (int) (ProcessHandle.current().pid() % 10000), sNext.incrementAndGet() % 10000);
    }

    /** A valid ID number no test has used (17th digit odd: a man's). */
    static String idNumber(boolean man) {
        int serial = (sNext.incrementAndGet() % 500) * 2 + (man ? 1 : 0);
        String body = String.format("41010519%02d0101%03d", 50 + (int) (ProcessHandle.current().pid() % 40), serial);
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        return body + "10X98765432".charAt(sum % 11);
    }

    /** A valid unified social credit code that no registered company has. */
    static String creditCode() {
        String chars = "0123456789ABCDEFGHJKLMNPQRTUWXY";
        int[] weights = {1, 3, 9, 27, 19, 26, 16, 17, 20, 29, 25, 13, 8, 24, 10, 30, 28};
        String body = String.format("91410100MA%07d", sNext.incrementAndGet());
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += chars.indexOf(body.charAt(i)) * weights[i];
        }
        return body + chars.charAt((31 - sum % 31) % 31);
    }

    /** The latest code the server sent to a phone number or an e-mail address. */
    static String code(String target) throws Exception {
        String key = target.contains("@") ? "email" : "mobile";
        return new JSONObject(get("/test/codes?" + key + "=" + target)).getJSONArray("codes").getJSONObject(0).getString("code");
    }

    /** Registers a phone (kind 1 personal, 2 legal) with PASSWORD, as the register screen does. */
    static String newAccount(int kind) throws Exception {
        String phone = newPhone();
        post("/app_api/user/regSendsmscode", new JSONObject().put("mobile", phone).put("type", kind));
        post("/app_api/user/regCheckSecondHeNan", new JSONObject().put("mobile", phone).put("type", kind)
                .put("passwd", PASSWORD).put("passwdConfirm", PASSWORD).put("captcha", code(phone)));
        return phone;
    }

    /** Logs in (user_type 2 personal, 1 legal) and keeps the session where the app keeps it. */
    static JSONObject logIn(String phone, int userType) throws Exception {
        JSONObject data = post(userType == 1 ? "/app_api/user/loginLegal" : "/app_api/user/login",
                new JSONObject().put("loginname", phone).put("password", PASSWORD)).getJSONObject("data");
        SharedPreferencesUtil.putString("access_token", data.getString("token"));
        SharedPreferencesUtil.putString("user_id", data.getString("userid"));
        SharedPreferencesUtil.putInt("user_type", userType);
        SharedPreferencesUtil.putString("auth_level", data.getString("authlevel"));
        return data;
    }

    /** The server's state of the account of a session. */
    static JSONObject account(String token) throws Exception {
        return new JSONObject(get("/test/account?token=" + token));
    }

    static JSONObject post(String path, JSONObject body) throws Exception {
        return post(path, body, true);
    }

    /** Posts a JSON body; with mustSucceed, an answer that is no success fails the test. */
    static JSONObject post(String path, JSONObject body, boolean mustSucceed) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(USER + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        JSONObject reply = new JSONObject(read(c));
        if (mustSucceed && !reply.getBoolean("success")) {
            throw new IllegalStateException(path + ": " + reply.getString("errorDetail"));
        }
        return reply;
    }

    private static String get(String path) throws IOException {
        return read((HttpURLConnection) new URL(USER + path).openConnection());
    }

    private static String read(HttpURLConnection c) throws IOException {
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }
}
