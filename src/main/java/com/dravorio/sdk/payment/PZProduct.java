/*
 * Holds a store product's id, title, description, currency, price as a String and amount as a
 * float. No constructor argument or setter fills them, so callers only read them.
 */
package com.dravorio.sdk.payment;

/**
 * A store product, as the products callback reports it.
 */
public class PZProduct {

    private String productId;
    private String title;
    private String description;
    private String currency;
    private String price;
    private float amount;

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPrice() {
        return price;
    }

    public float getAmount() {
        return amount;
    }
}
