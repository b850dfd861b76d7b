/*
 * An immutable pair of a currency code and an amount, fixed by the constructor and read through
 * the two getters; PriceInfo extends it with a period.
 */
package com.server.auditor.ssh.client.billing;

/** A plan's price in its currency (ISO 4217 code). */
public class PriceItem {

    private final String currency;
    private final double price;

    public PriceItem(String currency, double price) {
        this.currency = currency;
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public double getPrice() {
        return price;
    }
}
