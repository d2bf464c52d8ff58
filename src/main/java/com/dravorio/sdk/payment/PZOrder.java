/*
 * Holds one payment order's ids, product, payload, amount and currency in fields fixed at
 * construction and read through getters.
 */
package com.dravorio.sdk.payment;

/**
 * A payment order: made by the game for the payment traces, and read from the passport's history.
 */
public class PZOrder {

    private String userId;
    private String playerId;
    private String serverId;
    private String orderId;
    private String productId;
    private String productName;
    private String payload;
    /**
     * Stored as a float, so a price such as 0.1 is held as the nearest binary value rather than
     * exactly.
     */
    private float amount;
    private String currency;
    private String transactionId;

    /**
     * Each argument goes straight into its field with no checks, so null or empty values are kept
     * as given. With no setters, the order cannot change afterwards.
     */
    public PZOrder(String userId, String playerId, String serverId, String orderId, String productId,
                   String productName, String payload, float amount, String currency, String transactionId) {
        this.userId = userId;
        this.playerId = playerId;
        this.serverId = serverId;
        this.orderId = orderId;
        this.productId = productId;
        this.productName = productName;
        this.payload = payload;
        this.amount = amount;
        this.currency = currency;
        this.transactionId = transactionId;
    }

    public String getUserId() {
        return userId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getPayload() {
        return payload;
    }

    public float getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getTransactionId() {
        return transactionId;
    }
}
