/*
 * Reads the stored purchase token from the preferences store under the "sa_pro_purchase_tooken"
 * key.
 */
package com.server.auditor.ssh.client.purchase;

import com.server.auditor.ssh.client.app.TermiusPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class PurchaseTokenProvider {

    private final TermiusPreferences insensitiveKeyValueRepository;

    public PurchaseTokenProvider(TermiusPreferences insensitiveKeyValueRepository) {
        Intrinsics.checkNotNullParameter(insensitiveKeyValueRepository, "insensitiveKeyValueRepository");
        this.insensitiveKeyValueRepository = insensitiveKeyValueRepository;
    }

    public final String getPurchaseToken() {
        String string = insensitiveKeyValueRepository.getString("sa_pro_purchase_tooken", "");
        // A missing key and a stored null both give an empty string, so callers detect "no token"
        // by checking for "" rather than null.
        return string != null ? string : "";
    }
}
