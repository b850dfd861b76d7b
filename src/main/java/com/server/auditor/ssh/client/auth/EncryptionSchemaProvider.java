/*
 * Looks up the encryption schema in the preferences store and gives "v3" when none is set.
 */
package com.server.auditor.ssh.client.auth;

import com.server.auditor.ssh.client.app.TermiusPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class EncryptionSchemaProvider {

    private final TermiusPreferences insensitiveKeyValueRepository;

    public EncryptionSchemaProvider(TermiusPreferences insensitiveKeyValueRepository) {
        Intrinsics.checkNotNullParameter(insensitiveKeyValueRepository, "insensitiveKeyValueRepository");
        this.insensitiveKeyValueRepository = insensitiveKeyValueRepository;
    }

    public final String getEncryptionSchema() {
        String str = insensitiveKeyValueRepository.getString("feature_toggle_encryption_schema", "v3");
        // The repository can return null even though a default is passed, so null also becomes
        // "v3" and callers never get null.
        return str != null ? str : "v3";
    }
}
