/*
 * Builds the payloads that the Unity bridge sends back to the game. It turns SDK results (user
 * info, products, orders, friends, game requests and plain status) into org.json objects or
 * strings. Every method builds any nested objects first, writes code and message after them,
 * prints the stack trace of any JSONException and returns whatever was built. The single-result
 * methods wrap their data as {type, result:{..., code, message}}, while the list and message
 * methods put code and message at the top level. The class holds no state, so its methods can be
 * called in any order.
 */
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

public class ConvertTools {

    /**
     * Produces {"type":type,"result":{"user":{...},"code":code,"message":message}}, where type
     * lets one Unity method tell login, reset, switch, bind and logout apart. When userInfo is
     * null the user key is left out, so a logout, which passes null, yields only
     * {"type":4,"result":{"code":...,"message":...}}.
     */
    protected JSONObject formatUserInfoResult(int type, int code, String message, PZUserInfo userInfo) {
        JSONObject json = new JSONObject();
        try {
            JSONObject resultJson = new JSONObject();
            JSONObject userJson = new JSONObject();

            // Each provider block is added only when that provider's data object is non-null, so
            // an account linked only to Google carries just user.google among the providers.
            if (userInfo != null) {
                if (userInfo.getFacebookSocialData() != null) {
                    JSONObject facebookJson = new JSONObject();
                    facebookJson.put("openId", userInfo.getFacebookSocialData().getId());
                    facebookJson.put("nickname", userInfo.getFacebookSocialData().getName());
                    facebookJson.put("avatarUrl", userInfo.getFacebookSocialData().getAvatar());
                    facebookJson.put("email", userInfo.getFacebookSocialData().getEmail());
                    facebookJson.put("type", userInfo.getFacebookSocialData().getType());
                    facebookJson.put("token", userInfo.getFacebookSocialData().getToken());
                    userJson.put("facebook", facebookJson);
                }

                if (userInfo.getTwitterSocialData() != null) {
                    JSONObject twitterJson = new JSONObject();
                    twitterJson.put("openId", userInfo.getTwitterSocialData().getId());
                    twitterJson.put("nickname", userInfo.getTwitterSocialData().getName());
                    twitterJson.put("avatarUrl", userInfo.getTwitterSocialData().getAvatar());
                    twitterJson.put("email", userInfo.getTwitterSocialData().getEmail());
                    twitterJson.put("type", userInfo.getTwitterSocialData().getType());
                    twitterJson.put("token", userInfo.getTwitterSocialData().getToken());
                    userJson.put("twitter", twitterJson);
                }

                if (userInfo.getGoogleSocialData() != null) {
                    JSONObject googleJson = new JSONObject();
                    googleJson.put("openId", userInfo.getGoogleSocialData().getId());
                    googleJson.put("nickname", userInfo.getGoogleSocialData().getName());
                    googleJson.put("avatarUrl", userInfo.getGoogleSocialData().getAvatar());
                    googleJson.put("email", userInfo.getGoogleSocialData().getEmail());
                    googleJson.put("type", userInfo.getGoogleSocialData().getType());
                    googleJson.put("token", userInfo.getGoogleSocialData().getToken());
                    userJson.put("google", googleJson);
                }

                if (userInfo.getEmailSocialData() != null) {
                    JSONObject emailJson = new JSONObject();
                    emailJson.put("openId", userInfo.getEmailSocialData().getId());
                    emailJson.put("nickname", userInfo.getEmailSocialData().getName());
                    emailJson.put("avatarUrl", userInfo.getEmailSocialData().getAvatar());
                    emailJson.put("email", userInfo.getEmailSocialData().getEmail());
                    emailJson.put("type", userInfo.getEmailSocialData().getType());
                    emailJson.put("token", userInfo.getEmailSocialData().getToken());
                    userJson.put("email", emailJson);
                }

                // Phone data goes under the key other, not phone, and its type field is read from
                // userInfo.getLoginType() rather than from the phone data object.
                if (userInfo.getPhoneSocialData() != null) {
                    JSONObject phoneJson = new JSONObject();
                    phoneJson.put("openId", userInfo.getPhoneSocialData().getId());
                    phoneJson.put("nickname", userInfo.getPhoneSocialData().getName());
                    phoneJson.put("avatarUrl", userInfo.getPhoneSocialData().getAvatar());
                    phoneJson.put("email", userInfo.getPhoneSocialData().getEmail());
                    phoneJson.put("type", userInfo.getLoginType());
                    phoneJson.put("token", userInfo.getPhoneSocialData().getToken());
                    userJson.put("other", phoneJson);
                }

                // gameParams is written whenever userInfo is present, even as an empty {} when
                // getGameParams() returns null, so the key is always there next to a user block.
                JSONObject gameParams = new JSONObject();
                if (userInfo.getGameParams() != null) {
                    gameParams.put("host", userInfo.getGameParams().getHost());
                    gameParams.put("port", userInfo.getGameParams().getPort());
                    gameParams.put("status", userInfo.getGameParams().getStatus());
                }

                // Android's JSONObject.put removes the mapping when the value is a null reference,
                // so a getter that returns null leaves its key out instead of writing JSON null;
                // the same applies to message further down.
                userJson.put("clientId", userInfo.getClientId());
                userJson.put("fpId", userInfo.getUserId());
                userJson.put("sessionKey", userInfo.getSessionKey());
                userJson.put("isNew", userInfo.isNew());
                userJson.put("createTime", userInfo.getUserIdCreateTs());
                userJson.put("gameParams", gameParams);
                resultJson.put("user", userJson);
            }

            // type and result are attached only after the user block is built, so if a put throws
            // part-way through, the caught exception leaves json empty and {} is returned.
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
     * Returns a flat {"products":[...],"code":code,"message":message} with no type wrapper. A null
     * or empty list leaves out the products key instead of sending [], so Unity has to read a
     * missing key as no products. List elements must be non-null: a null entry throws
     * NullPointerException, which the JSONException handler does not catch.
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
                // products, code and message are all written after the loop, so an exception
                // inside it returns {}.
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
     * Uses the same type/result envelope as formatUserInfoResult; here type separates a payment
     * (0) from a repaired order (1). A null order leaves out the order key and keeps only code and
     * message.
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
     * Flat like formatProducts, but each entry holds only six fields, without the userId,
     * playerId, serverId and productName that formatOrder copies. A null or empty list leaves out
     * the orders key.
     */
    protected JSONObject formatOrders(int code, String message, List<PZOrder> orders) {
        JSONObject json = new JSONObject();
        try {
            if (orders != null && orders.size() > 0) {
                JSONArray array = new JSONArray();
                for (PZOrder pzOrder : orders) {
                    JSONObject orderJson = new JSONObject();
                    orderJson.put("orderId", pzOrder.getOrderId());
                    orderJson.put("productId", pzOrder.getProductId());
                    orderJson.put("transactionId", pzOrder.getTransactionId());
                    orderJson.put("payload", pzOrder.getPayload());
                    orderJson.put("currency", pzOrder.getCurrency());
                    orderJson.put("amount", pzOrder.getAmount());
                    array.put(orderJson);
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

    /**
     * Each friend entry keeps only openId, nickname and avatarUrl. A null or empty list leaves out
     * friends, and a null element throws NullPointerException.
     */
    protected JSONObject formatFriends(int code, String message, List<PZFriend> friends) {
        JSONObject json = new JSONObject();
        try {
            if (friends != null && friends.size() > 0) {
                JSONArray array = new JSONArray();
                for (PZFriend pzFriend : friends) {
                    JSONObject friendJson = new JSONObject();
                    friendJson.put("openId", pzFriend.getOpenId());
                    friendJson.put("nickname", pzFriend.getNickname());
                    friendJson.put("avatarUrl", pzFriend.getAvatarUrl());
                    array.put(friendJson);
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
     * Unlike the other list formatters, this one returns the serialized string. recipients is
     * added only for a non-empty list, and requestId only when TextUtils.isEmpty finds it neither
     * null nor "". For example, requestId "" with receivers [a, b] gives
     * {"recipients":["a","b"],"code":...,"message":...}.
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
     * Smallest payload, the string {"code":code,"message":message}, used by callbacks that report
     * only a status; a null message leaves just {"code":code}.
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
