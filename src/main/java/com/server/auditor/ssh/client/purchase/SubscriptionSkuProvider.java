package com.server.auditor.ssh.client.purchase;

import com.server.auditor.ssh.client.app.TermiusPreferences;
import com.server.auditor.ssh.client.billing.PurchaseGAConstants;

import kotlin.y.d.l;

public final class SubscriptionSkuProvider {

    private final TermiusPreferences insensitiveKeyValueRepository;

    public SubscriptionSkuProvider(TermiusPreferences insensitiveKeyValueRepository) {
        l.e(insensitiveKeyValueRepository, "insensitiveKeyValueRepository");
        this.insensitiveKeyValueRepository = insensitiveKeyValueRepository;
    }

    /**
     * Falls back to PurchaseGAConstants.sSKUSubscription both when no SKU is stored and when the
     * stored value is null.
     */
    public final String getSubscriptionSku() {
        String string = this.insensitiveKeyValueRepository.getString("sa_pro_subscription_sku", PurchaseGAConstants.sSKUSubscription);
        return string != null ? string : PurchaseGAConstants.sSKUSubscription;
    }
}
