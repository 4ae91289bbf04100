package com.midanor.testing;

import com.midanor.dtbase.utils.SharedPreferencesUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stub backend as a test reaches it without the app: the codes it sent (its read-back route),
 * a new account, a session stored where the app keeps it, a post as a page outside the app sends.
 */
public final class StubBackend {

    /** The stub server's seeded personal account, with messages, office records and requests. */
    public static final String MOBILE = "13800000001";
    public static final String PASSWORD = "Abc12345";
    private static final AtomicInteger sNext = new AtomicInteger((int) (System.nanoTime() % 9000));

    private StubBackend() {}

    /** A phone number no test has used in this server's life. */
    public static String newPhone() {
        return String.format("137%04d%04d", (int) (ProcessHandle.current().pid() % 10000), sNext.incrementAndGet() % 10000);
    }

    /** A valid ID number no test has used (17th digit odd: a man's). */
    public static String idNumber(boolean man) {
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
    public static String creditCode() {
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
    public static String code(String target) throws Exception {
        String key = target.contains("@") ? "email" : "mobile";
        return new JSONObject(get(8006, "/test/codes?" + key + "=" + target)).getJSONArray("codes").getJSONObject(0).getString("code");
    }

    /** Registers a phone (kind 1 personal, 2 legal) with PASSWORD, as the register screen does. */
    public static String newAccount(int kind) throws Exception {
        StubServer.start();
        String phone = newPhone();
        post(8006, "/app_api/user/regSendsmscode", new JSONObject().put("mobile", phone).put("type", kind).toString());
        JSONObject registered = post(8006, "/app_api/user/regCheckSecondHeNan", new JSONObject().put("mobile", phone)
                .put("type", kind).put("passwd", PASSWORD).put("passwdConfirm", PASSWORD).put("captcha", code(phone)).toString());
        if (!registered.getBoolean("success")) {
            throw new IllegalStateException("registration refused: " + registered);
        }
        return phone;
    }

    /** Logs in (user_type 2 personal, 1 legal) and keeps the session where the app keeps it. */
    public static JSONObject logIn(String phone, int userType) throws Exception {
        StubServer.start();
        JSONObject data = post(8006, userType == 1 ? "/app_api/user/loginLegal" : "/app_api/user/login",
                new JSONObject().put("loginname", phone).put("password", PASSWORD).toString()).getJSONObject("data");
        SharedPreferencesUtil.putString("access_token", data.getString("token"));
        SharedPreferencesUtil.putString("user_id", data.getString("userid"));
        SharedPreferencesUtil.putInt("user_type", userType);
        SharedPreferencesUtil.putString("auth_level", data.getString("authlevel"));
        return data;
    }

    /** The server's state of the account of a session. */
    public static JSONObject account(String token) throws Exception {
        return new JSONObject(get(8006, "/test/account?token=" + token));
    }

    /** The data of the server's answer to a GET on port. */
    public static Object data(int port, String pathAndQuery) throws Exception {
        return new JSONObject(get(port, pathAndQuery)).opt("data");
    }

    /** The server's answer to a GET on port, as it came. */
    public static String get(int port, String pathAndQuery) throws Exception {
        return body((HttpURLConnection) new URL(StubServer.HOST + ":" + port + pathAndQuery).openConnection());
    }

    /** Posts a JSON body to a port of the stub server, as a page outside the app or a test route; its reply. */
    public static JSONObject post(int port, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.HOST + ":" + port + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(body(c));
    }

    private static String body(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }
}
