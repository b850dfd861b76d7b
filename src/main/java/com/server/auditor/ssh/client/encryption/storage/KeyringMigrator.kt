/*
 * Moves secrets from plain preferences into a keyring whose scheme depends on the SDK level
 * recorded when encrypted storage was first set up. migrate asks KeyringFactory for a keyring,
 * then copies each legacy preference value into it under a new name. All removals from the main
 * repository are queued on a single editor and applied only at the end. Hex-encoded secret keys
 * are decoded to raw bytes, and the S3 values are first decrypted with the legacy local key
 * through LegacyLocalCipher. Other values are stored as their string bytes. When the keystore is
 * missing or keyring setup throws, the factory falls back to PlainKeyring, which keeps Base64 text
 * in the encryption repository.
 */
package com.server.auditor.ssh.client.encryption.storage

import android.os.Build
import android.util.Base64
import com.valmenex.terminal.utils.logging.LogUtils
import com.server.auditor.ssh.client.app.TermiusPreferences
import com.server.auditor.ssh.client.encryption.AbstractCryptor
import com.server.auditor.ssh.client.encryption.keyring.AesGcmKeyStorage
import com.server.auditor.ssh.client.encryption.keyring.EncryptedStorageMigrationException
import com.server.auditor.ssh.client.encryption.keyring.KeyringStorage
import com.server.auditor.ssh.client.encryption.keyring.RsaKeyStorage
import java.security.KeyStore
import javax.crypto.spec.SecretKeySpec
import org.cryptonode.jncryptor.InvalidHMACException

class KeyringMigrator : MultiRepoMigration {

    companion object {

        /**
         * Turns each pair of characters into one byte, high nibble first; for example "1f" becomes
         * 0x1F (31) and "0a1f" becomes [10, 31]. With an odd length, the last character has no
         * partner and hex[i + 1] throws.
         */
        fun decodeHex(hex: String): ByteArray {
            val len = hex.length
            val data = ByteArray(len / 2)
            var i = 0

            while (i < len) {
                data[i / 2] = ((Character.digit(hex[i], 16) shl 4) + Character
                        .digit(hex[i + 1], 16)).toByte()
                i += 2
            }

            return data
        }

    }

    /**
     * Each keyring write happens at once, but old entries are removed only when apply runs at the
     * end. If an exception stops the method partway, every legacy value is still in
     * mainKeyValueRepository. Missing or empty values are skipped.
     */
    override fun migrate(keyStore: KeyStore?,
                         encryptionKeyValueRepository: TermiusPreferences,
                         mainKeyValueRepository: TermiusPreferences) {
        val keyringFactory = KeyringFactory()

        val keyring = keyringFactory.createKeyring(keyStore, encryptionKeyValueRepository, Build.VERSION.SDK_INT)

        val sharedPreferences = mainKeyValueRepository.edit()

        // Kept in its own variable because the S3 block below needs it again to build the
        // decryption key.
        val localSecretKey: String? = mainKeyValueRepository.getString("local_secret_key", "")
        if (!localSecretKey.isNullOrEmpty()) {
            keyring.writeBytes("local_secret_key", decodeHex(localSecretKey!!))
            sharedPreferences.remove("local_secret_key")
        }

        var value: String? = mainKeyValueRepository.getString("remote_secret_key", "")
        if (!value.isNullOrEmpty()) {
            keyring.writeBytes("remote_secret_key", decodeHex(value!!))
            sharedPreferences.remove("remote_secret_key")
        }

        value = mainKeyValueRepository.getString("remote_hmac_secret_key", "")
        if (!value.isNullOrEmpty()) {
            keyring.writeBytes("remote_hmac_secret_key", decodeHex(value!!))
            sharedPreferences.remove("remote_hmac_secret_key")
        }

        value = mainKeyValueRepository.getString("SA_KEY", "")
        if (!value.isNullOrEmpty()) {
            // Unlike the secret keys, the SA_ and later values are not hex-decoded; they are
            // stored as the string's UTF-8 bytes under new keyring names.
            keyring.writeBytes("api_authorization", value!!.toByteArray())
            sharedPreferences.remove("SA_KEY")
        }

        value = mainKeyValueRepository.getString("SA_USERNAME", "")
        if (!value.isNullOrEmpty()) {
            keyring.writeBytes("api_username", value!!.toByteArray())
            sharedPreferences.remove("SA_USERNAME")
        }

        value = mainKeyValueRepository.getString("SA_SALT", "")
        if (!value.isNullOrEmpty()) {
            keyring.writeBytes("api_salt", value!!.toByteArray())
            sharedPreferences.remove("SA_SALT")
        }

        value = mainKeyValueRepository.getString("SA_HMAC_SALT", "")
        if (!value.isNullOrEmpty()) {
            keyring.writeBytes("api_hmac_salt", value!!.toByteArray())
            sharedPreferences.remove("SA_HMAC_SALT")
        }

        value = mainKeyValueRepository.getString("pin_screen_intent_code", "")
        if (!value.isNullOrEmpty()) {
            keyring.writeBytes("pin_screen_intent_code", value!!.toByteArray())
            sharedPreferences.remove("pin_screen_intent_code")
        }

        value = mainKeyValueRepository.getString("pin_screen_lock_code", "")
        if (!value.isNullOrEmpty()) {
            keyring.writeBytes("pin_screen_lock_code", value!!.toByteArray())
            sharedPreferences.remove("pin_screen_lock_code")
        }

        // The S3 settings were encrypted with the legacy local secret key.
        if (!localSecretKey.isNullOrEmpty()) {
            val localKey = decodeHex(localSecretKey!!)
            val localCipher = LegacyLocalCipher(localKey)

            value = mainKeyValueRepository.getString("key_access_s3", "")
            if (!value.isNullOrEmpty()) {
                // LegacyLocalCipher.decrypt returns an empty string on any failure. In that case
                // an empty byte array is written and the legacy entry is still removed.
                val decrypted = localCipher.decrypt(value!!)
                keyring.writeBytes("aws_access_key", decrypted.toByteArray())
                sharedPreferences.remove("key_access_s3")
            }

            value = mainKeyValueRepository.getString("key_secret_s3", "")
            if (!value.isNullOrEmpty()) {
                val decrypted = localCipher.decrypt(value!!)
                keyring.writeBytes("aws_secret_key", decrypted.toByteArray())
                sharedPreferences.remove("key_secret_s3")
            }

            value = mainKeyValueRepository.getString("key_aws_bucket_name", "")
            if (!value.isNullOrEmpty()) {
                val decrypted = localCipher.decrypt(value!!)
                keyring.writeBytes("aws_s3_bucket_name", decrypted.toByteArray())
                sharedPreferences.remove("key_aws_bucket_name")
            }
        }

        value = mainKeyValueRepository.getString("fcm_push_token", "")
        if (!value.isNullOrEmpty()) {
            keyring.writeBytes("fcm_push_token", value!!.toByteArray())
            sharedPreferences.remove("fcm_push_token")
        }

        // Commits all queued removals together. apply writes asynchronously and reports no
        // failure.
        sharedPreferences.apply()
    }

    private class KeyringFactory {

        /**
         * Holds the SDK level at which encrypted storage was first chosen; 0 marks the plain
         * fallback.
         */
        private val versionKey = "encrypted_storage_api_int"

        fun createKeyring(keyStore: KeyStore?,
                          keyValueRepository: TermiusPreferences,
                          actualSdkVersion: Int): KeyringStorage {
            return try {
                // The first run records the current SDK level, so later runs keep the scheme
                // chosen then even after an OS upgrade. For example, a stored 21 on a device now
                // at 30 still selects RsaKeyStorage.
                val storedVersion = if (!keyValueRepository.contains(versionKey)) {
                    keyValueRepository.edit().putInt(versionKey, actualSdkVersion).apply()
                    actualSdkVersion
                } else {
                    keyValueRepository.getInt(versionKey, actualSdkVersion)
                }

                // A stored level above the running one is only logged, and selection goes on with
                // the stored value.
                if (storedVersion > actualSdkVersion) {
                    val exception = EncryptedStorageMigrationException(
                            "Actual sdk version is lower than currently uses " +
                                    "$storedVersion/$actualSdkVersion."
                    )

                    LogUtils.ErrorLogger.logException(exception)
                }

                // Stored version 0 marks the unencrypted fallback storage.
                val storage: KeyringStorage = if (storedVersion == 0 || keyStore == null) {
                    // Persisting 0 when the keystore is null keeps later runs on plain storage
                    // even if a keystore becomes available.
                    if (storedVersion != 0) {
                        keyValueRepository.edit().putInt(versionKey, 0).apply()
                    }
                    PlainKeyring(keyValueRepository)
                } else if (storedVersion < 23) {
                    RsaKeyStorage(keyStore, keyValueRepository)
                } else {
                    AesGcmKeyStorage(keyStore, keyValueRepository)
                }
                // initialize runs inside the try, so a failure here also leads to the plain
                // fallback.
                storage.initialize()
                storage
            } catch (e: Throwable) {
                LogUtils.ErrorLogger.logException(e)

                keyValueRepository.edit().putInt(versionKey, 0).apply()

                PlainKeyring(keyValueRepository).also { it.initialize() }
            }
        }
    }

    /**
     * Stores values as Base64 text directly in the given repository with no encryption, under the
     * same key names.
     */
    private class PlainKeyring(private val repository: TermiusPreferences) : KeyringStorage() {

        override fun getRepository(): TermiusPreferences = repository

        override fun initialize() { }

        /**
         * Returns defaultValue for a missing or empty entry, or for text that fails to decode as
         * Base64.
         */
        override fun readBytes(key: String, defaultValue: ByteArray): ByteArray {
            val encodedValue = repository.getString(key, "")
            if (encodedValue.isNullOrEmpty()) {
                return defaultValue
            }

            return try {
                decodeBase64(encodedValue!!)
            } catch (e: Throwable) {
                defaultValue
            }
        }

        override fun remove(key: String) {
            repository.edit().remove(key).apply()
        }

        /**
         * Each write opens and applies its own editor rather than sharing the migrator's batch.
         */
        override fun writeBytes(key: String, value: ByteArray) {
            repository.edit().putString(key, encodeBase64(value)).apply()
        }

        private fun encodeBase64(value: ByteArray): String {
            return Base64.encodeToString(value, Base64.NO_WRAP)
        }

        private fun decodeBase64(value: String): ByteArray {
            return Base64.decode(value, Base64.NO_WRAP)
        }
    }

    /**
     * Decrypt-only wrapper that uses the raw legacy local key bytes as an AES key.
     */
    private class LegacyLocalCipher(private val key: ByteArray) : AbstractCryptor(null) {

        override fun encrypt(text: String): String {
            throw IllegalStateException("Local encryption is not available.")
        }

        override fun onInvalidHmac(err: InvalidHMACException) {}

        /**
         * Input is Base64 with DEFAULT flags. Any Exception during decoding or decryption yields
         * an empty string instead of propagating.
         */
        override fun decrypt(text: String): String {
            return try {
                // The same key is passed in both key positions of decryptToString.
                val aesSecretKey = SecretKeySpec(key, "AES")
                decryptToString(
                        Base64.decode(text, Base64.DEFAULT),
                        aesSecretKey,
                        aesSecretKey
                )
            } catch (e: Exception) {
                ""
            }
        }

    }
}
