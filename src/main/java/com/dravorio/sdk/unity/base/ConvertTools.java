package com.dravorio.sdk.unity.base;

import android.text.TextUtils;

import com.dravorio.sdk.PZFriend;
import com.dravorio.sdk.account.PZUserInfo;
import com.dravorio.sdk.payment.PZOrder;
import com.dravorio.sdk.payment.PZProduct;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns SDK results into the JSON that is passed to Unity. Every method catches JSONException,
 * logs it, and still returns whatever had been built before the failure, so a caller may get an
 * object with some keys missing.
 */
public class ConvertTools {

    /**
     * Result shape is {"type": type, "result": {"code", "message", "user"?}}. When userInfo is
     * null, "user" is left out entirely. Logout relies on this.
     */
    protected JSONObject formatUserInfoResult(int type, int code, String message, PZUserInfo userInfo) {
        JSONObject json = new JSONObject();
        try {
            JSONObject resultJson = new JSONObject();
            JSONObject userJson = new JSONObject();

            // The user keys go in before code and message. A JSONException while building the user
            // therefore also drops "code", "message", "type" and "result".
            if (userInfo != null) {
                // Each provider block is added only when its social data is non-null. A provider
                // the user has not linked has no key at all, not an empty object. A getter that
                // returns null drops that one key rather than writing JSON null.
                if (userInfo.getFacebookSocialData() != null) {
                    JSONObject json1 = new JSONObject();
                    json1.put("openId", userInfo.getFacebookSocialData().getId());
                    json1.put("nickname", userInfo.getFacebookSocialData().getName());
                    json1.put("avatarUrl", userInfo.getFacebookSocialData().getAvatar());
                    json1.put("email", userInfo.getFacebookSocialData().getEmail());
                    json1.put("type", userInfo.getFacebookSocialData().getType());
                    json1.put("token", userInfo.getFacebookSocialData().getToken());
                    userJson.put("facebook", json1);
                }

                if (userInfo.getTwitterSocialData() != null) {
                    JSONObject json2 = new JSONObject();
                    json2.put("openId", userInfo.getTwitterSocialData().getId());
                    json2.put("nickname", userInfo.getTwitterSocialData().getName());
                    json2.put("avatarUrl", userInfo.getTwitterSocialData().getAvatar());
                    json2.put("email", userInfo.getTwitterSocialData().getEmail());
                    json2.put("type", userInfo.getTwitterSocialData().getType());
                    json2.put("token", userInfo.getTwitterSocialData().getToken());
                    userJson.put("twitter", json2);
                }

                if (userInfo.getGoogleSocialData() != null) {
                    JSONObject json3 = new JSONObject();
                    json3.put("openId", userInfo.getGoogleSocialData().getId());
                    json3.put("nickname", userInfo.getGoogleSocialData().getName());
                    json3.put("avatarUrl", userInfo.getGoogleSocialData().getAvatar());
                    json3.put("email", userInfo.getGoogleSocialData().getEmail());
                    json3.put("type", userInfo.getGoogleSocialData().getType());
                    json3.put("token", userInfo.getGoogleSocialData().getToken());
                    userJson.put("google", json3);
                }

                if (userInfo.getEmailSocialData() != null) {
                    JSONObject json5 = new JSONObject();
                    json5.put("openId", userInfo.getEmailSocialData().getId());
                    json5.put("nickname", userInfo.getEmailSocialData().getName());
                    json5.put("avatarUrl", userInfo.getEmailSocialData().getAvatar());
                    json5.put("email", userInfo.getEmailSocialData().getEmail());
                    json5.put("type", userInfo.getEmailSocialData().getType());
                    json5.put("token", userInfo.getEmailSocialData().getToken());
                    userJson.put("email", json5);
                }

                // Phone data goes under the key "other", not "phone". Its "type" comes from
                // userInfo.getLoginType(), unlike the other providers, which use their own
                // getType().
                if (userInfo.getPhoneSocialData() != null) {
                    JSONObject json6 = new JSONObject();
                    json6.put("openId", userInfo.getPhoneSocialData().getId());
                    json6.put("nickname", userInfo.getPhoneSocialData().getName());
                    json6.put("avatarUrl", userInfo.getPhoneSocialData().getAvatar());
                    json6.put("email", userInfo.getPhoneSocialData().getEmail());
                    json6.put("type", userInfo.getLoginType());
                    json6.put("token", userInfo.getPhoneSocialData().getToken());
                    userJson.put("other", json6);
                }

                // "gameParams" is always written. It is an empty object when the user has no game
                // params, so the reader never finds the key missing.
                JSONObject gameParams = new JSONObject();
                if (userInfo.getGameParams() != null) {
                    gameParams.put("host", userInfo.getGameParams().getHost());
                    gameParams.put("port", userInfo.getGameParams().getPort());
                    gameParams.put("status", userInfo.getGameParams().getStatus());
                }

                userJson.put("clientId", userInfo.getClientId());
                // The value of getUserId() is published under the key "fpId", not "userId".
                userJson.put("fpId", userInfo.getUserId());
                userJson.put("sessionKey", userInfo.getSessionKey());
                userJson.put("isNew", userInfo.isNew());
                userJson.put("createTime", userInfo.getUserIdCreateTs());
                userJson.put("gameParams", gameParams);
                resultJson.put("user", userJson);
            }

            resultJson.put("code", code);
            resultJson.put("message", message);
            json.put("type", type);
            json.put("result", resultJson);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Flat shape {"code", "message", "products"?} with no type/result wrapper. "products" is left
     * out when the list is null or empty, so the receiver must treat a missing key as an empty
     * list. Elements are dereferenced, so the list must not contain nulls.
     */
    protected JSONObject formatProducts(int code, String message, List<PZProduct> products) {
        JSONObject json = new JSONObject();
        try {
            if (products != null && products.size() > 0) {
                JSONArray array = new JSONArray();
                for (PZProduct pzProduct : products) {
                    JSONObject productJson = new JSONObject();
                    productJson.put("productId", pzProduct.getProductId());
                    productJson.put("title", pzProduct.getTitle());
                    productJson.put("description", pzProduct.getDescription());
                    productJson.put("currency", pzProduct.getCurrency());
                    productJson.put("price", pzProduct.getPrice());
                    productJson.put("amount", pzProduct.getAmount());
                    array.put(productJson);
                }
                json.put("products", array);
            }

            json.put("code", code);
            json.put("message", message);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Same wrapper as formatUserInfoResult. "order" is left out when pzOrder is null, and "type"
     * tells payment and repair apart on one callback.
     */
    protected JSONObject formatOrder(int type, int code, String message, PZOrder pzOrder) {
        JSONObject json = new JSONObject();
        try {
            JSONObject resultJson = new JSONObject();
            if (pzOrder != null) {
                JSONObject orderJson = new JSONObject();
                orderJson.put("userId", pzOrder.getUserId());
                orderJson.put("playerId", pzOrder.getPlayerId());
                orderJson.put("serverId", pzOrder.getServerId());
                orderJson.put("orderId", pzOrder.getOrderId());
                orderJson.put("productId", pzOrder.getProductId());
                orderJson.put("productName", pzOrder.getProductName());
                orderJson.put("payload", pzOrder.getPayload());
                orderJson.put("amount", pzOrder.getAmount());
                orderJson.put("currency", pzOrder.getCurrency());
                orderJson.put("transactionId", pzOrder.getTransactionId());
                resultJson.put("order", orderJson);
            }
            resultJson.put("code", code);
            resultJson.put("message", message);
            json.put("type", type);
            json.put("result", resultJson);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Each entry carries only six order fields. userId, playerId, serverId and productName are not
     * included, unlike formatOrder.
     */
    protected JSONObject formatOrders(int code, String message, List<PZOrder> orders) {
        JSONObject json = new JSONObject();
        try {
            // "orders" is left out for a null or empty list, and list elements must be non-null.
            if (orders != null && orders.size() > 0) {
                JSONArray array = new JSONArray();
                for (PZOrder pzOrder : orders) {
                    JSONObject productJson = new JSONObject();
                    productJson.put("orderId", pzOrder.getOrderId());
                    productJson.put("productId", pzOrder.getProductId());
                    productJson.put("transactionId", pzOrder.getTransactionId());
                    productJson.put("payload", pzOrder.getPayload());
                    productJson.put("currency", pzOrder.getCurrency());
                    productJson.put("amount", pzOrder.getAmount());
                    array.put(productJson);
                }
                json.put("orders", array);
            }
            json.put("code", code);
            json.put("message", message);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    protected JSONObject formatFriends(int code, String message, List<PZFriend> friends) {
        JSONObject json = new JSONObject();
        try {
            // "friends" is left out for a null or empty list. Each friend carries only openId,
            // nickname and avatarUrl.
            if (friends != null && friends.size() > 0) {
                JSONArray array = new JSONArray();
                for (PZFriend pzFriend : friends) {
                    JSONObject productJson = new JSONObject();
                    productJson.put("openId", pzFriend.getOpenId());
                    productJson.put("nickname", pzFriend.getNickname());
                    productJson.put("avatarUrl", pzFriend.getAvatarUrl());
                    array.put(productJson);
                }
                json.put("friends", array);
            }
            json.put("code", code);
            json.put("message", message);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Returns the serialized string, unlike the JSONObject-returning formatters. "recipients" is
     * left out when there are no receivers. "requestId" is left out when it is null or "" because
     * of TextUtils.isEmpty.
     */
    protected String formatGameRequestMessage(int code, String message, String requestId, List<String> requestReceiver) {
        JSONObject json = new JSONObject();
        try {
            if (requestReceiver != null && requestReceiver.size() > 0) {
                JSONArray receiver = new JSONArray();
                for (String s : requestReceiver) {
                    receiver.put(s);
                }
                json.put("recipients", receiver);
            }
            if(!TextUtils.isEmpty(requestId)) {
                json.put("requestId", requestId);
            }

            json.put("code", code);
            json.put("message", message);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Smallest payload, {"code": code, "message": message}, already serialized for sending.
     */
    protected String formatMessage(int code, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("message", message);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

}
