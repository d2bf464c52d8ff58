/* Stand-in for the game's passport server: a small HTTP server on 127.0.0.1 that answers the /api/v2 requests of AccountRequest, in its format, from accounts kept in memory. */
package com.dravorio.passport;

import static com.dravorio.sdk.account.AccountRequest.CODE;
import static com.dravorio.sdk.account.AccountRequest.CONFIRM;
import static com.dravorio.sdk.account.AccountRequest.DEVICE_UID;
import static com.dravorio.sdk.account.AccountRequest.EMAIL;
import static com.dravorio.sdk.account.AccountRequest.FIRST_LOGIN;
import static com.dravorio.sdk.account.AccountRequest.GAME_DATA;
import static com.dravorio.sdk.account.AccountRequest.MSG;
import static com.dravorio.sdk.account.AccountRequest.ORDERS;
import static com.dravorio.sdk.account.AccountRequest.PAGE;
import static com.dravorio.sdk.account.AccountRequest.PASSWORD;
import static com.dravorio.sdk.account.AccountRequest.SOCIAL;
import static com.dravorio.sdk.account.AccountRequest.TYPE;
import static com.dravorio.sdk.account.AccountRequest.USER;

import com.dravorio.sdk.account.PZUserInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PassportServer {

    private static final String PREFIX = "/api/v2/";
    private static final int PAGE_SIZE = 10;

    private final HttpServer server;
    private final File ordersFile;
    private final List<JSONObject> users = new ArrayList<>();
    private final Map<String, String> passwords = new HashMap<>();
    private int nextId = 100001;

    /**
     * ordersFile is a JSON array of orders, each with the "fpid" of its user; it is read at each
     * history request.
     */
    public PassportServer(int port, File ordersFile) throws IOException {
        this.ordersFile = ordersFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PREFIX, this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer = answer(exchange.getRequestURI().getPath().substring(PREFIX.length()), request);
        } catch (Exception e) {
            answer = result(20000, "Bad request: " + e.getMessage());
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject answer(String path, JSONObject request) throws JSONException, IOException {
        if (path.equals("login")) {
            String device = request.getString(DEVICE_UID);
            for (JSONObject user : users) {
                if (device.equals(user.optString(DEVICE_UID))) {
                    return login(user, request, false);
                }
            }
            return login(newUser(device), request, true);
        }
        if (path.equals("social_login") || path.equals("switch")) {
            String type = request.getString(TYPE);
            JSONObject social = request.getJSONObject(SOCIAL);
            JSONObject user = socialOwner(type, social.getString(PZUserInfo.SocialData.ID));
            boolean isNew = user == null;
            if (isNew) {
                user = newUser(null);
            }
            user.getJSONObject(PZUserInfo.SOCIALS).put(type, social.put(PZUserInfo.SocialData.TYPE, type));
            return login(user, request, isNew);
        }
        if (path.equals("register_directly")) {
            JSONObject refused = refuseEmail(request);
            return refused != null ? refused : userAnswer(setEmail(newUser(null), request), true);
        }
        if (path.equals("login_directly")) {
            String email = request.getString(EMAIL);
            if (!request.getString(PASSWORD).equals(passwords.get(email))) {
                return result(20005, "Wrong email or password");
            }
            return login(socialOwner(PZUserInfo.EMAIL_SOCIAL, email), request, request.optBoolean(FIRST_LOGIN));
        }

        JSONObject user = null;
        for (JSONObject candidate : users) {
            if (candidate.getString(PZUserInfo.FPID).equals(request.optString(PZUserInfo.FPID))
                    && candidate.getString(PZUserInfo.SESSION_KEY).equals(request.optString(PZUserInfo.SESSION_KEY))) {
                user = candidate;
            }
        }
        if (user == null) {
            return result(20002, "Session key invalid");
        }
        if (path.equals("session_login")) {
            return userAnswer(user, false);
        }
        if (path.equals("new_account")) {
            String device = request.getString(DEVICE_UID);
            for (JSONObject other : users) {
                if (device.equals(other.optString(DEVICE_UID))) {
                    other.remove(DEVICE_UID);
                }
            }
            return login(newUser(device).put(GAME_DATA, request.optString(GAME_DATA)), request, true);
        }
        if (path.equals("get_pay_infos")) {
            JSONArray all = ordersFile.exists()
                    ? new JSONArray(new String(Files.readAllBytes(ordersFile.toPath()), StandardCharsets.UTF_8))
                    : new JSONArray();
            List<Object> orders = new ArrayList<>();
            for (int i = 0; i < all.length(); i++) {
                if (user.getString(PZUserInfo.FPID).equals(all.getJSONObject(i).optString(PZUserInfo.FPID))) {
                    orders.add(all.getJSONObject(i));
                }
            }
            int from = (request.optInt(PAGE) - 1) * PAGE_SIZE;
            JSONArray page = new JSONArray();
            for (int i = Math.max(from, 0); i < Math.min(from + PAGE_SIZE, orders.size()); i++) {
                page.put(orders.get(i));
            }
            return result(0, "success").put(ORDERS, page);
        }
        if (path.equals("bind") && request.has(EMAIL)) {
            JSONObject refused = refuseEmail(request);
            return refused != null ? refused : userAnswer(setEmail(user, request), false);
        }

        String type = request.getString(TYPE);
        JSONObject social = request.getJSONObject(SOCIAL);
        JSONObject socials = user.getJSONObject(PZUserInfo.SOCIALS);
        JSONObject bound = socials.optJSONObject(type);
        if (path.equals("unbind")) {
            if (bound == null || !bound.getString(PZUserInfo.SocialData.ID).equals(social.getString(PZUserInfo.SocialData.ID))) {
                return result(20016, "Current User not bound !");
            }
            socials.remove(type);
            return userAnswer(user, false);
        }
        if (path.equals("update_bind") && bound == null) {
            return result(20016, "Current User not bound !");
        }
        if (!path.equals("bind") && !path.equals("update_bind")) {
            return result(20001, "Unknown path " + path);
        }
        JSONObject owner = socialOwner(type, social.getString(PZUserInfo.SocialData.ID));
        if (owner != null && owner != user) {
            return result(20003, "Social account is bound to another user");
        }
        socials.put(type, social.put(PZUserInfo.SocialData.TYPE, type));
        return userAnswer(user, false);
    }

    private JSONObject newUser(String device) throws JSONException {
        JSONObject user = new JSONObject()
                .put(PZUserInfo.FPID, String.valueOf(nextId++))
                .put(PZUserInfo.CLIENT_UUID, UUID.randomUUID().toString())
                .put(PZUserInfo.SESSION_KEY, UUID.randomUUID().toString())
                .put(PZUserInfo.CREATE_TS, System.currentTimeMillis() / 1000)
                .put(PZUserInfo.SOCIALS, new JSONObject())
                .put(DEVICE_UID, device);
        users.add(user);
        return user;
    }

    private JSONObject socialOwner(String type, String id) {
        for (JSONObject user : users) {
            JSONObject social = user.optJSONObject(PZUserInfo.SOCIALS).optJSONObject(type);
            if (social != null && id.equals(social.optString(PZUserInfo.SocialData.ID))) {
                return user;
            }
        }
        return null;
    }

    private JSONObject refuseEmail(JSONObject request) throws JSONException {
        if (passwords.containsKey(request.getString(EMAIL))) {
            return result(20004, "Email is already in use");
        }
        if (!request.getString(PASSWORD).equals(request.optString(CONFIRM))) {
            return result(20006, "Password confirmation differs");
        }
        return null;
    }

    private JSONObject setEmail(JSONObject user, JSONObject request) throws JSONException {
        String email = request.getString(EMAIL);
        passwords.put(email, request.getString(PASSWORD));
        user.getJSONObject(PZUserInfo.SOCIALS).put(PZUserInfo.EMAIL_SOCIAL, new JSONObject()
                .put(PZUserInfo.SocialData.ID, email)
                .put(PZUserInfo.SocialData.EMAIL, email)
                .put(PZUserInfo.SocialData.TYPE, PZUserInfo.EMAIL_SOCIAL));
        return user;
    }

    /**
     * A login keeps the request's type as the user's login type.
     */
    private JSONObject login(JSONObject user, JSONObject request, boolean isNew) throws JSONException {
        user.put(PZUserInfo.LOGIN_TYPE, request.getInt(TYPE));
        return userAnswer(user, isNew);
    }

    private JSONObject userAnswer(JSONObject user, boolean isNew) throws JSONException {
        JSONObject answer = new JSONObject(user.toString());
        answer.remove(DEVICE_UID);
        return result(0, "success").put(USER, answer.put(PZUserInfo.IS_NEW, isNew));
    }

    private static JSONObject result(int code, String msg) {
        JSONObject result = new JSONObject();
        try {
            result.put(CODE, code).put(MSG, msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
