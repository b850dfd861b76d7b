/*
 * Reads the subscription SKU from the preferences store, defaulting to the annual SKU so callers
 * always get a non-null string. The value is read on every call, so a newly saved SKU is seen on
 * the next call.
 */
package com.server.auditor.ssh.client.purchase;

import com.server.auditor.ssh.client.app.TermiusPreferences;
import com.server.auditor.ssh.client.billing.SkuConstants;

import kotlin.jvm.internal.Intrinsics;

public final class SubscriptionSkuProvider {

    private final TermiusPreferences insensitiveKeyValueRepository;

    public SubscriptionSkuProvider(TermiusPreferences insensitiveKeyValueRepository) {
        Intrinsics.checkNotNullParameter(insensitiveKeyValueRepository, "insensitiveKeyValueRepository");
        this.insensitiveKeyValueRepository = insensitiveKeyValueRepository;
    }

    /**
     * Falls back to SkuConstants.annualSku both when no SKU is stored and when the
     * stored value is null.
     */
    public final String getSubscriptionSku() {
        String string = this.insensitiveKeyValueRepository.getString("sa_pro_subscription_sku", SkuConstants.annualSku);
        return string != null ? string : SkuConstants.annualSku;
    }
}
