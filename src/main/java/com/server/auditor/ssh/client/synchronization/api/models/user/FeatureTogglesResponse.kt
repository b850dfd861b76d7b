/*
 * Feature switches in AccountResponse; only the encryption schema, a nullable string.
 */
package com.server.auditor.ssh.client.synchronization.api.models.user

import com.google.gson.annotations.SerializedName

data class FeatureTogglesResponse(
    @SerializedName("encryption_schema") val encryptionSchema: String?
)
