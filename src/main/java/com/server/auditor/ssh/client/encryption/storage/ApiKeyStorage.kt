/*
 * Stores an API key as four separate UTF-8 string entries in a KeyringStorage and rebuilds it on
 * read. saveApiKey writes all four entries, or removes all four when given null. readApiKey
 * returns an ApiKey only when every entry is non-empty. When only some entries are present, it
 * logs the length of each field and returns null.
 */
package com.server.auditor.ssh.client.encryption.storage

import com.valmenex.terminal.utils.logging.LogUtils
import com.server.auditor.ssh.client.encryption.keyring.KeyringStorage
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey

object ApiKeyStorage {
  fun readApiKey(keyValueStorage: KeyringStorage): ApiKey? {
    // A missing entry reads as an empty array, so an absent value and a stored empty string look
    // the same here.
    val base64ApiKey = keyValueStorage.readBytes("617F4517C15396FE3F357A60D6F2D2BC02", byteArrayOf()).toString(Charsets.UTF_8)
    val email = keyValueStorage.readBytes("6170695F757365726E616D65", byteArrayOf()).toString(Charsets.UTF_8)
    val base64Salt = keyValueStorage.readBytes("6170695F73616C74", byteArrayOf()).toString(Charsets.UTF_8)
    val base64HmacSalt = keyValueStorage.readBytes("6170695F686D61635F73616C74", byteArrayOf()).toString(Charsets.UTF_8)
    return if (base64ApiKey.isNotEmpty() && email.isNotEmpty() && base64Salt.isNotEmpty() && base64HmacSalt.isNotEmpty()) {
      ApiKey(email, base64ApiKey, base64Salt, base64HmacSalt)
    } else {
      // A partially stored key is reported with the length of each field.
      if (base64ApiKey.isNotEmpty() || email.isNotEmpty() || base64Salt.isNotEmpty() || base64HmacSalt.isNotEmpty()) {
        // Only lengths go into the logged message, never field contents, and each is tagged with
        // its own fixed identifier.
        val logMessage =
          "bafbe6f2-d6b4-4ed7-9a77-e502f2f843a2 ${base64ApiKey.length}\n" +
            "ec4c70d2-75df-4889-8e45-cdf77ef0c074 ${email.length}\n" +
            "9205edb1-9a8c-45d3-9088-60d51fc45fb7 ${base64Salt.length}\n" +
            "ef47eed5-9804-498e-ba98-e0c1f70a6f4c ${base64HmacSalt.length}"

        LogUtils.logException(IncorrectTernoviyVenokInitException(logMessage))
      }
      // Null is returned both when nothing is stored and when the entries are partial.
      null
    }
  }

  fun saveApiKey(keyValueStorage: KeyringStorage, key: ApiKey?) {
    if (key != null) {
      // Kotlin's toByteArray() encodes UTF-8, which matches the decoding in readApiKey, and the
      // keys must match the ones read there exactly.
      keyValueStorage.writeBytes("617F4517C15396FE3F357A60D6F2D2BC02", key.key.toByteArray())
      keyValueStorage.writeBytes("6170695F757365726E616D65", key.username.toByteArray())
      keyValueStorage.writeBytes("6170695F73616C74", key.base64Salt.toByteArray())
      keyValueStorage.writeBytes("6170695F686D61635F73616C74", key.base64HMacSalt.toByteArray())
    } else {
      // After this clears all four entries, readApiKey returns null without logging.
      keyValueStorage.remove("617F4517C15396FE3F357A60D6F2D2BC02")
      keyValueStorage.remove("6170695F757365726E616D65")
      keyValueStorage.remove("6170695F73616C74")
      keyValueStorage.remove("6170695F686D61635F73616C74")
    }
  }

}
