/*
 * Adds the store's billing period to PriceItem. The float price widens to the base's double, so
 * 9.99f reads back as 9.989999771118164.
 */
package com.server.auditor.ssh.client.billing;

/** A plan's price as the store gives it: currency, amount and billing period (e.g. "P1Y"). */
public class PriceInfo extends PriceItem {
    private final String subscriptionPeriod;

    public PriceInfo(String currency, float price, String subscriptionPeriod) {
        super(currency, price);
        this.subscriptionPeriod = subscriptionPeriod;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }
}
