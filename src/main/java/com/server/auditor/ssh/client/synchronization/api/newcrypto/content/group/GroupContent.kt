package com.server.auditor.ssh.client.synchronization.api.newcrypto.content.group

import com.google.gson.annotations.SerializedName

/** The decrypted content JSON of a shared group; the label is all that its readers take. */
class GroupContent(@SerializedName("label") val label: String?)
