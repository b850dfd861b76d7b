package com.server.auditor.ssh.client.synchronization.api.models

import com.google.gson.annotations.SerializedName

/** A link to another object of the account, as the server returns it: the object's id. */
class RemoteId(@SerializedName("id") val id: Long?)
